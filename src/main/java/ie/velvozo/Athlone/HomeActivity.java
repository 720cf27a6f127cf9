/*
 * Builds the app's tabbed home screen once remote settings have been loaded. onCreate shows a
 * progress overlay, starts a shake detector, tints the title bar and runs GetGlobalSettings. That
 * task fetches the settings or falls back to a stored copy, saves them and caches the category
 * icons. Back on the UI thread it resets the filter preferences and then either shows a blocking
 * dialog or calls loadData to add the tabs. The static globalObj is shared state that loadData and
 * the tab listener read, so loadData may only run after the task has set it.
 */
package ie.velvozo.Athlone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Favourites.FavouritesActivity;
import ie.velvozo.Athlone.More.MoreActivity;
import ie.velvozo.Athlone.NearBy.NearByActivity;
import ie.velvozo.Athlone.Promotion.PromotionActivity;
import ie.velvozo.Athlone.Vouchers.VouchersActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import models.GlobalSettingsModel;

import parsing.WebFunctions;

/**
 * Tab host activity; the order of tabs added in loadData depends on the flags in globalObj.
 */
public class HomeActivity extends TabActivity 
{
	private SensorManager mSensorManager;
	/**
	 * High-pass filtered change in acceleration magnitude; it starts at 0 and rises only on sudden
	 * jolts.
	 */
	private float mAccel;

	private float mAccelCurrent;
	private float mAccelLast;
	public static String IMEI;
	/**
	 * One-shot request from other code to open the tab named by tabbarPage; loadData clears it
	 * after use.
	 */
	public static Boolean tabbarBool = false;
	/**
	 * Index into the five tab tags used by loadData, so the default 2 means "nearby".
	 */
	public static int tabbarPage = 2;
	private TabHost mTabhost;
	/**
	 * Settings shared by the whole app; null until GetGlobalSettings finds a live or stored copy.
	 */
	public static GlobalSettingsModel globalObj = null;
	public Boolean _applicationLaunchedFirstTime = true;
	/**
	 * Overlay view shown while the settings load.
	 */
	RelativeLayout progDialog;
	Activity thisActivity;
	Context thisContext;

