/*
 * Lists business areas or countries of the order's city under two tab buttons, starting on areas.
 * m_run fetches the list for the current action and puts it in msg.obj, and m_handleMessage gives
 * it, with the action, to CityAreasAdapter. Each tab click restyles the buttons and loads its list
 * again, with the key that m_run then compares through action.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.CitysParser;
import com.solvito.wdc.models.CItem;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.widget.AutoPageListView;
import com.solvito.wdc.widget.adapter.CityAreasAdapter;

import java.util.List;

public class CityAreasActivity extends BaseActivity {

	private Intent intent;
	private AutoPageListView listview;
	private TextView tv_areasBtn;
	private TextView tv_countriesBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_areas);
		intent = getIntent();
		initViews();
		initListView();
		setViewsData();
		loadData("areas");
	}

	private void initListView() {
		listview = (AutoPageListView) findViewById(R.id.listview);
	}

	void initViews() {
		tv_areasBtn = (TextView) findViewById(R.id.tv_currentBtn);
		tv_countriesBtn = (TextView) findViewById(R.id.tv_historyBtn);
		tv_areasBtn.setOnClickListener(this);
		tv_countriesBtn.setOnClickListener(this);
	}

	void setViewsData() {
		UtilActivity.setNavigation(CityAreasActivity.this, "商圈选择");
	}

	@Override
	void m_run(Message msg) {
		// Opened for return stores, the lists are those of the return city.
		City city = "back".equals(intent.getStringExtra("storetype")) ? myApplication.getOrder().getReturnCarCity()
				: myApplication.getOrder().getTakeCarCity();
		// Only "areas" and "countries" fill msg.obj; any other action leaves it unset.
		if (action.equals("areas")) {
			// Without a supplier on the order, an empty supplier id is sent, and the lookup is
			// keyed only by the city.
			String supplierId = "";
			if (myApplication.getOrder().getSupplier() != null)
				supplierId = myApplication.getOrder().getSupplier().getSupplierId();
			List<CItem> list = CitysParser.getCityAreas(city.getId(),
					supplierId);
			// Each list gets a "不限" entry with an empty id at position 0, ahead of the fetched
			// items.
			list.add(0, new CItem("", "不限"));
			msg.obj = list;
		} else if (action.equals("countries")) {
			String supplierId = "";
			if (myApplication.getOrder().getSupplier() != null)
				supplierId = myApplication.getOrder().getSupplier().getSupplierId();
			List<CItem> list = CitysParser.getCityCountries(city.getId(),
					supplierId);
			list.add(0, new CItem("", "不限"));
			msg.obj = list;
		}
		// what is set to 0 whenever no list was produced.
		if (msg.obj == null)
			msg.what = 0;
	}

	@Override
	void m_handleMessage(Message msg) {
		// The action goes to the adapter as well, so it knows which of the two lists it holds.
		ArrayAdapter<CItem> listAdapter = new CityAreasAdapter(CityAreasActivity.this, (List<CItem>) msg.obj,
				action);
		listview.setAdapter(listAdapter);
	}

	/**
	 * The first button gets the selected look and the second the normal one; the same two
	 * drawables are swapped on each tab change.
	 */
	private void checkedBtn(TextView current, TextView nocurrent) {
		current.setTextColor(Color.WHITE);
		current.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sordertype));
		nocurrent.setTextColor(Color.BLACK);
		nocurrent.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_ordertype));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_currentBtn) {
			checkedBtn(tv_areasBtn, tv_countriesBtn);
			loadData("areas");
		} else if (v.getId() == R.id.tv_historyBtn) {
			checkedBtn(tv_countriesBtn, tv_areasBtn);
			loadData("countries");
		}

	}

}
