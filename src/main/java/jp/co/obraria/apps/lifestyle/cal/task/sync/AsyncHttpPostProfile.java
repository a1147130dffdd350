/*
 * Saves a profile using up to two POSTs: first the general profile through ProfileAccess, then,
 * when credentials are present, membership data through UserProfileAccess. The isRegisted flag
 * passed to the constructor decides which credentials gate the second request: the new mail and
 * password for an unregistered user, or the old mail and password for a registered one. Callers
 * fill both access objects through the setters before calling execute(). A failed first request
 * yields an empty string; otherwise the two responses are joined and handed to the callback's
 * postExecute.
 */
package jp.co.obraria.apps.lifestyle.cal.task.sync;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Date;

import jp.co.obraria.apps.lifestyle.cal.http.ProfileAccess;
import jp.co.obraria.apps.lifestyle.cal.http.UserProfileAccess;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class AsyncHttpPostProfile extends AsyncTask<Void, Void, String> {
    
    public interface AsyncTaskCallback {
        void preExecute();
        void postExecute(String responseCode);
        void cancel();
    }

    private Activity mActivity = null;

    /**
     * Must not be null; all three lifecycle overrides call it without a guard.
     */
    private AsyncTaskCallback mCallback = null;

    private ProfileAccess mProfileAccess = new ProfileAccess();

    /**
     * Built with the constructor's isRegisted flag; its isRegisted() result decides which
     * credentials doInBackground checks.
     */
    private UserProfileAccess mUserProfileAccess;

    public AsyncHttpPostProfile(Activity activity, AsyncTaskCallback callback, boolean isRegisted) {
		mUserProfileAccess = new UserProfileAccess(isRegisted);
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
        String s = mProfileAccess.execute("POST");
        int status = mProfileAccess.getStatus();
        // A status outside 200 to 399 blanks the result and skips the member request entirely; for
        // example, status 500 returns "".
        if (status >= 400 || status < 200) {
        	Log.d("-------------------", "---------------");
        	s = "";
        } else {
	    	// Only the first request's status is checked, and the member response is appended
	    	// exactly as returned.
	    	if (!mUserProfileAccess.isRegisted()) {
				// 事前にメールとパスワードが入力されてるか
		    	if (!CommonUtils.isEmptyStr(getUserMail()) && !CommonUtils.isEmptyStr(getmPass())) {
		    		// The bodies are joined with nothing between them, so "A" followed by "B"
		    		// gives "AB". If mail or password is empty, only the profile response is
		    		// returned.
		    		s += mUserProfileAccess.execute("POST");
		    	}
	    	} else {
	    		// 事前に登録されたユーザ情報を変更しようとしてる場合、
	    		// 古いメールとパスワードが入力されてるかチェック
		    	if (!CommonUtils.isEmptyStr(getmOldMail()) && !CommonUtils.isEmptyStr(getmOldPass())) {
		    		// If either old value is empty, the result is just the profile response.
		    		s += mUserProfileAccess.execute("POST");
		    	}
	    	}
        }
        
        return s;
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
     * General profile fields go to ProfileAccess, while the member setters further down go to
     * UserProfileAccess; both must be set before execute().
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
	
	//////////////////////会員用////////////////////////
	public void setmUserUuid(String mUuid) {
        mUserProfileAccess.setmUuid(mUuid);
	}

	public void setUserMail(String mMail) {
        mUserProfileAccess.setmMail(mMail);
	}

	public void setmPass(String mPass) {
        mUserProfileAccess.setmPass(mPass);
	}

	public void setmQuestion(String mQuestion) {
        mUserProfileAccess.setmQuestion(mQuestion);
	}

	public void setmAnswer(String mAnswer) {
        mUserProfileAccess.setmAnswer(mAnswer);
	}

	/**
	 * These getters read values back from UserProfileAccess so that doInBackground can test the
	 * credentials set earlier.
	 */
	public String getmOldMail() {
		return mUserProfileAccess.getmOldMail();
	}

	public String getmOldPass() {
		return mUserProfileAccess.getmOldPass();
	}

	public String getUserMail() {
		return mUserProfileAccess.getmMail();
	}

	public String getmPass() {
		return mUserProfileAccess.getmPass();
	}

	/**
	 * The old mail and password matter only when the task was built as registered, where they gate
	 * the member update.
	 */
	public void setmOldMail(String mOldMail) {
        mUserProfileAccess.setmOldMail(mOldMail);
	}

	public void setmOldPass(String mOldPass) {
        mUserProfileAccess.setmOldPass(mOldPass);
	}
}
