/*
 * Shows a month calendar in a flipper that moves one month per flick or arrow tap, within index
 * limits from January 1970 to December 2049. It also raises a first-run notice or a privacy-policy
 * notice, loads a rotating web banner, and builds a daily condition dialog with gauges and links.
 * onCreate runs init before setAdapter because setAdapter reads _currentDate, and before the
 * banner load because that load needs the redirector created in init. Each dialog builder assigns
 * the inherited _dialog field; onCreateDialog then attaches the shared key listener to it. Every
 * listener closes its dialog through removeDialog(__nowid), so the next showDialog builds it
 * again.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.monthly;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.PMSTypeDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Condition;
import jp.co.obraria.apps.lifestyle.cal.entity.PMSType;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.module.CheckUpdateTask;
import jp.co.obraria.apps.lifestyle.cal.module.CountPV;
import jp.co.obraria.apps.lifestyle.cal.module.EventIconManager;
import jp.co.obraria.apps.lifestyle.cal.module.FortuneManager;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.module.SymbolGauge;
import jp.co.obraria.apps.lifestyle.cal.pages.config.ProfileActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.daily.DailyInformationActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.web.FortuneHtmlActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.web.HtmlActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.web.PMSHtmlActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesInfomationAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodEndAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodTodayAlarm;
import jp.co.obraria.apps.util.AppInfoUtils;
import jp.co.obraria.apps.util.CalendarUtils;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.DeviceInfoUtils;
import jp.co.obraria.apps.util.JclAdManger;
import jp.co.obraria.apps.util.JclRedirectorUtils;
import jp.co.obraria.apps.util.LogUtils;

/**
 * カレンダークラス
 *
 */
@SuppressLint("SetJavaScriptEnabled")
@TargetApi(11)
public class MonthlyCalendarActivity extends AbstractCalendarActivity {
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog: 1 is the first-run alarm
	 * notice and 2 is the privacy-policy notice.
	 */
	private static final int DIALOG_INFO_ALARM_ANNOUNCE = 1;
	private static final int DIALOG_PRIVACY_POLICY_ANNOUNCE = 2;
	
	/**
	 * Id of the condition dialog, which myConditionClickListener shows and createDialogMyCondition
	 * builds.
	 */
	public static final int DIALOG_TODAY_MYCONDITION = 98;/* マイコンディションダイアログ */
	protected static final int DIALOG_FINISH_APPLI = 99;
	public static final int HOW_TO_USE_CALENDAR = 100;/* カレンダークラスの使い方画面 */	
	/**
	 * Flipper that holds the month pages; setAdapter looks it up and gives it its index limits,
	 * and onResume refreshes it each time.
	 */
	private MonthlyCalendarPageViewFlipper mMonthlyCalendarPageViewFlipper;
	private Context mActivityContext;
	/**
	 * Month currently on screen. init starts it at today, each permitted flick moves it by one
	 * month, and setAdapter uses it as the base for the index limits.
	 */
	private Calendar _currentDate;
	private Handler _handler;
	private PreferenceProfileDao profileDao;
	/**
	 * Profile from preferences, read again on every onResume and whenever the condition dialog is
	 * built.
	 */
	private Profile _profile;
	private ImageView[] _eventIconList;

	/**
	 * Banner web view; onCreate configures and loads it, and onRestart loads it again with fresh
	 * parameters.
	 */
	private WebView mWebview;
	
	/**
	 * Created in init and used for every redirect URL built here, so init must run before any of
	 * those URLs is made.
	 */
	private JclRedirectorUtils redirectorUtils;

