/*
 * Holds the configuration the push client runs with, built from caller parameters; Lombok supplies
 * getters, equality and an all-fields constructor whose null checks reject any missing value.
 */
package net.nortavan.logpush;

import android.content.Context;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

@Data
@AllArgsConstructor
final class Settings {
    public static final String DEFAULT_BASE_URL = "https://push-api.example";

    @NonNull
    private final Context context;
    @NonNull
    private final String baseUrl;
    @NonNull
    private final String applicationId;
    @NonNull
    private final String secretKey;
    @NonNull
    private final String senderId;
    @NonNull
    private final LPEnvironment environment;

    /**
     * Takes the application context rather than the activity itself, and falls back to
     * DEFAULT_BASE_URL when no base URL is given.
     */
    Settings(final LogPushParams params) {
        this(params.getActivity().getApplicationContext(),
                params.getBaseUrl() == null ? DEFAULT_BASE_URL : params.getBaseUrl(),
                params.getApplicationId(),
                params.getSecretKey(),
                params.getSenderId(),
                params.getEnvironment());
    }
}
