/*
 * Opens a URL from the fragment arguments in a WebView and records a PMS type when a result page
 * is reached. onViewCreated reads htmlFile, htmlType, screenName and extraParam and moves a
 * plain-domain URL to the SSL domain. It then appends either the stored UUID (contact type) or a
 * device, language and UUID query string, and loads the result. Pages under /webview/pms/ stay in
 * the view, other links on the app's domains open in BrowserActivity, and the rest go to external
 * apps. When a result page finishes, one digit from its URL is saved as the single PMS type record
 * and condition data is reloaded.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.PMSTypeDao;
import jp.co.obraria.apps.lifestyle.cal.entity.PMSType;
import jp.co.obraria.apps.lifestyle.cal.pages.browser.BrowserActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * PMSのwebview
 *
 */
public class PMSHtmlFragment extends BaseFragment {

	/**
	 * webviewのクラス
	 */
	private WebView _webview;
	/**
	 * Kept after the first onViewCreated, so onCreateView hands back the same view instead of
	 * inflating a new one.
	 */
	private View rootview;

	private String htmlFile;
	private String htmlType;
	private String screenName;
	private String extraParam;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootview != null) {
			return rootview;
		}

		return inflater.inflate(R.layout.layout_html, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		this.rootview = view;

		rootview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events are handled; key-up events pass through.
				if(event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					// Back is consumed after navigating inside the WebView and passed on when there
					// is no history; every other key is reported as consumed.
					if( _webview != null && _webview.canGoBack()){
						_webview.goBack();
						return true;
					}
					return false;
				}
				return true;
			}
		});

	_webview = (WebView)rootview.findViewById(R.id.HtmlWebView_WebView);
	// The caller must set getArguments(); a missing key reads as null.
	htmlFile = (String)this.getArguments().getSerializable("htmlFile");
	htmlType = (String)this.getArguments().getSerializable("htmlType");
	screenName = (String)this.getArguments().getSerializable("screenName");
	extraParam = (String)this.getArguments().getSerializable("extraParam");

	LogUtils.i("[LoadingTaskHtml#doInBackground]");

	// Language code for the query string: 1 unless one of the checks below matches, tested in this
	// order.
	String albi = "1";
	if (CommonUtils.isLocaleEn()) {
		albi = "2";             //EN
	}else if (CommonUtils.isLocaleZhTw()){
		albi = "3";				//台湾
	}else if (CommonUtils.isLocaleZhCn()){
		albi = "4";				//中国
	}

	PreferencesUUID uuid = new PreferencesUUID(this.getContext());

	// Rewritten before the branches below, so their checks see the SSL form.
	htmlFile = toHttps(htmlFile);

	//お問い合わせ用urlの場合は、
	if (htmlType != null && "contact".equals(htmlType)){
		// The UUID is appended with no separator, so a contact URL must already end where the UUID
		// belongs.
		htmlFile = htmlFile + uuid.getUUID();

	} else if(htmlFile.subSequence(0, 4).equals("http")) {
		String code = "1";
		if (DeviceInfoUtils.isTablet(this.getContext())){
			code = "2";
		}
		// For example, a tablet in English with UUID u gives htmlFile + "?ap=2&lang=2&t=u2" +
		// extraParam. The language code is appended after the UUID as well.
		htmlFile = htmlFile + "?ap=" + code + "&lang=" + albi + "&t=" + uuid.getUUID() + albi + extraParam;
	}

	_webview.loadUrl(htmlFile);
	_webview.setBackgroundColor(0x00);
	_webview.setVerticalScrollbarOverlay(true);
	_webview.getSettings().setJavaScriptEnabled(true);
	_webview.setWebViewClient(new WebViewClient(){
		@Override
		public void onPageFinished(WebView view, String url) {
			if (url.startsWith(URLConstant.URL_FOR_PMS_RESULT) || url.startsWith(URLConstant.SSL_DOMAIN + "/webview/pms/result/")) {
				// Takes the second-to-last character, which must be a digit: a URL ending in
				// "/result/3/" gives 3.
				int number = Integer.valueOf(url.substring(url.length()-2, url.length()-1));
				PMSType pmsType = new PMSType();
				pmsType.setPMSNumber(number);
				PMSTypeDao PMSdao = DaoHelper.getPMSTypeDao(getContext());
				// Keeps a single PMS type record: it is inserted the first time and updated after
				// that.
				if(PMSdao.selectPMSTypeRec() == null){
					PMSdao.insert(pmsType);
				}else{
					PMSdao.update(pmsType);
				}
				// 体調予報をPMSタイプのファイルで読み直す
				DaoHelper.initConditionDao();

			}
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A page with /webview/pms/ anywhere in the URL, on either domain, returns false and
			// loads in this view.
			if(url.indexOf(URLConstant.DOMAIN + "/webview/pms/") == -1 && url.indexOf(URLConstant.SSL_DOMAIN + "/webview/pms/") == -1){
				if (url.startsWith(URLConstant.DOMAIN) || url.startsWith(URLConstant.SSL_DOMAIN)){
					Intent intent = new Intent(PMSHtmlFragment.this.getActivity(), BrowserActivity.class);
					intent.putExtra("urlString", url);
					PMSHtmlFragment.this.startActivity(intent);
					return true;
				}else {
					Intent web_intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					web_intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						PMSHtmlFragment.this.startActivity(web_intent1);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
			}else{

				return false;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.setBackgroundColor(100);
		}

		@Override
		public void onReceivedSslError(WebView uiWebView, SslErrorHandler handler, SslError error) {
			//エラー発生時は処理を中断する。
			handler.cancel();
		}
	});
}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.sendGoogleAnalytics(getContext(), screenName);
	}

	/**
	 * Swaps a leading DOMAIN for SSL_DOMAIN. Null and any URL not starting with DOMAIN come back
	 * unchanged.
	 */
	private static String toHttps(String url) {
		if (url != null && url.startsWith(URLConstant.DOMAIN)) {
			return URLConstant.SSL_DOMAIN + url.substring(URLConstant.DOMAIN.length());
		}
		return url;
	}

}
