/*
 * Runs the intercity charter search: the user picks a departure city, then an arrival city, then a
 * start date, and finally searches. City and date picks go through CityActivity and
 * CalendarActivity, each started on one shared Intent. Before each launch, onClick records in
 * `type` which pick is pending, and onActivityResult reads `type` to route the returned data. The
 * default cities (ids "3" and "23") are read from DatabaseManager. The search button checks all
 * three picks, copies them into the application-wide order and opens CarListActivity.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.database.DatabaseManager;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.calendar.CalendarActivity;

/**
 * A到B使用网点城市查找
 * 
 */
public class A2BActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_takecity, tv_returncity, begindate;
	private TextView btn_searchcar;
	private Intent intent;
	/**
	 * Either city may be null; the click handlers use null to enforce the pick order.
	 */
	private City takecity, returncity;

	/**
	 * Default start date from UtilDate.addDateDays(2); the calendar result replaces it.
	 */
	private String strbegindate = UtilDate.addDateDays(2);
	/**
	 * Set to "get", "back" or "getdate" just before a picker starts, so the result handler knows
	 * which field the returned data belongs to.
	 */
	private String type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a2_b);

		// On a new instance the field starts null, so a fresh empty Intent is built here and
		// reused for every launch from this screen.
		if (intent == null) {
			intent = new Intent();
		} else {
			intent = this.getIntent();
		}

		initViews();
		setViewsData();
	}

	/**
	 * 针对本界面的控件 或 变量进行初始化
	 */
	void initViews() {
		tv_takecity = (TextView) this.findViewById(R.id.tv_getcity);
		tv_takecity.setOnClickListener(this);
		tv_returncity = (TextView) this.findViewById(R.id.tv_backcity);
		tv_returncity.setOnClickListener(this);
		begindate = (TextView) this.findViewById(R.id.tv_begindate);
		begindate.setOnClickListener(this);
		btn_searchcar = (TextView) this.findViewById(R.id.tv_subbtn);
		btn_searchcar.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// City names are cut to this length by UtilString.subString before display.
			final int strlength = 6;
			if (type.equals("get")) {
				if (data.getSerializableExtra("cityresutl") != null) {
					takecity = (City) data.getSerializableExtra("cityresutl");
					tv_takecity.setText(UtilString.subString(takecity.getName(), strlength));
					UtilActivity.changeSearchTextView(tv_takecity);
					// Stored on the shared intent so the arrival-city picker and the car list
					// receive the departure location.
					intent.putExtra("locationId", takecity.getId());
					// A new departure city clears the arrival city, so the date and search steps
					// stay blocked until a matching arrival is chosen again.
					returncity = null;
					tv_returncity.setText("选择城市");
				}
			} else if (type.equals("back")) {
				if (data.getSerializableExtra("cityresutl") != null) {
					returncity = (City) data.getSerializableExtra("cityresutl");
					// takecity is non-null here because the arrival picker can only be opened
					// after a departure city is set. A same-city pick is rejected and cleared; the
					// intent is re-pointed at the terminal-location picker but not started.
					if (TextUtils.equals(returncity.getId(), takecity.getId())) {
						UtilMsg.dialog(this, "到达城市不能与出发城市一致");
						returncity = null;
						tv_returncity.setText("选择城市");
						intent.setClass(this, CityActivity.class);
						intent.putExtra("citemtype", "A2BTerminalLocs");
					} else {
						tv_returncity.setText(UtilString.subString(returncity.getName(), strlength));
						UtilActivity.changeSearchTextView(tv_returncity);
					}
				}
			} else if (type.equals("getdate")) {
				// The calendar returns the chosen day under "checkeddate".
				if (data.getStringExtra("checkeddate") != null) {
					strbegindate = data.getStringExtra("checkeddate");
					UtilActivity.updateDateDisplay(begindate, strbegindate);
				}
			}
		}

	}

	/**
	 * 设置当前控件数据
	 */
	void setViewsData() {
		UtilActivity.setNavigation(this, "城际包车搜索");
		DatabaseManager dm = DatabaseManager.getInstance(A2BActivity.this);
		// 北京
		takecity = dm.queryCityById("3");
		returncity = dm.queryCityById("23");
		// Views and the locationId extra are filled only when both default cities exist in the
		// local database.
		if (takecity != null && returncity != null) {
			tv_takecity.setText(takecity.getName());
			UtilActivity.changeSearchTextView(tv_takecity);
			intent.putExtra("locationId", takecity.getId());
			tv_returncity.setText(returncity.getName());
			UtilActivity.changeSearchTextView(tv_returncity);
			UtilActivity.updateDateDisplay(begindate, strbegindate);
		}
	}

	/**
	 * 当前控件界面的点击事件
	 * 
	 * @param v
	 *            被点击的控件view
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_getcity) {
			intent.setClass(this, CityActivity.class);
			intent.putExtra("citemtype", "A2B");
			type = "get";
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.tv_backcity) {
			// Each step checks the one before it: arrival needs a departure city, date needs an
			// arrival city.
			if (takecity == null) {
				UtilMsg.dialog(this, "请选择提车城市");
			} else {
				intent.setClass(this, CityActivity.class);
				intent.putExtra("citemtype", "A2BTerminalLocs");
				type = "back";
				startActivityForResult(intent, 0);
			}
		} else if (v.getId() == R.id.tv_begindate) {
			if (returncity == null) {
				UtilMsg.dialog(this, "请选择还车城市");
			} else {
				type = "getdate";
				intent.setClass(this, CalendarActivity.class);
				intent.putExtra("selectdate", strbegindate);
				startActivityForResult(intent, 0);
			}
		} else if (v.getId() == R.id.tv_subbtn) {
			if (takecity == null) {
				UtilMsg.dialog(this, "请选择提车城市");
			} else if (returncity == null) {
				UtilMsg.dialog(this, "请选择还车城市");
			} else if (UtilString.isEmpty(strbegindate)) {
				UtilMsg.dialog(this, "请选择用车日期");
			} else {
				// 保存订单数据
				myApplication.getOrder().setTakeCarCity(takecity);
				myApplication.getOrder().setStartAddressId(takecity.getId());
				myApplication.getOrder().setStartAddress(takecity.getName());
				myApplication.getOrder().setEndAddressId(returncity.getId());
				myApplication.getOrder().setEndAddress(returncity.getName());
				myApplication.getOrder().setFromDate(strbegindate);
				// 城际只租一天
				myApplication.getOrder().setDays("1");
				myApplication.getOrder().setToDate(UtilDate.addDateDays(strbegindate, 1));

				// The same intent goes on, so the locationId extra reaches the car list.
				intent.setClass(this, CarListActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * This screen does no background loading, so both message hooks are empty.
	 */
	@Override
	void m_run(Message msg) {

	}

	@Override
	void m_handleMessage(Message msg) {

	}
}
