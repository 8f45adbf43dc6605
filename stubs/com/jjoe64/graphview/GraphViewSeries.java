/*
 * Stand-in for GraphView 3.x's data series: its style and its points (the description is not
 * shown).
 */
package com.jjoe64.graphview;

public class GraphViewSeries {

	public static class GraphViewSeriesStyle {
		final int color;
		final int thickness;

		public GraphViewSeriesStyle(int color, int thickness) {
			this.color = color;
			this.thickness = thickness;
		}
	}

	final GraphViewSeriesStyle style;
	final GraphView.GraphViewData[] values;

	public GraphViewSeries(String description, GraphViewSeriesStyle style,
			GraphView.GraphViewData[] values) {
		this.style = style;
		this.values = values;
	}
}
