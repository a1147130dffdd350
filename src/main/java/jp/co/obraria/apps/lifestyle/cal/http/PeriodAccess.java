/*
 * Posts a user id, three headache answers and a list of period dates to the fixed period endpoint.
 * The scalar fields default to empty strings and go out as given. Each Period in the list adds one
 * repeated period[] field, so the server receives the dates as an array.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class PeriodAccess extends AbstractUrlAccess {

	private String mUuid = "";
	private String mHeadacheType = "";
	private String mHeadacheQ3 = "";
	private String mHeadacheQ4 = "";
	/**
	 * Has no default value, so setPeriodList must be called before parameters are built, or the
	 * loop in getUrlParamsForPost cannot run.
	 */
	private List<Period> periodList;
	
	
	public PeriodAccess() {
		super(URLConstant.API_SEND_PERIOD);
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		
		nameValuePairs.add(new BasicNameValuePair("uuid", mUuid));
		nameValuePairs.add(new BasicNameValuePair("headache_type", mHeadacheType));
		nameValuePairs.add(new BasicNameValuePair("headache_q3", mHeadacheQ3));
		nameValuePairs.add(new BasicNameValuePair("headache_q4", mHeadacheQ4));
		
		for (Period period : periodList) {
			// Each date is formatted as yyyyMMdd, so the 5th of March 2014 becomes 20140305. An
			// empty list sends no period[] fields.
			nameValuePairs.add(new BasicNameValuePair("period[]", new SimpleDateFormat("yyyyMMdd").format(period.getDate())));
		}
		
		return nameValuePairs;
	}
	
	public void setmUuid(String mUuid) {
		this.mUuid = mUuid;
	}

	public void setPeriodList(List<Period> listPeriod) {
		periodList = listPeriod;
	}

	public void setmHeadacheType(String mHeadacheType) {
		this.mHeadacheType = mHeadacheType;
	}

	public void setmHeadacheQ3(String mHeadacheQ3) {
		this.mHeadacheQ3 = mHeadacheQ3;
	}

	public void setmHeadacheQ4(String mHeadacheQ4) {
		this.mHeadacheQ4 = mHeadacheQ4;
	}
}
