/*
 * Posts menstrual day and cycle values for a UUID to a configurable URL in the background. Callers
 * set the URL, UUID, day and cycle on the wrapped SendMenstrual and then call execute(). The
 * lifecycle overrides only log and defer to AsyncTask, so the caller is not told the result.
 */
package jp.co.obraria.apps.lifestyle.cal.task.sync;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import jp.co.obraria.apps.lifestyle.cal.http.SendMenstrual;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class AsyncHttpPostMenstrual extends AsyncTask<Void, Void, String> {

    public interface AsyncTaskCallback {
        void preExecute();
        void postExecute(String responseCode);
        void cancel();
    }

    private Activity mActivity = null;

    /**
     * Created along with the task and read once by doInBackground, so every setter must run before
     * execute().
     */
    private SendMenstrual sendMenstrual;

    public AsyncHttpPostMenstrual(Activity activity) {
        mActivity = activity;
        sendMenstrual = new SendMenstrual();
    }

    public AsyncHttpPostMenstrual(Activity activity, Context applicationContext) {
        mActivity = activity;
        sendMenstrual = new SendMenstrual();
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    @Override
    protected String doInBackground(Void... paramss) {
        LogUtils.i("[AsyncHttpPostRestoreUserData#doInBackground]");
        // Blocks the worker thread until SendMenstrual returns; that string reaches onPostExecute,
        // which only logs it.
        return sendMenstrual.execute("POST");
    }
    
    @Override
    protected void onPostExecute(String resultMsg) {
    	LogUtils.i("[AsyncHttpPostUserData#onPostExecute]");
        
        super.onPostExecute(resultMsg);
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    
    public void setmUrl(String mUrl) {
    	sendMenstrual.setmUrl(mUrl);
    }

    public void setmUuid(String uuid) {
    	sendMenstrual.setmUuid(uuid);
    }

    /**
     * The day and cycle are strings here, so callers must format them before passing them in.
     */
    public void setmMenstrualDay(String menstrualDay) {
    	sendMenstrual.setmMenstrualDay(menstrualDay);
    }

    public void setmMenstrualCycle(String menstrualCycle) {
    	sendMenstrual.setmMenstrualCycle(menstrualCycle);
    }
}
