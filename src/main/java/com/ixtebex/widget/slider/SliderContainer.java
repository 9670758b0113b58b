package com.ixtebex.widget.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Holds ScrollLayouts (as direct children) and moves them to its value, which the user changes by
 * dragging across one of them at that scale's pace.
 */
public class SliderContainer extends LinearLayout
{
	private int value;
	private int step = 1;
	private int min = Integer.MIN_VALUE;
	private int max = Integer.MAX_VALUE;
	private SliderListener listener;
	private ScrollLayout dragged;
	private float downX;
	private int downValue;

	public SliderContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSliderListener(SliderListener listener) {
		this.listener = listener;
	}

	public void setStep(int step) {
		// The value already held is not re-rounded to the new step.
		this.step = step;
	}

	/**
	 * Kept as given (in steps) and clamped when read, so it may be set before the bounds.
	 */
	public void setValue(int value) {
		// Rounds toward zero to a multiple of step: with step 5, 7 becomes 5 and -7 becomes -5. A
		// step of 0 throws ArithmeticException.
		this.value = value - value % step;
		changed();
	}

	public void setMinValue(int min) {
		this.min = min;
		changed();
	}

	public void setMaxValue(int max) {
		this.max = max;
		changed();
	}

	public int getValue() {
		return Math.max(min, Math.min(max, value));
	}

	private void changed() {
		int v = getValue();
		for(int i = 0; i < getChildCount(); ++i) {
			// Children other than ScrollLayouts are left alone.
			if(getChildAt(i) instanceof ScrollLayout) ((ScrollLayout)getChildAt(i)).setValue(v);
		}
		// Called on every set, even when the value did not change.
		if(listener != null) listener.onSliderChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if(e.getAction() == MotionEvent.ACTION_DOWN) {
			// The lowest scale whose top is above the finger.
			for(int i = 0; i < getChildCount(); ++i) {
				// The last match wins, which assumes the children are stacked top to bottom.
				if(getChildAt(i) instanceof ScrollLayout && e.getY() >= getChildAt(i).getTop()) dragged = (ScrollLayout)getChildAt(i);
			}
			downX = e.getX();
			downValue = getValue();
		} else if(e.getAction() == MotionEvent.ACTION_MOVE && dragged != null) {
			// The scale follows the finger, so moving right lowers the value.
			int v = downValue - Math.round((e.getX() - downX) * dragged.unitsPerPixel());
			// Clamped before setValue, so the stored value stays within the bounds.
			setValue(Math.max(min, Math.min(max, v)));
		}
		// Always true, so this view keeps getting the MOVE events that follow a DOWN.
		return true;
	}
}
