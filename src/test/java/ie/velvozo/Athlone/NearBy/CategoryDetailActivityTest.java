/*
 * Drives the venue detail screen through its three entry paths, chosen by static flags: a venue
 * handed in, a venue fetched by id, and a stored favourite refreshed when online. The open helper
 * sets the venue, starts the screen and waits until either the title shows or a toast appears,
 * since data arrives in the background. Each button test checks both the intent it starts and the
 * static fields it fills on the target screen, which those screens read. setUp resets the flags
 * and colour that tests and the screen itself change.
 */
package ie.velvozo.Athlone.NearBy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.ixdavik.Navan.R;

import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.StorageFuctions;
import ie.velvozo.Athlone.Maps.MapLocationFinderActivity;
import ie.velvozo.Athlone.Promotion.PromotionActivity;
import ie.velvozo.Athlone.Vouchers.VouchersActivity;
import ie.velvozo.Athlone.testing.Harness;

import java.util.Arrays;
import java.util.List;

import models.NearByModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import parsing.WebFunctions;

/** The venue detail screen on its three paths, its menus and tab bar, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

	/**
	 * The category colour handed to the detail screen; it must come back on the vouchers screen's
	 * statics and on the map's title bar.
	 */
	private static final String COLOR = "#8E2C1E";

	@Before
	public void setUp() {
		Harness.service();
		Harness.device(53.4239, -7.9407);
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		NearByActivity._latitude = "53.4239";
		NearByActivity._longitude = "-7.9407";
		// Both flags false means the plain path, where nearByModelObj supplies the venue.
		CategoryDetailActivity.singleVenueBool = false;
		CategoryDetailActivity.favouriteVenueBool = false;
		CategoryDetailActivity.colorCode = COLOR;
	}

	@After
	public void restore() {
		// ReportAnError records its reports on the shared service; clearing them keeps indexes 0
		// and 1 right for the next run.
		Harness.service().reports.clear();
	}

	private static NearByModel venue(String id) {
		return WebFunctions.getSingleVenue(id, "53.4239", "-7.9407");
	}

	/** Starts the detail screen (as its callers do, through the statics) and waits for its data or a toast. */
	private static CategoryDetailActivity open(NearByModel venue) {
		CategoryDetailActivity.nearByModelObj = venue;
		final CategoryDetailActivity d = Harness.start(CategoryDetailActivity.class);
		// The title becomes visible only once data is bound; a toast covers the failure path, such
		// as an unknown id, where the title stays hidden.
		Harness.waitUntil(() -> d.findViewById(R.id.fndDetailTitle).getVisibility() == View.VISIBLE
				|| ShadowToast.getTextOfLatestToast() != null);
		return d;
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Robolectric returns null here when the click started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private static List<String> texts(Activity a) {
		return Harness.visibleTexts(a.getWindow().getDecorView());
	}

	private static String toastAfter(Runnable action) {
		// Resetting first keeps an earlier toast from satisfying the wait.
		ShadowToast.reset();
		action.run();
		Harness.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void plainVenueShowsItsDataAndItsButtonsHandItOn() {
		NearByModel venue = venue("1");
		CategoryDetailActivity d = open(venue);
		assertTrue(texts(d).containsAll(Arrays.asList("Mulvey's Bar & Kitchen", "12 Main Street", "N37 X1A2", venue.venues_desc)));
		// Venue 1 has five facilities and two memberships, each one child view.
		assertEquals(5, ((ViewGroup) d.findViewById(R.id.fndFacilitiesLLT)).getChildCount());
		assertEquals(2, ((ViewGroup) d.findViewById(R.id.fndMembershipLLT)).getChildCount());

		// Events, Vouchers and Promotions each fill the target screen's statics before starting
		// it: events mode with the venue's events and category, voucher mode with the venue id and
		// colour, promotion mode with the venue's promotions.
		assertEquals(CategoryActivity.class.getName(), click(d, R.id.btnFnDEvents).getComponent().getClassName());
		assertTrue(CategoryActivity.venueEvents);
		assertEquals("Thursday Trad Session", CategoryActivity.EventsList.get(0).venue_name);
		assertEquals("1", CategoryActivity.categoryObj.id);
		assertEquals(VouchersActivity.class.getName(), click(d, R.id.btnFnDVouchers).getComponent().getClassName());
		assertTrue(VouchersActivity.venueVoucher);
		assertEquals(Arrays.asList("1", COLOR), Arrays.asList(VouchersActivity.venueVoucherID, VouchersActivity.color));
		assertEquals(PromotionActivity.class.getName(), click(d, R.id.btnFnDPromotions).getComponent().getClassName());
		assertTrue(PromotionActivity.venuePromotions);
		assertEquals("Carvery Lunch for Two", PromotionActivity.venuePromotionList.get(0).name);

		// Facilities and memberships: each listed with its icon.
		final CategoryFacilitiesActivity f = Harness.start(CategoryFacilitiesActivity.class, click(d, R.id.fndFacMRLT));
		// The facilities row starts this list of facilities and memberships, which loads behind a
		// progress view.
		Harness.waitUntil(() -> f.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		assertTrue(texts(f).containsAll(Arrays.asList("Free Wi-Fi", "Card Payments", "Lisnavarra Business Network", "Midlands Good Food Trail")));
		ViewGroup row = (ViewGroup) ((ViewGroup) f.findViewById(R.id.facMemFaciliitiesLLT)).getChildAt(0);
		// The first child of each row is its icon.
		assertTrue(((ImageView) row.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void singleVenueComesFromTheServiceAndAnUnknownIdGivesNoData() {
		CategoryDetailActivity.singleVenueBool = true;
		CategoryDetailActivity.venueID = "12";
		// No venue is handed in on this path; the screen fetches venue 12 by venueID.
		CategoryDetailActivity d = open(null);
		assertTrue(texts(d).contains("The Bridge House Hotel"));
		// A distance is filled in from the device location, and the flag is cleared so the next
		// start takes the plain path.
		assertFalse(CategoryDetailActivity.nearByModelObj.distance.isEmpty());
		assertFalse(CategoryDetailActivity.singleVenueBool);

		CategoryDetailActivity.singleVenueBool = true;
		CategoryDetailActivity.venueID = "999";
		d = open(null);
		// Venue 999 does not exist: the toast text ends in a space and the title stays hidden.
		assertEquals("No data ", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, d.findViewById(R.id.fndDetailTitle).getVisibility());
	}

	@Test
	public void favouriteIsShownAsStoredOfflineAndRefreshedAndStoredOnline() {
		Context app = RuntimeEnvironment.getApplication();
		StorageFuctions sf = new StorageFuctions();
		NearByModel stale = venue("7");
		stale.venue_name = "Old name";
		// A stale copy of venue 7 is stored under its id, with a changed name to tell it apart
		// from the service's copy.
		sf.putObject(stale, app, "7");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();

		shadowOf(cm).setActiveNetworkInfo(null);
		CategoryDetailActivity.favouriteVenueBool = true;
		// Offline, the stored copy is shown as it is.
		assertTrue(texts(open((NearByModel) sf.getObject(app, "7"))).contains("Old name"));
		assertFalse(CategoryDetailActivity.favouriteVenueBool);

		shadowOf(cm).setActiveNetworkInfo(online);
		CategoryDetailActivity.favouriteVenueBool = true;
		// Online, the service's name replaces the stale one both on screen and in storage.
		assertTrue(texts(open((NearByModel) sf.getObject(app, "7"))).contains("Market Square Books"));
		assertEquals("Market Square Books", ((NearByModel) sf.getObject(app, "7")).venue_name);
		assertFalse(CategoryDetailActivity.favouriteVenueBool);
	}

	private static CharSequence favouriteLabel(Activity a) {
		RoboMenu menu = new RoboMenu(a); // its removeGroup does nothing: a fresh menu each time
		// The title of the first item depends on whether the venue is in the favourite list.
		a.onPrepareOptionsMenu(menu);
		return menu.getItem(0).getTitle();
	}

	@Test
	public void optionsMenuAddsThenRemovesTheFavourite() {
		final CategoryDetailActivity d = open(venue("7"));
		StorageFuctions sf = new StorageFuctions();
		assertEquals("Add to Favourites", favouriteLabel(d));

		// Item 11 adds the venue: its id joins the favourite list and the venue object is stored
		// under that id.
		assertEquals("Successfully added to favourites", toastAfter(() -> d.onOptionsItemSelected(new RoboMenuItem(11))));
		assertEquals(Arrays.asList("7"), sf.getFavouriteList(d));
		assertEquals("Market Square Books", ((NearByModel) sf.getObject(d, "7")).venue_name);
		assertEquals("Remove from Favourites", favouriteLabel(d));

		// Item 22 removes both the id and the stored object.
		assertEquals("Successfully removed from favourites", toastAfter(() -> d.onOptionsItemSelected(new RoboMenuItem(22))));
		assertTrue(sf.getFavouriteList(d).isEmpty());
		assertNull(sf.getObject(d, "7"));
		assertEquals("Add to Favourites", favouriteLabel(d));
	}

	@Test
	public void tabBarReturnsToHomesTab() {
		CategoryDetailActivity d = open(venue("1"));
		// Listed in page order, so each button's index is the tab page it must set.
		int[] buttons = {R.id.tabbarBtnFav, R.id.tabbarBtnVou, R.id.tabbarBtnNearby, R.id.tabbarBtnPro, R.id.tabbarBtnMor};
		Intent intent = null;
		for (int page = 0; page < buttons.length; page++) {
			intent = click(d, buttons[page]);
			assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
			// Clear-top with new-task returns to the existing Home rather than stacking another.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
			assertEquals(page, HomeActivity.tabbarPage);
		}
		// The last intent is More's, page 4: Home opens on that tab and then clears tabbarBool.
		final HomeActivity home = Harness.start(HomeActivity.class, intent);
		Harness.waitUntil(() -> home.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		assertEquals(4, home.getTabHost().getCurrentTab());
		assertFalse(HomeActivity.tabbarBool);
	}

	@Test
	public void contactMenuStartsItsIntents() {
		NearByModel v = venue("1");
		CategoryDetailActivity d = open(v);
		// Context items 11, 22, 33 and 66 are call, Facebook, Twitter and website, matched by
		// position to uris; only the call uses the dial action.
		int[] items = {11, 22, 33, 66};
		String[] uris = {"tel:" + v.venue_telephone, v.venues_facebook_url, v.venues_twitter_url, v.venues_website_url};
		for (int i = 0; i < items.length; i++) {
			d.onContextItemSelected(new RoboMenuItem(items[i]));
			Intent intent = shadowOf(d).getNextStartedActivity();
			assertEquals(i == 0 ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, intent.getAction());
			assertEquals(uris[i], intent.getDataString());
		}
		// Item 44 writes an email whose subject ends with the venue name and whose text carries
		// its coordinates.
		d.onContextItemSelected(new RoboMenuItem(44));
		Intent mail = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - Mulvey's Bar & Kitchen"));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("53.4212,-7.9418"));
	}

	@Test
	public void openingHoursShowEachDayTheNoteAnd24Hours() {
		// Venue 12 is open all day, which the screen shows as its hours, its note and an
		// open-24-hours line.
		Intent intent = click(open(venue("12")), R.id.btnFndOpeningHours);
		fndOpeningHour h = Harness.start(fndOpeningHour.class, intent);
		assertTrue(texts(h).containsAll(Arrays.asList("00:00 - 23:59", "Reception open 24 hours.", "Open 24 hours")));

		// The screen reads its venue from this static, not from the intent, so the same intent now
		// shows venue 3 with a closed day and no 24-hour line.
		fndOpeningHour.nearbyModelObj = venue("3");
		h = Harness.start(fndOpeningHour.class, intent);
		List<String> t = texts(h);
		assertTrue(t.containsAll(Arrays.asList("Closed", "17:00 - 22:00", "13:00 - 21:00", "Booking advised at weekends. Closed Mondays.")));
		assertFalse(t.contains("Open 24 hours"));
	}

	@Test
	public void reportAnErrorSendsTheChoiceOrTheTextAndNeedsText() {
		Intent intent = click(open(venue("3")), R.id.btnFndReportError);
		final ReportAnError r = Harness.start(ReportAnError.class, intent);
		// With free text chosen but left empty, the Done press only toasts and nothing is
		// reported.
		r.findViewById(R.id.reportErrorRadioButtonFreeText).performClick();
		assertEquals("Please describe the problem", toastAfter(() -> r.findViewById(R.id.reportErrorButtonDone).performClick()));
		assertTrue(Harness.service().reports.isEmpty());

		((EditText) r.findViewById(R.id.reportErrorEditTextFreeText)).setText("Closed on 24/12");
		// With text, the report is sent and thanked and the screen finishes; each report is the
		// venue id and the text.
		assertTrue(toastAfter(() -> r.findViewById(R.id.reportErrorButtonDone).performClick()).startsWith("Thank you"));
		assertTrue(r.isFinishing());
		assertEquals(Arrays.asList("3", "Closed on 24/12"), Arrays.asList(Harness.service().reports.get(0)));

		final ReportAnError r2 = Harness.start(ReportAnError.class, intent);
		// The premises choice sends its own fixed sentence instead of typed text.
		r2.findViewById(R.id.reportErrorRadioButtonPremises).performClick();
		toastAfter(() -> r2.findViewById(R.id.reportErrorButtonDone).performClick());
		assertEquals(Arrays.asList("3", "The premises are closed"), Arrays.asList(Harness.service().reports.get(1)));
	}

	@Test
	public void mapIsCentredOnTheVenueWithItsMarker() {
		MapLocationFinderActivity m = Harness.start(MapLocationFinderActivity.class, click(open(venue("1")), R.id.btnFnDShowOnMap));
		MapView map = (MapView) m.findViewById(R.id.mapview);
		// The centre is held in millionths of a degree, so dividing by 1E6 gives degrees, compared
		// within 1E-5.
		assertEquals(53.4212, map.getMapCenter().getLatitudeE6() / 1E6, 1E-5);
		assertEquals(-7.9418, map.getMapCenter().getLongitudeE6() / 1E6, 1E-5);
		// The first overlay's first item is the venue marker, titled with its name.
		assertEquals("Mulvey's Bar & Kitchen", ((ItemizedOverlay<?>) map.getOverlays().get(0)).getItem(0).getTitle());
		View titleBar = (View) m.getWindow().findViewById(android.R.id.title).getParent();
		// The title bar is coloured with the colour handed in.
		assertEquals(Color.parseColor(COLOR), ((ColorDrawable) titleBar.getBackground()).getColor());
	}
}
