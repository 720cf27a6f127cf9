package com.ixdavik.Navan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
