/*
 * Obtains a GCM registration token for the configured sender and hands it on for upload. attempt
 * first asks TokenStore whether a token already exists for these settings and stops there if so.
 * Otherwise it fetches a token from InstanceID and posts a SendTokenTask carrying it to the given
 * handler. It returns false only when fetching throws IOException.
 */
package net.nortavan.logpush;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import lombok.NonNull;

final class GetTokenTask implements RetryableTask {
    private static final String TAG = GetTokenTask.class.getSimpleName();

    private final Settings settings;

    GetTokenTask(@NonNull Settings settings) {
        if (settings == null) {
            throw new NullPointerException("settings");
        }
        this.settings = settings;
    }

    private static String getGCMToken(Context context, String senderId) throws IOException {
        Logger.lib.v(TAG, "Start getToken()");
        InstanceID instanceID = InstanceID.getInstance(context);
        String token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
        Logger.lib.d(TAG, "Got token from InstanceID: " + token);
        return token;
    }

    @Override
    public boolean attempt(RichHandler handler) {
        try {
            Context context = settings.getContext();
            String senderId = settings.getSenderId();

            TokenStore tokenStore = new TokenStore(context);
            if (tokenStore.existsToken(settings)) {
                Logger.lib.v(TAG, "Token for " + settings + " is found. Skipped to try to ask GCM.");
                return true;
            }

            String token = getGCMToken(context, senderId);
            SendTokenTask sendTokenTask = new SendTokenTask(tokenStore, settings, token);
            // Posting is the last step, so a SendTokenTask is queued only once a token has
            // actually been fetched.
            handler.postRetryableTask(sendTokenTask);
            return true;
        } catch (IOException e) {
            Logger.lib.i(TAG, "Failed to getToken()", e);
            return false;
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}
