/*
 * Drives the nearby tab, reached as Home's child activity under the tag nearby, after setUp fixes
 * the device's location. One test follows a category page tap into CategoryActivity and then into
 * a venue's detail. The others check the first-run panels, and the dialog shown when no location
 * provider is enabled.
 */
package ie.velvozo.Athlone.NearBy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavik.Navan.R;

import ie.velvozo.Athlone.testing.Harness;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NearByActivityTest {

	@Before
	public void setUp() {
		Harness.service();
		Harness.device(53.42, -7.94);
	}

	private static NearByActivity nearbyTab() {
		return (NearByActivity) Harness.startHome().getLocalActivityManager().getActivity("nearby");
	}

	@Test
	public void pageTapListsTheCategorysVenuesNearestFirstAndATapOpensOne() {
		NearByActivity nearBy = nearbyTab();
		ViewPager pager = (ViewPager) nearBy.findViewById(R.id.nearbyviewpager);
		// Pages are built once the categories arrive, so the test waits for the first.
		Harness.waitUntil(() -> pager.getChildCount() > 0);
		assertEquals(5, ((ViewGroup) nearBy.findViewById(R.id.nearbyPageIndicator)).getChildCount());
		// The page tagged 1 is category 1; its intent is kept for after the swipe check.
		pager.findViewWithTag("1").performClick();
		Intent next = shadowOf(nearBy).getNextStartedActivity();
		pager.setCurrentItem(3, false); // a swipe onto the last page hides the right arrow
		pager.beginFakeDrag();
		// A leftward drag of one full width from the last page is the swipe.
		pager.fakeDragBy(-pager.getWidth());
		assertEquals(View.GONE, nearBy.findViewById(R.id.nearbyArrowRight).getVisibility());
		assertEquals(View.VISIBLE, nearBy.findViewById(R.id.nearbyArrowLeft).getVisibility());

		// The kept intent opens category 1, titled and coloured from the category.
		CategoryActivity category = Harness.start(CategoryActivity.class, next);
		ViewGroup table = (ViewGroup) category.findViewById(R.id.tblGeneral);
		Harness.waitUntil(() -> table.getChildCount() > 0);
		assertEquals("Food & Drink", category.getTitle());
		View titleBar = (View) category.getWindow().findViewById(android.R.id.title).getParent();
		assertEquals(Color.parseColor("#C0392B"), ((ColorDrawable) titleBar.getBackground()).getColor());
		// Each venue is a name, then its distance in km to two places, nearest first.
		assertEquals(Arrays.asList("Mulvey's Bar & Kitchen", "0.18 km", "The Copper Kettle Café", "0.86 km",
				"Riverbank Bistro", "2.27 km", "Hanlon's Chipper", "3.07 km", "Lough Dara Inn", "6.83 km"),
				Harness.visibleTexts(table));

		// Row 1 is the second-nearest venue; its tap hands the venue and the category colour to
		// the detail screen through statics.
		table.getChildAt(1).performClick();
		assertEquals(CategoryDetailActivity.class.getName(),
				shadowOf(category).getNextStartedActivity().getComponent().getClassName());
		assertEquals("The Copper Kettle Café", CategoryDetailActivity.nearByModelObj.venue_name);
		assertEquals("#C0392B", CategoryDetailActivity.colorCode);
	}

	@Test
	public void firstRunShowsRegisterThenInfoAndLetsStartIsRemembered() {
		// Android 7 on refuses world-readable preferences to apps that target it
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		NearByActivity nearBy = nearbyTab();
		View register = nearBy.findViewById(R.id.inforVoucherStartupMainRLT);
		View info = nearBy.findViewById(R.id.infoMainRLT);
		assertEquals(View.VISIBLE, register.getVisibility());
		// Skip hides the registration panel and shows the info panel; Let's start hides that.
		nearBy.findViewById(R.id.inforVoucherStartupSkipBtn).performClick();
		assertEquals(View.GONE, register.getVisibility());
		assertEquals(View.VISIBLE, info.getVisibility());
		nearBy.findViewById(R.id.infoBtnLetsStart).performClick();
		assertEquals(View.GONE, info.getVisibility());

		// A fresh instance keeps the register panel hidden, so the choice was saved.
		NearByActivity again = Harness.start(NearByActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.inforVoucherStartupMainRLT).getVisibility());
	}

	@Test
	public void withNoLocationProviderTheGpsDialogShows() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With both the GPS and network providers disabled, no location can be found, so opening
		// the tab brings up the dialog.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		nearbyTab();
		assertEquals("GPS unavailable", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
