package jp.co.obraria.apps.util;

import android.os.Environment;

import java.math.BigDecimal;

/**
 * Constant class of application.<br>
 */
public final class Constant {


    // ↓↓↓↓↓↓↓↓↓↓↓↓↓↓　定数定義 START　↓↓↓↓↓↓↓↓↓↓↓↓↓↓ //

    // ////////////////////////////////////////////////////////////////////////////////////

    /** Application tag (User for android log) */
    public static final String TAG = "JCL";

    /** Application package name */
    public static final String DEFAULT_PACKAGE = "jp.co.obraria.apps.lifestyle.cal";

    /** Delay time for application start. [msec] */
    public static final int SPLASH_TIME = 1000;

    /** Animation time. [msec] */
    public static final int ANIMATION_TIME = 500;

    /** Connection time out (10 sec) */
    public static int CONNECT_TIMEOUT = 10000;

    /** Connection time out of profile (60 sec) */
    public static int CONNECT_TIMEOUT_PROFILE = 60000;

    /** Get data time out (10 sec) */
    public static int GET_DATA_TIMEOUT = 10000;

    /** Get data time out of profile (60 sec) */
    public static int GET_DATA_TIMEOUT_PROFILE = 60000;

    /** Retry Sleep Time. [msec] */
    public static int RETRY_SLEEP_TIME = 3000;

    /** Frequency of Retry. */
    public static int RETRY_FREQUENCY = 3;

    /** Key Of PeriodIcon */
    public static final int KEY_PERIOD_ICON = 100;

    /** Key Of OvulationIcon */
    public static final int KEY_OVULATION_ICON = 101;

    /** Key Of MemoIcon */
    public static final int KEY_MEMO_ICON = 200;

    /** Key Of PhotoIcon */
    public static final int KEY_PHOTO_ICON = 300;

    /** Start of Sunday */
    public static final int WEEKDAY_START_SUNDAY = 0;

    /** Start of Monday */
    public static final int WEEKDAY_START_MONDAY = 1;

    /** Sunday */
    public static final int DAY_OF_WEEK_SUNDAY = 0;

    /** Monday */
    public static final int DAY_OF_WEEK_MONDAY = 1;

    /** Tuesday */
    public static final int DAY_OF_WEEK_TUESDAY = 2;

    /** Wednesday */
    public static final int DAY_OF_WEEK_WEDNESDAY = 3;

    /** Thursday */
    public static final int DAY_OF_WEEK_THURSDAY = 4;

    /** Friday */
    public static final int DAY_OF_WEEK_FRIDAY = 5;

    /** Saturday */
    public static final int DAY_OF_WEEK_SATURDAY = 6;

    /** Other month */
    public static final int DAY_OF_WEEK_OTHER_MONTH = 9;

    /** Initial value of year of date picker. */
    public static final int INITIAL_YEAR_FOR_DATE_PICKER = 1990;

    /** Initial value of month of date picker. */
    public static final int INITIAL_MONTH_FOR_DATE_PICKER = 0;

    /** Initial value of day of date picker. */
    public static final int INITIAL_DAY_FOR_DATE_PICKER = 1;

    /** Minimum number of the temperature on graph Display(Celsius). */
    public static final double MIN_NUM_TEMP_ON_GRAPH_C = 34.5d;

    /** Maximum number of the temperature on graph Display(Celsius). */
    public static final double MAX_NUM_TEMP_ON_GRAPH_C = 38.5d;

    /** Minimum number of the temperature on graph Display(Fahrenheit). */
    public static final double MIN_NUM_TEMP_ON_GRAPH_F = 94.0d;

    /** Maximum number of the temperature on graph Display(Fahrenheit). */
    public static final double MAX_NUM_TEMP_ON_GRAPH_F = 101.3d;

    
    // ////////////////////////////////////////////////////////////////////////////////////
    
    // ★★★★　DB関連　★★★★

    /** The number of times from the previous period to (1) today (0). */
    public static final int CONDITION_NO_OF_PERIOD = 0;
    
    /** The number of times of the repeat day. */
    public static final int CONDITION_NO_OF_REPEAT_DAY = 12;
    
    /** The number of times of ovulation day. */
    public static final int CONDITION_NO_OF_OVULATION_DAY = 13;
    
    
    // ★★★★★★　生理アラーム関連　★★★★★

    /** Total number of the Period registration. */
    public static final int PERIOD_REGISTRABLE_NUMBER = 24;

    /** Display 3 days before period start. */
    public static final int DAY_FOR_PERIOD_FORECAST = 3;
    
    /** Display 1 day after period end. */
    public static final int DAY_FOR_PERIOD_FORECAST_PERIODEND = 1;
    
