package jp.co.obraria.apps.lifestyle.cal.dao;

import jp.co.obraria.apps.lifestyle.cal.entity.PeriodConf;

/**
 * Dao for PeriodConf Manager
 */
public interface PeriodConfDao {
    /**
     * setPeriodConf
     */
    public void setPeriodConf(PeriodConf entity);
    /**
     * getPeriodConf
     */
    public PeriodConf getPeriodConf();
}
