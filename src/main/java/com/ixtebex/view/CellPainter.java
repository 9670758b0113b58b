/*
 * Paints one cell: a background only while the cell is touched, then each border side with a
 * positive width along innerRect, then a String value inside the content area at the size fitted
 * during layout.
 */
package com.ixtebex.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class CellPainter
{
	public static final void draw(Canvas canvas, Cell cell) {
		if(cell.backgroundPaint != null && cell.state == 1) canvas.drawRect(cell.bounds, cell.backgroundPaint);
		final Border border = cell.border;
		if(border != null) {
			final Rect r = cell.innerRect;
			//left border
			if(border.leftWidth > 0) {
				border.paint.setStrokeWidth(border.leftWidth);
				canvas.drawLine(r.left, r.top, r.left, r.bottom, border.paint);
			}
			
			//right border
			if(border.rightWidth > 0) {
				// The stroke width is reset only when it differs from the previous side's width,
				// so the shared paint carries over the last width set.
				if(border.rightWidth != border.leftWidth) border.paint.setStrokeWidth(border.rightWidth);
				canvas.drawLine(r.right, r.top, r.right, r.bottom, border.paint);
			}
			
			//top border
			if(border.topWidth > 0) {
				if(border.topWidth != border.rightWidth) border.paint.setStrokeWidth(border.topWidth);
				canvas.drawLine(r.left, r.top, r.right, r.top, border.paint);
			}
			
			//bottom border
			if(border.bottomWidth > 0) {
				if(border.bottomWidth != border.topWidth) border.paint.setStrokeWidth(border.bottomWidth);
				canvas.drawLine(r.left, r.bottom, r.right, r.bottom, border.paint);
			}
		}
		
		if(cell.value != null && cell.value instanceof String) {
			final Paint.Align align = cell.textAlign;
			// The content bottom is the baseline, and x is the left edge, the middle or the right
			// edge to match the alignment, which is also set on the paint.
			final int y = cell.contentRect.bottom;
			final int x;
			cell.textPaint.setTextSize(cell.textSize.textSize);
			cell.textPaint.setTextAlign(align);
			switch (align) {
				case LEFT:
					x = cell.contentRect.left;
					break;
				case CENTER:
					x = (cell.contentRect.left + cell.contentRect.right)/2;
					break;
				case RIGHT:
					x = cell.contentRect.right;
					break;
				default:
					x = cell.contentRect.left;
					break;
			}
			canvas.drawText((String) cell.value, x, y, cell.textPaint);
		}
	}
}
