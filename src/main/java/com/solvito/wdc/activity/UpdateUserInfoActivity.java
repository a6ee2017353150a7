/*
 * Lets the user edit their full name and email. On open it loads the profile by the stored userId
 * and fills in the fields; the submit button checks that the name is not empty and then sends the
 * update. m_run performs the request named by action and m_handleMessage applies its result, and
 * both branch on the same two action strings.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.UserParser;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.models.User;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;

public class UpdateUserInfoActivity extends BaseActivity {
	
	private TextView tv_sublogin;
	private EditText et_username, et_email;
	/**
	 * Filled by the "getUsr" result; its mobile number keys the later update.
	 */
	private User user;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_info);

		initViews();
		setViewsData();
	}

	void initViews() {
		et_username=(EditText) findViewById(R.id.et_username);
		et_email=(EditText) findViewById(R.id.et_email);
		tv_sublogin=(TextView) findViewById(R.id.tv_sublogin);
		tv_sublogin.setOnClickListener(this);
		
	}

	void setViewsData() {
		UtilActivity.setNavigation(this, "我的账户");
		loadData("getUsr");
	}

	@Override
	void m_run(Message msg) {
		if (action.equals("updateUsr")) {
			String username=et_username.getText().toString();
			String email=et_email.getText().toString();
			
			// The update is keyed by the mobile from the "getUsr" result, or the logged-in mobile
			// while that load has not completed.
			msg.obj = UserParser.updateUserInfo(user != null ? user.getMobile() : UtilActivity.getSharedPreferences(this, "mobile"), email, username);
		}else if(action.equals("getUsr")){
			msg.obj = UserParser.getUserInfo(UtilActivity.getSharedPreferences(this, "userId"));
		}
		
		// A null response sets what to 0 so that it is treated as a failed request.
		if (msg.obj == null) {
			msg.what = 0;
		}
	}

	@Override
	void m_handleMessage(Message msg) {
		
		if (action.equals("updateUsr")) {
			ServiceResult rs = (ServiceResult) msg.obj;
			Intent intent=new Intent();
			// On success the app moves to UserInfoActivity; otherwise it shows the server's
			// description.
			if (rs.isSuccess()) {
				intent.setClass(this, UserInfoActivity.class);
				startActivity(intent);
			} else {
				UtilMsg.dialog(this, rs.getDescription());
			}
		}else if(action.equals("getUsr")){
			user=(User) msg.obj;
			et_username.setText(user.getFullName());
			et_email.setText(user.getEmail());
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_sublogin) {

			String username=et_username.getText().toString();
			String email=et_email.getText().toString();
			
			// Only the name is checked, so an empty email is still submitted.
			if(UtilString.isEmpty(username)){
				UtilMsg.dialog(this, "信息不能为空");
				return;
			}
			loadData("updateUsr");
		}

	}
}
