/*
 * Shrinks or grows its text to fit the view's inner area. onMeasure computes a fitted size through
 * TextFitter once after each size or text change, and the result is scaled by scaleFactor.
 * onLayout then applies that size in pixels. When a sizer is set, it receives each fitted size
 * under cacheKey, and the value it returns for that key replaces the view's own before layout.
 */
package com.ixtebex.jumprope.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixtebex.jumprope.StyleableIds;
import com.ixtebex.view.TextFitter;

public class AutoFitTextView extends TextView {
	protected String cacheKey = "";
	protected float fittedSize;
	protected TextSizeCache sizer;
	public float scaleFactor = 1f;
	private boolean needsMeasure = true;
	private Paint measurePaint;

	public AutoFitTextView(Context context) {
		super(context, null);
		initAttributes(context, null);
	}
	
	public AutoFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
		this.measurePaint = new Paint();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.autoFitTextViewAttrs);
			try {
				// scaleFactor defaults to 1; getString returns null when the key attribute is
				// absent, which replaces the empty default.
				this.scaleFactor = a.getFloat(0, 1f);
				this.cacheKey = a.getString(1);
			} finally {
				a.recycle();
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (this.sizer != null) {
			this.fittedSize = this.sizer.getMinSize(this.cacheKey);
		}
		// Zero means no fit has been computed and no sizer value was given, so the size from XML
		// or style stays.
		if (this.fittedSize != 0f) {
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.fittedSize);
		}
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.needsMeasure) {
			// Compound padding also covers any compound drawables, so only the text area is
			// counted.
			int width = this.getMeasuredWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
			int height = this.getMeasuredHeight() - this.getCompoundPaddingBottom() - this.getCompoundPaddingTop();
			CharSequence text = this.getText();
			// With empty text or no usable area, needsMeasure stays true and the next measure pass
			// tries again.
			if (text != null && text.length() != 0 && height > 0 && width > 0) {
				// The view's paint is copied into a separate Paint, so TextFitter never receives
				// the paint the view draws with.
				this.measurePaint.set(this.getPaint());
				// For example, a fit of 40 px with scaleFactor 0.8 gives a fittedSize of 32 px.
				this.fittedSize = this.scaleFactor * TextFitter.fitText(text.toString(), this.measurePaint, width, height).textSize;
				if (this.sizer != null) {
					this.sizer.recordMinSize(this.cacheKey, this.fittedSize);
				}
				this.needsMeasure = false;
			}			
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) {
			this.needsMeasure = true;
		}
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		this.needsMeasure = true;
		this.invalidate();
	}
	

}
