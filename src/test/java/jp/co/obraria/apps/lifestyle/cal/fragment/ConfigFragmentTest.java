package jp.co.obraria.apps.lifestyle.cal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import backend.ReplacementServer;
import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.module.HealthManager;
import jp.co.obraria.apps.lifestyle.cal.pages.dialog.HeadacheDiagnosisActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHeadache;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

public class ConfigFragmentTest extends AppTestCase {

    private MainActivity activity;

    /** Starts the app and opens the Config tab from the global navi. */
    private void openConfig() {
        passStartGates();
        activity = startMain();
        click(R.id.ImageButton_GlobalNaviConf);
        assertTrue(CommonUtils.getCurrentFragment() instanceof ConfigFragment);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Checks a choice of the dialog on screen and presses its OK button. */
    private static void answer(int choice, int ok) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        dialog.findViewById(ok).performClick();
        idle();
    }

    private static double number(View page, int id) {
        return Double.parseDouble(((TextView) page.findViewById(id)).getText().toString());
    }

    private void typeMail(String mail) {
        ((EditText) activity.findViewById(R.id.EmailAddressEditText)).setText(mail);
        ((EditText) activity.findViewById(R.id.EmailAddressEditTextconfirm)).setText(mail);
        click(R.id.ImageButton_change_mailAddress);
    }

    /** A user who saved her profile: an app id and an e-mail. */
    private void savedProfile(String uuid, String mail) {
        new PreferencesUUID(context()).setUUID(uuid);
        Profile profile = DaoHelper.getProfileDao(context()).getProfile();
        profile.setEmail(mail);
        DaoHelper.getProfileDao(context()).setProfile(profile);
    }

