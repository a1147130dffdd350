/*
 * Base screen for the daily sub-pages. In onCreate it takes the Schedule passed in the launching
 * intent under INTENT_KEY_SCHEDULE and keeps it in _schedule, where subclasses and displayDate
 * read it.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.daily;

import android.os.Bundle;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import jp.co.obraria.apps.lifestyle.cal.BaseActivity;
import jp.co.obraria.apps.lifestyle.cal.entity.Schedule;

/**
 * 日々のカレンダーのサブ画面の基底クラス
 * 
 */
public class DailySubActivity extends BaseActivity {
	/** 選択中の日付に対応するスケジュール */
	protected Schedule _schedule;

	/** スケジュールを渡すためのキー */
	protected final String INTENT_KEY_SCHEDULE = "jp.co.obraria.apps.lifestyle.cal.DailyInformationActivity#schedule";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extra = getIntent().getExtras();
		// _schedule is set only when the key is present, so without it the field stays null.
		if (extra.containsKey(INTENT_KEY_SCHEDULE)) {
			_schedule = (Schedule) extra.get(INTENT_KEY_SCHEDULE);
		}
	}

	/**
	 * 日付を表示する
	 * 
	 * @param id
	 *            日付を表示するTextViewのID
	 */
	protected void displayDate(int id) {
		TextView txt = (TextView) findViewById(id);
		// If the layout has no view with this id, nothing is shown and no error is raised.
		if (txt == null) {
			return;
		}
		// Locale.US keeps the weekday abbreviation in English (for example "Mon") whatever the
		// device language is.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd (EEE)", Locale.US);
		txt.setText(format.format(_schedule.getDate().getTime()));
	}

}
