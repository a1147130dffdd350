package jp.co.obraria.apps.lifestyle.cal.dao;

import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.Event;

/**
 * Dao for Event
 */
public interface EventDao {

    
    /**
     * update
     */
    public void update(Event entity);
    /**
     * entry
     */
    public Event insert(Event entity);

    /**
     * delete
     */
    public void remove(Calendar date);

    /**
     * find by day
     */
    public Event findByDate(Calendar date);

    /**
     * find by month
     */
    public List<Event> findByMonth(Calendar date);
    
    /**
     * バックアップ時に更新日・削除日が新しいレコードを見つける
     */
    public long[] findUpdateDate();
    
    /**
     * バックアップ後にバックアップ対象のレコードを最新であることを表す
     */
    public void updateFlagOn();
    /**
     * リストアでCloudから送信された更新・削除日を元にDB内のレコードを削除する
     * @param uploadedDateList バックアップ対象のレコードのCloud内に更新・削除日
     */
    public void updateFlagOffFromdate(long[] uploadedDateList);
    /**
     * リストア後に使うもの
     */
    public void removeAll();
}
