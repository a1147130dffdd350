package jp.co.obraria.apps.lifestyle.cal.dao;

import jp.co.obraria.apps.lifestyle.cal.entity.HeadacheDiagnosis;

/**
 * Dao for Headache Diagnosis
 */
public interface HeadacheDiagnosisDao {
    /**
     * init data
     */
    public boolean insert(HeadacheDiagnosis entity);

    /**
     * reset all data
     */
    public boolean delete();
    /**
     * find data
     */
    public boolean isExists();
}
