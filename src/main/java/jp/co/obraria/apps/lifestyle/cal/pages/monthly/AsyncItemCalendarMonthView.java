/*
 * Builds the icon data for one month grid of 42 day cells on a background thread, then applies it
 * to those cells on the UI thread. doInBackground reads the month's memo, photo, event and
 * condition data and walks the grid from its first displayed day. Each in-month day gets a
 * CalendarIcon holding up to three event icons, a period or ovulation icon and a condition level;
 * days of other months get null. A count of remaining period days carries from day to day: it is
 * seeded on the 1st by getAcrossPeriodDuration and reset on each period date by getPeriodDuration.
 * Drawables come from a static map built the first time getIcon is called.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.monthly;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Condition;
import jp.co.obraria.apps.lifestyle.cal.entity.Event;
import jp.co.obraria.apps.lifestyle.cal.entity.EventIcon;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.module.EventIconManager;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.util.CalendarUtils;
import jp.co.obraria.apps.util.LogUtils;

public class AsyncItemCalendarMonthView extends AsyncTask<Void, Void, List<CalendarIcon>> {

    /**
     * Month view whose day cells are filled in onPostExecute; its month is read once, in the
     * constructor.
     */
    private MonthlyCalendarMonthView mTargetMonthlyCalendarMonthView;

    /** Reference to the application context. */
    private Context mApplicationContext;

    private Calendar mCalendarOfTargetMonth;

    /**
     * First day of the week from the app settings; it decides which day fills the grid's first
     * cell.
     */
    private int mStartDayOfWeek;

    /**
     * Static, so it is shared by every task and built only once by buildIconMap. Keys are event
     * ids from EventIconManager plus the fixed ids 100, 101, 200 and 300 that getPeriodIcons and
     * getEventItems look up.
     */
    private static HashMap<Integer, Drawable> mHashMapOfIcons;

    /**
     * Ids of the three icon slots in a day cell; slot i shows element i of getEventItems' list.
     */
    private int[] iconIds = {
            R.id.ImageView_icon1,
            R.id.ImageView_icon2,
            R.id.ImageView_icon3 };

    /**
     * Scratch list: findIconViews fills it for one cell and setEventIcon clears it before the
     * next.
     */
    private ArrayList<ImageView> iconViewList = new ArrayList<ImageView>(3);

    /**
     * 42 cells, six rows of seven; cell i is the i-th day after the grid's first displayed day and
     * matches index i of the result list.
     */
    private int[] CALENDARDAYVIEW_IDS = new int[] {
            R.id.CalendarDayView_01,
            R.id.CalendarDayView_02,
            R.id.CalendarDayView_03,
            R.id.CalendarDayView_04,
            R.id.CalendarDayView_05,
            R.id.CalendarDayView_06,
            R.id.CalendarDayView_07,
            R.id.CalendarDayView_08,
            R.id.CalendarDayView_09,
            R.id.CalendarDayView_10,
            R.id.CalendarDayView_11,
            R.id.CalendarDayView_12,
            R.id.CalendarDayView_13,
            R.id.CalendarDayView_14,
            R.id.CalendarDayView_15,
            R.id.CalendarDayView_16,
            R.id.CalendarDayView_17,
            R.id.CalendarDayView_18,
            R.id.CalendarDayView_19,
            R.id.CalendarDayView_20,
            R.id.CalendarDayView_21,
            R.id.CalendarDayView_22,
            R.id.CalendarDayView_23,
            R.id.CalendarDayView_24,
            R.id.CalendarDayView_25,
            R.id.CalendarDayView_26,
            R.id.CalendarDayView_27,
            R.id.CalendarDayView_28,
            R.id.CalendarDayView_29,
            R.id.CalendarDayView_30,
            R.id.CalendarDayView_31,
            R.id.CalendarDayView_32,
            R.id.CalendarDayView_33,
            R.id.CalendarDayView_34,
            R.id.CalendarDayView_35,
            R.id.CalendarDayView_36,
            R.id.CalendarDayView_37,
            R.id.CalendarDayView_38,
            R.id.CalendarDayView_39,
            R.id.CalendarDayView_40,
            R.id.CalendarDayView_41,
            R.id.CalendarDayView_42
    };

    /**
     * Reads everything doInBackground needs from the view here, on the calling thread, so the
     * background work does not touch the view.
     */
    public AsyncItemCalendarMonthView(MonthlyCalendarMonthView viewOfTargetMonth) {
        mTargetMonthlyCalendarMonthView = viewOfTargetMonth;
        mApplicationContext = viewOfTargetMonth.getContext().getApplicationContext();
        mCalendarOfTargetMonth = viewOfTargetMonth.getMonth();
        mStartDayOfWeek = CalendarUtils.getStartDayOfWeek(mApplicationContext);
    }

    public MonthlyCalendarMonthView getView() {
        return mTargetMonthlyCalendarMonthView;
    }

    /**
     * The fixed ids are put after the event icons, so they replace any event icon that uses the
     * same id.
     */
    private void buildIconMap() {
        mHashMapOfIcons = new HashMap<Integer, Drawable>();

       Resources res = mApplicationContext.getResources();
       List<EventIcon> eventIconList = EventIconManager.getAllEvents();
           for ( EventIcon i: eventIconList ) {
               Drawable d = res.getDrawable(i.getSmallIconRId());
               mHashMapOfIcons.put(i.getEventId(), d);
           }
           mHashMapOfIcons.put(100, res.getDrawable(R.drawable.icon_sei_start_s));
           mHashMapOfIcons.put(101, res.getDrawable(R.drawable.icon_hai_start_s));
           mHashMapOfIcons.put(200, res.getDrawable(R.drawable.icon_edit_s));
           mHashMapOfIcons.put(300, res.getDrawable(R.drawable.icon_camera_s));
    }

    /**
     * Returns null for an id with no drawable; callers pass that null on, and it clears the slot.
     */
    private Drawable getIcon(int eventId) {
        if (mHashMapOfIcons == null) {
            buildIconMap();
        }
        Drawable d = mHashMapOfIcons.get(eventId);
        return d;
    }

    @Override
    protected void onPreExecute() {

    }

    /**
     * Returns how many period days to mark from dateOfCalendar on, or 0 when the average period
     * duration is not positive. A period that starts exactly on this date supplies its stored end
     * date. With no stored end, or no matching period, the end is the date plus the average
     * duration minus one, but only when isPeriodCycleOverDuration. For example, June 10 with an
     * average of 5 ends on June 14, and getDuration(June 10, June 14) is returned. With no end at
     * all the result is 1.
     */
    public long getPeriodDuration(Calendar dateOfCalendar) {
        LogUtils.infoLog("AsyncItemCalendarMonthView#getPeriodDuration");
        Calendar endDate = null;
        List<Period> periodList = GirlsCalendar.getPeriodList();
        int duration = 0;
        boolean flg = true;
        new SimpleDateFormat("yyyy/MM/dd");

        // Only when the average period duration is 1 day or more.
        if (GirlsCalendar.getAvgPeriodDuration() > 0) {
            // Get the data to the list of periods.
            int i;
            for (i = 0; i < periodList.size(); i++) {
                // Confirmation of flag.
                if (i != 0 && flg) {
                    flg = false;
                }
                Calendar startDate = Calendar.getInstance();
                startDate.setTime(periodList.get(i).getDate());
                // Compare the dateOfCalendar and period list.
                if (dateOfCalendar.getTime().compareTo(startDate.getTime()) == 0) {
                    // Its periods.
                    if (periodList.get(i).getDateEnd() != null) {
                        // If there is an end date, the end date.
                        endDate = Calendar.getInstance();
                        endDate.setTime(periodList.get(i).getDateEnd());
                    } else {
                        // No end date is stored.
                        if (GirlsCalendar.isPeriodCycleOverDuration()) {
                            // Add the average duration to the date.
                            endDate = Calendar.getInstance();
                            endDate.setTime(dateOfCalendar.getTime());
                            endDate.add(Calendar.DATE, GirlsCalendar.getAvgPeriodDuration() - 1);
                        }
                    }
                    // Only the first period starting on this date is used.
                    break;
                }
            }
            // If the end date is still not determined.
            if (endDate == null) {
                if (GirlsCalendar.isPeriodCycleOverDuration()) {
                    // Add the average duration to the date.
                    endDate = Calendar.getInstance();
                    endDate.setTime(dateOfCalendar.getTime());
                    endDate.add(Calendar.DATE, GirlsCalendar.getAvgPeriodDuration() - 1);
                }
            }
            if (endDate != null) {
                // Days from dateOfCalendar to endDate.
                duration = GirlsCalendar.getDuration(dateOfCalendar.getTime(), endDate.getTime());
            } else {
                // The day itself still counts as a period day, so getPeriodIcons shows the icon.
                duration = 1;
            }
        }
        return duration;
    }

    /**
     * Called on the 1st of the month to carry over a period that started earlier. It takes the
     * first list entry that starts before dateOfCalendar, then finds that entry's end date from
     * the stored value or from the start plus the average duration. It returns the days from
     * dateOfCalendar to that end, or 0 when the date is past the end.
     */
    public int getAcrossPeriodDuration(Calendar dateOfCalendar) {
        LogUtils.infoLog("AsyncItemCalendarMonthView#getAcrossPeriodDuration");
        List<Period> periodList = GirlsCalendar.getPeriodList();
        Calendar startDate = null;
        Calendar endDate = null;
        int i;
        int duration = 0;
        boolean flg = true;

        for (i = 0; i < periodList.size(); i++) {
            if (i != 0 && flg) {
                flg = false;
            }
            // Process the first period that starts before dateOfCalendar.
            if (periodList.get(i).getDate().before(dateOfCalendar.getTime())) {
                startDate = Calendar.getInstance();
                startDate.setTime(periodList.get(i).getDate());

                // If you have an end date, the end date.
                if (periodList.get(i).getDateEnd() != null) {
                    endDate = Calendar.getInstance();
                    endDate.setTime(periodList.get(i).getDateEnd());

                    // No end date is stored.
                } else if (periodList.get(i).getDateEnd() == null) {

                    // Average period duration is 0.
                    if (GirlsCalendar.getAvgPeriodDuration() == 0) {
                        duration = 0;

                    } else if (GirlsCalendar.isPeriodCycleOverDuration()) {
                        // Add the average duration to the start date.
                        endDate = Calendar.getInstance();
                        endDate.setTime(startDate.getTime());
                        endDate.add(Calendar.DATE, GirlsCalendar.getAvgPeriodDuration() - 1);
                    }
                }
                break;
            }
        }

        // flg stays true only when the loop stopped at index 0, that is, when the matching period
        // is the list's first entry; only then is the cycle projected forward.
        if (endDate != null && flg) {
            // Days from dateOfCalendar to endDate.
            if (dateOfCalendar.compareTo(endDate) <= 0) {
                duration = GirlsCalendar.getDuration(dateOfCalendar.getTime(), endDate.getTime());
            } else {
                if (i > 1) {
                    duration = 0;
                } else {
                    boolean next = true;
                    while (next) {
                        // Prediction period start date and calculation.
                        if (GirlsCalendar.isPeriodCycleOverDuration()) {
                            // Start date is the average + cycle for calculation.
                            startDate.add(Calendar.DATE, GirlsCalendar.getAvgPeriodCycle());

                            // Stop once the predicted start date reaches dateOfCalendar.
                            if (startDate.compareTo(dateOfCalendar) >= 0) {
                                duration = 0;
                                next = false;
                                continue;
                            }
                            endDate.setTime(startDate.getTime());
                            endDate.add(Calendar.DATE, GirlsCalendar.getAvgPeriodDuration() - 1);

                            // Days left in the predicted period containing dateOfCalendar.
                            if (dateOfCalendar.compareTo(startDate) >= 0 && dateOfCalendar.compareTo(endDate) <= 0) {
                                duration = GirlsCalendar.getDuration(dateOfCalendar.getTime(), endDate.getTime());
                                next = false;
                            }
                        } else {
                            next = false;
                        }
                    }
                }
            }

        } else if (endDate != null) {
            // Days from dateOfCalendar to endDate.
            if (dateOfCalendar.compareTo(endDate) <= 0) {
                duration = GirlsCalendar.getDuration(dateOfCalendar.getTime(), endDate.getTime());
            }
        }
        return duration;
    }

    /**
     * Returns one element per cell: a CalendarIcon for in-month days and null for the rest. After
     * cancellation it returns an empty list. An exception is printed, and the list built so far is
     * returned, so it may be shorter than 42.
     */
    @Override
    protected List<CalendarIcon> doInBackground(Void... args) {
        LogUtils.infoLog("AsyncItemCalendarMonthView#doInBackground");
        List<CalendarIcon> calList= new ArrayList<CalendarIcon>();
        try {
            // getEventItems looks these up with Arrays.binarySearch, which needs the arrays sorted
            // ascending; a hit needs exact millisecond equality with the cell's date.
            long[] memoDates = DaoHelper.getMemoDao(mApplicationContext).findDateByMonth(mCalendarOfTargetMonth);
            long[] photoDates = DaoHelper.getPhotoDao(mApplicationContext).findDateByMonth(mCalendarOfTargetMonth);
            List<Event> eventList = DaoHelper.getEventDao(mApplicationContext).findByMonth(mCalendarOfTargetMonth);
            long[] eventDates = null;
            // eventDates runs parallel to eventList, so a binary-search index into it also picks
            // the Event. It stays null when there are no events.
            if (eventList != null && !eventList.isEmpty()) {
                eventDates = new long[eventList.size()];
                for (int i = 0; i < eventList.size(); i++) {
                    Event e = eventList.get(i);
                    eventDates[i] = e.getDate().getTimeInMillis();
                }
            }

            // Get the condition data of the month.
            List<Condition> conditionList = GirlsCalendar.getConditionsByMonth(mCalendarOfTargetMonth);

            if (isCancelled()) {
                calList = Collections.emptyList();
                return calList;
            }

            //dateOfCalendar is the day of the first day to be displayed in the MonthlyCalendarView.
            Calendar dateOfCalendar = CalendarUtils.getFirstDayOfMonthlyCalendar(
                    mCalendarOfTargetMonth, mStartDayOfWeek);
            int year = mCalendarOfTargetMonth.get(Calendar.YEAR);
            int month = mCalendarOfTargetMonth.get(Calendar.MONTH);
            // Remaining period days; it keeps its value across loop iterations, and that is how
            // one period spans several cells.
            int periodDuration  = 0;

            for (int i = 0; i < CALENDARDAYVIEW_IDS.length; i++) {
                if (isCancelled()) {
                    calList = Collections.emptyList();
                    return calList;
                }

                // For days in the month before and after dating, null.
                if (dateOfCalendar.get(Calendar.YEAR) == year
                        && dateOfCalendar.get(Calendar.MONTH) == month) {
                    // On the first day, pick up a period that started in the previous month.
                    if (dateOfCalendar.get(Calendar.DATE) == 1) {
                        periodDuration  = getAcrossPeriodDuration(dateOfCalendar);
                    }

                    CalendarIcon calIcon = new CalendarIcon();

                    // Acquisition date set dateOfCalendar.
                    calIcon.setDate(dateOfCalendar);

                    // Index of the day in the month.
                    int index = dateOfCalendar.get(Calendar.DATE) - 1;
                    Condition condition = null;
                    int conditionLevel = 0;
                    // Obtain condition data.
                    if (index < conditionList.size()) {
                        condition = conditionList.get(index);
                        if (condition == null) {
                            conditionLevel = 0;
                        } else {
                            // The level is shown only when this flag is set; otherwise it is 0.
                            if (condition.isNeedConditionComentFlg()) {
                                conditionLevel = condition.getConditionLevel();
                            } else {
                                conditionLevel = 0;
                            }
                        }
                    }
                    // On a period start date, recalculate the remaining period days.
                    if (GirlsCalendar.isPeriodDate(dateOfCalendar)) {
                        // This replaces any count carried from earlier days.
                        periodDuration  = (int) getPeriodDuration(dateOfCalendar);
                    }
                    // Set period and prediction period.
                    calIcon.setPeriodDays(getPeriodIcons(condition, periodDuration));

                    // Count down the remaining period days.
                    if (periodDuration > 0) {
                        // The count drops after the icon is chosen, so a count of 4 set on the
                        // 10th marks the 10th to the 13th.
                        periodDuration--;
                    }

                    // Each items is added to a list.
                    calIcon.setEventList(getEventItems(dateOfCalendar, condition, eventList, eventDates, memoDates, photoDates));

                    // Set the condition level.
                    calIcon.setCondition(conditionLevel);

                    calList.add(calIcon);
                } else {
                    // Set empty object to days in other months List.
                    calList.add(null);
                }
                // Runs for every cell, in or out of the month, so cell index i stays equal to the
                // offset from the first displayed day.
                dateOfCalendar.add(Calendar.DATE, 1);
            }

            if (isCancelled()) {
                calList = Collections.emptyList();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return calList;
    }

    // Returns at most 3 icons: memo, photo, then events.
    private List<Drawable> getEventItems(Calendar cal, Condition condition, List<Event> eventList, long[] eventDates, long[] memoDates, long[] photoDates) {
        int maxIcons = 3;
        // Icon array.
        ArrayList<Drawable> icons = new ArrayList<Drawable>(maxIcons);
        long key = cal.getTimeInMillis();

        if (memoDates != null && Arrays.binarySearch(memoDates, key) >= 0) {
            icons.add(getIcon(200));
        }

        if (photoDates != null && Arrays.binarySearch(photoDates, key) >= 0) {
            icons.add(getIcon(300));
        }

        // Add event icons while fewer than 3 icons are set.
        if (icons.size() < maxIcons && eventList != null && eventDates != null) {
            // If several entries share the date, binarySearch may return any one of them.
            int index = Arrays.binarySearch(eventDates, key);
            if (index >= 0) {
                Event e = eventList.get(index);
                for( int eId : e.getEvents() ) {
                    // Icon set according to eId.
                    icons.add(getIcon(eId));
                    if (maxIcons <= icons.size()) {
                        break;
                    }
                }
            }
        }
        return icons;
    }

    // Returns the period or ovulation icon for the day.
    private Drawable getPeriodIcons(Condition condition, int periodDuration) {
        LogUtils.infoLog("AsyncItemCalendarMonthView#getPeriodIcons");
        Drawable period = null;
        if (condition != null) {
            // Ovulation day icon.
            if (condition != null && condition.isOvulationDay()) {
                period = getIcon(101);
            } else if (condition.isPeriodStartDate()) {
                period = getIcon(100);
            } else {
                if (periodDuration > 0) {
                    period = getIcon(100);
                }
            }
        } else {
            if (periodDuration > 0) {
                period = getIcon(100);
            }
        }
        return period;
    }

    /**
     * Slots past the end of the list get null, which clears any icon left from an earlier month.
     */
    private void setEventIcon(MonthlyCalendarDayView dayView, List<Drawable> eventList) {
        findIconViews(iconViewList, dayView, iconIds);
        for (int i = 0; i < iconViewList.size(); i++) {
            iconViewList.get(i).setBackgroundDrawable(
                    i < eventList.size() ? eventList.get(i) : null);
        }
        // Without this, the next cell would add its views after this cell's and the loop would set
        // the old views again.
        iconViewList.clear();
    }

    private void setPeriodIcons(MonthlyCalendarDayView dayView, Drawable period) {
        dayView.findViewById(R.id.ImageView_iconPeriodOrOvulation).setBackgroundDrawable(period);
    }

    private void findIconViews(ArrayList<ImageView> viewList, MonthlyCalendarDayView dayView, int... ids) {
        for (int id : ids) {
            viewList.add((ImageView) dayView.findViewById(id));
        }
        viewList.trimToSize();
    }

    @Override
    protected void onCancelled() {

    }

    /**
     * Applies the list to the cells in order and stops early if the task is cancelled.
     */
    @Override
    protected void onPostExecute(List<CalendarIcon> calList) {
        if (!isCancelled()) {                                            
            int size = calList.size();
            List<Drawable> emptyList = Collections.emptyList();
            Drawable emptyPeriod = null;

            // Holds the view's monitor so other code that locks on the same view cannot run
            // between these updates.
            synchronized (mTargetMonthlyCalendarMonthView) {
                for (int i = 0; i < CALENDARDAYVIEW_IDS.length; i++) {
                    if (isCancelled()) {
                        return;
                    }
                    MonthlyCalendarDayView dayView = (MonthlyCalendarDayView) mTargetMonthlyCalendarMonthView.findViewById(CALENDARDAYVIEW_IDS[i]);

                    // Stop at the end of the calendar icon list.
                    if (size == i) {
                        break;
                    }

                    CalendarIcon ci = calList.get(i);
                    if (ci == null) {
                        dayView.setCondition(0);
                        setEventIcon(dayView, emptyList);
                        setPeriodIcons(dayView, emptyPeriod);
                    } else {
                        dayView.setCondition(ci.getCondition());
                        List<Drawable> list = ci.getEventList();
                        // With no event list, the period icon is also cleared.
                        if (list == null) {
                            setEventIcon(dayView, emptyList);
                            setPeriodIcons(dayView, emptyPeriod);
                        } else {
                            setEventIcon(dayView, ci.getEventList());
                            setPeriodIcons(dayView, ci.getPeriodDays());
                        }
                    }
                }
            }
        }
    }

}
