/*
 * An editor for a value kept as an integer in internal units, shown either directly or, with the
 * toggle off, in a unit reached through toDisplay and toInternal. Switching units converts the
 * slider's value and bounds. It also loads the matching presets into both ruler scrolls, their
 * labelers and every ruler item, and sets the matching label strings. minValue and maxValue stay
 * in internal units, and getValue and setValue convert so callers always deal in internal units.
 */
package com.ixtebex.widget.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtebex.widget.slider.Label;
import com.ixtebex.widget.slider.Labeler;
import com.ixtebex.widget.slider.ScrollLayout;
import com.ixtebex.widget.slider.SliderItem;

/**
 * base for editors of dimensional values such as height and weight.  values are kept as
 * integers in a fine metric unit and can be shown and edited in imperial units instead.
 */
public abstract class WlEditView extends SliderEditView implements CompoundButton.OnCheckedChangeListener
{
	protected ScrollLayout primaryScroll;
	protected ScrollLayout secondaryScroll;
	protected ToggleButton metricToggle;
	protected boolean startMetric;
	/**
	 * Starts true, so setMetric(true) during createView returns at once and keeps the inflated
	 * state; only a start with startMetric false triggers a conversion.
	 */
	protected boolean metric = true;
	private TextView valueText;
	protected Context context;
	
	/**
	 * Preset numbers for WlLabeler and RulerItem in the direct display; the alt fields below hold
	 * the other system's presets and strings.
	 */
	protected int primaryLabelMode;
	protected int secondaryLabelMode;
	
	protected int primaryLabelRes;
	protected int secondaryLabelRes;
	
	protected int altPrimaryLabelMode;
	protected int altSecondaryLabelMode;
	
	protected int altPrimaryLabelRes;
	protected int altSecondaryLabelRes;
	
	public WlEditView(int type, int layoutResId, boolean metric, int value, int max) {
		super(type, layoutResId, value, max);
		this.startMetric = metric;
	}
	
	protected abstract int toDisplay(final int value);
	
	protected abstract int toInternal(final int value);
	
	@Override
	public final View createView(Context context) {
		this.context = context;
		View view = super.createView(context);
		this.valueText = (TextView)view.findViewById(com.ixtebex.R.id.value_text);
		// The first text is formatted from the raw slider value, before the unit system is
		// applied.
		this.valueText.setText(this.formatValue(this.slider.getValue()));
		this.metricToggle = (ToggleButton)view.findViewById(com.ixtebex.R.id.metric_toggle);
		this.metricToggle.setOnCheckedChangeListener(this);
		this.primaryScroll = (ScrollLayout)view.findViewById(com.ixtebex.R.id.primary_scroll);
		this.secondaryScroll = (ScrollLayout)view.findViewById(com.ixtebex.R.id.secondary_scroll);
		setMetric(startMetric); //apply the initial unit system.
		return view;
	}
	
	@Override
	public final Object getValue() {
		return this.metric ? Integer.valueOf(this.slider.getValue()) : Integer.valueOf(toInternal(this.slider.getValue()));
	}
	
	@Override
	public final void setValue(Object value) {
		Integer i = (Integer)value;
		if(!metric) i = Integer.valueOf(toDisplay(i.intValue()));
		super.setValue(i);
	}
	
	@Override
	protected final void onSliderChanged() {
		// valueText is assigned only after super.createView has set up the slider and its
		// listener, hence the null check.
		if(this.valueText != null) this.valueText.setText(this.formatValue(this.slider.getValue()));
	}
	
