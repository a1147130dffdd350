package jp.co.obraria.apps.lifestyle.cal.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.ReplacementServer;
import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Memo;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.http.UserProfileAccess;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostRestoreUserData;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostUserData;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class BackupRestoreTest extends AppTestCase {

    private final List<String> replies = new ArrayList<String>();

    private android.app.Activity host;

    private final AsyncHttpPostUserData.AsyncTaskCallback backupCallback = new AsyncHttpPostUserData.AsyncTaskCallback() {
        public void preExecute() {
        }

        public void postExecute(String response) {
            replies.add(response);
        }

        public void cancel() {
        }
    };

    private final AsyncHttpPostRestoreUserData.AsyncTaskCallback restoreCallback = new AsyncHttpPostRestoreUserData.AsyncTaskCallback() {
        public void preExecute() {
        }

        public void postExecute(String response) {
            replies.add(response);
        }

        public void cancel() {
        }
    };

    /** A member registered on the server with the app's own request, and the profile and secret the app keeps. */
    private void member(String mail, String secret) throws Exception {
        UserProfileAccess access = new UserProfileAccess(false);
        access.setmUuid(new PreferencesUUID(context()).getUUID());
        access.setmMail(mail);
        access.setmPass(ReplacementServer.passwordCode(secret, mail));
        access.setmQuestion("1");
        access.setmAnswer("neko");
        access.execute("POST");
        Profile profile = DaoHelper.getProfileDao(context()).getProfile();
        profile.setEmail(mail);
        DaoHelper.getProfileDao(context()).setProfile(profile);
        new PreferencesSecretCode(context()).setSecretCode(secret);
    }

    private String backup(int mode) throws Exception {
        AsyncHttpPostUserData task = new AsyncHttpPostUserData(null, backupCallback, context());
        if (mode == 1) {
            task.setSendDate(GirlsCalendar.getInstance().findSendDates());
        }
        task.setSendMode(mode);
        return run(task);
    }

    private String restore(int mode, String mail, String pass) throws Exception {
        if (host == null) {
            host = startMain();
        }
        AsyncHttpPostRestoreUserData task = new AsyncHttpPostRestoreUserData(host, restoreCallback);
        task.setMail(mail);
        task.setPass(pass);
        task.setmUrl(URLConstant.API_RESTORE_PROFILE);
        task.setRestoreMode(mode);
        return run(task);
    }

    private String run(android.os.AsyncTask<Void, Void, String> task) throws Exception {
        final int before = replies.size();
        task.execute();
        waitFor(() -> replies.size() > before);
        return replies.get(before);
    }

    @Test
    public void changedDaysAndPeriodsComeBackIntoAnEmptiedDatabase() throws Exception {
        passStartGates();
        member("hanako@example.com", "1234");
        Memo memo = new Memo(day(2024, 5, 3));
        memo.setMemo("頭が重い");
        DaoHelper.getMemoDao(context()).insert(memo);
        Period period = DaoHelper.getPeriodDao(context()).insert(new Period(day(2024, 5, 1).getTime()));
        period.setDateEnd(day(2024, 5, 6).getTime());
        DaoHelper.getPeriodDao(context()).updatePeriodEndDate(period);

        assertTrue(backup(1).contains("\"result\":0"));
        assertTrue(backup(2).contains("\"result\":0"));
        assertEquals("頭が重い", SERVER.getDiaryDays("hanako@example.com").get("20240503").get("diary_memo"));

        DaoHelper.getMemoDao(context()).remove(day(2024, 5, 3));
        DaoHelper.getPeriodDao(context()).removeAll();
        restore(1, "hanako@example.com", "1234@hanako@example.com");
        restore(2, "hanako@example.com", "1234@hanako@example.com");

        assertEquals("頭が重い", DaoHelper.getMemoDao(context()).findByDate(day(2024, 5, 3)).getMemo());
        Period back = DaoHelper.getPeriodDao(context()).findLatest();
        assertEquals(day(2024, 5, 1).getTime(), back.getDate());
        assertEquals(day(2024, 5, 6).getTime(), back.getDateEnd());
    }

    @Test
    public void aWrongPasswordOrNoBackupIsRefusedWithTheServersCode() throws Exception {
        member("taro@example.com", "5678");
        assertTrue(restore(0, "taro@example.com", "0000@taro@example.com").contains("303"));
        // nothing backed up yet: the diary restore is refused and the local diary stays as it was
        assertTrue(restore(1, "taro@example.com", "5678@taro@example.com").contains("314"));
        assertNull(DaoHelper.getMemoDao(context()).findByDate(day(2024, 5, 3)));
    }
}
