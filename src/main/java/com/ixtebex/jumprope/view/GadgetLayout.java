/*
 * Lays children out on a grid whose columns and rows are sized in proportion to integer weights.
 * Row and column counts and their weight strings come from XML attributes, and parseWeights turns
 * each string into per-cell weights plus a total. onMeasure and onLayout both divide the available
 * size by that total to get a pixel size per weight unit. They then place each visible child over
 * its cell span, given by its LayoutParams. Children whose width or height is WRAP_CONTENT are
 * shrunk to their measured size and positioned inside the span by gravity.
 */
package com.ixtebex.jumprope.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ixtebex.jumprope.StyleableIds;

public class GadgetLayout extends ViewGroup {
	
	public int rows;
	public int columns;
	/**
	 * Each array holds one entry per column or row, plus the total in the extra last slot that
	 * onLayout and onMeasure divide by.
	 */
	public int[] columnWeights;
	public int[] rowWeights;

	public GadgetLayout(Context context) {
		this(context, null);
	}
	
	public GadgetLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GadgetLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = this.getContext().obtainStyledAttributes(attrs, StyleableIds.gadgetLayoutAttrs);
		try {
			// Counts default to 1. Weights are read as raw comma-separated integer strings, for
			// example "1,2,1".
			this.columns = a.getInt(1, 1);
			this.rows = a.getInt(0, 1);

			String weights = a.getNonResourceString(3);
			this.columnWeights = parseWeights(weights, this.columns);

			weights = a.getNonResourceString(2);
			this.rowWeights = parseWeights(weights, this.rows);
		} finally {
			a.recycle();
		}
	}
	
	/**
	 * Sums l weights starting at index n and scales by the unit size, truncating. For example,
	 * weights [1,2,1] with unit 100 and n=1, l=2 give (2+1)*100 = 300.
	 */
	private static int sumSpan(int[] weights, int n, int l, float f) {
		int a = 0;
		for (int i=n, l2=n+l; i<l2; ++i) {
			a += weights[i];
		}
		return (int) (a * f);
	}

	// the last slot holds the sum of all weights; missing weights default to 1
	private static int[] parseWeights(String weights, int i) {
		int x = 0;
		int[] weightCounts = new int[i+1];
		weightCounts[i] = 0;
		if (weights != null) {
			String[] vals = weights.split(",");
			// When a string is given, this loop fills all i slots and leaves x at i, so the loop
			// below runs only when no string was given; values after the first i are ignored.
			for (; x<i; ++x) {
				weightCounts[x] = Integer.parseInt(vals[x]);
				weightCounts[i] += weightCounts[x];
			}
		}
		for (; x<i; ++x) {
			weightCounts[x] = 1;
			weightCounts[i] += weightCounts[x];
		}
		return weightCounts;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return (p instanceof LayoutParams);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams();
	}
	
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(this.getContext(), attrs);
	}
	
	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams src) {
		return new LayoutParams(src);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// For example, a width of 400 with column weights 1,2,1 (total 4) gives 100 px per weight
		// unit.
		float columnWidth = (float)(r-l)/this.columnWeights[this.columns];
		float rowHeight = (float)(b-t)/this.rowWeights[this.rows];
		
		for (int i=0, l2=this.getChildCount(); i<l2; ++i) {
			final View child = this.getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// The offset is the weight sum of all cells before the child's index: columnIndex
				// 1 with weights 1,2,1 and unit 100 gives x = 100. Each span is truncated on its
				// own, so neighbouring edges can differ by a pixel.
				int x = sumSpan(this.columnWeights, 0, lp.columnIndex, columnWidth);
				int y = sumSpan(this.rowWeights, 0, lp.rowIndex, rowHeight);
				int cWidth = sumSpan(this.columnWeights, lp.columnIndex, lp.columnSpan, columnWidth);
				int cHeight = sumSpan(this.rowWeights, lp.rowIndex, lp.rowSpan, rowHeight);

				// A WRAP_CONTENT child takes its measured width, placed at the span's left edge by
				// default, at the right edge for right gravity, centered for center-horizontal
				// gravity, or left at full span width for fill-horizontal gravity.
				if (lp.width == LayoutParams.WRAP_CONTENT) {
					switch (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
						case Gravity.LEFT:
							cWidth = child.getMeasuredWidth();
							break;
						case Gravity.RIGHT:
							x += cWidth - child.getMeasuredWidth();
							cWidth = child.getMeasuredWidth();
							break;
						case Gravity.CENTER:
						case Gravity.CENTER_HORIZONTAL:
							x += (cWidth - child.getMeasuredWidth())/2;
							cWidth = child.getMeasuredWidth();
							break;
						case Gravity.FILL:
						case Gravity.FILL_HORIZONTAL:
							break;
						default:
							cWidth = child.getMeasuredWidth();
							break;
					}
				}

				// Unlike the horizontal default, a vertical gravity that matches no case keeps the
				// full span height.
				if (lp.height == LayoutParams.WRAP_CONTENT) {
					switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
						case Gravity.TOP:
							cHeight = child.getMeasuredHeight();
							break;
						case Gravity.BOTTOM:
							y += cHeight - child.getMeasuredHeight();
							cHeight = child.getMeasuredHeight();
							break;
						case Gravity.CENTER:
						case Gravity.CENTER_VERTICAL:
							y += (cHeight - child.getMeasuredHeight())/2;
							cHeight = child.getMeasuredHeight();
							break;
						default:
							break;
					}
				}
				
				child.layout(x, y, x+cWidth, y+cHeight);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		float columnWidth = (float) parentWidth/this.columnWeights[this.columns];
		float rowHeight = (float) parentHeight/this.rowWeights[this.rows];
		
		for (int i=0, l=this.getChildCount(); i<l; ++i) {
			final View child = this.getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				
				// WRAP_CONTENT gets the span size as an upper limit; any other value, MATCH_PARENT
				// or a fixed size, is measured at exactly the span size.
				int modeWidth = (lp.width == LayoutParams.WRAP_CONTENT) ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
				int modeHeight = (lp.height == LayoutParams.WRAP_CONTENT) ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
				
				int cWidth = MeasureSpec.makeMeasureSpec(sumSpan(this.columnWeights, lp.columnIndex, lp.columnSpan, columnWidth), modeWidth);
				int cHeight = MeasureSpec.makeMeasureSpec(sumSpan(this.rowWeights, lp.rowIndex, lp.rowSpan, rowHeight), modeHeight);
				
				child.measure(cWidth, cHeight);
			}
		}
		
		// The layout always takes the sizes it was offered, whatever the spec mode, and does not
		// depend on its children.
		this.setMeasuredDimension(parentWidth, parentHeight);
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		
		public int columnIndex = 0;
		public int columnSpan = 1;
		public int rowIndex = 0;
		public int rowSpan = 1;
		public int gravity;
		
		public LayoutParams() {
			super(MATCH_PARENT, MATCH_PARENT);
		}
		
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			
			TypedArray a = c.obtainStyledAttributes(attrs, StyleableIds.gadgetLayoutParamsAttrs);
			try {
				this.columnIndex = a.getInt(9, 0);
				this.columnSpan = a.getInt(10, 1);
				this.rowIndex = a.getInt(7, 0);
				this.rowSpan = a.getInt(8, 1);
				// Gravity read from XML defaults to LEFT, while the no-argument constructor leaves
				// it 0.
				this.gravity = a.getInteger(11, Gravity.LEFT);
			} finally {
				a.recycle();
			}	
		}
		
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
		
		@Override
		protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
			// Missing layout_width or layout_height fall back to MATCH_PARENT instead of failing,
			// so grid children may omit them.
			this.width = a.getLayoutDimension(widthAttr, MATCH_PARENT);
			this.height = a.getLayoutDimension(heightAttr, MATCH_PARENT);
		}
	}
}
