/*
 * Carries the outcome of a tag check: the accepted string, an optional warning, or a fatal
 * message, with each factory filling only the fields for its outcome.
 */
package net.nortavan.logpush;

import lombok.Data;

@Data
final class ValidateResult {
    private static final String TAG = "ValidateResult";
    private final String string;
    private final String warning;
    private final String fatal;

    static ValidateResult warn(String string, String warning) {
        return new ValidateResult(string, warning, null);
    }
    static ValidateResult fatal(String fatal) {
        return new ValidateResult(null, null, fatal);
    }
    static ValidateResult ok(String string) {
        return new ValidateResult(string, null, null);
    }
    /**
     * Fatal results throw IllegalArgumentException with their message; otherwise any warning goes
     * to the user log before the possibly trimmed string is returned.
     */
    String getStringOrThrowException() {
        if (this.isFatal()) {
            throw new IllegalArgumentException(this.fatal);
        } else {
            if (this.warning != null) {
                Logger.user.w(TAG, this.warning);
            }
            return this.string;
        }
    }
    boolean isFatal() {
        return this.fatal != null;
    }
}
