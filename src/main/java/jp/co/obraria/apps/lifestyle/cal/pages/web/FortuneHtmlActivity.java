/*
 * Shows the page named by the "htmlFile" intent extra in a WebView inside the base activity's
 * layout, with the web navigation button drawn as active. onCreate inflates layout_html into the
 * parent view, then starts LoadingTaskHtml. The task reads the URL in doInBackground and
 * configures and loads the WebView in onPostExecute on the UI thread. Tapped links leave the
 * WebView for an external app via ACTION_VIEW. Each resume sends an analytics hit, and onDestroy
 * stops and destroys the WebView.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.LogUtils;

/**
 * Html View Activity
 */
public class FortuneHtmlActivity extends BaseActivity {

    /**
     * 生成処理
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.infoLog("[HtmlActivity#onCreate]");

        // アクティビティ名セット
        setActivityName("FortuneHtmlActivity");

        super.onCreate(savedInstanceState);

        // Declared outside the try so the inflated view can be passed to the loading task below.
        View includeLayout = null;
        try {
            // Any failure while inflating leaves includeLayout null, and the task then fails on
            // findViewById in onPostExecute.
            LinearLayout parentLayout = (LinearLayout)findViewById(R.id.LinearLayout_Activity_View);

            // XMLレイアウトからレイアウトを作成
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; addView then attaches it with match-parent size in both
            // directions.
            includeLayout = layoutInflater.inflate(R.layout.layout_html, null);

            // ビューに追加
            parentLayout.addView(includeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // Switches this screen's navigation button to its active image.
            ImageButton gNavi4 = (ImageButton)findViewById(R.id.ImageButton_GlobalNaviJWeb);
            gNavi4.setBackgroundResource(R.drawable.global_navi_icon_jweb_act);
        } catch (Exception e) {
            e.setStackTrace(null);
        }

        // HTMLを表示
        LoadingTaskHtml lt = new LoadingTaskHtml(includeLayout, this);
        try{
            // executeOnExecutor exists from API 11; the thread pool lets this task run beside
            // other AsyncTasks instead of waiting on the serial queue.
            if (Build.VERSION.SDK_INT >= 11) {
                lt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Older versions only have execute().
                lt.execute();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * ステータス変更時に呼ばれる
     */
    @Override
    public void onDestroy() {
        LogUtils.infoLog("[HtmlActivity#onDestroy]");
        // The WebView is torn down before super.onDestroy while its view is still reachable by id.
        destroyWebView();
        super.onDestroy();
    }

    /**
     * レジューム処理
     */
    @Override
    public void onResume() {
        super.onResume();

        // Google Analytics 計測開始
        CommonUtils.sendGoogleAnalytics(this, "Fortune");
    }

    /**
     * Destroy WebView
     */
    private void destroyWebView() {
        LogUtils.infoLog("[HtmlActivity#destroyWebView]");
        // Found through the activity's hierarchy, which contains the inflated layout_html.
        WebView _webview = (WebView) findViewById(R.id.HtmlWebView_WebView);
        _webview.stopLoading();
        _webview.setWebViewClient(null);
        unregisterForContextMenu(_webview);
        _webview.destroy();
    }

    /**
     * HTMLを別スレッドLoadするクラス
     */
    private class LoadingTaskHtml extends AsyncTask<Void, Void, String> {
        /**
         * Activity whose intent supplies the URL and which starts the external viewer.
         */
        private Activity _activity;
        /**
         * The inflated layout_html view, searched for the WebView.
         */
        private View _view;

        /**
         * コンストラクタ
         * @param view View
         * @param activity Activity
         */
        public LoadingTaskHtml(View view, Activity activity) {
            _activity = activity;
            _view = view;
        }

        @Override
        protected String doInBackground(Void... params) {
            LogUtils.infoLog("[LoadingTaskHtml#doInBackground]");
            // The only work off the UI thread is reading this extra.
            String url = _activity.getIntent().getStringExtra("htmlFile");
            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            // onPostExecute runs on the UI thread, so the WebView may be changed here.
            WebView _webview = (WebView) _view.findViewById(R.id.HtmlWebView_WebView);
            _webview.setBackgroundColor(Color.TRANSPARENT);
            _webview.loadUrl(url);
            _webview.getSettings().setJavaScriptEnabled(true);
            _webview.setVerticalScrollbarOverlay(true);
            _webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                    // A hit-test type above zero (UNKNOWN_TYPE is 0) means the user tapped an
                    // element such as a link. That URL then opens externally, and returning true
                    // stops the WebView loading it. Navigations without a tap return false and
                    // load in place.
                    WebView.HitTestResult result = view.getHitTestResult();
                    boolean res = false;
                    if (result != null && result.getType() > 0) {
                        // リンクはブラウザを起動
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                        // NEW_TASK starts the viewer in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        _activity.startActivity(intent);
                        res = true;
                    }
                    return res;
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    view.setBackgroundColor(100);
                }
            });
        }
    }
}
