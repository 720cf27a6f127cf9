package com.urbanairship;

import android.content.Context;

/** Stand-in for Urban Airship's configuration: the fields that the app sets. */
public class AirshipConfigOptions {
	public String gcmSender;
	public String transport;
	public String developmentAppKey;
	public String developmentAppSecret;
	public String productionAppKey;
	public String productionAppSecret;
	public boolean inProduction;

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
