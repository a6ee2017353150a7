/*
 * Binds each Supplier offer for the chosen car into one list row: a three-line title, rebate and
 * promotion labels, a booking button whose image follows availability, the price, and a remark
 * block that depends on the product type. getView recycles rows through a ViewHolder kept as the
 * row's tag, clears it with reset() and then tags the price view with the bound supplier. If the
 * supplier needs no confirmation and is not out of stock, loadPrice fetches a price on a
 * background thread and posts it back through a Handler. That Handler drops the result if the row
 * has been rebound since. Click handlers write the chosen supplier into the order held by
 * MyApplication and reuse the one Intent passed to the constructor to start the next screen.
 */
package com.solvito.wdc.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.activity.SelfDriveActivity;
import com.solvito.wdc.activity.StoreListActivity;
import com.solvito.wdc.activity.StoreMapActivity;
import com.solvito.wdc.activity.WithDriverInfoActivity;
import com.solvito.wdc.application.MyApplication;
import com.solvito.wdc.datajson.OrderParser;
import com.solvito.wdc.models.Price;
import com.solvito.wdc.models.Store;
import com.solvito.wdc.models.Supplier;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilImage;
import com.solvito.wdc.utils.UtilPrice;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.utils.UtilStyle;

import java.util.ArrayList;

/**
 * 车辆详情 行适配器
 */
public class CarDetailsAdapter extends ArrayAdapter<Supplier>{
	
	/**
	 * The constructor replaces this with the same list handed to the superclass, and getView
	 * indexes it directly by position.
	 */
	public ArrayList<Supplier> datalist = new ArrayList<Supplier>();
	/**
	 * Shared by every row and every click handler. Each click changes its target class, and extras
	 * added by one click (map_action) stay on it for later clicks.
	 */
	private Intent intent;
	private Context context;

	protected LayoutInflater mInflater;


	/**
	 * Application-wide object whose order supplies the search parameters read here (product type,
	 * dates, cities, addresses) and receives the supplier picked on click.
	 */
	private MyApplication myApplication;

	/**
	 * The context's application context must be a MyApplication, or the cast below throws.
	 * Activities are started on this context.
	 */
	public CarDetailsAdapter(Context context, Intent intent, ArrayList<Supplier> newDatalist,
			ListView listview) {
		super(context,0,newDatalist);
		this.datalist = newDatalist;
		this.context = context;
		this.intent = intent;
		mInflater = LayoutInflater.from(context);
		this.myApplication = (MyApplication)context.getApplicationContext();
	}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listeners and the price thread capture the supplier bound by this
		// call, not whatever the row shows later.
		final Supplier supplier = datalist.get(position);
	    ViewGroup listItem;
		if (convertView != null) {
		    listItem = (ViewGroup)convertView;
		} else {
			listItem = (ViewGroup)mInflater.inflate(R.layout.list_item_cardetails_layout, null);  
			ViewHolder holder = new ViewHolder();
			//初始化标题等数据
			holder.supplier_title = (TextView)listItem.findViewById(R.id.supplier_title);
			
			holder.supplier_money = (TextView)listItem.findViewById(R.id.supplier_money);
			holder.supplier_img = (ImageView)listItem.findViewById(R.id.supplier_img);
			holder.supplier_remark = (TextView)listItem.findViewById(R.id.supplier_remark);
			//不满足  可租 的文字， 可租时 隐藏
			holder.supplier_param = (TextView)listItem.findViewById(R.id.supplier_param);
			holder.supplier_btn = (ImageButton)listItem.findViewById(R.id.supplier_btn);

			holder.progressbar_carimg = (ProgressBar)listItem.findViewById(R.id.progressbar_carimg);
			holder.progressbar_money = (ProgressBar)listItem.findViewById(R.id.progressbar_money);
			
			//返价钱 的
			holder.supplier_discountPrice = (TextView)listItem.findViewById(R.id.tv_discountPrice);
			holder.imgbtn_dt = (ImageButton)listItem.findViewById(R.id.imgbtn_dt); 
			holder.supplier_promotionDesc = (TextView)listItem.findViewById(R.id.tv_promotionDesc);
			// Stored as the tag so a recycled row gets the same holder back below without
			// repeating the findViewById lookups.
			listItem.setTag(holder);
		}
		
