/*
 * Builds a line graph of recorded temperature or weight covering 81 days before today to 15 days
 * after, plus lists of days flagged as period start or ovulation, a header showing today's value
 * and footer shortcuts for entering data. Each rebuild runs setType, then addGraphViews.
 * addGraphViews sets the date window, loads records, derives the Y range and grid step, and stores
 * the lists in the shared GraphParams instance. Only after all that does it create a new
 * GraphLayoutView. The edit dialogs save today's value through HealthManager and rebuild the
 * graph, and a valid save also starts a chain of upload passes whose results come back through
 * postExecute. A capture button composes the graph into a JPEG and registers it with the media
 * store.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.constant.Constant;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Condition;
import jp.co.obraria.apps.lifestyle.cal.entity.Health;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.module.CountPV;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.module.HealthManager;
import jp.co.obraria.apps.lifestyle.cal.pages.graph.GraphLayoutView;
import jp.co.obraria.apps.lifestyle.cal.pages.graph.GraphParams;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHealth;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostUserData;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.FileUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.ToastUtils;

import org.json.JSONObject;

/**
 * Acts as the AsyncTaskCallback handed to every AsyncHttpPostUserData created in sendUserData;
 * only postExecute has a body.
 */
public class GraphFragment extends BaseFragment implements AsyncHttpPostUserData.AsyncTaskCallback {
    /**
     * Zero used as the target remainder in setYAxis; the check goes through compareTo, so a zero
     * of any scale matches.
     */
    private final static BigDecimal TO_DIFF_VAL = BigDecimal.valueOf(0.0);

    /**
     * Cached on the first onViewCreated and handed back by onCreateView afterwards, so the same
     * view tree and its click listeners are reused when the view is recreated.
     */
    private View rootView;

    // パラメータクラス。外部インスタンス参照用
    private GraphParams mGraphParams = null;

    // Y軸の最大値と最小値
    private BigDecimal max;
    /**
     * max and min hold the Y range as BigDecimal. They are first rounded outward from the data,
     * then, while mNeedMaxMinCalcFlg is set, widened in setYAxis to multiples of baseVal. They end
     * up in GraphParams as YMax and YMin.
     */
    private BigDecimal min;
    /**
     * Stays true unless the weight spread is so wide that baseVal is derived as diff/20; that
     * range already divides into exactly 20 steps and is left as is.
     */
    private boolean mNeedMaxMinCalcFlg = false;
    /**
     * Grid step chosen from the spread of the data, e.g. 0.05 for a Celsius spread of 0.66.
     */
    private BigDecimal baseVal;
    /**
     * Unit by which setYAxis nudges max up and min down until both are multiples of baseVal: 0.01
     * for temperature and 0.1 for weight, matching the scale max and min are rounded to.
     */
    private BigDecimal calcVal;

    // 表示期間の最終日と開始日
    private Calendar mCalendarOfToDate = null;
    /**
     * Window ends 15 days after today and starts 96 days before that end, both at midnight. It is
     * kept here as well as in GraphParams because createGraphPeriodData compares against these
     * fields.
     */
    private Calendar mCalendarOfFromDate = null;

    // 体温・体重選択画面設定を取得する
    private PreferencesHealth mPreferencesHealth = null;

    // グラフ表示領域
    private LinearLayout mLinearLayout = null;
    
    private HealthDao healthDao;
    /**
     * Number of baseVal steps between min and max, passed to GraphParams as the Y axis count.
     */
    private int yAxis = 0;
    /**
     * Extremes of the plotted values for the current build. A 0 in mMinValue means nothing seen
     * yet, which works because zero values never pass isObjectForGraph.
     */
    private double mMaxValue = 0.0;
    private double mMinValue = 0.0;
    /**
     * 0 = Celsius, 1 = Fahrenheit, 2 = kg, 3 = lb, set by setType. It picks the Health getter, the
     * plausibility limits, the rounding and step table, and the unit suffix in the header.
     */
    private int mSelectedGraphType;
    /**
     * Pickers of whichever edit dialog was built last; they are fields rather than locals because
     * the OK listener reads them after the dialog is shown.
     */
    private NumberPicker mIntegersNP;
    private NumberPicker mDecimalsNP1;
    private NumberPicker mDecimalsNP2;
    /**
     * 1-based positions of the decimal digit read by the decimal picker helpers: 1 for tenths, 2
     * for hundredths.
     */
    private final int DECIMALS_POSITON_1 = 1;
    private final int DECIMALS_POSITON_2 = 2;
    private GraphLayoutView graphView;
    /**
     * Tree URI returned with request code 5 in onActivityResult, for which persistent read and
     * write access is taken.
     */
    private Uri treeUri;

    /**
     * Schedule the open edit dialog reads and writes; editTemp, editWeight or setSchedule must set
     * it before the dialog's helpers and buttons use it.
     */
    private Schedule mSchedule = null;
    private PreferencesFlags mPreferenceFlags = null;
    private PreferenceProfileDao mPreferenceProfileDao = null;
    /**
     * Shared by every pass of one upload chain: created by the first sendUserData call and
     * dismissed and cleared only when the final pass ends in postExecute.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Dates gathered for a mode 1 pass; after a successful response postExecute passes exactly
     * these dates to healthDao.updateFlagOffFromdate.
     */
    private long[] sendDate;
    /**
     * Sticky across passes of one chain. Once set, it forces the next pass to mode 2, and the
     * final pass shows the error dialog and resets it.
     */
    private boolean sendError = false;
    /**
     * Mode of the pass in flight, where 2 marks the closing pass. postExecute reads it to decide
     * whether the chain ends.
     */
    private int sendMode;
    /**
     * Created with the fragment, so delayed follow-up passes are posted to the looper of the
     * thread that constructed it.
     */
    private Handler mHandler = new Handler();
    /**
     * Follow-up pass posted 500 ms after a non-final postExecute.
     */
    private Runnable _sendUserData;

    public GraphFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built earlier is returned as is; onViewCreated then takes its rebuild branch
        // instead of initialising again.
        if (rootView != null) {
            return rootView;
        }

        // First creation inflates the layout; onViewCreated caches it in rootView.
        return inflater.inflate(R.layout.layout_graph, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // First creation only. The preference helpers, GraphParams and the DAO must exist before
        // setType and addGraphViews run, and the click listeners are attached once to the cached
        // view.
        if (rootView == null) {
            rootView = view;
            mPreferencesHealth = new PreferencesHealth(getContext());
            mPreferenceProfileDao = new PreferenceProfileDao(getContext());
            mPreferenceFlags = new PreferencesFlags(getContext());
            mGraphParams = null;
            // GraphParams is a shared instance, and every build overwrites its dates, lists and Y
            // range.
            mGraphParams = GraphParams.getInstance();
            healthDao = DaoHelper.getHealthDao(getContext());

            // setType must come first, because it fixes mSelectedGraphType and the GraphParams
            // type that every step of addGraphViews reads.
            setType();
            addGraphViews();
            setViewClickListener();
        } else {
            // Rebuild on a returning view. The old graph and footer are removed first; otherwise
            // addGraphViews would append a second set below them.
            mLinearLayout.removeAllViews();
            setType();
            addGraphViews();
        }

        // Type 0 is the temperature graph and anything else weight. The current type is written
        // back as the stored default, and the title, switch button, header band and header text
        // colour are set to match.
        if (mGraphParams.getType() == 0) {
            mPreferencesHealth.setDefaultGraphType(0);
            ((TextView) rootView.findViewById(R.id.textGraphTitle)).setText(getString(R.string.graphTitleTempGraph));
            rootView.findViewById(R.id.btn_graph_switch).setBackgroundResource(R.color.btn_graph_switch_temp);
            rootView.findViewById(R.id.graph_navi_layout).setBackgroundColor(Color.parseColor("#ff9ea5"));
            ((TextView) rootView.findViewById(R.id.graph_navi_data)).setTextColor(Color.parseColor("#ff4a57"));
        } else {
            mPreferencesHealth.setDefaultGraphType(1);
            ((TextView) rootView.findViewById(R.id.textGraphTitle)).setText(getString(R.string.graphTitleWeightGraph));
            rootView.findViewById(R.id.btn_graph_switch).setBackgroundResource(R.color.btn_graph_switch_weight);
            rootView.findViewById(R.id.graph_navi_layout).setBackgroundColor(Color.parseColor("#a8f7ab"));
            ((TextView) rootView.findViewById(R.id.graph_navi_data)).setTextColor(Color.parseColor("#4ec565"));
        }

        // Clears the activity-wide flag once this fragment's view is ready.
        App.activity.isChangingFragment = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a view of this screen to analytics each time it resumes.
        CommonUtils.sendGoogleAnalytics(getContext(), "グラフ画面");
    }

