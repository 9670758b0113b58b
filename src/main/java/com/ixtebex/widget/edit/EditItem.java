package com.ixtebex.widget.edit;

import android.content.Context;
import android.view.View;

/**
 * a single editable field with its type, its view and its value.
 */
public interface EditItem
{
	/**
	 * Used to identify which field a value belongs to.
	 */
	int getType();
	View createView(Context context);
	Object getValue();
}
