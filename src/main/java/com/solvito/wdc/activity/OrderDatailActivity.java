/*
 * Shows a car rental order in one of two modes: an existing order fetched from the server by the
 * number in the "orderdetail" extra, or a draft order held by the application, which is priced by
 * the server and can then be submitted. initViews binds the views once. setViewsData sets the
 * title and the detail toggle. setData fills every text from the current order, branching on its
 * kind: self-drive, with driver, to or from the airport, or A2B. Network work goes through
 * loadData with an action name: m_run calls the matching OrderParser method into msg.obj, and
 * m_handleMessage casts that result to an Order or ServiceResult and updates the screen or
 * navigates. Payment results arrive in onActivityResult as XML bytes and are forwarded to
 * ResultActivity.
 */
package com.solvito.wdc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.datajson.OrderParser;
import com.solvito.wdc.models.Order;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.pay.info.Upomp_Pay_Info;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilImage;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.utils.UtilPrice;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.utils.UtilStyle;
import com.solvito.wdc.widget.DialogMsg;

public class OrderDatailActivity extends BaseActivity {

	/**
	 * Tapping this picture opens a larger version of the supplier's car image.
	 */
	private ImageView img_car;

	/**
	 * tv_btninfo is a show/hide toggle for ll_orderinfo, and its label text is the only record of
	 * which state it is in.
	 */
	private TextView tv_carinfo, tv_takecarinfo, tv_returncarinfo, tv_driverinfo,
			tv_invoiceinfo, tv_totalmoney, tv_btninfo,tv_info1,tv_info2,tv_info3,tv_info4,tv_info5,tv_info6,tv_deposit,tv_priceinfo1,tv_priceinfo2;

	private LinearLayout ll_invoiceinfo,ll_orderinfo;

	/**
	 * The launching intent, which is later reused with setClass to open ResultActivity, so its
	 * original extras such as "orderdetail" travel along.
	 */
	private Intent intent;
	
	/**
	 * Filled from the application in draft mode, then replaced by the server's Order on "getorder"
	 * or "getprice".
	 */
	private Order order;
	
	private TextView tv_orderNo,tv_subbtn,tv_subpay,tv_cancelorder;
	
	private ImageView  image_ordertype,image_back,image_get;
	
	/**
	 * Must be assigned before setViewsData reads it; both onCreate paths set it, and in detail
	 * mode setViewsData only runs later from m_handleMessage.
	 */
	String navtitle = "";

	private boolean isSave = false;
	