    public void setViewClickListener() {
        rootView.findViewById(R.id.btn_graph_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // データを再描画
                mLinearLayout.removeAllViews();

                // The stored default type drives the toggle: 1 switches to 0, and any other value
                // switches to 1. The new value is written before setType reads it below.
                if (mPreferencesHealth.getDefaultGraphType() == 1) {
                    // 体重カレンダーから体温カレンダーへ切り替え
                    mPreferencesHealth.setDefaultGraphType(0);
                    ((TextView) rootView.findViewById(R.id.textGraphTitle)).setText(getString(R.string.graphTitleTempGraph));
                    rootView.findViewById(R.id.btn_graph_switch).setBackgroundResource(R.color.btn_graph_switch_temp);
                    rootView.findViewById(R.id.graph_navi_layout).setBackgroundColor(Color.parseColor("#ff9ea5"));
                    ((TextView) rootView.findViewById(R.id.graph_navi_data)).setTextColor(Color.parseColor("#ff4a57"));
                } else {
                    // 体温カレンダーから体重カレンダーへ切り替え
                    mPreferencesHealth.setDefaultGraphType(1);
                    ((TextView) rootView.findViewById(R.id.textGraphTitle)).setText(getString(R.string.graphTitleWeightGraph));
                    rootView.findViewById(R.id.btn_graph_switch).setBackgroundResource(R.color.btn_graph_switch_weight);
                    rootView.findViewById(R.id.graph_navi_layout).setBackgroundColor(Color.parseColor("#a8f7ab"));
                    ((TextView) rootView.findViewById(R.id.graph_navi_data)).setTextColor(Color.parseColor("#4ec565"));
                }

                // Rebuild with the new type; the old views were already removed at the top of this
                // handler.
                setType();
                addGraphViews();
                // Counts one graph action for each press of the switch button.
                CountPV.addCountPVForGraphAct(Constant.GRAPH_ACT_TYPE.TEMPERATURE, getContext());
            }
        });

        rootView.findViewById(R.id.btn_graph_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a graph has been built, via the null check in scrollToToday.
                scrollToToday();
            }
        });
    }

    private void setDateAndDataView() {
        TextView viewGraphTodayDate = (TextView) rootView.findViewById(R.id.graph_navi_date);
        TextView viewGraphTody = (TextView) rootView.findViewById(R.id.graph_navi_data);

        // Header shows the value from today's schedule; a zero from HealthManager means no entry
        // and is shown as the placeholder.
        Calendar today = CalendarUtils.getToday();

        if (mGraphParams.getType() == 0) {
            final String WITHOUT_DATA_STR = "--.--";
            BigDecimal tempValue = HealthManager.getTemp(getContext(), GirlsCalendar.getInstance().getSchedule(today));
            String tempStr;
            if(tempValue.compareTo(BigDecimal.ZERO) != 0){
                tempStr = String.valueOf(tempValue);
            } else {
                tempStr = WITHOUT_DATA_STR;
            }
            // Fahrenheit (1) gets ℉; Celsius and any other value fall back to ℃.
            if (mSelectedGraphType == 1) {
                viewGraphTody.setText(tempStr + "℉");
            } else {
                viewGraphTody.setText(tempStr + "℃");
            }
        } else {
            final String WITHOUT_DATA_STR = "--.--";
            BigDecimal weightValue = HealthManager.getWeight(getContext(), GirlsCalendar.getInstance().getSchedule(today));
            String weightStr;
            if(weightValue.compareTo(BigDecimal.ZERO) != 0){
                weightStr = String.valueOf(weightValue);
            } else {
                weightStr = WITHOUT_DATA_STR;
            }
            // lb only for type 3; kg otherwise.
            if (mSelectedGraphType == 3) {
                viewGraphTody.setText(weightStr + "lb");
            } else {
                viewGraphTody.setText(weightStr + "kg");
            }
        }
        final String DISPLAY_STR = "yyyy/MM/dd";
        // Locale.US keeps the date digits ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat(DISPLAY_STR, Locale.US);
        viewGraphTodayDate.setText(format.format(today.getTime()));
    }

    // グラフを今日の位置までスクロールする
    public void scrollToToday() {
        // graphView is null until the first addGraphViews, so earlier calls are ignored.
        if(graphView != null){
            graphView.scrollToToday();
        }
    }

    // グラフ描画共通処理
    private void addGraphViews() {
        // 表示に必要なデータを取得する
        setDate();
        // グラフデータ作成
        createGraphLineData();
        // Period-start dates (kind 1) and ovulation dates (kind 2) are collected in separate
        // passes, each needing the window set by setDate.
        createGraphPeriodData(1);
        createGraphPeriodData(2);
        // Runs only after the line data, Y range and date lists are stored in GraphParams; the
        // graph view below is then sized from the GraphParams end X and Y positions.
        mGraphParams.setValues(getContext());
        // グラフ表示データ
        mLinearLayout = (LinearLayout) rootView.findViewById(R.id.chart);
        // A new graph view is created on every build, so callers must empty mLinearLayout before
        // calling this method.
        graphView = new GraphLayoutView(getContext());
        mLinearLayout.addView(graphView, new LinearLayout.LayoutParams((int) mGraphParams.getGraphEndXPosition(),
                (int) mGraphParams.getGraphEndYPosition()));

        // Camera button laid over the graph's bottom right corner, with its bottom margin set to
        // the legend height plus 10 px so it sits above the legend.
        final ImageButton imgButton = new ImageButton(getContext());
        imgButton.setBackgroundResource(R.color.btn_graph_camera);
        imgButton.setOnClickListener(btnCaptureLisner);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(0, 0, 10, (int) GraphParams.getInstance().getLegendHeight() + 10);
        graphView.addView(imgButton, params);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Footer depends on the type: temperature offers today, week and thermometer entry, and
        // weight offers today and week entry.
        if (mGraphParams.getType() == 0) {
            final View footerView = inflater.inflate(R.layout.inc_graph_footer_temp, null);

            // TODAY体温の編集
            View.OnClickListener setEditTempClickEvent = new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Each tap looks up today's schedule again, so the dialog edits the current
                    // date even if the screen stayed open past midnight.
                    editTemp(GirlsCalendar.getInstance().getSchedule(CalendarUtils.getToday()));
                }
            };
            ((RelativeLayout)footerView.findViewById(R.id.input_today_temp_layout)).setOnClickListener(setEditTempClickEvent);

            // 体温（週）の編集へ
            View.OnClickListener setEditWeekTempClickEvent = new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    InputWeekDataFragment fragment = new InputWeekDataFragment();
                    Bundle bundle = new Bundle();
                    // The "mode" argument tells the shared week-entry screen which measurement to
                    // edit.
                    bundle.putSerializable("mode", "temp");
                    fragment.setArguments(bundle);
                    App.activity.nextFragment(fragment, 5);
                }
            };
            ((RelativeLayout)footerView.findViewById(R.id.input_week_temp_layout)).setOnClickListener(setEditWeekTempClickEvent);

            // 体温（計測器）の編集へ
            View.OnClickListener setInputThermometerClickEvent = new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    InputThermometerDataFragment fragment = new InputThermometerDataFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mode", "temp");
                    fragment.setArguments(bundle);
                    App.activity.nextFragment(fragment, 5);
                }
            };
            ((RelativeLayout)footerView.findViewById(R.id.input_thermometer_temp_layout)).setOnClickListener(setInputThermometerClickEvent);

            // Footer goes after the graph in the same container, so a single removeAllViews clears
            // both before a rebuild.
            mLinearLayout.addView(footerView);
        } else {
            final View footerView = inflater.inflate(R.layout.inc_graph_footer_weight, null);

            // TODAY体重の編集
            View.OnClickListener editWeightClickEvent = new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    editWeight(GirlsCalendar.getInstance().getSchedule(CalendarUtils.getToday()));
                }
            };
            ((RelativeLayout)footerView.findViewById(R.id.input_today_weight_layout)).setOnClickListener(editWeightClickEvent);

            // 体重（週）編集へ
            View.OnClickListener setInputWeekWeightClickEvent = new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    InputWeekDataFragment fragment = new InputWeekDataFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mode", "weight");
                    fragment.setArguments(bundle);
                    App.activity.nextFragment(fragment, 5);
                }
            };
            ((RelativeLayout)footerView.findViewById(R.id.input_week_weight_layout)).setOnClickListener(setInputWeekWeightClickEvent);

            mLinearLayout.addView(footerView);
        }

        // Header is refreshed last, after this build's type is in place.
        setDateAndDataView();
    }

    // グラフデータ、グラフエリアの描画を行う際に必須のデータを設定する
    private void setDate() {
        // 現在日設定。15日先を、現在日とする
        mCalendarOfToDate = Calendar.getInstance();
        // Midnight today, then moved 15 days ahead; data and flags are gathered up to this day.
        CalendarUtils.truncateTime(mCalendarOfToDate);

        mCalendarOfToDate.add(Calendar.DATE, 15);

        // 現在日を、グラフデータへ設定する
        mGraphParams.setToDate(mCalendarOfToDate);

        // 表示開始日設定。表示開始日は、現在日から見て96日前とする
        mCalendarOfFromDate = (Calendar) mCalendarOfToDate.clone();
        // Start is the end minus 96 days. With today as day D, the window runs from D-81 to D+15,
        // 97 days inclusive.
        mCalendarOfFromDate.add(Calendar.DATE, -96);
        CalendarUtils.truncateTime(mCalendarOfFromDate);

        // 表示開始日を、グラフデータへ設定する
        mGraphParams.setStartDate(mCalendarOfFromDate);
    }

    // グラフデータ作成。グラフ表示に必要な折れ線グラフデータを作成する
    // 表示開始日から、現在日+15日までのデータを作成する（該当日に体温もしくは体重が無い場合には値を加えない）
    private void createGraphLineData() {
        // Fetches all health records between the start and end dates that setDate stored in
        // GraphParams.
        List<Health> healthList = DaoHelper.getHealthDao(getContext()).findByTerm(mGraphParams.getStartDate(), mGraphParams.getToDate());

        List<Date> dateList = new ArrayList<>();
        List<Double> valueList = new ArrayList<>();

        // With a null result both lists stay empty and the Y range is derived from whatever
        // mMaxValue and mMinValue already hold.
        if(healthList != null) {
            int count = healthList.size();
            double value = 0.0;
            // Reset for this build; 0 doubles as "no value yet" for the minimum.
            mMaxValue = 0.0;
            mMinValue = 0.0;

            for(int i = 0; i < count; i++) {
                Health health = healthList.get(i);

                // Each record carries all four units, and only the selected one is plotted.
                if (mSelectedGraphType == 0) {
                    value = health.getTempC().doubleValue();
                } else if (mSelectedGraphType == 1) {
                    value = health.getTempF().doubleValue();
                } else if (mSelectedGraphType == 2) {
                    value = health.getWeightKG().doubleValue();
                } else if (mSelectedGraphType == 3) {
                    value = health.getWeightLB().doubleValue();
                }

                // グラフ表示対象となる体温・体重データか否かを判断する
                if (isObjectForGraph(value)) {
                    // Value and date are appended in step, so index i of one list matches index i
                    // of the other.
                    valueList.add(value);
                    dateList.add(health.getDate().getTime());

                    // 体温・体重の最大値、最小値を設定する
                    if (mMaxValue < value) {
                        mMaxValue = value;
                    }
                    // Example: plotted values 36.40, 36.21 and 36.87 leave mMinValue at 36.21 and
                    // mMaxValue at 36.87.
                    if (mMinValue == 0 || mMinValue > value) {
                        mMinValue = value;
                    }
                }
            }
        }
        // 折れ線グラフ用データを設定する
        mGraphParams.setGraphDateList(dateList);
        // Y range derivation needs the extremes found above, so it runs after the loop.
        mGraphParams.setGraphValueList(valueList);

        // グラフ表示範囲（Y軸）取得。折れ線グラフデータ取得中に、グラフデータの最大値、最小値を取得しているので、それを元にグラフの表示範囲を設定する
        setGraphYMinMax();
    }

    // グラフデータ作成。生理開始日（aCycleKind=1）または排卵日（aCycleKind=2）の日付リストを作成する
    // 表示開始日から、現在日+15日までのデータを作成する
    private void createGraphPeriodData(int aCycleKind) {
        // データ作成して、GraphParamsへセットする
        List<Date> dataList = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

        List<Condition> conditionList;
        List<Period> periodList;

        // 折れ線グラフの表示開始日の月初日を作成する
        Calendar endCalendar = CalendarUtils.getFirstDayOfMonth(mCalendarOfFromDate);

        // History is loaded up front but used only in the branch where the cycle is not over its
        // duration.
        periodList = DaoHelper.getPeriodDao(getContext()).findHistory();
        int endMonth = endCalendar.get(Calendar.MONTH);
        // startMonth tracks endCalendar's month so the day loop can tell when it crosses into the
        // next month and must fetch that month's conditions.
        int startMonth = endCalendar.get(Calendar.MONTH);
        boolean whileFlg = true;

        // 作成した月初日を元に月データを取得する
        while (whileFlg) {
            // 生理周期超過チェック
            if (GirlsCalendar.getInstance().isPeriodCycleOverDuration()) {
                // 月のデータを取得する
                conditionList = GirlsCalendar.getInstance().getConditionsByMonth(endCalendar);

                // A month with no conditions is skipped whole in the else branch below.
                if (conditionList.size() > 0) {
                    // 月のデータが取得できている場合には、表示開始日から繰り返し処理を行う
                    for (int i = 0; i < conditionList.size(); i++) {
                        // The inner loop advances endCalendar one day per iteration instead of
                        // indexing by i. It stops at the window end, pauses at a month change, and
                        // steps through days before the window start without recording them.
                        if (endCalendar.compareTo(mCalendarOfToDate) <= 0) {
                            if (endCalendar.compareTo(mCalendarOfFromDate) >= 0) {
                                // Conditions are read by day of month minus one, so the list is
                                // taken as one entry per day starting on the 1st; a day beyond the
                                // list's size is skipped.
                                int count = endCalendar.get(Calendar.DAY_OF_MONTH) - 1;
                                if (count < conditionList.size()) {
                                    Condition condition = conditionList.get(count);
                                    if (condition != null) {
                                        if ((aCycleKind == 1 && condition.isPeriodStartDate())
                                                || (aCycleKind == 2 && condition.isOvulationDay())) {
                                            // グラフ表示開始日から値が無くなる日（本日+15日）までのデータをリストに加える
                                            dataList.add(endCalendar.getTime());
                                        }
                                    }
                                }
                                // 次の日にち（次のセル）を見て行く
                                endCalendar.add(Calendar.DATE, 1);
                                int month = endCalendar.get(Calendar.MONTH);   // 月が変わったかどうかチェックするため値を保持する

                                // Crossing into a new month breaks out so the outer loop fetches
                                // that month's conditions; endCalendar already sits on the 1st.
                                if (startMonth != month) {
                                    // 月を繰り変えた場合にはデータ取得を一度止める（次のループで次の月のデータをendCalendarを元に取得する）
                                    startMonth = month;
                                    break;
                                }
                            } else {
                                // 折れ線グラフ表示開始日未満（endCalendar）を取得した場合には表示開始日まで繰り返す
                                endCalendar.add(Calendar.DATE, 1);
                            }
                        } else {
                            // 折れ線グラフ表示最終日を超えたので、繰り返しを終了する
                            whileFlg = false;
                            // Past the window end, so both loops stop.
                            break;
                        }
                    }
                } else {
                    // 月のデータが取得できなかったとき
                    // 1ヶ月カレンダーを進めて、endCalendarを更新する
                    endCalendar.add(Calendar.MONTH, 1);
                    // Skipping a month also resets startMonth to the new month.
                    startMonth = endCalendar.get(Calendar.MONTH);
                }
            } else {
                // 生理周期を超過していない場合は過去の周期情報を使う
                for (int i = 0; i < periodList.size(); i++) {
                    // Here period-start dates come straight from the history, all of them and not
                    // only those inside the window; ovulation (kind 2) gets an empty list in this
                    // branch.
                    if (aCycleKind == 1) {
                        Period period = periodList.get(i);
                        dataList.add(i, period.getDate());
                    }
                }
                // This branch finishes in one pass of the outer loop.
                whileFlg = false;
            }
            // ループ後問題ないか確認する
            if (endCalendar.compareTo(mCalendarOfToDate) > 0) {
                // 折れ線グラフ表示最終日を超えたので、繰り返しを終了する
                whileFlg = false;
            }
        }

        // Lists for kinds other than 1 and 2 are built but not stored.
        if (aCycleKind == 1) {
            // 生理日のリストをセット
            mGraphParams.setPeriodDateList(dataList);
        } else if (aCycleKind == 2) {
            // 排卵日のリストをセット
            mGraphParams.setOvulationDateList(dataList);
        }

    }

    // グラフ表示対象となる値か否かを判断する
    private boolean isObjectForGraph(double value) {
        // Zero means no entry and is never plotted.
        if (value == 0) {
            return false;
        } else {
            if (mSelectedGraphType == 0) {
                // Celsius values outside 34.5 to 38.5 are dropped (e.g. 33.9 or 39.0), and the
                // bounds themselves are kept.
                if (value < 34.5 || value > 38.5) {
                    return false;
                }
            } else if (mSelectedGraphType == 1) {
                // Fahrenheit bounds are 94.0 to 101.3 inclusive. Weights (types 2 and 3) pass
                // whenever non-zero.
                if (value < 94.0 || value > 101.3) {
                    return false;
                }
            }
        }
        return true;
    }

    // グラフ表示範囲を設定する
    private void setGraphYMinMax() {
        // Assume max and min will be aligned to the step; only the widest weight spreads turn this
        // off.
        mNeedMaxMinCalcFlg = true;

        // BigDecimal.valueOf goes through the double's shortest decimal string, so 36.87 stays
        // 36.87 rather than its binary expansion.
        max = BigDecimal.valueOf(mMaxValue);
        min = BigDecimal.valueOf(mMinValue);

        // 体温(摂氏)の場合
        if (mSelectedGraphType == 0) {
            // 切り上げ
            max = max.setScale(2, BigDecimal.ROUND_UP);
            // 切捨て
            min = min.setScale(2, BigDecimal.ROUND_DOWN);

            // Celsius example: max 36.87 and min 36.21 keep scale 2, and diff 0.66 falls in (0.2,
            // 1.0], so baseVal is 0.05.
            BigDecimal diff = max.subtract(min);

            // 最大値・最小値より目盛を選定
            // 下のif文を自然に読み替えるとこのようになります
            // if ( diff ≦ 0.2 ) baseVal = 0.01;
            // else if ( 0.2 < diff ≦ 1.0 ) baseVal = 0.05;
            // else if ( 1.0 < diff ≦ 2.0 ) baseVal = 0.1;
            // else if ( 2.0 < diff ) baseVal = 0.2;
            // 目盛と計算用の値を設定
            if (diff.compareTo(BigDecimal.valueOf(0.2)) <= 0) {
                baseVal = BigDecimal.valueOf(0.01);
            } else if (diff.compareTo(BigDecimal.valueOf(0.2)) > 0 && diff.compareTo(BigDecimal.valueOf(1.0)) <= 0) {
                baseVal = BigDecimal.valueOf(0.05);
            } else if (diff.compareTo(BigDecimal.valueOf(1.0)) > 0 && diff.compareTo(BigDecimal.valueOf(2.0)) <= 0) {
                baseVal = BigDecimal.valueOf(0.1);
            } else if (diff.compareTo(BigDecimal.valueOf(2.0)) > 0) {
                baseVal = BigDecimal.valueOf(0.2);
            }
            calcVal = BigDecimal.valueOf(0.01);
            // 体温(華氏)の場合
        } else if (mSelectedGraphType == 1) {
            // 切り上げ
            max = max.setScale(2, BigDecimal.ROUND_UP);
            // 切捨て
            min = min.setScale(2, BigDecimal.ROUND_DOWN);

            // Fahrenheit uses the same table plus a 0.5 step for spreads over 4.0. For example,
            // 97.12 to 98.64 gives diff 1.52 and step 0.1.
            BigDecimal diff = max.subtract(min);

            // 最大値・最小値より目盛を選定
            // 下のif文を自然に読み替えるとこのようになります
            // if ( diff ≦ 0.2 ) baseVal = 0.01;
            // else if ( 0.2 < diff ≦ 1.0 ) baseVal = 0.05;
            // else if ( 1.0 < diff ≦ 2.0 ) baseVal = 0.1;
            // else if ( 2.0 < diff ≦ 4.0 ) baseVal = 0.2;
            // else if ( 4.0 < diff ) baseVal = 0.5;
            // 目盛と計算用の値を設定
            if (diff.compareTo(BigDecimal.valueOf(0.2)) <= 0) {
                baseVal = BigDecimal.valueOf(0.01);
            } else if (diff.compareTo(BigDecimal.valueOf(0.2)) > 0 && diff.compareTo(BigDecimal.valueOf(1.0)) <= 0) {
                baseVal = BigDecimal.valueOf(0.05);
            } else if (diff.compareTo(BigDecimal.valueOf(1.0)) > 0 && diff.compareTo(BigDecimal.valueOf(2.0)) <= 0) {
                baseVal = BigDecimal.valueOf(0.1);
            } else if (diff.compareTo(BigDecimal.valueOf(2.0)) > 0 && diff.compareTo(BigDecimal.valueOf(4.0)) <= 0) {
                baseVal = BigDecimal.valueOf(0.2);
            } else if (diff.compareTo(BigDecimal.valueOf(4.0)) > 0) {
                baseVal = BigDecimal.valueOf(0.5);
            }
            calcVal = BigDecimal.valueOf(0.01);
            // 体重(kg)の場合
        } else if (mSelectedGraphType == 2) {
            // 切り上げ
            max = max.setScale(1, BigDecimal.ROUND_UP);
            // 切捨て
            min = min.setScale(1, BigDecimal.ROUND_DOWN);

            // Weight is rounded outward to one decimal: 52.34 becomes 52.4 and 50.06 becomes 50.0.
            // That gives diff 2.4, so baseVal is 0.2.
            BigDecimal diff = max.subtract(min);

            // 最大値・最小値より目盛を選定
            // 下のif文を自然に読み替えるとこのようになります
            // if ( diff ≦ 2.0 ) baseVal = 0.1;
            // else if ( 2.0 < diff ≦ 4.0 ) baseVal = 0.2;
            // else if ( 4.0 < diff ≦ 10.0 ) baseVal = 0.5;
            // else if ( 10.0 < diff ≦ 20.0 ) baseVal = 1.0;
            // else if ( 20.0 < diff ) baseVal = diff/20;
            // 目盛と計算用の値を設定
            if (diff.compareTo(BigDecimal.valueOf(2.0)) <= 0) {
                baseVal = BigDecimal.valueOf(0.1);
            } else if (diff.compareTo(BigDecimal.valueOf(2.0)) > 0 && diff.compareTo(BigDecimal.valueOf(4.0)) <= 0) {
                baseVal = BigDecimal.valueOf(0.2);
            } else if (diff.compareTo(BigDecimal.valueOf(4.0)) > 0 && diff.compareTo(BigDecimal.valueOf(10.0)) <= 0) {
                baseVal = BigDecimal.valueOf(0.5);
            } else if (diff.compareTo(BigDecimal.valueOf(10.0)) > 0 && diff.compareTo(BigDecimal.valueOf(20.0)) <= 0) {
                baseVal = BigDecimal.valueOf(1.0);
            } else if (diff.compareTo(BigDecimal.valueOf(20.0)) > 0) {
                // divide without a MathContext is exact here because dividing by 20 always ends in
                // a finite decimal. For example, diff 24.5 gives 1.225, so this axis always has
                // exactly 20 steps.
                baseVal = diff.divide(BigDecimal.valueOf(20));
                mNeedMaxMinCalcFlg = false;
            }
            calcVal = BigDecimal.valueOf(0.1);
            // 体重(lb)の場合
        } else if (mSelectedGraphType == 3) {
            // 切り上げ
            max = max.setScale(1, BigDecimal.ROUND_UP);
            // 切捨て
            min = min.setScale(1, BigDecimal.ROUND_DOWN);

            // lb adds a 2.0 step for spreads up to 40.0 before switching to diff/20.
            BigDecimal diff = max.subtract(min);

            // 最大値・最小値より目盛を選定
            // 下のif文を自然に読み替えるとこのようになります
            // if ( diff ≦ 2.0 ) baseVal = 0.1;
            // else if ( 2.0 < diff ≦ 4.0 ) baseVal = 0.2;
            // else if ( 4.0 < diff ≦ 10.0 ) baseVal = 0.5;
            // else if ( 10.0 < diff ≦ 20.0 ) baseVal = 1.0;
            // else if ( 20.0 < diff ≦ 40.0 ) baseVal = 2.0;
            // else if ( 40.0 < diff ) baseVal = diff/20;
            // 目盛と計算用の値を設定
            if (diff.compareTo(BigDecimal.valueOf(2.0)) <= 0) {
                baseVal = BigDecimal.valueOf(0.1);
            } else if (diff.compareTo(BigDecimal.valueOf(2.0)) > 0 && diff.compareTo(BigDecimal.valueOf(4.0)) <= 0) {
                baseVal = BigDecimal.valueOf(0.2);
            } else if (diff.compareTo(BigDecimal.valueOf(4.0)) > 0 && diff.compareTo(BigDecimal.valueOf(10.0)) <= 0) {
                baseVal = BigDecimal.valueOf(0.5);
            } else if (diff.compareTo(BigDecimal.valueOf(10.0)) > 0 && diff.compareTo(BigDecimal.valueOf(20.0)) <= 0) {
                baseVal = BigDecimal.valueOf(1.0);
            } else if (diff.compareTo(BigDecimal.valueOf(20.0)) > 0 && diff.compareTo(BigDecimal.valueOf(40.0)) <= 0) {
                baseVal = BigDecimal.valueOf(2.0);
            } else if (diff.compareTo(BigDecimal.valueOf(40.0)) > 0) {
                baseVal = diff.divide(BigDecimal.valueOf(20));
                mNeedMaxMinCalcFlg = false;
            }
            calcVal = BigDecimal.valueOf(0.1);
        }
        // Applies the step to max and min and stores the result in GraphParams.
        setYAxis();
    }


    private void setYAxis() {
        // 最大値と最小値の調整が必要
        if (mNeedMaxMinCalcFlg) {
            // 基準線数設定
            // 下のwhile文を自然に読み替えるとこのようになります
            // while ( maxがbaseValで割り切れない ) maxをcalcValづつ補正
            while (max.remainder(baseVal).compareTo(TO_DIFF_VAL) != 0) {
                // Each loop ends within baseVal/calcVal steps, because calcVal divides every fixed
                // baseVal and max already has calcVal's scale. Example with step 0.05: 36.87 rises
                // through 36.88 and 36.89 to 36.90.
                max = max.add(calcVal);
            }
            // Same for min, moving down: 36.21 with step 0.05 becomes 36.20.
            while (min.remainder(baseVal).compareTo(TO_DIFF_VAL) != 0) {
                min = min.subtract(calcVal);
            }
        }
        // Exact after alignment: (36.90 - 36.20) / 0.05 = 14 grid steps. With nothing plotted, max
        // and min are both 0 and the count is 0.
        yAxis = max.subtract(min).divide(baseVal).intValue();
        // パラメータクラスに最大値・最小保持しておく
        mGraphParams.setYMin(min.doubleValue());
        mGraphParams.setYMax(max.doubleValue());
        mGraphParams.setYAxis(yAxis);
    }


    /**
     * Maps the stored default type and unit choice onto mSelectedGraphType and the GraphParams
     * type; a unit setting other than 0 or 1 leaves mSelectedGraphType as it was.
     */
    private void setType() {
        // グラフの種類（体温or体重）を決定する
        if (mPreferencesHealth.getDefaultGraphType() == 0) {
            // 体温
            if (mPreferencesHealth.getTempType() == 0) {
                // 摂氏
                mSelectedGraphType = 0;
            } else if (mPreferencesHealth.getTempType() == 1) {
                // 華氏
                mSelectedGraphType = 1;
            }
            // GraphParams only records temperature (0) versus weight (1); the unit lives in
            // mSelectedGraphType.
            mGraphParams.setType(0);
        } else {
            // 体重
            if (mPreferencesHealth.getWeightType() == 0) {
                // kg
                mSelectedGraphType = 2;
            } else if (mPreferencesHealth.getWeightType() == 1) {
                // lb
                mSelectedGraphType = 3;
            }
            mGraphParams.setType(1);
        }

    }

    /**
     * 体温入力
     * @param mSchedule 選択されたスケジュール
     */
    public void editTemp(Schedule mSchedule) {
        LogUtils.i("[DailyInformationActivity#editTemp]");

        // Stored in a field because the picker helpers and the dialog's buttons read mSchedule
        // rather than a parameter.
        this.mSchedule = mSchedule;
        createTempDialog();
    }

    /**
     * 体温設定ダイアログ
     */
    protected void createTempDialog() {
        // ダイアログを作成する
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

        // Custom layout and theme; the dialog's owner is the hosting activity.
        dialog.setContentView(R.layout.layout_dialog_edit_temp);
        dialog.setOwnerActivity(getActivity());

        PreferencesHealth preferencesHealth = new PreferencesHealth(getContext());

        // 整数部分
        mIntegersNP = (NumberPicker) dialog.findViewById(R.id.numberPickerInt);
        // Integer picker range comes from HealthManager's limits for the current temperature unit,
        // while each decimal picker spans 0 to 9.
        mIntegersNP.setMaxValue(HealthManager.getMaxNumTemp(getContext()).intValue());
        mIntegersNP.setMinValue(HealthManager.getMinNumTemp(getContext()).intValue());
        // 背景色を見易い色に変更
        mIntegersNP.setBackgroundColor(getResources().getColor(R.color.Pink));
        // テキストボックスを編集不可にする
        mIntegersNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // 小数部第1位
        final int MIN_DEC_1 = 0;
        final int MAX_DEC_1 = 9;

        mDecimalsNP1 = (NumberPicker) dialog.findViewById(R.id.numberPickerPoint1);
        mDecimalsNP1.setMaxValue(MAX_DEC_1);
        mDecimalsNP1.setMinValue(MIN_DEC_1);
        // 背景色を見易い色に変更
        mDecimalsNP1.setBackgroundColor(getResources().getColor(R.color.Pink));
        // テキストボックスを編集不可にする
        mDecimalsNP1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // 小数部第2位
        final int MIN_DEC_2 = 0;
        final int MAX_DEC_2 = 9;

        mDecimalsNP2 = (NumberPicker) dialog.findViewById(R.id.numberPickerPoint2);
        mDecimalsNP2.setMaxValue(MAX_DEC_2);
        mDecimalsNP2.setMinValue(MIN_DEC_2);
        // 背景色を見易い色に変更
        mDecimalsNP2.setBackgroundColor(getResources().getColor(R.color.Pink));
        // テキストボックスを編集不可にする
        mDecimalsNP2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // 単位
        TextView unit = (TextView) dialog.findViewById(R.id.numberPickerUnit);
        unit.setText(HealthManager.getTempUnitString(getContext()));

        // compareTo here yields only -1, 0 or 1. The condition therefore means a recorded non-zero
        // value above the max or below the min, and such a value is replaced by the default with
        // .00 because the picker can't show it.
        if((HealthManager.getTemp(getContext(), mSchedule).compareTo(HealthManager.getMaxNumTemp(getContext())) == 1 ||
                HealthManager.getTemp(getContext(), mSchedule).compareTo(HealthManager.getMinNumTemp(getContext())) == -1) &&
                HealthManager.getTemp(getContext(), mSchedule).compareTo(BigDecimal.ZERO) != 0) {
            // 範囲外の場合には基準値をセットする
            mIntegersNP.setValue(getTempInbtegerInitNPValue(preferencesHealth.getTempType()));
            mDecimalsNP1.setValue(0);
            mDecimalsNP2.setValue(0);
        } else {
            // 前の値をセット
            mIntegersNP.setValue(getTempIntegersNPValue(preferencesHealth));
            // Otherwise the pickers start from today's value, then the last entered value, then
            // the default.
            mDecimalsNP1.setValue(getTempDecimalsNPValue(preferencesHealth, DECIMALS_POSITON_1));
            mDecimalsNP2.setValue(getTempDecimalsNPValue(preferencesHealth, DECIMALS_POSITON_2));
        }

        // OKボタン押下イベント
        ImageButton alertDialogBtnOk = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndOk);
        // Builds the value string from the three pickers (e.g. 36, 5 and 2 give "36.52") and
        // validates it before saving as kind 1.
        alertDialogBtnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 選択された値を画面から取得する
                int mIntegerValue = mIntegersNP.getValue();
                int mDecimalValue1 = mDecimalsNP1.getValue();
                int mDecimalValue2 = mDecimalsNP2.getValue();

                // 選択された値を文字列にする
                String valueStr = String.valueOf(mIntegerValue) + "." + String.valueOf(mDecimalValue1)
                        + String.valueOf(mDecimalValue2);

                if(HealthManager.isOkInputTemp(getContext(), valueStr)) {
                    HealthManager.updateHealth(getContext(), mSchedule, valueStr, 1);
                    CommonUtils.sendGoogleAnalytics(getContext(), "体温入力");
                    // After a saved value, starts the upload chain in mode 1 if the user is
                    // registered.
                    sendUserData(1);
                } else {
                    ToastUtils toastUtils = new ToastUtils(getActivity());
                    toastUtils.setToastMessegge(R.string.healthValidationErrMessage);
                    toastUtils.show(Toast.LENGTH_LONG);
                }
                // Dismiss and rebuild happen even when validation failed, so the header and graph
                // always show what is stored.
                dialog.dismiss();
                setDateAndDataView();

                // データを再描画
                mLinearLayout.removeAllViews();
                addGraphViews();
            }
        });

        // キャンセルボタン押下イベント
        ImageButton alertDialogEndCancel = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndCancel);
        alertDialogEndCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageButton headacheClearBtn = (ImageButton) dialog.findViewById(R.id.BtnHeadacheClear);
        // Clear is shown only when today already has a temperature. It stores "0", which this
        // class treats as no entry, then uploads and rebuilds.
        if (HealthManager.getTemp(getContext(), mSchedule).compareTo(BigDecimal.ZERO) != 0) {
            // クリアボタン押下時イベント
            headacheClearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 入力値をクリアする
                    String tempValue = "0";
                    HealthManager.updateHealth(getContext(), mSchedule, tempValue, 1);
                    dialog.dismiss();
                    setDateAndDataView();
                    sendUserData(1);

                    // データを再描画
                    mLinearLayout.removeAllViews();
                    addGraphViews();
                }
            });
        } else {
            headacheClearBtn.setVisibility(View.GONE);

        }

        dialog.show();
    }

    /**
     * Default integer part: 36 for Celsius, or 36 converted with changeC2F and truncated by
     * intValue for Fahrenheit.
     */
    private int getTempInbtegerInitNPValue(int tempType) {
        // 初期表示される整数部初期位置を設定する
        final int TEMP_INTEGER_INIT_VALUE = 36;

        // 華氏と摂氏で初期値を分ける
        if (tempType == 1) {
            // 華氏
            return HealthManager.changeC2F(new BigDecimal(TEMP_INTEGER_INIT_VALUE)).intValue();
        } else {
            // 摂氏
            return TEMP_INTEGER_INIT_VALUE;
        }
    }

    /**
     * Falls back from today's temperature to the last entered one to the unit default. Zero means
     * absent at each step, and only the integer part is kept.
     */
    private int getTempIntegersNPValue(PreferencesHealth preferencesHealth) {
        int integersNPValue = getTempInbtegerInitNPValue(preferencesHealth.getTempType());

        // 整数部の値を初期値とする
        BigDecimal temp = HealthManager.getTemp(getContext(), mSchedule);
        if(temp.compareTo(BigDecimal.ZERO) != 0){
            // その日に体温の入力がすでにされている場合
            integersNPValue = temp.intValue();
        } else {
            // その日に体温の入力がされていない場合
            BigDecimal tempValue = HealthManager.getLastInputTemp(getContext());
            if (tempValue.compareTo(BigDecimal.ZERO) != 0) {
                // 前日以前に対する体温が以前に入力されている場合に、最後に入力された体温に設定する
                integersNPValue = tempValue.intValue();
            }
        }
        return integersNPValue;
    }

    /**
     * Reads one decimal digit of the same value getTempIntegersNPValue chose, and returns 0 when
     * that digit doesn't exist.
     */
    private int getTempDecimalsNPValue(PreferencesHealth preferencesHealth, int digitsPosition) {
        int decimalsNPValue = 0;

        BigDecimal temp = HealthManager.getTemp(getContext(), mSchedule);
        String str;
        try {
            if (temp.compareTo(BigDecimal.ZERO) != 0) {
                // その日に入力がされているもの
                str = String.valueOf(temp);

                // Example: 36.5 gives "5", so position 1 yields 5, while position 2 fails in
                // substring and falls to 0 in the catch. A string with no point fails at index [1]
                // and also yields 0.
                str = str.split("\\.", 0)[1];
                decimalsNPValue = Integer.parseInt(str.substring(digitsPosition - 1, digitsPosition));
            } else {
                // その日に入力されていない場合
                BigDecimal tempValue = HealthManager.getLastInputTemp(getContext());
                if (tempValue.compareTo(BigDecimal.ZERO) != 0) {
                    // 前日以前の入力値があれば、表示する小数部位置を取得する
                    str = String.valueOf(tempValue);

                    str = str.split("\\.", 0)[1];
                    decimalsNPValue = Integer.parseInt(str.substring(digitsPosition - 1, digitsPosition));
                }
            }
        } catch (Exception e) {
            // 取得できない桁は0とする
        }
        return decimalsNPValue;
    }

    /**
     * 体重入力(number入力)のダイアログを表示する
     * @param mSchedule 選択されたスケジュール
     */
    public void editWeight(Schedule mSchedule) {
        LogUtils.i("[DailyInformationActivity#editWeight]");

        this.mSchedule = mSchedule;
        createWeightDialog();
    }

    /**
     * 体重設定ダイアログ(number入力)
     */
    protected void createWeightDialog() {
        // ダイアログを作成する
        final Dialog dialog = new Dialog(getContext(), R.style.Theme_JCLDialog);

        dialog.setContentView(R.layout.layout_dialog_edit_weight);
        dialog.setOwnerActivity(getActivity());

        PreferencesHealth preferencesHealth = new PreferencesHealth(getContext());

        // 整数部分
        mIntegersNP = (NumberPicker) dialog.findViewById(R.id.numberPickerInt);
        // Range comes from HealthManager's weight limits for the current unit.
        mIntegersNP.setMaxValue(HealthManager.getMaxNumWeight(getContext()).intValue());
        mIntegersNP.setMinValue(HealthManager.getMinNumWeight(getContext()).intValue());
        // 背景色を見易い色に変更
        mIntegersNP.setBackgroundColor(getResources().getColor(R.color.Pink));
        // テキストボックスを編集不可にする
        mIntegersNP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // 小数部第1位
        final int MIN_DEC_1 = 0;
        final int MAX_DEC_1 = 9;

        mDecimalsNP1 = (NumberPicker) dialog.findViewById(R.id.numberPickerPoint1);
        mDecimalsNP1.setMaxValue(MAX_DEC_1);
        mDecimalsNP1.setMinValue(MIN_DEC_1);
        // 背景色を見易い色に変更
        mDecimalsNP1.setBackgroundColor(getResources().getColor(R.color.Pink));
        // テキストボックスを編集不可にする
        mDecimalsNP1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // 小数部第2位
        final int MIN_DEC_2 = 0;
        final int MAX_DEC_2 = 9;

        mDecimalsNP2 = (NumberPicker) dialog.findViewById(R.id.numberPickerPoint2);
        mDecimalsNP2.setMaxValue(MAX_DEC_2);
        mDecimalsNP2.setMinValue(MIN_DEC_2);
        // 背景色を見易い色に変更
        mDecimalsNP2.setBackgroundColor(getResources().getColor(R.color.Pink));
        // テキストボックスを編集不可にする
        mDecimalsNP2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Same out-of-range rule as the temperature dialog, with the default of 50 kg or its lb
        // conversion.
        if((HealthManager.getWeight(getContext(), mSchedule).compareTo(HealthManager.getMaxNumWeight(getContext())) == 1 ||
                HealthManager.getWeight(getContext(), mSchedule).compareTo(HealthManager.getMinNumWeight(getContext())) == -1) &&
                HealthManager.getWeight(getContext(), mSchedule).compareTo(BigDecimal.ZERO) != 0) {
            // 範囲外の場合は基準値をセット
            mIntegersNP.setValue(getWeightInbtegerInitNPValue(preferencesHealth.getWeightType()));
            mDecimalsNP1.setValue(0);
            mDecimalsNP2.setValue(0);
        } else {
            // 前の値をセット
            mIntegersNP.setValue(getWeightIntegersNPValue(preferencesHealth));
            mDecimalsNP1.setValue(getWeightDecimalsNPValue(preferencesHealth, DECIMALS_POSITON_1));
            mDecimalsNP2.setValue(getWeightDecimalsNPValue(preferencesHealth, DECIMALS_POSITON_2));
        }

        // 単位
        TextView unit = (TextView) dialog.findViewById(R.id.numberPickerUnit);
        unit.setText(HealthManager.getWeightUnitString(getContext()));

        // OKボタン押下イベント
        ImageButton alertDialogBtnOk = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndOk);
        alertDialogBtnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 選択された値を画面から取得する
                int mIntegerValue = mIntegersNP.getValue();
                int mDecimalValue1 = mDecimalsNP1.getValue();
                int mDecimalValue2 = mDecimalsNP2.getValue();

                // 選択された値を文字列にする
                String valueStr = String.valueOf(mIntegerValue) + "." + String.valueOf(mDecimalValue1)
                        + String.valueOf(mDecimalValue2);

                // Without a schedule nothing is saved. Today's schedule is stored so the next OK
                // has one, and the graph is still rebuilt.
                if(mSchedule != null) {
                    if (HealthManager.isOkInputWeight(getContext(), valueStr)) {
                        // Kind 2 marks a weight update; a valid value starts the upload chain in
                        // mode 1.
                        HealthManager.updateHealth(getContext(), mSchedule, valueStr, 2);
                        CommonUtils.sendGoogleAnalytics(getContext(), "体重入力");
                        sendUserData(1);
                    } else {
                        ToastUtils toastUtils = new ToastUtils(getActivity());
                        toastUtils.setToastMessegge(R.string.healthValidationErrMessage);
                        toastUtils.show(Toast.LENGTH_LONG);
                    }
                } else {
                    setSchedule(GirlsCalendar.getInstance().getSchedule(CalendarUtils.getToday()));
                }
                dialog.dismiss();
                setDateAndDataView();

                // データを再描画
                mLinearLayout.removeAllViews();
                addGraphViews();
            }
        });

        // キャンセルボタン押下イベント
        ImageButton alertDialogEndCancel = (ImageButton) dialog.findViewById(R.id.BtnDialogAppEndCancel);
        alertDialogEndCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageButton headacheClearBtn = (ImageButton) dialog.findViewById(R.id.BtnHeadacheClear);
        // Clear is offered only for a recorded non-zero weight; it stores "0" and rebuilds without
        // starting an upload.
        if (HealthManager.getWeight(getContext(), mSchedule).compareTo(BigDecimal.ZERO) != 0) {
            headacheClearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 入力値をクリアする
                    String tempValue = "0";
                    HealthManager.updateHealth(getContext(), mSchedule, tempValue, 2);
                    dialog.dismiss();
                    setDateAndDataView();

                    // データを再描画
                    mLinearLayout.removeAllViews();
                    addGraphViews();
                }
            });
        } else {
            headacheClearBtn.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * 50 for kg or an unset unit; for lb, 50 converted with changeKG2LB and truncated.
     */
    private int getWeightInbtegerInitNPValue(int weightType) {
        // 初期表示される整数部初期位置を設定する
        final int WEIGHT_INTEGER_INIT_VALUE = 50;
        // 整数部の値を初期値とする
        if (weightType == 1) {
            // 計量単位がLBのとき
            return HealthManager.changeKG2LB(new BigDecimal(WEIGHT_INTEGER_INIT_VALUE)).intValue();
        } else {
            // 計量単位がKG or 未選択のとき
            return WEIGHT_INTEGER_INIT_VALUE;
        }
    }

    /**
     * Same fallback order as for temperature: today's weight, then the last entered weight, then
     * the unit default, integer part only.
     */
    private int getWeightIntegersNPValue(PreferencesHealth preferencesHealth) {
        int integersNPValue = getWeightInbtegerInitNPValue(preferencesHealth.getWeightType());

        BigDecimal weight = HealthManager.getWeight(getContext(), mSchedule);
        if(weight.compareTo(BigDecimal.ZERO) != 0){
            // その日に体重の入力がすでにされている場合
            return weight.intValue();
        } else {
            // その日に体重の入力がされていない場合
            BigDecimal weightValue2 = HealthManager.getLastInputWeight(getContext());

            if (weightValue2.compareTo(BigDecimal.ZERO) != 0) {
                // 前日以前に対する体重が以前に入力されている場合に、最後に入力された体重に設定する
                return weightValue2.intValue();
            }
        }
        return integersNPValue;
    }

    private int getWeightDecimalsNPValue(PreferencesHealth preferencesHealth, int digitsPosition) {
        int decimalsNPValue = 0;
        String str;
        BigDecimal weight = HealthManager.getWeight(getContext(), mSchedule);

        try {
            if (weight.compareTo(BigDecimal.ZERO) != 0) {
                // その日に入力がされているもの
                str = String.valueOf(weight);
                // Example: 52.34 yields 3 for position 1 and 4 for position 2, while 52.3 yields 3
                // and then 0 through the caught exception.
                str = str.split("\\.", 0)[1];
                decimalsNPValue = Integer.parseInt(str.substring(digitsPosition - 1, digitsPosition));
            } else {
                // その日に入力されていない場合
                BigDecimal weightValue = HealthManager.getLastInputWeight(getContext());
                if (weightValue.compareTo(BigDecimal.ZERO) != 0) {
                    // 前日以前の入力値があれば、表示する小数部位置を取得する
                    str = String.valueOf(weightValue);
                    str = str.split("\\.", 0)[1];
                    decimalsNPValue = Integer.parseInt(str.substring(digitsPosition - 1, digitsPosition));
                }
            }
        } catch (Exception e) {
            // 取得できない桁は0とする
        }
        return decimalsNPValue;
    }

    /**
     * Captureボタン押下
     */
    View.OnClickListener btnCaptureLisner = new View.OnClickListener() {

        // Without storage write permission this click only requests it with request code 0 and
        // does not capture, so the user taps again once it is granted. With permission, a
        // confirmation dialog is shown instead.
        @Override
        public void onClick(View v) {
            // ストレージ書き込み権限の確認を行う
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // パーミッションがない場合の処理
                String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                ActivityCompat.requestPermissions(getActivity(), permissions, 0);
            } else {
                AlertDialog.Builder graphCaptureDialog = new AlertDialog.Builder(getContext());
                graphCaptureDialog.setTitle(R.string.graphCaptureDialogMessage);
                graphCaptureDialog.setPositiveButton(getResources().getString(R.string.graphCaptureDialogOkText), captureOkListener);
                graphCaptureDialog.setNegativeButton(getResources().getString(R.string.alertButtonCancelText), captureCancelｌListener);
                graphCaptureDialog.show();
            }
        }

    };

    /**
     * グラフをキャプチャするOKボタンの処理
     */
    DialogInterface.OnClickListener captureOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface aDialog, int aWhich) {
            // 同期処理
            AsyncGraphCaptuer data = new AsyncGraphCaptuer();
            // doInBackground is called directly, not through execute, so the capture and file
            // write run inside this click callback, and the toasts in captureWebView are shown
            // from there.
            data.doInBackground();
        }
    };

    /**
     * グラフをキャプチャするキャンセルボタンの処理
     */
    DialogInterface.OnClickListener captureCancelｌListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface aDialog, int aWhich) {
            // Nothing to do; the builder's button closes the dialog.
            return;
        }
    };

    /**
     * Capture helper; only doInBackground and its private helpers are used, reached directly from
     * captureOkListener.
     */
    private class AsyncGraphCaptuer extends AsyncTask<Void, Void, String> {
        private String _fileNameWithPath = "";
        private MediaScannerConnection mMediaScannerConnection;

        @Override
        protected String doInBackground(Void... params) {
            captureWebView();

            return null;
        }

        /**
         * グラフの内容をキャプチャ画像として保存する
         */
        private void captureWebView() {
            LogUtils.i("[AsyncGraphCaptuer#captureWebView]");

            // Graph body and left Y-axis strip come from the graph view as separate bitmaps.
            Bitmap imgWeb = graphView.getGraphBitmap();
            Bitmap imgLegend = graphView.getGraphYLeftBitmap();

            // Output takes the graph bitmap's size on an opaque white background. The axis strip
            // is drawn last at the origin, so it covers the graph's left edge.
            Bitmap imgFinal = Bitmap.createBitmap(imgWeb.getWidth(), imgWeb.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas cnvs = new Canvas(imgFinal);

            // 背景色白を塗りつぶす
            cnvs.drawColor(Color.WHITE);
            cnvs.drawBitmap(imgWeb, 0, 0, null);
            cnvs.drawBitmap(imgLegend, 0, 0, null);

            if (null != imgFinal) {
                if(createPhotoFile(imgFinal)) {
                    ToastUtils toastUtils = new ToastUtils(getActivity());
                    toastUtils.setToastMessegge(R.string.graphCaptureMessage);
                    toastUtils.show(Toast.LENGTH_SHORT);
                } else {
                    ToastUtils toastUtils = new ToastUtils(getActivity());
                    toastUtils.setToastMessegge(R.string.notSetDataMessage);
                    toastUtils.show(Toast.LENGTH_SHORT);
                }
                // Only the composed bitmap is recycled, after it has been written.
                imgFinal.recycle();
            }
        }

        /**
         * アプリ画像フォルダに画像ファイル追加処理
         */
        public Uri addImageAsApplication(ContentResolver aResolver, Bitmap aSource) {
            // Save time in milliseconds, stored as the date taken.
            long dateTaken = System.currentTimeMillis();
            // Images go to a fixed folder under external storage, and the title and display name
            // are the same generated file name.
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jp.co.obraria.apps.lifestyle.cal/Photo";
            String fileName = FileUtils.getPhotoFileName() + ".jpg";
            return addImageAsApplication(aResolver, fileName, dateTaken, filePath, fileName, aSource, null);
        }

        /**
         * アプリ画像フォルダに画像ファイル追加処理詳細
         */
        public Uri addImageAsApplication(ContentResolver aResolver, String aTitle, long aDateId,
                                         String aDirectory, String aFile, Bitmap aBitmap, byte[] aData) {

            OutputStream tFileOutStr = null;
            String tFilePath = aDirectory + "/" + aFile;

            try {
                // Save the image
                File tDir = new File(aDirectory);
                if (!tDir.exists()) {
                    tDir.mkdirs();
                }
                // Bytes are written only when createNewFile makes a new file. An existing file of
                // that name is left untouched, yet the media store entry below is still inserted.
                File tFileImg = new File(aDirectory, aFile);

                // 新規作成できた場合のみ書き込む
                if (tFileImg.createNewFile()) {
                    tFileOutStr = new FileOutputStream(tFileImg);

                    // A bitmap is written as JPEG at quality 75; without one the raw bytes are
                    // written as is.
                    if (aBitmap != null) {
                        // Bitmap画像が指定された時
                        aBitmap.compress(Bitmap.CompressFormat.JPEG, 75, tFileOutStr);
                    } else {
                        // byte画像が指定された時
                        tFileOutStr.write(aData);
                    }
                }

            } catch (FileNotFoundException ee) {
                // File出力エラー時
                return null;
            } catch (IOException ignored) {
                // Image画像出力エラー時
                return null;
            } finally {
                // Close failures are ignored; the outcome is already decided by the earlier
                // catches.
                if (null != tFileOutStr) {
                    try {
                        tFileOutStr.close();
                    } catch (Throwable ignored) {
                    }

                }
            }

            // Registers the saved path with the media store; a null from insert makes
            // createPhotoFile report failure.
            ContentValues tValues = new ContentValues(7);
            tValues.put(MediaStore.Images.Media.TITLE, aTitle);
            tValues.put(MediaStore.Images.Media.DISPLAY_NAME, aFile);
            tValues.put(MediaStore.Images.Media.DATE_TAKEN, aDateId);
            tValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            tValues.put(MediaStore.Images.Media.DATA, tFilePath);

            return aResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, tValues);

        }

        /**
         * 写真ファイルの作成とギャラリーへの登録
         */
        private boolean createPhotoFile(Bitmap aBitmap) {
            LogUtils.i("[CameraView#insertGallary]");

            ContentResolver resolver = getActivity().getContentResolver();

            // True exactly when a media store URI came back. Any write exception earlier yields
            // null, so the error toast is shown.
            if (addImageAsApplication(resolver, aBitmap) != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * No work is needed on cancel or before a pass starts; all handling is in postExecute.
     */
    @Override
    public void cancel() {
    }

    @Override
    public void preExecute() {
    }

    @Override
    public void postExecute(String result) {
        // The pass that just finished was final if it started in mode 2; this is read before the
        // result can change sendMode.
        boolean finalMode = false;
        if (sendMode == 2) {
            finalMode = true;
        }

        if (!CommonUtils.isEmptyStr(result)) {
            try {

                // "none" switches the chain to mode 2, so the next pass is the closing one.
                if ("none".equalsIgnoreCase(result)) {
                    sendMode = 2;
                } else {
                    // Other results are parsed as JSON. Result 0 stores process_date as the last
                    // save date and, for a mode 1 pass, hands sendDate to updateFlagOffFromdate.
                    // Any other result or a parse failure sets sendError.
                    JSONObject jsonObject = new JSONObject(result);
                    // エラーチェック
                    if (String.valueOf(jsonObject.getInt("result")).equalsIgnoreCase("0")) {
                        mPreferenceProfileDao.setLastSaveDate(jsonObject.getString("process_date"));

                        if (sendMode == 1) {
                            healthDao.updateFlagOffFromdate(sendDate);
                        }

                    } else {
                        // データ送信エラー
                        sendError = true;
                    }
                }
            } catch (Exception e) {
                // データ送信エラー
                sendError = true;
            }

        } else {
            // データ送信エラー
            sendError = true;
        }

        // Final pass: close the shared progress dialog and report once, then reset the error for
        // the next chain.
        if (finalMode) {
            if (getActivity() != null && mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }

            // Only while the screen is still attached to its activity.
            if (getActivity() != null) {
                if (sendError) {
                    createDialogSendDataError();
                } else {
                    ToastUtils toastUtils = new ToastUtils(getActivity());
                    toastUtils.setToastMessegge(R.string.user_data_send_success);
                    toastUtils.show(Toast.LENGTH_SHORT);
                }
            }

            sendError = false;
        } else {
            // Non-final pass: the next pass runs 500 ms later. A successful mode 1 pass stays in
            // mode 1 and sends again, and "none" leads to a mode 2 pass that ends the chain. An
            // error forces mode 2 in run, so the chain still ends with a single report.
            _sendUserData = new Runnable() {

                @Override
                public void run() {

                    if (sendError) {
                        sendMode = 2;
                    }

                    sendUserData(sendMode);
                    // Removes any still-pending post of this runnable once the next pass has
                    // started.
                    mHandler.removeCallbacks(_sendUserData);
                }
            };
            mHandler.postDelayed(_sendUserData, 500);
        }
    }

    /**
     * Untitled dialog with one OK button that dismisses it, dimming what is behind it to half.
     */
    protected Dialog createDialogCommon() {
        // ダイアログを作成する
        final Dialog dialog = new Dialog(getContext());

        dialog.setOwnerActivity(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_profile_regist_common);

        dialog.findViewById(R.id.BtnDialogCommonOk).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp;
        lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        return dialog;
    }

    /**
     * Shows the send-error text in the common dialog, sized to its content.
     */
    private void createDialogSendDataError() {
        // ダイアログを作成
        final Dialog dialog = createDialogCommon();

        TextView msg = (TextView) dialog.findViewById(R.id.TextDialogCommon);
        msg.setText(getResources().getString(R.string.data_send_error));

        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Does nothing for unregistered users. Otherwise it starts one upload pass, and postExecute
     * decides whether another follows.
     */
    private void sendUserData(int mode) {

        if (mPreferenceFlags.isRegistedUser()) {
            // The progress dialog is created only at the start of a chain and reused by follow-up
            // passes.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getContext());
                mProgressDialog.setMessage(getContext().getResources().getText(R.string.progressMsg));
                mProgressDialog.show();
            }

            AsyncHttpPostUserData data = new AsyncHttpPostUserData(getActivity(), this, getContext(), mProgressDialog);
            // Recorded before the task starts so postExecute sees the mode of this pass.
            sendMode = mode;
            if (mode == 1) {
                // Mode 1 collects the dates to send; the same array later goes to
                // updateFlagOffFromdate after a successful response.
                sendDate = GirlsCalendar.getInstance().findSendDates();
                data.setSendDate(sendDate);
            }
            data.setSendMode(mode);

            // From API 11 the pool executor lets the upload run alongside other AsyncTasks instead
            // of waiting on the serial queue.
            if (Build.VERSION.SDK_INT >= 11) {
                data.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                data.execute(new Void[0]);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Only request code 5 with RESULT_OK is handled; taking a persistable grant needs API 19
        // (KITKAT).
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // 選択されたURIの永続的なアクセス権限を取得する
            treeUri = resultData.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getActivity().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    /**
     * Sets the schedule the edit dialogs use; createWeightDialog also calls this with today's
     * schedule when mSchedule is null.
     */
    public void setSchedule(Schedule mSchedule) {
        this.mSchedule = mSchedule;
    }
}
