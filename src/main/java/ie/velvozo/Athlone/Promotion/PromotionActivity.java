/*
 * Shows promotions in a ViewPager with a row of dots marking the current page. GetPromotionsTask
 * picks its source: venuePromotionList when venuePromotions is set, otherwise
 * WebFunctions.getPromotions(). For each promotion, it fetches a banner bitmap from the file
 * cache, downloading and caching it on a miss. onPostExecute then attaches PromotionPagerAdapter
 * and draws the dots. Each page is built from the same index in promotionList and bannerList. A
 * tap goes through openPromotion, which starts CategoryDetailActivity via its static fields or
 * opens a URL in a browser.
 */
package ie.velvozo.Athlone.Promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.NearBy.CategoryDetailActivity;

import java.util.ArrayList;

import models.*;

import parsing.WebFunctions;

/**
 * Promotions in a pager with a dot per page: all of the service's promotions (Home's tab), or the
 * list handed in through venuePromotionList when venuePromotions is set (a venue's promotions).
 * A tap opens what the promotion links to.
 */
public class PromotionActivity extends Activity {
	/**
	 * Static: a caller sets this and venuePromotionList before starting the activity to show one
	 * venue's promotions.
	 */
	public static Boolean venuePromotions = false;
	public static ArrayList<PromotionModel> venuePromotionList;

	Activity thisActivity;
	Context thisContext;
	RelativeLayout progDialog;
	ViewPager myPager;
	LinearLayout pageIndicator;
	/**
	 * promotionList and bannerList are parallel: the banner at index i belongs to the promotion at
	 * index i.
	 */
	ArrayList<PromotionModel> promotionList = new ArrayList<PromotionModel>();
	ArrayList<Bitmap> bannerList = new ArrayList<Bitmap>();
	AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_layout);
		thisActivity = this;
		thisContext = this;

		progDialog = (RelativeLayout) findViewById(R.id.progressDialog);
		myPager = (ViewPager) findViewById(R.id.promotionViewPager);
		pageIndicator = (LinearLayout) findViewById(R.id.promotionPageIndicator);

		// The task starts before the ad is set up; the pager stays empty until it finishes.
		new GetPromotionsTask().execute();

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
	public void onDestroy() {
		super.onDestroy();
		// Static, so reset to let the next opening show the tab's list.
		venuePromotions = false;
	}

	/**
	 * Fills promotionList and bannerList (same order) off the UI thread; banners come from the
	 * image cache, downloaded and cached on a miss.
	 */
	private class GetPromotionsTask extends AsyncTask<Void, Void, String> {

		protected String doInBackground(Void... params) {
			if (venuePromotions) {
				// The caller's list is used by reference, not copied.
				promotionList = venuePromotionList;
			} else {
				promotionList = WebFunctions.getPromotions();
			}

			for (int i = 0; i < promotionList.size(); i++) {
				String url = promotionList.get(i).banner_image_name;
				// For example, ".../banners/summer.png" is cached as "summer.png", so two URLs
				// with the same last part share one cache file.
				String fileName = Globals.getImageNameFromUrl(url);
				Bitmap b = Globals.getFile(fileName, thisContext);
				if (b == null) {
					// On a failed download, b stays null and putFile stores nothing, so the next
					// opening tries again.
					b = Globals.getImageBitmap(url);
					Globals.putFile(b, fileName, thisContext);
				}
				// A null banner is still added, so the indices stay aligned with promotionList.
				bannerList.add(b);
			}
			return null;
		}

		protected void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			progDialog.setVisibility(View.GONE);
			// The adapter is set only here, after both lists are filled, so the pages never read a
			// banner that is not there yet.
			myPager.setAdapter(new PromotionPagerAdapter());
			myPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				public void onPageSelected(int position) {
					// The dots are rebuilt on each page change so that only the current one is
					// active.
					createPI(position);
				}
			});
			// The pager starts on page 0, so the first dot is drawn active.
			createPI(0);
		}
	}

	/** One 10dp dot per promotion, 5dp apart; the one at position is active. */
	private void createPI(int position) {
		// Drops the previous dots; otherwise each page change would append a new row.
		pageIndicator.removeAllViews();

		// Sizes are converted from dp to pixels, so the dots keep their size across screen
		// densities.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Globals.convertToDp(10, thisContext),
				Globals.convertToDp(10, thisContext));
		lp.setMargins(0, 0, Globals.convertToDp(5, thisContext), 0);

		for (int i = 0; i < promotionList.size(); i++) {
			ImageView iv = new ImageView(thisContext);
			iv.setImageResource(position == i ? R.drawable.dot_active : R.drawable.dot_inactive);
			iv.setLayoutParams(lp);
			pageIndicator.addView(iv);
		}
	}

	/** Opens the linked venue's detail screen in its category's colour, or the linked URL. */
	private void openPromotion(PromotionModel promotion) {
		// A promotion linked to neither "venue" nor "url" does nothing when tapped.
		if (promotion.linked_to.equals("venue")) {
			CategoryDetailActivity.singleVenueBool = true;
			CategoryDetailActivity.venueID = promotion.venue_id;
			// If no category matches, colorCode keeps whatever value it last held.
			for (int i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {
				if (HomeActivity.globalObj.categoriesList.get(i).id.equals(promotion.venue_category_id)) {
					CategoryDetailActivity.colorCode = HomeActivity.globalObj.categoriesList.get(i).rgb;
					break;
				}
			}
			Intent intent = new Intent(thisActivity, CategoryDetailActivity.class);
			startActivity(intent);
		} else if (promotion.linked_to.equals("url")) {
			// android_url must be a URI that some app can view.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotion.android_url));
			startActivity(browserIntent);
		}
	}

	/** A page per promotion: its banner above its name; a tap opens the promotion. */
	private class PromotionPagerAdapter extends PagerAdapter {

		/**
		 * The page count follows promotionList, which matches bannerList once the task has run.
		 */
		public int getCount() {
			return promotionList.size();
		}

		public Object instantiateItem(View collection, final int position) {
			LinearLayout page = new LinearLayout(thisContext);
			page.setOrientation(LinearLayout.VERTICAL);
			page.setGravity(Gravity.CENTER);

			ImageView iv = new ImageView(thisContext);
			// A null banner leaves the ImageView blank, and the name below still shows.
			iv.setImageBitmap(bannerList.get(position));
			page.addView(iv);

			TextView tv = new TextView(thisContext);
			tv.setText(promotionList.get(position).name);
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER);
			page.addView(tv);

			page.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// position is final, so each page opens its own promotion.
					openPromotion(promotionList.get(position));
				}
			});

			((ViewPager) collection).addView(page, 0);
			// The page itself is the key object, which is why isViewFromObject can compare by
			// identity.
			return page;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state; the pages are rebuilt from the lists.
			return null;
		}
	}
}
