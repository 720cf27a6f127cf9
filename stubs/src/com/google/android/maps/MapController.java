// Stand-in for Google Maps v1 (com.google.android.maps), served nowhere: no map is rendered.
package com.google.android.maps;

/** Only records the centre and zoom it is given. */
public class MapController {
	GeoPoint center;
	int zoom;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		return zoom = zoomLevel;
	}
}
