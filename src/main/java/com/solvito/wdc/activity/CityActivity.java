/*
 * Shows a searchable list of cities, car brands or terminal locations, chosen by the "citemtype"
 * extra, and returns the tapped entry to the caller. onCreate builds the A–Z jump grid and list
 * first, then calls loadData. m_run fills list and hotlist and clears the display flags for
 * terminal-location modes. m_handleMessage reads those fields, adds the hot grid as a list header
 * and sets the adapter, so it relies on m_run having run first. A tap on a hot cell or a list row
 * goes through returnResult, which finishes with result code 1.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.CitysParser;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.AutoPageListView;
import com.solvito.wdc.widget.adapter.CItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity {

	private LinearLayout ll_right;
	private Intent intent;
	private AutoPageListView listview;
	private TextView tv_hotcity, tv_hotselect;
	/**
	 * Both lists start empty, so a citemtype matching no branch in m_run leaves an empty list and
	 * an empty hot grid.
	 */
	private List<City> list = new ArrayList<City>(), hotlist = new ArrayList<City>();
	private String navtitle = "";
	/**
	 * Both flags stay true except in the two terminal-location modes, where m_run clears them
	 * before m_handleMessage reads them.
	 */
	private boolean isShowHotCity = true, isShowRight = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_by_car_city);
		intent = getIntent();
		initViews();
		setViewsData();
		initListView();
		loadData();
	}

	private void initListView() {
		listview = (AutoPageListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// returnResult writes into intent, so a fresh Intent is made if the activity had
				// none.
				if (intent == null)
					intent = new Intent();
				City citem = (City) parent.getAdapter().getItem(position);
				// A tap on a row whose id equals its name does nothing; getZiMuIndex finds rows by
				// an id equal to a letter.
				if (!citem.getId().equals(citem.getName()))
					returnResult(citem);
			}
		});
	}

	/**
	 * Cell colours and sizes are set in code, not taken from R.layout.hotcity.
	 */
	private void setHotCity() {
		tv_hotcity.setVisibility(View.GONE);
		ViewGroup root = (ViewGroup) this.getLayoutInflater().inflate(R.layout.hotcity, null);
		LinearLayout ly = (LinearLayout) root.findViewById(R.id.ll_hotcity);
		// rows is the ceiling of size/4, capped at 4, so at most 16 hot entries appear; for
		// example 10 entries give 10/4 + 1 = 3 rows.
		int rows, index = 0;
		if (hotlist.size() % 4 == 0)
			rows = hotlist.size() / 4;
		else
			rows = hotlist.size() / 4 + 1;
		if (rows > 4)
			rows = 4;
		for (int i = 0; i < rows; i++) {
			LinearLayout tr = new LinearLayout(this);
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
			for (int j = 0; j < 4; j++) {
				TextView tv1 = new TextView(this);
				tv1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
				tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_kuang11));
				tv1.setGravity(Gravity.CENTER);
				tv1.setTextColor(Color.BLACK);
				tv1.setTextSize(17);
				tv1.setPadding(0, 15, 0, 15);
				// Trailing cells past the end of hotlist are still added, blank and without a
				// click listener; with 10 entries the third row has two such cells.
				if (hotlist.size() > index) {
					final City citem = hotlist.get(index);
					// The "不限" entry prepended for brands is drawn in the accent colour.
					if (citem.getName().equals("不限"))
						tv1.setTextColor(0xff038f91);
					// Every "市" is removed before the name is passed to UtilString.subString with
					// 4.
					tv1.setText(UtilString.subString(citem.getName().replaceAll("市", ""), 4));
					tv1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							returnResult(citem);
						}
					});
				}
				tr.addView(tv1);
				index = index + 1;
			}
			ly.addView(tr);
		}
		// The header is not selectable, and it shifts every list position by
		// getHeaderViewsCount().
		listview.addHeaderView(root, null, false);
	}

	void initViews() {
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_hotcity = (TextView) findViewById(R.id.tv_value1);
		tv_hotselect = (TextView) findViewById(R.id.tv_value2);
		tv_hotselect.setOnClickListener(this);
	}

	void setViewsData() {
		navtitle = "城市";
		// A non-empty "Navigation" extra replaces the default title word and is then blanked on
		// the intent, so the same intent returned by returnResult carries an empty value.
		if (intent.getStringExtra("Navigation") != null && !intent.getStringExtra("Navigation").equals("")) {
			navtitle = intent.getStringExtra("Navigation");
			intent.putExtra("Navigation", "");
		}
		tv_hotselect.setText("热门\n选择");
		UtilActivity.setNavigation(CityActivity.this, myApplication.getOrder().getProductTypeName() + navtitle + "选择");
		LinearLayout ly = (LinearLayout) findViewById(R.id.ll_zimu);
		char letter = 'A';
		// 13 rows of 2 cells give the 26 letters A to Z, since letter is incremented after every
		// cell.
		for (int i = 0; i < 13; i++) {
			LinearLayout tr = new LinearLayout(this);
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
			for (int j = 0; j < 2; j++) {
				final String zimu = letter + "";
				TextView tv1 = new TextView(this);
				tv1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
				tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_kuang));
				tv1.setGravity(Gravity.CENTER);
				tv1.setTextColor(0xff038f91);
				tv1.setTextSize(20);
				tv1.setText(letter + "");
				tv1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The header count is added because setSelection counts header views; a
						// letter with no match gives index 0, the first data row.
						listview.setSelection(getZiMuIndex(zimu) + listview.getHeaderViewsCount());
					}
				});
				tr.addView(tv1);
				letter++;
			}
			ly.addView(tr);
		}
	}

	private int getZiMuIndex(String z) {
		// Returns the position of the first row whose id equals the letter, or 0 if none does.
		for (City c : list)
			if (c.getId().equals(z))
				return list.indexOf(c);
		return 0;
	}

	private void returnResult(City citem) {
		// The key is spelled "cityresutl", and callers must read it with that spelling.
		intent.putExtra("cityresutl", citem);
		setResult(1, intent);
		CityActivity.this.finish();
	}

	@Override
	void m_run(Message msg) {
		if (intent.getStringExtra("citemtype").equals("city")) {
			list = CitysParser.getSelfDriverCity(CityActivity.this);
			hotlist = CitysParser.getHotCityList(CityActivity.this);
		} else if (intent.getStringExtra("citemtype").equals("brand")) {
			// Brand lists are keyed by the id of the order's pick-up city.
			list = CitysParser.getCarBrands(myApplication.getOrder().getTakeCarCity().getId());
			hotlist = CitysParser.getCarHotBrands(myApplication.getOrder().getTakeCarCity().getId());
			// The "不限" entry, with an empty id, is added only when brands have a hot list, and
			// always as its first cell.
			if (hotlist != null && hotlist.size() > 0) {
				City citem = new City();
				citem.setId("");
				citem.setName("不限");
				hotlist.add(0, citem);
			}
		} else if (intent.getStringExtra("citemtype").equals("airportcity")) {
			list = CitysParser.getAirportServiceCities(CityActivity.this);
			hotlist = CitysParser.getHotCityList(CityActivity.this);
		} else if (intent.getStringExtra("citemtype").equals("airportsTerminalLocs")) {
			// Terminal-location modes take their list from an id passed in the intent and show no
			// hot grid or right-hand panel.
			list = CitysParser.getFromAirportsTerminalLocs(intent.getStringExtra("airportid"));
			isShowHotCity = false;
			isShowRight = false;
		} else if (intent.getStringExtra("citemtype").equals("withDrive")) {
			list = CitysParser.getWithDriveServiceCities(CityActivity.this);
			hotlist = CitysParser.getHotCityList(CityActivity.this);
		} else if (intent.getStringExtra("citemtype").equals("A2B")) {
			list = CitysParser.getA2BServiceCities(CityActivity.this);
			hotlist = CitysParser.getHotCityList(CityActivity.this);
		} else if (intent.getStringExtra("citemtype").equals("A2BTerminalLocs")) {
			list = CitysParser.getA2BTerminalLocs(intent.getStringExtra("locationId"));
			isShowHotCity = false;
			isShowRight = false;
		}
	}

	@Override
	void m_handleMessage(Message msg) {
		if (isShowHotCity)
			setHotCity();
		if (isShowRight)
			ll_right.setVisibility(View.VISIBLE);
		// In terminal-location modes tv_hotcity is not hidden by setHotCity and is used as a
		// caption instead; an airport order that is neither from nor to the airport leaves it
		// unchanged.
		if (intent.getStringExtra("citemtype").equals("A2BTerminalLocs")) {
			tv_hotcity.setVisibility(View.VISIBLE);
			tv_hotcity.setText("城际包车目的地");
		} else if (intent.getStringExtra("citemtype").equals("airportsTerminalLocs")) {
			if (myApplication.getOrder().isFromAirport()) {
				tv_hotcity.setVisibility(View.VISIBLE);
				tv_hotcity.setText("接机送达地区");
			} else if (myApplication.getOrder().isToAirport()) {
				tv_hotcity.setVisibility(View.VISIBLE);
				tv_hotcity.setText("送机出发地区");
			}
		}
		ArrayAdapter<City> adapter = new CItemListAdapter(this, list);
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Position 0 is the hot grid header when it was added, otherwise the first row.
		if (v.getId() == R.id.tv_value2)
			listview.setSelection(0);
	}

}
