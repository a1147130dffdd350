/*
 * Posts a mail address, plus the user id when one is set, to the secret-question endpoint, and
 * callers may replace its URL through setmUrl. The address is stored already encoded by
 * Codec.encode, so the raw text is never kept in this object.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.app.android.lib.commons.security.popgate.Codec;
import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class SecretQuestionAccess extends AbstractUrlAccess {
	private String mUuid = "";
	private String mMail = "";
	private String mPass = "";
	public SecretQuestionAccess() {
		super(URLConstant.API_SEND_SECRET_QUESTION);
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		
		// When CommonUtils.isEmptyStr reports the uuid empty, the key is left out entirely rather
		// than sent blank.
		if ( CommonUtils.isEmptyStr(mUuid) == false ) {
			nameValuePairs.add(new BasicNameValuePair("uuid", mUuid));
		}
		
		nameValuePairs.add(new BasicNameValuePair("mail_address", mMail));
		
		return nameValuePairs;
	}
	
	public void setmUuid(String mUuid) {
		this.mUuid = mUuid;
	}
	
	public void setmMail(String mMail) {
		this.mMail = Codec.encode(mMail);
	}
	
	public void setmPass(String mPass) {
		this.mPass = CommonUtils.encodePassmd5(mPass);
	}
	
	/**
	 * Writes the inherited mUrl directly, replacing the endpoint chosen in the constructor for
	 * later requests.
	 */
	@Override
	public void setmUrl(String _url) {
		super.mUrl = _url;
	}

}
