/*
 * Restores user data in one of three modes while a progress dialog is shown, then hands the
 * resulting string to a callback. Mode 0 posts through the task's own DataRestoreAccess, using the
 * UUID, mail, password and URL set on it. Modes 1 and 2 instead call the GirlsCalendar singleton's
 * dairyRestore and periodRestore, which receive none of those settings. The dialog closes on
 * finish or cancel before the callback is told.
 */
package jp.co.obraria.apps.lifestyle.cal.task.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.http.DataRestoreAccess;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class AsyncHttpPostRestoreUserData extends AsyncTask<Void, Void, String> {
    
    public interface AsyncTaskCallback {
        void preExecute();
        void postExecute(String responseCode);
        void cancel();
    }

    private Activity mActivity = null;

    private AsyncTaskCallback mCallback = null;

    public ProgressDialog mProgressDialog;

    private DataRestoreAccess dataRestoreAccess;

    /**
     * An int field defaults to 0, so without a call to setRestoreMode the task posts through
     * DataRestoreAccess.
     */
    private int restoreMode;

    public AsyncHttpPostRestoreUserData(Activity activity, AsyncTaskCallback callback) {
        mActivity = activity;

        mCallback = callback;
        dataRestoreAccess = new DataRestoreAccess();
    }

    public AsyncHttpPostRestoreUserData(Activity activity, AsyncTaskCallback callback, Context applicationContext) {
        mActivity = activity;

        mCallback = callback;
        dataRestoreAccess = new DataRestoreAccess();
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created here on the UI thread, because doInBackground runs on a worker
        // thread and cannot touch views.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage(mActivity.getResources().getText(R.string.progressMsg));
    	mProgressDialog.show();
        mCallback.preExecute();
    }
    
    @Override
    protected String doInBackground(Void... paramss) {
        LogUtils.i("[AsyncHttpPostRestoreUserData#doInBackground]");
        // Starts empty, so any mode other than 0, 1 or 2, such as 5, returns "" without making a
        // request.
        String s = "";
        if ( restoreMode == 0 ) {
            s = dataRestoreAccess.execute("POST");
        } else if (restoreMode ==1) {
        	// Runs on the worker thread, so the singleton's restore methods are called off the UI
        	// thread.
        	s = GirlsCalendar.getInstance().dairyRestore();
        } else if (restoreMode ==2) {
        	s = GirlsCalendar.getInstance().periodRestore();
        }
        return s;
    }
    
    @Override
    protected void onPostExecute(String resultMsg) {
    	LogUtils.i("[AsyncHttpPostUserData#onPostExecute]");
        
        super.onPostExecute(resultMsg);
        // The dialog is closed before postExecute, so the callback never sees it still up.
        if ( mActivity != null && mProgressDialog !=null && mProgressDialog.isShowing()) {
        	mProgressDialog.dismiss();
    	}
        mCallback.postExecute(resultMsg);
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if ( mProgressDialog !=null && mProgressDialog.isShowing()) {
        	mProgressDialog.dismiss();
    	}
        mCallback.cancel();
    }
    
    public void setUuid(String uuid){
    	dataRestoreAccess.setmUuid(uuid);
	}
    
    public void setMail(String mail){
    	dataRestoreAccess.setmMail(mail);
	}
    
    public void setPass(String pass){
    	dataRestoreAccess.setmPass(pass);
	}

	public void setmUrl(String mUrl) {
		dataRestoreAccess.setmUrl(mUrl);
	}

	/**
	 * Must be called before execute(), because doInBackground reads the mode once.
	 */
	public void setRestoreMode(int restoreMode) {
		this.restoreMode = restoreMode;
	}
}
