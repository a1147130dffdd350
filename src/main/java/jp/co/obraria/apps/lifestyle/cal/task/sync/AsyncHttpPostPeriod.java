/*
 * Uploads the user's period records and headache answers, showing a progress dialog while the POST
 * runs, then passes a filtered response to a callback. The caller fills the PeriodAccess through
 * the setters and then calls execute(). doInBackground sends the request and blanks the result
 * when the HTTP status is outside 200 to 399, so the callback sees an empty string on failure. The
 * dialog is closed on both completion and cancellation before the callback runs.
 */
package jp.co.obraria.apps.lifestyle.cal.task.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.http.PeriodAccess;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * 
 * サーバ上の生理の記録を更新するクラス
 * 
 */
public class AsyncHttpPostPeriod extends AsyncTask<Void, Void, String> {
    
    public interface AsyncTaskCallback {
        void preExecute();
        void postExecute(String responseCode);
        void cancel();
    }

    private Activity mActivity = null;

    private Context mApplicationContext = null;
    private AsyncTaskCallback mCallback = null;

    public ProgressDialog _progressDialog;

    /**
     * Package-visible and built in the constructor; every setter writes into it, and
     * doInBackground reads it once.
     */
    PeriodAccess periodAccess;

    public AsyncHttpPostPeriod(Activity activity, AsyncTaskCallback callback) {
        mApplicationContext = activity.getApplicationContext();
        periodAccess = new PeriodAccess();

        mActivity = activity;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created on the UI thread before the callback runs, so it is already
        // showing when preExecute is called.
        _progressDialog = new ProgressDialog(mActivity);
        _progressDialog.setMessage(mActivity.getResources().getText(R.string.progressMsg));
    	_progressDialog.show();
        mCallback.preExecute();
    }
    
    @Override
    protected String doInBackground(Void... paramss) {
        LogUtils.i("[AsyncHttpPostPeriod#doInBackground]");
        
        String s = periodAccess.execute("POST");
        int status = periodAccess.getStatus();
        // Only 2xx and 3xx responses keep their body: status 200 returns the response, while 404
        // or 199 returns "".
        if (status >= 400 || status < 200) {
        	s = "";
        }
        
        return s;
    }
    
    @Override
    protected void onPostExecute(String resultMsg) {
        super.onPostExecute(resultMsg);
        
        // The dialog is closed before postExecute runs, so the callback never sees it still
        // showing.
        if ( mActivity != null && _progressDialog !=null && _progressDialog.isShowing()) {
        	_progressDialog.dismiss();
    	}
        mCallback.postExecute(resultMsg);
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
    	if ( _progressDialog !=null && _progressDialog.isShowing()) {
    		_progressDialog.dismiss();
    	}
        mCallback.cancel();
    }
    
    public void setUuid(String uuid){
    	periodAccess.setmUuid(uuid);
	}
    
    public void setmQuestions1Answer(int mQuestions1Answer) {
    }

    public void setmQuestions2Answer(int mQuestions2Answer) {
    }

    /**
     * Answers are sent as decimal strings; for example, 3 becomes "3".
     */
    public void setmQuestions3Answer(int mQuestions3Answer) {
    	periodAccess.setmHeadacheQ3(String.valueOf(mQuestions3Answer));
    }

    public void setmQuestions4Answer(int mQuestions4Answer) {
    	periodAccess.setmHeadacheQ4(String.valueOf(mQuestions4Answer));
    }

    public void setmHeadacheType(int mHeadacheType) {
    	periodAccess.setmHeadacheType(String.valueOf(mHeadacheType));
    }

	/**
	 * Hands the list to the access object; call this before execute().
	 */
	public void setmPeriodList(List<Period> mPeriodList) {
		periodAccess.setPeriodList(mPeriodList);
	}
	
}
