/*
 * Handles the wizard dialog's negative button. It first reports the editor's current value to the
 * value listener, then tells the picker listener the dialog was dismissed. Both calls use the
 * dialog's position.
 */
package com.ixtebex.util;

import android.app.AlertDialog;
import android.view.View;

import com.ixtebex.widget.PickerListener;
import com.ixtebex.widget.edit.EditItem;
import com.ixtebex.widget.edit.ValueListener;

final class NegativeClickListener implements View.OnClickListener {
		private final ValueListener editListener;
		private final int position;
		private final EditItem editor;
		private final PickerListener listener;
		private final AlertDialog dialog;
		final DialogShowListener parent;
		
		NegativeClickListener(DialogShowListener parent, ValueListener editListener, int position,
				EditItem editor, PickerListener listener, AlertDialog dialog) {
			this.parent = parent;
			this.editListener = editListener;
			this.position = position;
			this.editor = editor;
			this.listener = listener;
			this.dialog = dialog;
		}
		
		public final void onClick(View view) {
			// The intro dialog passes null for both the value listener and the editor, so this
			// check also keeps the editor from being read there.
			if (editListener != null)
				editListener.onValueSet(position, editor.getValue());
			if (listener != null)
				listener.onDismissed(position);
		}
	}
