/*
 * Loads a PMS type questionnaire page into the WebView and records its outcome. The background
 * step only reads the htmlFile extra; onPostExecute, on the UI thread, configures the WebView,
 * keeps links under the PMS web path inside it and hands every other link to an external app. When
 * a page under the result path finishes loading, a digit taken from its URL is stored as the
 * single PMSType record through PMSTypeDao.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.PMSTypeDao;
import jp.co.obraria.apps.lifestyle.cal.entity.PMSType;
import jp.co.obraria.apps.util.LogUtils;

class LoadingTaskPMSHtml extends AsyncTask<Void, Void, String> {
	private Activity _activity = null;
	private View _view = null;

	public LoadingTaskPMSHtml(View view, Activity activity) {
		_activity = activity;
		_view = view;
	}

	@Override
	protected String doInBackground(Void... params) {
		LogUtils.infoLog("[PMSHtmlActivity#doInBackground]");
		Intent intent = _activity.getIntent();
		String htmlFile = intent.getStringExtra("htmlFile");
		return htmlFile;
	}

	@Override
	protected void onPostExecute(String htmlFile) {
		WebView _webview = (WebView)_view.findViewById(R.id.HtmlWebView_WebView);
		// If the view has no WebView with this id, nothing is loaded and no client is attached.
		if (_webview != null) {
			_webview.setBackgroundColor(0x00000000);
			_webview.loadUrl(htmlFile);
			_webview.getSettings().setJavaScriptEnabled(true);
			_webview.setVerticalScrollbarOverlay(true);
			_webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted (WebView view, String url, Bitmap favicon) {
					view.setBackgroundColor(100);
				}
				// ブラウザではなく、端末でページ開く
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Returning false lets the WebView itself load URLs containing the PMS prefix;
					// true stops it after the URL has been handed to another app.
					boolean ret = false;
					String prm = "http://period-app.example/webview/pms/";

					if(url.indexOf(prm) == -1){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						_activity.startActivity(intent);
						ret = true;
					}
					return ret;
				}

				@Override
				public void onPageFinished(WebView webView, String url) {
					// フィードバック結果画面
					String pmsResultUrl = "http://period-app.example/webview/pms/result/";

					if (url.startsWith(pmsResultUrl)) {
						//　パラメータ取得
						int pmsNumber = Integer.valueOf(url.substring(url.length()-2, url.length()-1));

						// DB登録
						PMSType pmsType = new PMSType();
						pmsType.setPMSNumber(pmsNumber);

						PMSTypeDao dao = DaoHelper.getPMSTypeDao(_activity);
						// Only one PMSType row is kept: it is inserted when none exists yet and
						// otherwise overwritten by update.
						PMSType rec = dao.selectPMSTypeRec();
						if (rec == null) {
							dao.insert(pmsType);
						} else {
							dao.update(pmsType);
						}
					}
				}
			});
		}
	}
}
