/*
 * Posts one headache record for this device's UUID while a progress dialog covers the screen. The
 * constructor keeps the activity and the record. doInBackground builds a fresh HeadacheHttpAccess,
 * fills it with the stored UUID, the record's date and its status, and sends it. The dialog shown
 * in onPreExecute is dismissed on completion or cancellation, and no caller is notified of the
 * result.
 */
package jp.co.obraria.apps.lifestyle.cal.task.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.entity.Headache;
import jp.co.obraria.apps.lifestyle.cal.http.HeadacheHttpAccess;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class AsyncHttpPostHeadache extends AsyncTask<Void, Void, String> {
    private Activity mActivity;
    private Context mApplicationContext = null;

    public ProgressDialog _progressDialog;

    private Headache mHeadache;

    public AsyncHttpPostHeadache(Activity activity, Headache headache) {
    	// The application context is taken up front so the worker thread can read preferences
    	// without going through the activity.
    	mApplicationContext = activity.getApplicationContext();
        mActivity = activity;
        
        mHeadache = headache;
    }

    @Override
    protected void onPreExecute() {
        // Created here on the UI thread, because doInBackground runs on a worker thread and cannot
        // touch views.
        _progressDialog = new ProgressDialog(mActivity);
        _progressDialog.setMessage(mActivity.getResources().getText(R.string.progressMsg));
    	_progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... paramss) {
        LogUtils.i("[AsyncHttpPostPV#doInBackground]");
        HeadacheHttpAccess headacheHttpAccess = new HeadacheHttpAccess();
        // UUID
        PreferencesUUID prefUUID = new PreferencesUUID(mApplicationContext);
        headacheHttpAccess.setmUuid(prefUUID.getUUID());
        // 頭痛の日付
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        headacheHttpAccess.setmHeadacheDate(df.format(mHeadache.getDate().getTime()));
        
        // 頭痛の状態
        headacheHttpAccess.setmHeadache(String.valueOf(mHeadache.getStatus()));
        
        String s = headacheHttpAccess.execute("POST");
        headacheHttpAccess.getStatus();
        return s;
    }

    @Override
    protected void onPostExecute(String resultMsg) {
    	// The guard skips a dialog that was never shown or is already closed, so dismiss is not
    	// called on it.
    	if ( mActivity != null && _progressDialog !=null && _progressDialog.isShowing()) {
        	_progressDialog.dismiss();
    	}
    }
    
    @Override
    protected void onCancelled() {
    	if ( _progressDialog !=null && _progressDialog.isShowing()) {
    		_progressDialog.dismiss();
    	}
    }
}
