/*
 * Forwards slider change notifications to the owning SliderEditView's onSliderChanged hook.
 */
package com.ixtebex.widget.edit;

import com.ixtebex.widget.slider.SliderListener;

final class SliderCallback implements SliderListener
{
final SliderEditView owner;
SliderCallback(SliderEditView owner) {
	this.owner = owner;
}
@Override
public final void onSliderChanged() {
	owner.onSliderChanged();
}
}
