/*
 * Shows a page built from the "htmlFile" extra plus ap and lang query parameters, loaded directly
 * in onCreate. While the activity lives, the UserSession keep flag is set, and onDestroy clears it
 * after destroying the WebView. Each resume sends an analytics hit and cancels notification id 2.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.web;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.module.UserSession;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.DeviceInfoUtils;
import jp.co.obraria.apps.util.LogUtils;

/**
 * INFOMATION Html View Activity
 */
public class InfomationHtmlActivity extends BaseActivity {

    /**
     * Kept as a field so destroyWebView can reach it; set to null once destroyed.
     */
    private WebView _webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.infoLog("[InfomationHtmlActivity#onCreate]");

        // アクティビティ名セット
        setActivityName("InformationHtmlActivity");

        super.onCreate(savedInstanceState);

        try {
            LinearLayout parentLayout = (LinearLayout) findViewById(R.id.LinearLayout_Activity_View);

            // XMLレイアウトからレイアウトを作成
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View includeLayout = layoutInflater.inflate(R.layout.layout_html, null);

            // ビューに追加
            parentLayout.addView(includeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            ImageButton gNavi5 = (ImageButton)findViewById(R.id.ImageButton_GlobalNaviConf);
            gNavi5.setBackgroundResource(R.drawable.global_navi_icon_conf_act);

            String baseURL = getIntent().getStringExtra("htmlFile");
            // lang is always "1"; only ap varies.
            String lang = "1";
            String ap_kind = "1";
            // ap is "2" on a tablet and "1" otherwise.
            if(DeviceInfoUtils.isTablet(getApplicationContext()) == true) {
                ap_kind = "2";
            }

            // Example: base "X" on a tablet gives "X?ap=2&lang=1"; on a phone it gives
            // "X?ap=1&lang=1".
            String htmlURL = baseURL + "?ap=" + ap_kind + "&lang=" + lang;

            _webview = (WebView) findViewById(R.id.HtmlWebView_WebView);
            _webview.loadUrl(htmlURL);
            _webview.setBackgroundColor(Color.TRANSPARENT);
            _webview.setVerticalScrollbarOverlay(true);
            _webview.getSettings().setJavaScriptEnabled(true);
            _webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    view.setBackgroundColor(100);
                }
            });

            // Set last in the try, so it stays unset if any earlier step throws.
            UserSession.getInstance().setKeepFlag(true);

        } catch (Exception e) {
        }

    }

    /**
     * レジューム処理
     */
    @Override
    public void onResume() {
        LogUtils.infoLog("[InfomationHtmlActivity#onResume]");
        super.onResume();

        // Google Analytics 計測開始
        CommonUtils.sendGoogleAnalytics(this, "お知らせ画面");

        // Runs on every resume, so returning to this screen always removes notification id 2.
        resetNews( 2 );//お知らせ消す
    }

    /**
     * ステータス変更時に呼ばれる
     */
    @Override
    public void onDestroy() {
        destroyWebView();
        // Cleared after the WebView is destroyed, pairing with the set in onCreate.
        UserSession.getInstance().setKeepFlag(false);
        super.onDestroy();
    }

    /**
     * Destroy WebView
     */
    private void destroyWebView() {
        LogUtils.infoLog("[InfomationHtmlActivity#destroyWebView]");

        _webview.stopLoading();
        _webview.setWebViewClient(null);
        unregisterForContextMenu(_webview);
        _webview.destroy();
        // Dropping the reference prevents later use of the destroyed WebView.
        _webview = null;
    }

    /**
     * お知らせ消す
     * @param id
     */
    private void resetNews( int id ) {
        LogUtils.infoLog("[InfomationHtmlActivity#resetNews]");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

}
