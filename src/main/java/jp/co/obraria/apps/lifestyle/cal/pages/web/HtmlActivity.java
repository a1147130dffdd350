/*
 * Embeds layout_html into the base activity's layout and marks the GlobalNaviConf button active.
 * It then starts a LoadingTaskHtml with the inflated view, on the thread-pool executor from API
 * 11. The analytics screen name comes from the "screenName" intent extra on each resume. onDestroy
 * stops and destroys the WebView found by id.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.web;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.LogUtils;

/**
 * Html View Activity
 */
public class HtmlActivity extends BaseActivity {

    /**
     * 生成処理
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.infoLog("[HtmlActivity#onCreate]");

        // アクティビティ名セット
        setActivityName("HtmlActivity");

        super.onCreate(savedInstanceState);

        // Stays null if any step in the try throws, because the empty catch lets onCreate
        // continue.
        View includeLayout = null;
        try {
            LinearLayout parentLayout = (LinearLayout)findViewById(R.id.LinearLayout_Activity_View);

            // XMLレイアウトからレイアウトを作成
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            includeLayout = layoutInflater.inflate(R.layout.layout_html, null);

            // ビューに追加
            parentLayout.addView(includeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // Switches the GlobalNaviConf navigation button to its active image.
            ImageButton gNavi5 = (ImageButton)findViewById(R.id.ImageButton_GlobalNaviConf);
            gNavi5.setBackgroundResource(R.drawable.global_navi_icon_conf_act);
        } catch (Exception e) {

        }

        // HTMLを表示
        LoadingTaskHtml lt = new LoadingTaskHtml(includeLayout, this);
        try{
            // Thread-pool execution from API 11 keeps this task from queueing behind other
            // AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11) {
                lt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                lt.execute();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * レジューム処理
     */
    @Override
    public void onResume() {
        // The screen name is read from the intent every time, so each return to this screen sends
        // it again.
        super.onResume();

        // Google Analytics 計測開始
        CommonUtils.sendGoogleAnalytics(this, getIntent().getStringExtra("screenName"));
    }

    /**
     * ステータス変更時に呼ばれる
     */
    @Override
    public void onDestroy() {
        LogUtils.infoLog("[HtmlActivity#onDestroy]");
        // The WebView is destroyed before super.onDestroy.
        destroyWebView();
        super.onDestroy();
    }

    /**
     * Destroy WebView
     */
    private void destroyWebView() {
        LogUtils.infoLog("[HtmlActivity#destroyWebView]");
        WebView _webview = (WebView) findViewById(R.id.HtmlWebView_WebView);
        _webview.stopLoading();
        _webview.setWebViewClient(null);
        unregisterForContextMenu(_webview);
        _webview.destroy();
    }
}