	/**
	 * Shake detector: each sample updates the magnitude of the acceleration vector and feeds the
	 * change into mAccel.
	 */
	private final SensorEventListener mSensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent se) {
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			mAccelLast = mAccelCurrent;
			mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
			float delta = mAccelCurrent - mAccelLast;
			// Worked example: at rest the magnitude is about 9.81, so delta is 0 and mAccel stays
			// 0; a jolt to 12.81 gives delta 3 and mAccel 3, which passes the threshold of 2 and
			// shows the toast.
			mAccel = mAccel * 0.9f + delta; // perform low-cut filter
			if (mAccel > 2)
			{
				Toast.makeText(thisContext, "Phone shaked", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		progDialog = (RelativeLayout)findViewById(R.id.progressDialog); 
		thisActivity = this;
		thisContext = this;
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Seeding both readings with gravity keeps the first delta near 0, so a phone lying still
		// does not count as a shake.
		mAccelCurrent = mAccelLast = SensorManager.GRAVITY_EARTH;
		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

		// The parent of the window title view is the title bar itself, so colouring it tints the
		// whole bar.
		View title = getWindow().findViewById(android.R.id.title);
		View titleBar = (View) title.getParent();
		titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
		// Loads the settings off the UI thread; the tabs are built only in that task's
		// onPostExecute.
		new GetGlobalSettings().execute();
	}

	@Override
	public void onStart() 
	{
		super.onStart();
		// Analytics session opened here and closed in onStop, so the two calls stay paired across
		// visibility changes.
		FlurryAgent.onStartSession(thisContext,Globals.flurryKey);
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		FlurryAgent.onEndSession(thisContext);
	}

	/**
	 * Needs globalObj to be non-null. Any exception, including a bad saved index, is only logged,
	 * which can leave the tabs partly built.
	 */
	private void loadData()
	{
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			// Stores the device id in a static field that other screens can read.
			IMEI = telephonyManager.getDeviceId();
			Resources res = getResources();
			this.setTitleColor(Color.parseColor("#ffffff"));
			View title = getWindow().findViewById(android.R.id.title);
			View titleBar = (View) title.getParent();
			titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));


			mTabhost = getTabHost();
			
			mTabhost.setCurrentTab(2);

			Intent intent = new Intent(this, FavouritesActivity.class);
			TabHost.TabSpec spec = mTabhost.newTabSpec("favourite")
					.setIndicator("Favourites", res.getDrawable(R.drawable.favourites_icon))
					.setContent(intent);

			mTabhost.addTab(spec);

			// Optional tabs appear only when their flag is exactly "1". Favourites and More are
			// always added.
			if (globalObj.vouchers_enabled.equals("1"))
			{
				Intent intent1 = new Intent(this, VouchersActivity.class);
				spec = mTabhost.newTabSpec("vouchers")
						.setIndicator("Vouchers", res.getDrawable(R.drawable.vouchers_icon))
						.setContent(intent1);

				mTabhost.addTab(spec);
			}

			if (globalObj.nearby_enabled.equals("1"))
			{
				Intent intent1 = new Intent(this, NearByActivity.class);
				spec = mTabhost
						.newTabSpec("nearby")
						.setIndicator("Nearby",
								res.getDrawable(R.drawable.near_by_icon))
						.setContent(intent1);

				mTabhost.addTab(spec);
			}

			// Promotions also need a promotion count other than "0".
			if (globalObj.promotions_enabled.equals("1") && !globalObj.promotion_count.equals("0"))
			{
				Intent intent1 = new Intent(this, PromotionActivity.class);
				spec = mTabhost
						.newTabSpec("promotion")
						.setIndicator("Promotions",
								res.getDrawable(R.drawable.promotion_icon))
						.setContent(intent1);

				mTabhost.addTab(spec);
			}

			Intent intent1 = new Intent(this, MoreActivity.class);
			spec = mTabhost
					.newTabSpec("more")
					.setIndicator("More",
							res.getDrawable(R.drawable.more_icon))
					.setContent(intent1);

			mTabhost.addTab(spec);
			
			// Need to check where we need to go to. Do a checking as the global object could have changed.
			SharedPreferences myPrefs = getSharedPreferences("LocationFinderPrefs", Context.MODE_PRIVATE);
			// A saved index that is not numeric, or is not between 0 and 4, throws here and is
			// caught below.
			String savedTab = myPrefs.getString("tabbarIndex", "");		
			// Indexes count all five tabs, so each names its tab by tag and a disabled tab does not
			// shift the later ones.
			final List<String> tabTags = Arrays.asList("favourite", "vouchers", "nearby", "promotion", "more");
			// A pending request from tabbarBool wins over the saved tab and is then cleared, so it
			// applies to this build only.
			if (tabbarBool)
			{
				mTabhost.setCurrentTabByTag(tabTags.get(tabbarPage));
				tabbarBool = false;
			}
			else if (!savedTab.equals(""))
			{

				mTabhost.setCurrentTabByTag(tabTags.get(Integer.parseInt(savedTab)));
			}
			else
			{
				// There is no object so go to this by default..
				mTabhost.setCurrentTabByTag(tabTags.get(2));
			}

			// The title is chosen by the tab's place among all five tags.
			mTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabTag) {
					// A tag not in the list gives -1, which matches no case and leaves the title
					// unchanged.
					int tabID = tabTags.indexOf(tabTag);
					switch(tabID) {
					case 0:{
						HomeActivity.this.setTitle("Favourites");
					}
					break;
					case 1:{
						HomeActivity.this.setTitle("Vouchers");                      
					}
					break;
					case 2:{
						HomeActivity.this.setTitle(Globals.appName);
					}
					break;
					case 3:{
						if (globalObj.promotions_enabled.equals("1") && !globalObj.promotion_count.equals("0"))
						{
							HomeActivity.this.setTitle("Promotions");
						}
						else
						{
							HomeActivity.this.setTitle("More");
						}
					}
					break;
					case 4:{
						HomeActivity.this.setTitle("More");
					}
					break;
					}
				}
			});

			// Restyles every tab indicator that was added with 12sp text on a black background.
			for(int i=0;i<mTabhost.getTabWidget().getChildCount();i++)
			{

				TextView tv = (TextView) mTabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs

				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

				mTabhost.getTabWidget().getChildAt(i).setBackgroundColor(android.graphics.Color.BLACK);
			}
		}
		catch(Exception ex)
		{
			Log.d("exception is ", ex.toString());
		}
	}

	/**
	 * Returns null until loadData has run.
	 */
	public TabHost getMyTabHost()
	{
		return mTabhost;
	}
	
	// Get the Global Objects and init

	private class GetGlobalSettings extends AsyncTask<Void, Void, ArrayList<String>>
	{
		/**
		 * Set when the stored copy had to be used, so onPostExecute can show the offline notice.
		 */
		Boolean noInternetBoolean = false;
		@Override
		public ArrayList<String> doInBackground(Void... params) {
			StorageFuctions sf = new StorageFuctions();
			// A null result is treated as a failed fetch.
			globalObj = WebFunctions.getGlobalSettings();

			// Load the stored object if the internet isnt working.
			if (globalObj == null)
			{
				// Uses the same "GlobalObject" key that putObject writes below.
				globalObj = (GlobalSettingsModel)sf.getObject(thisContext, "GlobalObject");
				noInternetBoolean  = true;
			}

			if (globalObj != null)
			{
				// Always save the object if it's not null.

				sf.putObject(globalObj, thisContext, "GlobalObject");

				// For each category, each of the four icons is looked up in the file cache by a
				// name taken from its URL. An icon is downloaded only if it is not cached and
				// stored only if the download returned a bitmap.
				if (Globals.isNetworkConnected(getApplicationContext()))
				{

					//  Get the category icons inc disclosure, dots etc.

					for (int i = 0; i < globalObj.categoriesList.size(); i++)
					{

						// Check if the voucher icon exists, if not download it
						String fileNameVou = Globals.getImageNameFromUrl(globalObj.categoriesList.get(i).voucher_icon);
						Bitmap b = Globals.getFile(fileNameVou, getApplicationContext());
						if (b == null)
						{
							b = Globals.getImageBitmap(globalObj.categoriesList.get(i).voucher_icon);
							if (b != null)
								Globals.putFile(b, fileNameVou, getApplicationContext());

						}

						String fileNameDis = Globals.getImageNameFromUrl(globalObj.categoriesList.get(i).disclosure_icon);
						Bitmap bitmapDis = Globals.getFile(fileNameDis, getApplicationContext());
						if (bitmapDis == null)
						{
							bitmapDis = Globals.getImageBitmap(globalObj.categoriesList.get(i).disclosure_icon);
							if (bitmapDis != null)
								Globals.putFile(bitmapDis, fileNameDis, getApplicationContext());

						}

						String fileNameVerified = Globals.getImageNameFromUrl(globalObj.categoriesList.get(i).verified_icon);
						Bitmap bitmapVer = Globals.getFile(fileNameVerified, getApplicationContext());
						if (bitmapVer == null)
						{
							bitmapVer = Globals.getImageBitmap(globalObj.categoriesList.get(i).verified_icon);
							if (bitmapVer != null)
								Globals.putFile(bitmapVer, fileNameVerified, getApplicationContext());

						}

						String fileNameDot = Globals.getImageNameFromUrl(globalObj.categoriesList.get(i).category_dot_icon);
						Bitmap bitmapDot = Globals.getFile(fileNameDot, getApplicationContext());
						if (bitmapDot == null)
						{
							bitmapDot = Globals.getImageBitmap(globalObj.categoriesList.get(i).category_dot_icon);
							if (bitmapDot != null)
								Globals.putFile(bitmapDot, fileNameDot, getApplicationContext());

						}
					}
				}
			}
			// The result is unused; onPostExecute reads globalObj instead.
			return null;
		}

		public void onPreExecute()
		{
			// Runs on the UI thread before doInBackground starts.
			progDialog.setVisibility(View.VISIBLE); 
		}

		public void onPostExecute(ArrayList<String> message)
		{
			
			// Neither a live nor a stored copy exists, so the app cannot start and the dialog
			// closes the activity.
			if (globalObj == null)
			{
				progDialog.setVisibility(View.GONE); 
				final AlertDialog notifyDialog = new AlertDialog.Builder(thisActivity).create();
				notifyDialog.setTitle("No internet connection");
				notifyDialog.setMessage("Application needs to initialize. Please enable internet connection, and restart application.");
				notifyDialog.setCancelable(false);

				notifyDialog.setButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				});
				notifyDialog.show();
			}
			else if (globalObj != null)
			{
				// Offline mode still goes on to reset the filters and build the tabs.
				if (noInternetBoolean)
				{
					noInternetBoolean = false;
					final AlertDialog notifyDialog = new AlertDialog.Builder(thisActivity).create();
					notifyDialog.setTitle("Offline Mode");
					notifyDialog.setMessage("No internet connection detected, you will only have access to favourites until the connection is restored");
					notifyDialog.setCancelable(false);

					notifyDialog.setButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							notifyDialog.dismiss();
						}
					});
					notifyDialog.show();
				}
				// Set the categories in shared preferences.
				SharedPreferences myprefs = getSharedPreferences("ShouldFilter", Context.MODE_PRIVATE);		
				SharedPreferences.Editor prefsEditor = myprefs.edit();
				prefsEditor.putBoolean("shouldFilter", false);	
				prefsEditor.putBoolean("vouchershouldFilter", false);	
				
				prefsEditor.commit();
				for (int i = 0; i < globalObj.categoriesList.size(); i++)
				{
					prefsEditor.putBoolean(globalObj.categoriesList.get(i).name + globalObj.categoriesList.get(i).id,false);	
				}
				prefsEditor.commit();
				progDialog.setVisibility(View.GONE); 
				// Any status other than "1" blocks the app and closes the activity.
				if(!globalObj.status.equals("1"))
				{
					final AlertDialog notifyDialog = new AlertDialog.Builder(thisActivity).create();
					notifyDialog.setTitle("Application Unavailable");
					notifyDialog.setMessage("Application currenlty unavailable. We apologise for any inconvience caused.");
					notifyDialog.setCancelable(false);
					notifyDialog.setButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					});
					notifyDialog.show();
				}
				else
				{
					// Settings are present and the status is "1", so the tabs can now be built.
					loadData();
					progDialog.setVisibility(View.GONE); 
				}
			}
		}
	}
}
