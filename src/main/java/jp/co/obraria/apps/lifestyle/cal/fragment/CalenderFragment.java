/*
 * Shows a horizontally paged month calendar with a web panel under it, and opens the MyCondition,
 * privacy-policy and first-run alarm dialogs. onViewCreated does the setup: it builds a pager with
 * one page per month from January 1970 to December 2049 and scrolls it to the current month,
 * points the WebView at a redirect URL that carries the current cycle number and PMS type, and, on
 * first run, stores and schedules default alarms. onResume relies on that setup, since it uses
 * view, profileDao and calenderViewPager; it reloads the profile, wires the two header buttons and
 * refreshes the "new" star. The MyCondition dialog and showMyConditionNewStar share date strings
 * kept in profileDao, and these decide whether each star shows for the current day.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.co.obraria.apps.lifestyle.cal.App;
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
import jp.co.obraria.apps.lifestyle.cal.pages.browser.BrowserActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesInfomationAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodEndAlarm;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesPeriodTodayAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.AppInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.JclAdManger;
import jp.co.obraria.apps.lifestyle.cal.util.JclRedirectorUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.view.calender.MonthlyCalenderMonthAdapter;
import jp.co.obraria.apps.lifestyle.cal.view.viewpager.RecyclerViewPager;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class CalenderFragment extends BaseFragment {

    /**
     * Horizontal pager whose pages are months; page 0 is the lower bound month set in
     * onViewCreated.
     */
    private RecyclerViewPager calenderViewPager;
    private MonthlyCalenderMonthAdapter pagerAdapter;
    private WebView mWebview;
    /**
     * Builds the redirect URLs used by the web panel and by the dialog links to columns, fortune
     * and PMS pages.
     */
    private JclRedirectorUtils redirectorUtils;
    /**
     * Reads the profile and stores the "shown today" date strings that drive the star icons.
     */
    private PreferenceProfileDao profileDao;
    /**
     * Set to today once per onViewCreated; the dialog's Today button passes this value, so it is
     * the day the view was set up, not the day the dialog opened.
     */
    private Calendar _currentDate;

    /**
     * Reloaded in onResume and again each time the MyCondition dialog opens, so it reflects
     * profile edits made elsewhere.
     */
    private Profile _profile;

    /**
     * Root view kept across view recreation; onResume and the star logic look up their widgets
     * through it.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached root is handed back instead of inflating again, and onViewCreated then runs on
        // it a second time.
        if (view != null) {
            return view;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_recycle_monthly_calendar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Kept so onCreateView can return it later and onResume can find widgets without a view
        // argument.
        this.view = view;
        // 今日の日付を取得
        _currentDate = CalendarUtils.getToday();

        // Returns at once unless this is the preinstall edition.
        checkUpdateForPreinstall();

        profileDao = new PreferenceProfileDao(getContext());

        // Must run before the adapter is built, because month pages may draw event icons as soon
        // as they bind.
        EventIconManager.initialize(getContext());

        redirectorUtils = new JclRedirectorUtils(getContext());

        calenderViewPager = (RecyclerViewPager) view.findViewById(R.id.CalendarView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        calenderViewPager.setLayoutManager(layoutManager);

        // Calendar months are zero-based, so 11 is December; set() keeps the current time of day
        // from getInstance.
        final Calendar max = Calendar.getInstance();
        max.set(2049, 11, 1);

        final Calendar min = Calendar.getInstance();
        min.set(1970, 0, 1);

        // If subtractMonth gives the months from the second date to the first, then for a today
        // 600 months after the lower bound and 354 before the upper one, monthsMax is 354,
        // monthsMin is -600, the adapter gets 954 pages, and page 600 is today.
        final int monthsMax = CalendarUtils.subtractMonth(max, CalendarUtils.truncateTime(_currentDate, true));
        final int monthsMin = CalendarUtils.subtractMonth(min, CalendarUtils.truncateTime(_currentDate, true));

        pagerAdapter = new MonthlyCalenderMonthAdapter(getContext(), calenderViewPager, monthsMax - monthsMin, _currentDate, monthsMax, monthsMin);
        calenderViewPager.setAdapter(pagerAdapter);

        // -monthsMin is how many months lie between the lower bound and today, so this shows the
        // current month first.
        calenderViewPager.scrollToPosition(-monthsMin);

        mWebview = (WebView) view.findViewById(R.id.WebView_rotate);
        // The web panel is drawn in a software layer instead of with hardware acceleration.
        mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE makes the panel fetch fresh content on every load. JavaScript is on, but
        // it may not open windows or create extra ones.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setSupportMultipleWindows(false);

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs with the rotation prefixes load inside the panel (returning false).
                // Every other link is handed off, and returning true keeps the panel on its page.
                if (!url.startsWith(URLConstant.URL_FOR_ROTATION_WEB)
                        && !url.startsWith(URLConstant.URL_FOR_ROTATION_WEB_NON_REDIRECT)) {
                    // Links on the app's own domains open in BrowserActivity. All other links go
                    // to any app that handles ACTION_VIEW; if none exists, the error is printed
                    // and ignored.
                    if (url.startsWith(URLConstant.DOMAIN) || url.startsWith(URLConstant.SSL_DOMAIN)) {
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("urlString", url);
                        startActivity(intent);
                        return true;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.setBackgroundColor(100);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading any page whose certificate fails
                // validation.
                handler.cancel();
            }
        });

        PMSTypeDao dao = DaoHelper.getPMSTypeDao(getContext());

        // Stays 0 when there is no DAO or no stored PMS record. Otherwise it takes the record's
        // number.
        int pms_type = 0;
        if (dao != null && dao.selectPMSTypeRec() != null) {
            pms_type = dao.selectPMSTypeRec().getPMSNumber();
        }

        // The cycle number is computed for today's date; the query pieces are appended after the
        // redirect URL is generated.
        String params = "&menstrual_cycle=" + GirlsCalendar.getInstance().getPeriodCycleNumberByDate(CalendarUtils.getToday().getTime()) + "&pms_type=" + pms_type; //今日の日付で読み込む

        String redirectUrl = redirectorUtils.generateRedirectUrl(URLConstant.URL_FOR_ROTATION_WEB, "NOTHING") + params;

        mWebview.loadUrl(redirectUrl);

        // 初回アラームの設定
        if(!getResources().getBoolean(R.bool.isAuSmartPassEdition)) {
            PreferencesFlags flags = new PreferencesFlags(getContext());
            // First run: each alarm's preference value is written before CalendarUtils schedules
            // that alarm. The first-time flag is recorded only after all of them are stored.
            if (flags.getInfomationAlarmFirstTime()) {
                PreferencesPeriodTodayAlarm preferencePeriodAlarm = new PreferencesPeriodTodayAlarm(getContext());
                preferencePeriodAlarm.setPeriodAlarm(2);
                CalendarUtils.setPeriodTodayAlarm(getContext());

                PreferencesPeriodAlarm preferencesPeriodAlarm = new PreferencesPeriodAlarm(getContext());
                preferencesPeriodAlarm.setPeriodThreedayAlarm(0);
                preferencesPeriodAlarm.setOvulationThreedayAlarm(0);
                preferencesPeriodAlarm.setPeriodAlarm(0);
                CalendarUtils.setPeriodAlarm(getContext());

                PreferencesPeriodEndAlarm preferencePeriodEndAlarm = new PreferencesPeriodEndAlarm(getContext());
                preferencePeriodEndAlarm.setPeriodAlarm(4);
                CalendarUtils.setPeriodEndAlarm(getContext());

                // Information alarms are set up only when the locale is not English, Simplified
                // Chinese or Traditional Chinese.
                if (!CommonUtils.isLocaleEn()
                        && !CommonUtils.isLocaleZhCn()
                        && !CommonUtils.isLocaleZhTw()) {
                    PreferencesInfomationAlarm preferencesInfomationAlarm = new PreferencesInfomationAlarm(getContext());
                    preferencesInfomationAlarm.setInfomationAlarm(0);
                    preferencesInfomationAlarm.setInfomationNewsAlarm(0);
                    CalendarUtils.setInfomationAlarm(getActivity().getApplicationContext());
                }

                flags.setInfomationAlarmFirstTime();

            } else if (flags.getUpdate250Flag()) {

                // Showing a dialog on a finishing activity can fail, so the notice is skipped in
                // that case.
                if (!(getActivity().isFinishing())) {
                    createDialogPrivacyPolicyAnounce();
                }
            }
        }
        // Tells the host activity that the fragment switch has finished once view setup is
        // complete.
        App.activity.isChangingFragment = false;
    }

    @Override
    public void onResume() {
        // The page view is counted before super.onResume, under the label
        // "MonthlyCalendarActivity".
        CountPV.addCountPV("MonthlyCalendarActivity",getContext());
        super.onResume();

        CommonUtils.sendGoogleAnalytics(getContext(),"月次カレンダー画面");

        // 占いAPIを呼ぶ
        try {
            // Any failure in the fortune API call is printed and swallowed, so the rest of resume
            // still runs.
            GirlsCalendar.getInstance().getFortuneDataFromAPI();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // カレンダーの再描画
        calenderViewPager.invalidate();

        // プロファイル情報の取得
        _profile = profileDao.getProfile();

        // MyConditionボタン押下時のイベントリスナー
        ImageButton buttonMyCondition = (ImageButton) view.findViewById(R.id.Button_MyCondition);
        // Listeners are set again on every resume; each set replaces the previous one.
        buttonMyCondition.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                createDialogMyCondition();
            }
        });

        ImageButton howToUseCalendarButton = (ImageButton) view.findViewById(R.id.Button_howToUseCalendar);
        howToUseCalendarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使い方画面に遷移する
                WebViewFragment webViewFragment = new WebViewFragment();

                // HTMLファイル相対パス、HTMLタイプ、HTMLファイル固有文字列、画面名
                Bundle bundle = new Bundle();

                // The help page gets the "#MONTHLY" extra, presumably so it opens at the monthly
                // calendar section; WebViewFragment reads these four keys.
                bundle.putSerializable("htmlFile", URLConstant.URL_FOR_HELP_WEB);
                bundle.putSerializable("htmlType", "help");
                bundle.putSerializable("extraParam", "#MONTHLY");
                bundle.putSerializable("screenName", "使い方画面");

                webViewFragment.setArguments(bundle);
                App.activity.nextFragment(webViewFragment, 5);
            }
        });

        // Runs last so the star reflects any date stored while the fragment was paused.
        showMyConditionNewStar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void checkUpdateForPreinstall() {
        LogUtils.i("[MonthlyCalendarActivity#checkUpdateForPreinstall]");
        if (!getResources().getBoolean(R.bool.isPreinstallEdition)) {
            return;
        }
        CheckUpdateTask task = new CheckUpdateTask(getContext(), AppInfoUtils.getVersionCode(getContext()));
        try {
            // From API 11 the task goes to the thread pool executor, so it runs in parallel
            // instead of on the default serial executor. Any exception while starting it is
            // printed and ignored.
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初回起動時の生理アラームの通知ダイアログ
     */
    private void createDialogInitAnounce() {
        LogUtils.i("[MonthlyCalendarActivity#createDialogInitAnounce]");

        final Dialog _dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_common);

        View btn_ok = _dialog.findViewById(R.id.BtnDialogCommonOk);
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 「OK」を押したときの処理

                // アラームの登録・・・
                // 生理予定アラーム
                {
                    // Here each alarm is scheduled before its preference value is written, which
                    // is the reverse of the order in onViewCreated.
                    CalendarUtils.setPeriodAlarm(getActivity().getApplicationContext());
                    PreferencesPeriodAlarm preferencePeriodAlarm = new PreferencesPeriodAlarm(getContext());
                    preferencePeriodAlarm.setPeriodAlarm(0);
                }
                // 生理開始アラーム
                {
                    CalendarUtils.setPeriodTodayAlarm(getActivity().getApplicationContext());
                    PreferencesPeriodTodayAlarm preferencePeriodAlarm = new PreferencesPeriodTodayAlarm(getContext());
                    preferencePeriodAlarm.setPeriodAlarm(2);
                }
                // 生理終了アラーム
                {
                    CalendarUtils.setPeriodEndAlarm(getActivity().getApplicationContext());
                    PreferencesPeriodEndAlarm preferencePeriodEndAlarm = new PreferencesPeriodEndAlarm(getContext());
                    preferencePeriodEndAlarm.setPeriodAlarm(4);
                }
                // インフォメーションアラーム
                if (!CommonUtils.isLocaleEn()
                    && !CommonUtils.isLocaleZhCn()
                    && !CommonUtils.isLocaleZhTw()) {
                    CalendarUtils.setInfomationAlarm(getActivity().getApplicationContext());

                    PreferencesInfomationAlarm preferencesInfomationAlarm = new PreferencesInfomationAlarm(getContext());
                    preferencesInfomationAlarm.setInfomationAlarm(0);
                }

                PreferencesFlags flags = new PreferencesFlags(getContext());
                flags.setInfomationAlarmFirstTime();

                _dialog.dismiss();
            }
        });

        TextView tv = (TextView) _dialog.findViewById(R.id.TextDialogCommon);
        tv.setText(getResources().getString(R.string.firstTimeDialogMessage));

        _dialog.show();
    }

    /**
     * アップデート時のプライバシーポリシーダイアログ
     */
    private void createDialogPrivacyPolicyAnounce() {
        LogUtils.i("[MonthlyCalendarActivity#createDialogPrivacyPolicyAnounce]");

        final Dialog _dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_privacy_policy_announce);

        _dialog.findViewById(R.id.BtnDialogPrivacyPolicyOk).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 「OK」を押したときの処理
                PreferencesFlags flags = new PreferencesFlags(getContext());
                flags.setUpdate250Flag();

                _dialog.dismiss();

                JclAdManger _jclAdManager = new JclAdManger(getActivity());
                _jclAdManager.execute();
            }
        });

        _dialog.findViewById(R.id.BtnDialogPrivacyPolicyCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 「Cancel」を押したときの処理
                _dialog.dismiss();
            }
        });

        _dialog.findViewById(R.id.PrivacyPolicyLink).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.i("[ProfileActivity#onClickListenerPrivacyPolicyLink]");
                // プライバシーポリシーの文字リンクをタップした時の処理

                // プライバシーポリシー画面に遷移する
                String pf = "1";
                if (DeviceInfoUtils.isTablet(getContext())) {
                    pf = "2";
                }
                String lang = "1";
                if (CommonUtils.isLocaleEn()) {
                    lang = "2";
                } else if (CommonUtils.isLocaleZhTw()) {
                    lang = "3";
                } else if (CommonUtils.isLocaleZhCn()) {
                    lang = "4";
                }

                String params = "?ap=" + pf + "&lang=" + lang;
                String url = URLConstant.URL_FOR_PRIVACY_POLICY + params;

                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("urlString", url);
                startActivity(intent);
            }
        });

        _dialog.show();
    }

    /**
     * MyConditionのダイアログ
     */
    public void createDialogMyCondition() {
        LogUtils.i("[MonthlyCalendarActivity#createDialogMyCondition]");

        // プロファイル情報の再取得
        _profile = profileDao.getProfile();

        final Dialog _dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);
        _dialog.setContentView(R.layout.layout_dialog_mycondition);

        // Cancelling by an outside tap or the back key also dismisses the dialog explicitly.
        _dialog.setCanceledOnTouchOutside(true);
        _dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                _dialog.dismiss();
            }
        });

        WindowManager.LayoutParams window = _dialog.getWindow().getAttributes();
        // The dialog is pinned to the top of the screen and pushed down by 20, or 60 on tablets,
        // after conversion by DeviceInfoUtils.getPixel.
        window.gravity = Gravity.TOP;
        int heightMargin = 20;
        if (DeviceInfoUtils.isTablet(getContext())) {
            heightMargin = 60;
        }
        window.y = (int) DeviceInfoUtils.getPixel(getContext(), heightMargin);
        _dialog.getWindow().setAttributes(window);
        //show today's column new star
        String todayFormatForDateOfshowTodaysColum = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        String dateOfShowTodaysColumAtToday = null;
        if (profileDao.getDateOfShowMyConditionAtToday() != null) {
            dateOfShowTodaysColumAtToday = profileDao.getDateOfShowTodaysColumAtToday();
        }
        // The column star hides only when the stored date string equals today's "yyyy/MM/dd" text.
        // A missing or older date shows it.
        if (dateOfShowTodaysColumAtToday != null) {
            if (todayFormatForDateOfshowTodaysColum.equalsIgnoreCase(dateOfShowTodaysColumAtToday)) {
                _dialog.findViewById(R.id.Image_NewStar_OnTodayColumBtn).setVisibility(View.INVISIBLE);
            } else {
                _dialog.findViewById(R.id.Image_NewStar_OnTodayColumBtn).setVisibility(View.VISIBLE);

            }
        } else {
            _dialog.findViewById(R.id.Image_NewStar_OnTodayColumBtn).setVisibility(View.VISIBLE);
        }
        //save current date
        profileDao.setDateOfShowMyConditionAtToday(todayFormatForDateOfshowTodaysColum);
        //hide new star icon when my condition has been displayed
        this.view.findViewById(R.id.Image_NewStar_OnMyConditionBtn).setVisibility(View.INVISIBLE);
        //日付
        Date today_date = new Date();
        // The (E) field adds the short weekday name in the default locale.
        SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd (E)");
        TextView TextView_MyCondition_Date = (TextView) _dialog.findViewById(R.id.TextView_MyCondition_Date);
        TextView_MyCondition_Date.setText(sdf_date.format(today_date.getTime()));

        DeviceInfoUtils.isTablet(getContext());

        TextView PMSTypeTextView = (TextView) _dialog.findViewById(R.id.Text_PMStype);
        TextView ZodiakTextView = (TextView) _dialog.findViewById(R.id.Text_Zodiac);

        //星座
        Date birthday = _profile.getBirthDay();
        String birthday_String = CalendarUtils.DateToString(birthday);
        // The zodiac name comes from the birthday's string form and is shown after a "◆" mark.
        String zodiak = "◆" + CalendarUtils.getZodiacName(getContext(), birthday_String);
        ZodiakTextView.setText(zodiak);

        //体調・感情・危ない日
        SymbolGauge mycondition_view_condition_level = (SymbolGauge) _dialog.findViewById(R.id.mycondition_view_condition_level);
        // All three gauges share a 0–4 scale; the fortune gauges below get values without a
        // maximum set here.
        mycondition_view_condition_level.setMaxValue(4);

        SymbolGauge mycondition_view_feel_level = (SymbolGauge) _dialog.findViewById(R.id.mycondition_view_feel_level);
        mycondition_view_feel_level.setMaxValue(4);

        SymbolGauge mycondition_view_danger_level = (SymbolGauge) _dialog.findViewById(R.id.mycondition_view_danger_level);
        mycondition_view_danger_level.setMaxValue(4);

        // Without a registered email, the personal data is not filled in. The Today button is
        // restyled and leads to profile editing instead of the daily view.
        if (_profile.isRegistedEmail()) {

            _dialog.findViewById(R.id.Layout_NoEmailAddressInfo).setVisibility(View.INVISIBLE);

            // コンディションの取得
            Condition condition = GirlsCalendar.getInstance().getCondition(Calendar.getInstance());

            // With no condition for the current moment, the gauges keep their initial values.
            if (condition != null) {
                mycondition_view_condition_level.setValue(condition.getConditionLevel());
                mycondition_view_feel_level.setValue(condition.getFeelLevel());
                mycondition_view_danger_level.setValue(condition.getDangerLevel());

            }

            String PMSTypeString = "";
            PMSTypeDao dao = DaoHelper.getPMSTypeDao(getContext());
            PMSType PMSTypeRec = dao.selectPMSTypeRec();

            // With no PMS record, the default label is shown in grey (187,187,187) and the PMS
            // info panel stays visible. With a record, numbers 1 to 4 pick a type label and any
            // other number leaves the text empty.
            if (PMSTypeRec == null) {
                PMSTypeString = getResources().getString(R.string.PMSTypeDefault);
                PMSTypeTextView.setTextColor(Color.rgb(187, 187, 187));
            } else {
                int pmsNumber = PMSTypeRec.getPMSNumber();
                if (pmsNumber == 1) {
                    PMSTypeString = getResources().getString(R.string.PMSTypeKICHIKICHI);

                } else if (pmsNumber == 2) {
                    PMSTypeString = getResources().getString(R.string.PMSTypeGATIGATI);
                } else if (pmsNumber == 3) {
                    PMSTypeString = getResources().getString(R.string.PMSTypePUKUPUKU);

                } else if (pmsNumber == 4) {
                    PMSTypeString = getResources().getString(R.string.PMSTypeYOWAYOWA);
                }

                // Hidden once a PMS type exists, since the type is already known.
                _dialog.findViewById(R.id.Layout_PMSInfo).setVisibility(View.GONE);
            }

            PMSTypeTextView.setText(PMSTypeString);

            FortuneManager fortune_manager = new FortuneManager(getContext());
            // createFortune must run before the love and work levels are read.
            fortune_manager.createFortune();

            SymbolGauge mycondition_view_fortune_love_level = (SymbolGauge) _dialog.findViewById(R.id.mycondition_view_fortune_love_level);
            mycondition_view_fortune_love_level.setValue(fortune_manager.getLoveLevel());

            SymbolGauge mycondition_view_fortune_work_level = (SymbolGauge) _dialog.findViewById(R.id.mycondition_view_fortune_work_level);
            mycondition_view_fortune_work_level.setValue(fortune_manager.getWorkLevel());

            View Button_Today = _dialog.findViewById(R.id.Button_Today);
            Button_Today.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    _dialog.dismiss();

                    DailyInformationFragment dailyFragment = new DailyInformationFragment();
                    Bundle bundle = new Bundle();
                    // The date is passed as epoch millis text under the key "DATE".
                    bundle.putSerializable("DATE", "" + _currentDate.getTimeInMillis());
                    dailyFragment.setArguments(bundle);
                    App.activity.nextFragment(dailyFragment, 5);
                }
            });

        } else {

            PMSTypeTextView.setText(getResources().getString(R.string.PMSTypeDefault));
            PMSTypeTextView.setTextColor(Color.rgb(187, 187, 187));

            ((ImageButton) _dialog.findViewById(R.id.Button_Today)).setBackgroundResource(R.color.mycondition_icon_to_profile_list);

            View Button_Today = _dialog.findViewById(R.id.Button_Today);
            Button_Today.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    _dialog.dismiss();
                    // The config screen is started first, and profile editing is then pushed on
                    // top of it.
                    App.activity.startConfigFragment();

                    ProfileEditFragment profileEditFragment = new ProfileEditFragment();
                    Bundle bundle = new Bundle();
                    profileEditFragment.setArguments(bundle);
                    App.activity.nextFragment(profileEditFragment, 5);
                }
            });
        }

        View Button_PMS_Advice = _dialog.findViewById(R.id.Button_PMS_Advice);
        Button_PMS_Advice.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                _dialog.dismiss();

                GirlsCalendar gc = GirlsCalendar.getInstance();
                int periodCycleNumber = gc.getPeriodCycleNumber();

                // A cycle number of 0 opens the period information screen instead of a PMS page.
                if(periodCycleNumber == 0) {
                    // 生理情報ダイアログ
                    App.activity.startSeiriFragment();

                } else {

                    PMSTypeDao dao = DaoHelper.getPMSTypeDao(getContext());

                    String apiURL = "";

                    // Without a PMS record, the question page is used; with one, the condition
                    // page, which also gets the type. For example, cycle 3 and type 2 add
                    // "&menstrual_cycle=3&pms_type=2".
                    if (dao.selectPMSTypeRec() == null) {
                        apiURL = URLConstant.URL_FOR_PMS_QUESTION + "&menstrual_cycle=" + periodCycleNumber;
                    } else {
                        apiURL = URLConstant.URL_FOR_PMS_CONDITION + "&menstrual_cycle=" + periodCycleNumber + "&pms_type=" + dao.selectPMSTypeRec().getPMSNumber();
                    }
                    String redirectUrl = redirectorUtils.generateRedirectUrl(apiURL, "4");

                    PMSHtmlFragment PmsHtmlFragment = new PMSHtmlFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("htmlFile", redirectUrl);
                    PmsHtmlFragment.setArguments(bundle);
                    App.activity.nextFragment(PmsHtmlFragment, 5);
                }
            }
        });
        //today's column btn click listener
        _dialog.findViewById(R.id.Button_Todays_Colum).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Storing today's date here makes the column star hidden the next time the dialog
                // opens on the same day.
                String todayFormatForDateOfshowTodaysColum = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                profileDao.setDateOfShowTodaysColumAtToday(todayFormatForDateOfshowTodaysColum);
                _dialog.findViewById(R.id.Image_NewStar_OnTodayColumBtn).setVisibility(View.INVISIBLE);
                _dialog.dismiss();
                String todayColumURL = redirectorUtils.generateRedirectUrl(URLConstant.URL_FOR_TODAYS_COLUMN, "4");
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("urlString", todayColumURL);
                startActivity(intent);
            }
        });
        //today's fortune btn click listener
        _dialog.findViewById(R.id.Button_Todays_Fortune).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                _dialog.dismiss();
                String URLtodaysFortune = "";
                // The birthday is read from a new PreferenceProfileDao, not from _profile, and its
                // string form becomes the birthdate query value.
                Date birthDate = new PreferenceProfileDao(getContext()).getProfile().getBirthDay();
                String birthDateString = CalendarUtils.DateToString(birthDate);
                CalendarUtils.getBirthdayNumber(birthDateString);
                URLtodaysFortune = URLConstant.SSL_DOMAIN + "/fortune/result/" + "?birthdate=" + birthDateString;
                // The fortune page opens in FortuneHtmlFragment through the same redirect helper,
                // with "4" as its second argument like the other dialog links.
                String todaysFortuneURL = redirectorUtils.generateRedirectUrl(URLtodaysFortune, "4");

                FortuneHtmlFragment fortuneHtmlFragment = new FortuneHtmlFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("htmlFile", todaysFortuneURL);
                fortuneHtmlFragment.setArguments(bundle);
                App.activity.nextFragment(fortuneHtmlFragment, 5);
            }
        });

        _dialog.show();

    }
    /**
     * Shows the new star icon on the MyCondition button unless MyCondition was already shown today
     */
    private void showMyConditionNewStar() {
        // Dates are formatted in the default time zone, so "today" follows the device clock. The
        // stored text and today's text are compared ignoring case.
        SimpleDateFormat todayFormat = new SimpleDateFormat("yyyy/MM/dd"); //get today's date in formate yyyy/mm/dd
        String todayFormatStr = todayFormat.format(new Date());
        String dateOfshowMyCondition = null;
        if (profileDao.getDateOfShowMyConditionAtToday() != null) {
            dateOfshowMyCondition = profileDao.getDateOfShowMyConditionAtToday();
        }
        // The star shows when no date is stored or the stored date is not today. It is hidden only
        // when MyCondition was already opened today.
        if (dateOfshowMyCondition != null) {
            if (todayFormatStr.equalsIgnoreCase(dateOfshowMyCondition)) {
                view.findViewById(R.id.Image_NewStar_OnMyConditionBtn).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.Image_NewStar_OnMyConditionBtn).setVisibility(View.VISIBLE);
            }
        } else {
            view.findViewById(R.id.Image_NewStar_OnMyConditionBtn).setVisibility(View.VISIBLE);
        }
    }
}
