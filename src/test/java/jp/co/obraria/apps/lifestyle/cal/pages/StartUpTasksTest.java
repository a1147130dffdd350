/*
 * Covers the work MainActivity does against SERVER when it starts: fetching holidays, sending
 * stored usage counts, and reporting a version change. Each test sets up state first (SERVER data,
 * PV rows, a UUID, version preferences), calls startMain, and then uses waitFor because that work
 * finishes asynchronously. It then checks the requests SERVER recorded or the local stores.
 */
package jp.co.obraria.apps.lifestyle.cal.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.ReplacementServer;
import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.PVDao;
import jp.co.obraria.apps.lifestyle.cal.entity.PV;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesVersion;
import jp.co.obraria.apps.lifestyle.cal.util.AppInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.validation.HolidayCheck;
import jp.co.obraria.apps.lifestyle.cal.view.calender.MonthlyCalendarDayView;

public class StartUpTasksTest extends AppTestCase {

    /**
     * The holiday key sent to SERVER and the date read from each day cell use this same pattern,
     * so a date such as 1 May 2024 becomes "20240501" on both sides.
     */
    private final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");

    @Test
    public void theHolidayListFromTheServerShowsAHolidaysNameOnItsDay() throws Exception {
        passStartGates();
        final Calendar today = CalendarUtils.getToday();
        SERVER.setHolidays(Collections.singletonMap(yyyyMMdd.format(today.getTime()), "テストの日"));

        MainActivity activity = startMain();
        // Waits until today is saved as a holiday before switching to the calendar tab, so the
        // month view is built with it.
        waitFor(() -> new HolidayCheck(context()).isHoliday(today));
        activity.findViewById(R.id.ImageButton_GlobalNaviCal).performClick();
        idle();

        List<String> names = new ArrayList<String>();
        // Walks the whole view tree and collects every cell for today. The list is the assertion
        // message, so a failure shows what was found.
        collectHolidayNames(activity.findViewById(R.id.ll_main), yyyyMMdd.format(today.getTime()), names);
        assertTrue(names.toString(), names.contains("テストの日"));
    }

    @Test
    public void usageCountsOfEarlierDaysAreKeptUntilTheServerTakesThemThenCleared() throws Exception {
        passStartGates();
        final Calendar yesterday = CalendarUtils.getToday();
        yesterday.add(Calendar.DATE, -1);
        final PVDao pvDao = DaoHelper.getPVDao(context());
        // Yesterday's row with 3 app starts and 2 graph views is expected to arrive as asp and gp.
        PV pv = new PV(yesterday);
        pv.setAppStartPV(3);
        pv.setGraphPV(2);
        pvDao.insert(pv);
        final String day = CalendarUtils.CalendarToString(yesterday);

        // 未登録(UUIDなし)ではサーバーが受け付けず、端末に残る
        startMain();
        // Waiting for the request alone is not enough: the sleep and idle let the app handle the
        // refusal before the test checks that the row is still there.
        waitFor(() -> SERVER.getLastRequest(ReplacementServer.PV) != null
                && day.equals(SERVER.getLastRequest(ReplacementServer.PV).get("rd")));
        Thread.sleep(300);
        idle();
        assertTrue(pvDao.isExists(yesterday));

        String uuid = UUID.randomUUID().toString();
        // With a UUID the server accepts the counts, and the app deletes the sent row.
        new PreferencesUUID(context()).setUUID(uuid);
        startMain();
        waitFor(() -> !pvDao.isExists(yesterday));

        Map<String, String> sent = null;
        // Keeps the last record whose di matches this UUID and ignores records from other devices.
        // If none matches, sent stays null and the next line throws.
        for (Map<String, String> record : SERVER.getPvCounts()) {
            sent = uuid.equals(record.get("di")) ? record : sent;
        }
        assertEquals(day, sent.get("rd"));
        assertEquals("3", sent.get("asp"));
        assertEquals("2", sent.get("gp"));
        assertFalse(pvDao.isExists(yesterday));
        // Only earlier days are sent and removed; a row for today exists after the start.
        assertTrue(pvDao.isExists(CalendarUtils.getToday()));
    }

    @Test
    public void aChangedVersionIsReportedToTheServer() throws Exception {
        passStartGates();
        String uuid = UUID.randomUUID().toString();
        new PreferencesUUID(context()).setUUID(uuid);
        final PreferencesVersion version = new PreferencesVersion(context());
        // Records a previous version that differs from the installed one, so the start sees a
        // change to report.
        version.setNowVersion("3.7.0");
        final String now = AppInfoUtils.getVersionName(context());

        startMain();
        // The start has finished handling the change once the stored current version equals the
        // installed name.
        waitFor(() -> now.equals(version.getNowVersion()));

        Map<String, String> report = SERVER.getReport(ReplacementServer.VERSION_REPORT, uuid);
        assertEquals("3.7.0", report.get("pre_ver"));
        assertEquals(now, report.get("now_ver"));
        // The old current value moves to the previous version.
        assertEquals("3.7.0", version.getPreVersion());
    }

    /**
     * Depth-first search. A day cell's background tag holds its time in milliseconds as a string;
     * cells without a tag are skipped, and a day cell's own children are never visited.
     */
    private static void collectHolidayNames(View view, String date, List<String> names) {
        if (view instanceof MonthlyCalendarDayView) {
            String millis = (String) view.findViewById(R.id.Day_Background).getTag();
            if (millis != null && date.equals(new SimpleDateFormat("yyyyMMdd").format(Long.parseLong(millis)))) {
                names.add(((TextView) view.findViewById(R.id.TextView_holiday)).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectHolidayNames(((ViewGroup) view).getChildAt(i), date, names);
            }
        }
    }
}
