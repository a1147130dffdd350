/*
 * Base screen whose subclasses identify themselves by the name given to setActivityName. That name
 * decides whether the background is transparent, whether the global navigation is shown, and
 * whether the bottom ad appears. onCreate inflates layout_base and applies these choices. onResume
 * counts a page view and refreshes the ad rate at most once a day. The AdMob handler is stopped in
 * onPause and onDestroy and restarted in onRestart. Dialogs share one slot, _dialog, and the id in
 * __nowid: the common listeners remove the current dialog, and the finish dialog holds an ad
 * WebView.
 */
package jp.co.obraria.apps.lifestyle.cal.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.module.CountPV;
import jp.co.obraria.apps.lifestyle.cal.module.UserSession;
import jp.co.obraria.apps.lifestyle.cal.pages.browser.BrowserActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceAdmanager;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.task.async.AsyncHttpGetAdRate;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.JclAdManger;
import jp.co.obraria.apps.lifestyle.cal.util.JclRedirectorUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * ベースActivity(Activity継承ActivityからはこのActivityを継承すること)
 *
 */
public class BaseActivity extends Activity{

	/** ダイアログ ID - アプリ終了ダイアログ --------------------------->*/
	protected final static int DIALOG_FINISH_APPLI = 99;
	/**<-------------------------------------------------------- ダイアログ ID - アプリ終了ダイアログ */


	/** ダイアログキーイベントリスナ ------------------------------>*/
	protected DialogInterface.OnKeyListener onKeyListenerDialogBackBtn = new DialogInterface.OnKeyListener() {

		// Back or Search pressed down removes the current dialog; returning false lets the key
		// continue to normal handling.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if( KeyEvent.KEYCODE_BACK == keyCode ||
				KeyEvent.KEYCODE_SEARCH == keyCode ){
				if( event.getAction() == KeyEvent.ACTION_DOWN ){
					removeDialog(__nowid);
				}
			}