    /** Period and Today. */
    public static final int DAY_FOR_PERIOD_FORECAST_TODAY = 0;
    
    
    // ★★★★★★　制限　★★★★★

    /** Maximum number of preservation of low-density temperature data. ( 3650 days ) */
    public static final int NUM_OF_HEALTHES_OF_MAX_PRESERVATION = 3650;

    /** Maximum number of preservation of the memo. ( 3650 days ) */
    public static final int NUM_OF_MEMOS_OF_MAX_PRESERVATION = 3650;

    /** Minimum values of DB(TEMP[C]) */
    public static final BigDecimal MIN_NUM_TEMP_C = new BigDecimal("30.0");

    /** Maximum values of DB(TEMP[C]) */
    public static final BigDecimal MAX_NUM_TEMP_C = new BigDecimal("50.0");

    /** Minimum values of DB(TEMP[F]) */
    public static final BigDecimal MIN_NUM_TEMP_F = new BigDecimal("86.0");

    /** Maximum values of DB(TEMP[F]) */
    public static final BigDecimal MAX_NUM_TEMP_F = new BigDecimal("122.0");

    /** Minimum values of DB(WEIGHT[KG]) */
    public static final BigDecimal MIN_NUM_WEIGHT_KG = new BigDecimal("0.1");

    /** Maximum values of DB(WEIGHT[KG]) */
    public static final BigDecimal MAX_NUM_WEIGHT_KG = new BigDecimal("453.5");

    /** Minimum values of DB(WEIGHT[LB]) */
    public static final BigDecimal MIN_NUM_WEIGHT_LB = new BigDecimal("32.1");

    /** Maximum values of DB(WEIGHT[LB]) */
    public static final BigDecimal MAX_NUM_WEIGHT_LB = new BigDecimal("999.8");

    /** Maximum digits for memo */
    public static final int MAX_DIGITS_FOR_MEMO = 400;

    /** Maximum digits for nick name */
    public static final int MAX_DIGITS_FOR_NICKNAME = 10;

    /** Minimum value of age */
    public static final int MIN_AGE = 10;

    /** Maximum value of age */
    public static final int MAX_AGE = 90;

    /** Digits for secret code */
    public static final int MAX_DIGITS_FOR_SECRET_CODE = 4;

    /** Period cycle when the cycle is not set */
    public static final int DEFAULT_PERIOD_CYCLE = 28;

    /** Number of Period Cycle Calculation */
    public static final int CALCULATION_DAYS_OF_PERIOD_CYCLE = 12;
    

    // ////////////////////////////////////////////////////////////////////////////////////

    

    /** Maximum number of photos stored. */
    public static final int PHOTO_PRESERVATION_MAX_NUM = 3;

    /** Language (Japanese). */
    public static final String LANG_JP = "ja";

    /** Language (English). */
    public static final String LANG_EN = "en";

    /** Language (Chinese). */
    public static final String LANG_ZH = "zh";

    /** Locale (Chinese Traditional). */
    public static final String LOCALE_ZH_TW = "zh_TW";

    /** Locale (Chinese Simplified). */
    public static final String LOCALE_ZH_CN = "zh_CN";

    /** JWEB use language(Japanese). */
    public static final String LANG_PARAM_JP = "1";

    /** JWEB use language(English). */
    public static final String LANG_PARAM_EN = "2";

    /** JWEB use language(Chinese Traditional). */
    public static final String LANG_PARAM_ZH_TW = "3";

    /** JWEB use language(Chinese Simplified). */
    public static final String LANG_PARAM_ZH_CN = "4";


    // user the JWebView
    /** Application kind (smartphone) */
    public static final String AP_KIND_SP = "1";

    /** Application kind (tablet) */
    public static final String AP_KIND_TAB = "2";

  
   
    /** Application obraria name space. */
    public static final String OBRARIA_NAME_SPACE = "http://schemas.obraria.co.jp/apk/res/android";

    /** Number of ticks on the X axis */
    public static final int XNUMBER_TICKS = 7;

    /** Interval of ticks on the X axis */
    public static final int XTICK_INTERVAL = 5;

    /** Alarm ID of Period. */
    public static final int PERIOD_ALARM_ID = 1;

    /** Alarm ID of Period Today. */
    public static final int PERIOD_TODAY_ALARM_ID = 3;

    /** Alarm ID of Information. */
    public static final int INFORMATION_ALARM_ID = 2;

    /** Setting of alarm. (OFF). */
    public static final int PERIOD_ALARM_SETTING_NOT_SET = 1;

    /** Setting of alarm. (PERIOD = ON). */
    public static final int PERIOD_ALARM_SETTING_SET = 0;

