package net.nortavan.logpush;

import android.content.Intent;

import java.util.Date;

public interface LogPush {

    /**
     * Call this method with data from onNewIntent()
     */
    void onNewIntent(Intent intent);

    /**
     * Add the tag or update the value.
     *
     * Tag name length limit: 64 character
     * Tag value length limit: 128 character
     */
    LogPush setTag(String name, String value);
    /**
     * Numbers are stored as their decimal string form, e.g. 3 becomes "3" and 1.5 becomes "1.5".
     */
    LogPush setTag(String name, long value);
    LogPush setTag(String name, double value);

    /**
     * Add the tag or update the value.
     * value will be a number of milliseconds since January 1, 1970, 00:00:00 GMT represented by value.
     */
    LogPush setTag(String name, Date value);
    /**
     * Sets the tag with an empty string value.
     */
    LogPush setTag(String name);
    LogPush setTagWithCurrentTime(String name);
    LogPush setDeviceTags();

    /**
     * Sends queued tag changes.
     */
    LogPush flush();

    /** Delete the tag */
    LogPush deleteTag(String name);

    /** @return push_token or null if not received push token */
    String getToken();
}
