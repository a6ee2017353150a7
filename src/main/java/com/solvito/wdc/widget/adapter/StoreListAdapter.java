/*
 * Lists take or return stores for the order held in MyApplication, and lets the user pick one or
 * open it on a map. For each row a background thread looks up the car price at that store, unless
 * the supplier needs a confirm code or the intent's storetype is "back". Until the answer arrives
 * a spinner is shown; a Handler on the UI thread then enables the shop button or greys it out.
 * Both buttons write the store into the shared order and start the next activity with the same
 * Intent passed to the constructor, changing its target class each time.
 */
package com.solvito.wdc.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.activity.StoreActivity;
import com.solvito.wdc.activity.StoreMapActivity;
import com.solvito.wdc.application.MyApplication;
import com.solvito.wdc.datajson.OrderParser;
import com.solvito.wdc.models.Price;
import com.solvito.wdc.models.Store;

import java.util.ArrayList;

public class StoreListAdapter extends ArrayAdapter<Store> { 
	public ArrayList<Store> list = new ArrayList<Store>();
	
    protected LayoutInflater mInflater;
 	private Context context;
 	private MyApplication myApplication;
	
 	/**
 	 * Its storetype extra decides between take and return store. The same object is also the
 	 * launch intent for both buttons.
 	 */
 	private Intent intent;
 	
	public StoreListAdapter(Context context,Intent intent,ArrayList<Store> storelist) { 
		super(context, 0, storelist);	
		this.list = storelist;
		this.context = context;
		this.intent = intent;
		mInflater = LayoutInflater.from(context);
		myApplication = (MyApplication) context.getApplicationContext();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Store store  = list.get(position);
		ViewGroup item = null;
		if(convertView != null) {
			item = (ViewGroup) convertView;
		}else {
			item = (ViewGroup) mInflater.inflate(R.layout.list_tiem_storelist_layout,null);
		}
		
		final ViewHolder holder = new ViewHolder();
		holder.shop_title = (TextView)item.findViewById(R.id.shop_title);
		holder.shop_address = (TextView)item.findViewById(R.id.shop_address);
		holder.shop_btn = (ImageButton)item.findViewById(R.id.shop_btn);

		holder.shop_title.setText(store.getStoreName());
		holder.shop_address.setText(store.getStoreAddress());
		
		holder.progressbar_shop = (ProgressBar)item.findViewById(R.id.progressbar_shop);
		holder.imgbtn_dt = (ImageButton)item.findViewById(R.id.imgbtn_dt);
		//初始 化
		holder.reset();
		// The tag records which store the row shows now. The handler compares it before applying a
		// late result.
		holder.shop_btn.setTag(store);
	
	
			//不需要确认码且不是还车时，查询该门店是否有车
			if(!myApplication.getOrder().getSupplier().getNeedConfirmCode().equals("Y")
					&&"back".equals(intent.getStringExtra("storetype")) == false)
			{					
				holder.shop_btn.setVisibility(View.GONE);
				holder.shop_btn.setEnabled(false);
				holder.progressbar_shop.setVisibility(View.VISIBLE);
				// The Handler is created in getView, so it binds to the UI thread's Looper and
				// handleMessage may change views.
				final Handler shophandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// A row rebound to another store meanwhile keeps that store's state.
						if (holder.shop_btn.getTag() != store) {
							return;
						}
						holder.progressbar_shop.setVisibility(View.GONE);
						holder.shop_btn.setVisibility(View.VISIBLE);
						// what 1 carries isHasCar from the price. what 0 comes from a failed
						// lookup and leaves the button greyed and disabled.
						if(msg.what == 1) {
							boolean isHasCar = msg.getData().getBoolean("isHasCar");
							if(!isHasCar){
								holder.shop_btn.setEnabled(false);
								holder.shop_btn.setImageResource(R.drawable.btn_shop_gray);
							} else {
								holder.shop_btn.setEnabled(true);
								holder.shop_btn.setImageResource(R.drawable.btn_shop);
							}
						}else {
							holder.shop_btn.setImageResource(R.drawable.btn_shop_gray);
							holder.shop_btn.setEnabled(false);
						}
					}
				};
				
				new Thread(){
					public void run() {
						// Locking on the Store makes lookups for the same store object run one
						// after another, for example when a row is bound again before the first
						// thread ends.
						synchronized (store) {
							try {
								Price price = OrderParser.getCarPrice(
										myApplication.getOrder().getSupplier().getCarId(), "",
										myApplication.getOrder().getSupplier().getSupplierId(),
										store.getStoreId(),
										myApplication.getOrder().getFromDate(),
										myApplication.getOrder().getToDate()
										);
								
								Message msg =  new Message();
								msg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putBoolean("isHasCar", price.isHasCar());
								msg.setData(bundle);
								shophandler.sendMessage(msg);
							}catch(Exception e) {
								// Any exception from the lookup, or from reading isHasCar off its
								// result, ends here and still clears the spinner through message
								// 0.
								shophandler.sendEmptyMessage(0);
							}
						}
					}
				}.start();	
			}
		

		
		//给点击绑定事件
		holder.shop_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is retargeted on each click, because the map button may have pointed
				// it at StoreMapActivity.
				intent.setClass(context, StoreActivity.class);
				if("back".equals(intent.getStringExtra("storetype"))) {
					// Choosing a store clears the free-text address for the same end of the trip.
					myApplication.getOrder().setReturnStore(store);
					myApplication.getOrder().setReturnAddress("");
					
				} else {
					myApplication.getOrder().setTakeStore(store);
					myApplication.getOrder().setTakeAddress("");
					
					// When the take and return city ids match, the chosen take
					// store also becomes the return store, and the return address is cleared.
					if(myApplication.getOrder().getTakeCarCity().getId().equals(myApplication.getOrder().getReturnCarCity().getId())) {
						myApplication.getOrder().setReturnStore(store);
						myApplication.getOrder().setReturnAddress("");
					}
				}
				context.startActivity(intent);	
			}
		});
		
		holder.imgbtn_dt.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				intent.setClass(context, StoreMapActivity.class);
				intent.putExtra("map_action", "storemap");
				
				//把店铺的信息也带过去
				if("back".equals(intent.getStringExtra("storetype"))) {
					myApplication.getOrder().setReturnStore(store);
					myApplication.getOrder().setReturnAddress("");
					
				} else {
					myApplication.getOrder().setTakeStore(store);
					myApplication.getOrder().setTakeAddress("");
					
					// Same rule as the shop button: when the take and return city ids are equal,
					// the store fills both ends.
					if(myApplication.getOrder().getTakeCarCity().getId().equals(myApplication.getOrder().getReturnCarCity().getId())) {
						myApplication.getOrder().setReturnStore(store);
						myApplication.getOrder().setReturnAddress("");
					}
				}
				context.startActivity(intent);
			}
		});
		
		return item;
	}

	//列表项控件缓存  
    public final class ViewHolder{  		
        public TextView shop_title;  
        public TextView shop_address;
        public ImageButton shop_btn;
        
        public TextView shop_money;
        
        public ImageButton imgbtn_dt;
        
        
        public ProgressBar progressbar_shop;
        
        /**
         * 重置组件为最初始状态
         */
        
        public void reset() {
        	// Resets only the spinner and the shop button. getView rewrites the text views on
        	// every bind.
        	progressbar_shop.setVisibility(View.GONE);
        	
        	shop_btn.setVisibility(View.VISIBLE);
        	shop_btn.setImageResource(R.drawable.btn_shop);
        	shop_btn.setEnabled(true);
        	
        }
        
        
        
    }  
}
