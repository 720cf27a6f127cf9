/*
 * Shows vouchers as table rows, 20 at a time, either across all venues with the saved category
 * filter or for one venue when static venueVoucher is set. onResume resets paging and starts
 * GetVouchersList, which reads the filter from SharedPreferences, fetches through WebFunctions in
 * the background, and flags a "load more" row when a full page arrives. onPostExecute then
 * rebuilds the table through loadData. Other screens drive this one through static fields:
 * VoucherFilterActivity sets filterBool and filteredCategories, and a row tap hands its voucher
 * and category to VouchersDetailPageActivity.
 */
package ie.velvozo.Athlone.Vouchers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

import java.util.ArrayList;

import models.VouchersModel;

import parsing.WebFunctions;

public class VouchersActivity extends Activity implements View.OnClickListener {

	Context thisContext;
	Activity thisActivity;
	ArrayList<VouchersModel> vouchersList;
	LinearLayout tabbar;
	public static ArrayList<VouchersModel> venueVouchersList;
	/**
	 * Venue mode: one venue's vouchers with a coloured title and a tab bar. It is set elsewhere
	 * and cleared in onDestroy.
	 */
	public static Boolean venueVoucher = false;
	public static String venueVoucherID;
	/**
	 * Title bar colour string used in venue mode. Color.parseColor throws IllegalArgumentException
	 * if the string cannot be parsed.
	 */
	public static String color;
	public static String filteredCategories = null;
	/**
	 * Set by the load-more row so that the next fetch appends a page instead of replacing the
	 * list.
	 */
	Boolean more20 = false;
	/**
	 * Offset of the next page: 0, then 20, 40 and so on.
	 */
	int limitNO = 0;
	/**
	 * Set when the last page held exactly 20 vouchers, so loadData adds the load-more row.
	 */
	Boolean load20more = false;
	TableLayout table;
	public static Boolean filterBool = false;

