/*
 * Shows stores or cars as markers on an AMap map. The "map_action" intent extra picks the title,
 * the map centre, the data source and the marker text. onCreate sets up the views and centres the
 * map from the order held by MyApplication, then setData starts a ThreadHelper: thread() fills
 * storelist in the background and handle() draws it through updateMapView. When results span
 * several pages, or in "yaoyiyao" mode, a shake listener calls setData again to fetch the next
 * page or a fresh location. The search radius is kept as text in the intent's "distanc" extra,
 * which setData, the server queries and the distance buttons all share.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.solvito.wdc.R;
import com.solvito.wdc.application.MyApplication;
import com.solvito.wdc.datajson.CarsParser;
import com.solvito.wdc.models.MyLocation;
import com.solvito.wdc.models.Page;
import com.solvito.wdc.models.Store;
import com.solvito.wdc.utils.Logger;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilImage;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.MyLocationListener;
import com.solvito.wdc.widget.ShakeListener;
import com.solvito.wdc.widget.ThreadHelper;
import com.solvito.wdc.widget.WDCPoiOverlay;

import java.util.ArrayList;
import java.util.List;

public class StoreMapActivity extends MapActivity implements View.OnClickListener {

	private MapView mMapView;
	private MapController mMapController;
	private Intent intent;
	private String title;
	/**
	 * Expected to be one of "cardetails", "storemap", "yaoyiyao" or "car"; every branch in this
	 * class compares against these literals.
	 */
	private String map_action = "";
	private List<Store> storelist;
	private ImageView img_yyytishi;
	private FrameLayout fl_yyy;
	private TextView tv_1km, tv_2km, tv_3km;
	private ImageView img_km;
	/**
	 * poiOverlay holds the store markers; myPoiOverlay holds the single marker at centerPoint.
	 * Each is removed from the map before it is replaced, so at most one of each is shown.
	 */
	private WDCPoiOverlay poiOverlay, myPoiOverlay;
	private GeoPoint centerPoint;
	private ImageButton btn_list, btn_home;
	private Drawable drawable_poi;
	/**
	 * Loaded only in "yaoyiyao" mode; updateMapView draws the user marker only when this is
	 * non-null.
	 */
	private Drawable drawable_person;
	private Drawable drawable_popup;
	private MyLocation myLocation;
	private ThreadHelper th;
	private Store selected_store;
	/**
	 * 1-based index of the next page to fetch. It wraps to 1 after the last page, so repeated
	 * shakes cycle through the results.
	 */
	private int page_index = 1;
	private int page_size = 10;
	/**
	 * Set once any result needs more than one page and never cleared; while true, handle() keeps
	 * shaking enabled.
	 */
	private boolean ispage = false;
	private ShakeListener mShakeListener = null;
	/**
	 * Radius value: the buttons write 1, 2 or 5 (tv_3km writes 5), and 2 is the default when the
	 * intent has none.
	 */
	private int distanc = 2;
	
	private MediaPlayer mediaPlayer;
	private MyApplication myApplication;
	private MyLocationListener myLocationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_store_map);
		
		myApplication=(MyApplication) getApplicationContext();
		myApplication.addActivity(this);
		intent = getIntent();

		initViews();
		setViewsData();
		
		setData();
	}

	void initViews() {
		btn_list = (ImageButton) findViewById(R.id.btn_other);
		btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_list.setOnClickListener(this);

		img_yyytishi = (ImageView) findViewById(R.id.img_yyytishi);
		fl_yyy = (FrameLayout) findViewById(R.id.fl_yyy);

		tv_1km = (TextView) findViewById(R.id.tv_1km);
		tv_1km.setOnClickListener(this);
		tv_2km = (TextView) findViewById(R.id.tv_2km);
		tv_2km.setOnClickListener(this);
		tv_3km = (TextView) findViewById(R.id.tv_3km);
		tv_3km.setOnClickListener(this);

		img_km = (ImageView) findViewById(R.id.img_km);
		
		drawable_poi = this.getResources().getDrawable(R.drawable.img_location);
		drawable_popup=this.getResources().getDrawable(R.drawable.bg_popup_store);

	}

	void setViewsData() {
		// Must be read before initMap, which branches on it.
		map_action = intent.getStringExtra("map_action");
		initMap();
		
		btn_home.setImageResource(R.drawable.home11);
		btn_list.setVisibility(View.VISIBLE);
		btn_list.setImageResource(R.drawable.btn_list);
		img_yyytishi.setImageResource(R.drawable.img_yyy_shop);
		
		// The extra must hold integer text, or parseInt throws NumberFormatException.
		if(!UtilString.isEmpty(intent.getStringExtra("distanc"))){
			distanc = Integer.parseInt(intent.getStringExtra("distanc"));
		}
		// Any value other than 1, 2 or 5 leaves img_km unchanged.
		if (distanc == 1) {
			img_km.setImageResource(R.drawable.img_yy_1);
		} else if (distanc == 2) {
			img_km.setImageResource(R.drawable.img_yy_2);
		} else if (distanc == 5) {
			img_km.setImageResource(R.drawable.img_yy_3);
		}
		
		if (map_action.equals("cardetails")) {
			title =myApplication.getOrder().getCar().getCarName();
		} else if (map_action.equals("storemap")) {
			title =myApplication.getOrder().getCar().getCarName();
		} else if (map_action.equals("yaoyiyao")) {
			title = "附近车辆";
			img_yyytishi.setImageResource(R.drawable.img_yyy_car);
		} else if (map_action.equals("car")) {
			title =myApplication.getOrder().getCar().getCarName();
		}
		// Long car names are cut to their first six characters so they fit the navigation bar.
		if (title.length() > 6) {
			title = title.substring(0, 6);
		}
		UtilActivity.setNavigation(this, title);
		

	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.poisearch_MapView);
		mMapView.setBuiltInZoomControls(false);
		mMapController = mMapView.getController();
		
		if (map_action.equals("yaoyiyao")) {
			myLocation=myApplication.getOrder().getMylocation();//之前摇一摇过着位置信息
			// GeoPoint takes microdegrees: degrees times 1E6, truncated to int, e.g. 31.2304
			// becomes 31230400.
			centerPoint = new GeoPoint((int) (myLocation.getLatitude() * 1E6),
					(int) (myLocation.getLongitude() * 1E6));
			drawable_person=this.getResources().getDrawable(R.drawable.img_person);
		} else {
			// Other modes centre on the pickup city, but only when both coordinate strings are
			// non-empty; otherwise centerPoint stays null and the map is not recentred.
			if(!UtilString.isEmpty(myApplication.getOrder().getTakeCarCity().getLongitude())&&!UtilString.isEmpty(myApplication.getOrder().getTakeCarCity().getLatitude())){
				float longitude = Float.parseFloat(myApplication.getOrder().getTakeCarCity().getLongitude());
				float latitude = Float.parseFloat(myApplication.getOrder().getTakeCarCity().getLatitude());
				centerPoint = new GeoPoint((int) (latitude * 1E6),	(int) (longitude * 1E6));
			}
		}
		if (centerPoint != null) {
			mMapController.setCenter(centerPoint);
		}
		if (map_action.equals("storemap")) {
			// Zooms in close because "storemap" shows a single store.
			mMapController.setZoom(20);
		}
	}

	private void initShake() {
		// The listener is built only once, so repeated calls from handle() register no extra
		// callbacks; onPause and onResume stop and restart it.
		if (this.mShakeListener == null) {
			mShakeListener = new ShakeListener(this);
			mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
				public void onShake() {
					// In "yaoyiyao" a shake first gets a fresh location, stores it in the order,
					// moves centerPoint, and only then refetches. Other modes refetch the next
					// page straight away.
					if (map_action.equals("yaoyiyao")) {
						myLocationListener=new MyLocationListener(StoreMapActivity.this, true);
						myLocationListener.setGetMyLocationListener(new MyLocationListener.GetMyLocationListener() {
							@Override
							public void getMyLocation(Location l) {
								Double geoLat = l.getLatitude();
								Double geoLng = l.getLongitude();
								
								MyLocation mylocation = new MyLocation(); 
								mylocation.setLatitude(geoLat); 
								mylocation.setLongitude(geoLng); 
								myApplication.getOrder().setMylocation(mylocation);
								centerPoint = new GeoPoint((int) (geoLat * 1E6), (int) (geoLng * 1E6));
								setData();
							}
						});
						myLocationListener.doGetLocation();	
					
					} else {
						setData();
					}
				}
			});
		}
	}
	
	/**
	 * Each call builds a new ThreadHelper: thread() runs off the UI thread, and handle() runs
	 * afterwards with the same Message.
	 */
	void setData(){
		// Makes sure the "distanc" extra is always present. A missing value is filled with the
		// default; an existing one is read back, so a radius written by a button takes effect on
		// the next fetch.
		if (intent.getStringExtra("distanc") == null
				|| intent.getStringExtra("distanc").equals("")) {
			intent.putExtra("distanc", distanc+"");
		} else {
			distanc = Integer.parseInt(intent.getStringExtra("distanc"));
		}
		th=new ThreadHelper(StoreMapActivity.this);
		th.setLoadingData(new ThreadHelper.LoadingData() {
			
			@Override
			public void thread(Message msg) throws Exception {
				
				if (map_action.equals("cardetails")) {
					List<Store> list = myApplication.getOrder().getSupplier().getStores();
					// Supplier stores are paged locally once there are more than page_size of
					// them.
					if (!ispage && list.size() > page_size) {
						ispage = true;
					}
					if (ispage) {// 分页
						// Example: 25 stores on page 3 gives begin 20 and end 30, clamped to 25,
						// and page_index goes back to 1. subList returns a view backed by the
						// supplier's list.
						int begin = (page_index - 1) * page_size;
						int end = page_index * page_size;
						if (end >= list.size()) {
							end = list.size();
							page_index = 1;
						} else {
							page_index++;
						}
						StoreMapActivity.this.storelist = list.subList(begin, end);
					} else {
						StoreMapActivity.this.storelist = list;
					}
				} else if (map_action.equals("storemap")) {
					StoreMapActivity.this.storelist = new ArrayList<Store>();
					
					String storetype=StoreMapActivity.this.intent.getStringExtra("storetype");
					// Shows only the return store when storetype is "back"; otherwise it shows the
					// pickup store.
					if ("back".equals(storetype)) {// 返回网店
						StoreMapActivity.this.storelist.add(myApplication.getOrder().getReturnStore());
					} else {// 取车网店
						StoreMapActivity.this.storelist.add(myApplication.getOrder().getTakeStore());
					}

				} else if (map_action.equals("yaoyiyao")) {
					// Queries nearby cars using the cities, dates, saved location, radius and
					// page; the returned total page count drives the paging below.
					Page pageobj = CarsParser.shakeCar(
							myApplication.getOrder().getTakeCarCity().getId(),
							myApplication.getOrder().getReturnCarCity().getId(),
							myApplication.getOrder().getFromDate(),
							myApplication.getOrder().getToDate(),
							myApplication.getOrder().getMylocation().getLatitude()
									+ "", myApplication.getOrder().getMylocation().getLongitude() + "",
							distanc + "", page_index, page_size);
					if (!ispage && pageobj.getTotalPage() > 1) {
						ispage = true;
					}
					// With totalPage 3 the index goes 1, 2, 3, then back to 1; a totalPage of 0 or
					// 1 keeps it at 1.
					if (page_index >= pageobj.getTotalPage()) {
						page_index = 1;
					} else {
						page_index++;
					}
					StoreMapActivity.this.storelist = (List<Store>) pageobj.getData();
				} else if (map_action.equals("car")) {
					// Unlike shakeCar, this query receives the raw "distanc" extra and the intent
					// itself.
					Page pageobj = CarsParser.shakeCarDetails(
							myApplication.getOrder().getCountriesId(),
							myApplication.getOrder().getReturnCarCity().getId(),
							myApplication.getOrder().getCar().getCarName(),
							myApplication.getOrder().getFromDate(),
							myApplication.getOrder().getToDate(),
							myApplication.getOrder().getMylocation().getLatitude()
									+ "", myApplication.getOrder().getMylocation()
									.getLongitude()
									+ "",
							StoreMapActivity.this.intent.getStringExtra("distanc"),
							StoreMapActivity.this.intent, page_index, page_size);
					if (!ispage && pageobj.getTotalPage() > 1) {
						ispage = true;
					}
					if (page_index >= pageobj.getTotalPage()) {
						page_index = 1;
					} else {
						page_index++;
					}
					StoreMapActivity.this.storelist = (List<Store>) pageobj.getData();
				}
				
				
			}
			
			@Override
			public void handle(Message msg) throws Exception {
				// An empty result clears the previous markers so stale stores are not left on the
				// map. A failed fetch (what 0) says so and leaves the map as it was.
				if (msg.what == 0) {
					UtilMsg.dialog(StoreMapActivity.this, "您的网络好象有问题。请确认连接");
				} else if (storelist != null && storelist.size() > 0) {
					updateMapView();
				} else {
					if (poiOverlay != null) {
						poiOverlay.removeFromMap();
					}
					UtilMsg.dialog(StoreMapActivity.this,"抱歉，附近没有满足您条件的车辆。建议您扩大搜索范围。");
				}
				// Shaking is enabled when there is more than one page or in "yaoyiyao" mode; the
				// hint image is shown only when more pages exist.
				if (ispage || map_action.equals("yaoyiyao")) {
					initShake();
					if (map_action.equals("yaoyiyao")) {
						fl_yyy.setVisibility(View.VISIBLE);
						
					}
					if (ispage) {
						img_yyytishi.setVisibility(View.VISIBLE);
						UtilImage.changeAlpha(img_yyytishi, StoreMapActivity.this);
					}
				}
				
			}
			
		});
	
	
	}

	private void updateMapView() {

		if (map_action.equals("yaoyiyao")) {
			// The sound player is created on first use and released in onDestroy.
			if(mediaPlayer==null) {
				initMediaPlayer();
			}
			mediaPlayer.start();  
			
		}

		// handle() already checks for an empty list; this return covers any other caller.
		if (storelist == null || storelist.size() == 0) {
			UtilMsg.dialog(this, "对不起没有查询到您附近的车型");
			return;
		}

		List<PoiItem> pois = new ArrayList<PoiItem>();
		
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		for (Store s : storelist) {
			String title;
			String content;

			// Marker title is the car name in "yaoyiyao" and the store name elsewhere. The price
			// comes from the store's supplier; in "cardetails" and "storemap" it falls back to the
			// order's supplier when the store has none.
			if (map_action.equals("yaoyiyao")) {
				title = s.getCar().getCarName();
				content = s.getSupplier().getTotalPrice() + "元";
			} else if (map_action.equals("car")) {
				title = s.getStoreName();
				content = s.getSupplier().getTotalPrice() + "元";
			} else {
				title = s.getStoreName();
				if(s.getSupplier()==null){
					content=myApplication.getOrder().getSupplier().getTotalPrice()+"元";
				}else {
					content = s.getSupplier().getTotalPrice()+ "元";
				}
			}
			GeoPoint geop = new GeoPoint((int) (s.getLatitude() * 1E6),
					(int) (s.getLongitude() * 1E6));
			
			points.add(geop);
			// Markers are added in storelist order, so a marker's index equals its store's index,
			// which onFocusChanged relies on.
			pois.add(new PoiItem(s.getStoreId(), geop, title, content));
		}
		if (pois != null && pois.size() > 0) {
			if (poiOverlay != null) {
				poiOverlay.removeFromMap();
			}
			poiOverlay = new WDCPoiOverlay(drawable_poi,
					pois, this,drawable_popup);
			poiOverlay.addToMap(mMapView);

			// Preselects the first store and, through getStore, copies its car and supplier into
			// the order.
			Store s = getStore(storelist.get(0));
			poiOverlay.setSelectStore(s);
// The first marker's popup opens only when its latitude is below 53 and its longitude is below
// 135.
if(s.getLatitude()<53&&s.getLongitude()<135)
			poiOverlay.showPopupWindow(0);

			if (drawable_person != null) {
				if (myPoiOverlay != null) {
					myPoiOverlay.removeFromMap();
				}
				
				List<PoiItem> pois_person = new ArrayList<PoiItem>();
				// centerPoint is set in initMap and again by each shake's fresh location.
				pois_person.add(new PoiItem("", centerPoint, "", ""));
				myPoiOverlay = new WDCPoiOverlay(drawable_person,pois_person,this,drawable_popup);
				myPoiOverlay.addToMap(mMapView);
				myPoiOverlay.enablePopup(false);
				
				
				// Adding the user's point makes the fitted view include the user as well as the
				// stores.
				points.add(centerPoint);
			}
			
			// Adjusts centre and zoom so that every collected point is visible.
			mMapController.setFitView(points);

			poiOverlay.setOnFocusChangeListener(new ItemizedOverlay.OnFocusChangeListener() {

				@Override
				public void onFocusChanged(ItemizedOverlay<?> arg0,
						OverlayItem arg1) {
					Logger.debug("onFocusChanged()");

					// Maps the focused marker back to its store by index; this works because pois
					// and storelist share the same order.
					int lastindex = poiOverlay.getLastFocusedIndex();
					Store store = getStore(storelist.get(lastindex));
					poiOverlay.setSelectStore(store);

				}
			});

		}
	}

	/**
	 * In "yaoyiyao" and "car" modes, copies the store's supplier (and, in "yaoyiyao", its car)
	 * into the order so the selection carries on to later screens. The store itself is returned
	 * unchanged, and other modes leave the order alone.
	 */
	public Store getStore(Store s) {
		if (map_action.equals("yaoyiyao") || map_action.equals("car")) {
			if (map_action.equals("yaoyiyao")) {
				myApplication.getOrder().setCar(s.getCar());
			}
			myApplication.getOrder().setSupplier(s.getSupplier());
		}
		return s;
	}

	@Override
	protected void onDestroy() {
		destroyMediaPlayer();
		if (mShakeListener != null) {
			mShakeListener.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mShakeListener != null) {
			mShakeListener.start();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The distance buttons only store the radius and reset paging; no fetch starts here, and
		// the new radius applies on the next setData.
		if (v.getId() == R.id.tv_1km) {
			intent.putExtra("distanc", 1 + "");
			img_km.setImageResource(R.drawable.img_yy_1);

			page_index = 1;
		} else if (v.getId() == R.id.tv_2km) {
			intent.putExtra("distanc", 2 + "");
			img_km.setImageResource(R.drawable.img_yy_2);

			page_index = 1;
		} else if (v.getId() == R.id.tv_3km) {
			intent.putExtra("distanc", 5 + "");
			img_km.setImageResource(R.drawable.img_yy_3);

			page_index = 1;
		} else if (v.getId() == R.id.btn_other) {
			// In "yaoyiyao" mode this reuses this intent, with all its extras, to open the car
			// list; other modes simply close the map.
			if (map_action.equals("yaoyiyao")) {
				intent.setClass(this, CarListActivity.class);
				startActivity(intent);
			} else {
				finish();
			}
		} else if (v.getId() == R.id.btn_location) {
			// Saves the store as the return or pickup store depending on storetype, clearing the
			// free-text address in each case.
			intent.setClass(this, StoreActivity.class);
			
			String storetype=intent.getStringExtra("storetype");
			if ("back".equals(storetype)) {// 返回网店
				myApplication.getOrder().setReturnStore(selected_store);
				myApplication.getOrder().setReturnAddress("");
			} else {// 取车网店
				myApplication.getOrder().setTakeStore(selected_store);
				myApplication.getOrder().setTakeAddress("");
				
				//如果取还车城市是同一个城市，则取还车网点也为同一个网店
				if (myApplication.getOrder().getTakeCarCity().getId() == myApplication.getOrder().getReturnCarCity().getId()) {
					// When pickup and return city ids match, the same store is also used for
					// return.
					myApplication.getOrder().setReturnStore(selected_store);
					myApplication.getOrder().setReturnAddress("");
				}
			}
			
			startActivity(intent);
		}
	}

	/**
	 * Setting the field to null lets updateMapView create a new player if one is needed.
	 */
	private void destroyMediaPlayer() {  
		if (mediaPlayer != null) {  
			mediaPlayer.release();  
			mediaPlayer = null;  
		}  
	}  
	private void initMediaPlayer() {  
		mediaPlayer =MediaPlayer.create(this, R.raw.shake_success);  
	}
}
