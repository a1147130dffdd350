/*
 * Posts one mail address, stored in its Codec.encode form, to the send-mail endpoint, and setmUrl
 * can replace that endpoint's URL.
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

public class SendMailAccess extends AbstractUrlAccess {
	private String mMailAddress = "";
	
	public SendMailAccess() {
		super(URLConstant.API_SENDMAIL_APP);
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		
		// When CommonUtils.isEmptyStr reports the address empty, the body has no fields at all,
		// because mail_address is the only one.
		if ( CommonUtils.isEmptyStr(mMailAddress) == false ) {
			nameValuePairs.add(new BasicNameValuePair("mail_address", mMailAddress));
		}
		
		return nameValuePairs;
	}
	
	public void setmMailAddress(String _str) {
	    // The address is encoded when set, so the emptiness check at send time tests the encoded
	    // value, not the raw input.
	    mMailAddress = Codec.encode(_str);
	}
	
	@Override
	public void setmUrl(String _url) {
		super.mUrl = _url;
	}

}
