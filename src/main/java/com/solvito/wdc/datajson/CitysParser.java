/*
 * Fetches lookup lists from a JSON web service and maps each array entry into City or CItem
 * objects: service cities, hot cities, airports, terminal locations, car seats, grades and brands,
 * counties, areas, provinces and banks. It also submits a feedback form. Each request goes through
 * Parser.getJSONObject, using a URL from UtilService.getServiceUrl with query parameters appended.
 * The list methods return null when the response is null or parsing throws. The four service-city
 * lists and the hot-city list first query the local database by type, and only when that is empty
 * do they fetch and then store the parsed list. Letter-grouped responses are flattened into one
 * list in which a header entry for each letter precedes the items grouped under it.
 */
package com.solvito.wdc.datajson;

import android.content.Context;

import com.solvito.wdc.database.DatabaseManager;
import com.solvito.wdc.models.CItem;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.utils.UtilService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitysParser {
	/**
	 * These type strings are set on each stored City and used as the database query key, so each
	 * kind of city list is cached and looked up separately.
	 */
	public static final String CITY_TYPE_HOTCITY = "hotcity";
	public static final String CITY_TYPE_SELFDRIVER = "selfdriver";
	public static final String CITY_TYPE_WITHDRIVER = "withdriver";
	public static final String CITY_TYPE_A2B = "a2b";
	public static final String CITY_TYPE_AIRPORT = "airport";

	/**
	 * Self-drive cities come back grouped by letter; caching and flattening happen in
	 * getCityListByGroupByLetter, as for the next three methods.
	 */
	public static List<City> getSelfDriverCity(Context ctx) {
		String url = UtilService.getServiceUrl("getSelfDriveServiceCitiesGroupByLetter");
		return getCityListByGroupByLetter(url, CITY_TYPE_SELFDRIVER, ctx);
	}

	public static List<City> getWithDriveServiceCities(Context ctx) {
		String url = UtilService.getServiceUrl("getWithDriveServiceCitiesGroupByLetter");
		return getCityListByGroupByLetter(url, CITY_TYPE_WITHDRIVER, ctx);
	}

	public static List<City> getA2BServiceCities(Context ctx) {
		String url = UtilService.getServiceUrl("getA2BServiceCitiesGroupByLetter");
		return getCityListByGroupByLetter(url, CITY_TYPE_A2B, ctx);
	}

	public static List<City> getAirportServiceCities(Context ctx) {
		String url = UtilService.getServiceUrl("getAirportServiceCitiesGroupByLetter");
		return getCityListByGroupByLetter(url, CITY_TYPE_AIRPORT, ctx);
	}

	// Cached cities of the given type; otherwise fetched, grouped by letter, and stored
	private static List<City> getCityListByGroupByLetter(String url, String type, Context ctx) {
		DatabaseManager dbmgr = DatabaseManager.getInstance(ctx);
		List<City> cities = new ArrayList<City>();
		// The empty list created above is replaced at once by the query result. A non-empty result
		// returns without any network call, so a type already stored is served from the database.
		cities = dbmgr.queryCityByType(type);
		if (cities != null && cities.size() > 0) {
			return cities;
		}
		// The query may have returned null, so a fresh list is needed before parsing.
		cities = new ArrayList<City>();
		try {
			JSONObject jsonObject = Parser.getJSONObject(url);
			if (jsonObject == null) {
				// A null response returns null without touching the database.
				return null;
			}
			// A missing "cities" key throws JSONException, which the catch below turns into a null
			// result.
			JSONArray jsonArray = jsonObject.getJSONArray("cities");
			cities = new ArrayList<City>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObj = (JSONObject) jsonArray.opt(i);
				// Letter header entry
				City cityL = new City();
				// The header uses the letter as its id, name and pinyin and has no area code or
				// coordinates. For example, {"letter":"B","letterCities":[one city]} yields a B
				// header followed by that city.
				cityL.setId(tempObj.getString("letter"));
				cityL.setName(tempObj.getString("letter"));
				cityL.setPinyin(tempObj.getString("letter"));
				cityL.setType(type);
				cities.add(cityL);
				JSONArray cltArray = tempObj.getJSONArray("letterCities");
				for (int i2 = 0; i2 < cltArray.length(); i2++) {
					JSONObject tempC = (JSONObject) cltArray.opt(i2);
					// getJsonValue returns "" for a missing or JSON-null key. A city with absent
					// fields is therefore still added, whereas a header without "letter" fails the
					// whole parse through getString.
					Parser p = new Parser(tempC);
					City city = new City();
					city.setId(p.getJsonValue("id"));
					city.setName(p.getJsonValue("name"));
					city.setPinyin(p.getJsonValue("namepy"));
					city.setAreaCode(p.getJsonValue("areaCode"));
					city.setLatitude(p.getJsonValue("latitude"));
					city.setLongitude(p.getJsonValue("longitude"));
					city.setType(type);
					cities.add(city);
				}
			}
		} catch (Exception e) {
			// Any failure discards the partly built list and stores nothing.
			e.printStackTrace();
			return null;
		}
		// Storing happens only after the whole response has parsed. If the server sends an empty
		// "cities" array, an empty list is returned, and the next call fetches again because the
		// cache query finds nothing.
		dbmgr.createOrUpdateCity(cities);
		return cities;
	}

	/**
	 * Follows the same cache-then-fetch flow as the letter-grouped lists, but reads a flat
	 * "provinces" array with no letter headers.
	 */
	public static List<City> getHotCityList(Context ctx) {
		DatabaseManager dbmgr = DatabaseManager.getInstance(ctx);
		List<City> cities = new ArrayList<City>();
		cities = dbmgr.queryCityByType(CITY_TYPE_HOTCITY);
		if (cities != null && cities.size() > 0) {
			return cities;
		}
		try {
			String url = UtilService.getServiceUrl("getHotCities");
			JSONObject jsonObject = Parser.getJSONObject(url);
			if (jsonObject == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("provinces");
			cities = new ArrayList<City>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Entries past index 15 are skipped, so at most 16 hot cities are kept. For
				// example, 20 entries in the response yield 16 cities, indexes 0 through 15.
				if (i > 15) {
					continue;
				}
				JSONObject tempObj = (JSONObject) jsonArray.opt(i);
				Parser p = new Parser(tempObj);
				City ct = new City();
				ct.setId(p.getJsonValue("id"));
				ct.setName(p.getJsonValue("name"));
				ct.setPinyin(p.getJsonValue("namepy"));
				ct.setAreaCode(p.getJsonValue("areaCode"));
				ct.setLatitude(p.getJsonValue("latitude"));
				ct.setLongitude(p.getJsonValue("longitude"));
				ct.setType(CITY_TYPE_HOTCITY);
				cities.add(ct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		dbmgr.createOrUpdateCity(cities);
		return cities;
	}

	/**
	 * The result is not cached. locationId is appended unencoded, so a null id is sent as the text
	 * "null". Because getString throws on a missing key, one incomplete entry makes the whole call
	 * return null.
	 */
	public static List<City> getA2BTerminalLocs(String locationId) {
		List<City> cicItems = new ArrayList<City>();
		try {
			String url = UtilService.getServiceUrl("getA2BTerminalLocs");
			url = url + "&locationId=" + locationId;
			JSONObject jsonObject = Parser.getJSONObject(url);
			if (jsonObject == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("loc");
			cicItems = new ArrayList<City>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObj = (JSONObject) jsonArray.opt(i);
				City cItem = new City();
				cItem.setId(tempObj.getString("id"));
				cItem.setName(tempObj.getString("name"));
				cItem.setAreaCode(tempObj.getString("areaCode"));
				cicItems.add(cItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cicItems;
	}

	/**
	 * The request is made before the try block, and only JSONException is caught here. A
	 * non-object array element would therefore throw from the cast to the caller instead of
	 * returning null.
	 */
	public static List<CItem> getCityAirports(String cityId) {
		String url = UtilService.getServiceUrl("getCityAirports");
		url = url + "&cityId=" + cityId;
		List<CItem> cicItems = new ArrayList<CItem>();
		JSONObject jsonObject = Parser.getJSONObject(url);
		if (jsonObject == null) {
			return null;
		}
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("airport");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObj = (JSONObject) jsonArray.opt(i);
				CItem cItem = new CItem();
				// The airport "id" becomes the item id and "name" its display value.
				cItem.setID(tempObj.getString("id"));
				cItem.setValue(tempObj.getString("name"));
				cicItems.add(cItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return cicItems;
	}

	/**
	 * Has the same shape and field mapping as getA2BTerminalLocs but uses a different service key,
	 * and like getCityAirports it catches only JSONException.
	 */
	public static List<City> getFromAirportsTerminalLocs(String locationId) {
		String url = UtilService.getServiceUrl("getFromAirportsTerminalLocs");
		url = url + "&locationId=" + locationId;
		List<City> cicItems = new ArrayList<City>();
		JSONObject jsonObject = Parser.getJSONObject(url);
		if (jsonObject == null) {
			return null;
		}
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("loc");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObj = (JSONObject) jsonArray.opt(i);
				City cItem = new City();
				cItem.setId(tempObj.getString("id"));
				cItem.setName(tempObj.getString("name"));
				cItem.setAreaCode(tempObj.getString("areaCode"));
				cicItems.add(cItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return cicItems;
	}

	// getCarSeats 座位数
	public static List<CItem> getCarSeats() {
		List<CItem> seats = new ArrayList<CItem>();
		try {
			String url = UtilService.getServiceUrl("getCarSeats");
			JSONObject jsonObject = Parser.getJSONObject(url);
			if (jsonObject == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("seats");
			seats = new ArrayList<CItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject sitObj = (JSONObject) jsonArray.opt(i);
				CItem ct = new CItem();
				// The seat's "value" becomes the item id and its "description" the display value.
				ct.setID(sitObj.getString("value"));
				ct.setValue(sitObj.getString("description"));
				seats.add(ct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return seats;
	}

	// getCarGrades 车级别
	public static List<CItem> getCarGrades() {
		List<CItem> grades = new ArrayList<CItem>();
		try {
			String url = UtilService.getServiceUrl("getCarGrades");
			JSONObject jsonObject = Parser.getJSONObject(url);
			if (jsonObject == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("grades");
			grades = new ArrayList<CItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObj = (JSONObject) jsonArray.opt(i);
				CItem ct = new CItem();
				// The grade id is read from "gradeId", not "id".
				ct.setID(tempObj.getString("gradeId"));
				ct.setValue(tempObj.getString("name"));
				grades.add(ct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return grades;
	}

	
	/**
	 * Flattens "brandslist" like the city lists, with a header per letter, but is not cached and
	 * sets no type.
	 */
	public static List<City> getCarBrands(String cityId) {
		List<City> tArray = new ArrayList<City>();
		try {
			String url = UtilService.getServiceUrl("getSelfDriveServiceCityBrandsGroupByLetter");
			url = url + "&cityId=" + cityId;
			JSONObject jsonObject = Parser.getJSONObject(url);
			if (jsonObject == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("brandslist");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject temobject = (JSONObject) jsonArray.opt(i);
				City cityl = new City();
				cityl.setId(temobject.getString("letter"));
				cityl.setName(temobject.getString("letter"));
				tArray.add(cityl);
				JSONArray bArray = temobject.getJSONArray("brands");
				for (int i2 = 0; i2 < bArray.length(); i2++) {
					JSONObject bobject = (JSONObject) bArray.opt(i2);
					City city = new City();
					// Every brand row gets the constant id "brand", while header rows carry the
					// letter. The id is therefore the only field that tells a brand from a header.
					city.setId("brand");
					city.setName(bobject.getString("brand"));
					tArray.add(city);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return tArray;
	}

	/**
	 * Returns a flat list with no headers. Each row has id "brand" and its name taken from "name",
	 * whereas getCarBrands reads the name from "brand".
	 */
	public static List<City> getCarHotBrands(String cityId) {
		List<City> tArray = new ArrayList<City>();
		try {
			String url = UtilService.getServiceUrl("getSelfDriveCityHotBrands");
			url = url + "&cityId=" + cityId;
			JSONObject jsonObject = Parser.getJSONObject(url);
			if (jsonObject == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("brandslist");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject temobject = (JSONObject) jsonArray.opt(i);
				City city = new City();
				city.setId("brand");
				city.setName(temobject.getString("name"));
				tArray.add(city);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return tArray;
	}

	public static List<CItem> getCityCountries(String cityId, String supplierId) {
		List<CItem> cicItems = new ArrayList<CItem>();
		try {
			String url = UtilService.getServiceUrl("getCityCountries");
			// Parser.getParam leaves out a null, "null" or empty id instead of sending it. Either
			// parameter can be omitted this way.
			url = url + Parser.getParam("cityId", cityId);
			url = url + Parser.getParam("supplierId", supplierId);
			JSONObject jsonObject = Parser.getJSONObject(url);
			if (jsonObject == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("counties");
			cicItems = new ArrayList<CItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject countyObj = (JSONObject) jsonArray.opt(i);
				CItem ct = new CItem();
				// The response array is keyed "counties", and the id is read from "countyId".
				ct.setID(countyObj.getString("countyId"));
				ct.setValue(countyObj.getString("name"));
				cicItems.add(ct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cicItems;
	}

	/**
	 * Builds its URL the same way as getCityCountries, but reads the "cityAreas" array with ids
	 * from "id".
	 */
	public static List<CItem> getCityAreas(String cityId, String supplierId) {
		List<CItem> cicItems = new ArrayList<CItem>();
		try {
			String url = UtilService.getServiceUrl("getCityAreas");
			url = url + Parser.getParam("cityId", cityId);
			url = url + Parser.getParam("supplierId", supplierId);
			JSONObject jsonObject = Parser.getJSONObject(url);
			if (jsonObject == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("cityAreas");
			cicItems = new ArrayList<CItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject areaObj = (JSONObject) jsonArray.opt(i);
				CItem ct = new CItem();
				ct.setID(areaObj.getString("id"));
				ct.setValue(areaObj.getString("name"));
				cicItems.add(ct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cicItems;
	}

	public static ServiceResult saveRecommend(String productType, String username, String mobile, String email, String description) {
		String strUrl = UtilService.getServiceUrl("saveFeedback");
		// productType is appended unencoded, while the free-text fields below go through
		// OrderParser.encodeValue.
		strUrl = strUrl + "&feedback.productType=" + productType;
		strUrl = strUrl + "&feedback.mobile=" + OrderParser.encodeValue(mobile);
		strUrl = strUrl + "&feedback.email=" + OrderParser.encodeValue(email);
		strUrl = strUrl + "&feedback.name=" + OrderParser.encodeValue(username);
		strUrl = strUrl + "&feedback.decription=" + OrderParser.encodeValue(description);
		JSONObject jsonObject = Parser.getJSONObject(strUrl);
		if (jsonObject == null) {
			// A null response becomes a failure result with a fixed message rather than a null
			// return.
			return new ServiceResult(false, "添加失败，网络异常");
		}
		String code = "";
		// message starts empty, so if reading the code throws, the failure result carries an empty
		// message.
		String message = "";
		try {
			code = jsonObject.getString("code");
			message = jsonObject.getString("description");
			// Only the code "ACK" counts as success. Any other code, or an exception after the
			// description has been read, returns false with that description.
			if (code.equals("ACK")) {
				return new ServiceResult(true, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ServiceResult(false, message);
	}

	/**
	 * Reads the same "provinces" key as getHotCityList, but keeps id/name pairs with no cap and no
	 * caching.
	 */
	public static List<CItem> getProvinces() {
		List<CItem> cicItems = new ArrayList<CItem>();
		try {
			String url = UtilService.getServiceUrl("getProvinces");
			JSONObject jsonObject = Parser.getJSONObject(url);
			if (jsonObject == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("provinces");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObj = (JSONObject) jsonArray.opt(i);
				CItem citem = new CItem();
				citem.setID(tempObj.getString("id"));
				citem.setValue(tempObj.getString("name"));
				cicItems.add(citem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cicItems;
	}

	public static List<CItem> getProvinceCities(String provinceId) {
		List<CItem> cicItems = new ArrayList<CItem>();
		try {
			String url = UtilService.getServiceUrl("getProvinceCities");
			// provinceId is added through getParam, so a null, "null" or empty id sends the
			// request without it. City ids are read from "cityId".
			url = url + Parser.getParam("provinceId", provinceId);
			JSONObject jsonObject = Parser.getJSONObject(url);
			if (jsonObject == null) {
				return null;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("cities");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObj = (JSONObject) jsonArray.opt(i);
				CItem citem = new CItem();
				citem.setID(tempObj.getString("cityId"));
				citem.setValue(tempObj.getString("name"));
				cicItems.add(citem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cicItems;
	}

	public static List<CItem> getUserGetCashBanks() {
		List<CItem> cicItems = new ArrayList<CItem>();
		try {
			String url = UtilService.getServiceUrl("getUserGetCashBanks");
			JSONObject jsonObject = Parser.getJSONObject(url);
			if (jsonObject == null) {
				return null;
			}
			// Bank entries map "id" to the item id and "name" to its display value.
			JSONArray jsonArray = jsonObject.getJSONArray("banks");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempObj = (JSONObject) jsonArray.opt(i);
				CItem citem = new CItem();
				citem.setID(tempObj.getString("id"));
				citem.setValue(tempObj.getString("name"));
				cicItems.add(citem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cicItems;
	}

}
