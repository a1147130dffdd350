/*
 * Base screen that every activity subclass extends. onCreate inflates the shared layout_base and
 * then uses the name registered through setActivityName to decide three things: whether the
 * background is transparent, whether the global navigation bar is hidden, and whether the ad area
 * is hidden or an ad manager is started. Each resume refreshes the JWeb reminder icon, records a
 * page view and, at most once a day, fetches the ad rate in the background. Back-key handling and
 * the exit dialog are also keyed on that name. All dialogs pass through onCreateDialog, which
 * stores the current id in __nowid so the shared listeners know which dialog to remove.
 */
package jp.co.obraria.apps.lifestyle.cal;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.module.CountPV;
import jp.co.obraria.apps.lifestyle.cal.module.UserSession;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.browser.BrowserActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceAdmanager;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceJWebAlart;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.task.async.AsyncHttpGetAdRate;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.JclAdManger;
import jp.co.obraria.apps.lifestyle.cal.util.JclRedirectorUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * 各Activityの基底クラス。
 * ・グローバルナビの表示
 * ・広告の表示
 * ・戻るボタン、共通ダイアログの処理
 */
public class BaseActivity extends FragmentActivity {

	/** アプリ終了ダイアログID */
	protected static final int DIALOG_FINISH_APPLI = 99;


	/** 現在のActivity名 */
	private String _activityName = "BaseActivity";

	/** 広告用クラス */
	private JclAdManger _adMgr;

	/** 現在生成しているDialogのID */
	protected int __nowid;

