/*
 * Posts a version change and, when the server answers with code "000", saves the previous and
 * current versions in preferences. The setters fill the request object and must all be called
 * before execute. doInBackground sends the request and blanks the body on statuses below 200 or
 * from 400 up. onPostExecute parses the body as JSON and writes preferences only on a matching
 * CODE.
 */
package jp.co.obraria.apps.lifestyle.cal.task.async;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.obraria.apps.lifestyle.cal.http.VersionUpdateAccess;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesVersion;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

import org.json.JSONObject;

public class AsyncHttpPostVersionUpdate extends AsyncTask<Void, Void, String> {

	/**
	 * Kept as passed; it is used only to open PreferencesVersion.
	 */
	private Context mContext = null;
	/**
	 * One request object per task; the setters below write into it.
	 */
	private VersionUpdateAccess mVersionUpdateAccess = new VersionUpdateAccess();
	
	// 変更後のバージョン保持用
	private String mNowVersion;
	
	// 変更前のバージョン保持用
	private String mPreVersion;
	
	public AsyncHttpPostVersionUpdate(Context applicationContext) {
		mContext = applicationContext;
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		LogUtils.i("[AsyncHttpPostProfile#doInBackground]");

		String response = mVersionUpdateAccess.execute("POST");
		int status = mVersionUpdateAccess.getStatus();
		// For example, 404, 500 or 101 give "", while 200 or 302 keep the body.
		if (status >= 400 || status < 200) {
			response = "";
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		LogUtils.i("[AsyncHttpPostProfile#onPostExecute]");
		
		super.onPostExecute(result);
		try {
			// An empty or non-JSON string throws here, so failed requests end in the empty catch.
			JSONObject responseJson = new JSONObject(result);
			// The cast throws if CODE is not a JSON string, for example the number 0; the catch
			// absorbs that too.
			String code = (String)responseJson.get("CODE");
			// Matching ignores case but needs all three characters.
			if (code.equalsIgnoreCase("000") ) {
				PreferencesVersion preferencesVersion = new PreferencesVersion(mContext);
				preferencesVersion.setPreVersion(mPreVersion);
				preferencesVersion.setNowVersion(mNowVersion);
			}
		} catch (Exception e) {
			
		}
	}
	
	public void setmUuid(String mUuid) {
		mVersionUpdateAccess.setmUuid(mUuid);
	}
	
	public void setmAppid(String mAppid) {
		mVersionUpdateAccess.setmAppid(mAppid);
	}

	/**
	 * Also kept locally so onPostExecute saves exactly the value that was sent.
	 */
	public void setmPreVersion(String mPreVersion) {
		mVersionUpdateAccess.setmPreVersion(mPreVersion);
		this.mPreVersion = mPreVersion;
	}

	public void setmNowVersion(String mNowVersion) {
		mVersionUpdateAccess.setmNowVersion(mNowVersion);
		this.mNowVersion = mNowVersion;
	}

}
