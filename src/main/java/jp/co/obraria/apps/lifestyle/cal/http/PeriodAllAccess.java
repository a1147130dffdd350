/*
 * Collects period start dates, end dates and end flags, along with a mail address and a password,
 * and posts them to the registration endpoint. The constructor loads the stored profile, and its
 * email is later mixed into the password code. Each list setter appends one entry, and each whole
 * list goes out as a single text field.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class PeriodAllAccess extends AbstractUrlAccess {

	private String mUuid = "";
	private String mMail_address = "";
	private String mPassword_code = "";
	private List<String> mPeriod_start_date = new ArrayList<String>();
	private List<String> mPeriod_end_date = new ArrayList<String>();
	private List<String> mPeriod_end_flg = new ArrayList<String>();
	private Profile mProfile = null;
	
	public PeriodAllAccess(Context context) {
		super(URLConstant.API_SEND_REGIST_PERIOD);
		// The profile is read only here. setmPassword_code relies on it being non-null and uses
		// the email it held at construction time.
		mProfile = DaoHelper.getProfileDao(context).getProfile();
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		
		nameValuePairs.add(new BasicNameValuePair("uuid", mUuid));
		nameValuePairs.add(new BasicNameValuePair("mail_address", mMail_address));
		nameValuePairs.add(new BasicNameValuePair("password_code", mPassword_code));
		// Each list is flattened with List.toString, so two appended dates 20140301 and 20140401
		// are sent as the single value [20140301, 20140401]. An empty list sends [].
		nameValuePairs.add(new BasicNameValuePair("period_start_date", mPeriod_start_date.toString()));
		nameValuePairs.add(new BasicNameValuePair("period_end_date", mPeriod_end_date.toString()));
		nameValuePairs.add(new BasicNameValuePair("period_end_flg", mPeriod_end_flg.toString()));
		
		return nameValuePairs;
	}
	
	public void setmUuid(String mUuid) {
		this.mUuid = mUuid;
	}
	
	public void setmMail_address(String mMail_address) {
		this.mMail_address = mMail_address;
	}
	
	public void setmPassword_code(String password) {
		this.mPassword_code = CommonUtils.encodePassmd5(password+"@"+mProfile.getEmail());
	}
	
	public void setmPeriod_start_date(String date) {
		// Appends rather than replaces. Entries in the three lists line up only by the order in
		// which callers add them.
		this.mPeriod_start_date.add(date);
	}
	
	public void setmPeriod_end_date(String date) {
		this.mPeriod_end_date.add(date);
	}
	
	public void setmPeriod_end_flg(String flag) {
		this.mPeriod_end_flg.add(flag);
	}
}
