/*
 * Shows the supplier offers for the chosen car model. The order kept in the application decides
 * which CarsParser query runs on the worker thread: A-to-B, with driver, self drive, from airport
 * or to airport. The result list is shown through CarDetailsAdapter. For self drive the screen
 * also shows a map button, and on pause it copies the "v1" and "v2" extras into the order.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.CarsParser;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.Supplier;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.widget.AutoPageListView;
import com.solvito.wdc.widget.adapter.CarDetailsAdapter;

import java.util.ArrayList;

public class CarDetailsActivity extends BaseActivity {
	private AutoPageListView listview;
	private Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardetails);
		intent = getIntent();
	
		setViewsData();
		initListView();
		// No action is named; m_run here does not read action, so the empty value is harmless.
		loadData();
	}
	@Override
	public void onPause(){
		super.onPause();
		final String mydata = intent.getStringExtra("v1");
		final String myvalue = intent.getStringExtra("v2");
		// The order's values are overwritten only when a "v1" extra is present.
		if(mydata != null){
			myApplication.getOrder().setMydata(mydata);
			myApplication.getOrder().setMyvalue(myvalue);
		}
	}
	private void initListView(){
		 listview = (AutoPageListView) findViewById(R.id.listview);
	}
	
	void setViewsData(){
		UtilActivity.setNavigation(this, myApplication.getOrder().getProductTypeName()+"车型");
		// Only self-drive orders get the map button and the home icon.
		if(myApplication.getOrder().isSelfDriver()){
			ImageButton tv_map = (ImageButton) findViewById(R.id.btn_other);
			final ImageButton btn_back = (ImageButton)findViewById(R.id.btn_home);
			btn_back.setImageResource(R.drawable.home11);
			tv_map.setVisibility(View.VISIBLE);
			tv_map.setImageResource(R.drawable.btn_map);
			tv_map.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Changes this activity's own intent, so the class and "map_action" extra stay
					// on it for later reads.
					intent.setClass(CarDetailsActivity.this,StoreMapActivity.class);
					intent.putExtra("map_action", "car");
					startActivity(intent);
				}
			});
		}
		UtilActivity.setSelfCarTime(this);
		UtilActivity.setSelfCarName(this);
	}
	@Override
	void m_run(Message msg) {
		// The order types are tested in a fixed order and the first match wins; if none match, obj
		// stays null.
		if(myApplication.getOrder().isA2B())
			msg.obj = (ArrayList) CarsParser.getA2BCarsDetails(myApplication.getOrder().getStartAddressId(),myApplication.getOrder().getEndAddressId(), myApplication.getOrder().getFromDate(), myApplication.getOrder().getCar().getCarName(),intent);
		else if(myApplication.getOrder().isWithDriver())
			msg.obj = (ArrayList) CarsParser.getWithDriverCarsDetails(myApplication.getOrder().getTakeCarCity().getId(),myApplication.getOrder().getFromDate(), myApplication.getOrder().getDays(),myApplication.getOrder().getCar().getCarName(),intent);
		else if(myApplication.getOrder().isSelfDriver()){
			 // An empty user id is sent unless the user is logged in.
			 String userId = "";
			 if (UserService.isLogin(this))
				 userId = UtilActivity.getSharedPreferences(this, "userId");
			// The current location's latitude and longitude are sent as text.
			msg.obj = (ArrayList) CarsParser.getSelfDriveCarsDetails(myApplication.getOrder().getCountriesId(),myApplication.getOrder().getReturnCarCity().getId(), myApplication.getOrder().getCar().getCarName(),myApplication.getOrder().getFromDate(), myApplication.getOrder().getToDate(),new StringBuilder(String.valueOf(myApplication.getOrder().getMylocation().getLatitude())).toString(),new StringBuilder(String.valueOf(myApplication.getOrder().getMylocation().getLongitude())).toString(),intent.getStringExtra("distanc"),intent,userId);
		}else if(myApplication.getOrder().isFromAirport())
			msg.obj = (ArrayList) CarsParser.getFromAirportCarsDetails(myApplication.getOrder().getStartAddressId(),myApplication.getOrder().getEndAddressId(), myApplication.getOrder().getFromDate(), myApplication.getOrder().getCar().getCarName(),intent);
		else if(myApplication.getOrder().isToAirport())
			msg.obj = (ArrayList) CarsParser.getToAirportCarsDetails(myApplication.getOrder().getStartAddressId(),myApplication.getOrder().getEndAddressId(), myApplication.getOrder().getFromDate(), myApplication.getOrder().getCar().getCarName(),intent);
		
		 // A null result, including no matching order type, makes the base handler show the
		 // network dialog.
		 if(msg.obj == null)
			 msg.what = 0;
	}

	@Override
	void m_handleMessage(Message msg) {
		// The result is cast to a list of Supplier; the adapter also gets the list view.
		ArrayAdapter<Supplier> supplierListAdapter = new CarDetailsAdapter(CarDetailsActivity.this,getIntent(),(ArrayList<Supplier>) msg.obj,listview);
		listview.setAdapter(supplierListAdapter);
	}
	@Override
	public void onClick(View v) {}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume(); 
	}
}
