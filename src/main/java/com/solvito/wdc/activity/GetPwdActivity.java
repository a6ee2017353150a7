/*
 * Resets a password with an SMS code, then signs in with the new password. Step one asks for a
 * code for the mobile number; step two takes the code and the new password twice. The action
 * string decides which call m_run makes and how m_handleMessage reads msg.obj: "sendMessage"
 * requests a code, "pwd" resets the password, and "login" signs in with mobile and the new
 * password after a successful reset. The mobile field is fixed from the "omobile" extra or when
 * the next or skip button is pressed, and every server call uses it rather than the live phone
 * field.
 */
package com.solvito.wdc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.UserParser;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.models.User;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.DialogMsg;

public class GetPwdActivity extends BaseActivity {
	private EditText et_phoneNumber;
	private EditText et_code;
	private EditText et_newpwd;
	private EditText et_repwd;

	private LinearLayout ll_step1;
	private LinearLayout ll_step2;

	private TextView tv_subnext;
	private TextView tv_subbtn;
	private TextView tv_goupdatepwd;

	/**
	 * Number sent with every server call; set from the "omobile" extra in setViewsData and
	 * overwritten by the phone field's text at the next and skip buttons.
	 */
	private String mobile;
	Intent intent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_pwd);
		intent = getIntent();
		initViews();
		setViewsData();
	}

	void initViews() {
		ll_step1 = (LinearLayout) this.findViewById(R.id.ll_step1);
		ll_step2 = (LinearLayout) this.findViewById(R.id.ll_step2);

		tv_subnext = (TextView) this.findViewById(R.id.tv_subnext);
		tv_subbtn = (TextView) this.findViewById(R.id.tv_subbtn);
		tv_goupdatepwd = (TextView) this.findViewById(R.id.tv_goupdatepwd);

		et_phoneNumber = (EditText) this.findViewById(R.id.et_phoneNumber);
		et_code = (EditText) this.findViewById(R.id.et_code);
		et_newpwd = (EditText) this.findViewById(R.id.et_newpwd);
		et_repwd = (EditText) this.findViewById(R.id.et_repwd);

		tv_subnext.setOnClickListener(this);
		tv_subbtn.setOnClickListener(this);
		tv_goupdatepwd.setOnClickListener(this);
	}

	void setViewsData() {
		UtilActivity.setNavigation(this, "修改密码");
		if (intent.getStringExtra("omobile") != null) {
			et_phoneNumber.setText(intent.getStringExtra("omobile"));
			mobile = et_phoneNumber.getText().toString();
			// Any non-null "isupdate" disables the phone field; the extra is then removed from the
			// intent.
			if (intent.getStringExtra("isupdate") != null) {
				et_phoneNumber.setEnabled(false);
				intent.removeExtra("isupdate");
			} else {
				et_phoneNumber.setEnabled(true);
			}
		}
	}

	@Override
	void m_run(Message msg) {
		// Each branch leaves msg.obj null when its call returns null, and that case sets what to 0
		// below.
		if (action.equals("sendMessage")) {
			msg.obj = UserParser.getResetPasswordSign(mobile);
		} else if (action.equals("pwd")) {
			String code = et_code.getText().toString();
			String newPwd = et_newpwd.getText().toString();
			String rePwd = et_repwd.getText().toString();
			msg.obj = UserParser.resetPassword(mobile, code, newPwd, rePwd);
		} else if (action.equals("login")) {
			User user = new User();
			user.setAccountNo(mobile);
			user.setUserPassword(et_newpwd.getText().toString());
			msg.obj = UserService.login(GetPwdActivity.this, user, true);
		}
		if (msg.obj == null) {
			msg.what = 0;
		}
	}

	@Override
	void m_handleMessage(Message msg) {
		if (action.equals("sendMessage")) {
			ServiceResult sr = (ServiceResult) msg.obj;
			UtilMsg.dialog(this, sr.getDescription());
			// The server's description is shown whether or not sending succeeded; only success
			// switches to step two.
			if (sr.isSuccess()) {
				ll_step2.setVisibility(View.VISIBLE);
				ll_step1.setVisibility(View.GONE);
			}
		} else if (action.equals("pwd")) {
			ServiceResult sr = (ServiceResult) msg.obj;
			// On success the dialog's button starts the "login" action, so the new password is
			// used to sign in before this screen closes.
			if (sr.isSuccess()) {
				DialogMsg dialog1 = new com.solvito.wdc.widget.DialogMsg.Builder(
						this)
						.setTitle("提示")
						.setMessage(sr.getDescription())
						.setNegativeButton("知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										loadData("login");
									}
								}).create();
				dialog1.show();

			} else {
				UtilMsg.dialog(this, sr.getDescription());
			}
		} else if (action.equals("login")) {
			boolean loggedIn = (Boolean) msg.obj;
			if (loggedIn) {
				// Finishing returns to whichever screen started this one.
				finish();
			} else {
				UtilMsg.dialog(this, "自动登录失败");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_subnext) {
			mobile = et_phoneNumber.getText().toString();
			if (UtilString.isEmpty(mobile)) {
				UtilMsg.dialog(this, "请填写手机号");
			} else {
				action = "sendMessage";
				loadData();
			}
		} else if (v.getId() == R.id.tv_subbtn) {
			String code = et_code.getText().toString();
			String newPwd = et_newpwd.getText().toString();
			String rePwd = et_repwd.getText().toString();
			// Checks run in order (code, both password fields, then equality), and the reset is
			// sent only when all pass.
			if (UtilString.isEmpty(code)) {
				UtilMsg.dialog(this, "请填写验证码");
			} else if (UtilString.isEmpty(newPwd)
					|| UtilString.isEmpty(rePwd)) {
				UtilMsg.dialog(this, "请填写密码");
			} else if (!newPwd.equals(rePwd)) {
				UtilMsg.dialog(this, "两次输入密码不一致");
			} else {
				action = "pwd";
				loadData();
			}
		} else if (v.getId() == R.id.tv_goupdatepwd) {
			// Skips sending a code; the code already in hand goes with the mobile typed here.
			mobile = et_phoneNumber.getText().toString();
			ll_step2.setVisibility(View.VISIBLE);
			ll_step1.setVisibility(View.GONE);
		}
	}
}
