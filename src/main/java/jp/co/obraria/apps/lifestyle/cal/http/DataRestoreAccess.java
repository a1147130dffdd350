/*
 * Posts a mail address and password, with an optional uuid, to a URL that the constructor leaves
 * empty and setmUrl supplies.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DataRestoreAccess extends AbstractUrlAccess {

	private String mUuid = "";
	private String mMail = "";
	private String mPass = "";

	public DataRestoreAccess() {
		super("");
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		// Skipped when CommonUtils.isEmptyStr reports the uuid empty. mail_address and
		// password_code are always sent, even if never set.
		if(!CommonUtils.isEmptyStr(mUuid))
			nvps.add(new BasicNameValuePair("uuid", mUuid));
		nvps.add(new BasicNameValuePair("mail_address", mMail));
		nvps.add(new BasicNameValuePair("password_code", mPass));
		return nvps;
	}
	
	public void setmUuid(String uuid) {
		this.mUuid = uuid;
	}
	
	public void setmMail(String mail) {
		this.mMail = mail;
	}
	
	/**
	 * Stores the CommonUtils.encodePassmd5 result rather than the raw text, so getUrlParamsForPost
	 * sends the encoded form.
	 */
	public void setmPass(String pass) {
		this.mPass = CommonUtils.encodePassmd5(pass);
	}
		
	@Override
	public void setmUrl(String url) {
		this.mUrl = url;
	}

}
