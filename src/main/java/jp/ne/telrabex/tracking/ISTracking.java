/*
 * Singleton that queues app events in a stored queue, hands them to a dispatcher in periodic
 * batches, and sends one-time conversion reports. A report goes out either as a background HTTP
 * GET or by opening a browser on a tracking URL built here. start must run first: it captures the
 * context, reads manifest metadata, URL-encodes app and device details, and loads or creates a
 * persistent tracking UID and first-start timestamp in shared preferences. It also builds the
 * event DAO, dispatcher and main-looper handler that the later calls use. Batches are sent through
 * scheduleDispatch and dispatch, guarded by dispatcherBusy, which the dispatcher's callback clears
 * on the handler thread. A flag stored per result_id stops a result from being reported again once
 * it is set.
 */
package jp.ne.telrabex.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 広告主側が計測データ等を取得するためのクラスです。
 *
 */
@SuppressWarnings("unused")
public class ISTracking {

	/**
	 * インスタンス
	 */
	private static final ISTracking  instance = new ISTracking();

	/**
	 * コンストラクタ＞プライベート
	 */
	private ISTracking() { }

	/**
	 * コンテキスト
	 */
	private Context context;

	/**
	 * ハンドラ
	 */
	private Handler handler;

	/**
	 * ディスパッチャ
	 */
	private ISTrackingDispatcher dispatcher;

	/**
	 * 接続状態
	 */
	private ConnectivityManager connectivityManager;

	/**
	 * イベントDAO
	 */
	private ISTrackingEventDao eventDao;

	// SDKバージョン
	private final String sdkVersion = "2.5"; // SDK library version

	private final String logTag = "ISTracking"; // Log tag

	/**
	 * Private shared-preferences file holding the referrer, tracking UID, first-start timestamp
	 * and every per-result completion flag; all preference reads and writes in this class use this
	 * one file.
	 */
	private final String prefsName = "ISTrackingPrefrences"; // preferences name
	/**
	 * Read only; start keeps the stored referrer only when its URL-decoded text contains
	 * accessTradeKeyword, and otherwise sends utmrk empty.
	 */
	private final String referrerKey = "ISTrackingReferrer"; // referrer key
	private final String accessTradeKeyword = "accesstrade"; // accesstrade
	/**
	 * Also used as a query parameter name at the end of the background report URL, so renaming it
	 * changes both the stored key and the sent parameter.
	 */
	private final String uidKey = "ISTrackingUid"; // Unique ID key
	/**
	 * Written only on the first start where it is absent and never updated afterwards; both
	 * delayed tracking paths measure elapsed time from it.
	 */
	private final String firstTimestampKey = "ISTrackingTimestampFirst";

	/**
	 * Passed to eventTracking by start when minutes is zero or more; brackets and hashes are in
	 * the allowed set of isValidCharacters, so this marker passes validation.
	 */
	private final String sessionStartEvent = "[[##SESSION_START##]]"; // ##SESSION_START##
	/**
	 * Recorded by destroy regardless of minutes, but recordEvent still drops it while
	 * sendDelaySeconds is negative.
	 */
	private final String sessionDestroyEvent = "[[##SESSION_DESTROY##]]"; // ##SESSION_DESTROY##

	/**
	 * Prefix of each per-result completion key, e.g. result_id 7 gives ISActionTrackingFlag_7,
	 * which holds long 1 once that result is reported.
	 */
	private final String actionFlagPrefix = "ISActionTrackingFlag_";
	/**
	 * Parameter names for the background conversion report; ActionTask.run appends them in a fixed
	 * order, with the device details that follow.
	 */
	private final String rimgKey = "rimg"; // 成果報告のパラメータ名
	private final String merchantKey = "m"; // 成果報告のパラメータ名
	private final String resultIdKey = "result_id"; // 成果報告のパラメータ名
	private final String verifyKey = "verify"; // 成果報告のパラメータ名
	private final String valueKey = "value"; // 成果報告のパラメータ名
	private final String utmrkKey = "utmrk"; // 成果報告のパラメータ名
	private final String uiKey = "ui"; // 成果報告のパラメータ名

	// イベント送信
	private final String sdkVersionKey = "is_tracking_sdk_library_version"; // イベント送信のパラメータ名
	/**
	 * Names for the app and device details that ActionTask.run adds to the report; the matching
	 * values were URL-encoded once in start.
	 */
	private final String appIdKey = "is_app_id"; // イベント送信のパラメータ名
	private final String merchantNameKey = "is_merchant_name"; // イベント送信のパラメータ名
	private final String appPackageKey = "app_package"; // イベント送信のパラメータ名
	private final String appVersionNameKey = "app_version_name"; // イベント送信のパラメータ名
	private final String appVersionCodeKey = "app_version_code"; // イベント送信のパラメータ名
	private final String deviceNameKey = "device_name"; // イベント送信のパラメータ名
	private final String brandKey = "brand"; // イベント送信のパラメータ名
	private final String deviceModelKey = "device_model"; // イベント送信のパラメータ名
	private final String manufacturerKey = "manufacturer"; // イベント送信のパラメータ名
	private final String productKey = "product"; // イベント送信のパラメータ名
	private final String osVersionKey = "os_version"; // イベント送信のパラメータ名
	private final String fwVersionKey = "fw_version"; // イベント送信のパラメータ名
	private final String countryKey = "country"; // イベント送信のパラメータ名
	private final String langKey = "lang"; // イベント送信のパラメータ名

	// マニフェストのメタデータキー
	private final String metaAppId = "IS_APP_ID"; // APP ID
	/**
	 * Manifest meta-data keys read in start; the app ID and merchant name are read only as
	 * strings, while the ATA keys go through getMetaString so either string or integer values are
	 * accepted.
	 */
	private final String metaMerchantName = "IS_MERCHANT_NAME"; // MERCHANT NAME
	private final String metaAtaCid = "IS_ATA_CID"; // ATA CID
	private final String metaAtaCvid = "IS_ATA_CVID"; // ATA CVID
	private final String metaAtaPid = "IS_ATA_PID"; // ATA PID
	private final String metaAtaSrvid = "IS_ATA_SRVID"; // ATA SRVID
	private final String metaAtaCost = "IS_ATA_COST"; // ATA COST
	private final String metaAtaAmt = "IS_ATA_AMT"; // ATA AMT
	private final String metaAtaLc = "IS_ATA_LC"; // ATA LANG COUNTRY

	// ＤＢ送信状態
	private boolean dispatcherBusy; // ＤＢ送信状態

