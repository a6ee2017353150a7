/*
 * Search form for a car with driver hired within one city. It starts with city id "3" from the
 * local database, a start date two days ahead and a count of 1 day. The city and the date are
 * picked in CityActivity and CalendarActivity through startActivityForResult, and onActivityResult
 * tells the two results apart by their extras. On search, it writes the city, the start and end
 * dates, the day count and the address ids to the shared order in myApplication, then opens
 * CarListActivity.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.database.DatabaseManager;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.calendar.CalendarActivity;

public class WithDriverActivity extends BaseActivity implements View.OnClickListener {
	private City takecity; // 提车城市
	private TextView tv_takecity; // 提车城市
	private EditText tv_days; // 租车天数
	private TextView begindate;
	
	/**
	 * Computed once, when the activity object is built; a calendar pick replaces it in
	 * onActivityResult.
	 */
	private String strbegindate = UtilDate.addDateDays(2);//默认为后天
	
	TextView btn_searchcar;

	/**
	 * One Intent object is reused for every screen opened from here, so extras put for one screen
	 * ("citemtype", "selectdate") are still in it when the next is opened.
	 */
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_driver);
		if (intent == null) {
			intent = new Intent();
		} else {
			intent = getIntent();
		}
		initViews();
		setViewsData();
		 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked city's name goes through UtilString.subString with length 6, while the default
		// name in setViewsData is shown as it is.
		int  strlength = 6;
		if (data != null) {
			// Both pickers use request code 0, so the result is told apart by its extra:
			// "cityresutl" is checked before "checkeddate". A null data, as when a picker returns
			// without a result, changes nothing.
			if (null != data.getSerializableExtra("cityresutl")) {
				takecity = (City) data.getSerializableExtra("cityresutl");
				tv_takecity.setText(UtilString.subString( takecity.getName(),strlength));
				UtilActivity.changeSearchTextView(tv_takecity);
			} else if (data.getStringExtra("checkeddate") != null) {
				strbegindate = data.getStringExtra("checkeddate");
				UtilActivity.updateDateDisplay(begindate, strbegindate);
			} 

		}
	}

	void initViews() {
		tv_takecity = (TextView) findViewById(R.id.tv_getcity);
		tv_takecity.setOnClickListener(this);

		begindate = (TextView) findViewById(R.id.tv_begindate);
		begindate.setOnClickListener(this);

		tv_days = (EditText) findViewById(R.id.ed_days);
		btn_searchcar = (TextView) findViewById(R.id.tv_subbtn);

		btn_searchcar.setOnClickListener(this);
	}
	
	/**
	 * 设置页面显示数据
	 */
	void setViewsData() {
		UtilActivity.setNavigation(this, "市内包车");
		//获取默认城市
		takecity = DatabaseManager.getInstance(this).queryCityById("3");
		 
		UtilActivity.changeSearchTextView(tv_days);
		// If city "3" is not found, the date label and the day count are left unset, though
		// strbegindate still holds its default.
		if (takecity != null) {
			
			tv_takecity.setText(takecity.getName());
			UtilActivity.changeSearchTextView(tv_takecity);
			
			UtilActivity.updateDateDisplay(begindate, strbegindate);
			tv_days.setText("1");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_getcity) {
			intent.setClass(this, CityActivity.class);
			intent.putExtra("citemtype", "withDrive");
			startActivityForResult(intent,0);
		} else if (v.getId() == R.id.tv_begindate) {
			// The check compares the label's text with the placeholder, so it holds only while the
			// label shows exactly that text.
			if(tv_takecity.getText().toString().equals("选择城市"))
			{
				UtilMsg.dialog(this, "请选择提车城市");
			}
			else{
				intent.setClass(this, CalendarActivity.class);
				intent.putExtra("selectdate", strbegindate);				
				startActivityForResult(intent,0);
			}

		}
		else if (v.getId() == R.id.tv_subbtn) {// 搜索车
			if (UtilString.isEmpty(strbegindate)) {
				UtilMsg.dialog(this,"请选择开始日期");
			} else if (UtilString.isEmpty(tv_days.getText().toString())) {
				UtilMsg.dialog(this, "请输入包车天数");
			} else {
				myApplication.getOrder().setTakeCarCity(takecity);
				myApplication.getOrder().setFromDate(strbegindate);
				// The text is parsed and turned back into a String, so an input of "03" is stored
				// as "3". The same int sets the end date.
				int days = Integer.parseInt(tv_days.getText().toString());
				myApplication.getOrder().setDays(String.valueOf(days));
				myApplication.getOrder().setToDate(UtilDate.addDateDays( strbegindate,days));// 根据提车时间和包车天数算出还车时间
				// Start and end address ids are both the pickup city's id, so the order is for
				// travel within that one city.
				myApplication.getOrder().setStartAddressId(takecity.getId());
				myApplication.getOrder().setEndAddressId(takecity.getId());
				intent.setClass(this, CarListActivity.class);
				
				startActivity(intent);
			}

		}
		
	}

	@Override
	void m_handleMessage(Message msg) {

	}

	@Override
	void m_run(Message msg) {

	}

}
