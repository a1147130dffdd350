/*
 * Turns one PV entity into a POST body of ten single-letter fields, reading every value from the
 * entity at the moment the base class asks for parameters. The entity is held by reference, so any
 * change made to it before the request is built is what gets sent.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.PV;
import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PVCountAccess extends AbstractUrlAccess {

	/**
	 * Must be non-null when parameters are built, because getUrlParamsForPost dereferences it
	 * without a check.
	 */
	private PV _pv = null;

	public PVCountAccess(PV pv, String url) {
		super(url);
		_pv = pv;
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		// The date is sent in whatever form its toString produces. The nine counters follow under
		// keys b to j, each turned into text by String.valueOf.
		String regDate = _pv.getDate().toString();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("a", regDate));
		nameValuePairs.add(new BasicNameValuePair("b", String
				.valueOf(_pv.getAppStartPV())));
		nameValuePairs.add(new BasicNameValuePair("c", String
				.valueOf(_pv.getMonthlyCalPV())));
		nameValuePairs.add(new BasicNameValuePair("d", String
				.valueOf(_pv.getDailyCalPV())));
		nameValuePairs.add(new BasicNameValuePair("e", String
				.valueOf(_pv.getHealthPV())));
		nameValuePairs.add(new BasicNameValuePair("f", String
				.valueOf(_pv.getHealthTemperatureActCnt())));
		nameValuePairs.add(new BasicNameValuePair("g", String
				.valueOf(_pv.getHealthWeightActCnt())));
		nameValuePairs.add(new BasicNameValuePair("h", String
				.valueOf(_pv.getGraphPV())));
		nameValuePairs.add(new BasicNameValuePair("i", String
				.valueOf(_pv.getGraphTemperatureActCnt())));
		nameValuePairs.add(new BasicNameValuePair("j", String
				.valueOf(_pv.getGraphWeightActCnt())));
		return nameValuePairs;
	}

}
