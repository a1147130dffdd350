/*
 * Shows the saved period start and end dates as a list, with the average cycle length and web ad
 * panels, and lets the user add, edit or delete a start date or set an end date through date
 * pickers. When the headache preference use status is 1, an add, edit or delete first posts the
 * changed list with AsyncHttpPostPeriod, and postExecute then applies the local change chosen by
 * editMode; otherwise the local change happens at once. Each change then starts a user-data sync
 * through sendUserData, which repeats through postExecute until the server reports nothing left.
 * The picked date fields, _index and editMode are shared state that must still hold the user's
 * choice when the asynchronous result arrives.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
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
import jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodListAdapter;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHeadache;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostMenstrual;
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
 * Both task callback interfaces are served by the single postExecute, preExecute and cancel below,
 * so one method receives results from period posts and from user-data posts, and isSendUserData
 * tells them apart.
 */
public class SeiriFragment extends BaseFragment implements AsyncHttpPostPeriod.AsyncTaskCallback, AsyncHttpPostUserData.AsyncTaskCallback {
    /**
     * 日付入力ダイアログでの日付
     */
    private Calendar _calForDialog = null;
    /**
     * Start date last picked or seeded into the picker, with a 0-based month as Calendar uses; all
     * three are zeroed right after a picker opens, so they only hold a real date once onDateSet
     * has stored one.
     */
    private int _year;
    private int _monthOfYear;
    private int _dayOfMonth;

    /** 生理終了入力ダイアログでの年 */
    private int _yearEnd;
    /** 生理終了入力ダイアログでの月 */
    private int _monthOfYearEnd;
    /** 生理終了入力ダイアログでの日付 */
    private int _dayOfMonthEnd;

    /** 周期情報のリスト要素 */
    private int _index;

    /**
     * Built again from the current period list on every refreshDisp and deletePeriod, so its
     * positions match the rows on screen; methods that use it assume refreshDisp has run at least
     * once.
     */
    private PeriodManager mPeriodManager = null;

    /**
     * Kept across view recreation so that onCreateView can hand back the same view tree instead of
     * inflating a new one.
     */
    private View rootview;
    /**
     * Chooses which local change postExecute applies after a successful period post: 0 adds, 1
     * edits and 2 deletes the entry at _index.
     */
    private static final int EDIT_MODE_REGIST = 0;
    private static final int EDIT_MODE_UPDATE = 1;
    private static final int EDIT_MODE_DELETE = 2;
    private PreferencesFlags mPreferenceFlags = null;
    private PreferenceProfileDao mPreferenceProfileDao = null;

    private EventDao eventDao = null;
    private MemoDao memoDao = null;
    private HealthDao healthDao = null;
    private PeriodDao periodDao = null;
    /**
     * Only the edit or delete list dialog is stored here; the other dialog builders use a local
     * variable of the same name, so dismissing this field closes that list dialog alone.
     */
    private Dialog _dialog = null;

    private WebView topBannerView;
    /**
     * Query suffix with the current cycle number and PMS type, added to the top banner URL and to
     * the ad URL in the registration finished dialog.
     */
    private String params;
    /**
     * True once sendUserData has started a user-data post, so postExecute reads the result as sync
     * output; it is set back to false before each period post.
     */
    private boolean isSendUserData = false;
    /**
     * Set to false by an edit or delete at list position 4 or lower, which lets the next
     * refreshDisp post the newest start date once.
     */
    private boolean isSendMenstrual = true; // 初回起動時は送信しない

    /**
     * 2 posts period data and 1 posts the other dated records; postExecute uses it to choose which
     * flags to clear and whether a failure ends the sync.
     */
    private int sendMode;
    /**
     * Stays true from the first failed step of a sync until the final dialog reports it, so a
     * failure in mode 2 still shows at the end of the mode 1 loop.
     */
    private boolean sendError = false;
    /**
     * Dates sent in the last mode 1 post; postExecute clears the changed flags of exactly these
     * dates on success.
     */
    private long[] sendDate;

    private JclRedirectorUtils redirectorUtils;
    /**
     * Main thread handler that waits 500 ms between sync steps; _sendUserData is the pending step,
     * so it can be removed once it runs.
     */
    private Handler mHandler = new Handler();
    private Runnable _sendUserData;

