/*
 * Order form that shows the pick-up and return place with dates and times, all read from the
 * shared order in myApplication. Dates come back from CalendarActivity through onActivityResult,
 * times come from UtilActivity.showTimeDialog, and store choice opens StoreListActivity with a
 * "storetype" extra. On submit the dates, times and day count are written back to the order; when
 * the dates were changed and the supplier's confirm code is "N", loadData("checkcar") fetches a
 * price in m_run and m_handleMessage opens DriversActivity only if a car is available, otherwise
 * DriversActivity opens at once.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.OrderParser;
import com.solvito.wdc.models.Price;
import com.solvito.wdc.models.Store;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.calendar.CalendarActivity;

/**
 * 选择门店
 * 
 */
public class StoreActivity extends BaseActivity {

	private TextView begindate;
	private ImageView img_get, img_back;
	private TextView begintime;
	private TextView enddate;
	private TextView endtime;
	private TextView tv_getStore, tv_backStore;

	private Intent intent;
	/**
	 * Default shown for both the pick-up and the return time until the time dialog changes it.
	 */
	private String time = "09:00";

	private String strbegindate = "", strenddate = "";
	/**
	 * Set only when a calendar reply arrives; picking a time does not set it, so a time change
	 * alone never triggers the availability check.
	 */
	private boolean ischange = false;// 时间是否改变

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		intent = this.getIntent();

