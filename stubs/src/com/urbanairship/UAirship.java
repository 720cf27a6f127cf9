package com.urbanairship;

import android.app.Application;

/** Stand-in for Urban Airship's entry point (no push service is reached): takeOff is logged. */
public class UAirship {
	public static void takeOff(Application application, AirshipConfigOptions options) {
		Logger.info("takeOff " + application.getPackageName() + (options.inProduction ? " (production)" : ""));
	}
}
