/*
 * Loads the "htmlFile" extra, rewritten by JclRedirectorUtils, in the WebView from
 * layout_jweb_html, and opens tapped links in another app. If loading fails, the WebView is
 * hidden. Every resume does three things in PreferenceJWebAlart and the navigation bar: it records
 * the current time as the last access, turns off two alert-icon flags, and hides the alert icon.
 * The WebView is null-checked both when it is set up and when it is destroyed.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.web;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceJWebAlart;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.JclRedirectorUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * Html View Activity
 */
public class JWebHtmlActivity extends BaseActivity {

    /**
     * 生成処理
     */
    @TargetApi(11)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.infoLog("[JWebHtmlActivity#onCreate]");

        // アクティビティ名セット
        setActivityName("JWebHtmlActivity");

        super.onCreate(savedInstanceState);

        try {
            LinearLayout parentLayout = (LinearLayout)findViewById(R.id.LinearLayout_Activity_View);

            // XMLレイアウトからレイアウトを作成
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            // This screen uses its own layout, layout_jweb_html, whose WebView id differs from
            // layout_html's.
            View includeLayout = layoutInflater.inflate(R.layout.layout_jweb_html, null);

            // ビューに追加
            parentLayout.addView(includeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            ImageButton gNavi6 = (ImageButton)findViewById(R.id.ImageButton_GlobalNaviJWeb);
            // Switches the web navigation button to its active image.
            gNavi6.setBackgroundResource(R.drawable.global_navi_icon_jweb_act);

        } catch (Exception e) {

        }

        // JWebHtmlを取得
        String strUrl = getIntent().getStringExtra("htmlFile");
        JclRedirectorUtils jclUrl = new JclRedirectorUtils(this);
        // The extra's URL is replaced by generateRedirectUrl's result before anything loads.
        strUrl = jclUrl.generateRedirectUrl(strUrl, "0");

        WebView webview = (WebView)findViewById(R.id.JWebHtmlWebView_WebView);

        // The WebView can be missing if inflation failed inside the swallowed try, so setup is
        // skipped then.
        if(webview != null) {
            webview.setBackgroundColor(Color.TRANSPARENT);
            webview.loadUrl(strUrl);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setVerticalScrollbarOverlay(true);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                        String urlStr) {
                    WebView.HitTestResult result = view.getHitTestResult();
                    boolean res = false;
                    // A hit-test type above zero (UNKNOWN_TYPE is 0) marks a user tap on an
                    // element. Such URLs go to an external app, and other navigations load in
                    // place.
                    if (result != null && result.getType() > 0) {
                        // リンクはブラウザを起動
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(urlStr));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If no app can handle the URL, the exception is only logged.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        // True is returned even when no app opened the link, so the WebView never
                        // loads it.
                        res = true;
                    }
                    return res;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // On a load error the WebView is hidden rather than showing the error page.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    view.setBackgroundColor(100);
                }
            });
        }

    }

    /**
     * レジューム処理
     */
    @Override
    public void onResume() {
        super.onResume();

        // Google Analytics 計測開始
        CommonUtils.sendGoogleAnalytics(this, "女子カレWEB");

        // Runs on every resume, so each visit counts as reading the web content.
        setJWebInfo();//JWEB既読
    }

    /**
     * ステータス変更時に呼ばれる
     */
    @Override
    public void onRestart() {
        // These lifecycle overrides only call super and add no behaviour.
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        destroyWebView();
        super.onDestroy();
    }

    /**
     * Destroy WebView
     */
    private void destroyWebView() {
        LogUtils.infoLog("[JWebHtmlActivity#destroyWebView]");

        WebView _webview = (WebView) findViewById(R.id.JWebHtmlWebView_WebView);
        // Matches the null check in onCreate, so a missing WebView is simply skipped.
        if(_webview != null) {
            _webview.stopLoading();
            _webview.setWebViewClient(null);
            unregisterForContextMenu(_webview);
            _webview.destroy();
        }

    }

    /**
     * JWEB既読処理(アラートアイコンをOFFにする)
     */
    private void setJWebInfo() {
        LogUtils.infoLog("[JWebHtmlActivity#setJWebInfo]");
        // JWEB最終アクセス日時取得
        Calendar calendar = Calendar.getInstance();
        // Current time in milliseconds, stored as the last access time.
        long JWebLastActTime = calendar.getTimeInMillis();

        PreferenceJWebAlart pja = new PreferenceJWebAlart(this);
        pja.setJWebActLastTime(JWebLastActTime);
        // Both alert-icon flags are cleared so neither icon is shown after this visit.
        pja.setJWebAlart6IconOn(false);//JWEBアラートアイコンを出さないようにセット
        pja.setJWebAlart17IconOn(false);//JWEBアラートアイコンを出さないようにセット

        // JWEBアラートONイメージ非表示処理
        ImageButton iv_alart_on = (ImageButton)findViewById(R.id.ImageButton_GlobalNaviJWeb_Alart_ON);
        // The alert icon on the current screen is hidden directly as well as through the flags.
        iv_alart_on.setVisibility(View.GONE);
    }
}
