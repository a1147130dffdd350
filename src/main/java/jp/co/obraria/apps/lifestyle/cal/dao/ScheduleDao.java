package jp.co.obraria.apps.lifestyle.cal.dao;

import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;

/**
 * Dao for Schedule
 */
public interface ScheduleDao {

    /**
     * find by specified date
     */
    public Schedule findByDate(Calendar date);

    /**
     * find by specified month
     */
    public List<Schedule> findByMonth(Calendar date);
}
