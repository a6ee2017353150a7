/*
 * Shows City items as single-line rows in a list. Entries whose id equals their name are drawn as
 * section headers with larger text and a tinted background; all others use plain black on white.
 * New rows wrap the inflated city layout in a LinearLayout.
 */
package com.solvito.wdc.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wdc.R;
import com.solvito.wdc.models.database.City;

import java.util.List;

public class CItemListAdapter extends ArrayAdapter<City> {

	private char p = 'A';
	private Intent intent;

	public CItemListAdapter(Context context, List<City> objects) {
		super(context, 0, objects);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		City cityItem = getItem(position);
		LinearLayout listItem;
		if (convertView != null)
			listItem = (LinearLayout) convertView;
		else {
			// 创建一个新的view
			listItem = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.list_item_city_layout, listItem, true);
		}

		TextView city = (TextView) listItem.findViewById(R.id.tv_city);
		// Recycled rows may have been headers, so the plain style is reapplied on every call
		// before the header check.
		city.setBackgroundColor(Color.WHITE);
		city.setTextColor(Color.BLACK);
		city.setTextSize(19);

		// Index entries (id equals name) are shown as highlighted headers
		if (cityItem.getId().equals(cityItem.getName())) {
			// Headers use 24 against the plain 19, with the colours given as opaque ARGB values.
			city.setTextSize(24);
			city.setBackgroundColor(0xFFE2FAFF);
			city.setTextColor(0xFF038F91);
			city.setText(cityItem.getName());
		} else {
			city.setText(cityItem.getName());
		}

		return listItem;
	}
}
