/*
 * Exercises CategoryActivity on its two paths, each chosen through static fields set before the
 * activity is built. One path shows the events of one venue, as the detail screen's Events button
 * prepares them. The other is a plain category list loaded from the service. Rows are read back as
 * their visible texts.
 */
package ie.velvozo.Athlone.NearBy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.ixdavik.Navan.R;

import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.testing.Harness;

import java.util.Arrays;

import models.NearByModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import parsing.WebFunctions;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

	@Test
	public void eventsModeListsTheEventsHandedInAndATapOpensOne() {
		Harness.service();
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		NearByModel theatre = WebFunctions.getSingleVenue("15", "53.42", "-7.94");
		// as CategoryDetailActivity's Events button sets them
		CategoryActivity.venueEvents = true;
		CategoryActivity.EventsList = theatre.Events;
		CategoryActivity.venue_id = theatre.venue_id;
		CategoryActivity.categoryObj = HomeActivity.globalObj.categoriesList.get(4);
		ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).setup();
		ViewGroup table = (ViewGroup) controller.get().findViewById(R.id.tblGeneral);
		// Each event makes one row holding its name and date, in the order of theatre.Events.
		assertEquals(Arrays.asList("Lisnavarra Christmas Panto: Jack and the Beanstalk", "2026-12-19",
				"Comedy Night with Local Legends", "2027-01-23", "Midlands Youth Orchestra Spring Concert", "2027-03-13"),
				Harness.visibleTexts(table));

		// Row 2 is the third event, so the detail screen must receive that same object and the
		// category's colour.
		table.getChildAt(2).performClick();
		assertSame(theatre.Events.get(2), CategoryDetailActivity.nearByModelObj);
		assertEquals("#D68910", CategoryDetailActivity.colorCode);
		// Destroying the activity must clear venueEvents, or the next plain start would still show
		// events.
		controller.destroy();
		assertFalse(CategoryActivity.venueEvents);
	}

	@Test
	public void withTheLocationUnknownVenuesShowNoDistance() {
		Harness.service();
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		// With no coordinates, no distance can be worked out, so no row may carry a km text.
		NearByActivity._latitude = null;
		NearByActivity._longitude = null;
		CategoryActivity.categoryObj = HomeActivity.globalObj.categoriesList.get(0);
		ViewGroup table = (ViewGroup) Harness.start(CategoryActivity.class).findViewById(R.id.tblGeneral);
		// This list loads in the background, unlike the events handed in, so the test waits for
		// its first row.
		Harness.waitUntil(() -> table.getChildCount() > 0);
		assertFalse(Harness.visibleTexts(table).stream().anyMatch(text -> text.contains("km")));
	}
}
