/*
 * Records a tag name for deletion in the local database and reports success at once, so the task
 * is retried only if addDeleteTag throws a RuntimeException.
 */
package net.nortavan.logpush;

final class SaveDeleteTagTask implements RetryableTask {
    private static final String TAG = SaveDeleteTagTask.class.getSimpleName();
    private final LPDbAdapter lpDbAdapter;
    private final String tagName;

    SaveDeleteTagTask(LPDbAdapter lpDbAdapter, String tagName) {
        this.lpDbAdapter = lpDbAdapter;
        this.tagName = tagName;
    }

    public String getName() {
        return TAG;
    }

    public boolean attempt(RichHandler handler) {
        lpDbAdapter.addDeleteTag(tagName);
        return true;
    }
}
