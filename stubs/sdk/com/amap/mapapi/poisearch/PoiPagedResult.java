package com.amap.mapapi.poisearch;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's paged place search result.
 */
public class PoiPagedResult {
	private List<PoiItem> items;
	private int pageSize;

	PoiPagedResult(List<PoiItem> items, int pageSize) {
		this.items = items;
		this.pageSize = pageSize;
	}

	/** Page pageNumber (from 1) as a new list; empty past the last page. */
	public List<PoiItem> getPage(int pageNumber) throws AMapException {
		List<PoiItem> page = new ArrayList<PoiItem>();
		int end = Math.min(pageNumber * pageSize, items.size());
		for (int i = Math.max((pageNumber - 1) * pageSize, 0); i < end; i++) {
			page.add(items.get(i));
		}
		return page;
	}

	/** The number of results: the callers divide it by their page size to get the pages. */
	public int getPageCount() {
		return items.size();
	}
}
