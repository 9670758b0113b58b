/*
 * Slide-to-unlock control: the user drags a bitmap icon from the left end of an inset track to the
 * right end. onDraw rebuilds track and icon geometry whenever the view size changes, and slideBy
 * moves the icon region inside the track. onTouchEvent moves the icon with the finger and calls
 * the listener when it reaches the right end. If the finger is released early, handler messages
 * step the icon back to the left every 50 ms. All state changes happen on the thread that created
 * the view, since the Handler uses that thread's Looper.
 */
package com.ixtebex.jumprope.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixtebex.jumprope.R;
import com.ixtebex.jumprope.StyleableIds;

public class UnlockSlider extends View implements Handler.Callback {

	private final Handler handler = new Handler(this);
	private final Rect trackBounds = new Rect();
	private final Rect iconBounds = new Rect();
	private final Point lastTouch = new Point();
	private final Region iconRegion = new Region();
	private final Paint paint = new Paint();
	private Vibrator vibrator;
	private UnlockListener listener = null;
	
	private Bitmap icon;
	private float rightInset;
	private float leftInset;
	private float topInset;
	private float bottomInset;

	/**
	 * 1 accepts a touch-down on the icon, 2 follows drag moves, 3 is set while the icon slides
	 * back after release, and 4 is set at the right end and left only through reset or a size
	 * change.
	 */
	private int state = 1;
	private int slideStep;
	private int lastWidth = 0;
	private int lastHeight = 0; 

	public UnlockSlider(Context context) {
		super(context, null);
		this.initAttributes(context, null);
	}
	public UnlockSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initAttributes(context, attrs);
	}
	public UnlockSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initAttributes(context, attrs);
	}
	
	private void slideBy(int dx) {
		if (dx > 0) {
			// Clamps the move to the track; for example, with the track's right edge at 300 and
			// the icon's right edge at 280, a dx of 50 becomes 20.
			dx = Math.min(dx, this.trackBounds.right-this.iconBounds.right);
		}
		else {
			dx = Math.max(dx, this.trackBounds.left-this.iconBounds.left);
		}
		
		if (dx != 0) {
			this.iconRegion.translate(dx, 0);
			this.iconRegion.getBounds(this.iconBounds);
			this.invalidate();
		}
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
		this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Negative so each step moves left by 50 dp; on a density-2 screen that is -100 px every
		// 50 ms.
		this.slideStep = (int) (-50*context.getResources().getDisplayMetrics().density);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.unlockSliderAttrs);
			try {
				int iconId = a.getResourceId(0, R.drawable.unlock_slider_icon);
				this.icon = BitmapFactory.decodeResource(this.getResources(), iconId);
				// Defaults are raw pixels, and the right and bottom insets default to the left and
				// top ones; without attributes every inset stays 0.
				this.leftInset = a.getDimension(1, 25);
				this.rightInset = a.getDimension(3, this.leftInset);
				this.topInset = a.getDimension(2, 10);
				this.bottomInset = a.getDimension(4, this.topInset);
			} finally {
				a.recycle();
			}
		} else {
			this.icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.unlock_slider_icon);
		}
	}

	public final void reset() {
		// Only an unlocked slider is reset: zeroing lastWidth makes the next onDraw rebuild the
		// geometry, which puts the icon back at the left and the state back to 1.
		if (this.state == 4) {
			this.lastWidth = 0;
			this.invalidate();
		}
	}
	
	public final void setListener(UnlockListener l) {
		this.listener = l;
	}

	// Callback interface
	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
			case 0:
				this.slideBy(this.slideStep);
				// slideBy clamps the last step, so the icon lands exactly on the track's left edge
				// and the loop stops.
				if (this.trackBounds.left == this.iconBounds.left) {
					this.state = 1;
				}
				else {
					this.handler.sendEmptyMessageDelayed(0, 50);
				}
				break;
			default:
				handled = false;
				break;
		}
		return handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();
		// Track and icon are rebuilt only when the size changes; lastWidth and lastHeight hold the last
		// size.
		if (this.lastWidth != width || this.lastHeight != height) {
			this.lastWidth = width;
			this.lastHeight = height;
			this.trackBounds.left = (int) this.leftInset;
			this.trackBounds.right = this.lastWidth-(int)this.rightInset;
			this.trackBounds.top = (int) this.topInset;
			this.trackBounds.bottom = this.lastHeight-(int)this.bottomInset;
			int w = this.trackBounds.height();
			// The icon's height is the track height and its width keeps the bitmap's aspect ratio;
			// for example, a 100x50 bitmap on a 40 px track gives 80 px.
			w = (int) ((float)(this.icon.getWidth() * w)/this.icon.getHeight());
			this.iconRegion.set(this.trackBounds.left, this.trackBounds.top, this.trackBounds.left + w, this.trackBounds.top + this.trackBounds.height());
			this.iconRegion.getBounds(this.iconBounds);
			// A size change also returns the state to 1, even in the middle of a drag.
			this.state = 1;
		}

		canvas.drawBitmap(this.icon, null, this.iconBounds, this.paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Only a press inside the icon starts a drag, and only x is tracked because the icon moves
		// horizontally.
		if (this.state == 1 && event.getAction() == MotionEvent.ACTION_DOWN && this.iconRegion.contains(x, y)) {
			this.state = 2;
			this.lastTouch.x = x;
			this.vibrator.vibrate(50);
		}
		else if (this.state == 2 && event.getAction() == MotionEvent.ACTION_MOVE) {
			int dx = x-this.lastTouch.x;
			this.lastTouch.x = x;
			this.slideBy(dx);
			// Exact equality is reachable because slideBy clamps dx to the remaining distance.
			if (this.trackBounds.right == this.iconBounds.right) {
				this.state = 4;
				this.vibrator.vibrate(50);
				this.listener.onUnlocked();
			}
		}
		else if (this.state == 2 && event.getAction() == MotionEvent.ACTION_UP) {
			this.state = 3;
			// An early release starts the slide-back at once; in state 3 touches fall through to
			// View until the icon is back at the left.
			this.handler.sendEmptyMessage(0);
		}
		else {
			// Any other event, including every touch in state 4, gets View's default handling.
			handled = super.onTouchEvent(event);
		}

		return handled;
	}
}
