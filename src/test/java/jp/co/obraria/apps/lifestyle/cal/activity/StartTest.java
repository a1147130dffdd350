/*
 * Robolectric tests that drive the app's start from the launcher intent. They cover the guide and
 * licence, profile registration, login with backup restore, key-number reset, the key lock,
 * privacy re-agreement, the tutorial and the photo path update. Each test checks both the screens
 * and what the ReplacementServer stored. Robolectric only records the intents an activity starts,
 * so open builds each next activity by hand and the tests pass results back up with receiveResult.
 * Server-side members are created with the app's own AsyncHttpPostProfile task and backups with
 * AsyncHttpPostUserData; their replies reach the replies list through callbacks, and run waits for
 * them on the main looper.
 */
package jp.co.obraria.apps.lifestyle.cal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.ReplacementServer;
import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Memo;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.entity.Photo;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.fragment.CalenderFragment;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.pages.config.ProfileActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.dialog.GcalGuideActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.dialog.GcalPrivacyActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.dialog.LoginActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.dialog.PasswordForgetActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.secretcode.ConfirmSecretCodeActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.secretcode.EditSecretCodeActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.secretcode.EditSecretQuestionActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.secretcode.SecretCodeActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.secretcode.SecretQuestionActivity;
import jp.co.obraria.apps.lifestyle.cal.pages.tutorial.TutorialActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesVersion;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostProfile;
import jp.co.obraria.apps.lifestyle.cal.task.sync.AsyncHttpPostUserData;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

public class StartTest extends AppTestCase {

    /**
     * Replies from the task callbacks in the order they arrive. run reads them by index, so the
     * list is never cleared within a test.
     */
    private final List<String> replies = new ArrayList<String>();

