package com.evvirex.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evvirex.android.lib.common.Const;
import com.evvirex.android.lib.common.EVVIREXLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebViewアクティビティ
 * HTTPリクエスト中はプログレスフラグを表示し、
 * サーバー通信が終了した際に、WebViewを表示させる。
 */
public class EvvirexWebActivity extends Activity {
	// 他パッケージからIntentを投げた際に、EXTRA_PARAM_STRING_URLという文字列をキーとして設定することで、
	// 指定したURLをWebView上で表示させることができる。
	public static final String EXTRA_PARAM_STRING_URL = "stringUrl";
	
	// 終了時に再生成するアクティビティ情報
	public static final String EXTRA_BACK_TARGET_PACKAGE_NAME = "packageName"; // 返し先のIntent用
	public static final String EXTRA_BACK_TARGET_CLASS_NAME = "className"; // 返し先のIntent用
	public static final String EXTRA_IS_FROM_EVVIREX_WEB_ACTIVITY = "isFromEvvirexWebActivity"; // 返し先を再生成するときに、EvvirexWebActivityからの遷移ということを引き渡す
	
	public final String TAG = getClass().getSimpleName();
	
	// Activity
	private Activity thisActivity = this;
	
	// Views
	private LinearLayout linearLayout;
	private WebView webView;
	private ProgressDialog progressDialog;

	private String stringUrl = ""; // WebViewで開きたいURL
	private String backTargetPackageName = "";
	private String backTargetClassName = ""; 
	
	private Boolean startedExternalBrowserFlag; // 外部ブラウザが起動しているか否か

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EVVIREXLog.d(Const.TAG, TAG + " onCreate 1.生成");
        super.onCreate(savedInstanceState);
        
        startedExternalBrowserFlag = false;
        
        // IntentからstringUrlのStringを受け取り、表示するURLに設定
        EVVIREXLog.d(Const.TAG, "デバッグ WebViewで取得したIntentの情報:" + getIntent().toString());
        stringUrl = getIntent().getStringExtra(EXTRA_PARAM_STRING_URL);
        EVVIREXLog.d(Const.TAG, "IntentからWebViewで表示するURLを取得:" + stringUrl);
        
        // 戻り先を再生成するために、引き渡し
        backTargetPackageName = getIntent().getStringExtra(EXTRA_BACK_TARGET_PACKAGE_NAME);
        backTargetClassName = getIntent().getStringExtra(EXTRA_BACK_TARGET_CLASS_NAME);

        // ProgressDialogの設定
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("通信中");
        progressDialog.setMessage("通信中・・・");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        
        // Viewの生成
        linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(linearLayout);
        
        // WebView生成
        webView = new WebView(this);
        
        // JavaScriptを有効
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
        
		// WebChromeClientを設定
		webView.setWebChromeClient(new WebChromeClient() {
		});
		
