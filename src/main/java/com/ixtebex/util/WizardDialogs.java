package com.ixtebex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtebex.jumprope.R;
import com.ixtebex.widget.PickerListener;
import com.ixtebex.widget.edit.EditItem;
import com.ixtebex.widget.edit.ValueListener;

public final class WizardDialogs {
	
	/**
	 * This one params instance is shared by every wizard page, so changing it would change all of
	 * them.
	 */
	private static FrameLayout.LayoutParams contentParams =
		new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL);

	/**
	 * The buttons start with null handlers because the real ones can only be attached once the
	 * dialog is shown. The position passed here is what the listeners report back.
	 */
	private static AlertDialog createDialog(Context context, int position, int titleResId,
			View view, PickerListener listener, EditItem editor, ValueListener editListener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(titleResId)
				.setView(view)
				.setPositiveButton(R.string.dar_positive_button, null)
				.setNegativeButton(R.string.dar_negative_button, null)
				.create();
		dialog.setOnShowListener(new DialogShowListener(
				dialog, listener, position, editListener, editor));
		return dialog;
	}
	
	/**
	 * Create a picker dialog with an edit item.
	 * @param context the context of the dialog
	 * @param titleResId the dialog title resource id (must be a valid resource id)
	 * @param editor the edit item of the dialog (must not be null)
	 * @param listener the picker listener (may be null)
	 * @return a dialog with the given parameters
	 */
	public static AlertDialog createWizardPageDialog(Context context, int titleResId,
			EditItem editor, PickerListener listener, ValueListener editListener) {
		// Inflating with a null root drops the layout's own root params; the dialog sizes the view
		// instead.
		LayoutInflater inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.wizard_page, null);
		((ViewGroup) view.findViewById(R.id.wizard_page_content))
			.addView(editor.createView(context), contentParams);
		// The editor's type doubles as the page position reported to the listeners.
		return createDialog(context, editor.getType(),
				titleResId, view, listener, editor, editListener);
	}
	
	/**
	 * Create the introduction dialog of the wizard.
	 * @param context the context of the dialog
	 * @param listener the picker listener (may be null)
	 * @return a dialog with the given parameters
	 */
	public static AlertDialog createIntroDialog(Context context, PickerListener listener) {
		TextView textView =
			new TextView(context, null, android.R.attr.textAppearanceMedium);
		textView.setText(R.string.wdp_introduction_message);
		LayoutInflater inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.wizard_page, null);
		((ViewGroup) view.findViewById(R.id.wizard_page_content))
			.addView(textView, contentParams);
		return createDialog(context, 1,
				R.string.wdp_introduction_title, view, listener, null, null);
	}
	
}
