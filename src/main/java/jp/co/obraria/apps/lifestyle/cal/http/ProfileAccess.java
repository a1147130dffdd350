/*
 * Sends the user's profile and app version details to a user endpoint, either the fixed one or a
 * URL passed to the second constructor. The fields have no defaults, so strings left unset go out
 * as null values and ints as 0; nick_name is the exception and becomes empty when null. It also
 * overrides setConnectParam to set the connection and read timeouts on the inherited client from
 * profile-specific constants.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.constant.Constant;
import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class ProfileAccess extends AbstractUrlAccess {

	private String mUuid ;
	private String mMail;
	private String mNickName;
	private String mGender;
	private Date mBirthDay;
	private String mArea;
	/**
	 * Marriage, mail magazine, job and the two enquete answers are sent as decimal text through
	 * Integer.toString.
	 */
	private int mMarriage;
	private int mMailMagazine;
	private int mJob;
	private int mEnquete1;
	private int mEnquete2;
	private String mPreVersion;
	private String mNowVersion;
	private String mApKind;
	
	public ProfileAccess() {
		super(URLConstant.API_SEND_USER);
	}
	
	public ProfileAccess(String url) {
		super(url);
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		
		nameValuePairs.add(new BasicNameValuePair("uuid", mUuid));
		nameValuePairs.add(new BasicNameValuePair("mail", mMail));
		// The nickname is percent-encoded as UTF-8 before being added, so a space becomes + and
		// each non-ASCII character becomes its UTF-8 bytes as %XX triples. A null nickname sends
		// an empty value, because URLEncoder.encode would throw on null.
		if(mNickName != null) {
			nameValuePairs.add(new BasicNameValuePair("nick_name", URLEncoder.encode(mNickName, "UTF-8")));
		}else{
			nameValuePairs.add(new BasicNameValuePair("nick_name", ""));
		}
		nameValuePairs.add(new BasicNameValuePair("sex", mGender));
		// The birthday is turned into text by CalendarUtils.DateToString, so its format is
		// whatever that helper produces.
		nameValuePairs.add(new BasicNameValuePair("birth_day", CalendarUtils.DateToString(mBirthDay)));
		nameValuePairs.add(new BasicNameValuePair("area", mArea));
		nameValuePairs.add(new BasicNameValuePair("marriage", Integer.toString(mMarriage)));
		nameValuePairs.add(new BasicNameValuePair("job", Integer.toString(mJob)));
		nameValuePairs.add(new BasicNameValuePair("enquete1", Integer.toString(mEnquete1)));
		nameValuePairs.add(new BasicNameValuePair("enquete2", Integer.toString(mEnquete2)));
		// The mail-magazine choice is sent under the key sendmail, and sendpush is always the
		// constant 0.
		nameValuePairs.add(new BasicNameValuePair("sendmail", Integer.toString(mMailMagazine)));
		nameValuePairs.add(new BasicNameValuePair("pre_ver", mPreVersion));
		nameValuePairs.add(new BasicNameValuePair("now_ver", mNowVersion));
		nameValuePairs.add(new BasicNameValuePair("app_id", mApKind));
		nameValuePairs.add(new BasicNameValuePair("sendpush", "0"));
		return nameValuePairs;
	}
	
	@Override
	protected void setConnectParam() {
		// Both timeouts are set on the parameters of the inherited _httpClient, so this must run
		// after the base class has created that client.
		HttpConnectionParams.setConnectionTimeout(_httpClient.getParams(), Constant.CONNECT_TIMEOUT_PROFILE);
		HttpConnectionParams.setSoTimeout(_httpClient.getParams(), Constant.GET_DATA_TIMEOUT_PROFILE);
	}

	public void setmUuid(String mUuid) {
		this.mUuid = mUuid;
	}

	public void setmMail(String mMail) {
		this.mMail = mMail;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public void setmGender(String mGender) {
		this.mGender = mGender;
	}

	public void setmBirthDay(Date birthday) {
		this.mBirthDay = birthday;
	}

	public void setmArea(String mArea) {
		this.mArea = mArea;
	}

	public void setmMarriage(int isMarriage) {
		this.mMarriage = isMarriage;
	}

	public void setmMailMagazine(int isMail) {
		this.mMailMagazine = isMail;
	}

	public void setmJob(int mJob) {
		this.mJob = mJob;
	}

	public void setmEnquete1(int enquete) {
		this.mEnquete1 = enquete;
	}

	public void setmEnquete2(int enquete) {
		this.mEnquete2 = enquete;
	}

	public void setmPreVersion(String mPreVersion) {
		this.mPreVersion = mPreVersion;
	}

	public void setmNowVersion(String mNowVersion) {
		this.mNowVersion = mNowVersion;
	}

	public void setmApKind(String mApKind) {
		this.mApKind = mApKind;
	}
}
