package com.ixtebex.widget.slider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Makes the labels and items of a ScrollLayout's scale and holds the scale's look, read from the
 * layout (StyleableIds.labelerAttrs, indices 0-7 here, the rest for subclasses).
 */
public abstract class Labeler
{
	/**
	 * These fields are package-private; ScrollLayout reads them directly.
	 */
	int itemWidth;
	boolean showLabels;
	float labelSize;
	int labelColor;
	float captionSize;
	int captionColor;
	int markColor;
	String caption;

	/**
	 * @param itemWidth width of one item in dp, unless the layout sets itemWidth.
	 */
	public Labeler(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	/**
	 * The label of the item at the given value.
	 */
	protected abstract Label createLabel(int value);

	/**
	 * The label of the item page items away from the one at the value index.
	 */
	public abstract Label createLabelAt(int index, int page);

	public SliderItem createSliderItem(Context context, boolean getLabel) {
		return new SliderItem(context, getLabel);
	}

	protected void readAttributes(Context context, TypedArray ta) {
		float dp = context.getResources().getDisplayMetrics().density;
		// itemWidth is in dp before this call and in pixels after it. A second call would scale it
		// again. It must end up above 0, because ScrollLayout divides by it.
		itemWidth = ta.getDimensionPixelSize(0, (int)(itemWidth * dp));
		showLabels = ta.getBoolean(1, true);
		labelSize = ta.getDimension(2, 16 * dp);
		labelColor = ta.getColor(3, Color.GRAY);
		captionSize = ta.getDimension(4, 12 * dp);
		captionColor = ta.getColor(5, Color.GRAY);
		markColor = ta.getColor(6, Color.RED);
		// Null when the layout sets no caption; ScrollLayout then draws none and leaves no room
		// for one.
		caption = ta.getString(7);
	}
}
