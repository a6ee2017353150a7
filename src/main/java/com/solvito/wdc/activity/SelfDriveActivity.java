/*
 * Lets the user pick a pick-up city, a return city and a date range, then writes them into the
 * shared order held by myApplication and opens CarListActivity. Starting values are city id "3"
 * and the dates from UtilDate.addDateDays(2) and addDateDays(3), replaced by the order's own
 * values when the order already has a pick-up city id. onClick opens city and calendar pickers
 * with startActivityForResult, and the type field records which picker was opened so
 * onActivityResult can route the reply. A shake, or a tap on tv_yyy, runs yaoyiyao, which turns
 * the device location into a city, fills the order with it and opens StoreMapActivity.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.database.DatabaseManager;
import com.solvito.wdc.models.MyLocation;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.MyLocationListener;
import com.solvito.wdc.widget.ShakeListener;
import com.solvito.wdc.widget.calendar.CalendarActivity;

import java.util.List;

/**
 * 自驾搜索
 * 
 */
public class SelfDriveActivity extends BaseActivity {

	private TextView begindate;
	private TextView enddate;
	private TextView tv_takecity;
	private TextView tv_returncity;
	private TextView btn_searchcar;
	/**
	 * Dates are kept as strings; they go to the calendar as extras, are shown through
	 * updateDateDisplay, and are parsed with UtilDate.getDate only for the search-time order
	 * check.
	 */
	private String strbegindate = UtilDate.addDateDays(2);
	private String strenddate = UtilDate.addDateDays(3);

	/**
	 * Holds "get", "back", "getdate" or "backdate", set in onClick just before a picker is
	 * launched.
	 */
	private String type = "";
	/**
	 * One Intent is reused for every picker launch and for the StoreMapActivity launch, so extras
	 * put for one launch stay on it for the later ones.
	 */
	private Intent intent;

	private LinearLayout tv_yyy;

	private ShakeListener mShakeListener = null;

