/*
 * Draws one item of a scale: ScrollLayout styles the shared paint and sets each item's label, and
 * onDraw centres the text horizontally with its descent on the bottom edge.
 */
package com.ixtebex.widget.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One item of a ScrollLayout's scale; draws its label's text at the bottom.
 */
public class SliderItem extends View
{
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final boolean showLabel;
	private Label label;

	public SliderItem(Context context, boolean getLabel) {
		super(context);
		showLabel = getLabel;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	void setLabel(Label label) {
		this.label = label;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		// When labels are shown, setLabel must run before the first draw, because label.text is
		// read here.
		if(showLabel) c.drawText(label.text, getWidth() / 2f, getHeight() - paint.descent(), paint);
	}
}
