/*
 * Supplies a RecyclerView with month grids, one per adapter position, each showing the base month
 * shifted by the position plus minMonth. Binding clones the base calendar, moves it to the target
 * month and lets the month view draw its days. It then builds one CalendarIcon per grid cell in
 * createCalList and pushes the results onto the 42 day views in setMonthViewEventIcon.
 * createCalList merges memo, photo and event dates from the DAOs with conditions and period data
 * from the GirlsCalendar singleton. A running day count carries the period icon across consecutive
 * days; getAcrossPeriodDuration seeds it on the 1st and getPeriodDuration restarts it on a period
 * date.
 */
package jp.co.obraria.apps.lifestyle.cal.view.calender;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * 月表示カレンダーのアダプタークラス
 */
public class MonthlyCalenderMonthAdapter extends RecyclerView.Adapter<MonthlyCalenderMonthAdapter.MonthlyViewHolder> {
    private static final int DEFAULT_ITEM_COUNT = 100;
    /**
     * Holds one generated id per position; only its size matters to getItemCount, because the
     * month shown at a position is computed from the position itself, not from the stored id.
     */
    private final List<Integer> mItems;
    private final RecyclerView mRecyclerView;
    /**
     * Next id handed out by addItem; it only ever grows, so ids are not reused after removeItem.
     */
    private int mCurrentItemId = 0;
    /**
     * Icon cache filled by buildIconMap: event ids map to their small icons, and keys 100, 101,
     * 200 and 300 map to the period start, ovulation, memo and photo icons.
     */
    private HashMap<Integer, Drawable> mHashMapOfIcons;
    private final Context mContext;
    /**
     * Ids of the three event icon slots in each day view, filled in this order by setEventIcon.
     */
    private int[] iconIds = new int[] { R.id.ImageView_icon1,
            R.id.ImageView_icon2, R.id.ImageView_icon3 };
    /**
     * Scratch list shared by every call of setEventIcon; findIconViews appends to it, so it must
     * be emptied after each use or the next day's views would land after the previous day's.
     */
    private ArrayList<ImageView> iconViewList = new ArrayList<>(3);


    /**
     * Ids of the 42 day cells of a month view, six rows of seven in grid order; createCalList
     * produces one entry per id and setMonthViewEventIcon walks them by the same index.
     */
    private final int[] CALENDARDAYVIEW_IDS = new int[] {
            R.id.CalendarDayView_01, R.id.CalendarDayView_02,
            R.id.CalendarDayView_03, R.id.CalendarDayView_04,
            R.id.CalendarDayView_05, R.id.CalendarDayView_06,
            R.id.CalendarDayView_07, R.id.CalendarDayView_08,
            R.id.CalendarDayView_09, R.id.CalendarDayView_10,
            R.id.CalendarDayView_11, R.id.CalendarDayView_12,
            R.id.CalendarDayView_13, R.id.CalendarDayView_14,
            R.id.CalendarDayView_15, R.id.CalendarDayView_16,
            R.id.CalendarDayView_17, R.id.CalendarDayView_18,
            R.id.CalendarDayView_19, R.id.CalendarDayView_20,
            R.id.CalendarDayView_21, R.id.CalendarDayView_22,
            R.id.CalendarDayView_23, R.id.CalendarDayView_24,
            R.id.CalendarDayView_25, R.id.CalendarDayView_26,
            R.id.CalendarDayView_27, R.id.CalendarDayView_28,
            R.id.CalendarDayView_29, R.id.CalendarDayView_30,
            R.id.CalendarDayView_31, R.id.CalendarDayView_32,
            R.id.CalendarDayView_33, R.id.CalendarDayView_34,
            R.id.CalendarDayView_35, R.id.CalendarDayView_36,
            R.id.CalendarDayView_37, R.id.CalendarDayView_38,
            R.id.CalendarDayView_39, R.id.CalendarDayView_40,
            R.id.CalendarDayView_41, R.id.CalendarDayView_42, };

    /**
     * Base month that every position is offset from; onBindViewHolder works on a clone, so this
     * shared instance is not moved.
     */
    private Calendar calendarOfTargetMonth;

    private int maxMonth;
    /**
     * Offset added to each position, so position 0 shows the base month plus minMonth; with
     * minMonth = -50, position 50 shows the base month itself.
     */
    private int minMonth;