	private MyLocationListener myLocationListener;
	private MyLocation mylocation;
	private City takecity, returncity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_self_drive);

		if (intent == null)
			intent = new Intent();
		else {
			intent = this.getIntent();
		}

		initViews();
		setViewsData();
	}

	/**
	 * 当硬件设备OK的时候，我们去注册下事件好了。
	 */
	public void onResume() {
		// The listener is created in initViews during onCreate, so it exists here; it listens only
		// between onResume and onPause and is released in onDestroy.
		if (mShakeListener != null) {
			mShakeListener.start();
		}
		super.onResume();
	}

	/**
	 * 在你的activity 结束的时候，停止侦听设备！
	 */
	public void onPause() {
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mShakeListener != null) {
			mShakeListener.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Every picker uses request code 0, so the reply is routed by the type field and by which
	 * extras the returned data carries.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Longest city name passed to UtilString.subString when showing a picked city.
		int strlength = 6;

		if (data != null) {
			// The extra key is spelled "cityresutl" and must match what CityActivity puts.
			if (type.equals("get") && data.getSerializableExtra("cityresutl") != null) {
				takecity = (City) data.getSerializableExtra("cityresutl");
				tv_takecity.setText(UtilString.subString(takecity.getName(), strlength));
				UtilActivity.changeSearchTextView(tv_takecity);

				// Choosing a pick-up city also resets the return city to the same one, so the user
				// only changes the return city when it differs.
				returncity = takecity;
				tv_returncity.setText(UtilString.subString(returncity.getName(), strlength));
				UtilActivity.changeSearchTextView(tv_returncity);
			} else if (type.equals("back") && data.getSerializableExtra("cityresutl") != null) {
				returncity = (City) data.getSerializableExtra("cityresutl");
				tv_returncity.setText(UtilString.subString(returncity.getName(), strlength));
			} else if (data.getStringExtra("checkeddate") != null) {
				// Any reply carrying "checkeddate", from either date picker, replaces both dates,
				// because the calendar returns startdate and enddate together.
				strbegindate = data.getStringExtra("startdate");
				UtilActivity.updateDateDisplay(begindate, strbegindate);
				strenddate = data.getStringExtra("enddate");
				UtilActivity.updateDateDisplay(enddate, strenddate);
			}
		}
	}

	void initViews() {
		tv_yyy = (LinearLayout) findViewById(R.id.tv_yyy);
		tv_yyy.setOnClickListener(this);
		begindate = (TextView) findViewById(R.id.tv_begindate);
		begindate.setOnClickListener(this);
		enddate = (TextView) findViewById(R.id.tv_enddate);
		enddate.setOnClickListener(this);
		tv_takecity = (TextView) findViewById(R.id.tv_getcity);
		tv_takecity.setOnClickListener(this);
		tv_returncity = (TextView) findViewById(R.id.tv_backcity);
		tv_returncity.setOnClickListener(this);
		btn_searchcar = (TextView) findViewById(R.id.tv_subbtn);
		btn_searchcar.setOnClickListener(this);

		// Each shake runs the same location lookup as tapping tv_yyy.
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				yaoyiyao();
			}
		});
	}

	/** 为界面数据 */
	void setViewsData() {
		UtilActivity.setNavigation(this, "自驾搜索");

		// City id "3" is the starting city. An order that already has a pick-up city id replaces
		// both cities and both dates.
		takecity = DatabaseManager.getInstance(this).queryCityById("3");
		returncity = takecity;

		if (!UtilString.isEmpty(myApplication.getOrder().getTakeCarCity().getId())) {
			takecity = myApplication.getOrder().getTakeCarCity();
			returncity = myApplication.getOrder().getReturnCarCity();
			strbegindate = myApplication.getOrder().getFromDate();
			strenddate = myApplication.getOrder().getToDate();
		}

		// If either city is null, neither the city labels nor the date labels are updated, and
		// they keep their layout text.
		if (takecity != null && returncity != null) {
			tv_takecity.setText(takecity.getName());
			UtilActivity.changeSearchTextView(tv_takecity);

			tv_returncity.setText(returncity.getName());
			UtilActivity.changeSearchTextView(tv_returncity);

			UtilActivity.updateDateDisplay(begindate, strbegindate);
			UtilActivity.updateDateDisplay(enddate, strenddate);
		}
	}

	// 响应点击事件
	public void onClick(View v) {
		// The checks form a chain on placeholder label text: the return city needs a pick-up city,
		// the start date needs a return city, the end date needs a start date, and search needs an
		// end date.
		if (v.getId() == R.id.tv_getcity) {
			intent.setClass(this, CityActivity.class);
			intent.putExtra("citemtype", "city");
			type = "get";
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.tv_backcity) {
			if (tv_takecity.getText().equals("选择城市")) {
				UtilMsg.dialog(this, "请选择提车城市");
			} else {
				intent.setClass(this, CityActivity.class);
				intent.putExtra("citemtype", "city");
				type = "back";
				startActivityForResult(intent, 0);
			}
		} else if (v.getId() == R.id.tv_begindate) {
			if (tv_returncity.getText().equals("选择城市")) {
				UtilMsg.dialog(this, "请选择还车城市");
			} else {
				type = "getdate";
				intent.setClass(this, CalendarActivity.class);
				intent.putExtra("startdate", strbegindate);
				intent.putExtra("enddate", strenddate);
				intent.putExtra("ttype", "startdate");
				startActivityForResult(intent, 0);
			}
		} else if (v.getId() == R.id.tv_enddate) {
			if (begindate.getText().equals("选择日期")) {
				UtilMsg.dialog(this, "请选择提车日期");
			} else {
				type = "backdate";
				intent.setClass(this, CalendarActivity.class);
				intent.putExtra("startdate", strbegindate);
				intent.putExtra("enddate", strenddate);
				intent.putExtra("ttype", "enddate");
				startActivityForResult(intent, 0);
			}
		} else if (v.getId() == R.id.tv_subbtn) {
			if (enddate.getText().equals("选择日期")) {
				UtilMsg.dialog(this, "请选择还车日期");
			} else if (UtilDate.getDate(strenddate).before(UtilDate.getDate(strbegindate))) {
				UtilMsg.dialog(this, "还车时间要大于取车时间");
			} else {
				if (UtilActivity.isNetworkAvailable(this)) {
					// This local Intent shadows the shared field, so the search launch carries
					// none of the picker extras.
					Intent intent = new Intent(this, CarListActivity.class);

					myApplication.getOrder().setTakeCarCity(takecity);
					myApplication.getOrder().setReturnCarCity(returncity);

					myApplication.getOrder().setFromDate(strbegindate);
					myApplication.getOrder().setToDate(strenddate);
					myApplication.getOrder().setDays(UtilDate.getDistDates(strbegindate, strenddate) + "");

					// A blank MyLocation replaces any location a shake search stored earlier.
					myApplication.getOrder().setMylocation(new MyLocation());
					startActivity(intent);
				}
			}
		} else if (v.getId() == R.id.tv_yyy) {
			yaoyiyao();
		}
	}

	/**
	 * Both message hooks are empty because this screen never calls loadData.
	 */
	@Override
	void m_run(Message msg) {
	}

	@Override
	void m_handleMessage(Message msg) {
	}

	private void yaoyiyao() {
		// A new listener is built on each call, and the address callback below fires later, after
		// doGetAddress runs.
		myLocationListener = new MyLocationListener(this, true);
		myLocationListener.setGetMyAddress(true, new MyLocationListener.GetMyAddress() {
			@Override
			public void getAddress(List<Address> list, Location location) {
				if (list != null && list.size() != 0) {
					Double geoLat = location.getLatitude();
					Double geoLng = location.getLongitude();
					mylocation = new MyLocation();
					mylocation.setLatitude(geoLat);
					mylocation.setLongitude(geoLng);

					// The first address with a non-empty locality decides the outcome; the method
					// returns whether or not that city is found, so later addresses are never
					// tried, and if no address has a locality nothing is shown.
					for (int i = 0; i < list.size(); i++) {
						Address adsLocation = list.get(i);

						String cityname = adsLocation.getLocality();
						if (!UtilString.isEmpty(cityname)) {
							DatabaseManager dm = DatabaseManager.getInstance(SelfDriveActivity.this);
							City locCity = dm.queryCityByName(cityname);
							if (locCity != null) {
								// The range starts the day after today, formatted as yyyy-MM-dd,
								// and ends one day after that, so getDistDates is applied to a
								// one-day span.
								strbegindate = UtilDate.addDateDays(UtilDate.formatDate(UtilDate.get(), "yyyy-MM-dd"), 1);
								strenddate = UtilDate.addDateDays(strbegindate, 1);

								intent.setClass(SelfDriveActivity.this, StoreMapActivity.class);
								intent.putExtra("map_action", "yaoyiyao");

								// The located city is used for both pick-up and return, together
								// with the GPS coordinates, so the map screen can search near the
								// user.
								myApplication.getOrder().setTakeCarCity(locCity);
								myApplication.getOrder().setReturnCarCity(locCity);

								myApplication.getOrder().setMylocation(mylocation);
								myApplication.getOrder().setFromDate(strbegindate);
								myApplication.getOrder().setToDate(strenddate);
								myApplication.getOrder().setDays(UtilDate.getDistDates(strbegindate, strenddate) + "");
								startActivity(intent);
							} else {
								UtilMsg.dialog(SelfDriveActivity.this, "获取城市编码失败");
							}
							return;
						}
					}
				} else {
					UtilMsg.dialog(SelfDriveActivity.this, "抱歉，未能获得您的位置信息");
				}
			}
		});
		myLocationListener.doGetAddress();
	}
}
