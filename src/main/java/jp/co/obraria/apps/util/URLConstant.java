/*
 * Gathers the constants the app uses to reach its web service: page and WebView URLs, API
 * endpoints, response codes, query-parameter keys and HTTP method names. Most values are built
 * from a few bases. Redirect URLs append a numeric id to REDIRECTOR_URL, whose query ends in rid=.
 * WebView pages append a path to WEB_VIEW_URL, which is DOMAIN plus /webview/, and newer endpoints
 * append a relative JSON path to API_URL. Many redirect constants pair with a _NON_REDIRECT one
 * pointing straight at a WebView path. Several older endpoints are full literals, so a host change
 * must touch both the bases and those literals.
 */
package jp.co.obraria.apps.util;

/**
 * Every member is a public static final compile-time constant, and javac inlines such values into
 * the classes that read them, so editing one here needs those classes rebuilt; bases must stay
 * declared above the constants built from them.
 */
public class URLConstant {

	/** ドメイン名 */
	public static final String DOMAIN = "http://app-service.example";
	/** 下記固定ページのURL */
	public static final String FIXED_PAGE_URL = "https://app-service.example?page_id=";
	/** リダイレクター用URL */
	public static final String REDIRECTOR_URL = "https://app-service.example/redirect/app?rid=";

	/** API用ドメイン名 */
	public static final String API_URL_OLD = "http://api.app-service.example";
	/** 運勢APIのURL */
	public static final String API_GET_FORTUNE = "https://app-service.example/api/fortune/get.json";
	/** HOT恋文字APIのURL */
	public static final String API_GET_ONAYAMI_DATA = "https://partner-site.example/api/joshikare_export.php";

	/** WEBVIEWで表示するデフォルトのURL */
	public static final String WEB_VIEW_URL = DOMAIN + "/webview/";

	/** ローテーションWebのURL */
	public static final String URL_FOR_ROTATION_WEB =  REDIRECTOR_URL + "15";
	/**
	 * Resolves to DOMAIN followed by /webview/rotation/index/, bypassing the redirector;
	 * WEB_VIEW_URL already ends with a slash, so appended paths start without one.
	 */
	public static final String URL_FOR_ROTATION_WEB_NON_REDIRECT =  
			WEB_VIEW_URL + "rotation/index/";
	/** インフォメーションWebのURL */
	public static final String URL_FOR_INFORMATION_WEB = "http://api.app-service.example/infomation/infomation.php";

	/** 今日の耳よりWebのURL */
	public static final String URL_FOR_DAILY_WEB_POPULARITY =  REDIRECTOR_URL + "24";
	/**
	 * Direct WebView counterpart of URL_FOR_DAILY_WEB_POPULARITY; every _NON_REDIRECT path in this
	 * class ends with a slash.
	 */
	public static final String URL_FOR_DAILY_WEB_POPULARITY_NON_REDIRECT =  
			WEB_VIEW_URL + "rotation/dailyarticle/";

	/** 今日のコラムWebのURL */
	public static final String URL_FOR_DAILY_WEB_COLUMN =  REDIRECTOR_URL + "27";
	/**
	 * Direct WebView path paired with URL_FOR_DAILY_WEB_COLUMN.
	 */
	public static final String URL_FOR_DAILY_WEB_COLUMN_NON_REDIRECT =  
			WEB_VIEW_URL + "rotation/dailycolumn/";

	/** 今日のアドバイスWebのURL */
	public static final String URL_FOR_DAILY_WEB_ADVICE =  REDIRECTOR_URL + "32";
	/**
	 * Unlike the earlier rotation paths, this one sits one level deeper under rotation/daily/;
	 * change it together with URL_FOR_DAILY_WEB_ADVICE.
	 */
	public static final String URL_FOR_DAILY_WEB_ADVICE_NON_REDIRECT =  
			WEB_VIEW_URL + "rotation/daily/advice_for_android/";

	/** 今日のトピックスWebのURL */
	public static final String URL_FOR_DAILY_WEB_TOPICS =  REDIRECTOR_URL + "31";
	/**
	 * Direct path paired with URL_FOR_DAILY_WEB_TOPICS, also under rotation/daily/.
	 */
	public static final String URL_FOR_DAILY_WEB_TOPICS_NON_REDIRECT =  
			WEB_VIEW_URL + "rotation/daily/topics_for_android/";

	/** 星占い詳細ページのURL */
	public static final String URL_FOR_FORTUNE_DETAIL_PAGE = "https://app-service.example/fortune/result/";
	/** ボタン別web用URL */
	public static final String NEW_REDIRECTOR_URL = "https://app-service.example/r/i/";
	//カレンダーのURL　11
	public static final String URL_FOR_JOSHICALE_WEB_TOP = REDIRECTOR_URL + "11";

