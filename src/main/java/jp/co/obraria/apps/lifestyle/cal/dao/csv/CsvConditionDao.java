/*
 * Loads a table of condition rows from one CSV asset in the constructor and answers day-of-cycle
 * lookups against it. The file is chosen from the stored PMS type number, then replaced by a
 * locale-specific file for English or Chinese locales. findCondition maps a day of a cycle of any
 * length onto an index of that table and returns a clone, and findConditionList calls it once per
 * day of a range. Because the table is read only in the constructor, a changed PMS type or locale
 * needs a new instance.
 */
package jp.co.obraria.apps.lifestyle.cal.dao.csv;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.dao.ConditionDao;
import jp.co.obraria.apps.lifestyle.cal.dao.DaoHelper;
import jp.co.obraria.apps.lifestyle.cal.dao.PMSTypeDao;
import jp.co.obraria.apps.lifestyle.cal.entity.Condition;
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;

/**
 * 
 * 体調に関するデータを取得するためのDaoです。
 * 
 *
 */
@SuppressWarnings("unchecked")
public class CsvConditionDao implements ConditionDao {
	
	//排卵日(あくまで初期値であり、厳密な値ではない)
	private static final int DEFAULT_OVULATION_DAY = 13;
	
	private AssetManager _assetManager;
	private Context _context;
	private List<Condition> baseConditionList;
	
	public CsvConditionDao(final Context context) {
		_assetManager = context.getAssets();
		_context = context;
		// initConditionList reads _assetManager and _context, so both must be assigned before this
		// call.
		baseConditionList = initConditionList();
	}
	
	/**
	 * <p>データ初期化用メソッドです。基準となる28AGE_TYPEのリストを設定します。
	 * これを元に、必要に応じて期間の変更を実施していきます。</p>
	 */
	private List<Condition> initConditionList(){
		InputStream inputStream = null;
		BufferedReader br = null;
		ArrayList<Condition> recordList = null;

		try {
			recordList = new ArrayList<Condition>();
			int index = 0;
			PMSTypeDao pMSTypeDao = DaoHelper.getPMSTypeDao(_context);
			String filePath = "data/condition_4";
			// No stored PMS record falls back to condition_4, and numbers 1 to 4 pick the file
			// with the same suffix.
			if(pMSTypeDao.selectPMSTypeRec() == null){
				filePath = "data/condition_4";
			}else{
				switch (pMSTypeDao.selectPMSTypeRec().getPMSNumber()) {
					case 1:
						filePath = "data/condition_1";
						break;
					case 2:
						filePath = "data/condition_2";
						break;
					case 3:
						filePath = "data/condition_3";
						break;
					case 4:
						filePath = "data/condition_4";
						break;
					default:
						filePath = null;
						break;
				}
			}
			// The PMS-specific file is opened first, but for English, Simplified Chinese or
			// Traditional Chinese locales inputStream is replaced by a locale file, so the PMS
			// type only changes the data for other locales.
			inputStream = _assetManager
			.open(filePath + ".csv");
			if (CommonUtils.isLocaleEn()) {
				//英語モード
				inputStream = _assetManager
				.open("data/condition-en.csv");
			} else if (CommonUtils.isLocaleZhCn()) {
				inputStream = _assetManager
				.open("data/condition-zh-cn.csv");
			} else if (CommonUtils.isLocaleZhTw()) {
				inputStream = _assetManager
				.open("data/condition-zh-tw.csv");
			} 
			br = new BufferedReader(new InputStreamReader(inputStream,
			"UTF-8"));

			String line;
			Condition condition;
			// Each line becomes one Condition whose id is its zero-based line number, which is
			// also its position in the list used by getConditionInfoFromBaseConditionList.
			while ((line = br.readLine()) != null) {
				condition = createCondition(index, line.split(","));
				recordList.add(condition);
				index++;
			}
		} catch (final IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (final IOException ex) {
			}
		}

		if (recordList != null) {
			recordList.trimToSize();
		}
		return recordList;
	}
	
