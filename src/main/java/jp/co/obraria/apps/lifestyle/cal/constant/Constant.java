/*
 * Holds the app's fixed values in one place: database names and versions, calendar and cycle day
 * counts, alarm, request and result codes, validation ranges for temperature and weight, analytics
 * labels, ad network IDs, layout sizes and activity names. Most are static final primitives or
 * string literals. Java treats these as compile-time constants and copies them into each class
 * that reads them, so changing one means recompiling its callers. A few fields are computed when
 * the class loads or are declared without final, and those are read through this class at run time
 * instead.
 */
package jp.co.obraria.apps.lifestyle.cal.constant;

import android.os.Environment;

import java.math.BigDecimal;

/**
 * Several groups here reuse the same small integers (0, 1, 2 and so on) for unrelated meanings, so
 * a stored value must only be compared against constants from its own group.
 */
public class Constant {

    public static final String TAG = "JCL";

    //DBバージョン
    public static final int DB_VERSION = 8;
    //一時データDBバージョン
    public static final int DB_VERSION_FOR_TMP_DATA = 1;

    //Database名称
    public static final String DB_NAME = "girlscal.db";
    //Database名称
    public static final String DB_NAME_FOR_TMP_DATA = "girlscal_tmp_data.db";

    //S/L サイズ時の横軸のサイズ(DIP)
    public static final double DEFAULT_WIDTH_SIZE = 600d;
    //タブレットサイズ判定時のサイズ(DIP)
    public static final double TABLET_DIP_SIZE = 600d;
    //タブレットサイズ判定時のサイズ(横向き、DIP)
    public static final double TABLET_DIP_SIZE_SIDEWAY = 1000d;

    //デフォルトパッケージ名
    public static final String DEFAULT_PACKAGE = "jp.co.obraria.apps.lifestyle.cal";

    //プッシュ通知(GCM・EVVIREX・LogPush)の設定
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * These identifiers are plain literals compiled into the package; nothing in this class loads
     * or overrides them at run time.
     */
    public static final String EVVIREX_APP_ID = "YOUR_EVVIREX_APP_ID";
    public static final String LOGPUSH_APPLICATION_ID = "YOUR_LOGPUSH_APPLICATION_ID";
    public static final String LOGPUSH_SECRET_KEY = "YOUR_LOGPUSH_SECRET_KEY";

    //アニメーション時間
    public static final int ANIMATION_TIME = 500;
    //スプラッシュ表示時間
    public static final int SPLASH_TIME = 1000;

    //生理日デフォルト周期
    public static final int DEFAULT_PERIOD_CYCLE = 28;
    //生理日際計算日数
    public static final int CALCULATION_DAYS_OF_PERIOD_CYCLE = 12;

    //広告ネットワーク数
    public static final int NUM_OF_AD_NETWORKS = 7;
    //生理末日より予測
    public static final int DAY_FOR_PERIOD_FORECAST = 3;
    /**
     * These are selector codes, separate from the day count above: 0 picks forecasting from today
     * and 1 from the period's last day, while DAY_FOR_PERIOD_FORECAST holds a number of days (3).
     */
    public static final int DAY_FOR_PERIOD_FORECAST_TODAY = 0;
    public static final int DAY_FOR_PERIOD_FORECAST_PERIODEND = 1;
    //ダイアログ表示期限日数
    public static final int DAY_FOR_PERIOD_FORECAST_TODAY_SHOWDIALOG_LIMITDATE = 3;
    /**
     * Both dialog limits equal 3 but are separate fields, so the today-based and end-based cases
     * can be tuned independently.
     */
    public static final int DAY_FOR_PERIOD_FORECAST_END_SHOWDIALOG_LIMITDATE = 3;

    //アラーム時刻
    public static final int ALARM_UPTIME_PERIOD_BEFORE3DAYS = 11;
    /**
     * Read as hours of the day, all three values fall within 0–23: the three-days-before alarm
     * uses 11, the end alarm 12 and the today alarm 20.
     */
    public static final int ALARM_UPTIME_PERIOD_END = 12;
    public static final int ALARM_UPTIME_PERIOD_TODAY = 20;

