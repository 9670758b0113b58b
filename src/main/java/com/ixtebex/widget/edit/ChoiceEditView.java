/*
 * A two-way on/off choice shown as two toggle buttons with labels. The choice field holds 0 for
 * off and 1 for on, and getType always returns 2.
 */
package com.ixtebex.widget.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

public final class ChoiceEditView implements View.OnClickListener, EditItem
{
	public int choice = 0; // 0 is default [off].
	private int type = 2;
	
	private ToggleButton offButton;
	private ToggleButton onButton;
	public ChoiceEditView(int choice) {
		this.choice = choice;
	}
	
	/**
	 * Does nothing until createView has found the buttons; after that it checks exactly one button
	 * to match choice.
	 */
	private void updateButtons() {
		if(onButton != null && offButton != null) {
			boolean onOff = choice == 1;
			onButton.setChecked(onOff);
			offButton.setChecked(!onOff);
		}
	}
	
	@Override
	public final View createView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(com.ixtebex.R.layout.choice_edit, null);
		offButton = (ToggleButton)v.findViewById(com.ixtebex.R.id.choice_off);
		onButton = (ToggleButton)v.findViewById(com.ixtebex.R.id.choice_on);
		TextView t1 = (TextView)v.findViewById(com.ixtebex.R.id.choice_off_label);
		TextView t2 = (TextView)v.findViewById(com.ixtebex.R.id.choice_on_label);
		updateButtons();
		offButton.setOnClickListener(this);
		onButton.setOnClickListener(this);
		t1.setOnClickListener(this);
		t2.setOnClickListener(this);
		return v;
	}
	@Override
	public final Object getValue() {
		return choice;
	}
	@Override
	public final int getType() {
		return this.type;
	}
	@Override
	public final void onClick(View v) {
		final int id = v.getId();
		if(id == com.ixtebex.R.id.choice_off_label) offButton.performClick();
		else if(id == com.ixtebex.R.id.choice_on_label) onButton.performClick();
		else if(id == com.ixtebex.R.id.choice_off) {
			this.choice = 0;
			this.updateButtons();
		}
		else if(id == com.ixtebex.R.id.choice_on) {
			this.choice = 1;
			this.updateButtons();
		} 
	}
}
