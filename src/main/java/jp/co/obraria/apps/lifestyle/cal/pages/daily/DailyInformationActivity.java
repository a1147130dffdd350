/*
 * Runs a single-day calendar screen. It reads the chosen day from the launching intent and shows
 * it in a DailyPageViewFlipper whose pages are DailyInformationView instances, and the user can
 * flick one day forward or back within fixed bounds. Editing goes through the shared mSchedule
 * field: each edit entry point stores the schedule first and then opens a managed dialog, whose
 * builder reads mSchedule, writes through the DAOs or HealthManager, and redraws the flipper.
 * After most saves, sendUserData starts an upload for registered users, and postExecute chains
 * further uploads every 500 ms until a mode 2 send completes. Four WebViews are created once and
 * moved onto whichever page is current after each flick.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.daily;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.EventDao;
import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.dao.MemoDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PMSTypeDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PeriodDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PhotoDao;
import jp.co.obraria.apps.lifestyle.cal.dao.ScheduleDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Memo;
import jp.co.obraria.apps.lifestyle.cal.entity.Photo;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.module.CountPV;
import jp.co.obraria.apps.lifestyle.cal.module.EventIconManager;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.module.HealthManager;
import jp.co.obraria.apps.lifestyle.cal.numberpicker.NumberPicker;
import jp.co.obraria.apps.lifestyle.cal.pages.camera.CameraActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.dialog.HeadacheDiagnosisActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.monthly.AbstractCalendarActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHealth;
import jp.co.obraria.apps.lifestyle.cal.task.async.AsyncHttpPostPhotoSize;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostUserData;
import jp.co.obraria.apps.lifestyle.cal.validation.MemoValidation;
import jp.co.obraria.apps.util.CalendarUtils;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.DeviceInfoUtils;
import jp.co.obraria.apps.util.FileUtils;
import jp.co.obraria.apps.util.JclRedirectorUtils;
import jp.co.obraria.apps.util.LogUtils;
import jp.co.obraria.apps.util.ToastUtils;

import org.json.JSONObject;

/**
 * 女の子カレンダーの日次画面を表すアクティビティです。
 */
public class DailyInformationActivity extends AbstractCalendarActivity implements AsyncHttpPostUserData.AsyncTaskCallback{

	/**
	 * Extra key naming which editing flow ("memo", "event" or "photo") cancelTask should reopen
	 * when a child screen returns.
	 */
	private final String INTENT_KEY_DIALOG = 
			"jp.co.obraria.apps.lifestyle.cal.DailyInformationActivity#dialog";

	/**
	 * Extra key under which a Schedule travels to and from the event selector and camera screens;
	 * onActivityResult reads it back for every request except album selection.
	 */
	private final String INTENT_KEY_SCHEDULE =
			"jp.co.obraria.apps.lifestyle.cal.DailyInformationActivity#schedule";

	/** メモ編集画面のリクエストコード */
	private final int REQUEST_MEMO_EDIT = 1;

	/** イベント選択画面のリクエストコード */
	private final int REQUEST_EVENT_SELECT = 2;

	/** フォト選択画面のリクエストコード */
	private final int REQUEST_PHOTO_SELECT = 3;

	/** カメラ画面のリクエストコード */
	private final int REQUEST_CAMERA_TAKE = 4;

	/** 体調編集画面のリクエストコード */
	private final int REQUEST_HEALTH_EDIT = 5;

	/** カメラプレビュー画面のコード */
	private final int DIALOG_CAMERA_PREVIEW = 1;

	/** メモ編集画面のコード */
	private final int DIALOG_MEMO = 2;

	/** イベント編集画面のコード */
	private final int DIALOG_EVENT = 3;

	/** 体温編集画面のコード */
	private final int DIALOG_TEMP = 4;

	/** 体重編集画面のコード */
	private final int DIALOG_WEIGHT = 5;

	/** データ送信成功メッセージ画面のコード */
	private final int DIALOG_SEND_DATA_SUCCESS = 6;

	/** データ送信エラーメッセージ画面のコード */
	private final int DIALOG_SEND_DATA_ERROR = 7;

	/**
	 * Digit positions after the decimal point, passed to the decimals helpers: 1 picks the tenths
	 * digit, 2 the hundredths digit.
	 */
	private final int DECIMALS_POSITON_1 = 1;
	private final int DECIMALS_POSITON_2 = 2;

	/** 日次ページビューフリッパー */
	private DailyPageViewFlipper mDailyPageViewFlipper;

	/**
	 * ポップ人気トピックス
	 */
	private WebView mWebViewPopularity;

	/**
	 * 気になるトピックス
	 */
	private WebView mWebViewTopics;

	/**
	 * アドバイス
	 */
	private WebView mWebViewAdvice;

	/**
	 * 女性のコラム
	 */
	private WebView mWebViewColumn;

	/**
	 * Both mActivity and mContext are set to this activity in onCreate; postExecute only dismisses
	 * the progress dialog when mActivity is set.
	 */
	private Activity mActivity = null;

	private Context mContext = null;

	/**
	 * 編集対象のスケジュール
	 */
	private Schedule mSchedule = null;

	/**
	 * Photo slot the user tapped in selectPhoto; the preview dialog and the delete menu item read
	 * it later, because they run in callbacks after selectPhoto has returned.
	 */
	private int mIndex;

	/**
	 * 写真縮小表示Bitmap
	 */
	private Bitmap mBitmapOfCreateScaled = null;

	/**
	 * 表示中の日付
	 */
	private Calendar mCalendarOfCurrentDate;

	/**
	 * 整数部NPクラスのインスタンス
	 */
	private NumberPicker mIntegersNP;

	/**
	 * 小数部NPクラスの1番目のインスタンス
	 */
	private NumberPicker mDecimalsNP1;

	/**
	 * 小数部NPクラスの2番目のインスタンス
	 */
	private NumberPicker mDecimalsNP2;

	/**
	 * Consulted by sendUserData so that uploads happen only for registered users.
	 */
	private PreferencesFlags mPreferenceFlags		= null;

	/**
	 * Receives the server's process_date after a successful upload.
	 */
	private PreferenceProfileDao mPreferenceProfileDao	= null;
	/**
	 * These DAOs are used by postExecute to clear change flags once an upload succeeds.
	 */
	private EventDao eventDao;
	private MemoDao memoDao;
	private HealthDao healthDao;
	private PeriodDao periodDao;
	/**
	 * Dates sent with the latest mode 1 upload, kept so postExecute clears the change flags of
	 * exactly the dates that were sent.
	 */
	private long[] sendDate;
	/**
	 * Mode of the upload in flight. Mode 1 sends changed data for sendDate and mode 2 ends the
	 * chain. postExecute finishes the chain only when this is 2, and a "none" result or an error
	 * switches the next send to 2.
	 */
	private int sendMode;
	/**
	 * One progress dialog serves the whole upload chain. The first sendUserData call creates it
	 * when it is null, later calls reuse it, and it is dismissed and cleared when a mode 2 result
	 * arrives.
	 */
	public ProgressDialog mProgressDialog;
	/**
	 * Sticky across the chain: any failed result sets it, the next delayed send then switches to
	 * mode 2, and it is reset after the final result is reported.
	 */
	private boolean sendError = false;
	/**
	 * Created during construction on the main thread, so the delayed follow-up send posted in
	 * postExecute runs on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Holds the pending follow-up send so that the runnable can remove its own callbacks after it
	 * runs.
	 */
	private Runnable _sendUserData;

	/**
	 * プレビュー表示用ImageView
	 */
	private ImageView mImageView = null;

	/**
	 * メモ編集ダイアログの入力欄
	 */
	private EditText mMemoText = null;

