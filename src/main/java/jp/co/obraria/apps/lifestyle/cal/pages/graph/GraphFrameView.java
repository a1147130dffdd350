/*
 * Draws the graph's outer rounded background and then a frame rectangle inset by MARGIN on every
 * side. It uses paints and end positions taken from the GraphParams singleton once, in the
 * constructor.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class GraphFrameView extends View
{ 
	private final static int ARC  = 10;
	private final static int MARGIN = 5;
                                      
    private Paint graphViewBackGraundPaint = null;
    private Paint graphFramePaint = null;
    private GraphParams  graphParams   = GraphParams.getInstance();
    private int graphEndXPosition;
    private int graphEndYPosition;

    public GraphFrameView(Context context) 
    {
		super(context);

		graphViewBackGraundPaint = graphParams.getBackGraundPaint();
		graphFramePaint          = graphParams.getFramePaint();
		// Captured at construction, so later changes to GraphParams do not change what this view
		// draws.
		graphEndXPosition 	 	 = (int)graphParams.getGraphEndXPosition();
		graphEndYPosition 	     = (int)graphParams.getGraphEndYPosition();
    }
        
    @Override
        public void onDraw(Canvas canvas){
        
		canvas.drawRoundRect(new RectF(0, 0, graphEndXPosition, graphEndYPosition), ARC, ARC, graphViewBackGraundPaint);
		// Drawn second so the frame sits over the background. With an end X of 300, the frame
		// spans 5 to 295.
		canvas.drawRoundRect(new RectF(MARGIN, MARGIN, graphEndXPosition-MARGIN, graphEndYPosition-MARGIN), ARC, ARC, graphFramePaint);              
        }
}
