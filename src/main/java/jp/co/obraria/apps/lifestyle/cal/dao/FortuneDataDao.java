/*
 * Declares storage for fortune image data keyed by calendar date, with insert, update, per-date
 * and full removal, an existence check, and reads with or without a date.
 */
package jp.co.obraria.apps.lifestyle.cal.dao;

import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.entity.FortuneData;

public interface FortuneDataDao {
    /* 占い画像データ関連 */
    // レコード挿入
    public FortuneData insert(FortuneData entity);
    // レコード削除
    public void remove(Calendar inCal);
    // レコード更新
    public void update(FortuneData entity);
    // 全削除
    public void removeALL();
    // レコード存在確認
    public boolean isExists(Calendar inCal);
    // レコード取得
    public FortuneData selectFortuneDataRec();
    public FortuneData selectFortuneDataRec(Calendar inCal);
}
