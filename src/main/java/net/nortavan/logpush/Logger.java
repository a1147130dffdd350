/*
 * Gates android.util.Log calls by a mutable minimum level, with two shared instances: user
 * starting at Info and lib starting at None. Each v, d, i, w and e method adds the "LogPush-"
 * prefix to the tag and writes only when shouldLog accepts the call's level, so callers never
 * check levels themselves.
 */
package net.nortavan.logpush;

import android.util.Log;

import lombok.NonNull;

/**
 * Logger for logging internal and user actions.
 */
public final class Logger {
    static final String TAG_PREFIX = "LogPush-";

    /**
     * Default logger for logging user actions. Initial log level is Info.
     */
    public static final Logger user = new Logger(LogLevel.Info);

    /**
     * Default logger for logging internal actions. Initial log level is None.
     */
    public static final Logger lib = new Logger(LogLevel.None);

    /**
     * Log level.
     */
    @NonNull private LogLevel level;

    /**
     * Log level.
     * @return Log level
     */
    @NonNull
    public LogLevel getLevel() {
        return level;
    }

    /**
     * Log level.
     * @param level Log level
     */
    public void setLevel(@NonNull LogLevel level) {
        // Rejecting null here keeps shouldLog from dereferencing a null level later.
        if (level == null) {
            throw new NullPointerException("level");
        }
        this.level = level;
    }

    private Logger(LogLevel level) {
        this.level = level;
    }

    private String getTag(String tag) {
        // For example, the tag "Preferences" becomes "LogPush-Preferences".
        return TAG_PREFIX + tag;
    }

    void v(String tag, String message) {
        if (shouldLog(LogLevel.Verbose)) Log.v(getTag(tag), message);
    }

    void v(String tag, String message, Exception exception) {
        if (shouldLog(LogLevel.Verbose)) Log.v(getTag(tag), message, exception);
    }

    void d(String tag, String message) {
        if (shouldLog(LogLevel.Debug)) Log.d(getTag(tag), message);
    }

    void d(String tag, String message, Exception exception) {
        if (shouldLog(LogLevel.Debug)) Log.d(getTag(tag), message, exception);
    }

    void i(String tag, String message) {
        if (shouldLog(LogLevel.Info)) Log.i(getTag(tag), message);
    }

    void i(String tag, String message, Exception exception) {
        if (shouldLog(LogLevel.Info)) Log.i(getTag(tag), message, exception);
    }

    void w(String tag, String message) {
        if (shouldLog(LogLevel.Warning)) Log.w(getTag(tag), message);
    }

    void w(String tag, String message, Exception exception) {
        if (shouldLog(LogLevel.Warning)) Log.w(getTag(tag), message, exception);
    }

    void e(String tag, String message) {
        if (shouldLog(LogLevel.Error)) Log.e(getTag(tag), message);
    }

    void e(String tag, String message, Exception exception) {
        if (shouldLog(LogLevel.Error)) Log.e(getTag(tag), message, exception);
    }

    void e(String tag, Exception exception) {
        // Uses an empty message, so the exception and its stack trace carry all the information.
        e(tag, "", exception);
    }

    private boolean shouldLog(LogLevel level) {
        // A call is written when its level's getN() is greater than or equal to this logger's, so
        // raising the logger's number silences more calls.
        return this.level.getN() <= level.getN();
    }
}