	/**
	 * Result ID used by every public overload that takes no result_id.
	 */
	private final long defaultResultId = 40; // default Result Id.
	/**
	 * 60 × 20 × 1000 = 1,200,000 ms, compared against the time elapsed since the stored
	 * first-start timestamp.
	 */
	private final long minTrackingIntervalMs = 60 * 20 * 1000; // 20 minutes

	/**
	 * Charset for the URL encoding and decoding done in start.
	 */
	private final String charsetName = "UTF-8";

	/** 成果報告URL */
	private final String weaselUrl = "http://sp.accesstrade.net/isatWeasel.cgi";

	/** インタースペース計測URL */
	private final String isUrl = "http://is.accesstrade.net/cgi-bin/isatV2/%s/isatAndroidThanks.cgi?is_app_id=%s&is_merchant_name=%s&callback_uri=%s&result_id=%s&verify=%s&value=%s&ISTrackingUid=%s&is_tracking_random=%s&is_tracking_sdk_library_version=%s";

	/** インタースペース(中国)計測URL */
	private final String mirrorUrl = "http://m.uniqueanalysis.cn/cgi-bin/isatV2/%s/isatAndroidThanks.cgi?is_app_id=%s&is_merchant_name=%s&callback_uri=%s&result_id=%s&verify=%s&value=%s&ISTrackingUid=%s&is_tracking_random=%s&is_tracking_sdk_library_version=%s";

	/**
	 * Appended in actionBrowsableTracking only when cid, cvid and pid are all non-empty; its
	 * nineteen placeholders are filled in order by the AtaParams getters passed there.
	 */
	private final String ataParamFormat = "&is_ata_cid=%s&is_ata_cvid=%s&is_ata_pid=%s&is_ata_srvid=%s&is_ata_cost=%s&is_ata_amt=%s&is_ata_fstcvflg=%s&is_ata_uid=%s&is_ata_tid=%s&is_ata_frid1=%s&is_ata_frid2=%s&is_ata_frid3=%s&is_ata_frid4=%s&is_ata_frid5=%s&is_ata_frid6=%s&is_ata_frid7=%s&is_ata_frid8=%s&is_ata_frid9=%s&is_ata_frid10=%s";

	/** 実行スケジュール */
	private int sendDelaySeconds;

