/*
 * Shows one voucher fetched from the web service and lets this device claim it while its end date,
 * days and hours allow. onCreate takes colours from the category whose id equals the static
 * categoryID, adds a banner when ads are enabled, then runs GetVoucherDetail. That task's result
 * goes into detail, and loadData draws it and asks invalidReason whether the use button or a
 * notice appears. Click listeners are attached only in loadData, so onClick never runs before
 * detail is loaded. Using the voucher, after an optional registration check, runs UseVoucher,
 * whose CountDownTimer is kept in timer so onDestroy can cancel it.
 */
package ie.velvozo.Athlone.Vouchers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.More.RegistrationActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;

import java.util.Calendar;

import models.CategoryModel;
import models.VouchersDetailModel;
import models.VouchersModel;

import parsing.WebFunctions;

/**
 * One voucher: its text, days and hours, and "use voucher now" while it can be used. Callers set
 * categoryID and voucherObj before starting it.
 */
public class VouchersDetailPageActivity extends Activity implements View.OnClickListener {

	/**
	 * Compared with each category's id; when none matches, the orange defaults stay.
	 */
	public static String categoryID;
	/**
	 * Only its id is read, on the background thread, to fetch the detail.
	 */
	public static VouchersModel voucherObj;
	/**
	 * Reset to orange on every onCreate, so a category with no match does not inherit the previous
	 * page's colour.
	 */
	public static String color_title;

