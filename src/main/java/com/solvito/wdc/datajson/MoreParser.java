/*
 * Both public lists run the same getItems path: fetch an action's JSON, compare its code with the
 * success value, and turn each items element into a CItem of title and content.
 */
package com.solvito.wdc.datajson;

import com.solvito.wdc.models.CItem;
import com.solvito.wdc.utils.UtilService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rental knowledge and questions. Each CItem holds the title as ID and the text as value; null
 * means the fetch failed.
 */
public class MoreParser {

	public static List<CItem> getKnowledgeList() {
		return getItems("getKnowledgeList");
	}

	public static List<CItem> getQuestionsList() {
		return getItems("getQuestionsList");
	}

	private static List<CItem> getItems(String action) {
		List<CItem> cItems = new ArrayList<CItem>();
		try {
			JSONObject jsonObject = Parser.getJSONObject(UtilService.getServiceUrl(action));
			// A null reply, another code, a missing key or a bad item all give null, never a
			// partial list; an empty items array gives an empty list.
			if (jsonObject == null || !UtilService.SERVICE_SUCCESS.equals(jsonObject.getString("code"))) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObj = jsonArray.getJSONObject(i);
				cItems.add(new CItem(tempObj.getString("title"), tempObj.getString("content")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cItems;
	}
}