	protected abstract String formatValue(final int value);
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setMetric(isChecked);
	}
	
	/**
	 * metric is updated before setChecked, so a listener call caused by setChecked returns at the
	 * early check instead of converting twice.
	 */
	private void setMetric(boolean on) {
		if(metric == on) return;
		
		metric = on;
		
		//update the toggle visual state as needed.
		metricToggle.setChecked(on);
		
		//asign field values based on current measurement state
		int slVal = slider.getValue();
		int iniVal = -1;
		int minVal = -1;
		int maxVal = -1;
		int primaryMode = -1;
		int secondaryMode = -1;
		int primaryStr = -1;
		int secondaryStr = -1;
		if(metric) {
			// Switching to the direct system converts the shown value with toInternal, and
			// switching away converts the value and both stored bounds with toDisplay. For height,
			// slider 70 becomes 17780.
			iniVal = toInternal(slVal);
			minVal = this.minValue;
			maxVal = this.maxValue;
			primaryMode = this.primaryLabelMode;
			secondaryMode = this.secondaryLabelMode;
			primaryStr = this.primaryLabelRes;
			secondaryStr = this.secondaryLabelRes;
		} else {
			iniVal = toDisplay(slVal);
			minVal = toDisplay(this.minValue);
			maxVal = toDisplay(this.maxValue);
			primaryMode = this.altPrimaryLabelMode;
			secondaryMode = this.altSecondaryLabelMode;
			primaryStr = this.altPrimaryLabelRes;
			secondaryStr = this.altSecondaryLabelRes;
		}
		
		//update label presets
		((WlLabeler)primaryScroll.getLabeler()).applyPreset(primaryMode); //pass subclass-specific presets to labeler
		((WlLabeler)secondaryScroll.getLabeler()).applyPreset(secondaryMode);
		int children = primaryScroll.getChildCount();
		for(int i = 0 ; i < children ; ++i) {
			((RulerItem)primaryScroll.getChildAt(i)).applyPreset(primaryMode);
		}
		children = secondaryScroll.getChildCount();
		for(int i = 0 ; i < children ; ++i) {
			((RulerItem)secondaryScroll.getChildAt(i)).applyPreset(secondaryMode);
		}
		
		primaryScroll.setValue(iniVal);
		secondaryScroll.setValue(iniVal);
		primaryScroll.setLabel(context.getString(primaryStr));
		secondaryScroll.setLabel(context.getString(secondaryStr));
		
		slider.setValue(iniVal);
		slider.setMinValue(minVal);
		slider.setMaxValue(maxVal);
		slider.invalidate();
	}
	
	/**
	 * Labeler for ruler scales in which each label covers one step of slider values, centred on a
	 * multiple of step; settings come from layout attributes or a preset.
	 */
	public static class WlLabeler extends Labeler
	{
		private int primaryColor;
		private int secondaryColor;
		private int accentColor;
		/**
		 * step is slider units per label, multiplier is the label number per step, and a positive
		 * modulo wraps label numbers.
		 */
		private int step = 1;
		private int multiplier = 1;
		private int ticksPerUnit = 10;
		private int modulo = -1;
		private boolean showTicks = true;

		public WlLabeler() {
			super(60);
		}
		
		private void configure(int step, int multiplier, int ticksPerUnit, int modulo, boolean showTicks) {
			this.step = step;
			this.multiplier = multiplier;
			this.ticksPerUnit = ticksPerUnit;
			this.modulo = modulo;
			this.showTicks = showTicks;
		}
		
		@Override
		protected final Label createLabel(int i) {
			// Rounds i down to a multiple of step, subtracting one tick for negative non-multiples
			// because division truncates. With preset 2 (step 10, modulo 12), 137 gives base 130,
			// text "1" (13 mod 12) and range 125 to 134.
			int adjust = i >= 0 || i % step == 0 ? 0 : 1;
			int baseTick = (i / step) - adjust;
			int base =  baseTick * step;
			int half = step/2;
			int value = ((base / step) * multiplier);
			if(modulo > 0) value = value % modulo;
			return new Label(Integer.toString(value), base - half, base + half - 1);
		}

		@Override
		public final Label createLabelAt(int index, int page) {
			return createLabel(index + (step * page));
		}
		
		/**
		 * @see com.ixtebex.widget.slider.Labeler
		 */
		@Override
		public final SliderItem createSliderItem(Context context, boolean getLabel) {
			return new RulerItem(context, ticksPerUnit, showTicks, getLabel, primaryColor, secondaryColor, accentColor);
		}
		
		@Override
		protected final void readAttributes(Context context, TypedArray ta) {
			super.readAttributes(context, ta);
			// Each setting keeps its current value when the attribute is absent; colors fall back
			// to the ruler color resources.
			step = ta.getInteger(8, step);
			multiplier = ta.getInteger(9, multiplier);
			ticksPerUnit = ta.getInteger(10, ticksPerUnit);
			modulo = ta.getInteger(11, modulo);
			primaryColor = ta.getColor(13, context.getResources().getColor(com.ixtebex.R.color.ruler_primary));
			secondaryColor = ta.getColor(14, context.getResources().getColor(com.ixtebex.R.color.ruler_secondary));
			accentColor = ta.getColor(15, context.getResources().getColor(com.ixtebex.R.color.ruler_accent));
			showTicks = ta.getBoolean(12, showTicks);
		}
		
		/**
		 * apply a set of preset configurations for step, multiplier, etc.
		 * @see com.ixtebex.widget.slider.Labeler
		 */
		public final void applyPreset(final int preset) {
			// Presets 0 and 1 serve the direct height display and 2 and 3 its other system, while
			// 4 to 7 do the same for weight. Presets 0 and 4 match, as do 1 and 5, and any other
			// number leaves the settings unchanged.
			switch(preset) {
				case 0: configure(1000, 1, 10, -1, true); break;
				case 1: configure(10000, 10, 10, -1, true); break;
				case 2: configure(10, 1, 10, 12, true); break;
				case 3: configure(120, 1, 12, -1, false); break;
				case 4: configure(1000, 1, 10, -1, true); break;
				case 5: configure(10000, 10, 10, -1, true); break;
				case 6: configure(10, 1, 10, -1, true); break;
				case 7: configure(100, 10, 10, -1, true); break;
				default: break;
			}
		}
	}
}