	/**
	 * ダイアログバックボタン用リスナ
	 * (1)プライバシーポリシーダイアログ表示中はアプリ終了
	 * (2)それ以外はバック・検索キー押下でダイアログを閉じる
	 */
	protected DialogInterface.OnKeyListener onKeyListenerDialogBackBtn = new DialogInterface.OnKeyListener() {

		// While the privacy notice is showing, any key event ends the activity, so the notice
		// can't be left without a choice. Otherwise back or search on key-down removes the dialog.
		// Returning false leaves the key to the dialog's own handling as well.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if(__nowid == DIALOG_PRIVACY_POLICY_ANNOUNCE){
				//アプリケーションを閉じる
				finish();
			} else if ((KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode)
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				//ダイアログを閉じる
				removeDialog(__nowid);
			}
			return false;
		}

	};
	
	/**
	 * OK button of the first-run notice. It schedules the period start, period-today and
	 * period-end alarms and stores their setting values 0, 2 and 4. It then schedules the fortune
	 * information alarm where the locale allows it, records that first-run setup happened, and
	 * closes the dialog.
	 */
	protected View.OnClickListener viewOnClickListenerCommon = new View.OnClickListener() {
		
		public void onClick(View v) {
			/* 生理開始設定 */
			CalendarUtils.setPeriodAlarm(mActivityContext.getApplicationContext());
			PreferencesPeriodAlarm preferencesPeriodAlarm = new PreferencesPeriodAlarm(mActivityContext);
			preferencesPeriodAlarm.setPeriodAlarm(0);
			
			/* 生理開始スケジュールの表示 */
			CalendarUtils.setPeriodTodayAlarm(mActivityContext.getApplicationContext());
			PreferencesPeriodTodayAlarm preferencesPeriodTodayAlarm = new PreferencesPeriodTodayAlarm(mActivityContext);
			preferencesPeriodTodayAlarm.setPeriodAlarm(2);
			
			/* 生理終了スケジュールの設定 */
			CalendarUtils.setPeriodEndAlarm(mActivityContext.getApplicationContext());
			PreferencesPeriodEndAlarm preferencesPeriodEndAlarm = new PreferencesPeriodEndAlarm(mActivityContext);
			preferencesPeriodEndAlarm.setPeriodAlarm(4);
			
			/* 今日の運勢スケジュールの設定(Global対応)*/
			if(!CommonUtils.isLocaleEn() && !CommonUtils.isLocaleZhCn() && !CommonUtils.isLocaleZhTw()){
				CalendarUtils.setInfomationAlarm(mActivityContext.getApplicationContext());
				PreferencesInfomationAlarm preferencesInfomationAlarm = 
						new PreferencesInfomationAlarm(mActivityContext);
				preferencesInfomationAlarm.setInfomationAlarm(0);
			}
			
			//初回に登録が済んだことを示すプリファレンスのフラグをセット
			PreferencesFlags preferencesFlags = 
				new PreferencesFlags(mActivityContext.getApplicationContext());
			// Sets the first-time flag that onCreate reads when deciding whether to show this
			// notice.
			preferencesFlags.setInfomationAlarmFirstTime();
			
			removeDialog(__nowid);
		}
	};
	
	/**
	 * プライバシーポリシーダイアログのOKボタン用リスナ
	 */
	protected View.OnClickListener viewOnClickListenerPrivacyPolicyOk = new View.OnClickListener() {
		
		// OK button of the privacy notice: it sets the update flag that onCreate checks, closes
		// the dialog and only then starts ads.
		public void onClick(View v) {
			//ダイアログ表示用のプリファレンスのフラグをセット
			PreferencesFlags preferencesFlags = new PreferencesFlags(mActivityContext);
			preferencesFlags.setUpdate250Flag();
			
			removeDialog(__nowid);
			
			/* 広告の実装 */
			JclAdManger adMgr = new JclAdManger((Activity)mActivityContext);
			adMgr.execute();
		}
	};
	/**
	 * プライバシーポリシーダイアログのキャンセルボタン用リスナ
	 */
	protected View.OnClickListener viewOnClickListenerPrivacyPolicyCancel = new View.OnClickListener() {
		
		// Cancelling the privacy notice closes the app, the same as pressing any key while it is
		// showing.
		public void onClick(View v) {
			//アプリケーションを閉じる
			finish();
		}
	};
	/**
	 * プライバシーポリシーのリンク用リスナ
	 */
	protected View.OnClickListener viewOnClickListenerGoPrivacyPolicy = new View.OnClickListener() {
		
		// Builds the privacy policy address from two query values and opens it with ACTION_VIEW,
		// so another app shows it. ap is 1 on phones and 2 on tablets. For lang the first locale
		// match wins: English 2, Traditional Chinese 3, Simplified Chinese 4, and 1 otherwise. For
		// example, a tablet with an English locale gets "?ap=2&lang=2".
		public void onClick(View v) {
			LogUtils.infoLog("[ProfileActivity#onClickListenerPrivacyPolicyLink]");
			//プライバシーポリシーのリンク
			String baseUrl = "http://api.calendar-service.example/privacypolicy/privacy_policy.php";
			String ap_kind = "1";//standard
			if (DeviceInfoUtils.isTablet(mActivityContext)) {
				ap_kind = "2";//tablet
			}
			String lang = "1";//jp
			if(CommonUtils.isLocaleEn()){
				lang = "2";
			} else if (CommonUtils.isLocaleZhTw()){
				lang = "3";
			} else if (CommonUtils.isLocaleZhCn()){
				lang = "4";
			}
			
			String param = "?ap=" + ap_kind + "&lang=" + lang;
			String url = baseUrl +param;
			
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		}
	};

	/**
	 * Polls for the fortune download flag. If the flag is set or _count has reached 10, it removes
	 * its callbacks and resets the flag to false; otherwise it increments _count and posts itself
	 * again after 200 ms. At most 10 reposts fit in, so polling lasts about 2 seconds.
	 */
	private final Runnable runnable = new Runnable(){
		// A field of the single anonymous instance, so the count carries over between runs and is
		// never reset.
		int _count = 0;

		public void run() {
			LogUtils.infoLog("[MonthlyCalendarActivity#Runnable#run]");
			PreferencesFlags pf = new PreferencesFlags(mActivityContext);
			if(pf.getFortuneDownLoadCommitFlag() || _count == 10 ) {
				if(_handler != null) {
					_handler.removeCallbacks(runnable);
					pf.setFortuneDownLoadCommitFlag(false);
				}
			} else {
				_count++;
				_handler.postDelayed(runnable, 200);
			}
		}

	};

	/* マイコンディション表示用 */
	View.OnClickListener myConditionClickListener  = new View.OnClickListener() {
	    // Skips showing the dialog once the activity is finishing, because there is no live window
	    // to attach it to.
	    public void onClick(View v) {
	        if (!isFinishing()) 
	        showDialog(DIALOG_TODAY_MYCONDITION);           
	    }
		};
    
    /* 「カレンダーの使い方」押下時：カレンダー右下部分*/
    View.OnClickListener howToUseCalendarClickListener  = new View.OnClickListener() {
	    // Opens the help page in HtmlActivity with the "help" type, the "#MONTHLY" extra parameter
	    // and a screen name. It then finishes this activity, so leaving help does not return to
	    // this calendar instance.
	    public void onClick(View v) {
	    	String url = "http://api.calendar-service.example/help/help.php";
			Intent intent = new Intent(getApplicationContext(), HtmlActivity.class);
			intent.putExtra("htmlFile", url);
			intent.putExtra("htmlType", "help");
			intent.putExtra("extraParam", "#MONTHLY");
			intent.putExtra("screenName", "使い方画面");
			startActivity(intent);
			finish();
	    }
		};

    private Timer mTimer = null;
    private Handler mHandler = new Handler();
        
    /**
     * The whole body is inside a try block, so an exception part-way through is only printed and
     * the activity stays up with whatever setup had finished. The order matters: init, then the
     * update check, then the profile DAO and adapter, then the dialogs, then the banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      try {
        setActivityName("MonthlyCalendarActivity");

        super.onCreate(savedInstanceState);
        
        mActivityContext = this;
        // GirlsCalendar is initialized here with the activity and again inside init with the
        // application context.
        GirlsCalendar.initialize(mActivityContext);
        
        init();

        checkUpdateForPreinstall();
 
        profileDao = new PreferenceProfileDao(mActivityContext);
        setAdapter();
        //auスマートパス版ではお知らせダイアログを表示しない
        if (!getResources().getBoolean(R.bool.isAuSmartPassEdition)){
        	
            /* 初回に登録が済んでいるかのフラグの取得 */
            PreferencesFlags preferencesFlags = new PreferencesFlags(this);
            
            //初回起動後が終了後かどうかの判定
            //初回の場合はダイアログの表示
            if ( preferencesFlags.getInfomationAlarmFirstTime() == true ) {
            	if (! isFinishing()){
    		        showDialog(DIALOG_INFO_ALARM_ANNOUNCE);
    		    }
            } else {
	            //初回ではないがdialog250表示フラグがある場合はダイアログ表示
	            if (preferencesFlags.getUpdate250Flag() == true) {
	            	if (! isFinishing()){
	        		    showDialog(DIALOG_PRIVACY_POLICY_ANNOUNCE);
	            	}
	            }
            }
        }
        
        // Each creation clears the banner cache, makes the background transparent and enables
        // JavaScript for the rotation page.
        mWebview = (WebView)findViewById(R.id.WebView_rotate);
        mWebview.clearCache(true);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        mWebview.setVerticalScrollbarOverlay(true);
        mWebview.getSettings().setJavaScriptEnabled(true);

		// ローテーション用のURLはWebView内で表示し、それ以外のリンクはブラウザで開く
		mWebview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlStr){
				boolean urlFlg = false;
				if(urlStr.startsWith("https://calendar-service.example/redirect/app?rid=15") || urlStr.startsWith("http://calendar-service.example/webview/rotation/index/")) {
				} else {
					urlFlg = true;
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(urlStr));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				// ブラウザで開いた場合はWebViewでロードしない
				return urlFlg;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
				// エラー時はWebViewを非表示
				view.setVisibility(View.GONE);
			}
			@Override
			public void onPageFinished(WebView view, String url){
				view.setBackgroundColor(100);
			}
		});
        // -- 位置符号表示 --
	    PMSTypeDao pmsTypeDao = DaoHelper.getPMSTypeDao(this);
	    /* setting param */
	    int pmsNumber = 0;
	    if( pmsTypeDao != null && pmsTypeDao.selectPMSTypeRec() != null ){
		    PMSType pmsType = pmsTypeDao.selectPMSTypeRec();
		    pmsNumber = pmsType.getPMSNumber();
	    }
	    int periodCycle = GirlsCalendar.getPeriodCycleNumberByDate(CalendarUtils.getToday().getTime());
	    String params = "&menstrual_cycle=" + periodCycle + "&pms_type=" + pmsNumber;
	    mWebview.loadUrl(redirectorUtils.generateRedirectUrl("https://calendar-service.example/redirect/app?rid=15", "NOTHING") + params);
	
      } catch (Exception e) {
    	  e.printStackTrace();
    }
    
   }
    
    
    @Override
    public void onResume() {
    	// The page view is counted before the superclass resumes, and the analytics screen name is
    	// sent after.
    	CountPV.addCountPV("MonthlyCalendarActivity", getApplicationContext());
        super.onResume();
        CommonUtils.sendGoogleAnalytics(this, "月次カレンダー画面");
        
        //占いダウンロード
        try
        {
        	// Download failures are only printed, so the rest of the resume still runs.
        	GirlsCalendar.getFortuneDataFromAPI();
        }
		catch (Exception e)
		{
			e.printStackTrace();
		}
        
        /** 再表示時にカレンダーを再読込 **/
        mMonthlyCalendarPageViewFlipper.refreshView();

        _profile = profileDao.getProfile();
        
        //マイコンディションボタン
        ImageButton myCondition = (ImageButton)findViewById(R.id.Button_MyCondition);
        myCondition.setOnClickListener(myConditionClickListener);
       
        //使い方画面へ遷移するボタン
        ImageButton howToUseCalendar = (ImageButton)findViewById(R.id.Button_howToUseCalendar);
        howToUseCalendar.setOnClickListener(howToUseCalendarClickListener);
        
        /* マイコンディションに未読があるか */
        showMyConditionNewStar();
    }
    
    /**
     * onRestart runs only after onStop, so this reload adds to the one in onCreate without
     * repeating it on first start. It picks up a cycle or PMS type that changed while the activity
     * was stopped.
     */
    @Override
    public void onRestart(){
    	super.onRestart();
    	// -- 位置符号表示 --
    	PMSTypeDao pmsTypeDao = DaoHelper.getPMSTypeDao(this);
	    /* setting param */
	    int pmsNumber = 0;
	    if( pmsTypeDao != null && pmsTypeDao.selectPMSTypeRec() != null ){
		    PMSType pmsType = pmsTypeDao.selectPMSTypeRec();
		    pmsNumber = pmsType.getPMSNumber();
	    }
	    int periodCycle = GirlsCalendar.getPeriodCycleNumberByDate(CalendarUtils.getToday().getTime());
	    String params = "&menstrual_cycle=" + periodCycle + "&pms_type=" + pmsNumber;
	    mWebview.loadUrl(redirectorUtils.generateRedirectUrl("https://calendar-service.example/redirect/app?rid=15","NOTHING") + params);
    }

    @Override
    public void onStop() {
    	DaoHelper.initConditionDao();
        super.onStop();
    }
    @Override
    public void onDestroy() {
    	// Removes any pending runnable posts so none of them fire after the activity is destroyed.
    	if(_handler != null) {
			_handler.removeCallbacks(runnable);
			_handler = null;
		}
       super.onDestroy();
    }

    /**
     * A left flick moves to the next month. canFlick checks against the limits from setAdapter,
     * and _currentDate changes only when the flip is allowed, which keeps the date and the page in
     * step.
     */
    @Override
    protected void onLeftFlick() {
        if (mMonthlyCalendarPageViewFlipper.canFlick(1)) {
            _currentDate.add(Calendar.MONTH, 1);
            mMonthlyCalendarPageViewFlipper.flipNext();
        }
    }

    @Override
    protected void onRightFlick() {
        if (mMonthlyCalendarPageViewFlipper.canFlick(-1)) {
            _currentDate.add(Calendar.MONTH, -1);
            mMonthlyCalendarPageViewFlipper.flipPrevious();
        }
    }

    /**
     * The right arrow matches a left flick (next month), and the left arrow matches a right flick
     * (previous month).
     */
    public void onArrowRightClick() {
        onLeftFlick();
    }

    public void onArrowLeftClick() {
        onRightFlick();
    }
    
    /**
     * ダイアログ作成
     * @param id ダイアログID
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	LogUtils.infoLog("[MonthlyCalendarActivity#onCreateDialog]");
    	super.onCreateDialog(id);
    	
    	if(id == DIALOG_INFO_ALARM_ANNOUNCE) {
    		createDialogInitAnounce();
    	} else if (id == DIALOG_PRIVACY_POLICY_ANNOUNCE){
    		createDialogPrivacyPolicyAnounce();
    	} else if (id == DIALOG_TODAY_MYCONDITION){
    		createDialogMyCondition();
    	}
    	
    	/* ダイアログバックボタン用リスナーをセット */
    	_dialog.setOnKeyListener(onKeyListenerDialogBackBtn);
    	
    	return _dialog;
    	
    }
    
    /**
     * 初期処理
     */
    private void init() {
    	LogUtils.infoLog("[MonthlyCalendarActivity#init]");

    	LinearLayout parentLayout = (LinearLayout)findViewById(R.id.LinearLayout_Activity_View);
    	LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// The monthly layout is inflated into the activity's container at full size, so the views
    	// looked up from it afterwards exist.
    	View includeLayout = layoutInflater.inflate(R.layout.layout_monthly_calendar, null);
    	parentLayout.addView(includeLayout, new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT,
    			ViewGroup.LayoutParams.MATCH_PARENT));

		//リダイレクター初期化
		redirectorUtils = new JclRedirectorUtils(this);

    	// The calendar opens on today's month.
    	_currentDate = CalendarUtils.getToday();
    	GirlsCalendar.initialize(getApplicationContext());
    	EventIconManager.initialize(getApplicationContext());
    	
    	((ImageButton)findViewById(R.id.ImageButton_GlobalNaviCal)).
    		setBackgroundResource(R.drawable.global_navi_icon_cal_act);
    }
    
    /**
     * アダプター設定
     */
    private void setAdapter() {
    	LogUtils.infoLog("[MonthlyCalendarActivity#setAdapter]");
    		
    	// The flipper gets a new adapter based on _currentDate. Calendar months are 0-based, so
    	// month 11 is December 2049 and month 0 is January 1970. CalendarUtils.subtractMonth turns
    	// each limit into a month offset from the time-truncated current date, and those offsets
    	// become the flipper's max and min index that canFlick checks.
    	mMonthlyCalendarPageViewFlipper = null;
    			
        mMonthlyCalendarPageViewFlipper = (MonthlyCalendarPageViewFlipper) findViewById(R.id.CalendarView);
        mMonthlyCalendarPageViewFlipper.setAdapter(new MonthlyCalendarPageViewAdapter(this, _currentDate));

        Calendar max = Calendar.getInstance();
        max.set(2049, 11, 1);
        
        Calendar min = Calendar.getInstance();
        min.set(1970, 0, 1);
        
        int maxMonth = CalendarUtils.subtractMonth(max, CalendarUtils.truncateTime(_currentDate, true));
        int minMonth = CalendarUtils.subtractMonth(min, CalendarUtils.truncateTime(_currentDate, true));
        
        mMonthlyCalendarPageViewFlipper.setMaxIndex(maxMonth);
        mMonthlyCalendarPageViewFlipper.setMinIndex(minMonth);
    }
    
	/**
	 * プリインストール版向けのバージョンアップチェック。
	 */
	private void checkUpdateForPreinstall(){
		LogUtils.infoLog("[MonthlyCalendarActivity#checkUpdateForPreinstall]");
		
		// The update check runs only in the preinstall edition. From API 11 it runs on the thread
		// pool so it doesn't wait behind other AsyncTasks on the serial executor; older versions
		// use execute. Failures to start are only printed.
		if(getResources().getBoolean(R.bool.isPreinstallEdition) == true){
			CheckUpdateTask checkUpdateTask = new CheckUpdateTask(this,
					AppInfoUtils.getVersionCode(this));
			
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					checkUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				} else {
					checkUpdateTask.execute(new Void[0]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
    
	/**
	 * 初回お知らせダイアログ作成
	 */
	private void createDialogInitAnounce() {
		// Builds the first-run notice from the common layout, with its OK button wired to the
		// alarm setup listener.
		LogUtils.infoLog("[MonthlyCalendarActivity#createDialogInitAnounce]");
		
		_dialog = new Dialog(this,R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_common);
		_dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(viewOnClickListenerCommon);
		((TextView)_dialog.findViewById(R.id.TextDialogCommon)).setText(getResources().getString(R.string.firstTimeDialogMessage));
	}
	
	/**
	 * プライバシーポリシーお知らせダイアログ作成
	 */
	private void createDialogPrivacyPolicyAnounce() {
		// Wires the three controls of the privacy notice: OK, cancel and the policy link.
		LogUtils.infoLog("[MonthlyCalendarActivity#createDialogPrivacyPolicyAnounce]");
		
		_dialog = new Dialog(this,R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_privacy_policy_announce);
		_dialog.findViewById(R.id.BtnDialogPrivacyPolicyOk).setOnClickListener(viewOnClickListenerPrivacyPolicyOk);
		_dialog.findViewById(R.id.BtnDialogPrivacyPolicyCancel).setOnClickListener(viewOnClickListenerPrivacyPolicyCancel);
		_dialog.findViewById(R.id.PrivacyPolicyLink).setOnClickListener(viewOnClickListenerGoPrivacyPolicy);
	}
	
	/**
	 * マイコンディション表示ダイアログ作成
	 */
	public void createDialogMyCondition() {
		// Builds the condition dialog. Touching outside cancels it, and cancelling removes it so
		// the next showDialog builds it again with current data.
		LogUtils.infoLog("[MonthlyCalendarActivity#createDialogMyCondition]");
		
		_profile = profileDao.getProfile();
        _dialog = new Dialog(this, R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_mycondition);
        _dialog.setCanceledOnTouchOutside(true); 
        _dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				removeDialog(__nowid);
			}
		});
        
        // ダイアログの位置(どの端に寄せるか等)の設定
        WindowManager.LayoutParams wmlp = _dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP;	// 上部に配置

        //タブレットの場合は位置の調整
        int marginTop = 20;

        if (DeviceInfoUtils.isTablet(getApplicationContext())) {
            marginTop = 60;
        }

        wmlp.y  = (int) DeviceInfoUtils.getPixel(getApplicationContext(),marginTop);

        _dialog.getWindow().setAttributes(wmlp);
        
        
        /* 今日のコラム未参照の場合は、New!表示 */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // Sets the "New" mark on the column button. It is hidden only when a stored date string
        // equals today's yyyy/MM/dd string, so both sides must use the same format. The column
        // date is read only when a condition view date exists; otherwise the mark is shown.
        Date tempDate = new Date();
        String currentDate = sdf.format(tempDate);//yyyy/MM/dd形式で帰ってくる
        String olderViewDate = null;
        if(profileDao.getDateOfShowMyConditionAtToday() != null){
        	olderViewDate = profileDao.getDateOfShowTodaysColumAtToday();//yyyy/MM/dd形式で帰ってくる
        }else{/* マイコンディション閲覧したことがない場合はNewを表示させる */
        	olderViewDate = null;
        }        
        if(olderViewDate != null){         		
    		if(currentDate.equalsIgnoreCase(olderViewDate)){
    			_dialog.findViewById(R.id.Image_NewStar_OnTodayColumBtn).setVisibility(View.INVISIBLE);
    		}else{
    			_dialog.findViewById(R.id.Image_NewStar_OnTodayColumBtn).setVisibility(View.VISIBLE);
    		}
    	}else{
    		_dialog.findViewById(R.id.Image_NewStar_OnTodayColumBtn).setVisibility(View.VISIBLE);
    	}
        /* メインのNewも非表示に */
        profileDao.setDateOfShowMyConditionAtToday(currentDate);
        this.findViewById(R.id.Image_NewStar_OnMyConditionBtn).setVisibility(View.INVISIBLE); 
      
        // 日付
        Date today = new Date();
        // The weekday (E) is formatted with the default locale.
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd (E)");
        TextView dateStr = (TextView)_dialog.findViewById(R.id.TextView_MyCondition_Date);
        dateStr.setText(f.format(today.getTime()));

        if(DeviceInfoUtils.isTablet(mActivityContext)){
        }
        
        TextView pmsTypeTextView = (TextView) _dialog.findViewById(R.id.Text_PMStype);
        
        TextView zodiacTextView = (TextView) _dialog
				.findViewById(R.id.Text_Zodiac);

        // The zodiac label comes from the profile birthday, so a profile with a birthday is
        // required here.
        String birthdayString = CalendarUtils.DateToString(_profile.getBirthDay());
        String zodiac = "◆"+CalendarUtils.getZodiacName(getApplicationContext(),birthdayString);
        String pmsTypeText = "";

        zodiacTextView.setText(zodiac);
        
        SymbolGauge conditionSymbolGauge = (SymbolGauge) _dialog
				.findViewById(R.id.mycondition_view_condition_level);
        // Each of the three condition gauges has a maximum value of 4.
        conditionSymbolGauge.setMaxValue(4);
        SymbolGauge feelLevelGauge = (SymbolGauge) _dialog
				.findViewById(R.id.mycondition_view_feel_level);
        feelLevelGauge.setMaxValue(4);
        SymbolGauge dangerLevelGauge = (SymbolGauge) _dialog
				.findViewById(R.id.mycondition_view_danger_level);
        dangerLevelGauge.setMaxValue(4);
        
        // With a registered email, the no-email notice is hidden and the gauges show today's
        // condition if there is one. The PMS text becomes a gray default when there is no PMS
        // record; numbers 1 to 4 pick one of four strings, and any other number leaves the text
        // empty. When a record exists, the PMS info panel is hidden.
        if (_profile.isRegistedEmail()) {
			/* マイコンディション-現在の状態 */
			_dialog.findViewById(R.id.Layout_NoEmailAddressInfo).setVisibility(
					View.INVISIBLE);

			Condition condition = GirlsCalendar
					.getCondition(Calendar.getInstance());

			if (condition != null) {
				conditionSymbolGauge.setValue(condition
						.getConditionLevel());
				feelLevelGauge.setValue(condition.getFeelLevel());
				dangerLevelGauge
						.setValue(condition.getDangerLevel());
				
				PMSType pmsType = DaoHelper.getPMSTypeDao(
						mActivityContext).selectPMSTypeRec();

				if (pmsType == null) {

					pmsTypeText = getResources().getString(
							R.string.PMSTypeDefault);
					pmsTypeTextView.setTextColor(Color.rgb(0xBB, 0xBB, 0xBB));

				} else {

					int pmsNumber = pmsType.getPMSNumber();
					
					if ( pmsNumber == 1 ) {
						pmsTypeText = getResources().getString(
								R.string.PMSTypeKICHIKICHI);
					}
					if ( pmsNumber == 2 ) {
						pmsTypeText = getResources().getString(
								R.string.PMSTypeGATIGATI);
					}				
					if ( pmsNumber == 3 ) {
						pmsTypeText = getResources().getString(
								R.string.PMSTypePUKUPUKU);
					}				
					if ( pmsNumber == 4 ) {
						pmsTypeText = getResources().getString(
								R.string.PMSTypeYOWAYOWA);
					}
					
					_dialog
					.findViewById(R.id.Layout_PMSInfo)
					.setVisibility(View.GONE);
				}

				pmsTypeTextView.setText(pmsTypeText);
			}

			/* マイコンディション-今日の運勢 */
			FortuneManager fortuneManager = new FortuneManager(
					mActivityContext);
			// The fortune must be created before its love and work levels are read.
			fortuneManager.createFortune();

			SymbolGauge loveGauge = (SymbolGauge) _dialog
					.findViewById(R.id.mycondition_view_fortune_love_level);
			loveGauge.setValue(fortuneManager.getLoveLevel());

			SymbolGauge workGauge = (SymbolGauge) _dialog
					.findViewById(R.id.mycondition_view_fortune_work_level);
			workGauge.setValue(fortuneManager.getWorkLevel());

			// Closes the dialog and opens the daily screen with "DATE" set to today's time in
			// milliseconds, as a string.
			_dialog.findViewById(R.id.Button_Today).setOnClickListener(
					new View.OnClickListener() {
						// 詳細ボタン押下
						public void onClick(View view) {
							removeDialog(__nowid);
							
							Intent intent = new Intent(mActivityContext,
									DailyInformationActivity.class);
							intent.putExtra("DATE", ""
									+ CalendarUtils.getToday().getTime());
							mActivityContext.startActivity(intent);
							
						}
					});
			
		} else {

			// Without a registered email, the PMS text stays as a gray default, the button is
			// recoloured, and it leads to the profile screen instead of the daily screen.
			pmsTypeText = getResources().getString(R.string.PMSTypeDefault);
			pmsTypeTextView.setText(pmsTypeText);
			pmsTypeTextView.setTextColor(Color.rgb(0xBB, 0xBB, 0xBB));

			ImageButton imgButton = (ImageButton) _dialog.findViewById(R.id.Button_Today);
			imgButton.setBackgroundResource(R.color.mycondition_icon_to_profile_list);
			
			_dialog.findViewById(R.id.Button_Today).setOnClickListener(
					new View.OnClickListener() {
						// プロフィール画面へ誘導
						public void onClick(View view) {
							removeDialog(__nowid);

							Intent intent = new Intent(mActivityContext,
									ProfileActivity.class);
							mActivityContext.startActivity(intent);
						}
					});
		}

		/* マイコンディション-PMSアドバイス */
		_dialog.findViewById(R.id.Button_PMS_Advice).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						removeDialog(__nowid);
						
						GirlsCalendar.initialize(mActivityContext);
						int periodCycle = GirlsCalendar.getPeriodCycleNumber();

						if (periodCycle == 0) {
							Intent intent = new Intent(
									mActivityContext,
									PeriodActivity.class);
							
							intent.setClassName("jp.co.obraria.apps.lifestyle.cal","jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodActivity");
							intent.putExtra("PeriodUnInput", true);
							mActivityContext.startActivity(intent);
						} else {
							
						    PMSTypeDao pmsTypeDao = DaoHelper.getPMSTypeDao(mActivityContext);

							/* setting param */
					    	String pmsURL;

					    	if ( pmsTypeDao.selectPMSTypeRec() == null ) {
						    	/* 当日位相 */
						    	pmsURL = "https://calendar-service.example/redirect/app?rid=23&menstrual_cycle=" + periodCycle;

					    	} else {
					    		/* 位相パターン */
					    		int pmsNumber = pmsTypeDao.selectPMSTypeRec().getPMSNumber();
					    		pmsURL = "https://calendar-service.example/redirect/app?rid=22&menstrual_cycle=" + periodCycle + "&pms_type=" + pmsNumber;
					    	}

							//リダイレクトURL生成
							pmsURL = redirectorUtils.generateRedirectUrl(pmsURL, "4");

							Intent intent = new Intent(mActivityContext, PMSHtmlActivity.class);
							
							// setClassName names the same class that the constructor already set,
							// this time by package and class name.
							intent.setClassName("jp.co.obraria.apps.lifestyle.cal","jp.co.obraria.apps.lifestyle.cal.pages.web.PMSHtmlActivity");
							intent.putExtra("htmlFile", pmsURL);
							mActivityContext.startActivity(intent);
						}
					}
				});
		
		_dialog.findViewById(R.id.Button_Todays_Colum).setOnClickListener(
				new View.OnClickListener() {
					// Records today as the column view date and hides the column star before
					// closing the dialog. The main star is left alone. The column then opens in an
					// external viewer through a redirect URL.
					public void onClick(View view) {
						
						/*今日のコラムを開いた場合はNewの非表示*/
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
				        Date tempDate = new Date();
				        String currentDate = sdf.format(tempDate);/*yyyy/MM/dd形式で帰ってくる */
				        profileDao.setDateOfShowTodaysColumAtToday(currentDate);				        
				        _dialog.findViewById(R.id.Image_NewStar_OnTodayColumBtn).setVisibility(View.INVISIBLE);
				        /* 今日のコラムはmainNewとは関連しないのでここでは触らない */
						
						removeDialog(__nowid);
						
						//リダイレクトURL生成してブラウザで開く
						String todaysColumURL = redirectorUtils.generateRedirectUrl("https://calendar-service.example/r/i/32/?rid=32", "4");
						Uri uri = Uri.parse(todaysColumURL);
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(i);
					}
				});

		_dialog.findViewById(R.id.Button_Todays_Fortune).setOnClickListener(
				new View.OnClickListener() {
					// Reads the profile again from preferences, so the birthday in the fortune
					// query is the one stored at the time of the click. The redirected URL opens
					// in FortuneHtmlActivity.
					public void onClick(View view) {
												
						removeDialog(__nowid);
						
						//占いへ遷移

				        //プロファイルDAO生成
						PreferenceProfileDao ppd = new PreferenceProfileDao(mActivityContext);

				        //プロファイル取得
				        Profile profile = ppd.getProfile();
				        
				        Date birthday = profile.getBirthDay();

				        String birthdayString = CalendarUtils.DateToString(birthday);
				        
	    				CalendarUtils.getBirthdayNumber(birthdayString);
	    				
				        String fortuneURL = "https://calendar-service.example/fortune/result/?birthdate=" + birthdayString;
				        
				        //リダイレクトURL生成
				        fortuneURL = redirectorUtils.generateRedirectUrl(fortuneURL, "4");

				        Intent intent = new Intent(mActivityContext, FortuneHtmlActivity.class);
				        intent.putExtra("htmlFile", fortuneURL);
						mActivityContext.startActivity(intent);
					}
				});
    }
	
	/**
	 * Called on every resume. The star is shown when no condition view date is stored or when the
	 * stored date differs from today's formatted date. The date string changes at midnight, so a
	 * star hidden today comes back on the next day.
	 */
	private void showMyConditionNewStar(){

		/*
		 * 1.最後に閲覧してから次の日になったら表示させる
		 * 2.その日に一度マイコンディションを開いた場合は、その日はもう表示させない
		 * */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date tempDate = new Date();
        String currentDate = sdf.format(tempDate);//yyyy/MM/dd形式で帰ってくる
        String olderViewDate = null;
        if (profileDao.getDateOfShowMyConditionAtToday() != null) {
        	olderViewDate = profileDao.getDateOfShowMyConditionAtToday();//yyyy/MM/dd形式で帰ってくる
        } else {/* マイコンディション閲覧したことがない場合はNewを表示させる */
        	olderViewDate = null;
        }
        if (olderViewDate != null) {
        	/* 現在の日付とNewを開いた日が一致している場合は、表示させない */
        	if (currentDate.equalsIgnoreCase(olderViewDate)) {
        		this.findViewById(R.id.Image_NewStar_OnMyConditionBtn).setVisibility(View.INVISIBLE);
        	} else {
        		this.findViewById(R.id.Image_NewStar_OnMyConditionBtn).setVisibility(View.VISIBLE);
        	}
        } else {
        	/* マイコンディション閲覧したことがない場合はNewを表示させる */
    		this.findViewById(R.id.Image_NewStar_OnMyConditionBtn).setVisibility(View.VISIBLE);
    	}
	}
}
