/*
 * Stand-in for GraphView 3.x (com.jjoe64.graphview), which no registry serves (4.x has another
 * API): a small view that draws its series scaled to its size, under a title, with a grid and the
 * horizontal labels spread along the bottom.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub, GraphView is a plain View with no children, while GraphView 3.x is a LinearLayout
 * holding its label and content views.
 */
public abstract class GraphView extends View {

	public static class GraphViewData {
		final double valueX;
		final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private final String title;
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] horizontalLabels = new String[0];
	private GraphViewStyle graphViewStyle = new GraphViewStyle(0xff000000, 0xff000000, 0xff888888);

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setHorizontalLabels(String[] horizontalLabels) {
		this.horizontalLabels = horizontalLabels;
		invalidate();
	}

	public void setGraphViewStyle(GraphViewStyle graphViewStyle) {
		this.graphViewStyle = graphViewStyle;
		invalidate();
	}

	public void addSeries(GraphViewSeries graphViewSeries) {
		series.add(graphViewSeries);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (200 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the title, grid and horizontal labels are drawn here. GraphView 3.x also draws a
		// column of vertical value labels beside the plot.
		float textHeight = paint.getTextSize();
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float top = getPaddingTop() + 2 * textHeight;
		float bottom = getHeight() - getPaddingBottom() - 2 * textHeight;

		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(graphViewStyle.verticalLabelsColor);
		canvas.drawText(title, (left + right) / 2, getPaddingTop() + textHeight, paint);

		paint.setStrokeWidth(1);
		for (int i = 0; i < horizontalLabels.length; i++) {
			float x = horizontalLabels.length == 1 ? left
					: left + (right - left) * i / (horizontalLabels.length - 1);
			paint.setColor(graphViewStyle.gridColor);
			canvas.drawLine(x, top, x, bottom, paint);
			paint.setColor(graphViewStyle.horizontalLabelsColor);
			paint.setTextAlign(i == 0 ? Paint.Align.LEFT
					: i == horizontalLabels.length - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
			canvas.drawText(horizontalLabels[i], x, bottom + 1.5f * textHeight, paint);
		}

		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.valueX);
				maxX = Math.max(maxX, d.valueX);
				minY = Math.min(minY, d.valueY);
				maxY = Math.max(maxY, d.valueY);
			}
		}
		for (GraphViewSeries s : series) {
			float[] points = new float[2 * s.values.length];
			for (int i = 0; i < s.values.length; i++) {
				points[2 * i] = scale(s.values[i].valueX, minX, maxX, left, right);
				points[2 * i + 1] = scale(s.values[i].valueY, minY, maxY, bottom, top);
			}
			drawSeries(canvas, points, s.style);
		}
	}

	private static float scale(double value, double min, double max, float from, float to) {
		return max == min ? (from + to) / 2 : (float) (from + (to - from) * (value - min) / (max - min));
	}

	/**
	 * Draws one series whose points are already scaled to the view, as x, y pairs.
	 */
	protected abstract void drawSeries(Canvas canvas, float[] points,
			GraphViewSeries.GraphViewSeriesStyle style);
}
