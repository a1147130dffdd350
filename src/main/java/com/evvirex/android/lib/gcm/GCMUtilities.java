/*
 * Keeps one process-wide object that ties the app to GCM and to the HANZO server. init resolves
 * the debug flag and stores the sender id, app id and standard device parameters in static Const
 * fields. It then builds the Client and DataManager and publishes itself as Const.gcmUtilities;
 * regist and update refuse to work until init has succeeded. regist merges the caller's
 * parameters, checks the device and manifest, reads the stored GCM id and hands over to regGcm,
 * which either asks GCM for a new id or, on first boot, registers the existing id with the server.
 * The server's answer reaches onSuccessUserRegistration, which saves the UUID and tells the app's
 * listener.
 */
package com.evvirex.android.lib.gcm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gcm.GCMRegistrar;
import com.evvirex.android.lib.common.Const;
import com.evvirex.android.lib.common.DataManager;
import com.evvirex.android.lib.common.DataManagerNotFoundSharedPreferencesException;
import com.evvirex.android.lib.common.EVVIREXEventInterface;
import com.evvirex.android.lib.common.EVVIREXException;
import com.evvirex.android.lib.common.EVVIREXLog;
import com.evvirex.android.lib.http.Client;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GCMの登録機能を持つクラス
 */
public class GCMUtilities implements com.evvirex.android.lib.gcm.GCMUtilitiesEventInterface {

    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object;
     * init still has to be called on it once before regist or update.
     */
    private static final GCMUtilities inctance = new GCMUtilities();

    public static GCMUtilities getInstance(){
        return inctance;
    }

    /** GCM登録時に発行されるトークン */
    private String deviceToken;

    /** HANZOサーバへの接続用クライアント */
    private Client client;

    /** データマネージャー */
    private DataManager dataManager;

    /** 基底のコンテキスト */
    private Context baseContext;

    /**
     * ユーザー関連のイベントリスナー Activity側で実装してもらい、このクラスにセットする。
     */
    private EVVIREXEventInterface evvirexEventInterface;

    /** パッケージマネージャー */
    private PackageManager packageManager;

    /** パッケージ名 */
    private String packageName;

    /** 初期化フラグ */
    private boolean initializedFlag = false;

