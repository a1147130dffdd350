/*
 * Sends user data to the server on a worker thread in one of two modes chosen by setSendMode, and
 * hands the reply to the callback on the main thread. setSendMode, and setSendDate for mode 1,
 * must be called before execute. A cancelled task reports through cancel instead of postExecute.
 */
package jp.co.obraria.apps.lifestyle.cal.task.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * ユーザーデータをサーバーへ送信する(1：変更された日記データ 2：周期データ)。
 * 進捗ダイアログは呼び出し元が閉じる。
 */
public class AsyncHttpPostUserData extends AsyncTask<Void, Void, String> {

    public interface AsyncTaskCallback {
        void preExecute();
        void postExecute(String responseCode);
        void cancel();
    }

    private AsyncTaskCallback mCallback;

    /**
     * Dates to send in mode 1, handed as the same array to sendDailyInfo.
     */
    private long[] mSendDate;

    /**
     * Starts at 0, which, like any mode other than 1 or 2, sends nothing.
     */
    private int mSendMode;

    public AsyncHttpPostUserData(Activity activity, AsyncTaskCallback callback, Context applicationContext) {
        mCallback = callback;
    }

    public AsyncHttpPostUserData(Activity activity, AsyncTaskCallback callback, Context applicationContext, ProgressDialog progressDialog) {
        // Delegates to the three-argument constructor.
        this(activity, callback, applicationContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mCallback.preExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        LogUtils.i("[AsyncHttpPostUserData#doInBackground]");
        if (mSendMode == 1) {
            return GirlsCalendar.getInstance().sendDailyInfo(mSendDate);
        } else if (mSendMode == 2) {
            return GirlsCalendar.getInstance().sendUserPeriodData();
        }
        // An unknown mode returns an empty string without any request, and postExecute still
        // receives it.
        return "";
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

    public void setSendDate(long[] sendDate) {
        mSendDate = sendDate;
    }

    public void setSendMode(int sendMode) {
        mSendMode = sendMode;
    }
}
