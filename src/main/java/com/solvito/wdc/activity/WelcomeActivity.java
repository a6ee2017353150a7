/*
 * Splash page that decides at launch whether the local data must be prepared. If the "iscachedate"
 * flag is empty or "N", it loads the city lists in m_run and sets the flag to "Y" at the end.
 * Otherwise it waits 1.5 seconds, or until a tap, before moving on. Separately, it builds the
 * ShakeAddress table once, guarded by "iscreatedatebase". Every path ends in m_handleMessage,
 * which opens MainActivity and finishes, skipping any later call once the page is finishing.
 */
package com.solvito.wdc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.database.DatabaseOpenHelper;
import com.solvito.wdc.datajson.CitysParser;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.models.database.ShakeAddress;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.MyLocationListener;
import com.solvito.wdc.widget.ThreadHelper;

/**
 * 
 * 
 * 欢迎页面
 * 
 */
public class WelcomeActivity extends BaseActivity {
	private static boolean isone = true;
	private String is_cache;
	private String is_createDb;

	/**
	 * 睡眠时间1.5秒
	 */
	private final int sleeptime = 1500;// 睡眠时间

	private ThreadHelper th;
	private LinearLayout ll_welcome;
	private TextView tv_msg;
	private MyLocationListener ml;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		initViews();
		setViewsData();
	}

	/**
	 * 初始化页面对象
	 */
	void initViews() {
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		ll_welcome = (LinearLayout) findViewById(R.id.ll_welcome);

	}

	void setViewsData() {
		this.is_cache = UtilActivity.getSharedPreferences(this, "iscachedate");
		this.is_createDb = UtilActivity.getSharedPreferences(this, "iscreatedatebase");
		// An empty value or "N" means the data is not cached yet; any other value, such as "Y",
		// counts as cached.
		if (UtilString.isEmpty(this.is_cache) || is_cache.equals("N")) {
			// 如果是第一次登陆，初始化数据
			this.tv_msg.setText("正在初始化数据,请稍后...");
			this.is_show_dialog = false;
			this.loadData();
		} else {
			// The tap listener is added only in the cached branch, so on a first run a tap cannot
			// skip ahead of the data load.
			ll_welcome.setOnClickListener(this);
			// 非第一次登陆，等待后跳过欢迎页面
			showSleep();
		}
		// The table is created once. The flag is written only after updateDatabase returns, so if
		// it fails the table is tried again on the next launch.
		if (UtilString.isEmpty(this.is_createDb) || is_createDb.equals("N")) {
			DatabaseOpenHelper dh = new DatabaseOpenHelper(this);
			dh.updateDatabase(ShakeAddress.class);
			UtilActivity.setSharedPreferences(this, "iscreatedatebase", "Y");
		}
	}

	/*
	 * 等待sleeptime毫秒
	 */
	private void showSleep() {
		try {
			// A Handler made with no arguments uses the current thread's looper, here the main
			// thread's, so handleMessage and the startActivity it leads to run on the UI thread.
			final Handler ha = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					m_handleMessage(null);
				}
			};

			new Thread() {
				public void run() {
					try {
						// If the sleep is interrupted, the message is still sent, so the main
						// screen opens early rather than never.
						sleep(sleeptime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ha.sendEmptyMessage(1);
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	void m_run(Message msg) {
		DatabaseOpenHelper dh = new DatabaseOpenHelper(this);
		dh.updateDatabase(City.class);
		
		CitysParser.getHotCityList(this);
		CitysParser.getSelfDriverCity(this);

		CitysParser.getA2BServiceCities(this);
		CitysParser.getAirportServiceCities(this);
		CitysParser.getWithDriveServiceCities(this);

		// The flag is written last. If any step above throws first, "iscachedate" stays unset and
		// the next launch loads everything again.
		UtilActivity.setSharedPreferences(this, "iscachedate", "Y");
	}

	@Override
	void m_handleMessage(Message msg) {
		
		// This is reached from the timer, from a tap on the page, and after the first-run data
		// load. Only the first of them opens the home screen.
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent();

		intent.setClass(this, MainActivity.class);

		startActivity(intent);
		// Finishing removes the splash from the back stack and makes isFinishing true, which stops
		// the timer or a second tap from opening the main screen again.
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_welcome) {
			m_handleMessage(null);
		}
	}

}