    //Day of week -> (必ず、0 - 6 が順番に割り当てられるようにすること。)
    public static final int DAY_OF_WEEK_SUNDAY = 0;
    /**
     * The comment above requires the seven values to stay contiguous from 0, which lets a day
     * serve as an array index or be advanced modulo 7: Saturday is 6, and (6 + 1) % 7 = 0 gives
     * Sunday. java.util.Calendar numbers Sunday as 1 through Saturday as 7, so a Calendar value
     * needs 1 subtracted before it matches these.
     */
    public static final int DAY_OF_WEEK_MONDAY = 1;
    public static final int DAY_OF_WEEK_TUESDAY = 2;
    public static final int DAY_OF_WEEK_WEDNESDAY = 3;
    public static final int DAY_OF_WEEK_THURSDAY = 4;
    public static final int DAY_OF_WEEK_FRIDAY = 5;
    /**
     * The other-month marker (9) lies outside 0–6, so it can never be mistaken for a real weekday
     * or used as a valid index into a seven-element table.
     */
    public static final int DAY_OF_WEEK_SATURDAY = 6;

    //表示月以外の日
    public static final int DAY_OF_WEEK_OTHER_MONTH = 9;

    //パラメータ
    public static final int CONDITION_NO_OF_PERIOD = 0;
    /**
     * Condition numbers are sparse (0, 12, 13), so code that stores or switches on them must use
     * these exact values rather than assume a dense range.
     */
    public static final int CONDITION_NO_OF_REPEAT_DAY = 12;
    public static final int CONDITION_NO_OF_OVULATION_DAY = 13;

    //フラグ
    public static final String FLG_ON = "1";
    /**
     * Flags are the strings "1" and "0", not booleans, so compare them with equals(); == on
     * strings read back from storage compares references.
     */
    public static final String FLG_OFF = "0";

    /**
     * This is not a compile-time constant: Environment.getExternalStorageDirectory() runs once,
     * when this class is first initialized, and the result is then fixed for the process.
     * PATH_FOR_PHOTO_SAVE is built from it and must stay declared after it. Reading either field
     * triggers class initialization, whereas reading a literal constant does not.
     */
    public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().toString();

    //date format
    public static final String DATE_FORMAT = "yyyy/MM/dd";
    //file date format
    public static final String FILE_DATE_FORMAT = "yyyy-MM-dd";
    //date 形式のフォーマット
    public static final String DATE_FORMAT_A_DAY_OF_THE_WEEK = "yyyy/MM/dd (EEE)";
    //date 月long
    public static final String DATE_FORMAT_MONTH = "yyyy/MM";
    //曜日付きの日付
    public static final String DATE_FORMAT_A_DAY_OF_THE_TODAY = "yyyy/MM/dd (E)";

    //OVULATING DAILY ADDITION日数
    public static final int OVULATING_DAILY_ADDITION_DAY = 13;
    //OVULATING DAILY SUBTRACT日数
    public static final int OVULATING_DAILY_SUBTRACT_DAY = 15;

    //表示ページ
    public static enum SCROLL_TYPE {
        /**
         * ordinal() follows declaration order, so reordering these four values changes any ordinal
         * that has been stored or compared.
         */
        RIGET, LEFT, MYPAGE, CONFIG
    }

    //YYYY Default Value For DatePicker
    public static final int INITIAL_YEAR_FOR_DATE_PICKER = 1990;
    //date Default month Value For DatePicker
    public static final int INITIAL_MONTH_FOR_DATE_PICKER = 0;
    //date Default day Value For DatePicker
    public static final int INITIAL_DAY_FOR_DATE_PICKER = 1;

    //日曜始まり
    public static final int WEEKDAY_START_SUNDAY = 0;
    //月曜始まり
    public static final int WEEKDAY_START_MONDAY = 1;

    //ALARMID
    //生理日
    public static final int PERIOD_ALARM_ID = 1;
    //情報提供
    public static final int INFORMATION_ALARM_ID = 2;
    //当日アラーム
    public static final int PERIOD_TODAY_ALARM_ID = 3;
    //生理終了予定日通知
    public static final int PERIOD_END_ALARM_ID = 4;

    //ALARM情報提供設定
    public static final int ALARM_TYPE_PERIOD = 0;
    /**
     * Alarm type codes 0 and 1 overlap numerically with the alarm-setting states and the weekday
     * codes, so they only carry meaning next to an alarm-type field.
     */
    public static final int ALARM_TYPE_OVULATION = 1;

