/*
 * Shows the static participatingRestaurants text, which another screen sets before this one
 * starts, under a black title bar titled "Participating Businesses". A Flurry session is started
 * in onStart and ended in onStop.
 */
package ie.velvozo.Athlone.Vouchers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;

public class VouchersParticipatingActivity extends Activity {
	
	public static String participatingRestaurants;
	Context thisContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vouchers_participating_layout);
		thisContext = this;
		setTitle("Participating Businesses");
		setTitleColor(Color.parseColor("#ffffff"));
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(Color.BLACK);
		
		TextView tvParticipating = (TextView) findViewById(R.id.vouchersParticipating);
		// If no text was set, the field is null and the TextView shows nothing.
		tvParticipating.setText(participatingRestaurants);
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
