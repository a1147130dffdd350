/*
 * Paints a white, anti-aliased rounded rectangle from the origin to the graph end position, read
 * from the GraphParams singleton on every draw. The result is a plain backdrop behind the graph.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class GraphBackGraoundView extends View
{
	/**
	 * Corner radius in pixels, used for both axes of the rounded rectangle.
	 */
	private static int ARC_SIZE = 10;

    public GraphBackGraoundView(Context context) 
        {
		super(context);
        }
        
        @Override
        public void onDraw(Canvas canvas){
        	GraphParams graphParams = GraphParams.getInstance();
        	Paint graphBackGraoundPaint = new Paint();
        	graphBackGraoundPaint.setStyle(Paint.Style.FILL);
        	graphBackGraoundPaint.setColor(Color.WHITE);
        	graphBackGraoundPaint.setAntiAlias(true);
        	Paint backGraundLinePaint = new Paint();
        	backGraundLinePaint.setStrokeWidth(2);
        	backGraundLinePaint.setStyle(Paint.Style.STROKE);
        	backGraundLinePaint.setColor(Color.GRAY );
        	backGraundLinePaint.setAntiAlias(true);
        	
        	double graphEndXPosition = graphParams.getGraphEndXPosition();
        	double graphEndYPosition = graphParams.getGraphEndYPosition(); 	
        	// Coordinates are truncated to int first, so an end position of 300.7 gives a right
        	// edge of 300.
        	canvas.drawRoundRect(new RectF(0, 0, (int)graphEndXPosition, (int)graphEndYPosition), ARC_SIZE, ARC_SIZE, graphBackGraoundPaint);

        }
}
