/*
 * Screen that hosts the PMS type questionnaire inside the base activity's frame. onCreate inflates
 * the html layout into the parent's LinearLayout, highlights one global navigation button and
 * starts LoadingTaskPMSHtml with the inflated layout, which is where the task looks for the
 * WebView. onResume reports a PMS screen view to analytics, and onDestroy tears the WebView down
 * before the superclass is destroyed.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.util.CommonUtils;
import jp.co.obraria.apps.util.LogUtils;

/**
 * PMSタイプ診断表示用Activity
 */
public class PMSHtmlActivity extends BaseActivity {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onCreate(Bundle savedInstanceState) {
		LogUtils.infoLog("[PMSHtmlActivity#onCreate]");
		// Set before super.onCreate so the name is already in place when the base class's creation
		// runs.
		setActivityName("PMSHtmlActivity");
        super.onCreate(savedInstanceState);
        View layout = null;
        try {
	        // 親画面のレイアウトに、子画面のLayoutを組み込む
	        LinearLayout activityLayout = (LinearLayout)findViewById(
	        		R.id.LinearLayout_Activity_View);
	        Context context = this;
	        LayoutInflater layoutInflater =
	        		(LayoutInflater) context.getSystemService(
	        				Activity.LAYOUT_INFLATER_SERVICE);

	        // Inflated with no parent; the FILL_PARENT params passed to addView decide its size.
	        layout = layoutInflater.inflate(R.layout.layout_html, null);
	        LayoutParams layoutParams = new LayoutParams(
	        		LayoutParams.FILL_PARENT,
	        		LayoutParams.FILL_PARENT);
	        activityLayout.addView(layout, layoutParams);

	    	ImageButton jwebButton = (ImageButton)findViewById(R.id.ImageButton_GlobalNaviJWeb);
	    	// Switches this section's navigation icon to its active drawable.
	    	jwebButton.setBackgroundResource(R.drawable.global_navi_icon_jweb_act);
        } catch(Exception e) {
        }

		// layout stays null if any step above threw, since the empty catch swallows the exception.
		LoadingTaskPMSHtml asyncTask = new LoadingTaskPMSHtml(layout, PMSHtmlActivity.this);
		try {
			// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor,
			// so the thread pool is used to avoid waiting behind other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				asyncTask.execute();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * (非 Javadoc)
     * @see jp.co.obraria.apps.lifestyle.cal.BaseActivity#onResume()
     */
    @Override
	public void onResume() {
		super.onResume();
		CommonUtils.sendGoogleAnalytics(this, "PMS");
	}

	/**
	 * (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		LogUtils.infoLog("[PMSHtmlActivity#onDestroy]");
	    destroyWebView();
	    super.onDestroy();
	}

	/**
	 * WebView破棄
	 */
	private void destroyWebView() {
		LogUtils.infoLog("[PMSHtmlActivity#destroyWebView]");
		WebView _webview = (WebView)findViewById(R.id.HtmlWebView_WebView);
		// Stopping the load and removing the client first keeps its callbacks, including the
		// database write on the result page, from firing while the view is torn down.
		_webview.stopLoading();
		_webview.setWebViewClient(null);
		unregisterForContextMenu(_webview);
		// Runs before super.onDestroy, while the view can still be found by id.
		_webview.destroy();
	}
}
