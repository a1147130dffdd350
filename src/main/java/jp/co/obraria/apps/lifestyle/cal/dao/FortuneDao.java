package jp.co.obraria.apps.lifestyle.cal.dao;

import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.module.FortuneManager;

/**
 * Dao for getting fortune data
 *
 */
public interface FortuneDao {

    /**
     * Must be called before findByDate, since the profile is stored on the DAO rather than passed
     * in per lookup.
     */
    public void setProfile(Profile profile);
    /**
     * find by specified Date
     */
    public FortuneManager findByDate(Calendar date);

}