			return false;
		}
	};

	// ダイアログ - OnClickコモンリスナー
	protected android.content.DialogInterface.OnClickListener dialogOnClickListenerCommon = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Removes whichever dialog onCreateDialog last created, found by its id in __nowid.
			removeDialog( __nowid );
		}
	};

	// ダイアログ - OnCLickコモンリスナー
	protected View.OnClickListener viewOnClickListenerCommon = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			removeDialog( __nowid );
		}
	};

	/**
	 * Id recorded by onCreateDialog and used by every common listener to remove the dialog on
	 * screen.
	 */
	protected int __nowid;

	/** Dialog */
	protected Dialog _dialog = null;

	/** Activity name */
	private String _activityName = "BaseActivity";

	/** ActivityName set */
	protected void setActivityName(String activityName) {
		// Must be called before super.onCreate, because onCreate uses the name right away to
		// choose background, navigation and ads; otherwise "BaseActivity" matches none of the
		// lists.
		this._activityName = activityName;
	}

	/** JCLアドマネージャ */
	private JclAdManger _adMgr;

	/** onCreate */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.i("[" + this._activityName + "#onCreate]");
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_base);

		// All three steps test _activityName, so the name must already be set.
		this.transrateBackgroundColor();
		this.displayGlobalNavi();
		this.displayAd();
	}

	/** onRestoreInstanceState */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/** onSaveInstanceState */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/** onStart */
	@Override
	public void onStart(){
		LogUtils.i("[" + this._activityName + "#onStart]");
		super.onStart();
	}

	/** onReStart */
	@Override
	public void onRestart(){
		// _adMgr stays null when the ad view is hidden or the update250 flag is set, hence the
		// null checks here and in onPause and onDestroy.
		LogUtils.i("[" + this._activityName + "#onRestart]");

		// ADMOB選択フラグがtrueの場合
		if(this._adMgr != null && this._adMgr.isAdmobSelectFlg()) {
			// adMobハンドラーを再開
			this._adMgr.restartAdmobHandler();
		}
		super.onRestart();
	}

	@Override
	public void onResume(){
		LogUtils.i("[" + this._activityName + "#onResume]");
		super.onResume();
		// Runs on every resume, so returning from another screen counts as another page view.
		this.countPageView();
		this.getAdRate();
	}

	/** onPause */
	@Override
	public void onPause() {
		LogUtils.i("[" + this._activityName + "#onPause]");
		// ADMOB選択フラグがtrueの場合
		if(this._adMgr != null && this._adMgr.isAdmobSelectFlg()) {
			// adMobハンドラーを停止
			this._adMgr.stopAdmobHandler();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		LogUtils.i("[" + this._activityName + "#onStop]");
		super.onStop();
	}

	/** onDestroy */
	@Override
	public void onDestroy() {
		LogUtils.i("[" + this._activityName + "#onDestroy]");
		// Cleans up the view tree rooted at the base layout before the activity goes away.
		CommonUtils.cleanupView( this.findViewById( R.id.layout_base ) );
		// Ad handler stops on destroy here, as in onPause.
		if (this._adMgr != null && this._adMgr.isAdmobSelectFlg()) {
			this._adMgr.stopAdmobHandler();
		}
		super.onDestroy();
	}

	/**
	 * 背景色透過処理(カレンダー以外をベースに)
	 */
	private void transrateBackgroundColor(){
		LogUtils.i("[" + _activityName + "]#transrateBackgroundColor");
		// Only these two screens get a transparent main view; every other screen keeps the
		// layout's color.
		if( this._activityName.equals("EventSelectorActivity") ||
			this._activityName.equals("HeadacheDiagnosisActivity") ){
			this.findViewById(R.id.LinearLayout_Activity_View).setBackgroundColor(getResources().getColor(R.color.TRANSPARENT));
		}
	}

	/**
	 * グローバルナビ表示(Jcl)
	 */
	private void displayGlobalNavi(){
		LogUtils.i("[" + this._activityName + "]#displayGlobalNavi");
		UserSession user = UserSession.getInstance();
		// プロフィール設定画面・カレンダー画面・秘密のコード画面・秘密のコード編集画面・秘密の質問画面とグラフ画面は表示しない
		// アラーム設定画面・GoogleCalender画面・偏頭痛画面も表示しない
		if (this._activityName.equals("ProfileActivity") || 
			this._activityName.equals("EventSelectorActivity") ||
			this._activityName.equals("SecretCodeActivity") ||
			this._activityName.equals("EditSecretCodeActivity")||
			this._activityName.equals("SecretQuestionActivity") ||
			this._activityName.equals("EditSecretQuestionActivity") ||
			this._activityName.equals("GraphActivity")||
			this._activityName.equals("PeriodAlarmActivity") ||
			this._activityName.equals("GcalGuideActivity") ||
			this._activityName.equals("HeadacheDiagnosisActivity")||
			this._activityName.equals("PeriodTodayAlarmActivity") ||
			this._activityName.equals("PeriodEndAlarmActivity")){

			// Screens in this list always hide the navigation bar.
			this.findViewById(R.id.LinearLayout_GlobalNaviView).setVisibility(View.GONE);
		} else if(this._activityName.equals("InformationHtmlActivity") && user.getDuplicationFlag()){
			// InformationHtmlActivity hides the bar only while the session's duplication flag is
			// true.
			this.findViewById(R.id.LinearLayout_GlobalNaviView).setVisibility(View.GONE);
		}
		// Runs even when the whole bar was hidden above, so it only hides the Jweb item inside it.
		this.displayGlobalNaviForLocale();
	}

	/**
	 * グローバルナビ表示(ロケール別)
	 */
	private void displayGlobalNaviForLocale(){
		LogUtils.i("[" + this._activityName + "]#displayGlobalNaviForLocale");

		// English, Simplified Chinese and Traditional Chinese locales hide the Jweb navigation
		// item.
		if( CommonUtils.isLocaleEn() || CommonUtils.isLocaleZhCn() || CommonUtils.isLocaleZhTw() ){
			View lnv = this.findViewById(R.id.LinearLayout_GlobalNaviView);
			lnv.findViewById(R.id.LinearLayout_GlovalNavi_Jweb).setVisibility(View.GONE);
		}
	}

	/** onKeyEvent */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/** onCreateDialog */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The previous dialog is removed before the new id is recorded, so only one shared dialog
		// exists at a time.
		removeDialog(__nowid);

		super.onCreateDialog(id);

		__nowid = id;
		switch (id)
		{
			case DIALOG_FINISH_APPLI:
				this.createDialogFinishJCL();
				break;
			default:
				break;
		}

		// For any id other than DIALOG_FINISH_APPLI, _dialog is returned as last assigned, which
		// is null if nothing set it.
		return _dialog;
	}

	/** ダイアログ作成処理 */
	protected void createDialogFinishJCL(){
		LogUtils.i("[BaseActivity#createDialogFinishJCL]");
        _dialog = new Dialog(BaseActivity.this,R.style.Animation_JCLDialog);
    	_dialog.setContentView(R.layout.layout_dialog_app_end);

    	/**Text部*/
    	TextView textDialogAppEnd =(TextView)_dialog.findViewById(R.id.TextDialogAppEnd);
    	textDialogAppEnd.setText(getResources().getString(R.string.endDialogMessage));

    	WebView wv = (WebView)_dialog.findViewById(R.id.WebView_ad);
    	// Transparent background while the ad page loads.
    	wv.setBackgroundColor(0);
		wv.setVerticalScrollbarOverlay(true);
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading( WebView wv , String url){
				// A null hit test lets the WebView load the URL itself. A link tap on the app's
				// own service host opens BrowserActivity with extra "urlString"; any other link
				// opens an external viewer in a new task. Returning true keeps either link out of
				// the dialog's WebView.
				if( wv.getHitTestResult() == null ){
					return false;
				} else if( wv.getHitTestResult().getType() > 0 ){
					if(url.startsWith("http://app-service.example") || url.startsWith("https://app-service.example") ){
						Intent intent = new Intent( BaseActivity.this, BrowserActivity.class );
						intent.putExtra( "urlString", url );
						startActivity( intent );
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						startActivity(intent);
					}

					return true;
				}
				return false;
			}

			@Override
			public void onReceivedError( WebView wv, int errorCode, String description, String failingUrl ){
				// A failed ad load hides the WebView, so the dialog still shows its text and
				// buttons.
				wv.setVisibility( View.GONE );
			}

			@Override
			public void onPageFinished(WebView wv, String url){
				wv.setBackgroundColor(100);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
        // The ad page URL is built by JclRedirectorUtils from a base address and the "NOTHING"
        // argument.
        wv.loadUrl((new JclRedirectorUtils(this)).generateRedirectUrl("http://app-service.example/webview/appendad/index/","NOTHING"));

        /**DialogのOKボタン*/
		View dialogAppEndBtnOk = _dialog.findViewById(R.id.BtnDialogAppEndOk);

		dialogAppEndBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming exit resets the session's start-activity value to 0 and clears the
				// duplication flag before finishing.
				removeDialog( DIALOG_FINISH_APPLI );
				UserSession user = UserSession.getInstance();
				user.setStartActivity(0);
				user.setDuplicationFlag(false);
				BaseActivity.this.finish();
			}
		});

		View dialogAppEndBtnCancel = _dialog.findViewById(R.id.BtnDialogAppEndCancel);

		dialogAppEndBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only removes the dialog and leaves the screen open.
				removeDialog( DIALOG_FINISH_APPLI );
			}
		});

	}

	/** 汎用的なダイアログの作成 */
	protected void createDialogCommon(){
		// OK is wired to the common listener, which removes the dialog tracked by __nowid.
		_dialog = new Dialog( this,R.style.Animation_JCLDialog );
		_dialog.setContentView( R.layout.layout_dialog_common );
		_dialog.findViewById( R.id.BtnDialogCommonOk ).setOnClickListener( this.viewOnClickListenerCommon );
	}

	/** 汎用的なダイアログの作成(Confirmつき) */
	protected void createDialogCommonConfirm(){
		// Only sets the layout; no button listeners are attached here.
		_dialog = new Dialog(BaseActivity.this,R.style.Animation_JCLDialog);
    	_dialog.setContentView( R.layout.layout_dialog_common_confirm );
	}

	/**
	 * 広告表示処理(下)
	 * ※カレンダー画像の外にしか広告は置かない(JCL)
	 */
	private void displayAd(){
		if( this._activityName.equals("SecretCodeActivity") ||
			this._activityName.equals("EditSecretCodeActivity") ||
			this._activityName.equals("SecretQuestionActivity")||
			this._activityName.equals("EditSecretQuestionActivity")||
			this._activityName.equals("GraphActivity")||
            this._activityName.equals("PeriodAlarmActivity") ||
            this._activityName.equals("EventSelectorActivity") ||
			this._activityName.equals("HeadacheDiagnosisActivity")||
			this._activityName.equals("PeriodTodayAlarmActivity") ||
			this._activityName.equals("PeriodEndAlarmActivity")){

            // These screens hide the bottom ad area and never create an ad manager.
            View llAd = this.findViewById( R.id.LinearLayout_Ad_View);
            llAd.setVisibility( View.GONE );
        } else {
    	    PreferencesFlags preferenceFlag = new PreferencesFlags(this);
		    boolean update250Flag = preferenceFlag.getUpdate250Flag();
        	// Otherwise the ad manager is created and run only while the update250 flag is false.
        	if( !update250Flag ){
		    	_adMgr = new JclAdManger(this);
				_adMgr.execute();
        	}
		}
	}

	/** カウントアップ */
	private void countPageView(){
		// Page views are counted by activity name through the application context.
		CountPV.addCountPV(_activityName,getApplicationContext());
	}

	/** Jcl広告レート取得 */
	@TargetApi(11)
	private void getAdRate(){
		LogUtils.i( "[" + this._activityName + "#getAdRate]" );
		PreferenceAdmanager adManager = new PreferenceAdmanager(this);
    	Calendar cal = CalendarUtils.getToday();
    	String todayStr = CalendarUtils.CalendarToString(cal);
    	// The rate is fetched only when the stored update date differs from today's date string;
    	// for example, a date saved yesterday triggers one fetch today.
    	if(!todayStr.equals(adManager.getUpdateDate())
    		|| adManager.getAdmanagerRate().equals(null)){
			AsyncHttpGetAdRate adRate = new AsyncHttpGetAdRate(BaseActivity.this);
            try{
                // Same executor choice as elsewhere: the thread pool on API 11 and up, plain
                // execute on older versions.
                if (Build.VERSION.SDK_INT >= 11) {
                    adRate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    adRate.execute();
                }
            } catch (Exception e){
                e.printStackTrace();
            }

    	}
	}
}
