/*
 * Abstract view that shows a Cell tree: subclasses supply data through loadData, and each draw
 * pushes that data into the root cell, lays it out over the measured size and paints it.
 */
package com.ixtebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 一个表格，显示长文本字符串，数值或者其他元素
 */
public abstract class TableView extends View 
{
	protected Cell rootCell = new Cell();
	
	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected abstract Object loadData();
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rootCell.setValue(loadData());
		rootCell.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
		rootCell.draw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;
		Log.w("RingMate", "TableView.onTouchEvent: action[" + event.getAction() + "]");
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			consumed = rootCell.dispatchTouch(event.getAction(), (int)event.getX(), (int)event.getY(), this);
		} else {
			consumed = super.onTouchEvent(event);
		}
		return consumed;
	}

}
