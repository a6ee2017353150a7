/*
 * Collects the pickup details for the car order held in myApplication.getOrder(): address plus
 * extra address text, date, time, an optional area and the driver's overnight days. It writes them
 * into the order and then opens DriversActivity. initViews binds the views, setViewsData fills
 * them from the order's product type, and onActivityResult takes the address from
 * SearchAddressActivity and the date from CalendarActivity. Background work is keyed by the action
 * name passed to loadData: m_run puts the "getCounties" or "checkcar" result into msg.obj, and
 * m_handleMessage acts on it.
 */
package com.solvito.wdc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.OrderParser;
import com.solvito.wdc.models.CItem;
import com.solvito.wdc.models.Price;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.calendar.CalendarActivity;

import java.util.ArrayList;
import java.util.List;

public class WithDriverInfoActivity extends BaseActivity{
	
	private ImageView tv_title_1;
	private TextView tv_text_1,tv_title_2,tv_title_3;
	private EditText ed_text_2;
	private TextView tv_date,tv_time,tv_counties,tv_getaddress,tv_nights,tv_subbtn;
	
	/**
	 * Default pickup time shown in tv_time until the time dialog replaces it; submit stores the
	 * text of tv_time, not this field.
	 */
	private String time = "09:00";
	/**
	 * Chosen date string: set from the order's from date in setViewsData, replaced by the calendar
	 * result, and sent to the calendar as "selectdate".
	 */
	private String datestr = "";
	/**
	 * Set only when the calendar returns a date; with confirm-code flag "N" it makes submit run
	 * "checkcar" before moving on.
	 */
	private boolean ischange;
	/**
	 * The launching intent is reused for every screen this activity starts, so its extras travel
	 * along; each use only changes the target class.
	 */
	private Intent intent;
	/**
	 * Stays null until a "getCounties" result arrives; the area picker reads it on every tap.
	 */
	private List<CItem> countiesList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_driver_info);
		intent = getIntent();
		initViews();
		setViewsData();
		// Same condition as the area check in onClick, so the area is demanded only when the area
		// list was requested.
		if (myApplication.getOrder().getSupplier().getNeedConfirmCode().equals("N") && !myApplication.getOrder().isA2B())
			loadData("getCounties");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both pickers start with request code 0 and the result code is ignored, so the returned
		// extra tells them apart; "address" is checked first.
		if (data != null && data.getStringExtra("address") != null) {
			tv_getaddress.setText(data.getStringExtra("address"));
			tv_getaddress.setTextColor(Color.BLACK);
		} else if (data != null && data.getStringExtra("checkeddate") != null) {
			datestr = data.getStringExtra("checkeddate");
			UtilActivity.setSpanDate(tv_date, UtilDate.getDate(datestr));
			ischange = true;
		}
	}
	
	void initViews() {
		tv_title_1 = (ImageView) findViewById(R.id.tv_title_1);
		tv_text_1 = (TextView) findViewById(R.id.tv_text_1);
		
		tv_title_2 = (TextView) findViewById(R.id.tv_title_2);
		ed_text_2 = (EditText) findViewById(R.id.ed_text_2);
		tv_nights = (TextView) findViewById(R.id.tv_nights);
		
		tv_title_3 = (TextView) findViewById(R.id.tv_title_3);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_counties = (TextView) findViewById(R.id.tv_counties);
		tv_getaddress = (TextView) findViewById(R.id.tv_getaddress);
		tv_subbtn  = (TextView) findViewById(R.id.tv_subbtn);
		
		tv_getaddress.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		tv_subbtn.setOnClickListener(this);
	}
	
	void setViewsData(){
		UtilActivity.setNavigation(this, myApplication.getOrder().getProductTypeName()+"下订单");
		UtilActivity.setSelfDriveBar(this);
		
		// Builds the overnight picker with entries 0 to days, e.g. days "3" gives four entries 0,
		// 1, 2, 3; the dialog lists each item's value text while tv_nights receives its bare
		// number ID.
		if (!UtilString.isEmpty(myApplication.getOrder().getDays())) {
			tv_nights.setText("0");
			int days = Integer.parseInt(myApplication.getOrder().getDays());
			final List<CItem> nightList = new ArrayList<CItem>();
			for (int i = 0; i <= days; i++) {
				nightList.add(new CItem(i + "", i + "天"));
			}
			final String[] sArray = new String[nightList.size()];
			for (int i = 0; i < nightList.size(); i++) {
				sArray[i] = nightList.get(i).getValue();
			}
			
			// Built once and shown again on every tap of tv_nights.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择司机过夜天数：");
			builder.setItems(sArray, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CItem citem = nightList.get(which);
					tv_nights.setText(citem.getID());
				}
			});
			tv_nights.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.show();
				}
			});
		}
		
		// The product type picks the header image, the two labels and the summary text; any other
		// type keeps the layout's defaults. The nights row appears only for withDriver with flag
		// "N".
		if (myApplication.getOrder().getProductType().equals("withDriver")){
			tv_title_1.setImageResource(R.drawable.img_baoche);
			tv_title_2.setText("接人地址");
			tv_title_3.setText("接人时间");
			tv_text_1.setText(myApplication.getOrder().getTakeCarCity().getName());
			if (myApplication.getOrder().getSupplier().getNeedConfirmCode().equals("N") && myApplication.getOrder().isWithDriver())
				((LinearLayout)findViewById(R.id.ll_nights)).setVisibility(View.VISIBLE);
		}else if (myApplication.getOrder().getProductType().equals("a2b")){
			tv_title_1.setImageResource(R.drawable.img_chengji);
			tv_title_2.setText("接人地址");
			tv_title_3.setText("接人时间");
			tv_text_1.setText(myApplication.getOrder().getStartAddress() + "——" + myApplication.getOrder().getEndAddress());
		}else if (myApplication.getOrder().getProductType().equals("fromAirport")){
			tv_title_1.setImageResource(R.drawable.img_jieji);
			tv_title_2.setText("送达地址");
			tv_title_3.setText("接人时间");
			tv_text_1.setText(myApplication.getOrder().getStartAddress());
		}else if (myApplication.getOrder().getProductType().equals("toAirport")){
			tv_title_1.setImageResource(R.drawable.img_songji);
			tv_title_2.setText("接人地址");
			tv_title_3.setText("接人时间");
			tv_text_1.setText(myApplication.getOrder().getEndAddress());
		}
			
		datestr = myApplication.getOrder().getFromDate();
		UtilActivity.setSpanDate(tv_date, UtilDate.getDate(datestr));
		tv_time.setText(time);
	}
	
	@Override
	void m_handleMessage(Message msg) {
		// With a car free for the stored date, the order goes on to DriversActivity; otherwise a
		// dialog asks for another time and the user stays here.
		if (action.equals("checkcar")){
			Price ps = (Price)msg.obj;
			if (ps.isHasCar()){
				intent.setClass(this, DriversActivity.class);
				startActivity(intent);
			}else
				UtilMsg.dialog(this, "该时间段没有车，请重新选择时间");		
		}else if (action.equals("getCounties")){
			countiesList = (List<CItem>)msg.obj;
			// A null result leaves the area row hidden and no picker attached.
			if (countiesList != null) {
				((FrameLayout)findViewById(R.id.ll_counties)).setVisibility(View.VISIBLE);
				tv_counties.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Labels are rebuilt from countiesList on every tap.
						final String[] sArray = new String[countiesList.size()];
						for (int i = 0; i < countiesList.size(); i++) {
							sArray[i] = countiesList.get(i).getValue();
						}
						
						AlertDialog.Builder builder = new AlertDialog.Builder(WithDriverInfoActivity.this);
						builder.setTitle("请选择区域：");
						builder.setItems(sArray, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CItem citem = countiesList.get(which);
								// The picked area ID becomes the end code for fromAirport, the
								// start code for toAirport and both codes for withDriver; other
								// types only update the shown text.
								if (myApplication.getOrder().getProductType().equals("fromAirport")){
									myApplication.getOrder().setEndCountiesCode(citem.getID());
								}else if (myApplication.getOrder().getProductType().equals("toAirport")){
									myApplication.getOrder().setStartCountiesCode(citem.getID());
								}else if (myApplication.getOrder().getProductType().equals("withDriver")){
									myApplication.getOrder().setStartCountiesCode(citem.getID());
									myApplication.getOrder().setEndCountiesCode(citem.getID());
								}
								tv_counties.setText(citem.getValue());
								tv_counties.setTextColor(Color.BLACK);
							}
						});
						builder.show();
					}
				});
			}
		}
	}
	
	@Override
	void m_run(Message msg) {
		// The query reads the order fields that onClick stored just before calling
		// loadData("checkcar").
		if (action.equals("checkcar")){
			msg.obj = OrderParser.getCarOrderPrice(myApplication.getOrder().getSupplier().getCarId(), 
					myApplication.getOrder().getSupplier().getSupplierId(), 
					myApplication.getOrder().getFromDate(), 
					myApplication.getOrder().getDays(), 
					myApplication.getOrder().getStartAddressId(), 
					myApplication.getOrder().getEndAddressId(), 
					myApplication.getOrder().getProductType());
		}else if (action.equals("getCounties")){
			// Returns one list per side of the trip, and the expected count depends on the order
			// type.
			List<List<CItem>> list = OrderParser.getCityPickupCounties(
					myApplication.getOrder().getStartAddressId(), 
					myApplication.getOrder().getEndAddressId(), 
					myApplication.getOrder().getSupplier().getProductId());
			List<CItem> countiesList = null;
			List<CItem> endCountiesList = null;
			// For toAirport, the first list is offered to the user and the end code is fixed to
			// the first item of the second list; fromAirport is the mirror image, fixing the start
			// code and offering the second list.
			if (myApplication.getOrder().isToAirport()){
				if (list != null && list.size() == 2){
					countiesList = list.get(0);
					final List<CItem> endList = list.get(1);
					myApplication.getOrder().setEndCountiesCode(endList.get(0).getID());
					msg.obj = countiesList;
				}
			}else if (myApplication.getOrder().isFromAirport()){
				if (list != null && list.size() == 2){
					countiesList = list.get(0);
					endCountiesList = list.get(1);
					myApplication.getOrder().setStartCountiesCode(countiesList.get(0).getID());
					msg.obj = endCountiesList;
				}
			}else if (myApplication.getOrder().isWithDriver()){
				// withDriver expects a single list; any other list count for any type leaves
				// msg.obj unset.
				if (list != null && list.size() == 1){
					countiesList = list.get(0);
					msg.obj = countiesList;
				}
			}
		}
		// An empty result is marked with what 0.
		if (msg.obj == null) msg.what = 0;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_getaddress) {
			intent.setClass(this, SearchAddressActivity.class);
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.tv_date) {
			intent.setClass(this, CalendarActivity.class);
			intent.putExtra("selectdate", datestr);
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.tv_time) {
			// The dialog writes the chosen time straight into tv_time, which submit reads.
			UtilActivity.showTimeDialog(this, tv_time);
		}else if (v.getId() == R.id.tv_subbtn) {
			// Checks run in order: the address text must differ from its fixed prompt string,
			// then, when an area was required, the area text must differ from its prompt; the
			// first failure shows a dialog and stops submit.
			if (tv_getaddress.getText().toString().equals("选择地点")){
				UtilMsg.dialog(this,"请选择详细的地址");
			}else if (myApplication.getOrder().getSupplier().getNeedConfirmCode().equals("N") && !myApplication.getOrder().isA2B() && tv_counties.getText().toString().equals("选择区域")){
				UtilMsg.dialog(this,"请选择区域");
			}else{
				// Overnight days are stored only for withDriver with flag "N", the only case where
				// the nights row is shown.
				if (myApplication.getOrder().getSupplier().getNeedConfirmCode().equals("N") && myApplication.getOrder().getProductType().equals("withDriver"))
					myApplication.getOrder().setDriverBideDays(tv_nights.getText().toString());
				// Selected address and the typed detail are joined with no separator.
				myApplication.getOrder().setTakeCarAddress(tv_getaddress.getText().toString() + ed_text_2.getText().toString());
				myApplication.getOrder().setTakeCarTime(tv_time.getText().toString());
				// These must be stored before "checkcar", because m_run reads the dates from the
				// order. The return date keeps the order's day count from the new date.
				myApplication.getOrder().setFromDate(datestr);
				myApplication.getOrder().setToDate(UtilDate.addDateDays(datestr, Integer.parseInt(myApplication.getOrder().getDays())));
				
				// Without a date change or without flag "N", the availability check is skipped and
				// DriversActivity opens at once.
				if (ischange && myApplication.getOrder().getSupplier().getNeedConfirmCode().equals("N")){
					loadData("checkcar");
				}else{
					intent.setClass(this, DriversActivity.class);
					startActivity(intent);					
				}
			}
		}
	}
	
}
