/*
 * Shows a web page in a WebView, built from the fragment's arguments: a URL, a page type, an
 * analytics screen name and an extra query string. For the contact type the device UUID is
 * appended to the URL. Other URLs that start with "http" get a query with the device kind, a
 * language code and a token. Link taps go to the in-app BrowserActivity when they are on the app's
 * domains, and to an outside viewer otherwise.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.pages.browser.BrowserActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * HTML表示画面
 */
public class FortuneHtmlFragment extends BaseFragment {

	/**
	 * レイアウトのview
	 */
	private View rootview;

	/**
	 * URL指定。表示部
	 */
	private WebView _webview;

	/**
	 * 引数
	 */
	private String htmlFile;
	private String screenName;
	private String htmlType;
	private String extraParam;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootview != null) {
			return rootview;
		}
		return inflater.inflate(R.layout.layout_html, container, false);
	}

	@Override
	public void onViewCreated(View rootview, Bundle savedInstanceState) {
		this.rootview = rootview;
		
		_webview = (WebView) rootview.findViewById(R.id.HtmlWebView_WebView);
		// All four arguments are read as Serializable and cast to String.
		htmlFile = (String) getArguments().getSerializable("htmlFile");
		htmlType = (String) getArguments().getSerializable("htmlType");
		screenName = (String) getArguments().getSerializable("screenName");
		extraParam = (String) getArguments().getSerializable("extraParam");

		LogUtils.i("[LoadingTaskHtml#doInBackground]");
		// Language code: 1 by default, 2 for English, 3 for Taiwan Chinese, 4 for mainland
		// Chinese; the first locale check that matches wins.
		String lang = "1";
		if (CommonUtils.isLocaleEn()) {
			lang = "2";
		} else if (CommonUtils.isLocaleZhTw()) {
			lang = "3";
		}else if (CommonUtils.isLocaleZhCn()){
			lang = "4";
		}

		PreferencesUUID uuid = new PreferencesUUID(getContext());

		if("htmlType" != null && "contact".equals(htmlType)){
			htmlFile += uuid.getUUID();
		}else if (htmlFile.subSequence(0, 4).equals("http")) {
			String ap = "1";
			if (DeviceInfoUtils.isTablet(getContext())) {
				ap = "2";
			}
			// For example, on a phone with English, UUID U and extraParam "&x=1", this appends
			// "?ap=1&lang=2&t=U2&x=1"; the t value is the UUID followed by the language code.
			htmlFile += "?ap=" + ap + "&lang=" + lang + "&t=" + uuid.getUUID() + lang + extraParam;
		}

		_webview.loadUrl(htmlFile);

		_webview.setBackgroundColor(Color.TRANSPARENT);
		_webview.setVerticalScrollbarOverlay(true);
		_webview.getSettings().setJavaScriptEnabled(true);
		_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A hit-test type above 0 means the load came from a touched element. Loads whose
				// type is 0 return false, and the WebView loads them itself.
				if(view.getHitTestResult() != null) {
					if (view.getHitTestResult().getType() > 0) {

						// Links on the app's own domains open in BrowserActivity, with the URL
						// passed as the "urlString" extra.
						if (url.startsWith(URLConstant.DOMAIN) || url.startsWith(URLConstant.SSL_DOMAIN)) {
							Intent intent = new Intent(getActivity(), BrowserActivity.class);
							intent.putExtra("urlString", url);
							startActivity(intent);
							return true;
						}

						// Other links go to an outside app through ACTION_VIEW; if no app can
						// handle them, the link is only logged, but the load is still consumed.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							LogUtils.i("[FortuneHtmlFragment#shouldOverrideUrlLoading] no activity for " + url);
						}
						return true;
					}
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
						view.setBackgroundColor(100); 
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				    // Any certificate error cancels the load instead of proceeding.
				    handler.cancel();
				}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.sendGoogleAnalytics(getContext(), screenName);
	}

}
