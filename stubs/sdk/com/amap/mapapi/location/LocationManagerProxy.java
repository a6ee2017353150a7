package com.amap.mapapi.location;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Stand-in for the AMap SDK's LocationManagerProxy: hands on to the platform LocationManager of
 * the application context, delivering fixes on the main looper.
 */
public class LocationManagerProxy {
	private LocationManager manager;

	private LocationManagerProxy(LocationManager manager) {
		this.manager = manager;
	}

	public static LocationManagerProxy getInstance(Activity activity) {
		return new LocationManagerProxy((LocationManager) activity.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE));
	}

	/** The platform's best provider, or gps when none matches. */
	public String getBestProvider(Criteria criteria, boolean enabledOnly) {
		String provider = manager.getBestProvider(criteria, enabledOnly);
		return provider != null ? provider : LocationManager.GPS_PROVIDER;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			LocationListener listener) {
		manager.requestLocationUpdates(provider, minTime, minDistance, listener, Looper.getMainLooper());
	}

	public void removeUpdates(LocationListener listener) {
		manager.removeUpdates(listener);
	}

	/** The platform manager holds nothing of this proxy once its listeners are removed. */
	public void destory() {
	}
}
