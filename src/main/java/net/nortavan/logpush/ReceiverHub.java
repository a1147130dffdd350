/*
 * Fans one broadcast out to receivers named in this receiver's own manifest meta-data. On each
 * onReceive it reads its ActivityInfo with GET_META_DATA and takes the comma-separated class names
 * under RECEIVERS_KEY. It builds a fresh instance of each by reflection and calls their onReceive
 * in list order with the same context and intent. Names that fail to load, and receivers that
 * throw, are logged and skipped, so one bad entry does not stop the rest.
 */
package net.nortavan.logpush;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * メタデータに列挙された複数のReceiverへ、受信したIntentを順に渡す。
 */
public class ReceiverHub extends BroadcastReceiver {
    /**
     * Meta-data key whose string value lists the receiver class names, for example "a.B, c.D".
     */
    public static final String RECEIVERS_KEY = "net.nortavan.logpush.ReceiverHub.RECEIVERS";
    private static final String TAG = ReceiverHub.class.getSimpleName();

    /**
     * @param receivers 各Receiverのフルクラス名を「,」区切りにした文字列。
     *                  @see #RECEIVERS_KEY
     * @return 生成に成功したReceiver。receiversがnullの場合はListのsizeが0になる。
     */
    @NonNull
    private static List<BroadcastReceiver> getBroadcastReceivers(String receivers) {
        List<BroadcastReceiver> ret = new ArrayList<>();
        if(receivers != null) {
            // Blank segments, such as the middle one in "a.B, ,c.D", come back null from
            // instantiateReceiver, so that string yields two receivers.
            for (String receiver : receivers.split(",")) {
                BroadcastReceiver instance = instantiateReceiver(receiver);
                if(instance != null) {
                    ret.add(instance);
                }
            }
        }
        return ret;
    }

    /**
     * Nullable
     */
    private static BroadcastReceiver instantiateReceiver(String className) {
        className = className.trim();
        // Blank names are dropped here without logging.
        if (className.length() <= 0) return null;
        try {
            // Needs a no-argument constructor; a missing class, a class that is not a
            // BroadcastReceiver (ClassCastException) or a failing constructor all land in the
            // catch and yield null.
            return (BroadcastReceiver) Class.forName(className).newInstance();
        } catch (Exception e) {
            Logger.user.e(TAG, e);
            return null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // Names this hub within the package so its own manifest entry, and so its meta-data, can
        // be read.
        ComponentName me = new ComponentName(context, getClass());
        try {
            // Receivers are rebuilt on every broadcast, so no instance state carries over between
            // calls.
            ActivityInfo receiverInfo = pm.getReceiverInfo(me, PackageManager.GET_META_DATA);
            List<BroadcastReceiver> receivers =
                    getBroadcastReceivers(
                            receiverInfo.metaData != null
                                    ? receiverInfo.metaData.getString(RECEIVERS_KEY)
                                    : null
                    );
            for (BroadcastReceiver receiver : receivers) {
                try {
                    receiver.onReceive(context, intent);
                } catch(RuntimeException e) {
                    Logger.user.e(TAG, e);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.user.e(TAG, e);
        }
    }
}
