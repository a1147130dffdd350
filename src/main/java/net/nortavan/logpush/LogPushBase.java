/*
 * Implements the public tag API once for every LogPush variant. Each public setter checks for null
 * and runs the name, and for strings the value, through TagValidator. It then hands only the
 * validated strings to the abstract setVerifiedTag or deleteVerifiedTag hooks. Numeric and
 * no-value setters funnel into the string setter, and the current-time setter into the Date
 * setter. Subclasses therefore implement just the three hooks, flush, and the remaining interface
 * methods.
 */
package net.nortavan.logpush;

import android.os.Build;

import java.util.Date;

import lombok.NonNull;

abstract class LogPushBase implements LogPush {
    @SuppressWarnings("ConstantConditions")  // Callers should use @NonNull to guarantee the rule
    @Override
    public final LogPush setTag(@NonNull String name, @NonNull String value) {
        //noinspection ConstantConditions
        if (name == null) {
            throw new NullPointerException("name");
        }
        //noinspection ConstantConditions
        if (value == null) {
            throw new NullPointerException("value");
        }
        // A name or value that fails validation throws here, before the subclass sees anything.
        String nameForSaving = TagValidator.validateName(name).getStringOrThrowException();
        String valueForSaving = TagValidator.validateValue(value).getStringOrThrowException();
        return setVerifiedTag(nameForSaving, valueForSaving);
    }

    @SuppressWarnings("ConstantConditions")  // Callers should use @NonNull to guarantee the rule
    @Override
    public final LogPush setTag(@NonNull String name, @NonNull Date value) {
        //noinspection ConstantConditions
        if (name == null) {
            throw new NullPointerException("name");
        }
        //noinspection ConstantConditions
        if (value == null) {
            throw new NullPointerException("value");
        }
        // For dates only the name is validated; the Date itself is passed on unchanged.
        String nameForSaving = TagValidator.validateName(name).getStringOrThrowException();

        return setVerifiedTag(nameForSaving, value);
    }

    @Override
    public final LogPush setTag(String name) {
        // A tag without a value is stored as the empty string, which still goes through value
        // validation.
        return setTag(name, "");
    }

    @Override
    public final LogPush setTag(String name, long value) {
        // Numbers become decimal strings: 42 is stored as "42" and 1.5 as "1.5", both subject to
        // the same value check as any string.
        return setTag(name, Long.toString(value));
    }

    @Override
    public final LogPush setTag(String name, double value) {
        return setTag(name, Double.toString(value));
    }

    @Override
    public final LogPush setTagWithCurrentTime(String name) {
        return setTag(name, new Date());
    }

    @Override
    public final LogPush setDeviceTags() {
        setTagWithCurrentTime("latest_launch_time");
        setTag("OS", "Android");
        setTag("OS_version", Build.VERSION.RELEASE);
        setTag("language", DeviceInfo.getOsLanguage());
        setTag("timezone", DeviceInfo.getOsTimeZone());
        setTag("device_name", DeviceInfo.getDeviceName());
        return this;
    }

    @SuppressWarnings("ConstantConditions")  // Callers should use @NonNull to guarantee the rule
    @Override
    public final LogPush deleteTag(@NonNull String name) {
        //noinspection ConstantConditions
        if (name == null) {
            throw new NullPointerException("name");
        }
        String nameForSaving = TagValidator.validateName(name).getStringOrThrowException();
        return deleteVerifiedTag(nameForSaving);
    }

    @Override
    public abstract LogPush flush();

    protected abstract LogPush setVerifiedTag(String nameForSaving, String valueForSaving);
    protected abstract LogPush setVerifiedTag(String nameForSaving, Date value);
    protected abstract LogPush deleteVerifiedTag(String nameForSaving);
}
