package com.amap.mapapi.map;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

/**
 * Stand-in for the AMap SDK's PoiOverlay: place markers on a MapView, with a popup for the focused
 * one built by getPopupView on getPopupBackground.
 */
public class PoiOverlay extends ItemizedOverlay<PoiItem> {
	private MapView mapView;
	private boolean popupEnabled = true;

	public PoiOverlay(Drawable defaultMarker, List<PoiItem> poiItems) {
		super(poiItems);
	}

	public void addToMap(MapView mapView) {
		this.mapView = mapView;
		mapView.getOverlays().add(this);
	}

	public boolean removeFromMap() {
		if (mapView == null) {
			return false;
		}
		mapView.hidePopup(this);
		mapView.getOverlays().remove(this);
		mapView = null;
		return true;
	}

	public void enablePopup(boolean enabled) {
		popupEnabled = enabled;
	}

	/** Focuses marker index and shows its popup inside the MapView. */
	public boolean showPopupWindow(int index) {
		if (!popupEnabled || mapView == null) {
			return false;
		}
		setFocus(index);
		View view = getPopupView(getItem(index));
		if (view == null) {
			return false;
		}
		Drawable background = getPopupBackground();
		if (background != null) {
			view.setBackground(background);
		}
		mapView.showPopup(this, view);
		return true;
	}

	/** A tap focuses the marker, tells the listener, then shows the marker's popup. */
	@Override
	public boolean onTap(int index) {
		super.onTap(index);
		showPopupWindow(index);
		return true;
	}

	protected Drawable getPopupBackground() {
		return null;
	}

	protected View getPopupView(PoiItem item) {
		return null;
	}
}
