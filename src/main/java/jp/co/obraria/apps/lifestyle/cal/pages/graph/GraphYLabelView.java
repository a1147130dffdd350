/*
 * Draws the value labels beside the graph's horizontal grid lines, reading the same geometry and
 * limits from the GraphParams singleton as the graph view so that labels line up with its lines.
 * The constructor fixes the label x position and the value step; onDraw then writes the labels
 * from the bottom up.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.math.BigDecimal;

import jp.co.obraria.apps.lifestyle.cal.util.DeviceInfoUtils;

/**
 *
 * y軸のラベル
 *
 */
public class GraphYLabelView extends View {
    /** y軸Labelのペイント */
    private Paint        yLabelTextPaint = null;

    /** パラメータ */
    private GraphParams  params          = GraphParams.getInstance();
    /** ラベル幅の計測用ペイント */
    private Paint        framePaint      = params.getFramePaint();

    /** value内枠の終了位置（Y軸）*/
    private double innerEndYPosition;
    /** value描画範囲の開始位置（Y軸）*/
    private double valueTopYPosition;
    /** value描画範囲の終了位置（Y軸）*/
    private double valueBottomYPosition;

    /** y軸スケールの幅 */
    private double  yAxisIntervalSize;

    /** 最小値 */
    private double   min;

    /** 最大値 */
    private double   max;

    /**
     * 差分
     * 係数　＝　最大値 - 最小値 / y軸スケール
     */
    private double   comparisonCoefficient;

    /**
     * 左端の線のX開始位置
     */
    private double lineXStartPosition;

    /**
     * 左端の線のX終了位置
     */
    private double lineXEndPosition;

    /**
     * 左端の線のY開始位置
     */
    private double lineYStartPosition;

    /**
     * ラベルのX開始位置
     */
    private float labelXPosition;

    /**
     * コンストラクタ
     * @param context
     */
    public GraphYLabelView(Context context, int labelShowType) {
        super(context);

        yLabelTextPaint   = params.getYLabelTextPaint();

        innerEndYPosition  = params.getInnerEndYPosition();
        valueTopYPosition  = params.getValueTopYPosition();
        valueBottomYPosition  = params.getValueBottomYPosition();
        yAxisIntervalSize  = params.getYAxisIntervalSize();
        min                = params.getYMin();
        max                = params.getYMax();
        // Value step between neighboring labels; for example min 36, max 37 and getYAxis() 4 give
        // 0.25.
        comparisonCoefficient = (max - min) / params.getYAxis();

        BigDecimal numberDecimal = BigDecimal.valueOf(max);
        numberDecimal.setScale(0, BigDecimal.ROUND_HALF_EVEN);

        // Type 1 places the label left of x 50 by the measured width of the max value plus padding
        // digits ("00" when getType() is 0, otherwise "0"), scaled by getRatioDPSize and passed
        // through getDIP; other types start at the width of one "0".
        if (labelShowType == 1) {
            lineXStartPosition = 50;
            lineXEndPosition   = lineXStartPosition;
            lineYStartPosition = params.getValueTopYPosition();

            if (params.getType() == 0) {
                labelXPosition = DeviceInfoUtils.getDIP(context, lineXEndPosition - (DeviceInfoUtils.getRatioDPSize(context) * Math.ceil(framePaint.measureText(numberDecimal + "00"))));
            } else {
                labelXPosition = DeviceInfoUtils.getDIP(context, lineXEndPosition - (DeviceInfoUtils.getRatioDPSize(context) * Math.ceil(framePaint.measureText(numberDecimal + "0"))));
            }
        } else {
            lineXStartPosition = 0;
            lineXEndPosition   = lineXStartPosition;
            lineYStartPosition = params.getValueTopYPosition();

            labelXPosition = (float)Math.ceil(framePaint.measureText("0"));
        }
    }

    /**
     * 描画処理
     */
    @Override
    public void onDraw(Canvas canvas) {
        /** 目盛7の Y値 */
        double yValue = 0;

        double labelCount = min;
        // With a flat range, a single label is drawn at the middle line, the same place where the
        // graph draws its flat points.
        if (min == max) {
            yValue =  valueTopYPosition + yAxisIntervalSize / 2;
            canvas.drawText(String.valueOf(BigDecimal.valueOf(min).setScale(2, BigDecimal.ROUND_HALF_EVEN)
                    .doubleValue()), labelXPosition, (float)yValue, yLabelTextPaint);
        } else {
            // Draws getYLabels() - 1 labels from valueBottomYPosition upward; each step moves up
            // by yAxisIntervalSize and adds comparisonCoefficient, and each label is rounded to 2
            // decimals, half-even. For example min 36 and a step of 0.25 give 36.0, 36.25, 36.5,
            // 36.75.
            for (int i = 0; i < params.getYLabels() - 1; i++) {
                if (i == 0) {
                    yValue = valueBottomYPosition;
                    labelCount = min;
                } else {
                    yValue = yValue - yAxisIntervalSize;
                    labelCount = labelCount + comparisonCoefficient;
                }

                canvas.drawText(String.valueOf(BigDecimal.valueOf(labelCount)
                        .setScale(2, BigDecimal.ROUND_HALF_EVEN)
                        .doubleValue()), labelXPosition, (float)yValue, yLabelTextPaint);
            }
        }
    }
}
