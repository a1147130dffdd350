/*
 * Sends a force-update POST off the UI thread and hands the raw response string to a callback. The
 * caller sets the URL and calls execute(). The callback then gets preExecute, followed by
 * postExecute with the result, or cancel if the task was cancelled.
 */
package jp.co.obraria.apps.lifestyle.cal.task.sync;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import jp.co.obraria.apps.lifestyle.cal.http.SendForceUpdate;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class AsyncHttpPostForceUpdate extends AsyncTask<Void, Void, String> {
    
    public interface AsyncTaskCallback {
        void preExecute();
        void postExecute(String responseCode);
        void cancel();
    }

    private Activity mActivity = null;

    /**
     * Must not be null; onPreExecute, onPostExecute and onCancelled all call it directly.
     */
    private AsyncTaskCallback mCallback = null;

    private SendForceUpdate sendForceUpdateAccess;

    public AsyncHttpPostForceUpdate(Activity activity, AsyncTaskCallback callback) {
        mActivity = activity;

        mCallback = callback;
        sendForceUpdateAccess = new SendForceUpdate();
    }

    public AsyncHttpPostForceUpdate(Activity activity, AsyncTaskCallback callback, Context applicationContext) {
        mActivity = activity;

        mCallback = callback;
        sendForceUpdateAccess = new SendForceUpdate();
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCallback.preExecute();
    }
    
    @Override
    protected String doInBackground(Void... paramss) {
        LogUtils.i("[AsyncHttpPostForceUpdate#doInBackground]");
        // Runs on the worker thread, and whatever execute returns is passed on unchanged.
        return sendForceUpdateAccess.execute("POST");
    }
    
    @Override
    protected void onPostExecute(String resultMsg) {
    	LogUtils.i("[AsyncHttpPostForceUpdate#onPostExecute]");
        
        super.onPostExecute(resultMsg);
        mCallback.postExecute(resultMsg);
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        mCallback.cancel();
    }
    
	/**
	 * Takes effect only if called before execute(), since doInBackground reads the URL from the
	 * access object at that point.
	 */
	public void setmUrl(String mUrl) {
		sendForceUpdateAccess.setmUrl(mUrl);
	}
}
