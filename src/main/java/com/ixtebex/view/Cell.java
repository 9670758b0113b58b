/*
 * A table is built as a tree of cells, where each cell either holds one value or divides its
 * content area into a grid of child cells. TableView drives the tree in order: setValue fills the
 * values, layout computes rectangles and fits the text size, and draw paints through CellPainter.
 * dispatchTouch updates the touched state that CellPainter uses for highlighting.
 */
package com.ixtebex.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public final class Cell
{
	public Object value = null;
	
	public int state = 0;		// 0 - default; 1 - touched
	
	public Cell[] children;	
	public int[][] spans;		//子节点在网格中的位置以及跨度
	public int columns;		//网格的列数
	public int rows;			//网格的行数
	
	//组件部分
	public Border border = null;
	public Padding padding = null;
	public Padding margin = null;
	//文本部分
	public TextSize textSize; //适配后的文本尺寸
	public Paint.Align textAlign;
	public Paint textPaint;		//表格绘制文本的
	//背景部分
	public CellPainter painter;//表格绘制文本或者图形的包装类
	public Paint backgroundPaint;//表格背景的
	
	public Rect bounds = new Rect();//内容的绝对值，包含边线
	public Rect innerRect;//用于绘制边线的矩形
	public Rect contentRect = new Rect();//文本以及图形内容的区域，已减去padding和margin
	
	public CellListener listener;//表格的监听器
	protected int cellIndex = -1;
	
	/**
	 * Bounds are absolute. Padding is applied to the bounds to get the border rectangle, and
	 * margin is then applied to the already padded rectangle, so its fractions are of the padded
	 * size. Children split the grid by integer division: width 301 with 3 columns gives 100 per
	 * column, so span {1,0,2,1} starts at left+100 with width 200, and the leftover pixel stays
	 * empty.
	 */
	public final void layout(int left, int top, int width, int height) {
		bounds.set(left, top, left + width, top + height);
		if(border != null) {	//the border is drawn along the padded bounds
			if(innerRect == null) innerRect = new Rect();
			innerRect.set(bounds);
			if(padding != null) padding.applyTo(innerRect);
		}
		
		contentRect.set(bounds);
		if(padding != null) padding.applyTo(contentRect);
		if(margin != null) margin.applyTo(contentRect);
		if(value != null) {
			TextFitter.fitTextInto((String)value, textPaint, contentRect.width(), contentRect.height(), textSize);
		}
		
		final int count = children.length;
		if(count > 0) {
			final int cellWidth = contentRect.width()/columns;
			final int maxHeight = contentRect.height()/rows;
			for(int i = 0 ; i < count ; ++i) {
				final int[] span = spans[i];
				children[i].layout(
						contentRect.left + span[0]*cellWidth, 
						contentRect.top + span[1]*maxHeight, 
						span[2]*cellWidth, 
						span[3]*maxHeight);
			}
		}
	}
	
	protected final void draw(Canvas canvas) {
		if(this.painter != null) CellPainter.draw(canvas, this);
		for(int i = 0 ; i < children.length ; ++i) children[i].draw(canvas);
	}
	
	/**
	 * A leaf stores the value; a cell with children expects an Object[] and hands element i to
	 * child i, recursively.
	 */
	public final void setValue(final Object value) {
		final int length = children.length;
		if(length == 0) this.value = value;
		else {
			final Object[] children = (Object[])value;
			for(int i = 0 ; i < length ; ++i) this.children[i].setValue(children[i]);
		}
	}
	
	/**
	 * Returns true when the point lies inside the bounds, after forwarding it to every child; a
	 * point outside clears a touched state and invalidates the view.
	 */
	public final boolean dispatchTouch(int action, int x, int y, View view) {
		boolean result;
		if(this.bounds.contains(x, y)) {
			if(action == MotionEvent.ACTION_DOWN) {
				if(state == 0) {
					state = 1;
					view.invalidate();
				}
			}else if(action == MotionEvent.ACTION_UP) {
				if(state == 1) {
					state = 0;
					view.invalidate();
				}
			}
			
			for(Cell cell : children) cell.dispatchTouch(action, x, y, view);
			result = true;
		}else {
			if(state == 1) {
				state = 0;
				view.invalidate();
			}
			result = false;
		}
		return result;
	}

}
