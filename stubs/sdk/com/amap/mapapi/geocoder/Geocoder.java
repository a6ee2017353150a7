package com.amap.mapapi.geocoder;

import android.content.Context;
import android.location.Address;

import com.amap.mapapi.Places;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the AMap SDK's reverse geocoder, answered from the places of places.json: the
 * places nearest to a position, as addresses with line 0 the country, line 1 the place's address,
 * line 2 its name, and the city as locality.
 */
public class Geocoder {

	public Geocoder(Context context) {
	}

	public List<Address> getFromLocation(final double latitude, final double longitude, int maxResults)
			throws IOException, JSONException {
		List<Address> list = new ArrayList<Address>();
		JSONArray cities = Places.cities();
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			JSONArray places = city.getJSONArray("places");
			for (int j = 0; j < places.length(); j++) {
				JSONObject place = places.getJSONObject(j);
				Address address = new Address(Locale.CHINA);
				address.setAddressLine(0, "中国");
				address.setAddressLine(1, place.getString("address"));
				address.setAddressLine(2, place.getString("name"));
				address.setLocality(city.getString("name"));
				address.setLatitude(place.getDouble("latitude"));
				address.setLongitude(place.getDouble("longitude"));
				list.add(address);
			}
		}
		// Squared distance on a local flat projection orders places well at city scale.
		final double cos = Math.cos(Math.toRadians(latitude));
		Collections.sort(list, new Comparator<Address>() {
			double distance(Address a) {
				double dLat = a.getLatitude() - latitude;
				double dLng = (a.getLongitude() - longitude) * cos;
				return dLat * dLat + dLng * dLng;
			}

			public int compare(Address a, Address b) {
				return Double.compare(distance(a), distance(b));
			}
		});
		return new ArrayList<Address>(list.subList(0, Math.min(maxResults, list.size())));
	}
}
