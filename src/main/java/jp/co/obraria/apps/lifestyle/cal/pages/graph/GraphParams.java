/*
 * Holds the graph's shared layout sizes, paints and data behind a lazily created singleton.
 * Callers set the type, the y-axis tick count (setYAxis) and the y range first, then call
 * setValues. That method turns the window size into a chain of nested areas (whole graph, legend
 * band, scroll view, drawn plot, value band) and builds every Paint from the type and the
 * dimension resources. Views then read these sizes and paints through getters, while data lists,
 * dates and limits are plain fields stored and returned as given. Nothing is recomputed on its
 * own: after changing type, yAxis, yMax or yMin, setValues must run again for the derived values
 * to follow.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.graph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;

/**
 * グラフのパラメータを取得、保持するクラス（Singleton）
 *
 */
public class GraphParams {
	/**
	 * Set on the first getInstance call; later calls return this same object.
	 */
	private static GraphParams instance;

	/** 表示期間数を示す定数 */
	private static final int DISP_COUNT = 3;

	/** 計算単位の定数100とする */
	private static final int CALC_NUM = 100;

	// グラフ・凡例・ラベル・枠などの占める全体の割合
	private static final double PERCENTAGE_OF_WIDTH = 1.0;
	/**
	 * The graph takes the full window width and 45% of its height. With margin, Y-label width and
	 * X-label height all zero, the inner and scroll areas match it apart from the legend band, and
	 * the draw height equals the scroll height.
	 */
	private static final double PERCENTAGE_OF_HEIGHT = 0.45;
	private static final double PERCENTAGE_OF_MARGIN = 0.0;
	/**
	 * Legend band height as a share of the inner height; GraphLegendView centres its icons on half
	 * of it.
	 */
	private static final double PERCENTAGE_OF_LEGENDS = 0.1;
	private static final double PERCENTAGE_OF_Y_LABELS_WIDTH = 0.0;
	private static final double PERCENTAGE_OF_X_LABELS_HEIGHT = 0.0;

	// VIEW左右の上下に描画する目盛り線との距離
	/** 背景の上側と最高値の距離の割合 */
	private static final double PERCENTAGE_OF_LINE_TOP_MARGIN = 0.11;
	/** 背景の下側と最小値の距離の割合 */
	private static final double PERCENTAGE_OF_LINE_END_MARGIN = 0.04;

	// フォントのサイズ
	/** 軸周辺の部分 */
	private float LABELS_TEXT_SIZE;
	/** 凡例の部分 */
	private float LEGENDS_TEXT_SIZE;
	/** 女性ライフパターン用月テキストサイズ */
	private float MONTH_TEXT_SIZE;

	// 丸の半径
	public static final float RADIUS = 5;

	// X軸の最大ラベルサイズ（最上位期間（要は３ヵ月））
	/** 表示単位期間分割数 */
	private final int X_AXIS_FOR_1DISP = 32;
	/** 最上位期間分割数 **/
	public final int X_AXIS = 3 * X_AXIS_FOR_1DISP;
	/** 最上位期間ラベル数 **/
	public final int X_LABELS = 3 * X_AXIS_FOR_1DISP + 1;

	/** 凡例の線の長さ */
	public static final double LEGEND_LINE_SIZE = 60.0;

	// Y軸の目盛り数とラベル数
	private int yAaxis;
	/**
	 * setValues sets this to yAaxis plus one, a label on each tick boundary including both ends.
	 */
	private int yLabels;

	// 色の定義
	public static final String COLOR_TEMP_BACKGRAOUND = "#FFC0CB";
	/**
	 * Hex strings handed to Color.parseColor, which throws IllegalArgumentException on a format it
	 * cannot read, so setGraphParam would fail on a bad value.
	 */
	public static final String COLOR_WIEGHT_BACKGRAOUND = "#C0EAFF";
	public static final String COLOR_DATE_NORMAL_TEXT = "#747474";
	public static final String COLOR_PERIOD_LINE = "#ef385a";
	public static final String COLOR_OVULATION_LINE = "#34a4e5";
	public static final String COLOR_TEMP_LINE = "#f13cc4";
	public static final String COLOR_WIEGHT_LINE = "#397ae5";
	public static final String COLOR_LABEL_TEXT = "#008080";
	public static final String COLOR_MONTH_TEXT = "#747474";
	public static final String COLOR_FRAME_LINE = "#c9c9c9";
	public static final String COLOR_GRID_LINE = "#eae5e5";

