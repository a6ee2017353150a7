/*
 * Collects a door-to-door address, either for delivering the car or, when the "storetype" extra
 * equals "back", for collecting it. setViewsData picks the labels, icon and the city from the
 * order's return or take city. Tapping the address field opens SearchAddressActivity for a result
 * whose "address" extra fills the field. Submit joins the picked address and the typed detail,
 * stores it as the order's return or take address, and opens StoreActivity with the same intent.
 * m_run and m_handleMessage are empty, so this screen loads nothing.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilMsg;

public class HomeTakeOrSendCarActivity extends BaseActivity {
	/**
	 * True only when storetype equals "back"; selects the return city, the return address and the
	 * collection labels.
	 */
	private boolean isback = false;
	private Intent intent;

	private TextView tv_title;
	private EditText et_text_2;
	private TextView tv_city;
	private ImageView img_city;

	private TextView tv_songche;
	private TextView tv_getaddress;
	private TextView tv_subbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_take_or_send_car);
		intent = getIntent();
		if (intent.getStringExtra("storetype") != null
				&& intent.getStringExtra("storetype").equals("back")) {
			isback = true;
		}
		initViews();
		setViewsData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the search screen ends without setting a result, and then the field
		// keeps its text.
		Intent iet = data;
		if (iet != null && iet.getStringExtra("address") != null) {
			tv_getaddress.setText(iet.getStringExtra("address"));
			tv_getaddress.setTextColor(Color.BLACK);
		}
	}

	void initViews() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		et_text_2 = (EditText) this.findViewById(R.id.et_text_2);
		tv_city = (TextView) this.findViewById(R.id.tv_city);
		img_city = (ImageView) this.findViewById(R.id.img_city);
		tv_songche = (TextView) this.findViewById(R.id.tv_songche);
		tv_getaddress = (TextView) this.findViewById(R.id.tv_getaddress);
		tv_subbtn = (TextView) this.findViewById(R.id.tv_subbtn);

		tv_songche.setOnClickListener(this);
		tv_getaddress.setOnClickListener(this);
		tv_subbtn.setOnClickListener(this);

	}

	void setViewsData() {
		UtilActivity.setNavigation(this, "送车上门");
		UtilActivity.setSelfDriveBar(this);

		if (isback) {
			tv_title.setText("取车地址");
		} else {
			tv_title.setText("送车地址");
		}
		Drawable drawableLeft;
		if (isback) {
			drawableLeft = getResources().getDrawable(R.drawable.img_shou);
			// The order's return city (or take city below) must be non-null when the screen opens.
			tv_city.setText(myApplication.getOrder().getReturnCarCity()
					.getName());
			tv_songche.setText("上门取车");
		} else {
			drawableLeft = getResources().getDrawable(R.drawable.img_song);
			tv_city.setText(myApplication.getOrder().getTakeCarCity().getName());
			tv_songche.setText("送车上门");

		}
		img_city.setImageDrawable(drawableLeft);
	}

	@Override
	void m_handleMessage(Message msg) {

	}

	@Override
	void m_run(Message msg) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_songche) {
			// The store list opens with the same intent, so the storetype extra carries over.
			intent.setClass(this, StoreListActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_getaddress) {
			Intent itn = new Intent();
			itn.setClass(this, SearchAddressActivity.class);
			// Request code 0; onActivityResult checks neither it nor resultCode, only the
			// "address" extra.
			startActivityForResult(itn, 0);
		} else if (v.getId() == R.id.tv_subbtn) {
			// The placeholder text counts as no address chosen, so the layout's initial text must
			// equal this literal.
			if (tv_getaddress.getText().toString().equals("选择地点")) {
				UtilMsg.dialog(this, "请选择详细的地址");
			} else {
				// The detail is appended with no separator: picked "A Road" and detail "5" give "A
				// Road5".
				String address = tv_getaddress.getText().toString()
						+ et_text_2.getText().toString();
				if (isback) {
					myApplication.getOrder().setReturnAddress(address);
				} else {
					myApplication.getOrder().setTakeAddress(address);
				}
				intent.setClass(this, StoreActivity.class);
				startActivity(intent);
			}
		}
	}

}