	/**
	 * アクティビティ生成時イベントです。
	 * 
	 * @param savedInstanceState
	 *            Activity の状態を記録した Bundle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		LogUtils.infoLog("[DailyInformationActivity#onCreate]");

		// Any failure while building the screen is logged and closes the activity instead of
		// leaving a half-built page.
		try {

			setActivityName("DailyInformationActivity");

			super.onCreate(savedInstanceState);

			// The daily layout is inflated without a parent and added, filling both directions,
			// into the container found after super.onCreate; later findViewById calls for the date
			// label, scroll view and navigation button search this combined tree.
			LinearLayout parentLayout =
					(LinearLayout) this.findViewById(R.id.LinearLayout_Activity_View);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View includeLayout = inflater.inflate(R.layout.layout_daily_information, null);
			parentLayout.addView(includeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 
					LayoutParams.MATCH_PARENT));

			mActivity = this;
			mContext = this;
			mPreferenceProfileDao = new PreferenceProfileDao(mContext);
			mPreferenceFlags = new PreferencesFlags(mContext);

			// The selected date comes from the intent, or is today when the extra is missing or
			// unreadable; the flick handlers later change this Calendar object in place.
			mCalendarOfCurrentDate = this.getSelectedDate();

			// GirlsCalendar is initialized here, before updateDisplay and setWebView call its
			// static lookups.
			GirlsCalendar.initialize(getApplicationContext());
			EventIconManager.initialize(getApplicationContext());
			eventDao = DaoHelper.getEventDao(mContext);
			memoDao = DaoHelper.getMemoDao(mContext);
			healthDao = DaoHelper.getHealthDao(mContext);
			periodDao = DaoHelper.getPeriodDao(mContext);

			mDailyPageViewFlipper =
					(DailyPageViewFlipper) findViewById(R.id.DailyInformationPageView);

			this.setupView();

			mDailyPageViewFlipper.setAdapter(new DailyPageViewAdapter(this, mCalendarOfCurrentDate));

			// Calendar months count from zero, so month 11 is December and month 0 is January;
			// only the date fields are set, and the time of day stays that of the moment the
			// instance was created.
			Calendar max = Calendar.getInstance();
			max.set(2049, 11, 31);

			Calendar min = Calendar.getInstance();
			min.set(1970, 0, 1);

			// The day distances from the displayed date to each bound become the flipper's index
			// limits, which canFlick checks before a flick may move the date.
			int maxDay = CalendarUtils.subtract(mCalendarOfCurrentDate, max);
			int minDay = CalendarUtils.subtract(mCalendarOfCurrentDate, min);

			mDailyPageViewFlipper.setMaxIndex(maxDay);

			mDailyPageViewFlipper.setMinIndex(minDay);

			// The WebViews are attached to the page that is current now; webviewReload moves them
			// onto the new current page after each flick.
			DailyInformationView view =
					(DailyInformationView) mDailyPageViewFlipper.getCurrentChildView();

			//mWebViewの宣言
			mWebViewPopularity = new WebView(this);
			// The second argument picks the content slot in setWebView (1 to 4), matching the
			// layout each view is added to right after.
			setWebView(mWebViewPopularity, 1);
			LinearLayout layoutViewoPularity =
					(LinearLayout) view.findViewById(R.id.Layout_WebView_Popularity);
			layoutViewoPularity.addView(mWebViewPopularity, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			mWebViewTopics = new WebView(this);
			setWebView(mWebViewTopics, 2);
			LinearLayout layoutViewoTopics =
					(LinearLayout) view.findViewById(R.id.Layout_WebView_Topics);
			layoutViewoTopics.addView(mWebViewTopics, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			mWebViewAdvice = new WebView(this);
			setWebView(mWebViewAdvice, 3);
			LinearLayout layoutViewoAdvice =
					(LinearLayout) view.findViewById(R.id.Layout_WebView_Advice);
			layoutViewoAdvice.addView(mWebViewAdvice, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			mWebViewColumn = new WebView(this);
			setWebView(mWebViewColumn, 4);
			LinearLayout layoutViewoColumn =
					(LinearLayout) view.findViewById(R.id.Layout_WebView_Column);
			layoutViewoColumn.addView(mWebViewColumn, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.errorLog("error", e);
			finish();
		}
	}

	/**
	 * アクティビティ開始イベントです。
	 */
	@Override
	public void onStart() {

		LogUtils.infoLog("[DailyInformationActivity#onStart]");

		super.onStart();

	}

	@Override
	public void onRestart() {

		LogUtils.infoLog("[DailyInformationActivity#onRestart]");

		DailyInformationView currentChildView =
				(DailyInformationView) mDailyPageViewFlipper.getCurrentChildView();

		// Returning to the screen reloads all four content panels so they show fresh pages.
		mWebViewPopularity.reload();
		mWebViewTopics.reload();
		mWebViewAdvice.reload();
		mWebViewColumn.reload();

		super.onRestart();
	}

