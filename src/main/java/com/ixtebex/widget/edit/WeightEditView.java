/*
 * Weight editor whose internal values use 45.35929 units per pound, capped at 650000, with its own
 * label presets and strings.
 */
package com.ixtebex.widget.edit;

public final class WeightEditView extends WlEditView
{
	
	public WeightEditView(boolean metric, int weight) {
		super(5, com.ixtebex.R.layout.weight_edit, metric, weight, 650000);
		this.primaryLabelMode = 5;
		this.secondaryLabelMode = 4;
		this.primaryLabelRes = com.ixtebex.R.string.weight_primary_label;
		this.secondaryLabelRes = com.ixtebex.R.string.weight_secondary_label;
		this.altPrimaryLabelMode = 7;
		this.altSecondaryLabelMode = 6;
		this.altPrimaryLabelRes = com.ixtebex.R.string.weight_alt_primary_label;
		this.altSecondaryLabelRes = com.ixtebex.R.string.weight_alt_secondary_label; 
	}

	@Override
	protected final int toDisplay(int value) {
		// Both conversions round to nearest by adding 0.5 before truncating: 1000 internal units
		// give 22 pounds, and 22 pounds give 998.
		return (int)((value / 45.35929f) + .5f);
	}

	@Override
	protected final int toInternal(int pounds) {
		return (int) ((float)pounds * 45.35929f + .5f);
	}
	
	@Override
	protected final String formatValue(final int value) {
		final String output;
		if(metric) {
			// Metric drops two digits and shows one decimal (72500 gives "72.5"); imperial shows
			// the value in tenths (1605 gives "160.5").
			int iVal = value / 100; //drop last two digits
			output = new StringBuilder(8).append(iVal/10).append(".").append(iVal % 10).append(" ").append(context.getString(com.ixtebex.R.string.weight_metric_unit)).toString();
		}else {
			output = new StringBuilder(8).append(value/10).append(".").append(value % 10).append(" ").append(context.getString(com.ixtebex.R.string.weight_imperial_unit)).toString();
		}
		return output;
	}
	
}
