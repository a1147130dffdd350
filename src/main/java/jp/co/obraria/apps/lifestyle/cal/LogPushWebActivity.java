/*
 * Shows the URL passed under "showUrl" in a WebView built in code, with a spinner dialog while
 * pages load. Link taps, detected by a positive hit-test type, are sent once to an external viewer
 * and the screen finishes. Script-driven navigation to non-http(s) schemes also goes to an
 * external viewer. A page URL ending in "#close", a load error on an http or https URL, and the
 * back key each call closeThisActivity, which returns to the main screen. Having no active network
 * when a non-link load starts simply finishes the screen.
 */
package jp.co.obraria.apps.lifestyle.cal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * ログプッシュ用WebViewActivity
 *
 */
public class LogPushWebActivity extends Activity {

	/** TAG */
	public final String TAG = getClass().getSimpleName();
	/**
	 * Lets the anonymous WebViewClient call finish on this activity.
	 */
	private Activity thisActivity = this;

	// クラス定数格納用
	/** IntentでURLを渡すためのKey名 */
	public static final String EXTRA_PARAM_SHOW_URL = "showUrl";
	/**
	 * Extra key names for callers; onCreate reads only EXTRA_PARAM_SHOW_URL from the intent.
	 */
	public static final String EXTRA_BACK_TARGET_PACKAGE_NAME = "packageName";
	public static final String EXTRA_BACK_TARGET_CLASS_NAME = "className";
	public static final String EXTRA_IS_FROM_LOGPUSH_WEB_ACTIVITY = "isFromLogPush";

	// フィールド定義
	private String showUrl = "";	// WebViewで表示したいURL
	private String backTargetPackageName = "";
	private String backTargetClassName = "";

	private ProgressDialog progressDialog;	// プログレスダイアログ
	private LinearLayout linearLayout;		// LinearLayout
	private WebView webView;				// WebView
	/**
	 * Ensures at most one external browser launch per activity instance, even if several link
	 * loads fire.
	 */
	private Boolean startedExternalBrowserFlag;		// 外部ブラウザ起動済みフラグ

	// 初期化処理
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//フィールド初期化
		startedExternalBrowserFlag = false;


		// Intentで渡された要素を取得
		Intent intent = getIntent();
		// The WebView loads this value unchanged at the end of onCreate.
		this.showUrl = intent.getStringExtra(EXTRA_PARAM_SHOW_URL);

		// The back target is always the main screen, so closeThisActivity always returns
		// there.
		this.backTargetPackageName = "jp.co.obraria.apps.lifestyle.cal";
		this.backTargetClassName = "jp.co.obraria.apps.lifestyle.cal.activity.MainActivity";

		// ProgressDialogを生成
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setTitle("\u901a\u4fe1\u4e2d");
		this.progressDialog.setMessage("\u901a\u4fe1\u4e2d\u30fb\u30fb\u30fb");
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// 画面表示内容をプログラムからLLで編集
		this.linearLayout = new LinearLayout(this);
		this.linearLayout.setOrientation(LinearLayout.VERTICAL);
		// The WebView is added to this layout later, filling it in both directions.
		setContentView(this.linearLayout);

		// 以降用途別WebView設定
		// WebView生成
		this.webView = new WebView(this);
		// 設定を取得
		WebSettings webSettings = this.webView.getSettings();
		// JavaScriptの有効化
		webSettings.setJavaScriptEnabled(true);

