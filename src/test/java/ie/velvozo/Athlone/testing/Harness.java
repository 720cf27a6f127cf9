package ie.velvozo.Athlone.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ie.velvozo.Athlone.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import parsing.WebFunctions;
import webservice.GuideService;

/** Shared set-up: the stub web service, the device's parts, waiting for background tasks. */
public final class Harness {

	public static final String DEVICE_ID = "358240051111110";
	private static GuideService service;

	/** Starts the stub web service once per JVM and points the app at it. */
	public static GuideService service() {
		if (service == null) {
			service = GuideService.start(0);
		}
		WebFunctions.serviceUrl = service.url();
		return service;
	}

	/** The device's parts: a device id, and GPS on with a fix at the given position. */
	public static void device(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** Starts Home and waits until its settings are loaded and the progress view is gone. */
	public static HomeActivity startHome() {
		final HomeActivity home = start(HomeActivity.class);
		waitUntil(() -> home.findViewById(com.ixdavik.Navan.R.id.progressDialog).getVisibility() == View.GONE);
		return home;
	}

	/** Starts the venue detail screen with the intent and waits until it shows its venue. */
	public static ie.velvozo.Athlone.NearBy.CategoryDetailActivity detailLoaded(Intent intent) {
		final ie.velvozo.Athlone.NearBy.CategoryDetailActivity detail = start(ie.velvozo.Athlone.NearBy.CategoryDetailActivity.class, intent);
		waitUntil(() -> ((TextView) detail.findViewById(com.ixdavik.Navan.R.id.fndDetailTitle)).getText().length() > 0);
		return detail;
	}

	/** The texts of the visible TextViews (buttons included) under the view, in screen order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
