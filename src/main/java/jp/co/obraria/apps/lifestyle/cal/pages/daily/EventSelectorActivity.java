/*
 * Screen where the user picks events for the selected day. It fills a grid with every event and
 * pre-checks the ones already in the schedule's event entity. OK writes the checked ids through
 * updateEvent and returns the schedule with RESULT_OK; Cancel returns it with RESULT_CANCELED. A
 * long press in the adapter calls setTextView and setPosition, then showDialog(DIALOG_EDIT_TEXT).
 * This leads to onCreateDialog and createDialogEditText, and that dialog's OK button stores a
 * custom event name.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.daily;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.EditEventDao;
import jp.co.obraria.apps.lifestyle.cal.dao.EventDao;
import jp.co.obraria.apps.lifestyle.cal.entity.EditEvent;
import jp.co.obraria.apps.lifestyle.cal.entity.Event;
import jp.co.obraria.apps.lifestyle.cal.module.EventIconManager;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

public class EventSelectorActivity extends DailySubActivity{
	private EventListAdapter _adapter;
	private GridView _eventList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setActivityName("EventSelectorActivity");
			super.onCreate(savedInstanceState);

			// メイン画面 part生成
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.layout_event_selector, null);
			// The container is looked up after super.onCreate, which is expected to have set a
			// layout that contains it.
			LinearLayout viewLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			viewLayout.addView(view, params);
			
			// mContext must be set before setupButtons, because the OK listener uses it for
			// analytics.
			mContext = this;
			setupSelector();
			setupButtons();
		} catch (Exception e) {
			// Any failure during setup, such as a missing schedule, is only printed, and the
			// activity stays open.
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.sendGoogleAnalytics(this, "\u65e5\u6b21\u30ab\u30ec\u30f3\u30c0\u30fc\u753b\u9762");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 出来事グリッドの準備
	 */
	private void setupSelector() {
		_eventList = (GridView) findViewById(R.id.event_selector_event_list);
		_adapter = new EventListAdapter(this, EventIconManager.getAllEvents());
		// Checks are applied before the adapter is attached, so the first draw already shows the
		// stored selection.
		_adapter.setCheckedEventIds(_schedule.getEventEntity().getEvents());
		_eventList.setAdapter(_adapter);
	}

	/**
	 * ボタンの準備
	 */
	private void setupButtons() {
		//終了
		findViewById(R.id.event_selector_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CommonUtils.sendGoogleAnalytics(mContext, "\u30a4\u30d9\u30f3\u30c8\u767b\u9332");
				
				// updateEvent changes the event entity held by _schedule, so the schedule sent
				// back already carries the new ids.
				updateEvent(_adapter.getCheckedEventIds());

				Intent data = new Intent();
				data.putExtra(INTENT_KEY_SCHEDULE, _schedule);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		
		//キャンセル
		findViewById(R.id.event_selector_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(INTENT_KEY_SCHEDULE, _schedule);
				// On cancel the schedule is returned unchanged, and toggles made in the grid are
				// not stored.
				setResult(Activity.RESULT_CANCELED, data);
				finish();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		LogUtils.i("[ProfileActivity#onCreateDialog]");

		// Only the two ids below build a new dialog here. The back-key listener is then added to
		// whichever dialog is returned.
		super.onCreateDialog(id);

		// ダイアログID別に処理を分ける
		if (id == DIALOG_HELP) {
			createDialogHelp();
		} else if (id == DIALOG_EDIT_TEXT) {
			createDialogEditText();
		}
		_dialog.setOnKeyListener(onKeyListenerDialogBackBtn);
		return _dialog;
	}

	/**
	 * 変更警告ダイアログを表示する
	 */
	private void showSaveWarningDialog(final Intent data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(EventSelectorActivity.this);
		builder.setItems(getResources().getStringArray(R.array.saveWarnItems), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// 保存
				case 0:
					// The lists count as unchanged only when they have the same size and match
					// element by element in order. Old [3,5] against new [3,5] skips the write;
					// new [5,3] triggers it.
					boolean modified = true;
					List<Integer> newEventList = _adapter.getCheckedEventIds();
					List<Integer> oldEventList = _schedule.getEventEntity().getEvents();
					if (newEventList.size() == oldEventList.size()) {
						modified = false;
						for (int i = 0; i < newEventList.size(); i++) {
							if (newEventList.get(i) != oldEventList.get(i)) {
								modified = true;
								break;
							}
						}
					}

					if (modified) {
						updateEvent(newEventList);
					}

					// Both save choices return the intent the caller passed in.
					setResult(Activity.RESULT_OK, data);
					finish();
					break;
				// 保存しない
				case 1:
					setResult(Activity.RESULT_CANCELED, data);
					finish();
					break;
				default:
					// 何もしない
					break;
				}
			}
		});

		builder.create().show();
	}

	/**
	 * ヘルプダイアログ生成
	 */
	private void createDialogHelp() {
		LogUtils.i("[ProfileActivity#createDialogHelp]");
		// createDialogCommon fills _dialog, and only then is its common text view given the help
		// text.
		createDialogCommon();
		TextView dialogHelpText = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		dialogHelpText.setText(getResources().getString(R.string.eventSelectorHelpMessage));
	}

	/**
	 * 出来事追加時ダイアログを生成する
	 */
	private void createDialogEditText() {
		LogUtils.i("[ProfileActivity#createDialogEditText]");
		_dialog = new Dialog(this, R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_edittext);
		TextView dialogEditTextText = (TextView) _dialog.findViewById(R.id.TxtDialogEditText);
		dialogEditTextText.setText(R.string.editEventDialogInfo);
		editTextOnDialog = (EditText) _dialog.findViewById(R.id.EditTxtDialogEditText);
		// The field starts with the row's current name, so setTextView must have run before
		// showDialog.
		editTextOnDialog.setText(_textView.getText());
		_dialog.findViewById(R.id.BtnDialogEditTextOk).setOnClickListener(onClickListenerDialogEventTitleEditOK);
		_dialog.findViewById(R.id.BtnDialogEditTextCancel).setOnClickListener(viewOnClickListenerCommon);
	}

	// ---------------------------------------------------------------------------------------
	// ボタンイベント
	// ---------------------------------------------------------------------------------------
	/**
	 * 出来事名編集ダイアログのOKボタンOnClickListener
	 */
	View.OnClickListener onClickListenerDialogEventTitleEditOK = new View.OnClickListener() {

		public void onClick(View v) {
			String editEvent = String.valueOf(editTextOnDialog.getText());
			if (CommonUtils.isOkEnterAllSpace(editEvent)) {
				// The grid position is changed in place into a stored event number, for example 30
				// becomes 25. That is why setPosition must run again before each dialog.
				_position = _position -5;
				EditEvent e = new EditEvent();
				e.setEditEvent(editEvent);
				e.setEventNumber(_position);
				EditEventDao dao = DaoHelper.getEditEventDao(getApplicationContext());
				// Insert when no row has this event number yet; otherwise update the existing one.
				EditEvent oldEvent = dao.findByEventNumber(_position);

				if (oldEvent == null) {
					dao.insert(e);
				} else {
					dao.update(e);
				}

				// The name is read back from storage, so the grid row shows what was actually
				// saved.
				editEvent = DaoHelper.getEditEventDao(getApplicationContext()).findByEventNumber(_position).getEditEvent();
				_textView.setText(editEvent);
				
				if (CommonUtils.isEmptyStr(editEvent)){
					// The hint number comes from event number minus 24: grid 30 becomes 25 and
					// then 1, the same as the adapter's hint for that row.
					_textView.setHint(getString(R.string.eventTitleOther) + String.valueOf(_position - 24));
				}
				
				// Removing the dialog makes the next showDialog rebuild it through onCreateDialog,
				// with fresh text.
				removeDialog(DIALOG_EDIT_TEXT);
				
				// Reloading the icon manager lets later calls to getAllEvents see the new name.
				EventIconManager.initialize(getApplicationContext());
			} else {
				// 入力が不正の場合、エラーメッセージを表示
				ToastUtils tu = new ToastUtils(EventSelectorActivity.this);
				tu.setToastMessegge(R.string.editEventResistError);
				tu.show(Toast.LENGTH_SHORT);
			}
		}
	};

	private Context mContext;

	private static final int DIALOG_HELP = 1;

	// ---------------------------------------------------------------------------------------
	// アプリ変数
	// ---------------------------------------------------------------------------------------
	// OK Cancelボタンのdialog
	private static final int DIALOG_EDIT_TEXT = 2;


	// ダイアログ内Inputボックス
	private EditText editTextOnDialog = null;

	private final String INTENT_KEY_DIALOG = "jp.co.obraria.apps.lifestyle.cal.DailyInformationActivity#dialog";

	
	/**
	 * Set by the adapter's long-press handler and read by the edit dialog.
	 */
	private TextView _textView;

	private int _position;

	/**
	 * 出来事の更新
	 * 
	 * @param eventIds
	 *            出来事のID
	 */
	private void updateEvent(List<Integer> eventIds) {
		// The boxed ids are unboxed into an int array in the same order.
		int[] eventIdList = new int[eventIds.size()];
		for (int i = 0; i < eventIdList.length; i++) {
			eventIdList[i] = eventIds.get(i);
		}
		Event event = _schedule.getEventEntity();
		event.setEvent(eventIdList);
		// A negative identity means nothing is stored yet. A new entity with no events is not
		// inserted. A stored entity that is left with no events is removed by its date rather than
		// updated.
		if (event.getIdentity() < 0) {
			// 新規登録
			if (eventIdList.length > 0) {
				getEventDao().insert(event);
			}
		} else {
			// 更新
			if (eventIdList.length > 0) {
				getEventDao().update(event);
			} else {
				getEventDao().remove(event.getDate());
			}
		}
	}

	/**
	 * EventDaoの取得
	 * 
	 * @return EventDao
	 */
	private EventDao getEventDao() {
		// A DAO is fetched from DaoHelper on each call rather than kept in a field.
		return DaoHelper.getEventDao(getApplicationContext());
	}

	public void setTextView(TextView textView) {
		_textView = textView;
	}

	public void setPosition(int position) {
		_position = position;
	}

}