		final ViewHolder holder = (ViewHolder)listItem.getTag();
        // Clears state left by the previous supplier on a recycled row: progress bar, button,
        // condition text and map button. The labels and remark are set explicitly on every bind
        // below, so they need no reset.
        holder.reset();
        // loadPrice's Handler compares this tag by identity to discard prices fetched for a row
        // that has since been reused.
        holder.supplier_money.setTag(supplier);
        
        UtilImage.setImage(context, holder.supplier_img,holder.progressbar_carimg, supplier.getPic());
			
	    //加载标题
		SpannableString msp = UtilStyle.setTextColor(supplier.getSupplierName(), "#038f91"); 
		// The title has three lines: the supplier name in the accent colour, the car name in
		// red-orange at size 12, then the text from UtilActivity.getCarConfig at size 12.
		holder.supplier_title.setText(msp);
		holder.supplier_title.append("\n"); 
		msp = UtilStyle.setTextSize(UtilStyle.setTextColor(supplier.getCarName(), "#ff3300"), 12);
		holder.supplier_title.append(msp);
		msp = UtilStyle.setTextSize(UtilActivity.getCarConfig(supplier), 12);
		holder.supplier_title.append("\n"); 
		holder.supplier_title.append(msp);
		
		// For example, a discount price of "50" shows "返50元". When it is empty the label is
		// hidden, so a recycled row never keeps the previous supplier's rebate.
		if(!UtilString.isEmpty(supplier.getDiscountPrice())){
			holder.supplier_discountPrice.setVisibility(View.VISIBLE);
			holder.supplier_discountPrice.setText("返"+supplier.getDiscountPrice()+"元");
		}else{
			holder.supplier_discountPrice.setVisibility(View.GONE);
		}
		if(!UtilString.isEmpty(supplier.getPromotionDesc())){
			holder.supplier_promotionDesc.setVisibility(View.VISIBLE);
			holder.supplier_promotionDesc.setText(supplier.getPromotionDesc());
		}else{
			holder.supplier_promotionDesc.setVisibility(View.GONE);
		}
		
		//可租状态
		boolean ishavecar = true;
		// Only "outOfStock" clears ishavecar. It also greys and disables the button and hides the
		// map button. Any other non-empty value not listed here leaves the button hidden as
		// reset() left it, unless loadPrice shows it later.
		if(!UtilString.isEmpty(supplier.getAvail())){
			if(supplier.getAvail().equals("outOfStock")){
				ishavecar = false;
				changeBtnImage(holder.supplier_btn, R.drawable.btn_yuding_gray);
				holder.imgbtn_dt.setVisibility(View.GONE);
			}else if(supplier.getAvail().equals("order")){
				changeBtnImage(holder.supplier_btn, R.drawable.btn_yuding);
			}else if(supplier.getAvail().equals("subscribe")){
				changeBtnImage(holder.supplier_btn, R.drawable.btn_yuyue);
			}else if(supplier.getAvail().equals("notMeetRentalConditions")){
				// The condition text is shown only in this case. reset() hides it for every other
				// bind.
				String dec = supplier.getAvailDesc();
				holder.supplier_param.setVisibility(View.VISIBLE);
				holder.supplier_param.setText(dec);
				
				changeBtnImage(holder.supplier_btn, R.drawable.btn_update_date);
			}
		}else{
			// An empty availability is treated like "order": normal booking image, enabled.
			changeBtnImage(holder.supplier_btn, R.drawable.btn_yuding);
		}

		//需要确认或无车时直接显示总价，否则加载价格
		if (supplier.getNeedConfirmCode().equals("Y") || (!ishavecar)) {
			
			//总价
			holder.supplier_money.setText(supplier.getTotalPrice());
			// The unit is appended at size 12 after the total, for example "399" plus a smaller
			// "元".
			holder.supplier_money.append(UtilStyle.setTextSize("元", 12));
			// The map button appears here only for available self-drive offers. The out-of-stock
			// branch has already hidden it.
			if(ishavecar && (myApplication.getOrder().isSelfDriver())){
				//是否显示店铺地图按钮
				holder.imgbtn_dt.setVisibility(View.VISIBLE);
			}
        } else {
        	// loadPrice hides the button chosen above until the result arrives. On success it
        	// shows it again with the image set above, unless the result reports no car. On
        	// failure it greys it.
        	loadPrice(holder,supplier);//加载价格
        }
        
