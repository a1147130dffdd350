/*
 * Posts a user profile, including the mail magazine choice, through a ProfileAccess in the
 * background and passes the response to a callback. The access object is created along with the
 * task. The caller fills it through the forwarding setters and then calls execute(). The response
 * is returned as-is, with no status check and no second request.
 */
package jp.co.obraria.apps.lifestyle.cal.task.sync;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.Date;

import jp.co.obraria.apps.lifestyle.cal.http.ProfileAccess;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class AsyncHttpPostMailMagagine extends AsyncTask<Void, Void, String> {
    
    /**
     * Callback contract: preExecute runs before the request, postExecute receives the response
     * string, and cancel runs when the task is cancelled instead of finishing.
     */
    public interface AsyncTaskCallback {
        void preExecute();
        void postExecute(String responseCode);
        void cancel();
    }

    private Activity mActivity = null;

    /**
     * Must not be null; every lifecycle step calls it without a guard.
     */
    private AsyncTaskCallback mCallback = null;

    /**
     * One access object per task; because an AsyncTask runs only once, the values set on it apply
     * to that single request.
     */
    private ProfileAccess mProfileAccess = new ProfileAccess();

    public AsyncHttpPostMailMagagine(Activity activity, AsyncTaskCallback callback) {
        mActivity = activity;

        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCallback.preExecute();
    }
    
    @Override
    protected String doInBackground(Void... paramss) {
        LogUtils.i("[AsyncHttpPostProfile#doInBackground]");
        // The raw string from execute goes straight to onPostExecute, whatever the HTTP status.
        return mProfileAccess.execute("POST");
    }
    
    @Override
    protected void onPostExecute(String resultMsg) {
    	LogUtils.i("[AsyncHttpPostProfile#onPostExecute]");
        
        super.onPostExecute(resultMsg);
        mCallback.postExecute(resultMsg);
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        mCallback.cancel();
    }
    
    /**
     * Each setter only forwards its argument to the access object without checking it here, and
     * all of them must be called before execute().
     */
    public void setmUuid(String mUuid) {
        mProfileAccess.setmUuid(mUuid);
    }

    public void setmMail(String mMail) {
        mProfileAccess.setmMail(mMail);
    }

    public void setmNickName(String mNickName) {
        mProfileAccess.setmNickName(mNickName);
    }

    public void setmGender(String mGender) {
        mProfileAccess.setmGender(mGender);
    }

    public void setmBirthDay(Date mBirthDay) {
        mProfileAccess.setmBirthDay(mBirthDay);
    }

    public void setmArea(String mArea) {
        mProfileAccess.setmArea(mArea);
    }

    /**
     * The marriage, job, mail magazine and enquete answers are kept as ints here and handed over
     * unchanged.
     */
    public void setmMarriage(int mMarriage) {
        mProfileAccess.setmMarriage(mMarriage);
    }

    public void setmJob(int mJob) {
        mProfileAccess.setmJob(mJob);
    }

    public void setmMailMagazine(int mMailMagazine) {
        mProfileAccess.setmMailMagazine(mMailMagazine);
    }

    public void setmEnquete1(int mEnquete1) {
        mProfileAccess.setmEnquete1(mEnquete1);
    }

    public void setmEnquete2(int mEnquete2) {
        mProfileAccess.setmEnquete2(mEnquete2);
    }
    
    public void setmPreVersion(String mPreVersion) {
    	mProfileAccess.setmPreVersion(mPreVersion);
    }

    public void setmNowVersion(String mNowVersion) {
    	mProfileAccess.setmNowVersion(mNowVersion);
    }

    public void setmApKind(String mApKind) {
    	mProfileAccess.setmApKind(mApKind);
    }
}
