package com.melsarel.ui;

/**
	A IBitmapButtonFilter is responsible for determining the shape of a
	bitmap button.  The origin (0,0) of the coordinate system is the top
	left corner of the button.  For every y value, the filter has to return
	an array of spans containing hit areas of the button.  The returned
	array is a sequence of pairs (x1, x2), each denoting the left and right
	pixel column of a hit area.
*/
public interface IBitmapButtonFilter {
	/**
	 * Called once per row whenever the size or the filter changes. The array must have even
	 * length, with each pair x1<=x2, both inclusive.
	 */
	public int[] getRowSpans(int y, int width, int height, IBitmapButton button);
}
