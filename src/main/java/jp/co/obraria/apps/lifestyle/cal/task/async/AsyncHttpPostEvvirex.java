/*
 * Work runs entirely in doInBackground, including the preference write, and there is no
 * onPostExecute.
 */
package jp.co.obraria.apps.lifestyle.cal.task.async;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.obraria.apps.lifestyle.cal.http.EvvirexUpdate;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesEvvirex;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * Posts the uuid, evvirex uuid and device token, and records a successful post in preferences.
 */
public class AsyncHttpPostEvvirex extends AsyncTask<Void, Void, String> {

	private String uuid = null;
	private String evvirexUuid = null;
	private String deviceToken = null;
	private Context context = null;
	
	public AsyncHttpPostEvvirex(String uuid, String evvirexUuid, String deviceToken, Context context) {
		this.uuid = uuid;
		this.evvirexUuid = evvirexUuid;
		this.deviceToken = deviceToken;
		// The context is kept as passed, not converted to the application context.
		this.context = context;
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		LogUtils.i("[AsyncHttpPostEvvirex#doInBackground]");

		EvvirexUpdate hu = new EvvirexUpdate(URLConstant.API_SEND_EVVIREX_UPDATE_INFO);
		hu.setUuid(uuid);
		hu.setEvvirexUuid(evvirexUuid);
		hu.setDeviceToken(deviceToken);

		// Stays empty if execute throws.
		String response = "";
		try {
			response = hu.execute("POST");
			
			// The flag is written only on a 200; any exception skips it and is swallowed.
			if (hu.getStatus() == 200) {
				new PreferencesEvvirex(context).setPostFlag(true);
			}
		} catch (Exception e) {
		}
		
		return response;
	}
}
