package jp.co.obraria.apps.lifestyle.cal.dao;

import jp.co.obraria.apps.lifestyle.cal.entity.PMSType;

/**
 * Dao for PMS(Premenstrual Syndrome) Type
 *
 */
public interface PMSTypeDao {

    /**
     * init data 
     */
    public PMSType insert(PMSType pmsType);

    /**
     * update data
     */
    public void update(PMSType pmsType);
    
    /**
     * find data
     */
    public PMSType selectPMSTypeRec();
}
