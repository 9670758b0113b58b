/*
 * Confirmation dialog built from four string resource ids, whose buttons are wired to
 * PositiveClickListener and NegativeClickListener, each given this fragment. The PickerListener
 * passed to the constructor is kept in a package-visible field. The no-argument constructor is
 * kept for system recreation.
 */
package com.ixtebex.jumprope.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ixtebex.widget.PickerListener;

public class AlertDialogFragment extends DialogFragment {

	PickerListener listener;
	private int title;
	private int message;
	private int positiveButton;
	private int negativeButton;
	int acceptCode = 0;

	public AlertDialogFragment(PickerListener listener) {
		this.listener = listener;
	}

	public AlertDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt by the system without its listener and texts, it closes instead of showing.
		if (this.listener == null) {
			setShowsDialog(false);
			dismiss();
		}
	}
	
	/**
	 * Must be called before the dialog is shown, since onCreateDialog reads these ids; they are
	 * kept only in fields and are not saved to the instance state.
	 */
	public final void setTexts(int title, int message, int positiveButton, int negativeButton) {
		this.title = title;
		this.message = message;
		this.positiveButton = positiveButton;
		this.negativeButton = negativeButton;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(this.title)
				.setMessage(this.message)
				.setPositiveButton(this.positiveButton, new PositiveClickListener(this))
				.setNegativeButton(this.negativeButton, new NegativeClickListener(this))
			.create();
	}
}
