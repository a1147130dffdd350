/*
 * Shows a fixed web top page in a WebView with caching off, and sends links elsewhere: pages on
 * the app's own domains open in BrowserActivity, and any other URL goes to an external ACTION_VIEW
 * handler. onViewCreated configures the WebView, sets the shared UserSession keep flag and clears
 * App.activity.isChangingFragment. onDestroy detaches the client and clears the keep flag again.
 * onResume cancels notification id 2 on every return, and onBack walks back through WebView
 * history before asking the activity to finish.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.module.UserSession;
import jp.co.obraria.apps.lifestyle.cal.pages.browser.BrowserActivity;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * NEWSのwebview
 *
 */
public class NewsFragment extends BaseFragment {

	/**
	 * webviewのクラス
	 */
	private WebView _webview;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_html, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		this.view = view;
		
		DeviceInfoUtils.isTablet(this.getContext().getApplicationContext());

		_webview = (WebView) this.view.findViewById(R.id.HtmlWebView_WebView);
		// Passing false clears only the in-memory cache; with LOAD_NO_CACHE below, each load goes
		// back to the network.
		_webview.clearCache(false);
		// The view stays transparent until onPageFinished sets another colour once a page has
		// loaded.
		_webview.setBackgroundColor(0x00);
		WebSettings webSettings = _webview.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		_webview.setWebViewClient(new WebViewClient() {
			// Only the exact top URL loads in place, by returning false. A link to any other page,
			// even one on the same domain, returns true, so the WebView never loads it itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.equals(URLConstant.URL_FOR_JOSHICALE_WEB_TOP)){
					return false;
				}
				if (url.startsWith(URLConstant.DOMAIN) || url.startsWith(URLConstant.SSL_DOMAIN)){
					Intent intent = new Intent(NewsFragment.this.getActivity(), BrowserActivity.class);
					intent.putExtra("urlString", url);
					NewsFragment.this.startActivity(intent);
					return true;
				}
				else {						
					Intent web_intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					web_intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// If no app can open the URL, the exception is only printed and the link is
					// still reported as handled, so the tap does nothing.
					try {
						NewsFragment.this.startActivity(web_intent1);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}					
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				view.setBackgroundColor(100);
			}
			
			@Override
	        public void onReceivedSslError(WebView uiWebView, SslErrorHandler handler, SslError error) {
	            //エラー発生時は処理を中断する。
	            handler.cancel();
	        }

		});

		// The URL is loaded after the client is set, so redirects from the first load already pass
		// through shouldOverrideUrlLoading.
		_webview.loadUrl(URLConstant.URL_FOR_JOSHICALE_WEB_TOP);		
	
		UserSession userSession = UserSession.getInstance();
		// The flag stays true for the life of this screen; onDestroy sets it back to false.
		userSession.setKeepFlag(true);

		App.activity.isChangingFragment = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.sendGoogleAnalytics(getContext(), "お知らせ画面");
		
		resetNews(2);
	}

	@Override
	public void onDestroy() {
		// WebView destroy処理
		destroyWebView();
		UserSession userSession = UserSession.getInstance();
		userSession.setKeepFlag(false);
		
		super.onDestroy();
	}

	/***
	 * news内のwebview破棄
	 */
	private void destroyWebView() {
		LogUtils.i("[JWebHtmlActivity#destroyWebView]");
		// _webview is null when onDestroy runs before onViewCreated ever assigned it.
		if (_webview != null) {
			_webview.stopLoading();
			// With the client removed, late callbacks no longer start activities from this
			// fragment.
			_webview.setWebViewClient(null);
			unregisterForContextMenu(_webview);
		}
	}

	/**
	 * This needs an attached activity, since the NotificationManager is fetched through
	 * getActivity().
	 */
	private void resetNews(int notificationId){
		((NotificationManager)getActivity().getSystemService(this.getActivity().NOTIFICATION_SERVICE)).cancel(notificationId);
	}

	/**
	 * Does nothing when the WebView was never created. Otherwise it steps back one page, or
	 * finishes through App.activity once no history is left.
	 */
	public void onBack() {
		if (_webview != null){
			if(_webview.canGoBack()){
				_webview.goBack();
			} else{
				App.activity.finishJCL();
			}
		}
	}
}
