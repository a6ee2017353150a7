/*
 * Shows each cash-back record as a row: application date, optional return date, title, status text
 * and amount. Items come from getItem on the ArrayAdapter's list. A new row is a LinearLayout
 * wrapper with the layout inflated into it, and its ViewHolder is kept as the tag so recycled rows
 * skip the lookups.
 */
package com.solvito.wdc.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.models.CashRecord;
import com.solvito.wdc.utils.UtilString;
import com.solvito.wdc.utils.UtilStyle;

import java.util.List;

public class CashRecordAdapter extends ArrayAdapter<CashRecord>{

	protected LayoutInflater mInflater;

	public CashRecordAdapter(Context context, List<CashRecord> cashRecordlist) {
		super(context,0, cashRecordlist);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final CashRecord cashRecord = getItem(position);
		LinearLayout listItem;
		if (convertView != null) {
			listItem = (LinearLayout)convertView;
		} else {
			listItem = new LinearLayout(getContext());
			mInflater.inflate(R.layout.list_item_cashrecord_layout, listItem,true);
			ViewHolder holder = new ViewHolder();

			holder.tv_cash1 = (TextView)listItem.findViewById(R.id.tv_cash1);
			holder.tv_cash2 = (TextView)listItem.findViewById(R.id.tv_cash2);
			holder.tv_cash3 = (TextView)listItem.findViewById(R.id.tv_cash3);
			holder.tv_cashstatus = (TextView)listItem.findViewById(R.id.tv_cashstatus);
			listItem.setTag(holder);
		}
		
		final ViewHolder holder = (ViewHolder)listItem.getTag();
		
		// Five spaces separate the application date from the return date on the same line.
		String spaces = "     ";
		
		// setText replaces the whole line on each bind, so a recycled row never keeps the previous
		// record's return date.
		holder.tv_cash1.setText("申请日期："+cashRecord.getCreatedDate()+spaces);
		//返现日期  不为空时加载
		if(!UtilString.isEmpty(cashRecord.getReturnDate())){
			holder.tv_cash1.append("返现日期："+cashRecord.getReturnDate());
		}
		holder.tv_cashstatus.setText(cashRecord.getStatusDesc());
		
		holder.tv_cash2.setText(cashRecord.getTitle());
		
		holder.tv_cash3.setText("金额：");
		// For example, an amount of "30" shows "金额：30元" with the number in red-orange.
		holder.tv_cash3.append(UtilStyle.setTextColor(cashRecord.getAmount(), "#ff3300"));
		holder.tv_cash3.append("元");
		
		return listItem;
	}
	
	//控件集合类
	public final class ViewHolder{

		public TextView tv_cash1;
		public TextView tv_cash2;
		public TextView tv_cash3;
		public TextView tv_cashstatus;
	}

}
