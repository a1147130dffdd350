/*
 * Builds the URL for a web page from the launching intent's extras off the main thread, then loads
 * it into the layout's WebView. For a contact htmlType the UUID from PreferencesUUID is appended
 * straight onto htmlFile; otherwise, when htmlFile begins with http, parameters for device kind,
 * language and UUID are added, and any other value is loaded unchanged. Back on the UI thread,
 * onPostExecute enables JavaScript and sends every link the page follows to an external app.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

class LoadingTaskHtml extends AsyncTask<Void, Void, String> {
	private Activity _activity = null;
	private View _view = null;

	public LoadingTaskHtml(View view, Activity activity) {
		_activity = activity;
		_view = view;
	}

	@Override
	protected String doInBackground(Void... params) {
		LogUtils.infoLog("[LoadingTaskHtml#doInBackground]");
		Intent intent = _activity.getIntent();
		String htmlFile = intent.getStringExtra("htmlFile");

		// Language code is 1 by default, 2 for English, 3 for Taiwanese Chinese and 4 for
		// Simplified Chinese; the first matching check wins.
		String language = "1";
		// 言語を判定
		if (CommonUtils.isLocaleEn()) {
			// 米国英語
			language = "2";
		}else if(CommonUtils.isLocaleZhTw()) {
			language = "3";
		}else if(CommonUtils.isLocaleZhCn()) {
			language = "4";
		}

		String htmlFileTemp = "";
		htmlFileTemp = htmlFile;

		String extraParam = "";
		// A missing extraParam becomes an empty string so the concatenation never appends the text
		// null.
		if (intent.getStringExtra("extraParam") != null) {
			extraParam = intent.getStringExtra("extraParam");
		}

		PreferencesUUID sharedUuid = new PreferencesUUID(_activity);
		if (intent.getStringExtra("htmlType") != null && intent.getStringExtra("htmlType").equals("contact")) {
			htmlFileTemp += sharedUuid.getUUID();
		}else {
			// htmlFile must be non-null and at least four characters long for subSequence.
			if (htmlFile.subSequence(0, 4).equals("http")) {
				String ap = "1";
				if (DeviceInfoUtils.isTablet(_activity.getApplicationContext())) {
					ap = "2";
				}
				// extraParam is joined with no separator, so it must carry its own ampersand.
				// Example: a phone with English gives base?ap=1&lang=2&t= followed by the UUID and
				// then 2 again, since the language is repeated right after the UUID.
				htmlFileTemp = htmlFile + "?ap=" + ap +"&lang=" + language + "&t=" + sharedUuid.getUUID() + language + extraParam;
			}
		}
		htmlFile = htmlFileTemp;

		return htmlFile;
	}

	@Override
	protected void onPostExecute(String htmlFile) {
		WebView _webview = (WebView)_view.findViewById(R.id.HtmlWebView_WebView);
		_webview.loadUrl(htmlFile);
		_webview.setBackgroundColor(0x00000000);
		_webview.setVerticalScrollbarOverlay(true);
		_webview.getSettings().setJavaScriptEnabled(true); // JavaScriptの使用を有効
		_webview.setWebViewClient(new WebViewClient() {
			// ブラウザではなく、端末でページ開く
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					_activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

				// Returning true means the WebView never navigates by itself; if no app handles
				// the URL the exception is logged and the current page stays.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.setBackgroundColor(100);
			}
		});

	}
}
