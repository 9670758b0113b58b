package com.ixtebex.widget.slider;

/**
 * Told when a SliderContainer's value changes.
 */
public interface SliderListener
{
	/**
	 * Also called when a bound is set and when the value did not change.
	 */
	void onSliderChanged();
}
