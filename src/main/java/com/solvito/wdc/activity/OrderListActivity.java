/*
 * Lists the user's orders in a paging list and switches between "current" and "history" through
 * two tab buttons. onStart sets the title, sends users with no stored userId to LoginActivity, and
 * loads data only when UserService reports a login. m_run asks getPageObject for page 1, and
 * m_handleMessage wraps that page's orders in an OrderListAdapter. orderType is shared state: the
 * tab clicks set it before reloading, and getPageObject passes it to OrderParser.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.OrderParser;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.Order;
import com.solvito.wdc.models.Page;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.widget.AutoPageListView;
import com.solvito.wdc.widget.adapter.OrderListAdapter;

import java.util.List;

public class OrderListActivity extends BaseActivity implements AutoPageListView.OnGetPageDataListener{
	 
	private TextView tv_currentBtn,tv_historyBtn;
	private AutoPageListView aplist;
	/**
	 * Starts as "current", matching the first tab; onClick switches it before each reload.
	 */
	private String orderType = "current";
	private String userid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		
		this.initViews();
		this.initListView();
	}
	
	private void initListView(){
		aplist = (AutoPageListView)this.findViewById(R.id.listview);
		aplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter item is an Order, and its number goes to OrderDatailActivity under
				// the "orderdetail" extra.
				Order ord = (Order) parent.getAdapter().getItem(position);
				String orderNo = ord.getOrderNo();
				Intent intent = new Intent(OrderListActivity.this,OrderDatailActivity.class);
				intent.putExtra("orderdetail", orderNo);
				startActivity(intent);
			}
		});
		// This activity's getPageObject is registered with the list view as its page-data
		// listener.
		aplist.setOnGetPageDataListener(this);
		aplist.setNoDataMsg("您当前暂无订单");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on create, so the stored userId is checked again and the
		// list reloads each time the screen comes back.
		this.setViewsData();
		if (UserService.isLogin(this))
			this.loadData();
	}
	
	@Override
	void m_handleMessage(Message msg) {
		Page page=(Page)msg.obj;
		// The page carries both the rows and the page itself, and the list view receives both.
		ArrayAdapter<Order> listAdapter = new OrderListAdapter(this, (List<Order>)page.getData());
		aplist.setAdapter(listAdapter, page);
	}

	@Override
	void m_run(Message msg) {
		// A reload always starts again from page 1.
		msg.obj = getPageObject(1);
		if (msg.obj == null)
			msg.what = 0;
	}

	void initViews(){
		tv_currentBtn = (TextView)this.findViewById(R.id.tv_currentBtn);
		tv_historyBtn = (TextView)this.findViewById(R.id.tv_historyBtn);
		
		tv_currentBtn.setOnClickListener(this);
		tv_historyBtn.setOnClickListener(this);
	}
	
	void setViewsData() {
		UtilActivity.setNavigation(this, "我的订单");
		
		userid = UtilActivity.getSharedPreferences(this, "userId");
		// Both null and an empty value count as no logged-in user.
		if (userid == null || userid.equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
		}
	}
	
	/**
	 * The first argument gets the selected look (white text, selected drawable), and the second
	 * gets the plain look.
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
			this.checkedBtn(tv_currentBtn, tv_historyBtn);
			orderType = "current";
			this.loadData();
		} else if (v.getId() == R.id.tv_historyBtn) {
			this.checkedBtn(tv_historyBtn, tv_currentBtn);
			orderType = "history";
			this.loadData();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press opens MainActivity, not repeats from a held key; the method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			this.startActivity(intent);
		}
		return false;
	}

	@Override
	public Page getPageObject(int pageindex) {
		// The userId is re-read from shared preferences on each page request instead of relying on
		// the field.
		userid = UtilActivity.getSharedPreferences(this, "userId");
		return OrderParser.getUserOrders(userid, orderType,pageindex,this);
	}

}
