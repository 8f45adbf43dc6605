/*
 * Stand-in for GraphView 3.x's line graph: joins a series' points with straight lines in the
 * series' colour and thickness.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class LineGraphView extends GraphView {
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, float[] points,
			GraphViewSeries.GraphViewSeriesStyle style) {
		linePaint.setColor(style.color);
		linePaint.setStrokeWidth(style.thickness);
		for (int i = 2; i < points.length; i += 2) {
			canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], linePaint);
		}
	}
}