	Context thisContext;
	Activity thisActivity;
	/**
	 * Null until GetVoucherDetail ends, and stays null when the fetch fails; then nothing is drawn
	 * and no listener is attached.
	 */
	VouchersDetailModel detail;
	String color = Globals.appOrange;
	View progDialog, useBtn;
	/**
	 * Set only once a code is shown.
	 */
	CountDownTimer timer;
	AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vouchers_detailpage);
		thisActivity = this;
		thisContext = this;

		// Category colours; VouchersTermsActivity reads color_title too.
		color_title = Globals.appOrange;
		// There is no break, so if ids repeat, the last matching category wins.
		for (CategoryModel category : HomeActivity.globalObj.categoriesList) {
			if (category.id.equals(categoryID)) {
				color = category.rgb;
				color_title = category.rgb_title;
			}
		}
		// Colours the platform title bar through the parent of the window's title view;
		// Color.parseColor throws IllegalArgumentException on text that is not a colour such as
		// #RRGGBB.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(Color.parseColor(color_title));

		progDialog = findViewById(R.id.progressDialog);
		useBtn = findViewById(R.id.vouchersUseVoucherNowBtn);

		// Only the exact string "1" enables the banner, which is added into admobLLT.
		if (HomeActivity.globalObj.ads_enabled.equals("1")) {
			adView = new AdView(this, AdSize.BANNER, HomeActivity.globalObj.admob_android_api_key + "");
			LinearLayout admob = (LinearLayout) findViewById(R.id.admobLLT);
			admob.addView(adView);
			adView.loadAd(new AdRequest());
		}

		// Started last, after progDialog is found, because onPreExecute shows it.
		new GetVoucherDetail().execute();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling keeps onFinish from touching views after the activity is gone; timer is null
		// when no code was shown.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Why the voucher can't be used at the given time, as the id of the part that says so (claimed
	 * by this device, past end_date, not one of its days, outside its hours), or 0 when it can.
	 */
	static int invalidReason(VouchersDetailModel d, Calendar now) {
		// Sunday comes first because Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7: a
		// Wednesday gives 4, index 3, so d.wed decides.
		String[] days = { d.sun, d.mon, d.tue, d.wed, d.thu, d.fri, d.sat };
		// %tR gives 24-hour "HH:MM", e.g. "09:05"; the text comparisons below order times
		// correctly only when start_time and end_time use the same zero-padded form.
		String time = String.format("%tR", now);
		// Checks run in this order and the first match wins, so a claimed voucher reports claimed
		// even when it has also expired.
		if ("1".equals(d.voucher_claimed)) {
			return R.id.useVoucherClaimed;
		} else if (String.format("%tF", now).compareTo(d.end_date) > 0) {
			return R.id.useVInvalidExpiryDate;
		} else if (!"1".equals(days[now.get(Calendar.DAY_OF_WEEK) - 1])) {
			return R.id.useVInvalidDays;
		} else if (time.compareTo(d.start_time) < 0 || time.compareTo(d.end_time) > 0) {
			return R.id.useVInvalidHours;
		}
		// Generated resource ids are never 0, so 0 cannot clash with a reason.
		return 0;
	}

	private void loadData() {
		((TextView) findViewById(R.id.vouchersTitle)).setText(detail.name);
		((TextView) findViewById(R.id.voucherDescriptionTitle)).setText(detail.description_title);
		((TextView) findViewById(R.id.vouchersDetail)).setText(detail.description);
		((TextView) findViewById(R.id.vouchersExpiryTv)).setText("Expires: " + detail.end_date);
		((TextView) findViewById(R.id.vouchersExpires)).setText(detail.start_time + " - " + detail.end_time);

		// Monday comes first here, in the order of daysLLT's first seven children, unlike
		// invalidReason's Sunday-first array; a day flagged "1" gets its _sel image, any other
		// value its _un image.
		String[] days = { detail.mon, detail.tue, detail.wed, detail.thu, detail.fri, detail.sat, detail.sun };
		int[] sel = { R.drawable.monday_sel, R.drawable.tuesday_sel, R.drawable.wednesday_sel, R.drawable.thursday_sel,
				R.drawable.friday_sel, R.drawable.saturday_sel, R.drawable.sunday_sel };
		int[] un = { R.drawable.monday_un, R.drawable.tuesday_un, R.drawable.wednesday_un, R.drawable.thursday_un,
				R.drawable.friday_un, R.drawable.saturday_un, R.drawable.sunday_un };
		LinearLayout daysLLT = (LinearLayout) findViewById(R.id.voucherDetailDaysLLT);
		for (int i = 0; i < 7; i++) {
			((ImageView) daysLLT.getChildAt(i)).setImageResource("1".equals(days[i]) ? sel[i] : un[i]);
		}

		int reason = invalidReason(detail, Calendar.getInstance());
		useBtn.setVisibility(reason == 0 ? View.VISIBLE : View.GONE);
		// The claimed reason shows that part alone; any other reason shows the general invalid
		// part and, since the reason is itself a view id, the specific part too.
		if (reason == R.id.useVoucherClaimed) {
			findViewById(R.id.useVoucherClaimed).setVisibility(View.VISIBLE);
		} else if (reason != 0) {
			findViewById(R.id.useVoucherInvalid).setVisibility(View.VISIBLE);
			findViewById(reason).setVisibility(View.VISIBLE);
		}

		View btnParticipating = findViewById(R.id.vouchersbtnParticipating);
		// Made visible only when the venues text is non-empty; otherwise it keeps the layout's
		// visibility, while its listener is attached regardless.
		if (detail.participating_venues != null && detail.participating_venues.length() > 0) {
			btnParticipating.setVisibility(View.VISIBLE);
		}
		btnParticipating.setOnClickListener(this);
		findViewById(R.id.vouchersbtnTerms).setOnClickListener(this);
		findViewById(R.id.voucherDescriptionVenueBtn).setOnClickListener(this);
		// Listeners go on here rather than in onCreate, so every click path can rely on detail.
		useBtn.setOnClickListener(this);
	}

	/**
	 * Each case hands its data to the next screen through that screen's static fields, so the
	 * assignments must come before startActivity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.vouchersbtnTerms:
			VouchersTermsActivity.terms = detail.terms;
			startActivity(new Intent(thisActivity, VouchersTermsActivity.class));
			break;

		case R.id.vouchersbtnParticipating:
			VouchersParticipatingActivity.participatingRestaurants = detail.participating_venues;
			startActivity(new Intent(thisActivity, VouchersParticipatingActivity.class));
			break;

		case R.id.voucherDescriptionVenueBtn:
			CategoryDetailActivity.singleVenueBool = true;
			CategoryDetailActivity.venueID = detail.venue_id;
			CategoryDetailActivity.colorCode = color;
			startActivity(new Intent(thisActivity, CategoryDetailActivity.class));
			break;

		case R.id.vouchersUseVoucherNowBtn:
			// Registration may be required before a voucher can be used.
			if (HomeActivity.globalObj.registration_required_for_vouchers.equals("1")
					&& getSharedPreferences("LocationFinderPrefs", MODE_PRIVATE).getString("User_id", null) == null) {
				// The voucher is not claimed now; the user taps again after registering, which
				// stores User_id in the same preferences.
				startActivity(new Intent(thisActivity, RegistrationActivity.class));
			} else {
				new UseVoucher().execute();
			}
			break;
		}
	}

	private class GetVoucherDetail extends AsyncTask<Void, Void, VouchersDetailModel> {

		@Override
		protected void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected VouchersDetailModel doInBackground(Void... params) {
			// The answer carries voucher_claimed for this device id, which invalidReason checks
			// first.
			return WebFunctions.getVoucherDetail(voucherObj.id, HomeActivity.IMEI);
		}

		@Override
		protected void onPostExecute(VouchersDetailModel result) {
			progDialog.setVisibility(View.GONE);
			detail = result;
			if (detail == null) {
				Toast.makeText(getApplicationContext(), "No data", Toast.LENGTH_SHORT).show();
			} else {
				loadData();
			}
		}
	}

	/** Claims the voucher: a code is shown with its countdown, then the claimed part. */
	private class UseVoucher extends AsyncTask<Void, Void, VouchersDetailModel> {

		@Override
		protected void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected VouchersDetailModel doInBackground(Void... params) {
			// Claims by the fetched detail's id, not voucherObj's.
			return WebFunctions.useVoucher(detail.id, HomeActivity.IMEI);
		}

		@Override
		protected void onPostExecute(VouchersDetailModel used) {
			progDialog.setVisibility(View.GONE);
			// Hidden whatever the answer, so no second claim can start from this page.
			useBtn.setVisibility(View.GONE);
			final View claimed = findViewById(R.id.useVoucherClaimed);
			// No code means the claim was refused or failed: the toast shows the service's
			// message, or "No data" when there was no answer, and the claimed part appears.
			if (used == null || used.code == null || used.code.length() == 0) {
				Toast.makeText(getApplicationContext(), used == null ? "No data" : used.message, Toast.LENGTH_SHORT).show();
				claimed.setVisibility(View.VISIBLE);
				return;
			}
			final View codeRLT = findViewById(R.id.useVoucherCode);
			final TextView tvTimer = (TextView) findViewById(R.id.vouchersUseVoucherTimer);
			((TextView) findViewById(R.id.vouchersUseVoucherCode)).setText(used.code);
			codeRLT.setVisibility(View.VISIBLE);
			// sectogo is whole seconds as text: "90" gives 90000 ms, ticking each second;
			// Long.parseLong throws on text that is not a number.
			timer = new CountDownTimer(Long.parseLong(used.sectogo) * 1000, 1000) {
				public void onTick(long millisUntilFinished) {
					// Integer division floors, so 89500 ms gives s = 89, shown as "Valid for
					// 1:29".
					long s = millisUntilFinished / 1000;
					tvTimer.setText(String.format("Valid for %d:%02d", s / 60, s % 60));
				}

				public void onFinish() {
					// The code disappears and the page ends as a refused claim does, with the
					// claimed part shown.
					codeRLT.setVisibility(View.GONE);
					claimed.setVisibility(View.VISIBLE);
				}
			}.start();
		}
	}
}
