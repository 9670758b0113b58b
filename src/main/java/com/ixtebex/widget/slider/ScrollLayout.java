package com.ixtebex.widget.slider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.ixtebex.jumprope.StyleableIds;

/**
 * A scale of SliderItems made by its Labeler (a class named in the layout), placed so the current
 * value sits under a centre mark, with an optional caption above (from the layout or setLabel).
 */
public class ScrollLayout extends ViewGroup
{
	private final Labeler labeler;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String label;
	private int value;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.scrollLayoutAttrs);
		try {
			// The class needs a public no-argument constructor. Any failure here, including a
			// missing attribute (forName(null) throws), becomes an IllegalArgumentException.
			labeler = (Labeler)Class.forName(ta.getString(0)).newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("bad labeler", e);
		}
		ta.recycle();
		ta = context.obtainStyledAttributes(attrs, StyleableIds.labelerAttrs);
		labeler.readAttributes(context, ta);
		ta.recycle();
		label = labeler.caption;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(labeler.captionSize);
		paint.setStrokeWidth(dm.density * 2);
		// Enough items to cover the screen in either orientation, with spares on each side.
		int n = Math.max(dm.widthPixels, dm.heightPixels) / labeler.itemWidth + 3;
		for(int i = 0; i < n; ++i) {
			SliderItem item = labeler.createSliderItem(context, labeler.showLabels);
			item.paint.setTextSize(labeler.labelSize);
			item.paint.setColor(labeler.labelColor);
			addView(item);
		}
	}

	public Labeler getLabeler() {
		return labeler;
	}

	public void setLabel(String label) {
		this.label = label;
		// Layout is requested because top() depends on whether there is a label.
		requestLayout();
		invalidate();
	}

	public void setValue(int value) {
		this.value = value;
		// Before the first layout getWidth() is 0; onLayout places the items again.
		place();
	}

	/**
	 * Values per pixel of dragging this scale.
	 */
	float unitsPerPixel() {
		Label l = labeler.createLabelAt(value, 0);
		// For example, a label covering 10 values on a 96 px item gives about 0.104 values per
		// pixel.
		return (l.max - l.min + 1f) / labeler.itemWidth;
	}

	private int top() {
		return label == null ? 0 : (int)paint.getFontSpacing();
	}

	private void place() {
		int n = getChildCount(), w = labeler.itemWidth, mid = n / 2;
		// Items follow each other by whole labels; the value lies (value - min) / span into item mid.
		Label l = labeler.createLabelAt(value, 0);
		// Example: width 1080, w = 100, 23 items (mid 11), label 50..59, value 55. Then left = 540
		// - 50 - 1100 = -610, and item mid spans 490..590 with 55 at 540. The long cast keeps
		// (value - min) * w from overflowing.
		int left = getWidth() / 2 - (int)((long)(value - l.min) * w / (l.max - l.min + 1)) - mid * w;
		for(int i = 0; i < n; ++i) {
			SliderItem item = (SliderItem)getChildAt(i);
			// Each item shows the label i - mid pages from the current one, so labels shift as the
			// value crosses items.
			item.setLabel(labeler.createLabelAt(value, i - mid));
			// Items start below the caption's line.
			item.layout(left + i * w, top(), left + (i + 1) * w, getHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place();
	}

	@Override
	protected void dispatchDraw(Canvas c) {
		super.dispatchDraw(c);
		int x = getWidth() / 2;
		if(label != null) {
			paint.setColor(labeler.captionColor);
			// A baseline at -ascent puts the top of the text at 0.
			c.drawText(label, x, -paint.ascent(), paint);
		}
		paint.setColor(labeler.markColor);
		// Drawn after the children, so the mark stays on top.
		c.drawLine(x, top(), x, getHeight(), paint);
	}
}
