/*
 * Lists the logged-in user's saved drivers as radio buttons, each with an edit button, and moves
 * the shared order on to invoice or order details. Each onStart refreshes the title and invoice
 * box from the order, then either sends a logged-out user to FastLoginActivity or calls loadData.
 * m_run fetches the drivers by the userId kept in shared preferences, and m_handleMessage builds
 * one row per driver from msg.obj. The order held by myApplication is shared with the other
 * screens: choosing, editing or adding a driver writes its driver, and submit writes its invoice
 * flag.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.Driver;
import com.solvito.wdc.utils.UtilActivity;

import java.util.ArrayList;
import java.util.List;

public class DriversActivity extends BaseActivity {
	/**
	 * The launching intent, retargeted with setClass for each navigation so its extras travel on
	 * to the next screen.
	 */
	private Intent intent;

	/**
	 * Replaced with a new empty list in setViewsData on each onStart and filled in
	 * m_handleMessage; passed whole to the UtilActivity radio helpers.
	 */
	private List<RadioButton> radiolist;
	private List<Driver> driverlist;
	private LinearLayout ly;
	private Button btn_new;
	private TextView tv_subbtn;
	private CheckBox cb_invoice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drivers);
		intent = this.getIntent();
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// setViewsData runs before the login check, so radiolist is already a fresh list before
		// any reload adds rows to it.
		setViewsData();
		if (!UserService.isLogin(DriversActivity.this)) {
			intent.setClass(DriversActivity.this, FastLoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			// 设置登录用户
			this.myApplication.getOrder().setUserId(
					UtilActivity.getSharedPreferences(this, "userId"));
			loadData();

		}

	}

	void initViews() {
		ly = (LinearLayout) this.findViewById(R.id.ll_mylinlayout);
		btn_new = (Button) this.findViewById(R.id.btn_new);
		tv_subbtn = (TextView) this.findViewById(R.id.tv_subbtn);
		cb_invoice = (CheckBox) this.findViewById(R.id.cb_invoice);

		btn_new.setOnClickListener(this);
		tv_subbtn.setOnClickListener(this);
	}

	void setViewsData() {
		radiolist = new ArrayList<RadioButton>();
		String title;
		if (myApplication.getOrder().isSelfDriver()) {
			title = "选择驾车人";
		} else {
			title = "选择用车人";
		}
		UtilActivity.setNavigation(this, title);
		UtilActivity.setSelfDriveBar(this);
		// The box is checked only when the order's needInvoice equals "Y"; getNeedInvoice must not
		// return null here.
		cb_invoice.setChecked(myApplication.getOrder().getNeedInvoice()
				.equals("Y"));
		if (myApplication.getOrder().isSelfDriver()) {
			btn_new.setText("添加驾车人");
		} else {
			btn_new.setText("添加用车人");
		}
	}

	@Override
	void m_handleMessage(Message msg) {
		driverlist = (List<Driver>) msg.obj;
		// Clears rows from an earlier load, since onStart reloads every time the screen returns.
		if (ly.getChildCount() > 0) {
			ly.removeAllViews();
		}
		if (driverlist == null || driverlist.size() == 0) { // 进行填写添加页面
			// finish removes this list screen, so going back from the new-driver form does not
			// land on an empty list.
			intent.setClass(this, DriverInfoActivity.class);
			myApplication.getOrder().setDriver(new Driver());
			startActivity(intent);
			finish();
		} else {
			for (int i = 0; i < driverlist.size(); i++) {
				final Driver driver = driverlist.get(i);
				FrameLayout fl = new FrameLayout(DriversActivity.this);
				fl.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				final RadioButton rb = new RadioButton(DriversActivity.this);

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.LEFT;
				rb.setLayoutParams(lp);
				// The driver id becomes the view id, so getDriverId must parse as an int.
				rb.setId(Integer.parseInt(driver.getDriverId()));// 设置id
				rb.setText(driver.getDriverName());
				rb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap checks this button through the helper with the whole list and
						// makes this row's driver the order's driver.
						UtilActivity.checkRadioButton(rb, radiolist);
						myApplication.getOrder().setDriver(driver);
					}
				});
				fl.addView(rb);
				radiolist.add(rb);
				Button btn = new Button(DriversActivity.this);

				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp1.gravity = Gravity.RIGHT;
				btn.setLayoutParams(lp1);
				btn.setText("修改");
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Editing puts this row's driver on the order and opens DriverInfoActivity
						// without finishing, so this list reloads in onStart on return.
						intent.setClass(DriversActivity.this,
								DriverInfoActivity.class);
						myApplication.getOrder().setDriver(driver);
						startActivity(intent);
					}
				});
				fl.addView(btn);
				ly.addView(fl);
			}
			UtilActivity.defaultCheckedRadioButton(radiolist);
			// The first driver goes on the order, so it is the choice when the user submits
			// without tapping a row.
			this.myApplication.getOrder().setDriver(driverlist.get(0));
		}
	}

	@Override
	void m_run(Message msg) {
		msg.obj = UserService.getCarDrivers(UtilActivity.getSharedPreferences(
				this, "userId"));
		// A null driver list sets what to 0; a non-null list leaves what as it was.
		if (msg.obj == null) {
			msg.what = 0;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_new) {
			intent.setClass(this, DriverInfoActivity.class);
			myApplication.getOrder().setDriver(new Driver());
			startActivity(intent);
		} else if (v.getId() == R.id.tv_subbtn) {
			// Submit stores the checkbox as "Y" or "N" on the order, then opens InvoicesActivity
			// when it is checked and OrderDatailActivity when it is not.
			myApplication.getOrder().setNeedInvoice(
					cb_invoice.isChecked() ? "Y" : "N");
			if (cb_invoice.isChecked()) {
				intent.setClass(this, InvoicesActivity.class);
			} else {
				intent.setClass(this, OrderDatailActivity.class);
			}
			startActivity(intent);
		}
	}
}
