/*
 * Holds a status code and non-null body; checks classify by hundreds, so 404 / 100 = 4 means
 * client error.
 */
package net.nortavan.logpush;

import lombok.Data;
import lombok.NonNull;

@Data
final class HttpResponse {
    private final int code;
    private @NonNull final String body;

    boolean isOk() {
        return code / 100 == 2;
}

    boolean isClientError() {
        return code / 100 == 4;
    }

    boolean isServerError() {
        return code / 100 == 5;
    }
}
