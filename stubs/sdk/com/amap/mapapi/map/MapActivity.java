package com.amap.mapapi.map;

import android.app.Activity;

/**
 * Stand-in for the AMap SDK's MapActivity: the base of screens holding a MapView. The stand-in map
 * needs no lifecycle of its own, so it is a plain Activity.
 */
public class MapActivity extends Activity {
}