	/** Dialog作成時のKeyイベント */
	protected DialogInterface.OnKeyListener onKeyListenerDialogBackBtn = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			// Pressing back or search removes the dialog tracked in __nowid. Returning false still
			// lets the dialog handle the key itself.
			if ((KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
				removeDialog(__nowid);
			}

			return false;
		}
	};

	/**
	 * 各種ダイアログのdialogInterface処理
	 */
	protected DialogInterface.OnClickListener dialogOnClickListenerCommon = new DialogInterface.OnClickListener() {
		@Override
		public void onClick
		(DialogInterface dialog
				, int item
				) {

			// Any button wired to this listener removes whichever dialog onCreateDialog recorded
			// last; the clicked item index is ignored.
			removeDialog(__nowid);
		}
	};


	/** ダイアログ共通OKボタン処理 */
	protected View.OnClickListener viewOnClickListenerCommon = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Attached to the OK button by createDialogCommon, so that button closes the dialog
			// whose id is currently in __nowid.
			removeDialog(__nowid);
		}
	};

	/** ダイアログ */
	protected Dialog _dialog = null;

	/**
	 * 現在のActivity名をセットする
	 * @param aActivityName Activity名
	 */
	protected void setActivityName(String aActivityName) {
		// A subclass must call this before super.onCreate, because onCreate's background,
		// navigation and ad checks all compare against this name. If it is never called, the
		// default "BaseActivity" matches none of the lists, so the navigation bar and ads stay
		// visible and back simply finishes.
		_activityName = aActivityName;
	}

	@Override
	public void onCreate
	(Bundle savedInstanceState
			) {

		LogUtils.infoLog("[" + _activityName + "#onCreate]");

		super.onCreate(savedInstanceState);

		//タイトルバー非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature must run before any content is set, which is why the no-title
		// request comes first. layout_base holds the navigation and ad containers that the
		// following steps look up by id.
		setContentView(R.layout.layout_base);

		//背景色を透過する
		transrateBackgroundColor();

		// GlobalNavi表示
		displayGlobalNavi();

		// ad表示
		displayAd();

	}

	@Override
	protected void onRestoreInstanceState
	(Bundle savedInstanceState
			) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState
	(Bundle outState
			) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		LogUtils.infoLog("[" + _activityName + "#onStart]");

		super.onStart();
	}

	@Override
	public void onRestart() {
		LogUtils.infoLog("[" + _activityName + "#onRestart]");

		// _adMgr stays null when displayAd hid the ad area or the update250 flag was set. So the
		// AdMob handler is only restarted, here and stopped in onPause and onDestroy, for a
		// manager that was created and selected AdMob.
		if (_adMgr != null && _adMgr.isAdmobSelectFlg()) {
			_adMgr.restartAdmobHandler();
		}

		super.onRestart();
	}

	@Override
	public void onResume() {
		LogUtils.infoLog("[" + _activityName + "#onResume]");

		super.onResume();

		PreferencesFlags pFlags = new PreferencesFlags(this);
		// The JWeb icon is recomputed only while the update176 flag is false; once the flag is
		// true, the icon is left untouched.
		if(!pFlags.getUpdate176Flag()) {
			//JWebのアイコンを制御する
			setJWebIcon();
		}

		//Activity名を送信する。
		countPageView();

		//広告の倍率を取得する
		getAdRate();

	}

	@Override
	public void onPause() {
		LogUtils.infoLog("[" + _activityName + "#onPause]");

		if (_adMgr != null && _adMgr.isAdmobSelectFlg()) {
			_adMgr.stopAdmobHandler();
		}

		super.onPause();
	}

	@Override
	public void onStop() {
		LogUtils.infoLog("[" + _activityName + "#onStop]");

		super.onStop();
	}


	@Override
	public void onDestroy() {
		LogUtils.infoLog("[" + _activityName + "#onDestroy]");

		CommonUtils.cleanupView(findViewById(R.id.layout_base));

		if (_adMgr != null && _adMgr.isAdmobSelectFlg()) {
			_adMgr.stopAdmobHandler();
		}

		super.onDestroy();
	}



	/**
	 * 背景色を透過する。
	 */
	private void transrateBackgroundColor() {

		LogUtils.infoLog("[" + _activityName + "]#transrateBackgroundColor");

		// Only these two screens get a transparent content area; every other screen keeps the
		// layout's own background.
		if (_activityName.equals("EventSelectorActivity")
				|| _activityName.equals("HeadacheDiagnosisActivity")) {
			findViewById(R.id.LinearLayout_Activity_View).setBackgroundColor(
					getResources().getColor(R.color.TRANSPARENT));
		}

	}


	/**
	 * グローバルナビ表示
	 */
	private void displayGlobalNavi() {

		LogUtils.infoLog("[" + _activityName + "]#displayGlobalNavi");



		UserSession session = UserSession.getInstance();

		// Screens in this list never show the global navigation bar. InformationHtmlActivity hides
		// it only while the session's duplication flag is set; onKeyDown clears that flag when the
		// screen is closed with back.
		if (_activityName.equals("ProfileActivity")
				|| _activityName.equals("EventSelectorActivity")
				|| _activityName.equals("SecretCodeActivity")
				|| _activityName.equals("EditSecretCodeActivity")
				|| _activityName.equals("SecretQuestionActivity")
				|| _activityName.equals("EditSecretQuestionActivity")
				|| _activityName.equals("GraphActivity")
				|| _activityName.equals("PeriodAlarmActivity")
				|| _activityName.equals("GcalGuideActivity")
				|| _activityName.equals("HeadacheDiagnosisActivity")
				|| _activityName.equals("PeriodTodayAlarmActivity")
				|| _activityName.equals("PeriodEndAlarmActivity")
				) {
			findViewById(R.id.LinearLayout_GlobalNaviView).setVisibility(View.GONE);
		} else if (_activityName.equals("InformationHtmlActivity")
				&& session.getDuplicationFlag()
				) {
			findViewById(R.id.LinearLayout_GlobalNaviView).setVisibility(View.GONE);
		}

		// Runs whichever branch was taken above, so the JWeb item is also hidden inside a
		// navigation bar that is already gone.
		displayGlobalNaviForLocale();

	}

	/**
	 * 他国語用 グローバルナビ制御
	 */
	private void displayGlobalNaviForLocale() {

		LogUtils.infoLog("[" + _activityName + "]#displayGlobalNaviForLocale");

		// For English and both Chinese locales, only the JWeb entry is removed and the rest of the
		// navigation stays.
		if(CommonUtils.isLocaleEn()
				|| CommonUtils.isLocaleZhCn()
				|| CommonUtils.isLocaleZhTw()
		) {
			findViewById(R.id.LinearLayout_GlobalNaviView)
			.findViewById(R.id.LinearLayout_GlovalNavi_Jweb)
			.setVisibility(View.GONE);
		}

	}

	/**
	 * 戻るボタンの処理を行う。
	 * Activitiyによって処理を分けます。
	 * 通常は1つ前のActivityへ戻ります。
	 */
	@Override
	public boolean onKeyDown
	(int keyCode
			, KeyEvent event
			) {

		// The back-key branches leave this false and never call super, so the framework's default
		// back handling is skipped for every screen. All other keys go to super.
		boolean result = false;

		LogUtils.infoLog("[" + _activityName + "]#onKeyDown");

		UserSession session = UserSession.getInstance();



		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (_activityName.equals("InformationHtmlActivity") ) {

				// When the duplication flag is set, the screen is closed and the flag is cleared.
				// Otherwise back leads to the monthly calendar.
				if(session.getDuplicationFlag()) {
					session.setDuplicationFlag(false);
					finish();
				} else {
					startMonthlyActivity();
				}

				//プロフィール画面の場合
			} else if (_activityName.equals("ProfileActivity")) {
				// When the session's start activity equals 4, back on the profile screen asks
				// whether to exit the app instead of just closing the screen.
				if (session.getStartActivity() == 4) {
					// showDialog is skipped while the activity is already finishing, so no dialog
					// is created for a screen that is being torn down.
					if (!isFinishing()) {
						showDialog(DIALOG_FINISH_APPLI);
					}
				} else {
					finish();
				}

				//月間カレンダーでは、アプリを終了するダイアログを開く。
			} else if (_activityName.equals("MonthlyCalendarActivity")
					) {
				if (!isFinishing()) {
					showDialog(DIALOG_FINISH_APPLI);
				}

			} else if (_activityName.equals("GcalGuideActivity")) {

				if (!isFinishing()) {
					showDialog(DIALOG_FINISH_APPLI);
				}

			} else if (_activityName.equals("DailyInformationActivity")
					|| _activityName.equals("PeriodActivity")
					|| _activityName.equals("GraphActivity")
					|| _activityName.equals("ConfigActivity")
					|| _activityName.equals("HtmlActivity")
					|| _activityName.equals("PMSHtmlActivity")
					|| _activityName.equals("JWebHtmlActivity")
					|| _activityName.equals("BackupActivity")
					|| _activityName.equals("InformationHtmlActivity")
					) {
				// These screens go back to the calendar tab of MainActivity rather than to
				// whatever screen lies below them.
				startMonthlyActivity();

			} else {
				// Any name not listed above, including the default "BaseActivity", simply
				// finishes.
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {

		return super.dispatchKeyEvent(e);
	}



	/**
	 * 月間カレンダー(メイン画面のカレンダータブ)へ戻る。
	 */
	protected void startMonthlyActivity() {

		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP removes the activities above an existing MainActivity in the task, and the
		// extra makes it show the calendar tab.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(MainActivity.EXTRA_TAB, MainActivity.TAB_CALENDER);

		startActivity(intent);

		finish();

	}



	/**
	 * Dialog共通生成処理
	 *
	 * 各IDをswitchにて管理する。
	 *
	 * @param id ダイアログID
	 */
	@Override
	protected Dialog onCreateDialog
	(int id) {

		// First removes the previously tracked dialog; its id is 0 before any dialog has been
		// shown. Then the new id is recorded so the shared listeners close this dialog.
		removeDialog(__nowid);

		super.onCreateDialog(id);

		__nowid = id;

		// Only DIALOG_FINISH_APPLI is built here. For any other id nothing is built, and whatever
		// _dialog already holds, possibly null, is returned.
		switch (id) {
			case DIALOG_FINISH_APPLI:
				createDialogFinishJCL();
				break;
		}

		return _dialog;
	}


	/**
	 * 「アプリを終了しますか」的なDialogの画描写処理。
	 */
	protected void createDialogFinishJCL() {

		LogUtils.infoLog("[BaseActivity#createDialogFinishJCL]");

		// Builds the exit confirmation dialog with an embedded WebView ad and stores it in _dialog
		// for onCreateDialog to return.
		_dialog = new Dialog(this, R.style.Theme_JCLDialog);

		_dialog.setContentView(R.layout.layout_dialog_app_end);

		//テキストの文言をセットする。
		((TextView)_dialog.findViewById(R.id.TextDialogAppEnd)).setText(getResources().getString(R.string.endDialogMessage));

		//Webviewで広告を貼る
		WebView webview = (WebView)_dialog.findViewById(R.id.WebView_ad);
		// A color int of 0 has zero alpha, so the WebView is transparent while the ad loads.
		webview.setBackgroundColor(0);
		webview.setVerticalScrollbarOverlay(true);
		// JavaScriptを有効にする
		webview.getSettings().setJavaScriptEnabled(true);
		// リンクをタップしたときは外部ブラウザで開く
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading
			(WebView view, String urlStr
					) {

				boolean result = false;

				// Hit-test type 0 is WebView's unknown type, so only loads that start from a
				// tapped element (type > 0) are intercepted. Redirects and script-driven loads
				// return false and stay inside the WebView.
				if (view.getHitTestResult() != null) {
					int type = view.getHitTestResult().getType();
					if (type > 0) {
						// サービスのページはアプリ内ブラウザで開く
						if (urlStr.startsWith(URLConstant.DOMAIN) || urlStr.startsWith(URLConstant.SSL_DOMAIN)) {
							Intent intent = new Intent(BaseActivity.this, BrowserActivity.class);
							intent.putExtra("urlString", urlStr);
							startActivity(intent);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
						result = true;
					}

				}

				return result;
			}


			@Override
			public void onReceivedError
			(WebView view
					, int errorCode
					, String description
					, String failingUrl
					) {

				// A load error hides the ad view instead of showing the WebView's error page.
				view.setVisibility(View.GONE);
			}



			@Override
			public void onPageFinished
			(WebView view, String url
					) {
				view.setBackgroundColor(100);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load; it is never continued.
				handler.cancel();
			}
		});

		String url = URLConstant.URL_FOR_APP_END_AD;

		// The ad URL goes through JclRedirectorUtils with "NOTHING" as its second argument before
		// it is loaded.
		webview.loadUrl(new JclRedirectorUtils(this).generateRedirectUrl(url, "NOTHING"));


		_dialog.findViewById(R.id.BtnDialogAppEndOk).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						//ダイアログを閉じる
						removeDialog(DIALOG_FINISH_APPLI);

						//アプリを終了させる。
						UserSession session = UserSession.getInstance();
						// Resets the session's start activity and duplication flag before
						// finishing, so later checks in onKeyDown and displayGlobalNavi do not see
						// this run's values.
						session.setStartActivity(0);
						session.setDuplicationFlag(false);

						finish();
					}
				});


		_dialog.findViewById(R.id.BtnDialogAppEndCancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						//ダイアログを閉じる
						removeDialog(DIALOG_FINISH_APPLI);
					}
				});



	}

	/** 共通のダイアログ用レイアウトの処理
	 * */
	protected void createDialogCommon() {

		// Sets up the single-button layout, whose OK button closes the dialog through
		// viewOnClickListenerCommon; the caller fills in the text.
		_dialog = new Dialog(this, R.style.Theme_JCLDialog);

		_dialog.setContentView(R.layout.layout_dialog_common);

		_dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(viewOnClickListenerCommon);

	}

	/** 共通のダイアログ用レイアウトの処理(はい・いいえ)
	 * */
	protected void createDialogCommonConfirm() {

		// Only the layout is set and no listeners are attached, so the caller must wire the yes
		// and no buttons itself.
		_dialog = new Dialog(this, R.style.Theme_JCLDialog);

		_dialog.setContentView(R.layout.layout_dialog_common_confirm);

	}


	/**
	 * 広告表示処理
	 */
	private void displayAd() {

		// On these screens the ad area is hidden and no ad manager is created, so _adMgr stays
		// null.
		if (_activityName.equals("SecretCodeActivity")
				|| _activityName.equals("EditSecretCodeActivity")
				|| _activityName.equals("SecretQuestionActivity")
				|| _activityName.equals("EditSecretQuestionActivity")
				|| _activityName.equals("GraphActivity")
				|| _activityName.equals("PeriodAlarmActivity")
				|| _activityName.equals("EventSelectorActivity")
				|| _activityName.equals("HeadacheDiagnosisActivity")
				|| _activityName.equals("PeriodTodayAlarmActivity")
				|| _activityName.equals("PeriodEndAlarmActivity")
				) {
			findViewById(R.id.LinearLayout_Ad_View).setVisibility(View.GONE);

		} else {

			PreferencesFlags pf = new PreferencesFlags(this);

			// While the update250 flag is false, an ad manager is created and started. Once the
			// flag is true, no manager is created and _adMgr remains null.
			if(!pf.getUpdate250Flag()) {
				_adMgr = new JclAdManger(this);
				_adMgr.execute();
			}

		}
	}

	/**
	 * ページごとのPVを取得する
	 */
	private void countPageView() {

		// Records one page view under the activity name on every resume, so returning to a screen
		// counts it again.
		CountPV.addCountPV(_activityName, getApplicationContext());

	}

	@TargetApi(11)
	private void getAdRate() {
		LogUtils.infoLog("[" + _activityName + "#" + "getAdRate]");

		PreferenceAdmanager pa = new PreferenceAdmanager(this);

		// Today's date string is compared with the stored last-fetch date. A fetch therefore runs
		// on the first resume of each day, or whenever no rate is stored, and later resumes that
		// day skip it.
		String today = CalendarUtils.CalendarToString(CalendarUtils.getToday());

		//最終取得日と日付が異なった場合は取得する
		if(!today.equals(pa.getUpdateDate())
				|| pa.getAdmanagerRate() == null
				) {

			AsyncHttpGetAdRate fl = new AsyncHttpGetAdRate(this);

			try {
				// From API 11, plain execute() runs tasks one at a time on a shared serial
				// executor, so the thread pool is chosen to avoid queuing behind other tasks. Any
				// exception from starting the task is only logged.
				if(Build.VERSION.SDK_INT >= 11) {
					fl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
				} else {
					fl.execute();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void setJWebIcon() {

		LogUtils.infoLog("[BaseActivity#setJWebIcon]");

		GlobalNaviView gnv = (GlobalNaviView)findViewById(R.id.GlobalNaviView);
		PreferenceJWebAlart pja = new PreferenceJWebAlart(this);

		/* ------アイコン制御 ------ */
		//午前6時か午後5時あたりにアイコンをセット
		//前回起動時から計算しないと、たとえば、午後5時から午前6時までの間は
		//何度JWebでも通知アイコンが消えてしまうから。

		Calendar actOpenTime = Calendar.getInstance();

		//現時間
		int nowHour = actOpenTime.get(Calendar.HOUR_OF_DAY);

		//本日のAM6作成
		actOpenTime.set(Calendar.HOUR_OF_DAY, 6);
		actOpenTime.set(Calendar.MINUTE, 0);
		actOpenTime.set(Calendar.SECOND, 0);
		actOpenTime.set(Calendar.MILLISECOND, 0);
		// Only the hour and smaller fields are changed, so this is today at 06:00:00.000 in the
		// device's time zone.
		long today6Hour = actOpenTime.getTimeInMillis();//本日の6時のミリ秒(タイムスタンプ)を取得

		long lastActJWebTime = pja.getJWebActLastTime();//前回起動時のミリ秒(タイムスタンプ)を取得

		// Without the navigation view, the whole block is skipped, including every preference
		// update.
		if(gnv != null) {
			//状態の書かれているプレファレンスをチェックする。
			if(pja.getJWebAlart6IconOn()) {
				//AM6～PM17ならば6時用アイコンを表示したままにしておく。
				if(nowHour >= 6 && 17 > nowHour) {

					// changeIconJwebAlartON is used when the stored flag already matches the
					// period. The FirstTime variant is used whenever a flag has just been switched
					// or set.
					gnv.changeIconJwebAlartON(R.drawable.global_navi_icon_jweb_alart6_on);

				} else {//PM17～AM6
					// The morning icon is handed over to the evening icon once the hour is 17 or
					// later, or before 6.
					pja.setJWebAlart6IconOn(false);
					pja.setJWebAlart17IconOn(true);
					gnv.changeIconJwebAlartONFirstTime(R.drawable.global_navi_icon_jweb_alart17_on);
				}
			} else if(pja.getJWebAlart17IconOn()) {
				//AM6～PM17
				if(nowHour >= 6 && 17 > nowHour ) {
					// The evening icon is handed back to the morning icon once the 6-to-17 window
					// begins.
					pja.setJWebAlart6IconOn(true);
					pja.setJWebAlart17IconOn(false);
					//赤アイコン
					gnv.changeIconJwebAlartONFirstTime(R.drawable.global_navi_icon_jweb_alart6_on);
				} else {
					//赤アイコン
					gnv.changeIconJwebAlartON(R.drawable.global_navi_icon_jweb_alart17_on);
				}
			} else {//どちらのアイコンもセットされていなければ時間帯で判定
				if(nowHour >= 6 && 17 > nowHour) {
				//前回起動が本日のAM6以降ならアイコンを消す
					if(lastActJWebTime > today6Hour) {
						pja.setJWebAlart6IconOn(false);
						gnv.changeIconJwebAlartOFF();
					} else {

						pja.setJWebAlart6IconOn(true);
						gnv.changeIconJwebAlartONFirstTime(R.drawable.global_navi_icon_jweb_alart6_on);
					}

				} else if(nowHour >= 0 && nowHour < 6) {
					// actOpenTime already holds today's 06:00, which lies later the same day when
					// the hour is 0 to 5. Example: at 03:00 any past launch time is earlier, so
					// the evening icon is shown only when lastActJWebTime is 0 (never launched) or
					// later than that.
					actOpenTime.set(Calendar.HOUR_OF_DAY, 6);
					long actTimeToday6 = actOpenTime.getTimeInMillis();
					if(lastActJWebTime > actTimeToday6 || lastActJWebTime == 0) {//未起動の場合はアイコンを表示

						pja.setJWebAlart17IconOn(true);
						gnv.changeIconJwebAlartONFirstTime(R.drawable.global_navi_icon_jweb_alart17_on);

					} else {
						pja.setJWebAlart17IconOn(false);
						gnv.changeIconJwebAlartOFF();
					}
				} else {//PM17～AM24
					// Only the hour changes, so this is today at 17:00:00.000. Example: at 20:00,
					// a launch at 18:30 today turns the icon off, while a launch at 16:00 or
					// yesterday turns the evening icon on.
					actOpenTime.set(Calendar.HOUR_OF_DAY, 17);//本日のPM17
					long actTimeToday17 = actOpenTime.getTimeInMillis();
					LogUtils.infoLog("actTime17 / " + actTimeToday17);
					if(lastActJWebTime > actTimeToday17) {//今日
						pja.setJWebAlart17IconOn(false);
						gnv.changeIconJwebAlartOFF();

					} else {//昨日
						pja.setJWebAlart17IconOn(true);
						gnv.changeIconJwebAlartONFirstTime(R.drawable.global_navi_icon_jweb_alart17_on);
					}

				}

			}

		}
	}


}
