/*
 * Shows the page named by the "urlString" argument in an embedded WebView. Links whose URL starts
 * with either of the app's domain prefixes stay in the view, and any other link goes to an outside
 * app through ACTION_VIEW. onCreateView returns the cached root after the first creation, and
 * onViewCreated caches it, wires Back to WebView history, binds the views and loads the URL only
 * when the WebView has no page yet. When a page finishes loading, its title and URL fill the two
 * labels.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class BrowserFragment extends BaseFragment {
	// onCreateViewで再利用するrootView
	private View rootview;
	// WebView
	private WebView _webview;
	// ボタン
	private ImageButton btnClose, btnMenu;
	// テキストビュー
	private TextView txtTitle, txtUrl;
	// URLのアドレス
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Once onViewCreated has stored the root, later calls hand back that same view, so the
		// WebView and its current page survive a recreation of the fragment's view.
		if (rootview != null) {
			return rootview;
		}
		return inflater.inflate(R.layout.layout_browser, container, false);
	}

	@Override
	public void onViewCreated(View rootview, Bundle savedInstanceState) {
		// onCreateViewで再利用するrootViewを保持
		this.rootview = rootview;

		this.rootview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
		        
		        // Only key-down events are handled; key-up and other actions are left unconsumed.
		        if ( event.getAction() != KeyEvent.ACTION_DOWN ) return false;
		        
		        switch ( keyCode ) {
		        case KeyEvent.KEYCODE_BACK:
		            // Back steps through WebView history while there is any; on the first page the
		            // key is left unconsumed so the activity handles it.
		            if ( _webview != null && _webview.canGoBack() ) {
		                _webview.goBack();
		                return true;
		            } else {
		                return false;
		            }
		        }
		        // Any key other than Back on key-down is reported as consumed.
		        return true;
			}
		});
		// findViews reads the rootview field, so it must run after the field is assigned above.
		findViews();
		
		//Urlを読み取る
		Bundle bundle = getArguments();
		// The arguments must carry "urlString"; if getArguments returns null, this line throws a
		// NullPointerException.
		url = (String) bundle.getSerializable("urlString");

		// getUrl is null only before the first load, so a reused view keeps the page the user
		// reached instead of reloading the start URL.
		if (_webview.getUrl() == null) {
			_webview.loadUrl(url);
		}
		_webview.setBackgroundColor(0);
		_webview.getSettings().setJavaScriptEnabled(true);

		_webview.setWebViewClient(new WebViewClient() {
			
			//許可したホスト以外のURLは端末の標準ブラウザにて処理する
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        // A plain prefix test; returning false lets the WebView load the URL itself.
		        if(url.startsWith(URLConstant.DOMAIN)|| url.startsWith(URLConstant.SSL_DOMAIN)) {
		            return false;
		        }else{
		            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            try {
		                // If no app can open the URL, the exception is only printed, yet true is
		                // still returned, so the link loads nowhere.
		                startActivity(intent);
		            } catch (ActivityNotFoundException e) {
		                e.printStackTrace();
		            }
		            return true;
		        }
		    }
			
			@Override
			public void onPageFinished(WebView view, final String url) {
				txtTitle.setText(view.getTitle());
				txtUrl.setText(url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load of that resource instead of proceeding.
				handler.cancel();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.sendGoogleAnalytics(getContext(), "ブラウザ");
	}

	/**
	 * View初期化
	 */
	public void findViews() {
		_webview = (WebView) rootview.findViewById(R.id.HtmlWebView_WebView);
		btnClose = (ImageButton) rootview.findViewById(R.id.browser_close);
		btnMenu	 = (ImageButton) rootview.findViewById(R.id.browser_menu);
		txtTitle = (TextView) rootview.findViewById(R.id.browser_title);
		txtUrl	 = (TextView) rootview.findViewById(R.id.browser_url);
	}
}