		//加载详细备注
		holder.supplier_remark.setText(UtilStyle.setTextColor(supplier.getNeedConfirmValue(), "#038f91"));
		
		//按产品类型显示备注
		if(myApplication.getOrder().isSelfDriver()){
			// Self-drive remarks list the deposit, the minimum driving age, the mileage limit and
			// the excess charges. The deposit text comes from UtilPrice.getForegift, combining
			// foregift and presold.
			holder.supplier_remark.append("\n押        金："); 
			String text =  UtilPrice.getForegift(supplier.getForegift(),supplier.getPresold()); 
			holder.supplier_remark.append(UtilStyle.setTextColor(text, "#038f91"));
			holder.supplier_remark.append(" 元");
			
			holder.supplier_remark.append("\n驾龄要求："); 
			// The same empty-string test decides the unit on the next line: "12" shows "12 个月",
			// and "" shows "无" with no unit.
			holder.supplier_remark.append(UtilStyle.setTextColor(supplier.getDriverLimit().equals("")?"无":supplier.getDriverLimit(), "#038f91")); 
			holder.supplier_remark.append(supplier.getDriverLimit().equals("")?"":" 个月"); 
			
			holder.supplier_remark.append("\n里程限制：");
			// A daily distance of 1000 or more is shown as unlimited, not as a number. For example
			// "1000" gives 不限里程, while "300" gives "300 公里/天".
			if(UtilString.getInt(supplier.getDailyDistance()) >= 1000){
				holder.supplier_remark.append(UtilStyle.setTextColor("不限里程","#038f91"));
				holder.supplier_remark.append(" \n超  里  程：");
			}else{
				holder.supplier_remark.append(UtilStyle.setTextColor(supplier.getDailyDistance(),"#038f91"));
				holder.supplier_remark.append(" 公里/天\n超  里  程：");
			}
			holder.supplier_remark.append(UtilStyle.setTextColor(supplier.getExceedPerKmPrice(),"#038f91"));
			holder.supplier_remark.append(" 元/公里\n超  时  费：");
			holder.supplier_remark.append(UtilStyle.setTextColor(supplier.getExceedPerHourPrice(),"#038f91"));
			holder.supplier_remark.append(" 元/小时");
		//判断是否 带司机出行
		}else if(myApplication.getOrder().isWithDriver()){
			// With-driver remarks add the services, the daily hours and kilometres in parentheses,
			// the deposit ratio and the excess charges.
			holder.supplier_remark.append("\n" + supplier.getServices());
			holder.supplier_remark.append("\n(");
			holder.supplier_remark.append(UtilStyle.setTextColor(supplier.getDailyHour(), "#038f91"));
			holder.supplier_remark.append("小时");
			holder.supplier_remark.append(UtilStyle.setTextColor(supplier.getDailyDistance(), "#038f91"));
			holder.supplier_remark.append("公里/天)");
			holder.supplier_remark.append("\n订金比率："); 
			holder.supplier_remark.append(UtilStyle.setTextColor(supplier.getDepositPercentage(), "#038f91"));
			holder.supplier_remark.append("%");
			holder.supplier_remark.append("\n超  里  程："); 
			holder.supplier_remark.append(UtilStyle.setTextColor(supplier.getExceedPerKmPrice(), "#038f91"));
			holder.supplier_remark.append(" 元/公里");
			holder.supplier_remark.append("\n超  时  费："); 
			holder.supplier_remark.append(UtilStyle.setTextColor(supplier.getExceedPerHourPrice(), "#038f91"));
			holder.supplier_remark.append(" 元/小时");
		}else{
			// Any other product type shows only the deposit ratio.
			holder.supplier_remark.append("\n订金比率："); 
			holder.supplier_remark.append(UtilStyle.setTextColor(supplier.getDepositPercentage(), "#038f91"));
			holder.supplier_remark.append("%");
		}
		