    //リクエストコード
    public static final int REQUEST_FIRSTBOOT_GUIDE = 1;
    /**
     * If a code is passed to startActivityForResult, the platform hands the same number back to
     * onActivityResult, which lets the caller tell which screen returned; 6 does not appear in
     * this list.
     */
    public static final int REQUEST_FIRSTBOOT_PROFILE = 2;
    public static final int REQUEST_FIRSTBOOT_LOGIN = 3;
    public static final int REQUEST_SECRETCODE = 4;
    public static final int REQUEST_EMAIL_SECRETCODE = 4;
    public static final int REQUEST_SD_READ = 5;
    public static final int REQUEST_GCAL_PRIVACY = 7;
    public static final int REQUEST_TUTORIAL = 8;

    //結果コード
    public static final int RESULT_OK = 10;
    /**
     * These result codes (10 and 20) differ from the platform's Activity.RESULT_OK (-1) despite
     * the shared name. Inside an Activity subclass, an unqualified RESULT_OK resolves to the
     * inherited platform field, so checks must write Constant.RESULT_OK explicitly.
     */
    public static final int RESULT_FINISH = 20;

    //年齢
    public static final int MAX_AGE = 90;
    /**
     * The age limits span 80 years; whether either end is inclusive is decided by the comparing
     * code, not here.
     */
    public static final int MIN_AGE = 10;

    //アラーム設定状態
    public static final int PERIOD_ALARM_SETTING_SET = 0;
    /**
     * Each alarm has its own set/not-set pair: period 0/1, information 0/1, today 2/3 and end 4/5.
     * Compare a stored state only against the pair for the same alarm, because the period and
     * information pairs use identical numbers.
     */
    public static final int PERIOD_ALARM_SETTING_NOT_SET = 1;

    public static final int INFOMATION_ALARM_SETTING_SET = 0;
    public static final int INFOMATION_ALARM_SETTING_NOT_SET = 1;

    public static final int PERIOD_TODAY_ALARM_SETTING_SET = 2;
    public static final int PERIOD_TODAY_ALARM_SETTING_NOT_SET = 3;

    public static final int PERIOD_END_ALARM_SETTING_SET = 4;
    public static final int PERIOD_END_ALARM_SETTING_NOT_SET = 5;

    //アラームOFF告知フラグ
    public static final boolean INFOMATION_ALARM_OFF_ANOUNCE_FLG_NOT_YET = true;
    /**
     * This flag is inverted relative to its wording: true means the alarm-off announcement has not
     * been shown yet and false means it has. A fresh boolean default of false therefore reads as
     * already announced.
     */
    public static final boolean INFOMATION_ALARM_OFF_ANOUNCE_FLG_ALREADY = false;

    //INFOMATIONアラーム通知状態
    public static final boolean INFOMATION_ALARM_NOTIFY_FLG_OFF = false;
    /**
     * Unlike the announce flag above, this one reads directly: true is on and false is off.
     */
    public static final boolean INFOMATION_ALARM_NOTIFY_FLG_ON = true;

    //通信設定
    public static int CONNECT_TIMEOUT = 10000;
    /**
     * These are declared without final, so they are ordinary mutable statics. They are not
     * inlined, every read sees the latest assignment, and a change made anywhere applies to the
     * whole process.
     */
    public static int RETRY_FREQUENCY = 1;
    public static int RETRY_SLEEP_TIME = 3000;
    public static int GET_DATA_TIMEOUT = 10000;

    //プロフィール通信設定
    public static int CONNECT_TIMEOUT_PROFILE = 60000;
    /**
     * The profile timeouts are six times the general ones (60000 against 10000) and are likewise
     * non-final.
     */
    public static int GET_DATA_TIMEOUT_PROFILE = 60000;

    //icon index
    public static final int KEY_PERIOD_ICON = 100;
    /**
     * Icon keys are grouped by hundreds: 100 and 101 for cycle markers, 200 for memo, 300 for
     * photo. A new icon of an existing kind can take the next number in its hundred without
     * colliding.
     */
    public static final int KEY_OVULATION_ICON = 101;
    public static final int KEY_MEMO_ICON = 200;
    public static final int KEY_PHOTO_ICON = 300;

    /*
    AD Network ID
    */
    public static final int AD_ID_ADMOB = 1;
    /**
     * Network IDs are not contiguous because 5 is absent, so code must not loop from 1 to
     * NUM_OF_AD_NETWORKS assuming every number in that range names a network.
     */
    public static final int AD_ID_I_MOBILE = 2;
    public static final int AD_ID_AMOAD = 3;
    public static final int AD_ID_ADLANTIS = 4;
    public static final int AD_ID_NEND = 6;
    public static final int AD_ID_ACCESS_TRADE = 7;

    public static final String AMO_AD_PUBLISHER_ID = "YOUR_AMOAD_PUBLISHER_ID";