    /** Setting of alarm. (PERIOD_TODAY = ON). */
    public static final int PERIOD_TODAY_ALARM_SETTING_SET = 2;

    /** Setting of alarm. (PERIOD_TODAY = OFF). */
    public static final int PERIOD_TODAY_ALARM_SETTING_NOT_SET = 3;

    /** Setting of alarm. (PERIOD_END = ON). */
    public static final int PERIOD_END_ALARM_SETTING_SET = 4;

    /** Setting of alarm. (PERIOD_END = OFF). */
    public static final int PERIOD_END_ALARM_SETTING_NOT_SET = 5;

  

    /** Alarm ID of Period end. */
    public static final int PERIOD_END_ALARM_ID = 4;

    /** Setting of information alarm. (ON). */
    public static final int INFOMATION_ALARM_SETTING_SET = 0;

    /** Setting of information alarm. (OFF). */
    public static final int INFOMATION_ALARM_SETTING_NOT_SET = 1;

    /** Information notice setting :ON */
    public static final boolean INFOMATION_ALARM_NOTIFY_FLG_ON = true;

    /** Information notice setting :OFF */
    public static final boolean INFOMATION_ALARM_NOTIFY_FLG_OFF = false;

    /** Presence or absence of the new information :already */
    public static final boolean INFOMATION_ALARM_OFF_ANOUNCE_FLG_ALREADY = false;

    /** Presence or absence of the new information :not yet */
    public static final boolean INFOMATION_ALARM_OFF_ANOUNCE_FLG_NOT_YET = true;

    // Alarm Type of Period and ovulation or Period

    /** Alarm Type Of Period . */
    public static final int ALARM_TYPE_PERIOD = 0;

    /** Alarm Type Of Ovulation. */
    public static final int ALARM_TYPE_OVULATION = 1;
 
    /** Temperature type(C). */
    public static final int TEMP_TYPE_C = 0;

    /** Temperature type(F). */
    public static final int TEMP_TYPE_F = 1;

    /** Weight type(KG). */
    public static final int WEIGHT_TYPE_KG = 0;

    /** Weight type(LB). */
    public static final int WEIGHT_TYPE_LB = 1;

    /** The number of digits of the temperature. */
    public static final int TEMP_SCALE_DIGIT = 2;

    /** Restricted to the number of digits of the temperature float. */
    public static final BigDecimal TEMP_UNNSCALE_DIGIT = new BigDecimal("3");

    /** The number of digits of the weight. */
    public static final int WEIGHT_SCALE_DIGIT = 1;

    /** Restricted to the number of digits of the weight float. */
    public static final BigDecimal WEIGHT_UNNSCALE_DIGIT = new BigDecimal("3");

    /** Date Format. */
    public static final String DATE_FORMAT = "yyyy/MM/dd";

    /** Date Format. */
    public static final String DATE_FORMAT_A_DAY_OF_THE_TODAY = "yyyy/MM/dd (E)";

    /** Date Format. */
    public static final String DATE_FORMAT_A_DAY_OF_THE_WEEK = "yyyy/MM/dd (EEE)";

    /** DateFormatMonth. */
    public static final String DATE_FORMAT_MONTH = "yyyy/MM";

    /** FileDateFormat. */
    public static final String FILE_DATE_FORMAT = "yyyy-MM-dd";
    
    
    
    /** Party Track app ID */
    public static final int PARTY_TRACK_APP_ID = 0;

    /** Party Track secret key */
    public static final String PARTY_TRACK_SECRET_KEY = "YOUR_PARTY_TRACK_SECRET_KEY"; 
    
    /** StartActivity */
    public static final String ACTIVITY_NAME_START = "StartActivity";
    // /////////////////////////////////////////////  /////////////////////////////////////////////

    /** Application sd card path */
    public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().toString();

    /** App version number of DB files without a version number */
    public static int NO_NUM_DB_FILE_BASE_APP_VER_NUM = 13;

    /** Release date used to distinguish data stored in the DB before the update */
    public static String RELEASE_DATE_VER_1_74 = "2011/11/14 00:00:00";

    /** The latest version database file Data Length */
    public static int DB_FILE_LENGTH_TO_APP_VER = 27;

    /** Database name. */
    public static final String DB_NAME = "girlscal.db";

    /** Database version. */
    public static final int DB_VERSION = 8;

    /** Database name. */
    public static final String DB_NAME_FOR_TMP_DATA = "girlscal_tmp_data.db";

    /** Database version. */
    public static final int DB_VERSION_FOR_TMP_DATA = 1;

    /** Graph html path */
    public static final String GRAPH_PATH = "file:///android_asset/html/graph.html";

