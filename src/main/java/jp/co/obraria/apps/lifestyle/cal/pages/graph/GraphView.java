/*
 * Draws a scrollable 97-day chart: day columns tinted by weekday, holiday and today, horizontal
 * and vertical grid lines, day and month labels, icon-topped markers for period and ovulation
 * dates, and a line of values joined point to point. All geometry, paints, limits and data lists
 * are read once from the GraphParams singleton in the constructor. onDraw must call drawYGridline
 * before drawExtraLine and drawGraphLine, because drawYGridline rebuilds dateMap, the date-to-x
 * lookup those two use. Each onDraw paints the same sequence twice, once on the view canvas and
 * once into a new bitmap that getBitmap returns.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.graph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.util.CalendarUtils;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;
import jp.co.obraria.apps.lifestyle.cal.validation.HolidayCheck;

public class GraphView extends View {
    /** 体温 */
    private List<Date>   graphDateList  = new ArrayList<Date>();

    /** 体温 */
    private List<Double> graphValueList = new ArrayList<Double>();

    /** 期間 */
    private List<Date>   periodDateList = new ArrayList<Date>();

    /** 排卵 */
    private List<Date>   ovulationDateList = new ArrayList<Date>();

    /**
     * Maps each drawn day's Date, as produced by the calendar walk in drawYGridline, to the left x
     * of its column; lookups need exact Date equality, so a list date that is not one of the 97
     * drawn days finds no entry and unboxing the null throws.
     */
    private HashMap<Date, Integer> dateMap;

    /**
     * Kept for the tablet-orientation check in drawExtraLine.
     */
    private Context mContext;

    /** ペイント */
    private Paint        framePaint     = null;
    private Paint        gridPaint      = null;
    private Paint        linePaint      = null;
    private Paint        xLabelTextPaint      = null;
    private Paint        periodLinePaint = null;
    private Paint        ovulationLinePaint = null;
    private Paint        innerBackGraundPaint = null;
    private Paint        monthTextPaint      = null;
    private Paint        monthLinePaint      = null;
    private Paint        linePointPaint = null;

    /** パラメータ */
    private GraphParams params          = GraphParams.getInstance();

    /** マージン */
    private int   marginSize;
    /** y位置(終了位置:スクロールビュー) */
    private int   scrollViewEndYPosition;
    /** x位置(終了位置) */
    private int   drawEndXPosition;
    /** y位置(終了位置) */
    private int   drawEndYPosition;

    /** y軸スケールの幅 */
    private double yAxisIntervalSize;

    /** x軸スケールの幅 */
    private double  xAxisIntervalSize;

    /** 日付ラインを引く開始地点位置 */
    private float  dateTextStartYPosition;

    /** value描画範囲の開始位置（Y軸）*/
    private double  valueTopYPosition;

    /** value描画範囲の終了位置（Y軸）*/
    private double  valueBottomYPosition;

    /** y値係数 */
    private double  yValueCoefficient;

    /** 最小値 */
    private double   min;

    /** 最大値 */
    private double   max;

    /**
     * Divisor that turns (value - min) into steps before yValueCoefficient scales them to pixels
     * in drawGraphLine.
     */
    private double   minMaxCoefficient;

    /**
     * Icon drawn above each period marker; the source rect covers the whole bitmap.
     */
    private Bitmap  periodBitMap;
    private int     periodBitmapWidth;
    private int     periodBitmapHeight;
    private Rect    periodSrc;

    /**
     * Icon drawn above each ovulation marker; the source rect covers the whole bitmap.
     */
    private Bitmap  ovulationBitMap;
    private int     ovulationBitmapWidth;
    private int     ovulationBitmapHeight;
    private Rect    ovulationSrc;

    /**
     * "d" gives the day of month without padding, so days 1 to 9 are one character long, which
     * decides the label offset in drawYGridline.
     */
    private SimpleDateFormat dayFormat;
    /**
     * "MMMM" gives the full month name in the default locale.
     */
    private SimpleDateFormat monthFormat;
    /**
     * コンストラクタ
     * @param context
     */
    public GraphView(Context context) {
        super(context);
        framePaint   = params.getFramePaint();
        gridPaint    = params.getGridPaint();
        linePaint    = params.getLinePaint();
        periodLinePaint  = params.getPeriodLinePaint();
        ovulationLinePaint  = params.getOvulationLinePaint();
        xLabelTextPaint = params.getXLabelTextPaint();
        innerBackGraundPaint = params.getInnerBackGraundPaint();
        monthTextPaint = params.getMonthTextPaint();
        monthLinePaint = params.getMonthLinePaint();
        linePointPaint = params.getLinePointPaint();

        mContext     = context;
        marginSize   = (int)params.getMarginSize();
        scrollViewEndYPosition   = (int)params.getScrollViewEndYPosition();
        drawEndXPosition   = (int)params.getDrawEndXPosition();
        drawEndYPosition   = (int)params.getDrawEndYPosition();
        yAxisIntervalSize  = params.getYAxisIntervalSize();
        xAxisIntervalSize  = params.getXAxisIntervalSize();
        dateTextStartYPosition  = params.getDateTextStartYPosition();
        valueTopYPosition  = params.getValueTopYPosition();
        valueBottomYPosition  = params.getValueBottomYPosition();
        yValueCoefficient  = params.getYValueCoefficient();
        min          = params.getYMin();
        max          = params.getYMax();
        minMaxCoefficient = params.getMinMaxCoefficient();
        // The lists are used as returned by params; this view only reads them.
        graphDateList  = params.getGraphDateList();
        graphValueList = params.getGraphValueList();
        periodDateList = params.getPeriodDateList();
        ovulationDateList = params.getOvulationDateList();

        Resources res = context.getResources();
        // Decoded once here and reused on every draw; the sizes feed the destination rect in
        // drawExtraLine.
        periodBitMap = BitmapFactory.decodeResource(res, R.drawable.icon_sei_start_s);
        periodBitmapWidth   = periodBitMap.getWidth();
        periodBitmapHeight  = periodBitMap.getHeight();
        periodSrc = new Rect(0, 0, periodBitmapWidth, periodBitmapHeight);

        ovulationBitMap = BitmapFactory.decodeResource(res, R.drawable.icon_hai_start_s);
        ovulationBitmapWidth   = ovulationBitMap.getWidth();
        ovulationBitmapHeight  = ovulationBitMap.getHeight();
        ovulationSrc = new Rect(0, 0, ovulationBitmapWidth, ovulationBitmapHeight);

        dayFormat    = new SimpleDateFormat("d");
        monthFormat  = new SimpleDateFormat("MMMM");

        this.setFocusable(true);
        // Keeps a drawing cache of the rendered view.
        this.setDrawingCacheEnabled(true);
    }

    /**
     * 描画処理
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Fills the value area from valueTopYPosition down; drawBackGroundColor then paints each
        // day column over it.
        canvas.drawRect(0, (int)valueTopYPosition, drawEndXPosition, drawEndYPosition, innerBackGraundPaint);

        drawBackGroundColor(canvas);

        // Frame lines at the bottom of the drawing and at the last position visible in the scroll
        // view.
        canvas.drawLine(0,  drawEndYPosition, drawEndXPosition, drawEndYPosition, framePaint);

        //スクロールビューから見える最後の位置
        canvas.drawLine(0,  scrollViewEndYPosition, drawEndXPosition, scrollViewEndYPosition, framePaint);

        // Layers are drawn grid first, then markers, then the value line, so later layers sit on
        // top.
        drawXGridline(canvas);

        // Must run before drawExtraLine and drawGraphLine, since it fills dateMap with the column
        // x of each day.
        drawYGridline(canvas);

        drawExtraLine(canvas, periodDateList,  1);

        drawExtraLine(canvas, ovulationDateList,  2);

        drawGraphLine(canvas, graphDateList, graphValueList);

        // A new bitmap is allocated on every draw, sized to the drawing end positions, and kept in
        // the public field.
        bitmap = Bitmap.createBitmap(drawEndXPosition , drawEndYPosition, Bitmap.Config.ARGB_8888);

        // Replays the same steps into the bitmap; drawYGridline rebuilds dateMap again with
        // identical values.
        Canvas division = new Canvas(bitmap);
        division.drawRect(0, (int)valueTopYPosition, drawEndXPosition, drawEndYPosition, innerBackGraundPaint);
        drawBackGroundColor(division);
        division.drawLine(0,  drawEndYPosition, drawEndXPosition, drawEndYPosition, framePaint);
        //スクロールビューから見える最後の位置
        division.drawLine(0,  scrollViewEndYPosition, drawEndXPosition, scrollViewEndYPosition, framePaint);
        drawXGridline(division);
        drawYGridline(division);
        drawExtraLine(division, periodDateList,  1);
        drawExtraLine(division, ovulationDateList,  2);
        drawGraphLine(division, graphDateList, graphValueList);
    }

    /**
     * Xグリッド線の描画
     * @param canvas
     */
    private void drawXGridline(Canvas canvas) {
        /** Y値 */
        double yValue = 0;
        float startXPosition = 0;
        float endXPosition = 0;

        // With a flat range, exactly three lines are drawn: top, half an interval below top, and
        // bottom; the middle one is where the flat graph and its single label sit.
        if (min == max) {
            endXPosition = drawEndXPosition ;
            startXPosition = 0;

            for (int i = 0; i < 3; i++) {
                //2行目だけ少しため違う計算方法
                if (i == 1) {
                    yValue = valueTopYPosition + yAxisIntervalSize / 2;

                } else {
                    if (i == 0) {
                        yValue = valueTopYPosition;
                    } else {
                        yValue = valueBottomYPosition;
                    }
                }

                canvas.drawLine((int)startXPosition, (int)yValue,
                        (int)endXPosition, (int)yValue, gridPaint);
            }
        } else {
            // Otherwise getYLabels() lines run down from the top, yAxisIntervalSize apart; for
            // example top 100, interval 40 and 5 labels give y = 100, 140, 180, 220, 260.
            for (int i = 0; i < params.getYLabels(); i++) {
                if (i == 0) {
                    yValue = valueTopYPosition;
                } else {
                    yValue += yAxisIntervalSize;
                }
                endXPosition = drawEndXPosition;
                startXPosition = 0;

                canvas.drawLine((int)startXPosition, (int)yValue,
                        (int)endXPosition, (int)yValue, gridPaint);
            }
        }
    }

    /**
     * The holiday check comes first, so a holiday that falls on a Saturday gets the Sunday color
     * rather than the Saturday one.
     */
    private int getDayTextGroundColor(Calendar cal, HolidayCheck holidayCheck) {
        String colorDay = "#f296a7";
        String colorWeekDay = "#59b7e3";
        String colorNomal = "#747474";

        if (holidayCheck.isHoliday(cal)) {
            return Color.parseColor(colorDay);
        }

        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            return Color.parseColor(colorDay);
        } else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            return Color.parseColor(colorWeekDay);
        }

        return Color.parseColor(colorNomal);
    }

    /**
     * Same order as the text color: holiday, then Sunday, then Saturday, then the default.
     */
    private int getDayBackGroundColor(Calendar cal, HolidayCheck holidayCheck) {
        int colorDay = Color.parseColor("#fef1f1");
        int colorWeekDay = Color.parseColor("#edf7f9");
        int colorNomal = Color.parseColor("#ffffff");

        if (holidayCheck.isHoliday(cal)) {
            return colorDay;
        }

        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            return colorDay;
        } else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            return colorWeekDay;
        }

        return colorNomal;
    }

    /**
     * Yグリッド線の描画
     * @param canvas
     */
    private void drawYGridline(Canvas canvas) {
        /** Y値 */
        float startYPosition = 0;
        float endYPosition = 0;
        /** X値 */
        int xValue = 0;
        /** 日付 */
        String week = "";
        /** 月 */
        String month = "";
        /** カレンダー */
        Calendar cal = null;

        // A fresh map on each call, so it holds only the days of this draw.
        dateMap = new HashMap<Date, Integer>();
        HolidayCheck holidayCheck = new HolidayCheck(getContext());

        // Cloned so that adding days does not move the shared start date.
        cal   = (Calendar)params.getStartDate().clone();

        //描画する日数
        for (int i = 0; i < 97; i++) {

            week = dayFormat.format(cal.getTime());

            startYPosition = (int)valueTopYPosition;
            endYPosition = drawEndYPosition;

            xValue = (int)(i * xAxisIntervalSize);

            canvas.drawLine(xValue, startYPosition, xValue, endYPosition, gridPaint);

            xLabelTextPaint.setColor(getDayTextGroundColor(cal, holidayCheck));
            // Single-digit days are shifted 8 px instead of 4, so one- and two-digit labels sit
            // nearer the column middle.
            if (week.length() == 1) {
                canvas.drawText(week, xValue + 8, dateTextStartYPosition + 22, xLabelTextPaint);
            } else {
                canvas.drawText(week, xValue + 4, dateTextStartYPosition + 22, xLabelTextPaint);
            }

            //マップに入れる
            dateMap.put(cal.getTime(), xValue);

            // The first column and every 1st of the month get a line reaching
            // scrollViewEndYPosition and the full month name at dateTextStartYPosition; day
            // numbers sit 22 px below that.
            if (cal.get(Calendar.DATE) == 1 || i == 0) {
                endYPosition = scrollViewEndYPosition;
                canvas.drawLine(xValue, startYPosition, xValue, endYPosition, gridPaint);

                month = monthFormat.format(cal.getTime());
                canvas.drawText(month, xValue + 5, dateTextStartYPosition, monthTextPaint);
            }

            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void drawBackGroundColor(Canvas canvas) {
        /** X値 */
        int xValue = 0;
        /** 前の日値 */
        int backGroundColor = -9999;

        /** カレンダー */
        Calendar cal = null;
        Calendar today = CalendarUtils.getToday();
        HolidayCheck holidayCheck = new HolidayCheck(getContext());
        cal   = (Calendar)params.getStartDate().clone();

        //描画する日数
        for (int i = 0; i < 97; i++) {
            xValue = (int)(i * xAxisIntervalSize);

            // A new Paint is created for each day column.
            Paint p = new Paint();

            int dayBackGroundColor = getDayBackGroundColor(cal, holidayCheck);

            // White parses to the ARGB int -1, so this catches two plain days in a row and paints
            // the second light grey; grey is not -1, so the next plain day is white again. For
            // Monday to Friday with no holiday this gives white, grey, white, grey, white.
            if (backGroundColor != -9999 && backGroundColor == -1 && dayBackGroundColor == -1) {
                backGroundColor =  Color.parseColor("#f4f4f4");
            } else {
                backGroundColor = dayBackGroundColor;
            }

            // Calendar.equals compares the instant and the calendar settings, so today is
            // highlighted only when start date plus i days matches CalendarUtils.getToday exactly;
            // the highlight also reaches 50 px above valueTopYPosition.
            if (cal.equals(today)) {
                p.setColor(Color.parseColor("#ffcaca"));
                canvas.drawRect(xValue, (int)valueTopYPosition - 50, (int)(xValue + xAxisIntervalSize), drawEndYPosition, p);
            } else {
                p.setColor(backGroundColor);
                canvas.drawRect(xValue, (int)valueTopYPosition, (int)(xValue + xAxisIntervalSize), drawEndYPosition, p);
            }

            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * グラフ線の描画
     * @param canvas
     */
    private void drawGraphLine(Canvas canvas, List<Date> list, List<Double> valueList) {
        /** X値 */
        int xValueFrom = 0;
        int xValueTo   = 0;
        /** Y値 */
        int   yValueFrom = 0;
        int   yValueTo   = 0;
        double yValue = 0;
        /** 次の値 */
        int nexIndex = 0;

        // A null date list draws nothing; valueList is read by the same index, so it needs at
        // least as many entries as list, in the same order.
        if (list == null) {
            return;
        }

        // Each point is centered in its column (+ xAxisIntervalSize / 2), joined to the next
        // point, and then marked with a dot of radius 5.
        for (int i = 0; i < list.size(); i++) {
            if (max == min) {
                xValueFrom = dateMap.get(list.get(i));
                yValueFrom = (int)(valueTopYPosition + yAxisIntervalSize / 2);

                nexIndex = i + 1;
                if (nexIndex < list.size()) {
                    xValueTo   = dateMap.get(list.get(nexIndex));
                    yValueTo   = (int)(valueTopYPosition + yAxisIntervalSize / 2);
                }
            } else {
                xValueFrom = dateMap.get(list.get(i));
                // A value equal to min lands on valueBottomYPosition, and larger values go up; for
                // example, if (value - min) / minMaxCoefficient is 2 and yValueCoefficient is 30,
                // the point sits 60 px above the bottom.
                yValue = (valueList.get(i) - min) / minMaxCoefficient;
                yValueFrom = (int)(valueBottomYPosition - yValue * yValueCoefficient);


                nexIndex = i + 1;
                if (nexIndex < list.size()) {
                    xValueTo   = dateMap.get(list.get(nexIndex));

                    yValue = (valueList.get(nexIndex) - min) / minMaxCoefficient;
                    yValueTo = (int)(valueBottomYPosition - yValue * yValueCoefficient);
                }
            }

            // xValueTo stays 0 for the last point, so it acts as the has-next flag; it is reset
            // after each segment.
            if (xValueTo != 0) {
                canvas.drawLine((int)(xValueFrom + xAxisIntervalSize / 2),  (int)yValueFrom, (int)(xValueTo + xAxisIntervalSize / 2),  (int)yValueTo, linePaint);
                xValueTo  = 0;
            }
            canvas.drawCircle((int)(xValueFrom + xAxisIntervalSize / 2), (int)yValueFrom, 5, linePointPaint);
        }
    }

    /**
     * 期間、排卵などの独自線の描画
     * @param canvas
     * @param list 日付のリスト
     * @param type 線のタイプ
     */
    private void drawExtraLine(Canvas canvas, List<Date> list, int type) {
        if (list == null) {
            return;
        }

        Bitmap bitmap = null;
        int bitMapWidth = 0;
        int bitmapHeight = 0;
        Rect src = null;
        Paint p = null;
        int left = 0, top = 0, right = 0, bottom = 0;

        // Type 1 picks the period icon and paint, type 2 the ovulation ones.
        if (type == 1) {
            bitmap = periodBitMap;
            bitMapWidth = periodBitmapWidth;
            bitmapHeight = periodBitmapHeight;
            src = periodSrc;
            p = periodLinePaint;
        } else if (type == 2) {
            bitmap = ovulationBitMap;
            bitMapWidth = periodBitmapWidth;
            bitmapHeight = periodBitmapHeight;
            src = ovulationSrc;
            p = ovulationLinePaint;
        }

        for (int i = 0; i < list.size(); i++) {
            left = dateMap.get(list.get(i));
            //色を付けるようのx位置
            int xValue = 0;

            // The full-size icon is centered on the column's left x and sits directly above
            // valueTopYPosition; the half-column shift to the center is added when drawing.
            left = left - (bitMapWidth / 2);
            top  = (int)(valueTopYPosition - bitmapHeight);
            right = left + bitMapWidth;
            bottom = top + bitmapHeight;

            // Except on a tablet held sideways, the icon is drawn at half size: the quarter-width
            // offset keeps it centered, and it rises half its height above the value area.
            if (!DeviceInfoUtils.isTabletSideway(mContext)) {
                left = dateMap.get(list.get(i)) - (bitMapWidth / 4);
                top  =  (int)(valueTopYPosition - bitmapHeight / 2);
                right = left + bitMapWidth / 2;
                bottom = top + bitmapHeight / 2;
            }

            canvas.drawBitmap(bitmap, src, new Rect((int)(left + xAxisIntervalSize / 2), top, (int)(right + xAxisIntervalSize / 2), bottom), null);

            xValue = dateMap.get(list.get(i));
            // Vertical marker through the column center, from the top of the value area to the
            // bottom of the drawing.
            canvas.drawLine((int)(xAxisIntervalSize / 2 + xValue), (int)valueTopYPosition, (int)(xValue + xAxisIntervalSize / 2),  drawEndYPosition, p);
        }
    }

    /**
     * Holds the bitmap from the last onDraw; it stays null until the view has drawn once.
     */
    public Bitmap bitmap;
    public Bitmap getBitmap() {
        return bitmap;
    }
}
