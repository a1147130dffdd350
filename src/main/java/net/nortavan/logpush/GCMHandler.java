/*
 * Builds and posts a status bar notification for an incoming push message, taking its look from
 * the app's own manifest. showNotification loads the app's ApplicationInfo with meta-data, then
 * gathers the icon, title, accent color and a tap intent from helper methods. It hands the built
 * notification to the NotificationManager. The icon and color can be set in meta-data as a
 * resource or as a string, which is resolved as a resource name or a color string. Each helper
 * that takes the ApplicationInfo accepts null and falls back to a default, so a failed package
 * lookup still yields a notification.
 */
package net.nortavan.logpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import lombok.NonNull;

final class GCMHandler {
    private static final String TAG = GCMHandler.class.getSimpleName();
    public static final int DEFAULT_ICON = android.R.drawable.sym_def_app_icon;
    /**
     * Every notification is posted under this one ID, so a new message replaces the one already
     * shown instead of adding another.
     */
    public static final int NOTIFICATION_ID = 0;
    public static final int NO_RESOURCE = 0;
    public static final String DEFAULT_ALPHA_ONLY_RESOURCE = "lp_ic_alpha_only";
    /**
     * Resource types are tried in this order, so a mipmap of a given name wins over a drawable
     * with the same name.
     */
    public static final String ICON_DEF_TYPES[] = new String[] {"mipmap", "drawable"};
    public static final String ACCENT_COLOR_KEY = "net.nortavan.logpush.accent.color";
    public static final String ICON_KEY = "net.nortavan.logpush.icon";
    public static final String ALPHA_ONLY_ICON_KEY = "net.nortavan.logpush.icon.alphaOnly";

    /**
     * Find a resource by the resource name.
     *
     * @param resources resources class for {@code packageName}
     * @param name      resource name
     * @param defTypes  resource types to try
     * @param packageName package name
     */
    private static int findIdentifier(@NonNull Resources resources, @NonNull String name, @NonNull String defTypes[], @NonNull String packageName) {
        if (resources == null) {
            throw new NullPointerException("resources");
        }
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (defTypes == null) {
            throw new NullPointerException("defTypes");
        }
        if (packageName == null) {
            throw new NullPointerException("defPackage");
        }

        // Returns the first nonzero ID; getIdentifier gives 0 when the name isn't found for that
        // type, which is why NO_RESOURCE is 0.
        for (String defType: defTypes) {
            int id = resources.getIdentifier(name, defType, packageName);
            if (id != NO_RESOURCE) {
                return id;
            }
        }
        return NO_RESOURCE;
    }

    /**
     * Find a resource.
     * If metaData contains the key and it is an integer, it will be returned.
     * If metaData contains the key and it is a string, findIdentifier will be called with that string.
     *
     * @param metaData    base meta data
     * @param packageName package name
     * @param resources   resources for the package
     * @param defTypes    def type to find the resource
     * @param key         the key of data in metaData
     * @return The ID of the resource, NO_RESOURCE if not available
     */
    private static int getResourceIdFromMetaData(@NonNull Bundle metaData, @NonNull String packageName, @NonNull Resources resources, @NonNull String defTypes[], @NonNull String key) {
        if (metaData == null) {
            throw new NullPointerException("metaData");
        }
        if (packageName == null) {
            throw new NullPointerException("packageName");
        }
        if (resources == null) {
            throw new NullPointerException("resources");
        }
        if (defTypes == null) {
            throw new NullPointerException("defTypes");
        }
        if (key == null) {
            throw new NullPointerException("metaDataKey");
        }

        Object val = metaData.get(key);
        // An Integer is taken as a resource ID as is, and a String is treated as a resource name,
        // e.g. "lp_icon" is looked up as mipmap and then drawable in packageName. Any other type
        // or a missing key gives NO_RESOURCE.
        if (val instanceof Integer) {
            return (Integer)val;
        }
        if (val instanceof String) {
            return findIdentifier(resources, (String)val, defTypes, packageName);
        }

        return NO_RESOURCE;
    }