		// Listeners are replaced on every bind, so a recycled row always acts on its current
		// supplier.
		holder.supplier_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//可租状态
				if(!UtilString.isEmpty(supplier.getAvail())){
					//不满足租车条件时 跳转到自驾页面
					if(supplier.getAvail().equals("notMeetRentalConditions")){
						// Sends the user back to the self-drive screen without touching the order,
						// and returns before any supplier is stored.
						intent.setClass(context, SelfDriveActivity.class);
						context.startActivity(intent);
						return;
					}
				}
				// Checks the raw product type string, so "selfDrive" goes to the store list and
				// every other type goes to driver info.
				if(myApplication.getOrder().getProductType().equals("selfDrive")){
					intent.setClass(context, StoreListActivity.class);
				}else{
					// 车辆按钮的单击事件  跳转到 司机信息
					intent.setClass(context, WithDriverInfoActivity.class);
				}
				
				// The chosen supplier is stored on the shared order before starting, so the next
				// screen can read it from there. Stores and addresses picked for an earlier
				// supplier or search do not carry over.
				myApplication.getOrder().setSupplier(supplier);
				myApplication.getOrder().setTakeStore(new Store());
				myApplication.getOrder().setReturnStore(new Store());
				myApplication.getOrder().setTakeAddress("");
				myApplication.getOrder().setReturnAddress("");
				
