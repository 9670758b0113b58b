/*
 * Callbacks for selection, dismissal and dialog clicks, each given an int.
 */
package com.ixtebex.widget;

import android.content.DialogInterface;

public interface PickerListener
{
	void onSelected(int i);
	void onDismissed(int i);
	void onDialogClick(int i, DialogInterface dialog);
}
