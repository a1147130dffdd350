/*
 * Background check for a newer app version. onPreExecute creates the HTTP client on the main
 * thread, and doInBackground fetches the version-info URL with retries, keeping the first two
 * response lines in strArray. onPostExecute parses line one as a version number and posts a
 * notification pointing at the decoded line-two URI when that number is higher than the version
 * given to the constructor. strArray is the only state passed between the phases.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.util.NotifyUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

/**
 * バージョンアップチェックタスク
 *
 */
@SuppressWarnings("deprecation")
public class CheckUpdateTask extends AsyncTask<Void, Void, Void> {


	final String LOG_TAG = "GCAL";

	private Context mApplicationContext;

	/**
	 * Only a downloaded version number strictly greater than this triggers the notification.
	 */
	private int current_version = 0;

	private String[] strArray = null;

	private HttpClient httpClient;

	/**
	 * Milliseconds waited after each response with status 400 or above; with retry at 3, a fully
	 * failing check makes three requests and waits up to 9000 ms.
	 */
	private int retrySleep = 3000;

	private int retry = 3;

	// コンストラクタ
	public CheckUpdateTask(Context context, int currentVersion) {
		super();

		mApplicationContext = context.getApplicationContext();
		current_version = currentVersion;
	}

	@Override
	protected void onPreExecute() {
		httpClient = new DefaultHttpClient();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
	    BufferedReader reader = null;
	    try {
	        strArray = new String[2];

	        String url = URLConstant.API_GET_VER_UP_INFO;
	        // A status below 400 ends the loop with an open reader; an IOException from execute
	        // leaves through the catch instead of retrying.
	        for (int i = 0; i < retry; i++) {
	            url = URLDecoder.decode(url, "utf-8");
	            HttpGet httpGet = new HttpGet(url);

	            HttpResponse response = httpClient.execute(httpGet);
	            HttpEntity entity = response.getEntity();
	            if (response.getStatusLine().getStatusCode() < 400) {
	                reader = new BufferedReader(new InputStreamReader(entity.getContent()));
	                break;
	            } else {
	                if (httpGet != null) {
	                    httpGet.abort();
	                }
	                Thread.sleep(retrySleep);
	            }
	        }

	        if (reader != null) {
	            // Reads at most strArray.length lines, so anything after the second line is
	            // ignored.
	            String line = reader.readLine();
	            int i = 0;
	            while (line != null && i < strArray.length) {
	                strArray[i] = line;
	                line = reader.readLine();
	                i++;
	            }
	        }
	    } catch (ClientProtocolException cpe) {
	        cpe.printStackTrace();
	    } catch (IOException ie) {
	        ie.printStackTrace();
	    } catch (InterruptedException ie) {
            ie.printStackTrace();
        } finally {
	        if (reader != null) {
	            try {
	                reader.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		String version = strArray[0];
		String uri = strArray[1];

		// Example: a body of '12' followed by a URI line, with current version 11, gives 12 > 11
		// and a notification; '12' against 12, an empty line, or non-numeric text sends nothing.
		if(CommonUtils.isNotEmptyStr(version)) {
			int version_num;
			try {
				version_num = Integer.parseInt(version.trim());
			} catch (NumberFormatException ne) {
				ne.printStackTrace();
				return;
			}

			// 通知オブジェクト
			NotifyUtils notifyUtils = new NotifyUtils(mApplicationContext);
			notifyUtils.setIcon(R.drawable.notification_icon);
			notifyUtils.setTickerText(mApplicationContext.getResources().getString(R.string.notice_ticker));

			notifyUtils.setTickerText(mApplicationContext.getResources().getString(R.string.notice_ticker));
			// The URI is set only when a second line was read; a malformed escape is printed and
			// the notification goes without a URI.
			if (uri != null) {
				try {
					notifyUtils.setUri(URLDecoder.decode(uri, "utf-8"));
				} catch (UnsupportedEncodingException ue) {
					ue.printStackTrace();
				} catch (IllegalArgumentException ie) {
					ie.printStackTrace();
				}
			}

			if(version_num > this.current_version) {
				// 通知ドロワーを更新
				notifyUtils.setTitle(mApplicationContext.getResources().getString(R.string.notice_title));
				notifyUtils.setDescription(mApplicationContext.getResources().getString(R.string.notice_description));
				notifyUtils.sendNotification();
			}
		}
	}


}