    //Admob interstitial setting
    public static final String AD_ADMOB_UNIT_ID_INERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    //Admob Footer setting
    public static final String AD_ADMOB_UNIT_ID_FOOTER = "YOUR_ADMOB_FOOTER_UNIT_ID";

    /*
    AnalyticsLog Action Name Define
    */
    //LogINActionName
    public static final String GOOGLE_ANALYTICS_ACTION_NAME_LOGIN = "ログイン画面";
    //PasswordForgetActionName
    public static final String GOOGLE_ANALYTICS_ACTION_NAME_PASSWORD_FORGET = "パスワード忘れ画面";

    //ui
    //SelectBR
    public static final String GOOGLE_ANALYTICS_ACTION_NAME_BROWSER = "ブラウザ";

    //TutorialActionName
    public static final String GOOGLE_ANALYTICS_ACTION_NAME_TUTORIAL = "チュートリアル";

    //InputForm
    //AcitonName
    public static final String GOOGLE_ANALYTICS_ACTION_NAME_TEMP_INPUT = "体温入力";

    /**
     * Analytics action names are literal labels sent as written; a changed string becomes a
     * different label rather than updating the old one.
     */
    public static final String GOOGLE_ANALYTICS_ACTION_NAME_WEIGHT_INPUT = "体重入力";

    public static final String GOOGLE_ANALYTICS_ACTION_NAME_MEMO_INPUT = "メモ入力";

    public static final String GOOGLE_ANALYTICS_ACTION_NAME_EVENT_INPUT = "イベント登録";

    //生理開始日入力
    public static final String GOOGLE_ANALYTICS_PERIOD_START_ENTER = "生理開始日入力";

    //生理終了日入力
    public static final String GOOGLE_ANALYTICS_PERIOD_END_ENTER = "生理終了日入力";

    //Screen
    //SCREEN_NAME
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_WELCOME = "ウェルカムページ";
    /**
     * Screen labels are free text, and two constants with equal text would fall under one label,
     * so each must stay unique.
     */
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_EVVIREX = "ハンゾー送信";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_CAMERA = "カメラ";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_START = "アプリ終了後からの起動回数";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_HTML_PRIVACY_PORICY = "プライバシーポリシーページ";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_HTML_SERVICE_GUIDE = "利用規約ページ";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_HTML_CONTACT = "問い合わせページ";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_HTML_MANUAL = "使い方ページ";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_DAILY_INFORMATION = "日次カレンダー画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_MONTHLY_CALENDAR = "月次カレンダー画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_GRAPH = "グラフ画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_SECRET_QUESTION = "キーナンバーロック時秘密の質問入力画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_SECRET_CODE = "キーナンバーロック時入力画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_DATA_RESTORE = "データ復元画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_DATA_RESTORE_FORM = "データ復元時ユーザーデータ入力画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_BACK_UP = "データ保存画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_FORTUNE_HTML = "Fortune";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_PMS_HTML = "PMS";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_JWEB_HTML = "女子カレWEB";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_THERMOMETER_HELP = "体温計の設定方法と使い方";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_KEYNUMBER = "キーナンバーロック設定画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_EDIT_SECRET_QUESTION = "秘密の質問入力画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_EDIT_SECRET_CODE = "キーナンバー設定画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_CONFIRM_SECRET_CODE = "キーナンバー設定入力確認画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_INFORMATION_HTML = "お知らせ画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_CONFIG = "設定画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_PERIOD = "生理日入力画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_PROFILE = "プロフィール登録画面";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_INPUT_THERMOMETER = "体温計データ転送";
    public static final String GOOGLE_ANALYTICS_SCREEN_NAME_HELP_HTML = "使い方画面";

    //AlarmID
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_BEFORE3DAY = "生理日３日前アラーム＃通知発生時";

