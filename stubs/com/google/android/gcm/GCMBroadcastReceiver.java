// Plain stand-in for the GCM client library's receiver, which no registry serves: it hears from no push service.
// A broadcast delivered to it is handed on to the app's <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        try {
            context.startService(service);
        } catch (RuntimeException e) {
            // background start not allowed or service missing: the message is dropped
        }
    }
}
