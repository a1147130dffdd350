/*
 * Checks a server for a new information-alarm number each time the broadcast arrives, and if the
 * number changed it saves it and posts a notification that opens the main screen. onReceive stores
 * the context, resources and alarm preferences in fields, then starts the NewsAlarm task, which
 * reads those fields on a background thread. NewsAlarm decides whether to notify. Its
 * onPostExecute calls newsNotify when that decision is true, and in every case reschedules the
 * alarm through CalendarUtils. The fields must be assigned before the task starts, because the
 * task and newsNotify read them later.
 */
package jp.co.obraria.apps.lifestyle.cal;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;
import jp.co.obraria.apps.lifestyle.cal.entity.ImportImfomationData;
import jp.co.obraria.apps.lifestyle.cal.entity.InfomationContents;
import jp.co.obraria.apps.lifestyle.cal.http.InfomationAccess;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesInfomationAlarm;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

import net.arnx.jsonic.JSON;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class InfomationAlarmReceiver extends BroadcastReceiver
{
	/**
	 * Shared with NewsAlarm and newsNotify, which run after onReceive returns; each broadcast
	 * overwrites them.
	 */
	private Context _context;
	private Intent _intent;
	private Resources _res;
	private PreferencesInfomationAlarm _pna;
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onReceive( Context context, Intent intent )
	{
		LogUtils.i("[InfomationAlarmReceiver#onReceive]");

		this._context = context;
		// App.context is set before any background work starts.
		App.context = context.getApplicationContext();
		this._intent = intent;
		this._res = context.getResources();

		this._pna = new PreferencesInfomationAlarm(this._context);

		NewsAlarm newsAlarm =  new NewsAlarm();
		try{
			// On API 11 and up this runs on the thread-pool executor; older versions have no
			// executeOnExecutor, so plain execute is used.
			if (Build.VERSION.SDK_INT >= 11) {
				newsAlarm.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				newsAlarm.execute();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a new alarm number was fetched and stored; every failure path returns
	 * false.
	 */
	private class NewsAlarm extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			LogUtils.i("[InfomationAlarmReceiver#NewsAlarm#doInBackground]");

			// If the stored number is null, the equals call below throws, the catch swallows it,
			// and the result stays false.
			String informationAlarmNum = _pna.getInfomationAlarmNumber();

            final InfomationAccess informationAccess
                = new InfomationAccess(
                        URLConstant.API_GET_INFORMATION_ALARM,
                        _context );

			boolean returnFlag = false;
			try {
				String jsonStr = informationAccess.execute("GET");
				// The response body is decoded with JSONIC into ImportImfomationData; a null
				// contents block means no change.
				ImportImfomationData returnImportData = JSON.decode(jsonStr, ImportImfomationData.class);
				InfomationContents contents = returnImportData.getContents();

				if(contents != null){
					String getInformationAlarmNum = contents.getAlarm_num();
					int statusCode = informationAccess.getStatus();
					// Three tests must all pass: status below 400, server number differs from the
					// stored one, and status not 0. For example, stored "5", fetched "6" and
					// status 200 gives true and stores "6"; the same numbers with status 0 give
					// false and store nothing.
					if(statusCode < 400){
						if(!informationAlarmNum.equals(getInformationAlarmNum)){
							if(statusCode != 0){
								returnFlag = true;
								_pna.setInfomationAlarmNumber(getInformationAlarmNum);
							}
						}
					}
				}
			} catch (Exception e) {
			}

			return returnFlag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			LogUtils.i("[InfomationAlarmReceiver#NewsAlarm#onPostExecute]");
			if(result){
				newsNotify();
			}
    		// The next alarm is scheduled whether or not a notification was shown, so the check
    		// keeps repeating.
    		CalendarUtils.setInfomationAlarm(_context.getApplicationContext());
		}
	}

	/**
	 * Builds a notification whose tap opens MainActivity with CLEAR_TOP, type "information" and
	 * extra newsNotifyFlg true. FLAG_UPDATE_CURRENT with request code 0 replaces the extras of any
	 * earlier pending intent of the same kind.
	 */
	private void newsNotify(){
		LogUtils.i("[InfomationAlarmReceiver#newsNotify]");
		NotificationManager nm = (NotificationManager)
				_context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(_context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setType("information");
		intent.putExtra("newsNotifyFlg", true);
		PendingIntent pi = PendingIntent.getActivity(_context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(_context.getApplicationContext());
		builder.setContentIntent(pi);
		builder.setTicker(_res.getString(R.string.notice_period_ticker));
		builder.setSmallIcon(R.drawable.notification_icon);
		builder.setContentTitle(_res.getString(R.string.app_name));
		builder.setContentText(_res.getString(R.string.InformationAlarmAlertMessage));
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
		builder.setAutoCancel(true);

		// Fixed id 2, so each new notice replaces a previous one still on screen instead of
		// stacking.
		nm.notify(2, builder.build());
	}
}
