/*
 * Downloads today's fortune for the saved profile birthday and replaces the locally stored fortune
 * data with it. doInBackground clears the fortune table, then POSTs the birthday and keeps the
 * status. onPostExecute inserts a row dated today only on status 200. It sets the download-commit
 * flag in every case.
 */
package jp.co.obraria.apps.lifestyle.cal.task.async;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.FortuneDataDao;
import jp.co.obraria.apps.lifestyle.cal.entity.FortuneData;
import jp.co.obraria.apps.lifestyle.cal.http.APIGetFortuneAccess;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class AsyncHttpGetFortune extends AsyncTask<Void, Void, String> {

    /**
     * Status of the POST, set in doInBackground and checked in onPostExecute.
     */
    private int nStatus;
    /**
     * Assigned in doInBackground and reused in onPostExecute, so the insert depends on
     * doInBackground having reached this line.
     */
    private FortuneDataDao mFortuneDataDao;
    private Context mApplicationContext;

    public AsyncHttpGetFortune(Context applicationContext) {
        mApplicationContext = applicationContext.getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... params) {
        LogUtils.i("[AsyncHttpGetFortune#AsyncTask#doInBackground]");
        mFortuneDataDao = DaoHelper.getFortuneDataDao(mApplicationContext);
        // Existing rows are deleted before the request, so a failed request leaves the table
        // empty.
        mFortuneDataDao.removeALL();
        PreferenceProfileDao mPreferenceProfileDao = new PreferenceProfileDao(
                mApplicationContext);
        APIGetFortuneAccess mGetFortuneAccess = new APIGetFortuneAccess(
                CalendarUtils.DateToString(mPreferenceProfileDao.getProfile()
                        .getBirthDay()));
        String response = mGetFortuneAccess.execute("POST");
        nStatus = mGetFortuneAccess.getStatus();
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        LogUtils.i("[AsyncHttpGetFortune#AsyncTask#onPostExecute]");
        if (nStatus == 200) {
            FortuneData mFortuneData = new FortuneData(CalendarUtils.getToday());
            mFortuneData.setFortuneResult(result);
            mFortuneDataDao.insert(mFortuneData);
        }
        // The commit flag is set whether or not the request succeeded.
        PreferencesFlags preferencesFlag = new PreferencesFlags(
                mApplicationContext);
        preferencesFlag.setFortuneDownLoadCommitFlag(true);
    }
}