		initViews();
		setViewsData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both dates are replaced together, because the calendar returns startdate and enddate in
		// one reply.
		if (data != null && data.getStringExtra("checkeddate") != null) {
			strbegindate = data.getStringExtra("startdate");
			strenddate = data.getStringExtra("enddate");

			UtilActivity.setSpanDate(begindate, UtilDate.getDate(strbegindate));
			UtilActivity.setSpanDate(enddate, UtilDate.getDate(strenddate));
			ischange = true;
		}
	}

	void initViews() {
		begindate = (TextView) findViewById(R.id.tv_begindate);
		begindate.setOnClickListener(this);
		img_get = (ImageView) findViewById(R.id.img_get);
		img_back = (ImageView) findViewById(R.id.img_back);
		begintime = (TextView) findViewById(R.id.tv_begintime);
		begintime.setOnClickListener(this);
		enddate = (TextView) findViewById(R.id.tv_enddate);
		enddate.setOnClickListener(this);
		endtime = (TextView) findViewById(R.id.tv_endtime);
		endtime.setOnClickListener(this);
		tv_getStore = (TextView) findViewById(R.id.tv_getstore);
		tv_getStore.setOnClickListener(this);
		tv_backStore = (TextView) findViewById(R.id.tv_backstore);
		tv_backStore.setOnClickListener(this);
		TextView btn_searchcar = (TextView) findViewById(R.id.tv_subbtn);
		btn_searchcar.setOnClickListener(this);
	}

	/** 为界面数据 */
	void setViewsData() {
		UtilActivity.setNavigation(this, "自驾下订单");
		UtilActivity.setSelfDriveBar(this);

		strbegindate = myApplication.getOrder().getFromDate();
		UtilActivity.setSpanDate(begindate, UtilDate.getDate(strbegindate));
		begintime.setText(time);

		strenddate = myApplication.getOrder().getToDate();
		UtilActivity.setSpanDate(enddate, UtilDate.getDate(strenddate));
		endtime.setText(time);

		Store store = myApplication.getOrder().getTakeStore();

		// The label is the city name, a space, then either the take address when one is set or the
		// pick-up store name, with the icon changed to match.
		String address = myApplication.getOrder().getTakeCarCity().getName() + " ";

		if (UtilString.isEmpty(myApplication.getOrder().getTakeAddress())) {
			address += store.getStoreName();
			img_get.setImageResource(R.drawable.img_ti);
		} else {
			address += myApplication.getOrder().getTakeAddress();
			img_get.setImageResource(R.drawable.img_song);
		}

		tv_getStore.setText(address);

		store = myApplication.getOrder().getReturnStore();
		address = myApplication.getOrder().getReturnCarCity().getName() + " ";

		// The return label is filled only when a return address or a return store id exists;
		// otherwise the address is cleared and the placeholder "选择门店" is shown.
		if (!UtilString.isEmpty(myApplication.getOrder().getReturnAddress()) || !UtilString.isEmpty(store.getStoreId())) {
			// A non-empty return address takes priority over the return store name.
			if (UtilString.isEmpty(myApplication.getOrder().getReturnAddress())) {
				address += store.getStoreName();
				img_back.setImageResource(R.drawable.img_huan);
			} else {
				address += myApplication.getOrder().getReturnAddress();
				img_back.setImageResource(R.drawable.img_shou);
			}
		} else
			address = "";

		tv_backStore.setText(UtilString.isEmpty(address) ? "选择门店" : address);
	}

	/**
	 * 响应点击事件
	 */
	public void onClick(View v) {
		// The branches are separate ifs, but a view has one id, so only one of them runs per
		// click.
		if (v.getId() == R.id.tv_getstore) {
			intent.setClass(this, StoreListActivity.class);
			intent.putExtra("storetype", "get");
			startActivity(intent);
		}

		if (v.getId() == R.id.tv_backstore) {
			if (tv_getStore.getText().toString().equals("选择门店")) {
				UtilMsg.dialog(this, "请选择提车门店");
				return;
			}
			intent.setClass(this, StoreListActivity.class);
			intent.putExtra("storetype", "back");
			startActivity(intent);
		}

		if (v.getId() == R.id.tv_begindate) {
			intent.setClass(this, CalendarActivity.class);
			intent.putExtra("startdate", strbegindate);
			intent.putExtra("enddate", strenddate);
			intent.putExtra("ttype", "startdate");
			startActivityForResult(intent, 0);
		}
		if (v.getId() == R.id.tv_enddate) {
			intent.setClass(this, CalendarActivity.class);
			intent.putExtra("startdate", strbegindate);
			intent.putExtra("enddate", strenddate);
			intent.putExtra("ttype", "enddate");
			startActivityForResult(intent, 0);
		}
		if (v.getId() == R.id.tv_begintime) {
			if (tv_backStore.getText().equals("选择门店")) {
				UtilMsg.dialog(this, "请选择门店");
				return;
			}
			UtilActivity.showTimeDialog(this, begintime);
		}
		if (v.getId() == R.id.tv_endtime) {
			if (begintime.getText().equals("选择日期")) {
				UtilMsg.dialog(this, "请选择提车时间");
				return;
			}
			UtilActivity.showTimeDialog(this, endtime);
		}

		if (v.getId() == R.id.tv_subbtn) {
			if (endtime.getText().equals("选择时间")) {
				UtilMsg.dialog(this, "请选择还车时间");
			} else if (UtilString.isEmpty(myApplication.getOrder().getReturnStore().getStoreId()) && UtilString.isEmpty(myApplication.getOrder().getReturnAddress())) {
				UtilMsg.dialog(this, "请选择还车门店");
			} else {
				// The order is updated before branching, so the price check and DriversActivity
				// both see the new dates, times and day count.
				myApplication.getOrder().setFromDate(strbegindate);
				myApplication.getOrder().setTakeCarTime(begintime.getText().toString());
				myApplication.getOrder().setToDate(strenddate);
				myApplication.getOrder().setReturnCarTime(endtime.getText().toString());
				// The day count is stored as a string built from getDistDates on the two date
				// strings.
				myApplication.getOrder().setDays(UtilDate.getDistDates(strbegindate, strenddate) + "");

				// The availability check runs only when dates were changed here and the supplier's
				// confirm code is exactly "N"; in every other case the user goes straight on.
				if (ischange && myApplication.getOrder().getSupplier().getNeedConfirmCode().equals("N")) {
					loadData("checkcar");
				} else {
					intent.setClass(this, DriversActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	void m_run(Message msg) {
		// The request runs only for a self-drive order whose confirm code is not "Y"; otherwise
		// msg is left untouched.
		if (action.equals("checkcar") && myApplication.getOrder().isSelfDriver() && !myApplication.getOrder().getSupplier().getNeedConfirmCode().equals("Y")) {
			// Availability is asked for the supplier's car against the return city id and the
			// order's from and to dates, with an empty string in the fourth argument.
			msg.obj = OrderParser.getCarPrice(myApplication.getOrder().getSupplier().getCarId(),
					myApplication.getOrder().getReturnCarCity().getId(),
					myApplication.getOrder().getSupplier().getSupplierId(), "", myApplication.getOrder().getFromDate(), myApplication.getOrder().getToDate());

			// A null result from getCarPrice sets what to 0.
			if (msg.obj == null) {
				msg.what = 0;
			}
		}
	}

	@Override
	void m_handleMessage(Message msg) {
		if (action.equals("checkcar")) {
			// msg.obj is cast to Price; a car is shown as unavailable with a dialog that asks for
			// new times, and DriversActivity opens only when isHasCar is true.
			Price price = (Price) msg.obj;
			if (!price.isHasCar()) {
				UtilMsg.dialog(this, "该时间段没有车，请重新选择时间");
			} else {
				intent.setClass(this, DriversActivity.class);
				startActivity(intent);
			}
		}
	}
}
