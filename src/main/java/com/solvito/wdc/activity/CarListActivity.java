/*
 * Shows a paged list of rental cars, filtered by seat count, grade, brand, gearbox, business area
 * or district, and price. The query is one of five CarsParser searches, chosen by the order's
 * product type. Filter values live in the parm_ string fields. Each filter button either opens a
 * local choice dialog, starts a picker activity whose result comes back through onActivityResult,
 * or requests a lookup list, and each change ends in loadData. m_run fills msg.obj according to
 * action (seat list, grade list or first page), and m_handleMessage turns it into a chooser dialog
 * or a new list adapter, then refreshes the filter summary and shake hint.
 */
package com.solvito.wdc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.CarsParser;
import com.solvito.wdc.datajson.CitysParser;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.CItem;
import com.solvito.wdc.models.Car;
import com.solvito.wdc.models.Page;
import com.solvito.wdc.models.Supplier;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.widget.AutoPageListView;
import com.solvito.wdc.widget.ShakeListener;
import com.solvito.wdc.widget.adapter.CarListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型列表
 */
public class CarListActivity extends BaseActivity implements View.OnClickListener, AutoPageListView.OnGetPageDataListener {
    /**
     * Paging list that asks this activity for page data through the OnGetPageDataListener callback
     * getPageObject.
     */
    private AutoPageListView listview;
    /**
     * The launching intent, reused as the outgoing intent for the detail, map, picker and shake
     * screens; setClass only swaps the target, so every extra put on it, including "distanc" read
     * by getPageObject, carries forward.
     */
    private Intent intent;
    //初始参数
    private String parm_seat = "";
    /**
     * An empty string means no filter for each of these fields; setChannelState counts the
     * non-empty ones and getPageObject sends them as they stand.
     */
    private String parm_carGrade = "";
    private String parm_brand = "";
    private String parm_paidang = "";
    private String parm_shangquan = "";
    private String parm_pricerange = "";
    /**
     * Only assigned in the self-drive branch of getPageObject, from the district if one is chosen
     * or else from the take-car city, then passed on to the detail screen.
     */
    private String parm_cityId = "";
    /**
     * District id; it and parm_shangquan are kept exclusive, because choosing either one in
     * onActivityResult clears the other.
     */
    private String parm_countriesId = "";
    /**
     * Last chosen district id and name, forwarded to the detail screen and reset to null when a
     * business area is picked.
     */
    private String v1;
    private String v2;

