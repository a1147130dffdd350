/*
 * Fetches an ad-rate JSON document in the background and saves it with today's date in preferences
 * when the reply is good. doInBackground builds a per-day key from a SHA-256 hash of a fixed
 * prefix and the Japan-time date. It appends the key's hex form to the ad-rate URL, issues a GET
 * and keeps the HTTP status in a field. onPostExecute runs on the UI thread and saves only on
 * status 200 with a result field of 0.
 */
package jp.co.obraria.apps.lifestyle.cal.task.async;

import android.content.Context;
import android.os.AsyncTask;

import java.security.MessageDigest;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.entity.ImportAdRateData;
import jp.co.obraria.apps.lifestyle.cal.http.AdRateAccess;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceAdmanager;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

import net.arnx.jsonic.JSON;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class AsyncHttpGetAdRate extends AsyncTask<Void, Void, String> {
    /**
     * Written by doInBackground and read by onPostExecute; stays 0 when the request throws, so
     * nothing is saved then.
     */
    private int mStatus = 0;
    private Context mApplicationContext;

    public AsyncHttpGetAdRate(Context applicationContext) {
        mApplicationContext = applicationContext.getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        LogUtils.i("[AsyncHttpGetAdRate#AsyncTask#doInBackground]");
        // Only the date part varies, so every call on the same day derives the same key.
        String value = "API_KEY_SALT" + CalendarUtils.getTodayTimeZoneJP();
        String response = null;
        try {
            MessageDigest digest;
            digest = MessageDigest.getInstance("SHA-256");
            digest.update(value.getBytes());
            byte[] hash = digest.digest();
            String apiKey = CommonUtils.getHex(hash);

            AdRateAccess access = new AdRateAccess(
                    URLConstant.API_GET_ADRATE
                            + apiKey);
            response = access.execute("GET");
            mStatus = access.getStatus();
        } catch (Exception e) {
            // nop
        }
        // Null when anything above throws; onPostExecute treats null as failure.
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        LogUtils.i("[AsyncHttpGetAdRate#AsyncTask#onPostExecute]");
        if (result != null && mStatus == 200) {
            try {
                PreferenceAdmanager admanager = null;
                ImportAdRateData data = JSON.decode(result,
                        ImportAdRateData.class);
                // Integer.valueOf throws on a null or non-numeric result; the catch swallows it
                // and preferences stay unchanged.
                int resultCode = Integer.valueOf(data.getResult());
                if (resultCode == 0) {
                    admanager = new PreferenceAdmanager(mApplicationContext);
                    Calendar today = CalendarUtils.getToday();
                    String dateToday = CalendarUtils
                            .CalendarToString(today);
                    admanager.setUpdateDate(dateToday);
                    // The raw response body is stored, not the decoded object.
                    admanager.setAdmanagerRate(result);
                }
            } catch (Exception e) {
                // nop
            }
        }
    }
}
