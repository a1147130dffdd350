/*
 * Validates and applies additions, start-date edits, end-date edits and deletions of period
 * records, then writes them through PeriodDao. Callers must first load the caller's list with
 * setPeriodListOnPosition, choose the entry with setTapToPeriodListOnPosition and fill the start
 * and end dates with the setm* setters; the add and edit methods read that state. Adding, editing
 * a start or deleting then rewrites each entry's day count with recalcPeriodSubtract and stores a
 * new PeriodConf built from GirlsCalendar's average cycle. The createPeriodListFor* methods build
 * a preview of the list after a change without writing to the DAO.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.app.Dialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.PeriodDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.entity.PeriodConf;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * 生理日管理
 */
public class PeriodManager
{
    /**
     * Result codes returned by registPeriod, editPeriod and editPeriodEnd. Only SUCCESS and
     * REMOVED mean the change was written. The DURATION codes mean it was refused: 3 for an
     * overlap with another entry, 4 for a start after the entry's end, and 5 for an end before the
     * entry's start.
     */
    public static final int REGIST_STATUS_SUCCESS                      = 1;
    public static final int REGIST_STATUS_REMOVED                      = 2;
    public static final int REGIST_STATUS_DURATION_PERIOD_START        = 3;
    public static final int REGIST_STATUS_DURATION_PERIOD_START_STARTAFTEREND        = 4;
    public static final int REGIST_STATUS_DURATION_PERIOD_START_ENDAFTERSTART        = 5;

    private Context     mContext      = null;
    protected Dialog     _dialog       = null;

    /**
     * Date parts pending from the caller, with the month zero-based. They are turned into
     * java.util.Date values each time an add or edit method runs.
     */
    private int _year = 0;
    private int _monthOfYear = 0;
    private int _dayOfMonth = 0;
    private int _yearEnd = 0;
    private int _monthOfYearEnd = 0;
    private int _dayOfMonthEnd = 0;

    /**
     * periodList is the caller's list. It is used for the overlap checks, the capacity check and
     * index lookups. listPosition is the index in that list of the entry being edited.
     */
    private List<Period> periodList;
    private int listPosition; 

    public PeriodManager(Context context)
    {
        mContext = context;
    }

    /**
     * 生理日登録
     */
    public int registPeriod() throws Exception
    {
        LogUtils.i("[PeriodManager#registPeriod]");

        int result = REGIST_STATUS_SUCCESS;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

        PeriodDao periodDao = DaoHelper.getPeriodDao(mContext);
        // The deprecated Date(int, int, int) constructor takes years since 1900 and a zero-based
        // month, so _year is offset by 1900 and _monthOfYear 0 means January; the time is local
        // midnight.
        Period period = new Period(new Date(_year - 1900, _monthOfYear, _dayOfMonth));
        period.setDateEnd(new Date(_yearEnd - 1900, _monthOfYearEnd, _dayOfMonthEnd));
        period.setCalendarEnd(period.getDateEnd());

        Date registDate = period.getDate();

        // An existing entry with an end date blocks the new start when the start falls on or
        // between its start and end. For example, an entry running from day 10 to day 14 rejects a
        // start on day 10, 12 or 14 but accepts day 15. An entry with no end blocks only an
        // identical start. The first match stops the scan.
        for(int i = 0,size = periodList.size();i < size;i++) {
            Period p = periodList.get(i);
            Date d = p.getDate();
            Date de = p.getDateEnd();
            if(de!=null)
            {
                if((registDate.after(d) && registDate.before(de)) || registDate.equals(d) || registDate.equals(de))
                {
                    result = REGIST_STATUS_DURATION_PERIOD_START;
                    break;
                }
            }
            else
            {
                if(registDate.equals(d))
                {
                    result = REGIST_STATUS_DURATION_PERIOD_START;
                    break;
                }
            }
        }

        if (result == REGIST_STATUS_SUCCESS)
        {
            // The list holds at most 480 entries. When it is full, the entry at the last index is
            // deleted before the insert, so the count stays at the limit.
            boolean result_canadd = canAddPeriodSize();
            if (!result_canadd)
            {
                // これ以上追加できないので最終のものを消去
                deletePeriod(periodList.size() - 1);
                // REMOVED still counts as success: the new entry is inserted, but the caller
                // learns that an old one was dropped.
                result = REGIST_STATUS_REMOVED;
            }

            periodDao.insert(period);

            // Day counts depend on neighbouring entries, so they are rebuilt after every insert
            // rather than computed for the new row alone.
            this.recalcPeriodSubtract();

            // The average cycle is read after the recalculation, and the stored PeriodConf follows
            // the data just written.
            GirlsCalendar calendar = GirlsCalendar.getInstance();
            int avgPeriodCycle = calendar.getAvgPeriodCycle();
            PeriodConf conf = new PeriodConf(avgPeriodCycle);
            DaoHelper.getPeriodConfDao(mContext).setPeriodConf(conf);
        }

        return result;
    }

