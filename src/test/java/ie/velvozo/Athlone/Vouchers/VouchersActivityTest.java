/*
 * Tests the vouchers list on its three routes: the tab, the category filter and a venue's Vouchers
 * button. setUp loads the global settings, sets the device id and clears venueVoucher so lists
 * start in general mode; VouchersDetailPageActivityTest reuses it. rows waits until the progress
 * view is gone and rows exist, then returns each row's visible texts, which the tests compare
 * against.
 */
package ie.velvozo.Athlone.Vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavik.Navan.R;

import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;
import ie.velvozo.Athlone.testing.Harness;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import parsing.WebFunctions;

@RunWith(RobolectricTestRunner.class)
public class VouchersActivityTest {

	@Before
	public void setUp() {
		Harness.service();
		Harness.device(53.4239, -7.9407);
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		// The same id that the claim key in VouchersDetailPageActivityTest is built from.
		HomeActivity.IMEI = Harness.DEVICE_ID;
		VouchersActivity.venueVoucher = false;
	}

	/** Waits for the list; each row's texts. */
	static List<List<String>> rows(Activity list) {
		ViewGroup table = (ViewGroup) list.findViewById(R.id.tblWithTabbar);
		Harness.waitUntil(() -> list.findViewById(R.id.progressDialog).getVisibility() == View.GONE && table.getChildCount() > 0);
		var rows = new ArrayList<List<String>>();
		for (int i = 0; i < table.getChildCount(); i++) {
			rows.add(Harness.visibleTexts(table.getChildAt(i)));
		}
		return rows;
	}

	/** "All categories", then each category. */
	private static List<Boolean> checked(VoucherFilterActivity filter) {
		// Starts with the all-categories box, then one entry per category box, in order.
		var checked = new ArrayList<Boolean>(List.of(((CheckBox) filter.findViewById(R.id.filerChkAllCategories)).isChecked()));
		var boxes = (ViewGroup) filter.findViewById(R.id.filterCategoriesLLT);
		for (int i = 0; i < boxes.getChildCount(); i++) {
			checked.add(((CheckBox) boxes.getChildAt(i)).isChecked());
		}
		return checked;
	}

	@Test
	public void vouchersTabListsTwentyThenAppendsTheNextPage() {
		var home = Harness.startHome();
		home.getTabHost().setCurrentTabByTag("vouchers");
		Activity list = home.getLocalActivityManager().getActivity("vouchers");
		var rows = rows(list);
		// 20 vouchers plus a final row that loads the next page.
		assertEquals(21, rows.size());
		assertEquals(List.of("Free Coffee with Any Lunch", "Mulvey's Bar & Kitchen", "Mon - Fri, 12:00 - 15:00", "Expires: 2030-12-31"), rows.get(0));
		// The venue name is coloured with its category's colour.
		assertEquals(Color.parseColor("#C0392B"), ((TextView) list.findViewById(R.id.trVouchersVenueName)).getCurrentTextColor());
		assertNotNull(((ImageView) list.findViewById(R.id.trVouchersImage)).getDrawable());

		ViewGroup table = (ViewGroup) list.findViewById(R.id.tblWithTabbar);
		// The last of the 21 rows offers the next page.
		assertEquals(List.of("Load 20 more"), rows.get(20));
		table.getChildAt(20).performClick();
		// The appended page raises the table to 27 rows, the last being a voucher.
		Harness.waitUntil(() -> table.getChildCount() == 27);
		assertEquals("Half Price Workshop", rows(list).get(26).get(0));
	}

	@Test
	public void filterNarrowsTheListAndAllCategoriesShowsAllAgain() {
		// Same target as the first-run test in NearByActivityTest, where the reason is noted.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		VouchersActivity list = Harness.start(VouchersActivity.class);
		// Options item 0 opens the filter.
		list.onOptionsItemSelected(new RoboMenuItem(0));
		VoucherFilterActivity filter = Harness.start(VoucherFilterActivity.class, shadowOf(list).getNextStartedActivity());
		ViewGroup boxes = (ViewGroup) filter.findViewById(R.id.filterCategoriesLLT);
		boxes.getChildAt(1).performClick(); // Shopping
		boxes.getChildAt(3).performClick(); // Where to Stay
		// Done starts the list again with only those two categories: ten rows.
		filter.findViewById(R.id.filterBtnDone).performClick();
		list = Harness.start(VouchersActivity.class, shadowOf(filter).getNextStartedActivity());
		assertEquals("Free Packed Lunch", rows(list).get(9).get(0));
		assertEquals(10, rows(list).size());

		filter = Harness.start(VoucherFilterActivity.class);
		((ViewGroup) filter.findViewById(R.id.filterCategoriesLLT)).getChildAt(0).performClick(); // left without Done
		// A new filter shows the choices saved by Done, boxes 1 and 3, at positions 2 and 4 after
		// the all-categories entry; the unsaved tap on box 0 is lost.
		filter = Harness.start(VoucherFilterActivity.class);
		assertEquals(List.of(false, false, true, false, true, false), checked(filter));
		filter.findViewById(R.id.filterBtnDone).performClick();
		// Done with the unchanged choice gives the same ten rows.
		assertEquals(10, rows(Harness.start(VouchersActivity.class, shadowOf(filter).getNextStartedActivity())).size());
		filter = Harness.start(VoucherFilterActivity.class);
		// Ticking all categories brings back the full 21 rows.
		filter.findViewById(R.id.filerChkAllCategories).performClick();
		filter.findViewById(R.id.filterBtnDone).performClick();
		assertEquals(21, rows(Harness.start(VouchersActivity.class, shadowOf(filter).getNextStartedActivity())).size());
	}

	@Test
	public void venueVouchersButtonListsOnlyThatVenuesVouchers() {
		// On the venue path, the detail screen fetches venue 7 by id and hands its id to the
		// vouchers list.
		CategoryDetailActivity.singleVenueBool = true;
		CategoryDetailActivity.venueID = "7";
		CategoryDetailActivity.colorCode = "#2471A3";
		CategoryDetailActivity venue = Harness.start(CategoryDetailActivity.class);
		Harness.waitUntil(() -> venue.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		venue.findViewById(R.id.btnFnDVouchers).performClick();
		VouchersActivity list = Harness.start(VouchersActivity.class, shadowOf(venue).getNextStartedActivity());
		var rows = rows(list); // venue 7's vouchers 11 to 13
		assertEquals("Children's Storytime Pack", rows.get(2).get(0));
		// Three rows with a voucher last, so no page row follows.
		assertEquals(3, rows.size());
		// The tab bar stays visible in venue mode.
		assertEquals(View.VISIBLE, list.findViewById(R.id.tabbarInTBLWITHTABBAR).getVisibility());
	}
}
