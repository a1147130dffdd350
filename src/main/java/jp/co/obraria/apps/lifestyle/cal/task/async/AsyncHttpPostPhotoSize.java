/*
 * Reports a photo size and type together with the stored UUID, OS release and device model. The
 * task POSTs these values and returns the decoded result field of a 200 reply, or an empty string.
 */
package jp.co.obraria.apps.lifestyle.cal.task.async;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.obraria.apps.lifestyle.cal.entity.ImportPVResponseData;
import jp.co.obraria.apps.lifestyle.cal.http.PhotoSizeAccess;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesUUID;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

import net.arnx.jsonic.JSON;

public class AsyncHttpPostPhotoSize extends AsyncTask<Void, Void, String> {

	private int mPhotoSize;
	private int mType;
	private Context mApplicationContext;

	public AsyncHttpPostPhotoSize(int photoSize, int type,
			Context applicationContext) {
		mPhotoSize = photoSize;
		mType = type;
		mApplicationContext = applicationContext.getApplicationContext();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		LogUtils.i("[AsyncHttpPostPhotoSize#doInBackground]");
		// All request fields are filled here from the constructor arguments, preferences and
		// android.os.Build before the single POST.
		PhotoSizeAccess photoSizeAccess = new PhotoSizeAccess();
		PreferencesUUID uuid = new PreferencesUUID(mApplicationContext);
		photoSizeAccess.setmUuid(uuid.getUUID());
		photoSizeAccess.setmPhotoSize(mPhotoSize);
		photoSizeAccess.setmType(mType);
		// Build.VERSION.RELEASE is the user-visible Android version string and MODEL the device
		// model name.
		photoSizeAccess.setmOS(android.os.Build.VERSION.RELEASE);
		photoSizeAccess.setmDevice(android.os.Build.MODEL);
		String response = photoSizeAccess.execute("POST");
		int status = photoSizeAccess.getStatus();
		// On 200 the response's result field is returned when the body decodes; otherwise an empty string.
		if (status == 200) {
			try {
				ImportPVResponseData data = JSON.decode(response,
						ImportPVResponseData.class);
				// A decoded body of null falls through to the empty-string return.
				if (data != null) {
					return data.getResult();
				}
			} catch (Exception e) {
				LogUtils.i("[AsyncHttpPostPhotoSize#doInBackground] response could not be decoded");
			}
		}
		return "";
	}

}