	// 種類を表す定数
	public static final int TYPE_TEMP_C = 0;
	/**
	 * Type codes; setGraphParam tests only for TYPE_TEMP_C, so Fahrenheit and both weight types
	 * share the weight colours.
	 */
	public static final int TYPE_TEMP_F = 1;
	public static final int TYPE_WEIGHT_KG = 2;
	public static final int TYPE_WEIGHT_LB = 3;

	// 配置を表す定数
	public static final int MODE_PERIOD = 1;
	public static final int MODE_OVULATIONDAY = 2;
	public static final int MODE_LEFT_LABEL = 1;
	public static final int MODE_RIGHT_LABEL = 2;

	// 端末の幅と高さ
	private double dispWidthSize;
	private double dispHeightSize;
	// 端末の幅の割合に応じたグラフのサイズ
	private double graphEndXPosition;
	private double graphEndYPositon;
	// マージンサイズ
	private double marginSize;
	// 凡例エリア外の最大XYサイズ
	private double innerEndXPosition;
	private double innerEndYPosition;
	// 実際に動的に変更となる＋Y軸の表示エリア
	private double scrollViewEndXPosition;
	private double scrollViewEndYPosition;
	// 凡例の占める高さ
	private double legendHeight;
	// Y軸目盛りの占める幅
	private double yLabelsEndXPosition;
	// X軸目盛りの占める幅
	private double xLabelsHeight;
	// Y軸目盛りと隣接するX軸の表示エリア
	private double drawEndXPosition;
	/**
	 * drawEndXPosition spans DISP_COUNT scroll-view widths, giving a plot three screens wide,
	 * while drawEndYPosition is the scroll height less the X label band.
	 */
	private double drawEndYPosition;
	// グラフの値表示の最上位と最下位座標
	private double valueTopYPosition;
	/**
	 * Bounds of the band that values are plotted in: 11% of the draw height is kept above the top
	 * value and 4% below the bottom.
	 */
	private double valueBottomYPosition;
	// 該当エリア内のGraphIntervalのサイズ
	private double xAxisIntervalSize;
	/**
	 * Pixels between adjacent X labels and between adjacent Y ticks.
	 */
	private double yAxisIntervalSize;

	// 日付のテキストの表示位置
	private float dateTextStartYPosition;

	// グラフ・凡例などのペイントオブジェクト取得
	private Paint backGraundPaint = null;
	/**
	 * Paints stay null until setValues builds them through setGraphParam.
	 */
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

	// グラフパラメータ
	private int type = 0;
	private Calendar startDate = null;
	private Calendar toDate = null;
	private List<Date> graphDateList = null;

	/**
	 * Limits are stored as given; minMaxCoefficient follows yMax and yMin only when setValues next
	 * runs.
	 */
	private double xMax = 0;
	private double xMin = 0;

	private List<Double> graphValueList = null;

	private double yMax = 0;
	private double yMin = 0;

	// 公約レンジ
	private double minMaxCoefficient;
	// Y軸座標変換係数
	private double yValueCoefficient;

	// 月経・排卵日情報
	private List<Date> periodDateList = null;
	private List<Date> ovulationDateList = null;

	/** 背景色ペイントオブジェクトを返す */
	public Paint getBackGraundPaint() {
		return this.backGraundPaint;
	}

	/** グラフ枠のペイントオブジェクトを返す */
	public Paint getFramePaint() {
		return this.framePaint;
	}

	/** グリッドペイントオブジェクトを返す */
	public Paint getGridPaint() {
		return this.gridPaint;
	}

	/** グラフ線のペイントオブジェクトを返す */
	public Paint getLinePaint() {
		return this.linePaint;
	}

	/** 線上の丸のペイントオブジェクトを返す */
	public Paint getLinePointPaint() {
		return this.linePointPaint;
	}

	/** 生理日グラフ線のペイントオブジェクトを返す */
	public Paint getPeriodLinePaint() {
		return this.periodLinePaint;
	}

	/** 排卵日グラフ線のペイントオブジェクトを返す */
	public Paint getOvulationLinePaint() {
		return this.ovulationLinePaint;
	}

	/** 生理日凡例表示テキストのペイントオブジェクトを返す */
	public Paint getPeriodLegendTextPaint() {
		return this.periodLegendTextPaint;
	}

	/** 排卵日凡例表示テキストのペイントオブジェクトを返す */
	public Paint getOvulationLegendTextPaint() {
		return this.ovulationLegendTextPaint;
	}

