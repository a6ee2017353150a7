/*
 * Lists the user's saved bank accounts and offers a button to add a new one. On creation it loads
 * the list for the current user id and mobile number through the base class's worker-thread
 * loadData, then shows it with BankListAdapter, falling back to a "no accounts yet" message.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.AccountParser;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.BankInfo;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.widget.AutoPageListView;
import com.solvito.wdc.widget.adapter.BankListAdapter;

import java.util.List;

public class BankListActivity extends BaseActivity {
	private AutoPageListView listview ; 
	private Button btn_new;
	private String availableAmount;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banks_list);
		intent = getIntent();
		availableAmount = intent.getStringExtra("availableAmount");
		initListView();
		initViews();
		setViewsData();
		// The list is fetched as soon as the screen is built; the action name ties this request to
		// the handler branch below.
		loadData("banklist");
	}
	void initViews(){
		btn_new = (Button)findViewById(R.id.btn_new);
		btn_new.setOnClickListener(this);
	}
	private void initListView(){
		listview = (AutoPageListView) findViewById(R.id.listview);
		listview.setNoDataMsg("您还没有添加银行账户");
	}
	void setViewsData(){
		UtilActivity.setNavigation(this, "现金账户");
		UtilActivity.setAccount(this, intent);
	}
	@Override
	void m_handleMessage(Message msg) {
		if(action.equals("banklist")){
			List<BankInfo> banklist = (List<BankInfo>)msg.obj;
			// The adapter also receives the launching intent.
			ArrayAdapter<BankInfo> adapter = new BankListAdapter(this, intent, banklist);
			listview.setAdapter(adapter);
		}
	}

	@Override
	void m_run(Message msg) {
		if(action.equals("banklist")){
			msg.obj = AccountParser.getUserBanks(UserService.getUserId(this), UserService.getUserMobile(this));
			 // A null result makes the base handler show the network dialog instead of building an
			 // adapter.
			 if(msg.obj == null)
				 msg.what = 0;
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_new){
			// Reuses the received intent, so its extras, including availableAmount, reach
			// BankEditActivity.
			intent.setClass(this, BankEditActivity.class);
			startActivity(intent);
		}
	}
}
