/*
 * Exercises period registration through PeriodManager and the forecasts GirlsCalendar derives from
 * the stored periods. regist inserts a start date and returns a REGIST_STATUS code. editEnd drives
 * a PeriodManager loaded with the current period list through the same setters an edit would use,
 * then returns editPeriodEnd's status. The tests check the average cycle and the ovulation day
 * against a CSV asset, the refusal of overlapping or inverted ranges, and the cap on the list
 * length.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.AppTestCase;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Condition;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;

public class PeriodManagerTest extends AppTestCase {

    /**
     * Takes a 1-based month, the same form editEnd receives.
     */
    private int regist(int year, int month, int day) throws Exception {
        return regist(day(year, month, day));
    }

    /**
     * Builds a new manager on every call, loaded with the list as it stands after earlier
     * registrations, so list positions always refer to the current data.
     */
    private PeriodManager managerOnCurrentList() {
        PeriodManager manager = new PeriodManager(context());
        manager.setPeriodListOnPosition(GirlsCalendar.getInstance().getPeriodList());
        return manager;
    }

    /**
     * The start fields are copied from the tapped period so that only the end changes. The month
     * is lowered by one because Calendar's MONTH field is 0-based; for example, May (5) becomes 4.
     */
    private int editEnd(int position, int year, int month, int day) throws Exception {
        PeriodManager manager = managerOnCurrentList();
        manager.setTapToPeriodListOnPosition(position);
        Period tapped = manager.getPeriodListOnPosition().get(position);
        Calendar start = tapped.getCalendar();
        manager.setmYear(start.get(Calendar.YEAR));
        manager.setmMonthOfYear(start.get(Calendar.MONTH));
        manager.setmDayOfMonth(start.get(Calendar.DAY_OF_MONTH));
        manager.setmYearEnd(year);
        manager.setmMonthOfYearEnd(month - 1);
        manager.setmDayOfMonthEnd(day);
        return manager.editPeriodEnd();
    }

    private String[] conditionRow(int row) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                context().getAssets().open("data/condition_4.csv"), "UTF-8"));
        String line = null;
        for (int i = 0; i <= row; i++) {
            line = reader.readLine();
        }
        reader.close();
        return line.split(",");
    }

    @Test
    public void periodsGiveCycleOvulationAndConditionForecast() throws Exception {
        assertEquals(PeriodManager.REGIST_STATUS_SUCCESS, regist(2024, 5, 1));
        assertEquals(PeriodManager.REGIST_STATUS_SUCCESS, regist(2024, 5, 29));

        GirlsCalendar calendar = GirlsCalendar.getInstance();
        // 1 May to 29 May 2024 is 28 days and is the only interval, so both the in-memory average
        // and the stored PeriodConf hold 28.
        assertEquals(28, calendar.getAvgPeriodCycle());
        assertEquals(28, DaoHelper.getPeriodConfDao(context()).getPeriodConf().getPeriodCycle());

        Condition start = calendar.getCondition(day(2024, 5, 29));
        assertTrue(start.isPeriodStartDate());
        // 11 June is 13 days after the 29 May start, the same index that is passed to
        // conditionRow.
        Condition ovulation = calendar.getCondition(day(2024, 6, 11));
        assertTrue(ovulation.isOvulationDay());
        String[] row = conditionRow(13);
        assertEquals(row[0], ovulation.getConditionComment());
        assertEquals(Integer.parseInt(row[1]), ovulation.getConditionLevel());
        // the next cycle is forecast from the average
        assertTrue(calendar.getCondition(day(2024, 6, 26)).isPeriodStartDate());
    }

    @Test
    public void overlappingStartsAndEndsBeforeStartAreRefused() throws Exception {
        regist(2024, 5, 1);
        assertEquals(PeriodManager.REGIST_STATUS_SUCCESS, editEnd(0, 2024, 5, 6));
        // 3 May lies inside the 1–6 May period and 6 May is its last day, so both are refused as
        // new starts.
        assertEquals(PeriodManager.REGIST_STATUS_DURATION_PERIOD_START, regist(2024, 5, 3));
        assertEquals(PeriodManager.REGIST_STATUS_DURATION_PERIOD_START, regist(2024, 5, 6));
        // An end on 28 April comes before the 1 May start. The count afterwards shows that none of
        // the refused calls stored anything.
        assertEquals(PeriodManager.REGIST_STATUS_DURATION_PERIOD_START_ENDAFTERSTART, editEnd(0, 2024, 4, 28));
        assertEquals(1, DaoHelper.getPeriodDao(context()).findAll().size());
    }

    @Test
    public void theListIsCappedAt480() throws Exception {
        // 480 starts 28 days apart are written straight through the DAO, which bypasses the cap,
        // so the list is exactly full. The newest of them falls in 2016, before the 2024 date
        // registered next.
        Calendar day = day(1980, 1, 1);
        for (int i = 0; i < 480; i++) {
            DaoHelper.getPeriodDao(context()).insert(new Period(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 28);
        }
        List<Period> before = GirlsCalendar.getInstance().getPeriodList();
        // The list is newest first, so its last element is the oldest period.
        Date oldestBefore = before.get(before.size() - 1).getDate();

        // REMOVED instead of SUCCESS signals that the oldest entry was dropped to hold the list at
        // 480.
        assertEquals(PeriodManager.REGIST_STATUS_REMOVED, regist(2024, 5, 1));

        List<Period> after = GirlsCalendar.getInstance().getPeriodList();
        assertEquals(480, after.size());
        assertTrue(after.get(after.size() - 1).getDate().after(oldestBefore));
    }
}
