package com.google.ads;

/** Stand-in for the old AdMob SDK's AdSize: only the banner size that the app asks for. */
public enum AdSize {
	BANNER(320, 50);

	public final int width;
	public final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
