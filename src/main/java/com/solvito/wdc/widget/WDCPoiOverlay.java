/*
 * Supplies the map bubble for each POI on an AMap overlay, drawn on the background drawable passed
 * in. getPopupView fills static bubble views shared across instances with the item's title and
 * snippet. When a store has been set through setSelectStore, tapping the bubble records that store
 * in the application's order and starts StoreActivity with the launching Activity's intent. If the
 * order's supplier confirm code is "N" and storetype is not "back", it also loads a price on a
 * ThreadHelper background thread, showing a progress bar until handle writes the price or "没车"
 * into the bubble.
 */
package com.solvito.wdc.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.PoiOverlay;
import com.solvito.wdc.R;
import com.solvito.wdc.activity.StoreActivity;
import com.solvito.wdc.application.MyApplication;
import com.solvito.wdc.datajson.OrderParser;
import com.solvito.wdc.models.Price;
import com.solvito.wdc.models.Store;
import com.solvito.wdc.utils.Logger;

import java.util.List;

public class WDCPoiOverlay extends PoiOverlay {
	private Context context;
	private MyApplication myApplication;
	private Drawable drawable_popup;
	private Store store = null;
	private Intent intent = null;

	/**
	 * The context is cast to Activity, so it must be one; that Activity's intent is kept and
	 * reused later as the navigation intent.
	 */
	public WDCPoiOverlay(Drawable defaultMarker, List<PoiItem> poiItems,
			Context context, Drawable popupDrawable) {

		super(defaultMarker, poiItems);
		this.context = context;
		this.intent = ((Activity) this.context).getIntent();

		this.drawable_popup = popupDrawable;

		Activity act = (Activity) context;
		myApplication = (MyApplication) context.getApplicationContext();

		// The popup views are static: the first overlay of each Activity inflates them and later
		// instances there reuse them, so getPopupView relies on them being set.
		if (popView == null || popView.getContext() != act) {
			Logger.debug("初始化popView");
			popView = act.getLayoutInflater().inflate(R.layout.popview, null);
			tv_title = (TextView) popView.findViewById(R.id.map_bubbleTitle);
			tv_content = (TextView) popView.findViewById(R.id.map_bubbleText);
			ll_popview = (FrameLayout) popView.findViewById(R.id.ll_popview);

			pb_money = (ProgressBar) popView
					.findViewById(R.id.progressbar_money);
			img_jt = (ImageView) popView.findViewById(R.id.img_jt);
		}
	}

	private static View popView;
	private static TextView tv_title;
	private static TextView tv_content;
	private static FrameLayout ll_popview;

	private static ProgressBar pb_money;
	private static ImageView img_jt;

	@Override
	protected Drawable getPopupBackground() {
		return drawable_popup;
	}

	/**
	 * The store drives both the bubble's click action and the price lookup; while it is null the
	 * bubble only shows title and snippet.
	 */
	public void setSelectStore(Store _store) {
		this.store = _store;
	}

	@Override
	protected View getPopupView(final PoiItem poiItem) {

		// The tag records which item the shared view currently shows, so a late price result can
		// tell whether it still applies.
		popView.setTag(poiItem);
		tv_title.setText(poiItem.getTitle());
		tv_content.setVisibility(View.VISIBLE);
		tv_content.setText(poiItem.getSnippet());
		// The views are reused from the previous item, so the listener, progress bar and arrow are
		// reset before this item's state is applied.
		ll_popview.setOnClickListener(null);
		pb_money.setVisibility(View.GONE);
		img_jt.setVisibility(View.VISIBLE);

		if (store != null) {
			ll_popview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks are ignored while the price is loading (content hidden) or once the
					// bubble shows "没车".
					if (tv_content.getVisibility() == View.GONE
							|| tv_content.getText().equals("没车")) {
						return;
					}

					// The launching intent is retargeted rather than copied, so its extras,
					// including storetype, reach StoreActivity.
					intent.setClass(context, StoreActivity.class);

					// "back" sets only the return store; otherwise the take store is set, and when
					// the take and return cities have the same id the return store becomes this
					// store too.
					if ("back".equals(intent.getStringExtra("storetype"))) {
						myApplication.getOrder().setReturnStore(store);
						myApplication.getOrder().setReturnAddress("");
					} else {
						myApplication.getOrder().setTakeStore(store);
						myApplication.getOrder().setTakeAddress("");
						if (myApplication.getOrder().getTakeCarCity().getId().equals(myApplication
								.getOrder().getReturnCarCity().getId())) {
							myApplication.getOrder().setReturnStore(store);
							myApplication.getOrder().setReturnAddress("");
						}
					}
					context.startActivity(intent);
				}
			});

			// The price lookup runs only when the supplier's confirm code is exactly "N".
			if (myApplication.getOrder().getSupplier().getNeedConfirmCode()
					.equals("N")) {
				if (!"back".equals(intent.getStringExtra("storetype"))) {
					// 获取补充价格信息
					pb_money.setVisibility(View.VISIBLE);
					tv_content.setVisibility(View.GONE);
					ThreadHelper th = new ThreadHelper(this.context, false);
					th.setLoadingData(new ThreadHelper.LoadingData() {

						@Override
						public void thread(Message msg) {
							// The empty second argument is passed as given; the remaining
							// arguments come from the current order and the selected store.
							Price price = OrderParser.getCarPrice(
									myApplication.getOrder().getSupplier()
											.getCarId(),
									"",
									myApplication.getOrder().getSupplier()
											.getSupplierId(),
									store.getStoreId(),
									myApplication.getOrder().getFromDate(),
									myApplication.getOrder().getToDate());
							// what = 1 marks a fetched price. handle shows "没车" for any other
							// value, a failed fetch (null) among them.
							msg.what = price != null ? 1 : 0;
							Bundle bundle = new Bundle();
							bundle.putSerializable("price", price);
							msg.setData(bundle);
						}

						@Override
						public void handle(Message msg) {
							// A bubble opened for another item meanwhile keeps that item's state.
							if (popView.getTag() != poiItem) {
								return;
							}
							pb_money.setVisibility(View.GONE);
							tv_content.setVisibility(View.VISIBLE);
							// With a fetched price, the bubble shows the order price followed by
							// "元" when a car is available, for example 300 shows "300元", and
							// otherwise the same no-car state as a failed fetch.
							if (msg.what == 1) {
								Price price = (Price) msg.getData()
										.getSerializable("price");
								if (!price.isHasCar()) {
									tv_content.setText("没车");
									ll_popview.setOnClickListener(null);
									img_jt.setVisibility(View.GONE);
								} else {
									tv_content.setText(price.getOrderPrice()
											+ "元");
								}
							} else {
								tv_content.setText("没车");
								ll_popview.setOnClickListener(null);
								img_jt.setVisibility(View.GONE);
							}

						}
					});

				}
			}
		}
		return popView;
	}

	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		// Tap handling is passed to PoiOverlay unchanged.
		return super.onTap(geoPoint, mapView);
	}
}
