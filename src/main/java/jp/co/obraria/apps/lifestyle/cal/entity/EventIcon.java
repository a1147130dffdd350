/*
 * Immutable holder that pairs an event number and display name with three icon resource IDs in
 * small, medium and large sizes. All values are fixed by the constructor and can only be read back
 * through the getters.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

public class EventIcon {

    /** イベント番号 */
    private int _eventId;

    /** アイコンサイズ */
    private int _smallIconRId;
    private int _mediumIconRId;
    private int _largeIconRId;

    private String _displayName;

    /**
     * コンストラクタ。
     *
     * @param eventId イベント番号
     * @param displayName 表示名
     * @param smallId 小アイコン・リソースID
     * @param medumId 中アイコン・リソースID
     * @param largeId 大アイコン・リソースID
     */
    public EventIcon(final int eventId, final String displayName,
            final int smallId, final int medumId, final int largeId) {

        // Values are stored without checks, so a null name or a zero resource ID is kept as given.
        this._eventId = eventId;
        this._displayName = displayName;
        this._smallIconRId = smallId;
        this._mediumIconRId = medumId;
        this._largeIconRId = largeId;
    }

    public int getEventId() {
        return _eventId;
    }

    public String getDisplayName() {
        return _displayName;
    }

    public int getSmallIconRId() {
        return _smallIconRId;
    }

    public int getMediumIconRId() {
        return _mediumIconRId;
    }

    public int getLargeIconRId() {
        return _largeIconRId;
    }

    @Override
    public String toString() {
        // Prints resource IDs in hexadecimal, so 2130837504 appears as 7f020000 and a negative ID
        // prints with a minus sign.
        StringBuilder sb = new StringBuilder(super.toString());
        sb
            .append("[")
            .append("eventId=")
            .append(_eventId)
            .append(", ")
            .append("displayName=")
            .append(_displayName)
            .append(", ")
            .append("small=")
            .append(Integer.toString(_smallIconRId, 16))
            .append(", ")
            .append("medium=")
            .append(Integer.toString(_mediumIconRId, 16))
            .append(", ")
            .append("large=")
            .append(Integer.toString(_largeIconRId, 16))
            .append("]")
            ;

        return String.valueOf(sb);
    }
}
