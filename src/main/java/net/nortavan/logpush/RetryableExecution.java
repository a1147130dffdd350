/*
 * Runs a RetryableTask on a RichHandler and re-posts it with a doubling delay until it succeeds or
 * the retry limit is used up. One Runnable is built in the constructor and reused for the first
 * post and every retry. getRunnable exposes it so RichHandler can remove pending posts. The try
 * counter and current delay are per-instance state, so each execution tracks one task from start
 * to stop.
 */
package net.nortavan.logpush;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.NonNull;

/**
 * 繰り返し試行可能な処理
 */
final class RetryableExecution {
    private static final String TAG = RetryableExecution.class.getSimpleName();

    /**
     * retryの最大数。
     * DEFAULT_MAX_RETRY回リトライ = RetryableTaskを(DEFAULT_MAX_RETRY + 1)回試行。
     */
    public static final int DEFAULT_MAX_RETRY = 8;
    /**
     * 初回はリトライまでの待ち時間はDEFAULT_INITIAL_RETRY_DELAYで、
     * 以降はリトライする毎にnextDelayで算出された時間ずつリトライまでの待ち時間が延びる。
     */
    public static final long DEFAULT_INITIAL_RETRY_DELAY = TimeUnit.SECONDS.toMillis(2);
    /**
     * Counts attempts started; it is incremented before each attempt.
     */
    private final AtomicInteger tries = new AtomicInteger(0);

    /**
     * リトライまでの待ち時間（ミリ秒）。
     */
    private long retryDelay;
    private final RichHandler handler;
    private final Runnable runnable;
    private final int maxRetry;
    private final RetryableTask task;

    public Runnable getRunnable() {
        return runnable;
    }

    RetryableExecution(@NonNull final RichHandler handler, @NonNull final RetryableTask task, int maxRetry, long retryDelay) {
        if (handler == null) {
            throw new NullPointerException("handler");
        }
        if (task == null) {
            throw new NullPointerException("task");
        }
        this.task = task;
        this.handler = handler;
        this.maxRetry = maxRetry;
        this.retryDelay = retryDelay;

        runnable = new Runnable() {
            public void run() {
                // Counting before the attempt means the check in scheduleRetry already includes
                // the attempt that just failed.
                tries.incrementAndGet();
                boolean noRetry;
                try {
                    boolean success = task.attempt(handler);
                    // NO_RETRY is true and RETRY is false, so noRetry simply equals success.
                    noRetry = success ? RetryableTask.NO_RETRY : RetryableTask.RETRY;
                    if (!success) {
                        scheduleRetry();
                    }
                } catch(RuntimeException e) {
                    // A RuntimeException from attempt counts as a failure and is retried just like
                    // a false return.
                    Logger.lib.i(TAG, "Exception occurred during attempt()", e);
                    noRetry = RetryableTask.RETRY;
                    scheduleRetry();
                }
                // Only a successful attempt logs finished; a failure that hits the limit logs the
                // warning in scheduleRetry instead.
                if (noRetry) {
                    Logger.lib.d(TAG, task.getName() + " finished");
                }
            }
        };
    }

    RetryableExecution(@NonNull RichHandler handler, @NonNull RetryableTask task) {
        this(handler, task, DEFAULT_MAX_RETRY, DEFAULT_INITIAL_RETRY_DELAY);
        if (handler == null) {
            throw new NullPointerException("handler");
        }
        if (task == null) {
            throw new NullPointerException("task");
        }
    }

    /**
     * Returns Handler.post's result; false means the runnable was not queued and nothing will run.
     */
    boolean start() {
        return handler.post(runnable);
    }

    boolean startDelayed(long delay) {
        return handler.postDelayed(runnable, delay);
    }

    private void scheduleRetry() {
        // With maxRetry 8, the ninth failed attempt leaves tries at 9, which exceeds 8, so the
        // task is tried 9 times in all; with maxRetry 0 the first failure stops.
        if (tries.get() > maxRetry) {
            Logger.lib.w(TAG, task.getName() + " was tried " + tries.get() + " times. Retry stopped.");
            return;
        }
        Logger.lib.d(TAG, "Retry " + task.getName() + " in " + retryDelay + " msec");
        handler.postDelayed(runnable, retryDelay);
        // Doubling after posting means the first retry waits the initial delay: with the 2000 ms
        // default, retries wait 2000, 4000, 8000 ms and so on, up to 256000 ms for the eighth.
        retryDelay = nextDelay(retryDelay);
    }

    private long nextDelay(long delay) {
        return delay * 2;
    }
}
