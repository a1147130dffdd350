/*
 * Passes the incoming intent's destination_url extra to JWebHtmlActivity as its htmlFile extra,
 * then finishes in onCreate, so it never shows a screen of its own.
 */
package jp.co.obraria.apps.lifestyle.cal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.co.obraria.apps.lifestyle.cal.pages.web.JWebHtmlActivity;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

/**
 * 受け取ったURLをJWeb画面で開く中継用Activity.
 */
public class EVVIREXRelayActivity extends Activity {

	@Override
	public void onCreate
	(Bundle savedInstanceState
	) {

		LogUtils.infoLog("[EVVIREXRelayActivity#onCreate]");

		super.onCreate(savedInstanceState);

		Context context = getApplicationContext();

		// 遷移先のURLを取得。JWebレイアウトに格納。
		String destinationUrl = getIntent().getStringExtra("destination_url");

		//JWebに遷移
		Intent intentJweb = new Intent(context, JWebHtmlActivity.class);
		// If the extra is missing, null is passed on unchanged.
		intentJweb.putExtra("htmlFile", destinationUrl);
		// A new task is needed because the activity is started through the application context
		// rather than an activity.
		intentJweb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentJweb);

		finish();

		LogUtils.infoLog("[EVVIREXRelayActivity#finish]");

	}

	@Override
	public void onResume() {

		super.onResume();

		CommonUtils.sendGoogleAnalytics(this, "\u30cf\u30f3\u30be\u30fc\u9001\u4fe1");

	}

}
