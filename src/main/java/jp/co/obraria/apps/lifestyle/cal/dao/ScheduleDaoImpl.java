/*
 * Builds one day's Schedule by asking five other DAOs, obtained through DaoHelper, for their
 * record on the given date and bundling the results. Wherever a lookup returns null, a new entity
 * constructed with that date takes its place, so each setter receives a non-null value. The month
 * lookup returns null without querying anything.
 */
package jp.co.obraria.apps.lifestyle.cal.dao;

import android.content.Context;

import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.Event;
import jp.co.obraria.apps.lifestyle.cal.entity.Headache;
import jp.co.obraria.apps.lifestyle.cal.entity.Health;
import jp.co.obraria.apps.lifestyle.cal.entity.Memo;
import jp.co.obraria.apps.lifestyle.cal.entity.Photo;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;

/**
 * Dao for Schedule
 */
public class ScheduleDaoImpl implements ScheduleDao {

    /**
     * Handed to DaoHelper on each lookup; once the shared helpers exist, they keep the Context
     * from their first creation instead.
     */
    private Context _context;
    
    public ScheduleDaoImpl(Context context) {
        _context = context;
    }

    /**
     * find by specified date
     */
    @Override
    public Schedule findByDate(Calendar date) {
        // All five lookups use the same Calendar, and each null result is replaced by an entity
        // built from that date.
        Memo memoEntity = DaoHelper.getMemoDao(_context).findByDate(date);
        if (memoEntity == null) {
            memoEntity = new Memo(date);
        }

        Event eventEntity = DaoHelper.getEventDao(_context).findByDate(date);
        if (eventEntity == null) {
            eventEntity = new Event(date);
        }

        Photo photoEntity = DaoHelper.getPhotoDao(_context).findByDate(date);
        if (photoEntity == null) {
            photoEntity = new Photo(date);
        }

        Health healthEntity = DaoHelper.getHealthDao(_context).findByDate(date);
        if (healthEntity == null) {
            healthEntity = new Health(date);
        }

        Headache headacheEntity = DaoHelper.getHeadacheDao(_context).findByDate(date);
        if (headacheEntity == null) {
            headacheEntity = new Headache(date);
        }

        Schedule schedule = new Schedule(date);
        schedule.setMemoEntity(memoEntity);
        schedule.setHealthEntity(healthEntity);
        schedule.setEventEntity(eventEntity);
        schedule.setPhotoEntity(photoEntity);
        schedule.setHeadacheEntity(headacheEntity);

        return schedule;
    }

    /**
     * find by specified month
     */
    @Override
    public List<Schedule> findByMonth(Calendar date) {
        return null;
    }
}
