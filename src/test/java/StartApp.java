/*
 * Boots the app under Robolectric the way a launch would (the manifest's application, the splash,
 * then Home) and prints the title, the tab labels, any open dialog and the open tab's texts
 * instead of asserting them. Each step waits through Harness.waitUntil until the previous step's
 * loading has ended.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.SplashScreenActivity;
import ie.velvozo.Athlone.testing.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, inside Robolectric: the application from the manifest, the
 * splash screen, then Home, with the stub web service running (or the one that
 * -Dguide.service.url names). Prints what the screen shows. -Dtab=N opens tab N afterwards.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// When the property is set, WebFunctions.serviceUrl already took it, so the stub starts
		// only when it is absent.
		if (System.getProperty("guide.service.url") == null) {
			Harness.service();
			System.out.println("Web service (stub): " + parsing.WebFunctions.serviceUrl);
		}
		Harness.device(53.4239, -7.9407);
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		System.out.println("Splash screen shown, application " + RuntimeEnvironment.getApplication().getClass().getName());
		// peekNextStartedActivity leaves the intent queued; getNextStartedActivity then takes it.
		Harness.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Splash opened " + next.getComponent().getClassName());

		HomeActivity home = Harness.start(HomeActivity.class, next);
		// Home's own progress view going away means the settings load has ended.
		Harness.waitUntil(() -> home.findViewById(com.ixdavik.Navan.R.id.progressDialog).getVisibility() != android.view.View.VISIBLE);
		TabHost tabs = home.getTabHost();
		// Integer.getInteger reads the tab system property; without it Home keeps its default tab.
		if (Integer.getInteger("tab") != null) {
			tabs.setCurrentTab(Integer.getInteger("tab"));
		}
		Harness.waitUntil(() -> {
			// A tab without a progress view counts as loaded.
			android.view.View progress = tabs.getCurrentView().findViewById(com.ixdavik.Navan.R.id.progressDialog);
			return progress == null || progress.getVisibility() != android.view.View.VISIBLE;
		});
		System.out.println("Title: " + home.getTitle());
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
			TextView label = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			// The open tab is bracketed, e.g. "Tabs: Favourites Vouchers [Nearby] Promotions
			// More".
			labels.append(i == tabs.getCurrentTab() ? " [" + label.getText() + "]" : " " + label.getText());
		}
		System.out.println("Tabs:" + labels);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Printed only while it is still showing.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + Harness.visibleTexts(dialog.getWindow().getDecorView()));
		}
		if (tabs.getCurrentView() != null) {
			System.out.println("Open tab shows: " + Harness.visibleTexts(tabs.getCurrentView()));
		}
	}
}
