/*
 * Builds the form POST that registers or updates a user profile. The flag given to the constructor
 * decides both the endpoint and the field names: a new user sends mail and password under plain
 * names, while a registered one sends new and old values side by side. Callers fill the fields
 * through the setters and then run execute("POST"), which reaches getUrlParamsForPost through
 * postHttp.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * ユーザー登録用アクセス<BR>
 */
public class UserProfileAccess extends AbstractUrlAccess {

	/**
	 * コンストラクタ
	 * 
	 * @param isRegisted 登録済みかどうか
	 */
	public UserProfileAccess(boolean isRegisted) {
		// The URL starts empty; getUrlParamsForPost replaces it with an endpoint picked by the
		// registration flag.
		super("");
		this.Registed = isRegisted;
	}

	/**
	 * Every field starts as an empty string, so a value that is never set is posted as an empty
	 * parameter instead of null.
	 */
	private String mUuid = "";
	private String mMail = "";
	private String mPass = "";
	private String mQuestion = "";
	private String mAnswer = "";
	private String mOldMail = "";
	private String mOldPass = "";
	private boolean Registed;


	@Override
	protected List<NameValuePair> getUrlParamsForPost() throws UnsupportedEncodingException {

		// The URL must be set here because postHttp reads mUrl only after this method returns.
		if (!Registed) {
			setmUrl(URLConstant.API_SEND_USER_PROFILE);
		} else {
			setmUrl(URLConstant.API_SEND_USER_PROFILE_UPDATE);
		}

		final List<NameValuePair> postParams = new ArrayList<NameValuePair>(1);
		postParams.add(new BasicNameValuePair("uuid", mUuid));
		postParams.add(new BasicNameValuePair("password_question", mQuestion));
		postParams.add(new BasicNameValuePair("password_answer", mAnswer));

		// For a registered user mMail and mPass carry the new values, while mOldMail and mOldPass
		// identify the current account.
		if (!Registed) {
			postParams.add(new BasicNameValuePair("mail_address", mMail));
			postParams.add(new BasicNameValuePair("password_code", mPass));
		} else {
			postParams.add(new BasicNameValuePair("new_mail_address", mMail));
			postParams.add(new BasicNameValuePair("new_password_code", mPass));
			postParams.add(new BasicNameValuePair("old_mail_address",
					mOldMail));
			postParams.add(new BasicNameValuePair("old_password_code",
					mOldPass));
		}

		return postParams;
	}

	/**
	 * @param mUuid
	 *            セットする mUuid
	 */
	public void setmUuid(String mUuid) {
		this.mUuid = mUuid;
	}

	/**
	 * @param mMail
	 *            セットする mMail
	 */
	public void setmMail(String mMail) {
		this.mMail = mMail;
	}

	/**
	 * @param mPass
	 *            セットする mPass
	 */
	public void setmPass(String mPass) {
		this.mPass = mPass;
	}

	/**
	 * @param mQuestion
	 *            セットする mQuestion
	 */
	public void setmQuestion(String mQuestion) {
		this.mQuestion = mQuestion;
	}

	/**
	 * @param mAnswer
	 *            セットする mAnswer
	 */
	public void setmAnswer(String mAnswer) {
		this.mAnswer = mAnswer;
	}
	
	public String getmMail() {
		return mMail;
	}

	public String getmPass() {
		return mPass;
	}

	/**
	 * @param mOldMail セットする mOldMail
	 */
	public void setmOldMail(String mOldMail) {
		this.mOldMail = mOldMail;
	}

	/**
	 * @return mOldMail
	 */
	public String getmOldMail() {
		return mOldMail;
	}

	/**
	 * @param mOldPass セットする mOldPass
	 */
	public void setmOldPass(String mOldPass) {
		this.mOldPass = mOldPass;
	}

	/**
	 * @return mOldPass
	 */
	public String getmOldPass() {
		return mOldPass;
	}
	
	public boolean isRegisted() {
		return Registed;
	}
}
