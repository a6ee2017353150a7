/*
 * Runs the airport pickup and drop-off search. The order's product type chooses the direction: it
 * sets the screen title and decides which end of the trip is the airport. The user picks a city,
 * then an airport, then an area, then a date. City and area picks go through CityActivity on one
 * shared Intent. Airports are loaded in the background (loadData, then m_run, then
 * m_handleMessage) and shown in a dialog. Date results are matched by their "checkeddate" extra
 * instead of `type`, because the calendar launch leaves `type` unchanged. The search button writes
 * the picks into the application-wide order and opens CarListActivity.
 */
package com.solvito.wdc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.database.DatabaseManager;
import com.solvito.wdc.datajson.CitysParser;
import com.solvito.wdc.models.CItem;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.calendar.CalendarActivity;

import java.util.List;

/**
 * 接送机查找 
 * 
 */
public class AirportActivity extends BaseActivity {
	
	private Intent intent;
	private TextView tv_airportCity, tv_airport, tv_toAddress, tv_toAddressTitle, tv_usedate;
	TextView btn_searchcar;
	
	private City airportCity;
	/**
	 * The airport list behind the current dialog; the dialog's item index selects from it.
	 */
	private List<CItem> aplist;
	/**
	 * An empty airPortId means no airport is chosen yet; the area picker checks this.
	 */
	private String airPortId = "", airPortName = "";
	/**
	 * An empty toAddressId means no area is chosen yet; the date picker and search check this.
	 */
	private String toAddressId = "", toAddressName = "";
	
