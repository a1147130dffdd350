/*
 * Renders one cell of the monthly calendar grid. It inflates the day layout into itself and keeps
 * references to the date text, holiday text, condition bar and today marker, which the month view
 * then drives through the public setters. Both color setters take a column index from 0 to 6 and
 * shift it by the week-start preference to get a weekday; any value above 6 means a day outside
 * the month. Condition drawables are loaded once into a static array that all cells share. The
 * cell's date is stored as a millisecond string in the view tag, which the month view's touch
 * listener reads.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.monthly;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesWeekDayStart;
import jp.co.obraria.apps.lifestyle.cal.validation.HolidayCheck;
import jp.co.obraria.apps.util.CommonUtils;

public class MonthlyCalendarDayView extends LinearLayout {

	/**
	 * Three icon image views whose backgrounds init clears when a cell is reused.
	 */
	private static int[] ICON_IDs = { R.id.ImageView_icon1,
			R.id.ImageView_icon2, R.id.ImageView_icon3 };

	/**
	 * Condition values 1 to 4 map to these drawables at index condition - 1.
	 */
	private static int[] CONDITION_IDs = { R.drawable.condition_stripe_1,
			R.drawable.condition_stripe_2, R.drawable.condition_stripe_3,
			R.drawable.condition_stripe_4 };

	private Context _context;
	private TextView _holidayText;
	private TextView _dayText;
	private View _todayMarker;
	private View _conditionBar;
	/**
	 * Static cache shared by every cell, filled by buildConditionBars on the first in-range
	 * getConditionBar call.
	 */
	private static Drawable[] CONDITION_BARs;

	public MonthlyCalendarDayView(Context context) {
		super(context);
		// Inflation is skipped in the layout editor, so the view fields stay null there.
		if (!isInEditMode()) {
			settingView(context, null);
		}
	}

	public MonthlyCalendarDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			settingView(context, attrs);
		}
	}

	/**
	 * The tag holds getTimeInMillis as a String; the month view's touch listener parses it back
	 * with Long.parseLong, so it must stay a decimal string.
	 */
	public void setCalendarDate(Calendar calendar) {
		setDay(calendar.get(Calendar.DATE));
		setTag(Long.toString(calendar.getTimeInMillis()));
	}

	/**
	 * Resets the state a reused cell carries from the month it showed before, ahead of
	 * setCalendarDate and the color setters.
	 */
	public void init() {
		for (int id : ICON_IDs) {
			findViewById(id).setBackgroundDrawable(null);
		}
		findViewById(R.id.ImageView_iconPeriodOrOvulation).setBackgroundDrawable(null);
		// -1 gives index -2, which getConditionBar rejects, so the bar background becomes null.
		setCondition(-1);
		this.setOnClickListener(null);
		TextView holidayText = (TextView) findViewById(R.id.TextView_holiday);
		holidayText.setText("");
	}

	public void setCondition(int condition) {
		_conditionBar.setBackgroundDrawable(getConditionBar(condition));
	}

	/**
	 * 日付けのセット
	 *
	 * @param day
	 *            日付
	 */
	private void setDay(int day) {
		_dayText.setText(Integer.toString(day));
	}

	/**
	 * 日付けの色合いを設定
	 *
	 * @param dayofweek
	 *            曜日
	 */
	public void setForeground(int dayofweek, HolidayCheck holidayCheck, Calendar c) {
		// 色合いを設定
		Resources res = getResources();

		// preferenceより設定値取得
		PreferencesWeekDayStart ppa = new PreferencesWeekDayStart(this._context);
		int addStartWeek = ppa.getWeekDayStart();

		// Column 0..6 plus the week-start offset, mod 7, gives 0 = Sunday to 6 = Saturday; for
		// example, offset 1 turns column 0 into 1 (Monday) and column 6 into 0 (Sunday). The month
		// view passes 9, which skips the shift and reaches the default branch.
		int weekColor = dayofweek;
		if (dayofweek <= 6) {
			weekColor = (dayofweek + addStartWeek) % 7;
		}

		switch (weekColor) {
		case 0: // 日曜日
			_dayText.setTextColor(res.getColor(R.color.MonthlyCalendar_Sunday_Foreground));
			_dayText.setVisibility(View.VISIBLE);
			break;
		case 1: // 月曜日
		case 2: // 火曜日
		case 3: // 水曜日
		case 4: // 木曜日
		case 5: // 金曜日
			_dayText.setTextColor(res.getColor(R.color.MonthlyCalendar_Weekday_Foreground));
			_dayText.setVisibility(View.VISIBLE);
			break;
		case 6: // 土曜日
			_dayText.setTextColor(res.getColor(R.color.MonthlyCalendar_Saturday_Foreground));
			_dayText.setVisibility(View.VISIBLE);
			break;
		default:
			// Day numbers outside the month are hidden as well as recolored.
			_dayText.setVisibility(View.INVISIBLE);
			// どの曜日にも属さない
			_dayText.setTextColor(res.getColor(R.color.MonthlyCalendar_AnotherMonth_Foreground));
		}
		// 英語・中国語ロケール以外では祝日を表示
		if (!CommonUtils.isLocaleEn() && !CommonUtils.isLocaleZhCn() && !CommonUtils.isLocaleZhTw() && c != null
				&& holidayCheck.isHoliday(c)) {
			// Reached only outside English and Chinese locales when c is non-null and holidayCheck
			// reports a holiday. c is tested first, so calls passing null for both never touch
			// holidayCheck. The holiday color replaces the weekday color chosen above.
			_dayText.setTextColor(res.getColor(R.color.MonthlyCalendar_Sunday_Foreground));
			_dayText.setVisibility(View.VISIBLE);

			_holidayText.setTextColor(res.getColor(R.color.MonthlyCalendar_Sunday_Foreground));
			_holidayText.setVisibility(View.VISIBLE);
			String s = holidayCheck.getName();
			// Only the first four characters are kept; a six-character name shows its first four.
			if (s.length() > 4) {
				// 5文字以上は表示しない
				s = s.substring(0, 4);
			}
			_holidayText.setText(s);
		}
	}

	/**
	 * 背景色を設定設定
	 *
	 * @param dayofweek
	 *            曜日
	 */
	public void setBackground(int dayofweek) {
		// Uses the same column-to-weekday shift as setForeground, so text and background always
		// agree on the weekday.
		LinearLayout targetBg = (LinearLayout) findViewById(R.id.LinearLayout_Background);

		// 色合いを設定
		Resources res = getResources();

		// preferenceより設定値取得
		PreferencesWeekDayStart ppa = new PreferencesWeekDayStart(this._context);
		int addStartWeek = ppa.getWeekDayStart();

		// 指定曜日開始
		int weekColor = dayofweek;
		if (dayofweek <= 6) {
			weekColor = (dayofweek + addStartWeek) % 7;
		}

		switch (weekColor) {
		case 0: // 日曜日
			targetBg.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_Sunday_Background));
			break;
		case 1: // 月曜日
		case 2: // 火曜日
		case 3: // 水曜日
		case 4: // 木曜日
		case 5: // 金曜日
			targetBg.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_Weekday_Background));
			break;
		case 6: // 土曜日
			targetBg.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_Saturday_Background));
			break;
		default:
			// どの曜日にも属さない
			targetBg.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_AnotherMonth_Background));
		}
	}

	/**
	 * 当日か否かのマーカー設定処理
	 *
	 * @param todayFlg
	 *            当日か否か
	 */
	public void setToday(boolean todayFlg) {
		// The marker is a square one seventh of the display width, so a 1080-pixel-wide screen
		// gives 154 by 154. _context must be an Activity for the cast. Both branches set the same
		// size, so every cell keeps the same footprint.
		DisplayMetrics dp = new DisplayMetrics();
		((Activity) this._context).getWindowManager().getDefaultDisplay().getMetrics(dp);
		int width = dp.widthPixels;
		int setWidth = width / 7;
		int setHeight = setWidth;

		if (todayFlg) {
			Resources res = getResources();
			_todayMarker.setBackgroundColor(res.getColor(R.color.MonthlyTodayMarker));
			_todayMarker.setLayoutParams(new LinearLayout.LayoutParams(setWidth, setHeight));
		} else {
			_todayMarker.setBackgroundDrawable(null);
			_todayMarker.setLayoutParams(new LinearLayout.LayoutParams(setWidth, setHeight));
		}
	}

	// ///////////////////////////////////////////////////////////
	// 以降非公開メソッド
	// //////////////////////////////////////////////////////////
	private LayoutInflater getLayoutInflater() {
		return (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private Drawable getConditionBar(int condition) {
		// Maps condition 1..4 to index 0..3; zero, negative or larger values return null.
		int index = condition - 1;
		if (index < 0 || CONDITION_IDs.length <= index) {
			return null;
		}
		if (CONDITION_BARs == null) {
			buildConditionBars();
		}
		return CONDITION_BARs[index];
	}

	private void buildConditionBars() {
		CONDITION_BARs = new Drawable[CONDITION_IDs.length];
		// The drawables come from application-context resources, because the static cache outlives
		// any single cell.
		Resources res = getContext().getApplicationContext().getResources();
		for (int index = 0; index < CONDITION_IDs.length; index++) {
			CONDITION_BARs[index] = res.getDrawable(CONDITION_IDs[index]);
		}
	}

	private void settingView(Context context, AttributeSet attrs) {
		_context = context;
		// Inflation must come before the findViewById calls below, which look inside the inflated
		// layout.
		this.addView(this.getLayoutInflater().inflate(R.layout.layout_calendar_day_view, null));
		_dayText = (TextView) this.findViewById(R.id.TextView_date);
		_holidayText = (TextView) this.findViewById(R.id.TextView_holiday);
		_conditionBar = this.findViewById(R.id.Condition_Background);
		_todayMarker = (View) this.findViewById(R.id.LinearLayout_Today);
		if (attrs != null) {
			// From XML, a custom dayofweek attribute (default 0) gives the initial colors, with no
			// holiday lookup because c is null.
			setBackground(attrs.getAttributeIntValue("http://schemas.obraria.co.jp/apk/res/android", "dayofweek", 0));
			setForeground(attrs.getAttributeIntValue("http://schemas.obraria.co.jp/apk/res/android", "dayofweek", 0), null, null);
		}
	}

}
