/*
 * Shows the order supplier's stores for car pickup or, when the "storetype" extra is "back", for
 * car return, and fills a paged list with them. onCreate sets up the views and titles, shows any
 * channel label saved on the order, then calls loadData("getstorelist"). The action string selects
 * a branch in m_run, which puts a store list into msg.obj, and a matching branch in
 * m_handleMessage, which binds that list to the list view through a new adapter. Picking a
 * district or city in CityAreasActivity comes back through onActivityResult, which sets the filter
 * fields and reloads with "byshangquan".
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.CarsParser;
import com.solvito.wdc.models.Store;
import com.solvito.wdc.models.Supplier;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.AutoPageListView;
import com.solvito.wdc.widget.adapter.StoreListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoreListActivity extends BaseActivity {
	private AutoPageListView listview;
	private TextView tv_city, tv_songche, tv_shangquan;
	private ImageView img_city;
	private Intent intent;
	StoreListAdapter shopListAdapter = null;
	private String parm_shangquan = "";
	private String parm_cityId = "";
	private boolean isback = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		intent = getIntent();
		// A missing extra, or any value other than "back", leaves the screen in pickup mode.
		if (intent.getStringExtra("storetype")!=null) {
			if (intent.getStringExtra("storetype").equals("back")) {
				isback=true;
			}
		}
		initViews();

		setViewsData();
		initListView();
		// A label saved on the order is shown on the district button once and then cleared on the
		// order, so it does not come back the next time this screen opens.
		String value =myApplication.getOrder().getMyvalue();
		
		if (value!=null) {
			
			UtilActivity.changeChannelBtnText(StoreListActivity.this, tv_shangquan,value );
			myApplication.getOrder().setMyvalue(null);
		}
		loadData("getstorelist");
	}

	private void initListView() {
		listview = (AutoPageListView) findViewById(R.id.listview);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A district result and a city result each clear the other filter, so only one of them
		// applies at a time. Choosing "不限" empties that filter and restores the default button
		// text. m_run then falls back to the order's city.
		if (data != null && data.getStringExtra("cityAreaId") != null) {
			parm_cityId = "";
			parm_shangquan = data.getStringExtra("cityAreaId");
			String value = data.getStringExtra("cityAreaValue");
			if (value.equals("不限")) {
				parm_shangquan = "";
				UtilActivity.reductionChannelBtnText(this, tv_shangquan, "商圈");
			} else {
				UtilActivity.changeChannelBtnText(StoreListActivity.this, tv_shangquan, value);
			}
			loadData("byshangquan");
		} else if (data != null && data.getStringExtra("countriesId") != null) {
			parm_shangquan = "";
			parm_cityId = data.getStringExtra("countriesId");
			String value = data.getStringExtra("countriesValue");
			if (value.equals("不限")) {
				parm_cityId = "";
				UtilActivity.reductionChannelBtnText(this, tv_shangquan, "商圈");
			} else {
				UtilActivity.changeChannelBtnText(StoreListActivity.this, tv_shangquan, value);
			}
			loadData("byshangquan");
		}
	}

	void initViews() {
		tv_city = (TextView) findViewById(R.id.tv_city);
		img_city = (ImageView) findViewById(R.id.img_city);
		tv_songche = (TextView) findViewById(R.id.tv_songche);
		tv_shangquan = (TextView) findViewById(R.id.tv_shangquan);
		tv_songche.setOnClickListener(this);
		tv_shangquan.setOnClickListener(this);
	}

	void setViewsData() {
		if (isback) {
			UtilActivity.setNavigation(this, "还车门店");
		}else {
			UtilActivity.setNavigation(this, "取车门店");
		}
		
		UtilActivity.setSelfDriveBar(this);
		// The door-to-door button is hidden when the supplier offers no such service.
		if (!myApplication.getOrder().getSupplier().isHasService()) {
			tv_songche.setVisibility(View.GONE);
		}
		Drawable drawableLeft;
		if (isback) {
			drawableLeft = getResources().getDrawable(R.drawable.img_huan);
			tv_city.setText(myApplication.getOrder().getReturnCarCity().getName());
			tv_songche.setText("上门取车");
		}else {
			drawableLeft = getResources().getDrawable(R.drawable.img_ti);
			tv_city.setText(myApplication.getOrder().getTakeCarCity().getName());
			tv_songche.setText("送车上门");
		}
		img_city.setImageDrawable(drawableLeft);
	}
	
	
	@Override
	void m_run(Message msg) {
		if (action.equals("getstorelist")) {
			List<Store> stores = new ArrayList<Store>();
			if (isback) {
				stores=CarsParser.getSupplierOtherCityStores(myApplication.getOrder().getSupplier().getSupplierId(), 
						myApplication.getOrder().getReturnCarCity().getId(), "");
			}else {
				Supplier supplier =myApplication.getOrder().getSupplier();
				String data=myApplication.getOrder().getMydata();
				// In pickup mode the stores come from the first source found, in this order: a
				// pending value in the order's mydata, then the supplier's cached stores, then a
				// fetch for the pickup city. The mydata value is used once, because it is reset to
				// "" right after.
				if (data!=null && !data.equals("")) {
					stores = CarsParser.getSupplierOtherCityStores(myApplication.getOrder().getSupplier().getSupplierId(), 
							data,"");
					myApplication.getOrder().setMydata("");
				}else {
					stores=supplier.getStores();
					if (stores==null) {
						stores=CarsParser.getSupplierOtherCityStores(myApplication.getOrder().getSupplier().getSupplierId(), 
								myApplication.getOrder().getTakeCarCity().getId(), "");
					}
				}
			}
			
			msg.obj = stores;
		} else if (action.equals("byshangquan")) {
			// An empty city filter falls back to the order's return or pickup city. That id stays
			// in parm_cityId, so later district reloads reuse it.
			if(UtilString.isEmpty(parm_cityId)){
				if (isback) {
					parm_cityId=myApplication.getOrder().getReturnCarCity().getId();
				}else {
					parm_cityId=myApplication.getOrder().getTakeCarCity().getId();
				}
			}
			
			msg.obj = CarsParser.getSupplierOtherCityStores(myApplication.getOrder().getSupplier().getSupplierId(),
					parm_cityId, parm_shangquan);
		}
		// A null result is marked with what = 0.
		if (msg.obj == null) {
			msg.what = 0;
		}
	}

	@Override
	void m_handleMessage(Message msg) {
		if (action.equals("getstorelist")) {

			// The cast requires msg.obj to be an ArrayList.
			shopListAdapter = new StoreListAdapter(this, intent, (ArrayList<Store>) msg.obj);
			listview.setAdapter(shopListAdapter);
		} else if (action.equals("byshangquan")) {

			shopListAdapter = new StoreListAdapter(this, intent, (ArrayList<Store>) msg.obj);
			listview.setAdapter(shopListAdapter);
		}

	}

	@Override
	public void onClick(View v) {
		// Both buttons reuse the incoming intent. Its extras, including storetype, go on to the
		// next screen, and setClass changes that shared intent.
		if (v.getId() == R.id.tv_songche) {
			intent.setClass(this, HomeTakeOrSendCarActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_shangquan) {
			intent.setClass(this, CityAreasActivity.class);
			// onActivityResult ignores the request code and resultCode and reads only the returned
			// extras.
			startActivityForResult(intent, 0);
		}
	}

}