	/** スレッド */
	private Runnable dispatchRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the handler's looper; dispatch posts this same runnable again on every path
			// except the empty-queue one, which is how the periodic loop keeps going.
			dispatch();
		}
	};

	// ディスパッチャ名
	private String dispatcherName = "ISTracking"; // dispatcher name

	// ディスパッチャバージョン
	private String dispatcherVersion = sdkVersion; // dispatcher version

	// rimg 成果計測フラグ
	private String rimgValue = "OFF"; // rimg

	/** リファラ */
	private String referrer = "";

	/** Application ID */
	private String appId = "";

	/** Merchant Name */
	private String merchantName = "";

	/** Tracking UID */
	private String trackingUid = "";

	/** App Package Name */
	private String appPackage = "";

	/** Application Version Name */
	private String appVersionName = "";

	/** Application Version Code */
	private String appVersionCode = "";

	/** Device Name */
	private String deviceName = "";

	/** Brand */
	private String brand = "";

	/** Device Model */
	private String deviceModel = "";

	/** Manufacturer */
	private String manufacturer = "";

	/** Product */
	private String product = "";

	/** OS Version */
	private String osVersion = "";

	/** Firmware Version */
	private String fwVersion = "";

	/** Country */
	private String country = "";

	/** Language */
	private String language = "";

	/**
	 * Set when dispatch finds no stored events and stops rescheduling; recordEvent clears it
	 * through exitPowerSaveMode, which restarts the loop.
	 */
	private boolean powerSaveMode; // 電力消費抑制モード

	/**
	 * 計測Params「ATA」
	 */
	private AtaParams ataParams;

	/**
	 * 毎回のイベント送信
	 */
	public boolean send() {
		ISTrackingLog.d("IS_TRACKING_LOG", "send..");
		// Manual trigger that runs the same dispatch as the timer, so it also schedules the next
		// run and returns false when busy, offline or the queue is empty.
		return this.dispatch();
	}

	/**
	 * イベント送信
	 */
	private boolean dispatch() {
		// Returns true only when a batch was handed to the dispatcher; every other path returns
		// false, and all but the empty-queue path schedule a retry after sendDelaySeconds.
		ISTrackingLog.d("IS_TRACKING_LOG", "##ISTracking## dispatch Start ++++++++++++++++++++++++++++++");
		// A batch stays in flight until DispatcherCallbacks posts onDispatchFinished, so this
		// retries later instead of sending an overlapping batch.
		if (this.dispatcherBusy) {
			this.scheduleDispatch();
			ISTrackingLog.d("IS_TRACKING_LOG","##ISTracking## dispatcherIsBusy=" + this.dispatcherBusy);
			ISTrackingLog.d("IS_TRACKING_LOG", "##ISTracking## dispatch End   ++++++++++++++++++++++++++++++");
			return false;
		}

		// Needs the connectivityManager that start sets; the same precondition holds for eventDao
		// and dispatcher below.
		NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
		if (null != networkInfo && networkInfo.isAvailable()) {
			// peekEvents reads without removing; each event is deleted only when the dispatcher
			// reports it through eventDispatchedCallback, so unsent events stay queued for the
			// next run.
			if (0 != this.eventDao.getNumStoredEvents()) {
				final ISTrackingEvent[] eventArray = this.eventDao.peekEvents();
				// Passes the UID, package and version values captured by start, with an empty
				// string as the fourth argument.
				this.dispatcher.dispatchEvents(eventArray, this.trackingUid, "", this.appPackage, this.appVersionName , this.appVersionCode);
				// Set only after the hand-off; cleared only by onDispatchFinished.
				this.dispatcherBusy = true;
			} else {
				// Empty queue: the loop stops here and is not rescheduled until recordEvent queues
				// an event and calls exitPowerSaveMode.
				this.powerSaveMode = true;
				ISTrackingLog.d("IS_TRACKING_LOG", "##ISTracking## powerSaveMode="
								+ this.powerSaveMode);
				ISTrackingLog.d("IS_TRACKING_LOG", "##ISTracking## dispatch End   ++++++++++++++++++++++++++++++");
				return false;
			}
		} else {
			// Offline: the loop stays alive so the queue is tried again after the delay.
			this.scheduleDispatch();
			ISTrackingLog.d("IS_TRACKING_LOG","##ISTracking## Network Is Not Available");
			ISTrackingLog.d("IS_TRACKING_LOG", "##ISTracking## dispatch End   ++++++++++++++++++++++++++++++");
			return false;
		}

		// The next run is scheduled while the batch is still in flight; if it fires before the
		// callback, the busy branch just reschedules again.
		this.scheduleDispatch();

		return true;
	}

	/**
	 * 実行スケジュール設定
	 *
	 * @param seconds
	 */
	private void setSendDelay(int seconds) {

		// Both branches end in scheduleDispatch; when the previous delay was positive the pending
		// runnable is removed first so two chains of runs are not left posted. A negative new
		// delay posts nothing.
		final int oldDelay = this.sendDelaySeconds;
		this.sendDelaySeconds = seconds;

		if (oldDelay <= 0) {
			this.scheduleDispatch();
		} else if (oldDelay > 0) {
			this.cancelScheduledDispatch();
			this.scheduleDispatch();
		}
	}

	/**
	 * 実行スケジュール
	 */
	private void scheduleDispatch() {
		// A negative delay turns scheduling off entirely; start(context) passes -1, so in that
		// mode nothing is ever posted.
		if (this.sendDelaySeconds < 0) {
			return;
		}
		// The delay in milliseconds is sendDelaySeconds × 1000, e.g. 5 gives 5000 ms, and 0 posts
		// with no delay.
		this.handler.postDelayed(this.dispatchRunnable, this.sendDelaySeconds * 1000);
	}

	/**
	 * 実行された後
	 */
	void onDispatchFinished() {
		// Runs on the handler thread, posted by DispatcherCallbacks; the next dispatch after this
		// can send a new batch.
		this.dispatcherBusy = false;
		ISTrackingLog.d("IS_TRACKING_LOG", "##ISTracking## dispatch End   ++++++++++++++++++++++++++++++");
	}

	/**
	 * 実行スケジュール解除
	 */
	private void cancelScheduledDispatch() {
		// Removes every pending post of dispatchRunnable from this handler.
		this.handler.removeCallbacks(this.dispatchRunnable);
	}

	/**
	 * 電力消費抑制モード終了
	 */
	private void exitPowerSaveMode() {
		// Reschedules only when the loop had stopped; posting while it is still running would
		// start a second parallel chain of runs.
		if (this.powerSaveMode) {
			this.powerSaveMode = false;
			this.scheduleDispatch();
		}
	}

	/**
	 * イベントログ待ち行列
	 *
	 * @param eventName
	 * @param eventParam1
	 * @param eventParam2
	 */
	private void recordEvent(final String appId, final String mercName, final String eventName, final String eventParam1, final String eventParam2, final int value) {

		// 実行スケジュール
		if (this.sendDelaySeconds < 0) {
			// With scheduling turned off, events are dropped rather than queued.
			return;
		}

		// イベント名なし
		if (this.nullToEmpty(eventName).length() == 0) {
			// eventTracking has already mapped null to empty, so this rejects both null and empty
			// names.
			ISTrackingLog.e("IS_TRACKING_LOG", "##ISTracking## The event name is required. Was not remembered as an event.");
			return;
		}

		// 指定された文字が無効
		if (!(this.isValidCharacters(eventName) && this.isValidCharacters(eventParam1) && this.isValidCharacters(eventParam2))) {
			// The whole event is rejected if any one of the three strings has a character outside
			// the allowed set; empty parameters pass.
			ISTrackingLog.e("IS_TRACKING_LOG","##ISTracking## Has been set up event tracking illegal characters. Of the event is not remembered as an illegal character is specified.");
			return;
		}

		// キャンバスサイズ
		final int canvasWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		// Screen size in pixels at record time is stored with each event; this needs the context
		// that start sets.
		final int canvasHeight = this.context.getResources().getDisplayMetrics().heightPixels;

		// イベントDAO待ち行列
		this.eventDao.putEvent(new ISTrackingEvent(this.eventDao.getStoreId(), appId, mercName,
				eventName, eventParam1, eventParam2, value, canvasWidth, canvasHeight));

		// 電力消費抑制モード終了
		this.exitPowerSaveMode();
	}

	/**
	 * ISTracking インスタンス
	 */
	public static final ISTracking getInstance() {
		// Created eagerly; every caller shares this one instance and therefore the same context,
		// queue, handler and flags.
		return ISTracking.instance;
	}

	/**
	 * ISTracking 開始
	 *
	 * @param context		コンテキスト
	 */
	public final void start(Context context) {
		// Passing -1 turns off event recording and scheduled dispatch: no session is opened and
		// nothing is posted, while conversion reporting still works.
		this.start(context, -1);
	}

	/**
	 * ISTracking 開始
	 *
	 * @param context		コンテキスト
	 * @param minutes		実行スケジュール
	 */
	public final void start(Context context, int minutes) {

		// Any exception, such as absent meta-data or a failed package lookup, is only logged;
		// fields assigned before the failure keep their new values and later steps are skipped.
		try {

			// コンテキスト
			this.context = context;

			// パッケージマネージャ
			final PackageManager packageManager = context.getPackageManager();

			// アプリケーションインフォメーション
			final ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			// 接続状態
			if (null == this.connectivityManager) {
				// Created once and kept across later start calls.
				this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			}

			// Application ID
			this.appId = this.nullToEmpty(appInfo.metaData.getString(this.metaAppId));

			// Merchant Name
			this.merchantName = this.nullToEmpty(appInfo.metaData.getString(this.metaMerchantName));

			// デバッグモード
			ISTrackingLog.setDebug(false);
			// Debug logging follows the app's debuggable flag, replacing any earlier debug()
			// setting each time start runs.
			if (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
				ISTrackingLog.setDebug(true);
			}

			// アプリケーション環境
			final SharedPreferences prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
			final SharedPreferences.Editor prefsEditor = prefs.edit();

			// リファラ
			this.referrer = this.nullToEmpty(prefs.getString(this.referrerKey, ""));

			// The decode-then-search means an encoded referrer still matches; dispatcher.init
			// below receives the raw stored value rather than this filtered one.
			if (-1 == URLDecoder.decode(this.referrer, charsetName).indexOf(this.accessTradeKeyword)) {
				this.referrer = "";
			}

			// パッケージ名
			this.appPackage = this.nullToEmpty(context.getPackageName());

			// パッケージ情報
			final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

			// バージョン
			if (null != packageInfo) {
				// Values are URL-encoded here once so ActionTask can add them to the query string
				// unchanged.
				this.appVersionName = URLEncoder.encode(this.nullToEmpty(packageInfo.versionName), "UTF-8");
				this.appVersionCode = URLEncoder.encode(String.valueOf(packageInfo.versionCode), charsetName);
			}

			// ブランド
			this.brand = URLEncoder.encode(this.nullToEmpty(Build.BRAND), charsetName);

			// デバイス名
			this.deviceName = URLEncoder.encode(this.nullToEmpty(Build.DEVICE), charsetName);

			this.deviceModel = URLEncoder.encode(this.nullToEmpty(Build.MODEL),charsetName);
			this.manufacturer = URLEncoder.encode(this.nullToEmpty(Build.MANUFACTURER), charsetName);
			this.product = URLEncoder.encode(this.nullToEmpty(Build.PRODUCT),charsetName);
			this.osVersion = URLEncoder.encode(this.nullToEmpty(Build.VERSION.RELEASE),charsetName);
			this.fwVersion = URLEncoder.encode(Long.toString(Build.VERSION.SDK_INT),charsetName);

			// 国・言語
			this.country = URLEncoder.encode(this.nullToEmpty(Locale.getDefault().getCountry()), charsetName);
			this.language = URLEncoder.encode(this.nullToEmpty(Locale.getDefault().getLanguage()), charsetName);

			//ISTrackingUid
			this.trackingUid = this.nullToEmpty(prefs.getString(this.uidKey, ""));
			// No stored UID (first run or cleared preferences): the new one is the 64-character
			// lowercase hex SHA-256 of a random UUID string, saved for later starts to reuse.
			if (this.trackingUid.length() == 0) {
				this.trackingUid = sha256Hex(UUID.randomUUID().toString());
				// commit writes synchronously, so the UID is stored before any event or report
				// uses it.
				prefsEditor.putString(this.uidKey, this.trackingUid).commit();
				ISTrackingLog.d("IS_TRACKING_LOG", "renew is_tracking_uid=" + this.trackingUid);
			}

			// Only the first start ever stores this, so the 20-minute wait counts from the first
			// launch, not the current one.
			if (!prefs.contains(this.firstTimestampKey)) {
				prefsEditor.putLong(this.firstTimestampKey, System.currentTimeMillis()).commit();
			}

			// イベント待ち行列
			if (null == this.eventDao) {
				// The DAO, dispatcher and handler are built once; later start calls reuse the
				// objects made with the first context.
				this.eventDao = new ISTrackingEventDao(new ISTrackingEventDao.ISTrackingDataBaseHelper(context));
			}

			// DB送信クラス
			if (null == this.dispatcher) {
				this.dispatcher = new ISTrackingDispatcher(this.dispatcherName, this.dispatcherVersion);
			}

			// イベント待ち行列
			if (0 <= minutes) {
				// A new DAO session is opened only when scheduling is on (minutes zero or more).
				this.eventDao.startNewSession();
			}

			// 送信準備
			this.dispatcher.init(new DispatcherCallbacks(), this.nullToEmpty(prefs.getString(this.referrerKey, "")));

			// 送信状態
			this.dispatcherBusy = false;

			// ハンドラ
			if (null == this.handler) {
				// The handler posts to the main looper, so the periodic runnable, dispatch and
				// onDispatchFinished run on the main thread.
				this.handler = new Handler(context.getMainLooper());
			} else {
				// On a repeat start, any pending dispatch is dropped before setSendDelay posts a
				// fresh one.
				this.cancelScheduledDispatch();
			}

			// セッション開始イベント
			if (0 <= minutes) {
				// The handler must already exist here, since recordEvent may call scheduleDispatch
				// through exitPowerSaveMode. setSendDelay runs after this, so recordEvent checks
				// the delay left by the previous start, which is 0 on the first start.
				this.eventTracking(this.sessionStartEvent, "", "", 0);
			}

			// 実行スケジュール設定
			this.setSendDelay(minutes);

			// ATAパラメータ
			if (null == this.ataParams) {
				this.ataParams = new AtaParams();
			}

			// ATA values accept string or integer meta-data; an absent key gives an empty string.
			this.ataParams.setCid(this.getMetaString(appInfo, metaAtaCid));
			// cvid is left-padded with zeros to three characters, e.g. 7 becomes 007; values of
			// three or more characters are unchanged.
			this.ataParams.setCvid(this.padWithZeros(this.getMetaString(appInfo, metaAtaCvid), 3));
			this.ataParams.setPid(this.getMetaString(appInfo, metaAtaPid));
			this.ataParams.setSrvid(this.getMetaString(appInfo, metaAtaSrvid));
			this.ataParams.setCost(this.getMetaString(appInfo, metaAtaCost));
			this.ataParams.setAmt(this.getMetaString(appInfo, metaAtaAmt));
			this.ataParams.setLc(this.getMetaString(appInfo, metaAtaLc));

		} catch (Exception e) {
			ISTrackingLog.e("IS_TRACKING_LOG", "start Method Exception=" + e.toString());
		}
	}

	/**
	 * Tries the key as a string first and then as an Integer; any other type, an absent key, or
	 * null metaData gives an empty string, because both attempts catch every exception.
	 */
	private String getMetaString(final ApplicationInfo appInfo,final String key) {

		// String値として取得を試みる
		String value = "";
		try {
			// Bundle.getString returns null for a non-string value, which nullToEmpty makes empty,
			// so the integer attempt below still runs.
			value = this.nullToEmpty(appInfo.metaData.getString(key));
		} catch (Exception e) {
			// 再び、Int値として取得を試みる
		}
		if (0 < value.length()) {
			return value;
		}

		// Int値として取得を試みる
		value = "";
		try {
			if (appInfo.metaData.get(key) instanceof Integer) {
				value = Integer.toString(appInfo.metaData.getInt(key));
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 文字列の先頭にゼロ埋め
	 *
	 * @param val
	 * @param length
	 */
	private String padWithZeros(final String val, final int length) {
		// The loop runs length minus val.length times, so a value already at or past length gets
		// no zeros; val must not be null, and getMetaString never returns null.
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < length - val.length(); i++) {
			result.append("0");
		}
		return result.append(val).toString();
	}

	/**
	 * ISTracking 破棄
	 */
	public void destroy() {

		// セッション終了イベント
		this.eventTracking(this.sessionDestroyEvent, "", "", 0);

		// DB送信クラス破棄
		this.dispatcher.stop();

		// スレッド
		this.cancelScheduledDispatch();

	}

	/**
	 * SHA256ハッシュ値の文字列
	 *
	 * @param target
	 */
	private final String sha256Hex(final String target) {
		// Any failure is printed and gives an empty string; start would store that as the UID and
		// make a new one on the next start, because empty means absent there.
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// getBytes uses the platform default charset; a UUID string is ASCII only, so its
			// bytes are the same in the common charsets.
			md.update(target.getBytes());
			byte[] buffer = md.digest();
			StringBuilder ret = new StringBuilder();
			for (int i = 0; i < buffer.length; i++) {
				// Masking with 0xff maps a negative byte into 0 to 255 before the hex conversion;
				// the loop pads single digits, e.g. byte 0x0a gives a and then 0a.
				String digestString = Integer.toHexString(0xff & buffer[i]);
				while (digestString.length() < 2) {
					digestString = "0" + digestString;
				}
				ret.append(digestString);
			}
			return ret.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 入力されたキーは、使用できない文字かを判断します
	 *
	 * @param src
	 */
	private boolean isValidCharacters(final String src) {
		try {
			final String target = this.nullToEmpty(src);
			// Empty or null input is valid, so optional event parameters may be left blank.
			if (target.length() == 0) {
				return true;
			}
			// Matches the whole string: each character must be an ASCII letter, a digit, or one of
			// _ $ . - [ ] # @, e.g. item-1 passes and item 1 fails on the space.
			final Pattern pattern = Pattern.compile("[a-zA-Z_0-9$.\\-\\[\\]#@]*");
			final Matcher matcher = pattern.matcher(target);
			return matcher.matches();
		} catch (Exception e) {
			ISTrackingLog.e("IS_TRACKING_LOG", "checkCharacter Exception=" + e.toString());
		}
		// Reached only if the regex code throws; the input is then treated as invalid.
		return false;
	}

	/**
	 * 成果送信フラグが「済み」の場合
	 *
	 * @param resultId
	 * @return true:済み
	 */
	private final boolean isActionTracked(final long resultId) {
		final SharedPreferences prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
		final long complete = prefs.getLong(this.actionFlagPrefix + resultId, 0);
		// Only a stored long 1 counts as done; the default 0 for an absent key means not yet
		// reported.
		if (1 == complete) {
			return true;
		}
		return false;
	}

	/**
	 * HTTP（GET）接続（成果報告用）
	 *
	 * @param urlAddress
	 */
	private boolean sendHttpGet(final String urlAddress) {

		// Returns true only for HTTP 200; any other status or any exception gives false.
		boolean success = false;

		InputStream tmpInputStream = null;
		BufferedReader responseBufferdReader = null;
		HttpURLConnection connection = null;
		int tmpStatusCode = -1;

		StringBuffer tmpResponseText = new StringBuffer();

		try {
			Log.d("IS_TRACKING_LOG", "HTTP Request :" + urlAddress);

			connection = (HttpURLConnection) new URL(urlAddress).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setRequestMethod("GET");
			// Redirects are not followed, so a 3xx answer ends with a non-200 status and counts as
			// a failure.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("Accept-Language", "ja;q=0.7,en;q=0.3");

			connection.connect();

			// HttpURLConnection.getInputStream throws for error statuses such as 404, so those go
			// to the catch and return false without logging the status code.
			tmpInputStream = connection.getInputStream();
			tmpStatusCode = connection.getResponseCode();
			responseBufferdReader = new BufferedReader(new InputStreamReader(tmpInputStream));

			// レスポンスを格納する
			String line = "";
			// The whole body is read and logged; it plays no part in the result.
			while (null != (line = responseBufferdReader.readLine())) {
				tmpResponseText.append(line);
			}

			Log.d("IS_TRACKING_LOG", "HTTP Response StatusCode=" + tmpStatusCode);
			Log.d("IS_TRACKING_LOG", "HTTP Response body=" + tmpResponseText.toString());

			if (tmpStatusCode == 200) { // STATUS-OK?
				success = true;
			} else {
				Log.e("IS_TRACKING_LOG", "http_error_status=" + tmpStatusCode);
			}

		} catch (Exception e) {
			Log.e("IS_TRACKING_LOG", e.toString());
		} finally {
			// Each resource is closed in its own try so that one failing close does not skip the
			// others.
			if (null != tmpInputStream) {
				try {
					tmpInputStream.close();
				} catch (Exception ex) {
				}
			}
			if (null != responseBufferdReader) {
				try {
					responseBufferdReader.close();
				} catch (Exception ex) {
				}
			}
			if (null != connection) {
				try {
					connection.disconnect();
				} catch (Exception ex) {
				}
			}
		}

		return success;
	}

	/**
	 * ブラウザ遷移型（フック型）＞成果計測ブラウザ遷移（広告主側が計測データ等を取得する）
	 *
	 * @param context
	 * @param callback_uri
	 */
	public final void actionBrowsableTracking(Context context, String callback_uri) {
		// Defaults are defaultResultId, value 0 and an empty verify, which the full overload
		// replaces with the tracking UID.
		this.actionBrowsableTracking(context, callback_uri, this.defaultResultId, 0, "");
	}

	/**
	 * ブラウザ遷移型（フック型）＞成果計測ブラウザ遷移（広告主側が計測データ等を取得する）
	 *
	 * @param context
	 * @param callback_uri
	 * @param verify
	 */
	public final void actionBrowsableTracking(Context context, String callback_uri, String verify) {
		this.actionBrowsableTracking(context, callback_uri, this.defaultResultId, 0, verify);
	}

	/**
	 * ブラウザ遷移型（フック型）＞成果計測ブラウザ遷移（広告主側が計測データ等を取得する）
	 *
	 * @param context
	 * @param callback_uri
	 * @param result_id
	 */
	public final void actionBrowsableTracking(Context context, String callback_uri, long result_id) {
		this.actionBrowsableTracking(context, callback_uri, result_id, 0, "");
	}

	/**
	 * ブラウザ遷移型（フック型）＞成果計測ブラウザ遷移（広告主側が計測データ等を取得する）
	 *
	 * @param context
	 * @param callback_uri
	 * @param result_id
	 * @param verify
	 */
	public final void actionBrowsableTracking(Context context, String callback_uri, long result_id, String verify) {
		this.actionBrowsableTracking(context, callback_uri, result_id, 0, verify);
	}

	/**
	 * ブラウザ遷移型（フック型）＞成果計測ブラウザ遷移（広告主側が計測データ等を取得する）
	 *
	 * @param context
	 * @param callback_uri
	 * @param result_id
	 * @param value
	 */
	public final void actionBrowsableTracking(Context context, String callback_uri, long result_id, long value) {
		this.actionBrowsableTracking(context, callback_uri, result_id, value, "");
	}

	/**
	 * ブラウザ遷移型（フック型）＞成果計測ブラウザ遷移（広告主側が計測データ等を取得する）
	 *
	 * @param context
	 * @param callback_uri
	 * @param result_id
	 * @param value
	 * @param verify
	 */
	public final void actionBrowsableTracking(Context context, String callback_uri, long result_id, long value, String verify) {

		// Offline calls do nothing and set no flag, so the report can be tried again later.
		NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
		if (null != networkInfo && networkInfo.isAvailable()) {

			// A result_id already flagged, whether by this method or by a successful background
			// report, is never sent again.
			if (this.isActionTracked(result_id)) {
				return;
			}
			if (0 == this.nullToEmpty(verify).length()) {
				// An empty verify falls back to the tracking UID.
				verify = this.trackingUid; // Default Unique ID
			}

			final String prefsKey = this.actionFlagPrefix + result_id; // Preferences Key

			// 成果報告フラグの保存
			final SharedPreferences prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
			final SharedPreferences.Editor prefsEditor = prefs.edit();

			// The flag is stored before the browser opens, so the result counts as reported even
			// if the page never loads.
			prefsEditor.remove(prefsKey);
			prefsEditor.putLong(prefsKey, 1);
			prefsEditor.commit();

			String callTargetUrl = null;

			// An AtaParams country of CN or cn selects the alternate host template; any other
			// value uses the default template.
			if (this.ataParams.getCountry().equals("CN") || this.ataParams.getCountry().equals("cn")) {
				callTargetUrl = this.mirrorUrl;
			} else {
				callTargetUrl = this.isUrl;
			}

			// インタースペース 成果計測URL
			String targetUrl = String.format(callTargetUrl,
					this.merchantName,
					this.appId,
					this.merchantName,
					URLEncoder.encode(this.nullToEmpty(callback_uri)),
					result_id, verify, value,
					this.trackingUid,
					new SecureRandom().nextInt(999999999) , // 乱数
					this.sdkVersion); // SDK version

			// By this point targetUrl has merchantName in both the path and is_merchant_name, the
			// URL-encoded callback_uri, and a random number from 0 to 999999998. The ATA block is
			// added only when cid, cvid and pid are all non-empty, and the other fields are
			// inserted as their getters return them.
			if (0 < this.ataParams.getCid().length() &&
				0 < this.ataParams.getCvid().length() &&
				0 < this.ataParams.getPid().length()) {

				//CID・CVID・PIDがすべて設定されている場合はurlを連結
				targetUrl  += String.format(ataParamFormat,
						this.ataParams.getCid(),
						this.ataParams.getCvid(),
						this.ataParams.getPid(),
						this.ataParams.getSrvid(),
						this.ataParams.getCost(),
						this.ataParams.getAmt(),
						this.ataParams.getFstCvFlg(),
						this.ataParams.getUid(),
						this.ataParams.getTid(),
						this.ataParams.getFrId1(),
						this.ataParams.getFrId2(),
						this.ataParams.getFrId3(),
						this.ataParams.getFrId4(),
						this.ataParams.getFrId5(),
						this.ataParams.getFrId6(),
						this.ataParams.getFrId7(),
						this.ataParams.getFrId8(),
						this.ataParams.getFrId9(),
						this.ataParams.getFrId10());
			}

			Log.d("IS_TRACKING_LOG", "Browser startActivity URI=" + targetUrl);

			final Uri uri = Uri.parse(targetUrl);
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The report itself is made by whichever app handles ACTION_VIEW for this URL; this
			// method gets no result back and relies on the flag already stored.
			context.startActivity(intent);
		} else {
			ISTrackingLog.d("IS_TRACKING_LOG", "##ISTracking## Network Is Not Available");
		}
	}

	/**
	 * ブラウザ遷移型（直接誘導型）＞成果計測ブラウザ遷移
	 *
	 * @param context
	 * @param callback_uri
	 */
	public final void actionBrowsableMerchantTracking(Context context, String callback_uri) {

		NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
		if (null != networkInfo && networkInfo.isAvailable()) {
			// No tracking parameters and no flag: the callback URI is opened exactly as given, and
			// only when a network is active.
			final Uri uri = Uri.parse(callback_uri);
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} else {
			ISTrackingLog.d("IS_TRACKING_LOG", "##ISTracking## Network Is Not Available");
		}
	}

	/**
	 * ブラウザ遷移型（フック型）＞パラメータ遅延計測ブラウザ遷移
	 *
	 * @param context
	 * @param callback_uri
	 */
	public final void actionDelayedBrowsableTracking(Context context, String callback_uri) {
		// Uses defaultResultId, and sends only once 20 minutes have passed since the first start.
		this.checkIntervalThenBrowse(context, callback_uri, this.defaultResultId, 0, "");
	}

	/**
	 * ブラウザ遷移型（フック型）＞パラメータ遅延計測ブラウザ遷移
	 *
	 * @param context
	 * @param callback_uri
	 * @param verify
	 */
	public final void actionDelayedBrowsableTracking(Context context, String callback_uri, String verify) {
		this.checkIntervalThenBrowse(context, callback_uri, this.defaultResultId, 0, verify);
	}

	/**
	 * ブラウザ遷移型（フック型）＞パラメータ遅延計測ブラウザ遷移
	 *
	 * @param context
	 * @param callback_uri
	 * @param value
	 */
	public final void actionDelayedBrowsableTracking(Context context, String callback_uri, long value) {
		this.checkIntervalThenBrowse(context, callback_uri, this.defaultResultId, value, "");
	}

	/**
	 * ブラウザ遷移型（フック型）＞パラメータ遅延計測ブラウザ遷移
	 *
	 * @param context
	 * @param callback_uri
	 * @param value
	 * @param verify
	 */
	public final void actionDelayedBrowsableTracking(Context context, String callback_uri, long value, String verify) {
		this.checkIntervalThenBrowse(context, callback_uri, this.defaultResultId, value, verify);
	}

	/**
	 * 経過時間の判断
	 *
	 * @param context
	 * @param callback_uri
	 * @param result_id
	 * @param value
	 * @param verify
	 */
	private void checkIntervalThenBrowse(Context context, String callback_uri, long result_id, long value, String verify) {

		// An absent timestamp reads as 0, which makes the interval the full current epoch time, so
		// the check passes.
		final SharedPreferences prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);

		long newTimestamp = 0;
		long interval = 0;
		long timestamp = 0;
		timestamp = prefs.getLong(this.firstTimestampKey, 0);
		newTimestamp = System.currentTimeMillis();

		// E.g. first start at 1,000,000 ms and now 1,900,000 ms gives 900,000 ms, which is under
		// 1,200,000, so nothing is sent and the log shows 15.
		interval = newTimestamp - timestamp;

		if (interval >= this.minTrackingIntervalMs) {
			this.actionBrowsableTracking(context, callback_uri, result_id, value, verify);
		} else {
			// Calls inside the window are dropped, not queued; the caller has to call again later.
			Log.d("IS_TRACKING_LOG", "Not After 20 Minutes (" + (interval / 60000) + ")");
		}
	}

	/**
	 * 成果計測
	 */
	public final void actionTracking() {
		// Background report with defaultResultId, value 0 and the tracking UID as verify.
		this.trackAction(this.defaultResultId, 0, "");
	}

	/**
	 * 成果計測
	 *
	 * @param verify
	 */
	public final void actionTracking(String verify) {
		this.trackAction(this.defaultResultId, 0, verify);
	}

	/**
	 * 成果計測
	 *
	 * @param result_id
	 */
	public final void actionTracking(long result_id) {
		this.trackAction(result_id, 0, "");
	}

	/**
	 * 成果計測
	 *
	 * @param result_id
	 * @param verify
	 */
	public final void actionTracking(long result_id, String verify) {
		this.trackAction(result_id, 0, verify);
	}

	/**
	 * 成果計測
	 *
	 * @param result_id
	 * @param value
	 */
	public final void actionTracking(long result_id, long value) {
		this.trackAction(result_id, value, "");
	}

	/**
	 * 成果計測
	 *
	 * @param result_id
	 * @param value
	 * @param verify
	 */
	public final void actionTracking(long result_id, long value, String verify) {
		this.trackAction(result_id, value, verify);
	}

	/**
	 * タイマー遅延計測＞成果計測
	 */
	public final void actionDelayedTracking() {
		// Same defaults as actionTracking(), but sent only once the 20-minute wait since the first
		// start has passed.
		this.trackActionAfterInterval(this.defaultResultId, 0, "");
	}

	/**
	 * タイマー遅延計測＞成果計測
	 *
	 * @param verify
	 */
	public final void actionDelayedTracking(String verify) {
		this.trackActionAfterInterval(this.defaultResultId, 0, verify);
	}

	/**
	 * タイマー遅延計測＞成果計測
	 *
	 * @param value
	 */
	public final void actionDelayedTracking(long value) {
		this.trackActionAfterInterval(this.defaultResultId, value, "");
	}

	/**
	 * タイマー遅延計測＞成果計測
	 *
	 * @param value
	 * @param verify
	 */
	public final void actionDelayedTracking(long value, String verify) {
		this.trackActionAfterInterval(this.defaultResultId, value, verify);
	}

	/**
	 * タイマー遅延計測＞成果計測
	 *
	 * @param result_id
	 * @param value
	 * @param verify
	 */
	private void trackActionAfterInterval(long result_id, long value, String verify) {

		final SharedPreferences prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);

		long newTimestamp = 0;
		long interval = 0;
		long timestamp = 0;
		// An absent first-start timestamp reads as 0, so the check passes, just as in
		// checkIntervalThenBrowse.
		timestamp = prefs.getLong(this.firstTimestampKey, 0);
		newTimestamp = System.currentTimeMillis();

		interval = newTimestamp - timestamp;

		// The same 20-minute rule as checkIntervalThenBrowse, followed by the background report
		// path instead of the browser.
		if (interval >= this.minTrackingIntervalMs) {
			this.trackAction(result_id, value, verify);
		} else {
			Log.d("IS_TRACKING_LOG", "Not After 20 Minutes (" + (interval / 60000) + ")");
		}
	}

	/**
	 * イベント計測
	 *
	 * @param eventName
	 * @param eventParam1
	 * @param eventParam2
	 */
	public final void eventTracking(String eventName, String eventParam1, String eventParam2, int value) {
		// A null name or parameter becomes empty before validation; the appId and merchantName
		// stored by start are attached to every event.
		this.recordEvent(this.appId,
				this.merchantName,
				this.nullToEmpty(eventName),
				this.nullToEmpty(eventParam1),
				this.nullToEmpty(eventParam2),
				value);
	}

	/**
	 * 成果計測スレッド起動
	 *
	 * @param result_id
	 * @param value
	 * @param verify
	 */
	private void trackAction(long result_id, long value, String verify) {

		// Checked before the network, so an already reported result_id logs and returns even when
		// offline.
		if (this.isActionTracked(result_id)) {
			ISTrackingLog.i("IS_TRACKING_LOG", "ActionTracking Completed:result_id=" + result_id);
			return;
		}

		NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
		// The HTTP report runs on a new plain thread because sendHttpGet blocks; the completion
		// flag is set only by ActionTask after a 200 response.
		if (null != networkInfo && networkInfo.isAvailable()) {

			// 認証キー
			if (0 == this.nullToEmpty(verify).length()) {
				// An empty verify falls back to the tracking UID, as in the browser path.
				verify = this.trackingUid;
			}

			// スレッド
			new Thread(new ActionTask(result_id, value, verify)).start();

		} else {
			ISTrackingLog.i("IS_TRACKING_LOG","ActionTracking Network Is Not Available");
		}
	}

	/**
	 * デバッグモード
	 *
	 * @param debug
	 */
	public final void debug(boolean debug) {
		// Replaces the debuggable-based setting until the next start call resets it.
		ISTrackingLog.setDebug(debug);
	}

	/**
	 * 内部固有IDを返却
	 *
	 * @return 内部固有ID
	 */
	public final String getISTrackingUid() {
		// Empty until start has run.
		return this.trackingUid;
	}

	/**
	 * null置換
	 * @param str
	 */
	private String nullToEmpty(final String str) {
		if (str == null) {
			return "";
		}
		return str;
	}

	/**
	 * Runs off the main thread and reads outer fields set by start, such as context, merchantName
	 * and the encoded device values, so start must have finished first.
	 */
	private class ActionTask implements Runnable {

		private String prefsKey = "";
		private long resultId = 0;
		private long value = 0;
		private String verify = "";

		public ActionTask(long result_id, long value, String verify) {
			this.resultId = result_id;
			this.value = value;
			this.verify = verify;
			// Same key format that isActionTracked reads.
			this.prefsKey = actionFlagPrefix + this.resultId;
		}

		@Override
		public void run() {
			// Values are appended as stored: the device and version fields were encoded in start,
			// while merchantName, appId, referrer and verify are not encoded here.
			try {
				// 成果報告用 URL の組み立て
				final StringBuffer allParamUrl = new StringBuffer(weaselUrl)
						.append("?")
						.append(rimgKey).append("=").append(rimgValue).append("&")
						.append(merchantKey).append("=").append(merchantName).append("&")
						.append(resultIdKey).append("=").append(this.resultId).append("&")
						.append(valueKey).append("=").append(this.value).append("&")
						.append(utmrkKey).append("=").append(referrer).append("&")
						.append(appIdKey).append("=").append(appId).append("&")
						.append(merchantNameKey).append("=").append(merchantName).append("&")
						.append(appPackageKey).append("=").append(appPackage).append("&")
						.append(appVersionNameKey).append("=").append(appVersionName).append("&")
						.append(appVersionCodeKey).append("=").append(appVersionCode).append("&")
						.append(deviceNameKey).append("=").append(deviceName).append("&")
						.append(brandKey).append("=").append(brand).append("&")
						.append(deviceModelKey).append("=").append(deviceModel).append("&")
						.append(manufacturerKey).append("=").append(manufacturer).append("&")
						.append(productKey).append("=").append(product).append("&")
						.append(osVersionKey).append("=").append(osVersion).append("&")
						.append(fwVersionKey).append("=").append(fwVersion).append("&")
						.append(countryKey).append("=").append(country).append("&")
						.append(langKey).append("=").append(language).append("&")
						.append(sdkVersionKey).append("=").append(sdkVersion).append("&")
						.append(verifyKey).append("=").append(this.verify).append("&")
						.append(uiKey).append("=").append(trackingUid).append("&")
						.append(uidKey).append("=").append(trackingUid);

				// インタースペース 成果計測URL 実行
				final boolean success = sendHttpGet(allParamUrl.toString());
				// Only a 200 response sets the completion flag; a failure leaves it unset so a
				// later call retries.
				if (success) { // ステータスＯＫ
					if (0 < this.prefsKey.length()) {
						final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
						final SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putLong(this.prefsKey, 1);
						prefsEditor.commit();
					}
				}

			} catch (Exception e) {
				ISTrackingLog.e("IS_TRACKING_LOG", "ActionTrack Exception" + e.toString());
			}
		}

	}

	/**
	 * Links the dispatcher back to this singleton: the finished callback is posted to the
	 * main-looper handler so dispatcherBusy is cleared there, while eventDispatchedCallback
	 * deletes each sent event directly on whatever thread calls it.
	 */
	final class DispatcherCallbacks implements ISTrackingDispatcher.Callbacks {
		@Override
		public void dispatchFinishedCallback() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onDispatchFinished();
				}
			});
		}
		@Override
		public void eventDispatchedCallback(long eventId) {
			// Deleting one event at a time means a partly sent batch leaves only the unsent events
			// for the next peekEvents.
			eventDao.deleteEvent(eventId);
		}
	}

	/******************** ATAパラメータセッタ ********************/
	/**
	 * 初回購入者フラグを設定する
	 * @param flg
	 */
	public void setIsAtaFstCvFlg(String flg) {
		// ataParams exists only after start; before that, these setters throw a
		// NullPointerException. The values are kept in memory and used by the next browser report
		// whose cid, cvid and pid are all set.
		this.ataParams.setFstCvFlg(flg);
	}
	/**
	 * 購入者固有ユーザID
	 * @param uid
	 */
	public void setIsAtaUId(String uid) {
		this.ataParams.setUid(uid);
	}
	/**
	 * is_ata_tid
	 * @param tid
	 */
	public void setIsAtaTId(String tid) {
		this.ataParams.setTid(tid);
	}
	/**
	 * is_ata_frid1 = 誘導元の広告FROM_ID
	 * @param frid
	 */
	public void setIsAtaFrId1(String frid) {
		// The FROM_ID setters fill is_ata_frid1 to is_ata_frid10, in the same order as
		// ataParamFormat.
		this.ataParams.setFrId1(frid);
	}
	/**
	 * is_ata_frid2 = 誘導元の広告FROM_ID
	 * @param frid
	 */
	public void setIsAtaFrId2(String frid) {
		this.ataParams.setFrId2(frid);
	}
	/**
	 * is_ata_frid3 = 誘導元の広告FROM_ID
	 * @param frid
	 */
	public void setIsAtaFrId3(String frid) {
		this.ataParams.setFrId3(frid);
	}
	/**
	 * is_ata_frid4 = 誘導元の広告FROM_ID
	 * @param frid
	 */
	public void setIsAtaFrId4(String frid) {
		this.ataParams.setFrId4(frid);
	}
	/**
	 * is_ata_frid5 = 誘導元の広告FROM_ID
	 * @param frid
	 */
	public void setIsAtaFrId5(String frid) {
		this.ataParams.setFrId5(frid);
	}
	/**
	 * is_ata_frid6 = 誘導元の広告FROM_ID
	 * @param frid
	 */
	public void setIsAtaFrId6(String frid) {
		this.ataParams.setFrId6(frid);
	}
	/**
	 * is_ata_frid7 = 誘導元の広告FROM_ID
	 * @param frid
	 */
	public void setIsAtaFrId7(String frid) {
		this.ataParams.setFrId7(frid);
	}
	/**
	 * is_ata_frid8 = 誘導元の広告FROM_ID
	 * @param frid
	 */
	public void setIsAtaFrId8(String frid) {
		this.ataParams.setFrId8(frid);
	}
	/**
	 * is_ata_frid9 = 誘導元の広告FROM_ID
	 * @param frid
	 */
	public void setIsAtaFrId9(String frid) {
		this.ataParams.setFrId9(frid);
	}
	/**
	 * is_ata_frid10 = 誘導元の広告FROM_ID
	 * @param frid
	 */
	public void setIsAtaFrId10(String frid) {
		// Values are kept only on ataParams; start reuses the same object, so they survive a
		// repeat start within the same process.
		this.ataParams.setFrId10(frid);
	}
	/******************** ATAパラメータセッタ ********************/

}
