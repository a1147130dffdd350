/*
 * Reads the one stored fortune record, decodes its JSON result and keeps the love level, work
 * level and comment in this object's fields for the getters to return. Only the Context
 * constructor sets the context that createFortune needs. Any failure while decoding or parsing
 * deletes every stored fortune record, so the next read starts from an empty table. getComment
 * shortens an over-long comment in place, so the stored text changes the first time it is read.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.content.Context;

import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.FortuneDataDao;
import jp.co.obraria.apps.lifestyle.cal.entity.FortuneData;
import jp.co.obraria.apps.lifestyle.cal.entity.FortuneValue;
import jp.co.obraria.apps.lifestyle.cal.entity.ImportFortuneData;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

import net.arnx.jsonic.JSON;

public class FortuneManager {
    private int _loveLevel;
    private int _workLevel;
    private String _comment;

    /**
     * Set only by the Context constructor; the other two constructors leave it null, and
     * createFortune passes it straight to the DAO helper.
     */
    private Context mApplicationContext;

    public FortuneManager() {
    }

    public FortuneManager(Context context) {
        mApplicationContext = context;
    }

    public FortuneManager(int loveLevel, int workLevel) {
        this._loveLevel = loveLevel;
        this._workLevel = workLevel;
    }

    /**
     * Each call runs the length check again and saves the result back into _comment, so once the
     * text has been shortened every later call returns the shortened text.
     */
    public String getComment() {
        _comment = formatComment(_comment);
        return _comment;
    }

    /**
     * The check runs on the argument, but the text that is returned or cut is always the _comment
     * field. When the check fails, the first 45 characters are kept and "..." is added, so a
     * 100-character comment becomes 48 characters.
     */
    private String formatComment(String comment) {
        if (CommonUtils.isOkTextLength(comment, 90, true)) {
            return _comment;
        } else {
            _comment = _comment.substring(0, 45) + "...";
            return _comment;
        }
    }

    public void setComment(String comment) {
        this._comment = comment;
    }

    @Override
    public String toString() {
        return new StringBuilder(super.toString()).append("[").append("loveLevel=")
                .append(_loveLevel).append(", ").append("workLevel=").append(_workLevel)
                .append(", ").append("comment=").append(_comment).append("]").toString();
    }

    public void setLoveLevel(int loveLevel) {
        _loveLevel = loveLevel;
    }

    public int getLoveLevel() {
        return _loveLevel;
    }

    public void setWorkLevel(int workLevel) {
        _workLevel = workLevel;
    }

    public int getWorkLevel() {
        return _workLevel;
    }

    /**
     * If no record is stored, the fields are left as they were. A decode that throws, or a null
     * decoded object, removes all fortune records. A null VALUE leaves the fields unchanged.
     */
    public void createFortune() {
        LogUtils.i("[AsyncDailyCalendarFortuneView#doGetFortune]");

        FortuneDataDao fortuneDataDao = DaoHelper.getFortuneDataDao(mApplicationContext);
        FortuneData data = fortuneDataDao.selectFortuneDataRec();

        if (data != null) {
            String fortuneJson = data.getFortuneResult();

            try {
                ImportFortuneData fortuneData = JSON.decode(fortuneJson, ImportFortuneData.class);
                if (fortuneData != null) {
                    FortuneValue value = fortuneData.getVALUE();
                    if (value != null) {
                        String love = value.getLove();
                        String work = value.getWork();
                        String comment = value.getResult();

                        // An empty level becomes "0" so that parseInt succeeds. A non-numeric
                        // level such as "high" throws NumberFormatException, which the catch below
                        // turns into a full delete.
                        if (CommonUtils.isEmptyStr(love)) {
                            love = "0";
                        }
                        if (CommonUtils.isEmptyStr(work)) {
                            work = "0";
                        }

                        setLoveLevel(Integer.parseInt(love));
                        setWorkLevel(Integer.parseInt(work));
                        setComment(comment);
                    }
                } else {
                    fortuneDataDao.removeALL();
                }
            } catch (Exception e) {
                fortuneDataDao.removeALL();
            }

        }
    }

}