    /** Graph type. (Temperature) */
    public static final int GRAPH_TYPE_TEMP = 0;

    /** Graph type. (Weight) */
    public static final int GRAPH_TYPE_WEIGHT = 1;

    /** Graph type. (Temperature) */
    public static final int GRAPHTYPE_TEMPERATURE = 0;

    /** Graph type. (Weight) */
    public static final int GRAPHTYPE_WEIGHT = 1;

    /** Display term. (from today) */
    public static final int GRAPH_TERM_FROM_TODAY = 0;

    /** Display term. (30days) */
    public static final int GRAPH_TERM_FROM_30DAYS = 31;

    /** Display term. (60days) */
    public static final int GRAPH_TERM_FROM_60DAYS = 62;

    /** Display term. */
    public static final int GRAPH_TERM = 30;

    /** Graph size. */
    public static final int GRAPH_SIZE_X_FOR_HIGH_DPI = 430;

    /** Graph size. */
    public static final int GRAPH_SIZE_Y_FOR_HIGH_DPI = 310;

    /** Graph size. */
    public static final int GRAPH_SIZE_X_FOR_LOW_DPI = 430;

    /** Graph size. */
    public static final int GRAPH_SIZE_Y_FOR_LOW_DPI = 200;

 

    /** Graph title prefix */
    public static final String GRAPH_TITLE_TEMPERATURE = "graph_temp_";

    /** Graph title prefix */
    public static final String GRAPH_TITLE_WEIGHT = "graph_weight_";

    /** Graph type. */
    public static enum GRAPH_ACT_TYPE {

        /** GRAPH_TEMPERATURE. */
        TEMPERATURE,

        /** GRAPH_WEIGHT. */
        WEIGHT
    }

    /** Graph type. */
    public static enum HEALTH_ACT_TYPE {

        /** HEALTH_TEMPERATURE. */
        TEMPERATURE,

        /** HEALTH_WEIGHT. */
        WEIGHT
    }
    /** Touch Scroll Type. */
    public static enum SCROLL_TYPE {

        /** RIGET. */
        RIGET,

        /** LEFT. */
        LEFT,

        /** My page. */
        MYPAGE,

        /** Config page. */
        CONFIG

    }

    // ///////////////////////////////////////////////////////////////////////////////////////////

  

    /** Directory for photo save. */
    public static final String PHOTO_SAVE_DIR = "Photo";

    /** Directory path for photo save. */
    public static final String PATH_FOR_PHOTO_SAVE = Constant.SD_CARD_PATH + "/" + Constant.DEFAULT_PACKAGE + "/" + Constant.PHOTO_SAVE_DIR;



    /** Secret Code Mode Unlock. */
    public static final String SECRET_CODE_MODE_UNLOCK = "UnLock";

    /** Secret Code Mode Modify. */
    public static final String SECRET_CODE_MODE_MODIFY = "Modify";

    /** Secret Code Mode Delete. */
    public static final String SECRET_CODE_MODE_DELETE = "Delete";

    /** Result when no data was found. */
    public static final String FIND_DATA_RESULT_NONE = "none";

    /** Holiday data file */
    public static final String HOLIDAY_DATA_FILE = "HolidayData";

    /** for debug flg */
    public static final boolean HNZ_DEBUG_FLAG = true;     

    // ↑↑↑↑↑↑↑↑↑↑↑↑↑↑　定数定義 END　↑↑↑↑↑↑↑↑↑↑↑↑↑↑ //
    
    // バナー広告・タブ広告の使用　START
    /*AdLantis Evvirex Common*/
    public static final String HNZ_APPLICATION_ID = "YOUR_HNZ_APPLICATION_ID";
    public static final String HNZ_CLIENT_ID = "YOUR_HNZ_CLIENT_ID";  
    
