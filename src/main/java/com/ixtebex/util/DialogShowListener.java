/*
 * Wires a wizard dialog's buttons when the dialog is shown. The positive button gets a
 * PositiveClickListener and the negative one a NegativeClickListener, and both share this position
 * and picker listener. Because these replace the button click handlers, the buttons no longer
 * dismiss the dialog on their own.
 */
package com.ixtebex.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixtebex.widget.PickerListener;
import com.ixtebex.widget.edit.EditItem;
import com.ixtebex.widget.edit.ValueListener;

final class DialogShowListener implements DialogInterface.OnShowListener {
		private final AlertDialog dialog;
		private final PickerListener listener;
		private final int position;
		private final ValueListener editListener;
		private final EditItem editor;
		
		DialogShowListener(AlertDialog dialog, PickerListener listener,
				int position, ValueListener editListener, EditItem editor) {
			this.dialog = dialog;
			this.listener = listener;
			this.position = position;
			this.editListener = editListener;
			this.editor = editor;
		}
		
		/**
		 * Buttons are set up here because getButton returns null before the dialog is shown.
		 */
		public final void onShow(DialogInterface dialogInterface) {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE)
				.setOnClickListener(new PositiveClickListener(this, listener, position, dialog));
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
				.setOnClickListener(new NegativeClickListener(
						this, editListener, position, editor, listener, dialog));
			// The picker listener is told the dialog appeared, with its position.
			if (listener != null)
				listener.onDialogClick(position, dialogInterface);
		}
	}
