/*
 * Contract for a unit of work that RetryableExecution runs again when attempt returns RETRY or
 * throws a RuntimeException.
 */
package net.nortavan.logpush;

/**
 * 繰り返し試行可能な処理インターフェース
 */
interface RetryableTask {
    public static final boolean NO_RETRY = true;
    public static final boolean RETRY = false;

    /**
     * @return 完了した場合はNO_RETRY、リトライが必要な場合はRETRY
     */
    public boolean attempt(RichHandler handler);

    /**
     * @return 開発者向けのログ出力などに利用可能なtask名
     */
    public String getName();
}
