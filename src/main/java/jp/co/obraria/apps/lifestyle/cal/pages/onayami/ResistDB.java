/*
 * Writes one imported period start or one day's basal temperature into the local DAOs.
 * registPeriod evicts the oldest history record once 24 or more exist, upserts by date, rewrites
 * every record's days-from-previous value and saves the average cycle. For temperatures,
 * isOkHealth must run first because it stores the context and parsed value that
 * updateHealthFromWeb reads.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.onayami;

import android.content.Context;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Calendar;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.HealthDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PeriodConfDao;
import jp.co.obraria.apps.lifestyle.cal.dao.PeriodDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Health;
import jp.co.obraria.apps.lifestyle.cal.entity.Period;
import jp.co.obraria.apps.lifestyle.cal.entity.PeriodConf;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;
import jp.co.obraria.apps.lifestyle.cal.module.GirlsCalendar;
import jp.co.obraria.apps.lifestyle.cal.module.HealthManager;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesHealth;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CheckUtils;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

/**
 * 生理日を登録するクラス
 *
 */
public class ResistDB {

	private Context _context;
	private BigDecimal _bdTemp;
	private Schedule _schedule;
	
	/**
	 * 生理日を登録する
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param cal
	 * @param context
	 * 
	 */
	public void registPeriod(int year, int month, int day, Calendar cal,
			Context context) {

		// Month arrives 1-based and year in full, so both are shifted for the java.sql.Date
		// constructor, which counts years from 1900 and months from 0.
		_context = context;

		/* 取得した日付から生理日を登録 */
		Period period = new Period(new Date(year - 1900, month - 1,
				day));

		/* 登録データ数の制限確認 */
		PeriodDao periodDao = DaoHelper.getPeriodDao(_context);

		/**
		 * もし24件登録済みの生理履歴（余計に取り込んできた古い方）のレコードを消す
		 * */
		// 余裕があるか確認する
		if (!canAddPeriodSize()) {

			// 生理履歴を取ってくる
			List<Period> periodList = periodDao.findHistory();

			// 一番最後つまり日付が一番古いやつをレコードを取ってくる
			Period periodLast = periodList.get(periodList.size() - 1);

			// 一番最後の日付を日付クラス（これだけ時刻あり）で取ってくる
			Calendar lastCal = periodLast.getCalendar();

			// 今取得した日付クラス（ +取り込んできた最新の日付）と（これは時刻なし）を比べる
			int diff = lastCal.compareTo(period.getCalendar());

			// 取り込んできた方が古ければ、 periodオブジェクトをlast periodとする
			if (diff > 0) {
				// When the import is older than every stored record, period now refers to the
				// evicted oldest record, so that record rather than the import is what gets
				// written below.
				period = periodLast;
			}

			// periodLastレコードを消す
			periodDao.remove(periodLast.getIdentity());

		}
		/* 生理日の月日がかぶると上書きする */
		Period pr = DaoHelper.getPeriodDao(_context).findByDate(cal);
		// A record already on the same date is updated in place instead of being added as a
		// duplicate.
		if (pr == null) {
			periodDao.insert(period);
		} else {
			periodDao.updatePeriodStartDate(period);
		}
		
		/* 生理から生理の日数を計算 */
		recalcPeriodSubtract();

		// perioncf の中に生理周期を更新
		int periodCycle = GirlsCalendar.getInstance().getAvgPeriodCycle();
		PeriodConfDao periodConfDao = DaoHelper.getPeriodConfDao(_context);

		// 更新する
		PeriodConf periodConf = new PeriodConf(periodCycle);
		periodConfDao.setPeriodConf(periodConf);

	}


	/**
	 * 生理日登録時の生理登録可能数の確認
	 *
	 * @return true:登録可能 false:登録不可能
	 */
	private boolean canAddPeriodSize() {
		boolean canAdd = true;

		// 生理履歴を取ってくる
		PeriodDao periodDao = DaoHelper.getPeriodDao(_context);
		List<Period> periodList = periodDao.findHistory();

		// At 24 or more history records, registPeriod must evict the oldest before adding.
		if ( 24 <= periodList.size()) {
			canAdd = false;
		}

		return canAdd;
	}


