package jp.co.obraria.apps.lifestyle.cal.dao;

import jp.co.obraria.apps.lifestyle.cal.entity.EditEvent;

/**
 * Dao for EditEvent
 */
public interface EditEventDao {

    /**
     * entry
     */
    public EditEvent insert(EditEvent entity);
    /**
     * update
     */
    public void update(EditEvent entity);

    /**
     * find by EventNumber
     */
    public EditEvent findByEventNumber(int eventNumber);
}
