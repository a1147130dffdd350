/*
 * Builds one day cell of the monthly grid by inflating layout_calendar_day_view into this
 * LinearLayout and keeping its date text, holiday text, condition bar and today marker.
 * MonthlyCalendarMonthView calls init, then setCalendarDate, setBackground and setForeground for
 * each cell, and calls setToday through updateToday. The colour methods take a column index from 0
 * to 6, or 9 for a day of another month. Before picking a colour they rotate the column by the
 * stored week-start preference. Condition stripe drawables are loaded once into a static array
 * that every instance shares.
 */
package jp.co.obraria.apps.lifestyle.cal.view.calender;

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
import jp.co.obraria.apps.lifestyle.cal.util.CommonUtils;
import jp.co.obraria.apps.lifestyle.cal.validation.HolidayCheck;

/**
 * 月間カレンダーに表示するカレンダー１日ごとの部品 日付の背景の色・文字色・表示の可視・不可視制御が主な機能
 */
public class MonthlyCalendarDayView extends LinearLayout {

    private TextView _dayText;

    private TextView _holidayText;

    private View _conditionBar;

    private Context _context;

    private View _todayMarker;

    /**
     * Three icon slots; this class only clears them, in init.
     */
    private static int[] ICON_IDs = {
		R.id.ImageView_icon1, R.id.ImageView_icon2, R.id.ImageView_icon3
    };

    /**
     * Stripe drawables for condition values 1 to 4; getConditionBar maps condition n to index n-1.
     */
    private static int[] CONDITION_IDs = {
		R.drawable.condition_stripe_1,
		R.drawable.condition_stripe_2,
		R.drawable.condition_stripe_3,
		R.drawable.condition_stripe_4,
    };
    
    /**
     * Filled on the first in-range condition request and then reused by every day view.
     */
    private static Drawable[] CONDITION_BARs;


