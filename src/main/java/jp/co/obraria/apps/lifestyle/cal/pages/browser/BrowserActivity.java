/*
 * Shows the page named by the "urlString" intent extra in an in-app WebView and gives the user a
 * small browser header around it. The WebView layout is placed into the base activity's body
 * container, and the ad and bottom-navigation containers are hidden. Links whose text starts with
 * URLConstant.DOMAIN or URLConstant.SSL_DOMAIN load in place; any other link goes out through an
 * ACTION_VIEW intent. The header shows the current URL, plus the page title once a load finishes,
 * and its menu copies the URL or opens it in another app. The back key walks the WebView history
 * before closing, and onDestroy detaches the client.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.browser;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class BrowserActivity extends BaseActivity {

    /**
     * Filled by findViews and read by the client, the menu, the back key and destroyWebView; the
     * null checks in onKeyDown and destroyWebView cover calls made before it is set.
     */
    private WebView _webview;
    /**
     * Holds only the starting address from the intent; the client callbacks take their own url
     * parameter, which shadows this field, so it is never updated as the user navigates.
     */
    private String  url;

    private ImageButton btnClose;
    private ImageButton btnMenu;
    private TextView txtTitle;
    private TextView txtUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        LogUtils.i("[GcalGuideActivity#onCreate]");
        setActivityName("BrowserActivity");
        super.onCreate(savedInstanceState);

        // These lookups rely on super.onCreate having set a content view that contains both
        // containers; otherwise findViewById returns null and setVisibility throws.
        LinearLayout linearLayoutAdView = (LinearLayout) findViewById(R.id.LinearLayout_Ad_View);
        linearLayoutAdView.setVisibility(View.GONE);
        // 下部ナビゲーションを非表示
        LinearLayout linearLayoutGlobalNaviView = (LinearLayout) findViewById(R.id.LinearLayout_GlobalNaviView);
        linearLayoutGlobalNaviView.setVisibility(View.GONE);



        LayoutInflater factory = (LayoutInflater)this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root layout params in layout_browser are ignored;
        // the MATCH_PARENT params built below size it instead.
        View snendLayoutBodyView = factory.inflate(R.layout.layout_browser, null);
        LinearLayout linearLayBody = (LinearLayout) findViewById(
                R.id.LinearLayout_Activity_View);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayBody.addView(snendLayoutBodyView, params);

        // Must run before setViewClickListener and the client setup, because both dereference the
        // fields it assigns.
        findViews();

        setViewClickListener();

        Intent intent = getIntent();
        url = intent.getStringExtra("urlString");

        // The title stays hidden until onPageFinished has one to show; until then the header shows
        // only the URL.
        txtTitle.setVisibility(View.GONE);
        txtUrl.setText(url);

        // 背景設定
        _webview.setBackgroundColor(0);
        _webview.getSettings().setJavaScriptEnabled(true);
        _webview.setWebViewClient(new WebViewClient() {

            // A link whose text starts with either constant returns false, so the WebView loads it
            // in place and the header is updated. Any other URL, of any scheme, is handed to the
            // system, and returning true keeps the WebView from loading it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 一定のURLの場合のみWebViewで開き、それ以外は外部アプリで開く
                if (url.startsWith(URLConstant.DOMAIN) || url.startsWith(URLConstant.SSL_DOMAIN)) {
                    // WebViewで開く
                    txtTitle.setVisibility(View.GONE);
                    txtUrl.setText(url);
                    // The URL set just above is replaced again in onPageFinished, which may show a
                    // different address after redirects.
                    return false;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 別アプリで起動したいのでこのフラグを設定する
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the URL, the exception is only logged; true is still
                    // returned, so the current page stays as it is.
                    LogUtils.i("[BrowserActivity#shouldOverrideUrlLoading] no activity for url");
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each finished load, including in-domain navigations, and reveals the
                // title that was hidden when the load started.
                txtTitle.setVisibility(View.VISIBLE);
                txtTitle.setText(view.getTitle());
                txtUrl.setText(url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() aborts the load on any certificate error, so such a page is never
                // shown.
                handler.cancel();
            }
        });

        // The load starts only after the client is attached, so redirects of this first load
        // already pass through the domain check and the SSL handler.
        _webview.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent on every resume, so returning from an external app or the share target sends it
        // again.
        CommonUtils.sendGoogleAnalytics(this, "ブラウザ");
    }

    /**
     * Works only after layout_browser has been added to the body container; before that, each
     * lookup returns null.
     */
    public void findViews() {
        _webview = (WebView) findViewById(R.id.HtmlWebView_WebView);

        btnClose = (ImageButton) findViewById(R.id.browser_close);
        btnMenu = (ImageButton) findViewById(R.id.browser_menu);
        txtTitle = (TextView) findViewById(R.id.browser_title);
        txtUrl = (TextView) findViewById(R.id.browser_url);
    }

    /**
     * Requires findViews first. The positions of R.array.browser_menu must match the indexes that
     * showMenuSelectDialog checks.
     */
    public void setViewClickListener() {

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.this.finish();
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String[] items = getResources().getStringArray(R.array.browser_menu);
                showMenuSelectDialog(items);
            }
        });
    }

    /**
     * The choice is matched by index: 0 copies and 1 opens externally, and any further item does
     * nothing. Both actions use _webview.getUrl(), the page shown now, not the starting url field.
     */
    private void showMenuSelectDialog(final String[] items) {
        Dialog dialog = new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // URLをコピー
                            ClipData.Item item = new ClipData.Item(_webview.getUrl());  // コピー対象の文字列
                            String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
                            // "text_data" is the clip's label; the clip carries a single
                            // plain-text item.
                            ClipData copyString = new ClipData(new ClipDescription("text_data", mimeTypes), item);

                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(copyString);
                        } else if (which == 1) {
                            // 外部ブラウザで開く
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_webview.getUrl()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 別アプリで起動したいのでこのフラグを設定する
                            startActivity(intent);
                        }

                    }
                }).create();
        // Ties the dialog to this activity as its owner.
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    // 戻るキー押下時のイベントを拾う
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity is not finished while the WebView still
        // has history.
        if((keyCode == KeyEvent.KEYCODE_BACK) && _webview != null) {
            // 「戻る」ボタンで戻るページがある場合
            if(_webview.canGoBack()) {
                // 前のページに戻る
                _webview.goBack();
                return true;
            }
        }
        // 戻るボタン以外、もしくは前のページがない場合は通常処理
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void  onDestroy() {
        // Tears down the WebView before the base class runs its own onDestroy.
        destroyWebView();
        super.onDestroy();
    }

    /**
     * WebViewを破棄します。
     */
    private void destroyWebView() {
        if (_webview != null) {
            // Halts any pending load before the client is removed.
            _webview.stopLoading();

            // リダイレクトをHookしないようにクライアントをnullに設定する
            _webview.setWebViewClient(null);

            // コールバックの解除
            unregisterForContextMenu(_webview);
        }
    }

}
