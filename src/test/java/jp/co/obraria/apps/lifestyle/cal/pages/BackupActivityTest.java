/*
 * Drives BackupActivity against database copies in the app's folder under the SD card path. Each
 * test writes a memo, puts a copy of the database file in that folder, then opens the screen, taps
 * the first listed item and chooses an action from the dialog. A successful read shows up in the
 * memo text and in the photo DB update flag of PreferencesFlags. The second test shows that a file
 * with a suffixed name brings up the version-up alert, while the plain name is accepted and
 * converted after the main screen starts.
 */
package jp.co.obraria.apps.lifestyle.cal.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.constant.Constant;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.MemoDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Memo;
import jp.co.obraria.apps.lifestyle.cal.pages.databackup.BackupActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.FileUtils;

public class BackupActivityTest extends AppTestCase {

    /**
     * JUnit builds a new instance for every test, so each test gets its own today.
     */
    private final Calendar day = CalendarUtils.getToday();
    /**
     * Emptied before every test so the list shows only the files that test creates.
     */
    private File sdFolder;

    /** The SD card of this run: Constant keeps the path of the first test of the JVM, the screen asks Environment. */
    @Before
    public void sdCard() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constant.SD_CARD_PATH));
        sdFolder = new File(Constant.SD_CARD_PATH, context().getPackageName());
        // listFiles returns null when the folder does not exist yet, which the loop condition
        // allows for.
        File[] old = sdFolder.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        passStartGates();
    }

    @Test
    public void aBackupOnTheSdCardReadOverChangedDataBringsTheOldDataBack_thenItCanBeDeleted() throws Exception {
        writeMemo("before");
        // この端末(2.3より上)では保存ボタンは無効なので、保存ボタンと同じ FileUtils で保存しておく
        FileUtils.copyDb2Sd(context());
        writeMemo("after");

        // Item 0 is "read", and the OK button confirms replacing the current data.
        chooseOnFirstSavedData(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnDialogCommonConfirmOk).performClick();

        // The memo is "before" again, which proves the SD copy replaced the database that held
        // "after".
        assertEquals("before", DaoHelper.getMemoDao(context()).findByDate(day).getMemo());
        assertTrue(new PreferencesFlags(context()).getUpdatePhotoDB());

        // Item 1 is "delete". The only file was the one just read, so the list is empty once the
        // deletion is confirmed.
        BackupActivity activity = chooseOnFirstSavedData(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnDialogCommonConfirmOk).performClick();
        assertEquals(0, ((ListView) activity.findViewById(R.id.data_listview)).getAdapter().getCount());
    }

    @Test
    public void theSavedVersionDecides_olderDataIsConvertedAtTheNextStart_newerIsRefused() throws Exception {
        writeMemo("old");
        File db = context().getDatabasePath("girlscal.db");
        sdFolder.mkdirs();
        // A copy with this suffixed name gets the version-up alert instead of being read. It is
        // deleted afterwards so the plain-named copy becomes the first item in the next listing.
        Files.copy(db.toPath(), new File(sdFolder, "girlscal.db.20300101000000_999").toPath());
        chooseOnFirstSavedData(0);
        Dialog verUp = ShadowDialog.getLatestDialog();
        assertEquals(context().getString(R.string.notReadSDVerUPAlertmessage),
                ((TextView) verUp.findViewById(R.id.TextDialogCommonConfirm)).getText().toString());

        new File(sdFolder, "girlscal.db.20300101000000_999").delete();
        Files.copy(db.toPath(), new File(sdFolder, "girlscal.db").toPath());
        chooseOnFirstSavedData(0);
        // After accepting, the flag stays false until the conversion that happens when the main
        // screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.backup_agreement_pv_ok).performClick();
        assertFalse(new PreferencesFlags(context()).getUpdatePhotoDB());

        startMain();
        // Idles for up to 10 seconds until the conversion sets the flag, then once more so the
        // result has settled. If the time runs out, the assertion below fails.
        long end = System.currentTimeMillis() + 10000;
        while (!new PreferencesFlags(context()).getUpdatePhotoDB() && System.currentTimeMillis() < end) {
            idle();
        }
        idle();
        assertTrue(new PreferencesFlags(context()).getUpdatePhotoDB());
    }

    /**
     * Updates today's memo when it already exists and inserts it otherwise, so repeated calls keep
     * a single row.
     */
    private void writeMemo(String text) {
        MemoDao memos = DaoHelper.getMemoDao(context());
        Memo memo = memos.findByDate(day);
        if (memo == null) {
            memo = new Memo(day);
            memo.setMemo(text);
            memos.insert(memo);
        } else {
            memo.setMemo(text);
            memos.update(memo);
        }
    }

    /** Opens the backup screen, taps the newest saved data and chooses "read" (0) or "delete" (1). */
    private BackupActivity chooseOnFirstSavedData(int item) {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // Lets the screen fill its list before the first item is clicked.
        idle();
        ListView list = (ListView) activity.findViewById(R.id.data_listview);
        shadowOf(list).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Lets the chosen action show its confirmation dialog, which the caller then reads through
        // ShadowDialog.
        idle();
        return activity;
    }
}
