/*
 * Runs one POST through SecretQuestionAccess on a worker thread and passes the server's reply
 * string to a callback. The callback's preExecute, postExecute and cancel run on the main thread
 * at the matching AsyncTask stages, and after a cancel, cancel is called instead of postExecute.
 * The UUID is read once in the constructor. setMail must be called before execute, because the
 * worker thread reads the access object.
 */
package jp.co.obraria.apps.lifestyle.cal.task.sync;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import jp.co.obraria.apps.lifestyle.cal.http.SecretQuestionAccess;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * 秘密の質問と答えを取得する
 */
public class AsyncHttpPostSecretQuestionData extends AsyncTask<Void, Void, String> {

    public interface AsyncTaskCallback {
        void preExecute();
        void postExecute(String responseCode);
        void cancel();
    }

    private AsyncTaskCallback mCallback;

    private SecretQuestionAccess mAccess = new SecretQuestionAccess();

    public AsyncHttpPostSecretQuestionData(Activity activity, AsyncTaskCallback callback, Context applicationContext) {
        mCallback = callback;
        // The UUID is fixed when the task is built; a later change to the stored UUID does not
        // reach this task.
        mAccess.setmUuid(new PreferencesUUID(applicationContext).getUUID());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCallback.preExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        LogUtils.i("[AsyncHttpPostSecretQuestionData#doInBackground]");
        return mAccess.execute("POST");
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        mCallback.postExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mCallback.cancel();
    }

    public void setMail(String mail) {
        mAccess.setmMail(mail);
    }
}
