package jp.co.obraria.apps.lifestyle.cal.dao;

import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.Memo;

/**
 * Dao for Memo
 */
public interface MemoDao {

    /**
     * update
     */
    public void update(Memo entity);
    /**
     * entry
     */
    public Memo insert(Memo entity);
    /**
     * delete
     */
    public void remove(Calendar date); 
    /**
     * find by specified date
     */
    public Memo findByDate(Calendar date);
    /**
     * find by specified month
     */
    public List<Memo> findByMonth(Calendar date);
    /**
     * 指定月でレコードがある日付のリストを取得
     */
    public long[] findDateByMonth(Calendar date);
    /**
     * データ数を返す
     */
    public int count();
    /**
     * 一番古いレコードを取得
     */
    public Memo findOld();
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
