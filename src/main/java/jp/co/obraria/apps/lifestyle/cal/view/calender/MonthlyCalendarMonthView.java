/*
 * Shows one month as a title, a seven-column header and 42 MonthlyCalendarDayView cells from
 * layout_calendar_month_view. settingView truncates the given date, or today's, with
 * CalendarUtils, inflates the layout and passes the month to setMonth. setMonth redraws through
 * updateCalendar only when the month differs from the stored one. updateCalendar starts at the
 * first grid day from CalendarUtils and advances one day per cell. Days of the shown month get
 * coloured by column and a click that opens DailyInformationFragment; other days get the
 * other-month style. The header colours and weekday images are rotated by the same week-start
 * preference the day cells use.
 */
package jp.co.obraria.apps.lifestyle.cal.view.calender;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.App;
import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.fragment.DailyInformationFragment;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesWeekDayStart;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.validation.HolidayCheck;

/**
 * 指定した月の、1か月間のカレンダーを表す部品
 * 
 */
public class MonthlyCalendarMonthView extends LinearLayout {

    /**
     * 42 cells make six weeks of seven, in row order, so cell i sits in column i % 7.
     */
    private final int[] CALENDARDAYVIEW_IDS = {
        R.id.CalendarDayView_01, R.id.CalendarDayView_02, R.id.CalendarDayView_03, R.id.CalendarDayView_04, R.id.CalendarDayView_05, R.id.CalendarDayView_06,
        R.id.CalendarDayView_07, R.id.CalendarDayView_08, R.id.CalendarDayView_09, R.id.CalendarDayView_10,
        R.id.CalendarDayView_11, R.id.CalendarDayView_12, R.id.CalendarDayView_13, R.id.CalendarDayView_14,
        R.id.CalendarDayView_15, R.id.CalendarDayView_16, R.id.CalendarDayView_17, R.id.CalendarDayView_18,
        R.id.CalendarDayView_19, R.id.CalendarDayView_20, R.id.CalendarDayView_21, R.id.CalendarDayView_22,
        R.id.CalendarDayView_23, R.id.CalendarDayView_24, R.id.CalendarDayView_25, R.id.CalendarDayView_26,
        R.id.CalendarDayView_27, R.id.CalendarDayView_28, R.id.CalendarDayView_29, R.id.CalendarDayView_30,
        R.id.CalendarDayView_31, R.id.CalendarDayView_32, R.id.CalendarDayView_33, R.id.CalendarDayView_34,
        R.id.CalendarDayView_35, R.id.CalendarDayView_36, R.id.CalendarDayView_37, R.id.CalendarDayView_38,
        R.id.CalendarDayView_39, R.id.CalendarDayView_40, R.id.CalendarDayView_41, R.id.CalendarDayView_42
    };

    /**
     * Header cell backgrounds, one per column, left to right.
     */
    private final int[] MONTLY_CALENDAR_HEADER_COLOR_IDS = {
        R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_0,
        R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_1,
        R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_2,
        R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_3,
        R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_4,
        R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_5,
        R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_6
    };

    /**
     * Header weekday images, in the same column order as the background ids.
     */
    private final int[] MONTLY_CALENDAR_HEADER_TEXT_IDS = {
        R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_0,
        R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_1,
        R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_2,
        R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_3,
        R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_4,
        R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_5,
        R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_6
    };

    private Context _context;

    private PreferenceProfileDao profileDao;

    /**
     * compareTo in setMonth compares full instants, so two Calendars in the same month but at
     * different times count as different.
     */
    private Calendar CalendarOfThisMonth;
    
    /**
     * コンストラクタ
     * 
     * @param context
     * @param calendar
     *            表示する月のカレンダー
     */
    public MonthlyCalendarMonthView(Context context, Calendar calendar) {
        super(context);
        if (!isInEditMode()) {
        	setOrientation(LinearLayout.VERTICAL);
            settingView(context, calendar);
        }
    }

    /**
     * コンストラクタ
     */
    public MonthlyCalendarMonthView(Context context) {
        super(context);
        if (!isInEditMode()) {
        	setOrientation(LinearLayout.VERTICAL);
            settingView(context, null);
        }
    }

    private void settingView(Context context, Calendar calendar) {

        _context = context;

        profileDao = new PreferenceProfileDao(_context);

        // A null calendar means the month containing today.
        if (calendar == null) {
            calendar = CalendarUtils.getToday();
        }

        Calendar month = CalendarUtils.truncateTime(calendar, false);
        
        LayoutInflater inflater = getLayoutInflater(_context);
        
        // Cleared first so repeated set-up never stacks a second copy of the layout.
        removeAllViews();
        
        View view = inflater.inflate(R.layout.layout_calendar_month_view, null);

        addView(view);
        
        setMonth(month);

    }
    
    public Calendar getMonth() {
    	return CalendarOfThisMonth;
    }
    
    public void setMonth(Calendar _calendar) {

    	// The caller's Calendar object itself is stored, and redrawing is skipped when it equals
    	// the current month.
    	if (CalendarOfThisMonth == null || CalendarOfThisMonth.compareTo(_calendar) != 0) {
    		
    		CalendarOfThisMonth = _calendar;
    		
    		updateCalendar();
    		
        }
    }
    