    /**
     * Creates size placeholder items through addItem, so positions 0 to size-1 exist before any
     * binding, and builds the icon cache up front.
     */
    public MonthlyCalenderMonthAdapter(Context context, RecyclerView rv, int size) {
        mContext = context;
        mItems = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            addItem(i);
        }
        mRecyclerView = rv;

        buildIconMap();
    }

    /**
     * Sets the base month and offset that onBindViewHolder reads; binding clones
     * calendarOfTargetMonth, so this is the constructor that makes binding possible.
     */
    public MonthlyCalenderMonthAdapter(Context context, RecyclerView rv, int size, Calendar calendar,final int maxMonth,final int minMonth) {
        this(context,rv,size);
        calendarOfTargetMonth = calendar;
        this.maxMonth = maxMonth;
        this.minMonth = minMonth;
    }

    /**
     * Inserts a fresh id and notifies the RecyclerView; later positions shift up by one, and since
     * months are derived from positions, the months they show shift too.
     */
    public void addItem(int position) {
        final int id = mCurrentItemId++;
        mItems.add(position, id);
        notifyItemInserted(position);
    }

    /**
     * Removes the entry and notifies; as with addItem, the months shown by later positions move
     * back by one.
     */
    public void removeItem(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MonthlyViewHolder onCreateViewHolder(ViewGroup parert, int viewType) {
        // Every holder gets a month view built for the base month; the real month is set on each
        // bind.
        MonthlyCalendarMonthView view = new MonthlyCalendarMonthView(mContext,calendarOfTargetMonth);
        MonthlyViewHolder vh = new MonthlyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MonthlyViewHolder vh, int i) {
        // Cloning keeps the shared base calendar unchanged; for example a January base with
        // minMonth -2 at position 5 gives an offset of 3, so April.
        Calendar destCal = (Calendar) calendarOfTargetMonth.clone();
        destCal.add(Calendar.MONTH,i+minMonth);
        MonthlyCalendarMonthView view = (MonthlyCalendarMonthView)vh.itemView;
        view.setMonth(destCal);
        view.updateToday(destCal);
        // Icons are rebuilt from the DAOs and GirlsCalendar on every bind, so a recycled view does
        // not keep another month's icons.
        setMonthViewEventIcon(view, createCalList(destCal));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * ViewHolder
     */
    public static class MonthlyViewHolder extends RecyclerView.ViewHolder {
        public MonthlyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Loads each event icon from EventIconManager, then adds the four fixed keys; a fixed key put
     * afterwards replaces any event icon that had the same id.
     */
    private void buildIconMap() {
        mHashMapOfIcons = new HashMap<>();
        Resources res = mContext.getResources();
        Iterator<EventIcon> it = EventIconManager.getAllEvents().iterator();
        while (it.hasNext()) {
            EventIcon item = it.next();
            Drawable eventIcon = res.getDrawable(item.getSmallIconRId());
            mHashMapOfIcons.put(item.getEventId(), eventIcon);
        }
        // 生理開始アイコン
        mHashMapOfIcons.put(100,
                res.getDrawable(R.drawable.icon_sei_start_s));
        // 排卵日アイコン
        mHashMapOfIcons.put(101,
                res.getDrawable(R.drawable.icon_hai_start_s));
        // メモありアイコン
        mHashMapOfIcons.put(200,
                res.getDrawable(R.drawable.icon_edit_s));
        // 記録写真ありアイコン
        mHashMapOfIcons.put(300,
                res.getDrawable(R.drawable.icon_camera_s));
    }

    /**
     * ハッシュマップからアイコンを取得する
     * 
     * @param iconKey
     * @return Drawable
     */
    private Drawable getIcon(int iconKey) {
        // Rebuilds the cache if absent; a key with no entry returns null, which later clears the
        // slot it is set on.
        if (null == mHashMapOfIcons) {
            buildIconMap();
        }
        return mHashMapOfIcons.get(iconKey);
    }

    /**
     * 生理開始日か、排卵日判定 </br>
     * 
     * @param targetCal 確認対称のカレンダー情報
     * @return 生理開始日、排卵日の場合true それ以外はfalse
     */
    public boolean isPeriodDate(Calendar targetCal) {
        // A date with no stored condition counts as neither ovulation nor period start.
        Condition condition = GirlsCalendar.getInstance().getCondition(
                targetCal);
        if (condition != null
                && (condition.isOvulationDay() || condition
                        .isPeriodStartDate())) {
            // 排卵日か生理日の場合trueの返却
            return true;
        }
        // 上記以外の場合
        return false;
    }
    
    /**
     * 対象日から始まる生理期間の日数を取得する
     * @param targetDate
     * @return duration
     */
    public long getPeriodDuration(Calendar targetDate) {
        LogUtils.i("AsyncItemCalendarMonthView#getPeriodDuration");
        long duration = 0;
        Calendar dateEnd = null;
        int size = 0;
        int i = 0;
        boolean firstPeriodItem = false;
        List<Period> listPeriod = GirlsCalendar.getInstance().getPeriodList();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // Without a positive average period length nothing is looked up and the result is 0, so no
        // period icon is started from this date.
        if (GirlsCalendar.getInstance().getAvgPeriodDuration() > 0) {
            // リストの頭から順番に検索する
            size = listPeriod.size();
            // Looks for a period whose recorded start equals the target instant exactly, to the
            // millisecond; only the first match is used.
            for (i=0; i<size; i++) {
                if (i != 0) {
                    firstPeriodItem = false;
                }
                else {
                    firstPeriodItem = true;
                }
                Calendar targetStart;
                // 生理日リストで発見した場合
                targetStart = Calendar.getInstance();
                targetStart.setTime(listPeriod.get(i).getDate());
                if (targetDate.getTime().compareTo(targetStart.getTime()) == 0) {
                    // 生理開始日に一致したら、終了日をカレンダーにセットする
                    if(listPeriod.get(i).getDateEnd() != null){
                        dateEnd = Calendar.getInstance();
                        dateEnd.setTime(listPeriod.get(i).getDateEnd());
                        
                    }else if(GirlsCalendar.getInstance().isPeriodCycleOverDuration()){
                        dateEnd = Calendar.getInstance();
                        dateEnd.setTime(targetDate.getTime());
                        dateEnd.add(Calendar.DATE,
                                GirlsCalendar.getInstance().getAvgPeriodDuration() - 1);
                    }
                    break;
                }
            }
            // When no recorded period matched, the same estimate is taken from the target date
            // itself.
            if(dateEnd == null && GirlsCalendar.getInstance().isPeriodCycleOverDuration()){
                dateEnd = Calendar.getInstance();
                dateEnd.setTime(targetDate.getTime());
                dateEnd.add(Calendar.DATE,
                        GirlsCalendar.getInstance().getAvgPeriodDuration() - 1);
            }
            // getDuration measures from the target to the end; with no end available the target
            // still counts as one period day.
            if(dateEnd != null){
                // 対象の生理日から終了までの日数を算出
                duration = GirlsCalendar.getInstance().getDuration(
                        targetDate.getTime(), dateEnd.getTime());
            }
            else {
                duration = 1;
            }
        }
        return duration;
    }
    
    /**
     * 対象日を含む生理期間の残り日数を取得する
     * @param targetDate
     * @return duration
     */
    public int getAcrossPeriodDuration(final Calendar targetDate) {
        LogUtils.i("AsyncItemCalendarMonthView#getAcrossPeriodDuration");
        
        int duration = 0;
        Calendar targetStart = null;
        Calendar dateEnd = null;
        int size = 0;
        int i = 0;
        boolean firstPeriodItem = true;
        List<Period> listPeriod = GirlsCalendar.getInstance().getPeriodList();
        // リストの頭から順番に検索する
        size = listPeriod.size();
        // Takes the first period in list order whose start is strictly before the target and stops
        // there; entries starting on or after the target are skipped.
        for (i=0; i<size; i++) {
            
            if (i != 0) {
                firstPeriodItem = false;
            }
            else {
                firstPeriodItem = true;
            }

            if(listPeriod.get(i).getDate().before(targetDate.getTime())){
                targetStart = Calendar.getInstance();
                targetStart.setTime(listPeriod.get(i).getDate());
            }
            else {
                continue;
            }
            
            // The end is the recorded one, or start plus average length minus one when an average
            // exists and isPeriodCycleOverDuration holds; if neither applies dateEnd stays null
            // and the result is 0.
            if(listPeriod.get(i).getDateEnd() != null){
                dateEnd = Calendar.getInstance();
                dateEnd.setTime(listPeriod.get(i).getDateEnd());
            }
            else if(listPeriod.get(i).getDateEnd() == null && 
                    GirlsCalendar.getInstance().getAvgPeriodDuration() != 0 &&
                    GirlsCalendar.getInstance().isPeriodCycleOverDuration()){
                
                dateEnd = Calendar.getInstance();
                dateEnd.setTime(targetStart.getTime());
                dateEnd.add(Calendar.DATE,
                        GirlsCalendar.getInstance().getAvgPeriodDuration() - 1);
            }
            break;
            
        }
        
        /*start : 期間指定が設定されている場合の週のアイコン表示について*/
        if(dateEnd != null && firstPeriodItem == true){
            // The target is still inside the recorded or estimated period, so the count runs from
            // the target to its end.
            if(targetDate.compareTo(dateEnd) <=  0){
                duration = GirlsCalendar.getInstance().getDuration(
                        targetDate.getTime(), dateEnd.getTime());
            }
            else {
                
                if(i <= 1){
                    boolean isCont = true;
                    duration = 0;
                    // Steps the start forward one average cycle at a time until a projected period
                    // covers the target or a projected start reaches it. Example: start May 3,
                    // cycle 28, length 5, target June 1 gives a start of May 31 and an end of June
                    // 4, so the count runs from June 1 to June 4.
                    while (isCont) {
                        //セット範囲を超える場合、計算を行わない
                        if(GirlsCalendar.getInstance().isPeriodCycleOverDuration()){
                            targetStart.add(Calendar.DATE,
                                    GirlsCalendar.getInstance().getAvgPeriodCycle());
                            // A projected start at or past the target means the target falls
                            // between periods, so the result is 0.
                            if (targetStart.compareTo(targetDate) >= 0) {
                                isCont = false;
                                duration = 0;
                                continue;
                            }
                            dateEnd.setTime(targetStart.getTime());
                            dateEnd.add(Calendar.DATE,
                                    GirlsCalendar.getInstance().getAvgPeriodDuration() - 1);
                            // The target lies outside this projected window, so the loop tries the
                            // next cycle with isCont still true; targetStart and dateEnd are moved
                            // in place.
                            if (targetDate.compareTo(targetStart) < 0
                                    || targetDate.compareTo(dateEnd) > 0) {
                                // 対象日が期間外なら次の周期で判定する
                                continue;
                            }
                            duration = GirlsCalendar.getInstance().getDuration(targetDate.getTime(), dateEnd.getTime());
                        }
                        isCont = false;
                        
                    }
                }
            }
            
        }
        else if(dateEnd != null && 
                targetDate.compareTo(dateEnd) <=  0){
            // A match at a later index counts only when the target is on or before its end; no
            // projection is done for it.
            duration = GirlsCalendar.getInstance().getDuration(
                    targetDate.getTime(), dateEnd.getTime());
            
        }
        /*end*/
        return duration;
    }

    /**
     * Returns one entry per grid cell, null for cells outside targetCal's month; an exception is
     * printed and the list is returned as built so far, possibly shorter or empty.
     */
    protected List<CalendarIcon> createCalList(Calendar targetCal) {
        List<CalendarIcon> list = new ArrayList<CalendarIcon>();
        CalendarIcon item;
        // Running count of period days still to mark; it carries over from one in-month cell to
        // the next.
        int duration = 0;

        Calendar firstDayCal;
        try {
            // メモ日付リストの取得
            long[] dates = DaoHelper.getMemoDao(mContext).findDateByMonth(
                    targetCal);
            // カメラ日付リストの取得
            long[] photoDates = DaoHelper
                    .getPhotoDao(mContext).findDateByMonth(targetCal);
            // イベントリスト（カレンダー）
            List<Event> targetEventList = DaoHelper.getEventDao(
                    mContext).findByMonth(targetCal);

            // 日付リストの取得
            long[] arrEventDate;
            // Event timestamps are copied in list order so getEventItems can binary-search them
            // and use the hit index back into targetEventList.
            if (targetEventList != null && !targetEventList.isEmpty()) {
                int nEventListAll = targetEventList.size();

                Event eventAll;
                arrEventDate = new long[nEventListAll];
                for (int i = 0; i < nEventListAll; i++) {
                    eventAll = (Event) targetEventList.get(i);
                    arrEventDate[i] = eventAll.getDate().getTimeInMillis();
                }
            } else {
                arrEventDate = null;
            }
            // 月毎のコンディションリスト
            List<Condition> conditionList = GirlsCalendar.getInstance()
                    .getConditionsByMonth(targetCal);
            // 対象月のカレンダー
            firstDayCal = CalendarUtils.getFirstDayOfMonthlyCalendar(targetCal,
                    CalendarUtils.getStartDayOfWeek(mContext));

                // firstDayCal begins at the first grid cell, which can lie in the previous month
                // depending on the start day of the week, and moves one day per cell.
                int targetCalYear = targetCal.get(Calendar.YEAR);
                int targetCalMonth = targetCal.get(Calendar.MONTH);
                Condition condition = null;
                int bbt = 0;
                for (int i = 0; i < CALENDARDAYVIEW_IDS.length; i++) {
                    if (firstDayCal.get(Calendar.YEAR) != targetCalYear
                            || firstDayCal.get(Calendar.MONTH) != targetCalMonth) {
                        // 前後月のアイテムの場合、データの取得は行わない(年と月がセットと异なる)
                        list.add(null);
                    } else {
                        // 月初日は前月から続く生理期間の日数を取得する
                        if(firstDayCal.get(Calendar.DATE) == 1){
                            // On the 1st, days left from a period that began in an earlier month
                            // seed the running count.
                            duration = getAcrossPeriodDuration(firstDayCal);
                        }
                        item = new CalendarIcon();

                        item.setDate(firstDayCal);

                        // 日付に対応するコンディションのインデックス
                        int index = firstDayCal.get(Calendar.DATE) - 1;
                        // conditionList is indexed by day of month minus one; a shorter list means
                        // no condition, and bbt takes the condition level only when the comment
                        // flag is set.
                        if (index < conditionList.size()) {
                            condition = (Condition) conditionList.get(index);
                            if (condition != null && condition.isNeedConditionComentFlg()) {
                                bbt = condition.getConditionLevel();
                            } else {
                                bbt = 0;
                            }
                        } else {
                            condition = null;
                            bbt = 0;
                        }
                        
                        // A period date restarts the count with that period's length, replacing
                        // whatever was carried over.
                        if(GirlsCalendar.getInstance().isPeriodDate(firstDayCal)){
                            duration = (int) getPeriodDuration(firstDayCal);
                        }
                        item.setPeriodDays(
                                getPeriodIcons(condition,duration));

                        // One day consumed per cell; a count of 5 set on the 10th marks the 10th
                        // through the 14th and is 0 by the 15th.
                        if(duration > 0){
                            duration -- ;
                        }
                        item.setEventList(
                                getEventItems(firstDayCal, condition,
                                        targetEventList, arrEventDate,
                                        dates, photoDates));
                        item.setCondition(bbt);
                        list.add(item);
                    }
                    // Advanced for every cell, in the month or not, so the date stays aligned with
                    // the 42 ids.
                    firstDayCal.add(Calendar.DATE, 1);
                }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * 対象日が日付リストに含まれる場合、設定を行う。
     * 
     * @param cal
     * @param condition
     * @param targetEventList
     * @param arrEventDate
     */
    private List<Drawable> getEventItems(final Calendar cal,
            final Condition condition, final List<Event> targetEventList,
            final long[] arrEventDate, final long[] dates,
            final long[] phDates) {
        // Memo and photo icons take the first slots, then event icons fill up to three.
        // Arrays.binarySearch needs dates, phDates and arrEventDate sorted ascending, and an event
        // hit is only correct when targetEventList is in that same order.
        List<Drawable> events = new ArrayList<Drawable>(3);
        long time = cal.getTimeInMillis();
        if ((dates != null) && (Arrays.binarySearch(dates, time) >= 0)) {
            // メモアイコン追加
            events.add(getIcon(200));
        }
        if ((phDates != null) && (Arrays.binarySearch(phDates, time) >= 0)) {
            // カメラアイコン追加
            events.add(getIcon(300));
        }
        if (events.size() < 3) {
            if (targetEventList != null) {
                int index = Arrays.binarySearch(arrEventDate, time);
                if (index >= 0) {
                    Event item = targetEventList.get(index);
                    Iterator<Integer> it = item.getEvents().iterator();
                    while (it.hasNext()) {
                        int itemRId = it.next();
                        events.add(getIcon(itemRId));
                        // Stops at three, matching the three icon slots of a day view.
                        if (3 <= events.size()) {
                            // アイテムが3つになったら表示完了
                            break;
                        }
                    }
                }
            }
        }
        return events;
    }

    /**
     * 対象日のアイコン画像を取得する。
     * 
     * @param condition
     * @return
     */
    private Drawable getPeriodIcons(final Condition condition,int duration) {
        LogUtils.i("AsyncItemCalendarMonthView#getPeriodIcons");
        // Without a condition only a running count can show the period icon; with one, ovulation
        // is checked first, so an ovulation day shows icon 101 even inside a period.
        if (condition == null) {
            if(duration > 0){
                return getIcon(100);
            }
            return null;
        } else if (condition.isOvulationDay()) {
            // 排卵日
            return getIcon(101);
        } else if (condition.isPeriodStartDate()) {
            // 生理開始日
            return getIcon(100);
        } else if (duration >0) {
            // 生理期間日
            return getIcon(100);
        } else {
            return null;
        }
    }

    /**
     * 対象日のアイコン画像をセット。
     * 
     * @param calendarDayView
     * @param events
     */
    private void setEventIcon(MonthlyCalendarDayView calendarDayView,
            final List<Drawable> events) {
        // Writes the drawables into the slots in order and sets null on any slot past the end of
        // the list, so a day with fewer icons keeps no stale images.
        int i = 0;
        int j = 0;
        findIconViews(iconViewList, calendarDayView, iconIds);
        Drawable event;
        ImageView iconImage;
        i = 0;
        j = iconViewList.size();
        for (i = 0; i < j; i++) {
            if (i < events.size()) {
                event = events.get(i);
            } else {
                event = null;
            }
            iconImage = (ImageView) iconViewList.get(i);
            iconImage.setBackgroundDrawable(event);
        }
        // Empties the shared scratch list for the next day view.
        iconViewList.clear();
    }

    private void setPeriodIcons(MonthlyCalendarDayView calendarDayView,
            final Drawable event) {
        Drawable period = event;
        View iconImage = calendarDayView
                .findViewById(R.id.ImageView_iconPeriodOrOvulation);
        // A null drawable clears the period or ovulation slot.
        iconImage.setBackgroundDrawable(period);
    }

    private void findIconViews(final ArrayList<ImageView> viewList,
            MonthlyCalendarDayView calendarDayView, int... ids) {
        for (int id : ids) {
            viewList.add((ImageView) calendarDayView
                    .findViewById(id));
        }
        viewList.trimToSize();
    }

    protected void setMonthViewEventIcon(MonthlyCalendarMonthView calendarMonthView,
            List<CalendarIcon> items) {
        // items can hold fewer than 42 entries when createCalList stopped on an exception; cells
        // from that index onward are left unchanged.
        int showItems = items.size();

        MonthlyCalendarDayView calendarDayView;
        CalendarIcon item;
        List<Drawable> emptyList = Collections.emptyList();

        for (int i = 0; i < CALENDARDAYVIEW_IDS.length; i++) {
            calendarDayView = (MonthlyCalendarDayView) calendarMonthView
                    .findViewById(CALENDARDAYVIEW_IDS[i]);

            if (showItems == i) {
                break;
            }

            item = items.get(i);
            // Cells outside the month get condition level 0 and every icon cleared.
            if (item == null) {
                calendarDayView.setCondition(0);
                setEventIcon(calendarDayView, emptyList);
                setPeriodIcons(calendarDayView, null);

            } else {
                // コンディションの設定
                calendarDayView.setCondition(item.getCondition());

                // A null event list clears the period slot as well, even if a period icon was
                // computed.
                if (item.getEventList() == null) {
                    setEventIcon(calendarDayView, emptyList);
                    setPeriodIcons(calendarDayView, null);
                } else {
                    setEventIcon(calendarDayView, item.getEventList());
                    setPeriodIcons(calendarDayView, item
                            .getPeriodDays());
                }

            }
        }
    }
}
