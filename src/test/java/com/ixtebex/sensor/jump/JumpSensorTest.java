/*
 * Feeds synthetic accelerometer samples through Robolectric's SensorManager into a started
 * JumpSensor and checks the JumpEvents it reports. A millisecond clock advances 10 ms per sample,
 * send scales x and z from g units by standard gravity, and each event is stamped in nanoseconds.
 * skip shapes one jump as a push, a near-weightless flight, a landing peak, and standing for the
 * rest of the period. The tests cover the duration and height of each jump, no events after stop,
 * none from slow swaying, and how sensitivity affects a weak landing.
 */
package com.ixtebex.sensor.jump;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class JumpSensorTest {

    private final List<JumpEvent> events = new ArrayList<>();
    private SensorManager sm;
    private Sensor acc;
    private JumpSensor sensor;
    private long now = 1000; // ms, samples every 10 ms

    @Before
    public void setUp() {
        Context c = RuntimeEnvironment.getApplication();
        sm = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        // events::add collects every reported event in order.
        sensor = new JumpSensor(c, events::add);
        sensor.start();
    }

    private void send(double x, double z) {
        float g = SensorManager.GRAVITY_EARTH;
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setTimestamp(now * 1000000).setValues(new float[] {(float) x * g, 0, (float) z * g}).build());
        now += 10;
    }

    private void feed(int ms, double z) {
        // Sends ms / 10 samples of the same z, for example feed(50, 1.6) sends 5.
        for (long end = now + ms; now < end; ) send(0, z);
    }

    /** Take-off push, free fall for flight ms, landing peak, then standing until period ms. */
    private void skip(int period, int flight, double land) {
        feed(50, 1.6);
        feed(flight, 0.05);
        feed(40, land);
        // Standing fills what remains of the period: 450 − 270 − 90 = 90 ms, so these skips repeat
        // every 450 ms.
        feed(period - flight - 90, 1.0);
    }

    @Test
    public void skipsGiveTheirRhythmAndHeight() {
        feed(2000, 1.0);
        for (int i = 0; i < 10; i++) skip(450, 270, 3.0);
        assertEquals(10, events.size());
        for (int i = 0; i < 10; i++) {
            // The first jump has no earlier one, so its flight time of 270 ms is expected. Later
            // jumps report the 450 ms period, within 10 ms.
            assertEquals(i == 0 ? 270 : 450, events.get(i).duration, 10);
            assertEquals(89, events.get(i).height, 5); // 9.81 * 0.27^2 / 8
        }
        // after a stop the duration is the flight time again
        feed(3000, 1.0);
        skip(500, 350, 3.0);
        assertEquals(11, events.size());
        assertEquals(350, events.get(10).duration, 10);
        // 9.81 × 0.35² / 8 ≈ 0.150 m, expected as 150, the same unit as the 89 above.
        assertEquals(150, events.get(10).height, 5);
        sensor.stop();
        // After stop() the same skip adds no event.
        skip(450, 270, 3.0);
        assertEquals(11, events.size());
    }

    @Test
    public void restAndSwayingGiveNoJumps() {
        // Sensitivity 100 counts 1.8 g landings in the last test, yet this swaying must still give
        // nothing.
        sensor.setSensitivity(100);
        feed(3000, 1.0);
        for (int i = 0; i < 1000; i++) {
            double a = i * 0.06; // ~1 Hz, tilting and +-0.3 g
            // The g vector circles 0.3 g around 1 g, so z never drops below 0.7 g, far above
            // skip's 0.05 g flight. There are 1000 samples, so 10 s of swaying.
            send(0.3 * Math.sin(a), 1 + 0.3 * Math.cos(a));
        }
        assertEquals(0, events.size());
    }

    @Test
    public void sensitivityMovesTheLandingThreshold() {
        // At 0, a landing peak of 1.8 g is not counted; the same skips at 100 all count.
        sensor.setSensitivity(0);
        for (int i = 0; i < 5; i++) skip(400, 200, 1.8);
        assertEquals(0, events.size());
        sensor.setSensitivity(100);
        for (int i = 0; i < 5; i++) skip(400, 200, 1.8);
        assertEquals(5, events.size());
        assertEquals(49, events.get(4).height, 5); // 9.81 * 0.2^2 / 8
    }
}
