/*
 * Shows the logged-in user's account page. Each time the page starts, a user who is not logged in
 * is sent to the login screen and the page finishes; otherwise action is set to "getUsr" and
 * loadData is called. m_run puts the user parsed for the stored "userId" into msg.obj, and
 * m_handleMessage reads it back into user and fills the views. Taps on the three rows open the
 * edit-profile, password and account screens. The header's second button asks for confirmation,
 * then clears the login and opens the login screen.
 */
package com.solvito.wdc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.UserParser;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.User;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilStyle;
import com.solvito.wdc.widget.DialogMsg;

/**
 * 
 * 我的帐户页面
 * 
 * 
 */
public class UserInfoActivity extends BaseActivity {

	private LinearLayout ll_userinfo;
	private LinearLayout ll_pwdinfo;
	private LinearLayout ll_accountinfo;
	private TextView tv_mobile;
	private TextView tv_username;
	private TextView tv_email;

	/**
	 * Null until m_handleMessage has handled "getUsr"; setViewsData reads it without a check, so
	 * it may only run after user is set.
	 */
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every onStart, so the user is fetched again each time the page comes back
		// into view, such as after returning from the edit screen.
		if (!UserService.isLogin(this)) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			// Finishing removes this page, so Back from the login screen does not return here.
			this.finish();
		} else {
			action = "getUsr";
			loadData();
		}
	}

	void initViews() {
		ll_userinfo = (LinearLayout) findViewById(R.id.ll_userinfo);
		ll_pwdinfo = (LinearLayout) findViewById(R.id.ll_pwdinfo);
		ll_accountinfo = (LinearLayout) findViewById(R.id.ll_accountinfo);

		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_email = (TextView) findViewById(R.id.tv_email);

		ll_userinfo.setOnClickListener(this);
		ll_pwdinfo.setOnClickListener(this);
		ll_accountinfo.setOnClickListener(this);
	}

	/**
	 * 设置页面显示数据
	 */
	void setViewsData() {
		UtilActivity.setNavigation(this, "我的账户");
		ImageButton tv_quit = (ImageButton) findViewById(R.id.btn_other);
		((ImageButton) findViewById(R.id.btn_home)).setImageResource(R.drawable.home11);
		tv_quit.setImageResource(R.drawable.img_logout);
		tv_quit.setVisibility(View.VISIBLE);
		tv_quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogMsg dialog = new DialogMsg.Builder(UserInfoActivity.this).setTitle("提示").setMessage("您确定要注销吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The login is cleared before the login screen opens. This page is not
						// finished, so if it is shown again its onStart finds no login and
						// redirects again.
						UserService.clearLogin(UserInfoActivity.this);
						Intent intent = new Intent();
						intent.setClass(UserInfoActivity.this, LoginActivity.class);
						UserInfoActivity.this.startActivity(intent);
					}
				}).setNegativeButton("取消", UserInfoActivity.this).create();
				dialog.show();
			}
		});
		
		tv_mobile.setText("手机号码：");
		// Only the appended number goes through UtilStyle.setTextSize with factor 1.5f; the label
		// set just above keeps the normal size.
		tv_mobile.append(UtilStyle.setTextSize(user.getMobile(), 1.5f));
		tv_username.setText("姓名："+user.getFullName());
		tv_email.setText("邮箱："+user.getEmail());
	}

	@Override
	void m_handleMessage(Message msg) {

		// action is set only in onStart, so every message handled here belongs to the "getUsr"
		// load.
		if (action.equals("getUsr")) {
			user = (User) msg.obj;
			setViewsData();
		}

	}

	@Override
	void m_run(Message msg) {
		if (action.equals("getUsr")) {
			msg.obj = UserParser.getUserInfo(UtilActivity.getSharedPreferences(this, "userId"));
			// When the parser returns null, what is set to 0; otherwise what keeps the value the
			// caller gave it.
			if (msg.obj == null) {
				msg.what = 0;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_userinfo) {
			Intent intent = new Intent();
			intent.setClass(this, UpdateUserInfoActivity.class);
			startActivity(intent);
		} else if(v.getId() == R.id.ll_pwdinfo){
			Intent intent = new Intent();
			intent.setClass(this, GetPwdActivity.class);
			// The password screen gets the loaded user's mobile (the logged-in one until it has
			// loaded) and "isupdate" set to "N".
			intent.putExtra("omobile", user != null ? user.getMobile() : UtilActivity.getSharedPreferences(this, "mobile"));
			intent.putExtra("isupdate","N");
			startActivity(intent);
		}else if(v.getId() == R.id.ll_accountinfo){
			Intent intent = new Intent();
			intent.setClass(this, AccountActivity.class);
			startActivity(intent);
		}
	}

}
