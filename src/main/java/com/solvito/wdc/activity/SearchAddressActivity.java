/*
 * Lets the user pick an address in the order's take-car city from a paged list of AMap POI search
 * results, and returns it to the caller as the "address" extra with result code 1. A location
 * lookup sends the current address to locationHandler, which fills the search text and calls
 * loadData. m_run and m_handleMessage then build page 1 through getPageObject and bind it to the
 * AutoPageListView, which asks for later pages through the same method. The map button opens
 * SearchAddressMapActivity, and its chosen address is passed straight back through
 * onActivityResult.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.poisearch.PoiPagedResult;
import com.amap.mapapi.poisearch.PoiSearch;
import com.solvito.wdc.R;
import com.solvito.wdc.models.Page;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.AutoPageListView;
import com.solvito.wdc.widget.MyLocationListener;
import com.solvito.wdc.widget.adapter.AddressListAdapter;

import java.util.List;

/** 查找地址 */
public class SearchAddressActivity extends BaseActivity implements AutoPageListView.OnGetPageDataListener {
	/**
	 * Starting intent; it carries the chosen address back to the caller and also launches the map
	 * screen.
	 */
	private Intent intent;
	private MyLocationListener myLocationListener;
	private PoiPagedResult result;
	/**
	 * True once the located city contains the take-car city name; it decides whether the search
	 * uses the located address or the city name with a category filter.
	 */
	private boolean islocation = false;
	/**
	 * Keyword used when the search box is empty; it becomes either the located address or the city
	 * name.
	 */
	private String mylocation = "", mycity = "";
	private TextView tv_mylocation;
	private EditText et_keywords;
	private ImageButton subbtn, btn_deltext;
	private AutoPageListView listview;
	private int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amap_search_address);
		intent = getIntent();
		initViews();
		initListView();
		setViewsData();
		getMyLocation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null result from the map screen is forwarded unchanged with code 1. The map's
		// list button finishes without data, so the user stays on this list.
		if (data != null) {
			setResult(1, data);
			finish();
		}
	}

	/** 初始化ListView */
	private void initListView() {
		listview = (AutoPageListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The returned text is the snippet followed by the title in parentheses, or the
				// item's toString when the snippet is empty.
				PoiItem poiItem = (PoiItem) parent.getAdapter().getItem(position);
				String addr = poiItem.getSnippet();
				if (UtilString.isEmpty(addr)) {
					addr = poiItem.toString();
				} else {
					addr += "(" + poiItem.getTitle() + ")";
				}
				intent.putExtra("address", addr);
				setResult(1, intent);
				finish();
			}
		});
		listview.setOnGetPageDataListener(this);
	}

	private void getMyLocation() {
		myLocationListener = new MyLocationListener(this, true);
		myLocationListener.setGetMyAddress(true, new MyLocationListener.GetMyAddress() {
			@Override
			public void getAddress(List<Address> list, Location location) {
				if (list != null && list.size() != 0) {
					for (int i = 0; i < list.size(); i++) {
						Address adsLocation = list.get(i);
						String address = "";
						mycity = adsLocation.getLocality();
						if (mycity != null && mycity.contains(myApplication.getOrder().getTakeCarCity().getName())) {
							islocation = true;
						}
						for (int l = 1; l < adsLocation.getMaxAddressLineIndex() + 1; l++) {
							address += adsLocation.getAddressLine(l);
						}
						// Handing the text to locationHandler keeps the view updates on the thread
						// that created the activity.
						Message msg = new Message();
						msg.obj = address;
						locationHandler.sendMessage(msg);
						break;
					}
				} else {
					UtilMsg.dialog(SearchAddressActivity.this, "抱歉，未能获得您的位置信息");
				}
			}
		});
		myLocationListener.doGetAddress();
	}

	/** 处理定位得到的地址 */
	private Handler locationHandler = new Handler() {
		// An empty address leaves the "locating" text shown and starts no search. Outside the
		// take-car city the keyword box stays empty, so getPageObject searches the city name
		// instead.
		public void handleMessage(Message msg) {
			String address = (String) msg.obj;
			if (address != null && !address.equals("")) {
				mylocation = address;
				if (islocation) {
					tv_mylocation.setText("我的位置：" + mylocation);
					et_keywords.setText(mylocation);
				} else {
					tv_mylocation.setText("用车城市：" + myApplication.getOrder().getTakeCarCity().getName());
					mylocation = myApplication.getOrder().getTakeCarCity().getName();
				}
				if (!mylocation.equals("")) {
					loadData();
				}
			}
		}
	};

	/** 初始化界面控件 */
	void initViews() {
		tv_mylocation = (TextView) findViewById(R.id.tv_mylocation);
		et_keywords = (EditText) findViewById(R.id.et_keyword);
		subbtn = (ImageButton) findViewById(R.id.subbtn);
		btn_deltext = (ImageButton) findViewById(R.id.btn_deltext);
		btn_deltext.setOnClickListener(this);
		subbtn.setOnClickListener(this);
	}

	/** 设置界面控件数据 */
	void setViewsData() {
		UtilActivity.setNavigation(this, "查找地址");
		ImageButton tv_map = (ImageButton) findViewById(R.id.btn_other);
		ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
		btn_home.setImageResource(R.drawable.home11);
		tv_map.setImageResource(R.drawable.btn_map);
		tv_map.setVisibility(View.VISIBLE);
		tv_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(SearchAddressActivity.this, SearchAddressMapActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		tv_mylocation.setText("我的位置：正在定位中...");

	}

	/**
	 * Builds page 1 into msg.obj, and marks the message with what 0 when getPageObject returned
	 * null.
	 */
	@Override
	void m_run(Message msg) {
		msg.obj = getPageObject(1);
		if (msg.obj == null) {
			msg.what = 0;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	void m_handleMessage(Message msg) {
		// A new adapter replaces the list contents, and the Page tells the list its current and
		// total pages.
		Page page = (Page) msg.obj;
		ArrayAdapter<PoiItem> adapter = new AddressListAdapter(this, (List<PoiItem>) page.getData());
		listview.setAdapter(adapter, page);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_deltext) {
			et_keywords.setText("");
		} else if (v.getId() == R.id.subbtn) {
			// The search button needs a typed keyword; only the location flow searches with an
			// empty box.
			if (et_keywords.getText().toString().equals("")) {
				UtilMsg.dialog(this, "请输入有效搜索关键字");
			} else {
				loadData();
			}
		}
	}

	@Override
	public Page getPageObject(int pageindex) {
		Page pageObj = null;
		try {
			if (pageindex == 1) {
				String category = "";
				String keyword = et_keywords.getText().toString();
				if (keyword.equals("")) {
					keyword = mylocation;
					// The category filter applies only when the keyword came from the city name
					// rather than a located address.
					if (!islocation) {
						category = "交通设施服务|";
					}
				}
				PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(keyword, category, myApplication.getOrder()
						.getTakeCarCity().getAreaCode()));
				poiSearch.setPageSize(pageSize);
				result = poiSearch.searchPOI();
				if (result.getPage(pageindex) != null) {
					pageObj = new Page();
					pageObj.setCurrentPage(pageindex);
					pageObj.setData(result.getPage(pageindex));
					// The count is rounded up to whole pages: a count of 25 with pageSize 10 gives
					// 3.
					pageObj.setTotalPage((result.getPageCount() + pageSize - 1) / pageSize);
					pageObj.setPageSize(pageSize);
				}
			} else {
				pageObj = new Page();
				pageObj.setCurrentPage(pageindex);
				pageObj.setData(result.getPage(pageindex));
				pageObj.setTotalPage((result.getPageCount() + pageSize - 1) / pageSize);
				pageObj.setPageSize(pageSize);
			}
		} catch (Exception e) {
		}
		return pageObj;
	}
}