    public MonthlyCalendarDayView(Context context) {
        super(context);
        // In a layout editor preview nothing is inflated, so the cached child fields stay null.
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
     * カレンダー設定
     * 
     * @param calendar
     *            設定するカレンダーの日付
     */
    public void setCalendarDate(Calendar calendar) {
        setDay(calendar.get(Calendar.DATE));
        // The date is stored as a millisecond string tag; the month view's click listener reads it
        // back with Long.parseLong.
        findViewById(R.id.Day_Background).setTag(Long.toString(calendar.getTimeInMillis()));
    }

    /**
     * 初期化
     */
    public void init() {
    	// Cells are reused when the month changes, so icons, condition bar and holiday name left
    	// from the previous month are cleared here.
    	int length = ICON_IDs.length;
    	for (int i = 0; i < length; i++) {
    		findViewById(ICON_IDs[i]).setBackground(null);
    	}
        findViewById(R.id.ImageView_iconPeriodOrOvulation).setBackground(null);
        // -1 becomes index -2 in getConditionBar, which is out of range, so the bar's background
        // is removed.
        setCondition(-1);
        TextView holidayText = (TextView) findViewById(R.id.TextView_holiday);
        // The holiday name is written again only by setForeground, and only for a holiday.
        holidayText.setText("");
    }
    
    /**
     * コンディションのバーを設定
     * 
     * @param condition
     *            コンディションの値(範囲外ならバーなし)
     */
    public void setCondition(int condition) {
    	// A null drawable from getConditionBar clears the bar.
    	_conditionBar.setBackgroundDrawable(getConditionBar(condition));
    }

    /**
     * 日の数字を設定
     * 
     * @param day
     */
    private void setDay(int day) {
        _dayText.setText(Integer.toString(day));
    }

    /**
     * 前景の初期化
     * 
     * @param dayIndex
     *            日の値
     * @param hVali
     *            祝日チェック用のHolidayクラス
     * @param calendar
     *            日のカレンダー
     */
    public void setForeground(int dayIndex, HolidayCheck hVali, Calendar calendar) {
        Resources res = getResources();
        PreferencesWeekDayStart pref = new PreferencesWeekDayStart(_context);
        // The week-start value is added to the column mod 7: with value 1, column 0 gives 1
        // (weekday colour) and column 6 gives 0 (Sunday colour).
        int setDayOfWeek = pref.getWeekDayStart();
        int startDayIndex = dayIndex;
        // Indices above 6 are left as they are and fall to the default branch, which hides the
        // number and uses the other-month colour.
        if (dayIndex <= 6) {
            startDayIndex = (dayIndex + setDayOfWeek) % 7;
        }
        switch (startDayIndex) {
            case 0: // 日曜
            	_dayText.setTextColor(res.getColor(R.color.MonthlyCalendar_Sunday_Foreground));
            	_dayText.setVisibility(VISIBLE);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            	_dayText.setTextColor(res.getColor(R.color.MonthlyCalendar_Weekday_Foreground));
            	_dayText.setVisibility(VISIBLE);
                break;
            case 6: // 土
            	_dayText.setTextColor(res.getColor(R.color.MonthlyCalendar_Saturday_Foreground));
            	_dayText.setVisibility(VISIBLE);
                break;
            default:
            	_dayText.setVisibility(INVISIBLE);
            	_dayText.setTextColor(res.getColor(R.color.MonthlyCalendar_AnotherMonth_Foreground));
                break;
        }

        // Holidays are marked only when CommonUtils reports none of the three checked locales.
        // Other-month cells and cells set up from XML attributes pass a null calendar, which skips
        // the check. hVali must be non-null whenever calendar is.
        if (!(CommonUtils.isLocaleEn() || CommonUtils.isLocaleZhCn() || CommonUtils.isLocaleZhTw())) {
            if (calendar != null) {
                // A holiday overrides the weekday colour with the Sunday colour and shows the name
                // that hVali.getName returns right after isHoliday.
                if (hVali.isHoliday(calendar)) {

                	_dayText.setTextColor(res.getColor(R.color.MonthlyCalendar_Sunday_Foreground));
                	_dayText.setVisibility(VISIBLE);
                    _holidayText.setTextColor(res.getColor(R.color.MonthlyCalendar_Sunday_Foreground));
                    _holidayText.setVisibility(VISIBLE);

                    String holidayString = hVali.getName();
                    _holidayText.setText(holidayString);
                }
            }
        }
    }

    /**
     * 背景の初期化
     * 
     * @param dayOfWeek
     *            日の値
     */
    public void setBackground(int dayOfWeek) {
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.LinearLayout_Background);
        Resources res = getResources();
        PreferencesWeekDayStart pref = new PreferencesWeekDayStart(_context);
        int setDayOfWeek = pref.getWeekDayStart();
        // Same rotation as setForeground, so the background and the text colour always agree for a
        // given index.
        int startDayIndex = dayOfWeek;
        if (dayOfWeek <= 6) {
            startDayIndex = (dayOfWeek + setDayOfWeek) % 7;
        }
        switch (startDayIndex) {
            case 0: // 日曜
                layout.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_Sunday_Background));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                layout.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_Weekday_Background));
                break;
            case 6: // 土
                layout.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_Saturday_Background));
                break;
            default:
                layout.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_AnotherMonth_Background));
                break;
        }
    }

    /**
     * この日が今日かどうかの設定
     * 
     * @param todayFlag
     *            今日かどうか
     */
    public void setToday(boolean todayFlag) {
        // Both branches size the marker as a square one seventh of the display width, e.g. 1080 px
        // gives 154 px by integer division. _context must be an Activity, or the cast throws.
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) _context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels / 7;
        if (todayFlag) {
        	Resources res = getResources();
        	_todayMarker.setBackgroundColor(res.getColor(R.color.MonthlyTodayMarker));
        	_todayMarker.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        } else {
        	_todayMarker.setBackground(null);
        	_todayMarker.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        }
    }

    private LayoutInflater getLayoutInflater() {

        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return inflater;

    }
    
    private Drawable getConditionBar(int condition) {
        
        // Converts the 1-based condition to an index: 1 becomes 0 and 4 becomes 3. Values of 0,
        // below 0 or 5 and above return null, so no bar is shown.
        condition--;
        
        if (condition < 0 || CONDITION_IDs.length <= condition) {
            return null;
        }
        
        // The cache is built lazily, so no resources are loaded until an in-range condition is
        // first asked for.
        if (CONDITION_BARs == null) {
        	buildConditionBars();
        }
        
        return CONDITION_BARs[condition];
    }

    private void buildConditionBars() {

    	CONDITION_BARs = new Drawable[CONDITION_IDs.length];
    	
    	Resources rs = getContext().getApplicationContext().getResources();
    	
    	for (int i=0; i<CONDITION_IDs.length; i++) {

            CONDITION_BARs[i] = rs.getDrawable(CONDITION_IDs[i]);

    	}
    }

    private void settingView(Context context, AttributeSet attrs) {

        _context = context;

        LayoutInflater inflater = getLayoutInflater();

        // With a null parent, the root's layout_* attributes from the XML are not applied; addView
        // then uses default params.
        View view = inflater.inflate(R.layout.layout_calendar_day_view, null);

        addView(view);
        
        // These lookups come after addView because the children exist only once the inflated
        // layout is attached.
        _dayText	= (TextView) findViewById(R.id.TextView_date);
        _holidayText	= (TextView) findViewById(R.id.TextView_holiday);

        _conditionBar = findViewById(R.id.Condition_Background);
        
        _todayMarker = findViewById(R.id.LinearLayout_Today);

        if (attrs != null) {

            // Reads an integer attribute named dayofweek from the view's custom namespace, default
            // 0, and colours the cell with no holiday check.
            int dayOfWeek = attrs.getAttributeIntValue("http://schemas.obraria.co.jp/apk/res/android", "dayofweek",
                    0);
            setBackground(dayOfWeek);
            setForeground(dayOfWeek, null, null);

        }

    }
}
