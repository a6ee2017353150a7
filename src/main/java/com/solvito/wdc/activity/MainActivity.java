/*
 * Home screen for searching self-drive rentals, and the entry point to the other products and
 * tools. The user picks pickup and return cities through CityActivity and dates through
 * CalendarActivity. Each picker is launched for a result, with the type field recording which one,
 * and onActivityResult fills the matching view. Each step is gated on the one before by checking
 * whether a view still shows its placeholder text. Search copies the cities and dates into the
 * application's shared order before opening the car list. A shake or a tap on the shake button
 * locates the user and, for a known city, fills the order and opens the store map.
 */
package com.solvito.wdc.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.database.DatabaseManager;
import com.solvito.wdc.models.MyLocation;
import com.solvito.wdc.models.Order;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.utils.UpdateApp;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.DialogMsg;
import com.solvito.wdc.widget.MyLocationListener;
import com.solvito.wdc.widget.ShakeListener;
import com.solvito.wdc.widget.calendar.CalendarActivity;
import com.umeng.common.Log;

import java.util.List;

/**
 * 主页
 * 
 */
public class MainActivity extends BaseActivity {

    private TextView                     btn_searchcar;
    private TextView                     begindate, enddate, tv_takecity, tv_returncity;
    private RelativeLayout               tv_yyy;

    /**
     * The chosen pickup and return cities; they are copied into the order only when search or the
     * shake path runs.
     */
    private City                         takecity, returncity;
    /**
     * Which picker was last opened: "get", "back", "getdate" or "backdate". onActivityResult reads
     * only the two city values; date results are told apart by their extras.
     */
    private String                       type       = "";
    private Intent                       intent;
    /**
     * Initial dates from UtilDate.addDateDays(2) and addDateDays(3), one day apart. They are shown
     * until a calendar result or the shake path replaces them.
     */
    private String                       strbegindate   = UtilDate.addDateDays(2), strenddate   = UtilDate.addDateDays(3);

    private ShakeListener                mShakeListener = null;
    private MyLocationListener		 myLocationListener;
    private MyLocation			 mylocation;
    private DialogMsg                    mExitConfirmDialog;