		// WebChromeClientを生成
		this.webView.setWebChromeClient(new WebChromeClient(){});
		// WebViewClient生成をセット（匿名クラスにて各種オーバーライドメソッド定義）
		this.webView.setWebViewClient(new WebViewClient(){
			// ページ読み込み開始時のコールバック
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				//　WebViewのHit情報を取得
				int hitType = 0;
				try {
					// If the hit test is unavailable, hitType stays 0 and the load is treated as a
					// non-link navigation.
					hitType = view.getHitTestResult().getType();
				} catch (NullPointerException e) {
					// NOP
				}
				// Only non-link loads show the spinner and check the network; link taps are
				// handled in shouldOverrideUrlLoading.
				if (hitType <= 0) {
					// LINK（A）タグ以外からの遷移時
					// 画面用プログレスダイアログの表示処理
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					// ネットワーク状態チェック
					ConnectivityManager connectivityManager =
							(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					// With no active network the screen finishes without returning to the main
					// screen.
					if (networkInfo == null) {
						// ネットワークに接続していない場合
						// 自実行画面を閉じる
						thisActivity.finish();
					}
				}
			}

			// ページ読み込み終了時のコールバック
			@Override
			public void onPageFinished(WebView view, String url) {
				// 有効なActivityが設定されていれば
				if (thisActivity != null) {
					// progressDialogが表示中の場合
					if (progressDialog.isShowing()) {
						// プログレスダイアログを閉じる
						progressDialog.dismiss();
					}
				}

				// URL末尾が#closeの場合
				if (url.matches(".*#close$")) {
					// 画面を閉じる
					closeThisActivity();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				// Only failures on http or https URLs close the screen; errors on other schemes
				// are ignored.
				if (failingUrl.matches("^http://.*") || failingUrl.matches("^https://.*")) {
					// http or https:の場合画面を閉じる
					closeThisActivity();
				}
			}
			

			// URL読み込み前のコールバック
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// WebViewのhit情報をチェック
				int hitType = 0;
				try {
					hitType = view.getHitTestResult().getType();
				} catch (NullPointerException e) {
					// NOP
				}
				// A positive hit type means the user tapped a link, so the URL is opened outside
				// this WebView.
				if (hitType > 0) {
					// HitType が有効の場合（LinkTagからの遷移）
					// 外部リンクとして処理
					// 外部ブラウザ未起動の場合
					if (!startedExternalBrowserFlag) {
						// 外部ブラウザを起動
						// 起動済みフラグをON
						startedExternalBrowserFlag = true;
						// URIインスタンスを生成
						Uri uri = Uri.parse(url);
						// ACTION_VIEWを設定したIntentを生成
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// アクティビティを開始
						try {
							// If no app can handle the URL, the exception is logged and the screen
							// still finishes.
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						// 自実行画面を閉じる
						thisActivity.finish();
					}
				} else {
					// LinkTag以外からの遷移時（JS経由時）
					if (	// HTTPもしくはHTTPSでない場合
							!(url.matches("^http://.*") || url.matches("^https://.*"))) {
						// URIインスタンスを生成
						Uri uri = Uri.parse(url);
						// ACTION_VIEWを設定したIntentを生成
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// アクティビティを開始（失敗時は無視）
						try {
							// Non-web schemes go to whatever app handles them; any failure is
							// ignored and the screen finishes anyway.
							startActivity(intent);
						} catch (Exception e) {
							// NOP
						}
						// 自実行画面を閉じる
						thisActivity.finish();
					}
				}
				// Returns the default decision after any launch above, so this method never
				// reports the URL as handled itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of continuing.
				handler.cancel();
			}
		});
		// LinearLayoutにWebViewを内包
		this.linearLayout.addView(	this.webView,
									new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.FILL_PARENT)
				);

		// WebViewにURLに設定
		this.webView.loadUrl(this.showUrl);

	}

	// ライフサイクルイベント処理
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first starts the main screen through closeThisActivity, then is still
		// passed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	// BackButtonが押下された場合
			// 自実行画面を閉じる
			closeThisActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both back-target names are set in onCreate, so the main screen is started with CLEAR_TOP
	 * before this activity finishes.
	 */
	private void closeThisActivity() {
		// インテントを生成し戻り先の画面を起動する
		Intent intent = new Intent(Intent.ACTION_MAIN);// ACTION_MAIN指定
		if (
				!this.backTargetPackageName.isEmpty() &&
				!this.backTargetClassName.isEmpty()) {
			// パッケージ名とクラス名が設定されている場合
			// パッケージ名とクラス名指定
			intent.setClassName(
					this.backTargetPackageName,
			    this.backTargetClassName);
			// Tells the target screen that it was reached from this activity.
			intent.putExtra("isFromLogPushWebActivity", true);
			// 遷移先が既に存在する場合はその上のActivityを破棄
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// APP起動
			startActivity(intent);
		}
		// 自実行画面を閉じる
		thisActivity.finish();

	}
}
