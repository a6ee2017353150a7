package com.amap.mapapi.core;

/**
 * Stand-in for the AMap SDK's PoiItem: a place (title = name, snippet = address) or a map marker.
 */
public class PoiItem extends OverlayItem {

	public PoiItem(String id, GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	@Override
	public String toString() {
		return getTitle();
	}
}
