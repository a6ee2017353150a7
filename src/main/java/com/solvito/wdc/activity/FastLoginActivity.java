/*
 * Logs a user in by phone number in two steps. The first button asks, through ThreadHelper,
 * whether the typed number is registered: if it is, the number is copied to tv_phoneNumber and the
 * password step is shown; if not, DriverInfoActivity opens with the number as "omobile". The login
 * button calls loadData; m_run logs in with tv_phoneNumber's text and the password, and
 * m_handleMessage either opens DriversActivity and finishes or clears the password and shows an
 * error. The phone field is prefilled from the device's line number when one is available.
 */
package com.solvito.wdc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.UserParser;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.User;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.ThreadHelper;

public class FastLoginActivity extends BaseActivity {
	private Intent intent;

	private LinearLayout ll_step1;
	private LinearLayout ll_step2;
	private EditText et_phoneNumber;
	private TextView tv_phoneNumber;
	private EditText et_password;

	private TextView tv_subbtn;
	private TextView tv_sublogin;
	private TextView tv_findPwd;

	/**
	 * Result of the latest login attempt, taken from msg.obj in m_handleMessage.
	 */
	boolean loggedIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_login);
		intent = getIntent();
		initViews();
		setViewsData();
	}

	void initViews() {
		ll_step1 = (LinearLayout) this.findViewById(R.id.ll_fl_step1);
		ll_step2 = (LinearLayout) this.findViewById(R.id.ll_fl_step2);

		et_phoneNumber = (EditText) this.findViewById(R.id.et_phoneNumber);
		tv_phoneNumber = (TextView) this.findViewById(R.id.tv_phoneNumber);
		et_password = (EditText) this.findViewById(R.id.et_password);

		tv_subbtn = (TextView) this.findViewById(R.id.tv_subbtn);
		tv_sublogin = (TextView) this.findViewById(R.id.tv_sublogin);
		tv_findPwd = (TextView) this.findViewById(R.id.tv_findPwd);
		tv_sublogin.setOnClickListener(this);
		tv_findPwd.setOnClickListener(this);
		tv_subbtn.setOnClickListener(this);
	}

	void setViewsData() {
		UtilActivity.setNavigation(this, "登录");
		ImageButton btn = (ImageButton) this.findViewById(R.id.btn_back);
		btn.setVisibility(View.GONE);
		loadPhoneStatus();
	}

	private void loadPhoneStatus() {
		TelephonyManager phoneMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null manager, a null number or an empty number leaves the phone field as it is.
		if (phoneMgr != null && phoneMgr.getLine1Number() != null
				&& !phoneMgr.getLine1Number().equals("")) {
			// String.replace removes every "+86" in the number, not only a leading one.
			et_phoneNumber.setText(phoneMgr.getLine1Number().replace("+86", ""));
		}
	}

	@Override
	void m_handleMessage(Message msg) {
		// msg.obj must hold a Boolean here for the unboxing to work.
		loggedIn = (Boolean) msg.obj;
		if (loggedIn) {
			intent.setClass(this, DriversActivity.class);
			startActivity(intent);
			finish();
		} else {
			et_password.setText("");
			UtilMsg.dialog(this, "帐号或密码错误");
		}
	}

	@Override
	void m_run(Message msg) {
		User user = new User();
		// The account comes from tv_phoneNumber, which is filled only after the registration check
		// succeeds, so later edits to et_phoneNumber do not change the login account.
		user.setAccountNo(tv_phoneNumber.getText().toString());
		user.setUserPassword(et_password.getText().toString());
		msg.obj = UserService.login(FastLoginActivity.this, user, true);
		if (msg.obj == null) {
			msg.what = 0;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_sublogin) {
			// Only an empty password is refused here; the phone number is not checked again.
			if (et_password.getText().toString().equals("")) {
				UtilMsg.dialog(this, "请输入密码");
			} else {
				loadData();
			}
		} else if (v.getId() == R.id.tv_findPwd) {
			intent.setClass(this, GetPwdActivity.class);
			intent.putExtra("omobile", tv_phoneNumber.getText());

			// GetPwdActivity locks its phone field for any non-null "isupdate", so this "N" locks
			// it too.
			intent.putExtra("isupdate", "N");
			startActivity(intent);
		} else if (v.getId() == R.id.tv_subbtn) {
			final String number = et_phoneNumber.getText().toString();
			if (UtilString.isEmpty(number)) {
				UtilMsg.dialog(this, "请填写手机号");
			} else {
				ThreadHelper th = new ThreadHelper(this);
				th.setLoadingData(new ThreadHelper.LoadingData() {

					@Override
					public void thread(Message msg) throws Exception {
						// Any exception from isMobileRegistered becomes what 0, which handle shows
						// as a query-failure dialog; what 1 carries the Boolean answer.
						try {
							boolean isregister_mobile = UserParser
									.isMobileRegistered(number);
							msg.what = 1;
							msg.obj = isregister_mobile;
						} catch (Exception e) {
							msg.what = 0;
						}
					}

					@Override
					public void handle(Message msg) throws Exception {
						if (msg.what == 1) {
							// Registered numbers reveal the password step; unregistered ones open
							// DriverInfoActivity without finishing this screen.
							if ((Boolean) msg.obj) {
								tv_phoneNumber.setText(et_phoneNumber.getText()
										.toString());
								ll_step1.setVisibility(View.GONE);
								ll_step2.setVisibility(View.VISIBLE);

							} else {
								intent.setClass(FastLoginActivity.this,
										DriverInfoActivity.class);
								intent.putExtra("omobile", et_phoneNumber
										.getText().toString());
								startActivity(intent);
							}
						} else {
							UtilMsg.dialog(FastLoginActivity.this, "查询失败");
						}
					}
				});
			}
		}
	}
}