    void showNotification(@NonNull Context context, @NonNull Intent intent, @NonNull LPMessage message) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (intent == null) {
            throw new NullPointerException("intent");
        }
        if (message == null) {
            throw new NullPointerException("message");
        }

        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // Stays null when the package lookup fails; the helpers below then fall back to the system
        // app icon, an empty title and no accent color.
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.lib.d(TAG, "Can't get ApplicationInfo", e);
        }

        int smallIcon = getIcon(ai, context);
        CharSequence contentTitle = getTitle(pm, ai);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        PendingIntent contentIntent = createPendingIntent(context, intent);

        // The message text serves as both the content text and the ticker, and auto-cancel removes
        // the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setDefaults(-1)
                .setSmallIcon(smallIcon)
                .setContentTitle(contentTitle)
                .setContentText(message.getMessage())
                .setTicker(message.getMessage())
                .setAutoCancel(true)
                .setSound(soundUri);

        // Set only when the manifest supplies a usable color; otherwise the system default
        // applies.
        Integer color = getAccentColor(ai);
        if (color != null) {
            builder.setColor(color);
        }
        // When no launch activity exists the notification is still posted, just without a tap
        // action.
        if (contentIntent != null)
            builder.setContentIntent(contentIntent);
        Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null; the notification is then dropped with a warning
        // instead of throwing.
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            Logger.user.w(TAG, "Failed to get NotificationManager");
        }
    }

    /**
     * Resolves the small icon in priority order: the ICON_KEY meta-data icon, else the app's own
     * icon, else the system default. On newer systems an alpha-only icon found via
     * ALPHA_ONLY_ICON_KEY or by name replaces it.
     */
    private int getIcon(ApplicationInfo ai, @NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        int icon = DEFAULT_ICON;
        if (ai == null) {
            return DEFAULT_ICON;
        }

        Resources res = context.getResources();
        // An app without manifest meta-data has a null ai.metaData, so an empty bundle stands in.
        Bundle metaData = ai.metaData != null ? ai.metaData : new Bundle();
        int foundIcon = getResourceIdFromMetaData(metaData, ai.packageName, res, ICON_DEF_TYPES, ICON_KEY);
        if (foundIcon != NO_RESOURCE) {
            icon = foundIcon;
        } else if (ai.icon != 0x00000000) {
            icon = ai.icon;
        }

        // Both the device and the app's target SDK must be Lollipop or newer, e.g. an app
        // targeting API 19 on an API 23 device keeps the full-color icon.
        boolean isLollipop = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        boolean isAlphaOnlySupported = ai.targetSdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP;
        if (!isLollipop || !isAlphaOnlySupported) {
            return icon;
        }

        int id = getResourceIdFromMetaData(metaData, ai.packageName, res, ICON_DEF_TYPES, ALPHA_ONLY_ICON_KEY);
        if (id != NO_RESOURCE) {
            return id;
        }

        // A resource with this fixed name lets an app supply an alpha-only icon without any
        // meta-data.
        id = findIdentifier(res, DEFAULT_ALPHA_ONLY_RESOURCE, ICON_DEF_TYPES, ai.packageName);
        if (id != NO_RESOURCE) {
            return id;
        }
        return icon;
    }

    /**
     * Returns null when there is no ApplicationInfo, no meta-data, no ACCENT_COLOR_KEY entry, a
     * value that is neither Integer nor String, or a string Color.parseColor rejects.
     */
    private Integer getAccentColor(ApplicationInfo ai) {
        if (ai == null) {
            return null;
        }
        Bundle metaData = ai.metaData;
        if (metaData == null || !metaData.containsKey(ACCENT_COLOR_KEY)) {
            return null;
        }
        Object val = metaData.get(ACCENT_COLOR_KEY);
        if (val instanceof Integer) {
            return (Integer)val;
        }
        if (!(val instanceof String)) {
            return null;
        }
        // A string such as "#FF0000" becomes the ARGB int 0xFFFF0000; a malformed one throws
        // IllegalArgumentException and counts as no color.
        try {
            return Color.parseColor((String)val);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Opens the app's launch activity on tap and copies every extra from the received push intent
     * onto it, so that activity can read the message payload.
     */
    private PendingIntent createPendingIntent(@NonNull Context context, Intent extrasIntent) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            Logger.user.e(TAG, "getLaunchIntentForPackage(" + context.getPackageName() + ") returns null. Please set a main activity for android.intent.category.INFO or android.intent.category.LAUNCHER in AndroidManifest.xml.");
            return null;
        }

        launchIntent.putExtras(extrasIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all notifications,
        // replacing its extras with those of the latest message.
        return PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses the app label as the title, or an empty string when the app info or the label is
     * missing.
     */
    private CharSequence getTitle(@NonNull PackageManager pm, ApplicationInfo ai) {
        if (pm == null) {
            throw new NullPointerException("manager");
        }
        if (ai == null) {
            return "";
        }
        CharSequence title = pm.getApplicationLabel(ai);
        if (title == null) {
            return "";
        }
        return title;
    }
}