    /**
     * 生理日編集
     */
    public int editPeriod(int position) throws Exception
    {
        LogUtils.i("[PeriodManager#editPeriod]");

        int result = REGIST_STATUS_SUCCESS;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

        // The entry being edited comes from listPosition, not from the position argument, so
        // setTapToPeriodListOnPosition must be called first.
        Period tapped_period = periodList.get(this.listPosition);

        Period period = new Period(new Date(_year - 1900, _monthOfYear, _dayOfMonth));
        Date editDate = period.getDate();
        period.setDateEnd(new Date(_yearEnd - 1900, _monthOfYearEnd, _dayOfMonthEnd));
        period.setCalendarEnd(period.getDateEnd());

        // Each entry other than the one being edited is checked. Result assignments do not break
        // out of the loop, and any later check may still overwrite the result.
        for(int i = 0,size = periodList.size();i < size;i++) {
            if(i != this.listPosition)
            {
                Period p = periodList.get(i);
                Date d = p.getDate();
                Date de = p.getDateEnd();
                if(de!=null)
                {
                    if((editDate.after(d) && editDate.before(de)) || editDate.equals(d) || editDate.equals(de))
                    {
                        result = REGIST_STATUS_DURATION_PERIOD_START;
                    }
                    // This check refuses a new start that would make the edited entry swallow
                    // another one. That happens when the other entry begins after the new start
                    // but before the edited entry's current end.
                    if(tapped_period.getDateEnd()!=null && (tapped_period.getDateEnd().after(d) && d.after(period.getDate())))
                    {
                        result = REGIST_STATUS_DURATION_PERIOD_START;
                    }
                }
                else
                {
                    if(editDate.equals(d))
                    {
                        result = REGIST_STATUS_DURATION_PERIOD_START;
                    }
                    if(de!=null)
                    {
                        if(editDate.before(de))
                        {
                            result = REGIST_STATUS_DURATION_PERIOD_START;
                        }
                    }
                    if(tapped_period.getDateEnd()!=null && (tapped_period.getDateEnd().after(d) && d.after(period.getDate())))
                    {
                        result = REGIST_STATUS_DURATION_PERIOD_START;
                    }
                }
            }
        }
        // This check runs last, so a new start after the edited entry's own end reports
        // STARTAFTEREND even when an overlap was also found.
        Date periodEnd = tapped_period.getDateEnd();
        if(periodEnd!=null)
        {
            if(editDate.after(periodEnd))
            {
                result = REGIST_STATUS_DURATION_PERIOD_START_STARTAFTEREND;
            }
        }

        if(result == REGIST_STATUS_SUCCESS) {
            //編集処理
            PeriodDao periodDao = DaoHelper.getPeriodDao(mContext);
            // The new Period carries the edited row's identity, so updatePeriodStartDate changes
            // that row in place rather than adding one.
            period.setIdentity(tapped_period.getIdentity());
            periodDao.updatePeriodStartDate(period);

            this.recalcPeriodSubtract();

            GirlsCalendar calendar = GirlsCalendar.getInstance();
            int avgPeriodCycle = calendar.getAvgPeriodCycle();
            PeriodConf conf = new PeriodConf(avgPeriodCycle);
            DaoHelper.getPeriodConfDao(mContext).setPeriodConf(conf);
        }

        return result;
    }

