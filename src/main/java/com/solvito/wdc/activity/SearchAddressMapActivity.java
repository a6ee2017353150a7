/*
 * Lets the user find an address on an AMap map centred on the order's take-car city, and returns
 * it to the caller as the "address" extra with result code 1. A keyword search runs on a
 * background thread, stores its PoiPagedResult in result and signals handler. The handler draws
 * the first page of hits as markers and shows the first hit's address in tv_mylocation after the
 * "我的选择：" prefix. Tapping another marker updates that text. The location button is enabled once a
 * selection is shown; it strips the prefix and returns the text, while the list button closes the
 * screen without a result.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.poisearch.PoiPagedResult;
import com.amap.mapapi.poisearch.PoiSearch;
import com.solvito.wdc.R;
import com.solvito.wdc.application.MyApplication;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.DialogLoad;
import com.solvito.wdc.widget.WDCPoiOverlay;

import java.util.List;

/** 地址地图 */
public class SearchAddressMapActivity extends MapActivity {
	private MapView mMapView;
	private MapController mMapController;
	private GeoPoint point;
	private Intent intent;
	private Drawable drawable, drawable_loc1, drawable_loc2;
	private Drawable drawable_popup;// 弹出窗口的背景图片
	private WDCPoiOverlay poiOverlay;// 兴趣点覆盖物
	private PoiPagedResult result; // 保存当前搜索的poi结果
	private DialogLoad dialog_load;
	private TextView btn_location, tv_mylocation;
	private EditText et_keywords;
	private ImageButton subbtn;
	private String mylocation = "";
	private MyApplication myApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.amap_search_address_map);
		myApplication = (MyApplication) getApplicationContext();
		// The application supplies the order whose take-car city drives the map centre, the labels
		// and the search area.
		myApplication.addActivity(this);
		intent = getIntent();
		initMap();
		setupViews();
	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.poisearch_MapView);
		mMapView.setBuiltInZoomControls(false);
		mMapController = mMapView.getController();
		// Coordinates missing from the city stay 0. GeoPoint takes microdegrees, so a latitude of
		// 31.5 becomes 31500000.
		float longitude = 0, latitude = 0;
		if (!UtilString.isEmpty(myApplication.getOrder().getTakeCarCity().getLongitude())) {
			longitude = Float.parseFloat(myApplication.getOrder().getTakeCarCity().getLongitude());
		}
		if (!UtilString.isEmpty(myApplication.getOrder().getTakeCarCity().getLatitude())) {
			latitude = Float.parseFloat(myApplication.getOrder().getTakeCarCity().getLatitude());
		}
		point = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
		mMapController.setCenter(point);
		// The map starts at zoom 12; a successful search zooms in to 13.
		mMapController.setZoom(12);
		drawable_popup = this.getResources().getDrawable(R.drawable.bg_popup_store);
		drawable = getResources().getDrawable(R.drawable.da_marker_red);
		drawable_loc1 = getResources().getDrawable(R.drawable.bg_btn_location);
		drawable_loc2 = getResources().getDrawable(R.drawable.bg_btn_location2);
	}

	private void setupViews() {
		UtilActivity.setNavigation(this, "查找地址");
		ImageButton btn_list = (ImageButton) findViewById(R.id.btn_other);
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setImageResource(R.drawable.home11);
		btn_list.setImageResource(R.drawable.btn_list);
		btn_list.setVisibility(View.VISIBLE);
		btn_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_mylocation = (TextView) findViewById(R.id.tv_mylocation);
		tv_mylocation.setText("用车城市：" + myApplication.getOrder().getTakeCarCity().getName());
		et_keywords = (EditText) findViewById(R.id.et_keyword);
		findViewById(R.id.btn_deltext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				et_keywords.setText("");
			}
		});

		subbtn = (ImageButton) findViewById(R.id.subbtn);
		subbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et_keywords.getText().toString().equals("")) {
					UtilMsg.dialog(SearchAddressMapActivity.this, "请输入有效搜索关键字");
				} else {
					// The loading dialog is created once and reused, and the location button stays
					// disabled while a search is pending.
					if (dialog_load == null) {
						dialog_load = new DialogLoad(SearchAddressMapActivity.this);
					}
					dialog_load.show();
					changeBtnEnabled(false);
					// The search runs off the UI thread and hands its outcome to handler. On
					// AMapException the result is cleared, so handleMessage only closes the dialog.
					new Thread() {
						public void run() {
							String keyword = et_keywords.getText().toString();
							if (keyword.equals("")) {
								keyword = mylocation;
							}
							PoiSearch poiSearch = new PoiSearch(SearchAddressMapActivity.this, new PoiSearch.Query(
									keyword, "", myApplication.getOrder().getTakeCarCity().getAreaCode()));
							try {
								result = poiSearch.searchPOI();
								handler.sendEmptyMessage(0);
							} catch (AMapException e) {
								e.printStackTrace();
								result = null;
								handler.sendEmptyMessage(0);
							}
						}
					}.start();
				}
			}
		});

		btn_location = (TextView) findViewById(R.id.btn_location);
		// The button stays disabled until a search or a marker tap puts an address in
		// tv_mylocation.
		changeBtnEnabled(false);
		btn_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String myaddress = tv_mylocation.getText().toString();
				if (!UtilString.isEmpty(myaddress)) {
					// Text without the prefix is returned unchanged.
					myaddress = myaddress.replaceAll("我的选择：", "");
				}
				intent.putExtra("address", myaddress);
				setResult(1, intent);
				finish();
			}

		});
	}

	/**
	 * Enabled shows white text on drawable_loc1; disabled shows grey text on drawable_loc2 and
	 * also turns off clicks.
	 */
	public void changeBtnEnabled(boolean enabled) {
		if (enabled) {
			btn_location.setBackgroundDrawable(drawable_loc1);
			btn_location.setTextColor(Color.WHITE);
		} else {
			btn_location.setBackgroundDrawable(drawable_loc2);
			btn_location.setTextColor(0xff666666);
		}
		btn_location.setEnabled(enabled);
	}

	/** 消息处理的handler */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog closes first, so a failed search with a null result, or an empty first
			// page, leaves the map and the selection as they were.
			dialog_load.dismiss();
			if (result != null) {
				try {
					List<PoiItem> poiItems = result.getPage(1);
					if (poiItems != null && poiItems.size() > 0) {
						mMapController.setZoom(13);
						// Only the first hit becomes the selection, and only when its snippet is
						// non-empty. Otherwise the label and button keep their previous state, but
						// the map still moves to that hit.
						PoiItem poi = poiItems.get(0);
						String addr = poi.getSnippet();
						if (!UtilString.isEmpty(addr)) {
							addr = poi.getSnippet();
							addr += "(" + poi.getTitle() + ")";
							tv_mylocation.setText("我的选择：" + addr);
							changeBtnEnabled(true);
						}
						mMapController.animateTo(poiItems.get(0).getPoint());
						// Removing the previous overlay keeps markers from earlier searches off
						// the map.
						if (poiOverlay != null) {
							poiOverlay.removeFromMap();
						}
						poiOverlay = new WDCPoiOverlay(drawable, poiItems, SearchAddressMapActivity.this,
								drawable_popup);
						poiOverlay.addToMap(mMapView);
						// Opens the popup on the first marker, which matches the selection shown
						// in the label.
						poiOverlay.showPopupWindow(0);
						poiOverlay.setOnFocusChangeListener(new ItemizedOverlay.OnFocusChangeListener() {
							@Override
							public void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem item) {
								// A focus change to no item leaves the current selection in place.
								if (item != null) {
									tv_mylocation.setText("我的选择：" + item.getSnippet() + "(" + item.getTitle() + ")");
									changeBtnEnabled(true);
								}
							}
						});
					}
				} catch (AMapException e) {
					// getPage can throw AMapException; the error is only printed, and the dialog
					// has already been closed.
					e.printStackTrace();
				}
			}
		};
	};
}
