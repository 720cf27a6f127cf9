/*
 * Runs once per process before any activity starts. It registers a shake detector whose higher
 * threshold opens SearchActivity instead of showing a toast. It then configures Urban Airship push
 * over GCM with production keys, calls takeOff before any PushManager call, enables push, logs the
 * device's APID and routes incoming push intents to IntentReceiver.
 */
package ie.velvozo.Athlone;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import ie.velvozo.Athlone.More.SearchActivity;

public class MyApplication extends Application {

	/**
	 * Filtered change in acceleration magnitude; it starts at 0.
	 */
	private float mAccel;
	private float mAccelCurrent;
	private float mAccelLast;
	private SensorManager mSensorManager;

	private final SensorEventListener mSensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent se) {
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			mAccelLast = mAccelCurrent;
			mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
			float delta = mAccelCurrent - mAccelLast;
			mAccel = mAccel * 0.9f + delta; // perform low-cut filter
			// Worked example: mAccel 3 is not enough, but a next reading of 14.0 after 12.81 gives
			// 3 × 0.9 + 1.19 = 3.89, which opens the search screen.
			if (mAccel > 3)
			{
				Intent intent = new Intent(getApplicationContext(), SearchActivity.class).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	
	@Override
	public void onCreate() {
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Seeding with gravity keeps the first delta near 0 for a phone at rest.
		mAccelCurrent = mAccelLast = SensorManager.GRAVITY_EARTH;
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

		// Create an App Configuration instance to load the default options for
		// the application
		AirshipConfigOptions options = AirshipConfigOptions
				.loadDefaultOptions(this);

		// Override an option
		options.gcmSender = "YOUR_GCM_SENDER_ID";

		// Override an option
		options.transport = "gcm";
		
		options.developmentAppKey = "YOUR_DEVELOPMENT_APP_KEY";
		options.developmentAppSecret = "YOUR_DEVELOPMENT_APP_SECRET";
		
		options.productionAppKey = "YOUR_PRODUCTION_APP_KEY";
		options.productionAppSecret="YOUR_PRODUCTION_APP_SECRET";
		// With inProduction set, the production key and secret are the ones used.
		options.inProduction = true;

		// Create the shared UAirship instance
		UAirship.takeOff(this, options);


		// Enable push notifications
		PushManager.enablePush();
		// Read after enablePush so the logged APID belongs to the registered device.
		String apid = PushManager.shared().getAPID();
		Logger.info("My Application onCreate - App APID: " + apid);
		

		// Set the IntentReceiver class. If none is set, the default
		// IntentReceiver will be used.
		PushManager.shared().setIntentReceiver(IntentReceiver.class);

	}
}
