/*
 * Shows each PoiItem as a list row, with its toString text as the title and its snippet as the
 * address line. Recycled rows are reused; a new row is a LinearLayout holding the inflated item
 * layout.
 */
package com.solvito.wdc.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.mapapi.core.PoiItem;
import com.solvito.wdc.R;

import java.util.List;

public class AddressListAdapter extends ArrayAdapter<PoiItem> {

	protected LayoutInflater mInflater;

	public AddressListAdapter(Context context, List<PoiItem> objects) {
		super(context, 0, objects);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiItem poiItem = getItem(position);
		ViewGroup listItem;
		if (convertView != null)
			listItem = (ViewGroup) convertView;
		else {
			// 创建一个新的view
			listItem = new LinearLayout(getContext());
			mInflater.inflate(R.layout.list_item_addresslist_layout, listItem,
					true);
		}
		TextView tv_addresstitle = (TextView) listItem
				.findViewById(R.id.tv_addresstitle);
		TextView tv_address = (TextView) listItem.findViewById(R.id.tv_address);
		tv_addresstitle.setText(poiItem.toString());
		tv_address.setText(poiItem.getSnippet());
		// An empty snippet is replaced by the title text, so the second line is never blank, at
		// the cost of showing the title twice.
		if (poiItem.getSnippet().equals("")) {
			tv_address.setText(poiItem.toString());
		}
		return listItem;
	}
}
