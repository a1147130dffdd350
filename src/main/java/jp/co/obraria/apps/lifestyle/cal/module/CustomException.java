/*
 * Checked exception carrying a numeric status code with its message; the message is also passed to
 * Exception, so getMessage and getmMessage return the same text.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

public class CustomException extends Exception {

	private static final long serialVersionUID = 1L;
	private int mExceptionCode;
	private String mMessage;

	public CustomException(int statusCode, String message) {
		super(message);

		this.mExceptionCode = statusCode;
		this.mMessage = message;
	}

	public int getmExceptionCode() {
		return mExceptionCode;
	}

	public String getmMessage() {
		return mMessage;
	}
}
