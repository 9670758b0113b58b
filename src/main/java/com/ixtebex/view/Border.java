/*
 * Per-side line widths and the paint CellPainter strokes a cell's border with.
 */
package com.ixtebex.view;

import android.graphics.Paint;

/**
 * 表格的边界
 */
public final class Border
{
	public Paint paint;
	public int leftWidth;
	public int rightWidth;
	public int topWidth;
	public int bottomWidth;
}