		// WebViewClientを設定
		webView.setWebViewClient(new WebViewClient() {
			/**
			 * ページ読み込み開始時に発生
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// リンクをクリックするなどにより遷移が発生したかどうかを判断するリスナー
				int type = 0;
				// バックボタンあたりだとnullになるので、捕捉
				try { type = view.getHitTestResult().getType(); } catch(NullPointerException e) { EVVIREXLog.e(Const.TAG, e.toString()); }
				
				if (type > 0) {           		
					EVVIREXLog.d(Const.TAG, "クリックによる遷移:" + String.valueOf(type) + " URL:" + url);
					// リンクによる遷移の場合
				} else {
					// リンク以外による遷移の場合 (ダイレクトアクセス、リロード)
					EVVIREXLog.d(Const.TAG, "クリック以外による遷移:" + String.valueOf(type));
					
					EVVIREXLog.d(Const.TAG, "WebViewでページ読み込み開始 URL:" + url);
					
			        // プログレスを表示
			        if (! progressDialog.isShowing()) {
			        	progressDialog.show();
			        }
			        
					// WebViewを表示させる、もしくは閉じる
					ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
					if (networkInfo == null) {
						// オフライン
						EVVIREXLog.d(Const.TAG, "オフライン");
						EVVIREXLog.d(Const.TAG, "WebViewアクティビティを閉じる");
						thisActivity.finish();
					} else {
						// オンライン
						EVVIREXLog.d(Const.TAG, "オンライン");
						EVVIREXLog.d(Const.TAG, "指定されたURLをWebViewで表示");
					}
				}
			}
			
			/**
			 * ページ読み込みが完了したときに発生
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				EVVIREXLog.d(Const.TAG, "WebViewでページ読み込み完了 URL:" + url);
				
				// プログレスを表示を終了
		        if (progressDialog.isShowing()) {
		        	progressDialog.dismiss();
		        }
		        
		        // 今遷移したURLが「○○#close」「○○/#close」のような末尾がclose
		        // だったら閉じる
		        Pattern patternClose = Pattern.compile(".*#close$");
		        Matcher matcherClose = patternClose.matcher(url);
		        if (matcherClose.matches()) {
		        	EVVIREXLog.d(Const.TAG, "特定の内部リンクなのでWebViewアクティビティを閉じる");
		            closeThisActivity();
		        }
			}
			
			/**
			 * ロードエラー発生時
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				EVVIREXLog.d(Const.TAG, "WebViewでロードエラー errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
							
				// 読み込めなかったアドレスが、http://か、https://で記述されていた場合は閉じる
				Pattern patternHttp = Pattern.compile("^http://.*");
				Pattern patternHttps = Pattern.compile("^https://.*");
				Matcher matcherHttp = patternHttp.matcher(failingUrl);
				Matcher matcherHttps = patternHttps.matcher(failingUrl);
				if (matcherHttp.matches() || matcherHttps.matches()) {
					// WebViewが読み込めないURLが「http」もしくは「https」の場合
					// もう閉じる
					closeThisActivity();
				}
			}
			
			// ページ読み込みをするとき
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// リンクをクリックするなどにより遷移が発生したかどうかを判断するリスナー
				int type = 0;
				// ハードウェア的要因でエラーが出ることがあるので、捕捉
				try { type = webView.getHitTestResult().getType(); } catch(NullPointerException e) { EVVIREXLog.e(Const.TAG, e.toString()); }
				
				if (type > 0) {           		
					EVVIREXLog.d(Const.TAG, "クリックによる遷移:" + String.valueOf(type) + " URL" + url);
					// リンクによる遷移の場合
					// リンクを外部ブラウザでアプリを開くように処理を変える
					if (! startedExternalBrowserFlag) {
						EVVIREXLog.d(Const.TAG, "外部ブラウザで表示");
				        startedExternalBrowserFlag = true;
						// Intentを作成
				        Uri uri = Uri.parse(url);
				        Intent externalBrowser = new Intent(Intent.ACTION_VIEW, uri);
				        try {
				            startActivity(externalBrowser);
				        } catch (ActivityNotFoundException e) {
				            e.printStackTrace();
				        }
				        
				        // もう閉じる
						thisActivity.finish();
					}
				} else {
					// リンク以外による遷移の場合 (ダイレクトアクセス、リロード)
					EVVIREXLog.d(Const.TAG, "リダイレクトによる遷移:" + String.valueOf(type) + " URL:" + url);

					// 特殊なスキームかを確認 (とりあえずhttp系であるかを判断し、http系であればそのまま処理。非http系をStartActivityでIntentを発行する)
					Pattern patternHttp = Pattern.compile("^http://.*");
					Pattern patternHttps = Pattern.compile("^https://.*");
					Matcher matcherHttp = patternHttp.matcher(url);
					Matcher matcherHttps = patternHttps.matcher(url);
					if (matcherHttp.matches() || matcherHttps.matches()) {
						// HTTP系のリダイレクトなので、WebViewで処理
						EVVIREXLog.d(Const.TAG, "HTTP系のリダイレクトなので、WebViewで処理");
					} else {
						// HTTP系以外のスキームなので、ACTION_VIEWとしてIntentをスタート
						EVVIREXLog.d(Const.TAG, "HTTP系以外のスキームなので、ACTION_VIEWとしてIntentをスタート");
						// Intentを作成
				        Uri uri = Uri.parse(url);
				        Intent externalIntent = new Intent(Intent.ACTION_VIEW, uri);
				        try {
				        	startActivity(externalIntent);
				        } catch(Exception e) {
				        	EVVIREXLog.e(Const.TAG, e.toString());
				        }

				        // もう閉じる
						thisActivity.finish();
					}
				}
				
				return super.shouldOverrideUrlLoading(webView, url);
				
			}

		});
		
        // LayoutにWebViewを追加
        linearLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        // WebViewでIntentから取得したURLを表示させる (最後にして、各ハンドラ関係を生成しておく)
        webView.loadUrl(stringUrl);
	}

    @Override
    protected void onStart() {
    	EVVIREXLog.d(Const.TAG, TAG + " onStart 2.開始");
        super.onStart();
    }

    @Override
    protected void onResume() {
    	EVVIREXLog.d(Const.TAG, TAG + " onResume 3.有効化");
        super.onResume();
    }

    @Override
    protected void onPause() {
    	EVVIREXLog.d(Const.TAG, TAG + " onPause 4.無効化");
        super.onPause();
    }

    @Override
    protected void onStop() {
    	EVVIREXLog.d(Const.TAG, TAG + " onStop 5.中止");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
    	EVVIREXLog.d(Const.TAG, TAG + " onDestroy 6.消滅");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
    	EVVIREXLog.d(Const.TAG, TAG + " onRestart 7.再生性");
        super.onRestart();
    }

    /**
     * 押されたボタン操作をキャッチ
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KeyEvent.KEYCODE_BACK→終了ボタンが押された時の処理を記述する
        if( keyCode == KeyEvent.KEYCODE_BACK ){ // 終了ボタンが押された
            closeThisActivity();
        }
        // 通常のキーイベントも処理する
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * このアクティビティを閉じる
     */
    private void closeThisActivity() {
    	// WebView終了後のアクション
    	Intent intent = new Intent(Intent.ACTION_MAIN);
        if (backTargetPackageName != null && backTargetClassName != null
                && ! backTargetPackageName.isEmpty() && ! backTargetClassName.isEmpty()
                && isPermittedBackTarget(backTargetPackageName, backTargetClassName)) {
        	EVVIREXLog.d(Const.TAG, "戻り先Intentをスタート ACTION_MAIN : " + backTargetPackageName + " : " + backTargetClassName);
        	// クラス名からStartしたいパスを取得
        	intent.setClassName(this.backTargetPackageName, this.backTargetClassName);
	        
	        // EvvirexWebActivityから再生成されたIntentという纏いをつける
	        intent.putExtra(EvvirexWebActivity.EXTRA_IS_FROM_EVVIREX_WEB_ACTIVITY, true);
	        
	        // 既存のインスタンスをそのまま再利用する
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
        } else {
        	EVVIREXLog.d(Const.TAG, "戻り先Intentが設定されていないためスタートできませんでした。 : " + backTargetPackageName + " : " + backTargetClassName);
        }

		// もう閉じる
        thisActivity.finish();
    }

    /**
     * 戻り先として起動してよいアクティビティかを判定する
     * (自パッケージ内のアクティビティは公開されているもののみ)
     */
    private boolean isPermittedBackTarget(String packageName, String className) {
        if (! getPackageName().equals(packageName)) {
            return true;
        }
        try {
            return getPackageManager().getActivityInfo(new ComponentName(packageName, className), 0).exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
