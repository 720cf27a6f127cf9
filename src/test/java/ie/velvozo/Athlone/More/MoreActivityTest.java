/*
 * Checks the More tab: its content rows and search screen, the settings choice of start tab,
 * registration and its later edit against the stub service, and form validation that sends
 * nothing. The helpers start Home, open the More tab, and turn the intent a tap asked for into a
 * started activity. restore removes this device's subscriber, so each registration test begins
 * unregistered.
 */
package ie.velvozo.Athlone.More;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.*;

import com.ixdavik.Navan.R;

import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.testing.Harness;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import parsing.WebFunctions;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Before
	public void setUp() {
		Harness.service();
		Harness.device(53.4239, -7.9407);
	}

	@After
	public void restore() {
		Harness.service().subscribers.remove(Harness.DEVICE_ID);
	}

	/** The More tab of the started app. */
	private static MoreActivity moreTab() {
		HomeActivity home = Harness.startHome();
		home.getTabHost().setCurrentTabByTag("more");
		return (MoreActivity) home.getLocalActivityManager().getActivity("more");
	}

	/** Taps the view and starts the activity that the tap asked for. */
	private static <T extends Activity> T open(Class<T> type, Activity from, int id) {
		from.findViewById(id).performClick();
		return Harness.start(type, shadowOf(from).getNextStartedActivity());
	}

	@Test
	public void moreRowsOpenContentPagesAndSearch() {
		MoreActivity more = moreTab();
		LinearLayout pages = (LinearLayout) more.findViewById(R.id.moreContentLLT);
		assertEquals(Arrays.asList("About Us", "Contact", "Getting Here"), Harness.visibleTexts(pages));
		// Row 1 is Contact; its page is an AboutUsActivity titled after the row.
		pages.getChildAt(1).performClick();
		AboutUsActivity page = Harness.start(AboutUsActivity.class, shadowOf(more).getNextStartedActivity());
		assertEquals("Contact", page.getTitle().toString());
		assertTrue(((TextView) page.findViewById(R.id.Aboutustxtview)).getText().toString().startsWith("Lisnavarra Business Network, 4 Market Square"));

		// The county spinner offers every entry of county_array.
		Spinner counties = (Spinner) open(SearchActivity.class, more, R.id.moreSearchRLT).findViewById(R.id.moreSearchSpinnerCounty);
		assertEquals(more.getResources().getStringArray(R.array.county_array).length, counties.getCount());
		assertEquals("Carlow", counties.getSelectedItem());

		// With location search off, a newly started MoreActivity hides the search row.
		HomeActivity.globalObj.location_based_search_enabled = "0";
		assertEquals(View.GONE, Harness.start(MoreActivity.class).findViewById(R.id.moreSearchRLT).getVisibility());
	}

	@Test
	public void settingsChoiceOpensThatTabOnTheNextStart() {
		SettingsActivity settings = open(SettingsActivity.class, moreTab(), R.id.moreSettingsRLT);
		// Choosing Promotions saves it, and the next Home opens on the "promotion" tab.
		settings.findViewById(R.id.settingsRBPromotions).performClick();
		assertEquals("Promotion Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("promotion", Harness.startHome().getTabHost().getCurrentTabTag());
	}

	/**
	 * Waits until Done is disabled; the invalid-form test shows it stays enabled when validation
	 * fails, so disabled means a valid form was sent.
	 */
	private static void done(RegistrationActivity reg) {
		Button done = (Button) reg.findViewById(R.id.regDone);
		done.performClick();
		Harness.waitUntil(() -> !done.isEnabled());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void registrationRoundTrip() {
		MoreActivity more = moreTab();
		RegistrationActivity reg = open(RegistrationActivity.class, more, R.id.moreRegistrationRLT);
		((EditText) reg.findViewById(R.id.regName)).setText("Ann Byrne");
		((EditText) reg.findViewById(R.id.regEmail)).setText("ann@example.ie");
		((Spinner) reg.findViewById(R.id.moreRegistrationSpinnerAge)).setSelection(2);
		((Spinner) reg.findViewById(R.id.moreRegistrationSpinnerGender)).setSelection(1);
		((CheckBox) reg.findViewById(R.id.regCBAgree)).setChecked(true);
		// Age position 2 is stored as "36-60" and gender position 1 as "F", both under the device
		// id in the stub.
		done(reg);
		assertEquals("Thank you for registering, Ann Byrne", ShadowToast.getTextOfLatestToast());
		// Registration stores the device id as User_id in LocationFinderPrefs, the key the voucher
		// page checks before claiming.
		assertEquals(Harness.DEVICE_ID, reg.getSharedPreferences("LocationFinderPrefs", 0).getString("User_id", null));
		assertEquals(Map.of("name", "Ann Byrne", "email", "ann@example.ie", "age", "36-60", "gender", "F"),
				Harness.service().subscribers.get(Harness.DEVICE_ID));

		// The second open fetches the stored subscriber and fills the form from it, showing gender
		// "F" as "Female".
		RegistrationActivity again = open(RegistrationActivity.class, more, R.id.moreRegistrationRLT);
		// Waits for the subscriber fetch to end before the form is read.
		Harness.waitUntil(() -> again.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
		assertEquals(again.findViewById(R.id.registrationInfoRlt).getWidth(), again.findViewById(R.id.registrationInfoIv).getLayoutParams().width); // fits the wrapped text
		assertEquals("Ann Byrne", text(again, R.id.regName));
		assertEquals("ann@example.ie", text(again, R.id.regEmail));
		assertEquals("36-60", ((Spinner) again.findViewById(R.id.moreRegistrationSpinnerAge)).getSelectedItem());
		assertEquals("Female", ((Spinner) again.findViewById(R.id.moreRegistrationSpinnerGender)).getSelectedItem());
		((EditText) again.findViewById(R.id.regName)).setText("Ann Walsh");
		((EditText) again.findViewById(R.id.regEmail)).setText("ann@walsh.online");
		((CheckBox) again.findViewById(R.id.regCBAgree)).setChecked(true);
		// Done now edits the subscription instead of registering, and shows its own toast.
		done(again);
		assertEquals("Your details have been updated", ShadowToast.getTextOfLatestToast());
		assertEquals("Ann Walsh", Harness.service().subscribers.get(Harness.DEVICE_ID).get("name"));
		assertEquals("ann@walsh.online", Harness.service().subscribers.get(Harness.DEVICE_ID).get("email"));
	}

	@Test
	public void invalidFormShowsTheToastsAndSendsNothing() {
		// Sets the statics Home would set, so RegistrationActivity can start on its own.
		HomeActivity.globalObj = WebFunctions.getGlobalSettings();
		HomeActivity.IMEI = Harness.DEVICE_ID;
		RegistrationActivity reg = Harness.start(RegistrationActivity.class);
		reg.findViewById(R.id.regDone).performClick();
		// An empty form raises all three toasts at once.
		assertEquals(3, ShadowToast.shownToastCount());
		for (String t : new String[] {"Please Enter a Valid Name", "Please Enter a Valid email", "Please Agree to the Terms and Conditions"})
			assertTrue(t, ShadowToast.showedToast(t));

		((EditText) reg.findViewById(R.id.regName)).setText("Ann");
		((EditText) reg.findViewById(R.id.regEmail)).setText("ann@example");
		// Tapping the checkbox both ticks it and opens the terms page, an AboutUsActivity showing
		// terms_app.
		AboutUsActivity terms = open(AboutUsActivity.class, reg, R.id.regCBAgree);
		assertEquals("Terms and Conditions", terms.getTitle().toString());
		assertEquals(HomeActivity.globalObj.terms_app, text(terms, R.id.Aboutustxtview));
		ShadowToast.reset();
		reg.findViewById(R.id.regDone).performClick();
		// The name and the agreement now pass, but "ann@example" is still refused as an email.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Please Enter a Valid email", ShadowToast.getTextOfLatestToast());
		// A refused form shows no progress, keeps Done enabled and stores no subscriber.
		assertEquals(View.GONE, reg.findViewById(R.id.progressDialog).getVisibility());
		assertTrue(reg.findViewById(R.id.regDone).isEnabled());
		assertFalse(Harness.service().subscribers.containsKey(Harness.DEVICE_ID));
	}
}