    /**
     * Static, so it outlives this activity: the update check runs once per process, not on every
     * recreation of the home screen.
     */
    private static boolean               isone		= true;

    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    private static final int             DIALOG_EXIT_CONFIRM = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.LOG = true;
        setContentView(R.layout.activity_main);
        if (this.intent == null) {
            this.intent = new Intent();
        } else {
            this.intent = this.getIntent();
        }
        if (UtilActivity.isNetworkAvailable(this)){}
        this.initViews();
        this.setViewsData();

    }

    /**
     * 启动摇一摇监听
     */
    @Override
    public void onResume() {

        // The listener is started here and stopped in onPause, so shakes are only acted on while
        // the home screen is in front.
        if (mShakeListener != null) {
            mShakeListener.start();
        }
        // Back from another product's screen, the home's own search is self-drive again.
        if (!this.myApplication.getOrder().isSelfDriver()) {
            this.installOrder("selfDrive", "自驾");
        }
        super.onResume();

    }

    @Override
    public void onPause() {

        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        super.onPause();

    }

    @Override
    protected void onDestroy() {

        if (mShakeListener != null) {
            // Releases the shake listener together with the screen.
            mShakeListener.destroy();
        }
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A picker left with back returns no data, so the current choices stay.
        if (data == null) {
            return;
        }

        // Maximum city name length passed to UtilString.subString for the two city views.
        final int strlength = 6;
        if (this.type.equals("get") && data.getSerializableExtra("cityresutl") != null) {
            this.takecity = (City) data.getSerializableExtra("cityresutl");
            this.tv_takecity.setText(UtilString.subString(this.takecity.getName(), strlength));
            UtilActivity.changeSearchTextView(this.tv_takecity);

            // Choosing a pickup city also sets the return city to it. A round trip therefore needs
            // one pick, and a different return city needs a second pick.
            this.returncity = this.takecity;
            this.tv_returncity.setText(UtilString.subString(this.returncity.getName(), strlength));
            UtilActivity.changeSearchTextView(this.tv_returncity);
            
            

        } else if (this.type.equals("back") && data.getSerializableExtra("cityresutl") != null) {
            this.returncity = (City) data.getSerializableExtra("cityresutl");
            this.tv_returncity.setText(UtilString.subString(this.returncity.getName(), strlength));

        } else if (data.getStringExtra("checkeddate") != null) {
            this.strbegindate = data.getStringExtra("startdate");
            UtilActivity.updateDateDisplay(this.begindate, this.strbegindate);
            this.strenddate = data.getStringExtra("enddate");
            UtilActivity.updateDateDisplay(this.enddate, this.strenddate);
        }

    }

    void initViews() {

        ImageButton btn_login = (ImageButton) this.findViewById(R.id.btn_imgphone);
        btn_login.setOnClickListener(this);

        TextView tools_myorder = (TextView) this.findViewById(R.id.tv_tools_myorder);
        tools_myorder.setOnClickListener(this);
        TextView tools_set = (TextView) this.findViewById(R.id.tv_tools_set);
        tools_set.setOnClickListener(this);
        TextView tools_recommend = (TextView) this.findViewById(R.id.tv_tools_recommend);
        tools_recommend.setOnClickListener(this);
        TextView tools_more = (TextView) this.findViewById(R.id.tv_tools_more);
        tools_more.setOnClickListener(this);

        this.tv_yyy = (RelativeLayout) this.findViewById(R.id.tv_yyy);
        this.tv_yyy.setOnClickListener(this);

        this.begindate = (TextView) this.findViewById(R.id.tv_begindate);
        this.begindate.setOnClickListener(this);
        this.enddate = (TextView) this.findViewById(R.id.tv_enddate);
        this.enddate.setOnClickListener(this);
        this.tv_takecity = (TextView) this.findViewById(R.id.tv_getcity);
        this.tv_takecity.setOnClickListener(this);
        this.tv_returncity = (TextView) this.findViewById(R.id.tv_backcity);
        this.tv_returncity.setOnClickListener(this);
        this.btn_searchcar = (TextView) this.findViewById(R.id.tv_subbtn);
        this.btn_searchcar.setOnClickListener(this);
        // The four other product entries share onClick, which opens each product's screen.
        for (int id : new int[] { R.id.tv_index_withdriver, R.id.tv_index_fromairport, R.id.tv_index_toairport,
                R.id.tv_index_a2b }) {
            this.findViewById(id).setOnClickListener(this);
        }

        // 实例化重力感应
        this.mShakeListener = new ShakeListener(this);
        // 监听摇一摇
        this.mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

            // A shake does the same as tapping tv_yyy.
            @Override
            public void onShake() {

                yaoyiyao();


            }

        });

    }

    @Override
    public void onClick(View v) {

        // Each product starts from a new order of its own type, replacing the self-drive one;
        // onResume restores self-drive on return.
        if (v.getId() == R.id.tv_index_withdriver) { // 市内包车
            this.openProduct("withDriver", "包车", WithDriverActivity.class);
        } else if (v.getId() == R.id.tv_index_fromairport) { // 接机
            this.openProduct("fromAirport", "接机", AirportActivity.class);
        } else if (v.getId() == R.id.tv_index_toairport) { // 送机
            this.openProduct("toAirport", "送机", AirportActivity.class);
        } else if (v.getId() == R.id.tv_index_a2b) { // 城际包车
            this.openProduct("a2b", "城际包车", A2BActivity.class);
        }

        if (v.getId() == R.id.btn_imgphone) { // 电话按钮
            UtilActivity.call(this);
        }

        if (v.getId() == R.id.tv_tools_myorder) { // 订单管理
            Intent i = new Intent(this, OrderListActivity.class);
            this.startActivity(i);
        }

        if (v.getId() == R.id.tv_tools_set) { // 用户信息
            Intent i = new Intent(this, UserInfoActivity.class);
            this.startActivity(i);
        }

        if (v.getId() == R.id.tv_tools_recommend) { // 推荐给好友
            Intent i = new Intent(this, RecommendActivity.class);
            this.startActivity(i);
        }

        if (v.getId() == R.id.tv_tools_more) { // 更多
            Intent i = new Intent(this, MoreActivity.class);
            this.startActivity(i);
        }

        // The pickers reuse the field intent and are gated in order. The return city needs a
        // pickup city, the pickup date needs a return city, the return date needs a pickup date,
        // and search needs a return date. Each check tests whether the previous view still shows
        // its placeholder.
        if (v.getId() == R.id.tv_getcity) { // 选择提车城市
            this.intent.setClass(this, CityActivity.class);
            this.intent.putExtra("citemtype", "city");
            this.type = "get";
            this.startActivityForResult(this.intent, 0);

        } else if (v.getId() == R.id.tv_backcity) { // 选择还车城市
            if (this.tv_takecity.getText().equals("选择城市")) {
                UtilMsg.dialog(this, "请选择提车城市");
            } else {
                this.intent.setClass(this, CityActivity.class);
                this.intent.putExtra("citemtype", "city");
                this.type = "back";
                this.startActivityForResult(this.intent, 0);

            }

        } else if (v.getId() == R.id.tv_begindate) { // 选择提车日期
            if (this.tv_returncity.getText().equals("选择城市")) {
                UtilMsg.dialog(this, "请选择还车城市");
            } else {
                this.type = "getdate";
                this.intent.setClass(this, CalendarActivity.class);
                // Both dates go to the calendar, with ttype naming the one being picked.
                this.intent.putExtra("startdate", this.strbegindate);
                this.intent.putExtra("enddate", this.strenddate);
                this.intent.putExtra("ttype", "startdate");
                this.startActivityForResult(this.intent, 0);

            }

        } else if (v.getId() == R.id.tv_enddate) { // 选择还车日期
            if (this.begindate.getText().equals("选择日期")) {
                UtilMsg.dialog(this, "请选择提车日期");

            } else {
                this.type = "backdate";
                this.intent.setClass(this, CalendarActivity.class);
                this.intent.putExtra("startdate", this.strbegindate);
                this.intent.putExtra("enddate", this.strenddate);
                this.intent.putExtra("ttype", "enddate");
                this.startActivityForResult(this.intent, 0);

            }

        } else if (v.getId() == R.id.tv_subbtn) { // 搜索车辆
            if (this.enddate.getText().equals("选择日期")) {
                UtilMsg.dialog(this, "请选择还车日期");
            } else if(UtilDate.getDate(this.strenddate).before(UtilDate.getDate(this.strbegindate))) {
	    	UtilMsg.dialog(this, "还车时间要大于取车时间");
	    }else if (UtilActivity.isNetworkAvailable(this)){
		// A new intent rather than the field one, so picker extras are not sent to the car list.
		Intent intent = new Intent(this, CarListActivity.class);
	    	myApplication.getOrder().setTakeCarCity(takecity);
	        myApplication.getOrder().setReturnCarCity(returncity);
	        myApplication.getOrder().setFromDate(strbegindate);
	        myApplication.getOrder().setToDate(strenddate);
	        myApplication.getOrder().setDays(UtilDate.getDistDates(strbegindate, strenddate)+"");
	        // The normal search stores a blank location; only the shake path stores real
	        // coordinates.
	        myApplication.getOrder().setMylocation(new MyLocation());
	        startActivity(intent);
	    }

        } else if (v.getId() == R.id.tv_yyy) { // 摇一摇
            yaoyiyao();
        }

    }
    
    /**
     * Each call makes a new MyLocationListener and asks it for the device's address; the callback
     * below handles the result.
     */
    private void yaoyiyao(){ // 摇一摇操作
	myLocationListener = new MyLocationListener(this, true);
        myLocationListener.setGetMyAddress(true, new MyLocationListener.GetMyAddress(){
		    
		    @Override
		    public void getAddress(List<Address> list, Location location) {
			// With no address found, no city can be matched.
			if (list==null || list.size() == 0) {
				UtilMsg.dialog(MainActivity.this, "抱歉，未能获得您的位置信息");
			    return;
			}
			Double geoLat = location.getLatitude(); // 纬度
			Double geoLng = location.getLongitude();// 经度
			MainActivity.this.mylocation = new MyLocation();
			MainActivity.this.mylocation.setLatitude(geoLat);
			MainActivity.this.mylocation.setLongitude(geoLng);
                        // Addresses without a locality are skipped. The first address with a
                        // locality decides the outcome and later ones are never tried; if none has
                        // a locality, nothing happens.
                        for (int i = 0; i < list.size(); i++) {
                            Address adsLocation = list.get(i);
                            final String cityname = adsLocation.getLocality();
                            if(UtilString.isEmpty(cityname)){
                        	continue;
                            }else{
                        	final DatabaseManager dm = DatabaseManager.getInstance(MainActivity.this);
                        	final City locCity = dm.queryCityByName(cityname);
                        	// A city known to the local database becomes both the pickup and
                        	// return city. Pickup is set to today plus one day and return to one
                        	// day after that, and the store map opens in shake mode.
                        	if(locCity != null){
                        	    MainActivity.this.strbegindate= UtilDate.addDateDays(UtilDate.formatDate(UtilDate.get(),"yyyy-MM-dd"), 1);
                        	    MainActivity.this.strenddate = UtilDate.addDateDays(MainActivity.this.strbegindate, 1);
                        	    UtilActivity.updateDateDisplay(MainActivity.this.begindate, MainActivity.this.strbegindate);
                        	    UtilActivity.updateDateDisplay(MainActivity.this.enddate, MainActivity.this.strenddate);
                        	    // The field intent is retargeted, so extras put on it by earlier
                        	    // picker launches go along too.
                        	    MainActivity.this.intent.setClass(MainActivity.this, StoreMapActivity.class);
                        	    MainActivity.this.intent.putExtra("map_action", "yaoyiyao");
                                MainActivity.this.myApplication.getOrder().setTakeCarCity(locCity);
                                MainActivity.this.myApplication.getOrder().setReturnCarCity(locCity);
                                MainActivity.this.myApplication.getOrder().setMylocation(MainActivity.this.mylocation);
                                MainActivity.this.myApplication.getOrder().setFromDate(MainActivity.this.strbegindate);
                                MainActivity.this.myApplication.getOrder().setToDate(MainActivity.this.strenddate);
                                MainActivity.this.myApplication.getOrder().setDays(""+UtilDate.getDistDates(MainActivity.this.strbegindate, MainActivity.this.strenddate));
                	
                                MainActivity.this.startActivity(MainActivity.this.intent);
                                return;
                        	    }else{
				        // A locality with no matching city ends the search with an error.
				        UtilMsg.dialog(MainActivity.this, "获取城市编码失败");
				        return;
				    }
                            }
                        }
			 
		    }
		    
		});
	myLocationListener.doGetAddress();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) { // back返回按钮

	boolean result = false;
	// Only the first key-down of back is consumed, to show the exit dialog; repeats and all other
	// keys get default handling.
	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

	    if (event.getAction() == KeyEvent.ACTION_DOWN
		    && event.getRepeatCount() == 0 ) {

		showDialog(DIALOG_EXIT_CONFIRM);
		result = true;
	    }
	}
	if (!result) {
	    result = super.dispatchKeyEvent(event);
	}
	return result;

    }

    @Override
    protected Dialog onCreateDialog(int id) {

	DialogMsg dialog = null;

	DialogMsg.Builder dialogFactory = new DialogMsg.Builder(this);
	switch (id) {
	// showDialog builds this dialog once per activity and reuses it. The reference is kept so the
	// button handler can tell this dialog apart from others.
	case DIALOG_EXIT_CONFIRM:
	    dialog = dialogFactory.setTitle("提示")
		    .setMessage("您确认要关闭掌上租车吗？")
		    .setPositiveButton("确认", this)
		    .setNegativeButton("取消", this).create();
	    mExitConfirmDialog = dialog;
	    break;

	default:
	    break;
	}
	return dialog;}


    @Override
    public void onClick(DialogInterface dialog, int which) {
	
	// The activity listens to both buttons; only confirm exits, and cancel does nothing here.
	if (dialog == mExitConfirmDialog) { 
	    if (which == DialogInterface.BUTTON_POSITIVE) {
		UtilActivity.exit(this);
	    }
	}
	
    }

    /**
     * Nothing is loaded through the message hooks on this screen.
     */
    @Override
    void m_handleMessage(Message msg) {

    }

    @Override
    void m_run(Message msg) {

    }

    /**
     * Installs a new order of the product, without an invoice, as the application's order.
     */
    private void installOrder(String productType, String productTypeName) {
        // Replaces the whole shared order, so the cities and dates held by the previous order are
        // dropped.
        Order newOrder = new Order();
        newOrder.setProductType(productType);
        newOrder.setProductTypeName(productTypeName);
        newOrder.setNeedInvoice("N");
        this.myApplication.setOrder(newOrder);
    }

    /**
     * Opens the search screen of another product with a new order of its type.
     */
    private void openProduct(String productType, String productTypeName, Class<?> screen) {
        this.installOrder(productType, productTypeName);
        this.startActivity(new Intent(this, screen));
    }

    void setViewsData() {
        if(this.isone){
            new UpdateApp(this); // 检查更新
            this.isone = false;
        }
        // The home screen starts on a fresh self-drive order.
        this.installOrder("selfDrive", "自驾");
        // The database city with id "3" is the default for both pickup and return.
        this.takecity = DatabaseManager.getInstance(this).queryCityById("3");
        this.returncity = this.takecity;
        
        // If the order has a pickup city id, its cities and pickup date replace the defaults; the
        // return date keeps its initial value.
        if(!UtilString.isEmpty(this.myApplication.getOrder().getTakeCarCity().getId())) {
        	this.takecity = this.myApplication.getOrder().getTakeCarCity();
        	this.returncity = this.myApplication.getOrder().getReturnCarCity();
        	this.strbegindate = this.myApplication.getOrder().getFromDate();
        }

        // If no default city was found, the city and date views keep the text the layout gave
        // them, and onClick's gating then asks for a city first.
        if (takecity != null && returncity != null) {
            this.tv_takecity.setText(this.takecity.getName()); // 显示默认城市
            UtilActivity.changeSearchTextView(this.tv_takecity);
            this.tv_returncity.setText(this.returncity.getName());
            UtilActivity.changeSearchTextView(this.tv_returncity);
            UtilActivity.updateDateDisplay(this.begindate, this.strbegindate);
            UtilActivity.updateDateDisplay(this.enddate, this.strenddate);
        }

    }
}