				context.startActivity(intent);
			}
		});
		
		// Shows the original picture when there is one and falls back to the list picture when it
		// is empty.
		holder.supplier_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String bigImg = supplier.getOriginalPic();
				if(UtilString.isEmpty(bigImg)){
					bigImg = supplier.getPic();
				}
				UtilImage.showBigImageDialog(context, bigImg);
			}
		});
		
		holder.imgbtn_dt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The supplier is stored on the order before the map screen starts. The map_action
				// extra set here remains on the shared intent afterwards.
				intent.setClass(context, StoreMapActivity.class);

				myApplication.getOrder().setSupplier(supplier);
				
				intent.putExtra("map_action", "cardetails");	
				context.startActivity(intent);
			}
		});
		
		
		return listItem;
	}

	/**
	 * 加载价格
	 * @param holder
	 * @param supplier
	 */
	private void loadPrice(final ViewHolder holder, final Supplier supplier) {
		// The price and the button stay hidden while the progress bar runs, until the Handler
		// receives a result.
		holder.supplier_money.setVisibility(View.GONE);
		holder.progressbar_money.setVisibility(View.VISIBLE);
		holder.supplier_btn.setVisibility(View.GONE);
		
		// Created on the thread calling getView, so handleMessage runs there. This is the only
		// place the row's views change after the fetch.
		final Handler moneyhandler = new Handler() {
			public void handleMessage(Message msg) {
				// A row rebound to another supplier meanwhile keeps that supplier's price.
				if (holder.supplier_money.getTag() != supplier) {
					return;
				}
				holder.progressbar_money.setVisibility(View.GONE);
				holder.supplier_money.setVisibility(View.VISIBLE);
				
				// Only a message with what 1 carries a Price under "PriceResult". The 0 sent for a
				// null result or an exception hides the price and shows a disabled grey button.
				if (msg.what == 1) {
					Price ps = (Price) msg.getData().getSerializable("PriceResult");
					
					// The order price is used unless it is empty or exactly "0". For example "0"
					// falls back to the supplier's total price, while "0.00" is shown as is.
					if (!UtilString.isEmpty(ps.getOrderPrice())
							&& (!ps.getOrderPrice().equals("0"))) {
						holder.supplier_money.setText(ps.getOrderPrice());
					} else {
						holder.supplier_money.setText(supplier.getTotalPrice());
					}
					holder.supplier_money.append(UtilStyle.setTextSize("元", 12));
					
					// The return fee is appended on its own line at size 12, for example "（异地还车费：
					// 200 元）" with the brackets and unit in black.
					if( !UtilString.isEmpty(ps.getOtherCityReturnFee()) ){
						holder.supplier_money.append("\n");
						 
						SpannableString span = UtilStyle.setTextColor(UtilStyle.setTextSize("（异地还车费： ", 12), "#000000");  
						holder.supplier_money.append(span); 
						span = UtilStyle.setTextSize(ps.getOtherCityReturnFee(), 12);  
						holder.supplier_money.append(span);  
						span = UtilStyle.setTextColor(UtilStyle.setTextSize(" 元）", 12), "#000000");   
						holder.supplier_money.append(span);
					}
					
					boolean ishave = ps.isHasCar();
					
					//是否显示预订按钮
					holder.supplier_btn.setVisibility(View.VISIBLE);

					if(myApplication.getOrder().isSelfDriver()){
						//是否显示店铺地图按钮
						holder.imgbtn_dt.setVisibility(View.VISIBLE);
					}
					// A result with no car overrides the button shown just above: it turns grey
					// and disabled, and the map button is hidden again.
					if(!ishave){
						changeBtnImage(holder.supplier_btn, R.drawable.btn_yuding_gray);
						holder.imgbtn_dt.setVisibility(View.GONE);
					}

				} else {
					holder.supplier_money.setVisibility(View.GONE);
					changeBtnImage(holder.supplier_btn, R.drawable.btn_yuding_gray);
				}
			}
		};
		
		//获取价格
		new Thread() {
			public void run() {
				// Fetches for the same Supplier object run one at a time, for example when
				// scrolling rebinds its row repeatedly. Each fetch still posts its own message.
				synchronized (supplier) {
					try {
						Price ps;
						// Self-drive prices use the return city and the date range. Other types
						// use the day count, the start and end address ids and the product type.
						if(myApplication.getOrder().isSelfDriver()){
							ps = OrderParser.getCarPrice(
									supplier.getCarId(),
									myApplication.getOrder().getReturnCarCity().getId(),
									supplier.getSupplierId(), "",
									myApplication.getOrder().getFromDate(),
									myApplication.getOrder().getToDate());
						}else{
							ps = OrderParser.getCarOrderPrice(supplier.getCarId(),
									supplier.getSupplierId(), myApplication.getOrder().getFromDate(),
									myApplication.getOrder().getDays(), myApplication.getOrder().getStartAddressId(),
									myApplication.getOrder().getEndAddressId(), myApplication.getOrder().getProductType());
						}
						if (ps == null) {
							moneyhandler.sendEmptyMessage(0);
						} else {
							Message msg = new Message();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putSerializable("PriceResult", ps);
							msg.setData(bundle);
							moneyhandler.sendMessage(msg);
						}
					} catch (Exception e) {
						// Any exception still sends a message, so the progress bar does not stay
						// visible.
						moneyhandler.sendEmptyMessage(0);
					}
				}
			}
		}.start();
	}

	/**
	 * 改变预定按钮图片
	 * @param sup_btn
	 * @param rid
	 */
	private void changeBtnImage(ImageButton sup_btn, int rid) {
		// Always makes the button visible. Only the grey image disables it, and every other image
		// enables it, so the image id alone decides whether it can be clicked.
		sup_btn.setVisibility(View.VISIBLE);
		if(rid == R.drawable.btn_yuding_gray){
			sup_btn.setImageResource(rid);
			sup_btn.setEnabled(false);
		}else{
			sup_btn.setImageResource(rid);
			sup_btn.setEnabled(true);
		}
	}
	
	public final class ViewHolder {
		public ImageView supplier_img;
		public TextView supplier_title;
		public TextView supplier_param;//条件不满足文字
		public TextView supplier_discountPrice;// 返多少钱
		public TextView supplier_remark;

		public TextView supplier_money;
		public TextView supplier_promotionDesc;
		
		public ProgressBar progressbar_carimg;
		public ProgressBar progressbar_money;

		public ImageButton supplier_btn;
		public ImageButton imgbtn_dt;//车辆 在地图的位置
		
		
		/**
		 * Brings a recycled row to its pre-bind state: price visible showing "0", with the price
		 * progress bar, button, condition text and map button hidden.
		 */
		public void reset(){
			progressbar_money.setVisibility(View.GONE);
			supplier_money.setVisibility(View.VISIBLE);
			supplier_money.setText("0");
			supplier_btn.setVisibility(View.GONE);
			supplier_param.setVisibility(View.GONE);
			imgbtn_dt.setVisibility(View.GONE);
		}
	}
}
