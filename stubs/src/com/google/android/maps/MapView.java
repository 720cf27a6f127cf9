// Stand-in for Google Maps v1 (com.google.android.maps), served nowhere: no map is rendered.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Null until setCenter is called, unlike Maps v1, which always gives the centre of the shown
	 * map.
	 */
	public GeoPoint getMapCenter() {
		return controller.center;
	}
}
