/*
 * Background task that collects per-day icon data for one month and paints it onto the 42 day
 * cells of a MonthlyCalendarMonthView. doInBackground loads the month's memo, photo and event
 * dates through DaoHelper and its conditions and period records from the GirlsCalendar singleton.
 * It then walks the grid from its first shown day, adding null for days outside the month and a
 * CalendarIcon for each day inside it. onPostExecute, on the UI thread, finds each cell by id and
 * sets its condition, up to three event icons and one period or ovulation icon. Drawables come
 * from a static map built on first use and shared by all task instances.
 */
package jp.co.obraria.apps.lifestyle.cal.view.calender;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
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
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class AsyncItemCalendarMonthView extends AsyncTask<Void, Void, List<CalendarIcon>> {

  private Context mApplicationContext;
  private MonthlyCalendarMonthView mTargetMonthlyCalendarMonthView;
  
  private int mStartDayOfWeek;
  private Calendar mCalendarOfTargetMonth;

  /**
   * Six weeks of seven cells; result index i is painted onto cell i.
   */
  private int CALENDARDAYVIEW_IDS[] = new int[]{ R.id.CalendarDayView_01, R.id.CalendarDayView_02,
      R.id.CalendarDayView_03, R.id.CalendarDayView_04, R.id.CalendarDayView_05,
      R.id.CalendarDayView_06, R.id.CalendarDayView_07, R.id.CalendarDayView_08,
      R.id.CalendarDayView_09, R.id.CalendarDayView_10, R.id.CalendarDayView_11,
      R.id.CalendarDayView_12, R.id.CalendarDayView_13, R.id.CalendarDayView_14,
      R.id.CalendarDayView_15, R.id.CalendarDayView_16, R.id.CalendarDayView_17,
      R.id.CalendarDayView_18, R.id.CalendarDayView_19, R.id.CalendarDayView_20,
      R.id.CalendarDayView_21, R.id.CalendarDayView_22, R.id.CalendarDayView_23,
      R.id.CalendarDayView_24, R.id.CalendarDayView_25, R.id.CalendarDayView_26,
      R.id.CalendarDayView_27, R.id.CalendarDayView_28, R.id.CalendarDayView_29,
      R.id.CalendarDayView_30, R.id.CalendarDayView_31, R.id.CalendarDayView_32,
      R.id.CalendarDayView_33, R.id.CalendarDayView_34, R.id.CalendarDayView_35,
      R.id.CalendarDayView_36, R.id.CalendarDayView_37, R.id.CalendarDayView_38,
      R.id.CalendarDayView_39, R.id.CalendarDayView_40, R.id.CalendarDayView_41,
      R.id.CalendarDayView_42 };

  private int iconIds[] = new int[] { R.id.ImageView_icon1, R.id.ImageView_icon2, R.id.ImageView_icon3 };
  /**
   * Scratch list reused for each cell: filled by findIconViews and emptied at the end of
   * setEventIcon.
   */
  private ArrayList<ImageView> iconViewList = new ArrayList<ImageView>(3);

  /**
   * Static, so it is built once from application resources and kept for every later task.
   */
  private static HashMap<Integer,Drawable> mHashMapOfIcons;

  public AsyncItemCalendarMonthView(MonthlyCalendarMonthView monthView) {
    mTargetMonthlyCalendarMonthView = monthView;
    mApplicationContext = mTargetMonthlyCalendarMonthView.getContext().getApplicationContext();
    mCalendarOfTargetMonth = mTargetMonthlyCalendarMonthView.getMonth();
    mStartDayOfWeek = CalendarUtils.getStartDayOfWeek(mApplicationContext);
  }

  public MonthlyCalendarMonthView getView() {
    return mTargetMonthlyCalendarMonthView;
  }

  private void buildIconMap() {
    mHashMapOfIcons = new HashMap<Integer,Drawable>();
    Resources res = mApplicationContext.getResources();
    // The four fixed keys are put after the event icons, so an event id equal to one of them would
    // be replaced.
    for (EventIcon eventIcon : EventIconManager.getAllEvents()) {

      Drawable drawable = res.getDrawable(eventIcon.getSmallIconRId());
      mHashMapOfIcons.put(eventIcon.getEventId(), drawable);

    }
    // 100:生理開始日, 101:排卵日, 200:メモ, 300:写真
    mHashMapOfIcons.put(100, res.getDrawable(R.drawable.icon_sei_start_s));
    mHashMapOfIcons.put(101, res.getDrawable(R.drawable.icon_hai_start_s));
    mHashMapOfIcons.put(200, res.getDrawable(R.drawable.icon_edit_s));
    mHashMapOfIcons.put(300, res.getDrawable(R.drawable.icon_camera_s));
  }

  private Drawable getIcon(int id) {
    if (mHashMapOfIcons == null) {
      // First built inside doInBackground, off the UI thread; an id with no entry yields null,
      // which later clears that icon slot.
      buildIconMap();
    }
    return mHashMapOfIcons.get(id);
  }

  /**
   * 生理開始日かチェック
   */
  public boolean isPeriodDate(Calendar targetDate){
    boolean ret = false;

    List<Period> periodList  = GirlsCalendar.getInstance().getPeriodList();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    for(int i = 0; i < periodList.size(); i++) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(periodList.get(i).getDate());
      // Exact millisecond comparison, so the cell date and the stored period start must carry the
      // same time of day to match.
      if (targetDate.getTime().compareTo(cal.getTime()) == 0) {
        ret = true;
        break;
      }
    }

    return ret;
  }
  
  /**
   * 生理期日数取得
   */
  public long getPeriodDuration(Calendar targetDate) {

    LogUtils.i("AsyncItemCalendarMonthView#getPeriodDuration");
    long duration = 0;
    Calendar cal;
    Calendar endCal = null;
    List<Period> periodList  = GirlsCalendar.getInstance().getPeriodList();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    int AvgPeriodDuration = GirlsCalendar.getInstance().getAvgPeriodDuration();
        boolean flag = true;

    // With no average duration the result is 0. Otherwise a period starting exactly on targetDate
    // supplies its end date; without one, and when isPeriodCycleOverDuration holds, the end is
    // targetDate plus the average minus one day, e.g. an average of 5 puts it 4 days later.
    if (AvgPeriodDuration > 0) {

        for(int i = 0; i < periodList.size(); i++) {
        if (i != 0  && flag == true) {
            flag = false;
        }
      cal = Calendar.getInstance();
      cal.setTime(periodList.get(i).getDate());
      if (targetDate.getTime().compareTo(cal.getTime()) == 0) {
        if (periodList.get(i).getDateEnd() != null) {
          endCal = Calendar.getInstance();
          endCal.setTime(periodList.get(i).getDateEnd());
          break;
        } else {
          if (GirlsCalendar.getInstance().isPeriodCycleOverDuration()) {
            endCal = Calendar.getInstance();
            endCal.setTime(targetDate.getTime());
            endCal.add(Calendar.DATE, GirlsCalendar.getInstance().getAvgPeriodDuration() -1);
            break;
          }
        }
        // Any start match ends the search, even when no end date could be set.
        break;
      }
    }

    // Also reached when no period starts on targetDate, so the average-based end can apply to any
    // day.
    if ( endCal == null) {
      if (GirlsCalendar.getInstance().isPeriodCycleOverDuration()) {
        endCal = Calendar.getInstance();
        endCal.setTime(targetDate.getTime());
        endCal.add(Calendar.DATE, GirlsCalendar.getInstance().getAvgPeriodDuration() -1);
      }
    }

    if ( endCal != null ) {
        duration = GirlsCalendar.getInstance().getDuration(targetDate.getTime(), endCal.getTime());
    } else {
       // No end found gives a duration of 1.
       duration = 1;
    }
    }
    return duration;
  }

  /**
   * 生理期日数取得(新規生理期間日数取得計算)用
   */
  public int getAcrossPeriodDuration(Calendar targetDate) {
    
    LogUtils.i("AsyncItemCalendarMonthView#getAcrossPeriodDuration");
    int cnt = 0;
    Calendar cal = null;
    Calendar endCal = null;
    List<Period> periodList  = GirlsCalendar.getInstance().getPeriodList();
    boolean flg = true;

    // 指定日より前の最初の生理期間を探す
    int i = 0;
    // Finds the first period, in list order, that starts before targetDate; flg stays true only if
    // that period is at index 0, or if the list has at most one entry.
    for(; i < periodList.size(); i++) {
      if (i != 0  && flg == true) {
        flg = false;
      }
      if (!periodList.get(i).getDate().before(targetDate.getTime())) {
        continue;
      }
      cal = Calendar.getInstance();
      cal.setTime(periodList.get(i).getDate());
      // The end is the recorded end date, or the start plus the average duration minus one day
      // when averages are usable; otherwise endCal stays null and the method returns 0.
      if (periodList.get(i).getDateEnd() != null ) {
        endCal = Calendar.getInstance();
        endCal.setTime(periodList.get(i).getDateEnd());
      } else if (periodList.get(i).getDateEnd() == null
          && GirlsCalendar.getInstance().getAvgPeriodDuration() != 0
          && GirlsCalendar.getInstance().isPeriodCycleOverDuration()) {
        endCal = Calendar.getInstance();
        endCal.setTime(cal.getTime());
        endCal.add(Calendar.DATE, GirlsCalendar.getInstance().getAvgPeriodDuration() -1 );
      }
      break;
    }

    if (endCal != null && flg) {
      // When targetDate is already past the first period's end, the average cycle is projected
      // forward from its start to see whether targetDate falls inside a predicted period.
      if (targetDate.compareTo(endCal) <= 0) {
        cnt = GirlsCalendar.getInstance().getDuration(targetDate.getTime(),endCal.getTime());
      } else if (i <= 1) {
        // 周期計算
        cnt = 0;
        boolean ckflg = true;
        while (ckflg) {
          if (GirlsCalendar.getInstance().isPeriodCycleOverDuration()) {
            // Each pass moves the start by one average cycle; e.g. start S, cycle 28, duration 5
            // and target S+30: the projected start S+28 is before the target, the end is S+32, the
            // target lies inside, so cnt is the duration from S+30 to S+32.
            cal.add(Calendar.DATE, GirlsCalendar.getInstance().getAvgPeriodCycle() );
            // 周期の開始日＞＝指定日の場合中断
            if (cal.compareTo(targetDate) >= 0) {
              ckflg = false;
              cnt = 0;
              continue;
            }
            endCal.setTime(cal.getTime());
            endCal.add(Calendar.DATE, GirlsCalendar.getInstance().getAvgPeriodDuration() -1 );
            if (targetDate.compareTo(cal) < 0 || targetDate.compareTo(endCal) > 0) {
              // continue skips the ckflg reset, so the loop advances another cycle; it ends when a
              // projected start reaches targetDate (cnt 0), when a match is found, or when
              // isPeriodCycleOverDuration is false.
              continue;
            }
            cnt = GirlsCalendar.getInstance().getDuration(targetDate.getTime(),endCal.getTime());
          }
          ckflg = false;
        }
      }
    } else if (endCal != null && targetDate.compareTo(endCal) <= 0) {
      // For a later period in the list, only a targetDate on or before its end counts; no
      // projection is done.
      cnt = GirlsCalendar.getInstance().getDuration(targetDate.getTime(),endCal.getTime());
    }

    return cnt;
  }

  @Override
  protected void onPreExecute() {
  }

  @Override
  protected List<CalendarIcon> doInBackground(Void... params) {
      
      LogUtils.i("AsyncItemCalendarMonthView#doInBackground");

    List<CalendarIcon> calendarIconList = new ArrayList<CalendarIcon>();
    try {
      // Alias, not a copy: the DAO queries receive the month Calendar itself.
      Calendar cal = mCalendarOfTargetMonth;

      long[] memos = DaoHelper.getMemoDao(mApplicationContext).findDateByMonth(cal);
      long[] photos = DaoHelper.getPhotoDao(mApplicationContext).findDateByMonth(cal);
      List<Event> events = DaoHelper.getEventDao(mApplicationContext).findByMonth(cal);
      long[] eventId = null;
      if ( events!= null && !events.isEmpty()) {
        eventId = new long[events.size()];
        for (int i=0; i < events.size(); i++) {
          // eventId mirrors events in order; getEventItems binary-searches it and uses the hit
          // index into events, so events must come back sorted by date.
          eventId[i] = events.get(i).getDate().getTimeInMillis();
        }
      }
      List<Condition> conditions = GirlsCalendar.getInstance().getConditionsByMonth(cal);

      // A cancelled task returns an empty list, and onPostExecute checks cancellation as well.
      if(isCancelled()){
        return Collections.emptyList();
      }

      // Advanced one day per cell, including cells outside the month, so cell i always stands for
      // the first shown day plus i days.
      Calendar firstDayOfMonthly = CalendarUtils.getFirstDayOfMonthlyCalendar(this.mCalendarOfTargetMonth, mStartDayOfWeek);
      int year = mCalendarOfTargetMonth.get(Calendar.YEAR);
      int month = mCalendarOfTargetMonth.get(Calendar.MONTH);
      long duration = 0;

      for (int i=0; i < CALENDARDAYVIEW_IDS.length; i++) {
        if(isCancelled()){
          return Collections.emptyList();
        }

        // Days of the previous or next month get null, which onPostExecute paints as an empty
        // cell.
        if (firstDayOfMonthly.get(Calendar.YEAR) != year
            || firstDayOfMonthly.get(Calendar.MONTH) != month) {
          calendarIconList.add(null);
        } else {
          // The across-period duration is computed only on the first of the month and then kept
          // unchanged for every later day.
          if(firstDayOfMonthly.get(Calendar.DATE) == 1){
            duration = getAcrossPeriodDuration(firstDayOfMonthly);
          }
          CalendarIcon calendarIcon = new CalendarIcon();
          // 日にち設定
          Calendar calendar = firstDayOfMonthly;
          calendarIcon.setDate(calendar);

          // Conditions are read by day of month minus one, so the list is taken as one entry per
          // day from day 1; a shorter list leaves later days without a condition.
          int idx = (firstDayOfMonthly.get(Calendar.DAY_OF_MONTH) - 1);
          Condition todayCondition = null;
          int condition = 0;
          if (idx < conditions.size()) {
            todayCondition = conditions.get(idx);
          }  

          // The condition level is shown only when the entry's flag asks for it; otherwise it
          // stays 0.
          if( todayCondition != null && todayCondition.isNeedConditionComentFlg()){
            condition = todayCondition.getConditionLevel();
          }

          // アイコン設定
          if (isPeriodDate(firstDayOfMonthly)) {
            // Only days that are a recorded period start get a period icon; duration is narrowed
            // to int here.
            calendarIcon.setPeriodDays(getPeriodIcons(todayCondition,(int) duration));
          }
          calendarIcon.setEventList(getEventItems(calendar, todayCondition, events, eventId, memos, photos));
          // 調子設定
          calendarIcon.setCondition(condition);
          // リスト格納
          calendarIconList.add(calendarIcon);
        }
        firstDayOfMonthly.add(Calendar.DATE, 1);
      }

      if(isCancelled()){
        return Collections.emptyList();
      }

    } catch (Exception e) {
      // Any failure returns the cells built so far, possibly fewer than 42; onPostExecute stops at
      // that size.
      e.printStackTrace();
    }
    return calendarIconList;
  }

  private List<Drawable> getEventItems(Calendar today, Condition todayCondition, List<Event> events, long[] eventId, long memos[], long photos[]) {
    // Memo first, then photo, then event icons, capped at three in total; e.g. a day with a memo
    // and a photo leaves room for one event icon.
    ArrayList<Drawable> icons = new ArrayList<Drawable>(3);

    long targetDay = today.getTimeInMillis();
    
    // Binary search needs ascending arrays and an exact millisecond match with the cell's time
    // value.
    if (memos != null && Arrays.binarySearch(memos, targetDay) >= 0) {
      icons.add(getIcon(200));
    }
    if (photos != null && Arrays.binarySearch(photos, targetDay) >= 0) {
      icons.add(getIcon(300));
    }

    if (icons.size() < 3 && events != null && eventId != null) {
      int index = Arrays.binarySearch(eventId, targetDay);
      if ( index >= 0 ) {
        for(Integer eventIdObj : events.get(index).getEvents()) {
          icons.add(getIcon(eventIdObj.intValue()));
          if (3 <= icons.size()) break;
        }
      }
    }
    return icons;
  }

  /**
   * TargetDateにアイコンを表示するかを取得します.
   * @param todayCondition
   * @param duration
   * @return
   */
  private Drawable getPeriodIcons(Condition todayCondition,int duration) {
      LogUtils.i("AsyncItemCalendarMonthView#getPeriodIcons");

    // Ovulation wins over a recorded start; otherwise a positive duration still shows the
    // period-start icon, and null clears the slot.
    if( todayCondition != null){
      if(todayCondition.isOvulationDay()){
        return getIcon(101);
      }else if(todayCondition.isPeriodStartDate()){
        return getIcon(100);
      }
      if(duration > 0){
        return getIcon(100);
      }
    }else{
      if( duration > 0){
        return getIcon(100);
      }
    }
    return null;
  }

  /**
   * Event Icon表示(Daybackground)
   * @param day
   * @param events
   */
  private void setEventIcon(MonthlyCalendarDayView day, List<Drawable> events) {
    // Slots beyond the number of icons get a null background, clearing what a previous paint left.
    findIconViews(iconViewList, day, iconIds);
    for (int i=0; i < iconViewList.size(); i++) {
      Drawable icon = (i < events.size()?events.get(i):null);
      iconViewList.get(i).setBackgroundDrawable(icon);
    }
    iconViewList.clear();
  }

  /**
   * 生理記録アイコン、排卵日アイコンを設定します.
   * @param day
   * @param periodIcon
   */
  private void setPeriodIcons(MonthlyCalendarDayView day, Drawable periodIcon) {
    View icon = day.findViewById(R.id.ImageView_iconPeriodOrOvulation);
    icon.setBackgroundDrawable(periodIcon);
  }

  /**
   *  Get ImageView objects.
   * @param list
   * @param day
   * @param resourceId
   */
  private void findIconViews(ArrayList<ImageView> list, MonthlyCalendarDayView day, int... resourceId) {
    for (int id : resourceId) {
      list.add((ImageView)day.findViewById(id));
    }
    list.trimToSize();
  }

  @Override
  protected void onPostExecute(List<CalendarIcon> result) {

    if(isCancelled()){
      return ;
    }

    int resultSize = result.size();
    List<Drawable> empty = Collections.emptyList();

    // Locks the month view object, so it only excludes other code that synchronizes on the same
    // view.
    synchronized (mTargetMonthlyCalendarMonthView) {
      for (int i=0; i < CALENDARDAYVIEW_IDS.length; i++) {

        if(isCancelled()){
          return ;
        }

        // The cell is looked up before the size check; the loop stops once the result list runs
        // out, leaving later cells as they were.
        MonthlyCalendarDayView dayView = (MonthlyCalendarDayView)mTargetMonthlyCalendarMonthView.findViewById(CALENDARDAYVIEW_IDS[i]);
        if (resultSize == i) {
          break;
        }
        CalendarIcon calItem = result.get(i);
        if (calItem != null) {
          dayView.setCondition(calItem.getCondition());
          // A null event list also drops the period icon.
          if (calItem.getEventList() == null) {
            setEventIcon(dayView, empty);
            setPeriodIcons(dayView, null);
          } else {
            setEventIcon(dayView, calItem.getEventList());
            setPeriodIcons(dayView, calItem.getPeriodDays());
          }
        } else {
          // Cells outside the month are reset to no condition and no icons.
          dayView.setCondition(0);
          setEventIcon(dayView, empty);
          setPeriodIcons(dayView, null);
        }
      }
    }
  }

  @Override
  protected void onCancelled() {
  }
}
