/*
 * Holds the process-wide LogPush. Until initialize runs, getLogPush returns an in-memory buffer.
 * initialize builds the settings-backed instance once, starts it, and replays the buffered tags
 * into it; after that, the buffer forwards every call.
 */
package net.nortavan.logpush;

import android.content.Intent;

import lombok.NonNull;

public final class LogPushManager {
    private static final String TAG = LogPushManager.class.getSimpleName();

    private static LogPushWithSettings logPushWithSettings;
    private static final LogPushOnMemory tmpLogPush = new LogPushOnMemory(new Gettable<LogPush>() {
        @Override
        public LogPush get() {
            return logPushWithSettings;
        }
    });

    public static synchronized LogPush getLogPush() {
        return logPushWithSettings == null ? tmpLogPush : logPushWithSettings;
    }

    /**
     * Null params throws. Later calls skip construction but still replace the custom field
     * handler, process the activity's launch intent and, if requested, set the device tags again.
     */
    public static synchronized LogPush initialize(
            @NonNull LogPushParams params
    ) {
        if (params == null) {
            throw new NullPointerException("params");
        }

        params.getActivity().getApplicationContext();
        Intent intent = params.getActivity().getIntent();
        if (logPushWithSettings == null) {
            Logger.lib.v(TAG, "initialize started");
            Settings settings = new Settings(params);

            logPushWithSettings = new LogPushWithSettings(settings);
            logPushWithSettings.start();
            // Runs after the field is assigned, so calls reaching the buffer from here on are
            // forwarded rather than stored.
            tmpLogPush.moveDataTo(logPushWithSettings);
        } else {
            Logger.user.d(TAG, "Already initialized. initialization skipped");
        }
        logPushWithSettings.setCustomFieldHandler(params.getCustomFieldHandler());
        logPushWithSettings.handleMessageInIntent(intent);

        if (params.isSetDeviceTag()) {
            logPushWithSettings.setDeviceTags();
        }

        return logPushWithSettings;
    }
}
