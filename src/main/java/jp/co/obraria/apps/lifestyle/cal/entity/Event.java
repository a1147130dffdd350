/*
 * Holds an ordered list of integer event numbers on top of the ScheduledEntity base. addEvent does
 * all adding: numbers 0 to 9 are translated into one or two other numbers by a fixed table, and
 * every other value is appended unchanged. setEvent clears the list first and then goes through
 * the same path, and getEvents exposes the list read-only.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 予定情報を保持するクラスです。
 * </p>
 *
 * @see jp.co.obraria.apps.lifestyle.cal.entity.ScheduledEntity
 */
public class Event extends ScheduledEntity implements Serializable {
    /** シリアルID */
    private static final long serialVersionUID = 1L;

    /** 予定リスト */
    private ArrayList<Integer> _eventList = new ArrayList<Integer>();

    /**
     * コンストラクタ。
     *
     * @param calendar 日付
     */
    public Event(final Calendar calendar) {
    	super(calendar);
    }

    /**
     * コンストラクタ。
     *
     * @param calendar 日付
     */
    public Event(final Calendar calendar, final long identity) {
    	super(calendar, identity);
    }

    /**
     * 予定を返します。
     *
     * @return 予定リスト
     */
    public List<Integer> getEvents() {
        // Returns a read-only view, not a copy, so it reflects later adds and clears on this
        // object, and any attempt to modify it throws UnsupportedOperationException.
        return Collections.unmodifiableList(_eventList);
    }

    /**
     * 予定を追加します。
     *
     * @param eventNumbers 予定
     */
    public void addEvent(int... eventNumbers) {
        // Arguments are processed in order; for example addEvent(3, 40, 1) yields [31, 32, 40,
        // 20]. Duplicates are kept, negatives and values above 9 are stored as given, and a call
        // with no arguments changes nothing.
        for (int eventNumber : eventNumbers)  {
            if ((0 <= eventNumber) && (eventNumber <= 9)) {
                setUpdateEventNumber(eventNumber);
            } else {
                _eventList.add(eventNumber);
            }
        }
    }

    /**
     * 0〜9 の予定番号を、対応する予定番号に置き換えて追加します。
     *
     * @param eventNumber 予定番号
     */
    private void setUpdateEventNumber(final int eventNumber) {
        // Appends in the table's fixed order, so 0 adds 11 and then 12; addEvent only passes
        // values from 0 to 9.
        switch (eventNumber) {
            case 0: {
                _eventList.add(11);
                _eventList.add(12);
                break;
            }
            case 1: {
                _eventList.add(20);
                break;
            }
            case 2: {
                _eventList.add(28);
                break;
            }
            case 3: {
                _eventList.add(31);
                _eventList.add(32);
                break;
            }
            case 4: {
                _eventList.add(17);
                _eventList.add(18);
                break;
            }
            case 5: {
                _eventList.add(15);
                _eventList.add(16);
                break;
            }
            case 6: {
                _eventList.add(21);
                break;
            }
            case 7: {
                _eventList.add(22);
                _eventList.add(23);
                break;
            }
            case 8: {
                _eventList.add(19);
                break;
            }
            case 9: {
                _eventList.add(35);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 予定データを上書きします。
     *
     * @param eventNumbers 予定データ
     */
    public void setEvent(int... eventNumbers) {
        // Clearing first turns this into a replacement, so setEvent() with no arguments leaves an
        // empty list.
        clear();
        addEvent(eventNumbers);
    }

    public void clear() {
        _eventList.clear();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb
            .append("[")
            .append("event=")
            .append(Arrays.toString(_eventList.toArray()))
            .append("]")
            ;

        return String.valueOf(sb);
    }
}
