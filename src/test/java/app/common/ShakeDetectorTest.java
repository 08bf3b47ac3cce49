/*
 * Drives a ShakeDetector under Robolectric with hand-built accelerometer events and counts calls
 * to its listener. Between readings the test uses real Thread.sleep pauses. The asserts cover
 * three readings that must not count as a shake and one that must: a small change, a large change
 * right after the previous reading, and a reading equal to the last one kept, against one large
 * change after a pause.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A shake is a change of at least 2000 (per ms, times 10000) between readings 70 ms or more apart. */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    private int shakes;

    @Test
    public void onlyAHardMoveBetweenReadingsAtLeast70msApartIsAShake() throws InterruptedException {
        ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication());
        detector.setShakeListener(() -> shakes++);
        detector.onSensorChanged(reading(0));
        Thread.sleep(100);
        detector.onSensorChanged(reading(1));
        assertEquals("a gentle move", 0, shakes);
        detector.onSensorChanged(reading(100));
        assertEquals("a hard move within 70 ms of the last reading", 0, shakes);
        Thread.sleep(100);
        // Here "no change" holds only if the reading of 100 that came too soon was dropped and not
        // kept. The comparison is then between 1 and 1, which is why no shake is expected.
        detector.onSensorChanged(reading(1));
        assertEquals("no change from the last reading taken", 0, shakes);
        Thread.sleep(100);
        detector.onSensorChanged(reading(100));
        assertEquals("a hard move", 1, shakes);
    }

    /**
     * All three axes get the same value v, and every event has the same timestamp of 1. The
     * timestamp therefore cannot separate the readings, and the gaps come from the sleeps.
     */
    private static SensorEvent reading(float v) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {v, v, v}).setTimestamp(1).build();
    }
}
