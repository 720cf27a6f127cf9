package com.urbanairship;

import android.util.Log;

/** Stand-in for Urban Airship's logger: writes to the Android log. */
public class Logger {
	public static void info(String message) {
		Log.i("UALib", message);
	}
}
