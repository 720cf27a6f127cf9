/*
 * Fills a fixed layout with a venue's weekly opening hours. The venue comes from a static field,
 * and the title colour comes from CategoryDetailActivity.colorCode. Each weekday's start and end
 * strings go through setHours into that day's text view. The note is copied as is. The 24-hour
 * text is shown only when the venue's flag is "1".
 */
package ie.velvozo.Athlone.NearBy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

import models.NearByModel;

/**
 * Opening hours of nearbyModelObj's venue: start and end per weekday, the note, and the 24-hour
 * text for a venue open around the clock. The caller sets nearbyModelObj before starting it.
 */
public class fndOpeningHour extends Activity {

	public static NearByModel nearbyModelObj;
	Context thisContext;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fnd_openinghours);
		thisContext = this;

		// nearbyModelObj must be set; every start time below must be non-null, because setHours
		// calls equals on it.
		setTitle(nearbyModelObj.venue_name);
		View titleBar = (View) getWindow().findViewById(android.R.id.title).getParent();
		try{
			// A bad or missing colour string falls back to the app's title colour.
			titleBar.setBackgroundColor(Color.parseColor(CategoryDetailActivity.colorCode));
		}catch (Exception e) {
			titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
		}

		// For example, a start of "09:00" and an end of "17:30" show "09:00 - 17:30"; an empty
		// start shows "Closed" whatever the end holds.
		setHours(R.id.OpeningHourMonTime, nearbyModelObj.mon_start_time, nearbyModelObj.mon_end_time);
		setHours(R.id.OpeningHourTuesTime, nearbyModelObj.tue_start_time, nearbyModelObj.tue_end_time);
		setHours(R.id.OpeningHourWedTime, nearbyModelObj.wed_start_time, nearbyModelObj.wed_end_time);
		setHours(R.id.OpeningHourThursTime, nearbyModelObj.thu_start_time, nearbyModelObj.thu_end_time);
		setHours(R.id.OpeningHourFriTime, nearbyModelObj.fri_start_time, nearbyModelObj.fri_end_time);
		setHours(R.id.OpeningHourSatTime, nearbyModelObj.sat_start_time, nearbyModelObj.sat_end_time);
		setHours(R.id.OpeningHourSunTime, nearbyModelObj.sun_start_time, nearbyModelObj.sun_end_time);

		((TextView)findViewById(R.id.OpeningHoursNote)).setText(nearbyModelObj.opening_hours_note);

		// Only the exact string "1" shows the text; otherwise the row keeps the visibility the
		// layout gives it.
		if (nearbyModelObj.twentyfour_hours.equals("1")) {
			((TextView)findViewById(R.id.TwentyFourHourTextTV)).setText("Open 24 hours");
			findViewById(R.id.TwentyFourHourTextRLT).setVisibility(View.VISIBLE);
		}

		//ADMOB BANNER
		if(HomeActivity.globalObj.ads_enabled.equals("1")){
			// The banner is added only when ads are enabled with the exact flag "1".
			adView = new AdView(this, AdSize.BANNER, ""+HomeActivity.globalObj.admob_android_api_key);
			LinearLayout admob = (LinearLayout)findViewById(R.id.admobLLT);
			admob.addView(adView);
			adView.loadAd(new AdRequest());
		}
	}

	/** "start - end", or "Closed" for a day without a start time. */
	private void setHours(int id, String start, String end) {
		((TextView)findViewById(id)).setText(start.equals("") ? "Closed" : start + " - " + end);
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
}
