/*
 * Runs a short headache questionnaire as a chain of dialogs over a plain activity, then posts the
 * answers to a server. Each step has a dialog id: a step's button handler removes the current
 * dialog and calls showDialog with the next id, and onCreateDialog builds the new one through the
 * matching create method, storing it in the inherited _dialog field. The four answers and the
 * derived headache type build up in instance fields as the user moves from the agreement to the
 * timed intro, Q1, Q2, an info page, Q3, Q4 and the result page. The result page's Go button
 * starts AsyncHttpPostPeriod with those fields. postExecute saves them to preferences only when
 * the reply's CODE is "000", and then it closes the activity.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHeadache;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostPeriod;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * Implements View.OnClickListener for the two agreement buttons, and
 * AsyncHttpPostPeriod.AsyncTaskCallback to receive the posting task's preExecute, postExecute and
 * cancel calls.
 */
public class HeadacheDiagnosisActivity extends BaseActivity
		implements View.OnClickListener,AsyncHttpPostPeriod.AsyncTaskCallback {

	/**
	 * Container in the activity's content view; onCreate inflates layout_headachediagnosis into
	 * it.
	 */
	private LinearLayout parentLayout;
	private LayoutInflater inflater;
	private View includeLayout;

	/**
	 * Holds this activity so the anonymous touch listeners, where this means the listener, can
	 * pass it to AsyncHttpPostPeriod and PreferencesUUID; it is set in onCreate and is null before
	 * then.
	 */
	private Context mContext;

	/**
	 * Dialog ids used with showDialog, removeDialog and onCreateDialog; onCreate opens id 0, the
	 * agreement, and each handler removes its own id before showing the next, so a dialog is
	 * rebuilt every time it is shown again.
	 */
	private static final int DIALOG_AGREEMENT = 0;
	private static final int DIALOG_PAGE1 = 1;
	private static final int DIALOG_PAGE2 = 2;
	private static final int DIALOG_PAGE3 = 3;
	private static final int DIALOG_PAGE4 = 4;
	private static final int DIALOG_QUESTION1 = 5;
	private static final int DIALOG_QUESTION2 = 6;
	private static final int DIALOG_QUESTION3 = 7;
	private static final int DIALOG_QUESTION4 = 8;

	/**
	 * Each answer stays 0 until its button is tapped; Q1 to Q3 store 1 for yes and 0 for no, and
	 * Q4 stores 1, 2 or 3. They are never reset, so a pass after Retry keeps earlier values for
	 * any question it skips: yes on Q2 the first time, then no on Q1 after Retry, leaves
	 * mQuestions2Answer at 1.
	 */
	private int mQuestions1Answer;
	private int mQuestions2Answer;
	private int mQuestions3Answer;
	private int mQuestions4Answer;
	/**
	 * Set to 1 only when both Q1 and Q2 are answered yes, and set to 0 when either one is answered
	 * no.
	 */
	private int mHeadacheType;		//なし=0、あり=1

	/**
	 * Ends the whole activity, not just the dialog, when the back key or key code 84 goes down;
	 * the key-up is ignored so that finish runs once per press. Returning false leaves the event
	 * unconsumed, so the dialog's default handling still runs.
	 */
	private DialogInterface.OnKeyListener onKeyListenerDialogBackBtn
			= new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (KeyEvent.KEYCODE_BACK == keyCode || 84 == keyCode ) {
				if( event.getAction() == KeyEvent.ACTION_DOWN ){
					// __nowid is an inherited field; the dialog whose id it holds is removed
					// before finish.
					removeDialog(__nowid);
					HeadacheDiagnosisActivity.this.finish();
				}
			}

			return false;
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		LogUtils.i("[HeadacheDiagnosisActivity#onCreate]");

		setActivityName("HeadacheDiagnosisActivity");

		try{
			super.onCreate(savedInstanceState);
			// The lookup follows super.onCreate because findViewById can only find the container
			// once a content view is in place.
			parentLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
			inflater = (LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			includeLayout = inflater.inflate(
					R.layout.layout_headachediagnosis, null);
			// FILL_PARENT in both directions makes the inflated layout take the container's full
			// size.
			parentLayout.addView(includeLayout, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));

			mContext = this;
			// Opens DIALOG_AGREEMENT. Any exception in this block is swallowed, so a failure
			// before this call leaves the activity open with no dialog.
			showDialog(0);

		}catch (Exception e) {
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		LogUtils.i("[DailyInformationActivity#onCreateDialog]");
		try {

			// The base result is discarded; each branch below assigns the inherited _dialog
			// instead, and that field is what is returned.
			super.onCreateDialog(id);

			if (id == DIALOG_AGREEMENT) {
				createDialogAgreement();
			} else if (id == DIALOG_PAGE1) {
				createDialogPage1();
			} else if (id == DIALOG_PAGE2) {
				createDialogPage2();
			} else if (id == DIALOG_PAGE3) {
				createDialogPage3();
			} else if (id == DIALOG_PAGE4) {
				createDialogPage4();
			} else if (id == DIALOG_QUESTION1) {
				createDialogQuestion1();
			} else if (id == DIALOG_QUESTION2) {
				createDialogQuestion2();
			} else if (id == DIALOG_QUESTION3) {
				createDialogQuestion3();
			} else if (id == DIALOG_QUESTION4) {
				createDialogQuestion4();
			}

			// 戻るボタン押下時に画面を閉じるリスナを入れる
			_dialog.setOnKeyListener(onKeyListenerDialogBackBtn);

		} catch (Exception e) {
			// On failure the error is only logged, and whatever _dialog holds is still returned.
			LogUtils.e("HeadacheDiagnosisActivity#onCreateDialog", e);
		}
		return _dialog;
	}

	@Override
	public void onResume() {
		LogUtils.i("[ConfigActivity#onResume]");
		super.onResume();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.BtnAgreementNo:
				// No ends the activity; Yes replaces the agreement with the timed intro page.
				removeDialog(DIALOG_AGREEMENT);
				HeadacheDiagnosisActivity.this.finish();
				break;
			case R.id.BtnAgreementYes:
				removeDialog(DIALOG_AGREEMENT);
				showDialog(DIALOG_PAGE1);
				break;
		}
	}

	// 非同期終了後の処理
	@Override
	public void postExecute(String result){
		LogUtils.i("HeadacheDiagnosisActivity#postExecute");
		String msg;
		String code;
		try {
			JSONObject jsonObj = new JSONObject(result);

			// レスポンスコードを取得
			msg = (String) jsonObj.get("MSG");
			// The (String) casts throw if MSG or CODE is missing or not a string; like a JSON
			// parse error, that goes to the catch below, which shows the default failure message.
			code = (String) jsonObj.get("CODE");

			// Only CODE "000" saves anything: use status 1, the headache type and all four answers
			// go to PreferencesHeadache.
			if (code.equals("000")) {

				PreferencesHeadache preferencesHeadache = new PreferencesHeadache(this);
				preferencesHeadache.setUseStatus(1);
				preferencesHeadache.setHeadacheType(mHeadacheType);
				preferencesHeadache.setQ1answer(mQuestions1Answer);
				preferencesHeadache.setQ2answer(mQuestions2Answer);
				preferencesHeadache.setQ3answer(mQuestions3Answer);
				preferencesHeadache.setQ4answer(mQuestions4Answer);

			}else{
				// A blank server message falls back to httpApiAccessFailedMsg.
				if (StringUtil.isBlank(msg)) {
					msg = getResources().getString(
							R.string.httpApiAccessFailedMsg);
				}
				ToastUtils toast = new ToastUtils(this);

				toast.setToastMessegge(msg);
				toast.show(Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			ToastUtils toast = new ToastUtils(this);
			toast.setToastMessegge(R.string.httpApiAccessFailedMsg);
			toast.show(Toast.LENGTH_SHORT);
		}

		// Runs in every case, so the activity closes the same way after success, an error code or
		// a parse failure.
		finish();

	}

	/**
	 * Nothing happens before the request or on cancel; the result dialog was already removed when
	 * the task started, so no dialog shows while the task runs.
	 */
	@Override
	public void preExecute(){

	}

	@Override
	public void cancel() {

	}

	private void createDialogAgreement() {
		// Only the agreement dialog uses Theme_JCLDialog and its own layout; its two buttons
		// report to onClick above.
		_dialog = new Dialog(this, R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_headachediagnosis_agreement);

		_dialog.findViewById(R.id.BtnAgreementYes).setOnClickListener(this);
		_dialog.findViewById(R.id.BtnAgreementNo).setOnClickListener(this);
	}

	private void createDialogPage1() {

		// Every later page reuses layout_dialog_headachediagnosis and only sets GONE or VISIBLE on
		// the sections it names, so each create method decides which section of the shared layout
		// the user sees.
		_dialog = new Dialog(this, R.style.Theme_HEADACHE_Dialog);
		_dialog.setContentView(R.layout.layout_dialog_headachediagnosis);

		_dialog.findViewById(R.id.HeadacheDiagnosisPage4).setVisibility(View.GONE);		//表示制御
		_dialog.findViewById(R.id.HeadacheDiagnosisPage1).setVisibility(View.VISIBLE);

		// Handler を使って４秒遅らせる処理
		Handler handler = new Handler();
		// The Handler is created on the main thread that builds the dialog, so the Runnable also
		// runs there after 4000 ms. isFinishing stops it from opening Q1 once the back key or
		// another path has ended the activity. Retry removes and reopens this page, which rebuilds
		// it and schedules a new delay.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					removeDialog(DIALOG_PAGE1);
					showDialog(DIALOG_QUESTION1);
				}
			}
		}, 4000);

	}

	private void createDialogPage2() {

		_dialog = new Dialog(this, R.style.Theme_HEADACHE_Dialog);
		_dialog.setContentView(R.layout.layout_dialog_headachediagnosis);

		_dialog.findViewById(R.id.HeadacheDiagnosisQ2).setVisibility(View.GONE);		//表示制御
		_dialog.findViewById(R.id.HeadacheDiagnosisPage2).setVisibility(View.VISIBLE);
		// Page2 is reached only after yes on Q2; its Next button leads to Q3, the same target as
		// Page3.
		_dialog.findViewById(R.id.BtnPage2).setBackgroundResource(R.drawable.next);
		// Shows the pressed image on ACTION_DOWN and restores it on ACTION_UP, where it also moves
		// on; returning false leaves the event to the button's normal handling. The other buttons
		// below follow the same pattern.
		_dialog.findViewById(R.id.BtnPage2).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_dialog.findViewById(R.id.BtnPage2).setBackgroundResource(R.drawable.next_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					_dialog.findViewById(R.id.BtnPage2).setBackgroundResource(R.drawable.next);
					removeDialog(DIALOG_PAGE2);
					showDialog(DIALOG_QUESTION3);
				}
				return false;
			}
		});

	}

	private void createDialogPage3() {

		_dialog = new Dialog(this, R.style.Theme_HEADACHE_Dialog);
		_dialog.setContentView(R.layout.layout_dialog_headachediagnosis);

		_dialog.findViewById(R.id.HeadacheDiagnosisQ1).setVisibility(View.GONE);		//表示制御
		_dialog.findViewById(R.id.HeadacheDiagnosisQ2).setVisibility(View.GONE);
		// Page3 follows a no on either Q1 or Q2.
		_dialog.findViewById(R.id.HeadacheDiagnosisPage3).setVisibility(View.VISIBLE);
		_dialog.findViewById(R.id.BtnPage3).setBackgroundResource(R.drawable.next);

		_dialog.findViewById(R.id.BtnPage3).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_dialog.findViewById(R.id.BtnPage3).setBackgroundResource(R.drawable.next_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					_dialog.findViewById(R.id.BtnPage3).setBackgroundResource(R.drawable.next);
					removeDialog(DIALOG_PAGE3);
					showDialog(DIALOG_QUESTION3);
				}
				return false;
			}
		});

	}

	private void createDialogPage4() {
		_dialog = new Dialog(this, R.style.Theme_HEADACHE_Dialog);
		_dialog.setContentView(R.layout.layout_dialog_headachediagnosis);

		_dialog.findViewById(R.id.HeadacheDiagnosisQ4).setVisibility(View.GONE);		//表示制御
		_dialog.findViewById(R.id.HeadacheDiagnosisPage4).setVisibility(View.VISIBLE);
		// Result page with two buttons: Go posts the collected answers, and Retry starts again
		// from the intro page.
		_dialog.findViewById(R.id.BtnPage4).setBackgroundResource(R.drawable.go);

		_dialog.findViewById(R.id.BtnPage4).setOnTouchListener(new View.OnTouchListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_dialog.findViewById(R.id.BtnPage4).setBackgroundResource(R.drawable.go_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					_dialog.findViewById(R.id.BtnPage4).setBackgroundResource(R.drawable.go);
					// The dialog is removed before the request starts and nothing replaces it;
					// postExecute ends the activity when the reply arrives.
					removeDialog(DIALOG_PAGE4);

					// Both constructor arguments are this activity, which implements
					// AsyncTaskCallback; mContext is used here because this refers to the
					// listener.
					AsyncHttpPostPeriod postPeriod =
							new AsyncHttpPostPeriod(

									(HeadacheDiagnosisActivity) mContext,
									(HeadacheDiagnosisActivity) mContext);

					PreferencesUUID preferencesUUID = new PreferencesUUID(mContext);
					postPeriod.setUuid(preferencesUUID.getUUID());
					postPeriod.setmHeadacheType(mHeadacheType);
					postPeriod.setmQuestions1Answer(mQuestions1Answer);
					postPeriod.setmQuestions2Answer(mQuestions2Answer);
					postPeriod.setmQuestions3Answer(mQuestions3Answer);
					postPeriod.setmQuestions4Answer(mQuestions4Answer);
					// The request also carries the period list held by the GirlsCalendar singleton
					// at the moment of the tap.
					postPeriod.setmPeriodList(GirlsCalendar.getInstance().getPeriodList());

					try {
						// From Honeycomb on, plain execute runs tasks one at a time on a serial
						// executor, so the thread pool lets this post run beside other tasks.
						// Older versions lack executeOnExecutor and use execute. The @TargetApi
						// annotation above keeps lint from flagging that call.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							postPeriod.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							postPeriod.execute();
						}
					} catch (Exception e) {
						// A failure to start is only printed, and the activity stays open.
						e.printStackTrace();
					}
				}
				return false;
			}
		});

		_dialog.findViewById(R.id.BtnPageRetry).setBackgroundResource(R.drawable.overagain);
		_dialog.findViewById(R.id.BtnPageRetry).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_dialog.findViewById(R.id.BtnPageRetry).setBackgroundResource(R.drawable.overagain_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					_dialog.findViewById(R.id.BtnPageRetry).setBackgroundResource(R.drawable.overagain);
					// Answers are not cleared here; the next pass overwrites only the questions it
					// reaches.
					removeDialog(DIALOG_PAGE4);
					showDialog(DIALOG_PAGE1);
				}
				return false;
			}
		});

	}

	private void createDialogQuestion1() {

		_dialog = new Dialog(this, R.style.Theme_HEADACHE_Dialog);
		_dialog.setContentView(R.layout.layout_dialog_headachediagnosis);

		_dialog.findViewById(R.id.HeadacheDiagnosisPage1).setVisibility(View.GONE);		//表示制御
		_dialog.findViewById(R.id.HeadacheDiagnosisQ1).setVisibility(View.VISIBLE);

		_dialog.findViewById(R.id.BtnQ1YES).setBackgroundResource(R.drawable.yes);
		_dialog.findViewById(R.id.BtnQ1YES).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_dialog.findViewById(R.id.BtnQ1YES).setBackgroundResource(R.drawable.yes_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Yes goes on to Q2 with answer 1 and leaves the type for Q2 to decide.
					_dialog.findViewById(R.id.BtnQ1YES).setBackgroundResource(R.drawable.yes);
					removeDialog(DIALOG_QUESTION1);
					showDialog(DIALOG_QUESTION2);
					// The answer is stored after showDialog has built the next page; nothing reads
					// it until Go on the result page, so this order is harmless.
					mQuestions1Answer = 1;
				}
				return false;
			}
		});

		_dialog.findViewById(R.id.BtnQ1NO).setBackgroundResource(R.drawable.no);
		_dialog.findViewById(R.id.BtnQ1NO).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_dialog.findViewById(R.id.BtnQ1NO).setBackgroundResource(R.drawable.no_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// No skips Q2, goes to Page3 and fixes the type at 0.
					_dialog.findViewById(R.id.BtnQ1NO).setBackgroundResource(R.drawable.no);
					removeDialog(DIALOG_QUESTION1);
					showDialog(DIALOG_PAGE3);
					mQuestions1Answer = 0;
					mHeadacheType = 0;
				}
				return false;
			}
		});

	}

	private void createDialogQuestion2() {

		_dialog = new Dialog(this, R.style.Theme_HEADACHE_Dialog);
		_dialog.setContentView(R.layout.layout_dialog_headachediagnosis);

		_dialog.findViewById(R.id.HeadacheDiagnosisQ1).setVisibility(View.GONE);		//表示制御
		_dialog.findViewById(R.id.HeadacheDiagnosisQ2).setVisibility(View.VISIBLE);

		_dialog.findViewById(R.id.BtnQ2YES).setBackgroundResource(R.drawable.yes);
		_dialog.findViewById(R.id.BtnQ2YES).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_dialog.findViewById(R.id.BtnQ2YES).setBackgroundResource(R.drawable.yes_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Yes on both Q1 and Q2 is the only path that sets the type to 1; it then
					// passes through Page2.
					_dialog.findViewById(R.id.BtnQ2YES).setBackgroundResource(R.drawable.yes);
					removeDialog(DIALOG_QUESTION2);
					showDialog(DIALOG_PAGE2);
					mQuestions2Answer = 1;
					mHeadacheType = 1;
				}
				return false;
			}
		});

		_dialog.findViewById(R.id.BtnQ2NO).setBackgroundResource(R.drawable.no);
		_dialog.findViewById(R.id.BtnQ2NO).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_dialog.findViewById(R.id.BtnQ2NO).setBackgroundResource(R.drawable.no_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// No here also leads to Page3 and sets the type to 0, which overwrites any 1
					// left from an earlier pass.
					_dialog.findViewById(R.id.BtnQ2NO).setBackgroundResource(R.drawable.no);
					removeDialog(DIALOG_QUESTION2);
					showDialog(DIALOG_PAGE3);
					mQuestions2Answer = 0;
					mHeadacheType = 0;
				}
				return false;
			}
		});

	}

	private void createDialogQuestion3() {

		_dialog = new Dialog(this, R.style.Theme_HEADACHE_Dialog);
		_dialog.setContentView(R.layout.layout_dialog_headachediagnosis);

		_dialog.findViewById(R.id.HeadacheDiagnosisPage2).setVisibility(View.GONE);		//表示制御
		_dialog.findViewById(R.id.HeadacheDiagnosisPage3).setVisibility(View.GONE);
		_dialog.findViewById(R.id.HeadacheDiagnosisQ3).setVisibility(View.VISIBLE);

		_dialog.findViewById(R.id.BtnQ3YES).setBackgroundResource(R.drawable.yes);
		_dialog.findViewById(R.id.BtnQ3YES).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_dialog.findViewById(R.id.BtnQ3YES).setBackgroundResource(R.drawable.yes_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Both answers lead to Q4; only the stored value differs, 1 for yes and 0 for
					// no.
					_dialog.findViewById(R.id.BtnQ3YES).setBackgroundResource(R.drawable.yes);
					removeDialog(DIALOG_QUESTION3);
					showDialog(DIALOG_QUESTION4);
					mQuestions3Answer = 1;
				}
				return false;
			}
		});

		_dialog.findViewById(R.id.BtnQ3NO).setBackgroundResource(R.drawable.no);
		_dialog.findViewById(R.id.BtnQ3NO).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_dialog.findViewById(R.id.BtnQ3NO).setBackgroundResource(R.drawable.no_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					_dialog.findViewById(R.id.BtnQ3NO).setBackgroundResource(R.drawable.no);
					removeDialog(DIALOG_QUESTION3);
					showDialog(DIALOG_QUESTION4);
					mQuestions3Answer = 0;
				}
				return false;
			}
		});

	}

	private void createDialogQuestion4() {

		_dialog = new Dialog(this, R.style.Theme_HEADACHE_Dialog);
		_dialog.setContentView(R.layout.layout_dialog_headachediagnosis);

		_dialog.findViewById(R.id.HeadacheDiagnosisQ3).setVisibility(View.GONE);		//表示制御
		_dialog.findViewById(R.id.HeadacheDiagnosisQ4).setVisibility(View.VISIBLE);

		// All three frequency buttons lead to the result page and store 1, 2 or 3 from top to
		// bottom.
		_dialog.findViewById(R.id.BtnQ4TOP).setBackgroundResource(R.drawable.seldom);
		_dialog.findViewById(R.id.BtnQ4TOP).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_dialog.findViewById(R.id.BtnQ4TOP).setBackgroundResource(R.drawable.seldom_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					_dialog.findViewById(R.id.BtnQ4TOP).setBackgroundResource(R.drawable.seldom);
					removeDialog(DIALOG_QUESTION4);
					showDialog(DIALOG_PAGE4);
					mQuestions4Answer = 1;
				}
				return false;
			}
		});

		_dialog.findViewById(R.id.BtnQ4MIDDLE).setBackgroundResource(R.drawable.sometimes);
		_dialog.findViewById(R.id.BtnQ4MIDDLE).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_dialog.findViewById(R.id.BtnQ4MIDDLE).setBackgroundResource(R.drawable.sometimes_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					_dialog.findViewById(R.id.BtnQ4MIDDLE).setBackgroundResource(R.drawable.sometimes);
					removeDialog(DIALOG_QUESTION4);
					// For example, yes on Q1 and Q2, no on Q3 and this middle button give answers
					// 1, 1, 0 and 2 with type 1 when Go is tapped.
					showDialog(DIALOG_PAGE4);
					mQuestions4Answer = 2;
				}
				return false;
			}
		});

		_dialog.findViewById(R.id.BtnQ4BOTTOM).setBackgroundResource(R.drawable.often);
		_dialog.findViewById(R.id.BtnQ4BOTTOM).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					_dialog.findViewById(R.id.BtnQ4BOTTOM).setBackgroundResource(R.drawable.often_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					_dialog.findViewById(R.id.BtnQ4BOTTOM).setBackgroundResource(R.drawable.often);
					removeDialog(DIALOG_QUESTION4);
					showDialog(DIALOG_PAGE4);
					// The bottom button stores 3, the highest value Q4 can send.
					mQuestions4Answer = 3;
				}
				return false;
			}
		});

	}


}
