/*
 * Height editor whose internal values use 254 units per inch, with presets and strings that select
 * the height rulers for each unit system.
 */
package com.ixtebex.widget.edit;

public final class HeightEditView extends WlEditView
{
	
	public HeightEditView(int type, boolean metric, int value, int max) {
		// The max argument is scaled by 1000 into internal units.
		super(type, com.ixtebex.R.layout.height_edit, metric, value, max * 1000);
		this.primaryLabelMode = 1;
		this.secondaryLabelMode = 0;
		this.primaryLabelRes = com.ixtebex.R.string.height_primary_label;
		this.secondaryLabelRes = com.ixtebex.R.string.height_secondary_label;
		this.altPrimaryLabelMode = 3;
		this.altSecondaryLabelMode = 2;
		this.altPrimaryLabelRes = com.ixtebex.R.string.height_alt_primary_label;
		this.altSecondaryLabelRes = com.ixtebex.R.string.height_alt_secondary_label; 
	}
	
	@Override
	protected final int toDisplay(final int value) {
		return ((int)(((float)value)/254f + .5f));
	}

	@Override
	protected final int toInternal(final int inches) {
		return inches * 254;
	}
	
	@Override
	protected final String formatValue(final int value) {
		final String output;
		if(metric) {
			// Metric text drops two digits and shows one decimal, so 17780 gives "17.7" with the
			// unit; other values are split by 120, so 725 gives 6' 0.5".
			int iVal = value / 100; //drop last two digits
			output = new StringBuilder(8).append(iVal/10).append(".").append(iVal % 10).append(" ").append(context.getString(com.ixtebex.R.string.height_metric_unit)).toString();
		}else {
			final int remainder = value % 120;
			output = new StringBuilder(8).append(value/120).append("' ").append(remainder/10).append(".").append(remainder % 10).append("\"").toString();
		}
		return output;
	}
}
