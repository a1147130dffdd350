/*
 * Checks the period screens: entering, listing and editing periods, their cycle and average, and
 * the icons the calendar tab draws. Helpers choose days on date pickers, read list rows and
 * dialogs, count toasts, and turn the server's stored periods into yyyy/MM/dd strings.
 * periodDaysOnCalendar scrolls the month pager and collects the days marked with the period start
 * icon. headacheUser sets up a registered member with a UUID and the headache forecast on, so
 * edits go to the server first and are applied only on its acceptance. An empty UUID shows the
 * refusal path.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import backend.ReplacementServer;
import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.http.UserProfileAccess;
import jp.co.obraria.apps.lifestyle.cal.pages.period.PeriodActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesFlags;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHeadache;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesSecretCode;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.view.calender.MonthlyCalendarDayView;

public class SeiriFragmentTest extends AppTestCase {

    /**
     * One shared formatter turns Calendar values into the yyyy/MM/dd strings the rows display.
     */
    private static final SimpleDateFormat YMD = new SimpleDateFormat("yyyy/MM/dd");

    private static String ymd(Calendar day) {
        return YMD.format(day.getTime());
    }

    /** Picks a day on the open date picker and presses its OK button. */
    private static void pick(Calendar day) {
        // Assumes the latest dialog is a DatePickerDialog; the older PeriodActivity uses a plain
        // AlertDialog with a DatePicker, so those tests set its date directly instead.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String dialogText(int textId) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(textId)).getText().toString();
    }

    /** How many toasts with the text have been shown. */
    private static int toasts(String text) {
        int count = 0;
        // Counts across every toast shown so far in the test, so callers wait for a running total,
        // not for a new toast.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            count += text.equals(((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString()) ? 1 : 0;
        }
        return count;
    }

    private static View row(Activity activity, int position) {
        // getChildAt indexes the list's attached child views; the tests rely on every row fitting
        // on screen, where row 0 is the newest period.
        return ((ListView) activity.findViewById(R.id.listview)).getChildAt(position);
    }

    private static String rowText(Activity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    /** Taps a row's start day and picks "edit" (0) or "delete" (1) in the list dialog. */
    private static void editList(Activity activity, int position, int item) {
        // Tapping the start day opens a list dialog; item 0 leads to a date picker for editing,
        // and item 1 deletes the period.
        row(activity, position).findViewById(R.id.enterPeriodStart).performClick();
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        idle();
    }

    private static List<String> serverStarts(String mail) {
        List<String> starts = new ArrayList<String>();
        // Each server period's first field is its start in epoch millis.
        for (String[] period : SERVER.getPeriods(mail)) {
            starts.add(YMD.format(new java.util.Date(Long.parseLong(period[0]))));
        }
        return starts;
    }

    /** The days the calendar tab marks with the period icon in the month of the given day. */
    private static Set<String> periodDaysOnCalendar(MainActivity activity, Calendar month) {
        RecyclerView pager = (RecyclerView) activity.findViewById(R.id.CalendarView);
        // The pager holds one page per month from its base year: the position is years since then
        // times 12 plus the zero-based month, so three years and a month index of 4 gives 40.
        pager.scrollToPosition((month.get(Calendar.YEAR) - 1970) * 12 + month.get(Calendar.MONTH));
        idle();
        List<View> cells = new ArrayList<View>();
        collectDays(pager, cells);
        Set<String> days = new TreeSet<String>();
        for (View cell : cells) {
            // Day cells carry their day's epoch millis as a String tag on Day_Background; cells
            // without a tag or an icon are skipped.
            Object millis = cell.findViewById(R.id.Day_Background).getTag();
            android.graphics.drawable.Drawable icon = cell.findViewById(R.id.ImageView_iconPeriodOrOvulation).getBackground();
            // Only the period start icon counts, which the test checks by the drawable resource
            // the background was made from.
            if (millis != null && icon != null && shadowOf(icon).getCreatedFromResId() == R.drawable.icon_sei_start_s) {
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(Long.parseLong((String) millis));
                days.add(ymd(day));
            }
        }
        return days;
    }

    /**
     * Walks the whole pager tree, so cells of every month page currently attached are collected,
     * not just the visible month.
     */
    private static void collectDays(View view, List<View> cells) {
        if (view instanceof MonthlyCalendarDayView) {
            cells.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectDays(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    /** A registered member using the headache forecast: period changes go to the server before they apply. */
    private void headacheUser(String mail) {
        // The member profile, UUID, registered flag and headache-forecast use together make period
        // changes go to the server before they are saved.
        passStartGates();
        Profile profile = DaoHelper.getProfileDao(context()).getProfile();
        profile.setEmail(mail);
        DaoHelper.getProfileDao(context()).setProfile(profile);
        new PreferencesSecretCode(context()).setSecretCode("1234");
        new PreferencesUUID(context()).setUUID("seiri-uuid");
        new PreferencesFlags(context()).setRegistedUser(true);
        new PreferencesHeadache(context()).setUseStatus(PreferencesHeadache.USE);
        UserProfileAccess member = new UserProfileAccess(false);
        member.setmMail(mail);
        member.setmPass(ReplacementServer.passwordCode("1234", mail));
        // Registers the account on the server with the password code of the stored key number.
        member.execute("POST");
    }

    @Test
    public void twoPeriodsShowTheirCycleAndAverageAndTheCalendarForecastsTheNext() {
        passStartGates();
        MainActivity activity = startMain();
        activity.findViewById(R.id.ImageButton_GlobalNaviSei).performClick();
        idle();

        // With no periods, the first visit shows the first-start notice; its OK opens the date
        // picker for the first start.
        assertEquals(context().getString(R.string.periodFirstStartMessage), dialogText(R.id.TextDialogCommon));
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnDialogCommonOk).performClick();
        idle();
        // The first start is 40 days ago, and the registration notice confirms it.
        pick(daysAgo(40));
        assertEquals(context().getString(R.string.periodRegistMessage), dialogText(R.id.TextDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnDialogOk).performClick();
        // A second period begins 12 days ago and becomes row 0, since the list shows the newest
        // first.
        activity.findViewById(R.id.ImageButton_EnterPeriod).performClick();
        idle();
        pick(daysAgo(12));
        // Ends are set at 8 days ago for the newest period and 36 days ago for the older one.
        row(activity, 0).findViewById(R.id.enterPeriodEnd).performClick();
        idle();
        pick(daysAgo(8));
        row(activity, 1).findViewById(R.id.enterPeriodEnd).performClick();
        idle();
        pick(daysAgo(36));

        assertEquals("1回目", rowText(activity, 0, R.id.TextView_period_No));
        assertEquals(ymd(daysAgo(12)), rowText(activity, 0, R.id.TextView_period_Day));
        assertEquals(ymd(daysAgo(8)), rowText(activity, 0, R.id.TextView_period_Day_End));
        // The cycle is the gap between the two starts: 40 - 12 = 28 days.
        assertEquals("(28)", rowText(activity, 0, R.id.TextView_period_Cycle));
        assertEquals("2回目", rowText(activity, 1, R.id.TextView_period_No));
        assertEquals(ymd(daysAgo(40)), rowText(activity, 1, R.id.TextView_period_Day));
        assertEquals(ymd(daysAgo(36)), rowText(activity, 1, R.id.TextView_period_Day_End));
        // With one cycle, the average is also 28.
        assertEquals(" 28日 ", ((TextView) activity.findViewById(R.id.textView_interval_average)).getText().toString());

        activity.findViewById(R.id.ImageButton_GlobalNaviCal).performClick();
        idle();
        // The forecast start is the last start plus the average: 12 days ago plus 28 is 16 days
        // ahead.
        Calendar next = daysAgo(12 - 28);
        for (Calendar day : Arrays.asList(daysAgo(40), daysAgo(36), daysAgo(12), daysAgo(8), next)) {
            assertTrue(ymd(day), periodDaysOnCalendar(activity, day).contains(ymd(day)));
        }
        // Seven days ago lies after the newest period's end at eight days ago, so it must carry no
        // start icon.
        assertTrue(!periodDaysOnCalendar(activity, daysAgo(7)).contains(ymd(daysAgo(7))));
    }

    @Test
    public void editAndDeleteOfAStartDayAreAppliedOnlyWhenTheServerAgrees() throws Exception {
        String mail = "seiri@example.com";
        headacheUser(mail);
        // regist stores starts locally before the activity starts.
        regist(daysAgo(40));
        regist(daysAgo(12));
        MainActivity activity = startMain();
        activity.findViewById(R.id.ImageButton_GlobalNaviSei).performClick();
        idle();

        // Edits the older row, position 1, moving its start from 40 to 42 days ago; the row
        // changes only after the server accepts.
        editList(activity, 1, 0);
        pick(daysAgo(42));
        waitFor(() -> ymd(daysAgo(42)).equals(rowText(activity, 1, R.id.TextView_period_Day)));
        // The newest row's cycle becomes 42 - 12 = 30.
        assertEquals("(30)", rowText(activity, 0, R.id.TextView_period_Cycle));
        SimpleDateFormat server = new SimpleDateFormat("yyyyMMdd");
        // The period report holds the starts oldest first as yyyyMMdd, joined by a comma.
        assertEquals(server.format(daysAgo(42).getTime()) + "," + server.format(daysAgo(12).getTime()),
                SERVER.getReport(ReplacementServer.PERIOD_REPORT, "seiri-uuid").get("period[]"));
        waitFor(() -> serverStarts(mail).equals(Arrays.asList(ymd(daysAgo(42)), ymd(daysAgo(12)))));
        String sent = context().getString(R.string.user_data_send_success);
        // Each accepted change shows one send-success toast, so the running count reaches 1 here
        // and 2 after the delete.
        waitFor(() -> toasts(sent) == 1);

        // Deletes row 0, the newest period, leaving only the one that starts 42 days ago.
        editList(activity, 0, 1);
        waitFor(() -> serverStarts(mail).equals(Arrays.asList(ymd(daysAgo(42)))));
        assertEquals(1, ((ListView) activity.findViewById(R.id.listview)).getCount());
        waitFor(() -> toasts(sent) == 2);
        assertEquals(server.format(daysAgo(42).getTime()), SERVER.getReport(ReplacementServer.PERIOD_REPORT, "seiri-uuid").get("period[]"));
        // The menstrual report is updated to the only remaining start.
        waitFor(() -> ymd(daysAgo(42)).equals(SERVER.getReport(ReplacementServer.MENSTRUAL, "seiri-uuid").get("menstrual_day")));

        // The server refuses a post without the app's id: the edit is not applied and its message shows.
        new PreferencesUUID(context()).setUUID("");
        // With an empty UUID the edit to 45 days ago is refused; the server's message is shown as
        // a toast and the row keeps 42 days ago.
        editList(activity, 0, 0);
        pick(daysAgo(45));
        waitFor(() -> toasts("uuid is required") == 1);
        assertEquals(ymd(daysAgo(42)), rowText(activity, 0, R.id.TextView_period_Day));
    }

    @Test
    public void anOverlappingStartAndAnEndBeforeItsStartAreRefusedWithTheirMessages() throws Exception {
        passStartGates();
        // With one period already stored, the page opens with the user-registration announcement,
        // which is dismissed first.
        regist(daysAgo(10));
        MainActivity activity = startMain();
        activity.findViewById(R.id.ImageButton_GlobalNaviSei).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnDialogUserRegistAnnounceOk).performClick();
        row(activity, 0).findViewById(R.id.enterPeriodEnd).performClick();
        idle();
        // The only period runs from 10 days ago to 6 days ago.
        pick(daysAgo(6));

        activity.findViewById(R.id.ImageButton_EnterPeriod).performClick();
        idle();
        // A new start 8 days ago falls inside the stored period and is refused with the overlap
        // message.
        pick(daysAgo(8));
        assertEquals(context().getString(R.string.periodRegistFailedMessage_startDurationEnd), dialogText(R.id.TextDialogCommon));
        row(activity, 0).findViewById(R.id.enterPeriodEnd).performClick();
        idle();
        // An end 12 days ago is before the start at 10 days ago and is refused.
        pick(daysAgo(12));
        assertEquals(context().getString(R.string.periodRegistFailedMessage_endAfterStart), dialogText(R.id.TextDialogCommon));
        row(activity, 0).findViewById(R.id.enterPeriodEnd).performClick();
        idle();
        // daysAgo(-2) is two days ahead, so the end is refused by the future-day limit.
        pick(daysAgo(-2));
        assertEquals(context().getString(R.string.periodFutureLimitErrorMessage), dialogText(R.id.TextDialogCommon));

        // All three refusals leave a single row with its end still at 6 days ago.
        assertEquals(1, ((ListView) activity.findViewById(R.id.listview)).getCount());
        assertEquals(ymd(daysAgo(6)), rowText(activity, 0, R.id.TextView_period_Day_End));
    }

    @Test
    public void withNoPeriodThePmsButtonsOpenTheEntryWithThePmsNotice() {
        passStartGates();
        Profile profile = DaoHelper.getProfileDao(context()).getProfile();
        // A profile birthday is set before MainActivity starts, about 9000 days back.
        profile.setBirthDay(daysAgo(9000).getTime());
        DaoHelper.getProfileDao(context()).setProfile(profile);
        MainActivity main = startMain();
        main.findViewById(R.id.Button_MyCondition).performClick();
        idle();
        // The PMS advice button of the condition dialog opens period entry with the PMS variant of
        // the first-start notice.
        ShadowDialog.getLatestDialog().findViewById(R.id.Button_PMS_Advice).performClick();
        idle();
        assertEquals(context().getString(R.string.periodFirstStartMessagePMS), dialogText(R.id.TextDialogCommon));

        // The alarm pop-ups open the same job as an activity.
        Intent intent = new Intent(context(), PeriodActivity.class).putExtra("PeriodUnInput", true);
        // The PeriodUnInput extra makes PeriodActivity show the same PMS notice at start.
        Activity activity = Robolectric.buildActivity(PeriodActivity.class, intent).setup().get();
        idle();
        assertEquals(context().getString(R.string.periodFirstStartMessagePMS), dialogText(R.id.TextDialogCommon));
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnDialogCommonOk).performClick();
        idle();
        // PeriodActivity's picker is an AlertDialog whose view is the DatePicker, so its date is
        // set on that view.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar day = daysAgo(20);
        ((DatePicker) shadowOf(picker).getView()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(context().getString(R.string.periodRegistMessage), dialogText(R.id.TextDialog));
        assertEquals(ymd(day), rowText(activity, 0, R.id.TextView_period_Day));
    }

    @Test
    public void theOlderPeriodScreenAppliesEveryEditTheServerAccepts() throws Exception {
        headacheUser("period@example.com");
        regist(daysAgo(40));
        regist(daysAgo(12));
        Activity activity = Robolectric.buildActivity(PeriodActivity.class).setup().get();
        idle();
        String sent = context().getString(R.string.user_data_send_success);
        // Two edits in a row move the older start to 41 and then 42 days ago; each must be applied
        // after the server accepts it.
        for (int edit = 1; edit <= 2; edit++) {
            editList(activity, 1, 0);
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            Calendar day = daysAgo(40 + edit);
            ((DatePicker) shadowOf(picker).getView()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A final copy is needed because the lambda can only capture an effectively final
            // local, and edit changes each pass.
            final int sends = edit;
            waitFor(() -> toasts(sent) == sends);
            assertEquals(ymd(day), rowText(activity, 1, R.id.TextView_period_Day));
        }
    }
}
