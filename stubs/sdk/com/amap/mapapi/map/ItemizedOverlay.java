package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;

import java.util.List;

/**
 * Stand-in for the AMap SDK's ItemizedOverlay: a list of markers, one of them focused. A tap on a
 * marker is onTap(index), or onTap(point, mapView) with the marker's own point.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> {
	private List<Item> items;
	private int lastFocusedIndex = -1;
	private OnFocusChangeListener listener;

	ItemizedOverlay(List<Item> items) {
		this.items = items;
	}

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem newFocus);
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		this.listener = listener;
	}

	public int getLastFocusedIndex() {
		return lastFocusedIndex;
	}

	Item getItem(int index) {
		return items.get(index);
	}

	void setFocus(int index) {
		lastFocusedIndex = index;
	}

	/** A tap at point hits the marker standing at that point. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			if (point.equals(items.get(i).getPoint())) {
				return onTap(i);
			}
		}
		return false;
	}

	/** A tap on marker index: focuses it, then tells the listener. */
	public boolean onTap(int index) {
		setFocus(index);
		if (listener != null) {
			listener.onFocusChanged(this, items.get(index));
		}
		return true;
	}
}
