/*
 * Edits the driver or passenger on the current order and then moves on to invoice or order
 * details. setViewsData decides add versus edit from the driver id, fills the form, and starts the
 * identity-type load only for self-drive orders. m_run fetches identity types and m_handleMessage
 * picks the selected type. The licence date is picked with a managed DatePickerDialog seeded from
 * mYear, mMonth and mDay. Submit checks only the visible fields, writes them into the order's
 * Driver, and starts the next activity with the launching intent.
 */
package com.solvito.wdc.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.CItem;
import com.solvito.wdc.models.Driver;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;

import java.util.Calendar;
import java.util.List;

public class DriverInfoActivity extends BaseActivity {

	/**
	 * DATE_DIALOG_ID is the managed-dialog id. SHOW_DATEPICK is the handler message that opens it.
	 */
	private static final int DATE_DIALOG_ID = 1, SHOW_DATEPICK = 0;
	/**
	 * Stays true for a new driver; setViewsData sets it false when the order's driver already has
	 * a non-empty id.
	 */
	private boolean isadd = true;
	private TextView tv_subbtn, tv_type, tv_licenceDate;
	private Intent intent;
	private RadioButton rb_nowstate;
	private List<CItem> type_lst;
	private CheckBox cb_invoice;
	private EditText et_name, et_mobile, et_identity;
	private Driver driver;
	private CItem sel_type;
	/**
	 * Date-picker state, with mMonth zero-based as Calendar gives it.
	 */
	private int mYear, mMonth, mDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_info);
		intent = getIntent();
		initViews();
		setViewsData();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The date is copied only when the returned data carries "checkeddate".
		String strdate = data.getStringExtra("checkeddate");
		if (strdate != null)
			tv_licenceDate.setText(strdate);
	}

	void initViews() {
		cb_invoice = (CheckBox) findViewById(R.id.cb_invoice);
		et_name = (EditText) findViewById(R.id.et_name);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_identity = (EditText) findViewById(R.id.et_identity);
		rb_nowstate = (RadioButton) findViewById(R.id.rb_now);
		tv_licenceDate = (TextView) findViewById(R.id.tv_licenceDate);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_subbtn = (TextView) findViewById(R.id.tv_subbtn);
		tv_licenceDate.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		tv_subbtn.setOnClickListener(this);
	}

	void setViewsData() {
		driver = myApplication.getOrder().getDriver();
		if (driver.getDriverId() != null && !driver.getDriverId().equals(""))
			isadd = false;
		String title = "驾车人信息";
		if (!myApplication.getOrder().isSelfDriver()) {
			title = "用车人信息";
		}
		UtilActivity.setNavigation(DriverInfoActivity.this, title);
		UtilActivity.setSelfDriveBar(DriverInfoActivity.this);
		// The checkbox is ticked only when the order's needInvoice is exactly "Y".
		cb_invoice.setChecked(myApplication.getOrder().getNeedInvoice().equals("Y"));
		// Identity types are loaded only for self-drive. Otherwise the identity, licence-date and
		// type fields are hidden, and submit skips their checks.
		if (myApplication.getOrder().isSelfDriver()) {
			rb_nowstate.setText("填写驾车人信息");
			loadData();
		} else {
			et_identity.setVisibility(View.GONE);
			tv_licenceDate.setVisibility(View.GONE);
			tv_type.setVisibility(View.GONE);
			rb_nowstate.setText("填写用车人信息");
		}
		setDateTime();// 初始化日期
		// The "omobile" extra pre-fills the mobile, but an existing driver's own mobile overwrites
		// it below.
		if (!UtilString.isEmpty(intent.getStringExtra("omobile")))
			et_mobile.setText(intent.getStringExtra("omobile"));
		if (!isadd) {
			et_name.setText(driver.getDriverName());
			et_mobile.setText(driver.getDriverMobile());
			tv_licenceDate.setText(driver.getDriverLicenceDate());
			// When editing, the radio button shows the driver's name in place of the prompt.
			rb_nowstate.setText(driver.getDriverName());
			et_identity.setText(driver.getDriverIdentityNum());
		}
	}

	@Override
	void m_run(Message msg) {
		// A null result sets what to 0.
		msg.obj = UserService.getIdentities();
		if (msg.obj == null)
			msg.what = 0;
	}

	@Override
	void m_handleMessage(Message msg) {
		type_lst = (List<CItem>) msg.obj;
		// The first identity type is the default, so the loaded list must not be empty. An edited
		// driver keeps its own type.
		sel_type = new CItem(type_lst.get(0).getID(), type_lst.get(0).getValue());
		// The loop does not stop, so the last type whose id matches the driver's wins.
		for (CItem c : type_lst)
			if (!isadd && c.getID().equals(driver.getDriverIdentityId()))
				sel_type = c;
		tv_type.setText(sel_type.getValue());
	}

	/**
	 * Seeds the picker with the saved licence date, parsed by UtilDate.getDate, or with today when
	 * there is none.
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		if (myApplication.getOrder().getDriver().getDriverLicenceDate() != null
				&& !myApplication.getOrder().getDriver().getDriverLicenceDate().equals("")) {
			c.setTime(UtilDate.getDate(myApplication.getOrder().getDriver().getDriverLicenceDate()));
		}
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Builds yyyy-MM-dd with zero padding and converts the month back to 1-based; mMonth 2 and
	 * mDay 5 give the suffix "-03-05".
	 */
	private void updateDisplay() {
		String sdate = "";
		sdate += mYear;
		sdate += "-";
		sdate += (mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1);
		sdate += "-";
		sdate += (mDay < 10) ? "0" + mDay : mDay;
		tv_licenceDate.setText(sdate);
	}

	/**
	 * The picked values are stored before updateDisplay so the next showing of the dialog opens on
	 * them.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Only SHOW_DATEPICK is handled, by showing the managed date dialog.
	 */
	Handler datePickHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATEPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_licenceDate) {
			// The date tap posts a message, and the dialog opens when the handler processes it.
			Message msg = new Message();
			msg.what = SHOW_DATEPICK;
			datePickHandler.sendMessage(msg);
		} else if (v.getId() == R.id.tv_type) {
			// type_lst is filled only after the self-drive load completes; until then a tap loads it.
			if (type_lst == null) {
				loadData();
				return;
			}
			// Dialog item i maps back to type_lst entry i, which the item listener uses.
			final String[] sArray = new String[type_lst.size()];
			for (int i = 0; i < type_lst.size(); i++) {
				CItem c = type_lst.get(i);
				sArray[i] = c.getValue();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择证件类型：");
			builder.setItems(sArray, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sel_type = type_lst.get(which);
					tv_type.setText(sel_type.getValue());
				}
			});
			builder.show();
		} else if (v.getId() == R.id.tv_subbtn) {
			String date = "";
			if (et_name.getText().toString().equals("")) {
				UtilMsg.dialog(DriverInfoActivity.this, "姓名不能为空");
				return;
			}
			if (et_mobile.getText().toString().equals("")) {
				UtilMsg.dialog(DriverInfoActivity.this, "手机不能为空");
				return;
			}
			if (et_identity.getVisibility() == View.VISIBLE
					&& et_identity.getText().toString().equals("")) {
				UtilMsg.dialog(DriverInfoActivity.this, "证件号不能为空");
				return;
			}
			if (tv_type.getVisibility() == View.VISIBLE && sel_type == null) {
				UtilMsg.dialog(DriverInfoActivity.this, "请选择证件类型");
				return;
			}
			if (tv_licenceDate.getVisibility() == View.VISIBLE) {
				// The field still reading "驾照领取时间" means no date was picked; any other text is
				// taken as the date.
				if (tv_licenceDate.getText().toString().equals("驾照领取时间")) {
					UtilMsg.dialog(DriverInfoActivity.this, "请选择领取驾照日期");
					return;
				} else {
					date = tv_licenceDate.getText().toString();
				}
			}
			// needInvoice is saved before navigation so the branch below reads the new value.
			myApplication.getOrder().setNeedInvoice(cb_invoice.isChecked() ? "Y" : "N");
			driver.setDriverName(et_name.getText().toString());
			driver.setDriverMobile(et_mobile.getText().toString());
			// The email is always cleared, since this form has no email field.
			driver.setDriverEmail("");
			// Identity and licence fields are written only for self-drive, matching which fields
			// were checked above.
			if (myApplication.getOrder().isSelfDriver()) {
				driver.setDriverIdentityId(sel_type.getID());
				driver.setDriverIdentityNum(et_identity.getText().toString());
				driver.setDriverLicenceDate(date);
			}
			myApplication.getOrder().setDriver(driver);
			// The launching intent is reused, so its extras pass on to the invoice or order-detail
			// screen.
			if (myApplication.getOrder().getNeedInvoice().equals("Y")) {
				intent.setClass(DriverInfoActivity.this, InvoicesActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(DriverInfoActivity.this, OrderDatailActivity.class);
				startActivity(intent);
			}
		}
	}

}
