/*
 * Posts three fields, uuid, headache_date and headache, to URLConstant.API_SEND_HEADACHE, each
 * taken verbatim from its setter.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class HeadacheHttpAccess extends AbstractUrlAccess {

	/**
	 * All three default to empty strings, so a request built before the setters run still carries
	 * every field, just with empty values.
	 */
	private String mUuid = "";
	private String mHeadacheDate = "";
	private String mHeadache = "";

	public HeadacheHttpAccess() {
		super(URLConstant.API_SEND_HEADACHE);
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);

		// The field order is fixed as uuid, then date, then headache. No value is validated or
		// formatted here.
		nvps.add(new BasicNameValuePair("uuid", mUuid));
		nvps.add(new BasicNameValuePair("headache_date", mHeadacheDate));
		nvps.add(new BasicNameValuePair("headache", mHeadache));

		return nvps;
	}
	
	public void setmUuid(String uuid) {
		this.mUuid = uuid;
	}
	
	public void setmHeadacheDate(String headacheDate) {
		this.mHeadacheDate = headacheDate;
	}
	
	public void setmHeadache(String headache) {
		this.mHeadache = headache;
	}
}
