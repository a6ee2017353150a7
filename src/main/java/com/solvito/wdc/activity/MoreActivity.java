/*
 * Shows a menu of three rows that open other screens: one opens AboutUsActivity, and two open
 * MoreListActivity with a "type" extra of "knowledge" or "question". onCreate inflates the layout,
 * then initViews binds the rows and routes their clicks to onClick, then setViewsData sets the
 * navigation title.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.solvito.wdc.R;
import com.solvito.wdc.utils.UtilActivity;

public class MoreActivity extends BaseActivity{
	
	LinearLayout ll_aboutus,ll_knowledge,ll_question;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		this.initViews();
		this.setViewsData();
	}
	
	void initViews(){
		ll_aboutus = (LinearLayout)this.findViewById(R.id.ll_aboutus);
		ll_knowledge = (LinearLayout)this.findViewById(R.id.ll_knowledge);
		// The rows send clicks to this activity's onClick, which tells them apart by view id.
		ll_aboutus.setOnClickListener(this);
		ll_knowledge.setOnClickListener(this);
		ll_question = (LinearLayout)this.findViewById(R.id.ll_question);
		ll_question.setOnClickListener(this);
	
	}
	
	void setViewsData(){
		UtilActivity.setNavigation(this, "更多");
	}

	/**
	 * Both base-class hooks are left empty because nothing on this screen calls loadData.
	 */
	@Override
	void m_handleMessage(Message msg) {
		
	}

	@Override
	void m_run(Message msg) {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_aboutus){
			Intent intent = new Intent();
			intent.setClass(this, AboutUsActivity.class);
			startActivity(intent);
		}
		else if (v.getId() == R.id.ll_knowledge){
			Intent intent = new Intent();
			intent.setClass(this, MoreListActivity.class);
			intent.putExtra("type", "knowledge");
			startActivity(intent);
		}
		else if (v.getId() == R.id.ll_question){
			Intent intent = new Intent();
			intent.setClass(this, MoreListActivity.class);
			intent.putExtra("type", "question");
			startActivity(intent);
		}

	}

}
