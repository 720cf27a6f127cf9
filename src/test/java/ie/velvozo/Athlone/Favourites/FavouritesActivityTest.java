/*
 * Checks a favourite's round trip. It is added from a venue page's menu, listed from storage while
 * the service is unreachable, opened from the list with the venue page's statics set, removed from
 * that page, and then gone from the list. Menu item 11 adds and 22 removes, as their toasts
 * confirm.
 */
package ie.velvozo.Athlone.Favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavik.Navan.R;

import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;
import ie.velvozo.Athlone.StorageFuctions;
import ie.velvozo.Athlone.testing.Harness;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import parsing.WebFunctions;

@RunWith(RobolectricTestRunner.class)
public class FavouritesActivityTest {

	/**
	 * Home starts on tab 2; going there and back to tab 0 forces a real switch to Favourites,
	 * since TabHost ignores setting the tab that is already current, so the list is rebuilt from
	 * storage.
	 */
	private static FavouritesActivity showTab(HomeActivity home) {
		home.getTabHost().setCurrentTab(2);
		home.getTabHost().setCurrentTab(0);
		return (FavouritesActivity) home.getLocalActivityManager().getActivity("favourite");
	}

	@Test
	public void favouriteFromDetailIsListedOpensItsDetailAndGoesWhenRemoved() {
		Harness.service();
		Harness.device(53.4239, -7.9407);
		HomeActivity home = Harness.startHome();
		StorageFuctions sf = new StorageFuctions();

		// The venue page reads its venue and colour from these statics, so they are set before it
		// starts.
		CategoryDetailActivity.nearByModelObj = WebFunctions.getSingleVenue("1", "53.4239", "-7.9407");
		CategoryDetailActivity.colorCode = HomeActivity.globalObj.categoriesList.get(0).rgb;
		CategoryDetailActivity detail = Harness.detailLoaded(new Intent(home, CategoryDetailActivity.class));
		detail.onOptionsItemSelected(new RoboMenuItem(11));
		Harness.waitUntil(() -> "Successfully added to favourites".equals(ShadowToast.getTextOfLatestToast()));
		// Storage holds the venue id once the add's toast has appeared.
		assertEquals(Arrays.asList("1"), sf.getFavouriteList(home));

		// The list comes from storage only: the service is out of reach.
		WebFunctions.serviceUrl = "http://localhost:9/";
		FavouritesActivity fav = showTab(home);
		View table = fav.findViewById(R.id.tblGeneral);
		// The row's visible texts are the venue name, its category and its distance.
		assertEquals(Arrays.asList("Mulvey's Bar & Kitchen", "Food & Drink", "0.31 km"), Harness.visibleTexts(table));

		// Cleared so that the later equality proves the row's tap set the colour again.
		CategoryDetailActivity.colorCode = "";
		((ViewGroup) table).getChildAt(0).performClick();
		Intent next = shadowOf(fav).getNextStartedActivity();
		assertEquals(CategoryDetailActivity.class.getName(), next.getComponent().getClassName());
		// The tap put the stored venue into nearByModelObj.
		assertEquals("1", CategoryDetailActivity.nearByModelObj.venue_id);
		assertEquals(HomeActivity.globalObj.categoriesList.get(0).rgb, CategoryDetailActivity.colorCode);
		assertTrue(CategoryDetailActivity.favouriteVenueBool && CategoryDetailActivity.tabbarFavBG);

		// With the service still out of reach the detail shows the stored venue, and its menu removes it.
		detail = Harness.detailLoaded(next);
		assertTrue(Harness.visibleTexts(detail.getWindow().getDecorView()).contains("Mulvey's Bar & Kitchen"));
		detail.onOptionsItemSelected(new RoboMenuItem(22));
		Harness.waitUntil(() -> "Successfully removed from favourites".equals(ShadowToast.getTextOfLatestToast()));

		// Reopening the tab shows the empty-list text once the only favourite is removed.
		fav = showTab(home);
		assertEquals("No favourites yet", Harness.visibleTexts(fav.findViewById(R.id.tblGeneral)).get(0));
	}
}
