package com.ixtebex.jumprope.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.ixtebex.jumprope.StyleableIds;

/**
 * Per-child cell placement for GadgetLayout: start column and row, spans, and gravity inside the
 * cell.
 */
public class GadgetLayout$LayoutParams extends ViewGroup.MarginLayoutParams {
	
	public int columnIndex = 0;
	public int columnSpan = 1;
	public int rowIndex = 0;
	public int rowSpan = 1;
	public int gravity;
	
	public GadgetLayout$LayoutParams() {
		// Defaults fill the whole cell.
		super(MATCH_PARENT, MATCH_PARENT);
	}
	
	public GadgetLayout$LayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
		
		TypedArray a = c.obtainStyledAttributes(attrs, StyleableIds.attrsTwelve);
		try {
			this.columnIndex = a.getInt(9, 0);
			this.columnSpan = a.getInt(10, 1);
			this.rowIndex = a.getInt(7, 0);
			this.rowSpan = a.getInt(8, 1);
			// Gravity defaults to LEFT, so a wrap-content child sits at the cell's left edge.
			this.gravity = a.getInteger(11, Gravity.LEFT);
		} finally {
			a.recycle();
		}	
	}
	
	/**
	 * Copies only the base width and height; cell fields keep their defaults of index 0, span 1
	 * and gravity 0.
	 */
	public GadgetLayout$LayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
	
	@Override
	protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
		// Overridden so a missing width or height means MATCH_PARENT instead of throwing.
		this.width = a.getLayoutDimension(widthAttr, MATCH_PARENT);
		this.height = a.getLayoutDimension(heightAttr, MATCH_PARENT);
	}

}
