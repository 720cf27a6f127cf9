/*
 * Tests a voucher's detail screen, reached by tapping a row of the vouchers list after
 * VouchersActivityTest's setup. The use button either sends an unregistered user to registration,
 * or claims the voucher on the service, shows its code and counts down. A claim shows as claimed
 * on screens opened earlier or later. invalidReason is checked directly with fixed calendars: it
 * returns 0 for a usable voucher, or else the id of the view that says why not. restore removes
 * the claim and the single-venue flag, so later tests find voucher 2 unclaimed.
 */
package ie.velvozo.Athlone.Vouchers;

import static ie.velvozo.Athlone.Vouchers.VouchersDetailPageActivity.invalidReason;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavik.Navan.R;

import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.More.RegistrationActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;
import ie.velvozo.Athlone.testing.Harness;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VouchersDetailPageActivityTest {

	/**
	 * The service's key for voucher 2 claimed by this device.
	 */
	private static final String CLAIM = "2/" + Harness.DEVICE_ID;

	@Before
	public void setUp() {
		new VouchersActivityTest().setUp();
	}

	@After
	public void restore() {
		Harness.service().claims.remove(CLAIM);
		CategoryDetailActivity.singleVenueBool = false;
	}

	/** Opens the voucher in the row of the Vouchers list; waits for its detail. */
	private static VouchersDetailPageActivity open(int row) {
		VouchersActivity list = Harness.start(VouchersActivity.class);
		// Waits for the list rows before one is tapped.
		VouchersActivityTest.rows(list);
		((ViewGroup) list.findViewById(R.id.tblWithTabbar)).getChildAt(row).performClick();
		return loaded(Harness.start(VouchersDetailPageActivity.class, shadowOf(list).getNextStartedActivity()));
	}

	private static VouchersDetailPageActivity loaded(VouchersDetailPageActivity detail) {
		// The detail field fills when data arrives; the progress view then hides.
		Harness.waitUntil(() -> detail.detail != null && detail.progDialog.getVisibility() == View.GONE);
		return detail;
	}

	private static boolean shown(Activity a, int id) {
		// isShown also needs every ancestor visible, so views inside a hidden panel count as not
		// shown.
		return a.findViewById(id).isShown();
	}

	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void validVoucherIsUsedOnceAfterRegistrationWithCodeAndCountdown() {
		HomeActivity.globalObj.registration_required_for_vouchers = "1";
		// Row 1 is voucher 2.
		var detail = open(1);
		// Started without an intent, it shows the same voucher, loaded before any claim.
		var early = loaded(Harness.start(VouchersDetailPageActivity.class));
		assertEquals("10% Off Your Food Bill", text(detail, R.id.vouchersTitle));
		assertFalse(shown(detail, R.id.vouchersbtnParticipating));
		detail.findViewById(R.id.vouchersUseVoucherNowBtn).performClick();
		// Registration is required and no user id is stored yet.
		assertEquals(RegistrationActivity.class.getName(), next(detail));
		// Storing a user id is what registering leaves behind, so the next press claims.
		detail.getSharedPreferences("LocationFinderPrefs", 0).edit().putString("User_id", Harness.DEVICE_ID).commit();
		detail.findViewById(R.id.vouchersUseVoucherNowBtn).performClick();
		Harness.waitUntil(() -> shown(detail, R.id.useVoucherCode));
		assertEquals("MUL-TEN", text(detail, R.id.vouchersUseVoucherCode));
		// The code is valid for five minutes, counted down on screen.
		assertEquals("Valid for 5:00", text(detail, R.id.vouchersUseVoucherTimer));
		assertTrue(Harness.service().claims.contains(CLAIM));
		// 301 seconds takes the countdown past its 300, replacing the code with the claimed panel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
		assertFalse(shown(detail, R.id.useVoucherCode));
		assertTrue(shown(detail, R.id.useVoucherClaimed));

		// refused on a screen opened before the claim; claimed when reopened
		early.findViewById(R.id.vouchersUseVoucherNowBtn).performClick();
		Harness.waitUntil(() -> shown(early, R.id.useVoucherClaimed));
		// The early screen still offered the button; pressing it now toasts and shows the claimed
		// panel.
		assertEquals("Voucher already claimed", ShadowToast.getTextOfLatestToast());
		var reopened = loaded(Harness.start(VouchersDetailPageActivity.class));
		assertTrue(shown(reopened, R.id.useVoucherClaimed));
		// Reopened, the screen shows claimed and hides the button.
		assertFalse(shown(reopened, R.id.vouchersUseVoucherNowBtn));
	}

	@Test
	public void unusableVoucherShowsWhyAndItsDays() {
		var detail = open(8); // voucher 9 ended 2025-06-30
		assertTrue(shown(detail, R.id.useVInvalidExpiryDate));
		assertFalse(shown(detail, R.id.vouchersUseVoucherNowBtn));

		detail = open(0); // voucher 1: weekdays 12:00 - 15:00 until 2030-12-31
		var days = (ViewGroup) detail.findViewById(R.id.voucherDetailDaysLLT);
		// Day icons run Monday first, so 4 is Friday (selected) and 6 is Sunday (not).
		assertEquals(R.drawable.friday_sel, shadowOf(((ImageView) days.getChildAt(4)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.sunday_un, shadowOf(((ImageView) days.getChildAt(6)).getDrawable()).getCreatedFromResId());
		var d = detail.detail;
		var now = Calendar.getInstance();
		now.set(2026, Calendar.MARCH, 4, 13, 0); // a Wednesday
		// 13:00 on a Wednesday within the dates passes every check.
		assertEquals(0, invalidReason(d, now));
		now.set(2026, Calendar.MARCH, 4, 15, 1);
		// 15:01 is past the 15:00 end.
		assertEquals(R.id.useVInvalidHours, invalidReason(d, now));
		now.set(2026, Calendar.MARCH, 7, 13, 0); // a Saturday
		assertEquals(R.id.useVInvalidDays, invalidReason(d, now));
		now.set(2031, Calendar.JANUARY, 1);
		// set leaves the hour at 13:00, so only the expiry fails.
		assertEquals(R.id.useVInvalidExpiryDate, invalidReason(d, now));
		d.voucher_claimed = "1";
		// With the date still past expiry, claimed is reported, so claimed is checked before the
		// expiry date.
		assertEquals(R.id.useVoucherClaimed, invalidReason(d, now));
	}

	@Test
	public void termsParticipatingAndVenueOpenFromTheDetail() {
		var detail = open(7); // voucher 8, venue 3
		detail.findViewById(R.id.vouchersbtnTerms).performClick();
		Activity next = Harness.start(VouchersTermsActivity.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("One glass of house wine per main course, for each adult in the party. Show the voucher code to your server"
				+ " before you order. Valid at each participating venue while the voucher is shown as available. Not with other"
				+ " offers, set menus or group bookings of more than eight people. Please drink responsibly.", text(next, R.id.vouchersTermsterm));
		// Idling lets the screen's posted work run, after which the background matches the
		// laid-out text.
		shadowOf(Looper.getMainLooper()).idle();
		var termsText = next.findViewById(R.id.vouchersTermsterm);
		var background = next.findViewById(R.id.vouchersTermBGiV).getLayoutParams(); // fits the wrapped text
		assertEquals(List.of(termsText.getWidth(), termsText.getHeight()), List.of(background.width, background.height));
		detail.findViewById(R.id.vouchersbtnParticipating).performClick();
		next = Harness.start(VouchersParticipatingActivity.class, shadowOf(detail).getNextStartedActivity());
		// The participating venues are joined with commas.
		assertEquals("Riverbank Bistro, Mulvey's Bar & Kitchen, Lough Dara Inn", text(next, R.id.vouchersParticipating));

		detail.findViewById(R.id.voucherDescriptionVenueBtn).performClick();
		assertEquals(CategoryDetailActivity.class.getName(), next(detail));
		// The venue button uses the single-venue path, with the venue id and its category colour.
		assertTrue(CategoryDetailActivity.singleVenueBool);
		assertEquals("3", CategoryDetailActivity.venueID);
		assertEquals("#C0392B", CategoryDetailActivity.colorCode);
	}
}
