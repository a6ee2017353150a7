/*
 * Gets the device location through the AMap location proxy, reusing a fix cached in AppDataManager
 * while it is under 1200 seconds old. onLocationChanged caches the first non-null fix, stops
 * updates and passes the fix to the GetMyLocationListener. doGetAddress installs its own location
 * listener, then resolves an address either from the local database (when enabled) or by reverse
 * geocoding on ThreadHelper. It hands the result to GetMyAddress, which must be set before
 * doGetAddress. destroy dismisses the optional loading dialog and releases the proxy.
 */
package com.solvito.wdc.widget;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Message;

import com.amap.mapapi.geocoder.Geocoder;
import com.amap.mapapi.location.LocationManagerProxy;
import com.solvito.wdc.database.DatabaseManager;
import com.solvito.wdc.models.database.ShakeAddress;
import com.solvito.wdc.utils.AppDataManager;
import com.solvito.wdc.utils.Logger;
import com.solvito.wdc.utils.UtilDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyLocationListener {
	private Context context;
	private LocationManagerProxy locationManager = null;
	private DialogLoad dialog_load;
	private GetMyLocationListener getMyLocationListener;
	private GetMyAddress getMyAddress;
	private String AppData_MyLocation = "AppData_MyLocation";
	private String AppData_MyLocationAddTime = "AppData_MyLocationAddTime";
	/**
	 * Cache lifetime in seconds, compared against the age computed in doGetLocation.
	 */
	private long AppData_Timeout_Seconds = 1200;
	private boolean is_show_dialog;

	// 是否使用本地数据库
	private boolean isUseDb = false;

	/**
	 * With the dialog enabled it appears at once and stays until destroy runs.
	 */
	public MyLocationListener(Context _context, boolean _is_show_dialog) {
		context = _context;
		is_show_dialog = _is_show_dialog;
		if (is_show_dialog) {
			dialog_load = new DialogLoad(context);
			dialog_load.show("正在获取您的位置");
		}
	}

	public void doGetLocation() {
		Location location = null;
		// Both cache keys are written together in onLocationChanged. The fix is used only when
		// getDistSeconds from its add time to now is below the timeout: 1000 passes, 1300 does
		// not.
		if (AppDataManager.getInstance().getData(AppData_MyLocation) != null) {
			Date addTime = (Date) AppDataManager.getInstance().getData(AppData_MyLocationAddTime);
			long seconds = UtilDate.getDistSeconds(addTime, UtilDate.get());
			if (seconds < AppData_Timeout_Seconds) {
				location = (Location) AppDataManager.getInstance().getData(AppData_MyLocation);
			}
		}

		if (location != null) {
			Logger.debug(UtilDate.formatDate(UtilDate.get(), "HH:mm:ss") + "使用了定位缓存");
			if (getMyLocationListener != null) {
				getMyLocationListener.getMyLocation(location);
			}
			// destroy runs even on a cache hit, so a dialog shown by the constructor is dismissed.
			destroy();
		} else if (locationManager == null) {
			// The context must be an Activity here.
			locationManager = LocationManagerProxy.getInstance((Activity) context);
			Criteria cri = new Criteria();
			cri.setAccuracy(Criteria.ACCURACY_COARSE);// 低精度
			cri.setAltitudeRequired(false);
			cri.setBearingRequired(false);
			cri.setCostAllowed(false);// 不允许付费
			// 通过请求获取最合适的LocationProvider
			String bestProvider = locationManager.getBestProvider(cri, true);
			// 最小刷新时间2000毫秒，最小距离10米
			locationManager.requestLocationUpdates(bestProvider, 2000, 10, locationListener);
		} else {
			if (is_show_dialog) {
				if (dialog_load == null) {
					dialog_load = new DialogLoad(context);
				}
				dialog_load.show("正在获取您的位置");
			}
		}
	}

	public void doGetAddress() {
		final Geocoder geo = new Geocoder(context);
		// This replaces any listener set earlier with setGetMyLocationListener.
		setGetMyLocationListener(new GetMyLocationListener() {
			public void getMyLocation(final Location location) {

				if (!queryAddress(location)) {
					// This constructor shows a loading dialog until handle finishes.
					ThreadHelper th = new ThreadHelper(context);
					th.setLoadingData(new ThreadHelper.LoadingData() {

						public void thread(Message msg) throws Exception {
							List<Address> list = null;
							// Up to 5 attempts, each followed by a one-second sleep, even after
							// success. Exceptions leave the list null for another try, and after
							// five failures null is passed on.
							int times = 5;
							while (list == null && times > 0) {
								try {
									// Asks for at most 3 results.
									list = geo.getFromLocation(location.getLatitude(), location.getLongitude(), 3);
								} catch (Exception e) {
								}
								times--;
								Thread.sleep(1000);
								Logger.debug("重复调用了" + times + "次");
							}
							msg.obj = list;
						}

						@SuppressWarnings("unchecked")
						public void handle(Message msg) {
							List<Address> list = null;
							if (msg.obj != null) {
								list = (List<Address>) msg.obj;
							}
							// The list may be null here; both saveAddress and GetMyAddress receive
							// it as is.
							saveAddress(list, location);
							getMyAddress.getAddress(list, location);
						}
					});
				}
			}
		});
		doGetLocation();
	}

	private void saveAddress(List<Address> list, Location location) {
		if (isUseDb) {
			if (list != null && list.size() > 0) {
				DatabaseManager dm = DatabaseManager.getInstance(context);
				ShakeAddress shakeadd = new ShakeAddress();
				Address addr = list.get(0);
				shakeadd.setLatitude(location.getLatitude());
				shakeadd.setLongitude(location.getLongitude());
				shakeadd.setCity(addr.getLocality());
				String straddress = "";
				for (int j = 1; j < addr.getMaxAddressLineIndex() + 1; j++) {
					straddress += addr.getAddressLine(j);
				}
				shakeadd.setAddress(straddress);
				dm.createOrUpdateAddress(shakeadd);
			}
		}
	}

	private boolean queryAddress(Location location) {
		if (isUseDb) {
			DatabaseManager dm = DatabaseManager.getInstance(context);
			ShakeAddress shakeAddress = dm.queryAddress(location.getLatitude(), location.getLongitude());
			if (shakeAddress != null) {
				List<Address> list = new ArrayList<Address>();
				Address address = new Address(new Locale(""));
				address.setLocality(shakeAddress.getCity());
				address.setAddressLine(0, "中国");
				address.setAddressLine(1, shakeAddress.getAddress());
				list.add(address);

				Logger.debug("使用了数据库的数据，城市：" + shakeAddress.getCity());
				getMyAddress.getAddress(list, location);
				return true;
			}
		}
		return false;
	}

	LocationListener locationListener = new LocationListener() {

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		public void onProviderEnabled(String provider) {

		}

		public void onProviderDisabled(String provider) {

		}

		public void onLocationChanged(Location location) {
			Logger.debug("onLocationChanged()");
			if (location != null) {
				// Tearing down first removes the listener, so only this first non-null fix is
				// delivered.
				destroy();
				AppDataManager.getInstance().addData(location, AppData_MyLocation);
				AppDataManager.getInstance().addData(UtilDate.get(), AppData_MyLocationAddTime);

				if (getMyLocationListener != null) {
					getMyLocationListener.getMyLocation(location);
				}
			}
		}
	};

	public void setGetMyLocationListener(GetMyLocationListener getMyLocationListener) {
		this.getMyLocationListener = getMyLocationListener;
	}

	/**
	 * isUseDb controls both the database lookup and the save in doGetAddress.
	 */
	public void setGetMyAddress(boolean _isUseDb, GetMyAddress getMyAddress) {
		this.isUseDb = _isUseDb;
		this.getMyAddress = getMyAddress;
	}

	public void setGetMyAddress(GetMyAddress getMyAddress) {
		setGetMyAddress(false, getMyAddress);
	}

	/**
	 * Nulling the manager lets the next doGetLocation start a fresh request.
	 */
	private void destroy() {
		if (dialog_load != null) {
			dialog_load.dismiss();
		}
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.destory();
		}
		locationManager = null;
	}

	public interface GetMyLocationListener {
		void getMyLocation(Location location);
	}

	public interface GetMyAddress {
		void getAddress(List<Address> list, Location location);
	}

}
