/*
 * Buffers tag sets and deletes in a SetDeleteTags while no real LogPush exists, and forwards each
 * operation to one once the supplied Gettable returns non-null. Every hook checks the forwarder
 * first, so the same object switches from storing to delegating without being replaced. moveDataTo
 * then replays what was stored. flush and onNewIntent only log here, and getToken returns null.
 */
package net.nortavan.logpush;

import android.content.Intent;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

final class LogPushOnMemory extends LogPushBase {
    private static final String TAG = LogPushOnMemory.class.getSimpleName();

    /**
     * Queried on every call rather than cached, so forwarding starts as soon as the supplier
     * returns an instance.
     */
    private final Gettable<LogPush> forwarderGettable;

    private final SetDeleteTags setDeleteTags = new SetDeleteTags();

    LogPushOnMemory(@NonNull Gettable<LogPush> forwarderGettable) {
        if (forwarderGettable == null) {
            throw new NullPointerException("forwarderGettable");
        }
        this.forwarderGettable = forwarderGettable;
    }

    @Override
    protected LogPush setVerifiedTag(String nameForSaving, String value) {
        LogPush forwarder = forwarderGettable.get();
        if (forwarder != null) {
            // Forwards through the public setTag, so the receiving instance validates the name
            // again.
            return forwarder.setTag(nameForSaving, value);
        }

        setDeleteTags.setTag(nameForSaving, value);
        return this;
    }

    @Override
    protected LogPush setVerifiedTag(String nameForSaving, Date value) {
        LogPush forwarder = forwarderGettable.get();
        if (forwarder != null) {
            return forwarder.setTag(nameForSaving, value);
        }

        setDeleteTags.setTag(nameForSaving, value);
        return this;
    }

    @Override
    protected LogPush deleteVerifiedTag(String nameForSaving) {
        LogPush forwarder = forwarderGettable.get();
        if (forwarder != null) {
            return forwarder.deleteTag(nameForSaving);
        }

        setDeleteTags.deleteTag(nameForSaving);
        return this;
    }

    @Override
    public LogPush flush() {
        LogPush forwarder = forwarderGettable.get();
        if (forwarder != null) {
            return forwarder.flush();
        }

        Logger.user.i(TAG, "flush() is not effective until LogPush is initialized");
        return this;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The intent is only logged and then dropped; it is not kept for later replay.
        Logger.user.w(TAG, "onNewIntent() was called before LogPush is initialized");
    }

    @Override
    public String getToken() {
        return null;
    }

    /** This method should be called after LogPush instance is initialized */
    synchronized void moveDataTo(@NonNull LogPush logPush) {
        if (logPush == null) {
            throw new NullPointerException("logPush");
        }
        copyTagsTo(logPush);
        copyDeleteTags(logPush);
        setDeleteTags.clear();
    }

    private void copyTagsTo(LogPush logPush) {
        Map<String, Object> tags = setDeleteTags.getTags();
        for (Map.Entry<String, Object> entry : tags.entrySet()) {
            if (entry.getValue() instanceof String) {
                logPush.setTag(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Date) {
                logPush.setTag(entry.getKey(), (Date) entry.getValue());
            } else {
                // The two setVerifiedTag hooks store only String and Date values, so any other
                // type cannot come from them.
                throw new IllegalStateException("Should not reached: " + entry);
            }
        }
    }

    private void copyDeleteTags(LogPush logPush) {
        Set<String> deleteTags = setDeleteTags.getDeleteTags();
        for (String deleteTag : deleteTags) {
            logPush.deleteTag(deleteTag);
        }
    }
}
