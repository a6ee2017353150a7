/*
 * Registers a new user from a mobile number, a name and a password typed twice. onClick validates
 * the fields in order and calls loadData only if every check passes. m_run builds a User from the
 * fields and passes it to UserService.registerUser. m_handleMessage closes the screen on success
 * or shows the service's description on failure.
 */
package com.solvito.wdc.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.models.User;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_mobile, et_realname, et_password, et_repassword;
	private TextView btn_subregister;

	private ServiceResult result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why it sits between
		// super.onCreate and the layout call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);

		this.initViews();
		this.setViewsData();
	}

	void initViews() {
		et_mobile = (EditText) this.findViewById(R.id.et_mobile);
		et_realname = (EditText) this.findViewById(R.id.et_realname);
		et_password = (EditText) this.findViewById(R.id.et_password);
		et_repassword = (EditText) this.findViewById(R.id.et_repassword);

		btn_subregister = (TextView) this.findViewById(R.id.tv_subbtn);

		btn_subregister.setOnClickListener(this);
	}

	void setViewsData() {
		UtilActivity.setNavigation(this, "用户注册");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_subbtn) {
			// Each check stops at the first failure, so the user sees one message at a time. The
			// mobile number must pass UtilString.checkCellphone, and the two password fields must
			// match exactly.
			if (!UtilString.checkCellphone(et_mobile.getText().toString()))
				UtilMsg.dialog(this, "请填写正确的手机号码");
			else if (et_realname.getText().toString().equals(""))
				UtilMsg.dialog(this, "请填写您的姓名");
			else if (et_password.getText().toString().equals(""))
				UtilMsg.dialog(this, "密码不能为空");
			else if (!et_repassword.getText().toString()
					.equals(et_password.getText().toString()))
				UtilMsg.dialog(this, "两次输入密码不一致");
			else
				this.loadData();
		}

	}

	@Override
	void m_run(Message msg) {
		User user = new User();
		user.setMobile(et_mobile.getText().toString());
		user.setUserPassword(et_password.getText().toString());
		user.setFullName(et_realname.getText().toString());
		// The form has no email field, so an empty string is sent.
		user.setEmail("");
		msg.obj = UserService.registerUser(user);
		if (msg.obj == null)
			msg.what = 0;
	}

	@Override
	void m_handleMessage(Message msg) {
		result = (ServiceResult) msg.obj;
		// On success the activity just finishes, returning to whichever screen opened it.
		if (result.isSuccess()) {
			this.finish();
		} else
			UtilMsg.dialog(this, result.getDescription());
	}

}