	RelativeLayout progDialog;
	AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tbl_with_tabbar);
		thisActivity = this;
		thisContext = this;

		if (venueVoucher) {

			View title = getWindow().findViewById(android.R.id.title);
			View titleBar = (View) title.getParent();
			titleBar.setBackgroundColor(Color.parseColor(color));
		}

		table = (TableLayout) thisActivity.findViewById(R.id.tblWithTabbar);
		tabbar = (LinearLayout) findViewById(R.id.tabbarInTBLWITHTABBAR);
		// The tab bar stays hidden except in venue mode.
		tabbar.setVisibility(View.GONE);
		progDialog = (RelativeLayout) findViewById(R.id.progressDialog);

		if (venueVoucher) {
			tabbar.setVisibility(View.VISIBLE);
			Button tabbarFav = (Button) findViewById(R.id.tabbarBtnFav);
			tabbarFav.setOnClickListener(this);

			Button tabbarBtnVou = (Button) findViewById(R.id.tabbarBtnVou);
			tabbarBtnVou.setOnClickListener(this);

			Button tabbarBtnNearby = (Button) findViewById(R.id.tabbarBtnNearby);
			tabbarBtnNearby.setOnClickListener(this);

			Button tabbarBtnPro = (Button) findViewById(R.id.tabbarBtnPro);
			tabbarBtnPro.setOnClickListener(this);

			Button tabbarBtnMor = (Button) findViewById(R.id.tabbarBtnMor);
			tabbarBtnMor.setOnClickListener(this);
		}

		// --- Admob start

		if (HomeActivity.globalObj.ads_enabled.equals("1")) {

			adView = new AdView(this, AdSize.BANNER, HomeActivity.globalObj.admob_android_api_key + "");
			LinearLayout admob = (LinearLayout) findViewById(R.id.admobLLT);
			admob.addView(adView);
			adView.loadAd(new AdRequest());

		}

		// --- Admob end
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

	private void loadData() {

		// Every row is rebuilt from vouchersList, so after a page is appended the earlier rows are
		// redrawn too.
		table.removeAllViews();

		for (int i = 0; i < vouchersList.size(); i++) {

			// Final copy of the index for the row's click listener.
			final int rowNumber = i;
			TableRow row;
			row = (TableRow) LayoutInflater.from(thisActivity).inflate(R.layout.tr_vouchers, null);
			TextView tvVoucherTitle = (TextView) row.findViewById(R.id.trVouchersTitle);
			TextView tvVoucherVenueName = (TextView) row.findViewById(R.id.trVouchersVenueName);
			TextView tvVoucherAvailability = (TextView) row.findViewById(R.id.trVouchersAvailable);
			TextView tvVoucherExpiryDate = (TextView) row.findViewById(R.id.trVouchersExpiryDate);
			ImageView ivVoucherIcon = (ImageView) row.findViewById(R.id.trVouchersImage);

			tvVoucherTitle.setText(vouchersList.get(i).name);
			tvVoucherAvailability.setText(vouchersList.get(i).availability);
			tvVoucherExpiryDate.setText("Expires: " + vouchersList.get(i).end_date);
			tvVoucherVenueName.setText(vouchersList.get(i).venue_name);

			final String mCategoryID = vouchersList.get(i).venue_category_id;
			// Used when the voucher's category id matches no known category.
			String color = Globals.appOrange;

			Bitmap voucherIcon = null;

			// Take colour and icon from the voucher's category
			for (int l = 0; l < HomeActivity.globalObj.categoriesList.size(); l++) {

				String idd = HomeActivity.globalObj.categoriesList.get(l).id;
				if (mCategoryID.equals(idd)) {
					color = HomeActivity.globalObj.categoriesList.get(l).rgb;

					// The icon is read from a locally stored file named after the URL's image
					// name. If it returns null, the layout's own image stays.
					String key = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList.get(l).voucher_icon);
					voucherIcon = Globals.getFile(key, getApplicationContext());
					break;
				}
			}

			if (voucherIcon != null) {
				ivVoucherIcon.setImageBitmap(voucherIcon);
			}

			tvVoucherVenueName.setTextColor(Color.parseColor(color));

			row.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Passed through static fields, which must be set before the detail screen
					// starts.
					VouchersDetailPageActivity.categoryID = mCategoryID;
					VouchersDetailPageActivity.voucherObj = vouchersList.get(rowNumber);
					Intent intent = new Intent(thisActivity, VouchersDetailPageActivity.class);
					startActivity(intent);
				}
			});

			table.addView(row);
		}

		// Row that loads the next 20 vouchers
		if (load20more) {
			// Cleared before the row is added, so only the next fetch decides whether another row
			// appears. From here on the name means the local row, not the field.
			load20more = false;
			final TableRow load20more;
			load20more = (TableRow) LayoutInflater.from(this).inflate(R.layout.table_row_more20, null);
			table.addView(load20more);
			load20more.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					more20 = true;
					// With the first page loaded, a tap asks for "20/20", and the next tap asks
					// for "40/20".
					limitNO += 20;
					new GetVouchersList().execute();
					// Removed at once, so the same page cannot be requested twice.
					table.removeView(load20more);
				}
			});

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		venueVoucher = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts again from the first page.
		limitNO = 0;
		table.removeAllViews();

		if (filterBool) {

			filterBool = false;
			// Stores the filter just chosen where GetVouchersList reads it. In venue mode no fetch
			// follows on this resume.
			Log.d("kk filtered categoryString", filteredCategories);

			SharedPreferences myprefs = getSharedPreferences("categoryID", Activity.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myprefs.edit();
			prefsEditor.putString("VouchersFilter", filteredCategories);
			prefsEditor.commit();

			if (!venueVoucher) {
				new GetVouchersList().execute();
			}
		}

		else
		{
			new GetVouchersList().execute();
		}
	}

	private class GetVouchersList extends AsyncTask<Void, Void, ArrayList<String>> {

		public ArrayList<String> doInBackground(Void... params) {

			// Stays empty unless the saved filter flag is set, and that empty string is what goes
			// to getVouchersList.
			filteredCategories = "";

			SharedPreferences myprefs = getSharedPreferences("ShouldFilter", Activity.MODE_PRIVATE);
			Boolean shouldFilter = myprefs.getBoolean("vouchershouldFilter", false);

			// Use the saved category filter
			if (shouldFilter) {

				SharedPreferences myPref = getSharedPreferences("categoryID", Activity.MODE_PRIVATE);
				// The default is the empty string assigned just above.
				String categoryID = myPref.getString("VouchersFilter", filteredCategories);

				if (categoryID != null || categoryID != "") {
					filteredCategories = categoryID;
				}
			}

			if (venueVoucher) {

				// Venue mode always asks for the first 20, as "<venueVoucherID>/<IMEI>/0/20".
				String data = venueVoucherID + "/" + HomeActivity.IMEI + "/0/20";
				vouchersList = WebFunctions.getVenueVouchersList(data);
			}

			else {

				if (more20) {
					more20 = false;
					ArrayList<VouchersModel> load20list = WebFunctions.getVouchersList(
							Integer.toString(limitNO) + "/20", filteredCategories);

					// A full page suggests more may follow. With 35 vouchers the first page gives
					// 20 and a row, and the second gives 15 and no row.
					if (load20list.size() == 20) {
						load20more = true;
					}

					vouchersList.addAll(load20list);
				}

				else {
					vouchersList = WebFunctions.getVouchersList("0/20", filteredCategories);
					if (vouchersList.size() == 20) {
						load20more = true;
					}
				}
			}
			// The result is unused; the work is shared through vouchersList and load20more.
			return null;
		}

		@Override
		public void onPreExecute() {
			// Runs on the UI thread before the background fetch starts.
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPostExecute(ArrayList<String> result) {
			table.removeAllViews();
			progDialog.setVisibility(View.GONE);
			// An empty or missing list leaves the table blank and shows a toast.
			if (vouchersList == null || vouchersList.size() == 0) {
				Toast.makeText(getApplicationContext(), "No result found", Toast.LENGTH_SHORT).show();
			}

			else {
				loadData();
			}
		}
	}

	/**
	 * Each tab button sets HomeActivity.tabbarBool and a page number from 0 to 4, then brings
	 * HomeActivity back, clearing the activities above it.
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tabbarBtnFav:

			HomeActivity.tabbarBool = true;
			HomeActivity.tabbarPage = 0;

			Intent intent = new Intent(thisActivity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent);

			break;

		case R.id.tabbarBtnVou:

			HomeActivity.tabbarBool = true;
			HomeActivity.tabbarPage = 1;

			Intent intent1 = new Intent(thisActivity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent1);

			break;

		case R.id.tabbarBtnNearby:

			HomeActivity.tabbarBool = true;
			HomeActivity.tabbarPage = 2;

			Intent intent2 = new Intent(thisActivity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent2);

			break;

		case R.id.tabbarBtnPro:

			HomeActivity.tabbarBool = true;
			HomeActivity.tabbarPage = 3;

			Intent intent3 = new Intent(thisActivity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent3);

			break;

		case R.id.tabbarBtnMor:

			HomeActivity.tabbarBool = true;
			HomeActivity.tabbarPage = 4;

			Intent intent4 = new Intent(thisActivity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent4);

			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!VouchersActivity.venueVoucher) {

			// The filter entry is only offered outside venue mode. Its item id 0 is matched in
			// onOptionsItemSelected.
			menu.add(0, 0, 0, "Filter").setIcon(R.drawable.checklisttt);

		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case 0:
			// NO_HISTORY keeps the filter screen off the back stack once it is left.
			Intent intent = new Intent(this, VoucherFilterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

}
