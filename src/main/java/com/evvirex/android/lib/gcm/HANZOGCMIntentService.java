/*
 * Handles the GCM callbacks for the app and turns HANZO-format pushes into system notifications.
 * When GCM hands over a new registration id, onRegistered registers the user with the server
 * synchronously and passes the UUID to the GCMUtilities instance held in Const.gcmUtilities, so
 * init must have run in the same process. onMessage wraps each push's extras in messageData and,
 * for HANZO messages, reports delivery through GCMUtilities. notifyEvvirexMessage, which depends
 * on messageData already being set, downloads an icon or banner and builds one of four
 * notification layouts, while getAdIntent decides whether a tap opens the in-app WebView, the
 * app's own Intent or the browser.
 */
package com.evvirex.android.lib.gcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.evvirex.android.activity.EvvirexWebActivity;
import com.evvirex.android.lib.common.Const;
import com.evvirex.android.lib.common.EVVIREXLog;
import com.evvirex.android.lib.http.Client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 端末側にHANZO型式のPushを通知モジュール
 * 
 * 
 */
@SuppressLint("NewApi")
public class HANZOGCMIntentService extends GCMBaseIntentService {

	/**WebViewで表示するパターン*/
    private final static int AD_PATTERN_WEB_VIEW = 0;

    /**アプリ独自のintentを飛ばすパターン*/
    private final static int AD_PATTERN_ITSOWN = 1;

    /**ブラウザを直接開くパターン*/
    private final static int AD_PATTERN_BROWSER = 2;

	/**GCMメッセージデータ*/
    public EVVIREXMessageData messageData;

	/**
	 * The sender id is read from the static Const field when the service object is created, so it
	 * reflects whatever init stored in this process.
	 */
	public HANZOGCMIntentService() {
		super(Const.SENDER_ID); // GCMのSender ID
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		// The GCM library delivers this callback on its background worker thread, which is why the
		// blocking server call below can run here.
		EVVIREXLog.d("EVVIREX",
				"Call onRegisterd. Device registered: regId = " + regId);

		// HANZOのHTTPサーバにユーザーを登録する
		if (!regId.isEmpty()) {
			// registUserSync blocks until the server replies and yields the issued UUID, or an
			// empty string when registration did not succeed.
			final String uuid = new Client(EVVIREXLog.isDebugAble).registUserSync(
					Const.APP_ID, regId, Const.extensionParams);
			// Only a non-empty UUID is passed on; an empty result leaves the device registered
			// with GCM but not with EVVIREX, and regGcm retries only while isFirstTimeBoot is true.
			if (!uuid.isEmpty()) {
				// Keys match what GCMUtilities.onSuccessUserRegistration reads, so it can save the
				// UUID and forward both values to the app.
				final JSONObject resultJSONObject = new JSONObject();
				try {
					resultJSONObject.put("uuid", uuid);
					resultJSONObject.put("gcmDeviceToken", regId);
				} catch (final JSONException e) {
					EVVIREXLog.e("EVVIREX", e.toString());
					EVVIREXLog.printStackTrace(e);
				}
				// Const.gcmUtilities is set only by GCMUtilities.init, so this call depends on
				// init having run in the current process.
				Const.gcmUtilities.onSuccessUserRegistration(resultJSONObject);
			}
		}

	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		// Only logs; nothing is sent to the HANZO server and no stored UUID is removed.
		EVVIREXLog.d("EVVIREX", "Device unregistered: regId = " + regId);
	}

    @SuppressLint("NewApi")
	@Override
    protected void onMessage(Context context, Intent intent) {
        EVVIREXLog.d("EVVIREX", "Received message");
        final Bundle extras = intent.getExtras();
        EVVIREXLog.d("EVVIREX", "extras:" + extras.toString());
		// messageData is replaced on every message, and notifyEvvirexMessage reads whatever message
		// arrived most recently.
		this.messageData = new EVVIREXMessageData(extras);

		// 受信成功のレポートをHANZOに送信する
        if (isEvvirexMessage()) {
            // Any exception from the reach report, including a NullPointerException for a null
            // reachUrl, is logged here so that message handling still completes.
            try {
                GCMUtilities.getInstance().sendReachingNotification(messageData.reachUrl);
            } catch (final Exception e) {
                EVVIREXLog.e("EVVIREX", e.toString());
                EVVIREXLog.printStackTrace(e);
            }
        }
    }

	@Override
	protected void onDeletedMessages(Context context, int total) {
		EVVIREXLog.d("EVVIREX", "Received deleted messages");
	}

