/*
 * Central table of server endpoints, web page addresses, result codes and request parameter names,
 * all kept as static fields. The host fields are chosen once, while the class initializes, from
 * the cal.server system property. Every endpoint below is built by string concatenation on those
 * hosts, so the property must be set before the class is first used, and later changes have no
 * effect. Fields built from SERVER are not compile-time constants and are read at run time, while
 * plain literals such as the result codes are copied into calling code when it is compiled.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

//TODO 使用しているURLをこのクラスにまとめる事
public class URLConstant {

    // 接続先サーバー: システムプロパティ "cal.server" (例 http://127.0.0.1:8080) があればすべてそこへ向ける
    private static final String SERVER = System.getProperty("cal.server");

    // 本番
    public static final String API_URL = SERVER != null ? SERVER + "/api/" : "https://calendar-app.example/api/";
    /**
     * API_URL ends in "/api/", so its paths are added without a leading slash, while API_URL_OLD
     * has no trailing slash, so its paths start with "/". With cal.server set to S, API_SEND_USER
     * becomes S + "/api/user/newregist.json" and API_GET_HOLIDAY becomes S +
     * "/holiday/holiday.php".
     */
    public static final String API_URL_OLD = SERVER != null ? SERVER : "http://api.calendar-app.example";

    /**
     * With the override set, SSL_DOMAIN and DOMAIN become the same string, so pages built on
     * either share one scheme and host.
     */
    public static final String SSL_DOMAIN = SERVER != null ? SERVER : "https://calendar-app.example";
    public static final String DOMAIN = SERVER != null ? SERVER : "http://calendar-app.example";

    // プッシュ通知サーバー(EVVIREX・LogPush)
    public static final String EVVIREX_API_HOST_URL = SERVER != null ? SERVER : "https://api.push-notify.example";
    /**
     * The override replaces only the host; LOGPUSH_ERROR_URL still appends "/error", giving S +
     * "/error".
     */
    public static final String LOGPUSH_BASE_URL = SERVER != null ? SERVER : "https://push-api.example";
    public static final String LOGPUSH_ERROR_URL = (SERVER != null ? SERVER : "https://push-sdk-api.example") + "/error";

    /**
     * Static fields initialize in textual order, so the base fields above must stay declared
     * before every field concatenated from them.
     */
    public static final String API_SEND_USER = API_URL + "user/newregist.json";
    // ユーザ情報転送
    public static final String API_SEND_USER_UPDATE = API_URL + "api/app/update.json";
    // アップデート通知
    public static final String API_SEND_VERSION_INFO = API_URL + "user/updateversion.json";
    // ユーザーのプロフィール情報を送る
    public static final String API_SEND_USER_PROFILE = API_URL + "appuser/regist_user.json";
    // ユーザーのプロフィール情報を送る
    public static final String API_SEND_USER_PROFILE_UPDATE = API_URL + "appuser/regist_mail_pass.json";
    // ユーザーのプロフィール情報を取得する
    public static final String API_RESTORE_PROFILE = API_URL + "appuser/restore_user.json";
    //月経データ通知
    public static final String API_SENDMENSTRUAL = API_URL_OLD + "/menstrual/menstrual.php";
    // 月経データ通知
    public static final String API_SEND_PERIOD = API_URL + "period/regist.json";
    // 月経データ通知
    public static final String API_SEND_REGIST_PERIOD = API_URL + "appperiod/regist.json";
    // 日記データ通知
    public static final String API_SEND_REGIST_DAILY_INFO_OLD = API_URL + "appdiary/regist.json";
    public static final String API_SEND_REGIST_DAILY_INFO = API_URL + "appdiary/regist_diarys.json";
    // 写真サイズ通知
    public static final String API_SEND_PHOTO_SIZE = API_URL + "photosize/regist.json";
    // 速報(祝日)データを取得する
    public static final String API_GET_HOLIDAY = API_URL_OLD + "/holiday/holiday.php";
    // 時報(お知らせ等)データを取得する
    public static final String API_GET_INFORMATION_ALARM = API_URL_OLD + "/infomation/infomation_alarm.php";
    // ログ通知API
    public static final String API_LOGPUSH = API_URL_OLD + "/logpush/logpush.php";
    // パスワード忘れ用メール送信API
    public static final String API_SENDMAIL_APP = API_URL_OLD + "/password/send_mail.php";
    //秘密の質問用の回答を送る
    public static final String API_SEND_SECRET_QUESTION = API_URL_OLD + "/password/secret_question.php";
    // 頭痛データを送る
    public static final String API_SEND_HEADACHE = API_URL + "headache/regist.json";
    // アプリ内からの潜在化プラグインPV送信
    public static final String API_SEND_PV = API_URL_OLD + "/correct/correct.php";
    /**
     * Built on API_URL like the other .json endpoints, so it follows the cal.server override.
     */
    public static final String API_SEND_EVVIREX_UPDATE_INFO = API_URL + "user/newupdatehanzo.json";

    //占い結果取得(占い画面)API
    public static final String API_GET_FORTUNE = API_URL + "fortune/get.json";

    //自己学習機能復元
    public static final String API_GET_ONAYAMI_DATA = "https://advice-partner.example/api/calendar_export.php";
    // おわかれ検知リストア
    public static final String API_GET_OLD_DATE = API_URL + "appdiary/get_old_date.json";

    //日記データ復元
    public static final String API_RESTORE_DAILY = API_URL + "appdiary/restore.json";
    //日記データ復元
    public static final String API_RESTORE_MONTH_DAILY = API_URL + "appdiary/restore_month.json";
    //生理データ復元
    public static final String API_RESTORE_PERIOD = API_URL + "appperiod/restore.json";

    //広告アクセス数取得用
    public static final String API_GET_ADRATE = API_URL_OLD + "/ad/rate.php?api_key=";

    //アプリ強制更新データ取得
    public static final String API_FORCEUPDATE = API_URL_OLD + "/forceupdate/forceupdate.php";

    //バージョンアップアナウンス取得用
    public static final String API_GET_VER_UP_INFO = API_URL_OLD + "/verup/version_up_anounce.php";

    //おしらせ取得用
    public static final String API_INFORMATION_APP = API_URL_OLD + "/information/information_app.php";

    //静的ページ
    public static final String FIXED_PAGE_URL = SSL_DOMAIN + "?page_id=";

    /**
     * WEB_VIEW_URL ends with "/", and every path added to it below also ends with "/".
     */
    public static final String WEB_VIEW_URL = DOMAIN + "/webview/";
    /**
     * REDIRECTOR_URL ends in "rid=", so an appended number becomes the query value: REDIRECTOR_URL
     * + "22" reads SSL_DOMAIN + "/redirect/app?rid=22". NEW_REDIRECTOR_URL takes its id as a path
     * segment instead.
     */
    public static final String REDIRECTOR_URL = SSL_DOMAIN + "/redirect/app?rid=";
    public static final String NEW_REDIRECTOR_URL = SSL_DOMAIN + "/r/i/";

    // api result code
    public static final String API_RESULT_CODE_SUCCESS = "000";

    // api permalink target define
    public static final String REDIRECT_CODE_NOTHING = "NOTHING";
    /**
     * Redirect targets are text codes, so callers compare them as strings, not as numbers.
     */
    public static final String REDIRECT_CODE_GNAVI = "0";
    public static final String REDIRECT_CODE_MONTHLY = "1";
    public static final String REDIRECT_CODE_DAILY = "2";
    public static final String REDIRECT_CODE_CONFIG = "3";
    public static final String REDIRECT_CODE_MYCONDITION = "4";

    // url for webview
    public static final String URL_FOR_INFORMATION_WEB = API_URL_OLD + "/infomation/infomation.php";
    /**
     * FIXED_PAGE_URL ends in "?page_id=", so each page id is appended directly as the query value.
     */
    public static final String URL_FOR_HELP_WEB = FIXED_PAGE_URL + "79890";
    public static final String URL_FOR_HELP_WEB_PERIOD = FIXED_PAGE_URL + "79890";
    public static final String URL_FOR_TODAYS_COLUMN = SSL_DOMAIN + "/r/i/32/?rid=32";
    /**
     * This host is fixed and ignores cal.server; the value after "id=" comes from the caller.
     */
    public static final String URL_FOR_CONTACT = "https://support.vendor-app.example/sp-inq/JCL001?id=";
    public static final String URL_FOR_PRIVACY_POLICY = API_URL_OLD + "/privacypolicy/privacy_policy.php";
    public static final String URL_FOR_SERVICE_GUIDE = API_URL_OLD + "/serviceguide/service_guide.php";
    public static final String URL_FOR_PMS_CONDITION = REDIRECTOR_URL + "22";
    public static final String URL_FOR_PMS_QUESTION = REDIRECTOR_URL + "23";
    public static final String URL_FOR_PMS_RESULT = WEB_VIEW_URL + "pms/result/";
    /**
     * These two add "/?page_id=" to SSL_DOMAIN themselves rather than going through
     * FIXED_PAGE_URL.
     */
    public static final String URL_FOR_FAQ = SSL_DOMAIN + "/?page_id=85640";
    public static final String URL_FOR_DEVICE = SSL_DOMAIN + "/?page_id=85409";
    public static final String URL_FOR_APP_END_AD = WEB_VIEW_URL + "appendad/index/";

    // データ保存時の注意ページID
    public static final String PAGE_ID_FOR_SAVE_DATA_ATTENTION_JP = "22594";
    /**
     * Bare page id strings per language, held without any base URL.
     */
    public static final String PAGE_ID_FOR_SAVE_DATA_ATTENTION_CN = "22618";
    public static final String PAGE_ID_FOR_SAVE_DATA_ATTENTION_TW = "22616";
    public static final String PAGE_ID_FOR_SAVE_DATA_ATTENTION_EN = "22613";

    public static final String URL_FOR_JOSHICALE_WEB_TOP = DOMAIN + "/sp/";
    /**
     * A fixed store address that ignores the cal.server override.
     */
    public static final String URL_FOR_MARKET = "https://market.android.com/details?id=jp.co.obraria.apps.lifestyle.cal&hl=ja";

    /**
     * Each screen has two forms: one goes through REDIRECTOR_URL with an rid number, and the
     * matching _NON_REDIRECT one addresses a path under WEB_VIEW_URL directly.
     */
    public static final String URL_FOR_ROTATION_WEB = REDIRECTOR_URL + "15";
    public static final String URL_FOR_ROTATION_WEB_NON_REDIRECT = WEB_VIEW_URL + "rotation/index/";
    public static final String URL_FOR_ROTATION_PERIOD_WEB_TOP = REDIRECTOR_URL + "28";
    public static final String URL_FOR_ROTATION_PERIOD_WEB_TOP_NON_REDIRECT = WEB_VIEW_URL + "rotation/pd/pdtop/";
    public static final String URL_FOR_ROTATION_PERIOD_WEB_BOTTOM = REDIRECTOR_URL + "29";
    public static final String URL_FOR_ROTATION_PERIOD_WEB_BOTTOM_NON_REDIRECT = WEB_VIEW_URL + "rotation/pd/pdbottom/";
    public static final String URL_FOR_ROTATION_PERIOD_WEB_REGIST = REDIRECTOR_URL + "30";
    public static final String URL_FOR_ROTATION_PERIOD_WEB_REGIST_NON_REDIRECT = WEB_VIEW_URL + "rotation/pd/pdpopup/";

    public static final String URL_FOR_DAILY_WEB_POPULARITY = REDIRECTOR_URL + "24";
    public static final String URL_FOR_DAILY_WEB_COLUMN = REDIRECTOR_URL + "27";
    public static final String URL_FOR_DAILY_WEB_TOPICS = REDIRECTOR_URL + "31";
    public static final String URL_FOR_DAILY_WEB_ADVICE = REDIRECTOR_URL + "32";

    public static final String URL_FOR_DAILY_WEB_ADVICE_NON_REDIRECT = WEB_VIEW_URL + "rotation/daily/advice_for_android/";
    public static final String URL_FOR_DAILY_WEB_TOPICS_NON_REDIRECT = WEB_VIEW_URL + "rotation/daily/topics_for_android/";
    public static final String URL_FOR_DAILY_WEB_COLUMN_NON_REDIRECT = WEB_VIEW_URL + "rotation/dailycolumn/";
    public static final String URL_FOR_DAILY_WEB_POPULARITY_NON_REDIRECT = WEB_VIEW_URL + "rotation/dailyarticle/";
    /**
     * The query string is already part of the constant, so anything added later has to continue
     * with "&".
     */
    public static final String URL_PERIOD_AVERAGE_WARNING = DOMAIN + "/body/column/63664?utm_source=app_period&utm_medium=app_period&utm_campaign=app_period";

    /**
     * Index values 0 to 2, declared out of numeric order; each is distinct.
     */
    public static final int API_DAILY_INFO = 1; // DailyInfo送信APIインデックス
    public static final int API_PERIOD_DATA = 2; // 生理データ送信APIインデックス
    public static final int API_USER_PROFILE = 0; // プロフィール送信APIインデックス

    // user data restore api result code
    public static final String USER_DATA_API_RESTORE_DATA_NONE_PERIOD = "312"; // 月経復元データが存在しない場合のみ
    /**
     * These are compared as strings. The restore success code "0" differs from
     * API_RESULT_CODE_SUCCESS "000", so each kind of response must be checked against its own
     * constant.
     */
    public static final String USER_DATA_API_RESTORE_DATA_NONE_DIALY = "314"; // 日記復元データが存在しない場合のみ
    public static final String USER_DATA_API_RESULT_CODE_SUCCESS = "0"; // 成功レスポンス
    public static final String USER_DATA_API_RESULT_CODE_WRONG_PASS = "303"; // パスワード違い

    // URLに付加するユーザーパラメータ
    public static final String URL_PARAM_APP_KIND = "ap";
    /**
     * Query parameter names only; callers supply the values.
     */
    public static final String URL_PARAM_TOKEN = "t";
    public static final String URL_PARAM_APP_VER_CODE = "app_ver_code";
    public static final String URL_PARAM_APP_VER_NAME = "app_ver";
    public static final String URL_PARAM_LANGUAGE = "lang";

    // リクエストメソッド
    public static final String HTTP_REQUEST_TYPE_GET = "GET";
    /**
     * Upper case, as HTTP method names are case-sensitive.
     */
    public static final String HTTP_REQUEST_TYPE_POST = "POST";

}