    /**
     * 生理日終了日編集
     */
    public int editPeriodEnd() throws Exception
    {
        LogUtils.i("[PeriodManager#editPeriodEnd]");

        int result = REGIST_STATUS_SUCCESS;

        Period tapped_period = periodList.get(this.listPosition);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Period period = new Period(new Date(_year - 1900, _monthOfYear, _dayOfMonth));

        period.setDateEnd(new Date(_yearEnd - 1900, _monthOfYearEnd, _dayOfMonthEnd));
        period.setCalendarEnd(period.getDateEnd());

        // Here the candidate date is the new end. The start setters are still read, but only the
        // end is written below.
        Date editDate = period.getDateEnd();

        for(int i = 0,size = periodList.size();i < size;i++) {
            if(i != this.listPosition)
            {
                Period p = periodList.get(i);
                Date d = p.getDate();
                Date de = p.getDateEnd();
                if(de!=null)
                {
                    if((editDate.after(d) && editDate.before(de)) || editDate.equals(d) || editDate.equals(de))
                    {
                        result = REGIST_STATUS_DURATION_PERIOD_START;
                    }
                    // This check refuses a new end that would enclose a whole other entry: one
                    // that starts after the edited start and ends before the new end.
                    if(tapped_period.getDate().before(d)&&de.before(period.getDateEnd()))
                    {
                        result = REGIST_STATUS_DURATION_PERIOD_START;
                    }
                }
                else
                {
                    if(editDate.equals(d))
                    {
                        result = REGIST_STATUS_DURATION_PERIOD_START;
                    }
                    // For an entry with no end, the new end is refused when the other entry's
                    // start lies strictly between the edited start and the new end.
                    if(tapped_period.getDate().before(d)&&period.getDateEnd().after(d))
                    {
                        result = REGIST_STATUS_DURATION_PERIOD_START;
                    }
                }
            }
        }

        // An end earlier than the edited entry's start reports ENDAFTERSTART and overrides any
        // result from the loop.
        Date periodStart = tapped_period.getDate();
        if(editDate!=null)
        {
            if(editDate.before(periodStart))
            {
                result = REGIST_STATUS_DURATION_PERIOD_START_ENDAFTERSTART;
            }
        }

        if(result == REGIST_STATUS_SUCCESS) {
            //編集処理
            PeriodDao periodDao = DaoHelper.getPeriodDao(mContext);
            period.setIdentity(tapped_period.getIdentity());
            // Only the end date changes. The interval recalculation and the PeriodConf update are
            // skipped because both work from start dates alone.
            periodDao.updatePeriodEndDate(period);
        }

        return result;
    }

    /**
     * 生理日削除
     */
    public void deletePeriod(int position) throws Exception
    {
        LogUtils.i("[PeriodManager#deletePeriod]");

        PeriodDao periodDao = DaoHelper.getPeriodDao(mContext);
        // The position is an index into the caller's list set by setPeriodListOnPosition. After
        // the removal, intervals and the average cycle are refreshed just as they are after an
        // insert.
        periodDao.remove(periodList.get(position).getIdentity());

        this.recalcPeriodSubtract();

        GirlsCalendar calendar = GirlsCalendar.getInstance();
        int avgPeriodCycle = calendar.getAvgPeriodCycle();
        PeriodConf conf = new PeriodConf(avgPeriodCycle);
        DaoHelper.getPeriodConfDao(mContext).setPeriodConf(conf);
    }

    /**
     * 生理日間の日数を計算し再設定する
     *
     * @throws Exception
     */
    public void recalcPeriodSubtract() throws Exception
    {
        LogUtils.i("[PeriodManager#recalcPeriodSubtract]");

        PeriodDao periodDao = DaoHelper.getPeriodDao(mContext);

        Calendar periodCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();

        GirlsCalendar calendar = GirlsCalendar.getInstance();

        // This local list comes from GirlsCalendar, not from the periodList field. The day counts
        // therefore follow whatever list GirlsCalendar returns at this moment.
        List<Period> periodList = calendar.getPeriodList();
        for (int i = 0; i < periodList.size(); i++)
        {
            Period period = periodList.get(i);
            periodCal.setTime(period.getDate());

            int subtract = 0;
            // The entry at the last index has no following entry to measure against, so it gets 0,
            // as does the only entry of a one-element list.
            if (periodList.size() == 1 || periodList.size() - 1 == i)
            {
                subtract = 0;
            }
            else
            {
                currentCal.setTime(periodList.get(i + 1).getDate());
                // The value is the negated result of CalendarUtils.subtract between this entry's
                // start and the start of the entry at the next index.
                subtract = -CalendarUtils.subtract(periodCal, currentCal);
            }
            period.setDaysFromPreviousPeriod(subtract);
            // Every entry is written back, even one whose count did not change.
            periodDao.updatePeriodColumnDays(period);
        }
    }

    /**
     * さらにリストに追加できるかBooleanで返す
     *
     * @return true なら追加可能
     * @throws Exception
     */
    private boolean canAddPeriodSize() throws Exception
    {
        LogUtils.i("[PeriodManager#canAddPeriodSize]");

        final int listmaxsize = 480;

        // This checks the size of the caller's list. It returns false once that list holds 480
        // entries, and true at 479 or fewer.
        return listmaxsize > this.periodList.size();
    }

