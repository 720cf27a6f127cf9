/*
 * Checks start-up. The splash opens Home at once on a tap and only once after a rotation, and the
 * tabs follow the service's settings. Stored settings allow an offline start, and dialogs appear
 * when neither service nor stored settings exist or when the app is disabled. A last test checks
 * the ad banner on the settings screen. Each test starts the stub service and a device position,
 * and changed stub settings are put back afterwards.
 */
package ie.velvozo.Athlone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import ie.velvozo.Athlone.More.SettingsActivity;
import ie.velvozo.Athlone.testing.Harness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import parsing.WebFunctions;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() {
		Harness.service();
		Harness.device(53.4239, -7.9407);
	}

	/**
	 * Puts back the two settings the tests change, so later tests do not start with a disabled app
	 * or without the Vouchers tab.
	 */
	@After
	public void restore() {
		Harness.service().settings.put("status", "1");
		Harness.service().settings.put("vouchers_enabled", "1");
	}

	/**
	 * Reads each tab indicator's title text, in tab order.
	 */
	private static List<String> tabLabels(HomeActivity home) {
		List<String> labels = new ArrayList<String>();
		TabWidget widget = home.getTabHost().getTabWidget();
		for (int i = 0; i < widget.getChildCount(); i++) {
			labels.add(((TextView) widget.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
		}
		return labels;
	}

	/**
	 * Null when no alert dialog has been shown.
	 */
	private static String dialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void tapOnSplashOpensHomeAtOnce() {
		final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		long started = System.currentTimeMillis();
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Harness.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertTrue(splash.isFinishing());
		// Under 2000 ms shows the tap did not wait for the splash's timer.
		assertTrue(System.currentTimeMillis() - started < 2000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void splashRotatedOpensHomeOnce() throws InterruptedException {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		splash.recreate(); // the first splash is destroyed, as by back too
		// Real time passes beyond the splash's wait, then idling the main looper runs what was
		// posted.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
		// A second intent would mean the destroyed first splash also opened Home.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void homeBuildsTheTabsThatTheSettingsEnableAndStoresThem() {
		HomeActivity home = Harness.startHome();
		assertEquals(Arrays.asList("Favourites", "Vouchers", "Nearby", "Promotions", "More"), tabLabels(home));
		// Index 2, Nearby, is the default tab.
		assertEquals(2, home.getTabHost().getCurrentTab());
		// Settings are stored under "GlobalObject", which the offline start relies on.
		assertNotNull(new StorageFuctions().getObject(home, "GlobalObject"));

		// With vouchers turned off in the stub, the next Home has no Vouchers tab.
		Harness.service().settings.put("vouchers_enabled", "0");
		assertEquals(Arrays.asList("Favourites", "Nearby", "Promotions", "More"), tabLabels(Harness.startHome()));
	}

	@Test
	public void withoutServiceTheStoredSettingsOpenInOfflineMode() {
		final HomeActivity first = Harness.startHome();
		// The first Home's Nearby tab reads the shared settings when its images are in, so it ends
		// before the offline load briefly clears them.
		Harness.waitUntil(() -> first.getCurrentActivity().findViewById(com.ixdavik.Navan.R.id.progressDialog).getVisibility() == android.view.View.GONE);
		// Nothing answers on port 9, so the load fails and the settings stored by the first start
		// are used.
		WebFunctions.serviceUrl = "http://localhost:9/";
		HomeActivity home = Harness.startHome();
		assertEquals("Offline Mode", dialogTitle());
		assertEquals(5, tabLabels(home).size());
	}

	@Test
	public void withoutServiceAndStoredSettingsTheAppCannotStart() {
		// Nothing in this test stored settings, and the service is unreachable.
		WebFunctions.serviceUrl = "http://localhost:9/";
		HomeActivity home = Harness.startHome();
		assertEquals("No internet connection", dialogTitle());
		assertEquals(0, home.getTabHost().getTabWidget().getChildCount());
		// Confirming the dialog finishes Home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.waitUntil(home::isFinishing);
	}

	@Test
	public void statusOtherThanOneMakesTheAppUnavailable() {
		// With status "0", Home shows no tabs behind the dialog.
		Harness.service().settings.put("status", "0");
		HomeActivity home = Harness.startHome();
		assertEquals("Application Unavailable", dialogTitle());
		assertEquals(0, home.getTabHost().getTabWidget().getChildCount());
	}

	@Test
	public void bannerShowsOnlyWhereAdsAreEnabled() {
		// Sets the settings directly, so SettingsActivity can start without Home.
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		SettingsActivity withAds = Harness.start(SettingsActivity.class);
		// With ads_enabled "1" the banner is the only child of admobLLT.
		assertEquals(1, ((ViewGroup) withAds.findViewById(com.ixdavik.Navan.R.id.admobLLT)).getChildCount());
		HomeActivity.globalObj.ads_enabled = "0";
		SettingsActivity withoutAds = Harness.start(SettingsActivity.class);
		assertEquals(0, ((ViewGroup) withoutAds.findViewById(com.ixdavik.Navan.R.id.admobLLT)).getChildCount());
	}
}