	/**
	 * アクティビティ再開時イベントです。
	 */
	@Override
	public void onResume() {

		LogUtils.infoLog("[DailyInformationActivity#onResume]");

		super.onResume();

		// Each resume records an analytics screen event and a page view, then redraws the current
		// page from stored data so edits made in other screens appear; a failure closes the
		// activity.
		CommonUtils.sendGoogleAnalytics(this, "日次カレンダー画面");
		CountPV.addCountPV("DailyInformationActivity", getApplicationContext());

		try {

			this.updateDisplay();

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * アクティビティポーズ時イベントです。
	 */
	@Override
	public void onPause() {

		LogUtils.infoLog("[DailyInformationActivity#onPause]");

		super.onPause();
	}

	/**
	 * アクティビティ停止時イベントです。
	 */
	@Override
	public void onStop() {

		LogUtils.infoLog("[DailyInformationActivity#onStop]");

		super.onStop();
	}

	/**
	 * アクティビティ破棄時イベントです。
	 */
	@Override
	public void onDestroy() {

		LogUtils.infoLog("[DailyInformationActivity#onDestroy]");

		// The current page releases its images before the flipper reference is dropped.
		DailyInformationView view =
				(DailyInformationView) mDailyPageViewFlipper.getCurrentChildView();
		if (view != null) {

			view.clearImage();
		}
		mDailyPageViewFlipper = null;

		super.onDestroy();

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		LogUtils.infoLog("[DailyInformationActivity#onCreateDialog]");

		// Dialogs use the legacy managed-dialog API: each create method assigns the shared _dialog
		// field, which then gets the back-key listener and is returned. Callers use removeDialog
		// rather than dismiss, so the next showDialog calls this method again and the dialog is
		// rebuilt from the current mSchedule.
		super.onCreateDialog(id);
		if (id == DIALOG_CAMERA_PREVIEW) {

			this.previewPhoto();
		} else if (id == DIALOG_MEMO) {

			this.createMemoDialog();

		} else if (id == DIALOG_TEMP) {

			this.createTempDialog();

		} else if (id == DIALOG_WEIGHT) {

			this.createWeightDialog();

		} else if (id == DIALOG_SEND_DATA_SUCCESS) {


		} else if (id == DIALOG_SEND_DATA_ERROR) {

			this.createDialogSendDataError();
		}

		_dialog.setOnKeyListener(onKeyListenerDialogBackBtn);

		return _dialog;
	}

	/**
	 * メモを編集します。
	 * 
	 * @param schedule
	 *            スケジュールオブジェクト
	 */
	public void editMemo(Schedule schedule) {

		LogUtils.infoLog("[DailyInformationActivity#editMemo]");

		// mSchedule must be set before showDialog, because createMemoDialog reads it while
		// building the dialog.
		mSchedule = schedule;

		this.showDialog(DIALOG_MEMO);
	}

	/**
	 * メモダイアログの作成処理
	 */
	protected void createMemoDialog() {

		_dialog = new Dialog(this, R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_edit_memo);

		// The dialog window is pinned to the top with a margin of 20, or 40 on tablets, which
		// getPixel converts before it becomes the window's y offset.
		WindowManager.LayoutParams wmlp = _dialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP;
		int marginTop = 20;
		if (DeviceInfoUtils.isTablet(this.getApplicationContext())) {
			marginTop = 40;
		}
		wmlp.y = (int)DeviceInfoUtils.getPixel(this.getApplicationContext(), marginTop);
		_dialog.getWindow().setAttributes(wmlp);
		// The keyboard is requested once the dialog is visible; mMemoText is assigned below,
		// before the dialog can be shown, so the listener sees the field.
		_dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				InputMethodManager inputMethodManager =
						(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(mMemoText, 0);
			}

		});

		/* キーボードの設定等 */
		mMemoText = (EditText) _dialog.findViewById(R.id.memo_editor_memo);
		// The editor starts with the stored memo and the cursor at its end; getMemo must not
		// return null here, since its length is taken.
		mMemoText.setText(mSchedule.getMemo());
		mMemoText.setSelection(mSchedule.getMemo().length());

		// 絵文字を使えるようにする
		Bundle b = mMemoText.getInputExtras(true);
		if (b != null) {
			b.putBoolean("allowEmoji", true);
		}

		ImageButton okBtn = (ImageButton) _dialog.findViewById(R.id.memo_editor_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String inMemo = mMemoText.getText().toString();

				// Text that fails validation shows a length-limit toast and leaves the dialog open
				// so the user can shorten it.
				if (isOkMemo(inMemo)) {

					CommonUtils.sendGoogleAnalytics(mContext, "メモ入力");

					// The scroll to the top is posted so it runs after the current layout pass;
					// then the memo is saved, the dialog destroyed and the page redrawn from
					// mSchedule, in that order.
					final ScrollView scrollView =
							(ScrollView) findViewById(R.id.DailyInformationScrollView);
					scrollView.post(new Runnable() {

						@Override
						public void run() {

							scrollView.fullScroll(ScrollView.FOCUS_UP);
						}
					});

					updateMemo(inMemo);
					removeDialog(__nowid);
					mDailyPageViewFlipper.refreshInformationView(mSchedule);
				}
			}
		});

		ImageButton cancelBtn = (ImageButton) _dialog.findViewById(R.id.memo_editor_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Cancel destroys the dialog without saving, so the next editMemo rebuilds it from
				// the stored memo.
				removeDialog(__nowid);
				final ScrollView scrollView =
						(ScrollView) findViewById(R.id.DailyInformationScrollView);
				scrollView.post(new Runnable() {

					@Override
					public void run() {

						scrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});
			}
		});
	}

	/**
	 * メモデータを更新します。
	 * 
	 * @param text
	 *            メモ内容
	 */
	private void updateMemo(String text) {

		Memo memo = mSchedule.getMemoEntity();
		// Blankness is judged after full-width spaces (U+3000) become ASCII spaces and the text is
		// trimmed, so a mix of both kinds of space counts as empty; the untrimmed text is what
		// gets stored.
		String noBigSpageText = text.replaceAll("　", " ");
		String noSpaceText = noBigSpageText.trim();

		// A negative identity marks a memo with no stored row: non-blank text is inserted after
		// the oldest memo may be pruned, while blank text only clears the in-memory memo. For a
		// stored memo, non-blank text updates the row and blank text deletes the row for that
		// date.
		if (memo.getIdentity() < 0) {
			if (noSpaceText.length() > 0) {

				this.removeOldMemo();

				memo.setMemo(text);
				getMemoDao().insert(memo);

			} else {

				// 空白だけの場合は登録しない
				memo.setMemo(noSpaceText);
			}

		} else {

			if (noSpaceText.length() > 0) {

				memo.setMemo(text);
				getMemoDao().update(memo);

			} else {

				memo.setMemo(noSpaceText);
				getMemoDao().remove(memo.getDate());

			}

		}
		// The schedule gets the changed entity back, and a mode 1 upload follows even when nothing
		// was written.
		mSchedule.setMemoEntity(memo);

		sendUserData(1);
	}

	/** 古いメモを削除します。 */
	private void removeOldMemo() {
		// Once more than 3650 memos are stored, the one findOld returns is removed and the user is
		// told; each insert removes at most one row.
		MemoDao memoDao = DaoHelper.getMemoDao(this);
		if (memoDao.count() > 3650) {
			Memo old = memoDao.findOld();
			memoDao.remove(old.getDate());

			ToastUtils tu = new ToastUtils(this);
			tu.setToastMessegge(R.string.memoRemoveOldMessage);
			tu.show(Toast.LENGTH_SHORT);
		}
	}

	/**
	 * The DAO is fetched from DaoHelper with the application context on every call.
	 */
	private MemoDao getMemoDao() {
		return DaoHelper.getMemoDao(getApplicationContext());
	}

	/** メモ文字列が仕様を超えていないか検証します。
	 * 
	 * @param memoText
	 *            メモ文字
	 * @return 許可の場合は true、拒否の場合 false
	 */
	private boolean isOkMemo(String memoText) {

		boolean isOk = true;

		// Validation runs on a throwaway Memo with the same date, so the schedule's own memo stays
		// untouched when the text is rejected.
		Memo memo = new Memo(mSchedule.getMemoEntity().getDate());
		memo.setMemo(memoText);
		MemoValidation memoValid = new MemoValidation(memo);

		ToastUtils tu = new ToastUtils(this);

		if (!memoValid.isOkMemo()) {
			// ToastUtilsクラスの変数に値をセットする
			tu.setToastMessegge(R.string.memoEditMaxLimitMessage);
			tu.show(Toast.LENGTH_LONG);

			isOk = false;
		}

		return isOk;
	}

	/**
	 * 体温を編集します。
	 * 
	 * @param schedule
	 *            スケジュールオブジェクト
	 */
	public void editTemp(Schedule schedule) {

		LogUtils.infoLog("[DailyInformationActivity#editTemp]");

		// As with memos, mSchedule must be set before showDialog, because createTempDialog reads
		// it.
		mSchedule = schedule;

		this.showDialog(DIALOG_TEMP);
	}

	/**
	 * 体温の作成処理
	 */
	protected void createTempDialog() {

		_dialog = new Dialog(this, R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_edit_temp);

		PreferencesHealth pref = new PreferencesHealth(this);

		// Three pickers build the temperature: the integer part ranges between HealthManager's
		// minimum and maximum for the current unit, and two digit pickers give the tenths and
		// hundredths.
		mIntegersNP = (NumberPicker) _dialog.findViewById(R.id.numberPickerInt);

		mIntegersNP.setMaxValue(HealthManager.getMaxNumTemp(this).intValue());
		mIntegersNP.setMinValue(HealthManager.getMinNumTemp(this).intValue());
		mIntegersNP.setBackgroundColor(getResources().getColor(R.color.Pink));

		mDecimalsNP1 = (NumberPicker) _dialog.findViewById(R.id.numberPickerPoint1);

		mDecimalsNP1.setMaxValue(9);
		mDecimalsNP1.setMinValue(0);
		mDecimalsNP1.setBackgroundColor(getResources().getColor(R.color.Pink));

		mDecimalsNP2 = (NumberPicker) _dialog.findViewById(R.id.numberPickerPoint2);

		mDecimalsNP2.setMaxValue(9);
		mDecimalsNP2.setMinValue(0);
		mDecimalsNP2.setBackgroundColor(getResources().getColor(R.color.Pink));

		TextView unitText = (TextView) _dialog.findViewById(R.id.numberPickerUnit);
		unitText.setText(HealthManager.getTempUnitString(this));

		// 記録値が範囲内か未入力の場合は記録値（または前回入力値）を初期表示位置に設定
		if 	(((HealthManager.getTemp(this, mSchedule).compareTo(HealthManager.getMaxNumTemp(this)) != 1)
				&& (HealthManager.getTemp(this, mSchedule).compareTo(HealthManager.getMinNumTemp(this)) != -1))
				|| (HealthManager.getTemp(this, mSchedule).compareTo(BigDecimal.ZERO) == 0))
		{
			// This branch runs when the recorded temperature lies within the picker range or is
			// zero. BigDecimal.compareTo returns only -1, 0 or 1, so the tests mean "at most max"
			// and "at least min". The pickers then take the recorded value, or the last input when
			// nothing is recorded.
			mIntegersNP.setValue(this.getTempIntegersNPValue(pref));
			mDecimalsNP1.setValue(this.getTempDecimalsNPValue(pref, DECIMALS_POSITON_1));
			mDecimalsNP2.setValue(this.getTempDecimalsNPValue(pref, DECIMALS_POSITON_2));
		}else{
			// An out-of-range record falls back to the default integer (36, or its Fahrenheit
			// conversion) with both decimal digits at zero.
			mIntegersNP.setValue(this.getTempInbtegerInitNPValue(pref.getTempType()));
			mDecimalsNP1.setValue(0);
			mDecimalsNP2.setValue(0);
		}

		ImageButton okBtn = (ImageButton) _dialog.findViewById(R.id.BtnDialogAppEndOk);
		okBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Picker values 36, 5 and 2 give "36.52"; tenths 0 and hundredths 7 give "36.07",
				// since each digit is appended separately.
				String strVal = String.valueOf(mIntegersNP.getValue()) + "."
						+ String.valueOf(mDecimalsNP1.getValue())
						+ String.valueOf(mDecimalsNP2.getValue());

				// Valid input is saved with kind 1, the kind this class uses for temperature, and
				// then uploaded; invalid input shows a toast. Either way the dialog is destroyed
				// and the page redrawn.
				if (HealthManager.isOkInputTemp(mContext, strVal)) {

					HealthManager.updateHealth(mContext, mSchedule, strVal, 1);
					
					CommonUtils.sendGoogleAnalytics(mContext, "体温入力");

					sendUserData(1);

				}else{
					ToastUtils tu = new ToastUtils(DailyInformationActivity.this);
					tu.setToastMessegge(R.string.healthValidationErrMessage);
					tu.show(Toast.LENGTH_LONG);
				}
				removeDialog(__nowid);
				mDailyPageViewFlipper.refreshInformationView(mSchedule);
			}
		});

		ImageButton cancelBtn = (ImageButton) _dialog.findViewById(R.id.BtnDialogAppEndCancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				removeDialog(__nowid);
			}
		});

		ImageButton clearBtn = (ImageButton) _dialog.findViewById(R.id.BtnHeadacheClear);
		// The clear button appears only when a temperature is recorded; clearing stores "0", the
		// same value the initial-value helpers treat as unrecorded.
		if (HealthManager.getTemp(this, mSchedule).compareTo(BigDecimal.ZERO) != 0) {
			clearBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
                    String strVal = "0";
					HealthManager.updateHealth(mContext, mSchedule, strVal, 1);
					removeDialog(__nowid);
					mDailyPageViewFlipper.refreshInformationView(mSchedule);
					sendUserData(1);
				}
			});
		} else {
			clearBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 体温整数部の初期値を返します。
	 */
	private int getTempInbtegerInitNPValue(int type) {
		
		int initVal = 36;  //初期表示値は 華氏97°ではなく、摂氏36°とする。
		if(type == 1){
			//華氏の場合は華氏に換算
			initVal = HealthManager.changeC2F(new BigDecimal(36)).intValue();
		}
		return initVal;
	}

	/**
	 * Returns the integer part of the recorded temperature, else of the last input, else the
	 * unit's default; intValue drops the fraction, so 36.87 gives 36.
	 */
	private int getTempIntegersNPValue(PreferencesHealth pref){

		int initVal = getTempInbtegerInitNPValue(pref.getTempType());
		int ret = initVal;

		BigDecimal bdTemp = HealthManager.getTemp(this, mSchedule);

		if (bdTemp.compareTo(BigDecimal.ZERO) != 0){

			ret = bdTemp.intValue();

		}else{

			BigDecimal bdLastTemp = HealthManager.getLastInputTemp(mContext);

			if (bdLastTemp.compareTo(BigDecimal.ZERO) != 0) {

				ret = bdLastTemp.intValue();
			}
		}

		return ret;
	}


	/**
	 * Picks one digit after the point from the decimal string of the recorded value, or of the
	 * last input when nothing is recorded. For 36.52, splitting at "." gives "52", so position 1
	 * yields 5 and position 2 yields 2. For 36.5, position 2 runs past the string, and 36 has no
	 * fractional part; both throw into the catch and yield 0.
	 */
	private int getTempDecimalsNPValue(PreferencesHealth pref, int position) {

		int ret = 0;

		BigDecimal bdTemp = HealthManager.getTemp(this, mSchedule);

		try {

			if (bdTemp.compareTo(BigDecimal.ZERO) != 0) {

				String strRet = String.valueOf(bdTemp).split("\\.",0)[1].substring(position - 1, position);
				ret = Integer.parseInt(strRet);

			}else{

				BigDecimal bdLastTemp = HealthManager.getLastInputTemp(mContext);

				if (bdLastTemp.compareTo(BigDecimal.ZERO) != 0) {

					String strRet = String.valueOf(bdLastTemp).split("\\.",0)[1].substring(position - 1, position);
					ret = Integer.parseInt(strRet);
				}
			}
		} catch (Exception e) {
			// 小数部が取得できない場合は0のまま
		}

		return ret;
	}

	/**
	 * 体重を編集します。
	 * 
	 * @param schedule
	 *            スケジュールオブジェクト
	 */
	public void editWeight(Schedule schedule) {

		LogUtils.infoLog("[DailyInformationActivity#editWeight]");

		// mSchedule must be set before showDialog, because createWeightDialog reads it.
		mSchedule = schedule;

		this.showDialog(DIALOG_WEIGHT);
	}

	/**
	 * 体重の作成処理
	 */
	protected void createWeightDialog() {

		_dialog = new Dialog(this, R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_edit_weight);

		PreferencesHealth pref = new PreferencesHealth(this);

		// Weight uses an integer picker bounded by HealthManager's weight range and a single
		// tenths picker.
		mIntegersNP = (NumberPicker) _dialog.findViewById(R.id.numberPickerInt);

		mIntegersNP.setMaxValue(HealthManager.getMaxNumWeight(this).intValue());
		mIntegersNP.setMinValue(HealthManager.getMinNumWeight(this).intValue());
		mIntegersNP.setBackgroundColor(getResources().getColor(R.color.Pink));

		mDecimalsNP1 = (NumberPicker) _dialog.findViewById(R.id.numberPickerPoint1);

		mDecimalsNP1.setMaxValue(9);
		mDecimalsNP1.setMinValue(0);
		mDecimalsNP1.setBackgroundColor(getResources().getColor(R.color.Pink));

		// 記録値が範囲内か未入力の場合は記録値（または前回入力値）を初期表示位置に設定

		if	 (((HealthManager.getWeight(this, mSchedule).compareTo(HealthManager.getMaxNumWeight(this)) != 1)
				&& (HealthManager.getWeight(this, mSchedule).compareTo(HealthManager.getMinNumWeight(this)) != -1))
				|| (HealthManager.getWeight(this, mSchedule).compareTo(BigDecimal.ZERO) == 0))
		{
			// Same seeding rule as for temperature: the recorded or last-input value when it is in
			// range or zero, otherwise the default of 50 (converted when the type is 1) with zero
			// tenths.
			mIntegersNP.setValue(this.getWeightIntegersNPValue(pref));
			mDecimalsNP1.setValue(this.getWeightDecimalsNPValue(pref, DECIMALS_POSITON_1));
		}else{
			mIntegersNP.setValue(this.getWeightInbtegerInitNPValue(pref.getWeightType()));
			mDecimalsNP1.setValue(0);
		}

		TextView unitText = (TextView) _dialog.findViewById(R.id.numberPickerUnit);
		unitText.setText(HealthManager.getWeightUnitString(this));

		ImageButton okBtn = (ImageButton) _dialog.findViewById(R.id.BtnDialogAppEndOk);
		okBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Picker values 52 and 3 give "52.3".
				String strVal = String.valueOf(mIntegersNP.getValue()) + "."
						+ String.valueOf(mDecimalsNP1.getValue());

				// With no schedule set, nothing is saved; instead, the schedule for the displayed
				// date is loaded into mSchedule.
				if (mSchedule != null) {

					if (HealthManager.isOkInputWeight(mContext, strVal)) {

						// Kind 2 is passed here for weight, against kind 1 for temperature.
						HealthManager.updateHealth(mContext, mSchedule, strVal, 2);
						
						CommonUtils.sendGoogleAnalytics(mContext, "体重入力");

						sendUserData(1);

					}else{
						ToastUtils tu = new ToastUtils(DailyInformationActivity.this);
						tu.setToastMessegge(R.string.healthValidationErrMessage);
						tu.show(Toast.LENGTH_LONG);
					}
				} else {
					setSchedule(GirlsCalendar.getSchedule(mCalendarOfCurrentDate));
				}

				removeDialog(__nowid);
				mDailyPageViewFlipper.refreshInformationView(mSchedule);
			}
		});

		ImageButton cancelBtn = (ImageButton) _dialog.findViewById(R.id.BtnDialogAppEndCancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				removeDialog(__nowid);
			}
		});

		ImageButton clearBtn = (ImageButton) _dialog.findViewById(R.id.BtnHeadacheClear);
		// Shown only when a weight is recorded; clearing stores "0", which the seeding helpers
		// treat as unrecorded.
		if (HealthManager.getWeight(this, mSchedule).compareTo(BigDecimal.ZERO) != 0) {
			clearBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
                    String strVal = "0";
					HealthManager.updateHealth(mContext, mSchedule, strVal, 2);
					removeDialog(__nowid);
					mDailyPageViewFlipper.refreshInformationView(mSchedule);
				}
			});
		} else {
			clearBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * The default integer part is 50, converted by changeKG2LB when the weight type is 1.
	 */
	private int getWeightInbtegerInitNPValue(int type) {

		int initVal = 50;

		if (type == 1) {

			//ポンド単位
			initVal = HealthManager.changeKG2LB(new BigDecimal(50)).intValue();

		}
		return initVal;
	}


	/**
	 * Same fallback chain as the temperature integer: the recorded value, then the last input,
	 * then the default.
	 */
	private int getWeightIntegersNPValue(PreferencesHealth pref){

		int initVal = getWeightInbtegerInitNPValue(pref.getWeightType());
		int ret = initVal;

		BigDecimal bdWeight = HealthManager.getWeight(this, mSchedule);

		if (bdWeight.compareTo(BigDecimal.ZERO) != 0){

			ret = bdWeight.intValue();

		}else{

			BigDecimal bdLastWeight = HealthManager.getLastInputWeight(mContext);

			if (bdLastWeight.compareTo(BigDecimal.ZERO) != 0) {

				ret = bdLastWeight.intValue();
			}
		}

		return ret;
	}


	/**
	 * Same digit extraction as the temperature helper, here called only with position 1: 52.3
	 * yields 3, while a whole value yields 0 through the catch.
	 */
	private int getWeightDecimalsNPValue(PreferencesHealth pref, int position) {

		int ret = 0;

		BigDecimal bdWeight = HealthManager.getWeight(this, mSchedule);

		try{
			if (bdWeight.compareTo(BigDecimal.ZERO) != 0) {

				String strRet = String.valueOf(bdWeight).split("\\.",0)[1].substring(position - 1, position);
				ret = Integer.parseInt(strRet);
			}else{

				BigDecimal bdLastWeight = HealthManager.getLastInputWeight(mContext);

				if (bdLastWeight.compareTo(BigDecimal.ZERO) != 0) {
					String strRet = String.valueOf(bdLastWeight).split("\\.",0)[1].substring(position - 1, position);
					ret = Integer.parseInt(strRet);
				}
			}
		} catch (Exception e) {
			// 小数部が取得できない場合は0のまま
		}

		return ret;
	}

	/**
	 * イベントを選択します。
	 * 
	 * @param schedule
	 *            スケジュールオブジェクト
	 */
	public void selectEvent(Schedule schedule) {

		LogUtils.infoLog("[DailyInformationActivity#selectEvent]");

		// The event selector receives the schedule as an extra and returns it under the same key;
		// onActivityResult redraws from it and starts an upload.
		Intent intent = new Intent(this, EventSelectorActivity.class);
		intent.putExtra(INTENT_KEY_SCHEDULE, schedule);
		startActivityForResult(intent, REQUEST_EVENT_SELECT);
	}

	/**
	 * 写真を選択します。
	 * 
	 * @param schedule
	 *            スケジュールオブジェクト
	 * @param index
	 *            選択写真（インデックス）
	 */
	public void selectPhoto(Schedule schedule, int index) {

		LogUtils.infoLog("[DailyInformationActivity#selectPhoto]");

		// Schedule and slot are kept in fields because the menu callback, the preview dialog and
		// deletePhoto read them after this method returns.
		this.mSchedule = schedule;
		this.mIndex = index;

		Photo photo = this.mSchedule.getPhotoEntity();
		String path = photo.getPhoto(index);

		// An empty slot goes straight to the add-photo menu; a filled one offers item 0 (preview)
		// or item 1 (delete), in the order of the cameraControl string array.
		if (CommonUtils.isEmptyStr(path)) {

			createPhoto(this.mSchedule);

		} else {

			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setItems(getResources().getStringArray(R.array.cameraControl), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					switch (which) {

					case 0: // プレビュー

						// The menu is dismissed first, and the preview opens only while the
						// activity is not finishing.
						dialog.dismiss();
						if (!isFinishing()) {
							showDialog(DIALOG_CAMERA_PREVIEW);
						}
						break;

					case 1: // 消去

						deletePhoto(mIndex);
						break;

					default:
						break;
					}
				}
			});

			AlertDialog alertDialog = adb.create();
			alertDialog.show();
		}
	}

	/**
	 * 写真を削除します。
	 * 
	 * @param index
	 *            写真（インデックス）
	 */
	public void deletePhoto(int index) {

		LogUtils.infoLog("[DailyInformationActivity#deletePhoto]");

		DailyInformationView v =
				(DailyInformationView) mDailyPageViewFlipper.getCurrentChildView();

		LogUtils.infoLog("[DailyInformationView#deletePhoto]");

		// Deletion works on mSchedule, which selectPhoto set. When remove(index) succeeds, the
		// stored row for the date is dropped and rewritten only if any of slots 0 to 2 still holds
		// a path, so a day that loses its last photo keeps no row.
		Photo photo = mSchedule.getPhotoEntity();
		if (photo.remove(index)) {

			mSchedule.setPhotoEntity(photo);

			// 写真モデルにデータが存在しない場合は、新規データ登録しない。
			DaoHelper.getPhotoDao(this).remove(photo.getDate());
			if (CommonUtils.isNotEmptyStr(photo.getPhoto(0)) ||
					CommonUtils.isNotEmptyStr(photo.getPhoto(1)) ||
					CommonUtils.isNotEmptyStr(photo.getPhoto(2))) {

				DaoHelper.getPhotoDao(this).insert(photo);
			}

			// The slot shows the no-image picture at once; the page is then redrawn from mSchedule
			// whether or not removal succeeded.
			v.setNoImageOnPhoto(index);

			ToastUtils tu = new ToastUtils(this);
			tu.setToastMessegge(R.string.photoDeletedMessage);
			tu.show(Toast.LENGTH_SHORT);
		}

        mDailyPageViewFlipper.refreshInformationView(mSchedule);
    }

	/**
	 * 写真をアップロードします。
	 * 
	 * @param schedule
	 *            スケジュールオブジェクト
	 */
	public void createPhoto(final Schedule schedule) {

		LogUtils.infoLog("[DailyInformationActivity#createPhoto]");

        // Captured for use inside the anonymous listener, where this refers to the listener.
        final DailyInformationActivity activity = this;

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setItems(getResources().getStringArray(R.array.cameraUploadItems), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The photo count is read when an item is picked; at three or more photos, both
				// choices show the limit alert instead of opening a source.
				Photo photo = schedule.getPhotoEntity();

				switch (which) {

				case 0: // 拡張カメラ

					if (3 <= photo.size()) {

						showDeletePhotoDialog();
						
					} else {

						// カメラアクティビティの起動
						Intent intent = new Intent(activity, CameraActivity.class);
						// The camera screen receives the schedule and has to return it under the
						// same key, because onActivityResult ignores a result without it.
						intent.putExtra(INTENT_KEY_SCHEDULE, schedule);
						activity.startActivityForResult(intent, REQUEST_CAMERA_TAKE);
					}

					break;

				case 1: // アルバム

					if (3 <= photo.size()) {

						showDeletePhotoDialog();
						
					} else {

						// The album picker returns only a content URI and no schedule, which is
						// why onActivityResult skips the schedule extra for REQUEST_PHOTO_SELECT
						// and photoUpdate works from the displayed date.
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						Intent chooser = Intent.createChooser(intent, getResources().getString(R.string.cameraApliChoiceDialogTitle));

						activity.startActivityForResult(chooser, REQUEST_PHOTO_SELECT);
					}

					break;

				default:
					break;
				}
			}
		});

		AlertDialog alertDialog = adb.create();
		alertDialog.show();
	}

	/**
	 * 写真をプレビューします。
	 */
	protected void previewPhoto() {

		LogUtils.infoLog("[DailyInformationActivity#previewPhoto]");

		// The preview uses a plain Dialog; OK removes it and recycles the scaled bitmap, so its
		// memory is freed before the next preview.
		_dialog = new Dialog(this);
		_dialog.setContentView(R.layout.layout_preview_dialog);

		mImageView = (ImageView) _dialog.findViewById(R.id.preview_imageview);
		Button okButton = (Button) _dialog.findViewById(R.id.preview_ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				removeDialog(DIALOG_CAMERA_PREVIEW);

				mImageView.setImageBitmap(null);
				if (mBitmapOfCreateScaled != null && !mBitmapOfCreateScaled.isRecycled()) {

					mBitmapOfCreateScaled.recycle();
					mBitmapOfCreateScaled = null;
				}
			}
		});

		// The path comes from mSchedule at mIndex, both set by selectPhoto; content URIs are
		// resolved to file paths through FileUtils, and plain paths are used as they are.
		String garalleyPath = mSchedule.getPhoto(mIndex);

		if (!"".equals(garalleyPath)) {

			Bitmap image = null;

			try {

				String filePath;
				if (garalleyPath.startsWith("content://")) {
					Uri uri = Uri.parse(garalleyPath);
					filePath = FileUtils.getPath(getApplicationContext(), uri);
				} else {
					filePath = garalleyPath;
				}

				// The first decode only fills outWidth and outHeight; the second decodes with a
				// sample size from integer division plus one. For a 4000x3000 image on a 1080x1920
				// display, scaleW is 4000/1080+1 = 4 and scaleH is 3000/1920+1 = 2, so the sample
				// size is 4.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inDither = true;

				image = BitmapFactory.decodeFile(filePath, options);

				Display display = getWindowManager().getDefaultDisplay();

				@SuppressWarnings("deprecation")
				int mScreenWidth = display.getWidth();
				@SuppressWarnings("deprecation")
				int mScreenHeight = display.getHeight();

				int scaleW = options.outWidth / mScreenWidth + 1;
				int scaleH = options.outHeight / mScreenHeight + 1;
				int scale = Math.max(scaleW, scaleH);

				options.inJustDecodeBounds = false;
				options.inSampleSize = scale;
				image = BitmapFactory.decodeFile(filePath, options);

				if (image != null) {

					// The decoded bitmap is then fitted to the screen keeping its aspect ratio.
					// Decoded at 1000x750 in the example, the factor is min(1920/750, 1080/1000) =
					// 1.08, giving 1080x810. The intermediate is recycled, and only the scaled
					// copy is kept for OK to free.
					float mImageHeight = (float) image.getHeight();
					float mImageWidth = (float) image.getWidth();
					float dispScale =
					Math.min(((float) mScreenHeight / mImageHeight),
					((float) mScreenWidth / mImageWidth));
					mImageHeight = mImageHeight * dispScale;

					mBitmapOfCreateScaled =
							Bitmap.createScaledBitmap(image, (int) (mImageWidth * dispScale), (int) mImageHeight, true);

					image.recycle();

					mImageView.setImageBitmap(mBitmapOfCreateScaled);
				}

			} catch (OutOfMemoryError e) {

				// OutOfMemoryError is an Error, not an Exception, so it needs its own catch and
				// shows a failure toast; other failures are only printed and leave the preview
				// empty.
				ToastUtils tu = new ToastUtils(this);
				tu.setToastMessegge(R.string.imageFailedMessage);
				tu.show(Toast.LENGTH_SHORT);

				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 写真最大数アラートを表示します。
	 */
	protected void showDeletePhotoDialog() {

		LogUtils.infoLog("[DailyInformationActivity#showDeletePhotoDialog]");

		// Shown when a day already has three photos; OK only closes it.
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage(getResources().getString(R.string.pictureLimitErrorMessage));
		adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		adb.create().show();
	}

	/**
	 * ユーザデータ送信結果を処理します。
	 * 	     
	 * @param result 送信結果
     */
	@Override
	public void postExecute(String result) {
		// Only a result for a mode 2 send ends the chain. A result code of 0 saves the server's
		// process_date, then clears change flags for sendDate in mode 1 or calls
		// updateFlagChange(0) in mode 2. Any other code, an empty result or a parse failure sets
		// sendError, and the text "none" switches the next send to mode 2.
		boolean isFinish = false;
		if(sendMode == 2){
			isFinish = true;
		}

		if (!CommonUtils.isEmptyStr(result)) {

			try {

				if(!"none".equalsIgnoreCase(result)){
					JSONObject resultObject = new JSONObject(result);

					if (String.valueOf(resultObject.getInt("result")).equalsIgnoreCase("0")) {

						mPreferenceProfileDao.setLastSaveDate(resultObject.getString("process_date"));
						if(sendMode == 1){
							memoDao.updateFlagOffFromdate(sendDate);
							healthDao.updateFlagOffFromdate(sendDate);
							eventDao.updateFlagOffFromdate(sendDate);
						}else{
							periodDao.updateFlagChange(0);
						}
					}else{
						sendError = true;
					}
				}else{
					sendMode = 2;
				}
			} catch (Exception e) {
				sendError = true;
			}

		}else{
			sendError = true;
		}

		// Final step: the shared progress dialog is dismissed and cleared, then the error dialog
		// or a success toast is shown, and sendError is reset for the next chain.
		if(isFinish){
			if (mActivity != null && mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}

			}
			if(sendError){
				this.showDialog(DIALOG_SEND_DATA_ERROR);//エラー表示終了
			}else{
				ToastUtils tu = new ToastUtils(this);
				tu.setToastMessegge(R.string.user_data_send_success);
				tu.show(Toast.LENGTH_SHORT);
			}
			sendError = false;

		}else{
			// Otherwise another send runs 500 ms later on the UI thread. It uses mode 2 after an
			// error or a "none" result and mode 1 again after a successful mode 1 result, so mode
			// 1 sends repeat until the server answers "none" or something fails.
			_sendUserData = new Runnable() {
				@Override
				public void run() {
					if(sendError){
						sendMode = 2;
					}
					sendUserData(sendMode);
					mHandler.removeCallbacks(_sendUserData);
				}
			};
			mHandler.postDelayed(_sendUserData, 500L);
		}
	}


	/**
	 * ユーザデータ送信の準備
	 * 
	 */
	@Override
	public void preExecute() {}

    /**
     * ユーザデータ送信キャンセル
     * 
     */
    @Override
    public void cancel() {}
	
	/**
	 * 頭痛セルフチェック画面を開きます。
	 * @param schedule
	 */
	public void startHeadache(Schedule schedule) {
		LogUtils.infoLog("[DailyInformationActivity#startHeadache]");
		// Opens the headache self-check screen without requesting a result.
		Intent intent = new Intent(this, HeadacheDiagnosisActivity.class);
		startActivity(intent);
	}

	/**
	 * アクティビティからの戻りイベントです。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		LogUtils.infoLog("[DailyInformationActivity#onActivityResult]");

		Schedule s = null;

		// For every result except an album pick, the schedule comes back in the intent extras, and
		// a result without one is ignored.
		if (resultCode == RESULT_OK) {

			s = mSchedule;

			if (requestCode != REQUEST_PHOTO_SELECT) {
				s = (Schedule) intent.getExtras().get(INTENT_KEY_SCHEDULE);
				if (s == null) {
					return;
				}
			}

			switch (requestCode) {

			case REQUEST_MEMO_EDIT:

			// REQUEST_MEMO_EDIT has no break, so both requests share this branch: the page is
			// redrawn from the returned schedule, and if a dialog name came back, that flow is
			// reopened.
			case REQUEST_HEALTH_EDIT:

				s = this.getModifiedSchedule(intent);
				mDailyPageViewFlipper.refreshInformationView(s);
				String dialog = intent.getStringExtra(INTENT_KEY_DIALOG);
				if (dialog != null) {
					cancelTask(dialog, s);
				}
				break;

			case REQUEST_EVENT_SELECT:

				mDailyPageViewFlipper.refreshInformationView(s);
				dialog = intent.getStringExtra(INTENT_KEY_DIALOG);
				if (dialog != null) {
					cancelTask(dialog, s);
				}
				// Event changes start a mode 1 upload after the redraw.
				sendUserData(1);
				break;

			case REQUEST_PHOTO_SELECT:

				this.photoUpdate(intent);
				break;

			case REQUEST_CAMERA_TAKE:

				// Camera results only redraw the page from the returned schedule.
				mDailyPageViewFlipper.refreshInformationView(s);

			break;
			default:
				break;
			}

		} else {

			// On a non-OK result, a child that returned both a dialog name and a schedule has the
			// named flow reopened through cancelTask.
			if (intent != null && intent.hasExtra(INTENT_KEY_DIALOG) && intent.hasExtra(INTENT_KEY_SCHEDULE)) {

				String d = intent.getStringExtra(INTENT_KEY_DIALOG);
				Schedule s2 = (Schedule) intent.getExtras().get(INTENT_KEY_SCHEDULE);
				cancelTask(d, s2);
			}
		}

	}

	/** 修正スケジュールを返します。 */
	private Schedule getModifiedSchedule(Intent intent) {

		// Reads the schedule extra; the cast fails if the extra holds another type.
		Schedule retSchedule = (Schedule) intent.getExtras().get(INTENT_KEY_SCHEDULE);

		return retSchedule;
	}

	/**
	 * フリック左に遷移するときのイベントです。
	 */
	@Override
	protected void onLeftFlick() {

		LogUtils.infoLog("[DailyInformationActivity#onLeftFlick]");

		// The step is taken only when canFlick allows it under the limits set in onCreate; the
		// displayed date then advances by one day in place.
		if (mDailyPageViewFlipper.canFlick(1)) {
			CountPV.addCountPV("DailyInformationActivity", getApplicationContext());

			mCalendarOfCurrentDate.add(Calendar.DATE, 1);

			// updateDisplay runs before and after flipNext, so the page that is current at each
			// moment receives the new date's data; the scroll to the top is posted to run after
			// layout, and the WebViews are then moved onto the new current page.
			this.updateDisplay();

			final ScrollView scrollView =
					(ScrollView) findViewById(R.id.DailyInformationScrollView);
			scrollView.post(new Runnable() {

				@Override
				public void run() {

					scrollView.fullScroll(ScrollView.FOCUS_UP);
				}
			});

			mDailyPageViewFlipper.flipNext();

			this.updateDisplay();
			this.webviewReload(mWebViewPopularity, R.id.Layout_WebView_Popularity);
			this.webviewReload(mWebViewTopics, R.id.Layout_WebView_Topics);
			this.webviewReload(mWebViewAdvice, R.id.Layout_WebView_Advice);
			this.webviewReload(mWebViewColumn, R.id.Layout_WebView_Column);
		}
	}

	/**
	 * フリック右に遷移するときのイベントです。
	 */
	@Override
	protected void onRightFlick() {

		LogUtils.infoLog("[DailyInformationActivity#onRightFlick]");

		// Mirror of onLeftFlick one day back, bounded by the lower index limit.
		if (mDailyPageViewFlipper.canFlick(-1)) {
			CountPV.addCountPV("DailyInformationActivity", getApplicationContext());

			mCalendarOfCurrentDate.add(Calendar.DATE, -1);

			this.updateDisplay();

			final ScrollView scrollView =
					(ScrollView) findViewById(R.id.DailyInformationScrollView);
			scrollView.post(new Runnable() {

				@Override
				public void run() {

					scrollView.fullScroll(ScrollView.FOCUS_UP);
				}
			});

			mDailyPageViewFlipper.flipPrevious();

			this.updateDisplay();
			this.webviewReload(mWebViewPopularity, R.id.Layout_WebView_Popularity);
			this.webviewReload(mWebViewTopics, R.id.Layout_WebView_Topics);
			this.webviewReload(mWebViewAdvice, R.id.Layout_WebView_Advice);
			this.webviewReload(mWebViewColumn, R.id.Layout_WebView_Column);
		}
	}

	/**
	 * 日次カレンダー画面のボタンを押下時の状態に変えます。
	 */
	private void setupView() {

		LogUtils.infoLog("[DailyInformationActivity#setupView]");

		// Marks the calendar button of the global navigation as active by swapping its background.
		ImageButton btn = (ImageButton) findViewById(R.id.ImageButton_GlobalNaviCal);
		btn.setBackgroundResource(R.drawable.global_navi_icon_cal_act);
	}

	/**
	 * webviewの読み込みを停止します。
	 * @param view
	 * @param id
	 */
	public void destroyWebView(DailyInformationView view, int id) {

		LogUtils.infoLog("[DailyInformationActivity#destroyWebView]");

		// The view with the given id inside the page is cast to WebView and stops loading; the id
		// must name a WebView in that page, or the cast throws.
		WebView webview = (WebView) view.findViewById(id);
		webview.stopLoading();
	}

	/** タスク処理をキャンセルします。
	 * @param dialog 選択ダイアログ名
	 * @param schedule 入力スケジュール */
	private void cancelTask(String dialog, Schedule schedule) {

		LogUtils.infoLog("[DailyInformationActivity#cancelTask]");

		// Reopens the flow named by the string: "memo" opens the memo dialog, "event" the event
		// selector and "photo" the add-photo menu; any other name does nothing.
		if (dialog.equals("memo")) {

			this.editMemo(schedule);

		} else if (dialog.equals("event")) {

			this.selectEvent(schedule);

		} else if (dialog.equals("photo")) {

			this.createPhoto(schedule);
		}
	}

	/** 写真を保存します。
	 * @param intent インテント */
	private void photoUpdate(Intent intent) {
		
		LogUtils.infoLog("[DailyInformationActivity#photoUpdate]");
		
		try {

			// The picked URI is resolved to a file path; a null path means the file could not be
			// located, and only a toast is shown.
			String originPath = intent.getData().toString();
			originPath = FileUtils.getPath(DailyInformationActivity.this, Uri.parse(originPath));
			if (originPath == null) {
				
				ToastUtils tu = new ToastUtils(DailyInformationActivity.this);
				tu.setToastMessegge(R.string.imageFailedMessage2);
				tu.show(Toast.LENGTH_SHORT);
				
			} else {

				File originImgfile = new File(originPath);
				// The reported size is the byte length divided by 1000 in integer arithmetic, so
				// 2,345,678 bytes report as 2345; the photo record stores the path returned by
				// copyImgfile.
				int photoSize = (int)originImgfile.length()/1000;
				AsyncHttpPostPhotoSize taskPhoto = new AsyncHttpPostPhotoSize(photoSize, 2, DailyInformationActivity.this);
				taskPhoto.execute();

				String newFilePath = FileUtils.copyImgfile(originImgfile, originPath);

				// 表示中の日付のスケジュールに写真を追加
				ScheduleDao scheDao = DaoHelper.getScheduleDao(DailyInformationActivity.this);
				// The photo is added to the displayed date, not to mSchedule. The row is replaced
				// by remove then insert, and the page is redrawn from the schedule read from
				// ScheduleDao. Any exception, including a null schedule for the date, ends in the
				// failure toast.
				Schedule sche = scheDao.findByDate(mCalendarOfCurrentDate);

				PhotoDao photoDao = DaoHelper.getPhotoDao(DailyInformationActivity.this);
				Photo photo = photoDao.findByDate(mCalendarOfCurrentDate);
				if (photo == null) {
					photo = new Photo(mCalendarOfCurrentDate);
				}
				photo.addPhoto(newFilePath);

				sche.setPhotoEntity(photo);

				photoDao.remove(photo.getDate());
				photoDao.insert(photo);

				mDailyPageViewFlipper.refreshInformationView(sche);
			}

		} catch (Exception e) {
			LogUtils.errorLog(e.getMessage(), e);
			
			ToastUtils tu = new ToastUtils(DailyInformationActivity.this);
			tu.setToastMessegge(R.string.imageFailedMessage2);
			tu.show(Toast.LENGTH_SHORT);
		}
	}

	/** 画面を最新状態に更新します。 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateDisplay() {

		LogUtils.infoLog("[DailyInformationActivity#updateDisplay]");

		DailyInformationView view =
				(DailyInformationView) mDailyPageViewFlipper.getCurrentChildView();

		//select view
		TextView targetTextView = (TextView) findViewById(R.id.layout_daily_information_Date);

		// Formats the header as year/month/day with the weekday abbreviation in parentheses;
		// Locale.US fixes the weekday names in English.
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd (EEE)", Locale.US);
		targetTextView.setText(f.format(mCalendarOfCurrentDate.getTime()));

		// compareTo compares exact instants, so the fortune appears only when the displayed date
		// and getToday agree to the millisecond; getSelectedDate truncates the time, and flicks
		// move by whole days.
		int diff = mCalendarOfCurrentDate.compareTo(CalendarUtils.getToday());
		if (diff == 0) {
			view.setFortune();
		}

		// The page is refilled from GirlsCalendar for the displayed date: schedule, redraw,
		// condition, then PMS, in that order.
		view.setSchedule(GirlsCalendar.getSchedule(mCalendarOfCurrentDate));
		view.refreshDailyInfomationView();
		view.setCondition(GirlsCalendar.getCondition(mCalendarOfCurrentDate));
		view.setPMS();
	}

	/**
	 * WebViewの設定を更新します。
	 * @param webview
	 * @param position
	 */
	private void setWebView(WebView webview, final int position) {

		// Positions 1 to 4 choose the start address; any other position leaves it empty.
		String url = "";
		if (position == 1) {
			url = "https://calendar-content.example/redirect/app?rid=24";

		} else if (position == 2) {
			url = "https://calendar-content.example/redirect/app?rid=31";

		} else if (position == 3) {
			url = "https://calendar-content.example/redirect/app?rid=32";

		} else if (position == 4) {
			url = "https://calendar-content.example/redirect/app?rid=27";
		}
		// Color 0 makes the panel background transparent, and JavaScript is enabled for the loaded
		// pages.
		webview.setBackgroundColor(0);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {

				// Returning false lets the WebView load the URL itself, which happens only for the
				// slot's own start address or its article path. Any other link is handed to an
				// external viewer in a new task and cancelled here by returning true.
				boolean cancel = true;

				// 各枠のページ内遷移はWebView内で表示し、それ以外は外部ブラウザで開く
				if ((position == 1 && (urlStr.startsWith("https://calendar-content.example/redirect/app?rid=24") || urlStr.startsWith("http://calendar-content.example/webview/rotation/dailyarticle/")))
						|| (position == 2 && (urlStr.startsWith("https://calendar-content.example/redirect/app?rid=31") || urlStr.startsWith("http://calendar-content.example/webview/rotation/daily/topics_for_android/")))
						|| (position == 3 && (urlStr.startsWith("https://calendar-content.example/redirect/app?rid=32") || urlStr.startsWith("http://calendar-content.example/webview/rotation/daily/advice_for_android/")))
						|| (position == 4 && (urlStr.startsWith("https://calendar-content.example/redirect/app?rid=27") || urlStr.startsWith("http://calendar-content.example/webview/rotation/dailycolumn/"))))
				{
					cancel = false;
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				return cancel;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// A load error hides the panel instead of showing an error page.
				view.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				view.setBackgroundColor(100);
			}
		});


		// The query adds the PMS number from the stored record (0 when there is none) and the
		// period cycle number for today's date, not the displayed date. The URL is built only
		// here, and later reloads reuse the loaded page.
		PMSTypeDao pmsTypeDao =
				DaoHelper.getPMSTypeDao(this);

				int pmsNumber = 0;
				if (pmsTypeDao != null) {
					if (pmsTypeDao.selectPMSTypeRec() != null) {
						pmsNumber = pmsTypeDao.selectPMSTypeRec().getPMSNumber();
					}
				}

				Date today = CalendarUtils.getToday().getTime();
				int periodCycle = GirlsCalendar.getPeriodCycleNumberByDate(today);
				String params = "&menstrual_cycle=" + periodCycle + "&pms_type=" + pmsNumber;

				// set url
				JclRedirectorUtils redirectorUtils = new JclRedirectorUtils(this);
				// The query parameters are appended after the URL returned by generateRedirectUrl.
				webview.loadUrl(redirectorUtils.generateRedirectUrl(url, "NOTHING")
						+ params);
	}

	private void webviewReload(WebView webview, int id) {

		DailyInformationView view =
				(DailyInformationView) mDailyPageViewFlipper.getCurrentChildView();

		// A view can have only one parent, so the WebView is detached from its previous page,
		// reloaded, and added to the layout with the given id in the page that is now current.
		final LinearLayout layout = (LinearLayout) webview.getParent();

		if (layout != null) {
			layout.removeView(webview);
		}

		webview.reload();
		LinearLayout layoutView1 = (LinearLayout) view.findViewById(id);
		layoutView1.addView(webview, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * カレンダー画面から選択された日付を取得します。
	 * 
	 * @return 選択された日付
	 */
	private Calendar getSelectedDate() {

		LogUtils.infoLog("[DailyInformationActivity#getSelectedDate]");

		Calendar calendar;
		try {

			// The "DATE" extra holds milliseconds as a string. A missing extra makes parseLong
			// throw, and any failure falls back to today; the time of day is cut off so day
			// comparisons work.
			String timeInMillis = getIntent().getStringExtra("DATE");
			calendar = CalendarUtils.toCalendar(Long.parseLong(timeInMillis));
			CalendarUtils.truncateTime(calendar);

		} catch (Exception e) {

			e.printStackTrace();
			calendar = CalendarUtils.getToday();
		}

		return calendar;
	}

	/**
	 * 端末内の変更のあるデータをWebのデータベースに送信します。
	 * 		     
	 * @param sendMode 送信モード
     */
	private void sendUserData(int sendMode) {
		// Unregistered users send nothing and get no progress dialog.
		if(mPreferenceFlags.isRegistedUser()) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(mActivity);
				mProgressDialog.setMessage(mActivity.getResources().getText(R.string.progressMsg));
				mProgressDialog.show();
			}
			//ユーザデータ送信
			AsyncHttpPostUserData asyncHttpPostUserData = new AsyncHttpPostUserData(this, this, mContext, mProgressDialog);
			// The mode, and for mode 1 the date list, are stored in fields before the task starts,
			// because postExecute reads them when the result arrives.
			this.sendMode = sendMode;
			if(sendMode == 1){
				sendDate = GirlsCalendar.findSendDates();
				asyncHttpPostUserData.setSendDate(sendDate);
			}
			asyncHttpPostUserData.setSendMode(sendMode);
			// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread-pool
			// executor lets this upload run alongside other tasks; older versions use execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				asyncHttpPostUserData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
						new Void[0]);
			} else {
				asyncHttpPostUserData.execute();
			}
			
		}
	}

	/**
	 * ユーザーデータ送信異常エラーダイアログを作成します。
	 */
	private void createDialogSendDataError() {
		
		// The common dialog is built first, and its text view then receives the send-error
		// message.
		createDialogCommon();
		
		TextView textDialog = (TextView)_dialog.findViewById(R.id.TextDialogCommon);
		textDialog.setText(getResources().getString(R.string.data_send_error));
	}

	/**
	 * スケジュールを設定します。
	 * @param s スケジュール
	 */
	public void setSchedule(Schedule s) {
		
		// Lets other classes set the schedule that the edit dialogs and photo actions read.
		this.mSchedule = s;
	}
}
