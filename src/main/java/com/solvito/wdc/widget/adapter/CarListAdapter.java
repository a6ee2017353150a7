/*
 * Fills each row of a car list with the car's image, name and seat count, and a price block
 * showing the starting total and how many supplier quotes exist. Rows are recycled: a new row is a
 * LinearLayout wrapper with the layout inflated into it, and its ViewHolder is kept as the tag for
 * later reuse.
 */
package com.solvito.wdc.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.models.Car;
import com.solvito.wdc.utils.UtilImage;
import com.solvito.wdc.utils.UtilStyle;

import java.util.List;

public class CarListAdapter extends ArrayAdapter<Car>{

	private List<Car> list;
	protected LayoutInflater mInflater;
	
	Bitmap bitmap;
	boolean isloadimg =false;

	public CarListAdapter(Context context, List<Car> items) {
		super(context,0, items);
		list = items;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Car car = list.get(position);
		LinearLayout listItem;
		if (convertView != null) {
			listItem = (LinearLayout)convertView;
		} else {
			// The wrapper is what the cast above expects, so every convertView handed back must be
			// one of these wrappers.
			listItem = new LinearLayout(getContext());
			mInflater.inflate(R.layout.list_item_carlist_layout, listItem,true);
			final ViewHolder holder = new ViewHolder();
			holder.carImage = (ImageView)listItem.findViewById(R.id.car_img);
			holder.carTitle = (TextView)listItem.findViewById(R.id.car_title);
			holder.carSeat = (TextView)listItem.findViewById(R.id.car_seat);
			holder.carmoney = (TextView)listItem.findViewById(R.id.car_money);
			holder.progressbar_carimg = (ProgressBar) listItem.findViewById(R.id.progressbar_carimg);
			listItem.setTag(holder);
		}
		
		final ViewHolder holder = (ViewHolder)listItem.getTag();
		// reset() does nothing, so every field below must be set on each bind to overwrite the
		// previous car's values.
		holder.reset();
		
		UtilImage.setImage(getContext(), holder.carImage, holder.progressbar_carimg,car.getPic());	
		// 标题加载
		holder.carTitle.setText(car.getCarName());
		
		// For example, a seat value of "5" shows "5座".
		holder.carSeat.setText(car.getSeats()+"座");

		// The price block reads, for example, a total of "199" and 3 suppliers as "199 元起" and
		// then "共3 家报价". The total is large and red-orange, and the count is bold in the accent
		// colour.
		SpannableString span = UtilStyle.setTextSize(car.getTotalPrice(), 20); 	
		span = UtilStyle.setTextColor(span,"#ff3300");
		holder.carmoney.setText(span);
		holder.carmoney.append(" 元起\n"); 
		int fontsize=13;
		span = UtilStyle.setTextSize("共", fontsize);
		holder.carmoney.append(span);
		span = UtilStyle.setTextColor(car.getSupplierNum(), "#038f91");
		span = UtilStyle.setTextBold(span);
		holder.carmoney.append(span);
		span = UtilStyle.setTextSize(" 家报价", fontsize);
		holder.carmoney.append(span);
		
		return listItem;
	}

	//控件集合类
	private class ViewHolder{
		ImageView carImage;
		TextView carTitle;
		TextView carSeat;
		TextView carmoney;
		
		public ProgressBar progressbar_carimg;
		
		public void reset(){
		
		}
	}

}