    /**
     * HANZOクラスの初期化メソッド。 初期化終了後は、インスタンスを取得したいときに、この初期化メソッドで保持しているインスタンスを取得する。
     * 
     * @param context
     * @param senderId
     * @param appId
     * @param isDebugAble
     * @param evvirexEventInterface
     */
    public void init(final Context context, final String senderId, final String appId, final Boolean isDebugAble,
            final EVVIREXEventInterface evvirexEventInterface) {
        // Both handlers log and swallow the error, so a failed init leaves initializedFlag false
        // and later regist or update calls only log that the instance is not initialized.
        try {

            // A second call is rejected so that the Client, DataManager and Const values from the
            // first successful init stay in place.
            if (initializedFlag) {
                throw new EVVIREXException("既に初期化済みです");
            }


            // デバッグフラグがセットされているか
            if (isDebugAble == null) {
                // nullの場合は、マニフェストを見て判定する
                this.packageManager = context.getPackageManager();
                // Set here already because isDebugAbleFromPackageManager reads both fields; a
                // NameNotFoundException from it falls to the generic catch and ends init with the
                // flag still false.
                this.packageName = context.getPackageName();
                // The debug flag is set before any logging, so EVVIREXLog output from the rest of
                // init already follows it.
                setDebugAble(isDebugAbleFromPackageManager());
            }else{
                setDebugAble(isDebugAble.booleanValue());
            }
            // AsyncHttpClientが使える、APIのバージョンか。
            if (android.os.Build.VERSION.SDK_INT >= Const.NEED_ASYNCHTTP_SDK_LEVEL) {

                EVVIREXLog.d("EVVIREX", "EVVIREX Ver " + getEvvirexVersion() + " を初期化");
                logingDeviceInfo();
                // GCMのsenderIDsと、アプリケーションIDを設定
                Const.SENDER_ID = senderId;
                // These static values are shared with HANZOGCMIntentService: its constructor reads
                // SENDER_ID, and onRegistered reads APP_ID and extensionParams.
                Const.APP_ID = appId;

                // GCM登録で必要はHANZOが設定した標準HTTPパラメータを追加
                final HashMap<String, String> standardHttpParams = new HashMap<String, String>();

                // This value has to match getEvvirexVersion; both return "1.7".
                standardHttpParams.put("EVVIREX_VERSION", "1.7");
                standardHttpParams.put("BUILD_VERSION_RELEASE", android.os.Build.VERSION.RELEASE);
                standardHttpParams.put("BUILD_VERSION_SDK", String.valueOf(android.os.Build.VERSION.SDK_INT));
                standardHttpParams.put("BUILD_DEVICE", android.os.Build.DEVICE);
                standardHttpParams.put("BUILD_MANUFACTURER", android.os.Build.MANUFACTURER);
                standardHttpParams.put("BUILD_PRODUCT", android.os.Build.PRODUCT);

                // regist later adds the caller's map to this one with putAll, so a caller key with
                // the same name, for example BUILD_DEVICE, overwrites the standard value.
                Const.extensionParams = standardHttpParams;

                // The Client takes the debug flag as it was just resolved above, which is why
                // setDebugAble has to run before this line.
                this.client = new Client(EVVIREXLog.isDebugAble);

                this.dataManager = new DataManager(context, this.client);

                // Const.gcmUtilities is how the intent service reaches this instance to deliver
                // onSuccessUserRegistration after its own server registration.
                Const.gcmUtilities = this;

                this.evvirexEventInterface = evvirexEventInterface;

                this.baseContext = context;

                this.packageManager = context.getPackageManager();

                this.packageName = context.getPackageName();

                // Set last and only on a supported SDK level; on an older device init only logs,
                // the flag stays false and regist and update refuse to run.
                initializedFlag = true;

            }else {
                EVVIREXLog.d("EVVIREX", "APIレベルが" + Const.NEED_ASYNCHTTP_SDK_LEVEL + "未満なので、使用できません。");
            }

        } catch (final EVVIREXException e) {
            EVVIREXLog.e("EVVIREX", "EVVIREXException:" + e.toString());
            EVVIREXLog.printStackTrace(e);
        } catch (final Exception e) {
            EVVIREXLog.e("EVVIREX", "Exception:" + e.toString());
            EVVIREXLog.printStackTrace(e);
        }
    }

    /**
     * GCMにデバイスを登録する
     * 
     * @param extensionParams 拡張パラメータ。
     */
    public void regist(final HashMap<String, String> extensionParams) {
        // Requires a successful init; any exception, including the checks below, is logged and the
        // method returns without registering.
        try {

            if (!initializedFlag) {
                throw new EVVIREXException("初期化されていません。");
            }

            // A null argument makes putAll throw a NullPointerException, which the generic catch
            // logs, so nothing gets registered.
            Const.extensionParams.putAll(extensionParams);

            // The GCM library throws from these checks when the device cannot use GCM or the
            // manifest lacks the required declarations, stopping regist before any registration.
            GCMRegistrar.checkDevice(baseContext);
            GCMRegistrar.checkManifest(baseContext);
            // GCMRegistrar returns an empty string when no registration id is stored, and that
            // empty value is what regGcm tests to decide whether to register.
            deviceToken = GCMRegistrar.getRegistrationId(baseContext);
            regGcm(Const.APP_ID, Const.extensionParams);
        } catch (final EVVIREXException e) {
            EVVIREXLog.e("EVVIREX", "EVVIREXException:" + e.toString());
            EVVIREXLog.printStackTrace(e);
        } catch (final Exception e) {
            EVVIREXLog.e("EVVIREX", "Exception:" + e.toString());
            EVVIREXLog.printStackTrace(e);
        }
    }

