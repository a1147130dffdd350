/*
 * Shows the list of recorded menstrual periods and lets the user register a new start date, edit
 * or delete a start date, or set an end date, each through a date-picker or menu dialog. A row tap
 * stores the list position in _index, and picker changes store dates in the _year and _yearEnd
 * field groups. setParamPeriodManeger and setParamPeriodManegerEnd copy those fields into the
 * PeriodManager, which refreshDisp rebuilds on each refresh. When the headache setting's use
 * status is 1, a start-date change is first posted to the server and is applied locally only in
 * postExecute after reply code "000"; otherwise it is applied at once. After a change, a
 * registered user's data is uploaded in a chain that also reports to postExecute, and
 * isSendUserData tells the two kinds of reply apart.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.period;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.EventDao;
import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.dao.MemoDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PMSTypeDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PeriodDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.module.PeriodManager;
import jp.co.obraria.apps.lifestyle.cal.pages.browser.BrowserActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.config.ProfileActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHeadache;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostPeriod;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostUserData;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.JclRedirectorUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;
import jp.co.obraria.apps.lifestyle.cal.validation.PeriodValidation;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * 生理日入力画面　アクティビティクラス
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PeriodActivity extends BaseActivity implements AsyncHttpPostPeriod.AsyncTaskCallback, AsyncHttpPostUserData.AsyncTaskCallback {

	/** 編集画面オープンモード：登録 */
	private static final int EDIT_MODE_REGIST = 0;

	/** 編集画面オープンモード：修正 */
	private static final int EDIT_MODE_UPDATE = 1;

	/** 編集画面オープンモード：削除 */
	private static final int EDIT_MODE_DELETE = 2;

	/** 修正ダイアログID */
	private static final int DIALOG_PERIOD_EDIT = 1;

	/** 登録ダイアログID */
	private static final int DIALOG_PERIOD_REGIST = 2;

	/** 一覧リスト選択ダイアログID */
	private static final int DIALOG_EDIT_LIST = 3;

	/** ヘルプダイアログID */
	private static final int DIALOG_HELP = 4;

	/** 初回説明ダイアログID */
	private static final int DIALOG_INIT_ANOUNCE = 5;

	/** 生理日登録エラーダイアログID */
	private static final int DIALOG_REGIST_PERIOD_ERROR = 6;

	/** 初回説明ダイアログID(PMS) */
	private static final int DIALOG_INIT_ANOUNCE_PMS = 7;

	/** 生理日登録完了ダイアログID */
	private static final int DIALOG_PERIOD_REGIST_FINISH = 8;

	/** 生理日登録・削除処理完了ダイアログID */
	private static final int DIALOG_PERIOD_REGIST_AND_DELETE_FINISH = 9;

	/** 生理日期間エラーダイアログID */
	private static final int DIALOG_PERIOD_REGIST_DURATION_START = 10;

	/** 生理日登録終了日　開始日より前エラーダイアログID */
	private static final int DIALOG_PERIOD_REGIST_START_ENDAFTERSTART = 11;

	/** 生理日登録開始日　終了日より後エラーダイアログID */
	private static final int DIALOG_PERIOD_REGIST_START_STARTAFTEREND = 12;

	/** ユーザ情報登録アナウンスダイアログID */
	private static final int DIALOG_USER_REGIST_ANNOUNCE = 13;

	/** データの登録エラーダイアログID */
	private static final int DIALOG_SEND_DATA_ERROR = 14;

	/**
	 * Holds the same object as mActivity. Both are set in onCreate so the anonymous listeners
	 * below can reach the activity, since inside them "this" is the listener.
	 */
	private Context mContext;

	/** アクティビティクラス　インスタンス */
	private PeriodActivity mActivity = null;

	/** 日付選択ダイアログ　日付格納 */
	private Calendar _calForDialog = null;

	/** 選択日付　年 */
	private int _year;

	/** 選択日付　月 */
	private int _monthOfYear;

	/** 選択日付　日 */
	private int _dayOfMonth;

	/** 選択日付　年(終了日) */
	private int _yearEnd;

	/** 選択日付　月(終了日) */
	private int _monthOfYearEnd;

	/** 選択日付　日(終了日) */
	private int _dayOfMonthEnd;

	/** 選択インデックス */
	private int _index;

	/** 生理日マネージャクラス */
	private PeriodManager mPeriodManager = null;

	/** プログレスダイアログ */
	public ProgressDialog mProgressDialog;

	/** フラグ用共有プリファレンス操作クラス */
	private PreferencesFlags mPreferenceFlags = null;

	/** プロフィール用共有プリファレンス操作クラス */
	private PreferenceProfileDao mPreferenceProfileDao = null;

	/** イベント情報テーブル操作クラス */
	private EventDao eventDao = null;

	/** メモテーブル操作クラス */
	private MemoDao memoDao = null;

	/** 健康管理テーブル操作クラス */
	private HealthDao healthDao = null;

	/** 生理日操作クラス */
	private PeriodDao periodDao = null;

	/** パラメータ */
	private String params;
	/**
	 * Mode of the user-data upload now in flight. 2 is the first pass after a period change and 1
	 * is the follow-up pass that carries sendDate. postExecute reads it to decide which change
	 * flags to clear.
	 */
	private int sendMode;
	/**
	 * Dates from GirlsCalendar.findSendDates, kept from the start of a mode-1 pass so that the
	 * same dates have their memo, health and event flags cleared when that pass succeeds.
	 */
	private long[] sendDate;
	/**
	 * True from the moment sendUserData starts a chain until postExecute ends it. While true,
	 * every postExecute call takes the user-data branch instead of the period-post branch.
	 */
	private boolean isSendUserData = false;
	/**
	 * Stays set across all passes of one chain once any pass fails. It is read only when the chain
	 * ends, to choose between the error dialog and the success toast, and is then reset.
	 */
	private boolean sendError = false;
	/**
	 * Delays the follow-up upload pass by 500 ms after a reply.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Kept in a field so that the Runnable can remove its own pending callback from mHandler.
	 */
	private Runnable _sendUserData;

	/**
	 * Builds the redirect URLs that the top WebView and the completion dialog's WebView load.
	 */
	private JclRedirectorUtils redirectorUtils;

	/** 編集モード */
    private int editMode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.i("[PeriodActivity#onCreate]");
		setActivityName("PeriodActivity");
		super.onCreate(savedInstanceState);

		// The screen's own layout is inflated and appended to the container view found in the
		// current content view, filling it in both directions.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View child = inflater.inflate(R.layout.layout_period, null);
		linearLayout.addView(child,new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

		mContext = this;
		mActivity = this;
		// The DAOs below are fetched once. eventDao, memoDao and healthDao are used only in
		// postExecute to clear change flags after a successful upload.
		redirectorUtils = new JclRedirectorUtils(PeriodActivity.this);
		mPreferenceFlags = new PreferencesFlags(this);
		eventDao = DaoHelper.getEventDao(this);
		memoDao = DaoHelper.getMemoDao(this);
		healthDao = DaoHelper.getHealthDao(this);
		periodDao = DaoHelper.getPeriodDao(this);
		mPreferenceProfileDao = new PreferenceProfileDao(this);

		// Marks this screen's icon in the global navigation bar with its active drawable.
		findViewById(R.id.ImageButton_GlobalNaviSei).setBackgroundResource(R.drawable.global_navi_icon_sei_act);
		findViewById(R.id.ImageButton_EnterPeriod).setOnClickListener(onClickListenerEnterBtn);

		// With no period record at all, a first-start announcement is shown, and its OK button
		// opens the registration picker; the PeriodUnInput extra picks the PMS wording. Otherwise
		// a user not yet registered gets the user-registration announcement.
		if(isFirstStart()){
			if(getIntent().getBooleanExtra("PeriodUnInput", false)){
				if (!isFinishing()) {
					showDialog(DIALOG_INIT_ANOUNCE_PMS);
				}

			}else {
				if (!isFinishing()) {
					showDialog(DIALOG_INIT_ANOUNCE);
				}
			}
		}else{

			if(!mPreferenceFlags.isRegistedUser()){
				showDialog(DIALOG_USER_REGIST_ANNOUNCE);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		LogUtils.i("[PeriodActivity#onResume]");
		// Each resume rebuilds the list, the PeriodManager and the WebViews through refreshDisp,
		// so the screen shows GirlsCalendar's current period list on return.
		super.onResume();
		CommonUtils.sendGoogleAnalytics(this,"生理日入力画面");
		refreshDisp();
	}

	@Override
	public void onDestroy() {
		LogUtils.i("[PeriodActivity#onDestroy]");
		super.onDestroy();
		// The bottom WebView is stopped and destroyed whether or not refreshDisp made its area
		// visible.
		WebView adView = (WebView) findViewById(R.id.period_ad_view);
		adView.stopLoading();
		adView.destroy();
		DaoHelper.initPeriodDao(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		LogUtils.i("[PeriodActivity#onCreateDialog]");
		// Each create method stores its dialog in the inherited _dialog field, which is returned
		// at the end. For DIALOG_EDIT_LIST nothing is built here, because showDialogEditList
		// assigns _dialog before calling showDialog.
		super.onCreateDialog(id);

        // editMode is set before the picker is built because setPeriodOnCal reads it to decide
        // whether to preload the selected record's date or today's.
        if (id == DIALOG_PERIOD_EDIT) {
        	editMode = EDIT_MODE_UPDATE;
    		createDialogEditPeriod();
		} else if (id == DIALOG_PERIOD_REGIST) {
			editMode = EDIT_MODE_REGIST;
			createDialogEditPeriod();
		} else if (id == DIALOG_EDIT_LIST) {
			// showDialogEditList()で生成済みのダイアログを使用
		} else if (id == DIALOG_HELP) {
			createDialogHelp();
		} else if (id == DIALOG_INIT_ANOUNCE) {
			createDialogInitAnounce();
		} else if (id == DIALOG_REGIST_PERIOD_ERROR) {
			createDialogPeriodError();
		} else if (id == 99) {
			createDialogFinishJCL();
		} else if (id == DIALOG_INIT_ANOUNCE_PMS) {
			createDialogInitAnouncePMS();
		} else if (id == DIALOG_PERIOD_REGIST_FINISH) {
			createDialogRegistFinish(getResources().getString(R.string.periodRegistMessage));
		} else if (id == DIALOG_PERIOD_REGIST_AND_DELETE_FINISH) {
			createDialogRegistFinish(getResources().getString(R.string.periodRegistAndDeleteMessage));
		} else if (id == DIALOG_USER_REGIST_ANNOUNCE) {
			createDialogInitUserRegistAnnounce();
		} else if (id == DIALOG_SEND_DATA_ERROR) {
			createDialogSendDataError();
		} else if (id == DIALOG_PERIOD_REGIST_DURATION_START) {
			createDialogPeriodErrorDuration();
		} else if (id == DIALOG_PERIOD_REGIST_START_ENDAFTERSTART) {
			createDialogPeriodErrorEndBeforeStart();
		} else if (id == DIALOG_PERIOD_REGIST_START_STARTAFTEREND) {
			createDialogPeriodErrorStartAfterEnd();
		}

        // 入力ダイアログ以外はダイアログを閉じるOnKeyListnerセット
        if(id != DIALOG_PERIOD_EDIT && id != DIALOG_PERIOD_REGIST){
        	_dialog.setOnKeyListener(onKeyListenerDialogBackBtn);
        }
        return _dialog;
	}

	/**
	 * 画面表示を更新します。
	 */
	private void refreshDisp() {
		LogUtils.i("[PeriodActivity#refreshDisp]");

		TextView helpBtn = (TextView) findViewById(R.id.TextView_PeriodHelp);

		// A new adapter, a new item listener and a new PeriodManager are built on every call. Any
		// position or date held by the previous PeriodManager is therefore discarded, and callers
		// copy the picker fields into it again afterwards.
		List<Period> periodList =
				GirlsCalendar.getInstance().getPeriodList();

		PeriodListAdapter adapter = new PeriodListAdapter(
				this,
				R.layout.layout_period_row,
				(ArrayList)periodList);
		View emptyView = findViewById(android.R.id.empty);

		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);

		helpBtn.setOnClickListener(dataPeriodHelpButtonListner);

		// Taps are routed by the id of the tapped row view, and the list position comes from that
		// view's tag rather than from the position argument. Start-date rows open the edit/delete
		// menu, end-date rows open the end-date picker, and any other id does nothing.
		listView.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (view.getId()) {
				case R.id.enterPeriodStart:
					_index = (Integer) view.getTag();
					mPeriodManager.setTapToPeriodListOnPosition(_index);
					showDialogEditList();
					break;
				case R.id.enterPeriodEnd:
					_index = (Integer) view.getTag();
					mPeriodManager.setTapToPeriodListOnPosition(_index);
					createDialogEditPeriodEnd();
					break;
				}
			}

		});
		// mPeriodManager is created only here and in deletePeriod, so refreshDisp must run before
		// any listener uses it; onResume ensures this.
		mPeriodManager = new PeriodManager(this);
		mPeriodManager.setPeriodListOnPosition(periodList);

		PMSTypeDao pmsTypeDao = DaoHelper.getPMSTypeDao(this);
		int pmsNumber = 0;
		// The PMS type defaults to 0 when there is no DAO or no stored record.
		if(pmsTypeDao != null && pmsTypeDao.selectPMSTypeRec() != null){
			pmsNumber = pmsTypeDao.selectPMSTypeRec().getPMSNumber();
		}

		// params is rebuilt on each refresh and appended to both the top WebView URL and the
		// completion dialog's URL. For example, cycle number 3 and PMS type 2 give
		// "&menstrual_cycle=3&pms_type=2".
		params = "";
		//生理周期を取得
		int period_cycle_number = GirlsCalendar.getInstance().getPeriodCycleNumberByDate(
				CalendarUtils.getToday().getTime());
		params += "&menstrual_cycle=" + period_cycle_number;
		params += "&pms_type=" + pmsNumber;

		//WebView rotate1 設定
		WebView rotate1_wv = (WebView) findViewById(R.id.WebView_rotate1);
		// The cache is cleared on each refresh so the page is fetched again. JavaScript is
		// enabled, and the shared webViewClient decides which links stay inside the view.
		rotate1_wv.clearCache(true);
		rotate1_wv.setBackgroundColor(0);
		rotate1_wv.setVerticalScrollbarOverlay(true);
		rotate1_wv.getSettings().setJavaScriptEnabled(true);
		rotate1_wv.setWebViewClient(webViewClient);
		rotate1_wv.loadUrl(redirectorUtils.generateRedirectUrl(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_TOP, "NOTHING") + params);

		View adLayout = findViewById(R.id.linearlayout_period_ad_view);
		// The bottom ad area is shown only while zero or one period is recorded. With two or more
		// it is hidden and nothing is loaded into it.
		if (periodList.size() <= 1) {
			adLayout.setVisibility(View.VISIBLE);
			WebView adWebView = (WebView) findViewById(R.id.period_ad_view);
			adWebView.setVerticalScrollbarOverlay(true);
			adWebView.setBackgroundColor(0);
			adWebView.getSettings().setJavaScriptEnabled(true);

			adWebView.loadUrl(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_BOTTOM);

			adWebView.setWebViewClient(webViewClient);

		} else {
			adLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 生理日登録可能かチェックします。
	 * @return 処理結果
	 */
	private boolean checkRegistPeriod(){
		LogUtils.i("[PeriodActivity#checkRegistPeriod]");
		// Builds a Period from the start date chosen in the picker, passed through
		// CalendarUtils.truncateTime, and lets PeriodValidation decide. On failure the error
		// dialog is shown and false is returned, so the caller neither posts to the server nor
		// saves locally.
		Calendar calAdd = Calendar.getInstance();
		calAdd.set(_year, _monthOfYear, _dayOfMonth);
		Calendar date = CalendarUtils.truncateTime(calAdd, false);

		Period period = new Period(date.getTime());

		boolean isOk = new PeriodValidation(period).isOkPeriod();
		// 登録不可の場合エラー表示
		if(!isOk){
			// A failure while showing the dialog is swallowed so that the result still reaches the
			// caller.
			try{
				if (!isFinishing()) {
					showDialog(DIALOG_REGIST_PERIOD_ERROR);
				}
			}catch(Exception e){
				e.setStackTrace(null);
			}
		}

		return isOk;
	}

	/**
	 * Checks the end date held in _yearEnd, _monthOfYearEnd and _dayOfMonthEnd. The check is
	 * separate from PeriodValidation and rejects only a date later than today or a date equal to
	 * the fixed 1990-01-01 value; it shows the same error dialog as the start-date check.
	 */
	private boolean checkRegistPeriodEnd() {
		LogUtils.i("[PeriodActivity#checkRegistPeriodEnd]");

		Calendar changeCal = Calendar.getInstance();

		Calendar calAdd = Calendar.getInstance();
		Calendar calTmp = Calendar.getInstance();

		changeCal.set(_yearEnd, _monthOfYearEnd, _dayOfMonthEnd);
		// calTmp keeps the current time of day and changes only its date to 1990-01-01, so that
		// after the same truncation as the chosen date the two can be compared with compareTo.
		calTmp.set(Calendar.YEAR, 1990);
		calTmp.set(Calendar.MONTH, 0);
		calTmp.set(Calendar.DATE, 1);

		Calendar date = CalendarUtils.truncateTime(changeCal, false);
		Calendar now = CalendarUtils.truncateTime(calAdd, false);
		Calendar age = CalendarUtils.truncateTime(calTmp, false);

		boolean isOk = true;

		// 終了日が当日より後、または1990/1/1の場合エラーとする
		if(now.before(date) || age.compareTo(date) == 0){
			isOk = false;
		}

		if(!isOk){
			try{
				if (!isFinishing()) {
					showDialog(DIALOG_REGIST_PERIOD_ERROR);
				}
			}catch(Exception e){
				e.setStackTrace(null);
			}
		}
		return isOk;
	}

	/**
	 * Each error dialog first removes the dialog whose id is in __nowid, then builds the common
	 * layout and changes only its text.
	 */
	private void createDialogPeriodError() {
		LogUtils.i("[PeriodActivity#createDialogPeriodError]");

		removeDialog(__nowid);

		createDialogCommon();

		TextView dialogText = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		dialogText.setText(getResources().getString(R.string.periodFutureLimitErrorMessage));
	}

	private void createDialogPeriodErrorDuration() {
		LogUtils.i("[PeriodActivity#createDialogPeriodErrorDuration]");

		removeDialog(__nowid);

		createDialogCommon();

		TextView dialogText = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		dialogText.setText(getResources().getString(R.string.periodRegistFailedMessage_startDurationEnd));
	}

	private void createDialogPeriodErrorEndBeforeStart() {
		LogUtils.i("[PeriodActivity#createDialogPeriodErrorEndBeforeStart]");

		removeDialog(__nowid);

		createDialogCommon();

		TextView dialogText = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		dialogText.setText(getResources().getString(R.string.periodRegistFailedMessage_endAfterStart));

	}

	private void createDialogPeriodErrorStartAfterEnd() {
		LogUtils.i("[PeriodActivity#createDialogPeriodErrorStartAfterEnd]");

		removeDialog(__nowid);

		createDialogCommon();

		TextView dialogText = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		dialogText.setText(getResources().getString(R.string.periodRegistFailedMessage_startAfterEnd));

	}

	private void createDialogSendDataError() {
		createDialogCommon();

		TextView dialogText = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		dialogText.setText(getResources().getString(R.string.data_send_error));
	}

	private void createDialogHelp() {
		LogUtils.i("[PeriodActivity#createDialogHelp]");

		createDialogCommon();

		TextView dialogText = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		dialogText.setText(getResources().getString(R.string.periodHelpMessage));
	}

	private void showDialogEditList() {
		// Builds the edit/delete menu and stores it in _dialog before
		// showDialog(DIALOG_EDIT_LIST), because onCreateDialog returns _dialog unchanged for that
		// id.
		LogUtils.i("[PeriodActivity#showDialogEditList]");
		AlertDialog.Builder dialog_list = new AlertDialog.Builder(this);

		List<Period> periodList = GirlsCalendar.getInstance().getPeriodList();

		// With no list, nothing opens.
		if(periodList == null){
			return;
		}

		// An index past the end of GirlsCalendar's list opens the registration picker instead of
		// the menu.
		if(_index < periodList.size()){
			dialog_list.setItems(
				getResources().getStringArray(R.array.preiodDialogItems)
				,onClickListenerEditList);
			_dialog = dialog_list.create();

			if (_dialog != null) {
				try{
					if (!isFinishing()) {
						showDialog(DIALOG_EDIT_LIST);
					}
				}catch(Exception e){
					e.setStackTrace(null);
				}
			}
		}else{

			if (!isFinishing()) {
				editMode = EDIT_MODE_REGIST;
				createDialogEditPeriod();
			}
		}
	}

	private void createDialogInitAnounce(){
		// The common OK button is given a listener that closes this announcement and opens the
		// registration picker.
		LogUtils.i("[PeriodActivity#createDialogInitAnounce]");
		createDialogCommon();
		_dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(onClickListenerAnounceOkBtn);
		TextView dialogText = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		dialogText.setText(getResources().getString(R.string.periodFirstStartMessage));
	}

	/**
	 * Same as createDialogInitAnounce except for the PMS message text.
	 */
	private void createDialogInitAnouncePMS(){
		LogUtils.i("[PeriodActivity#createDialogInitAnounce]");
		createDialogCommon();
		_dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(onClickListenerAnounceOkBtn);
		TextView dialogText = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
		dialogText.setText(getResources().getString(R.string.periodFirstStartMessagePMS));
	}

	private void createDialogInitUserRegistAnnounce(){
		// OK closes the dialog through the inherited common listener, and Edit opens the profile
		// screen.
		_dialog = new Dialog(this, R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_user_regist);
		_dialog.findViewById(R.id.BtnDialogUserRegistAnnounceOk).setOnClickListener(viewOnClickListenerCommon);
		_dialog.findViewById(R.id.BtnDialogUserRegistAnnounceEdit).setOnClickListener(onClickListenerProfileEditButton);
	}

	View.OnClickListener onClickListenerAnounceOkBtn = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Closes the announcement, then opens the picker in registration mode with today's
			// date.
			removeDialog(__nowid);
			editMode = EDIT_MODE_REGIST;
			createDialogEditPeriod();
		}
	};

	View.OnClickListener onClickListenerEnterBtn = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The enter button always opens the registration picker. setPeriodOnCal loads a
			// record's date only in update mode, so the picker starts at today.
			editMode = EDIT_MODE_REGIST;
			createDialogEditPeriod();
		}
	};

	/**
	 * 期間日付データヘルプボタンのリスナー
	 */
	View.OnClickListener dataPeriodHelpButtonListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtils.i("[PeriodActivity#dataPeriodHelpBottonListner]");

			if (!isFinishing()) {
				showDialog(DIALOG_HELP);
			}
		}
	};

	View.OnClickListener onClickListenerProfileEditButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(mContext, ProfileActivity.class);
            startActivity(intent);
			// The announcement is removed after ProfileActivity starts, so a later showDialog
			// builds it again instead of reusing the cached one.
			removeDialog(DIALOG_USER_REGIST_ANNOUNCE);
		}
	};

	/**
	 * Item 0 opens the picker in update mode, preloaded with the selected record. Item 1 deletes
	 * that record, either through the server post or directly, as in createDialogEditPeriod.
	 */
	DialogInterface.OnClickListener onClickListenerEditList = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			LogUtils.i("[PeriodActivity#onClickListenerEditList]");

			switch (which) {
			case 0:
				if (!isFinishing()) {
					editMode = EDIT_MODE_UPDATE;
					createDialogEditPeriod();
				}
				break;
			case 1:
				PreferencesHeadache headache = new PreferencesHeadache(mContext);
				if (headache.getUseStatus() == 1) {
					editMode = EDIT_MODE_DELETE;

					// Copies the current picker fields into PeriodManager before it builds the
					// list sent to the server.
					setParamPeriodManeger();

					try {
						List<Period> deleteList = mPeriodManager.createPeriodListForDelete(_index);

						AsyncHttpPostPeriod asynPost = new AsyncHttpPostPeriod(mActivity, mActivity);
						asynPost.setmPeriodList(deleteList);
						setParamPostTask(asynPost);

						// From Honeycomb on, the post runs on the thread pool, not on the default
						// serial executor, so it is not queued behind other AsyncTasks.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							asynPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
						} else {
							asynPost.execute(new Void[0]);
						}

					} catch (Exception e) {
						LogUtils.e("PeriodActivity#削除エラー", e);

						ToastUtils toast = new ToastUtils(PeriodActivity.this);
						toast.setToastMessegge(R.string.periodDeleteFailedMessage);
						toast.show(Toast.LENGTH_SHORT);
					}

				} else {
					deletePeriod();
					refreshDisp();
					sendUserData(2);
				}
				break;
			}
			// Removing the menu dialog makes the next row tap build it again for the new _index.
			removeDialog(DIALOG_EDIT_LIST);
		}
	};

	WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.i("[PeriodActivity#shouldOverrideUrlLoading]");

			// Links to any of the six rotation pages, in redirect or direct form, stay in the
			// WebView. Other links under the app's plain or SSL domain open BrowserActivity with
			// the "urlString" extra, and anything else goes to an external app through
			// ACTION_VIEW.
			if (!url.startsWith(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_TOP)
					&& !url.startsWith(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_TOP_NON_REDIRECT)
					&& !url.startsWith(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_BOTTOM)
					&& !url.startsWith(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_BOTTOM_NON_REDIRECT)
					&& !url.startsWith(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_REGIST)
					&& !url.startsWith(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_REGIST_NON_REDIRECT)) {
				if (url.startsWith(URLConstant.DOMAIN)
						|| url.startsWith(URLConstant.SSL_DOMAIN)) {
					Intent intent = new Intent(PeriodActivity.this, BrowserActivity.class);
					intent.putExtra("urlString", url);
					startActivity(intent);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// With no app to handle the link, the tap is only logged and the WebView
						// still does not load it.
						e.printStackTrace();
					}
				}
				return true;
			}

			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			LogUtils.i("[PeriodActivity#onReceivedError]");

			// A load error hides the failing view instead of showing an error page.
			view.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtils.i("[PeriodActivity#onPageFinished]");
			view.setBackgroundColor(100);
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// On any SSL error the load is cancelled instead of proceeding.
			handler.cancel();
		}

	};

	/**
	 * Opens a date-picker AlertDialog for registering or updating a start date, depending on
	 * editMode. setPeriodOnCal and setPickerVal run first because they fill _year, _monthOfYear
	 * and _dayOfMonth, which feed the title, the picker's initial date and the later check.
	 */
	private void createDialogEditPeriod() {

		LogUtils.i("[PeriodActivity#createDialogEditPeriod]");

		//set param
		setPeriodOnCal();
		setPickerVal();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		DatePicker mDatePicker = new DatePicker(this);
		builder.setView(mDatePicker);
		// Calendar months are 0-based, so one is added for display; _monthOfYear 0 is shown as
		// "/1/".
		builder.setTitle(String.valueOf(_year) + "/" + String.valueOf(_monthOfYear + 1) + "/" + String.valueOf(_dayOfMonth));
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				// The headache preference is read when OK is tapped, so its current value decides
				// the path.
				PreferencesHeadache headache = new PreferencesHeadache(mContext);

				if (editMode == EDIT_MODE_UPDATE) {

					if (checkRegistPeriod()) {

						// With use status 1 the edit is posted to the server first, and
						// postExecute runs editPeriod only on reply code "000". Otherwise the
						// record is edited locally, the screen refreshed and a mode-2 upload
						// started at once.
						if (headache.getUseStatus() == 1) {

							setParamPeriodManeger();
							try{

								// createPeriodListForEdit uses the picker date copied in just
								// above together with the selected _index.
								List<Period> editPeriod = mPeriodManager.createPeriodListForEdit(_index);

								AsyncHttpPostPeriod asynPost = new AsyncHttpPostPeriod(mActivity, mActivity);
								asynPost.setmPeriodList(editPeriod);
								setParamPostTask(asynPost);

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									asynPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
								} else {
									asynPost.execute(new Void[0]);
								}

							} catch (Exception e) {
								LogUtils.e("PeriodActivity#修正エラー", e);

								ToastUtils toast = new ToastUtils(PeriodActivity.this);
								toast.setToastMessegge(R.string.periodEditFailedMessage);
								toast.show(Toast.LENGTH_SHORT);
							}


						} else {
							editPeriod();
							refreshDisp();
							sendUserData(2);
						}
					}
				} else {
					// The registration path has the same shape, using createPeriodListForRegist
					// for the server and registPeriod for the local save.
					if (checkRegistPeriod()) {
						if (headache.getUseStatus() == 1) {
							setParamPeriodManeger();

							try {
								List<Period> newPeriodList = mPeriodManager.createPeriodListForRegist();

								AsyncHttpPostPeriod asynPost = new AsyncHttpPostPeriod(mActivity, mActivity);
								asynPost.setmPeriodList(newPeriodList);
								setParamPostTask(asynPost);

								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									asynPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
								} else {
									asynPost.execute(new Void[0]);
								}
							} catch(Exception e) {
								ToastUtils toast = new ToastUtils(PeriodActivity.this);
								toast.setToastMessegge(R.string.periodRegistFailedMessage);
								toast.show(Toast.LENGTH_SHORT);
							}
						} else {
							registPeriod();
							refreshDisp();
							sendUserData(2);
						}
					}
				}
			}
		});

		// DatePicker.init runs after create so that the change listener can capture alertDialog.
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		mDatePicker.init(_year,
				_monthOfYear,
				_dayOfMonth,
				new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view,
						int year,
						int monthOfYear,
						int dayOfMonth) {

					alertDialog.setTitle(String.valueOf(year) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth));

					// These fields are what checkRegistPeriod and setParamPeriodManeger read when
					// OK is tapped. Without this write-back, OK would use the initial date.
					_year = year;
					_monthOfYear = monthOfYear;
					_dayOfMonth = dayOfMonth;
				}
			});
	}

	/**
	 * Opens the end-date picker for the record at _index, prefilled with its end date or, when it
	 * has none, with its start date.
	 */
	private void createDialogEditPeriodEnd() {
		LogUtils.i("[PeriodActivity#createDialogEditPeriodEnd]");

	// set param
		setPeriodOnCalEnd();
		setPickerValEnd();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		DatePicker mDatePicker = new DatePicker(this);
		builder.setView(mDatePicker);

		if(_yearEnd == 0 && _monthOfYearEnd == 0 && _dayOfMonthEnd == 0){
			builder.setTitle(String.valueOf(_year) + "/" + String.valueOf(_monthOfYear + 1) + "/" + String.valueOf(_dayOfMonth));
		}else{
			builder.setTitle(String.valueOf(_yearEnd) + "/" + String.valueOf(_monthOfYearEnd + 1) + "/" + String.valueOf(_dayOfMonthEnd));
		}

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				// This path never posts to the server. Only a valid date is saved, and
				// editPeriodEnd starts the upload when the save succeeds.
				if(checkRegistPeriodEnd()){
					editPeriodEnd();
					refreshDisp();
				}
			}
		});

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		mDatePicker.init(_yearEnd, _monthOfYearEnd, _dayOfMonthEnd, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				alertDialog.setTitle(String.valueOf(year) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth));

				_yearEnd = year;
				_monthOfYearEnd = monthOfYear;
				_dayOfMonthEnd = dayOfMonth;
			}

		});

	}

	/**
	 * Builds the completion dialog with the given message and a WebView that loads the
	 * registration rotation page with the same params as the top view.
	 */
	private void createDialogRegistFinish(String message) {
		LogUtils.i("[PeriodActivity#createDialogRegistFinish]");

		_dialog = new Dialog(this, R.style.Theme_JCLDialog);
		_dialog.setContentView(R.layout.layout_dialog_period_regist_finish);
		_dialog.findViewById(R.id.BtnDialogOk).setOnClickListener(viewOnClickListenerCommon);
		TextView dialogText = (TextView) _dialog.findViewById(R.id.TextDialog);
		dialogText.setText(message);

		WebView wb = (WebView) _dialog.findViewById(R.id.WebView_ad);

		wb.clearCache(true);
		wb.setBackgroundColor(0);
		wb.setVerticalScrollbarOverlay(true);
		wb.getSettings().setJavaScriptEnabled(true);

		wb.setWebViewClient(webViewClient);

		wb.loadUrl(redirectorUtils.generateRedirectUrl(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_REGIST, "NOTHING") + params);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * In update mode the start date of record _index in PeriodDao.findHistory is loaded; in any
	 * other mode today is used. _index must be a valid position in that list, or get throws
	 * IndexOutOfBoundsException.
	 */
	private void setPeriodOnCal(){

		LogUtils.i("[PeriodActivity#setPeriodOnCal]");

		_calForDialog = Calendar.getInstance();

		if(editMode==EDIT_MODE_UPDATE){
			PeriodDao dao = DaoHelper.getPeriodDao(this);
			List<Period> periodList = dao.findHistory();
			_calForDialog.setTime(periodList.get(_index).getDate());
		}

		// setPickerVal reads only the year, month and date from this calendar.
		_calForDialog.clear(Calendar.HOUR);
		_calForDialog.clear(Calendar.MINUTE);
		_calForDialog.clear(Calendar.SECOND);
		_calForDialog.clear(Calendar.MILLISECOND);

	}

	/**
	 * Always loads record _index, so this must only be reached from an end-date row tap that set a
	 * valid index.
	 */
	private void setPeriodOnCalEnd(){
		LogUtils.i("[PeriodActivity#setPeriodOnCalEnd]");

		_calForDialog = Calendar.getInstance();
		PeriodDao dao = DaoHelper.getPeriodDao(this);
		List<Period> periodList = dao.findHistory();

		if(periodList.get(_index).getDateEnd() != null){
			_calForDialog.setTime(periodList.get(_index).getDateEnd());
		}else{
			_calForDialog.setTime(periodList.get(_index).getDate());
		}

		_calForDialog.clear(Calendar.HOUR);
		_calForDialog.clear(Calendar.MINUTE);
		_calForDialog.clear(Calendar.SECOND);
		_calForDialog.clear(Calendar.MILLISECOND);
	}

	/**
	 * _monthOfYear keeps Calendar's 0-based month, which is what DatePicker.init and PeriodManager
	 * receive.
	 */
	private void setPickerVal() {
		LogUtils.i("[PeriodActivity#setPickerVal]");
		_year = _calForDialog.get(Calendar.YEAR);
		_monthOfYear = _calForDialog.get(Calendar.MONTH);
		_dayOfMonth = _calForDialog.get(Calendar.DATE);
	}

	private void setPickerValEnd() {
		LogUtils.i("[PeriodActivity#setPickerValEnd]");
		_yearEnd = _calForDialog.get(Calendar.YEAR);
		_monthOfYearEnd = _calForDialog.get(Calendar.MONTH);
		_dayOfMonthEnd = _calForDialog.get(Calendar.DATE);
	}

    /**
     * True only when PeriodDao.findAll returns an empty list.
     */
    private Boolean isFirstStart() {
    	LogUtils.i("[PeriodActivity#isFirstStart]");
        PeriodDao dao = DaoHelper.getPeriodDao(this);

        boolean isFirst =
        		dao.findAll().size()==0 ? true : false;

        return isFirst;
    }

	/**
	 * Saves the picker's start date through PeriodManager and maps its return code to a dialog. 1
	 * shows the registered dialog, 2 the registered-and-deleted dialog, 3 the duration error and 4
	 * the end-before-start error; any other code shows nothing.
	 */
	private void registPeriod() {
		LogUtils.i("[PeriodActivity#registPeriod]");

		CommonUtils.sendGoogleAnalytics(this,"生理開始日入力");

		try {

			setParamPeriodManeger();
			int rtnRegistCnt = mPeriodManager.registPeriod();

			if(rtnRegistCnt == 1){
				showDialog(DIALOG_PERIOD_REGIST_FINISH);
			}else if(rtnRegistCnt == 2){
				showDialog(DIALOG_PERIOD_REGIST_AND_DELETE_FINISH);
			}else if(rtnRegistCnt == 3){
				showDialog(DIALOG_PERIOD_REGIST_DURATION_START);
			}else if(rtnRegistCnt == 4){
				showDialog(DIALOG_PERIOD_REGIST_START_ENDAFTERSTART);
			}

		} catch(Exception e) {
			LogUtils.e("PeriodActivity#registPeriod", e);
			ToastUtils toast = new ToastUtils(PeriodActivity.this);
			toast.setToastMessegge(R.string.periodRegistFailedMessage);
			toast.show(Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Applies the picker's start date to record _index. Code 1 shows a toast, 3 the duration error
	 * and 4 the start-after-end error dialog.
	 */
	private void editPeriod() {
		LogUtils.i("[PeriodActivity#editPeriod]");
		setParamPeriodManeger();
		CommonUtils.sendGoogleAnalytics(this,"生理開始日入力");
		try{
			int rtnEdit = mPeriodManager.editPeriod(_index);

			if(rtnEdit == 1){
				ToastUtils toast = new ToastUtils(PeriodActivity.this);
				toast.setToastMessegge(R.string.periodEditMessage);
				toast.show(Toast.LENGTH_SHORT);
			}else if(rtnEdit == 3){
				showDialog(DIALOG_PERIOD_REGIST_DURATION_START);
			}else if(rtnEdit == 4){
				showDialog(DIALOG_PERIOD_REGIST_START_STARTAFTEREND);
			}

		} catch(Exception e) {
			LogUtils.e("PeriodActivity#editPeriod", e);
			ToastUtils toast = new ToastUtils(PeriodActivity.this);
			toast.setToastMessegge(R.string.periodEditFailedMessage);
			toast.show(Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Applies the end date. Code 1 shows a toast and starts a mode-2 upload, 3 shows the duration
	 * error and 5 the end-before-start dialog, so only a successful save is uploaded.
	 */
	private void editPeriodEnd() {
		LogUtils.i("[PeriodActivity#editPeriodEnd]");
		setParamPeriodManegerEnd();
		CommonUtils.sendGoogleAnalytics(this,"生理終了日入力");
		try {

			int rtnEdit = mPeriodManager.editPeriodEnd();

			if(rtnEdit == 1){
				ToastUtils toast = new ToastUtils(PeriodActivity.this);
				toast.setToastMessegge(R.string.periodEditMessage);
				toast.show(Toast.LENGTH_SHORT);
				sendUserData(2);
			}else if(rtnEdit == 3){
				showDialog(DIALOG_PERIOD_REGIST_DURATION_START);
			}else if(rtnEdit == 5){
				showDialog(DIALOG_PERIOD_REGIST_START_ENDAFTERSTART);
			}
		} catch(Exception e) {
			LogUtils.e("PeriodActivity#editPeriod", e);
			ToastUtils toast = new ToastUtils(PeriodActivity.this);
			toast.setToastMessegge(R.string.periodEditFailedMessage);
			toast.show(Toast.LENGTH_SHORT);
		}
	}

	private void deletePeriod() {
		LogUtils.i("[PeriodActivity#deletePeriod]");
		List<Period> periodList =
				GirlsCalendar.getInstance().getPeriodList();

		// PeriodManager is rebuilt from GirlsCalendar's current list so that the deletion
		// positions against that list, not against a manager left by an earlier call.
		mPeriodManager = new PeriodManager(this);
		mPeriodManager.setPeriodListOnPosition(periodList);

		try {
				mPeriodManager.deletePeriod(_index);

				ToastUtils toast = new ToastUtils(PeriodActivity.this);
				toast.setToastMessegge(R.string.periodDeleteMessage);
				toast.show(Toast.LENGTH_SHORT);
		} catch (Exception e) {
			LogUtils.e("PeriodActivity#deletePeriod", e);

			ToastUtils toast = new ToastUtils(PeriodActivity.this);
			toast.setToastMessegge(R.string.periodDeleteFailedMessage);
			toast.show(Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void preExecute() {

	}

	/**
	 * Both the period post and the user-data upload report here. The isSendUserData flag, not the
	 * caller, decides which reply format is parsed.
	 */
	@Override
	public void postExecute(String result) {
		LogUtils.i("PeriodActivity#postExecute");
		String msg;

		// isSendUserData is set by sendUserData and cleared when the user-data chain ends, so while
		// a chain runs, its callbacks take the user-data branch below.
		if (!isSendUserData) {
			try {
				// The period-post reply must be JSON whose MSG and CODE values are strings. Any
				// other shape throws and is handled by the catch below.
				JSONObject jsonObj = new JSONObject(result);
				msg = (String) jsonObj.get("MSG");
				String code = (String) jsonObj.get("CODE");
				String lastresut;

				// Only code "000" applies the local change chosen by editMode, using the fields
				// still held from the dialog.
				if (code.equals("000")) {
					switch(editMode) {
					case EDIT_MODE_REGIST:
						registPeriod();
						refreshDisp();
						break;
					case EDIT_MODE_UPDATE:
						editPeriod();
						refreshDisp();
						break;
					case EDIT_MODE_DELETE:
						deletePeriod();
						refreshDisp();
						break;
					}
				} else {
					// A blank server message is replaced by the default failure text.
					if(StringUtil.isBlank(msg)){
						lastresut = getResources().getString(R.string.httpApiAccessFailedMsg);
					}else{
						lastresut = msg;
					}
					ToastUtils toast = new ToastUtils(this);
					toast.setToastMessegge(lastresut);
					toast.show(Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {

				// On a parse failure the local change is not applied.
				LogUtils.e("PeriodActivity#postExecute", e);

				ToastUtils toast = new ToastUtils(this);
				toast.setToastMessegge(R.string.httpApiAccessFailedMsg);
				toast.show(Toast.LENGTH_SHORT);
			} finally {

				// A mode-2 upload starts whether or not the server accepted the change.
				sendUserData(2);
			}
		} else {
			// 送信成功時は全データ送信モードで続けて送信する
			boolean retryFlg = false;
			// An empty reply counts as an error. The chain continues only when the pass that
			// failed was mode 2.
			if (!CommonUtils.isEmptyStr(result)) {
				try {
					if (!"none".equalsIgnoreCase(result)) {
						JSONObject jDataObj = new JSONObject(result);
						// Result 0 stores the server's process_date and clears the flags for this
						// pass: memo, health and event for sendDate in mode 1, the period change
						// flag in mode 2.
						int rtResult = jDataObj.getInt("result");
						if (String.valueOf(rtResult).equalsIgnoreCase("0")) {
							mPreferenceProfileDao.setLastSaveDate(jDataObj.getString("process_date"));
							if (sendMode == 1) {
								memoDao.updateFlagOffFromdate(sendDate);
								healthDao.updateFlagOffFromdate(sendDate);
								eventDao.updateFlagOffFromdate(sendDate);
							} else if (sendMode == 2) {
								periodDao.updateFlagChange(0);
							}
							// A successful reply in either mode schedules another mode-1 pass.
							retryFlg = true;
						} else {
							// A non-zero result records the error. After mode 2 the mode-1 pass
							// still runs; after mode 1 the chain ends.
							sendError = true;
							if (sendMode != 1) {
								retryFlg = true;
							}
						}
					} else {
						// A "none" reply always ends the chain.
						sendMode = 1;
						if (sendMode != 1) {
							retryFlg = true;
						}
					}
				} catch (Exception e) {
					sendError = true;
					if (sendMode != 1) {
						retryFlg = true;
					}
				}
			} else {
				// For example, an empty reply in mode 2 sets both flags, so the mode-1 pass still
				// runs and the error dialog appears when the chain ends.
				retryFlg = sendMode != 1;
				sendError = true;
			}

			if (retryFlg) {
				// The follow-up pass always runs in mode 1, 500 ms later, through mHandler.
				_sendUserData = new Runnable() {
					@Override
					public void run() {
						sendMode = 1;
						sendUserData(sendMode);
						mHandler.removeCallbacks(_sendUserData);
					}
				};

				mHandler.postDelayed(_sendUserData,500L);

			} else {

				// At the end of the chain the shared progress dialog is closed, then either the
				// error dialog or the success toast is shown. Both flags are reset so the next
				// period-post reply takes the first branch.
				if (mActivity != null) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				}

				if (sendError) {
					showDialog(DIALOG_SEND_DATA_ERROR);
				} else {

					ToastUtils toast = new ToastUtils(this);
					toast.setToastMessegge(R.string.user_data_send_success);
					toast.show(Toast.LENGTH_SHORT);
				}
				sendError = false;
				isSendUserData = false;
			}
		}
		// Runs after every reply, including the intermediate passes of a chain.
		refreshDisp();
	}

	@Override
	public void cancel() {

	}

	/**
	 * Adds the UUID, the four headache answers and the headache type to each period post.
	 */
	private void setParamPostTask(AsyncHttpPostPeriod task) {
		task.setUuid((new PreferencesUUID(mContext)).getUUID());

		PreferencesHeadache prefs = new PreferencesHeadache(mContext);
		task.setmQuestions1Answer(prefs.getQ1answer());
		task.setmQuestions2Answer(prefs.getQ2answer());
		task.setmQuestions3Answer(prefs.getQ3answer());
		task.setmQuestions4Answer(prefs.getQ4answer());
		task.setmHeadacheType(prefs.getHeadacheType());
	}

	private void setParamPeriodManeger() {

		LogUtils.i("[PeriodActivity#setParamPeriodManeger]");
		// Must run after refreshDisp has created mPeriodManager and before any PeriodManager call
		// that reads the start date.
		mPeriodManager.setmYear(_year);
		mPeriodManager.setmMonthOfYear(_monthOfYear);
		mPeriodManager.setmDayOfMonth(_dayOfMonth);
	}

	private void setParamPeriodManegerEnd() {
		LogUtils.i("[PeriodActivity#setParamPeriodManegerEnd]");

		// Gives PeriodManager the end date that editPeriodEnd saves.
		mPeriodManager.setmYearEnd(_yearEnd);
		mPeriodManager.setmMonthOfYearEnd(_monthOfYearEnd);
		mPeriodManager.setmDayOfMonthEnd(_dayOfMonthEnd);
	}

	/**
	 * ユーザ情報送信
	 * @param mode 送信モード
	 */
	private void sendUserData(int mode) {
		// For a user who is not registered nothing happens: isSendUserData stays false and no
		// progress dialog appears.
		if (mPreferenceFlags.isRegistedUser()) {
			isSendUserData = true;

				// One progress dialog is shared by every pass of a chain. It is created only when
				// none exists and is passed to each task.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(mActivity);
					mProgressDialog.setMessage(mActivity.getResources().getText(R.string.progressMsg));
					mProgressDialog.show();
				}

			AsyncHttpPostUserData task = new AsyncHttpPostUserData(this, this, mContext, mProgressDialog);

			// sendMode is stored before the task starts so that postExecute knows which pass
			// replied.
			sendMode = mode;

			if (mode == 1) {
				// Only mode 1 sends dates, and they are kept in sendDate so the same dates' flags
				// are cleared on success.
				sendDate = GirlsCalendar.getInstance().findSendDates();
				task.setSendDate(sendDate);
			}
			task.setSendMode(mode);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				task.execute(new Void[0]);
			}
		}
	}
}
