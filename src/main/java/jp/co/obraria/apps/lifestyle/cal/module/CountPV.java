/*
 * Records per-day usage counts in the PV table, unless the isAuSmartPassEdition boolean resource
 * is true, in which case every method returns without touching storage. Each public method first
 * makes sure a row keyed by CalendarUtils.getToday() exists, then reads it and asks PVDao to
 * update one counter chosen by its argument. The private helpers are the only code that checks for
 * and inserts that row.
 */
package jp.co.obraria.apps.lifestyle.cal.module;

import android.content.Context;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.constant.Constant;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.PVDao;
import jp.co.obraria.apps.lifestyle.cal.entity.PV;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.LogUtils;

public class CountPV {

	/**
	 * PV.カレンダー及び画面のPVを集計する
	 * 
	 * @param activityName
	 *            アクセスのあった画面(Activity)の名前
	 */
	public static void addCountPV(String activityName, Context context) {
		LogUtils.i("[CountPV#addCountPV]");

		boolean isAuSmartPassEdition = context.getResources().getBoolean(R.bool.isAuSmartPassEdition);
		if(!isAuSmartPassEdition) {

    		PVDao pvDao = DaoHelper.getPVDao(context);

    		// 今日のレコードが無ければ新規作成
    		if (!isExistsTodaysRecord(context))
    			createCountPVRecord(context);

    		// Read after the existence check so the first visit of the day updates the newly
    		// inserted row; a null result skips counting.
    		PV pv = pvDao.selectPVRec(CalendarUtils.getToday());
    		// activityName must be non-null; names other than the four matched ones leave the row
    		// unchanged.
    		if (pv != null) {
    			// PVの加算
    			if (activityName.equals("StartActivity")) // スタート画面
    				pvDao.updateAppStartPV(pv);
    			else if (activityName.equals("MonthlyCalendarActivity")) // 月画面遷移
    				pvDao.updateMonthlyCalPV(pv);
    			else if (activityName.equals("DailyInformationActivity")) // 日画面遷移
    				pvDao.updateDailyCalPV(pv);
    			else if (activityName.equals("GraphActivity")) // 健康グラフ画面遷移
    				pvDao.updateGraphPV(pv);

    			// 更新後のPVレコードを取得
    			pv = pvDao.selectPVRec(CalendarUtils.getToday());
    		}
		}
	}

	/**
	 * PV.カレンダー及び画面のPVを集計する.
	 * 健康関連画面遷移を集計する
	 *
	 * @param actType
	 * 		遷移した体温/体重画面
	 */
	public static void addCountPVForHealthAct(Constant.HEALTH_ACT_TYPE actType,
			Context context) {
		LogUtils.i("[CountPV#addCountPVForHealthVal]");

		boolean isAuSmartPassEdition = context.getResources().getBoolean(R.bool.isAuSmartPassEdition);
		if(!isAuSmartPassEdition) {
			PVDao pvDao = DaoHelper.getPVDao(context);

			// 今日のレコードが無ければ新規作成
			if (!isExistsTodaysRecord(context))
				createCountPVRecord(context);

			PV pv = pvDao.selectPVRec(CalendarUtils.getToday());
			if (pv != null) {

				// 体温画面にでの操作を集計
				if (actType.equals(Constant.HEALTH_ACT_TYPE.TEMPERATURE)) {
					// The temperature and weight counters are updated only while they read 0, so
					// repeated visits on the same day call the DAO once per type.
					if (pv.getHealthTemperatureActCnt() == 0)
						pvDao.updateHealthTemperatureActCnt(pv);
				} else if (actType.equals(Constant.HEALTH_ACT_TYPE.WEIGHT)) {
					if (pv.getHealthWeightActCnt() == 0)
						pvDao.updateHealthWeightActCnt(pv);
				}

				// 更新後のPVレコードを取得
				pv = pvDao.selectPVRec(CalendarUtils.getToday());
			}
		}
	}

	/**
	 * PV.カレンダー及び画面のPVを集計する.
	 * グラフ画面遷移を集計する
	 *
	 * @param actType
	 * 		遷移した体温/体重画面
	 */
	public static void addCountPVForGraphAct(Constant.GRAPH_ACT_TYPE actType,
			Context context) {
		LogUtils.i("[CountPV#addCountPVForHealthVal]");

		boolean isAuSmartPassEdition = context.getResources().getBoolean(R.bool.isAuSmartPassEdition);
		if(!isAuSmartPassEdition) {
			PVDao pvDao = DaoHelper.getPVDao(context);

			// 今日のレコードが無ければ新規作成
			if (!isExistsTodaysRecord(context))
				createCountPVRecord(context);

			PV pv = pvDao.selectPVRec(CalendarUtils.getToday());
			if (pv != null) {

				// グラフ画面遷移の集計
				if (actType.equals(Constant.GRAPH_ACT_TYPE.TEMPERATURE)) {
					// Same rule as the health counters: after the first graph visit of a type that
					// day, its count is no longer 0 and later visits skip the update.
					if (pv.getGraphTemperatureActCnt() == 0)
						pvDao.updateGraphTemperatureActCnt(pv);
				} else if (actType.equals(Constant.GRAPH_ACT_TYPE.WEIGHT)) {
					if (pv.getGraphWeightActCnt() == 0)
						pvDao.updateGraphWeightActCnt(pv);
				}

				// 更新後のPVレコードを取得
				pv = pvDao.selectPVRec(CalendarUtils.getToday());
			}
		}
	}


	/**
	 * 本日付の新規PVレコードを作成します.<br>
	 *
	 * @param context
	 */
	private static void createCountPVRecord(Context context) {
		LogUtils.i("[CountPV#createCountPVRecord]");
		// Inserts a row for today's date that the callers then select and update; called only
		// after isExistsTodaysRecord returned false.
		PV empty = new PV(CalendarUtils.getToday());
		DaoHelper.getPVDao(context).insert(empty);
	}

	/**
	 * 本日付のPVレコードが存在するかチェックします.<br>
	 *
	 * @param context
	 * @return
	 */
	private static boolean isExistsTodaysRecord(Context context) {
		LogUtils.i("[CountPV#isExistsTodaysRecord]");
		// Existence depends only on the date from CalendarUtils.getToday(), so the first call
		// after the date changes creates a new row.
		return DaoHelper.getPVDao(context).isExists(CalendarUtils.getToday());
	}
}
