package com.google.ads;

/** Stand-in for the old AdMob SDK's AdRequest: an empty request. */
public class AdRequest {
}