	/**
	 * 生理日の断日を求めて 、生理履歴の配列に格納する
	 */
	private void recalcPeriodSubtract() {
		// History is read newest first, so index i+1 holds the start before index i; the oldest
		// record, or a lone record, gets 0.
		PeriodDao periodDao = DaoHelper.getPeriodDao(_context);

		Calendar currentCal = Calendar.getInstance();
		Calendar beforeCal = Calendar.getInstance();

		// 全生理履歴の取得
		List<Period> periodList = periodDao.findHistory();

		for (int i = 0; i < periodList.size(); i++) {

			// 現在の生理履歴の日付（今）
			Period current = periodList.get(i);
			currentCal.setTime(current.getDate());

			int cycle = 0;

			// 生理履歴が１こ、もしくは最後のレコードまで来た時には前の生理開始日が無いので断日の計算はなし
			// i=0の生理日時があたらしい生理日。その前の生理日はperiodList.get(1),
			if (periodList.size() == 1 || periodList.size() - 1 == i) {
				// cycleは0のまま
			} else {
				// 前回の生理日の日付
				Period before = periodList.get(i + 1);
				beforeCal.setTime(before.getDate());

				// 断日のみ算出
				int tmp = CalendarUtils.subtract(currentCal, beforeCal);
				// The sign of CalendarUtils.subtract is flipped before it is stored as the gap in
				// days.
				cycle = -tmp;
			}
			// Each record is deleted and reinserted with its new gap rather than updated.
			current.setDaysFromPreviousPeriod(cycle);

			// 削除して
			periodDao.remove(periodList.get(i).getIdentity());
			// 挿入する
			periodDao.insert(current);
		}
	}


	/**
	 * 基礎温度が登録可能か確認する
	 *
	 * @return true 温度は0または範囲内
	 * @return false 温度は範囲外
	 */
	public boolean isOkHealth(String strTemp, Context context) {

		// Examples: "36.55" has scale 2 and passes if it lies within the configured min and max.
		// "36.555" fails on scale. An empty string becomes "0" and passes as a zero value. A
		// non-numeric string returns false with the stored value left at zero.
		_context = context;

		boolean res = false;
		_bdTemp = BigDecimal.ZERO;

		if (CommonUtils.isNotEmptyStr(strTemp)) {
			if (!CheckUtils.isAbleToParseDouble(strTemp)) {
				return res;
			}
		} else {
			strTemp = "0";
		}

		_bdTemp = new BigDecimal(strTemp);

		if (_bdTemp.scale() <= 2
				&& (_bdTemp.compareTo(BigDecimal.ZERO) == 0 || ((_bdTemp
						.compareTo(HealthManager.getMinNumTemp(_context)) >= 0) && (_bdTemp
						.compareTo(HealthManager.getMaxNumTemp(_context)) <= 0)))) {
			res = true;

			return res;
		}
		return res;
	}


	/**
	 * もしカレンダー <--> Jsonの基礎体温履歴登録アプリ　でON既に存在していた場合はUPDATEする
	 */
	public void updateHealthFromWeb(Calendar cal, Context context){
		// Temp type 1 means the value is Fahrenheit and Celsius is derived from it; any other type
		// treats it as Celsius. A zero value leaves both columns zero.
		_schedule = new Schedule(cal);
		Health health = _schedule.getHealthEntity();
		HealthDao healthDao = DaoHelper.getHealthDao(_context);
		PreferencesHealth pref = new PreferencesHealth(_context);

		BigDecimal tempC = BigDecimal.ZERO;
		BigDecimal tempF = BigDecimal.ZERO;

		if ((_bdTemp.compareTo(BigDecimal.ZERO) != 0)) {
			if (pref.getTempType() == 1) {
				tempC = HealthManager.changeF2C(_bdTemp);
				tempF = _bdTemp;
			} else {
				// セ氏
				tempC = _bdTemp;
				tempF = HealthManager.changeC2F(_bdTemp);
			}
		}

		health.setTempC(tempC);
		health.setTempF(tempF);

		// ピンポイントで調べる
		Health hl = DaoHelper.getHealthDao(_context).findByDate(cal);

		// A new day may first trim the table. An existing day copies its stored weights into the
		// new entity before the update so they are kept.
		if (hl == null) {
			// ないから古いの削除
			removeOldHealth();
			// 挿入する
			healthDao.insert(health);
		} else {
			// 既存の体重を引き継ぐ
			BigDecimal weightKG = hl.getWeightKG();
			BigDecimal weightLB = hl.getWeightLB();
			health.setWeightKG(weightKG);
			health.setWeightLB(weightLB);

			// アップデート
			healthDao.update(health);
		}
	}

	private void removeOldHealth() {
		HealthDao healthDao = DaoHelper.getHealthDao(_context);
		// Removes a single oldest record, and only once the count exceeds 3650, so the table stays
		// near that size.
		if ( 3650 < healthDao.count() ) {
			Health old = healthDao.findOld();
			healthDao.remove(old.getDate());
		}
	}

}