	/**
	 * <p>パラメータを元にConditionオブジェクトを生成します。</p>
	 */
	private Condition createCondition(final int id, final String... params) {
		// Columns are read in order as comment and integer level for condition, feel and danger,
		// plus headache only when the language is Japanese, so 6 or 8 columns are consumed and any
		// further ones are ignored; the split is on plain commas, so comment text cannot contain a
		// comma.
		final Condition condition = new Condition(id);
		int loopIndex = 0;
		condition.setConditionComment(params[loopIndex++]);
		condition.setConditionLevel(Integer.parseInt(params[loopIndex++]));
		condition.setFeelComment(params[loopIndex++]);
		condition.setFeelLevel(Integer.parseInt(params[loopIndex++]));
		condition.setDangerComment(params[loopIndex++]);
		condition.setDangerLevel(Integer.parseInt(params[loopIndex++]));
		if (CommonUtils.isLanguageJp()) {
			condition.setHeadacheComment(params[loopIndex++]);
			condition.setHeadacheLevel(Integer.parseInt(params[loopIndex++]));
		}
		return condition;
	}
	
	/**
	 * <p>条件に合う対象の状態を28AGE_TYPEの基準条件から取得します。</p>
	 * 
	 * @param currentCycle
	 * @return 対象の状態がある場合、基準リストのConditionオブジェクトを返却します。
	 * 対象の状態が無い場合、nullを返却します。
	 */
	@Override
	public Condition getConditionInfoFromBaseConditionList(final int currentCycle)
	{
		// Negative indexes and indexes at or past the list size give null instead of an exception.
		if(currentCycle < 0 || !(baseConditionList.size() > currentCycle))
		{
			return null;
		}
		return baseConditionList.get(currentCycle);
	}
	
	/**
	 * <p>対象の正しい状態を取得します。</p>
	 * 
	 * @param startDay
	 * @return 対象の正しい状態がある場合、複製されたConditionオブジェクトを返却します。（内部状態を共有しない）
	 * 対象の正しい状態が無い場合、nullを返却します。
	 */
	@Override
	public List<Condition> findConditionList(int currentCycle, final int startDay, final int dayRange)
	{
		// A zero range returns the shared immutable empty list; a negative range makes the
		// ArrayList constructor throw IllegalArgumentException.
		if(dayRange == 0)
		{
			return Collections.EMPTY_LIST;
		}
		final List<Condition> results = new ArrayList<Condition>(dayRange);
		int conditionDay;
		for(int i = 0; i < dayRange; i++)
		{
			// The day wraps within the cycle, e.g. cycle 28, startDay 26, dayRange 4 gives days
			// 26, 27, 0, 1; a currentCycle of 0 throws ArithmeticException.
			conditionDay = (startDay + i) % currentCycle;
			results.add(findCondition(currentCycle, conditionDay));
		}
		return results;
	}

	@Override
	public Condition findCondition(int currentCycle, int startDay)	{
		// Days from ovulationGap onward are shifted so the gap day lands on index 13, keeping the
		// last 15 days of any cycle on indexes 13 and up; e.g. cycle 25 has gap 10, so day 9 stays
		// 9, day 10 becomes 13 and day 24 becomes 27.
		final int ovulationGap = currentCycle - 15;
		boolean needCommentFlag = true;
		int blockForOvulationSeq = startDay;
		// Cycles of 14 days or fewer use only index 0 for the first day and index 1 for every
		// other day, with no condition comment.
		if(currentCycle <= 14)
		{
			blockForOvulationSeq = startDay == 0 ? 0 : 1;
			needCommentFlag = false;
		}
		else if(currentCycle <= 28) {
			if (startDay >= ovulationGap) {
				blockForOvulationSeq = startDay - ovulationGap + 13;
			}
			// With a 15-day cycle the gap is 0, so day 0 would map to 13; it is sent back to index
			// 0 instead.
			if (DEFAULT_OVULATION_DAY == blockForOvulationSeq && currentCycle == 15) {
				//周期15日でデフォルト排卵日に当たる場合
				blockForOvulationSeq = 0;
			}
		} else {
			// For cycles over 28 the days before the gap are capped at 12; e.g. cycle 35 has gap
			// 20, so day 15 maps to 12, day 20 to 13 and day 34 to 27.
			if (startDay < ovulationGap) {
				blockForOvulationSeq = startDay > 12 ? 12 : startDay;
			} else {
				blockForOvulationSeq = startDay - ovulationGap + 13;
			}
		}
		
		Condition retCondition = null;
		try {
			// The remapped index must lie inside the base list, since a null lookup would fail at
			// clone; cloning lets callers change the result without altering the base list.
			retCondition = this.getConditionInfoFromBaseConditionList(
					blockForOvulationSeq)
			.clone();
		} catch (final CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
		retCondition.setNeedConditionComentFlg(needCommentFlag);
		return retCondition;
	}	
}
