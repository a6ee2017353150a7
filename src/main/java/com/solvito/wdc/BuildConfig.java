package com.solvito.wdc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
