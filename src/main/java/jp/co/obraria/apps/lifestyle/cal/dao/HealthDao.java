package jp.co.obraria.apps.lifestyle.cal.dao;

import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.Health;

/**
 * Dao for Health Log
 */
public interface HealthDao {

    /**
     * update
     */
    public void update(Health entity);

    /**
     * entry
     */
    public Health insert(Health entity);
    /**
     * delete
     */
    public void remove(Calendar date);
    /**
     * find by specified date
     */
    public Health findByDate(Calendar date);
    /**
     * find by specified month
     */
    public List<Health> findByMonth(Calendar date);
    /**
     * 指定月でレコードがある日付のリストを取得
     */
    public long[] findDateByMonth(Calendar date);
    /**
     * データ数を返す
     */
    public int count();
    /**
     * レコードを取得
     */
    public Health findOld();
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
    
    /**
     * Returns health records between the two dates. Whether the range includes its ends depends on
     * the implementation.
     */
    public List<Health> findByTerm (Calendar top, Calendar end);
}
