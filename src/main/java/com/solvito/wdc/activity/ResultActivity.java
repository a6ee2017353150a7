/*
 * Shows the outcome of an order or a payment, chosen by the "intentresulttype" extra ("order" or
 * "pay") and the ServiceResult carried in the intent. setViewsData builds the message, the status
 * image and the visible buttons. It also retargets the incoming intent, which tv_subbtn later
 * reuses to open the next screen. The pay button calls UtilActivity.pay with the order number and
 * stores it in orderNo, which onResume passes to UtilActivity.qdpay_result. For an order placed
 * while logged out, loadData("login") makes m_run log the driver in.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.models.User;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilString;

public class ResultActivity extends BaseActivity {
	private TextView tv_subbtn, tv_message, tv_pay;
	private Intent intent;
	private ServiceResult sr;
	private String type = "", orderNo = "";
	private ImageView img_stuats;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_result);
		intent = this.getIntent();
		this.initViews();
		this.setViewsData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first; orderNo is set only once the pay button is
		// tapped, so earlier calls get its initial value.
		UtilActivity.qdpay_result(this, orderNo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// UtilActivity.pay_result turns the reply's "xml" bytes into a status word. Only
			// "paysuccess" acts, relaunching this activity as a successful "pay" result with a
			// fresh ServiceResult; "paybempty" and "fail" do nothing.
			String result = UtilActivity.pay_result(data.getExtras().getByteArray("xml"));
			if (result.equals("paybempty"))
				;
			else if (result.equals("fail"))
				;
			else if (result.equals("paysuccess")) {
				ServiceResult sr = new ServiceResult();
				sr.setSuccess(true);
				sr.setDescription("");
				intent.setClass(this, ResultActivity.class);
				intent.putExtra("intentresulttype", "pay");
				intent.putExtra("ServiceResult", sr);
				startActivity(intent);
			}

		}

	}

	void initViews() {
		tv_subbtn = (TextView) this.findViewById(R.id.tv_subbtn);
		tv_message = (TextView) this.findViewById(R.id.tv_message);
		img_stuats = (ImageView) this.findViewById(R.id.img_stuats);
		tv_pay = (TextView) this.findViewById(R.id.tv_pay);

		tv_pay.setOnClickListener(this);
		tv_subbtn.setOnClickListener(this);
	}

	void setViewsData() {
		UtilActivity.setNavigation(this, "提示信息");

		ImageButton imgbtn_back = (ImageButton) this.findViewById(R.id.btn_back);
		// The navigation back button is hidden, so the screen is left through the buttons it
		// shows.
		imgbtn_back.setVisibility(ImageButton.GONE);

		sr = (ServiceResult) intent.getSerializableExtra("ServiceResult");
		type = intent.getStringExtra("intentresulttype");

		// Pay starts hidden; only the ACK or PAY order states and a failed payment show it.
		tv_pay.setVisibility(TextView.GONE);
		String message = "";
		String indent = "        ";
		if (type.equals("order")) {
			// The received intent is reused as tv_subbtn's target: OrderListActivity by default
			// for an order, switched to MainActivity for an unknown status.
			intent.setClass(this, OrderListActivity.class);
			intent.putExtra("orderdetail", sr.getOrderNo());

			// SUB waits for confirmation; ACK or PAY can pay now and swap tv_subbtn for tv_pay;
			// CON is confirmed; any other value gets a contact message.
			if (sr.getOrderStatus().equals("SUB")) {
				message = indent + "由于您预定的车型需要订车网确认，客服会尽快与您联系，为您确认订单。";
			} else if (sr.getOrderStatus().equals("ACK")
					|| sr.getOrderStatus().equals("PAY")) {
				message = indent + "您现在可以支付订金。";
				tv_pay.setVisibility(TextView.VISIBLE);
				tv_subbtn.setVisibility(TextView.GONE);
			} else if (sr.getOrderStatus().equals("CON")) {
				message = indent + "预定成功！";
			} else {
				message = indent + "未知状态请与客服联系！";
				intent.setClass(this, MainActivity.class); // 跳转到主页
			}
			if (!UtilString.isEmpty(sr.getPromotionDesc()))
				message = message + "\n\n" + indent + sr.getPromotionDesc();

			// A user who is not logged in is told an account was created and is then logged in
			// through m_run.
			if (!UserService.isLogin(this)) {
				message = message + "\n\n" + indent
						+ "同时，恭喜您已成为订车网会员。您的用户名就是您的手机号码，密码已发送短信至您的手机。";
				this.loadData("login");
			}
		} else if (type.equals("pay")) {
			if (sr.isSuccess()) {
				message = indent + "您的订单支付成功！";
				img_stuats.setImageResource(R.drawable.img_paysuccess);
				intent.setClass(this, OrderListActivity.class);
			} else {
				// A failed payment points tv_subbtn at the order detail for the same order and
				// relabels tv_pay for a retry.
				String orderNo = sr.getOrderNo();
				intent.setClass(this, OrderDatailActivity.class);
				intent.putExtra("orderdetail", orderNo);
				img_stuats.setImageResource(R.drawable.img_payfailure);
				tv_pay.setText("再次支付");
				message = indent + "非常抱歉，您的支付操作未能成功！";
				tv_pay.setVisibility(TextView.VISIBLE);
			}
		}
		tv_message.setText(message);
	}

	@Override
	void m_handleMessage(Message msg) {
	}

	@Override
	void m_run(Message msg) {
		// Only the "login" action, the key passed to loadData in setViewsData, does work. The
		// driver's mobile from the application's current order serves as both the account number
		// and the password.
		if (action.equals("login")) {
			User user = new User();
			user.setAccountNo(myApplication.getOrder().getDriver()
					.getDriverMobile());
			user.setUserPassword(myApplication.getOrder().getDriver()
					.getDriverMobile());
			UserService.login(this, user, true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_pay) {
			// Storing the order number lets onResume query the payment result for it when this
			// screen resumes.
			orderNo = sr.getOrderNo();

			UtilActivity.pay(this, orderNo);
		} else if (v.getId() == R.id.tv_subbtn) {
			this.startActivity(intent);
		}
	}

}
