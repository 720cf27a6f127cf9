// Stand-in for Google Maps v1 (com.google.android.maps), served nowhere: no map is rendered.
package com.google.android.maps;

public abstract class Overlay {
}
