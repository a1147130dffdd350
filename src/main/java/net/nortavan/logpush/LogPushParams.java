package net.nortavan.logpush;

import android.app.Activity;

import lombok.Builder;
import lombok.NonNull;
import lombok.Value;

/**
 * Public parameters for {@link LogPush}.
 * @see LPEnvironment
 * @see CustomFieldHandler
 */
@Value
@Builder
public class LogPushParams {
    /**
     * Your {@link Activity} to set up LogPush with.
     */
    @NonNull private Activity activity;

    /**
     * The LogPush application id. You can find this in LogPush Web console.
     */
    @NonNull private String applicationId;

    /**
     * Secret key. You can find this in LogPush Web console.
     */
    @NonNull private String secretKey;

    /**
     * Google cloud messaging sender id.
     */
    @NonNull private String senderId;

    /**
     * Specify the server environment.
     */
    @NonNull private LPEnvironment environment;

    /**
     * Flag for whether or not to automatically set the device OS and version as a device tag.
     * Always true; it cannot be changed through the builder.
     */
    private final boolean setDeviceTag = true;

    /**
     * Internal. Configure where to send logs. You should leave this as null unless
     * you are collaborating on the development of this library.
     */
    private String baseUrl;

    /**
     * Handler for custom fields which user may receive.
     * @see CustomFieldHandler
     */
    private CustomFieldHandler customFieldHandler;
}