	private String strusedate = UtilDate.addDateDays(2);
	/**
	 * "city" or "locs", set before the matching CityActivity launch.
	 */
	private String type = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_from_airport);
         
		intent = new Intent();
		
		initViews();
		setViewsData();
	}
	
	/**
	 * 针对本界面的控件 或 变量进行初始化
	 */
	void initViews(){
		tv_airportCity = (TextView) this.findViewById(R.id.tv_airportcity);
		tv_airport = (TextView) this.findViewById(R.id.tv_airport);
		tv_toAddress = (TextView) this.findViewById(R.id.tv_toAddress);
		tv_toAddressTitle = (TextView) this.findViewById(R.id.tv_toAddress_title);
		tv_usedate = (TextView) this.findViewById(R.id.tv_usedate);
		btn_searchcar = (TextView) this.findViewById(R.id.tv_subbtn);
		
		tv_airportCity.setOnClickListener(this);
		tv_airport.setOnClickListener(this);
		tv_toAddress.setOnClickListener(this);
		tv_usedate.setOnClickListener(this);
		btn_searchcar.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			final int strlength = 6;
			// A returned city starts the airport lookup right away through loadData, so the
			// airport dialog follows the city pick.
			if(type.equals("city") && data.getSerializableExtra("cityresutl") != null){
				airportCity = (City) data.getSerializableExtra("cityresutl");
				tv_airportCity.setText(UtilString.subString(airportCity.getName(),strlength));
				UtilActivity.changeSearchTextView(tv_airportCity);
				loadData();
				// A new city clears the airport and the destination id, so the destination, date and
				// search steps stay blocked until a new airport and destination are picked.
				airPortId = "";
				airPortName = "";
				toAddressId = "";
				tv_toAddress.setText("");
			}else if(type.equals("locs") & data.getSerializableExtra("cityresutl") != null) {
				City city = (City) data.getSerializableExtra("cityresutl");
				toAddressId = city.getId();
				toAddressName = city.getName();
				tv_toAddress.setText(UtilString.subString(toAddressName,strlength));
				UtilActivity.changeSearchTextView(tv_toAddress);
			}else if (data.getStringExtra("checkeddate") != null) {
				strusedate = data.getStringExtra("checkeddate");
				UtilActivity.updateDateDisplay(tv_usedate, strusedate);
			}
			
		}
	}

	/**
	 * 设置当前控件数据 
	 */
	void setViewsData() {
		
		// The title is the product type name followed by "搜索".
		UtilActivity.setNavigation(this, myApplication.getOrder().getProductTypeName() + "搜索");
		
		// For drop-offs, the area field becomes the departure place and the header image changes.
		if(myApplication.getOrder().isToAirport()){
			tv_toAddressTitle.setText("出发地");
			tv_toAddress.setText("选择出发地");
			ImageView iv = (ImageView) this.findViewById(R.id.img_type);
			iv.setImageDrawable(getResources().getDrawable(R.drawable.img_t2_toairport));
		}
		
		// Defaults are set only when city "3" exists in the local database.
		DatabaseManager dm = DatabaseManager.getInstance(this);
		// 北京
		airportCity = dm.queryCityById("3");
		if (airportCity != null) {
			tv_airportCity.setText(airportCity.getName());
			UtilActivity.changeSearchTextView(tv_airportCity);
			// 首都国际机场 9382
			airPortId = "9382";
			airPortName = "首都国际机场";
			tv_airport.setText(airPortName);
			UtilActivity.changeSearchTextView(tv_airport);
			UtilActivity.updateDateDisplay(tv_usedate, strusedate);
			// The default area reuses the city id "3", so date and search work at once with the
			// defaults.
			toAddressId = "3";
			toAddressName = "北京市区";
			tv_toAddress.setText(toAddressName);
			UtilActivity.changeSearchTextView(tv_toAddress);
		}
	}

	@Override
	void m_run(Message msg) {
		// Looks up the airports of the chosen city; a null result sets what to 0.
		msg.obj = CitysParser.getCityAirports(airportCity.getId());
		if (msg.obj == null) {
			msg.what = 0;
		}
	}

	@Override
	void m_handleMessage(Message msg) {
		aplist = (List<CItem>) msg.obj;
		// The names array keeps the same order as aplist, so `which` in the dialog maps straight
		// back to the matching CItem.
		String[] sArray = new String[aplist.size()];
		for (int i = 0; i < aplist.size(); i++) {
			sArray[i] = aplist.get(i).getValue();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择机场：");
		builder.setItems(sArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CItem citem = aplist.get(which);
				tv_airport.setText(citem.getValue());
				UtilActivity.changeSearchTextView(tv_airport);
				// Setting the airport id unlocks the area picker.
				airPortId = citem.getID();
				airPortName = citem.getValue();
			}
		});
		builder.show();
	}

	/**
	 * 当前控件界面的点击事件 
	 * @param v 被点击的控件view
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_airportcity) {
			intent.setClass(this, CityActivity.class);
			intent.putExtra("citemtype", "airportcity");
			// The area launch leaves a "Navigation" title on the shared intent; removing it keeps
			// that title off the city picker.
			intent.removeExtra("Navigation");
			type = "city";
			startActivityForResult(intent, 0);
			// Only the label is reset here; airPortId is cleared once a new city actually returns.
			tv_airport.setText("选择机场");
		}
		else if (v.getId() == R.id.tv_airport) {
			if (airportCity == null || UtilString.isEmpty(airportCity.getId())) {
				UtilMsg.dialog(this, "请先选择城市");
			} else {
				loadData();
			}
		}
		else if (v.getId() == R.id.tv_toAddress) {
			// Pick order: the area needs an airport, and the date and search need an area.
			if (airPortId.equals("")) {
				UtilMsg.dialog(this, "请先选择机场");
			} else {
				intent.setClass(this, CityActivity.class);
				intent.putExtra("citemtype", "airportsTerminalLocs");
				intent.putExtra("airportid", airPortId);
				type = "locs";
				intent.putExtra("Navigation", "地区");
				startActivityForResult(intent, 0);
			}
		}
		else if (v.getId() == R.id.tv_usedate) {
			if (toAddressId.equals("")) {
				UtilMsg.dialog(this, "请先选择送达地");
			} else {
				intent.setClass(this, CalendarActivity.class);
				intent.putExtra("selectdate", strusedate);
				startActivityForResult(intent, 0);
			}
		}
		else if (v.getId() == R.id.tv_subbtn) {
			if (toAddressId.equals("")) {
				UtilMsg.dialog(this, "请先选择送达地");
			} else if (strusedate == null || strusedate.equals("")) {
				UtilMsg.dialog(this, "请先选择用车时间");
			} else {
				// For "toAirport" the area is the start and the airport the end; otherwise the
				// airport is the start. Both branches set the airport and the take-car city.
				if(myApplication.getOrder().getProductType().equals("toAirport")){
					// 包车送机
					myApplication.getOrder().setStartAddressId(toAddressId);
					myApplication.getOrder().setStartAddress(toAddressName);
					myApplication.getOrder().setEndAddressId(airPortId);
					myApplication.getOrder().setEndAddress(airPortName);
					myApplication.getOrder().setAirportId(airPortId);
					myApplication.getOrder().setAirportName(airPortName);
					myApplication.getOrder().setTakeCarCity(airportCity);
				}else {
					// fromAirport包车接机
					myApplication.getOrder().setTakeCarCity(airportCity);
					myApplication.getOrder().setStartAddressId(airPortId);
					myApplication.getOrder().setStartAddress(airPortName);
					myApplication.getOrder().setAirportId(airPortId);
					myApplication.getOrder().setAirportName(airPortName);
					myApplication.getOrder().setEndAddressId(toAddressId);
					myApplication.getOrder().setEndAddress(toAddressName);
					myApplication.getOrder().setTakeCarCity(airportCity);
					
				}
				// Transfers are booked as one day, so the end date is the use date plus one day.
				myApplication.getOrder().setDays("1");
				myApplication.getOrder().setFromDate(strusedate);
				myApplication.getOrder().setToDate(UtilDate.addDateDays(strusedate, 1));
				
				// The reused intent still carries earlier extras such as "airportid" into the car
				// list.
				intent.setClass(this, CarListActivity.class);
				startActivity(intent);
			}
		}
	}
}
