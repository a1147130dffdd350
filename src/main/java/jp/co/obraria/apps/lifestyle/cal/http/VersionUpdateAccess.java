/*
 * Posts an app version-change notice to a fixed endpoint as four form fields: uuid, app id,
 * previous version and current version. Callers set all four through the setters, then run
 * execute("POST"), and postHttp collects them here.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * バージョン更新通知用アクセスクラス<BR>
 */
public class VersionUpdateAccess extends AbstractUrlAccess{
	/**
	 * コンストラクタ
	 */
	public VersionUpdateAccess() {
		super(URLConstant.API_SEND_VERSION_INFO);
	}

	/**
	 * These fields start null, unlike the empty-string defaults in UserProfileAccess, so an unset
	 * value reaches its form pair as null.
	 */
	private String mUuid;
	private String mAppid;
	private String mPreVersion;
	private String mNowVersion;

	@Override
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		// The list is rebuilt on every call, so the values sent are those present when the request
		// is built.
		final List<NameValuePair> postParams = new ArrayList<NameValuePair>(1);
		postParams.add(new BasicNameValuePair("uuid", mUuid));
		postParams.add(new BasicNameValuePair("app_id", mAppid));
		postParams.add(new BasicNameValuePair("pre_ver", mPreVersion));
		postParams.add(new BasicNameValuePair("now_ver", mNowVersion));
		return postParams;
	}

	/**
	 * @param mUuid セットする mUuid
	 */
	public void setmUuid(String mUuid) {
		this.mUuid = mUuid;
	}

	/**
	 * @param mAppid セットする mAppid
	 */
	public void setmAppid(String mAppid) {
		this.mAppid = mAppid;
	}

	/**
	 * @param mPreVersion セットする mPreVersion
	 */
	public void setmPreVersion(String mPreVersion) {
		this.mPreVersion = mPreVersion;
	}

	/**
	 * @param mNowVersion セットする mNowVersion
	 */
	public void setmNowVersion(String mNowVersion) {
		this.mNowVersion = mNowVersion;
	}
}
