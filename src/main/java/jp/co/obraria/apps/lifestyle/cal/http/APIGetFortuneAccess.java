/*
 * Sends a birth date as the single POST field "birthdate" to the URLConstant.API_GET_FORTUNE
 * endpoint. The date is fixed at construction and passed through without change.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class APIGetFortuneAccess extends AbstractUrlAccess {

	/**
	 * Holds whatever the constructor received, null included. No format is checked here.
	 */
	private String mBirthDate = "";

	public APIGetFortuneAccess(String birthdate) {
		super(URLConstant.API_GET_FORTUNE);
		mBirthDate = birthdate;
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);

		nvps.add(new BasicNameValuePair("birthdate", mBirthDate));

		return nvps;
	}
}