    /**
     * ユーザー情報を更新する
     * 
     * @param extensionParams 更新したいユーザー拡張パラメータ
     */
    public void update(final HashMap<String, String> extensionParams) {
        // Only DataManagerNotFoundSharedPreferencesException and EVVIREXException are caught here,
        // so other runtime exceptions reach the caller, unlike in init and regist.
        try {

            if (!initializedFlag) {
                throw new EVVIREXException("初期化されていません。");
            }

            // The update is refused when either the stored UUID or APP_ID is empty, because the
            // server call below needs both to identify the user.
            if (getDataManager().readUuid().isEmpty() || Const.APP_ID.isEmpty()) {
                throw new EVVIREXException("HANZO登録が行われていないため、アップデートできません。");
            }

            // The result goes straight to the app's listener, not through this class.
            getClient().updateUser(getDataManager().readUuid(), Const.APP_ID, extensionParams,
                    this.evvirexEventInterface);

        } catch (final DataManagerNotFoundSharedPreferencesException e) {
            EVVIREXLog.e("EVVIREX", e.toString());
            EVVIREXLog.printStackTrace(e);
        } catch (final EVVIREXException e) {
            EVVIREXLog.e("EVVIREX", e.toString());
            EVVIREXLog.printStackTrace(e);
        }
    }

    /**
     * GCMサービスにデバイス登録を行う
     * 
     * @param appId アプリケーションID
     * @param extensionParams 拡張パラメータ
     * @throws DataManagerNotFoundSharedPreferencesException インスタンスが見つからない場合にスローされる例外
     */
    public void regGcm(final String appId, final HashMap<String, String> extensionParams)
            throws DataManagerNotFoundSharedPreferencesException {
        // GCMサービスに未登録の場合、登録を行う
        if (deviceToken.equals("")) {
            // Registration is asynchronous: deviceToken is not updated here, and the new id
            // arrives in HANZOGCMIntentService.onRegistered, which then registers the user with
            // the server itself.
            GCMRegistrar.register(baseContext, Const.SENDER_ID);
            EVVIREXLog.d("EVVIREX", "Registered. Device token = " + deviceToken);
        } else {
            // 既に登録済みの場合は、その旨をログに吐き出す
            EVVIREXLog.d("EVVIREX", "Already registered. Device token = " + deviceToken);
            // すでにGCMサービスに登録されているが、HANZOサーバーに登録されていない場合も想定して、HANZOサーバーに登録する
            if (dataManager.isFirstTimeBoot()) {
                EVVIREXLog.d("EVVIREX", "初回起動なので、HANZOサーバへ登録");
                // Only on first boot is the already held token sent; passing this as listener
                // routes the reply to onSuccessUserRegistration, and on later boots nothing is
                // sent.
                client.registUser(appId, deviceToken, extensionParams, this);
            }
        }
    }

    /**
     * GCMサービスからデバイスの削除を行う
     * 
     * @param context コンテキスト
     */
    public void unRegGcm(final Context context) {
        // This uses deviceToken as read in regist; before regist has run, the stored registration id is read instead.
        final String token = (deviceToken != null) ? deviceToken : GCMRegistrar.getRegistrationId(context);
        // An empty token means GCM has no stored id; otherwise unregister is requested and its
        // result arrives later in HANZOGCMIntentService.onUnregistered.
        if (token.equals("")) {
            EVVIREXLog.d("EVVIREX", "Already unregistered.");
        } else {
            GCMRegistrar.unregister(context);
        }
    }

