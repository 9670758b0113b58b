/*
 * An editable field backed by a SliderContainer inflated from a layout. The bounds, step and
 * starting value set in the constructors are applied when createView builds the view. Changes come
 * back through onSliderChanged, which subclasses override.
 */
package com.ixtebex.widget.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixtebex.widget.slider.SliderContainer;

public class SliderEditView implements EditItem
{
	private int layoutRes;
	protected SliderContainer slider;
	protected int initialValue;
	protected int minValue;
	protected int maxValue;
	protected int step;
	
	private int type;
	
	public SliderEditView(int inputType, int layoutResId, int value, int max) {
		// This form uses 1000 as the minimum.
		this(inputType, layoutResId, value, 1000, max);
	}
	
	public SliderEditView(int layoutRes) {
		// Layout-only form: type 3 and the full int range as bounds.
		this(3, layoutRes, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}
	
	private SliderEditView(int type, int layoutResId, int value, int min, int max) {
		this.type = type;
		layoutRes = layoutResId;
		initialValue = value;
		minValue = min;
		maxValue = max;
		this.step = 1;
	}
	
	@Override
	public View createView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(layoutRes, null);
		slider = (SliderContainer)v.findViewById(com.ixtebex.R.id.slider);
		slider.setSliderListener(new SliderCallback(this));
		slider.setStep(step);
		slider.setValue(this.initialValue);
		if(this.minValue != -1) slider.setMinValue(this.minValue);
		if(this.maxValue != -1) slider.setMaxValue(this.maxValue);
		return v;
	}
	
	@Override
	public Object getValue() {
		return slider.getValue();
	}
	
	public void setValue(final Object value) {
		slider.setValue(((Integer)value).intValue());
	}
	
	protected void onSliderChanged() {}
	
	@Override
	public final int getType() {
		return this.type;
	}
}