	/** web-APIのURL */
	public static final String API_URL = "https://app-service.example/api/";
	/** ホリデーAPIのURL */
	public static final String API_GET_HOLIDAY = "http://api.app-service.example/holiday/holiday.php";
	/** バージョンアップ情報APIのURL */
	public static final String API_GET_VER_UP_INFO = "http://api.app-service.example/verup/version_up_anounce.php";
	/** プロフィール登録APIのURL */
	public static final String API_SEND_USER_PROFILE = API_URL + "appuser/regist_user.json";
	/** プロフィール参照APIのURL */
	public static final String API_SEND_USER_PROFILE_UPDATE = API_URL + "appuser/regist_mail_pass.json";
	/** インフォメーション一覧情報参照APIのURL  */
	public static final String API_GET_INFORMATION_ALARM = "http://api.app-service.example/infomation/infomation_alarm.php";
	/** 生理・妊娠データ登録APIのURL */
	public static final String API_SEND_REGIST_PERIOD = API_URL + "appperiod/regist.json";
	/** 健康データ・日記登録APIのURL */
	public static final String API_SEND_REGIST_DAILY_INFO = API_URL + "appdiary/regist_diarys.json";
	/** 健康データ・日記登録API(旧版)のURL */
	public static final String API_SEND_REGIST_DAILY_INFO_OLD = API_URL + "appdiary/regist.json";
	/** ユーザー新規登録APIのURL：旧アプリまでの持っていた情報をアップデートする */
	public static final String API_SEND_USER_UPDATE = "https://app-service.example/api/api/app/update.json";


	/** 旧アプリユーザーが新アプリをインストールした場合ユーザー登録について、アプリ内に持っている女子カレの情報をアップデートする */
	public static final String API_SEND_USER = API_URL + "user/newregist.json";
	/** 広告レートAPIのURL */
	public static final String API_GET_ADRATE = "http://api.app-service.example/ad/rate.php?api_key=";
	/** 受信した広告フラグをセット */
	public static final String API_SEND_PV = "http://api.app-service.example/correct/correct.php";
	/** 旧アプリユーザーが新アプリをインストールした場合バージョンアップ登録について、アプリ内に持っている女子カレのバージョン情報をアップデートする*/
	public static final String API_SEND_VERSION_INFO = API_URL + "user/updateversion.json";


	/**
	 * Relative path appended to API_URL, so it uses that base's HTTPS host, as the other user/
	 * endpoints do.
	 */
	public static final String API_SEND_EVVIREX_UPDATE_INFO = API_URL + "user/newupdatehanzo.json";
	/** 生理記録登録APIのURL */
	public static final String API_SEND_PERIOD = API_URL + "period/regist.json";
	/** 頭痛の強さ記録登録APIのURL */
	public static final String API_SEND_HEADACHE = API_URL + "headache/regist.json";
	/**
	 * Another API_URL-relative registration endpoint, under photosize/.
	 */
	public static final String API_SEND_PHOTO_SIZE = API_URL + "photosize/regist.json";

	/** 生理予定更新APIのURL */
	public static final String API_RESTORE_PERIOD = API_URL + "appperiod/restore.json";
	/** 日記更新APIのURL */
	public static final String API_RESTORE_DAILY = API_URL + "appdiary/restore.json";
	/** 日記更新API(月単位)のURL */
	public static final String API_RESTORE_MONTH_DAILY = API_URL + "appdiary/restore_month.json";
	/** ユーザーデータ更新API */
	public static final String API_RESTORE_PROFILE = API_URL + "appuser/restore_user.json";
	/** 復元時過去データの最終更新情報を取得するAPIのURL */
	public static final String API_GET_OLD_DATE = API_URL + "appdiary/get_old_date.json";
	/** api レスポンスコード成功値 */
	public static final String API_RESULT_CODE_SUCCESS = "000";
	/** ユーザーデータUDIトークン認証エラー値：新アプリがインストールされた直後、旧アプリのユーザー情報をアップデートするが、UDIトークンが見つかった場合そのエラー値 */
	public static final String USER_DATA_API_RESULT_CODE_SUCCESS = "0";
	/** ユーザーデータUDIトークン認証エラー値：ユーザー情報アップデートAPIを2回以上コールしたときのエラー値 */
	public static final String USER_DATA_API_RESULT_CODE_WRONG_PASS = "303";
	/** ユーザーデータ復元エラー値：APIによる生理データを取得時、例外エラー値 */
	public static final String USER_DATA_API_RESTORE_DATA_NONE_PERIOD = "312";
	/** ユーザーデータ復元エラー値：APIによる日記データを取得時、例外エラー値 */
	public static final String USER_DATA_API_RESTORE_DATA_NONE_DIALY = "314";
	/** APIに渡すアプリ言語キー */
	public final static String URL_PARAM_LANGUAGE = "lang";
	/** APIに渡すアプリバージョンキー(文字列の名称) */
	public final static String URL_PARAM_APP_VER_NAME = "app_ver";
	/** APIに渡すアプリバージョンキー(バージョンコードキー) */
	public final static String URL_PARAM_APP_VER_CODE = "app_ver_code";
	/** APIに渡すアプリ種別キー */
	public final static String URL_PARAM_APP_KIND = "ap";
	/** APIに渡すトークンキー */
	public final static String URL_PARAM_TOKEN = "t";

	/** プライバシーポリシーのURL */
	public final static String URL_FOR_PRIVACY_POLICY = "http://api.app-service.example/privacypolicy/privacy_policy.php";