    /** テキストサイズ */
    public static final double TEXT_SIZE_LARGE_MAX = 35d;
    /**
     * Each text size has a nominal value with a range of plus or minus 5 around it. For example,
     * LARGE is 30 with a range of 25 to 35. The ranges of neighbouring sizes overlap: LARGE_MIN,
     * MIDDLE and SMALL_MAX are all 25. A value of 25 alone does not tell you which size it came
     * from.
     */
    public static final double TEXT_SIZE_LARGE = 30d;
    /**
     * This value equals TEXT_SIZE_MIDDLE and TEXT_SIZE_SMALL_MAX. Keep the three in step if you
     * change the size scale.
     */
    public static final double TEXT_SIZE_LARGE_MIN = 25d;
    /**
     * This value equals TEXT_SIZE_LARGE, so the top of the middle range meets the nominal large
     * size.
     */
    public static final double TEXT_SIZE_MIDDLE_MAX = 30d;
    /**
     * This is the nominal middle size, the midpoint of 20 to 30.
     */
    public static final double TEXT_SIZE_MIDDLE = 25d;
    /**
     * This value equals TEXT_SIZE_SMALL, so the bottom of the middle range meets the nominal small
     * size.
     */
    public static final double TEXT_SIZE_MIDDLE_MIN = 20d;
    /**
     * The top of the small range is 25, the same as TEXT_SIZE_MIDDLE and TEXT_SIZE_LARGE_MIN.
     */
    public static final double TEXT_SIZE_SMALL_MAX = 25d;
    /**
     * This is the nominal small size, the midpoint of 15 to 25.
     */
    public static final double TEXT_SIZE_SMALL = 20d;
    /**
     * This is the lowest text size in the whole scale. No range goes below 15.
     */
    public static final double TEXT_SIZE_SMALL_MIN = 15d;
    
    /** Tablet dip size (sideways) */
    public static final double TABLET_DIP_SIZE_SIDEWAY = 1000d;
    /** Tablet dip size */
    public static final double TABLET_DIP_SIZE = 600d;
    /** Unit ID of admob (Interstitial) */
    public static final String AD_ADMOB_UNIT_ID_INERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";   
    /** Unit ID of admob (Footer) */
    public static final String AD_ADMOB_UNIT_ID_FOOTER = "YOUR_ADMOB_FOOTER_UNIT_ID";
    /** Default width size. */
    public static final double DEFAULT_WIDTH_SIZE = 600;     
    
    
    // バナー広告・タブ広告の使用　END
    
    /* amoad ID */
    public static final String AMO_AD_PUBLISHER_ID = "YOUR_AMOAD_PUBLISHER_ID";

    /** AD ID(ADMOB) */
    public static final int AD_ID_ADMOB = 1;
    /** AD ID(i-mobile) */
    public static final int AD_ID_I_MOBILE = 2;
    /** AD ID(amoad) */
    public static final int AD_ID_AMOAD = 3;
    /** AD ID(Adlantis) */
    public static final int AD_ID_ADLANTIS = 4;
    /** Number of ADNetworks */
    public static final int NUM_OF_AD_NETWORKS = 7;
    /** AD ID(NEND) */
    public static final int AD_ID_NEND = 6;
    /** AD ID(Access Trade) */
    public static final int AD_ID_ACCESS_TRADE = 7;
    
    /** 日付が切り替わる際に表示するモーダルダイアログの表示を開始する生理予定日の何日前から(Today)3 */
    public static final int DAY_FOR_PERIOD_FORECAST_TODAY_SHOWDIALOG_LIMITDATE = DAY_FOR_PERIOD_FORECAST;
    
    /** 日付が切り替わる際に表示するモーダルダイアログの表示を開始する生理予定日の何日後まで(生理終了)3 */
    public static final int DAY_FOR_PERIOD_FORECAST_END_SHOWDIALOG_LIMITDATE = DAY_FOR_PERIOD_FORECAST;
    
    // 登録/削除 on google Analytics
    /** 生理日データ登録 */
    public static final String GOOGLE_ANALYTICS_PERIOD_START_ENTER = "生理開始日入力";
    /** 生理日データ登録 */
    public static final String GOOGLE_ANALYTICS_PERIOD_END_ENTER = "生理終了日入力";
    /** イベントデータ登録 */
    public static final String GOOGLE_ANALYTICS_ACTION_NAME_EVENT_INPUT = "イベント登録";
    /** 体温入力 */
    public static final String GOOGLE_ANALYTICS_ACTION_NAME_TEMP_INPUT = "体温入力";
    /** 体重入力 */
    public static final String GOOGLE_ANALYTICS_ACTION_NAME_WEIGHT_INPUT = "体重入力";
    /** メモ入力 */
    public static final String GOOGLE_ANALYTICS_ACTION_NAME_MEMO_INPUT = "メモ入力";
    
    // Google Analytics 生理アラーム　
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_BEFORE3DAY = "生理日３日前アラーム＃通知発生時";
    /**
     * These labels are sent to Google Analytics as literal text. Editing a string records the
     * event under a new name, which splits its history from the old one. The name refers to 3 days
     * before the period, matching DAY_FOR_PERIOD_FORECAST.
     */
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_BEFORE3DAY_TAP = "生理日３日前アラーム＃通知タップ時";
    /**
     * This records the pop-up being shown, kept apart from the notification and tap events above
     * it.
     */
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_BEFORE3DAY_POPUP = "生理日３日前アラーム＃ポップアップ表示時";
    /**
     * This records the OK press on the pop-up. This alarm has no cancel label, unlike the same-day
     * and end-day alarms.
     */
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_BEFORE3DAY_POPUP_OK = "生理日３日前アラーム＃ポップアップOK押下時";
    
