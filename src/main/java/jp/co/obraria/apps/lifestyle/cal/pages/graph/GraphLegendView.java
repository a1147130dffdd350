/*
 * Draws the graph's legend strip: a frame line along its bottom edge, then a period icon and label
 * and an ovulation icon and label, placed left to right. Paints and sizes come from the shared
 * GraphParams instance. Every position is computed once in the constructor, so onDraw only replays
 * stored rectangles and baselines. Layout order matters because each step starts where the
 * previous one ended: the ovulation item follows the period text, and the line legend follows the
 * ovulation text. Sideways tablets get full-size icons; other devices get half-size ones.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.graph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import jp.co.obraria.apps.lifestyle.cal.R;
import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;

/**
 * グラフの凡例部分のView
 *
 */
public class GraphLegendView extends View {

	private Paint framePaint = null;

	private Paint periodTextPaint = null;
	private Paint ovulatTextionPaint = null;

	private Paint lineLegendsPaint = null;

	private Paint linePaint = null;
	private Paint linePointPaint = null;
	private boolean isTablet = false;

	/**
	 * Source rectangles cover the whole bitmap; destination rectangles set where and how big it is
	 * drawn, so a smaller destination scales the icon down.
	 */
	private Rect periodSrc;
	private Rect periodDst;
	private Rect ovulationSrc;
	private Rect ovulationDst;
	private Bitmap periodBitMap;
	private Bitmap ovulationBitMap;
	private double periodBitmapWidth;
	private double periodBitmapHeight;
	private int ovulationBitmapWidth;
	private int ovulationBitmapHeight;

	private int periodStartXPosition;
	private int periodStartYPosition;
	private int periodXEndPosition;
	private int periodYEndPosition;
	private int ovulationStartXPosition;
	private int ovulationStartYPosition;
	private int ovulationXEndPosition;
	private int ovulationYEndPosition;


	private int periodTextStartXPosition;
	private float periodTextLength;
	private float periodBaseY;

	private int ovulationTextStartXPosition;
	private float ovulationTextLength;
	private float ovulationBaseY;

	/**
	 * Gap between legend items: the rounded-up width of the digit 0 in the period legend paint.
	 */
	private double margin;
	private double centerOfLegend;
	private String legendTitle;

	private double legendLineStartXPosition;
	private double legendLineEndXPosition;
	private double legendTextStartXPosition;
	private float legendBaseY;

	private GraphParams params = GraphParams.getInstance();

	private Resources resouce;

	private double scrollViewEndXPosition;
	private double legendEndYPosition;

	/**
	 * コンストラクタ
	 */
	public GraphLegendView(Context p_context) {
		// GraphParams.setValues must have run first, since it creates the paints; before that the
		// getters return null and measureText below throws.
		super(p_context);
		framePaint = params.getFramePaint();
		periodTextPaint = params.getPeriodLegendTextPaint();
		ovulatTextionPaint = params.getOvulationLegendTextPaint();
		lineLegendsPaint = params.getLineLegendTextPaint();
		linePaint = params.getLinePaint();
		linePointPaint = params.getLinePointPaint();
		scrollViewEndXPosition = params.getScrollViewEndXPosition();
		legendEndYPosition = params.getLegendHeight();
		centerOfLegend = legendEndYPosition/2.0;
		resouce = p_context.getResources();
		margin = Math.ceil(periodTextPaint.measureText("0"));
		isTablet = DeviceInfoUtils.isTabletSideway(p_context);

		// --------------
		// 月経用凡例
		// --------------
		setPeriod();

		// --------------
		// 排卵日用凡例
		// --------------
		setOvulation();

		// --------------
		// 縦軸凡例
		// --------------
		setLegend();
	}

