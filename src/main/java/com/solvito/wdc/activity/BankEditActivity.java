/*
 * Collects the bank details a cash request is sent to and submits them. The user picks a province,
 * then a city, then a bank from choice dialogs, and types the branch, account number and account
 * holder name. On submit the activity asks for the login password, fills the shared BankInfo and
 * sends it with the available amount and user id through AccountParser.getUserCash. Each network
 * step goes through the base class's loadData, which runs m_run on a worker thread and hands the
 * result to m_handleMessage on the UI thread under the same action name.
 */
package com.solvito.wdc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.AccountParser;
import com.solvito.wdc.datajson.CitysParser;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.BankInfo;
import com.solvito.wdc.models.CItem;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;

import java.util.List;

public class BankEditActivity extends BaseActivity {
	/**
	 * availableAmount comes from the launching intent's extras and goes unchanged into the
	 * submission.
	 */
	private String userBankId,availableAmount;
	private TextView tv_province,tv_city,tv_bank,tv_subbtn;
	private EditText et_subbranch,et_accountnumber,et_accountname,et_pwd;
	/**
	 * The current selections; city is cleared whenever a new province is chosen, and all three
	 * must be non-null before the password prompt appears.
	 */
	private CItem province,city,bank;
	/**
	 * Filled only in the password dialog's confirm handler, just before loadData("subaccount"),
	 * and then read by m_run on the worker thread.
	 */
	BankInfo bankinfo = new BankInfo();
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_edit);
		intent = getIntent();
		availableAmount = intent.getStringExtra("availableAmount");
		initViews();
		setViewsData();
	}
	/**
	 * et_pwd is not looked up here; a fresh one is built each time the submit button passes
	 * validation.
	 */
	void initViews(){
		tv_province = (TextView)findViewById(R.id.tv_province);
		tv_city = (TextView)findViewById(R.id.tv_city);
		tv_bank = (TextView)findViewById(R.id.tv_bank);
		tv_subbtn = (TextView)findViewById(R.id.tv_subbtn);
		
		et_subbranch = (EditText)findViewById(R.id.et_subbranch);
		et_accountnumber = (EditText)findViewById(R.id.et_accountnumber);
		et_accountname = (EditText)findViewById(R.id.et_accountname);
		
		tv_province.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_bank.setOnClickListener(this);
		tv_subbtn.setOnClickListener(this);
	}
	void setViewsData(){
		UtilActivity.setNavigation(this, "现金账户");
		UtilActivity.setAccount(this, intent);
	}

	@Override
	void m_run(Message msg) {
		if(action.equals("provinces"))
    		msg.obj = CitysParser.getProvinces();
    	else if(action.equals("citys"))
    		msg.obj = CitysParser.getProvinceCities(province.getID());
    	else if(action.equals("banks"))
    		msg.obj = CitysParser.getUserGetCashBanks();
    	else if(action.equals("subaccount"))
    		msg.obj = AccountParser.getUserCash(bankinfo, availableAmount, UserService.getUserId(this),et_pwd.getText().toString());
		
		// A null result turns into what 0, so the base handler shows its network-problem dialog
		// instead of calling m_handleMessage.
		if(msg.obj == null)
    		msg.what = 0;
	}

	@Override
	void m_handleMessage(Message msg) {
		if(action.equals("provinces")){
			final List<CItem> prolist = (List<CItem>) msg.obj;
			// Each item's display value becomes one row of the choice dialog; with three
			// provinces, tapping row 1 picks prolist.get(1).
			final String[] sArray = new String[prolist.size()];
			for (int i = 0; i < prolist.size(); i++)
			    sArray[i]=prolist.get(i).getValue();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);    
            builder.setTitle("请选择省份："); 
            builder.setItems(sArray,new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int which) {
                	CItem citem = prolist.get(which);
                	province = citem;
                	setSelText(tv_province, province.getValue());
                	// The old city belongs to the previous province, so it is cleared, and the
                	// cities for the new province are loaded right away so the city dialog
                	// follows.
                	tv_city.setText("");
                	city = null;
                	loadData("citys");
                } 
            }); 
            builder.show(); 
		}else if(action.equals("citys")){
			final List<CItem> citylist = (List<CItem>) msg.obj;
			final String[] sArray = new String[citylist.size()];
			for (int i = 0; i < citylist.size(); i++)
			    sArray[i]=citylist.get(i).getValue();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);    
            builder.setTitle("请选择城市："); 
            builder.setItems(sArray,new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int which) { 
                	CItem citem = citylist.get(which);
                	city = citem;
                	setSelText(tv_city, city.getValue());
                } 
            }); 
            builder.show(); 
		}else if(action.equals("banks")){
			final List<CItem> banklist = (List<CItem>) msg.obj;
			final String[] sArray = new String[banklist.size()];
			for (int i = 0; i < banklist.size(); i++)
			    sArray[i]=banklist.get(i).getValue();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);    
            builder.setTitle("请选择银行："); 
            builder.setItems(sArray,new DialogInterface.OnClickListener() { 
                public void onClick(DialogInterface dialog, int which) { 
                	CItem citem = banklist.get(which);
                	bank = citem;
                	setSelText(tv_bank, bank.getValue());
                } 
            }); 
            builder.show(); 
		}else if(action.equals("subaccount")){
			ServiceResult rs = (ServiceResult)msg.obj;
			// The service's description is shown in every case; only on success does the user move
			// on to AccountActivity.
			UtilMsg.dialog(this, rs.getDescription());
			// This local intent hides the field of the same name.
			Intent intent = new Intent();
			if(rs.isSuccess()){
				intent.setClass(this, AccountActivity.class);
				startActivity(intent);
			}
		}
	}
	
	void setSelText(TextView tv_text,String text){
		// Black text marks the field as holding a real selection.
		tv_text.setTextColor(Color.BLACK);
		tv_text.setText(text);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_province)
			loadData("provinces");
		else if(v.getId() == R.id.tv_city){
			// Cities are fetched by province id, so the city dialog cannot open until a province
			// is chosen.
			if(province != null)
				loadData("citys");
			else
				UtilMsg.dialog(this, "请先选择省份");
		}else if(v.getId() == R.id.tv_bank){
			loadData("banks");
		}else if(v.getId() == R.id.tv_subbtn){
			// All three text fields and all three selections must be filled; any gap shows one
			// combined prompt and nothing is sent.
			if(UtilString.isEmpty(et_accountname.getText().toString()) || UtilString.isEmpty(et_accountnumber.getText().toString()) || UtilString.isEmpty(et_subbranch.getText().toString())
					|| province == null || city == null || bank == null)
				UtilMsg.dialog(this, "请填写完所有信息");
			else{
				// A new EditText per attempt, so a password typed before is not kept.
				et_pwd = new EditText(this);
				et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				new AlertDialog.Builder(this).setTitle("请输入登录密码").setIcon(android.R.drawable.ic_dialog_info)
				.setView(et_pwd)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// BankInfo is filled only when the user confirms; cancelling leaves it
						// unchanged and sends nothing.
						bankinfo.setUserBankId(userBankId);
						bankinfo.setBankId(bank.getID());
						bankinfo.setBranch(et_subbranch.getText().toString());
						bankinfo.setProvinceName(province.getValue());
						bankinfo.setCityName(city.getValue());
						bankinfo.setRealName(et_accountname.getText().toString());
						bankinfo.setBankAccountNo(et_accountnumber.getText().toString());

						loadData("subaccount");
					}
				})
				.setNegativeButton("取消", null)
				.show();
			}
		}
	}
}
