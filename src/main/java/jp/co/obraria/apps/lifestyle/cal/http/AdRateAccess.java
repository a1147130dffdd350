/*
 * Wraps a caller-supplied URL and adds no parameters or behaviour of its own.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

public class AdRateAccess extends AbstractUrlAccess {

	public AdRateAccess(String url) {
		super(url);
	}

}
