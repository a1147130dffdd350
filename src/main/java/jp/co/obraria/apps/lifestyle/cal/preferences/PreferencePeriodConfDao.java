/*
 * Implements PeriodConfDao by keeping the cycle length of a PeriodConf as one int under
 * "periodCycle" in the private "PeriodConf" preferences file. getPeriodConf builds a fresh object
 * from that int, and setPeriodConf writes it back.
 */
package jp.co.obraria.apps.lifestyle.cal.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.obraria.apps.lifestyle.cal.dao.PeriodConfDao;
import jp.co.obraria.apps.lifestyle.cal.entity.PeriodConf;

/**
 * プリファレンスでPeriodConfの永続化を行う Daoクラス。<br>
 */
public class PreferencePeriodConfDao implements PeriodConfDao {

	private Context _context;
	private SharedPreferences _pref;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            アプリケーションのcontext
	 */
	public PreferencePeriodConfDao(Context context) {
		_context = context;
		_pref = _context.getSharedPreferences("PeriodConf", Context.MODE_PRIVATE);
	}

	/**
	 * @see jp.co.obraria.apps.lifestyle.cal.dao.PeriodConfDao#getPeriodConf()
	 */
	@Override
	public PeriodConf getPeriodConf() {
		// A new PeriodConf is built on every call, and with nothing saved the cycle defaults to
		// 28.
		PeriodConf record = new PeriodConf(_pref.getInt("periodCycle", 28));
		return record;
	}

	/**
	 * @param periodConf
	 * @see jp.co.obraria.apps.lifestyle.cal.dao.PeriodConfDao#setPeriodConf(
	 * jp.co.obraria.apps.lifestyle.cal.entity.PeriodConf)
	 */
	@Override
	public void setPeriodConf(PeriodConf periodConf) {
		SharedPreferences.Editor editor=_pref.edit();
		// Only getPeriodCycle is written, and the read side rebuilds the object from this one int.
		editor.putInt("periodCycle", periodConf.getPeriodCycle());
		editor.commit();
	}
}
