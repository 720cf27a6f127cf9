/*
 * Centres a map on one venue and marks it. The venue and the title colour come from static fields
 * that the caller sets before starting the activity. onCreate sets the title bar, converts the
 * venue's text coordinates to a GeoPoint, and zooms to level 16 on that point. It then adds
 * VenueOverlay, whose single item carries the venue's name and address.
 */
package ie.velvozo.Athlone.Maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.ixdavik.Navan.R;
import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import ie.velvozo.Athlone.Globals;

import models.NearByModel;

/**
 * Shows nearByModelObj's venue on the map: centred on it, with a marker titled with its name, the
 * title bar in color. The caller sets the static fields before starting it.
 */
public class MapLocationFinderActivity extends MapActivity {

	public static Boolean nearBy = false;
	public static NearByModel nearByModelObj;
	public static String color;
	Context thisContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_control_map);
		thisContext = this;

		// nearByModelObj must already be set; its coordinates must parse as doubles.
		setTitle(nearByModelObj.venue_name);
		View titleBar = (View) getWindow().findViewById(android.R.id.title).getParent();
		try{
			// Color.parseColor throws on a missing or malformed colour string, so the catch falls
			// back to the app's title colour.
			titleBar.setBackgroundColor(Color.parseColor(color));
		}catch (Exception e) {
			titleBar.setBackgroundColor(getResources().getColor(R.color.title_color));
		}

		// Google Maps v1 takes coordinates in microdegrees.
		GeoPoint point = new GeoPoint((int) (Double.parseDouble(nearByModelObj.latitude) * 1E6), (int) (Double.parseDouble(nearByModelObj.longitude) * 1E6));
		MapView mapView = (MapView) findViewById(R.id.mapview);
		mapView.getController().setZoom(16);
		mapView.getController().setCenter(point);
		mapView.getOverlays().add(new VenueOverlay(getResources().getDrawable(R.drawable.androidmarker), new OverlayItem(point, nearByModelObj.venue_name, nearByModelObj.venue_address)));
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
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

	/** The venue's marker, the overlay's only item. */
	private class VenueOverlay extends ItemizedOverlay<OverlayItem> {
		private OverlayItem item;

		public VenueOverlay(Drawable marker, OverlayItem item) {
			// boundCenterBottom anchors the marker's bottom centre on the point, so the pin's tip
			// marks the venue.
			super(boundCenterBottom(marker));
			this.item = item;
			// populate() reads size() and createItem(), so it can run only after item is set.
			populate();
		}
		@Override
		protected OverlayItem createItem(int i) {
			// The same item is returned for any index; this holds because size() is always 1.
			return item;
		}
		@Override
		public int size() {
			return 1;
		}
	}
}
