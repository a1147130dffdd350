/*
 * Serializable holder for an event being edited, made of an identity, the edit text and an event
 * number.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

import java.io.Serializable;

/**
 * <p>
 * 編集予定の情報が格納されるdtoクラスです。
 * </p>
 */
public class EditEvent implements Serializable {

	/**
	 * シリアルID
	 */
	private static final long serialVersionUID = 1L;

	private Long _identity;

	private String _editEvent = "";

	private int _eventNumber;

	public EditEvent() {
	}

	/**
	 * Unboxes the Long field, which stays null until setIdentity is called, so calling this first
	 * throws NullPointerException.
	 */
	public long getIdentity() {
		return _identity;
	}

	public void setIdentity(long identity) {
		_identity = identity;
	}

	public String getEditEvent() {
		return _editEvent;
	}

	public void setEditEvent(String editEvent) {
		_editEvent = editEvent;
	}

	public int getEventNumber() {
		return _eventNumber;
	}

	public void setEventNumber(int eventNumber) {
		_eventNumber = eventNumber;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The output covers the edit text and the event number but not the identity.
		StringBuilder sb = new StringBuilder(super.toString());

		sb
			.append("[")
			.append("editEvent=")
			.append(_editEvent)
			.append(", ")
			.append("_eventNumber=")
			.append(_eventNumber)
			.append("]")
			;
		return String.valueOf(sb);
    }

}
