/*
 * Builds a fixed-form GET query giving language ja, a device type and the app version name.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;
import jp.co.obraria.apps.lifestyle.cal.util.AppInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;

public class InfomationAccess extends AbstractUrlAccess {

	private Context _context;

	public InfomationAccess(String url, Context context) {
		super(url);

		_context = context;
	}

	@Override
	protected String getUrlParamsForGet() throws UnsupportedEncodingException {

		StringBuffer url = new StringBuffer();
		url.append("?lang=ja");
		// ap is "2" when DeviceInfoUtils.isTablet reports a tablet and "1" otherwise. The version
		// name is appended without URL encoding.
		url.append("&ap=" + (DeviceInfoUtils.isTablet(_context) ? "2" : "1"));
		url.append("&app_ver=" + AppInfoUtils.getVersionName(_context));
		return String.valueOf(url);
	}

}
