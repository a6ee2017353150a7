/*
 * Edits the invoice details kept on the shared order, then moves on to order details. setViewsData
 * prefills the four fields from the order's invoice only when it has a non-empty id. Submit
 * requires a title, copies all four fields onto that same invoice object, sets it back on the
 * order and opens OrderDatailActivity with the launching intent. m_run and m_handleMessage are
 * empty, so nothing is loaded.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.models.Invoice;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilMsg;

public class InvoiceInfoActivity extends BaseActivity {
	private Intent intent;

	private EditText et_title;
	private EditText et_recipients;
	private EditText et_address;
	private EditText et_zip;

	private TextView tv_subbtn;

	private Invoice invoice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invoice_info);
		intent = this.getIntent();
		initViews();
		setViewsData();
	}

	void initViews() {
		et_title = (EditText) this.findViewById(R.id.et_title);
		et_recipients = (EditText) this.findViewById(R.id.et_recipients);
		et_address = (EditText) this.findViewById(R.id.et_address);
		et_zip = (EditText) this.findViewById(R.id.et_zip);

		tv_subbtn = (TextView) this.findViewById(R.id.tv_subbtn);

		tv_subbtn.setOnClickListener(this);
	}

	void setViewsData() {
		UtilActivity.setNavigation(this, "发票信息");
		UtilActivity.setSelfDriveBar(this);
		invoice = myApplication.getOrder().getInvoice();
		// An invoice with a null or empty id counts as new, so the fields stay blank even if the
		// object holds other values.
		if(invoice.getId()!=null&& !invoice.getId().equals("")){
			et_title.setText(invoice.getTitle());
			et_recipients.setText(invoice.getRecipients());
			et_address.setText(invoice.getAddress());
			et_zip.setText(invoice.getZip());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_subbtn) {
			// Only the title is required; recipients, address and zip may be left empty.
			if (et_title.getText().toString().equals("")) {
				UtilMsg.dialog(this, "发票抬头不能为空");
				return;
			} else {
				invoice.setTitle(et_title.getText().toString());
				invoice.setAddress(et_address.getText().toString());
				invoice.setRecipients(et_recipients.getText().toString());
				invoice.setZip(et_zip.getText().toString());
				// The fields were written into the object from getInvoice, which is then set back
				// on the order.
				myApplication.getOrder().setInvoice(invoice);
				intent.setClass(this, OrderDatailActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	void m_run(Message msg) {

	}

	@Override
	void m_handleMessage(Message msg) {

	}
}
