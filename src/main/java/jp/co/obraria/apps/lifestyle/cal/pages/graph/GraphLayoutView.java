/*
 * Builds the graph screen as stacked layers in one FrameLayout. At the bottom is a background
 * view. Above it is a vertical column holding a horizontal scroll view, with the wide GraphView
 * inside it and the legend below it. The Y-axis label view is overlaid on the column's left edge.
 * Sizes come from the GraphParams singleton. After layout, the scroll view moves to its right end,
 * and the getters copy the graph, legend and Y labels into bitmaps.
 */
package jp.co.obraria.apps.lifestyle.cal.pages.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class GraphLayoutView extends FrameLayout {

	private GraphView graphView;
	private GraphLegendView graphLegendView;
	private GraphYLabelView graphYLeftView;
	private HorizontalScrollView scrollView = null;
	/**
	 * Shorthand for WRAP_CONTENT in the layout params below.
	 */
	private static int WP = LinearLayout.LayoutParams.WRAP_CONTENT;

	public GraphLayoutView(Context context) {
		super(context);

		GraphParams graphParams = GraphParams.getInstance();
		graphParams.getMarginSize();
		final double graphGrigWidth   = graphParams.getDrawEndXPosition();
		double graphScrollViewHeight = graphParams.getScrollViewEndYPosition();
		double graphScrollViewWidh = graphParams.getScrollViewEndXPosition();
		graphParams.getYLabelsEndXPosition();


		final GraphBackGraoundView graphBackGraoundView =
			new GraphBackGraoundView(context);
		addView(graphBackGraoundView, new LayoutParams(WP, WP));

		FrameLayout graphContentLayout = new FrameLayout(context);

		LinearLayout graphLayout = new LinearLayout(context);
		graphLayout.setOrientation(LinearLayout.VERTICAL);
		graphView = new GraphView(context);
		scrollView = new HorizontalScrollView(context);
		LinearLayout llHorizontal = new LinearLayout(context);
		llHorizontal.setOrientation(LinearLayout.HORIZONTAL);
		// GraphView gets the full drawing width, which can exceed the scroll view's width, so the
		// user scrolls horizontally.
		llHorizontal.addView(graphView, new LinearLayout.LayoutParams((int) graphGrigWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		scrollView.addView(llHorizontal, new LinearLayout.LayoutParams(WP, WP));
		this.scrollView.setFadingEdgeLength(0);
		graphLayout.addView(scrollView, new LinearLayout.LayoutParams((int) graphScrollViewWidh, (int) graphScrollViewHeight));

		graphLegendView = new GraphLegendView(context);
		graphLayout.addView(graphLegendView, new LinearLayout.LayoutParams((int) graphScrollViewWidh, LinearLayout.LayoutParams.WRAP_CONTENT));

		graphContentLayout.addView(graphLayout, new LinearLayout.LayoutParams((int) graphScrollViewWidh, LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(graphContentLayout, new LayoutParams(WP, WP));

        graphYLeftView = new GraphYLabelView(context, 1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The Y labels are added after the scroll column in the same FrameLayout, so they draw
        // over its left edge, 5 pixels in.
        params.setMargins(5, (int)0, (int)0, (int)0);
        graphContentLayout.addView(graphYLeftView, params);

		// Posted so the scroll runs after the scroll view has been laid out. Scrolling by the full
		// drawing width moves as far right as the content allows.
		this.scrollView.post(new Runnable() {
			public void run() {
				GraphLayoutView.this.scrollView.scrollBy((int) graphGrigWidth, (int) 0);
			}
		});

		this.setBackgroundColor(Color.TRANSPARENT);

	}

	public void scrollToToday() {
		GraphParams graphParams = GraphParams.getInstance();
		double graphGrigWidth   = graphParams.getDrawEndXPosition();

		if (null != this.scrollView) {
			// Same right-end scroll as in the constructor. It is skipped if the scroll view is
			// null.
			this.scrollView.scrollBy((int) graphGrigWidth, (int) 0);
		}
	}

	public Bitmap getGraphBitmap() {

		return graphView.getBitmap();
	}

	public Bitmap getGraphLegendBitmap() {
		graphLegendView.setDrawingCacheEnabled(true);
		// Copies the drawing cache before destroying it, so the returned bitmap stays valid
		// afterwards.
		Bitmap b =
			Bitmap.createBitmap(graphLegendView.getDrawingCache());
		graphLegendView.destroyDrawingCache();

		return b;
	}

	public Bitmap getGraphYLeftBitmap() {
		graphYLeftView.setDrawingCacheEnabled(true);
		Bitmap b =
			Bitmap.createBitmap(graphYLeftView.getDrawingCache());
		graphYLeftView.destroyDrawingCache();

		return b;
	}


}