	@Override
	public void onError(Context context, String errorId) {
		EVVIREXLog.d("EVVIREX", "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// Returning false tells the GCM library not to retry the failed operation.
		EVVIREXLog.d("EVVIREX", "Received recoverable error: " + errorId);
		return false;
	}

	/**
	 * GCMで受信したメッセージがHANZO型式のメッセージであるかどうかのチェック
	 * 
	 * @return HANZO型のメッセージであれば、trueを返す
	 */
    protected boolean isEvvirexMessage(){
    	// Before the first message arrives messageData is null, and this returns false instead of
    	// failing.
    	if(this.messageData != null){
    		return this.messageData.evvirexFlag;
    	}else{
            return false;
    	}
    }

    /**
     * HANZOフラグがたっている場合のみ、通知を行う
     *
     * @param context コンテキスト
     * @param intent インテント
     * @param resourceId ドローアブルのリソースID（通知に使用するアイコン）
     * @param notificationLayoutResourceId 通知レイアウトのリソース
     * @param bigViewLayoutResourceId 通知のビッグビューレイアウトのリソース
     * @param imageViewId レイアウトファイル上のImageViewID
     * @param textViewId レイアウトファイル上のTextViewID
     * @param appIntent アプリ独自のIntent
     * @param packageName 戻り先パッケージ名
     * @param className 戻り先クラス名
     */
    protected void notifyEvvirexMessage(final Context context, final Intent intent, final Integer resourceId,
            final Integer notificationLayoutResourceId, final Integer bigViewLayoutResourceId, final Integer imageViewId, final Integer textViewId, final Intent appIntent, final String packageName, final String className) {

        // Must be called after onMessage has set messageData, because every branch below reads it
        // without a null check.
        EVVIREXLog.d("EVVIREX", "notifyEvvirexMessage");

		EVVIREXLog.d("EVVIREX", "--- バージョン情報 ---");
		EVVIREXLog.d("EVVIREX", "Release:" + android.os.Build.VERSION.RELEASE);
		EVVIREXLog.d("EVVIREX", "SDK_INT:" + android.os.Build.VERSION.SDK_INT);

		// HANZO専用リッチプッシュを実装する最低SDKレベル以上かどうかをチェック
        if (android.os.Build.VERSION.SDK_INT >= Const.SUPPORT_SDK_LEVEL) {

			// Devices below Const.SUPPORT_SDK_LEVEL get no notification at all, and non-HANZO
			// messages are likewise skipped.
			EVVIREXLog.d("EVVIREX", "対応SDKレベル以上なので、HANZO通知を実施");

			// 以下、通知処理
			if (this.messageData.evvirexFlag) {

				EVVIREXLog.d("EVVIREX", "HANZO型式のメッセージなので、HANZO通知を実施");

				// Patterns 1 and 3 build a standard notification with the downloaded icon as large
				// icon; 2 and 4 place the downloaded banner in a custom layout; any other value
				// posts nothing.
				switch (this.messageData.layoutPattern) {
                case 1:

                    EVVIREXLog.d("EVVIREX", "パターン1の通知を実行");

                    // The image is fetched on the calling thread; when getImage returns null no
                    // notification is posted for this message and there is no fallback.
                    final Client client = new Client(EVVIREXLog.isDebugAble);
                    final Drawable d = client.getImage(this.messageData.iconUrl);

                    if(d != null){
                    	//HANZOサーバーから画像をダウンロードした後、その結果を受けて通知を行う
                    	final Intent adIntent = getAdIntent(this.messageData.adPattern, context, appIntent, this.messageData.destinationUrl, packageName, className);

                    	// notificationId serves both as request code and as notification id: two
                    	// messages with id 5 share one PendingIntent, FLAG_UPDATE_CURRENT puts the
                    	// newer intent's extras into it, and the second notify replaces the first
                    	// in the tray.
                    	final PendingIntent pendingIntent = PendingIntent.getActivities(context,
                                this.messageData.notificationId,
                                new Intent[] { adIntent }, PendingIntent.FLAG_UPDATE_CURRENT);

                    	// The cast to BitmapDrawable below assumes getImage returns that type; any
                    	// other Drawable would throw ClassCastException.
                    	@SuppressWarnings("deprecation")
                        final Notification.Builder builder = new Notification.Builder(context)
                    		.setContentTitle(messageData.subject)
                    		.setContentText(messageData.body)
                    		.setContentIntent(pendingIntent)
                    		.setTicker(messageData.subject)
                    		.setSmallIcon(resourceId)
                    		.setLargeIcon(((BitmapDrawable) d).getBitmap())
                    		.setWhen(System.currentTimeMillis());

                        @SuppressWarnings("deprecation")
                        final
                        Notification notification = builder.getNotification();
                    	// defaults and flags are assigned after the notification is built, so they
                    	// replace whatever the builder set for these fields.
                    	notification.defaults = Notification.DEFAULT_LIGHTS
                    			| Notification.DEFAULT_SOUND
                    			| Notification.DEFAULT_VIBRATE;

                    	// FLAG_AUTO_CANCEL removes the notification when the user taps it.
                    	notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

                    	final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    	manager.notify(this.messageData.notificationId, notification);
                    }
					break;

				// Pattern 2 builds the notification through the older constructor and
				// setLatestEventInfo, then swaps in a custom layout.
				case 2:

					EVVIREXLog.d("EVVIREX", "パターン2の通知を実行");

					final Client client2 = new Client(EVVIREXLog.isDebugAble);
					final Drawable bannerImage = client2.getImage(this.messageData.bannerUrl);

					if(bannerImage != null){

						final Intent adIntent = getAdIntent(this.messageData.adPattern, context, appIntent, this.messageData.destinationUrl, packageName, className);

                        final PendingIntent pendingIntent = PendingIntent.getActivities(context,
                                this.messageData.notificationId,
                                new Intent[] { adIntent }, PendingIntent.FLAG_UPDATE_CURRENT);

                        final Notification notification = new Notification();

						notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
						notification.tickerText = this.messageData.subject;
						notification.icon = resourceId;
						// setLatestEventInfo sets the content intent to the pending intent; the
						// content view it creates is then replaced by the RemoteViews below, while
						// the tap target stays.
						notification.setLatestEventInfo(this.getApplicationContext(), this.messageData.subject, this.messageData.body, pendingIntent);
						notification.defaults = Notification.DEFAULT_LIGHTS
                    			| Notification.DEFAULT_SOUND
                    			| Notification.DEFAULT_VIBRATE;

						final NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

						// The layout is resolved in this service's package, so imageViewId must
						// exist in the layout passed as notificationLayoutResourceId.
						final RemoteViews remoteViews = new RemoteViews(this.getPackageName(), notificationLayoutResourceId);


						// Only the banner bitmap is written into this layout; subject appears only
						// as ticker text and body is not written into the layout.
						remoteViews.setImageViewBitmap(imageViewId, ((BitmapDrawable) bannerImage).getBitmap());


						// 通知に、設定したContent Viewをセットすることで、通知内容をアイコンとテキストのレイアウトに差し替える。
						notification.contentView = remoteViews;

						manager.notify(this.messageData.notificationId, notification);
					}
					break;

				// Same steps as pattern 1: icon from iconUrl, set as large icon on a builder
				// notification.
				case 3:

					EVVIREXLog.d("EVVIREX", "パターン3の通知を実行");

					final Client client3 = new Client(EVVIREXLog.isDebugAble);
					final Drawable d3 = client3.getImage(this.messageData.iconUrl);

					if(d3 != null){
                    	final Intent adIntent = getAdIntent(this.messageData.adPattern, context, appIntent, this.messageData.destinationUrl, packageName, className);

                        final PendingIntent pendingIntent = PendingIntent.getActivities(context,
                                this.messageData.notificationId,
                                new Intent[] { adIntent }, PendingIntent.FLAG_UPDATE_CURRENT);

                        @SuppressWarnings("deprecation")
                        final
                        Notification.Builder builder = new Notification.Builder(context)
                    		.setContentTitle(messageData.subject)
                    		.setContentText(messageData.body)
                    		.setContentIntent(pendingIntent)
                    		.setTicker(messageData.subject)
                    		.setSmallIcon(resourceId)
                    		.setLargeIcon(((BitmapDrawable) d3).getBitmap())
                    		.setWhen(System.currentTimeMillis());

                        @SuppressWarnings("deprecation")
                        final
                        Notification notification = builder.getNotification();
                    	notification.defaults = Notification.DEFAULT_LIGHTS
                    			| Notification.DEFAULT_SOUND
                    			| Notification.DEFAULT_VIBRATE;
                    	notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

                    	final NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

                    	manager.notify(this.messageData.notificationId, notification);
					}
                    break;

				case 4:

					EVVIREXLog.d("EVVIREX", "パターン4の通知を実行");


					final Client client4 = new Client(EVVIREXLog.isDebugAble);
					final Drawable bannerImage2 = client4.getImage(this.messageData.bannerUrl);

					if(bannerImage2 != null){

						final Intent adIntent = getAdIntent(this.messageData.adPattern, context, appIntent, this.messageData.destinationUrl, packageName, className);

                        final PendingIntent pendingIntent = PendingIntent.getActivities(context,
                                this.messageData.notificationId,
                                new Intent[] { adIntent }, PendingIntent.FLAG_UPDATE_CURRENT);

                        final Notification notification = new Notification();
						notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
						notification.tickerText = this.messageData.subject;
						notification.icon = resourceId;
						notification.setLatestEventInfo(this.getApplicationContext(), this.messageData.subject, this.messageData.body, pendingIntent);
						notification.defaults = Notification.DEFAULT_LIGHTS
                    			| Notification.DEFAULT_SOUND
                    			| Notification.DEFAULT_VIBRATE;

						final NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

						// Pattern 4 inflates bigViewLayoutResourceId but assigns it to contentView
						// just as pattern 2 does, and additionally writes the body text at
						// textViewId.
						final RemoteViews remoteViews = new RemoteViews(this.getPackageName(), bigViewLayoutResourceId);

						remoteViews.setImageViewBitmap(imageViewId, ((BitmapDrawable) bannerImage2).getBitmap());
						remoteViews.setTextViewText(textViewId, this.messageData.body);

						// 通知に、設定したContent Viewをセットすることで、通知内容をアイコンとテキストのレイアウトに差し替える。
						notification.contentView = remoteViews;

						manager.notify(this.messageData.notificationId, notification);
					}
					break;
				// Unknown layout patterns, including 0, post no notification.
				default:
					break;
				}

			} else {
				EVVIREXLog.d("EVVIREX", "HANZO型式のメッセージでは無いので、HANZO通知を実施しない");
			}

		} else {
			EVVIREXLog.d("EVVIREX", "対応SDKレベル未満なので、HANZO通知を実施しない");
		}
	}

    /**
     * 広告パターンに応じたIntentを返す
     *
     * @param adPattern 広告パターン
     * @param context コンテキスト
     * @param appIntent アプリ独自のIntent (adPattern = 1 の場合のみ有効)
     * @param url URL
     * @param packageName パッケージ名
     * @param className クラス名
     * @return 広告パターンに応じたIntent
     */
    private Intent getAdIntent(final int adPattern, final Context context, final Intent appIntent,final String url, final String packageName, final String className){
        Intent adIntent;

        // Values map as 0 to WebView, 1 to the app's Intent and 2 to the browser; anything else,
        // for example 7, also opens the WebView.
        switch (adPattern) {
        case AD_PATTERN_WEB_VIEW:

            EVVIREXLog.d("EVVIREX", "通知からWebViewを表示 " + "\n" + "adPattern:" + String.valueOf(adPattern) + "\n" + "URL:" + url + "\n" + "戻り先パッケージ名:" + packageName + "\n" + "戻り先クラス名:" + className);
            adIntent = getIntentToWebView(context, url, packageName, className);
            break;
        case AD_PATTERN_ITSOWN:
            // appIntent must be non-null for pattern 1, since calling toString on null throws
            // before any Intent is returned.
            EVVIREXLog.d("EVVIREX", "通知からアプリ独自のIntentをスタート :" + appIntent.toString());
            adIntent = getIntentToItsown(appIntent);
            break;
        case AD_PATTERN_BROWSER:
            EVVIREXLog.d("EVVIREX", "通知からブラウザで開く :" + url);
            adIntent = getIntentToBrowser(url);
            break;
        default:
            EVVIREXLog.d("EVVIREX", "通知からWebViewを表示 adPattern:" + String.valueOf(adPattern) + " URL:" + url + " 戻り先パッケージ名:" + packageName + " 戻り先クラス名:" + className);
            adIntent = getIntentToWebView(context, url, packageName, className);
            break;
        }

        // setFlags replaces all existing flags; for pattern 1 this changes the caller's own Intent
        // object, because getIntentToItsown returns that same reference.
        adIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return adIntent;
    }

    /**
     * 外部ブラウザを起動して表示するIntentを返す
     *
     * @param url 表示するURL
     * @return ブラウザを起動して表示するIntent
     */
    private Intent getIntentToBrowser(final String url){
        // ACTION_VIEW with the parsed URI lets the system pick an app that handles it, usually a
        // browser for http and https URLs.
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent;
    }

    /**
     * WebActivityを表示するIntentを返す
     *
     * @param url 表示するURL
     * @param backPackage 戻るパッケージ名
     * @param backClass 戻るクラス名
     * @return WebActivityを表示するIntent
     */
    private Intent getIntentToWebView(final Context context, final String url, final String backPackage, final String backClass){
        // The extra keys stringUrl, packageName and className carry the URL and the return target;
        // the receiving activity has to read the same keys.
        final Intent intent = new Intent(context, EvvirexWebActivity.class);
        intent.putExtra("stringUrl", url);
        intent.putExtra("packageName", backPackage);
        intent.putExtra("className", backClass);
        return intent;
    }

    /**
     * アプリ独自のIntentを返す
     *
     * @param appIntent アプリ独自のIntent
     * @return アプリ独自のIntent
     */
    private Intent getIntentToItsown(final Intent appIntent){
        // The same object is returned, not a copy, so changes made by getAdIntent apply to the
        // caller's Intent.
        return appIntent;
    }

}
