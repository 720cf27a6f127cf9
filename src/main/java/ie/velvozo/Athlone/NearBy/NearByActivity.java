/*
 * Home screen that pages through the app's categories. There is one large image per entry in
 * HomeActivity.globalObj.categoriesList, a row of dots as a page indicator, and left and right
 * arrows. onCreate starts a location request whose callback stores the coordinates in static
 * _latitude and _longitude, and offers to open GPS settings when location is unavailable. It also
 * shows a register overlay until the startup info has been dismissed. GetCategoryImagesTask loads
 * each category's dot icon and large image into dotsList and imageViewList in category order, then
 * builds the pager and the dots. Page i, dot i and category i therefore refer to the same entry.
 * Tapping a page passes that category to CategoryActivity through a static field.
 */
package ie.velvozo.Athlone.NearBy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;

import ie.velvozo.Athlone.Globals;
import ie.velvozo.Athlone.HomeActivity;
import ie.velvozo.Athlone.More.RegistrationActivity;
import ie.velvozo.Athlone.MyLocation;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class NearByActivity extends Activity {

	/**
	 * Coordinates as decimal strings; null until a location arrives, and readable by other classes
	 * as statics.
	 */
	public static String _latitude = null;
	public static String _longitude = null;
	ViewPager myPager;
	Activity thisActivity;
	Context thisContext;
	MyLocation myLocation = new MyLocation();
	View mView;
	ImageView infoIV;
	RelativeLayout infoMainRLT;
	RelativeLayout progDialog;
	ImageView pgIV1;
	ImageView pgIV2;
	ImageView pgIV3;
	ImageView pgIV4;
	ImageView pgIV5;
	ImageView ivLeftArrow;
	ImageView ivRightArrow;
	int layoutID;
	ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();
	ArrayList<Bitmap> dotsList = new ArrayList<Bitmap>();
	LinearLayout pageIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_layout);

		thisActivity = this;
		thisContext = this;

		progDialog = (RelativeLayout) findViewById(R.id.progressDialog);

		setTitle(Globals.appName);

		// Both calls ask myLocation for a location; notifyGps also uses the boolean result to
		// decide whether to show the GPS dialog.
		this.findCurrentLocation();
		this.notifyGps();

		infoMainRLT = (RelativeLayout) findViewById(R.id.infoMainRLT);

		new GetCategoryImagesTask().execute();

		// "StartupInfo" becomes true only when the "Let's start" button is pressed. Until then,
		// every onCreate shows the register overlay again.
		SharedPreferences myPrefs = this.getSharedPreferences("StartUP", MODE_PRIVATE);
		Boolean showStartUpInfoBoolean = false;
		showStartUpInfoBoolean = myPrefs.getBoolean("StartupInfo", false);

		if (showStartUpInfoBoolean == false) {
			loadRegisterInfo();
		}

		ivLeftArrow = (ImageView) findViewById(R.id.nearbyArrowLeft);
		ivRightArrow = (ImageView) findViewById(R.id.nearbyArrowRight);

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
	protected void onResume() {
		super.onResume();
		Boolean getlocationStatus = false;

		// Location is requested again on every resume. If the request reports success but no
		// coordinates have arrived yet, findCurrentLocation asks once more.
		getlocationStatus = myLocation.getLocation(this, locationResult);

		if (getlocationStatus == true && (_latitude == null || _longitude == null)) {
			findCurrentLocation();
		}
	}

	/**
	 * Swaps the register overlay for the info overlay. The info overlay stays until its button
	 * stores the flag and hides it.
	 */
	private void loadStartUpInfo() {
		RelativeLayout rltMain = (RelativeLayout) findViewById(R.id.inforVoucherStartupMainRLT);
		rltMain.setVisibility(View.GONE);

		infoMainRLT.setVisibility(View.VISIBLE);
		// clickable image
		infoIV = (ImageView) findViewById(R.id.InfoIV);
		// The listener body is empty; setting a listener makes the image clickable, so taps on it
		// are taken by the image itself.
		infoIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		Button btnInfo = (Button) findViewById(R.id.infoBtnLetsStart);
		btnInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences myPrefs = NearByActivity.this.getSharedPreferences("StartUP",
						MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putBoolean("StartupInfo", true);
				prefsEditor.commit();

				infoMainRLT.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Register opens RegistrationActivity and schedules loadStartUpInfo 2000 ms later on this
	 * thread, which also hides this overlay. Skip hides it at once and shows the info overlay.
	 */
	private void loadRegisterInfo() {
		final RelativeLayout rltMain = (RelativeLayout) findViewById(R.id.inforVoucherStartupMainRLT);
		rltMain.setVisibility(View.VISIBLE);

		Button btnRegister = (Button) findViewById(R.id.inforVoucherStartupRegisterBtn);
		Button btnSkip = (Button) findViewById(R.id.inforVoucherStartupSkipBtn);

		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				Intent intent = new Intent(thisActivity,RegistrationActivity.class);
				startActivity(intent);
				
				//Showing the start-up info 2 seconds after opening registration
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					 
				@Override
				public void run()
				{
					NearByActivity.this.loadStartUpInfo();
				}
		 
				}, 2000);
				
				

			}
		});

		btnSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rltMain.setVisibility(View.GONE);
				NearByActivity.this.loadStartUpInfo();
			}
		});

	}

	/**
	 * Fills dotsList and imageViewList while progDialog is visible. Both lists only grow here, so
	 * one run per activity gives one entry per category.
	 */
	private class GetCategoryImagesTask extends AsyncTask<Void, Void, String> {

		protected String doInBackground(Void... arg0) {
			

			// For each image the cache is checked first under the name derived from its URL; on a
			// miss the image is downloaded and stored under that name.
			for (int i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {
				// Placing small dot bitmaps into an array to be used later on

				String fileNameDot = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList
						.get(i).category_dot_icon);

				Bitmap dot = Globals.getFile(fileNameDot, thisContext);

				if (dot == null) {
					dot = getImageBitmap(HomeActivity.globalObj.categoriesList.get(i).category_dot_icon);
					Globals.putFile(dot, fileNameDot, thisContext);
				}
				dotsList.add(dot);
				// Placing large image bitmaps into an array to be used in the
				// view pager

				String fileName = Globals.getImageNameFromUrl(HomeActivity.globalObj.categoriesList
						.get(i).large_image_resized);

				Bitmap b = Globals.getFile(fileName, thisContext);

				if (b == null) {
					b = getImageBitmap(HomeActivity.globalObj.categoriesList.get(i).large_image_resized);
					Globals.putFile(b, fileName, thisContext);
				}

				ImageView iv = new ImageView(thisContext);
				iv.setImageBitmap(b);

				imageViewList.add(iv);

			}
			
			return null;

		}

		protected void onPreExecute() {
			progDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(final String result) {
			progDialog.setVisibility(View.GONE);
			loadData();
			// createPI must follow loadData, which assigns pageIndicator; dot 0 is coloured to
			// match the pager's first page.
			createPI(0);

		}

		/**
		 * Returns the bitmap decoded from the connection's input stream. On IOException it logs
		 * and returns what was set so far, which is null if nothing was decoded.
		 */
		private Bitmap getImageBitmap(String url) {
			Bitmap bm = null;
			try {
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.setUseCaches(true);
				Object response = conn.getContent();
				if (response instanceof Bitmap) {
					bm = (Bitmap) response;
				}
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (IOException e) {
				Log.d("Error getting bitmap", e.toString());
			}
			return bm;
		}
	}

	/**
	 * Called by MyLocation with a fix; a null location leaves the previous coordinates unchanged.
	 */
	public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		@Override
		public void gotLocation(Location location) {

			if (location != null) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				NearByActivity._longitude = Double.toString(lng);
				NearByActivity._latitude = Double.toString(lat);
			}
		}
	};

	/**
	 * Builds the pager over the prebuilt image views, starting at page 0, and drives the dots and
	 * arrows from scroll events.
	 */
	private void loadData() {
		MyPagerAdapter adapter = new MyPagerAdapter();
		myPager = (ViewPager) findViewById(R.id.nearbyviewpager);
		myPager.setAdapter(adapter);
		myPager.setCurrentItem(0);

		pageIndicator = (LinearLayout) findViewById(R.id.nearbyPageIndicator);

		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int i) {
			}

			// While scrolling, i is the leftmost visible page. Every dot is reset to white, then
			// dot i gets its category's coloured dot. The left arrow is hidden on page 0 and the
			// right arrow on the last page; with 5 categories, i == 4 hides the right arrow.
			public void onPageScrolled(int i, float arg0, int arg1) {
				for (int m = 0; m < pageIndicator.getChildCount(); m++) {
					((ImageView) pageIndicator.getChildAt(m)).setImageResource(R.drawable.dot_white);
				}

				ImageView iv = (ImageView) pageIndicator.getChildAt(i);
				iv.setImageBitmap(dotsList.get(i));

				ivRightArrow.setVisibility(View.VISIBLE);
				ivLeftArrow.setVisibility(View.VISIBLE);

				if (i == 0) {
					ivLeftArrow.setVisibility(View.GONE);
				}
				if (i == imageViewList.size() - 1) {
					ivRightArrow.setVisibility(View.GONE);
				}
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * When getLocation reports failure, a dialog that can't be cancelled offers "Enable", which
	 * opens the system location settings, or "Cancel", which only closes it.
	 */
	private void notifyGps() {
		boolean getLocationStatus = false;

		getLocationStatus = myLocation.getLocation(this, locationResult);

		if (!getLocationStatus) {
			AlertDialog notifyDialog = new AlertDialog.Builder(thisActivity).create();
			notifyDialog.setTitle("GPS unavailable");
			notifyDialog
					.setMessage("Do you want to enable GPS?\n\nNote: If you are inside a room, use Google's location service.");
			notifyDialog.setCancelable(false);
			notifyDialog.setButton2("Enable", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});

			notifyDialog.setButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					return;
				}
			});

			notifyDialog.show();
		}

		return;
	}

	public void findCurrentLocation() {
		myLocation.getLocation(this, locationResult);

	}

	/**
	 * Rebuilds the indicator from scratch with one dot per category. position selects the coloured
	 * dot and must be a valid index into dotsList.
	 */
	private void createPI(int position) {

		pageIndicator.removeAllViews();

		// Each dot is a square of 10 converted by Globals.convertToDp, with a right margin of 5 as
		// spacing.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Globals.convertToDp(10, getApplicationContext()), Globals.convertToDp(10,
						getApplicationContext()));

		lp.setMargins(0, 0, Globals.convertToDp(5, getApplicationContext()), 0);
		// Setting view of clicked page bitmap to coloured bitmap
		for (int i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {
			ImageView iv = new ImageView(getApplicationContext());

			if (position == i) {
				iv.setImageBitmap(dotsList.get(i));
			} else
				iv.setImageResource(R.drawable.dot_white);

			iv.setLayoutParams(lp);
			pageIndicator.addView(iv);

		}

	}

	/**
	 * Serves the views prebuilt by GetCategoryImagesTask rather than creating new ones, and
	 * handles taps on them.
	 */
	private class MyPagerAdapter extends PagerAdapter implements View.OnClickListener {

		public int getCount() {
			return HomeActivity.globalObj.categoriesList.size();
		}

		public Object instantiateItem(View collection, int position) {
			ImageView mImg = new ImageView(getApplicationContext());

			// The prebuilt view for this position is reused and tagged with its category id, which
			// onClick uses to find the category.
			if (HomeActivity.globalObj.categoriesList.size() > position) {

				mImg = imageViewList.get(position);
				mImg.setTag(HomeActivity.globalObj.categoriesList.get(position).id);

				mImg.setOnClickListener(this);

			}

			((ViewPager) collection).addView(mImg, 0);

			return mImg;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Returning null means the pager saves no adapter state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		public void onClick(View v) {

			for (int i = 0; i < HomeActivity.globalObj.categoriesList.size(); i++) {
				// Tag and id are compared by reference; they match because instantiateItem stored
				// this same id object as the tag.
				if (v.getTag() == HomeActivity.globalObj.categoriesList.get(i).id) {
					CategoryActivity.categoryObj = HomeActivity.globalObj.categoriesList.get(i);
					Intent intent = new Intent(thisActivity, CategoryActivity.class);
					startActivity(intent);
				}
			}

		}
	}

	/**
	 * Location callbacks that copy each fix into the static coordinates. When the provider is
	 * disabled, both coordinates become "0".
	 */
	public class MyLocationListener implements LocationListener {

		public void onLocationChanged(Location loc) {
			NearByActivity._latitude = Double.toString(loc.getLatitude());
			NearByActivity._longitude = Double.toString(loc.getLongitude());

			Toast.makeText(getApplicationContext(),
					"location is " + _latitude + _longitude, Toast.LENGTH_LONG)
					.show();
			Log.d("longitude is ", _longitude + "");

		}

		public void onProviderDisabled(String provider) {
			_latitude = "0";
			_longitude = "0";

			Toast.makeText(getApplicationContext(),
					"GPS is disabled", Toast.LENGTH_LONG)
					.show();
		}

		public void onProviderEnabled(String provider) {
			Toast.makeText(getApplicationContext(),
					"GPS is enabled", Toast.LENGTH_SHORT)
					.show();
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Pager whose right fading edge is drawn at strength 10 when it has children, and 0 when it is
	 * empty.
	 */
	public class MyPager extends ViewPager {

		public MyPager(Context context) {
			super(context);
		}

		@Override
		protected float getRightFadingEdgeStrength() {
			return (getChildCount() == 0) ? 0.0f : 10.0f;
		}
	}

	
	
	@Override
	protected void onDestroy() {  
	    super.onDestroy ();  
	    // Detaches background drawables from the whole view tree under the root before the
	    // activity goes away.
	    unbindDrawables(findViewById(R.id.nearbyRootView));
	     System.gc();
	}  
	/**
	 * Depth-first: children are visited before removeAllViews, so every descendant's background
	 * callback is cleared before the tree is emptied.
	 */
	private void unbindDrawables(View view) {  
	    if (view.getBackground() != null) {  
	        view.getBackground().setCallback(null);  
	    }  
	    if (view instanceof ViewGroup) {  
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {  
	             unbindDrawables(((ViewGroup) view).getChildAt(i));  
	        }  
	        ((ViewGroup) view).removeAllViews();  
	    }  
	}  
	
}
