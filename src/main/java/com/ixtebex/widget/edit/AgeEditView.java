/*
 * An age editor built on a year slider, where slider values are years times ten and bounded from
 * the current year back 250 years. A text field shows the age. Slider moves rewrite the text
 * through onSliderChanged, and typed ages become a birth year that is set on the slider; the
 * updating flag keeps the first path from feeding the second.
 */
package com.ixtebex.widget.edit;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.ixtebex.widget.slider.Label;
import com.ixtebex.widget.slider.Labeler;

import java.util.Calendar;

public final class AgeEditView extends SliderEditView implements TextWatcher
{
	/**
	 * labels each year on the slider; slider values are the year multiplied by 10.
	 */
	public static class YearLabeler extends Labeler
	{

		public YearLabeler() {
			super(65);
		}

		@Override
		protected final Label createLabel(int i) {
			// Rounds down to a multiple of ten, also for negatives: 1234 gives 1230 with label
			// "123" covering 1230 to 1239, and -5 gives -10.
			int base = i >= 0 ? ((i / 10) * 10) : (((i / 10) - 1) * 10);
			return new Label(Integer.toString(base/10), base, base + 9);
		}

		@Override
		public final Label createLabelAt(int index, int page) {
			return createLabel(index + (page * 10));
		}

	}
	private EditText editText;
	private boolean updating = false;
	private int currentYear;
	public AgeEditView(int initialYear) {
		super(com.ixtebex.R.layout.age_edit);
		this.currentYear = Calendar.getInstance().get(Calendar.YEAR);
		this.maxValue = currentYear;
		this.minValue = maxValue - 250;
		this.initialValue = initialYear;
		maxValue *= 10;
		minValue *= 10;
		// Adding 5 puts the starting year in the middle of its ten-unit range.
		initialValue = (initialValue*10) + 5;
	}
	
	/**
	 * The current year counts as age one, so age 30 gives the current year minus 29; unparsable
	 * text returns -1, which onTextChanged ignores.
	 */
	private int parseBirthYear(final String text) {
		int output = -1;
		try {
			output = currentYear - Integer.parseInt(text);
			++output;
		}catch (Exception e) {
			Log.w("RingMate", "fail to convert age[" + text + "] to birth-year.");
		}
		return output;
	}
	
	private String formatAge(final int birthYear) {
		final int years = currentYear - birthYear;
		return Integer.toString(years + 1);
	}
	
	@Override
	public final View createView(Context context) {
		final View view = super.createView(context);
		this.editText = (EditText)view.findViewById(com.ixtebex.R.id.age_text);
		
		this.editText.setText(this.formatAge(((Integer)this.getValue()).intValue()));
		this.editText.addTextChangedListener(this);
		
		return view;
	}
	
	@Override
	public final Object getValue() {
		return ((Integer)super.getValue()).intValue()/10;
	}
	
	@Override
	public final void setValue(Object value) {
		// Stores the year at the middle of its range like the constructor; getValue divides by ten
		// to get the year back.
		super.setValue(((Integer)value).intValue()*10 + 5);
	}
	@Override
	public final void afterTextChanged(Editable s) {
		if(s.length() > 0) {
			// Keeps the cursor at the end after each edit.
			Selection.setSelection(editText.getText(), s.length());
		}
	}
	
	@Override
	protected final void onSliderChanged() {
		if(this.editText != null) {
			this.updating = true;
			this.editText.setText(this.formatAge(((Integer)this.getValue()).intValue()));
			this.updating = false;
		}
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// A cursor at the start is moved to the end before the edit is applied.
		if(s.length() > 0) {
			if(editText.getSelectionStart() == 0) {
				Selection.setSelection(editText.getText(), s.length());
			}
		}
	}
	
	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
		if(!this.updating) {
			if(text.length() > 0) {
				int birthYear = this.parseBirthYear(text.toString());
				if(birthYear > 0) this.setValue(birthYear);
			}
		}
	}
}
