/*
 * Collects a feedback form (description, name, mobile, email) and submits it through
 * CitysParser.saveRecommend. onClick requires a description and at least one of email or mobile
 * before it calls loadData. m_run reads the fields and sends them. m_handleMessage shows a success
 * dialog whose button opens MainActivity, or a failure message.
 */
package com.solvito.wdc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.CitysParser;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.widget.DialogMsg;

public class RecommendActivity extends BaseActivity{
	private EditText et_decription,et_mobile,et_email,et_username;
	private TextView tv_subbtn;
	private ServiceResult result;
	/**
	 * Never assigned here, so it stays empty; it is passed as the first argument of saveRecommend.
	 */
	private String productType = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		
		this.initViews();
		this.setViewsData();
	}
	
	void initViews(){
		et_decription = (EditText)this.findViewById(R.id.et_decription);
		et_mobile = (EditText)this.findViewById(R.id.et_mobile);
		et_email = (EditText)this.findViewById(R.id.et_email);
		tv_subbtn = (TextView)this.findViewById(R.id.tv_subbtn);
		et_username = (EditText)this.findViewById(R.id.et_username);
		
		tv_subbtn.setOnClickListener(this);
	}
	
	void setViewsData(){
		UtilActivity.setNavigation(this,"反馈建议");
	}

	@Override
	void m_handleMessage(Message msg) {
		result = (ServiceResult)msg.obj;
		// On success the dialog's only button opens MainActivity; nothing here calls finish on
		// this activity.
		if (result.isSuccess()){
			DialogMsg dialog = new DialogMsg.Builder(this)
			.setTitle("提示")
			.setMessage("提交成功")
			.setNegativeButton("知道了",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent();	
							intent.setClass(RecommendActivity.this, MainActivity.class);
							startActivity(intent);
						}
					})
			.create();
			dialog.show();
		}
		else
			UtilMsg.dialog(this,"提交失败");
	}

	@Override
	void m_run(Message msg) {
		
		// The EditText contents are read at the moment m_run runs, not when the button was tapped.
		msg.obj = CitysParser.saveRecommend(productType, 
											et_username.getText().toString(), 
											et_mobile.getText().toString(), 
											et_email.getText().toString(), 
											et_decription.getText().toString());
		if (msg.obj == null)
			msg.what = 0;
		
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_subbtn){
			// Checks run in order: a missing description is reported first, then missing contact
			// details, and only when both pass does loadData run. Text is compared with "" as
			// typed, so a field holding only spaces counts as filled.
			if (et_decription.getText().toString().equals(""))
				UtilMsg.dialog(this, "请填写建议。");
			else if (et_email.getText().toString().equals("") 
					&& et_mobile.getText().toString().equals(""))
				UtilMsg.dialog(this, "邮件和手机至少要填写一种。");
			else
				this.loadData();
		}
	}
	
}
