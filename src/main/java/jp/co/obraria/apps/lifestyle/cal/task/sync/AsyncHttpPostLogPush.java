/*
 * Sends a log push POST in the background and relays each lifecycle step to a callback. Callers
 * set the sending value and the URL on the wrapped LogPushAccess before calling execute(). The
 * response string reaches postExecute unchanged, and cancel fires instead if the task is
 * cancelled.
 */
package jp.co.obraria.apps.lifestyle.cal.task.sync;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import jp.co.obraria.apps.lifestyle.cal.http.LogPushAccess;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class AsyncHttpPostLogPush extends AsyncTask<Void, Void, String> {
    
    public interface AsyncTaskCallback {
        void preExecute();
        void postExecute(String responseCode);
        void cancel();
    }

    private Activity mActivity = null;

    /**
     * Must not be null; it is used in onPreExecute, onPostExecute and onCancelled.
     */
    private AsyncTaskCallback mCallback = null;

    private LogPushAccess logPushAccess;

    public AsyncHttpPostLogPush(Activity activity, AsyncTaskCallback callback) {
        mActivity = activity;

        mCallback = callback;
        logPushAccess = new LogPushAccess();
    }

    public AsyncHttpPostLogPush(Activity activity, AsyncTaskCallback callback, Context applicationContext) {
        mActivity = activity;

        mCallback = callback;
        logPushAccess = new LogPushAccess();
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCallback.preExecute();
    }
    
    @Override
    protected String doInBackground(Void... paramss) {
        LogUtils.i("[AsyncHttpPostRestoreUserData#doInBackground]");
        // Runs off the UI thread and blocks until the access object returns its string.
        return logPushAccess.execute("POST");
    }
    
    @Override
    protected void onPostExecute(String resultMsg) {
    	LogUtils.i("[AsyncHttpPostUserData#onPostExecute]");
        
        super.onPostExecute(resultMsg);
        mCallback.postExecute(resultMsg);
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        mCallback.cancel();
    }

	/**
	 * Both setters write into the access object that doInBackground reads, so call them before
	 * execute().
	 */
	public void setSending(String sending) {
		logPushAccess.setmSending(sending);
	}
    
	public void setmUrl(String mUrl) {
		logPushAccess.setmUrl(mUrl);
	}
}
