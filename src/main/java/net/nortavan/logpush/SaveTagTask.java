/*
 * Stores one tag, with either a string or a date value, in the local database. Both constructors
 * check for null and pass the name through TagValidator, and the string constructor also passes
 * the value through it, so bad input fails when the task is created rather than when it runs.
 * Exactly one of stringValue and dateTimeValue is set, and attempt picks the database call by
 * which one is present.
 */
package net.nortavan.logpush;

import java.util.Date;

import lombok.NonNull;

/**
 * タグをDBに保存するタスク。
 */
final class SaveTagTask implements RetryableTask {
    private static final String TAG = SaveTagTask.class.getSimpleName();

    private final LPDbAdapter lpDbAdapter;
    private final String name;
    private final String stringValue;
    private final Date dateTimeValue;

    SaveTagTask(@NonNull LPDbAdapter lpDbAdapter, @NonNull String name, @NonNull String stringValue) {
        if (lpDbAdapter == null) {
            throw new NullPointerException("lpDbAdapter");
        }
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (stringValue == null) {
            throw new NullPointerException("stringValue");
        }
        //noinspection ConstantConditions
        this.lpDbAdapter = lpDbAdapter;
        // The string returned by the validator is stored, not the raw argument.
        this.name = TagValidator.validateName(name).getStringOrThrowException();
        this.stringValue = TagValidator.validateValue(stringValue).getStringOrThrowException();
        this.dateTimeValue = null;
    }

    SaveTagTask(@NonNull LPDbAdapter lpDbAdapter, @NonNull String name, @NonNull Date dateTimeValue) {
        if (lpDbAdapter == null) {
            throw new NullPointerException("lpDbAdapter");
        }
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (dateTimeValue == null) {
            throw new NullPointerException("dateTimeValue");
        }
        //noinspection ConstantConditions
        this.lpDbAdapter = lpDbAdapter;
        this.name = TagValidator.validateName(name).getStringOrThrowException();
        this.stringValue = null;
        // Date values skip TagValidator; only the name is checked.
        this.dateTimeValue = dateTimeValue;
    }

    public String getName() {
        return TAG;
    }

    public boolean attempt(RichHandler handler) {
        // A null stringValue can only come from the Date constructor, so dateTimeValue is non-null
        // in the else branch.
        if (stringValue != null) {
            lpDbAdapter.addTag(name, stringValue);
        } else {
            lpDbAdapter.addTag(name, dateTimeValue);
        }
        // Always reports success; only a RuntimeException from addTag leads to a retry.
        return true;
    }
}
