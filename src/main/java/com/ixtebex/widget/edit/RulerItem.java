package com.ixtebex.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixtebex.widget.slider.SliderItem;

/**
 * A SliderItem drawn as one unit of a ruler: a long accent tick at its label's value in the middle,
 * a secondary tick half a unit away and small primary ticks between, with the label below.
 */
public class RulerItem extends SliderItem
{
	private final Paint tick = new Paint();
	private final int[] colors;
	private int ticksPerUnit;
	private boolean showTicks;

	public RulerItem(Context context, int ticksPerUnit, boolean showTicks, boolean getLabel, int primaryColor, int secondaryColor, int accentColor) {
		super(context, getLabel);
		this.ticksPerUnit = ticksPerUnit;
		this.showTicks = showTicks;
		// Indexed by tick kind: 0 accent, 1 secondary, 2 primary.
		colors = new int[] {accentColor, secondaryColor, primaryColor};
		tick.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The tick settings of WlLabeler's presets: 3 is 12 hidden ticks a unit, 0-2 and 4-7 are 10 shown.
	 */
	public void applyPreset(int preset) {
		ticksPerUnit = preset == 3 ? 12 : 10;
		showTicks = preset != 3;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		float w = getWidth(), h = getHeight();
		for(int k = 0; k < (showTicks ? ticksPerUnit : 1); ++k) {
			// Kind 1 exists only when ticksPerUnit is even; with 10 ticks it is k = 5. With ticks
			// hidden, only the k = 0 accent tick is drawn.
			int kind = k == 0 ? 0 : (2 * k == ticksPerUnit ? 1 : 2);
			// Ticks start at mid-item and wrap. With w = 100 and 10 ticks, k = 5 lands at 0 and k
			// = 7 at 20.
			float x = (w / 2 + k * w / ticksPerUnit) % w;
			tick.setColor(colors[kind]);
			// Tick heights are 3/8, 2/8 and 1/8 of the item's height for kinds 0, 1 and 2.
			c.drawLine(x, 0, x, h * (3 - kind) / 8, tick);
		}
	}
}
