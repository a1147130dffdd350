/*
 * Handler on a given Looper with helpers for repeating work and for running RetryableTasks with
 * retries. Periodic work wraps a Runnable so it re-posts itself. Retryable work builds a
 * RetryableExecution bound to this handler and starts it. The returned Runnable or
 * RetryableExecution is the handle a caller passes to removeCallbacks or removeRetryableExecutions
 * to stop further runs.
 */
package net.nortavan.logpush;

import android.os.Handler;
import android.os.Looper;

import lombok.NonNull;

/**
 * 定期実行やリトライ付きの実行を扱いやすくしたHandler。
 */
class RichHandler extends Handler {
    RichHandler(Looper looper) {
        super(looper);
    }

    /**
     * runnableを実行した後、every[ミリ秒]ごとに実行するようにするrunnableを返す。
     */
    Runnable createPeriodicRunnable(@NonNull final Runnable runnable, final long every) {
        if (runnable == null) {
            throw new NullPointerException("runnable");
        }
        return new Runnable() {
            public void run() {
                try {
                    runnable.run();
                } finally {
                    // Re-posting in finally keeps the schedule going even when runnable throws;
                    // the exception still propagates out of this run.
                    postDelayed(this, every);
                }
            }
        };
    }

    /**
     * 定期的なpostを行う。
     *
     * @param runnable      送る処理
     * @param every         何ミリ秒ごとに実行するか
     * @param firstDelayMsec 最初に処理を実行するまでの待ち時間
     * @return postした定期実行用のrunnable。postに失敗した場合はnull
     */
    Runnable postPeriodically(@NonNull Runnable runnable, final long every, long firstDelayMsec) {
        if (runnable == null) {
            throw new NullPointerException("runnable");
        }

        // This wrapper, not the caller's runnable, is what must be passed to removeCallbacks to
        // stop the repetition.
        Runnable periodicRunnable = createPeriodicRunnable(runnable, every);
        boolean success = postDelayed(periodicRunnable, firstDelayMsec);
        if(success) {
            return periodicRunnable;
        } else {
            return null;
        }
    }

    /**
     * @see #postPeriodically(Runnable, long, long)
     */
    Runnable postPeriodically(@NonNull Runnable runnable, final long every) {
        if (runnable == null) {
            throw new NullPointerException("runnable");
        }
        return postPeriodically(runnable, every, 0);
    }

    /**
     * @param retryableTask            Retryさせるタスク。
     * @param firstStartDelay         Taskを最初に開始するまでのディレイ
     * @param maxRetryCount         Taskに対して行うリトライ回数。0：リトライしない、1：一回リトライ、...
     * @param firstRetryDelay       実行中に発生した失敗に対して、次回retryする時間をミリ秒で指定。
     * @return 開始したRetryableExecution。postに失敗した場合はnull
     */
    RetryableExecution postRetryableTask(@NonNull RetryableTask retryableTask, long firstStartDelay, int maxRetryCount, long firstRetryDelay) {
        if (retryableTask == null) {
            throw new NullPointerException("retryableTask");
        }
        // The execution posts its runnable on this handler, so the task and all its retries run on
        // this handler's looper thread.
        RetryableExecution retryableExecution = new RetryableExecution(this, retryableTask, maxRetryCount, firstRetryDelay);
        boolean success = retryableExecution.startDelayed(firstStartDelay);
        return success ? retryableExecution : null;
    }

    /**
     * Uses the defaults: up to 8 retries, starting at 2000 ms and doubling.
     */
    RetryableExecution postRetryableTask(RetryableTask retryableTask, long firstStartDelay) {
        return postRetryableTask(retryableTask, firstStartDelay,
                RetryableExecution.DEFAULT_MAX_RETRY,
                RetryableExecution.DEFAULT_INITIAL_RETRY_DELAY);
    }

    RetryableExecution postRetryableTask(RetryableTask retryableTask) {
        return postRetryableTask(retryableTask, 0);
    }

    /**
     * RetryableTaskをすぐに、リトライなしで実行する。
     */
    RetryableExecution postDelayed(RetryableTask retryableTask, long firstRetryDelay) {
        // Starts with no delay and maxRetryCount 0; after one failed attempt, tries is 1, which
        // exceeds 0, so nothing is retried.
        return postRetryableTask(retryableTask, 0, 0, firstRetryDelay);
    }

    /**
     * @see Handler#post(Runnable)
     */
    RetryableExecution post(RetryableTask retryableTask) {
        return postDelayed(retryableTask, 0);
    }

    /**
     * 繰り返しを含めた、Executionを削除する。
     */
    void removeRetryableExecutions(@NonNull RetryableExecution execution) {
        if (execution == null) {
            throw new NullPointerException("retryableExecution");
        }
        // Removes pending posts of the shared runnable, which covers both a delayed start and a
        // scheduled retry.
        removeCallbacks(execution.getRunnable());
    }
}