	/** 年月日表示テキストのペイントオブジェクトを返す */
	public Paint getXLabelTextPaint() {
		return this.xLabelTextPaint;
	}

	/** 数値表示テキストのペイントオブジェクトを返す */
	public Paint getYLabelTextPaint() {
		return this.yLabelTextPaint;
	}

	/** 線の凡例テキストのペイントオブジェクトを返す */
	public Paint getLineLegendTextPaint() {
		return this.lineLegendTextPaint;
	}

	/** 背景色変更表現用のペイントオブジェクトを返す */
	public Paint getInnerBackGraundPaint() {
		return this.innerBackGraundPaint;
	}

	/** 月テキスト表示用ペイントオブジェクトを返す */
	public Paint getMonthTextPaint() {
		return monthTextPaint;
	}

	/** 月表示区切り線用ペイントオブジェクトを返す */
	public Paint getMonthLinePaint() {
		return monthLinePaint;
	}

	/**
	 * グラフパラメータ設定
	 */
	private void setGraphParam() {
		// 背景パラメータ
		backGraundPaint = new Paint();
		// Every setValues call replaces each Paint with a new object, so a view that kept an
		// earlier reference, as GraphLegendView does, still draws with the old settings.
		backGraundPaint.setStyle(Paint.Style.STROKE);
		backGraundPaint.setColor(Color.WHITE);

		// 枠
		framePaint = new Paint();
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.parseColor(COLOR_FRAME_LINE));

		// グリッドライン
		gridPaint = new Paint();
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(Color.parseColor(COLOR_GRID_LINE));
		gridPaint.setAntiAlias(true);

