/*
 * Lists venues or events as tappable rows in one table. By default, GetVenuesTask fetches the
 * category's venues for NearByActivity's stored coordinates off the UI thread. onPostExecute then
 * fills the table with table_row rows. With venueEvents set, the prepared EventsList is shown at
 * once using tr_whatson rows, and nothing is fetched. The title bar takes the category's colour. A
 * tap stores the item and that colour in CategoryDetailActivity's static fields and starts that
 * screen.
 */
package ie.velvozo.Athlone.NearBy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

import java.util.ArrayList;

import models.*;

import parsing.WebFunctions;

/**
 * A category's venues near the user, nearest first (the service sorts them). With venueEvents set
 * before start it lists EventsList, one venue's events, instead.
 */
public class CategoryActivity extends Activity {
	/**
	 * Must be set before start: its name, rgb and id are read in onCreate, in the task and on
	 * every tap.
	 */
	public static CategoryModel categoryObj;
	public static Boolean venueEvents = false;
	public static ArrayList<NearByModel> EventsList;
	public static String venue_id;

	Activity thisActivity;
	Context thisContext;
	TableLayout table;
	RelativeLayout progDialog;
	ArrayList<NearByModel> venuesList;
	AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tbl_general);
		thisActivity = this;
		thisContext = this;

		// Unlike the other detail screens, there is no fallback here, so rgb must be a colour
		// string Color.parseColor accepts, such as "#F7941D".
		setTitle(categoryObj.name);
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(Color.parseColor(categoryObj.rgb));

		table = (TableLayout) findViewById(R.id.tblGeneral);
		progDialog = (RelativeLayout) findViewById(R.id.progressDialog);

		if (venueEvents) {
			// Events mode fills the table straight from the handed-in list without a progress
			// indicator or a network call.
			loadData(EventsList, R.layout.tr_whatson);
		} else {
			new GetVenuesTask().execute();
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Static flag: reset so the next opening lists venues again.
		venueEvents = false;
	}

	/** One row per entry: venues name and distance (table_row), events title and date (tr_whatson). */
	private void loadData(final ArrayList<NearByModel> list, int rowLayout) {
		// Clears any earlier rows so a reload does not append to them.
		table.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final NearByModel item = list.get(i);
			TableRow row = (TableRow) LayoutInflater.from(thisActivity).inflate(rowLayout, null);
			// The flag is read again here, so rowLayout must be the layout whose view ids this
			// branch looks up: tr_whatson for events, table_row for venues.
			if (venueEvents) {
				((TextView) row.findViewById(R.id.trWhatsonTitle)).setText(item.venue_name);
				((TextView) row.findViewById(R.id.trWhatsonDate)).setText(item.event_date);
			} else {
				((TextView) row.findViewById(R.id.tableRowTitle)).setText(item.venue_name);
				((TextView) row.findViewById(R.id.tableRowDistance)).setText(item.distance.equals("") ? "" : item.distance + " km");
			}
			row.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The detail screen reads these static fields once it starts.
					CategoryDetailActivity.nearByModelObj = item;
					// The colour is read from categoryObj at tap time, so it follows whatever
					// category is set when the row is tapped.
					CategoryDetailActivity.colorCode = categoryObj.rgb;
					startActivity(new Intent(thisActivity, CategoryDetailActivity.class));
				}
			});
			table.addView(row);
		}
	}

	private class GetVenuesTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The coordinates are static fields of NearByActivity, so they must be set before this
			// runs; the result goes into venuesList for onPostExecute.
			venuesList = WebFunctions.getCategoryVenues(categoryObj.id, NearByActivity._latitude,
					NearByActivity._longitude);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, so it is the place to hide the indicator and
			// touch the table.
			progDialog.setVisibility(View.GONE);
			loadData(venuesList, R.layout.table_row);
		}
	}
}
