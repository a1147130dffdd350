/*
 * Builds and posts one status-bar notification. Callers fill in the icon, ticker, title,
 * description and URI through the setters, then call sendNotification. Tapping the notification
 * opens the URI with ACTION_VIEW and dismisses it.
 */
package jp.co.obraria.apps.lifestyle.cal.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import jp.co.obraria.apps.lifestyle.cal.R;

public class NotifyUtils {

	private Context _context;
	private int _appId;
	private String _appName;
	private int _icon;
	private String _tickerText;
	private String _title;
	private String _description;
	private String _url;
	
	public NotifyUtils(Context context) {
		
		_context = context;
		
		// - - - - - - - - - - - - - - - - - - - - - - - -
		// 通知 ID （任意）※アプリ毎にユニークで一意であれば OK
		_appId = R.string.app_name;
		_appName = _context.getString(R.string.app_name);
		// The icon starts at -1, so setIcon must be called before sending. The same resource
		// serves as the small icon and, decoded, as the large icon.
		_icon = -1;
		_tickerText = "";
		_title = "";
		_description = "";
		_url = "";
	}
	
	public void setIcon(int id) {
		_icon = id;
	}
	
	public void setTickerText(String txt) {
		_tickerText = txt;
	}
	
	public void setTitle(String title) {
		_title = title;
	}
	
	public void setDescription(String description) {
		_description = description;
	}
	
	public void setUri(String uri) {
		_url = uri;
	}
	
	public void sendNotification() {
		// 通知実行
		Intent intent;
		// An empty URI gives a bare ACTION_VIEW intent with no data.
		if (_url.length() > 0) {
			Uri uri = Uri.parse(_url);
			intent = new Intent(Intent.ACTION_VIEW, uri);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
		}
		// Request code and flags are both 0, so the system may hand back an existing PendingIntent
		// for an equal intent.
		PendingIntent pi = PendingIntent.getActivity(_context, 0, intent, 0);
		
		// 通知インスタンス
		NotificationCompat.Builder builder = new NotificationCompat.Builder(_context.getApplicationContext());
		
		// 詳細情報設定
		builder.setContentIntent(pi);
		builder.setTicker(_tickerText);
		builder.setSmallIcon(_icon);
		builder.setContentTitle(_title);
		builder.setContentText(_description);
		builder.setLargeIcon(BitmapFactory.decodeResource(_context.getResources(),_icon));
		builder.setWhen(System.currentTimeMillis());//时间
		builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);//声音，震动，灯光
		
		// タップするとキャンセルする
		builder.setAutoCancel(true);
		
		// 通知表示
		NotificationManager mNotificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification ID is the app_name resource number, the same for every instance, so
		// each send replaces the notification this class posted before.
		mNotificationManager.notify(_appId, builder.build());
	}
}