		// グラフ線パラメータ
		linePaint = new Paint();
		linePaint.setStrokeWidth(4f);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);

		// 線上の点パラメータ
		linePointPaint = new Paint();
		linePointPaint.setStrokeWidth(4f);
		linePointPaint.setAntiAlias(true);
		linePointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// 線の凡例テキストパラメータ
		lineLegendTextPaint = new Paint();
		lineLegendTextPaint.setAntiAlias(true);
		lineLegendTextPaint.setTypeface(Typeface.DEFAULT);
		// Text sizes come from the dimension fields filled earlier in setValues; if this ran
		// before them, they would still be zero.
		lineLegendTextPaint.setTextSize(LEGENDS_TEXT_SIZE);


		// 背景内側パラメータ
		innerBackGraundPaint = new Paint();
		innerBackGraundPaint.setStyle(Paint.Style.STROKE);
		innerBackGraundPaint.setAntiAlias(true);

		// Line, point and legend text colours depend on the type: the temperature colour for
		// TYPE_TEMP_C, the weight colour for anything else.
		if (type == TYPE_TEMP_C) {
			linePaint.setColor(Color.parseColor(COLOR_TEMP_LINE));
			linePointPaint.setColor(Color.parseColor(COLOR_TEMP_LINE));
			lineLegendTextPaint.setColor(Color.parseColor(COLOR_TEMP_LINE));
		} else {
			linePaint.setColor(Color.parseColor(COLOR_WIEGHT_LINE));
			linePointPaint.setColor(Color.parseColor(COLOR_WIEGHT_LINE));
			lineLegendTextPaint.setColor(Color.parseColor(COLOR_WIEGHT_LINE));
		}

		// Xラベル文字パラメータ
		xLabelTextPaint = new Paint();
		xLabelTextPaint.setColor(Color.parseColor(COLOR_DATE_NORMAL_TEXT));
		xLabelTextPaint.setAntiAlias(true);
		xLabelTextPaint.setTypeface(Typeface.DEFAULT);
		xLabelTextPaint.setTextSize(LABELS_TEXT_SIZE);

		// Yラベル文字パラメータ
		yLabelTextPaint = new Paint();
		yLabelTextPaint.setColor(Color.parseColor(COLOR_LABEL_TEXT));
		yLabelTextPaint.setAntiAlias(true);
		yLabelTextPaint.setTypeface(Typeface.DEFAULT);
		yLabelTextPaint.setTextSize(LABELS_TEXT_SIZE);

		// 女性ライフパターン用年月表示テキストのペイント
		monthTextPaint = new Paint();
		monthTextPaint.setColor(Color.parseColor(COLOR_MONTH_TEXT));
		monthTextPaint.setAntiAlias(true);
		monthTextPaint.setTypeface(Typeface.DEFAULT);
		monthTextPaint.setTextSize(MONTH_TEXT_SIZE);

		// 女性ライフパターン用年月表示ペイント
		monthLinePaint = new Paint();
		monthLinePaint.setStyle(Paint.Style.STROKE);
		monthLinePaint.setColor(Color.DKGRAY);
		monthLinePaint.setAntiAlias(true);

		// 生理日凡例グラフパラメータ
		periodLinePaint = new Paint();
		periodLinePaint.setStyle(Paint.Style.STROKE);
		periodLinePaint.setColor(Color.parseColor(COLOR_PERIOD_LINE));
		periodLinePaint.setStrokeWidth(2f);
		periodLinePaint.setAntiAlias(true);
		periodLinePaint.setTextSize(LEGENDS_TEXT_SIZE);

		// 生理日凡例文字パラメータ
		periodLegendTextPaint = new Paint();
		periodLegendTextPaint.setColor(Color.parseColor(COLOR_PERIOD_LINE));
		periodLegendTextPaint.setAntiAlias(true);
		periodLegendTextPaint.setTypeface(Typeface.DEFAULT);
		periodLegendTextPaint.setTextSize(LEGENDS_TEXT_SIZE);

		// 排卵日日凡例グラフパラメータ
		ovulationLinePaint = new Paint();
		ovulationLinePaint.setStyle(Paint.Style.STROKE);
		ovulationLinePaint.setColor(Color.parseColor(COLOR_OVULATION_LINE));
		ovulationLinePaint.setStrokeWidth(2f);
		ovulationLinePaint.setAntiAlias(true);

		// 排卵日日凡例文字パラメータ
		ovulationLegendTextPaint = new Paint();
		ovulationLegendTextPaint.setStyle(Paint.Style.FILL);
		ovulationLegendTextPaint.setColor(Color.parseColor(COLOR_OVULATION_LINE));
		ovulationLegendTextPaint.setAntiAlias(true);
		ovulationLegendTextPaint.setTextSize(LEGENDS_TEXT_SIZE);
	}

	/**
	 * インスタンス取得メソッド
	 */
	public static GraphParams getInstance() {
		// Creates the shared instance on the first call only and returns the same one afterwards.
		if (instance == null) {
			instance = new GraphParams();
		}
		return instance;
	}

	/** 種別 */
	public int getType() {
		return type;
	}

	/**
	 * 種別を設定
	 *
	 * @param type
	 *            種別
	 */
	public void setType(int type) {
		// Only stores the code; colours and paints follow it at the next setValues call.
		this.type = type;
	}

	/**
	 * 設定スタートカレンダー
	 *
	 * @return スタートカレンダー
	 */
	public Calendar getStartDate() {
		return startDate;
	}

	/**
	 * スタートカレンダーを設定
	 *
	 * @param startDate
	 *            スタートカレンダー
	 */
	public void setStartDate(Calendar startDate) {
		// Keeps the caller's Calendar itself, so later changes made to it through the caller's
		// reference show here too.
		this.startDate = startDate;
	}

	/**
	 * 設定最大カレンダー
	 *
	 * @return 最大カレンダー
	 */
	public Calendar getToDate() {
		return toDate;
	}

	/**
	 * 最大カレンダーを設定
	 *
	 * @param toDate
	 *            最大カレンダー
	 */
	public void setToDate(Calendar toDate) {
		this.toDate = toDate;
	}

	/** グラフ日付のリストを返す */
	public List<Date> getGraphDateList() {
		return this.graphDateList;
	}

	/**
	 * グラフ日付のリストを設定
	 *
	 * @param graphDateList
	 *            グラフ日付のリスト
	 */
	public void setGraphDateList(List<Date> graphDateList) {
		// Lists are kept by reference, not copied, so the graph sees later changes the caller
		// makes to them.
		this.graphDateList = graphDateList;
	}

	/** グラフの値のリストを返す */
	public List<Double> getGraphValueList() {
		return this.graphValueList;
	}

	/**
	 * グラフの値のリストを設定
	 *
	 * @param graphValueList
	 *            グラフの値のリスト
	 */
	public void setGraphValueList(List<Double> graphValueList) {
		this.graphValueList = graphValueList;
	}

	/** 月経の日付リストを返す */
	public List<Date> getPeriodDateList() {
		return this.periodDateList;
	}

	/** 月経の日付リストを設定 */
	public void setPeriodDateList(List<Date> periodDateList) {
		this.periodDateList = periodDateList;
	}

	/** 排卵の日付リストを返す */
	public List<Date> getOvulationDateList() {
		return this.ovulationDateList;
	}

	/** 排卵の日付リストを設定 */
	public void setOvulationDateList(List<Date> ovulationDateList) {
		this.ovulationDateList = ovulationDateList;
	}

	/** X軸MAX値を返す */
	public double getXMax() {
		return this.xMax;
	}

	/** X軸MAX値を設定 */
	public void setXMax(double xmax) {
		this.xMax = xmax;
	}

	/** X軸MIN値を返す */
	public double getXMin() {
		return this.xMin;
	}

	/** X軸MIN値を設定 */
	public void setXMin(double xmin) {
		this.xMin = xmin;
	}

	/** Y軸MAX値を返す */
	public double getYMax() {
		return this.yMax;
	}

	/** Y軸MAX値を設定 */
	public void setYMax(double yMax) {
		this.yMax = yMax;
	}

	/** Y軸MIN値を返す */
	public double getYMin() {
		return this.yMin;
	}

	/** Y軸MIN値を設定 */
	public void setYMin(double yMin) {
		this.yMin = yMin;
	}

	/**
	 * Fields start zero or null until setValues runs; getInstance shares one object, but this
	 * public constructor also allows separate ones.
	 */
	public GraphParams() {};

	/** グラフの設定値をここで展開 */
	public void setValues(Context context) {
		// 端末の幅と高さ
		dispWidthSize = DeviceInfoUtils.getWindowSize(context);
		// Example with a 1080 by 1920 window: the graph is 1080 by 864, and with zero margin the
		// inner area is the same. The legend band is 86.4, the scroll and draw height is 777.6,
		// and values span y 85.536 to 746.496. The scroll width stays 1080 since the Y label width
		// is zero, the draw width is 3 times that, 3240, and the X interval is 3240 / 97, about
		// 33.40. The date text Y is the bottom margin, 31.104.
		dispHeightSize = DeviceInfoUtils.getWindowHeightSize(context);
		// getDimension returns pixels scaled for the screen; these sizes must be set before
		// setGraphParam, at the end of this method, reads them.
		LABELS_TEXT_SIZE = context.getResources().getDimension(R.dimen.graph_label_text_size);
		LEGENDS_TEXT_SIZE = context.getResources().getDimension(R.dimen.graph_legends_text_size);
		MONTH_TEXT_SIZE = context.getResources().getDimension(R.dimen.graph_month_text_size);

		// 端末の幅の割合に応じたグラフのサイズ
		// ここでgraphMargin設定し、実際のグラフエリアをmargin分短い値とする
		// （縦軸・横軸周辺部でこのマージンを使う形にしてみる）
		graphEndXPosition = dispWidthSize*PERCENTAGE_OF_WIDTH;
		graphEndYPositon = dispHeightSize*PERCENTAGE_OF_HEIGHT;
		marginSize = dispHeightSize*PERCENTAGE_OF_MARGIN;
		// マージン外の値の設定
		innerEndYPosition = graphEndYPositon - marginSize;
		// The margin comes from the height percentage, yet it is taken off the width too.
		innerEndXPosition = graphEndXPosition - marginSize;
		// マージン内のいろいろ設定
		legendHeight = innerEndYPosition*PERCENTAGE_OF_LEGENDS;
		xLabelsHeight = innerEndYPosition*PERCENTAGE_OF_X_LABELS_HEIGHT;
		scrollViewEndYPosition = innerEndYPosition - legendHeight;
		drawEndYPosition = scrollViewEndYPosition - xLabelsHeight;
		valueTopYPosition = drawEndYPosition*PERCENTAGE_OF_LINE_TOP_MARGIN;
		// The top is 11% down the draw height and the bottom 4% up from its end, so with a draw
		// height of 777.6 the band is 660.96 high.
		valueBottomYPosition = drawEndYPosition- drawEndYPosition*PERCENTAGE_OF_LINE_END_MARGIN;

		// Y軸イテレータ基本値
		// Y軸目盛り間隔
		if(yAaxis == 0){
			// With no ticks set, the whole value band is one interval, which also avoids dividing
			// by zero.
			yAxisIntervalSize = valueBottomYPosition-valueTopYPosition;
		}else{
			// Example: a 660.96 band and yAaxis 5 give 132.192 per tick. The next lines derive
			// yValueCoefficient as the band per one of CALC_NUM (100) steps, 6.6096 here, and
			// minMaxCoefficient as (yMax - yMin) / 100, so 40 and 35 give 0.05. Both use whatever
			// yAaxis, yMax and yMin hold at this moment.
			yAxisIntervalSize = (valueBottomYPosition-valueTopYPosition)/yAaxis;
		}
		// 変位した値を求める係数算出
		yValueCoefficient = (valueBottomYPosition-valueTopYPosition)/CALC_NUM;
		// ラベル数は項目数+1
		yLabels = yAaxis+1;

		// Y軸幅
		yLabelsEndXPosition = innerEndXPosition*PERCENTAGE_OF_Y_LABELS_WIDTH;
		// スクロールViewのサイズ
		scrollViewEndXPosition = innerEndXPosition-(yLabelsEndXPosition*2)-marginSize;
		// 実際に描画される領域サイズ
		drawEndXPosition = scrollViewEndXPosition*DISP_COUNT;

		// X軸水平サイズ算定
		xAxisIntervalSize = drawEndXPosition/X_LABELS;
		// 変位した値を求める係数算出
		minMaxCoefficient = (yMax-yMin)/CALC_NUM;

		// 日付テキストの表示
		dateTextStartYPosition = (float) ((drawEndYPosition*PERCENTAGE_OF_LINE_END_MARGIN)+marginSize);

		// パラメータの初期化
		setGraphParam();
	}

	/** グラフ領域外のグラフ本体Xサイズを返す */
	public double getGraphEndXPosition() {
		return graphEndXPosition;
	}

	/** グラフ領域外のグラフ本体Yサイズを返す */
	public double getGraphEndYPosition() {
		return graphEndYPositon;
	}

	/** マージンサイズを返す */
	public double getMarginSize() {
		return marginSize;
	}

	/** グラフ領域内のINNERXサイズを返す */
	public double getInnerEndXPosition() {
		return innerEndXPosition;
	}

	/** グラフ領域内のINNERYサイズを返す */
	public double getInnerEndYPosition() {
		return innerEndYPosition;
	}

	/** スクロールViewのXサイズを返す */
	public double getScrollViewEndXPosition() {
		return scrollViewEndXPosition;
	}

	/** スクロールViewのYサイズを返す */
	public double getScrollViewEndYPosition() {
		return scrollViewEndYPosition;
	}

	/** 凡例エリア（図形）描画用Y座標を返す */
	public double getLegendHeight() {
		// A height, not a coordinate within a larger area; GraphLegendView uses it as its frame
		// line's Y and halves it for its centre line.
		return legendHeight;
	}

	/** Yラベル描画用終点座標を返す */
	public double getYLabelsEndXPosition() {
		return yLabelsEndXPosition;
	}

	/** Xラベル描画用終点座標を返す */
	public double getXLabelsHeight() {
		return xLabelsHeight;
	}

	/** 全体のX描画領域を返す */
	public double getDrawEndXPosition() {
		// Full scrollable plot width, DISP_COUNT times the scroll view width.
		return drawEndXPosition;
	}

	/** 描画領域のY終点を返す */
	public double getDrawEndYPosition() {
		return drawEndYPosition;
	}

	/** グラフの値表示上位置 */
	public double getValueTopYPosition() {
		return valueTopYPosition;
	}

	/** グラフの値表示下位置 */
	public double getValueBottomYPosition() {
		return valueBottomYPosition;
	}

	/** X軸幅を返す */
	public double getXAxisIntervalSize() {
		// Draw width divided by X_LABELS, 97, not by X_AXIS, 96.
		return xAxisIntervalSize;
	}

	/** Y軸幅を返す */
	public double getYAxisIntervalSize() {
		return yAxisIntervalSize;
	}

	/** グラフの日付テキスト描画原点を返す */
	public float getDateTextStartYPosition() {
		// Bottom value margin plus margin size: 31.104 for a draw height of 777.6 with zero
		// margin.
		return dateTextStartYPosition;
	}

	/** Y値のmin-max係数を返す */
	public double getMinMaxCoefficient() {
		// Y range per one of 100 steps, e.g. 0.05 for a range of 35 to 40.
		return minMaxCoefficient;
	}

	/** グラフの値を変位させる係数を返す */
	public double getYValueCoefficient() {
		// Plot band pixels per one of 100 steps, e.g. 6.6096 for a 660.96 band.
		return yValueCoefficient;
	}

	/** Y軸目盛り数を返す */
	public int getYAxis() {
		return yAaxis;
	}

	/** Y軸目盛り数を設定 */
	public void setYAxis(int yAxis) {
		// Stored only; the tick interval and label count change at the next setValues call.
		this.yAaxis = yAxis;
	}

	/** Y軸ラベル数を返す */
	public int getYLabels() {
		return yLabels;
	}
}
