/*
 * Stand-in for GraphView 3.x's style: the colours of the vertical labels (and title), the
 * horizontal labels and the grid.
 */
package com.jjoe64.graphview;

public class GraphViewStyle {
	final int verticalLabelsColor;
	final int horizontalLabelsColor;
	final int gridColor;

	public GraphViewStyle(int verticalLabelsColor, int horizontalLabelsColor, int gridColor) {
		this.verticalLabelsColor = verticalLabelsColor;
		this.horizontalLabelsColor = horizontalLabelsColor;
		this.gridColor = gridColor;
	}
}
