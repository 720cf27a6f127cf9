/*
 * Checks the application-wide reactions by faking their inputs and reading the results off
 * Robolectric's shadows: accelerometer readings for the shake detectors, and a push broadcast for
 * the notification receiver. The accelerometer helper delivers a reading and then drains the main
 * looper, so whatever the listeners post runs before a test asserts. The sensor must be added to
 * the sensor manager before Home starts, or Home's detector has no sensor to register with.
 */
package ie.velvozo.Athlone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.urbanairship.push.PushManager;

import ie.velvozo.Athlone.More.SearchActivity;
import ie.velvozo.Athlone.testing.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The application-wide parts: the shake detectors (Home's and the application's) and the push receiver. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	private static final Sensor ACCELEROMETER = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/** A reading of the accelerometer, delivered to every registered listener (the application's
	 * registered before a test could add the sensor, so for no sensor). */
	private static void accelerometer(Application app, float z) {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(ACCELEROMETER, new float[] {0, 0, z}).build());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shakeShowsTheToastAndOpensSearchButStillPhoneDoesNot() {
		Harness.service();
		Harness.device(53.4239, -7.9407);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ACCELEROMETER);
		Harness.startHome();
		// A reading of exactly standard gravity on z is a phone lying still, so nothing is shown
		// or started.
		accelerometer(app, SensorManager.GRAVITY_EARTH);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		// 20 on z is well above gravity's 9.81, which the detector takes as a shake.
		accelerometer(app, 20);
		assertEquals("Phone shaked", ShadowToast.getTextOfLatestToast());
		assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openedNotificationStartsTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		// A user tapping a notification is simulated by broadcasting the push library's opened
		// action; idling the looper lets the receiver run.
		app.sendBroadcast(new Intent(PushManager.ACTION_NOTIFICATION_OPENED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
	}
}
