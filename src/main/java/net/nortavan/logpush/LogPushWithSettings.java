/*
 * Runs the library's work on a dedicated background HandlerThread: start() launches the thread,
 * schedules a flush every minute, and queues a delayed feature report, while stop() ends the
 * thread. Tag changes are queued as retryable tasks that write to the local database. flush()
 * either sends the stored tags with the saved token or, when no token exists, queues a token
 * request instead. Incoming push messages, given directly or parsed from an Intent, queue an open
 * report when a token is stored and pass any custom field to the registered handler. start() must
 * run before any method that posts to handler.
 */
package net.nortavan.logpush;

import android.content.Intent;
import android.os.HandlerThread;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

final class LogPushWithSettings extends LogPushBase {
    private static final String TAG = "LogPushWithSettings";

    public static final long FLUSH_INTERVAL = TimeUnit.MINUTES.toMillis(1);
    public static final long FLUSH_INITIAL_DELAY = TimeUnit.SECONDS.toMillis(3);
    /**
     * 3000 ms plus 7000 ms gives 10000 ms, so the feature report is first tried 7 seconds after
     * the first flush.
     */
    public static final long SEND_FEATURE_DELAY = FLUSH_INITIAL_DELAY + TimeUnit.SECONDS.toMillis(7);

    private final Settings settings;

    private final HandlerThread handlerThread;
    /**
     * Assigned only in start() from the worker's looper, so it stays null until then.
     */
    private RichHandler handler;

    private final LPDbAdapter dbAdapter;
    private final TokenStore tokenStore;

    private CustomFieldHandler customFieldHandler;

    public void setCustomFieldHandler(CustomFieldHandler customFieldHandler) {
        this.customFieldHandler = customFieldHandler;
    }

    LogPushWithSettings(Settings settings) {
        this.settings = settings;

        // thread priority 1: slightly less favorable than default
        this.handlerThread = new HandlerThread("LogPush-Worker", 1);

        this.dbAdapter = new LPDbAdapter(settings.getContext());
        this.tokenStore = new TokenStore(settings.getContext());
    }

    void start() {
        handlerThread.start();
        // The looper is available only after the thread has started, so this must follow
        // handlerThread.start().
        handler = new RichHandler(handlerThread.getLooper());
        handler.postPeriodically(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        }, FLUSH_INTERVAL, FLUSH_INITIAL_DELAY);
        handler.postRetryableTask(new SendFeatureTask(settings), SEND_FEATURE_DELAY);
    }

    void stop() {
        // Quitting the looper drops messages still queued, so pending tag saves and sends are not
        // run.
        handlerThread.quit();
    }

    /**
     * Synchronized so messages arriving on different threads are handled one at a time. A missing
     * token skips only the open report, and the custom field is still delivered.
     */
    synchronized void handleMessage(LPMessage message) {
        String token = tokenStore.loadToken();
        if (token == null) {
            Logger.lib.w(TAG, "LPMessage comes before storing token: " + String.valueOf(message));
        } else {
            SendOpenTask task = new SendOpenTask(settings, token, message.getPushToken());
            handler.postRetryableTask(task);
        }

        JSONObject customField = message.getCustomField();
        // Exceptions from the user's handler are logged through the user logger instead of
        // reaching the caller.
        if (customFieldHandler != null && customField != null) {
            try {
                customFieldHandler.handleCustomField(customField);
            } catch (RuntimeException e) {
                Logger.user.e(TAG, e);
            }
        }
    }

    void handleMessageInIntent(Intent intent) {
        LPMessage message = LPMessage.parse(intent);
        if (message != null) {
            handleMessage(message);
        }
    }

    @Override
    protected LogPush setVerifiedTag(String key, String value) {
        handler.postRetryableTask(new SaveTagTask(dbAdapter, key, value));
        return this;
    }

    @Override
    protected LogPush setVerifiedTag(String key, Date value) {
        handler.postRetryableTask(new SaveTagTask(dbAdapter, key , value));
        return this;
    }

    @Override
    protected LogPush deleteVerifiedTag(String key) {
        handler.postRetryableTask(new SaveDeleteTagTask(dbAdapter, key));
        return this;
    }

    @Override
    public LogPush flush() {
        // Without a token nothing is sent; tags stay in the database until a later flush finds a
        // token.
        if (!tokenStore.existsToken(settings)) {
            // Tags are saved to db. No need to send;
            Logger.lib.d(TAG, "No token found. Starting GetTokenTask instead.");
            handler.postRetryableTask(new GetTokenTask(settings));
        } else {
            String token = tokenStore.loadToken();
            SendTagTask task = new SendTagTask(settings, token, dbAdapter);
            // Posted once with post() rather than postRetryableTask, so a failed send waits for
            // the next periodic flush.
            handler.post(task);
        }

        return this;
    }

    @Override
    public String getToken() {
        // Returns null when existsToken reports no token for these settings, without calling
        // loadToken.
        return tokenStore.existsToken(settings) ? tokenStore.loadToken() : null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.lib.v(TAG, "onNewIntent() called");
        handleMessageInIntent(intent);
    }
}