	/**
	 * Holds the most recent ServiceResult from a submit or cancel request.
	 */
	private ServiceResult sr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_order_info);
		intent = getIntent();
		// Views are bound before either mode starts, because setData and the click handlers use
		// these fields.
		initViews();
		
		// The presence of the "orderdetail" extra selects detail mode; without it the screen works
		// on the application's draft order.
		if (intent.getStringExtra("orderdetail") != null) {
			loadData("getorder");
			navtitle = "订单详情";
		}else {
			isSave = true;
			// The draft is assumed to be non-null here, since its product type name is read right
			// away.
			order = myApplication.getOrder();
			navtitle = order.getProductTypeName()+"提交订单";
			// The title and toggle are set from the draft now, but setData waits until "getprice"
			// returns the priced order.
			setViewsData();
			loadData("getprice");
		}
	
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Stays a no-op in detail mode until the order has loaded, and afterwards passes the order
		// number to qdpay_result on every resume.
		if (order != null) {
			UtilActivity.qdpay_result(OrderDatailActivity.this, order.getOrderNo());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(data != null)
		{
			Bundle bundle = data.getExtras();
			byte[] u  = bundle.getByteArray("xml");

			boolean payresult= false;
			
			// A "paybempty" result leads to no navigation; any other status opens ResultActivity,
			// and only "paysuccess" counts as success, so "fail" or any other string leaves
			// payresult false.
			String statetype = UtilActivity.pay_result(u);
			if (statetype.equals("paybempty")) {
				
			}else {
				if (statetype.equals("paysuccess")) {
					payresult= true;
				}else if (statetype.equals("fail")) {
					payresult= false;
				}
				
				ServiceResult s = new ServiceResult();
				s.setOrderNo(order.getOrderNo());
				s.setSuccess(payresult);
				s.setDescription("");
				// The reused intent still carries the launch extras alongside the new result
				// extras.
				intent.setClass(OrderDatailActivity.this, ResultActivity.class);
				intent.putExtra("intentresulttype", "pay");
				intent.putExtra("ServiceResult", s);
				startActivity(intent);
			}
			
			
		}
		else
		{
			Log.d(Upomp_Pay_Info.tag,"data is null");
		}

	}

	/**
	 * Binds every view used by setData; it must run before any data is shown.
	 */
	void initViews() {
		image_back = (ImageView) this.findViewById(R.id.image_back);
		image_get = (ImageView) this.findViewById(R.id.image_get);
		
		img_car = (ImageView) this.findViewById(R.id.img_car);
		
		image_ordertype = (ImageView) this.findViewById(R.id.image_ordertype);
		tv_carinfo = (TextView) this.findViewById(R.id.tv_carinfo);
		tv_takecarinfo = (TextView) this.findViewById(R.id.tv_takecarinfo);
		tv_returncarinfo = (TextView) this.findViewById(R.id.tv_returncarinfo);
		tv_driverinfo = (TextView) this.findViewById(R.id.tv_driverinfo);
		tv_invoiceinfo = (TextView) this.findViewById(R.id.tv_invoiceinfo);
		tv_totalmoney = (TextView) this.findViewById(R.id.tv_totalmoney);
		tv_deposit = (TextView) this.findViewById(R.id.tv_deposit);
		tv_priceinfo1 = (TextView) this.findViewById(R.id.tv_priceinfo1);
		tv_priceinfo2 = (TextView) this.findViewById(R.id.tv_priceinfo2);
		

		ll_invoiceinfo = (LinearLayout) this.findViewById(R.id.ll_invoiceinfo);
		ll_orderinfo = (LinearLayout) this.findViewById(R.id.ll_orderinfo);
		
		tv_info1 = (TextView) this.findViewById(R.id.tv_info1);
		tv_info2 = (TextView) this.findViewById(R.id.tv_info2);
		tv_info3 = (TextView) this.findViewById(R.id.tv_info3);
		tv_info4 = (TextView) this.findViewById(R.id.tv_info4);
		tv_info5 = (TextView) this.findViewById(R.id.tv_info5);
		tv_info6 = (TextView) this.findViewById(R.id.tv_info6);
		
		tv_orderNo = (TextView) this.findViewById(R.id.tv_orderNo);
		
		tv_btninfo = (TextView) this.findViewById(R.id.tv_btninfo);
		
		tv_subbtn = (TextView) this.findViewById(R.id.tv_subbtn);
		tv_subpay = (TextView) this.findViewById(R.id.tv_subpay);
		tv_cancelorder = (TextView) this.findViewById(R.id.tv_cancelorder);
		

		// These five views are the only ones that route to onClick.
		img_car.setOnClickListener(this);
		
		tv_btninfo.setOnClickListener(this);
		tv_subbtn.setOnClickListener(this);
		tv_subpay.setOnClickListener(this);
		tv_cancelorder.setOnClickListener(this);
	}

	void setViewsData() {
		UtilActivity.setNavigation(OrderDatailActivity.this, navtitle);
		
		// The detail toggle is hidden for airport and A2B orders.
		if (order.isFromAirport() || order.isToAirport() || order.isA2B()) {
			tv_btninfo.setVisibility(View.GONE);
		}
		// The label is always reset to 详情, so onClick's text comparison starts from the collapsed
		// state.
		tv_btninfo.setText("详情");
		
	}

	/**
	 * Expects an order whose supplier, driver, take-car city and needInvoice flag are all present,
	 * since they are read without null checks.
	 */
	private void setData() {
		UtilImage.setImage(OrderDatailActivity.this, img_car, null, order.getSupplier().getPic());
		// An empty order number marks an unsubmitted draft: the order number frame is hidden, and
		// the submit button is shown further down.
		if (order.getOrderNo() == null || order.getOrderNo().equals("")) {
			FrameLayout fl_orderno=  (FrameLayout) findViewById(R.id.fl_orderNo);
			fl_orderno.setVisibility(View.GONE);
		}else {
			tv_orderNo.setText("订单号："+order.getOrderNo()+"("+order.getOrderStatus()+")");
		}
		
		// Only self-drive orders show the deposit rows; other kinds hide info1 to info3.
		if (order.isSelfDriver()) {
			tv_info1.setText(order.getForegiftLable());
			
			tv_info2.setText("车辆押金：");
			String foregift = UtilPrice.getForegift(order.getSupplier().getForegift(), order.getSupplier().getPresold());
			tv_info2.append(UtilStyle.setTextColor(foregift,"#ff3300"));
			tv_info2.append(" 元");
			
			tv_info3.setText("违章押金：");
			tv_info3.append(order.getSupplier().getDisForegift()+" 元");
			
		}else {
			tv_info1.setVisibility(View.GONE);
			tv_info2.setVisibility(View.GONE);
			tv_info3.setVisibility(View.GONE);
		}

		// With-driver orders bring tv_info3 back to show the daily service hours instead of the
		// violation deposit.
		if (order.isWithDriver()) {
			tv_info3.setVisibility(View.VISIBLE);
			tv_info3.setText("每日服务："+order.getSupplier().getDailyHour()+"小时");
		}
		
		tv_info4.setText("里程限制：");
		// The daily distance must be an integer string, because parseInt throws on anything else;
		// for example, "300" shows as 300 公里/天, while "1000" shows as unlimited.
		if (order.getSupplier().getDailyDistance() != null) {
			
			// 1000 km or more per day is shown as unlimited
			if (Integer.parseInt(order.getSupplier().getDailyDistance()) >= 1000) {
				tv_info4.append(UtilStyle.setTextColor("不限里程","#ff3300"));
			}else {
				tv_info4.append(UtilStyle.setTextColor(order.getSupplier().getDailyDistance(),"#ff3300"));
				tv_info4.append(" 公里/天");
			}

			if (order.isWithDriver()) {
				tv_info4.append("（"+order.getSupplier().getServices()+"）");
			}
		}else {
			tv_info4.setVisibility(View.GONE);
		}
		
		tv_info5.setText("超 里 程："+order.getSupplier().getExceedPerKmPrice()+" 元/公里");
		tv_info6.setText("超 时 费："+order.getSupplier().getExceedPerHourPrice()+" 元/小时");
		
	
		String  typeName = "";
		
		// Sets the type name, the type icon and the pickup and return texts for each order kind;
		// typeName is only used once tv_carinfo is rebuilt below.
		if (order.isSelfDriver()) {
			typeName = "自驾";
			
			image_ordertype.setImageDrawable(getResources().getDrawable(R.drawable.img_t_selfdriver));

			String getaddress;
			// With no delivery address, the pickup store's address and store icon are used;
			// otherwise the delivery address and delivery icon are used.
			if (UtilString.isEmpty(order.getTakeAddress())) {
				image_get.setImageResource(R.drawable.img_ti);
				getaddress = order.getTakeStore().getStoreAddress();
			}else {
				image_get.setImageResource(R.drawable.img_song);
				getaddress = order.getTakeAddress();
			}
			String backaddress;
			if (UtilString.isEmpty(order.getReturnAddress())) {
				image_back.setImageResource(R.drawable.img_huan);
				backaddress = order.getReturnStore().getStoreAddress();
			}else {
				image_back.setImageResource(R.drawable.img_shou);
				backaddress = order.getReturnAddress();
			}
			
			// Each text is cleared and then appended to, so the lines build up in a fixed order.
			tv_takecarinfo.setText("");
			String text = "时间："+order.getFromDate()+" "+order.getTakeCarTime();
			tv_takecarinfo.append(text+"\n\n");
			text = "地址："+getaddress;
			tv_takecarinfo.append(text);
			
			
			tv_returncarinfo.setText("");
			text = "时间："+order.getToDate()+" "+order.getReturnCarTime();
			tv_returncarinfo.append(text+"\n\n");
			text = "地址："+backaddress;
			tv_returncarinfo.append(text);
			
			
		}
		else if (order.isWithDriver()) {
			typeName = "包车";
			image_ordertype.setImageDrawable(getResources().getDrawable(R.drawable.img_t_withdriver));
			
			image_back.setVisibility(View.GONE);
			image_get.setVisibility(View.GONE);

			tv_takecarinfo.setText("");
			String text = "接人时间："+order.getFromDate()+" "+order.getTakeCarTime();
			tv_takecarinfo.append(text+"\n\n");
			text = "接人地址："+order.getTakeCarAddress();
			tv_takecarinfo.append(text);
			
			LinearLayout ll_backcarinfo = (LinearLayout) findViewById(R.id.ll_backcarinfo);
			ll_backcarinfo.setVisibility(View.GONE);
			
		}else if (order.isFromAirport()) {
			typeName = "接机";
			SpannableString span = UtilStyle.setTextSize(order.getSupplier().getSupplierName(), 0.8f);
			tv_carinfo.append(span);
			image_ordertype.setImageDrawable(getResources().getDrawable(R.drawable.img_t_fromairport));
			
			image_back.setVisibility(View.GONE);
			image_get.setVisibility(View.GONE);
			
			tv_takecarinfo.setText("");
			String text = "接人时间："+order.getFromDate()+" "+order.getTakeCarTime();
			tv_takecarinfo.append(text+"\n\n");
			text = "接人机场："+order.getAirportName();
			tv_takecarinfo.append(text);
			
			tv_returncarinfo.setText("");
			text = "送达地址："+order.getTakeCarAddress();
			tv_returncarinfo.append(text);
		}
		else if (order.isToAirport()) {
			typeName = "送机";
			SpannableString span = UtilStyle.setTextSize(order.getSupplier().getSupplierName(), 0.8f);
			tv_carinfo.append(span);
			image_ordertype.setImageDrawable(getResources().getDrawable(R.drawable.img_t_toairport));
			
			image_back.setVisibility(View.GONE);
			image_get.setVisibility(View.GONE);
			
			tv_takecarinfo.setText("");
			String text = "接人时间："+order.getFromDate()+" "+order.getTakeCarTime();
			tv_takecarinfo.append(text+"\n\n");
			text = "接人地址："+order.getTakeCarAddress();
			tv_takecarinfo.append(text);
			
			tv_returncarinfo.setText("");
			text = "送达机场："+order.getAirportName();
			tv_returncarinfo.append(text);
		}
		else if (order.isA2B()) {
			typeName = "城际包车";
			SpannableString span = UtilStyle.setTextSize(order.getSupplier().getSupplierName(), 0.8f);
			tv_carinfo.append(span);
			image_ordertype.setImageDrawable(getResources().getDrawable(R.drawable.img_t_a2b));
			
			image_back.setVisibility(View.GONE);
			image_get.setVisibility(View.GONE);
			
			tv_takecarinfo.setText("");
			String text = "取车时间："+order.getFromDate()+" "+order.getTakeCarTime();
			tv_takecarinfo.append(text+"\n\n");
			text = "接人地址："+order.getTakeCarAddress();
			tv_takecarinfo.append(text);
			
			text = "到达城市："+order.getEndAddress();
			tv_returncarinfo.append(text);
		}
		
		
		
		// The city tag is added in brackets only when the take-car city has a non-empty name.
		String city = "";
		if (order.getTakeCarCity().getName() != null && !order.getTakeCarCity().getName().equals("")) {
			city = "【"+order.getTakeCarCity().getName()+"】";
		}
		
		// tv_carinfo is rebuilt from scratch: type name and city on the first line, supplier name
		// on the second, car name in accent colour on the third, then the car configuration.
		tv_carinfo.setText("");
		tv_carinfo.append(UtilStyle.setTextSize(typeName, 16));
		tv_carinfo.append(UtilStyle.setTextSize(city, 12));
		tv_carinfo.append("\n");
		tv_carinfo.append(UtilStyle.setTextSize(order.getSupplier().getSupplierName(), 12));
		tv_carinfo.append("\n");
		
		String text = order.getSupplier().getCarName();
		SpannableString span = UtilStyle.setTextColor(text, "#038f91");
		span = UtilStyle.setTextSize(span, 16);
		tv_carinfo.append(span);
		tv_carinfo.append("\n");
		text = UtilActivity.getCarConfig(order.getSupplier());
		tv_carinfo.append(text);
		
		text = "用车人：" + order.getDriver().getDriverName() + "(" + order.getDriver().getDriverMobile() + ")";
		tv_driverinfo.setText(text);
		
		tv_totalmoney.setText("总计：");
		text = order.getAllPrice();
		span = UtilStyle.setTextColor(text, "#ff3300");
		span = UtilStyle.setTextSize(span, 1.4f);
		tv_totalmoney.append(span);
		tv_totalmoney.append(" 元");
		
		// The day count is added only for selfDrive and withDriver products that have days; for
		// example, price "580" over days "2" reads 总计：580 元(2天).
		if ((order.getProductType().equals("selfDrive") || order.getProductType().equals("withDriver")) && order.getDays() != null) {
			tv_totalmoney.append("(" + order.getDays() + "天)");
		}
		
		// An empty deposit shows a no-deposit notice instead of an amount.
		if (!UtilString.isEmpty(order.getDeposit())) {
			tv_deposit.setText("您需在线支付订金：");
			text = order.getDeposit();
			span = UtilStyle.setTextColor(text, "#038f91");
			span = UtilStyle.setTextBold(UtilStyle.setTextSize(span, 1.4f));
			tv_deposit.append(span);
			tv_deposit.append(" 元");
		}else {
			tv_deposit.setText("无需订金");
		}
		
		// These build up to four price lines: p1 always holds the rental price, and which of p2 to
		// p4 get filled depends on the order kind.
		StringBuffer p1 = new StringBuffer();
		StringBuffer p2 = new StringBuffer();
		StringBuffer p3 = new StringBuffer();
		StringBuffer p4 = new StringBuffer();
		
		p1.append("租车费用：" + order.getSupplier().getRentalPrice() + " 元");
		if (order.isSelfDriver()) {
			
			p2.append("手续费：");
			if (!UtilString.isEmpty(order.getSupplier().getServiceFee())) {
				text = order.getSupplier().getServiceFee();
				p2.append(text+" 元");
			}else {
				p2.append("免费");
			}

			
			p3.append("保险费：");
			// The order's own insurance price comes first, then the supplier's insurance fee; if
			// both are empty the text says insurance is included.
			if (!UtilString.isEmpty(order.getInsurancePrice())) {
				text = order.getInsurancePrice();
				p3.append(text+" 元");
			}else  if (!UtilString.isEmpty(order.getSupplier().getInsuranceFee())) {
				text = order.getSupplier().getInsuranceFee();
				p3.append(text+" 元");		
			}else {
				p3.append("已包含");
			}
			
			if (!UtilString.isEmpty(order.getInvoicePrice())) {
				p4.append("发票：");
				text = order.getInvoicePrice();
				p4.append(text+" 元");
			}
			
		}else if (order.isFromAirport() || order.isToAirport() || order.isA2B()) {
			if (!UtilString.isEmpty(order.getInvoicePrice())) {
				p2.append("发票：");
				text = order.getInvoicePrice();
				p2.append(text+" 元");
			}
		}else if (order.isWithDriver()) {

			if (!UtilString.isEmpty(order.getAdditionalFee())) {
				p2.append("其他费用："+order.getAdditionalFee()+" 元");
			}
			
			if (!UtilString.isEmpty(order.getInvoicePrice())) {
				// The invoice goes into p2 when there is no extra fee, otherwise into p3; for
				// example, with no extra fee and invoice 10, p2 gets 发票：10 元 and p3 stays empty.
				if(UtilString.isEmpty(p2.toString()))
				{
					p2.append("发票："+order.getInvoicePrice()+" 元");
				}
				else {
					p3.append("发票："+order.getInvoicePrice()+" 元");
				}
			}
		}
		
		
		
		// The price lines form two columns: p1 and p3 on the left, p2 and p4 on the right. The
		// second row is added only when p3 is non-empty, so p4 never appears without p3.
		tv_priceinfo1.setText(p1.toString());
		tv_priceinfo2.setText(p2.toString());

		if (!UtilString.isEmpty(p3.toString())) {
			tv_priceinfo1.append("\n");
			tv_priceinfo1.append(p3.toString());
			tv_priceinfo2.append("\n");
			tv_priceinfo2.append(p4.toString());
		}
		
		
		// needInvoice must be non-null; only the exact value "Y" reveals the invoice block.
		if (order.getNeedInvoice().equals("Y")) {
			ll_invoiceinfo.setVisibility(View.VISIBLE);
			tv_invoiceinfo.setText("发票抬头：" + order.getInvoice().getTitle());
			tv_invoiceinfo.append("\n");
			tv_invoiceinfo.append("发票收件人："
					+ order.getInvoice().getRecipients());
			tv_invoiceinfo.append("\n");
			tv_invoiceinfo.append("邮寄地址：" + order.getInvoice().getAddress());
		}
		
		if (order.getOrderNo() == null || order.getOrderNo().equals("")) {
			tv_subbtn.setVisibility(View.VISIBLE);
		}
		
		// These flags are strings, and Boolean.parseBoolean is true only for "true" in any letter
		// case, so a null or any other value keeps the button hidden.
		if (order.getCanBePay() != null && Boolean.parseBoolean(order.getCanBePay())) {
			tv_subpay.setVisibility(View.VISIBLE);
		}
		
		if (order.getCanBeCancel() != null && Boolean.parseBoolean(order.getCanBeCancel())) {
			tv_cancelorder.setVisibility(View.VISIBLE);
		}
	
	}

	/**
	 * Runs the OrderParser call for the current action and stores its result in msg.obj; when the
	 * result is null, msg.what is set to 0. Every action name passed to loadData in this class has
	 * a branch here and in m_handleMessage.
	 */
	@Override
	void m_run(Message msg) {

		if (action.equals("submit")) {
			if (order.isSelfDriver()) {
				msg.obj = OrderParser.saveSelfDriveOrder(order);
			} else if (order.isWithDriver()){
				msg.obj = OrderParser.saveWithDriverOrder(order);
			}else if (order.isA2B()){
				msg.obj = OrderParser.saveA2BOrder(order);
			}else if (order.isFromAirport()){
				msg.obj = OrderParser.saveFromAirPortOrder(order);
			}else if (order.isToAirport()){
				msg.obj = OrderParser.saveToAirPortOrder(order);
			}
		}else if (action.equals("cancel")) {
			// Cancelling sends the order number together with the mobile number kept in shared
			// preferences.
			msg.obj = OrderParser.appCancelOrder(order.getOrderNo(), UtilActivity.getSharedPreferences(this, "mobile"));
		}else if (action.equals("getorder")) {
			String orderNo = intent.getStringExtra("orderdetail");
			String mobile = UtilActivity.getSharedPreferences(this, "mobile");
			msg.obj = OrderParser.getOrderDetail(orderNo,mobile);
			if (msg.obj == null)
				msg.what = 0;
		}else if (action.equals("getprice")){
			// Any order that is neither self-drive nor with-driver, including airport orders, is
			// priced through the A2B confirm call.
			if (order.isSelfDriver()) {
				msg.obj = OrderParser.getSelfDriveOrderConfirmInfo(order);
			}else if (order.isWithDriver()) {
				msg.obj = OrderParser.getWithDriverOrderConfirmInfo(order);
			}else {
				msg.obj = OrderParser.getA2BOrderConfirmInfo(order);
			}
		}else if (action.equals("isOrderCanBeCancel")) {
			msg.obj = OrderParser.isOrderCanBeCancel(order.getOrderNo());
		}
		
		if (msg.obj == null) {
			msg.what = 0;
		}

	}

	/**
	 * Casts msg.obj according to the same action string that m_run used: an Order for "getorder"
	 * and "getprice", and a ServiceResult otherwise.
	 */
	@Override
	void m_handleMessage(Message msg) {

		if (action.equals("submit")) {
			sr = (ServiceResult) msg.obj;
			if (sr.isSuccess())
			{
				intent.setClass(OrderDatailActivity.this, ResultActivity.class);
				intent.putExtra("ServiceResult", sr);
				intent.putExtra("intentresulttype", "order");
				startActivity(intent);
				// The submitted draft closes, so Back cannot submit it a second time.
				finish();
			}else
			{
				UtilMsg.dialog(this, sr.getDescription());
			}
		}else if (action.equals("cancel")) {
			sr = (ServiceResult) msg.obj;
			if (sr.isSuccess())
			{
				// A fresh Intent is used here, so the launch extras are not carried to the order
				// list.
				Intent intent = new Intent();
				intent.setClass(OrderDatailActivity.this, OrderListActivity.class);
				startActivity(intent);
			}else
			{
				UtilMsg.dialog(this, sr.getDescription());
			}
		}else if (action.equals("getorder")) {
			// The fetched order replaces the field before both view setters run, because each of
			// them reads from it.
			order = (Order) msg.obj;

			setViewsData();
			setData();
			
			// With "isautopay" set to "Y", payment starts as soon as the order loads; removing the
			// extra means the reused intent does not carry it any further.
			if (intent.getStringExtra("isautopay") != null) {
				if (intent.getStringExtra("isautopay").equals("Y")) {
					UtilActivity.pay(this, order.getOrderNo());
					intent.removeExtra("isautopay");
				}
			}
			
		}else if (action.equals("getprice")){
			// setViewsData already ran in onCreate with the draft, so only the priced data is
			// filled in here.
			order = (Order) msg.obj;
			setData();
		}else if (action.equals("isOrderCanBeCancel")) {
			// Cancelling takes two steps: first the server is asked whether the order can be
			// cancelled, and only the dialog's positive button starts the actual "cancel" action.
			ServiceResult sr = (ServiceResult) msg.obj;
			if (sr.isSuccess()) {
				DialogMsg dialog = new DialogMsg.Builder(this)
				.setTitle("提示")
				.setMessage(sr.getDescription())
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								loadData("cancel");
							}
						})
				.setNegativeButton("取消", this)
				.create();
				dialog.show();
			}else {
				UtilMsg.dialog(this, sr.getDescription());
			}
		}
		

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_car) {
			// Falls back to the normal picture when the supplier has no original-size image.
			String bigImg = order.getSupplier().getOriginalPic();
			if (UtilString.isEmpty(bigImg)) {
				bigImg = order.getSupplier().getPic();
			}
			UtilImage.showBigImageDialog(OrderDatailActivity.this, bigImg);
		}else  if (v.getId() == R.id.tv_btninfo) {
			// The current label decides the direction: 详情 expands ll_orderinfo and switches to 收起,
			// and anything else collapses it.
			if (tv_btninfo.getText().toString().equals("详情")) {
				tv_btninfo.setText("收起");
				ll_orderinfo.setVisibility(View.VISIBLE);
			}else {
				tv_btninfo.setText("详情");
				ll_orderinfo.setVisibility(View.GONE);
			}
		}
		else  if (v.getId() == R.id.tv_subbtn) {
			loadData("submit");
		}
		else  if (v.getId() == R.id.tv_subpay) {
			UtilActivity.pay(this, order.getOrderNo());
		}
		else if (v.getId() == R.id.tv_cancelorder) {
			loadData("isOrderCanBeCancel");
		}
	}

}
