/*
 * Shows a title and text taken from the static moreObj, which the caller must set before starting
 * this activity because onCreate reads it without a null check. When the ads flag is "1" a banner
 * is added, the window title bar is recoloured, and an analytics session runs from onStart to
 * onStop.
 */
package ie.velvozo.Athlone.More;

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

import models.MoreContentModel;

public class AboutUsActivity extends Activity {
	/**
	 * Set by MoreActivity and RegistrationActivity just before they start this activity; it is a
	 * static field, so it keeps the last assigned entry.
	 */
	public static MoreContentModel moreObj = null;
	public static int type = 0;
	Context thisContext;
	AdView adView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_aboutus);
		thisContext = this;
	
		TextView tv = (TextView) findViewById(R.id.Aboutustxtview);

		setTitle(moreObj.title);
		
		
		tv.setText(moreObj.description);
	
		// Only the exact string "1" enables the banner; any other value, including "0", shows no
		// ad.
		if (HomeActivity.globalObj.ads_enabled.equals("1")) {
			// Admob ad
			adView = new AdView(this, AdSize.BANNER, ""
					+ HomeActivity.globalObj.admob_android_api_key);
			LinearLayout admob = (LinearLayout) findViewById(R.id.admobLLT);
			admob.addView(adView);
			adView.loadAd(new AdRequest());

		}
		
		setTitleColor(Color.parseColor("#ffffff"));
		
		// The parent of the window's title view is recoloured, which relies on the window having a
		// default title bar.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(this.getResources().getColor(R.color.title_color));
	}
	@Override
	public void onStart() {
	  super.onStart();
	  // Opened here and closed in onStop, so each visible period of the screen counts as one
	  // analytics session.
	  FlurryAgent.onStartSession(thisContext, Globals.flurryKey);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  FlurryAgent.onEndSession(thisContext);
	}
}
