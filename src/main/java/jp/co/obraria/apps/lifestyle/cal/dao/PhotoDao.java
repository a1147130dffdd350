package jp.co.obraria.apps.lifestyle.cal.dao;

import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.Photo;

/**
 * Dao for Photo
 */
public interface PhotoDao {

    /**
     * begin
     */
    public void begin();
    /**
     * transaction endTransaction
     */
    void endTransaction();
    /**
     * commit
     */
    public void commit();
    /**
     * update
     */
    public void update(Photo entity);
    /**
     * entry
     */
    public Photo insert(Photo entity);
    /**
     * delete
     */
    public void remove(Calendar date);
    /**
     * find by specified date
     */
    public Photo findByDate(Calendar date);
    /**
     * find by specified month
     */
    public List<Photo> findByMonth(Calendar date);
    /**
     * 指定月でレコードがある日付のリストを取得
     */
    public long[] findDateByMonth(Calendar date);
    /**
     * find by all datas
     */
    public List<Photo> findAll();
    /**
     * Photoのインデックス取得
     */
    public Photo selectPhotoIndex(int inSel);
}
