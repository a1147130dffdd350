/*
 * Posts the push-device token from LogPushManager, appid "1" and a sending flag to
 * URLConstant.API_LOGPUSH, or to a URL set through setmUrl.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

import net.nortavan.logpush.LogPush;
import net.nortavan.logpush.LogPushManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class LogPushAccess extends AbstractUrlAccess {
	private String mSending = "1"; // 1:送信 0:解除

	public LogPushAccess() {
		super(URLConstant.API_LOGPUSH);
	}

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>(1);

		nvps.add(new BasicNameValuePair("appid", "1"));
		// The token is read when the parameters are built, not at construction, so each request
		// carries the token LogPush holds at that moment.
		LogPush lpush = LogPushManager.getLogPush();
		String devicetoken = lpush.getToken();
		nvps.add(new BasicNameValuePair("devicetoken", devicetoken));
		nvps.add(new BasicNameValuePair("sending", mSending));

		return nvps;
	}
	
	@Override
	public void setmUrl(String url) {
		this.mUrl = url;
	}
	
	/**
	 * Stored verbatim; nothing limits it to the two values noted on mSending.
	 */
	public void setmSending(String sending) {
		this.mSending = sending;
	}
}
