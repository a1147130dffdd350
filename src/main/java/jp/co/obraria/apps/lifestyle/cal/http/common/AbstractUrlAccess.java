/*
 * Sends HTTP requests to the app's server endpoints and keeps the last status code. execute drives
 * one request through the Apache client: for GET it calls getHttp, which appends
 * getUrlParamsForGet to mUrl and lets a subclass add headers; for POST it calls postHttp, which
 * form-encodes getUrlParamsForPost. Subclasses change only these hooks and mUrl.
 * executePostHttpUrlConection is a separate path on HttpURLConnection that posts the params map,
 * and generateRedirectUrl only builds a string from mUrl with device and PMS data.
 */
package jp.co.obraria.apps.lifestyle.cal.http.common;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.obraria.apps.lifestyle.cal.constant.Constant;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.entity.PMSType;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * URLへのアクセスを行う抽象クラス<BR>
 * 
 */
public abstract class AbstractUrlAccess {

	// パラメータ名
	private static final String param_c = "c";
	private static final String param_f = "f";
	private static final String param_op = "op";
	// 端末固有ID
	private static final String param_t = "t";
	// PMS番号
	private static final String param_pms = "pms";

	// ステータス
	protected int _status = 0;

	// HttpClient
	protected DefaultHttpClient _httpClient = new DefaultHttpClient();

	// POSTで送信するパラメータ
	protected HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * Base address: GET appends a query string to it, POST and executePostHttpUrlConection use it
	 * as is, and generateRedirectUrl expects it to already hold a query.
	 */
	protected String mUrl;

	public AbstractUrlAccess(String url) {
		this.mUrl = url;
	}

