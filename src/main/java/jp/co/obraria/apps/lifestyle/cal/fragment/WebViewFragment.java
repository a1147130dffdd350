/*
 * Loads the htmlFile argument into a WebView and keeps every link inside it. The URL is built as
 * in the PMS screen: a plain-domain URL is moved to the SSL domain, then either the stored UUID is
 * appended for the contact type or an ap/lang/t query string is added for http(s) URLs. Back
 * presses step through WebView history while any remains, and onResume reports the screenName
 * argument to analytics.
 */
package jp.co.obraria.apps.lifestyle.cal.fragment;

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
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class WebViewFragment extends BaseFragment {

    /**
     * Reused by onCreateView once set, so the fragment keeps one view.
     */
    private View rootview;

	/**
	 * webviewのクラス
	 */
	private WebView _webview;
	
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
                if(event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // Back is consumed after going back in the WebView and passed on when there is no
                // history. Every other key-down is reported as consumed.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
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
		// All four keys come from getArguments(), which must be set; a missing key reads as null.
		htmlFile = (String)this.getArguments().getSerializable("htmlFile");
		htmlType = (String)this.getArguments().getSerializable("htmlType");
		screenName = (String)this.getArguments().getSerializable("screenName");
        extraParam = (String)this.getArguments().getSerializable("extraParam");

		LogUtils.i("[LoadingTaskHtml#doInBackground]");

        // The language code is 1 unless one of the checks below matches.
        String albi = "1";
        if (CommonUtils.isLocaleEn()) {
            albi = "2";             //EN
        }else if (CommonUtils.isLocaleZhTw()){
            albi = "3";				//台湾
        }else if (CommonUtils.isLocaleZhCn()){
            albi = "4";				//中国
        }

		PreferencesUUID uuid = new PreferencesUUID(this.getContext());

		htmlFile = toHttps(htmlFile);

		//お問い合わせ用urlの場合は、
		if (htmlType != null && "contact".equals(htmlType)){
			htmlFile = htmlFile + uuid.getUUID();

		} else if(htmlFile.subSequence(0, 4).equals("http")) {
			String code = "1";
			if (DeviceInfoUtils.isTablet(this.getContext())){
				code = "2";
			}
            // Example: a phone with none of the listed locales and UUID u gives htmlFile +
            // "?ap=1&lang=1&t=u1" + extraParam.
            htmlFile = htmlFile + "?ap=" + code + "&lang=" + albi + "&t=" + uuid.getUUID() + albi + extraParam;
		}

		_webview.loadUrl(htmlFile);
		_webview.setBackgroundColor(0x00);
		_webview.setVerticalScrollbarOverlay(true);
		_webview.getSettings().setJavaScriptEnabled(true);
		_webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
                view.setBackgroundColor(100);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets every link, including ones on other domains, load in this
				// same WebView.
				return false;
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
     * Swaps a leading DOMAIN for SSL_DOMAIN, so DOMAIN + "/faq" becomes SSL_DOMAIN + "/faq". Null
     * and other URLs are returned unchanged.
     */
    private static String toHttps(String url) {
        if (url != null && url.startsWith(URLConstant.DOMAIN)) {
            return URLConstant.SSL_DOMAIN + url.substring(URLConstant.DOMAIN.length());
        }
        return url;
    }
}
