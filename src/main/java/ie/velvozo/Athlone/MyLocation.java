package ie.velvozo.Athlone;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Asks every enabled provider (GPS, network) for a fix and hands each fix to the LocationResult,
 * the last known one at once and the next one when it arrives.
 */
public class MyLocation {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	/** Returns false when no provider is enabled, so no fix can come. */
	public boolean getLocation(Context context, final LocationResult result) {
		// The application's manager: the listeners outlive the activity that asks.
		final LocationManager lm = (LocationManager) context.getApplicationContext().getSystemService(
				Context.LOCATION_SERVICE);
		boolean anyEnabled = false;
		for (String provider : PROVIDERS) {
			if (!lm.isProviderEnabled(provider)) {
				continue;
			}
			anyEnabled = true;
			Location last = lm.getLastKnownLocation(provider);
			if (last != null) {
				result.gotLocation(last);
			}
			lm.requestLocationUpdates(provider, 0, 0, new LocationListener() {
				public void onLocationChanged(Location location) {
					lm.removeUpdates(this);
					result.gotLocation(location);
				}

				public void onProviderDisabled(String provider) {
				}

				public void onProviderEnabled(String provider) {
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {
				}
			});
		}
		return anyEnabled;
	}

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
