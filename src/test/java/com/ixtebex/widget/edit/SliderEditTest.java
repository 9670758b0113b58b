/*
 * Drives the height, weight and age edit views through the views they create, and checks the
 * values and text they show. Values are in thousandths of the shown unit, so 175000 is 175.0 cm.
 * The tests check clamping and step rounding on the slider, a drag on the secondary ruler,
 * switching between metric and imperial units, and keeping the typed age in step with the birth
 * year.
 */
package com.ixtebex.widget.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixtebex.R;
import com.ixtebex.widget.slider.SliderContainer;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SliderEditTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	private static String text(View v, int id) {
		return ((TextView)v.findViewById(id)).getText().toString();
	}

	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void sliderKeepsBoundsAndStep() {
		// The slider starts at 175000. The last argument, 300, shows up as the upper bound 300000.
		View v = new HeightEditView(4, true, 175000, 300).createView(context);
		SliderContainer s = (SliderContainer)v.findViewById(R.id.slider);
		assertEquals(175000, s.getValue());
		assertEquals("175.0 cm", text(v, R.id.value_text));
		s.setValue(400000);
		assertEquals(300000, s.getValue());
		s.setValue(5);
		// 5 is clamped up to 1000, the lower bound.
		assertEquals(1000, s.getValue());
		s.setStep(500);
		s.setValue(175300);
		// With a step of 500, 175300 becomes 175000, the step multiple below it.
		assertEquals(175000, s.getValue());
		s.setStep(1);
		// Dragging the 1 cm ruler one item (60dp) to the right lowers the value by 1 cm.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, 480, v.getMeasuredHeight());
		// 10 px below the ruler's top puts the touch on the secondary ruler.
		float y = v.findViewById(R.id.secondary_scroll).getTop() + 10;
		// 60 dp converted to pixels for the display density.
		float px = 60 * context.getResources().getDisplayMetrics().density;
		touch(s, MotionEvent.ACTION_DOWN, 200, y);
		touch(s, MotionEvent.ACTION_MOVE, 200 + px, y);
		assertEquals(174000, s.getValue());
		assertEquals("174.0 cm", text(v, R.id.value_text));
		// A drag of 200 items to the left would go far past the top, so the value stops at 300000.
		touch(s, MotionEvent.ACTION_MOVE, 200 - 200 * px, y);
		assertEquals(300000, s.getValue());
	}

	@Test
	public void metricToggleKeepsValue() {
		HeightEditView h = new HeightEditView(4, true, 175000, 300);
		View v = h.createView(context);
		v.findViewById(R.id.metric_toggle).performClick();
		// 175 cm / 2.54 ≈ 68.9 in, shown as 5' 8.9" and held on the slider as 689 tenths of an
		// inch.
		assertEquals("5' 8.9\"", text(v, R.id.value_text));
		assertEquals(689, ((SliderContainer)v.findViewById(R.id.slider)).getValue());
		// The value comes back from 68.9 in: 68.9 × 2.54 = 175.006 cm, so 175006 rather than
		// 175000. Switching back to metric keeps it.
		assertEquals(175006, h.getValue());
		v.findViewById(R.id.metric_toggle).performClick();
		assertEquals(175006, h.getValue());
		assertEquals("175.0 cm", text(v, R.id.value_text));

		WeightEditView w = new WeightEditView(false, 70000);
		v = w.createView(context);
		// false starts in pounds: 70 kg ≈ 154.32 lb, shown as 154.3.
		assertEquals("154.3 lb", text(v, R.id.value_text));
		v.findViewById(R.id.metric_toggle).performClick();
		// 154.3 lb converts back to about 69.989 kg, within 46 of 70000, and is shown cut to 69.9.
		assertTrue(Math.abs(70000 - (Integer)w.getValue()) < 46);
		assertEquals("69.9 kg", text(v, R.id.value_text));
	}

	@Test
	public void typedAgeMatchesBirthYear() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		AgeEditView a = new AgeEditView(1990);
		View v = a.createView(context);
		TextView age = (TextView)v.findViewById(R.id.age_text);
		// Birth year 1990 shows the age year − 1989, one more than year − 1990.
		assertEquals(Integer.toString(year - 1989), age.getText().toString());
		age.setText("30");
		assertEquals(year - 29, a.getValue());
		a.setValue(2000);
		assertEquals(Integer.toString(year - 1999), age.getText().toString());
		age.setText("400");
		// A typed 400 gives the birth year year − 250, so large ages are limited.
		assertEquals(year - 250, a.getValue());
	}
}
