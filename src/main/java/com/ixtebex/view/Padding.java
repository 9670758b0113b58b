/*
 * Insets a rectangle per side; a value below 1 is a fraction of the rectangle's size, and a value
 * of 1 or more is pixels.
 */
package com.ixtebex.view;

import android.graphics.Rect;

public final class Padding
{
	private static int toPixels(float f, int base) {
		// With width 200, 0.08 gives 16 pixels while 3 gives 3 pixels; sizes are read before the
		// rectangle changes.
		return (int) (f >= 1 ? f : (base * f));
	}
	
	public float leftPadding = 0.08f;
	public float rightPadding = 0.08f;
	public float topPadding = 0.05f;
	public float bottomPadding = 0.05f;
	
	public final void applyTo(Rect rect) {
		final int width = rect.width();
		final int height = rect.height();
		rect.set(
				rect.left + toPixels(leftPadding, width), 
				rect.top + toPixels(topPadding, height),
				rect.right - toPixels(rightPadding, width),
				rect.bottom - toPixels(bottomPadding, height)
		);
	}
	
}
