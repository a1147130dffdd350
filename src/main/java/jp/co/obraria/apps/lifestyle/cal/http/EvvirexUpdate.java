/*
 * Posts uuid, evvirex_uuid and gcm_device_token to the URL given at construction, with sendpush
 * fixed at "0".
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EvvirexUpdate extends AbstractUrlAccess {

	/**
	 * These fields are public and can also be set through the setters. Any of the three left unset
	 * is passed to BasicNameValuePair as null.
	 */
	public String _uuid;
	public String _evvirexUuid;
	public String _deviceToken;

	public EvvirexUpdate(String url) {
		super(url);
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);

		nvps.add(new BasicNameValuePair("uuid", _uuid));
		nvps.add(new BasicNameValuePair("evvirex_uuid", _evvirexUuid));
		nvps.add(new BasicNameValuePair("gcm_device_token", _deviceToken));
		// Hard-coded, so no setter or public field can change the value sent for sendpush.
		nvps.add(new BasicNameValuePair("sendpush", "0"));
		return nvps;
	}

	public void setUuid(String uuid) {
		_uuid = uuid;
	}

	public void setEvvirexUuid(String uuid) {
		_evvirexUuid = uuid;
	}

	public void setDeviceToken(String token) {
		_deviceToken = token;
	}
}