    public void updateToday(Calendar _calendar) {

    	// Walks the grid in the same order as updateCalendar and moves the today marker to the
    	// cell whose date is today.
    	Calendar calendar = CalendarUtils.getFirstDayOfMonthlyCalendar(_calendar, CalendarUtils.getStartDayOfWeek(_context));

    	for (int i = 0; i < CALENDARDAYVIEW_IDS.length; i++) {
    		MonthlyCalendarDayView day = (MonthlyCalendarDayView) findViewById(CALENDARDAYVIEW_IDS[i]);
    		day.setToday(CalendarUtils.isToday(calendar));
    		// Calendar's default lenient mode rolls the date over, so setting day 32 of a 31-day
    		// month gives the first of the next month.
    		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
    	}
    }
    
    private LayoutInflater getLayoutInflater(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return inflater;

    }

    /**
     * 月間カレンダーを更新します
     */
    public void updateCalendar() {
    	Calendar calendar;
    	HolidayCheck hVali;
        // Title pattern: four-digit year, a slash, then a two-digit month.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
        // タイトル
        TextView textLabel = (TextView) this.findViewById(R.id.TextView_CalendarLabel);
        // One HolidayCheck is made per redraw and shared by every cell.
        hVali = new HolidayCheck(getContext());
        String labelStr = "";
        labelStr = format.format(CalendarOfThisMonth.getTime());
        textLabel.setText(labelStr);

        // 各ヘッダーバックグランドカラーの設定
        setCalendarWeekHeaderBackground();

        // 各ヘッダー文字の設定
        setCalendarWeekHeaderText();

        calendar = CalendarUtils.getFirstDayOfMonthlyCalendar(CalendarOfThisMonth, CalendarUtils.getStartDayOfWeek(_context));

        for (int i = 0; i < CALENDARDAYVIEW_IDS.length; i++) {

            MonthlyCalendarDayView day = (MonthlyCalendarDayView) this.findViewById(CALENDARDAYVIEW_IDS[i]);
            // Reset first, so the cell keeps nothing from the month it showed before.
            day.init();
            day.setCalendarDate(calendar);
            // Leading and trailing days from the next or previous month fail this test and go to
            // the else branch.
            if (calendar.get(Calendar.MONTH) == CalendarOfThisMonth.get(Calendar.MONTH)) {

                // Column within the row, e.g. cell 10 is column 3.
                int dayOfWeek = i % 7;

                day.setBackground(dayOfWeek);
                // A clone is passed because calendar itself is advanced in place at the end of the
                // loop.
                day.setForeground(dayOfWeek, hVali, (Calendar) calendar.clone());

                day.findViewById(R.id.Day_Background).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag is the millisecond string set by setCalendarDate for this cell.
                        String dateStr = (String) v.getTag();

                        DailyInformationFragment f = new DailyInformationFragment();
                        Bundle b = new Bundle();


                        // The millisecond value is parsed and then concatenated back into a
                        // String, which is what is stored under the key DATE.
                        b.putSerializable("DATE", "" + Long.parseLong(dateStr));

                        f.setArguments(b);

                        // Navigation goes through the static App.activity, with 5 passed as the
                        // second argument.
                        App.activity.nextFragment(f, 5);
                    }
                });
            } else {
                // 9 is outside 0 to 6, so both methods take their default branch: number hidden,
                // other-month background.
                day.setBackground(9);
                day.setForeground(9, null, null);
            }

            // Lenient rollover moves the date across month and year ends.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);

        }
    }

    /**
     * カレンダーのヘッダーのバックグランドカラー設定
     */
    private void setCalendarWeekHeaderBackground() {
        Resources res = getResources();

        PreferencesWeekDayStart pref = new PreferencesWeekDayStart(_context);

        int setDayOfWeek = pref.getWeekDayStart();

        for (int i = 0; i <= 6; i++) {

            // Rotates the column by the week-start value: with value 1, column 0 gets Monday's
            // colour and column 6 gets Sunday's.
            int buf = (i + setDayOfWeek) % 7;

            LinearLayout view = (LinearLayout) findViewById(MONTLY_CALENDAR_HEADER_COLOR_IDS[i]);

            switch (buf) {
                case 0:
                    view.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_Sunday_Header_Background));
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    view.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_Weekday_Header_Background));
                    break;
                case 6:
                    view.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_Saturday_Header_Background));
                    break;
                default:
                    view.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_AnotherMonth_Header_Background));
                    break;
            }
        }
    }

    /**
     * カレンダーのヘッダーの文字設定
     */
    private void setCalendarWeekHeaderText() {
        Resources res = getResources();

        PreferencesWeekDayStart pref = new PreferencesWeekDayStart(_context);

        int setDayOfWeek = pref.getWeekDayStart();

        for (int i = 0; i <= 6; i++) {

            // Uses the same rotation as the background loop, so each header image lines up with
            // its colour and with the day cells below.
            int buf = (i + setDayOfWeek) % 7;

            ImageView view = (ImageView) findViewById(MONTLY_CALENDAR_HEADER_TEXT_IDS[i]);

            switch (buf) {
                case 0:
                    view.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_sun));
                    break;
                case 1:
                    view.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_mon));
                    break;
                case 2:
                    view.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_tue));
                    break;
                case 3:
                    view.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_wed));
                    break;
                case 4:
                    view.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_thu));
                    break;
                case 5:
                    view.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_fri));
                    break;
                case 6:
                    view.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_sat));
                    break;
            }
        }
    }

}