	/**
	 * URLへのアクセス<BR>
	 * 
	 * @param method "GET" or "POST"
	 * @return HTTPレスポンス
	 */
	public String execute(String method) {
		LogUtils.i("AbstractUrlAccess#execute");

		// Stays empty when the request throws, so callers get an empty string and _status keeps
		// its earlier value.
		String entityBody = "";
		try {
			HttpResponse response;

			// A pass that receives a response sets _status and entityBody and ends the loop, so
			// the request is sent again only when no response arrived.
			for (int i = 0; i < Constant.RETRY_FREQUENCY; i++) {
				// リクエストの発行
				if ("GET".equals(method)) {
					response = _httpClient.execute(getHttp());
				} else {
					response = _httpClient.execute(postHttp());
				}

				if (response != null) {
					// Any status is recorded, error codes included, and the body is read whatever
					// the code.
					_status = response.getStatusLine().getStatusCode();
					// 解析結果を受け取る
					HttpEntity resEntity = response.getEntity();
					// Reads the whole body with the entity's declared charset, or the library
					// default when none is declared.
					entityBody = EntityUtils.toString(resEntity);
					break;
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// HttpClientのシャットダウン
			_httpClient.getConnectionManager().shutdown();
		}

		// The client's connection manager is shut down in finally, so each instance can send
		// through execute only once.
		return entityBody;
	}

	/**
	 * ステータスの取得<BR>
	 * 
	 * @return ステータス
	 */
	public int getStatus() {
		return _status;
	}

	/**
	 * ステータスの設定<BR>
	 * 
	 * @param status ステータス
	 */
	public void setStatus(int status) {
		_status = status;
	}

	/**
	 * リダイレクト先のURLを生成する<BR>
	 * 
	 * @param context
	 * @param c
	 *            cパラメータの値（"NOTHING"の場合は付加しない）
	 * @return リダイレクトURL
	 */
	public String generateRedirectUrl(Context context, String c) {
		// 端末固有IDを取得
		String t = new PreferencesUUID(context).getUUID();

		// PMSタイプを取得
		PMSType pmsType = DaoHelper.getPMSTypeDao(context).selectPMSTypeRec();

		// PMS番号
		int pmsNumber = pmsType != null ? pmsType.getPMSNumber() : 0;

		// URL＋
		String url = this.mUrl + "&" + param_t + "=" + t + "&" + param_f
				+ "=jclapp&" + param_pms + "=" + pmsNumber;

		// c must not be null; the literal "NOTHING" leaves the c parameter off. Example: mUrl
		// "x?a=1", UUID "u1", PMS 2 and c "NOTHING" give "x?a=1&t=u1&f=jclapp&pms=2"; with no PMS
		// record the pms value is 0.
		if (!c.equals("NOTHING")) {
			// URL＋
			url += "&" + param_c + "=" + c;
		}

		return url;
	}

	/**
	 * HttpURLConnectionでPOSTを実行する<BR>
	 * 
	 * @param strRes
	 * @return 成功時はレスポンス本文、それ以外はHTTPステータスコード
	 */
	public String executePostHttpUrlConection(String strRes) {
		LogUtils.i("AbstractUrlAccess#execute");

		// Stays empty if the connection or I/O fails, which tells that case apart from a
		// status-code result.
		String result = "";
		BufferedReader in = null;
		DataOutputStream dataOut = null;

		// 接続
		try {

			URL url = new URL(mUrl);
			// コネクション接続
			HttpURLConnection con = (HttpURLConnection) url
					.openConnection();
			// HTTPメソッド
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			// Chunk length 0 asks for the default chunk size, so the body is streamed without a
			// Content-Length header.
			con.setChunkedStreamingMode(0);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("User-Agent", String.format(
					"Mozilla/5.0 (Linux; U; Android %s;)",
					Build.VERSION.RELEASE));
			con.setRequestProperty("Content-Type",
					"application/json; charset=utf-8");
			con.setRequestProperty("Accept-Language", "jp");
			// Redirects are not followed, so a 3xx reply returns its status code as the result.
			con.setInstanceFollowRedirects(false);

			String body = "";
			// Joins the params map as key=value pairs with &, writing keys and values as they are,
			// in the map's iteration order; an empty or null map posts an empty body.
			if (!(params == null || params.isEmpty())) {
				// Map<String, String>をURLクエリとして変換
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (!"".equals(body)) {
						body = body + "&";
					}
					body += e.getKey();
					body += "=";
					body += e.getValue();
				}
			}
			dataOut = new DataOutputStream(con.getOutputStream());
			dataOut.write(body.getBytes("UTF-8"));

			// Response受信
			int intHttpResult = con.getResponseCode();
			// Stringに変換
			if (intHttpResult == HttpURLConnection.HTTP_OK) {
				// Each line, the last included, gets a CRLF appended because readLine strips the
				// original line endings.
				StringBuilder sb = new StringBuilder();
				in = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				String line = "";
				while ((line = in.readLine()) != null) {
					sb.append(String.format("%s%s", line, "\r\n"));
				}
				result = sb.toString();
			} else {
				// Non-200 codes come back as their decimal text, so 404 gives "404".
				result = String.valueOf(intHttpResult);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			// 接続を閉じる
			try {
				// The reader is closed before the output stream is flushed and closed; a failure
				// in either is only printed.
				if (in != null) {
					in.close();
				}
				if (dataOut != null) {
					dataOut.flush();
					dataOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/*
	 * protected
	 */
	/**
	 * GETメソッドで利用するHTTPリクエスト<BR>
	 * <UL>
	 * <LI>タイムアウト時間の設定<BR>
	 * </UL>
	 * 
	 * @return http get
	 */
	protected HttpUriRequest getHttp() throws UnsupportedEncodingException {

		String params = getUrlParamsForGet();

		// getUrlParamsForGet supplies any leading "?", so the default empty string leaves mUrl
		// unchanged.
		String url = mUrl + params;

		final HttpGet httpRequest = new HttpGet(url);

		setHeaderParamHttpGet(httpRequest);
		// Timeouts are set on the shared client, so they cover whichever request it sends next.
		setConnectParam();

		return httpRequest;
	}

	/**
	 * POSTメソッドで利用するHTTPリクエスト<BR>
	 * <UL>
	 * <LI>タイムアウト時間の設定<BR>
	 * </UL>
	 * 
	 * @return http post
	 */
	protected HttpUriRequest postHttp() throws UnsupportedEncodingException {

		// Called before mUrl is read, so a subclass may set the URL inside it.
		List<NameValuePair> pair = getUrlParamsForPost();

		final String url = mUrl;

		final HttpPost httpRequest = new HttpPost(url);

		// Pairs are form-url-encoded as UTF-8 into the request body.
		httpRequest.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));

		setConnectParam();

		return httpRequest;
	}

	/**
	 * コネクションタイムアウトを設定<BR>
	 */
	protected void setConnectParam() {
		// 接続のタイムアウト
		HttpConnectionParams.setConnectionTimeout(_httpClient.getParams(),
				Constant.CONNECT_TIMEOUT);
		// データ取得タイムアウト
		HttpConnectionParams.setSoTimeout(_httpClient.getParams(),
				Constant.GET_DATA_TIMEOUT);
	}

	/**
	 * URLパラメータを取得する<BR>
	 * <UL>
	 * <LI>GET用のURLパラメータを取得する
	 * </UL>
	 * 
	 * @return URLパラメータ
	 */
	protected String getUrlParamsForGet() throws UnsupportedEncodingException {
		return "";
	}

	/**
	 * URLパラメータを取得する<BR>
	 * <UL>
	 * <LI>POST用のURLパラメータを取得する
	 * </UL>
	 * 
	 * @return URLパラメータ
	 */
	protected List<NameValuePair> getUrlParamsForPost()
			throws UnsupportedEncodingException {
		List<NameValuePair> nvp = new ArrayList<NameValuePair>(1);

		// Subclasses that post real data override this; the default sends one placeholder pair
		// with an empty value.
		nvp.add(new BasicNameValuePair("sampleParamName", ""));

		return nvp;
	}

	/**
	 * HttpGetに設定するヘッダパラメータを追加する<BR>
	 * <UL>
	 * <LI>Openxの設定値のヘッダがHttpGetの場合に必要<br>
	 * </UL>
	 * 
	 * @param httpGet ヘッダを設定するHttpGet
	 */
	protected void setHeaderParamHttpGet(HttpGet httpGet) {
		// 継承側で実装時にOverride
	}

	/*
	 * protected
	 */
	/**
	 * URLパラメータを作成する<BR>
	 */
	protected String makeParams(HashMap<String, String> urlParams) {

		String result = null;

		if (urlParams != null) {
			Iterator<Map.Entry<String, String>> itr = urlParams.entrySet()
					.iterator();

			// Example: {zoneid=5, source=m_02_ja} gives "?zoneid=5&source=m_02_ja" in HashMap
			// order, with values not URL-encoded; the trailing & is cut below, and an empty map
			// yields an empty string because the lone "?" is removed.
			StringBuffer sb = new StringBuffer("?");
			while (itr.hasNext()) {
				Map.Entry<String, String> entry = itr.next();
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(entry.getValue());
				sb.append("&");
			}

			StringBuffer tmp = new StringBuffer(sb.toString());

			// 最後に連結された&を削る
			result = tmp.substring(0, tmp.length() - 1);
		}

		// A null map returns null.
		return result;
	}

	/*
	 * getter/setterメソッド
	 */
	/**
	 * @param url
	 *            セットする url
	 */
	public void setmUrl(String url) {
		this.mUrl = url;
	}

}