    /**
     * Each alarm event label joins an alarm name and an event name with a full-width number sign
     * (U+FF03), not ASCII '#', so splitting or matching these labels must use that character.
     */
    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_BEFORE3DAY_POPUP = "生理日３日前アラーム＃ポップアップ表示時";

    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_BEFORE3DAY_TAP = "生理日３日前アラーム＃通知タップ時";

    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_BEFORE3DAY_POPUP_OK = "生理日３日前アラーム＃ポップアップOK押下時";

    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_TODAY = "生理日当日アラーム＃通知発生時";

    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_TODAY_POPUP = "生理日当日アラーム＃ポップアップ表示時";

    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_TODAY_TAP = "生理日当日アラーム＃通知タップ時";

    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_TODAY_POPUP_OK = "生理日当日アラーム＃ポップアップOK押下時";

    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_TODAY_POPUP_CANCEL = "生理日当日アラーム＃ポップアップキャンセル押下時";

    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_ENDDAY = "生理終了日翌日アラーム＃通知発生時";

    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_ENDDAY_POPUP = "生理終了日翌日アラーム＃ポップアップ表示時";

    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_ENDDAY_TAP = "生理終了日翌日アラーム＃通知タップ時";

    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_ENDDAY_POPUP_OK = "生理終了日翌日アラーム＃ポップアップOK押下時";

    public static final String GOOGLE_ANALYTICS_PERIOD_ALARM_NAME_ENDDAY_POPUP_CANCEL = "生理終了日翌日アラーム＃ポップアップキャンセル押下時";

    public static final String GOOGLE_ANALYTICS_OVULATION_ALARM_NAME_BEFORE3DAY = "排卵日３日前アラーム＃通知発生時";

    public static final String GOOGLE_ANALYTICS_OVULATION_ALARM_NAME_BEFORE3DAY_POPUP = "排卵日３日前アラーム＃ポップアップ表示時";

    public static final String GOOGLE_ANALYTICS_OVULATION_ALARM_NAME_BEFORE3DAY_TAP = "排卵日３日前アラーム＃通知タップ時";

    public static final String GOOGLE_ANALYTICS_OVULATION_ALARM_NAME_BEFORE3DAY_POPUP_OK = "排卵日３日前アラーム＃ポップアップOK押下時";

    // ------------------
    // 	制約
    // ------------------
    //グラフ
    //デフォルト期間
    public static final int GRAPH_TERM = 30;
    //本日を含む直近30日
    public static final int GRAPH_TERM_FROM_TODAY = 0;
    //直近31日
    public static final int GRAPH_TERM_FROM_30DAYS = 31;
    //直近62日
    public static final int GRAPH_TERM_FROM_60DAYS = 62;
    //X軸目盛
    public static final int XNUMBER_TICKS = 7;
    //X軸目盛表示間隔
    public static final int XTICK_INTERVAL = 5;

    //LanguageSetting
    public static final String LOCALE_ZH_TW = "zh_TW";
    /**
     * The locale strings use the language_COUNTRY form that Locale.toString() produces, while the
     * LANG_ values are bare language codes like those from Locale.getLanguage(). Chinese needs the
     * country part to choose between the two Chinese variants.
     */
    public static final String LOCALE_ZH_CN = "zh_CN";
    public static final String LANG_JP      = "ja";
    public static final String LANG_ZH      = "zh";
    public static final String LANG_EN      = "en";

    //メモ最大桁数
    public static final int MAX_DIGITS_FOR_MEMO = 400;
    //ユーザー保有データ数上限
    public static final int NUM_OF_HEALTHES_OF_MAX_PRESERVATION = 3650;
    /**
     * 3650 equals 365 × 10, which is ten years of one record per day, and the same cap applies to
     * both health records and memos.
     */
    public static final int NUM_OF_MEMOS_OF_MAX_PRESERVATION = 3650;

    //ニックネーム最大桁数
    public static final int MAX_DIGITS_FOR_NICKNAME = 10;
    //キーナンバー最大桁数
    public static final int MAX_DIGITS_FOR_SECRET_CODE = 4;

    //Data
    public static final BigDecimal TEMP_UNNSCALE_DIGIT = new BigDecimal("3");
    /**
     * These BigDecimal values are built from strings so they are exact; new BigDecimal(0.1) from a
     * double would carry binary rounding error. Use compareTo for range checks, because equals
     * also compares scale and treats 30.0 and 30 as different.
     */
    public static final BigDecimal WEIGHT_UNNSCALE_DIGIT = new BigDecimal("3");
    /**
     * The Fahrenheit bounds are the Celsius ones converted by F = C × 9 / 5 + 32: 30.0 gives 86.0
     * and 50.0 gives 122.0. A reading therefore faces the same physical range in either unit.
     */
    public static final BigDecimal MIN_NUM_TEMP_C = new BigDecimal("30.0");
    public static final BigDecimal MAX_NUM_TEMP_C = new BigDecimal("50.0");
    public static final BigDecimal MIN_NUM_TEMP_F = new BigDecimal("86.0");
    public static final BigDecimal MAX_NUM_TEMP_F = new BigDecimal("122.0");
    public static final BigDecimal MIN_NUM_WEIGHT_KG = new BigDecimal("0.1");
    /**
     * The pound maximum matches the kilogram one: 453.5 kg × 2.20462 ≈ 999.8 lb.
     */
    public static final BigDecimal MAX_NUM_WEIGHT_KG = new BigDecimal("453.5");
    public static final BigDecimal MIN_NUM_WEIGHT_LB = new BigDecimal("32.1");
    public static final BigDecimal MAX_NUM_WEIGHT_LB = new BigDecimal("999.8");

