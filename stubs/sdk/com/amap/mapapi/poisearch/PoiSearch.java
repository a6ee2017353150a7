package com.amap.mapapi.poisearch;

import android.content.Context;

import com.amap.mapapi.Places;
import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's place search, answered from the places of places.json: the places of
 * the query's city (by area code) whose name or address holds the keyword, or whose address the
 * keyword holds (a located address), in pages.
 */
public class PoiSearch {
	private Query query;
	private int pageSize = 10;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public PoiPagedResult searchPOI() throws AMapException {
		List<PoiItem> items = new ArrayList<PoiItem>();
		try {
			JSONArray cities = Places.cities();
			for (int i = 0; i < cities.length(); i++) {
				JSONObject city = cities.getJSONObject(i);
				if (!city.getString("areaCode").equals(query.city)) {
					continue;
				}
				JSONArray places = city.getJSONArray("places");
				for (int j = 0; j < places.length(); j++) {
					JSONObject place = places.getJSONObject(j);
					String name = place.getString("name");
					String address = place.getString("address");
					if (name.contains(query.keyword) || address.contains(query.keyword)
							|| query.keyword.contains(address)) {
						GeoPoint point = new GeoPoint((int) (place.getDouble("latitude") * 1E6),
								(int) (place.getDouble("longitude") * 1E6));
						items.add(new PoiItem(name, point, name, address));
					}
				}
			}
		} catch (IOException e) {
			throw new AMapException(e);
		} catch (JSONException e) {
			throw new AMapException(e);
		}
		return new PoiPagedResult(items, pageSize);
	}

	/** The places file has no categories, so the category list does not narrow the search. */
	public static class Query {
		private String keyword;
		private String city;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.city = city;
		}
	}
}