    /**
     * パッケージマネージャーからデバッグ可能か判別する
     * 
     * @return デバッグ可能ならtrue
     */
    private boolean isDebugAbleFromPackageManager() throws PackageManager.NameNotFoundException {
        // The masked test is true only when FLAG_DEBUGGABLE is set in the installed application's
        // flags; a missing package throws NameNotFoundException to init.
        return (packageManager.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /**
     * デバッグフラグを設定する
     * 
     * @param isDebugAble デバッグ可能ならtrue
     */
    private void setDebugAble(final boolean isDebugAble) {
        // This is a static flag, so it switches logging for the whole library, and every Client
        // created afterwards reads it.
        EVVIREXLog.isDebugAble = isDebugAble;
    }

    /**
     * HANZOサーバへのuser登録が完了した際に呼ばれる。 発行されたUUIDを保存し、EVVIREXEventInterfaceに通知する。
     * 
     * @param resultJSONObject レスポンスの内容を詰めたJSONObject
     */
    @Override
    public void onSuccessUserRegistration(final JSONObject resultJSONObject) {
        // Empty defaults send a missing uuid to the failure branch; if uuid is read but
        // gcmDeviceToken is missing, the UUID is still saved and the token passed on as an empty
        // string.
        String uuid = "";
        String gcmDeviceToken = "";
        try {
            uuid = resultJSONObject.getString("uuid");
            gcmDeviceToken = resultJSONObject.getString("gcmDeviceToken");
        } catch (final JSONException e) {
            EVVIREXLog.e("EVVIREX", e.toString());
            EVVIREXLog.printStackTrace(e);
            // 例外は発生しないはずだが、された場合は一応空文字発行
        }
        if (!uuid.isEmpty()) {
            EVVIREXLog.d("EVVIREX", "UUIDを発行したので保存:" + resultJSONObject.toString());
            try {
                // The UUID is written before the listener runs so that code it triggers, such as
                // update, finds it stored; if writing throws, the listener is not called.
                dataManager.writeUuid(uuid);
                EVVIREXLog.d("EVVIREX", "HANZOサーバへユーザ登録が完了したので、EVVIREXIventInterfaceのonSucessUserRegistrationを呼び出し");
                evvirexEventInterface.onSuccessUserRegistration(uuid, gcmDeviceToken);
            } catch (final DataManagerNotFoundSharedPreferencesException e) {
                EVVIREXLog.e("EVVIREX", e.toString());
                EVVIREXLog.printStackTrace(e);
            }
        } else {
            EVVIREXLog.d("EVVIREX", "UUIDの発行に失敗:" + resultJSONObject.toString());
        }
    }

    /**
     * デバイスの情報をログに出力
     */
    public void logingDeviceInfo() {
        EVVIREXLog.d("EVVIREX", "BUILD_VERSION_RELEASE:" + android.os.Build.VERSION.RELEASE);
        EVVIREXLog.d("EVVIREX", "BUILD_VERSION_SDK:" + String.valueOf(android.os.Build.VERSION.SDK_INT));
        EVVIREXLog.d("EVVIREX", "BUILD_DEVICE:" + android.os.Build.DEVICE);
        EVVIREXLog.d("EVVIREX", "BUILD_MANUFACTURER:" + android.os.Build.MANUFACTURER);
        EVVIREXLog.d("EVVIREX", "BUILD_PRODUCT:" + android.os.Build.PRODUCT);
    }

    /**
     * クライアントのゲッタ
     * 
     * @return client
     */
    public Client getClient() {
        // Created lazily when init has not run, using whatever debug flag is current at that
        // moment.
        if (client == null) {
            client = new Client(EVVIREXLog.isDebugAble);
        }
        return client;
    }

    /**
     * データマネージャーのゲッタ
     * 
     * @return データマネージャー
     */
    public DataManager getDataManager() {
        if (dataManager == null) {
            try {
                // Uses the baseContext and client fields, which stay null if init never ran; a
                // failure here is logged and the method returns null.
                dataManager = new DataManager(baseContext, client);
            } catch (final Exception e) {
                EVVIREXLog.e("EVVIREX", "Exception:" + e.toString());
                EVVIREXLog.printStackTrace(e);
            }
        }
        return dataManager;
    }

    /**
     * 通知サーバ（EVVIREX）に到達通知を送信する。
     * 
     * @param reachUrl リーチURL
     */
    public void sendReachingNotification(final String reachUrl) {
        // An empty URL skips the send; a null URL throws NullPointerException at this check, and
        // callers have to catch it.
        if (!reachUrl.isEmpty()) {
            getClient().sendReachingNotification(reachUrl);
        } else {
            EVVIREXLog.d("EVVIREX", "パラメータが不足しているため、到達通知は送信しない。 URL:" + reachUrl);
        }
    }

    /**
     * HANZOのバージョンを返す
     * 
     * @return HANZOのバージョン
     */
    public String getEvvirexVersion(){
        // Must stay in step with the EVVIREX_VERSION parameter set in init.
        return "1.7";
    }
}