    //T°
    public static final double MIN_NUM_TEMP_ON_GRAPH_C = 34.5d;
    /**
     * Graph axis limits sit well inside the accepted input range (34.5–38.5 °C against 30–50 °C),
     * and the upper bounds agree across units: 38.5 × 9 / 5 + 32 = 101.3.
     */
    public static final double MAX_NUM_TEMP_ON_GRAPH_C = 38.5d;
    public static final double MIN_NUM_TEMP_ON_GRAPH_F = 94d;
    public static final double MAX_NUM_TEMP_ON_GRAPH_F = 101.3d;


    /**
     * This is an int scale, meaning two digits after the decimal point, in the form
     * BigDecimal.setScale takes; it differs from the BigDecimal UNNSCALE values above.
     */
    public static final int TEMP_SCALE_DIGIT = 2;
    public static final int WEIGHT_SCALE_DIGIT = 2;
    //体温種類
    public static final int TEMP_TYPE_C = 0;//摂氏
    /**
     * Unit code 0 (Celsius) corresponds to the _C limits and 1 (Fahrenheit) to the _F limits; the
     * weight types below follow the same 0/1 pattern with kg and lb.
     */
    public static final int TEMP_TYPE_F = 1;//華氏

    //体重種類
    public static final int WEIGHT_TYPE_KG = 0;//kg
    public static final int WEIGHT_TYPE_LB = 1;//lb

    //Data
    public static final String HOLIDAY_DATA_FILE = "HolidayData";

    //FRAGMENT TAG
    public static final String DIALOG_MEMO = "memo";
    /**
     * Fragment tags must differ from each other: a lookup by tag returns one fragment, and a
     * shared tag would make the memo, photo and event dialogs indistinguishable.
     */
    public static final String DIALOG_PHOTO = "photo";
    public static final String DIALOG_EVENT = "event";

    //お悩みWEB結果コード
    public static final String ONAYAMI_RESULT_CODE_OK = "0";
    /**
     * These result codes are strings, including the negative ones, so compare them with equals().
     * "0" is success, while "-1", "-2", "-9" and "10" are distinct failure kinds.
     */
    public static final String ONAYAMI_RESULT_CODE_ACCOUNT_RESIST_ERROR = "10";
    public static final String ONAYAMI_RESULT_CODE_SYSTEM_ERROR = "-9";
    public static final String ONAYAMI_RESULT_CODE_IDPASS_ERROR = "-1";
    public static final String ONAYAMI_RESULT_CODE_ACCOUNT_LOCK = "-2";

    //お悩みWEBダイアログ種類
    public static final int DIALOG_ONAYAMI_WEB = 1;
    public static final int DIALOG_ONAYAMI_WEB_RESULT = 2;

    //ファイルを保存するフォルダ名
    public static final String PHOTO_SAVE_DIR = "Photo";
    /**
     * The photo path spells out the package name and folder by hand instead of using
     * DEFAULT_PACKAGE and PHOTO_SAVE_DIR. Changing either of those fields does not move this path,
     * so keep them in step.
     */
    public static final int PHOTO_PRESERVATION_MAX_NUM = 3;
    //写真保存先パス
    public static final String PATH_FOR_PHOTO_SAVE = SD_CARD_PATH + "/jp.co.obraria.apps.lifestyle.cal/Photo";

    //その他アイコン情報
    public static final String[] OTHER_ICON_INFO_LIST = new String[]{
            			",icon_other_1_s, icon_other_1_m, icon_other_1_l"
                    ,",icon_other_2_s, icon_other_2_m, icon_other_2_l"
                    ,",icon_other_3_s, icon_other_3_m, icon_other_3_l"
                    ,",icon_other_4_s, icon_other_4_m, icon_other_4_l"
                    ,",icon_other_5_s, icon_other_5_m, icon_other_5_l"
    };

