/*
 * Checks that a restore pulls a diary entry and two periods back from the server into an empty
 * local database. The server is seeded first through raw form posts that carry the same mail
 * address and password code the app will use. The local profile and key number are then set to
 * match, and the restore runs from the settings backup screen. The test waits for the common
 * dialog to show the success text, then reads the memo, the temperature and the periods back
 * through the DAOs.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import backend.ReplacementServer;
import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;

public class DataRestoreFragmentTest extends AppTestCase {

    /**
     * The same address goes into every seeded post and into the local profile, so the server
     * records and the restoring app refer to one account.
     */
    private static final String MAIL = "sakura@example.jp";

    /** Posts a form to the replacement server, as the app's backup does. */
    private static void post(String path, String... pairs) throws Exception {
        // Every post opens with the account fields; the password code comes from
        // ReplacementServer.passwordCode with the same key number the test later stores in
        // PreferencesSecretCode.
        StringBuilder form = new StringBuilder("mail_address=" + MAIL
                + "&password_code=" + ReplacementServer.passwordCode("1357", MAIL));
        // The varargs alternate name and value, so an odd count reads past the array at pairs[i +
        // 1] and throws.
        for (int i = 0; i < pairs.length; i += 2) {
            form.append('&').append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER.getBaseUrl() + path).openConnection();
        // setDoOutput makes the connection send the form as a request body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // Reading the response code sends the request; any status other than 200 fails here,
        // before the app is started.
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void theDiaryAndPeriodsOnTheServerAreRestoredIntoAnEmptyDatabase() throws Exception {
        long start1 = day(2024, 2, 6).getTimeInMillis(), start2 = day(2024, 3, 5).getTimeInMillis();
        post("/api/appuser/regist_user.json");
        post("/api/appdiary/regist_diarys.json", "diarys[0][diary_date]", "20240305", "diarys[0][diary_memo]", "ohana",
                "diarys[0][diary_temperature_c]", "36.6", "diarys[0][diary_temperature_f]", "97.9",
                "diarys[0][diary_weight_k]", "0", "diarys[0][diary_weight_l]", "0");
        // Both period fields are bracketed lists of epoch millis with one entry per period; the
        // second period's end is 0 and its end flag is 0, while the first has flag 1.
        post("/api/appperiod/regist.json", "period_start_date", "[" + start1 + ", " + start2 + "]",
                "period_end_date", "[" + day(2024, 2, 11).getTimeInMillis() + ", 0]", "period_end_flg", "[1, 0]");

        passStartGates();
        // The profile email and the key number must match the values used in post, or the app
        // would ask the server about a different account.
        Profile profile = DaoHelper.getProfileDao(context()).getProfile();
        profile.setEmail(MAIL);
        DaoHelper.getProfileDao(context()).setProfile(profile);
        new PreferencesSecretCode(context()).setSecretCode("1357");
        MainActivity activity = startMain();
        // The restore button is reached through settings and then the backup screen; each idle
        // lets the fragment change finish before the next click.
        activity.findViewById(R.id.ImageButton_GlobalNaviConf).performClick();
        idle();
        activity.findViewById(R.id.Button_Backup).performClick();
        idle();
        activity.findViewById(R.id.ImageButton_DataRestore).performClick();

        // The restore finishes asynchronously, so the test polls until a dialog exists and has its
        // common text view instead of reading it straight away.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.TextDialogCommon) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.data_restore_success),
                ((TextView) dialog.findViewById(R.id.TextDialogCommon)).getText().toString());
        assertEquals("ohana", DaoHelper.getMemoDao(context()).findByDate(day(2024, 3, 5)).getMemo());
        // compareTo ignores scale, so a stored 36.60 still equals 36.6, which equals would not
        // accept.
        assertEquals(0, new java.math.BigDecimal("36.6").compareTo(
                DaoHelper.getHealthDao(context()).findByDate(day(2024, 3, 5)).getTempC()));
        List<Period> periods = DaoHelper.getPeriodDao(context()).findAllOrderbyPeriodDate();
        // findAllOrderbyPeriodDate is expected to return the periods oldest first: index 0 is
        // start1 with its end, and index 1 is start2.
        assertEquals(2, periods.size());
        assertEquals(start1, periods.get(0).getCalendar().getTimeInMillis());
        assertEquals(day(2024, 2, 11).getTimeInMillis(), periods.get(0).getCalendarEnd().getTimeInMillis());
        assertEquals(start2, periods.get(1).getCalendar().getTimeInMillis());
    }
}
