package com.ixtebex.widget.slider;

/**
 * The text of one item of a scale and the range of values, min to max, that the item covers.
 */
public final class Label
{
	/**
	 * Both ends are inclusive. ScrollLayout takes the span as max - min + 1.
	 */
	public final String text;
	public final int min;
	public final int max;

	public Label(String text, int min, int max) {
		this.text = text;
		this.min = min;
		this.max = max;
	}
}
