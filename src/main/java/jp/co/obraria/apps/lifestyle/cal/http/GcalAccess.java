/*
 * Builds the GET query for a calendar lookup. It carries a birth date from the optional profile,
 * the app name, a key, response type CSV and, when a target day was supplied, that day.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.entity.Profile;
import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

public class GcalAccess extends AbstractUrlAccess {
	private Profile _profile;
	private Calendar _targetCal;

	/**
	 * Leaves _targetCal null, so queries from this instance carry no date parameter.
	 */
	public GcalAccess(Profile profile, List<Period> periods, String url) {
		super(url);

		_profile = profile;
	}
	
	public GcalAccess(Profile profile, String url, Calendar targetCal) {
		super(url);

		_profile = profile;
		_targetCal = targetCal;
	}
	
	public GcalAccess(String url, Calendar targetCal) {
		super(url);
		this._targetCal = targetCal;
	}

	@Override
	protected String getUrlParamsForGet() throws UnsupportedEncodingException {

		HashMap<String, String> params = new HashMap<String, String>();

		// A null profile and a null birthday both yield an empty bday value rather than an
		// exception. Otherwise bday is formatted as yyyyMMdd: eight digits with no separators.
		Date birthDay = null != _profile ? _profile.getBirthDay() : null;

		params.put("bday",
				URLEncoder.encode(null != birthDay ? new SimpleDateFormat(
						"yyyyMMdd").format(birthDay) : ""));
		params.put("appname", URLEncoder.encode("AndroidMultiCal"));
		params.put("key", URLEncoder.encode("YOUR_API_KEY"));
		params.put("restype", "CSV");
		// Here the date uses yyyy/MM/dd, and URLEncoder turns each slash into %2F. The whole
		// parameter is left out when no target calendar was given.
		if(_targetCal != null)
			params.put("date", URLEncoder.encode(new SimpleDateFormat("yyyy/MM/dd").format(_targetCal.getTime())));
		
		// A HashMap keeps no insertion order, so any ordering of the parameters comes from
		// makeParams, not from the put calls above.
		return makeParams(params);
	}
}
