/*
 * Checks tag names and values against length and character rules and reports each outcome as a
 * ValidateResult: over-long values are trimmed with a warning, while bad names are fatal.
 */
package net.nortavan.logpush;

import java.util.regex.Pattern;

import lombok.NonNull;

/**
 * A utility class that validates tag.
 */
final class TagValidator {
    private TagValidator() {}

    static ValidateResult validateValue(@NonNull final String stringValue) {
        // A 130-char value yields its first 128 chars plus a warning that quotes the full input.
        if (stringValue.length() > 128) {
            final String warning = "Tag value exceeds the size limit (128 chars). Overflow chars are trimmed. Specified value: " + stringValue;
            return ValidateResult.warn(stringValue.substring(0, 128), warning);
        }
        return ValidateResult.ok(stringValue);
    }

    static final Pattern namePattern = Pattern.compile("[a-zA-Z0-9_]*");
    static ValidateResult validateName(@NonNull final String name) {
        if (name.length() <= 0) {
            return ValidateResult.fatal("Tag name must not be empty");
        } else if (name.length() > 64) {
            return ValidateResult.fatal("Tag name exceeds the size limit (64 chars)");
        } else if (! namePattern.matcher(name).matches()) {
            return ValidateResult.fatal("Tag name contains invalid character(s). Valid characters are a-z, A-Z, 0-9 and _.");
        } else {
            return ValidateResult.ok(name);
        }
    }
}
