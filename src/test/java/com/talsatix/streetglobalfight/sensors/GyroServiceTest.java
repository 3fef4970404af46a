/*
 * Checks the azimuth that GyroService.Gyroscope reports to its update listeners for fixed
 * accelerometer and magnetic readings. A flat phone is compared with known headings. Upside-down
 * and steeply tilted phones are compared with SensorManager's own getRotationMatrix and
 * getOrientation result, turned by the amount the test expects for that pose. Each comparison
 * allows half a degree.
 */
package com.talsatix.streetglobalfight.sensors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GyroServiceTest {

	/** The azimuth that listeners get for these readings. */
	private static float azimuth(float[] accel, float[] magnet) {
		// Both sensors are added to the shadow manager so the Gyroscope can find them, and one
		// event of each kind is sent. run computes once, and idling the main looper delivers the
		// value. seen starts as NaN, so a missing update fails the comparison.
		Context context = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		GyroService.Gyroscope gyro = new GyroService.Gyroscope(context);
		float[] seen = { Float.NaN };
		gyro.registerUpdateListener(value -> seen[0] = value);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(accel).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(magnet).build());
		gyro.run();
		shadowOf(Looper.getMainLooper()).idle();
		gyro.onDestroy();
		return seen[0];
	}

	/** What getOrientation gives, in degrees from 0 to 360, plus the turn. */
	private static float expected(float[] accel, float[] magnet, double turn) {
		float[] r = new float[9];
		float[] orientation = new float[3];
		SensorManager.getRotationMatrix(r, null, accel, magnet);
		SensorManager.getOrientation(r, orientation);
		// The turn, in radians, is added before converting to degrees, and a negative result is
		// moved into 0 to 360; -90 degrees becomes 270, for example.
		double degrees = Math.toDegrees(orientation[0] + turn);
		return (float) (degrees < 0 ? degrees + 360 : degrees);
	}

	@Test
	public void flatPhoneGivesItsHeading() {
		// Gravity lies on z for a phone lying flat. A field with x at -20 must read 90 degrees,
		// and one with x at +20 must read 270.
		float[] accel = { 0, 0, 9.81f };
		float[] magnet = { -20, 0, -40 };
		assertEquals(90, azimuth(accel, magnet), 0.5);
		float[] west = { 20, 0, -40 };
		assertEquals(270, azimuth(accel, west), 0.5);
	}

	@Test
	public void upsideDownAndTiltedFarAreTurned() {
		float[] magnet = { -20, 0, -40 };
		float[] upsideDown = { 0, 0.5f, -9.8f };
		// Upside down, the expected azimuth is getOrientation's turned by pi; the far tilt expects
		// a turn of -pi/2, and the opposite roll a turn of +pi/2.
		assertEquals(expected(upsideDown, magnet, Math.PI), azimuth(upsideDown, magnet), 0.5);
		// pitch about 74 degrees, roll about 80
		float[] tilted = { -2.65f, -9.42f, 0.49f };
		assertEquals(expected(tilted, magnet, -Math.PI / 2), azimuth(tilted, magnet), 0.5);
		// roll about -80
		float[] tiltedOther = { 2.65f, -9.42f, 0.49f };
		assertEquals(expected(tiltedOther, magnet, Math.PI / 2), azimuth(tiltedOther, magnet), 0.5);
	}
}
