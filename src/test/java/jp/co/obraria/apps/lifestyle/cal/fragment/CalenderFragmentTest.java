/*
 * Robolectric tests of the calendar tab: the month pager, the period icons on day cells, the My
 * Condition dialog and the back key. Each test passes the start gates and registers periods
 * through regist, so GirlsCalendar works from the same data as in the app. It then starts
 * MainActivity and reads the views. The helpers pick the month page on screen from the
 * RecyclerView, find a day cell by its date tag and collect the text of a view tree.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Condition;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.view.calender.MonthlyCalendarDayView;
import jp.co.obraria.apps.lifestyle.cal.view.calender.MonthlyCalendarMonthView;

public class CalenderFragmentTest extends AppTestCase {

    /**
     * Compared with the month page label; for example, May 2024 formats as 2024/05.
     */
    private static final SimpleDateFormat MONTH = new SimpleDateFormat("yyyy/MM");

    private RecyclerView pager(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.CalendarView);
    }

    /** The month page on screen: the one nearest the left edge. */
    private MonthlyCalendarMonthView shownMonth(MainActivity activity) {
        RecyclerView pager = pager(activity);
        View shown = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            // The child whose left edge is closest to 0 is taken, since any other page kept in the
            // RecyclerView is offset from that position.
            if (Math.abs(pager.getChildAt(i).getLeft()) < Math.abs(shown.getLeft())) {
                shown = pager.getChildAt(i);
            }
        }
        return (MonthlyCalendarMonthView) shown;
    }

    private static MonthlyCalendarDayView cell(MonthlyCalendarMonthView month, Calendar day) {
        // Day views are tagged with the day's time in milliseconds as a string, so the calendar
        // passed in must carry exactly that value, as the midnight dates from day do. The tagged
        // view lies inside the cell, hence the walk up to the enclosing MonthlyCalendarDayView.
        View background = month.findViewWithTag(Long.toString(day.getTimeInMillis()));
        View cell = background;
        while (!(cell instanceof MonthlyCalendarDayView)) {
            cell = (View) cell.getParent();
        }
        return (MonthlyCalendarDayView) cell;
    }

    @Test
    public void theAppOpensOnThisMonthWithThePeriodsRecordedAndSwipesToTheNext() throws Exception {
        passStartGates();
        // The start is the 3rd of this month and the previous period 28 days earlier, so the start
        // falls on the first page shown.
        Calendar start = CalendarUtils.getFirstDayOfMonth(CalendarUtils.getToday());
        start.set(Calendar.DAY_OF_MONTH, 3);
        Calendar before = (Calendar) start.clone();
        before.add(Calendar.DAY_OF_MONTH, -28);
        regist(before);
        regist(start);

        final MainActivity activity = startMain();
        assertTrue(CommonUtils.getCurrentFragment() instanceof CalenderFragment);
        final MonthlyCalendarMonthView month = shownMonth(activity);
        assertEquals(MONTH.format(start.getTime()), ((TextView) month.findViewById(R.id.TextView_CalendarLabel)).getText());
        final MonthlyCalendarDayView startCell = cell(month, start);
        // The start day's icon background is waited for rather than checked at once.
        waitFor(() -> startCell.findViewById(R.id.ImageView_iconPeriodOrOvulation).getBackground() != null);
        Calendar plain = (Calendar) start.clone();
        // Nine days after the 3rd is the 12th, a cell expected to carry no period or ovulation
        // icon.
        plain.add(Calendar.DAY_OF_MONTH, 9);
        assertNull(cell(month, plain).findViewById(R.id.ImageView_iconPeriodOrOvulation).getBackground());

        // A positive x velocity moves to the next page; five seconds of looper time let the snap
        // finish.
        pager(activity).fling(8000, 0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Calendar next = (Calendar) start.clone();
        next.add(Calendar.MONTH, 1);
        assertEquals(MONTH.format(next.getTime()),
                ((TextView) shownMonth(activity).findViewById(R.id.TextView_CalendarLabel)).getText());
    }

    @Test
    public void myConditionShowsTheForecastOfToday() throws Exception {
        passStartGates();
        Calendar start = CalendarUtils.getToday();
        // A start 13 days ago, with a 28-day gap before it, puts today on day 14 of the cycle,
        // which the test expects to be an ovulation day.
        start.add(Calendar.DAY_OF_MONTH, -13);
        Calendar before = (Calendar) start.clone();
        before.add(Calendar.DAY_OF_MONTH, -28);
        regist(before);
        regist(start);
        Profile profile = DaoHelper.getProfileDao(context()).getProfile();
        profile.setEmail("hanako@example.com");
        DaoHelper.getProfileDao(context()).setProfile(profile);

        MainActivity activity = startMain();
        activity.findViewById(R.id.Button_MyCondition).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The expected level comes from GirlsCalendar for the same day the dialog shows.
        Condition today = GirlsCalendar.getInstance().getCondition(CalendarUtils.getToday());
        assertTrue(today.isOvulationDay());
        String gauge = texts(dialog.findViewById(R.id.mycondition_view_condition_level));
        // Stars are counted as the length lost when they are removed. For example, "★★★☆" is 4
        // long and 1 after removal, giving 3. The full gauge text serves as the failure message.
        assertEquals(gauge, today.getConditionLevel(), gauge.length() - gauge.replace("★", "").length());
    }

    /**
     * Depth first: each TextView's text is followed by a newline, so all the text under a view can
     * be searched as one string.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void backAtTheTabRootOffersTheExitDialogAndBackInASubScreenGoesBack() {
        passStartGates();
        MainActivity activity = startMain();
        // How-to-use opens a WebViewFragment inside the tab, a sub screen that back should leave.
        activity.findViewById(R.id.Button_howToUseCalendar).performClick();
        idle();
        assertTrue(CommonUtils.getCurrentFragment() instanceof WebViewFragment);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(CommonUtils.getCurrentFragment() instanceof CalenderFragment);
        // No dialog yet: back from a sub screen only returns to the calendar.
        assertNull(ShadowDialog.getLatestDialog());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.TextDialogAppEnd));
        // Confirming the exit dialog finishes the activity.
        exit.findViewById(R.id.BtnDialogAppEndOk).performClick();
        assertTrue(activity.isFinishing());
    }
}
