/*
 * Shows the venues saved as favourites as a table of rows, each with its name, category and
 * distance, and uses no network. loadData reads the id list from StorageFuctions and then loads
 * each venue object stored under its id as key. It looks up the venue's category in
 * HomeActivity.globalObj.categoriesList to get a name and a colour. A tap hands the venue, two
 * flags and the colour to CategoryDetailActivity through its static fields before starting it.
 * When the list is empty, the table gets a single placeholder row.
 */
package ie.velvozo.Athlone.Favourites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;
import ie.velvozo.Athlone.StorageFuctions;

import java.util.ArrayList;

import models.*;

/**
 * Home's Favourites tab: the venues stored on the device, read again on every onResume so
 * changes made on the detail screen show. Uses no network.
 */
public class FavouritesActivity extends Activity {

	Activity thisActivity;
	Context thisContext;
	TableLayout table;
	AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tbl_general);
		thisActivity = this;
		thisContext = this;

		table = (TableLayout) findViewById(R.id.tblGeneral);

		// Ads load only when the flag is exactly "1"; any other value leaves the admob area empty.
		if (HomeActivity.globalObj.ads_enabled.equals("1")) {
			adView = new AdView(this, AdSize.BANNER, HomeActivity.globalObj.admob_android_api_key + "");
			LinearLayout admob = (LinearLayout) findViewById(R.id.admobLLT);
			admob.addView(adView);
			adView.loadAd(new AdRequest());
		}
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
	public void onResume() {
		super.onResume();
		// Building the table here rather than in onCreate means a venue removed on the detail
		// screen is gone when the user comes back.
		loadData();
	}

	private void loadData() {
		// Without clearing the table first, each resume would append a second copy of every row.
		table.removeAllViews();

		StorageFuctions sf = new StorageFuctions();
		ArrayList<String> favouriteIds = sf.getFavouriteList(thisContext);

		for (int i = 0; i < favouriteIds.size(); i++) {
			// Each favourite id is also the key under which the whole venue object was stored.
			final NearByModel venue = (NearByModel) sf.getObject(thisContext, favouriteIds.get(i));

			// Category name and colour of the venue's category
			String categoryName = "";
			// If no category id matches, the name and colour stay empty strings.
			String color = "";
			for (int l = 0; l < HomeActivity.globalObj.categoriesList.size(); l++) {
				CategoryModel category = HomeActivity.globalObj.categoriesList.get(l);
				if (category.id.equals(venue.venue_category_id)) {
					categoryName = category.name;
					color = category.rgb;
					break;
				}
			}
			// A final copy, because the click listener below is an anonymous class that needs a
			// final variable.
			final String colorCode = color;

			TableRow row = (TableRow) LayoutInflater.from(thisActivity).inflate(R.layout.table_row_favorites, null);
			((TextView) row.findViewById(R.id.trFavoriteTitle)).setText(venue.venue_name);
			((TextView) row.findViewById(R.id.trFavoriteCategory)).setText(categoryName);
			((TextView) row.findViewById(R.id.trFavoriteDistance)).setText(
					venue.distance.equals("") ? "" : venue.distance + " km");

			row.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The detail screen refreshes the stored venue when online and shows it as
					// stored otherwise.
					CategoryDetailActivity.nearByModelObj = venue;
					// These two flags tell the detail screen it was opened from the Favourites
					// tab.
					CategoryDetailActivity.favouriteVenueBool = true;
					CategoryDetailActivity.tabbarFavBG = true;
					CategoryDetailActivity.colorCode = colorCode;
					Intent intent = new Intent(thisActivity, CategoryDetailActivity.class);
					startActivity(intent);
				}
			});

			table.addView(row);
		}

		// The count is zero only when the id list was empty, since every id adds exactly one row.
		if (table.getChildCount() == 0) {
			TableRow row = (TableRow) LayoutInflater.from(thisActivity).inflate(R.layout.table_row_favorites, null);
			((TextView) row.findViewById(R.id.trFavoriteTitle)).setText("No favourites yet");
			((TextView) row.findViewById(R.id.trFavoriteCategory)).setText("Use \"Add to Favourites\" in a venue's menu to keep it here.");
			table.addView(row);
		}
	}
}
