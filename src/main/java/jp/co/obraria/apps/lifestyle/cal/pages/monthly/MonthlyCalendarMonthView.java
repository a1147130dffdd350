/*
 * Draws one month as a grid of 42 day cells, six rows of seven, under a year/month label and a
 * weekday header. setMonth stores the month and redraws only when it changes. updateCalendar
 * starts at the first displayed day, which CalendarUtils derives from the week-start setting, and
 * advances one day per cell: cells in the month are styled by column, and the others get the
 * out-of-month code 9. updateToday repeats the same walk to place the today marker. One shared
 * touch listener highlights a pressed cell and, on release, opens DailyInformationActivity with
 * that cell's date.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.monthly;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.pages.daily.DailyInformationActivity;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferenceProfileDao;
import jp.co.obraria.apps.lifestyle.cal.preferences.PreferencesWeekDayStart;
import jp.co.obraria.apps.lifestyle.cal.validation.HolidayCheck;
import jp.co.obraria.apps.util.CalendarUtils;

public class MonthlyCalendarMonthView extends LinearLayout {

    /**
     * Cell ids in row-major order: index i is row i / 7 and column i % 7.
     */
    private final int[] CALENDARDAYVIEW_IDS = {
            R.id.CalendarDayView_01,
            R.id.CalendarDayView_02,
            R.id.CalendarDayView_03,
            R.id.CalendarDayView_04,
            R.id.CalendarDayView_05,
            R.id.CalendarDayView_06,
            R.id.CalendarDayView_07,
            R.id.CalendarDayView_08,
            R.id.CalendarDayView_09,
            R.id.CalendarDayView_10,
            R.id.CalendarDayView_11,
            R.id.CalendarDayView_12,
            R.id.CalendarDayView_13,
            R.id.CalendarDayView_14,
            R.id.CalendarDayView_15,
            R.id.CalendarDayView_16,
            R.id.CalendarDayView_17,
            R.id.CalendarDayView_18,
            R.id.CalendarDayView_19,
            R.id.CalendarDayView_20,
            R.id.CalendarDayView_21,
            R.id.CalendarDayView_22,
            R.id.CalendarDayView_23,
            R.id.CalendarDayView_24,
            R.id.CalendarDayView_25,
            R.id.CalendarDayView_26,
            R.id.CalendarDayView_27,
            R.id.CalendarDayView_28,
            R.id.CalendarDayView_29,
            R.id.CalendarDayView_30,
            R.id.CalendarDayView_31,
            R.id.CalendarDayView_32,
            R.id.CalendarDayView_33,
            R.id.CalendarDayView_34,
            R.id.CalendarDayView_35,
            R.id.CalendarDayView_36,
            R.id.CalendarDayView_37,
            R.id.CalendarDayView_38,
            R.id.CalendarDayView_39,
            R.id.CalendarDayView_40,
            R.id.CalendarDayView_41,
            R.id.CalendarDayView_42 };

    /**
     * Header background views indexed by column 0..6, in the same column order as the cells.
     */
    private final int[] MONTLY_CALENDAR_HEADER_COLOR_IDS = {
            R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_0,
            R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_1,
            R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_2,
            R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_3,
            R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_4,
            R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_5,
            R.id.LinearLayout_MonthlyCalendar_MainContent_CalendarHeader_6 };

    /**
     * Header weekday image views indexed by column 0..6.
     */
    private final int[] MONTLY_CALENDAR_HEADER_TEXT_IDS = {
            R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_0,
            R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_1,
            R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_2,
            R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_3,
            R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_4,
            R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_5,
            R.id.ImageView_MonthlyCalendar_MainContent_CalendarHeader_6 };

    private Context _context;

    private PreferenceProfileDao profileDao;

    /**
     * The month being shown. The caller's Calendar object is stored by reference and read again on
     * every redraw.
     */
    private Calendar CalendarOfThisMonth;

    public Calendar getMonth() {
        return CalendarOfThisMonth;
    }

    public void setMonth(Calendar targetMonthCal) {
        // Redraws only when unset or when the instant differs. compareTo compares millisecond
        // instants, so the same month at a different time still counts as a change.
        if (CalendarOfThisMonth == null || CalendarOfThisMonth.compareTo(targetMonthCal) != 0) {   // 年月を格納
            CalendarOfThisMonth = targetMonthCal;
            updateCalendar();
        }
    }

    /**
     * Uses the passed date rather than the stored month, but the same start-of-grid computation as
     * updateCalendar, so cell i gets the same day in both walks.
     */
    public void updateToday(Calendar date) {
        // カレンダー情報を取得
        Calendar c = CalendarUtils.getFirstDayOfMonthlyCalendar(date, CalendarUtils.getStartDayOfWeek(this._context));

        // 当日のマーキングを行う
        for (int i = 0; i < this.CALENDARDAYVIEW_IDS.length; i++) {
            // マーキング(&背景色の更新)
            MonthlyCalendarDayView targetCalendarDayView = (MonthlyCalendarDayView) findViewById(this.CALENDARDAYVIEW_IDS[i]);
            // Each of the 42 cells is resized, and only the cell whose date is today gets the
            // marker color.
            targetCalendarDayView.setToday(CalendarUtils.isToday(c));
            c.add(Calendar.DATE, 1);
        }
    }

    public MonthlyCalendarMonthView(Context context, Calendar targetMonthCal) {
        super(context);
        // The layout editor gets an empty vertical view, with no inflation.
        if (!isInEditMode()) {
            this.setOrientation(LinearLayout.VERTICAL);
            settingView(context, targetMonthCal);
        }
    }

    public MonthlyCalendarMonthView(Context context) {
        super(context);
        if (!isInEditMode()) {
            this.setOrientation(LinearLayout.VERTICAL);
            settingView(context, null);
        }
    }

    private void settingView(Context context, Calendar targetMonthCal) {
        this._context = context;
        profileDao = new PreferenceProfileDao(_context);

        // 設定月指定が無い場合、当月をセット
        if (targetMonthCal == null) {
            // With no month given, the current date is used.
            targetMonthCal = CalendarUtils.getToday();
        }
        // The time part is normalized through truncateTime before storing, so later compareTo
        // checks compare like with like.
        targetMonthCal = CalendarUtils.truncateTime(targetMonthCal, false);

        LayoutInflater inflater = getLayoutInflater(_context);

        // Clearing first keeps a second settingView call from stacking a second grid.
        this.removeAllViews();
        this.addView(inflater.inflate(R.layout.layout_calendar_month_view, null));

        // 当月セット
        setMonth(targetMonthCal);
    }

    private LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateCalendar() {
        // 「yyyy/MM」形式で文字列作成
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM");
        // The label shows a four-digit year, a slash and a two-digit month.
        TextView target = (TextView) findViewById(R.id.TextView_CalendarLabel);
        target.setText(f.format(this.CalendarOfThisMonth.getTime()));

        // カレンダーのヘッダー色合い設定
        setCalendarWeekHeaderBackground();

        // カレンダーのヘッダーテキスト設定
        setCalendarWeekHeaderText();

        // カレンダー情報を取得
        Calendar firstDayOfMonthCal = CalendarUtils.getFirstDayOfMonthlyCalendar(this.CalendarOfThisMonth, CalendarUtils.getStartDayOfWeek(this._context));

        // One HolidayCheck serves all 42 cells in this pass.
        HolidayCheck holidayCheck = new HolidayCheck(getContext());

        // カレンダーDivision分ループ作成
        for (int i = 0; i < this.CALENDARDAYVIEW_IDS.length; i++) {
            // 項目初期化, 日付の更新(背景色, 前景色の更新)
            MonthlyCalendarDayView targetCalendarDayView = (MonthlyCalendarDayView) findViewById(this.CALENDARDAYVIEW_IDS[i]);
            // Reused cells are cleared before the new date and colors are applied.
            targetCalendarDayView.init();
            targetCalendarDayView.setCalendarDate(firstDayOfMonthCal);

            // 当月だった場合、通常通り実行
            if (firstDayOfMonthCal.get(Calendar.MONTH) == this.CalendarOfThisMonth.get(Calendar.MONTH)) {
                // Column within the row; cell 10, for example, is column 3.
                int week = i % 7;
                targetCalendarDayView.setBackground(week);
                // A clone goes to the holiday check, because firstDayOfMonthCal is advanced in
                // place at the end of each iteration.
                Calendar theDay = (Calendar) firstDayOfMonthCal.clone();
                targetCalendarDayView.setForeground(week, holidayCheck, theDay);

                // 日付のタッチイベント設定
                targetCalendarDayView.setOnTouchListener(dayTouchListener);

                // それ以外の場合、当月外の色を設定
            } else {
                // 9 is above 6, so the day view uses the out-of-month colors and hides the number.
                targetCalendarDayView.setBackground(9);
                targetCalendarDayView.setForeground(9, null, null);
            }

            // 次の日付を作成
            firstDayOfMonthCal.add(Calendar.DATE, 1);
        }
    }

    private void setCalendarWeekHeaderBackground() {
        // 背景色を設定
        Resources res = getResources();

        // 設定値取得
        PreferencesWeekDayStart ppa = new PreferencesWeekDayStart(this._context);
        // Offset added to each column to find its weekday, the same offset the day cells use.
        int addStartWeek = ppa.getWeekDayStart();
        // 指定曜日開始

        for (int i = 0; i <= 6; i++)
        {
            // With offset 1, column 0 is Monday and column 6 wraps to 0, Sunday.
            int weekColor = (i + addStartWeek) % 7;
            LinearLayout linear = (LinearLayout) findViewById(MONTLY_CALENDAR_HEADER_COLOR_IDS[i]);

            // 曜日で色を設定
            switch (weekColor) {
                case 0: // 日曜日
                    linear.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_Sunday_Header_Background));
                    break;
                case 1: // 月曜日
                case 2: // 火曜日
                case 3: // 水曜日
                case 4: // 木曜日
                case 5: // 金曜日
                    linear.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_Weekday_Header_Background));
                    break;
                case 6: // 土曜日
                    linear.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_Saturday_Header_Background));
                    break;
                default:
                    // どの曜日にも属さない
                    linear.setBackgroundColor(res.getColor(R.color.MonthlyCalendar_AnotherMonth_Header_Background));
                    break;
            }
        }
    }

    private void setCalendarWeekHeaderText() {
        // 曜日画像を設定
        Resources res = getResources();

        // 設定値取得
        PreferencesWeekDayStart ppa = new PreferencesWeekDayStart(this._context);
        int addStartWeek = ppa.getWeekDayStart();
        // 指定曜日開始

        for (int i = 0; i <= 6; i++) // フォントイメージ配列
        {
            // Same shift as the header background, so each image lines up with its colored column.
            int weekColor = (i + addStartWeek) % 7;
            ImageView imageView = (ImageView) findViewById(MONTLY_CALENDAR_HEADER_TEXT_IDS[i]);

            switch (weekColor) {
                case 0: // 日曜日
                    imageView.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_sun));
                    break;
                case 1: // 月曜日
                    imageView.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_mon));
                    break;
                case 2: // 火曜日
                    imageView.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_tue));
                    break;
                case 3: // 水曜日
                    imageView.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_wed));
                    break;
                case 4: // 木曜日
                    imageView.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_thu));
                    break;
                case 5: // 金曜日
                    imageView.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_fri));
                    break;
                case 6: // 土曜日
                    imageView.setBackgroundDrawable(res.getDrawable(R.drawable.text_week_sat));
                    break;
            }
        }

    }

    /**
     * 日ごとのタッチイベント
     */
    View.OnTouchListener dayTouchListener = new OnTouchListener() {
        // Press position saved on ACTION_DOWN. This single listener instance is shared by every
        // cell, so each new press overwrites it.
        float lastX = 0;
        float lastY = 0;
        // Movement threshold in the event's coordinate units, checked separately on each axis.
        int limitDiff = 50;

        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            Resources res = getResources();
            View dayView = v.findViewById(R.id.Day_Background);

            if (action == MotionEvent.ACTION_DOWN) {
                // Touch feedback goes on the cell's Day_Background child, not on the cell itself.
                dayView.setBackgroundColor(res.getColor(R.color.Day_Touch_Color));
                lastX = event.getX();
                lastY = event.getY();
            } else if (MotionEvent.ACTION_UP == action) {
                // Release clears the highlight and opens the daily screen for the date in the
                // cell's tag; the earlier movement check does not block this.
                dayView.setBackgroundDrawable(null);

                // 選択された日付を取得
                long time = Long.parseLong((String) v.getTag());
                // 日別情報画面へ遷移
                Intent intent = new Intent(MonthlyCalendarMonthView.this._context, DailyInformationActivity.class);
                // The date is passed as a millisecond string under the key DATE.
                intent.putExtra("DATE", time + "");
                MonthlyCalendarMonthView.this._context.startActivity(intent);
            } else if (MotionEvent.ACTION_MOVE == action) {
                // タッチ位置が一定以上移動した場合、背景色を戻す
                if (limitDiff < Math.abs(event.getX() - lastX) || limitDiff < Math.abs(event.getY() - lastY)) {
                    // Moving more than 50 units on either axis only removes the highlight.
                    dayView.setBackgroundDrawable(null);
                }
            }
            // Returning true for every action, including ACTION_DOWN, keeps the later MOVE and UP
            // events coming to this cell.
            return true;
        }
    };
}