	/** サービスガイドのURL */
	public final static String URL_FOR_SERVICE_GUIDE = "http://api.app-service.example/serviceguide/service_guide.php";
	
	/** マーケットURL */
	public static final String URL_FOR_MARKET = "https://market.android.com/details?id=jp.co.obraria.apps.lifestyle.cal&hl=ja";
	/** お問い合わせURL */
	public static final String URL_FOR_CONTACT = "https://support-desk.example/sp-inq/JCL001?id=";
	/** 月間グラフWebのTPO対応URL */
	public static final String URL_FOR_HELP_WEB_PERIOD = "http://api.app-service.example/help/help.php";
	/** 月間グラフWebのURL：api */
	public static final String URL_FOR_HELP_WEB = API_URL_OLD + "/help/help.php";
	/** キャッチコンテンツ */
	public static final String URL_FOR_APP_END_AD = DOMAIN + "/webview/appendad/index/";

	/** キャッチコンテンツ */
	public static final String PAGE_ID_FOR_SAVE_DATA_ATTENTION_JP = "22594";
	/** キャッチコンテンツ */
	public static final String PAGE_ID_FOR_SAVE_DATA_ATTENTION_EN = "22613";
	/** キャッチコンテンツ */
	public static final String PAGE_ID_FOR_SAVE_DATA_ATTENTION_TW = "22616";
	/** キャッチコンテンツ */
	public static final String PAGE_ID_FOR_SAVE_DATA_ATTENTION_CN = "22618";

	/**
	 * Appends the id 22 as the value of the rid query parameter that REDIRECTOR_URL ends with.
	 */
	public static final String URL_FOR_PMS_CONDITION =  REDIRECTOR_URL + "22";

	/** 私のコンディションWebのTPO対応URL */
	public static final String URL_FOR_PMS_QUESTION =  REDIRECTOR_URL + "23";

	/**
	 * Direct WebView path with no redirect variant: DOMAIN, then /webview/, then pms/result/.
	 */
	public static final String URL_FOR_PMS_RESULT =  WEB_VIEW_URL + "pms/result/";

	/**
	 * The values 0, 1 and 2 are distinct, one for each API kind named.
	 */
	public static final int API_USER_PROFILE = 0;
	public static final int API_DAILY_INFO = 1;
	public static final int API_PERIOD_DATA = 2;

	/** ローテーション生理周期Web表示のTPO対応URL */
	public static final String URL_FOR_ROTATION_PERIOD_WEB_TOP = REDIRECTOR_URL + "28";
	/**
	 * Direct path paired with URL_FOR_ROTATION_PERIOD_WEB_TOP under rotation/pd/.
	 */
	public static final String URL_FOR_ROTATION_PERIOD_WEB_TOP_NON_REDIRECT = 
			WEB_VIEW_URL + "rotation/pd/pdtop/";
	/**
	 * The redirect ids in this group are 28 for top, 30 for regist and 29 for bottom; each is set
	 * on its own and not derived from its neighbours.
	 */
	public static final String URL_FOR_ROTATION_PERIOD_WEB_REGIST = REDIRECTOR_URL + "30";
	public static final String URL_FOR_ROTATION_PERIOD_WEB_REGIST_NON_REDIRECT = 
			WEB_VIEW_URL + "rotation/pd/pdpopup/";
	public static final String URL_FOR_ROTATION_PERIOD_WEB_BOTTOM = REDIRECTOR_URL + "29";
	public static final String URL_FOR_ROTATION_PERIOD_WEB_BOTTOM_NON_REDIRECT = 
			WEB_VIEW_URL + "rotation/pd/pdbottom/";

	/**
	 * A full literal rather than a composed value: it begins with the same prefix as
	 * NEW_REDIRECTOR_URL and repeats its id as rid, so a change to that base must be copied here
	 * by hand.
	 */
	public static final String URL_FOR_TODAYS_COLUMN = "https://app-service.example/r/i/32/?rid=32";

	// for TPO(トラフィック最端検証)
	/** リダイレクトコード：Gnavi */
	public static final String REDIRECT_CODE_GNAVI = "0";
	/** リダイレクトコード：Monthly */
	public static final String REDIRECT_CODE_MONTHLY = "1";
	/** リダイレクトコード：Daily */
	public static final String REDIRECT_CODE_DAILY = "2";
	/** リダイレクトコード：config */
	public static final String REDIRECT_CODE_CONFIG = "3";
	/** リダイレクトコード：myCondition */
	public static final String REDIRECT_CODE_MYCONDITION = "4";
	/** リダイレクトコード：なにもしない */
	public static final String REDIRECT_CODE_NOTHING = "NOTHING";

	/** リクエストタイプ：GET */
	public static final String HTTP_REQUEST_TYPE_GET = "GET";
	/** リクエストタイプ：POST */
	public static final String HTTP_REQUEST_TYPE_POST = "POST";

    /**
     * Same host as DOMAIN, but with https; DOMAIN uses http, so a host change must update both.
     */
    public static final String SSL_DOMAIN = "https://app-service.example";
}