    /**
     * Read when the server answers a period post, so it must not change between starting the post
     * and postExecute.
     */
    private int editMode = EDIT_MODE_REGIST;
    /**
     * Made once per sync run and handed to each AsyncHttpPostUserData; postExecute dismisses and
     * clears it when the run ends, which lets the next run make a new one.
     */
    public ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the kept view leaves the existing list and banner in place; onViewCreated
        // still runs again and rebinds listeners and DAOs to it.
        if (this.rootview != null) {
            return this.rootview;
        }
        return inflater.inflate(R.layout.layout_period, container, false);
    }

    @Override
    public void onViewCreated(View rootview, Bundle savedInstanceState) {
        // Stored before anything else because refreshDisp and the dialog builders look up all
        // views through this field.
        this.rootview = rootview;

        redirectorUtils = new JclRedirectorUtils(this.getContext());

        this.mPreferenceFlags = new PreferencesFlags(this.getContext());

        // The DAOs are kept in fields because postExecute clears their changed flags after a
        // successful sync step.
        eventDao = DaoHelper.getEventDao(this.getContext());
        memoDao = DaoHelper.getMemoDao(this.getContext());
        healthDao = DaoHelper.getHealthDao(this.getContext());
        periodDao = DaoHelper.getPeriodDao(this.getContext());
        mPreferenceProfileDao = new PreferenceProfileDao(this.getContext());

        View enterPeriodBtn = this.rootview.findViewById(R.id.ImageButton_EnterPeriod);
        enterPeriodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top button always adds a new start date, so the mode is reset even if an
                // earlier edit left it at update or delete.
                editMode = EDIT_MODE_REGIST;
                createDialogEditPeriod();
            }
        });

        // isFirstStart is true only when the period table has no rows; in that case the app asks
        // for a first start date instead of promoting user registration.
        if (this.isFirstStart()) {
            // 初回起動時は生理開始日のアナウンスダイアログ表示

            if (getArguments() != null) {
                // When arguments are present they are expected to hold a Boolean under this key;
                // true picks the PMS wording of the first-start dialog.
                Boolean isPeriodUnInput = (Boolean)getArguments().getSerializable("PeriodUnInput");
                if (isPeriodUnInput) {
                    if (!getActivity().isFinishing()) {
                        this.createDialogInitAnouncePMS();
                    }
                } else {
                    if (!getActivity().isFinishing()) {
                        this.createDialogInitAnounce();
                    }
                }
            }else{
                if (!getActivity().isFinishing()) {
                    this.createDialogInitAnounce();
                }
            }

        } else {
            // Users who already have records but are not registered are shown the registration
            // prompt each time this view is created.
            if (!mPreferenceFlags.isRegistedUser()) {
                this.createDialogInitUserRegistAnnounce();
            }
        }

        // The PMS type stays 0 when there is no DAO or no stored record; example: cycle number 3
        // and PMS type 2 give the suffix "&menstrual_cycle=3&pms_type=2".
        int pmsNumber = 0;
        PMSTypeDao pmsTypeDao = DaoHelper.getPMSTypeDao(this.getContext());
        if(pmsTypeDao != null && pmsTypeDao.selectPMSTypeRec() != null) {
            pmsNumber = pmsTypeDao.selectPMSTypeRec().getPMSNumber();
        }
        params = "&menstrual_cycle=" +  GirlsCalendar.getInstance().getPeriodCycleNumberByDate(CalendarUtils.getToday().getTime()) +
                "&pms_type=" + pmsNumber;

        // WebView設定
        topBannerView = (WebView) this.rootview.findViewById(R.id.WebView_rotate1);
        // The cache is cleared so the rotating banner is fetched fresh on every view creation.
        topBannerView.clearCache(true);
        topBannerView.setBackgroundColor(Color.TRANSPARENT);
        topBannerView.setVerticalScrollbarOverlay(true);
        topBannerView.getSettings().setJavaScriptEnabled(true);
        // The shared client routes taps on the banner to the in-app browser or an outside browser
        // and hides the view if loading fails.
        topBannerView.setWebViewClient(webViewClient);

        // 広告ロード
        String adUrl = redirectorUtils.generateRedirectUrl(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_TOP, "NOTHING");
        // params is added as plain text to the redirect URL, so it already starts with "&".
        topBannerView.loadUrl(adUrl + params);

        // Clears the flag that sendUserData sets, so switching screens is allowed again once the
        // view is set up.
        App.activity.isChangingFragment = false;
    }

    @Override
    public void onResume() {
        LogUtils.i("[PeriodActivity#onResume]");

        super.onResume();

        CommonUtils.sendGoogleAnalytics(this.getContext(), "生理日入力画面");

        // Runs on every resume, so the list, the average and mPeriodManager are rebuilt after the
        // user returns from another screen.
        refreshDisp();
    }

    /**
     * 画面情報更新
     */
    private void refreshDisp() {
        LogUtils.i("[PeriodActivity#refreshDisp]");

        TextView dataPeriodHelpBotton = (TextView) this.rootview.findViewById(R.id.TextView_PeriodHelp);
        // The same list feeds the average, the adapter, mPeriodManager and the menstrual post, so
        // all four work from one snapshot.
        List<Period> periodData = GirlsCalendar.getInstance().getPeriodList();

        String avarageStr = "";
        TextView periodAvarage = (TextView) this.rootview.findViewById(R.id.textView_interval_average);
        // The first message line is reset to its normal text, color and no click handler before
        // branching, because an earlier call may have turned it into the caution link.
        int iperiodAvarage = GirlsCalendar.getInstance().getPeriodAverage(periodData);
        periodAvarage.setVisibility(View.VISIBLE);
        this.rootview.findViewById(R.id.textView_interval_average_messeage2).setVisibility(View.VISIBLE);
        ((TextView)this.rootview.findViewById(R.id.textView_interval_average_messeage1)).setText(getString(R.string.period_avarage_text1));
        ((TextView)this.rootview.findViewById(R.id.textView_interval_average_messeage1)).setTextColor(Color.parseColor("#333333"));
        ((TextView)this.rootview.findViewById(R.id.textView_interval_average_messeage1)).setOnClickListener(null);
        // 0 shows a placeholder instead of a number; -99 swaps in underlined caution text that
        // opens a web page and hides the number and second line; any other value is shown in days,
        // for example 29 gives " 29日 ".
        if (iperiodAvarage == 0) {
            avarageStr = " ※※ ";
        } else if (iperiodAvarage == -99){
            // The underline covers the whole caution string, from 0 to its length.
            String txt = getString(R.string.period_avarage_text1_caution);
            Spannable spannableText = Spannable.Factory.getInstance().newSpannable(txt);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableText.setSpan(underlineSpan, 0, txt.length(), spannableText.getSpanFlags(underlineSpan));
            ((TextView)this.rootview.findViewById(R.id.textView_interval_average_messeage1)).setText(spannableText, TextView.BufferType.SPANNABLE);
            ((TextView)this.rootview.findViewById(R.id.textView_interval_average_messeage1)).setTextColor(Color.GRAY);
            ((TextView)this.rootview.findViewById(R.id.textView_interval_average_messeage1)).setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     Intent intent = new Intent(SeiriFragment.this.getActivity(), BrowserActivity.class);
                     intent.putExtra("urlString", URLConstant.URL_PERIOD_AVERAGE_WARNING);
                     startActivity(intent);
                 }
             });
            periodAvarage.setVisibility(View.GONE);
            this.rootview.findViewById(R.id.textView_interval_average_messeage2).setVisibility(View.GONE);
        } else {
            // The spaces around the number pad it inside the text view.
            avarageStr = " " + String.valueOf(iperiodAvarage) + "日 ";
        }
        periodAvarage.setText(avarageStr);

        // リスト表示
        PeriodListAdapter adapter = new PeriodListAdapter(this.getContext(), R.layout.layout_period_row, (ArrayList<Period>) periodData);
        View emptyView = this.rootview.findViewById(android.R.id.empty);
        ListView lv = (ListView) this.rootview.findViewById(R.id.listview);
        // The empty view shows in place of the list when the adapter has no rows; the adapter
        // above casts the list to ArrayList, so getPeriodList must return that type.
        lv.setEmptyView(emptyView);
        lv.setAdapter(adapter);

        // 周期とリスクについての解説
        View.OnClickListener dataPeriodHelpBottonListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("[PeriodActivity#dataPeriodHelpBottonListner]");
                // The help dialog is only built while the activity is not finishing, because a
                // dialog needs a live window.
                if (!getActivity().isFinishing()) {
                    createDialogHelp();
                }
            }
        };
        dataPeriodHelpBotton.setOnClickListener(dataPeriodHelpBottonListner);

        // リストをクリックした際のイベント
        AdapterView.OnItemClickListener listenerEnterPeriod = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // 生理期間の開始日をタップ
                switch (v.getId()) {
                    // The clicked row view's id tells a start date tap from an end date tap, and
                    // its tag must hold the Integer list position of that period.
                    case R.id.enterPeriodStart:
                        // インデックス更新
                        _index = (Integer) v.getTag();
                        // The manager is told which entry was tapped before the edit list opens,
                        // so an edit or delete works on that entry.
                        mPeriodManager.setTapToPeriodListOnPosition(_index);

                        showDialogEditList();
                        break;
                    case R.id.enterPeriodEnd:
                        // An end date tap goes straight to the end date picker, with no edit or
                        // delete menu.
                        _index = (Integer) v.getTag();
                        // メモ:インデックス更新
                        mPeriodManager.setTapToPeriodListOnPosition(_index);

                        createDialogEditPeriodEnd();
                        break;
                }

            }
        };
        lv.setOnItemClickListener(listenerEnterPeriod);

        // Rebuilt here so its list positions match the adapter that was just set.
        mPeriodManager = new PeriodManager(this.getContext()); //初期化
        mPeriodManager.setPeriodListOnPosition(periodData);

        // 広告の表示非表示
        View adView = this.rootview.findViewById(R.id.linearlayout_period_ad_view);

        // The bottom ad shows only while there is at most one period record; with two or more its
        // panel is hidden and its URL is not loaded.
        if (periodData.size() <= 1) {
            adView.setVisibility(View.VISIBLE);
            WebView webView = (WebView) this.rootview.findViewById(R.id.period_ad_view);
            webView.setVerticalScrollbarOverlay(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getSettings().setJavaScriptEnabled(true);
            String adUrl2 = URLConstant.URL_FOR_ROTATION_PERIOD_WEB_BOTTOM;
            webView.loadUrl(adUrl2);
            webView.setWebViewClient(webViewClient);

        } else {
            adView.setVisibility(View.GONE);
        }

        
        // メンストリュルAPI送信
        if(isSendMenstrual) {
            // The menstrual post only goes out after an edit or delete at list position 4 or lower
            // has set the flag to false; it starts as true.
            return;
        } 
        // With no records there is no start date to send.
        if (periodData == null || periodData.size() == 0) {
            return;
        }
        PreferencesUUID prefUuid = new PreferencesUUID(this.getContext());
        AsyncHttpPostMenstrual asyncHttpPostMenstrual = new AsyncHttpPostMenstrual(this.getActivity());
        asyncHttpPostMenstrual.setmUuid(prefUuid.getUUID());
        // The first list entry is taken as the date to send, formatted as yyyy/MM/dd.
        Period period = periodData.get(0);
        asyncHttpPostMenstrual.setmMenstrualDay(new SimpleDateFormat("yyyy/MM/dd").format(period.getDate()));
        // When the average is 0 or -99 the cycle falls back to 28; for example an average of 31 is
        // sent as "31".
        asyncHttpPostMenstrual.setmMenstrualCycle(String.valueOf((iperiodAvarage == 0 || iperiodAvarage == -99 ? 28 : iperiodAvarage)));
        // From API 11, plain execute runs tasks one at a time, so the thread pool lets this post
        // run beside other tasks.
        if(android.os.Build.VERSION.SDK_INT >= 11){
            asyncHttpPostMenstrual.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncHttpPostMenstrual.execute();
        }
        // Set back at once so later refreshes do not post again until an edit or delete sets it to
        // false.
        isSendMenstrual = true;
    }

    /**
     * 日付チェック 開始日
     */
    private boolean checkRegistPeriod() {
        LogUtils.i("[PeriodActivity#checkRegistPeriod]");

        Calendar regist = Calendar.getInstance();
        // Builds the picked start date from the picker fields, so they must hold the chosen date
        // before this runs.
        regist.set(this._year, this._monthOfYear, this._dayOfMonth);

        // The time of day is removed so validation compares whole days only.
        regist = CalendarUtils.truncateTime(regist, false);
        Period targetPeriod = new Period(regist.getTime());
        PeriodValidation validation = new PeriodValidation(targetPeriod);
        // PeriodValidation decides what counts as a valid start; on failure the same future-date
        // error dialog is shown and nothing is saved.
        if (!validation.isOkPeriod()) {
            try {
                if (!getActivity().isFinishing()) {
                    createDialogPeriodError();
                }
                return false;
            } catch (Exception e) {
                // Any exception from the activity lookup or the dialog still counts as a failed
                // check, so nothing is saved.
                e.setStackTrace(null);
                return false;
            }
        }
        return true;
    }

    /**
     * 日付チェック 終了日
     */
    private boolean checkRegistPeriodEnd() {
        LogUtils.i("[PeriodActivity#checkRegistPeriodEnd]");

        boolean retVal = false;

        // cal is today, checkRegistEnd is the picked end date and base is 1990-01-01; all three
        // are cut to whole days before comparing.
        Calendar cal = Calendar.getInstance();
        Calendar checkRegistEnd = Calendar.getInstance();
        Calendar base = Calendar.getInstance();

        // 設定された終了日
        checkRegistEnd.set(this._yearEnd, this._monthOfYearEnd, this._dayOfMonthEnd);
        base.set(Calendar.YEAR, 1990);
        base.set(Calendar.MONTH, 0);
        base.set(Calendar.DAY_OF_MONTH, 1);

        checkRegistEnd = CalendarUtils.truncateTime(checkRegistEnd, false);
        base = CalendarUtils.truncateTime(base, false);
        cal = CalendarUtils.truncateTime(cal, false);

        // 終了日が今日より後でなく、かつ基準日(1990/1/1)と異なる場合のみ有効
        if (!cal.before(checkRegistEnd) && base.compareTo(checkRegistEnd) != 0) {
            // The end date passes only when it is not after today and not 1990-01-01; for example,
            // with today the 10th, an end on the 11th fails and an end on the 10th passes.
            retVal = true;
        }

        if (!retVal) {
            try {
                // A failed end date shows the same future-date error dialog as a failed start
                // date.
                if (!getActivity().isFinishing()) {
                    createDialogPeriodError();
                }
                return false;
            } catch (Exception e) {
                e.setStackTrace(null);
                return false;
            }
        }

        return true;
    }

    /**
     * 日付範囲エラーダイアログを表示
     */
    private void createDialogPeriodError() {
        LogUtils.i("[PeriodActivity#createDialogPeriodError]");
        // The local final dialog hides the field of the same name, so this dialog does not replace
        // the stored edit list dialog.
        final Dialog _dialog = new Dialog(this.getContext(), R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_common);
        _dialog.setOwnerActivity(getActivity()); // アクティビティの親を指定

        View okBtn = _dialog.findViewById(R.id.BtnDialogCommonOk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View dialog) {
                _dialog.dismiss();
            }
        });

        TextView text = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
        text.setText(getResources().getString(R.string.periodFutureLimitErrorMessage));

        _dialog.show();
    }

    /**
     * 周期エラーダイアログを表示
     */
    private void createDialogPeriodErrorDuration() {
        LogUtils.i("[PeriodActivity#createDialogPeriodErrorDuration]");
        // Shown when the manager returns code 3 for an add, edit or end date change.
        final Dialog _dialog = new Dialog(this.getContext(), R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_common);
        _dialog.setOwnerActivity(getActivity()); // アクティビティの親を指定

        View okBtn = _dialog.findViewById(R.id.BtnDialogCommonOk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View dialog) {
                _dialog.dismiss();
            }
        });

        TextView text = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
        text.setText(getResources().getString(R.string.periodRegistFailedMessage_startDurationEnd));

        _dialog.show();
    }

    private void createDialogPeriodErrorEndBeforeStart() {
        LogUtils.i("[PeriodActivity#createDialogPeriodErrorEndBeforeStart]");
        // Shown for code 4 when adding a start date and for code 5 when changing an end date.
        final Dialog _dialog = new Dialog(this.getContext(), R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_common);
        _dialog.setOwnerActivity(getActivity()); // アクティビティの親を指定

        View okBtn = _dialog.findViewById(R.id.BtnDialogCommonOk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View dialog) {
                _dialog.dismiss();
            }
        });

        TextView text = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
        text.setText(getResources().getString(R.string.periodRegistFailedMessage_endAfterStart));

        _dialog.show();
    }

    private void createDialogPeriodErrorStartAfterEnd() {
        LogUtils.i("[PeriodActivity#createDialogPeriodErrorStartAfterEnd]");
        // Shown when an edit of a start date returns code 4.
        final Dialog _dialog = new Dialog(this.getContext(), R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_common);
        _dialog.setOwnerActivity(getActivity()); // アクティビティの親を指定

        View okBtn = _dialog.findViewById(R.id.BtnDialogCommonOk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View dialog) {
                _dialog.dismiss();
            }
        });

        TextView text = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
        text.setText(getResources().getString(R.string.periodRegistFailedMessage_startAfterEnd));

        _dialog.show();
    }

    /**
     * データ送信エラーダイアログを表示
     */
    private void createDialogSendDataError() {
        // Shown at the end of a user-data sync run when any step failed.
        final Dialog _dialog = new Dialog(this.getContext(), R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_common);
        _dialog.setOwnerActivity(getActivity()); // アクティビティの親を指定

        View okBtn = _dialog.findViewById(R.id.BtnDialogCommonOk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View dialog) {
                _dialog.dismiss();
            }
        });

        TextView text = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
        //　データ送信エラーポップアップ表示
        text.setText(getResources().getString(R.string.data_send_error));

        _dialog.show();
    }

    /**
     * 生理について解説ダイアログ
     */
    private void createDialogHelp() {
        LogUtils.i("[PeriodActivity#createDialogHelp]");
        // The help text is a fixed string resource with only an OK button.
        final Dialog _dialog = new Dialog(this.getContext(), R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_common);
        _dialog.setOwnerActivity(getActivity()); // アクティビティの親を指定

        View okBtn = _dialog.findViewById(R.id.BtnDialogCommonOk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View dialog) {
                _dialog.dismiss();
            }
        });

        TextView text = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
        text.setText(getResources().getString(R.string.periodHelpMessage));

        _dialog.show();
    }

    /**
     * 生理開始日を修正・削除するリスト表示ダイアログ
     */
    private void showDialogEditList() {
        LogUtils.i("[PeriodActivity#showDialogEditList]");
        AlertDialog.Builder adb = new AlertDialog.Builder(this.getContext());
        List<Period> _period = GirlsCalendar.getInstance().getPeriodList();
        // A null list leaves without any dialog.
        if (_period == null) {
            return;
        }
        // Only an existing row opens the edit or delete menu; a position past the end shows the
        // registration message instead.
        if (_index < _period.size()) {
            adb.setItems(getResources().getStringArray(R.array.preiodDialogItems),
                    onClickListenerEditList);
            // Kept in the field so the item listener can dismiss it after handling a choice.
            _dialog = adb.create();
            if (_dialog != null) {
                try {
                    if (!getActivity().isFinishing()) {
                        _dialog.show();
                    }
                } catch (Exception e) {
                    e.setStackTrace(null);
                }
            }
        } else {
            // This branch shows the registration finished dialog, with its ad, without saving
            // anything.
            if (!getActivity().isFinishing()) {
                String lastRegistPeriodText =
                        getResources().getString(R.string.periodRegistMessage);
                createDialogRegistFinish(lastRegistPeriodText);
            }
        }
    }

    /**
     * 各ボタン押下時の処理
     */
    DialogInterface.OnClickListener onClickListenerEditList = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            LogUtils.i("[PeriodActivity#onClickListenerEditList]");
            // which is the position in the preiodDialogItems array: 0 edits, 1 deletes and any
            // other choice only closes the menu.
            switch (which) {
                // The edit opens the start date picker seeded with the entry at _index.
                case 0:
                    // 編集
                    editMode = EDIT_MODE_UPDATE;
                    createDialogEditPeriod();
                    break;
                case 1:
                    // Cleared so postExecute treats the coming answer as the result of the period
                    // post.
                    isSendUserData = false;
                    // 削除
                    if (_index <= 4) {
                        // A delete among the first five rows lets the next refresh post the newest
                        // start date again.
                        isSendMenstrual = false;
                    }
                    PreferencesHeadache preferences = new PreferencesHeadache(SeiriFragment.this.getContext());
                    boolean isUserRegisted = (preferences.getUseStatus() == 1);
                    // With use status 1, the delete is sent to the server first and the local row
                    // is removed only in postExecute after code "000".
                    if (isUserRegisted) {
                        editMode = EDIT_MODE_DELETE;
                        setParamPeriodManeger();
                        try {
                            // The manager builds the list as it would look without the entry at
                            // _index; a failure here only shows a toast and nothing is posted.
                            List<Period> createPeriodList = mPeriodManager.createPeriodListForDelete(_index);
                            AsyncHttpPostPeriod mAsyncHttpPostPeriod = new AsyncHttpPostPeriod(getActivity(), SeiriFragment.this);
                            mAsyncHttpPostPeriod.setmPeriodList(createPeriodList);
                            setParamPostTask(mAsyncHttpPostPeriod);
                            if (android.os.Build.VERSION.SDK_INT >= 11) {
                                mAsyncHttpPostPeriod.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                mAsyncHttpPostPeriod.execute();
                            }
                        } catch (Exception e) {
                            LogUtils.e("PeriodActivity#削除エラー", e);
                            ToastUtils utils = new ToastUtils(getActivity());
                            utils.setToastMessegge(R.string.periodDeleteFailedMessage);
                            utils.show(Toast.LENGTH_SHORT);
                        }
                    } else {
                        // Without use status 1 the row is removed at once, the screen is refreshed
                        // and a mode 2 user-data sync starts.
                        deletePeriod();
                        refreshDisp();
                        sendUserData(2);
                    }
                    break;

                default:
                    break;
            }

            // Runs for every choice, closing the menu stored by showDialogEditList.
            _dialog.dismiss();
        }

    };

    /**
     * 初期開始日付登録ダイアログを表示
     */
    private void createDialogInitAnounce() {
        LogUtils.i("[PeriodActivity#createDialogInitAnounce]");
        final Dialog _dialog = new Dialog(this.getContext(), R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_common);
        _dialog.setOwnerActivity(getActivity()); // アクティビティの親を指定

        View okBtn = _dialog.findViewById(R.id.BtnDialogCommonOk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View dialog) {
                // The OK button moves straight into the start date picker in add mode.
                editMode = EDIT_MODE_REGIST;
                createDialogEditPeriod();
                _dialog.dismiss();
            }
        });

        TextView text = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
        text.setText(getResources().getString(R.string.periodFirstStartMessage));

        _dialog.show();
    }

    /***
     * 初期開始日付登録ダイアログを表示（pms 用）
     */
    private void createDialogInitAnouncePMS() {
        LogUtils.i("[PeriodActivity#createDialogInitAnounce]");
        final Dialog _dialog = new Dialog(this.getContext(), R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_common);
        _dialog.setOwnerActivity(getActivity()); // アクティビティの親を指定

        View okBtn = _dialog.findViewById(R.id.BtnDialogCommonOk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View dialog) {
                // Same flow as the plain first-start dialog; only the message differs.
                editMode = EDIT_MODE_REGIST;
                createDialogEditPeriod();
                _dialog.dismiss();
            }
        });

        TextView text = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
        text.setText(getResources().getString(R.string.periodFirstStartMessagePMS));

        _dialog.show();
    }

    /**
     * ユーザー登録を案内するダイアログを表示
     */
    private void createDialogInitUserRegistAnnounce() {
        final Dialog _dialog = new Dialog(this.getContext(), R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_user_regist);
        _dialog.setOwnerActivity(getActivity()); // アクティビティの親を指定

        View okBtn = _dialog.findViewById(R.id.BtnDialogUserRegistAnnounceOk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View dialog) {
                _dialog.dismiss();
            }
        });

        View editBtn = _dialog.findViewById(R.id.BtnDialogUserRegistAnnounceEdit);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View dialog) {
                // Closes the prompt and opens the settings area with a new ProfileEditFragment
                // that has empty arguments.
                _dialog.dismiss();
                App.activity.startConfigFragment();
                ProfileEditFragment fragment = new ProfileEditFragment();
                Bundle bundle = new Bundle();
                fragment.setArguments(bundle);
                App.activity.nextFragment(fragment, 5);
            }
        });

        _dialog.show();
    }

    /**
     * カレンダーダイアログを表示
     */
    private void createDialogEditPeriod() {
        LogUtils.i("[PeriodActivity#createDialogEditPeriod]");

        // Seeds _calForDialog and then the three picker fields, so the picker opens on today or,
        // in edit mode, on the stored start date.
        setPeriodOnCal();
        setPickerVal();

        // The listener reads and writes the shared fields when a date is set, which happens after
        // this method has already returned.
        DatePickerDialog dpd = new DatePickerDialog(this.getContext(), new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // 日付を取得
                if (!(_year == year && _monthOfYear == monthOfYear
                        && _dayOfMonth == dayOfMonth)) {
                    // Because the fields were zeroed after the picker opened, this compares
                    // against 0, 0, 0, so any real picked date passes and is stored.
                    _year = year;
                    _monthOfYear = monthOfYear;
                    _dayOfMonth = dayOfMonth;

                    // Both flags are reset here so the period post is read as such in postExecute
                    // and the newest start date can be posted again.
                    isSendUserData = false;
                    if (_index <= 4) {
                        isSendMenstrual = false;
                    }
                    PreferencesHeadache preferences = new PreferencesHeadache(SeiriFragment.this.getContext());
                    boolean isUserRegisted = (preferences.getUseStatus() == 1);
                    // Edit and add follow the same pattern: validate the date, then either post to
                    // the server and wait for postExecute or change the local data at once.
                    if (editMode == EDIT_MODE_UPDATE) {
                        if (checkRegistPeriod()) {
                            if (isUserRegisted) {
                                setParamPeriodManeger();
                                try {
                                    // The manager builds the full list with the entry at _index
                                    // replaced by the picked date; errors while building show an
                                    // edit failure toast.
                                    List<Period> createPeriodList = mPeriodManager.createPeriodListForEdit(_index);
                                    AsyncHttpPostPeriod mAsyncHttpPostPeriod = new AsyncHttpPostPeriod(getActivity(), SeiriFragment.this);
                                    mAsyncHttpPostPeriod.setmPeriodList(createPeriodList);
                                    setParamPostTask(mAsyncHttpPostPeriod);
                                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                                        mAsyncHttpPostPeriod.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        mAsyncHttpPostPeriod.execute();
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("PeriodActivity#修正エラー", e);
                                    ToastUtils utils = new ToastUtils(getActivity());
                                    utils.setToastMessegge(R.string.periodEditFailedMessage);
                                    utils.show(Toast.LENGTH_SHORT);
                                }
                            } else {
                                // Local path: save, redraw and start a mode 2 user-data sync
                                // straight away.
                                editPeriod();
                                refreshDisp();
                                sendUserData(2);
                            }
                        }
                    } else {
                        if (checkRegistPeriod()) {
                            if (isUserRegisted) {
                                setParamPeriodManeger();
                                try {
                                    // The list for adding uses the picked date set on the manager
                                    // just before by setParamPeriodManeger.
                                    List<Period> createPeriodList = mPeriodManager.createPeriodListForRegist();
                                    AsyncHttpPostPeriod mAsyncHttpPostPeriod = new AsyncHttpPostPeriod(getActivity(), SeiriFragment.this);
                                    mAsyncHttpPostPeriod.setmPeriodList(createPeriodList);
                                    setParamPostTask(mAsyncHttpPostPeriod);
                                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                                        mAsyncHttpPostPeriod.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        mAsyncHttpPostPeriod.execute();
                                    }
                                } catch (Exception e) {
                                    ToastUtils utils = new ToastUtils(getActivity());
                                    utils.setToastMessegge(R.string.periodRegistFailedMessage);
                                    utils.show(Toast.LENGTH_SHORT);
                                }
                            } else {
                                // Local path for adding: registPeriod shows the result dialog,
                                // then the screen is redrawn and the sync starts.
                                registPeriod();
                                refreshDisp();
                                sendUserData(2);
                            }
                        }
                    }
                }
            }
        }, _year, _monthOfYear, _dayOfMonth);

        dpd.setOwnerActivity(getActivity());
        dpd.show();

        // The picker holds its own seed, so zeroing these fields after show makes any date the
        // user sets count as a change in onDateSet.
        _year = 0;
        _monthOfYear = 0;
        _dayOfMonth = 0;
    }

    /**
     * カレンダーダイアログを表示 生理終了日
     */
    private void createDialogEditPeriodEnd() {
        LogUtils.i("[PeriodActivity#createDialogEditPeriodEnd]");

        // Seeds the end date picker with the stored end date, or with the start date when no end
        // is stored.
        setPeriodOnCalEnd();
        setPickerValEnd();

        DatePickerDialog dpd = new DatePickerDialog(this.getContext(), new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {

                // 日付を取得
                if (!(_yearEnd == year && _monthOfYearEnd == monthOfYear && _dayOfMonthEnd == dayOfMonth)) {
                    // As with the start picker, the fields were zeroed after show, so any picked
                    // date is stored here.
                    _yearEnd = year;
                    _monthOfYearEnd = monthOfYear;
                    _dayOfMonthEnd = dayOfMonth;

                    // End dates are saved only locally and never go through the server period
                    // post; a sync starts only when editPeriodEnd returns code 1.
                    if (checkRegistPeriodEnd()) {
                        editPeriodEnd();
                        refreshDisp();
                    }
                }
            }
        }, _yearEnd, _monthOfYearEnd, _dayOfMonthEnd);

        dpd.setOwnerActivity(getActivity());
        dpd.show();

        // Zeroed after show for the same reason as the start date fields.
        _yearEnd = 0;
        _monthOfYearEnd = 0;
        _dayOfMonthEnd = 0;
    }

    /**
     * 登録完了時に表示するダイアログ
     *
     * @param message
     */
    private void createDialogRegistFinish(final String message) {
        LogUtils.i("[PeriodActivity#createDialogRegistFinish]");
        final Dialog _dialog =
                new Dialog(this.getContext(), R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_period_regist_finish);
        _dialog.setOwnerActivity(getActivity()); // アクティビティの親を指定

        View okBtn = _dialog.findViewById(R.id.BtnDialogOk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _dialog.dismiss();
            }
        });

        TextView text = (TextView) _dialog.findViewById(R.id.TextDialog);
        text.setText(message);

        // 広告
        WebView dai = (WebView) _dialog.findViewById(R.id.WebView_ad);
        dai.clearCache(true);
        dai.setBackgroundColor(Color.TRANSPARENT);
        dai.setVerticalScrollbarOverlay(true);
        dai.getSettings().setJavaScriptEnabled(true);

        // The ad in this dialog uses the shared client, so its links follow the same routing as
        // the banners.
        dai.setWebViewClient(webViewClient);

        String adUrl = redirectorUtils.generateRedirectUrl(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_REGIST, "NOTHING");
        dai.loadUrl(adUrl + params);

        _dialog.show();
    }

    /**
     * カレンダーダイアログに日付格納
     */
    private void setPeriodOnCal() {
        LogUtils.i("[PeriodActivity#setPeriodOnCal]");
        _calForDialog = Calendar.getInstance();
        // In add mode the picker starts on today; in edit mode it starts on the stored date of the
        // entry at _index.
        if (editMode == EDIT_MODE_UPDATE) {
            PeriodDao periodDao = DaoHelper.getPeriodDao(this.getContext());
            List<Period> mPeriod = periodDao.findHistory();
            // Assumes findHistory returns periods in the same order as the list on screen and that
            // _index is inside it.
            _calForDialog.setTime(mPeriod.get(_index).getDate());
        }
        // Only year, month and day are read from this calendar afterwards, so clearing the time
        // fields does not change what the picker shows.
        _calForDialog.clear(Calendar.HOUR);
        _calForDialog.clear(Calendar.MINUTE);
        _calForDialog.clear(Calendar.SECOND);
        _calForDialog.clear(Calendar.MILLISECOND);
    }

    /**
     * カレンダーダイアログに日付格納 生理終了日
     */
    private void setPeriodOnCalEnd() {
        LogUtils.i("[PeriodActivity#setPeriodOnCalEnd]");
        _calForDialog = Calendar.getInstance();
        PeriodDao periodDao = DaoHelper.getPeriodDao(this.getContext());
        List<Period> mPeriod = periodDao.findHistory();
        // A null end date falls back to the start date so the picker opens near that period.
        if (null != mPeriod.get(_index).getDateEnd()) {
            _calForDialog.setTime(mPeriod.get(_index).getDateEnd());

        } else {
            _calForDialog.setTime(mPeriod.get(_index).getDate());
        }

        _calForDialog.clear(Calendar.HOUR);
        _calForDialog.clear(Calendar.MINUTE);
        _calForDialog.clear(Calendar.SECOND);
        _calForDialog.clear(Calendar.MILLISECOND);
    }

    /**
     * カレンダーダイアログに日付格納
     */
    private void setPickerVal() {
        LogUtils.i("[PeriodActivity#setPickerVal]");
        // Copies the seed date into the fields that the DatePickerDialog constructor reads as its
        // start date.
        _year = _calForDialog.get(Calendar.YEAR);
        _monthOfYear = _calForDialog.get(Calendar.MONTH);
        _dayOfMonth = _calForDialog.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * カレンダーダイアログに日付格納 生理終了日
     */
    private void setPickerValEnd() {
        LogUtils.i("[PeriodActivity#setPickerValEnd]");
        _yearEnd = _calForDialog.get(Calendar.YEAR);
        _monthOfYearEnd = _calForDialog.get(Calendar.MONTH);
        _dayOfMonthEnd = _calForDialog.get(Calendar.DAY_OF_MONTH);

    }

    private Boolean isFirstStart() {
        LogUtils.i("[PeriodActivity#isFirstStart]");
        Boolean isFirstStart = false;
        PeriodDao periodDao = DaoHelper.getPeriodDao(this.getContext());
        // Any stored period row, from any date, ends the first-start state.
        if (periodDao.findAll().size() == 0) {
            isFirstStart = true;
        }
        return isFirstStart;
    }

    /**
     * 周期：ローカルDB登録処理
     */
    private void registPeriod() {
        LogUtils.i("[PeriodActivity#registPeriod]");

        CommonUtils.sendGoogleAnalytics(this.getContext(), "生理開始日入力");

        try {
            // The manager takes the picked date from the fields before it saves.
            setParamPeriodManeger();
            // Codes from the manager: 1 shows the plain registered message, 2 the registered and
            // deleted message, 3 the duration error and 4 the end-before-start error; other codes
            // show nothing.
            switch (mPeriodManager.registPeriod()) {
                case 1:
                    // 登録完了ダイアログ
                    String lastRegistPeriodText =
                            getResources().getString(R.string.periodRegistMessage);
                    createDialogRegistFinish(lastRegistPeriodText);
                    break;
                case 2:
                    // 登録完了ダイアログ
                    String lastTargetPeriodText =
                            getResources().getString(R.string.periodRegistAndDeleteMessage);
                    createDialogRegistFinish(lastTargetPeriodText);
                    break;
                case 3:
                    createDialogPeriodErrorDuration();
                    break;
                case 4:
                    createDialogPeriodErrorEndBeforeStart();
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e("PeriodActivity#registPeriod", e);
            ToastUtils utils = new ToastUtils(getActivity());
            utils.setToastMessegge(R.string.periodRegistFailedMessage);
            utils.show(Toast.LENGTH_SHORT);
        }
    }

    /**
     * 周期：ローカルDB修正処理
     */
    private void editPeriod() {
        LogUtils.i("[PeriodActivity#editPeriod]");
        setParamPeriodManeger();

        CommonUtils.sendGoogleAnalytics(this.getContext(), "生理開始日入力");

        try {
            switch (mPeriodManager.editPeriod(_index)) {
                // 1 shows an edited toast, 3 the duration error and 4 the start-after-end error;
                // any other code shows nothing.
                case 1:
                    // 修正メッセジ
                    ToastUtils utils = new ToastUtils(getActivity());
                    utils.setToastMessegge(R.string.periodEditMessage);
                    utils.show(Toast.LENGTH_SHORT);
                    break;
                case 3:
                    createDialogPeriodErrorDuration();
                    break;
                case 4:
                    createDialogPeriodErrorStartAfterEnd();
                    break;
            }
        } catch (Exception e) {
            LogUtils.e("PeriodActivity#editPeriod", e);
            ToastUtils utils = new ToastUtils(getActivity());
            utils.setToastMessegge(R.string.periodEditFailedMessage);
            utils.show(Toast.LENGTH_SHORT);
        }
    }

    /**
     * 周期：ローカルDB修正処理 生理終了日
     */
    private void editPeriodEnd() {
        LogUtils.i("[PeriodActivity#editPeriodEnd]");
        // The end date fields are passed to the manager before it saves, so they must hold the
        // picked date.
        setParamPeriodManegerEnd();

        CommonUtils.sendGoogleAnalytics(this.getContext(), "生理終了日入力");

        try {
            // 1 means saved, 3 and 5 show warnings, and other codes do nothing.
            switch (mPeriodManager.editPeriodEnd()) {
                case 1:
                    // 修正完了メッセージ（生理終了日）
                    ToastUtils utils = new ToastUtils(getActivity());
                    utils.setToastMessegge(R.string.periodEditMessage);
                    utils.show(Toast.LENGTH_SHORT);
                    // Only a saved end date starts a user-data sync.
                    sendUserData(2);
                    break;
                case 3:
                    // 警告ダイアログ
                    createDialogPeriodErrorDuration();
                    break;
                case 5:
                    // 警告ダイアログ
                    createDialogPeriodErrorEndBeforeStart();
                    break;
            }
        } catch (Exception e) {
            LogUtils.e("PeriodActivity#editPeriod", e);
            ToastUtils utils = new ToastUtils(getActivity());
            utils.setToastMessegge(R.string.periodEditFailedMessage);
            utils.show(Toast.LENGTH_SHORT);
        }

    }

    /**
     * 周期：ローカルDB削除処理
     */
    private void deletePeriod() {
        LogUtils.i("[PeriodActivity#deletePeriod]");

        // The manager is rebuilt from the current list so that _index points at the same row the
        // user picked.
        List<Period> periodData = GirlsCalendar.getInstance().getPeriodList();
        mPeriodManager = new PeriodManager(this.getContext()); // 初期化
        mPeriodManager.setPeriodListOnPosition(periodData);
        try {
            // On success a toast confirms the delete; any exception shows the delete failure toast
            // and leaves the list as it was.
            mPeriodManager.deletePeriod(_index);
            ToastUtils utils = new ToastUtils(getActivity());
            utils.setToastMessegge(R.string.periodDeleteMessage);
            utils.show(Toast.LENGTH_SHORT);
        } catch (Exception e) {
            LogUtils.e("PeriodActivity#deletePeriod", e);
            ToastUtils utils = new ToastUtils(getActivity());
            utils.setToastMessegge(R.string.periodDeleteFailedMessage);
            utils.show(Toast.LENGTH_SHORT);
        }
    }

    /**
     * Required by the task callbacks; nothing is prepared before a post starts.
     */
    @Override
    public void preExecute() {
    }

    @Override
    public void cancel() {
    }

    /**
     * 広告WebViewの遷移制御
     */
    WebViewClient webViewClient = new WebViewClient() {
        // Returning false lets the WebView load the URL itself; returning true means the tap was
        // handed to another activity.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("[PeriodActivity#shouldOverrideUrlLoading]");

            // The rotation ad URLs, with or without redirect, load inside the current WebView.
            if (url
                    .startsWith(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_TOP)
                    || url.startsWith(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_TOP_NON_REDIRECT)
                    || url.startsWith(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_BOTTOM)
                    || url.startsWith(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_BOTTOM_NON_REDIRECT)
                    || url.startsWith(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_REGIST)
                    || url.startsWith(URLConstant.URL_FOR_ROTATION_PERIOD_WEB_REGIST_NON_REDIRECT)) {
            } else {

                // URLs on the app's own domains open in BrowserActivity through the urlString
                // extra.
                if ((url.startsWith(URLConstant.DOMAIN))
                        || url.startsWith(URLConstant.SSL_DOMAIN)) {
                    // 自社サイトのURLはwebviewで起動させる
                    Intent intent = new Intent(SeiriFragment.this.getActivity(), BrowserActivity.class);
                    intent.putExtra("urlString", url);
                    startActivity(intent);
                    return true;
                } else {
                    // 自社サイト以外のURLは外部ブラウザで起動させる
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The new task flag starts the outside browser as its own task; when no app
                    // can handle the URL the error is only printed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
            // Only reached for the rotation URLs.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            LogUtils.i("[PeriodActivity#onReceivedError]");
            // A failed load hides the WebView instead of showing an error page.
            view.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.i("[PeriodActivity#onPageFinished]");
            view.setBackgroundColor(100);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops the load on any certificate error.
            handler.cancel(); // アクセスを遮断する
        }

    };

    @Override
    public void postExecute(String result) {
        LogUtils.i("PeriodActivity#postExecute");

        // A period post result is JSON with CODE and MSG; a user-data result is either empty, the
        // text "none", or JSON with result and process_date.
        if (!isSendUserData) {
            try {
                // Both MSG and CODE must be strings; a missing key or other type falls into the
                // catch and shows the generic API failure toast.
                JSONObject response = new JSONObject(result);
                String msg = (String) response.get("MSG");
                String code = (String) response.get("CODE");
                // Only code "000" applies the local change chosen by editMode, followed by a
                // redraw; another code shows the server message, or a generic one when it is
                // blank.
                if (code.equals("000")) {
                    switch (editMode) {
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
                    // StringUtil.isBlank treats null, empty and space-only text as blank.
                    if (StringUtil.isBlank(msg)) {
                        msg = getResources().getString(R.string.httpApiAccessFailedMsg);
                    }
                    ToastUtils utils = new ToastUtils(getActivity());
                    utils.setToastMessegge(msg);
                    utils.show(Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                LogUtils.e("PeriodActivity#postExecute", e);
                ToastUtils utils = new ToastUtils(getActivity());
                utils.setToastMessegge(R.string.httpApiAccessFailedMsg);
                utils.show(Toast.LENGTH_SHORT);
            } finally {
                // The sync starts whatever the server answered, and the screen switch flag is
                // cleared here; sendUserData sets it again if the user is registered.
                sendUserData(2);
                App.activity.isChangingFragment = false;
            }
        } else {
            boolean isDialog = false;

            // An empty result marks the run as failed, but it only ends the run while in mode 1;
            // in mode 2 the loop still goes on to mode 1.
            if (CommonUtils.isEmptyStr(result)) {
                // 応答なしはエラー扱い（全件送信時のみ終了）
                isDialog = (sendMode == 1);
                sendError = true;
            } else {
                try {
                    // "none" means nothing is left to send, so the run ends; with no earlier
                    // failure the success toast is shown.
                    if (("none").equalsIgnoreCase(result)) {
                        // 送信対象なしの場合は終了
                        sendMode = 1;
                        isDialog = true;

                    } else {

                        // result must be an int; 0 is success, and any parse error counts as a
                        // failure like a non-zero code.
                        JSONObject response = new JSONObject(result);
                        String code = String.valueOf(response.getInt("result"));

                        if (code.equalsIgnoreCase("0")) {
                            // The server's process date is saved as the last save date on every
                            // successful step.
                            mPreferenceProfileDao.setLastSaveDate(response.getString("process_date"));

                            // フラグをONからOFFに変更
                            if(sendMode == 1){
                                // Mode 1 clears the changed flag on memo, health and event rows
                                // for the dates just sent, so the next mode 1 step sends newer
                                // dates or gets "none".
                                memoDao.updateFlagOffFromdate(sendDate);
                                healthDao.updateFlagOffFromdate(sendDate);
                                eventDao.updateFlagOffFromdate(sendDate);
                            } else if(sendMode == 2){
                                // Mode 2 resets the period change flags once the period data is
                                // accepted.
                                periodDao.updateFlagChange(0);
                            }

                        } else {
                            // A failure in mode 2 is recorded but does not stop the run; a failure
                            // in mode 1 ends it.
                            sendError = true;

                            if (sendMode == 1) {
                                isDialog = true;
                            }
                        }
                    }

                } catch (Exception e) {
                    sendError = true;

                    if (sendMode == 1) {
                        isDialog = true;
                    }
                }
            }

            // Ending a run closes the progress dialog, reports failure or success, resets
            // sendError and allows screen switches again.
            if (isDialog) {
                // The progress dialog is set to null so the next run makes a new one.
                if (getActivity() != null && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // エラー発生
                // Only while the screen is still attached to its activity.
                if (getActivity() != null) {
                    if (sendError) {
                        createDialogSendDataError();
                    } else {
                        ToastUtils utils = new ToastUtils(getActivity());
                        utils.setToastMessegge(R.string.user_data_send_success);
                        utils.show(Toast.LENGTH_SHORT);
                    }
                }
                // Cleared only when a run ends, so each run reports its own outcome.
                sendError = false;
                App.activity.isChangingFragment = false;
            } else {
                // Any step that does not end the run schedules a mode 1 step after 500 ms; for
                // example, mode 2 success leads to mode 1, which repeats until "none" or a mode 1
                // failure.
                _sendUserData = new Runnable() {
                    @Override
                    public void run() {
                        sendMode = 1;
                        sendUserData(sendMode);
                        mHandler.removeCallbacks(_sendUserData);
                    }
                };
                // The delay runs on the main thread handler, so the next post is started from the
                // UI thread.
                mHandler.postDelayed(_sendUserData, 500);
            }
        }

        // Runs after both kinds of result, which also rebuilds mPeriodManager and may post the
        // newest start date.
        refreshDisp();
    }

    private void setParamPostTask(final AsyncHttpPostPeriod mAsyncHttpPostPeriod) {
        // The UUID and the stored headache answers and type go along with every period post.
        PreferencesUUID mPreventer = new PreferencesUUID(this.getContext());
        mAsyncHttpPostPeriod.setUuid(mPreventer.getUUID());
        PreferencesHeadache preferences = new PreferencesHeadache(this.getContext());
        mAsyncHttpPostPeriod.setmQuestions1Answer(preferences.getQ1answer());
        mAsyncHttpPostPeriod.setmQuestions2Answer(preferences.getQ2answer());
        mAsyncHttpPostPeriod.setmQuestions3Answer(preferences.getQ3answer());
        mAsyncHttpPostPeriod.setmQuestions4Answer(preferences.getQ4answer());
        mAsyncHttpPostPeriod.setmHeadacheType(preferences.getHeadacheType());
    }

    private void setParamPeriodManeger() {
        LogUtils.i("[PeriodActivity#setParamPeriodManeger]");
        // Copies the picked start date into the manager; the manager built by refreshDisp is
        // replaced often, so this runs just before each call that needs the date.
        mPeriodManager.setmYear(_year);
        mPeriodManager.setmMonthOfYear(_monthOfYear);
        mPeriodManager.setmDayOfMonth(_dayOfMonth);
    }

    /**
     * 生理終了
     */
    private void setParamPeriodManegerEnd() {
        LogUtils.i("[PeriodActivity#setParamPeriodManegerEnd]");
        // Copies the picked end date into the manager before editPeriodEnd.
        mPeriodManager.setmYearEnd(_yearEnd);
        mPeriodManager.setmMonthOfYearEnd(_monthOfYearEnd);
        mPeriodManager.setmDayOfMonthEnd(_dayOfMonthEnd);

    }

    private void sendUserData(int mode) {

        // Users that are not registered never sync, and isSendUserData keeps its last value.
        if(mPreferenceFlags.isRegistedUser()) {
            // The flag blocks screen switches until postExecute ends the run.
            App.activity.isChangingFragment = true;
            isSendUserData = true;
            // A progress dialog already open from an earlier step of the same run is reused
            // instead of stacking a new one.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this.getContext());
                mProgressDialog.setMessage(this.getContext().getResources().getText(R.string.progressMsg));
                mProgressDialog.show();
            }
            AsyncHttpPostUserData mAsyncHttpPostUserData = new AsyncHttpPostUserData(getActivity(), this, this.getContext(), mProgressDialog);
            sendMode = mode;
            // Only mode 1 asks GirlsCalendar for the dates to send and keeps them, so postExecute
            // can clear flags for the same dates.
            if (sendMode == 1) {
                GirlsCalendar girlsCalendar = GirlsCalendar.getInstance();
                sendDate = girlsCalendar.findSendDates();
                mAsyncHttpPostUserData.setSendDate(sendDate);
            }
            mAsyncHttpPostUserData.setSendMode(mode);
            // From API 11 the thread pool keeps this post from waiting behind other AsyncTasks.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                mAsyncHttpPostUserData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                mAsyncHttpPostUserData.execute();
            }
        }
    }

    protected DialogInterface.OnKeyListener onKeyListenerDialogBackBtn
            = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the key-down of back or search closes the stored list dialog; the key-up is
            // ignored.
            if ((KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode)
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                // ダイアログを閉じる
                _dialog.dismiss();
            }
            // Returning false leaves the key event to the dialog's default handling.
            return false;
        }
    };

}
