/*
 * Reacts to a Google Play services instance ID token refresh by logging the push token currently
 * kept in TokenStore and then clearing it.
 */
package net.nortavan.logpush;

import com.google.android.gms.iid.InstanceIDListenerService;

public class LPInstanceIDListenerService extends InstanceIDListenerService {

    private final static String TAG = LPInstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        TokenStore tokenStore = new TokenStore(this);
        Logger.lib.i(TAG, "Token will be cleared. Current token: " + tokenStore.loadToken());
        tokenStore.clearToken();
    }
}
