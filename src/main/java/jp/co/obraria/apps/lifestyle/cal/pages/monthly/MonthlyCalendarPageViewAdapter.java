/*
 * Supplies a month view for each page position and reuses convertView when one is given. Each
 * request sets the month and the today marker, then starts an AsyncItemCalendarMonthView for that
 * view. Started tasks are tracked in a list, so a later request for the same view either returns
 * early while its task is still running for the same month, or cancels and drops the stale task.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.monthly;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.module.PageViewAdapter;

public class MonthlyCalendarPageViewAdapter extends PageViewAdapter {

    /**
     * A task leaves this list only when its view is requested again.
     */
    private ArrayList<AsyncItemCalendarMonthView> mMonthViewTaskList = new ArrayList<AsyncItemCalendarMonthView>();

    public MonthlyCalendarPageViewAdapter(Context context, Calendar date) {
        super(context, date);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Calendar calendarOfTargetMonth = getCalendarBy(position);
        MonthlyCalendarMonthView view = (MonthlyCalendarMonthView) convertView;
        if (convertView == null) {
            view = new MonthlyCalendarMonthView(getContext(), calendarOfTargetMonth);
        }
        updateView(view, calendarOfTargetMonth);
        return view;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateView(MonthlyCalendarMonthView monthlyCalendarMonthView,
            Calendar CalendarOfTaegetMonth) {
        if (mMonthViewTaskList.size() > 0) {
            // Iterating over an array copy lets entries be removed from the list inside the loop
            // without a ConcurrentModificationException.
            AsyncItemCalendarMonthView[] monthViewTaskArray = mMonthViewTaskList
                    .toArray(new AsyncItemCalendarMonthView[0]);
            for (AsyncItemCalendarMonthView monthViewTask : monthViewTaskArray) {
                if (monthlyCalendarMonthView == monthViewTask.getView()) {
                    // Same month with its task still running: nothing is redrawn and no new task
                    // starts.
                    if ((CalendarOfTaegetMonth.compareTo(monthViewTask.getView().getMonth()) == 0)
                            && (monthViewTask.getStatus() == AsyncTask.Status.RUNNING)) {
                        return;
                    } else {
                        mMonthViewTaskList.remove(monthViewTask);
                        monthViewTask.cancel(true);
                    }
                }
            }
        }

        monthlyCalendarMonthView.setMonth(CalendarOfTaegetMonth);
        monthlyCalendarMonthView.updateToday(CalendarOfTaegetMonth);

        AsyncItemCalendarMonthView monthViewNewTask = new AsyncItemCalendarMonthView(monthlyCalendarMonthView);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On Honeycomb and later, plain execute runs tasks one at a time, so the thread
                // pool executor lets several month tasks run together.
                monthViewNewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                monthViewNewTask.execute();
            }

        } catch (Exception e) {
            // A failure to start is only printed, and the task is still added to the list below.
            e.printStackTrace();
        }
        mMonthViewTaskList.add(monthViewNewTask);
    }

    @Override
    protected int getCalendarUnit() {
        // Reports Calendar.MONTH as the unit for the inherited page-position date logic.
        return Calendar.MONTH;
    }

}
