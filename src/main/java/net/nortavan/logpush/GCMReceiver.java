/*
 * Receives push broadcasts and turns GCM data messages into notifications. A registration
 * broadcast matters only when it reports an unregistration, which wipes the stored token. Every
 * other intent is classified by GoogleCloudMessaging, and only plain data messages carrying text
 * reach GCMHandler. All intents are then passed on to the parent receiver.
 */
package net.nortavan.logpush;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMReceiver extends ReceiverHub
{
    private static final String TAG = GCMReceiver.class.getSimpleName();

    public static final String REGISTRATION_ACTION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String UNREGISTERED = "unregistered";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (REGISTRATION_ACTION.equals(intent.getAction())) {
            handleRegistrationIntent(context, intent);
        } else {
            try {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                String messageType = gcm.getMessageType(intent);
                if (messageType == null) {
                    Logger.lib.v(TAG, "Non GCM message");
                } else {
                    switch (messageType) {
                        case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                            Logger.lib.v(TAG, "intent:" + intent.getExtras());
                            LPMessage lpMessage = LPMessage.parse(intent);
                            // Messages that fail to parse or have no text are dropped without a
                            // notification.
                            if (lpMessage != null && lpMessage.getMessage() != null) {
                                new GCMHandler().showNotification(context, intent, lpMessage);
                            }
                            break;
                        default:
                            Logger.lib.v(TAG, "Unhandled GCM messageType: " + messageType);
                            break;
                    }
                }
            } catch (RuntimeException e) {
                // Runtime failures are logged rather than thrown, so the broadcast still reaches
                // super.onReceive below.
                Logger.user.e(TAG, e);
            }
        }

        super.onReceive(context, intent);
    }

    private void handleRegistrationIntent(Context context, Intent intent) {
        // Only the presence of the extra matters: any non-null value clears the stored token.
        String error = intent.getStringExtra(UNREGISTERED);
        if (error != null) {
            TokenStore tokenStore = new TokenStore(context);
            Logger.lib.i(TAG, "Received unregistered. Token will be cleared.");
            tokenStore.clearToken();
        }
    }
}
