/*
 * Shows the user's cash account: the balance figures and a paged list of withdrawal records in an
 * AutoPageListView. setViewsData calls the inherited loadData, and m_run then fetches page 1
 * through getPageObject. getPageObject also replaces the `account` field, so m_handleMessage can
 * read the balances only after that fetch. The withdraw button passes the balances on to
 * BankListActivity through the shared intent.
 */
package com.solvito.wdc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.AccountParser;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.Account;
import com.solvito.wdc.models.CashRecord;
import com.solvito.wdc.models.Page;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.widget.AutoPageListView;
import com.solvito.wdc.widget.adapter.CashRecordAdapter;

import java.util.List;

/**
 * 现金账户界面 
 * 
 */
public class AccountActivity extends BaseActivity implements DialogInterface.OnClickListener, AutoPageListView.OnGetPageDataListener {
	private Intent intent;
	/**
	 * Overwritten on every getPageObject call, so it always holds the account from the most
	 * recently fetched page.
	 */
	private Account account;
	
	private TextView tv_subbtn;
	private LinearLayout ll_msg;
	
	private AutoPageListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		
		intent = this.getIntent();
		
		initViews();
		initListView();
		setViewsData();
		
	}
	
	/**
	 * 针对本界面的控件 或 变量进行初始化
	 */
	void initViews(){
		tv_subbtn = (TextView) this.findViewById(R.id.tv_subbtn);
		ll_msg = (LinearLayout) this.findViewById(R.id.ll_msg);
		tv_subbtn.setOnClickListener(this);
	}
	
	/**
	 * 初始化ListView
	 */
	private void initListView() {
		listview = (AutoPageListView) findViewById(R.id.listview);
		listview.setOnGetPageDataListener(this);
		// Message shown by the list when there are no records.
		listview.setNoDataMsg("您还没有提现明细");
	}
	
	void setViewsData(){
		UtilActivity.setNavigation(this, "现金账户");
		loadData();
	}

	@Override
	void m_run(Message msg){
		// Only the first page is fetched here; the list view asks for later pages through
		// getPageObject. A null page sets what to 0.
		msg.obj = getPageObject(1);
		if(msg.obj==null){
			msg.what = 0;
		}
	}
	
	@Override
	void m_handleMessage(Message msg){
		// 帐户可用余额小于100元，请区提醒
		if(Double.parseDouble(account.getAvailableAmount()) < 100){
			ll_msg.setVisibility(View.VISIBLE);
			tv_subbtn.setVisibility(View.GONE);
		}
		// The balances go on the shared intent, which feeds UtilActivity.setAccount and is later
		// passed to BankListActivity.
		intent.putExtra("availableAmount", account.getAvailableAmount());
		intent.putExtra("returnAmount", account.getReturnAmount());
		
		UtilActivity.setAccount(this, intent);
		
		Page obj = (Page) msg.obj;
		// The page data is cast to a list of CashRecord for the adapter; the Page itself also goes
		// to the list for paging.
		ArrayAdapter<CashRecord> listAdapter = new CashRecordAdapter(this, (List<CashRecord>) obj.getData());
		listview.setAdapter(listAdapter, obj);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tv_subbtn){
			intent.setClass(this, BankListActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 请求分页数据
	 * @param pageindex 页码
	 * @return
	 */
	@Override
	public Page getPageObject(int pageindex) {
		// 设置用户金额
		account = AccountParser.getUserCashRecords(
				UserService.getUserId(this), UserService.getUserMobile(this),
				pageindex);
		
		// Fetches one page of records for the current user id and mobile, stores the whole
		// account, and returns only its record page.
		return account.getCashRecordList();
	}
}
