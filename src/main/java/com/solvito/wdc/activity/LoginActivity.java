/*
 * Signs a user in with an account and password and closes on success. The login button checks that
 * both fields are filled, then calls loadData. m_run sends the typed credentials to
 * UserService.login, and m_handleMessage reads the Boolean result. On success the screen finishes;
 * on failure the password is cleared and an error is shown. Back, by key or by the title-bar
 * button, goes to the home screen.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.User;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilMsg;

/**
 * 登陆
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_accountNo, et_password;
	private TextView btn_sublogin, tv_findPwd;
	private ImageButton btn_fastRegister;
	private Intent intent;
	private boolean loggedIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// The launching intent is reused for the register and find-password screens; a new one is
		// made only if there is none.
		intent = this.getIntent();
		if (intent == null)
			intent = new Intent();
		initViews();
		setViewsData();

	}

	void initViews() {
		et_accountNo = (EditText) findViewById(R.id.et_accountNo);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_sublogin = (TextView) findViewById(R.id.tv_subbtn);
		btn_sublogin.setOnClickListener(this);
		btn_fastRegister = (ImageButton) findViewById(R.id.btn_fastregister);
		btn_fastRegister.setOnClickListener(this);
		tv_findPwd = (TextView) findViewById(R.id.tv_findPwd);
		tv_findPwd.setOnClickListener(this);


	}

	void setViewsData() {
		UtilActivity.setNavigation(this, "用户登录");
		ImageButton imgbtn_back = (ImageButton) findViewById(R.id.btn_back);
		imgbtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilActivity.exitToHome(LoginActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_fastregister) {
			intent.setClass(this, RegisterActivity.class);
			this.startActivity(intent);
		}
		if (v.getId() == R.id.tv_subbtn) { // 登录
			// Only an exactly empty field is refused; a field of spaces is sent as typed.
			if (et_accountNo.getText().toString().equals("")) {
				UtilMsg.dialog(this, "请输入手机号或邮箱");
				return;
			}
			if (et_password.getText().toString().equals("")) {
				UtilMsg.dialog(this, "请输入密码");
				return;
			}
			this.loadData();

		}

		if (v.getId() == R.id.tv_findPwd) { // 找回密码
			intent.setClass(this, GetPwdActivity.class);
			// Whatever was typed as the account is passed on, so the recovery screen can start
			// from it.
			intent.putExtra("omobile", et_accountNo.getText().toString());
			this.startActivity(intent);
		}

	}

	@Override
	void m_run(Message msg) {
		User userlogin = new User();
		userlogin.setAccountNo(et_accountNo.getText().toString());
		userlogin.setUserPassword(et_password.getText().toString());

		msg.obj = UserService.login(this, userlogin, true);
		if (msg.obj == null)
			msg.what = 0;
	}

	@Override
	void m_handleMessage(Message msg) {
		// msg.obj carries the Boolean returned by UserService.login.
		loggedIn = (Boolean) msg.obj;
		if (loggedIn) {
			this.finish();
		} else {
			et_password.setText("");
			UtilMsg.dialog(this, "帐号或密码错误");}}


	@Override
	public void onBackPressed() {
		// exitToHome is called after the default close, so back always leads to the home screen.
		super.onBackPressed();
		UtilActivity.exitToHome(this);
		
	}}
