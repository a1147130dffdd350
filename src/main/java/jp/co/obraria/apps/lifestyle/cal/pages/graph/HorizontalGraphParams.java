/*
 * Holds one shared set of layout measurements, paints and data lists for a horizontally scrolling
 * line graph of temperature or weight values with period and ovulation markers. Callers get the
 * single instance from getInstance, set type, yAxis, yMin, yMax and the data lists, then call
 * setValues with a Context. setValues derives every position, interval and coefficient from the
 * window size and resource dimensions once, then rebuilds all paints through setGraphParam. Values
 * read by setValues must be set before it runs, because changing them later does not update the
 * derived fields. The instance is static, so state from one graph stays until it is overwritten.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.graph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;

public class HorizontalGraphParams {

    /**
     * Each color string is parsed with Color.parseColor inside setGraphParam, so a malformed value
     * would only fail when setValues runs.
     */
    public static final String COLOR_FRAME_LINE = "#7D7D7D";
    public static final String COLOR_LABEL_TEXT = "#008080";
    public static final String COLOR_DATE_TEXT = "#008080";
    public static final String COLOR_GRID_LINE = "#7F5D4D";
    public static final String COLOR_TEMP_LINE = "#f13cc4";
    public static final String COLOR_TEMP_BACKGRAOUND = "#FFC0CB";
    public static final String COLOR_WIEGHT_LINE = "#397ae5";
    public static final String COLOR_WIEGHT_BACKGRAOUND = "#C0EAFF";
    public static final String COLOR_PERIOD_LINE = "#ef385a";
    public static final String COLOR_OVULATION_LINE = "#34a4e5";

    // value of double
    public static final double LEGEND_LINE_SIZE = 60;

    // value of float
    public static final float RADIUS = 5;

    // value of int
    public static final int TYPE_TEMP_C = 0;
    public static final int TYPE_TEMP_F = 1;
    public static final int TYPE_WEIGHT_KG = 2;
    public static final int TYPE_WEIGHT_LB = 3;
    public static final int MODE_PERIOD = 1;
    public static final int MODE_OVULATIONDAY = 2;
    public static final int MODE_LEFT_LABEL = 1;
    public static final int MODE_RIGHT_LABEL = 2;

    /**
     * Created on the first getInstance call and then shared by every caller for the life of the
     * process.
     */
    private static HorizontalGraphParams instance;
    /**
     * The layout fractions below scale either the window size or a size derived from it in
     * setValues; for a 1080-wide window this one gives a graph right edge of 1026.
     */
    private static final double PERCENTAGE_OF_WIDTH = 0.95;
    private static final double PERCENTAGE_OF_HEIGHT = 0.7;
    private static final double PERCENTAGE_OF_MARGIN = 0.025;
    private static final double PERCENTAGE_OF_LEGENDS = 0.07;
    private static final double PERCENTAGE_OF_X_LABELS_HEIGHT = 0.1;
    private static final double PERCENTAGE_OF_Y_LABELS_WIDTH = 0.05;
    private static final double PERCENTAGE_OF_LINE_TOP_MARGIN = 0.1;
    private static final double PERCENTAGE_OF_LINE_END_MARGIN = 0.05;
    /**
     * The drawable width is this many scroll-view widths, so the graph content spans three visible
     * widths.
     */
    private static final int DISP_COUNT = 3;
    /**
     * Both the pixel range and the value range are split into this many steps, giving
     * yValueCoefficient and minMaxCoefficient a common scale.
     */
    private static final int CALC_NUM = 100;
    /**
     * X_AXIS is 3 * 31 = 93 day columns, and X_LABELS, 94, is the divisor for xAxisIntervalSize.
     */
    private final int X_AXIS_FOR_1DISP = 31;
    public final int X_AXIS = DISP_COUNT * X_AXIS_FOR_1DISP;
    public final int X_LABELS = X_AXIS + 1;

    private Paint backGraundPaint = null;
    private Paint framePaint = null;
    private Paint gridPaint = null;
    private Paint linePaint = null;
    private Paint linePointPaint = null;
    private Paint lineLegendTextPaint = null;
    private Paint innerBackGraundPaint = null;
    private Paint xLabelTextPaint = null;
    private Paint yLabelTextPaint = null;
    private Paint periodLinePaint = null;
    private Paint ovulationLinePaint = null;
    private Paint periodLegendTextPaint = null;
    private Paint ovulationLegendTextPaint = null;
    private Paint monthTextPaint = null;
    private Paint monthLinePaint = null;

    /**
     * Only TYPE_TEMP_C selects the pink temperature colors in setGraphParam; every other value
     * uses the blue weight colors.
     */
    private int type = TYPE_TEMP_C;
    private Calendar startDate = null;
    private Calendar toDate = null;
    private List<Date> graphDateList = null;
    /**
     * Stored only for callers; setValues does not read xMax or xMin.
     */
    private double xMax = 0;
    private double xMin = 0;
    private List<Double> graphValueList = null;
    /**
     * yMax and yMin feed minMaxCoefficient, so they must be set before setValues; if they are
     * equal the coefficient is 0.
     */
    private double yMax = 0;
    private double yMin = 0;
    private List<Date> periodDateList = null;
    private List<Date> ovulationDateList = null;

    // value of double
    private double dispWidthSize;
    private double dispHeightSize;
    private double graphEndXPosition;
    private double graphEndYPositon;
    private double marginSize;
    private double innerEndXPosition;
    private double innerEndYPosition;
    private double scrollViewEndXPosition;
    private double scrollViewEndYPosition;
    private double yLabelsEndXPosition;
    private double xLabelsHeight;
    private double drawEndXPosition;
    private double drawEndYPosition;
    private double valueTopYPosition;
    private double valueBottomYPosition;
    private double yAxisIntervalSize;
    private double xAxisIntervalSize;
    private double legendHeight;
    private double minMaxCoefficient;
    private double yValueCoefficient;

    // value of int
    private int yAxis;
    /**
     * Always yAxis + 1 after setValues, one label per grid line including both ends.
     */
    private int yLabels;

    // value of float
    private float dateTextStartYPosition;
    /**
     * Filled from dimension resources in setValues before setGraphParam copies them into the text
     * paints.
     */
    private float LABELS_TEXT_SIZE;
    private float LEGENDS_TEXT_SIZE;
    private float MONTH_TEXT_SIZE;

    private Context mContext;

    /**
     * @return backGraundPaint
     */
    public Paint getBackGraundPaint() {
        return backGraundPaint;
    }

    /**
     * @return framePaint
     */
    public Paint getFramePaint() {
        return framePaint;
    }

    /**
     * @return gridPaint
     */
    public Paint getGridPaint() {
        return gridPaint;
    }

    /**
     * @return linePaint
     */
    public Paint getLinePaint() {
        return linePaint;
    }

    /**
     * @return linePointPaint
     */
    public Paint getLinePointPaint() {
        return linePointPaint;
    }

    /**
     * @return periodLinePaint
     */
    public Paint getPeriodLinePaint() {
        return periodLinePaint;
    }

    /**
     * @return ovulationLinePaint
     */
    public Paint getOvulationLinePaint() {
        return ovulationLinePaint;
    }

    /**
     * @return periodLegendTextPaint
     */
    public Paint getPeriodLegendTextPaint() {
        return periodLegendTextPaint;
    }

    /**
     * @return ovulationLegendTextPaint
     */
    public Paint getOvulationLegendTextPaint() {
        return ovulationLegendTextPaint;
    }

    /**
     * @return xLabelTextPaint
     */
    public Paint getXLabelTextPaint() {
        return xLabelTextPaint;
    }

    /**
     * @return yLabelTextPaint
     */
    public Paint getYLabelTextPaint() {
        return yLabelTextPaint;
    }

    /**
     * @return lineLegendTextPaint
     */
    public Paint getLineLegendTextPaint() {
        return lineLegendTextPaint;
    }

    /**
     * @return innerBackGraundPaint
     */
    public Paint getInnerBackGraundPaint() {
        return innerBackGraundPaint;
    }

    /**
     * @return monthTextPaint
     */
    public Paint getMonthTextPaint() {
        return monthTextPaint;
    }

    /**
     * @return monthLinePaint
     */
    public Paint getMonthLinePaint() {
        return monthLinePaint;
    }

    /**
     * グラフ描画用のペイントの設定
     */
    private void setGraphParam() {
        // Every call creates new Paint objects, so a Paint obtained from a getter before the next
        // setValues keeps its old settings and does not see the new ones.
        backGraundPaint = new Paint();
        backGraundPaint.setStyle(Paint.Style.FILL);
        backGraundPaint.setColor(Color.WHITE);
        backGraundPaint.setAntiAlias(true);

        framePaint = new Paint();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.parseColor(COLOR_FRAME_LINE));
        framePaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.parseColor(COLOR_GRID_LINE));
        gridPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setStrokeWidth(4);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        linePointPaint = new Paint();
        linePointPaint.setAntiAlias(true);
        linePointPaint.setStyle(Paint.Style.FILL);

        lineLegendTextPaint = new Paint();
        lineLegendTextPaint.setAntiAlias(true);
        lineLegendTextPaint.setTypeface(Typeface.DEFAULT);
        lineLegendTextPaint.setTextSize(LEGENDS_TEXT_SIZE);

        innerBackGraundPaint = new Paint();
        innerBackGraundPaint.setStyle(Paint.Style.FILL);
        innerBackGraundPaint.setAntiAlias(true);
        // The branch picks the line, point and legend colors together with the matching gradient
        // tint, so the four stay in the same color family.
        if (type == TYPE_TEMP_C) {
            linePaint.setColor(Color.parseColor(COLOR_TEMP_LINE));
            linePointPaint.setColor(Color.parseColor(COLOR_TEMP_LINE));
            lineLegendTextPaint.setColor(Color.parseColor(COLOR_TEMP_LINE));
            // The gradient runs vertically from white at y = 0 to the tint at drawEndYPosition,
            // and CLAMP keeps the tint below that; drawEndYPosition must already be computed,
            // which setValues ensures by calling this method last.
            LinearGradient gradient = new LinearGradient(0, 0, 0,
                    (int) drawEndYPosition, Color.WHITE,
                    Color.parseColor(COLOR_TEMP_BACKGRAOUND), Shader.TileMode.CLAMP);
            innerBackGraundPaint.setShader(gradient);
        } else {
            linePaint.setColor(Color.parseColor(COLOR_WIEGHT_LINE));
            linePointPaint.setColor(Color.parseColor(COLOR_WIEGHT_LINE));
            lineLegendTextPaint.setColor(Color.parseColor(COLOR_WIEGHT_LINE));
            LinearGradient gradient = new LinearGradient(0, 0, 0,
                    (int) drawEndYPosition, Color.WHITE,
                    Color.parseColor(COLOR_WIEGHT_BACKGRAOUND), Shader.TileMode.CLAMP);
            innerBackGraundPaint.setShader(gradient);
        }

        // The x and y label paints share the label color and size but are separate objects, so one
        // can be changed without affecting the other.
        xLabelTextPaint = new Paint();
        xLabelTextPaint.setColor(Color.parseColor(COLOR_LABEL_TEXT));
        xLabelTextPaint.setAntiAlias(true);
        xLabelTextPaint.setTypeface(Typeface.DEFAULT);
        xLabelTextPaint.setTextSize(LABELS_TEXT_SIZE);

        yLabelTextPaint = new Paint();
        yLabelTextPaint.setColor(Color.parseColor(COLOR_LABEL_TEXT));
        yLabelTextPaint.setAntiAlias(true);
        yLabelTextPaint.setTypeface(Typeface.DEFAULT);
        yLabelTextPaint.setTextSize(LABELS_TEXT_SIZE);

        monthTextPaint = new Paint();
        monthTextPaint.setColor(Color.parseColor(COLOR_DATE_TEXT));
        monthTextPaint.setAntiAlias(true);
        monthTextPaint.setTypeface(Typeface.DEFAULT);
        monthTextPaint.setTextSize(MONTH_TEXT_SIZE);

        monthLinePaint = new Paint();
        monthLinePaint.setStyle(Paint.Style.STROKE);
        monthLinePaint.setColor(Color.DKGRAY);
        monthLinePaint.setAntiAlias(true);

        // period
        periodLinePaint = new Paint();
        periodLinePaint.setStyle(Paint.Style.STROKE);
        periodLinePaint.setColor(Color.parseColor(COLOR_PERIOD_LINE));
        periodLinePaint.setStrokeWidth(2);
        periodLinePaint.setAntiAlias(true);
        // The text size is set on this line paint as well as on the period legend paint.
        periodLinePaint.setTextSize(LEGENDS_TEXT_SIZE);

        periodLegendTextPaint = new Paint();
        periodLegendTextPaint.setColor(Color.parseColor(COLOR_PERIOD_LINE));
        periodLegendTextPaint.setAntiAlias(true);
        periodLegendTextPaint.setTypeface(Typeface.DEFAULT);
        periodLegendTextPaint.setTextSize(LEGENDS_TEXT_SIZE);

        // ovulation
        ovulationLinePaint = new Paint();
        ovulationLinePaint.setStyle(Paint.Style.STROKE);
        ovulationLinePaint.setColor(Color.parseColor(COLOR_OVULATION_LINE));
        ovulationLinePaint.setStrokeWidth(2);
        ovulationLinePaint.setAntiAlias(true);

        ovulationLegendTextPaint = new Paint();
        ovulationLegendTextPaint.setStyle(Paint.Style.FILL);
        ovulationLegendTextPaint.setColor(Color.parseColor(COLOR_OVULATION_LINE));
        ovulationLegendTextPaint.setAntiAlias(true);
        ovulationLegendTextPaint.setTextSize(LEGENDS_TEXT_SIZE);

    }

    /**
     * @return HorizontalGraphParams
     */
    public static HorizontalGraphParams getInstance() {
        // Creation is lazy and unsynchronized, so getInstance relies on being called from a single
        // thread.
        if (instance == null) {
            instance = new HorizontalGraphParams();
        }
        return instance;
    }

    /**
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return startDate
     */
    public Calendar getStartDate() {
        return startDate;
    }

    /**
     * @param startDate
     */
    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    /**
     * @return toDate
     */
    public Calendar getToDate() {
        return toDate;
    }

    /**
     * @param toDate
     */
    public void setToDate(Calendar toDate) {
        this.toDate = toDate;
    }

    /**
     * @return graphDateList
     */
    public List<Date> getGraphDateList() {
        return graphDateList;
    }

    /**
     * @param graphDateList
     */
    public void setGraphDateList(List<Date> graphDateList) {
        this.graphDateList = graphDateList;
    }

    /**
     * @return graphValueList
     */
    public List<Double> getGraphValueList() {
        return graphValueList;
    }

    /**
     * @param graphValueList
     */
    public void setGraphValueList(List<Double> graphValueList) {
        this.graphValueList = graphValueList;
    }

    /**
     * @return periodDateList
     */
    public List<Date> getPeriodDateList() {
        return periodDateList;
    }

    /**
     * @param periodDateList
     */
    public void setPeriodDateList(List<Date> periodDateList) {
        this.periodDateList = periodDateList;
    }

    /**
     * @return ovulationDateList
     */
    public List<Date> getOvulationDateList() {
        return ovulationDateList;
    }

    /**
     * @param ovulationDateList
     */
    public void setOvulationDateList(List<Date> ovulationDateList) {
        this.ovulationDateList = ovulationDateList;
    }

    /**
     * @return xMax
     */
    public double getXMax() {
        return xMax;
    }

    /**
     * @param xMax
     */
    public void setXMax(double xMax) {
        this.xMax = xMax;
    }

    /**
     * @return xMin
     */
    public double getXMin() {
        return xMin;
    }

    /**
     * @param xMin
     */
    public void setXMin(double xMin) {
        this.xMin = xMin;
    }

    /**
     * @return yMax
     */
    public double getYMax() {
        return yMax;
    }

    /**
     * @param yMax
     */
    public void setYMax(double yMax) {
        this.yMax = yMax;
    }

    /**
     * @return yMin
     */
    public double getYMin() {
        return yMin;
    }

    /**
     * @param yMin
     */
    public void setYMin(double yMin) {
        this.yMin = yMin;
    }

    /**
     * Worked example for a 1080 by 1920 window: graphEnd 1026 by 1344, margin 48, innerEnd 978 by
     * 1296, legend 90.72, x labels 129.6, scrollViewEndY 1205.28, drawEndY 1075.68, value area
     * 107.568 to 1021.896. With yAxis 5 the y interval is about 182.87. scrollViewEndX is 832.2,
     * drawEndX is 2496.6 and the x interval is about 26.56.
     */
    public void setValues(Context context) {

        // Every size below scales from these two window measurements, so the layout follows the
        // device screen.
        dispWidthSize = DeviceInfoUtils.getWindowSize(context);
        dispHeightSize = DeviceInfoUtils.getWindowHeightSize(context);

        // The text sizes must be loaded before setGraphParam runs, because that method copies them
        // into the text paints.
        LABELS_TEXT_SIZE = context.getResources().getDimension(R.dimen.graph_label_text_size);
        LEGENDS_TEXT_SIZE = context.getResources().getDimension(R.dimen.graph_legends_text_size);
        MONTH_TEXT_SIZE = context.getResources().getDimension(R.dimen.graph_month_text_size);

        graphEndXPosition = dispWidthSize * PERCENTAGE_OF_WIDTH;
        graphEndYPositon = dispHeightSize * PERCENTAGE_OF_HEIGHT;
        // The margin comes from the window height but is also subtracted from the x extent, so
        // horizontal spacing changes with the screen height.
        marginSize = dispHeightSize * PERCENTAGE_OF_MARGIN;
        innerEndYPosition = graphEndYPositon - marginSize;
        innerEndXPosition = graphEndXPosition - marginSize;
        // The legend and x label band heights are fractions of the inner height, and both are cut
        // from the bottom of the inner area.
        legendHeight = innerEndYPosition * PERCENTAGE_OF_LEGENDS;
        xLabelsHeight = innerEndYPosition * PERCENTAGE_OF_X_LABELS_HEIGHT;
        scrollViewEndYPosition = innerEndYPosition - legendHeight;
        drawEndYPosition = scrollViewEndYPosition - xLabelsHeight;
        // The value band keeps 10 percent of the draw height free at the top and 5 percent at the
        // bottom, so points at yMax or yMin are not drawn on the edge.
        valueTopYPosition = drawEndYPosition * PERCENTAGE_OF_LINE_TOP_MARGIN;
        valueBottomYPosition = drawEndYPosition - (drawEndYPosition * PERCENTAGE_OF_LINE_END_MARGIN);
        // Y axis interval: value area height divided by the number of Y axis lines
        if (yAxis == 0) {
            // With no grid lines, the whole value band counts as one interval, so the result stays
            // finite instead of dividing by zero.
            yAxisIntervalSize = valueBottomYPosition - valueTopYPosition;
        } else {
            yAxisIntervalSize = (valueBottomYPosition - valueTopYPosition) / yAxis;
        }
        // Dividing a value's distance from yMin by minMaxCoefficient and multiplying by
        // yValueCoefficient gives its pixel distance inside the value band.
        yValueCoefficient = (valueBottomYPosition - valueTopYPosition) / CALC_NUM;
        yLabels = yAxis + 1;
        yLabelsEndXPosition = innerEndXPosition * PERCENTAGE_OF_Y_LABELS_WIDTH;
        // The visible scroll width reserves two y-label column widths and one margin out of the
        // inner width.
        scrollViewEndXPosition = innerEndXPosition - yLabelsEndXPosition * 2 - marginSize;
        // The full drawable width is three visible widths, and dividing it by 94 spaces the 93 day
        // columns with a label at each boundary.
        drawEndXPosition = scrollViewEndXPosition * DISP_COUNT;
        xAxisIntervalSize = drawEndXPosition / X_LABELS;

        minMaxCoefficient = (yMax - yMin) / CALC_NUM;

        // Date text starts one margin below the bottom of the draw area, inside the x label band.
        dateTextStartYPosition = (float) (drawEndYPosition + marginSize);

        // Runs last because the gradient depends on drawEndYPosition and the text paints depend on
        // the sizes loaded above.
        setGraphParam();
    }

    public double getGraphEndXPosition() {
        // Derived values such as this one stay at 0 until setValues has run.
        return graphEndXPosition;
    }

    public double getGraphEndYPosition() {
        return graphEndYPositon;
    }

    public double getMarginSize() {
        return marginSize;
    }

    public double getInnerEndXPosition() {
        return innerEndXPosition;
    }

    public double getInnerEndYPosition() {
        return innerEndYPosition;
    }

    public double getScrollViewEndXPosition() {
        return scrollViewEndXPosition;
    }

    public double getScrollViewEndYPosition() {
        return scrollViewEndYPosition;
    }

    public double getLegendHeight() {
        return legendHeight;
    }

    public double getYLabelsEndXPosition() {
        return yLabelsEndXPosition;
    }

    public double getXLabelsHeight() {
        return xLabelsHeight;
    }

    public double getDrawEndXPosition() {
        // Three times the scroll-view width; drawing code can use it as the total canvas width of
        // the scrolling area.
        return drawEndXPosition;
    }

    public double getDrawEndYPosition() {
        return drawEndYPosition;
    }

    public double getValueTopYPosition() {
        return valueTopYPosition;
    }

    public double getValueBottomYPosition() {
        return valueBottomYPosition;
    }

    /**
     * Width of one day column, drawEndXPosition / 94.
     */
    public double getXAxisIntervalSize() {
        return xAxisIntervalSize;
    }

    /**
     * Equal to the full value band height when yAxis is 0.
     */
    public double getYAxisIntervalSize() {
        return yAxisIntervalSize;
    }

    /**
     * Equal to drawEndYPosition plus one margin, already cast to float for text drawing.
     */
    public float getDateTextStartYPosition() {
        return dateTextStartYPosition;
    }

    /**
     * Value units per step, (yMax - yMin) / 100, fixed when setValues runs.
     */
    public double getMinMaxCoefficient() {
        return minMaxCoefficient;
    }

    /**
     * Pixels per step, the value band height / 100.
     */
    public double getYValueCoefficient() {
        return yValueCoefficient;
    }

    public int getYAxis() {
        return yAxis;
    }

    /**
     * Takes effect only on the next setValues; yLabels and yAxisIntervalSize keep their previous
     * values until then.
     */
    public void setYAxis(int yAxis) {
        this.yAxis = yAxis;
    }

    public int getYLabels() {
        return yLabels;
    }
}