    /** Builds the activity another one started, as Android would, and lets the main thread settle. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the component first means that a test expecting one screen fails with both
        // class names when the app started a different one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Types digits on a key-number pad and presses OK. */
    private static void keys(Activity pad, String digits) {
        for (char d : digits.toCharArray()) {
            // Digit buttons are looked up by resource name, so "2468" clicks secret_Button_2,
            // secret_Button_4, secret_Button_6 and secret_Button_8, and then OK.
            pad.findViewById(pad.getResources().getIdentifier("secret_Button_" + d, "id", pad.getPackageName())).performClick();
        }
        pad.findViewById(R.id.secret_Button_Ok).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog on screen that holds the view; background tasks show them. */
    private static Dialog shown(int viewId) throws Exception {
        // All three checks are needed: the latest dialog can be an older one, one already
        // dismissed, or one that does not hold the view asked for.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void agree(Dialog licence) {
        ((CheckBox) licence.findViewById(R.id.CheckBox_LicenseAgreementPv)).setChecked(true);
        // The box is checked before OK is clicked. The first test shows that the entry button
        // stays disabled until this agreement is made.
        licence.findViewById(R.id.license_agreement_pv_ok).performClick();
    }

    private String run(AsyncTask<Void, Void, String> task) throws Exception {
        // The reply count is read before execute, so the reply at that index is the one this task
        // produced, even when earlier replies are already in the list.
        final int before = replies.size();
        task.execute();
        waitFor(() -> replies.size() > before);
        return replies.get(before);
    }

    private AsyncHttpPostUserData backup(int mode) {
        // The callback only collects the response; preExecute and cancel do nothing.
        AsyncHttpPostUserData task = new AsyncHttpPostUserData(null, new AsyncHttpPostUserData.AsyncTaskCallback() {
            public void preExecute() {
            }

            public void postExecute(String response) {
                replies.add(response);
            }

            public void cancel() {
            }
        }, context());
        // Only mode 1 attaches the send dates, taken from GirlsCalendar.findSendDates. The login
        // test runs mode 1 and then mode 2 before emptying the app.
        if (mode == 1) {
            task.setSendDate(GirlsCalendar.getInstance().findSendDates());
        }
        task.setSendMode(mode);
        return task;
    }

    /** A member with a profile registered on the server by the app's own task. */
    private void member(String mail, String keyNumber) throws Exception {
        AsyncHttpPostProfile task = new AsyncHttpPostProfile(null, new AsyncHttpPostProfile.AsyncTaskCallback() {
            public void preExecute() {
            }

            public void postExecute(String response) {
                replies.add(response);
            }

            public void cancel() {
            }
        }, false);
        // The UUID differs from this device's, so the member's profile on the server is not the
        // one the device itself would register.
        task.setmUuid("older phone of " + mail);
        task.setmMail(mail);
        task.setUserMail(mail);
        task.setmGender("1");
        // July 7, 1992 is the birthday the login test later finds restored into the emptied app.
        task.setmBirthDay(day(1992, 7, 7).getTime());
        task.setmArea("13");
        // The key number is hashed together with the mail as keyNumber + "@" + mail, for example
        // "2468@" followed by the address.
        task.setmPass(CommonUtils.encodePassmd5(keyNumber + "@" + mail));
        // Question index 2 and this answer are what the key-number reset test reads back: it
        // expects the third entry of R.array.secretQuestion and types the same answer.
        task.setmQuestion("2");
        task.setmAnswer("神戸");
        // The server's reply must report a new user, so registering a member that already exists
        // would fail here.
        assertTrue(run(task).contains("\"new_user\":1"));
    }

    /** Fills the profile screen (birthday, key number, secret question, mail) and registers it. */
    private static void register(ProfileActivity profile, String keyNumber, String mail) {
        // Touching the birthday field opens the date picker, which the next line takes as the
        // latest dialog.
        profile.findViewById(R.id.BirthDayEditText).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (1995, 3, 1) is April 1, 1995. The first test expects
        // the server to store it as 19950401.
        birthday.updateDate(1995, 3, 1);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        profile.findViewById(R.id.ImageButton_NextProcess).performClick();
        // The key-number screens follow one another: code, confirmation, then secret question.
        // Each open asserts the expected class before keys or text are entered.
        profile.findViewById(R.id.ImageButton_SecretCodeEdit).performClick();
        EditSecretCodeActivity code = open(EditSecretCodeActivity.class, shadowOf(profile).getNextStartedActivity());
        keys(code, keyNumber);
        ConfirmSecretCodeActivity again = open(ConfirmSecretCodeActivity.class, shadowOf(code).getNextStartedActivity());
        keys(again, keyNumber);
        EditSecretQuestionActivity question = open(EditSecretQuestionActivity.class, shadowOf(again).getNextStartedActivity());
        // The first test later expects this answer as the member's password_answer on the server.
        type(question, R.id.EditText_secretAnswer, "たま");
        question.findViewById(R.id.secret_Button_Enter_Ok).performClick();
        // The mail goes into both the field and its confirmation before the register button sends
        // the profile.
        type(profile, R.id.EmailAddressEditText, mail);
        type(profile, R.id.EmailAddressEditTextconfirm, mail);
        profile.findViewById(R.id.ImageButton_RegistProfile).performClick();
    }

    @Test
    public void aFirstStartShowsTheGuideAndARegisteredProfileOpensTheCalendar() throws Exception {
        MainActivity main = startMain();
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        GcalGuideActivity guide = open(GcalGuideActivity.class, guideIntent);
        // Until the licence dialog is agreed to, the entry button stays disabled.
        assertFalse(guide.findViewById(R.id.ImageButton_entryButton).isEnabled());
        agree(shown(R.id.CheckBox_LicenseAgreementPv));
        guide.findViewById(R.id.ImageButton_entryButton).performClick();

        Intent profileIntent = shadowOf(guide).getNextStartedActivity();
        ProfileActivity profile = open(ProfileActivity.class, profileIntent);
        register(profile, "2468", "sakura@example.jp");
        // The profile screen finishes only after registration completes, so the test waits for it
        // instead of checking at once.
        waitFor(profile::isFinishing);

        // The profile is stored under this device's UUID, read from its preferences.
        assertEquals("19950401", SERVER.getProfile(new PreferencesUUID(context()).getUUID()).get("birthday"));
        assertEquals(ReplacementServer.passwordCode("2468", "sakura@example.jp"),
                SERVER.getMember("sakura@example.jp").get("password_code"));
        assertEquals("たま", SERVER.getMember("sakura@example.jp").get("password_answer"));
        // Results are delivered by hand, innermost first: profile to guide, then guide to main.
        // Delivering them in the other order would leave main without the guide's result.
        shadowOf(guide).receiveResult(profileIntent, shadowOf(profile).getResultCode(), null);
        assertTrue(guide.isFinishing());
        shadowOf(main).receiveResult(guideIntent, shadowOf(guide).getResultCode(), null);
        idle();
        assertFalse(main.isFinishing());
        assertTrue(CommonUtils.getCurrentFragment() instanceof CalenderFragment);
        // Once the guide's result is in, main shows the calendar tab and starts the tutorial as
        // its next screen.
        assertEquals(TutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyBirthdayAndAFutureOneEachGetTheirOwnMessage() {
        // June 9 of next year is always in the future, whatever today is.
        String future = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "/06/09";
        String[][] cases = {{"", "生年月日を入力してください。"}, {future, "生年月日に未来の日付は入力できません。"}};
        for (String[] birthday : cases) {
            // A fresh activity is built for each case, so the second case does not see the text
            // left by the first. The message is read from the latest dialog.
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            type(profile, R.id.BirthDayEditText, birthday[0]);
            profile.findViewById(R.id.ImageButton_NextProcess).performClick();
            assertEquals(birthday[1], ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextDialogCommon)).getText().toString());
        }
    }

    @Test
    public void anAppNotNewerThanTheServersVersionMustUpdateAndLeavingTheGuideEndsTheApp() throws Exception {
        // The version the server reports is set before the start, so the guide's check sees it.
        SERVER.setLatestVersion("3.8.0");
        try {
            MainActivity main = startMain();
            Intent guideIntent = shadowOf(main).getNextStartedActivity();
            GcalGuideActivity guide = open(GcalGuideActivity.class, guideIntent);
            Dialog update = shown(R.id.BtnDialogCommonOk);
            // The update dialog has the common OK button but no licence checkbox, which tells it
            // apart from the agreement dialog.
            assertNull(update.findViewById(R.id.CheckBox_LicenseAgreementPv));
            assertFalse(guide.findViewById(R.id.ImageButton_entryButton).isEnabled());
            update.findViewById(R.id.BtnDialogCommonOk).performClick();
            // OK starts a view intent and finishes the guide. Passing the guide's result to main
            // then finishes main too.
            assertEquals(Intent.ACTION_VIEW, shadowOf(guide).getNextStartedActivity().getAction());
            assertTrue(guide.isFinishing());
            shadowOf(main).receiveResult(guideIntent, shadowOf(guide).getResultCode(), null);
            assertTrue(main.isFinishing());
        } finally {
            // Reset even when an assertion above fails.
            SERVER.setLatestVersion("0.0.0");
        }
    }

    @Test
    public void aLoginOnAnEmptiedAppRestoresTheBackupAndAWrongKeyNumberIsRefused() throws Exception {
        // Local data is seeded first: the profile mail, key number 1357, a memo on May 3, 2024 and
        // a period from May 1, 2024. All of it is expected back after the restore.
        Profile me = DaoHelper.getProfileDao(context()).getProfile();
        me.setEmail("kaede@example.jp");
        DaoHelper.getProfileDao(context()).setProfile(me);
        new PreferencesSecretCode(context()).setSecretCode("1357");
        Memo memo = new Memo(day(2024, 5, 3));
        memo.setMemo("頭が重い");
        DaoHelper.getMemoDao(context()).insert(memo);
        DaoHelper.getPeriodDao(context()).insert(new Period(day(2024, 5, 1).getTime()));
        // The member gets the same mail and key number as the device, so the login below can match
        // them.
        member("kaede@example.jp", "1357");
        // The backups run one after the other, because each run waits for its own reply before
        // returning.
        run(backup(1));
        run(backup(2));
        // the app emptied, as on a new phone
        dropProcessState();
        for (String database : context().databaseList()) {
            context().deleteDatabase(database);
        }
        for (String preferences : new String[] {"Flgs", "SecretCode", "Profile", "VersionInfo"}) {
            // These preference files are cleared rather than deleted. commit writes synchronously,
            // so the start below reads them empty.
            context().getSharedPreferences(preferences, 0).edit().clear().commit();
        }

        MainActivity main = startMain();
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        GcalGuideActivity guide = open(GcalGuideActivity.class, guideIntent);
        agree(shown(R.id.CheckBox_LicenseAgreementPv));
        guide.findViewById(R.id.ImageButton_loginButton).performClick();
        Intent loginIntent = shadowOf(guide).getNextStartedActivity();
        LoginActivity login = open(LoginActivity.class, loginIntent);
        type(login, R.id.DataRestoreIdEditText, "kaede@example.jp");
        // 1111 is not the member's key number, so the login is refused.
        type(login, R.id.DataRestorePassEditText, "1111");
        login.findViewById(R.id.ImageButton_DataRestore_OK).performClick();
        Dialog refused = shown(R.id.TextDialogCommon);
        assertEquals(context().getString(R.string.user_data_restore_auth_error),
                ((TextView) refused.findViewById(R.id.TextDialogCommon)).getText().toString());
        refused.findViewById(R.id.BtnDialogCommonOk).performClick();
        // A refused login leaves the app unregistered.
        assertFalse(new PreferencesFlags(context()).isRegistedUser());

        type(login, R.id.DataRestorePassEditText, "1357");
        login.findViewById(R.id.ImageButton_DataRestore_OK).performClick();
        Dialog done = shown(R.id.TextDialogCommon);
        assertEquals(context().getString(R.string.login_success),
                ((TextView) done.findViewById(R.id.TextDialogCommon)).getText().toString());
        done.findViewById(R.id.BtnDialogCommonOk).performClick();
        // The memo and period come back from the backup. The birthday matches the one member()
        // sent, not anything set on the device.
        assertEquals("頭が重い", DaoHelper.getMemoDao(context()).findByDate(day(2024, 5, 3)).getMemo());
        assertEquals(day(2024, 5, 1).getTime(), DaoHelper.getPeriodDao(context()).findLatest().getDate());
        assertEquals(day(1992, 7, 7).getTime(), DaoHelper.getProfileDao(context()).getProfile().getBirthDay());
        assertEquals("1357", new PreferencesSecretCode(context()).getSecretCode());
        shadowOf(guide).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        shadowOf(main).receiveResult(guideIntent, shadowOf(guide).getResultCode(), null);
        // With the login's and the guide's results delivered, main stays open and the app no
        // longer counts as a first boot.
        assertFalse(main.isFinishing());
        assertFalse(CommonUtils.isFirstBoot(context()));
    }

    @Test
    public void theForgottenKeyNumbersSecretQuestionComesFromTheServerAndTheResetMailIsSent() throws Exception {
        member("momo@example.jp", "8642");
        MainActivity main = startMain();
        GcalGuideActivity guide = open(GcalGuideActivity.class, shadowOf(main).getNextStartedActivity());
        agree(shown(R.id.CheckBox_LicenseAgreementPv));
        guide.findViewById(R.id.ImageButton_loginButton).performClick();
        LoginActivity login = open(LoginActivity.class, shadowOf(guide).getNextStartedActivity());
        // The reset link is reached as the last child of the OK button's parent.
        ViewGroup form = (ViewGroup) login.findViewById(R.id.ImageButton_DataRestore_OK).getParent();
        form.getChildAt(form.getChildCount() - 1).performClick(); // "forgot the key number"
        PasswordForgetActivity forget = open(PasswordForgetActivity.class, shadowOf(login).getNextStartedActivity());

        // An unknown mail is tried first. Its error dialog is dismissed before the known mail is
        // typed into the same screen.
        type(forget, R.id.PasswordResetIdEditText, "nobody@example.jp");
        forget.findViewById(R.id.ImageButton_PasswordReset_OK).performClick();
        Dialog unknown = shown(R.id.TextDialogCommon);
        assertTrue(((TextView) unknown.findViewById(R.id.TextDialogCommon)).getText().toString().contains("登録されていません"));
        unknown.findViewById(R.id.BtnDialogCommonOk).performClick();

        type(forget, R.id.PasswordResetIdEditText, "momo@example.jp");
        forget.findViewById(R.id.ImageButton_PasswordReset_OK).performClick();
        // Child 1 of the flipper shows the secret question from the server: index 2 of the array,
        // the one member() set.
        waitFor(() -> forget.flipper.getDisplayedChild() == 1);
        assertEquals(context().getResources().getStringArray(R.array.secretQuestion)[2], text(forget, R.id.TextViewSecretQuestion));
        type(forget, R.id.PasswordResetAnswerEditText, "神戸");
        forget.findViewById(R.id.ImageButton_PasswordResetSecret_OK).performClick();
        // Answer, then confirm. The flipper reaches child 3 afterwards, and the server's sent-mail
        // list must hold the member's address.
        forget.findViewById(R.id.ImageButton_PasswordResetSecret_Confirm_OK).performClick();
        waitFor(() -> forget.flipper.getDisplayedChild() == 3);
        assertTrue(SERVER.getSentMails().contains("momo@example.jp"));
    }

    @Test
    public void theKeyLockRefusesAWrongCodeTellsItAfterTheSecretQuestionAndOpensOnTheRightOne() throws Exception {
        passStartGates();
        // The lock is set in preferences before the start, so main opens the key pad as its first
        // screen.
        PreferencesSecretCode lock = new PreferencesSecretCode(context());
        lock.setSecretCode("4321");
        lock.setSecretQuestion(3);
        lock.setSecretAnswer("いちご");
        lock.setKeyNumberLock(true);
        MainActivity main = startMain();
        Intent padIntent = shadowOf(main).getNextStartedActivity();
        SecretCodeActivity pad = open(SecretCodeActivity.class, padIntent);
        // A wrong code shows the error text and leaves the pad open.
        keys(pad, "1234");
        assertEquals(context().getString(R.string.secretCodeEnterErrMessage), text(pad, R.id.TextView_error_anounce));
        assertFalse(pad.isFinishing());

        pad.findViewById(R.id.go_to_Question).performClick();
        SecretQuestionActivity question = open(SecretQuestionActivity.class, shadowOf(pad).getNextStartedActivity());
        // The question shown is entry 3 of the array, matching setSecretQuestion(3).
        assertEquals(context().getResources().getStringArray(R.array.secretQuestion)[3], text(question, R.id.TextView_question));
        type(question, R.id.EditText_secretAnswer, "いちご");
        question.findViewById(R.id.secret_Button_Enter_Ok).performClick();
        // The right answer shows a dialog whose text ends with the key number.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextDialogCommon)).getText().toString().endsWith("4321"));

        // The right code is entered on the same pad instance.
        keys(pad, "4321");
        shadowOf(main).receiveResult(padIntent, shadowOf(pad).getResultCode(), null);
        idle();
        assertFalse(main.isFinishing());
        // After the right code, main starts no further screen and shows the calendar.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(CommonUtils.getCurrentFragment() instanceof CalenderFragment);

        // the next start asks again; backing out of the pad ends the app
        MainActivity next = startMain();
        padIntent = shadowOf(next).getNextStartedActivity();
        pad = open(SecretCodeActivity.class, padIntent);
        // Back on the pad sets a result which, once passed to main, finishes the app.
        pad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(next).receiveResult(padIntent, shadowOf(pad).getResultCode(), null);
        assertTrue(next.isFinishing());
    }

    @Test
    public void afterThePrivacyReAgreementTheTutorialShowsOnceAndRestoredPhotoPathsAreUpdated() throws Exception {
        passStartGates();
        // Three gates are reopened after passStartGates: privacy agreement, tutorial and photo
        // path update.
        new PreferencesVersion(context()).set370PrivacyPolicy(false);
        new PreferencesFlags(context()).setShownTutorial(false);
        new PreferencesFlags(context()).setUpdatePhotoDB(false);
        Photo photo = new Photo(day(2024, 5, 3));
        // Two photo slots hold content URIs; only the first gets a cursor below.
        photo.setPhoto(0, "content://gallery.example/photos/7");
        photo.setPhoto(1, "content://gallery.example/photos/8");
        DaoHelper.getPhotoDao(context()).insert(photo);
        MainActivity main = startMain();
        // The cursor answers every column with a file path, so slot 0's URI resolves to it, while
        // slot 1, with no cursor, must keep its URI. It is registered before the tutorial result
        // is delivered and before the wait on the update flag.
        shadowOf(main.getContentResolver()).setCursor(Uri.parse("content://gallery.example/photos/7"), new BaseCursor() {
            public boolean moveToFirst() {
                return true;
            }

            public String getString(int column) {
                return "/sdcard/DCIM/walk.jpg";
            }

            public void close() {
            }
        });

        // The privacy screen comes first, then the tutorial. Each one's result is delivered before
        // the next intent is read.
        Intent privacyIntent = shadowOf(main).getNextStartedActivity();
        GcalPrivacyActivity privacy = open(GcalPrivacyActivity.class, privacyIntent);
        agree(shown(R.id.CheckBox_LicenseAgreementPv));
        shadowOf(main).receiveResult(privacyIntent, shadowOf(privacy).getResultCode(), null);
        Intent tutorialIntent = shadowOf(main).getNextStartedActivity();
        TutorialActivity tutorial = open(TutorialActivity.class, tutorialIntent);
        // Four pages: the first three next clicks leave the tutorial open, and the fourth finishes
        // it.
        for (int page = 0; page < 4; page++) {
            assertFalse(tutorial.isFinishing());
            tutorial.findViewById(R.id.btn_tutorial_next).performClick();
        }
        assertTrue(tutorial.isFinishing());
        shadowOf(main).receiveResult(tutorialIntent, shadowOf(tutorial).getResultCode(), null);

        // Waits for the photo update flag, then drains the looper so that the result dialog is the
        // latest one.
        waitFor(() -> new PreferencesFlags(context()).getUpdatePhotoDB());
        idle();
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(context().getString(R.string.photo_db_update_result, 2, 1, 1),
                ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        Photo updated = DaoHelper.getPhotoDao(context()).findByDate(day(2024, 5, 3));
        assertEquals("/sdcard/DCIM/walk.jpg", updated.getPhoto(0));
        assertEquals("content://gallery.example/photos/8", updated.getPhoto(1));

        // A second start opens no screen, since every gate is now passed. Together with the first
        // start, that makes two starts recorded for today.
        MainActivity next = startMain();
        assertNull(shadowOf(next).getNextStartedActivity());
        assertEquals(2, DaoHelper.getPVDao(context()).selectPVRec(CalendarUtils.getToday()).getAppStartPV());
    }

    @Test
    public void aMailAlreadyRegisteredWithTheSameKeyNumberIsToldToLogInInstead() throws Exception {
        // The same mail and key number that register uses below, so the server already has this
        // member.
        member("sakura@example.jp", "2468");
        MainActivity main = startMain();
        GcalGuideActivity guide = open(GcalGuideActivity.class, shadowOf(main).getNextStartedActivity());
        agree(shown(R.id.CheckBox_LicenseAgreementPv));
        guide.findViewById(R.id.ImageButton_entryButton).performClick();
        ProfileActivity profile = open(ProfileActivity.class, shadowOf(guide).getNextStartedActivity());
        register(profile, "2468", "sakura@example.jp");

        // The app answers with the go-to-login message, keeps the profile screen open and does not
        // mark the user as registered.
        assertEquals(context().getString(R.string.user_data_to_login),
                ((TextView) shown(R.id.TextDialogCommon).findViewById(R.id.TextDialogCommon)).getText().toString());
        assertFalse(profile.isFinishing());
        assertFalse(new PreferencesFlags(context()).isRegistedUser());
    }
}
