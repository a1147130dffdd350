/*
 * Shared base for tasks that POST JSON. attempt() asks the subclass for a body and URL, posts it,
 * and returns false for server errors, I/O failures and runtime exceptions, and true otherwise. A
 * null body ends the task without any request, and client-error responses also return true but
 * skip onSuccess. A malformed URL or JSON returns true and, except inside SendErrorTask, queues an
 * error report with the stack trace.
 */
package net.nortavan.logpush;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RetryableTask for posting JSON.
 */
abstract class PostJsonTask implements RetryableTask {
    private static final String TAG = "PostJsonTask";

    /**
     * Generate JSON object to post.
     * @return JSON object to post, or null to skip sending the request.
     */
    protected abstract JSONObject genJson() throws JSONException;

    protected abstract URL getUrl() throws MalformedURLException;

    /**
     * Default does nothing; an exception thrown by an override is logged and does not change the
     * result of attempt().
     */
    protected void onSuccess(RichHandler handler, HttpResponse response) {
    }

    /**
     * Overridable network hook that defaults to Network.postJson with UTF-8 encoding.
     */
    protected HttpResponse postJson(URL url, JSONObject json) throws IOException {
        return Network.postJson(url, json);
    }

    @Override
    public boolean attempt(RichHandler handler) {
        try {
            JSONObject json = genJson();
            if (json == null) {
                Logger.lib.d(TAG, getName() + ": JSON is null. Stopped.");
                return true;
            }

            URL url = getUrl();

            Logger.lib.v(TAG, getName() + ": POSTing " + url + ", " + json);
            HttpResponse response = postJson(url, json);
            Logger.lib.v(TAG, getName() + ": " + String.valueOf(response));

            if (response.isServerError()) {
                Logger.lib.i(TAG, getName() + ": Server error");
                return false;
            }

            if (response.isOk()) {
                try {
                    onSuccess(handler, response);
                } catch (RuntimeException e) {
                    Logger.lib.e(TAG, getName() + ": Exception during onSuccess()", e);
                }
            }

            return true;
        } catch (MalformedURLException | JSONException e) {
            Logger.lib.e(TAG, getName(), e);
            // Skipped for SendErrorTask, so a failing error report never queues another report.
            if (!(this instanceof SendErrorTask)) reportError(handler, ExceptionUtil.getStackTrace(e));
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.lib.i(TAG, getName() + ": Exception during send", e);
            return false;
        }
    }

    private void reportError(final RichHandler handler, final String stackTrace) {
        final SendErrorTask task = new SendErrorTask(stackTrace);
        // Runs attempt() once as a plain Runnable and ignores its result, so the error report is
        // never repeated.
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.attempt(handler);
            }
        });
    }
}