    // Google Analytics 生理アラーム　当日
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_TODAY = "生理日当日アラーム＃通知発生時";
    /**
     * These are the same-day alarm labels. The prefix ties them together in reports, so keep it
     * the same in every entry.
     */
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_TODAY_TAP = "生理日当日アラーム＃通知タップ時";
    /**
     * This records the pop-up being shown for the same-day alarm.
     */
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_TODAY_POPUP = "生理日当日アラーム＃ポップアップ表示時";
    /**
     * This records the OK press on the same-day alarm pop-up.
     */
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_TODAY_POPUP_OK = "生理日当日アラーム＃ポップアップOK押下時";
    /**
     * This records the cancel press on the same-day alarm pop-up.
     */
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_TODAY_POPUP_CANCEL = "生理日当日アラーム＃ポップアップキャンセル押下時";
    
    // Google Analytics 生理アラーム　生理終了日
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_ENDDAY = "生理終了日翌日アラーム＃通知発生時";
    /**
     * These labels are for the alarm on the day after the period ends, which matches
     * DAY_FOR_PERIOD_FORECAST_PERIODEND = 1.
     */
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_ENDDAY_TAP = "生理終了日翌日アラーム＃通知タップ時";
    /**
     * This records the pop-up being shown for the end-day alarm.
     */
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_ENDDAY_POPUP = "生理終了日翌日アラーム＃ポップアップ表示時";
    /**
     * This records the OK press on the end-day alarm pop-up.
     */
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_ENDDAY_POPUP_OK = "生理終了日翌日アラーム＃ポップアップOK押下時";
    /**
     * This records the cancel press on the end-day alarm pop-up.
     */
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_ENDDAY_POPUP_CANCEL = "生理終了日翌日アラーム＃ポップアップキャンセル押下時";
    
    // Google Analytics 排卵アラーム　
    public static final String GOOGLE_ANALYTICS_OVULATION_ALARM_NAME_BEFORE3DAY = "排卵日３日前アラーム＃通知発生時";
    /**
     * These are the ovulation alarm labels. Like the 3-days-before period alarm, this set has no
     * cancel entry.
     */
    public static final String GOOGLE_ANALYTICS_OVULATION_ALARM_NAME_BEFORE3DAY_TAP = "排卵日３日前アラーム＃通知タップ時";
    /**
     * This records the pop-up being shown for the ovulation alarm.
     */
    public static final String GOOGLE_ANALYTICS_OVULATION_ALARM_NAME_BEFORE3DAY_POPUP = "排卵日３日前アラーム＃ポップアップ表示時";
    /**
     * This records the OK press on the ovulation alarm pop-up.
     */
    public static final String GOOGLE_ANALYTICS_OVULATION_ALARM_NAME_BEFORE3DAY_POPUP_OK = "排卵日３日前アラーム＃ポップアップOK押下時";
    