	/**
	 * 凡例の描画
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// 背景の枠
		canvas.drawLine(0, (int)legendEndYPosition, (int)scrollViewEndXPosition, (int)legendEndYPosition, framePaint);
		// A null paint draws each bitmap scaled from its full source rectangle into the
		// destination rectangle.
		canvas.drawBitmap(periodBitMap, periodSrc, periodDst, null);
		canvas.drawText(resouce.getString(R.string.periodDay), periodTextStartXPosition, periodBaseY, periodTextPaint);
		canvas.drawBitmap(ovulationBitMap, ovulationSrc, ovulationDst, null);
		canvas.drawText(resouce.getString(R.string.ovulationDay), ovulationTextStartXPosition, ovulationBaseY, ovulatTextionPaint);
	}

	/**
	 * 月経日の凡例を設定
	 */
	private void setPeriod() {
		// 月経日用凡例
		periodBitMap = BitmapFactory.decodeResource(resouce, R.drawable.icon_sei_start_s);
		// Fixes the period icon's destination and label position; periodXEndPosition and
		// periodTextLength set here are where setOvulation starts.
		periodBitmapWidth = periodBitMap.getWidth();
		periodBitmapHeight = periodBitMap.getHeight();
		periodSrc = new Rect(0, 0, (int)periodBitmapWidth, (int)periodBitmapHeight);

		if(isTablet){
			periodStartXPosition = (int) centerOfLegend;
			// Tablet: full-size icon centred on the middle line; with a 60-pixel legend (centre
			// 30) a 40-pixel icon spans y 10 to 50.
			periodStartYPosition = (int) (centerOfLegend-(periodBitmapHeight/2.0));
			periodXEndPosition = (int)(periodStartXPosition+periodBitmapWidth);
			periodYEndPosition = (int)(periodStartYPosition+periodBitmapHeight);
		} else {
			periodStartXPosition = (int)((scrollViewEndXPosition*4.0/5.0)-centerOfLegend);
			// Otherwise the icon is drawn at half size, so a quarter-height offset centres it; the
			// same 40-pixel icon spans y 20 to 40.
			periodStartYPosition = (int) (centerOfLegend-(periodBitmapHeight/4.0));
			periodXEndPosition = (int)(periodStartXPosition+(periodBitmapWidth/2.0));
			periodYEndPosition = (int)(periodStartYPosition+(periodBitmapHeight/2.0));
		}

		periodDst = new Rect(
				periodStartXPosition,
				periodStartYPosition,
				periodXEndPosition,
				periodYEndPosition);


		periodTextLength = (float) Math.ceil(ovulatTextionPaint.measureText(resouce.getString(R.string.periodDay)));
		Paint.FontMetrics fontMetrics = ovulatTextionPaint.getFontMetrics();
		if(isTablet){
			// Ascent is negative and descent positive, so subtracting half their sum centres the
			// text on the middle line: ascent -30, descent 8 and centre 30 give baseline 41.
			periodBaseY = (float)(centerOfLegend-((fontMetrics.ascent + fontMetrics.descent)/2.0f));
		}else{
			// Dividing by three shifts less, so with the same metrics the baseline is about 37.3
			// and the text sits above centre.
			periodBaseY = (float)(centerOfLegend-((fontMetrics.ascent + fontMetrics.descent)/3.0f));
		}
		periodTextStartXPosition = periodXEndPosition;
	}

	private void setOvulation() {
		ovulationBitMap = BitmapFactory.decodeResource(resouce, R.drawable.icon_hai_start_s);
		ovulationBitmapWidth = ovulationBitMap.getWidth();
		ovulationBitmapHeight = ovulationBitMap.getHeight();

		if(isTablet){
			// Starts after the period icon, its label and one margin, plus half the legend height
			// less a quarter icon height; that quarter uses integer division, so a 42-pixel icon
			// gives 10.
			ovulationStartXPosition = (int) (centerOfLegend-(ovulationBitmapHeight/4)+periodXEndPosition + periodTextLength + margin);
			ovulationStartYPosition = (int) (centerOfLegend-(ovulationBitmapHeight/2));
			ovulationXEndPosition = ovulationStartXPosition + ovulationBitmapWidth;
			ovulationYEndPosition = ovulationStartYPosition + ovulationBitmapHeight;
		} else {
			ovulationStartXPosition = (int) (centerOfLegend-(ovulationBitmapHeight/4)+periodXEndPosition + periodTextLength + margin);
			ovulationStartYPosition = (int) (centerOfLegend-(ovulationBitmapHeight/4));
			ovulationXEndPosition = ovulationStartXPosition + (ovulationBitmapWidth/2);
			ovulationYEndPosition = ovulationStartYPosition + (ovulationBitmapHeight/2);
		}

		ovulationSrc = new Rect(0, 0, ovulationBitmapWidth, ovulationBitmapHeight);
		ovulationDst = new Rect(
				ovulationStartXPosition,
				ovulationStartYPosition,
				ovulationXEndPosition,
				ovulationYEndPosition);

		// 排卵日文字
		ovulationTextLength = (float) Math.ceil(ovulatTextionPaint.measureText(resouce.getString(R.string.ovulationDay)));
		Paint.FontMetrics fontMetrics = ovulatTextionPaint.getFontMetrics();
		if(isTablet){
			ovulationBaseY = (float)(centerOfLegend-((fontMetrics.ascent + fontMetrics.descent)/2.0f));
		}else{
			ovulationBaseY = (float)(centerOfLegend-((fontMetrics.ascent + fontMetrics.descent)/3.0f));
		}
		ovulationTextStartXPosition = ovulationXEndPosition;
	}

	private void setLegend() {
		// タイトル
		if (params.getType() == GraphParams.TYPE_TEMP_C) {
			// Only TYPE_TEMP_C picks the temperature title; every other type gets the weight
			// title.
			legendTitle = resouce.getString(R.string.graphTitleTemp);
		} else {
			legendTitle = resouce.getString(R.string.graphTitleWeight);
		}
		// Continues the chain: the line starts one margin after the ovulation label and runs
		// LEGEND_LINE_SIZE pixels, and its title text starts where it ends.
		legendLineStartXPosition = ovulationTextStartXPosition + ovulationTextLength + margin;
		legendLineEndXPosition = legendLineStartXPosition + GraphParams.LEGEND_LINE_SIZE;
		legendTextStartXPosition = legendLineEndXPosition;
		Paint.FontMetrics fontMetrics = lineLegendsPaint.getFontMetrics();
		if(isTablet){
			legendBaseY = (float)(centerOfLegend-((fontMetrics.ascent + fontMetrics.descent)/2.0f));
		}else{
			legendBaseY = (float)(centerOfLegend-((fontMetrics.ascent + fontMetrics.descent)/3.0f));
		}
	}
}
