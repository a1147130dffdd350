/*
 * Posts a menstrual day and cycle as strings, with a fixed app id of 1, to the menstrual endpoint.
 * The uuid is included only when one has been set.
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

public class SendMenstrual extends AbstractUrlAccess {

	private String mUuid = "";
	private String mMenstrualDay = "";
	private String mMenstrualCycle = "";
	
	public SendMenstrual() {
		super(URLConstant.API_SENDMENSTRUAL);
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		
		// The uuid key is left out when isEmptyStr reports it empty. The other three keys are
		// always sent, with empty strings if their setters were never called.
		if ( CommonUtils.isEmptyStr(mUuid) == false ) {
			nameValuePairs.add(new BasicNameValuePair("uuid", mUuid));
		}
		
		nameValuePairs.add(new BasicNameValuePair("appid", "1"));
		nameValuePairs.add(new BasicNameValuePair("menstrual_day", mMenstrualDay));
		nameValuePairs.add(new BasicNameValuePair("menstrual_cycle", mMenstrualCycle));
		
		return nameValuePairs;
	}
	
	public void setmUuid(String mUuid) {
		this.mUuid = mUuid;
	}
	
	/**
	 * Values are passed through unchanged, so the caller chooses their text format.
	 */
	public void setmMenstrualDay(String mMenstrualDay) {
		this.mMenstrualDay = mMenstrualDay;
	}

	public void setmMenstrualCycle(String mMenstrualCycle) {
		this.mMenstrualCycle = mMenstrualCycle;
	}
}
