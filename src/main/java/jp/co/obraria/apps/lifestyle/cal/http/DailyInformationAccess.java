/*
 * Posts an app identifier, plus a uuid when one has been set. The target endpoint starts as
 * URLConstant.API_INFORMATION_APP and can be replaced through setmUrl.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class DailyInformationAccess extends AbstractUrlAccess {

	private String mUuid = "";
	
	public DailyInformationAccess() {
		super(URLConstant.API_INFORMATION_APP);
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);
		// The uuid pair is omitted when CommonUtils.isEmptyStr reports it empty. appid "1" is
		// always added, so the returned list is never empty.
		if(!CommonUtils.isEmptyStr(mUuid))
			nvps.add(new BasicNameValuePair("uuid", mUuid));
		nvps.add(new BasicNameValuePair("appid", "1"));

		return nvps;
	}
	
	public void setmUuid(String uuid) {
		this.mUuid = uuid;
	}
	
	@Override
	public void setmUrl(String url) {
		this.mUrl = url;
	}

}
