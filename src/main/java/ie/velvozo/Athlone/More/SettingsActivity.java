/*
 * Lets the user choose which tab the app opens on, stored as "tabbarIndex" in the
 * "LocationFinderPrefs" file: "2" for nearby and "3" for promotions. On create it restores the
 * radio buttons from that preference before attaching the change listener, so restoring writes
 * nothing. Each later change writes the preference and shows a confirmation toast. A banner ad and
 * an analytics session are added as on the other More screens.
 */
package ie.velvozo.Athlone.More;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

public class SettingsActivity extends Activity {

	Context thisContext;
	AdView adView;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_settings);
		thisContext = this;
		setTitle("Settings");

		setTitleColor(Color.parseColor("#ffffff"));

		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(this.getResources().getColor(
				R.color.title_color));

		RadioButton radBtnPromotions = (RadioButton) findViewById(R.id.settingsRBPromotions);
		RadioButton radBtnNearBy = (RadioButton) findViewById(R.id.settingsRBNearby);
		RadioGroup rgAppLaunches = (RadioGroup) findViewById(R.id.moreSettingsLaunchesRG);
		// Nearby is checked first as the default, before the stored value is read.
		radBtnNearBy.setChecked(true);

		String checked = getSharedPreferences("LocationFinderPrefs",
				MODE_PRIVATE).getString("tabbarIndex", null);
		// A missing value keeps nearby checked; "2" and "3" select their buttons; any other stored
		// value clears both buttons.
		if (checked != null) {
			if (checked.equals("2"))
				radBtnNearBy.setChecked(true);
			else if (checked.equals("3"))
				radBtnPromotions.setChecked(true);
			else {
				radBtnNearBy.setChecked(false);
				radBtnPromotions.setChecked(false);
			}
		} else {
			radBtnNearBy.setChecked(true);
			radBtnPromotions.setChecked(false);
		}

		rgAppLaunches.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SharedPreferences myPrefs = getSharedPreferences(
						"LocationFinderPrefs", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				// "2" is committed before the switch, so a checkedId matching neither button
				// leaves "2" stored; choosing promotions commits "2" and then "3".
				prefsEditor.putString("tabbarIndex", "2");
				prefsEditor.commit();
				switch (checkedId) {
				case R.id.settingsRBPromotions:
					Toast.makeText(getApplicationContext(),
							"Promotion Saved", Toast.LENGTH_SHORT)
							.show();
					prefsEditor.putString("tabbarIndex", "3");
					prefsEditor.commit();
					break;
				case R.id.settingsRBNearby:
					Toast.makeText(getApplicationContext(),
							"Nearby Saved", Toast.LENGTH_SHORT)
							.show();
					prefsEditor.putString("tabbarIndex", "2");
					prefsEditor.commit();
					break;
				}
			}
		});
		
		// Same rule as the other screens: only "1" adds the banner.
		if (HomeActivity.globalObj.ads_enabled.equals("1")) {		// Admob ad
			adView = new AdView(this, AdSize.BANNER, ""
					+ HomeActivity.globalObj.admob_android_api_key);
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
}
