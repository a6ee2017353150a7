package com.amap.mapapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in data behind the AMap geocoder and place search, which cannot be had: the cities of
 * places.json, each {name, areaCode, places: [{name, address, latitude, longitude}]}.
 */
public class Places {
	private static JSONArray cities;

	public static synchronized JSONArray cities() throws IOException, JSONException {
		if (cities == null) {
			try (InputStream in = Places.class.getResourceAsStream("/com/amap/mapapi/places.json")) {
				cities = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
						.getJSONArray("cities");
			}
		}
		return cities;
	}
}