    // Google Analytics 画面遷移
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_START = "アプリ終了後からの起動回数";
    /**
     * The screen names are reported to Google Analytics as given. Renaming one starts a new screen
     * series in the reports.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_WELCOME = "ウェルカムページ";
    /**
     * This name is in English, while most screen names here are in Japanese. Reports group screens
     * by the exact string.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_FORTUNE_HTML = "Fortune";
    /**
     * This name is also in English, like Fortune above.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_PMS_HTML = "PMS";
    /**
     * This is the graph screen. It matches ACTIVITY_NAME_GRAPH.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_GRAPH = "グラフ画面";
    /**
     * This is the daily calendar screen, for DailyInformationActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_DAILY_INFORMATION = "日次カレンダー画面";
    /**
     * This is the monthly calendar screen, for MonthlyCalendarActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_MONTHLY_CALENDAR = "月次カレンダー画面";
    /**
     * This is the period entry screen, for PeriodActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_PERIOD = "生理日入力画面";
    /**
     * This is the settings screen, for ConfigActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_CONFIG = "設定画面";
    /**
     * This is the profile registration screen, for ProfileActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_PROFILE = "プロフィール登録画面";
    /**
     * This is the data save screen, for BackupActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_BACK_UP = "データ保存画面";
    /**
     * This is the data restore screen, for DataRestoreActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_DATA_RESTORE = "データ復元画面";
    /**
     * This is the user data entry step during restore, for DataRestoreFormActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_DATA_RESTORE_FORM = "データ復元時ユーザーデータ入力画面";
    /**
     * This is the notice screen, for InformationHtmlActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_INFORMATION_HTML = "お知らせ画面";
    /**
     * This is the how-to screen. It is a different string from the how-to page on the next line,
     * so the two are counted apart.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_HELP_HTML = "使い方画面";
    /**
     * This is the how-to page, reported separately from the how-to screen above.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_HTML_MANUAL = "使い方ページ";
    /**
     * This is the terms of use page.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_HTML_SERVICE_GUIDE = "利用規約ページ";
    /**
     * The spelling PORICY in the constant name stays as it is, because callers refer to it by that
     * name.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_HTML_PRIVACY_PORICY = "プライバシーポリシーページ";
    /**
     * This is the contact page.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_HTML_CONTACT = "問い合わせページ";
    /**
     * This is the camera screen.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_CAMERA = "カメラ";
    /**
     * This is the web screen, for JWebHtmlActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_JWEB_HTML = "女子カレWEB";
    /**
     * The key number lock screens below each have their own label: the settings, input, secret
     * question, edit and confirm screens.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_KEYNUMBER = "キーナンバーロック設定画面";
    /**
     * This is the input screen shown while the key number lock is on, for SecretCodeActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_SECRET_CODE = "キーナンバーロック時入力画面";
    /**
     * This is the secret question input shown while the lock is on, for SecretQuestionActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_SECRET_QUESTION = "キーナンバーロック時秘密の質問入力画面";
    /**
     * This is the key number setting screen, for EditSecretCodeActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_EDIT_SECRET_CODE = "キーナンバー設定画面";
    /**
     * This is the secret question setting screen, for EditSecretQuestionActivity.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_EDIT_SECRET_QUESTION = "秘密の質問入力画面";
    /**
     * This label is for the Evvirex send event and is reported as a screen.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_EVVIREX = "ハンゾー送信";
    /**
     * This is the confirmation step when setting the key number.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_CONFIRM_SECRET_CODE = "キーナンバー設定入力確認画面";
    
    /**
     * These dialog keys are compared as strings. Keep each value unique so the photo, event and
     * memo dialogs are never confused.
     */
    public static final String DIALOG_PHOTO = "photo";
    /**
     * This is the event dialog key. It must differ from "photo" and "memo".
     */
    public static final String DIALOG_EVENT = "event";
    /**
     * This is the memo dialog key. It must differ from "photo" and "event".
     */
    public static final String DIALOG_MEMO = "memo";
    
    
 // ★★★★画面
    /**　EventSelectorActivity*/
    public static final String ACTIVITY_NAME_EVENT = "EventSelectorActivity";
    /**　PeriodActivity*/
    public static final String ACTIVITY_NAME_PERIOD = "PeriodActivity";
    /**　PeriodAlarmActivity*/
    public static final String ACTIVITY_NAME_PERIOD_ALARM = "PeriodAlarmActivity";
    /**　PeriodEndAlarmActivity*/
    public static final String ACTIVITY_NAME_PERIOD_END_ALARM = "PeriodEndAlarmActivity";
    /**　PeriodTodayAlarmActivity*/
    public static final String ACTIVITY_NAME_PERIOD_TODAY_ALARM = "PeriodTodayAlarmActivity";
    /**　KeyNumberActivity*/
    public static final String ACTIVITY_NAME_KEYNUMBER = "KeyNumberActivity";
    /**　SecretCodeActivity*/
    public static final String ACTIVITY_NAME_SECRET_CODE = "SecretCodeActivity";
    /**　SecretQuestionActivity*/
    public static final String ACTIVITY_NAME_SECRET_QUESTION = "SecretQuestionActivity";
    /**　MonthlyCalendarActivity*/
    public static final String ACTIVITY_NAME_MONTHLY_CALENDAR = "MonthlyCalendarActivity";
    /**　DailyInformationActivity*/
    public static final String ACTIVITY_NAME_DAILY_INFORMATION = "DailyInformationActivity";
    /**　ProfileActivity*/
    public static final String ACTIVITY_NAME_PROFILE = "ProfileActivity";
    /**　ConfigActivity*/
    public static final String ACTIVITY_NAME_CONFIG = "ConfigActivity";
    /**　InformationHtmlActivity*/
    public static final String ACTIVITY_NAME_INFORMATION_HTML = "InformationHtmlActivity";
    /**　FortuneHtmlActivity*/
    public static final String ACTIVITY_NAME_FORTUNE_HTML  = "FortuneHtmlActivity";
    /**　PMSHtmlActivity*/
    public static final String ACTIVITY_NAME_PMS_HTML  = "PMSHtmlActivity";
    /**　HtmlActivity*/
    public static final String ACTIVITY_NAME_HTML  = "HtmlActivity";
    /**　JWebHtmlActivity*/
    public static final String ACTIVITY_NAME_JWEB_HTML = "JWebHtmlActivity";
    /**　BackupActivity*/
    public static final String ACTIVITY_NAME_BACK_UP = "BackupActivity";
    /**　DataRestoreActivity*/
    public static final String ACTIVITY_NAME_DATA_RESTORE = "DataRestoreActivity";
    /**　DataRestoreFormActivity*/
    public static final String ACTIVITY_NAME_DATA_RESTORE_FORM = "DataRestoreFormActivity";
    /**　GraphActivity*/
    public static final String ACTIVITY_NAME_GRAPH = "GraphActivity";
    /**　HeadacheDiagnosisActivity*/
    public static final String ACTIVITY_NAME_HEADACHE_DIAGNOSIS = "HeadacheDiagnosisActivity";
    /**　EditSecretCodeActivity*/
    public static final String ACTIVITY_NAME_EDIT_SECRET_CODE = "EditSecretCodeActivity";
    /**　EditSecretQuestionActivity*/
    public static final String ACTIVITY_NAME_EDIT_SECRET_QUESTION = "EditSecretQuestionActivity";
    /**　GcalGuideActivity*/
    public static final String ACTIVITY_NAME_GCAL_GUIDE = "GcalGuideActivity";

	
	/** 排卵日+13日 */
    public static final int OVULATING_DAILY_ADDITION_DAY = 13;
    
