package com.amap.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's MapView. It draws no map: it keeps the centre and zoom (through its
 * MapController), its overlays, and shows the open popup as its child view.
 */
public class MapView extends FrameLayout {
	private MapController controller = new MapController(this);
	private List<ItemizedOverlay<?>> overlays = new ArrayList<ItemizedOverlay<?>>();
	private View popup;
	private PoiOverlay popupOwner;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The stand-in has no zoom controls to show. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<ItemizedOverlay<?>> getOverlays() {
		return overlays;
	}

	/** Shows the popup of owner, in place of any open one. The view leaves its earlier parent first. */
	void showPopup(PoiOverlay owner, View view) {
		if (popup != null) {
			removeView(popup);
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		popup = view;
		popupOwner = owner;
	}

	/** Takes down the open popup when owner showed it. */
	void hidePopup(PoiOverlay owner) {
		if (popup != null && popupOwner == owner) {
			removeView(popup);
			popup = null;
			popupOwner = null;
		}
	}
}
