/*
 * Sends one POST through SendMailAccess on a worker thread and hands the reply string to the
 * callback, whose methods run on the main thread. setMailAddress must be called before execute,
 * because doInBackground reads the access object. A cancelled task reports through cancel instead
 * of postExecute.
 */
package jp.co.obraria.apps.lifestyle.cal.task.sync;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import jp.co.obraria.apps.lifestyle.cal.http.SendMailAccess;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * パスワード再設定のメールを送信する
 */
public class AsyncHttpPostSendMail extends AsyncTask<Void, Void, String> {

    public interface AsyncTaskCallback {
        void preExecute();
        void postExecute(String responseCode);
        void cancel();
    }

    private AsyncTaskCallback mCallback;

    private SendMailAccess mAccess = new SendMailAccess();

    public AsyncHttpPostSendMail(Activity activity, AsyncTaskCallback callback, Context applicationContext) {
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCallback.preExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        LogUtils.i("[AsyncHttpPostSendMail#doInBackground]");
        // Whatever the access returns goes unchanged to postExecute as the response code.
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

    public void setMailAddress(String mail) {
        mAccess.setmMailAddress(mail);
    }
}