	/** 排卵日-15日 */
    public static final int OVULATING_DAILY_SUBTRACT_DAY = 15;
    
	/** プロフィール送信時のアプリ名 */
    public static final String PROFILE_SEND_APP_NAME = "AndroidMultiCal";
    
	/** プロフィール送信時の秘密鍵 */
    public static final String PROFILE_SEND_SECRET_KEY = "YOUR_PROFILE_SEND_SECRET_KEY";
    
    
    
	/** 生理日３日前アラームが発生する時間（時間） */
    public static final int ALARM_UPTIME_PERIOD_BEFORE3DAYS = 11;

	/** 生理終了日翌日アラームが発生する時間（時間） */
    public static final int ALARM_UPTIME_PERIOD_END = 12;

	/** 生理日当日アラームが発生する時間（時間） */
    public static final int ALARM_UPTIME_PERIOD_TODAY = 20;
     
    
    /**
     * Each entry starts with a comma and has a space after each later comma. Splitting
     * ",icon_other_1_s, icon_other_1_m, icon_other_1_l" on "," gives "", "icon_other_1_s", "
     * icon_other_1_m" and " icon_other_1_l". The first element is empty, and the last two need
     * trimming before use as names. There are five entries, numbered 1 to 5, each giving an s, m
     * and l name.
     */
    public static final String[] OTHER_ICON_INFO_LIST = {",icon_other_1_s, icon_other_1_m, icon_other_1_l",
            ",icon_other_2_s, icon_other_2_m, icon_other_2_l", ",icon_other_3_s, icon_other_3_m, icon_other_3_l",
            ",icon_other_4_s, icon_other_4_m, icon_other_4_l", ",icon_other_5_s, icon_other_5_m, icon_other_5_l" };



   
   /**
    * This dialog ID must differ from DIALOG_ONAYAMI_WEB_RESULT so the two dialogs can be told
    * apart.
    */
   public static final int DIALOG_ONAYAMI_WEB = 1;
    
    /**
     * This is the result dialog, using ID 2, the one after DIALOG_ONAYAMI_WEB.
     */
    public static final int DIALOG_ONAYAMI_WEB_RESULT = 2;
    
    /**
     * The result codes are strings, not ints, so compare them with equals. "0" means success, and
     * the others are error cases.
     */
    public static final String ONAYAMI_RESULT_CODE_OK = "0"; // 正常
    /**
     * Negative codes mean ID/password, lock and system errors. "-9" is separate from "-1" and
     * "-2".
     */
    public static final String ONAYAMI_RESULT_CODE_IDPASS_ERROR = "-1"; // ID/パスワードエラー
    /**
     * "-2" means the account is locked, as distinct from an ID/password error.
     */
    public static final String ONAYAMI_RESULT_CODE_ACCOUNT_LOCK = "-2";  // アカウントロック
    /**
     * "-9" means a system error.
     */
    public static final String ONAYAMI_RESULT_CODE_SYSTEM_ERROR = "-9"; // システムエラー
    /**
     * The registration error is "10", a positive code. Do not assume every failure code is
     * negative.
     */
    public static final String ONAYAMI_RESULT_CODE_ACCOUNT_RESIST_ERROR = "10"; // アカウント登録エラー
}