    //テキストサイズ(DP)
    public static final double TEXT_SIZE_LARGE_MAX = 35d;
    /**
     * The three size tiers step by 5 dp, each with a range of default ± 5. Adjacent ranges
     * overlap, so 25 dp is at once the large minimum, the middle default and the small maximum.
     */
    public static final double TEXT_SIZE_LARGE = 30d;
    public static final double TEXT_SIZE_LARGE_MIN = 25d;
    public static final double TEXT_SIZE_MIDDLE_MAX = 30d;
    public static final double TEXT_SIZE_MIDDLE = 25d;
    public static final double TEXT_SIZE_MIDDLE_MIN = 20d;
    public static final double TEXT_SIZE_SMALL_MAX = 25d;
    public static final double TEXT_SIZE_SMALL = 20d;
    public static final double TEXT_SIZE_SMALL_MIN = 15d;

    //graph
    public static final int GRAPHTYPE_TEMPERATURE = 0;
    /**
     * Graph type codes exist twice: GRAPHTYPE_ here and GRAPH_TYPE_ below both use 0 for
     * temperature and 1 for weight, so the two sets must be kept equal if either changes.
     */
    public static final int GRAPHTYPE_WEIGHT = 1;

    /**
     * Each title prefix ends in an underscore, so further text can be appended directly to form a
     * complete name.
     */
    public static final String GRAPH_TITLE_TEMPERATURE =   "graph_temp_";
    public static final String GRAPH_TITLE_WEIGHT =        "graph_weight_";

    //グラフサイズ
    public static final int GRAPH_SIZE_X_FOR_HIGH_DPI = 430;
    /**
     * Only the height differs by density (310 against 200); the width is 430 in both cases.
     */
    public static final int GRAPH_SIZE_Y_FOR_HIGH_DPI = 310;
    public static final int GRAPH_SIZE_X_FOR_LOW_DPI = 430;
    public static final int GRAPH_SIZE_Y_FOR_LOW_DPI = 200;

    //グラフ種類
    public static final int GRAPH_TYPE_WEIGHT = 1;
    public static final int GRAPH_TYPE_TEMP = 0;

    /**
     * Activity names are bare simple class names without the package, so renaming an activity
     * class does not update the matching string here.
     */
    public static final String ACTIVITY_NAME_BACK_UP = "BackupActivity";
    public static final String ACTIVITY_NAME_INFORMATION_HTML = "InformationHtmlActivity";
    public static final String ACTIVITY_NAME_CONFIG = "ConfigActivity";
    public static final String ACTIVITY_NAME_DAILY_INFORMATION = "DailyInformationActivity";
    public static final String ACTIVITY_NAME_MONTHLY_CALENDAR = "MonthlyCalendarActivity";
    public static final String ACTIVITY_NAME_PMS_HTML = "PMSHtmlActivity";
    public static final String ACTIVITY_NAME_PROFILE = "ProfileActivity";
    public static final String ACTIVITY_NAME_PERIOD = "PeriodActivity";
    public static final String ACTIVITY_NAME_EVENT = "EventSelectorActivity";
    public static final String ACTIVITY_NAME_GRAPH = "GraphActivity";
    public static final String ACTIVITY_NAME_FORTUNE_HTML = "FortuneHtmlActivity";
    public static final String ACTIVITY_NAME_DATA_RESTORE_FORM = "DataRestoreFormActivity";
    public static final String ACTIVITY_NAME_DATA_RESTORE = "DataRestoreActivity";
    public static final String ACTIVITY_NAME_KEYNUMBER = "KeyNumberActivity";
    public static final String ACTIVITY_NAME_EDIT_SECRET_CODE = "EditSecretCodeActivity";
    public static final String ACTIVITY_NAME_EDIT_SECRET_QUESTION = "EditSecretQuestionActivity";
    public static final String ACTIVITY_NAME_PERIOD_ALARM = "PeriodAlarmActivity";
    public static final String ACTIVITY_NAME_PERIOD_TODAY_ALARM = "PeriodTodayAlarmActivity";
    public static final String ACTIVITY_NAME_PERIOD_END_ALARM = "PeriodEndAlarmActivity";
    public static final String ACTIVITY_NAME_GCAL_GUIDE = "GcalGuideActivity";
    public static final String ACTIVITY_NAME_HTML = "HtmlActivity";
    public static final String ACTIVITY_NAME_START = "StartActivity";
    public static final String ACTIVITY_NAME_TUTORIAL = "TutorialActivity";
    public static final String ACTIVITY_NAME_JWEB_HTML = "JWebHtmlActivity";
    public static final String ACTIVITY_NAME_SECRET_CODE = "SecretCodeActivity";
        public static final String ACTIVITY_NAME_SECRET_QUESTION = "SecretQuestionActivity";
    public static final String ACTIVITY_NAME_BROWSER = "BrowserActivity";
    public static final String ACTIVITY_NAME_HEADACHE_DIAGNOSIS = "HeadacheDiagnosisActivity";

