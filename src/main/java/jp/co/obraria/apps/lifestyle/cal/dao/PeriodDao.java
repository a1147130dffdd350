package jp.co.obraria.apps.lifestyle.cal.dao;

import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.Period;

/**
 * Dao for Period
 */
public interface PeriodDao {

    /**
     * update period start date
     */
    public void updatePeriodStartDate(Period period);
    /**
     * update period end date
     */
    public void updatePeriodEndDate(Period period);
    /**
     * update period column days
     */
    public void updatePeriodColumnDays(Period period);
    /**
     * insert period
     */
    public Period insert(Period period);
    /**
     * 復元したPeriodをinsertする.
     */
    public Period insertRestore(Period period);
    /**
     * remove specified period
     */
    public void remove(long periodId);
    /**
     * remove all periods
     */
    public void removeAll();
    /**
     * 最新のperiodレコードを取得する
     */
    public Period findLatest();
    /**
     * 全ての生理期間を取得する
     */
    public List<Period> findAll();
    /**
     * データ数を返す
     */
    public long periodCount();

    /**
     * findByDate
     */
    public Period findByDate(Calendar tmpCal);
    /**
     * findByMonth
     */
    public List<Period> findByMonth(Calendar inCal);

    /**
     * 月経の履歴データを取得
     */
    public List<Period> findHistory();

    /**
     * Sets the given update flag on the period records, which marks them for the sync step.
     */
    public void updateFlagChange(int updateFlg);

    public List<Period> findAllOrderbyPeriodDate();

    /**
     * The limit is the largest number of period records to return.
     */
    public List<Period> findByLimit(int limit);

    /**
     * Returns the period records that still need to be sent as updated.
     */
    public List<Period> sendUpdatePeriodData();
}
