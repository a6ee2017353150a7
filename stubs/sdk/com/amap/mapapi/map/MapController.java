package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

import java.util.List;

/**
 * Stand-in for the AMap SDK's MapController: keeps the centre and zoom of its MapView.
 */
public class MapController {
	private MapView mapView;
	GeoPoint center;
	int zoom;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	/**
	 * Centres on the box around the points and takes the highest zoom (20 down to 3) at which the
	 * box fits the view, with 256 pixels for 360 degrees at zoom 0.
	 */
	public void setFitView(List<GeoPoint> points) {
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLng = Integer.MAX_VALUE, maxLng = Integer.MIN_VALUE;
		for (GeoPoint p : points) {
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLng = Math.min(minLng, p.getLongitudeE6());
			maxLng = Math.max(maxLng, p.getLongitudeE6());
		}
		center = new GeoPoint((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		int width = Math.max(mapView.getWidth(), 256);
		int height = Math.max(mapView.getHeight(), 256);
		zoom = 20;
		// pixels per 1E-6 degree at zoom z: 256 * 2^z / 360E6
		while (zoom > 3 && ((double) (maxLng - minLng) * 256 * Math.pow(2, zoom) / 360e6 > width
				|| (double) (maxLat - minLat) * 256 * Math.pow(2, zoom) / 360e6 > height)) {
			zoom--;
		}
	}
}
