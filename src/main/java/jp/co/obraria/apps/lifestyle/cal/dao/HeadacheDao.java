package jp.co.obraria.apps.lifestyle.cal.dao;

import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.Headache;

/**
 * Dao for Headache Log
 */
public interface HeadacheDao {

    /**
     * update
     */
    public void update(Headache entity);
    /**
     * entry
     */
    public Headache insert(Headache entity);
    /**
     * delete
     */
    public void remove(Calendar date);
    /**
     * find by specified date
     */
    public Headache findByDate(Calendar date);
    /**
     * find by specified month
     */
    public List<Headache> findByMonth(Calendar date);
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
    public Headache findOld();
}
