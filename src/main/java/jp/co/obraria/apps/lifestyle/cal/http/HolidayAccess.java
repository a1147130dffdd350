/*
 * Downloads holiday data over GET or POST and checks that it parses as ImportHolidayData JSON.
 * Only after that check does it save a fresh copy to a private app file. getHolidayData drives the
 * retries and the storage, while isValid only decides whether a response body is usable.
 */
package jp.co.obraria.apps.lifestyle.cal.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.co.obraria.apps.lifestyle.cal.constant.Constant;
import jp.co.obraria.apps.lifestyle.cal.entity.HolidayContents;
import jp.co.obraria.apps.lifestyle.cal.entity.HolidayData;
import jp.co.obraria.apps.lifestyle.cal.entity.ImportHolidayData;
import jp.co.obraria.apps.lifestyle.cal.http.common.AbstractUrlAccess;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public class HolidayAccess extends AbstractUrlAccess {

	private String _path;
	private Context _ctxt;

	public HolidayAccess(String url, Context context, String path) {
		super(url);

		_ctxt = context;
		_path = path;
	}

	/**
	 * Returns true only once the body has been written to _path. Any string other than "GET"
	 * selects POST.
	 */
	public Boolean getHolidayData(String httpAccess) {
		boolean result = false;
		try {
			// Makes up to Constant.RETRY_FREQUENCY attempts. A status of 400 or more sleeps for
			// RETRY_SLEEP_TIME and retries, while a null response retries at once without
			// sleeping.
			for (int i = 0; i < Constant.RETRY_FREQUENCY; i++) {
				HttpResponse response;
				if("GET".equals(httpAccess))
					response = _httpClient.execute(getHttp());
				else
					response = _httpClient.execute(postHttp());

				if (null != response) {
					if (response.getStatusLine().getStatusCode() >= 400) {
						Thread.sleep(Constant.RETRY_SLEEP_TIME);
						continue;
					}
					
					InputStream is = response.getEntity().getContent();
					// A body that fails to parse ends the loop with false and is not retried,
					// unlike an HTTP error status.
					if (!isValid(is)) {
						is.close();
						break;
					}
					is.close();
					
					// The data is valid, so fetch it again and save it to the file
					if("GET".equals(httpAccess))
						response = _httpClient.execute(getHttp());
					else
						response = _httpClient.execute(postHttp());
					is = response.getEntity().getContent();
					// MODE_PRIVATE replaces any existing file, so each successful run overwrites
					// the previous holiday data.
					OutputStream os = _ctxt.openFileOutput(_path,
							Context.MODE_PRIVATE);

					byte[] data = new byte[4096];
					int size = 0;
					while (-1 != (size = is.read(data))) {
						os.write(data, 0, size);
					}
					result = true;

					os.flush();
					os.close();
					is.close();

					break;
				}
			}
		} catch (ClientProtocolException e) {
			// Protocol, I/O and interrupted-sleep failures are only printed, and the method then
			// returns whatever result holds at that point.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

	private boolean isValid(InputStream is) {
		try {
			ImportHolidayData holidayData = JSON.decode(is,
					ImportHolidayData.class);
			ArrayList<HolidayContents> contents = holidayData.getContents();
			if (contents != null) {
				for (int i = 0; i < contents.size(); i++) {
					ArrayList<HolidayData> data = contents.get(i).getData();
					// A null contents list counts as valid. Otherwise every row's date and name
					// getters are read, and only a JSONException or IOException makes the body
					// invalid.
					for (int j = 0; j < data.size(); j++) {
						HolidayData row = data.get(j);
						row.getDate();
						row.getName();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