    /**
     * 変更後の生理日リストを取得する（登録時用） 既に重複する生理日が登録されている場合はそれを除く
     *
     * @return 変更後の生理日リスト
     */
    public List<Period> createPeriodListForRegist() throws Exception
    {
        LogUtils.i("GirlsCalendar#createPeriodListForRegist");

        List<Period> newPeriodList = new ArrayList<Period>();

        GirlsCalendar calendar = GirlsCalendar.getInstance();
        // The list from GirlsCalendar is edited directly here. If capacity is reached, its entry
        // at the last index is removed from it.
        List<Period> periodList = calendar.getPeriodList();

        // Capacity is judged by the periodList field, while the removal applies to the
        // GirlsCalendar list, so both should hold the same entries.
        boolean result = canAddPeriodSize();
        if (!result)
        {
            // これ以上追加できないので最終のものを消去
            periodList.remove(periodList.size() - 1);
        }

        // 変更後のものも入れる
        Period period = new Period(new Date(_year - 1900, _monthOfYear, _dayOfMonth));

        boolean isAdd = true;
        // Every existing entry is copied in order. If one already starts on the new date, the new
        // Period is not added, so the preview never has two entries with the same start.
        for (int i = 0; i < periodList.size(); i++)
        {
            Period thisPeriod = periodList.get(i);
            if (thisPeriod.getDate().compareTo(period.getDate()) != 0)
            {
                newPeriodList.add(thisPeriod);
            }
            else
            {
                // 同じ日にちを再度登録しようとしている場合は、変更後のものを追加しない
                newPeriodList.add(thisPeriod);
                isAdd = false;
            }
        }

        if (isAdd)
        {
            // The new entry goes to the end of the copy, not to a sorted position. It carries only
            // a start date.
            newPeriodList.add(period);
        }

        return newPeriodList;
    }

    /**
     * 変更後の生理日リストを取得する（編集時用）
     *
     * @return 変更後の生理日リスト
     */
    public List<Period> createPeriodListForEdit(int index) throws Exception
    {
        LogUtils.i("GirlsCalendar#createPeriodListForEdit");

        List<Period> newPeriodList = new ArrayList<Period>();

        GirlsCalendar calendar = GirlsCalendar.getInstance();
        List<Period> periodList = calendar.getPeriodList();

        // 変更後のものも入れる
        Period period = new Period(new Date(_year - 1900, _monthOfYear, _dayOfMonth));

        for (int i = 0; i < periodList.size(); i++)
        {
            Period thisPeriod = periodList.get(i);
            // The entry at index is replaced by a Period holding only the new start date; all
            // others are copied in order, and the list keeps its size.
            if (i == index)
            {
                newPeriodList.add(period);
            }
            else
            {
                newPeriodList.add(thisPeriod);
            }
        }

        return newPeriodList;
    }

    /**
     * 変更後の生理日リストを取得する（削除時用）
     *
     * @return 変更後の生理日リスト
     */
    public List<Period> createPeriodListForDelete(int index) throws Exception
    {
        LogUtils.i("GirlsCalendar#createPeriodListForDelete");

        GirlsCalendar calendar = GirlsCalendar.getInstance();
        List<Period> periodList = calendar.getPeriodList();

        // The entry is removed from the list object GirlsCalendar returned, and that same object
        // is returned rather than a copy built here.
        periodList.remove(index);

        return periodList;
    }

    public void setmYear(int mYear) {
        _year = mYear;
    }

    /**
     * The month is zero-based because it is passed straight to the Date constructor. The same
     * holds for setmMonthOfYearEnd.
     */
    public void setmMonthOfYear(int mMonthOfYear) {
        _monthOfYear = mMonthOfYear;
    }

    public void setmDayOfMonth(int mDayOfMonth) {
        _dayOfMonth = mDayOfMonth;
    }

    public void setmYearEnd(int mYearEnd) {
        _yearEnd = mYearEnd;
    }

    public void setmMonthOfYearEnd(int mMonthOfYearEnd) {
        _monthOfYearEnd = mMonthOfYearEnd;
    }

    public void setmDayOfMonthEnd(int mDayOfMonthEnd) {
        _dayOfMonthEnd = mDayOfMonthEnd;
    }

    /**
     * This stores a reference to the caller's list, not a copy. deletePeriod and the validation
     * methods index into it.
     */
    public void setPeriodListOnPosition(List<Period> periodListOnPosition) {
        this.periodList = periodListOnPosition;
    }

    public List<Period> getPeriodListOnPosition() {
        return periodList;
    }

    public void setTapToPeriodListOnPosition(int positionTapped) {
        this.listPosition = positionTapped;
    }

    public int getTapToPeriodListOnPosition() {
        return this.listPosition;
    }
}
