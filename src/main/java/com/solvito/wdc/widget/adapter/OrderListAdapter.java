/*
 * Binds each Order to a row from list_item_orderlist_layout. The row shows an icon chosen by
 * product type, the type name with the take-car city name in brackets, the status, the car name,
 * the start date and the total price. Recycled rows are reused, and each of the six views is
 * written again on every bind, so nothing from a previously shown order stays visible. Emphasised
 * text is built by passing a string through UtilStyle.setTextSize with a scale, then setTextColor
 * with a hex color.
 */
package com.solvito.wdc.widget.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.models.Order;
import com.solvito.wdc.utils.UtilStyle;

import java.util.List;

/**
 * 订单列表
 * 
 */
public class OrderListAdapter extends ArrayAdapter<Order> {

	protected LayoutInflater mInflater;
	public OrderListAdapter(Context context,
			List<Order> objects) {
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Order item = getItem(position);

		// A new row is a plain LinearLayout with the layout inflated into it, which is why a
		// recycled convertView can be cast back to LinearLayout.
		LinearLayout listItem = null;
		if (convertView != null) {
			listItem = (LinearLayout) convertView;
		} else {
			listItem = new LinearLayout(getContext());
			mInflater.inflate(R.layout.list_item_orderlist_layout, listItem, true);
		}

		TextView cartitle = (TextView) listItem.findViewById(R.id.tv_cartitle);
		TextView usedate = (TextView) listItem.findViewById(R.id.tv_usedate);
		TextView carmoney = (TextView) listItem.findViewById(R.id.tv_carmoney);
		TextView orderstatus = (TextView) listItem.findViewById(R.id.tv_orderstatus);
		TextView ordertype = (TextView) listItem.findViewById(R.id.tv_ordertype);
		ImageView ordertypeimg = (ImageView) listItem.findViewById(R.id.img_ordertypeimg);
		
		
		
		// Only these five product types set an icon. Any other type shows none, so a reused row
		// drops the previous order's icon.
		if (item.getProductType().equals("selfDrive")) {
			ordertypeimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_t_selfdriver));
		} else if (item.getProductType().equals("a2b")) {
			ordertypeimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_t_a2b));
		} else if (item.getProductType().equals("withDriver")) {
			ordertypeimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_t_withdriver));
		} else if (item.getProductType().equals("fromAirport")) {
			ordertypeimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_t_fromairport));
		} else if (item.getProductType().equals("toAirport")) {
			ordertypeimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_t_toairport));
		} else {
			ordertypeimg.setImageDrawable(null);
		}
		// The type name and the bracketed city are joined with no space between them.
		// getTakeCarCity() must not return null here, or getName() throws.
		ordertype.setText(item.getProductTypeName() + "["+item.getTakeCarCity().getName()+"]");
		
		SpannableString spannable;
		// Only a canBePay string that Boolean.parseBoolean reads as true (case-insensitive "true")
		// gets the 1.2 scale and #ff3300 color. A null or any other string shows the plain status.
		if (item.getCanBePay() != null) {
			if (Boolean.parseBoolean(item.getCanBePay())) {
				spannable = UtilStyle.setTextColor(UtilStyle.setTextSize(item.getOrderStatus(), 1.2f), "#ff3300");
				orderstatus.setText(spannable);
			} else {
				orderstatus.setText(item.getOrderStatus());
			}
		} else {
			orderstatus.setText(item.getOrderStatus());
		}
		
		spannable = UtilStyle.setTextColor(UtilStyle.setTextSize(item.getCarName(), 1.3f), "#038f91");
		cartitle.setText(spannable);
		// setText first replaces the label left from the last bind, then append adds this order's
		// date after it. The total price below is built the same way.
		usedate.setText("用车时间：");
		usedate.append(item.getFromDate());
		
		carmoney.setText("总额：");
		spannable = UtilStyle.setTextColor(UtilStyle.setTextSize(item.getAllPrice(), 1.5f), "#ff3300");
		carmoney.append(spannable);
		
		return listItem;
	}
}
