/*
 * Holds one fortune result string for a date, together with a numeric identity. The date is copied
 * once at construction and has no setter, while the identity and the result can be replaced later.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 占い情報を保持するクラスです。
 */
public class FortuneData implements Serializable {
    /** シリアルID */
    private static final long serialVersionUID = 1L;

    /** ライフ情報のID */
    private Long _identity;

    /** 占いの結果 */
	private String _fortuneResult;

    /** 日付 */
    private Calendar _date;

    public FortuneData(final Calendar calendar) {
        // Delegates with identity -1, which this constructor uses when no identity is supplied.
        this(calendar, -1L);
        _fortuneResult = "";
    }

    public FortuneData(final Calendar calendar, final long identity) {
        // Cloning means later changes to the caller's Calendar do not move this date; a null
        // calendar throws NullPointerException here.
        _date = (Calendar) calendar.clone();
        _identity = identity;
        _fortuneResult = "";
    }

    public long getIdentity() {
        return _identity;
    }

    public void setIdentity(long identity) {
        _identity = identity;
    }

	public String getFortuneResult() {
        return _fortuneResult;
    }

    public void setFortuneResult(String fortuneResult) {
        _fortuneResult = fortuneResult;
    }

    /**
     * Returns the stored instance itself, so modifying the returned Calendar changes this object's
     * date.
     */
    public Calendar getDate() {
        return _date;
    }

    /**
     * {@inheritDoc}
     * <p>
     *  オーバーライドしてクラスの情報を文字列化します。<br>
     *  文字列はデバッグなどの用途に利用できます。
     * </p>
     * <p>
     *  この実装は次の形式の文字列を返します。<br>
     * <code>[identity=..., date=yyyy-MM-dd HH:mm:ss, fotune_result=...]</code>
     * </p>
     *
     * @return クラスの情報をあらわす文字列
     */
    @Override
    public String toString() {
        // The date goes through Calendar.getTime, so it is printed in the default time zone rather
        // than the Calendar's own.
        StringBuilder sb = new StringBuilder(super.toString());
        sb
            .append("[")
            .append("identity=")
            .append(_identity)
            .append(", ")
            .append("date=")
            .append(String.format("%1$tF %1$tT", _date.getTime()))
            .append(", ")
            .append("fotune_result=")
            .append(_fortuneResult)
            .append("]")
            ;
        return String.valueOf(sb);
    }
}
