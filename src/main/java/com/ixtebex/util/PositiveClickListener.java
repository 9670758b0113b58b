/*
 * Handles the wizard dialog's positive button by telling the picker listener that this position
 * was selected. With no listener, the click does nothing.
 */
package com.ixtebex.util;

import android.app.AlertDialog;
import android.view.View;

import com.ixtebex.widget.PickerListener;

final class PositiveClickListener implements View.OnClickListener {
		private final PickerListener listener;
		private final int position;
		private final AlertDialog dialog;
		final DialogShowListener parent;
		
		PositiveClickListener(DialogShowListener parent,
				PickerListener listener, int position, AlertDialog dialog) {
			this.parent = parent;
			this.listener = listener;
			this.position = position;
			this.dialog = dialog;
		}
		
		public final void onClick(View view) {
			if (listener != null)
				listener.onSelected(position);
		}
	}
