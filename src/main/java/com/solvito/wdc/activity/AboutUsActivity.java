/*
 * Shows the about page. The app title gets the installed version name appended in smaller text.
 * The description is built piece by piece so that each service name keeps its own color span. The
 * phone line starts a call through UtilActivity.call. The screen does no background work, so the
 * click and message hooks are empty.
 */
package com.solvito.wdc.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilStyle;

/**
 * “关于我们”界面 
 * 
 */
public class AboutUsActivity extends BaseActivity {
	
	TextView tv_apptitle, tv_aboutus_msg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		
		initViews();
		setViewsData();
	}
	
	/**
	 * 针对本界面的控件 或 变量进行初始化
	 */
	void initViews() {
		tv_apptitle = (TextView) this.findViewById(R.id.tv_apptitle);
		tv_aboutus_msg = (TextView) this.findViewById(R.id.tv_aboutus_msg);
	}
	
	/**
	 * 设置当前控件数据 
	 */
	void setViewsData() {
		UtilActivity.setNavigation(this, "关于我们");

		TextView tv_400 = (TextView) this.findViewById(R.id.tv_400phone);
		tv_400.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilActivity.call(AboutUsActivity.this);
			}
		});

		// The version is prefixed with two spaces and "v" and shrunk to size 12 before being
		// appended to the existing title text.
		SpannableString span = new SpannableString("  v"+getVersionName());
		UtilStyle.setTextSize(span, 12);
		tv_apptitle.append(span);

		// 设置自由文本，最省事，但日常中我们还是会有针对部分文字设置单独的风格
		tv_aboutus_msg.setText("        使用掌上租车，您可以搜索全国200多个城市的");
		// Each colored word is its own span from UtilStyle.setTextColor and is appended
		// separately, so only that word takes the color.
		tv_aboutus_msg.append(UtilStyle.setTextColor("自驾", "#038f91"));
		tv_aboutus_msg.append("，");
		tv_aboutus_msg.append(UtilStyle.setTextColor("包车","#038f91"));
		tv_aboutus_msg.append("，");
		tv_aboutus_msg.append(UtilStyle.setTextColor("接送机","#038f91"));
		tv_aboutus_msg.append("，");
		tv_aboutus_msg.append(UtilStyle.setTextColor("城际接送","#038f91"));
		tv_aboutus_msg.append("服务。比较多家租车公司的报价，查看提车位置，当您选定需要的车辆后，可以立即预定，手机支付，车辆即已为您预留。\n");
		tv_aboutus_msg.append("        轻松搞定，用车无忧。");
	}
	
	/**
	 * 当前控件界面的点击事件 
	 * @param v 被点击的控件view
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	void m_run(Message msg){
		
	}
	
	@Override
	void m_handleMessage(Message msg){
		
	}
	
	/**
	 * Reads versionName for this package from PackageManager. Any exception is swallowed and the
	 * empty default is returned, so the title then ends in just "  v".
	 */
	private String getVersionName() {
	    String version = "";
	    try {
	        PackageManager packageManager = getPackageManager();
	        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
	        version = packInfo.versionName;
	    } catch (Exception e) {
	    }
	    return version;
	}
	
}