    /**
     * This path points into the package's assets folder through the android_asset file scheme, so
     * the page loads from the installed package rather than from storage.
     */
    public static final String GRAPH_PATH = "file:///android_asset/html/graph.html";

    public static enum HEALTH_ACT_TYPE {
        /**
         * HEALTH_ACT_TYPE and GRAPH_ACT_TYPE share constant names but are separate types.
         * Converting between them needs valueOf(other.name()), and a new constant must be added to
         * both for that to keep working.
         */
        TEMPERATURE, WEIGHT
    }

    /** graph */
    public static enum GRAPH_ACT_TYPE {
        TEMPERATURE, WEIGHT
    }

	/**
	 * This marks a lookup that found no data; compare with equals() since it is a string.
	 */
	public static final String FIND_DATA_RESULT_NONE = "none";

	/** 利用言語パラメータ */
	public static final String LANG_PARAM_JP = "1";
	/**
	 * The language parameters are the numeric strings "1" to "4", a different encoding from the
	 * LANG_ and LOCALE_ codes above. A value in one scheme must be mapped before it is used in the
	 * other.
	 */
	public static final String LANG_PARAM_EN = "2";
	public static final String LANG_PARAM_ZH_TW = "3";
	public static final String LANG_PARAM_ZH_CN = "4";

	/** キーナンバー操作モード */
	public static final String SECRET_CODE_MODE_UNLOCK="UnLock";
	/**
	 * Mode strings are case-sensitive, so "UnLock" with its capital L must be matched exactly.
	 */
	public static final String SECRET_CODE_MODE_MODIFY="Modify";
	public static final String SECRET_CODE_MODE_DELETE="Delete";

	/** 認証キー */
	public static final String SECRET_KEY	= "YOUR_SECRET_KEY";
	/**
	 * This is a namespace URI string, and URIs are matched character for character with no
	 * normalization.
	 */
	public static final String OBRARIA_NAME_SPACE = "http://schemas.obraria.co.jp/apk/res/android";

	/** プロフィール送信パラメータ */
	public static final String PROFILE_SEND_SECRET_KEY 	= "YOUR_PROFILE_SEND_SECRET_KEY";
	public static final String PROFILE_SEND_APP_NAME 	= "AndroidMultiCal";

    public static final String AP_KIND_SP = "1";
    public static final String AP_KIND_TAB = "2";

    /**
     * Like the network settings, this field is non-final, so it can be reassigned at run time and
     * is read fresh at each use.
     */
    public static int NO_NUM_DB_FILE_BASE_APP_VER_NUM = 13;


	/** Party Track */
	public static final String PARTY_TRACK_SECRET_KEY = "YOUR_PARTY_TRACK_SECRET_KEY";
	public static final int PARTY_TRACK_APP_ID				= 662;

    /*
	 * HNZ
	 */
	public static final String HNZ_CLIENT_ID				= "YOUR_HNZ_CLIENT_ID";
	public static final String HNZ_APPLICATION_ID			= "YOUR_HNZ_APPLICATION_ID";
	/**
	 * This is a compile-time true constant, so an if on it keeps its branch in every build;
	 * switching it requires editing this line and rebuilding.
	 */
	public static final boolean HNZ_DEBUG_FLAG				= true;

	/*
	 バージョン判定用情報
	 */
	public static String RELEASE_DATE_VER_1_74 = "2011/11/14 00:00:00";
    /**
     * The release timestamp uses yyyy/MM/dd HH:mm:ss, which is DATE_FORMAT plus a time, so parsing
     * it needs a pattern that includes the time part. Like DB_FILE_LENGTH_TO_APP_VER, it is
     * non-final.
     */
    public static int DB_FILE_LENGTH_TO_APP_VER = 27;

    //サーバ種別
	public static final String SERVER_TYPE_DEV = "dev";

    /**
     * At the 28-day default cycle, 480 registrable entries span 480 × 28 = 13,440 days, roughly
     * 36.8 years.
     */
    public static final int PERIOD_REGISTRABLE_NUMBER = 480;

}
