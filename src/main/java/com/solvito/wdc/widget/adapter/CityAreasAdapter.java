/*
 * Shows a list of choices two per row and sends the tapped one back to the calling activity.
 * getCount halves the item count, rounding up. getView maps row n to items 2n and 2n+1. Each
 * cell's click passes its item to returnResult, which puts the item's id and value on the
 * activity's own intent, sets result code 1 and finishes the activity.
 */
package com.solvito.wdc.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.activity.CityAreasActivity;
import com.solvito.wdc.models.CItem;

import java.util.List;

/**
 * 城市区域适配器，每行显示两项
 * 
 */
public class CityAreasAdapter extends ArrayAdapter<CItem> {

	protected LayoutInflater mInflater;
	
	public CityAreasAdapter(Context context, List<CItem> cityItems, String datatype) {
		super(context, 0, cityItems);
		mInflater = LayoutInflater.from(context);
		this.list = cityItems;
		this.dataType = datatype;
	}
	
	List<CItem> list = null;
	/**
	 * Picks the extra keys in returnResult: "areas" gives cityAreaId/cityAreaValue, and any other
	 * value gives countriesId/countriesValue.
	 */
	String dataType;
	
	@Override
	public int getCount() {
		int count = super.getCount();
		// The row count is half the item count rounded up, so 5 items give 3 rows and 4 items give
		// 2.
		if (count % 2 == 1) count= count / 2 + 1 ;else count = count / 2;
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LinearLayout listItem = null;
		if (convertView != null) {
			listItem = (LinearLayout) convertView;
		} else {
			listItem = new LinearLayout(getContext());
			mInflater.inflate(R.layout.list_item_cityareas_layout, listItem, true);
		}		

		// Row 2 covers items 4 and 5. With 5 items there is no item 5, so citem2 stays null and
		// the right cell is blanked.
		int p1 = position * 2;
		int p2 = p1 + 1;		
		
		final CItem citem1;
		final CItem citem2;
		
		if (p1 < list.size()) {
			citem1 = getItem(p1);
			CItem next = null;
			if (p2 < list.size()) {
				next = getItem(p2);
			}
			citem2 = next;

			TextView tvValue1 = (TextView) listItem.findViewById(R.id.tv_value1);
			TextView tvValue2 = (TextView) listItem.findViewById(R.id.tv_value2);
			
			tvValue1.setText(citem1.getValue());
			if (citem2 != null) {				
				tvValue2.setText(citem2.getValue() + "");				
			} else {
				tvValue2.setText("");				
			}
					
			tvValue1.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					returnResult(citem1);
					
				}
			});
			
			tvValue2.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// For a blank right cell citem2 is null, and returnResult ignores null, so the
					// tap does nothing.
					returnResult(citem2);
				}
			});
			
			
		}

		return listItem;		
	}
	
	private void returnResult(CItem citem){

		// Reuses the intent that started the host activity, so its existing extras go back with
		// the result. The context must be an Activity or the cast throws.
		Intent intent = ((Activity)getContext()).getIntent();
		intent.setClass(getContext(), CityAreasActivity.class);
		if (citem != null) {
			if(dataType.equals("areas")){
				intent.putExtra("cityAreaId", citem.getID());
				intent.putExtra("cityAreaValue", citem.getValue());
			}else{
				intent.putExtra("countriesId", citem.getID());
				intent.putExtra("countriesValue", citem.getValue());
			}
			
			((Activity)getContext()).setResult(1, intent);
			((Activity)getContext()).finish();
		}
		
	}
	
}