    /**
     * The grade, price, brand and seat fields may be rebound by setViewsData to a second channel
     * bar, which is why onClick accepts two ids for each of them.
     */
    private TextView tv_y1y, tv_brand, tv_price, tv_seats, tv_paidang, tv_cargrade, tv_shangquan, tv_channelstate;
    //晃动摇一摇
    private ShakeListener mShakeListener = null;
    /**
     * True when opened with map_action "yaoyiyao"; the area button then offers a distance choice
     * instead of the area picker.
     */
    private boolean isy1y = false;
    private String noDataMsg = "不好意思，没有满足您要求的车辆，您可以尝试扩大搜索范围！";
    /**
     * Total from the last Page received, shown in tv_channelstate.
     */
    private int totalCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除默认的title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView, or Android throws when the
        // feature is requested.
        setContentView(R.layout.activity_car_list);
        intent = this.getIntent();
        // Order matters: initViews binds the default filter views, initListView registers
        // listeners, setViewsData may rebind views for self-drive, and only then is the first page
        // loaded.
        initViews();
        initListView();
        setViewsData();
        loadData();

    }

    void initViews() {
        tv_y1y = (TextView) findViewById(R.id.tv_y1y);

        tv_cargrade = (TextView) findViewById(R.id.tv_cargrade11);
        tv_cargrade.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price11);
        tv_price.setOnClickListener(this);
        tv_brand = (TextView) findViewById(R.id.tv_brand11);
        tv_brand.setOnClickListener(this);
        tv_seats = (TextView) findViewById(R.id.tv_seats11);
        tv_seats.setOnClickListener(this);
        tv_shangquan = (TextView) findViewById(R.id.tv_shangquan);
        tv_shangquan.setOnClickListener(this);
        tv_paidang = (TextView) findViewById(R.id.tv_paidang);
        tv_paidang.setOnClickListener(this);
        tv_channelstate = (TextView) findViewById(R.id.tv_channelstate);

    }

    private void initListView() {
        listview = (AutoPageListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked car goes onto the shared order, while the current filters travel as
                // extras on the reused intent.
                Car car = (Car) ((Adapter) parent.getAdapter()).getItem(position);
                intent.setClass(CarListActivity.this, CarDetailsActivity.class);
                myApplication.getOrder().setCar(car);
                intent.putExtra("parm_seat", parm_seat);
                intent.putExtra("parm_carGrade", parm_carGrade);
                intent.putExtra("parm_brand", parm_brand);
                intent.putExtra("parm_paidang", parm_paidang);
                intent.putExtra("parm_shangquan", parm_shangquan);
                intent.putExtra("parm_pricerange", parm_pricerange);
                intent.putExtra("parm_cityId", parm_cityId);
                intent.putExtra("v1", v1);
                intent.putExtra("v2", v2);
                startActivity(intent);
            }

        });

        // The list calls back getPageObject with a page index whenever it needs more rows.
        listview.setOnGetPageDataListener(this);
        listview.setNoDataMsg(noDataMsg);
    }

    public void onResume() {
        // Each return to the foreground resets the order's supplier to a fresh Supplier.
        myApplication.getOrder().setSupplier(new Supplier());
        // The shake listener exists only after setChannelState has found at least one filter, so
        // it is null until then.
        if (mShakeListener != null) {
            mShakeListener.start();
        }
        super.onResume();
    }

    protected void onDestroy() {
        if (mShakeListener != null) {
            mShakeListener.destroy();
        }

        super.onDestroy();
    }

    public void onPause() {
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        super.onPause();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when a picker closes without a result, and then no filter changes.
        Intent iet = data;
        // The three picker results are told apart by which extra is present, checked in this
        // order: brand as a City object, then business area id, then district id.
        if (iet != null && iet.getSerializableExtra("cityresutl") != null) {
            //接收品牌选择返回的值
            City brand = (City) iet.getSerializableExtra("cityresutl");
            // The brand filter is sent by name, not id; "不限" means any brand and resets the label.
            parm_brand = brand.getName();
            if (parm_brand.equals("不限")) {
                parm_brand = "";
                UtilActivity.reductionChannelBtnText(this, tv_brand, "品牌");
            } else {
                UtilActivity.changeChannelBtnText(this, tv_brand, parm_brand);
            }
            // 清空上次的查询记录
            myApplication.getOrder().setMydata("");
            // 重新载入数据
            loadData();
        } else if (iet != null && iet.getStringExtra("cityAreaId") != null) {
            //接收商圈选择返回的值
            parm_countriesId = "";
            // Choosing a business area drops the district filter and its remembered id and name,
            // so only one location filter is sent.
            v1 = null;
            v2 = null;
            parm_shangquan = iet.getStringExtra("cityAreaId");
            String value = iet.getStringExtra("cityAreaValue");
            if (value.equals("不限")) {
                parm_shangquan = "";
                UtilActivity.reductionChannelBtnText(this, tv_shangquan, "商圈");
            } else {
                UtilActivity.changeChannelBtnText(this, tv_shangquan, value);
            }
            // 清空上次的查询记录
            myApplication.getOrder().setMydata("");
            // 重新载入数据
            loadData();
        } else if (iet != null && iet.getStringExtra("countriesId") != null) {
            //接收区县选择返回的值
            parm_shangquan = "";
            // Choosing a district clears the business area; both selections share the tv_shangquan
            // label.
            parm_countriesId = iet.getStringExtra("countriesId");
            String value = iet.getStringExtra("countriesValue");
            if (value.equals("不限")) {
                parm_countriesId = "";
                UtilActivity.reductionChannelBtnText(this, tv_shangquan, "商圈");
            } else {
                UtilActivity.changeChannelBtnText(this, tv_shangquan, value);
            }
            // 记录本次选择的区县
            myApplication.getOrder().setMydata(parm_countriesId);
            // The district id and name are kept in v1 and v2 and on the order, so the detail
            // screen and later screens can restore the choice.
            v1 = parm_countriesId;
            v2 = value;
            myApplication.getOrder().setMyvalue(value);
            // 重新载入数据
            loadData();
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    void m_handleMessage(Message msg) {
        // action tells which request produced msg: "seatlst" and "gradelst" carry CItem lists from
        // m_run, and anything else carries a Page.
        if (action.equals("seatlst")) {
            final List<CItem> seatlst = (ArrayList<CItem>) msg.obj;
            // Labels are built in list order, so the clicked index maps straight back to the same
            // CItem.
            final String[] sArray = new String[seatlst.size()];
            for (int i = 0; i < seatlst.size(); i++) {
                sArray[i] = seatlst.get(i).getValue();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择座位数：");
            builder.setItems(sArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    CItem citem = seatlst.get(which);
                    // The item's ID becomes the filter, but the "不限" item resets it to empty and
                    // restores the default label.
                    parm_seat = citem.getID();
                    UtilActivity.changeChannelBtnText(CarListActivity.this,
                            tv_seats, citem.getValue());
                    if (citem.getValue().equals("不限")) {
                        parm_seat = "";
                        UtilActivity.reductionChannelBtnText(CarListActivity.this, tv_seats, "座位数");
                    }
                    // 重新载入数据
                    loadData();
                }
            });
            builder.show();
            return;
        }
        if (action.equals("gradelst")) {
            // Same chooser pattern as seats, for car grade.
            final List<CItem> gradelst = (List<CItem>) msg.obj;
            final String[] sArray = new String[gradelst.size()];
            for (int i = 0; i < gradelst.size(); i++) {
                sArray[i] = gradelst.get(i).getValue();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择车型档次：");
            builder.setItems(sArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    CItem citem = gradelst.get(which);
                    parm_carGrade = citem.getID();
                    UtilActivity.changeChannelBtnText(CarListActivity.this, tv_cargrade, citem.getValue());
                    if (citem.getValue().equals("不限")) {
                        parm_carGrade = "";
                        UtilActivity.reductionChannelBtnText(CarListActivity.this, tv_cargrade, "高中低档");
                    }
                    // 重新载入数据
                    loadData();
                }
            });
            builder.show();
            return;
        }

        // Default path: a Page for page 1 from m_run; a new adapter replaces the old one, so each
        // reload starts from the first page.
        Page obj = (Page) msg.obj;
        ArrayAdapter<Car> listAdapter = new CarListAdapter(this, (List<Car>) obj.getData());
        listview.setAdapter(listAdapter, obj);
        // totalCount must be set before setChannelState, which prints it.
        totalCount = obj.getTotalCount();
        setChannelState();

    }

    @Override
    void m_run(Message msg) {

        if (action.equals("seatlst")) {
            // Seat and grade options are fetched as CItem lists here and shown by m_handleMessage.
            msg.obj = CitysParser.getCarSeats();
        } else if (action.equals("gradelst")) {
            msg.obj = CitysParser.getCarGrades();
        } else {
            // Any other action fetches page 1 with the current filters.
            msg.obj = getPageObject(1);

        }
        // A null result, whether a lookup list or a page, is marked by setting msg.what to 0.
        if (msg.obj == null) {
            msg.what = 0;
        }
    }

    /**
     * Sets the title, switches to nearby mode when the intent asks for it, and picks the channel
     * bar for self-drive orders.
     */
    void setViewsData() {
        // 设置导航标题
        UtilActivity.setNavigation(this, myApplication.getOrder()
                .getProductTypeName() + "车型");

        // Nearby mode, entered from the map with map_action "yaoyiyao": the title changes, a map
        // button appears and isy1y switches the area button to a distance choice.
        if (intent.getStringExtra("map_action") != null
                && intent.getStringExtra("map_action").equals("yaoyiyao")) {
            UtilActivity.setNavigation(this, "附近车辆");
            isy1y = true;
            // The area label shows the distance passed in, for example "2" becomes "2公里范围", or
            // just "范围" when none was given.
            if (UtilString.isEmpty(intent.getStringExtra("distanc"))) {
                tv_shangquan.setText("范围");
            } else {
                UtilActivity.changeChannelBtnText(this, tv_shangquan, intent.getStringExtra("distanc") + "公里范围");
            }

            ImageButton tv_map = (ImageButton) findViewById(R.id.btn_other);
            ImageButton btnhome = (ImageButton) findViewById(R.id.btn_home);

            btnhome.setImageResource(R.drawable.home11);

            tv_map.setVisibility(View.VISIBLE);
            tv_map.setImageResource(R.drawable.btn_map);
            // The map screen gets the same intent, with all extras gathered so far.
            tv_map.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    intent.setClass(CarListActivity.this, StoreMapActivity.class);
                    startActivity(intent);
                }
            });
        }
        UtilActivity.setSelfCarTime(this);

        // Self-drive orders show ll_car_channel1 and hide ll_car_channel11, then rebind the four
        // filter fields to the views in the visible bar; gearbox and area views are shared by both
        // bars.
        if (myApplication.getOrder().getProductType().equals("selfDrive")) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll_car_channel1);
            ll.setVisibility(View.VISIBLE);
            ll = (LinearLayout) findViewById(R.id.ll_car_channel11);
            ll.setVisibility(View.GONE);
            tv_cargrade = (TextView) findViewById(R.id.tv_cargrade);
            tv_cargrade.setOnClickListener(this);
            tv_price = (TextView) findViewById(R.id.tv_price);
            tv_price.setOnClickListener(this);
            tv_brand = (TextView) findViewById(R.id.tv_brand);
            tv_brand.setOnClickListener(this);
            tv_seats = (TextView) findViewById(R.id.tv_seats);
            tv_seats.setOnClickListener(this);
        }
    }

    /**
     * Each id test is independent, and the brand, grade, price and seat buttons match either
     * channel bar's view id.
     */
    public void onClick(View v) {
        // 商圈
        if (v.getId() == R.id.tv_shangquan) {
            // In nearby mode the chosen radius is written to the intent as "distanc", which
            // getPageObject sends; picking the second item shows "2公里范围" and sends "2".
            if (isy1y) {
                final String[] pdArray = new String[]{"1公里范围", "2公里范围", "5公里范围"};
                final String[] distances = new String[]{"1", "2", "5"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择范围：");
                builder.setItems(pdArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UtilActivity.changeChannelBtnText(CarListActivity.this, tv_shangquan, pdArray[which]);
                        intent.putExtra("distanc", distances[which] + "");
                        // 重新载入数据
                        loadData();
                    }
                });
                builder.show();
            } else {
                // Outside nearby mode the area picker opens for a result, which comes back as
                // cityAreaId or countriesId in onActivityResult.
                intent.setClass(this, CityAreasActivity.class);
                startActivityForResult(intent, 0);
            }
        }
        // 座位
        if (v.getId() == R.id.tv_seats || v.getId() == R.id.tv_seats11) {
            // Seat options are not local; m_run and m_handleMessage handle the "seatlst" action by
            // fetching the CItem list and showing a chooser.
            loadData("seatlst");
        }
        // 排挡
        if (v.getId() == R.id.tv_paidang) {
            final String[] pdArray = new String[]{"不限", "手动", "自动"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择排挡：");
            builder.setItems(pdArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The gearbox filter is sent as the label text itself, "手动" or "自动"; "不限"
                    // clears it.
                    parm_paidang = pdArray[which];
                    UtilActivity.changeChannelBtnText(CarListActivity.this, tv_paidang, pdArray[which]);
                    if (pdArray[which].equals("不限")) {
                        parm_paidang = "";
                        UtilActivity.reductionChannelBtnText(CarListActivity.this, tv_paidang, "排挡");
                    }
                    // 重新载入数据
                    loadData();
                }
            });
            builder.show();
        }

        // 档次
        if (v.getId() == R.id.tv_cargrade || v.getId() == R.id.tv_cargrade11) {
            loadData("gradelst");
        }

        // 价格
        if (v.getId() == R.id.tv_price || v.getId() == R.id.tv_price11) {
            // Price ranges are local; each ID is "min-max" and is sent as parm_pricerange, so
            // picking "100-200元 " sends "100-200", while the first entry's empty ID means no price
            // filter.
            final List<CItem> pricelst = new ArrayList<CItem>();
            pricelst.add(new CItem("", "不限"));
            pricelst.add(new CItem("0-100", "100元以下 "));
            pricelst.add(new CItem("100-200", "100-200元 "));
            pricelst.add(new CItem("200-300", "200-300元 "));
            pricelst.add(new CItem("300-400", "300-400元 "));
            pricelst.add(new CItem("400-1000", "400元以上 "));
            final String[] sArray = new String[pricelst.size()];
            for (int i = 0; i < pricelst.size(); i++) {
                sArray[i] = pricelst.get(i).getValue();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Transfer orders (A2B or airport) show a plain price title, and other orders note
            // that the price is a daily average.
            if (myApplication.getOrder().isA2B() || myApplication.getOrder().isFromAirport() || myApplication.getOrder().isToAirport()) {
                builder.setTitle("请选择价格区间：");
            } else {
                builder.setTitle("请选择价格区间（日均价格）：");
            }

            builder.setItems(sArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    CItem citem = pricelst.get(which);
                    parm_pricerange = citem.getID();
                    UtilActivity.changeChannelBtnText(CarListActivity.this, tv_price, citem.getValue());
                    if (citem.getValue().equals("不限")) {
                        parm_pricerange = "";
                        UtilActivity.reductionChannelBtnText(CarListActivity.this, tv_price, "价格");
                    }
                    // 重新载入数据
                    loadData();
                }
            });
            builder.show();
        }

        // 品牌
        if (v.getId() == R.id.tv_brand || v.getId() == R.id.tv_brand11) {
            // The brand picker reuses CityActivity with citemtype "brand"; its choice returns as
            // the "cityresutl" City extra handled in onActivityResult.
            intent.setClass(this, CityActivity.class);
            intent.putExtra("citemtype", "brand");
            intent.putExtra("Navigation", "品牌");
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 设置过滤条件
     */
    private void setChannelState() {
        // Counts the non-empty filters; for example, seat and price set with nothing else gives i
        // = 2, so the shake hint is shown. District and business area are counted separately.
        int i = 0;
        if (!UtilString.isEmpty(parm_seat)) {
            i++;
        }
        if (!UtilString.isEmpty(parm_carGrade)) {
            i++;
        }
        if (!UtilString.isEmpty(parm_brand)) {
            i++;
        }
        if (!UtilString.isEmpty(parm_paidang)) {
            i++;
        }
        if (!UtilString.isEmpty(parm_shangquan)) {
            i++;
        }
        if (!UtilString.isEmpty(parm_countriesId)) {
            i++;
        }
        if (!UtilString.isEmpty(parm_pricerange)) {
            i++;
        }

        if (i > 0) {
            tv_y1y.setVisibility(View.VISIBLE);
            // The listener is created once, the first time a filter is active, and later calls
            // only restart it.
            if (mShakeListener == null) {
                // 实例化一个ShakeListener对象
                mShakeListener = new ShakeListener(CarListActivity.this);
                // 调用ShakeListener对象的setOnShakeListener方法设置监听
                mShakeListener
                        .setOnShakeListener(new ShakeListener.OnShakeListener() {
                            public void onShake() {
                                if (tv_y1y.getVisibility() == View.VISIBLE) {
                                    // A shake opens a new instance of this screen with the shared
                                    // intent; the new instance starts with empty filter fields,
                                    // since onCreate reads none of the parm_ extras.
                                    intent.setClass(CarListActivity.this, CarListActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
            } else {
                mShakeListener.start();
            }
        } else {
            // With no filters the hint is hidden and the listener stopped but kept, so it can be
            // restarted.
            tv_y1y.setVisibility(View.GONE);
            if (mShakeListener != null) {
                mShakeListener.stop();
            }
        }
        // For example, a Page with total 12 shows "搜索到12种车型".
        String value = "搜索到" + totalCount + "种车型";
        tv_channelstate.setText(value);
    }

    /**
     * 获取不同商品的列表内容
     */
    @Override
    public Page getPageObject(int pageindex) {
        // The order type picks the search, tested in the order A2B, from airport, to airport, with
        // driver, self drive; the first match wins, and if none matches null is returned, which
        // m_run marks with what 0.
        Page page = null;
        if (myApplication.getOrder().isA2B()) {
            // Transfer searches use the start and end address ids plus the start date; the three
            // transfer calls take the same arguments.
            page = CarsParser.getA2BCars(
                    myApplication.getOrder().getStartAddressId(),
                    myApplication.getOrder().getEndAddressId(),
                    myApplication.getOrder().getFromDate(), parm_seat,
                    parm_carGrade, parm_brand, parm_paidang, parm_shangquan, parm_pricerange,
                    pageindex);
        } else if (myApplication.getOrder().isFromAirport()) {
            page = CarsParser.getFromAirportCars(
                    myApplication.getOrder().getStartAddressId(),
                    myApplication.getOrder().getEndAddressId(),
                    myApplication.getOrder().getFromDate(), parm_seat,
                    parm_carGrade, parm_brand, parm_paidang, parm_shangquan, parm_pricerange,
                    pageindex);
        } else if (myApplication.getOrder().isToAirport()) {
            page = CarsParser.getToAirportCars(
                    myApplication.getOrder().getStartAddressId(),
                    myApplication.getOrder().getEndAddressId(),
                    myApplication.getOrder().getFromDate(), parm_seat,
                    parm_carGrade, parm_brand, parm_paidang, parm_shangquan, parm_pricerange,
                    pageindex);
        } else if (myApplication.getOrder().isWithDriver()) {
            // With-driver search uses the take-car city and number of days instead of addresses.
            page = CarsParser.getWithDriverCars(myApplication.getOrder()
                            .getTakeCarCity().getId(), myApplication.getOrder()
                            .getFromDate(), myApplication.getOrder().getDays(),
                    parm_seat, parm_carGrade, parm_brand, parm_paidang,
                    parm_shangquan, parm_pricerange, pageindex);
        } else if (myApplication.getOrder().isSelfDriver()) {

            // A chosen district overrides the take-car city as the search location; with district
            // "12" the search is sent with city id "12".
            parm_cityId = parm_countriesId.equals("") ? myApplication.getOrder().getTakeCarCity().getId() : parm_countriesId;
            String endlocationId = myApplication.getOrder().getReturnCarCity().getId();
            // The return city is sent only when it differs from the search location; otherwise an
            // empty end location is passed.
            if (parm_cityId.equals(endlocationId)) {
                endlocationId = "";
            }

            // Stores the active area and district on the order for later screens.
            myApplication.getOrder().setCityAreaId(parm_shangquan);
            myApplication.getOrder().setCountriesId(parm_countriesId);
            // The user id is read from shared preferences only when UserService reports a login,
            // and is empty otherwise.
            String userId = "";
            if (UserService.isLogin(this)) {
                userId = UtilActivity.getSharedPreferences(this, "userId");
            }

            // Self-drive also sends the order's location as latitude and longitude strings and the
            // "distanc" extra, which stays null unless a distance was passed in or chosen.
            page = CarsParser.getSelfDriveCars(parm_cityId,
                    endlocationId, myApplication.getOrder()
                            .getFromDate(), myApplication.getOrder()
                            .getToDate(), parm_seat, parm_carGrade,
                    parm_brand, parm_paidang, parm_shangquan,
                    parm_pricerange, "" + myApplication.getOrder()
                            .getMylocation().getLatitude(), ""
                            + myApplication.getOrder().getMylocation()
                            .getLongitude(), intent
                            .getStringExtra("distanc"), pageindex,
                    userId);
        }

        return page;
    }
}
