/*
 * Posts daily information to a server on a background thread and reports the outcome through a
 * callback the caller supplies. The caller sets the UUID and URL on the wrapped
 * DailyInformationAccess and then calls execute(). The platform then runs onPreExecute and
 * doInBackground, followed by either onPostExecute or onCancelled, and each of these relays to the
 * matching callback method.
 */
package jp.co.obraria.apps.lifestyle.cal.task.sync;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import jp.co.obraria.apps.lifestyle.cal.http.DailyInformationAccess;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class AsyncHttpPostDailyInformation extends AsyncTask<Void, Void, String> {
    
    /**
     * Hooks run on the UI thread around the request; postExecute receives the exact string that
     * doInBackground returned.
     */
    public interface AsyncTaskCallback {
        void preExecute();
        void postExecute(String responseCode);
        void cancel();
    }

    private Activity mActivity = null;

    /**
     * Must not be null, because every lifecycle step calls it without a check.
     */
    private AsyncTaskCallback mCallback = null;

    private DailyInformationAccess dailyInfoHttpAccess;

    public AsyncHttpPostDailyInformation(Activity activity, AsyncTaskCallback callback) {
        mActivity = activity;

        mCallback = callback;
        dailyInfoHttpAccess = new DailyInformationAccess();
    }

    public AsyncHttpPostDailyInformation(Activity activity, AsyncTaskCallback callback, Context applicationContext) {
        mActivity = activity;

        mCallback = callback;
        dailyInfoHttpAccess = new DailyInformationAccess();
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCallback.preExecute();
    }
    
    @Override
    protected String doInBackground(Void... paramss) {
        LogUtils.i("[AsyncHttpPostRestoreUserData#doInBackground]");
        // Blocks the worker thread until the access object finishes; the returned string goes
        // unchanged to onPostExecute.
        return dailyInfoHttpAccess.execute("POST");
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
     * Both setters write straight into the access object, so they must run before execute() to
     * affect the request.
     */
    public void setUuid(String uuid){
    	dailyInfoHttpAccess.setmUuid(uuid);
	}

	public void setmUrl(String mUrl) {
		dailyInfoHttpAccess.setmUrl(mUrl);
	}
}