    @Test
    public void mondayAsWeekStartStartsTheCalendarOnMonday() {
        openConfig();
        click(R.id.Button_WeekDayStart);
        answer(R.id.mondayRBTN, R.id.settingStartWeekDayOkBTN);

        click(R.id.ImageButton_GlobalNaviCal);
        View first = activity.findViewById(R.id.CalendarView).findViewById(R.id.CalendarDayView_01)
                .findViewById(R.id.Day_Background);
        Calendar day = CalendarUtils.toCalendar(Long.parseLong((String) first.getTag()));
        assertEquals(Calendar.MONDAY, day.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void fahrenheitAndPoundsShowOnTheDayScreen() {
        openConfig();
        HealthManager.updateHealth(context(), GirlsCalendar.getInstance().getSchedule(CalendarUtils.getToday()),
                "37.0", HealthManager.UPDATE_TYPE_TEMP);
        HealthManager.updateHealth(context(), GirlsCalendar.getInstance().getSchedule(CalendarUtils.getToday()),
                "50.0", HealthManager.UPDATE_TYPE_WEIGHT);
        click(R.id.Button_Info_HealthType);
        ShadowDialog.getLatestDialog().findViewById(R.id.radiobutton_F).performClick();
        answer(R.id.radiobutton_LB, R.id.settingHelthTypeOkBTN);

        click(R.id.ImageButton_GlobalNaviCal);
        String today = Long.toString(CalendarUtils.getToday().getTimeInMillis());
        activity.findViewById(R.id.CalendarView).findViewWithTag(today).performClick();
        idle();
        assertTrue(CommonUtils.getCurrentFragment() instanceof DailyInformationFragment);
        View page = CommonUtils.getCurrentFragment().getView();
        assertEquals(98.6, number(page, R.id.daily_information_view_temperature), 0.05);
        assertEquals(110.2, number(page, R.id.daily_information_view_weight), 0.05);
    }

    @Test
    public void aMemberMailWithItsKeyNumberIsRegisteredOnTheServerAndChanged() throws Exception {
        openConfig();
        click(R.id.Button_ConfigProfile);
        click(R.id.Spinner_mail);
        click(R.id.ImageButton_SecretCodeEdit);
        KeyNumberFragmentTest.setKeyNumber(activity, "2580", "momo");
        typeMail("hanako@example.jp");

        waitFor(() -> SERVER.getMember("hanako@example.jp") != null);
        assertEquals(ReplacementServer.passwordCode("2580", "hanako@example.jp"),
                SERVER.getMember("hanako@example.jp").get("password_code"));
        assertEquals("momo", SERVER.getMember("hanako@example.jp").get("password_answer"));
        waitFor(() -> new PreferencesFlags(context()).isRegistedUser());
        assertEquals("2580", new PreferencesSecretCode(context()).getSecretCode());
        assertEquals("hanako@example.jp", DaoHelper.getProfileDao(context()).getProfile().getEmail());

        click(R.id.Spinner_mail);
        typeMail("hanako.k@example.jp");
        waitFor(() -> SERVER.getMember("hanako.k@example.jp") != null);
        assertNull(SERVER.getMember("hanako@example.jp"));
        assertEquals(ReplacementServer.passwordCode("2580", "hanako.k@example.jp"),
                SERVER.getMember("hanako.k@example.jp").get("password_code"));
    }

    @Test
    public void theMailMagazineChoiceIsSentAndKept() throws Exception {
        savedProfile("uuid-mail", "hanako@example.jp");
        openConfig();
        click(R.id.Button_Set_MailMagagine);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);

        waitFor(() -> DaoHelper.getProfileDao(context()).getProfile().getMailMagazine() == 1);
        waitFor(() -> SERVER.getProfile("uuid-mail") != null);
        assertEquals("1", SERVER.getProfile("uuid-mail").get("sendmail"));
    }

    /** Turns the headache forecast on from the Config tab and answers the diagnosis with these buttons. */
    private void diagnose(int... buttons) throws Exception {
        click(R.id.Button_HeadacheDiagnosis);
        answer(R.id.useRBTN, R.id.settingHeadacheOkBTN);
        HeadacheDiagnosisActivity diagnosis = KeyNumberFragmentTest.next(activity, HeadacheDiagnosisActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnAgreementYes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (int id : buttons) {
            View button = ShadowDialog.getLatestDialog().findViewById(id);
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            idle();
        }
        waitFor(diagnosis::isFinishing);
    }

    @Test
    public void aNoToTheFirstOrSecondQuestionIsKeptAsNo() throws Exception {
        savedProfile("uuid-headache-no", "hanako@example.jp");
        openConfig();
        diagnose(R.id.BtnQ1NO, R.id.BtnPage3, R.id.BtnQ3YES, R.id.BtnQ4MIDDLE, R.id.BtnPage4);
        assertEquals(PreferencesHeadache.NO, new PreferencesHeadache(context()).getQ1answer());
        new PreferencesHeadache(context()).setHeadacheType(PreferencesHeadache.NOT_YET_DIAGNOSIS); // diagnosed anew
        diagnose(R.id.BtnQ1YES, R.id.BtnQ2NO, R.id.BtnPage3, R.id.BtnQ3YES, R.id.BtnQ4MIDDLE, R.id.BtnPage4);
        assertEquals(PreferencesHeadache.YES, new PreferencesHeadache(context()).getQ1answer());
        assertEquals(PreferencesHeadache.NO, new PreferencesHeadache(context()).getQ2answer());
        assertEquals(PreferencesHeadache.TYPE_HEADACHE, new PreferencesHeadache(context()).getHeadacheType());
    }

    @Test
    public void theHeadacheForecastTurnsOnThroughTheDiagnosis() throws Exception {
        savedProfile("uuid-headache", "hanako@example.jp");
        openConfig();
        diagnose(R.id.BtnQ1YES, R.id.BtnQ2YES, R.id.BtnPage2, R.id.BtnQ3NO, R.id.BtnQ4MIDDLE, R.id.BtnPage4);
        assertEquals(1, new PreferencesHeadache(context()).getUseStatus());
        assertEquals(1, new PreferencesHeadache(context()).getHeadacheType());
        assertEquals("2", SERVER.getReport(ReplacementServer.PERIOD_REPORT, "uuid-headache").get("headache_q4"));
    }

    @Test
    public void theHelpPageLoadsFromTheAppsServerAsItIsGiven() {
        openConfig();
        click(R.id.Button_ConfigManual);
        WebView web = (WebView) activity.findViewById(R.id.HtmlWebView_WebView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SERVER.getBaseUrl() + "?page_id=79890"));
    }
}
