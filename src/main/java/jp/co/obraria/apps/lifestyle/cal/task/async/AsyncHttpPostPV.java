/*
 * Uploads one day's page-view and action counters and deletes that local record once the server
 * accepts it. doInBackground copies each counter from the PV entity into PVAccess as a string and
 * POSTs it. On status 200 it decodes the body. It removes the record by its date only when the
 * result field is "0"; in every other case the record stays in the DAO.
 */
package jp.co.obraria.apps.lifestyle.cal.task.async;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.obraria.apps.lifestyle.cal.dao.PVDao;
import jp.co.obraria.apps.lifestyle.cal.entity.ImportPVResponseData;
import jp.co.obraria.apps.lifestyle.cal.entity.PV;
import jp.co.obraria.apps.lifestyle.cal.http.PVAccess;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

import net.arnx.jsonic.JSON;
import jp.co.obraria.apps.lifestyle.cal.util.URLConstant;

public class AsyncHttpPostPV extends AsyncTask<Void, Void, String> {

	private PV mPv;
	private String mDlId;
	private PVDao mPvDao;
	/**
	 * Only the application context is kept, so the task does not hold an Activity.
	 */
	private Context mApplicationContext;

	public AsyncHttpPostPV(PV pv, String dlId, PVDao pvDao,
			Context applicationContext) {
		mPv = pv;
		mDlId = dlId;
		mPvDao = pvDao;
		mApplicationContext = applicationContext.getApplicationContext();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		LogUtils.i("[AsyncHttpPostPV#doInBackground]");
		PVAccess pvAccess = new PVAccess(
				URLConstant.API_SEND_PV);
		pvAccess.setDlId(mDlId);
		// Tablets report app id "2", everything else "1".
		pvAccess.setAppId((DeviceInfoUtils
				.isTablet(mApplicationContext)) ? "2" : "1");
		pvAccess.setRecDate(CalendarUtils.CalendarToString(mPv.getDate()));
		pvAccess.setAppStartPV(String.valueOf(mPv.getAppStartPV()));
		pvAccess.setMonthlyCalPV(String.valueOf(mPv.getMonthlyCalPV()));
		pvAccess.setDailyCalPV(String.valueOf(mPv.getDailyCalPV()));
		pvAccess.setHealthPV(String.valueOf(mPv.getHealthPV()));
		pvAccess.setHealthWeightActCnt(String.valueOf(mPv
				.getHealthWeightActCnt()));
		pvAccess.setHealthTemperatureActCnt(String.valueOf(mPv
				.getHealthTemperatureActCnt()));
		pvAccess.setGraphPV(String.valueOf(mPv.getGraphPV()));
		pvAccess.setGraphWeightActCnt(String
				.valueOf(mPv.getGraphWeightActCnt()));
		pvAccess.setGraphTemperatureActCnt(String.valueOf(mPv
				.getGraphTemperatureActCnt()));

		// Remains empty when execute throws.
		String response = "";
		try {
			response = pvAccess.execute("POST");
			if (pvAccess.getStatus() == 200) {
				ImportPVResponseData data = JSON.decode(response,
						ImportPVResponseData.class);
				String responseResult = data.getResult();
				// A 200 whose body has no result or any value other than "0" keeps the record.
				if (responseResult != null && responseResult.equals("0")) {
					// Removal is keyed by the record's date.
					mPvDao.remove(mPv.getDate());
				}
			}
		} catch (Exception e) {
			// nop
		}
		// No onPostExecute reads this value.
		return response;
	}

}
