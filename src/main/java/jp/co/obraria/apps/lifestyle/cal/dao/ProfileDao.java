package jp.co.obraria.apps.lifestyle.cal.dao;

import jp.co.obraria.apps.lifestyle.cal.entity.Profile;

/**
 * Dao for Profile Manager
 */
public interface ProfileDao {
    /**
     * setProfile
     */
    public void setProfile(Profile entity);
    /**
     * getProfile
     */
    public Profile getProfile();
}
