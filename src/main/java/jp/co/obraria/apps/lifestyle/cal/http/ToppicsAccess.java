/*
 * Wraps the base access class around a given URL, keeping all default request-building hooks.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

/**
 * トピックス用アクセスクラス<BR>
 */
public class ToppicsAccess extends AbstractUrlAccess{

	/**
	 * コンストラクタ
	 * 
	 * @param url 接続先URL
	 */
	public ToppicsAccess(String url) {
		super(url);
	}
}
