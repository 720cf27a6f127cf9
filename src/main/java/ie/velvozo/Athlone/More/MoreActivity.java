/*
 * Builds the "More" menu from two sources: three fixed rows (settings, registration, search) from
 * the layout, and one generated button per entry in HomeActivity.globalObj.moreContentList. The
 * fixed rows go through the activity's own onClick by view id. Each generated button has its own
 * listener, which hands its entry to AboutUsActivity through the static moreObj and then starts
 * that screen. A banner ad and an analytics session are added the same way as on the other More
 * screens.
 */
package ie.velvozo.Athlone.More;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;

public class MoreActivity extends Activity implements View.OnClickListener {
	Activity thisActivity;
	Context thisContext;
	LinearLayout moreContentLLT;
	AdView adView;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		thisActivity = this;
		thisContext = this;
		View btnSettings = findViewById(R.id.moreSettingsRLT);
		View btnSearch = findViewById(R.id.moreSearchRLT);
		View btnRegistration = findViewById(R.id.moreRegistrationRLT);
		
		moreContentLLT = (LinearLayout) findViewById(R.id.moreContentLLT);
		btnSearch.setOnClickListener(this);
		btnSettings.setOnClickListener(this);
		btnRegistration.setOnClickListener(this);
		
		// The search row is only ever made visible here; when the flag is not "1" it keeps
		// whatever visibility the layout gives it.
		if(HomeActivity.globalObj.location_based_search_enabled.equals("1"))
			btnSearch.setVisibility(View.VISIBLE);
		
		if (HomeActivity.globalObj.ads_enabled.equals("1")) {
			// Admob ad
			adView = new AdView(this, AdSize.BANNER, ""
					+ HomeActivity.globalObj.admob_android_api_key);
			LinearLayout admob = (LinearLayout) findViewById(R.id.admobLLT);
			admob.addView(adView);
			adView.loadAd(new AdRequest());

		}
		
		loadMoreContent();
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
	/**
	 * Adds one button per content entry, choosing a background by position so the buttons form one
	 * grouped block: a single entry gets single_cell, otherwise the first gets the upper cell, the
	 * last the lower cell and the rest the centre cell. For 3 entries that gives upper, centre,
	 * lower. An empty list adds nothing.
	 */
	private void loadMoreContent(){
		for(int i=0; i<HomeActivity.globalObj.moreContentList.size(); i++){
			// The loop variable cannot be captured by the anonymous listener, so its value is
			// copied into a final local, and each button keeps its own index.
			final int j = i;
			Button btn = new Button(getApplicationContext());
			btn.setText(HomeActivity.globalObj.moreContentList.get(i).title);
			if(HomeActivity.globalObj.moreContentList.size() == 1){
				btn.setBackgroundResource(R.drawable.single_cell);
			}else{
				if(i ==0){
					btn.setBackgroundResource(R.drawable.singe_cell_upper);
				}else if(i+1 == HomeActivity.globalObj.moreContentList.size()){
					btn.setBackgroundResource(R.drawable.single_cell_lower);
				}else{
					btn.setBackgroundResource(R.drawable.single_cell_center);
				}
			}
			btn.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// The 50 height and 10 side margins go through Globals.convertToDp rather than being
			// used as raw pixels; the top and bottom margins stay 0, so the cells touch.
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Globals.convertToDp(50, getApplicationContext()));
			int margin = Globals.convertToDp(10, thisContext);
			btnParams.setMargins(margin, 0, margin, 0);
			btn.setLayoutParams(btnParams);
			
			moreContentLLT.addView(btn);
			btn.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list is read again at click time with the stored index, so the entry
					// passed on is whatever sits at position j when the button is pressed.
					AboutUsActivity.moreObj = HomeActivity.globalObj.moreContentList.get(j);
					Intent intent = new Intent(thisActivity, AboutUsActivity.class);
					startActivity(intent);
				}
			});
				
			
		}
	}
	@Override
	public void onClick(View v) {
		// Only the three fixed rows are registered with this listener; generated content buttons
		// never reach this switch.
		switch (v.getId()) {
		case R.id.moreSettingsRLT:
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.moreRegistrationRLT:
			Intent intent2 = new Intent(this, RegistrationActivity.class);
			startActivity(intent2);
			break;
		case R.id.moreSearchRLT:
			Intent intent3 = new Intent(this, SearchActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
		
	}

}
