/*
 * Stand-in for the backend's catalogue actions (city, county, area, airport and brand lists, the car searches and
 * their supplier offers, stores, the shake/map search, prices and stock, the app version and the help texts), which
 * cannot be had here. Part of the gateway replacement: each answer is worked out from the catalogue (Catalogue,
 * catalogue.json) and the stock it books.
 */
package gateway;

import gateway.GatewayServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

class CatalogueActions {

	private static final int PAGE_SIZE = 10;
	private static final String[] STORE_KEYS = { "storeId", "storeName", "storeAddress", "storeCounty", "latitude",
			"longitude" };

	/** The filters of one search, read under the names the calling screen sends. */
	private static class Query {
		String place, city, area, returnCity, start, end, carName, seats, grade, brand, transmission, priceRange;
		LocalDate from;
		int days;
		boolean near;
		double lat, lng, distance;

		boolean matches(JSONObject o) {
			String[] range = priceRange == null ? null : priceRange.split("-");
			int price = o.optInt("price");
			return (carName == null || strip(o.optString("carName")).equals(carName))
					&& (seats == null || seats.equals(o.optString("seats")))
					&& (grade == null || grade.equals(o.optString("gradeId")))
					&& (brand == null || strip(o.optString("brand")).equals(brand))
					&& (transmission == null || transmission.equals(o.optString("transmission")))
					&& (range == null || range.length != 2
							|| price >= Integer.parseInt(range[0]) && price < Integer.parseInt(range[1]));
		}

		double km(JSONObject store) {
			double la1 = Math.toRadians(lat), la2 = Math.toRadians(store.optDouble("latitude"));
			double dLat = la2 - la1, dLng = Math.toRadians(store.optDouble("longitude") - lng);
			double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
			return 12742 * Math.asin(Math.sqrt(h));
		}
	}

	static void register(GatewayServer server) {
		Catalogue c = server.catalogue;

		// City / location catalogue
		server.on("getSelfDriveServiceCitiesGroupByLetter", r -> cities(c, "selfDrive"));
		server.on("getWithDriveServiceCitiesGroupByLetter", r -> cities(c, "withDriver"));
		server.on("getA2BServiceCitiesGroupByLetter", r -> cities(c, "a2b"));
		server.on("getAirportServiceCitiesGroupByLetter", r -> cities(c, "airport"));
		server.on("getHotCities", r -> {
			JSONArray hot = new JSONArray();
			for (JSONObject city : c.list("cities")) {
				if (city.optString("hot").equals("true") && hot.length() < 16) {
					hot.put(city);
				}
			}
			return GatewayServer.result(true, "").put("provinces", hot);
		});
		server.on("getA2BTerminalLocs", r -> {
			Set<String> ids = new LinkedHashSet<String>();
			for (JSONObject o : c.list("offers")) {
				if (o.optString("productType").equals("a2b")
						&& o.optString("startLocationId").equals(c.cityOf(r.get("locationId")))) {
					ids.add(o.optString("endLocationId"));
				}
			}
			JSONArray locs = new JSONArray();
			for (String id : ids) {
				JSONObject city = c.city(id);
				locs.put(new JSONObject().put("id", id).put("name", city.getString("name"))
						.put("areaCode", city.getString("areaCode")));
			}
			return GatewayServer.result(true, "").put("loc", locs);
		});
		server.on("getCityAirports", r -> {
			JSONArray airports = new JSONArray();
			for (JSONObject a : c.list("airports")) {
				if (a.optString("cityId").equals(c.cityOf(r.get("cityId")))) {
					airports.put(new JSONObject().put("id", a.getString("id")).put("name", a.getString("name")));
				}
			}
			return GatewayServer.result(true, "").put("airport", airports);
		});
		server.on("getFromAirportsTerminalLocs", r -> {
			JSONObject airport = c.find("airports", "id", r.get("locationId"));
			return GatewayServer.result(true, "").put("loc",
					airport == null ? new JSONArray() : airport.getJSONArray("locs"));
		});
		server.on("getCityCountries", r -> {
			JSONArray counties = new JSONArray();
			for (JSONObject county : c.list("counties")) {
				if (within(c, county, r) && (r.get("supplierId") == null
						|| !c.stores(r.get("supplierId"), county.getString("countyId"), null).isEmpty())) {
					counties.put(county);
				}
			}
			return GatewayServer.result(true, "").put("counties", counties);
		});
		server.on("getCityAreas", r -> {
			JSONArray areas = new JSONArray();
			for (JSONObject area : c.list("cityAreas")) {
				if (within(c, area, r) && (r.get("supplierId") == null
						|| !c.stores(r.get("supplierId"), null, area.getString("id")).isEmpty())) {
					areas.put(area);
				}
			}
			return GatewayServer.result(true, "").put("cityAreas", areas);
		});
		server.on("getCarSeats", r -> {
			Set<Integer> seats = new TreeSet<Integer>();
			for (JSONObject car : c.list("cars")) {
				seats.add(car.getInt("seats"));
			}
			JSONArray list = new JSONArray().put(new JSONObject().put("value", "").put("description", "不限"));
			for (int n : seats) {
				list.put(new JSONObject().put("value", String.valueOf(n)).put("description", n + "座"));
			}
			return GatewayServer.result(true, "").put("seats", list);
		});
		server.on("getCarGrades", r -> {
			JSONArray grades = new JSONArray().put(new JSONObject().put("gradeId", "").put("name", "不限"));
			for (JSONObject grade : c.list("grades")) {
				grades.put(grade);
			}
			return GatewayServer.result(true, "").put("grades", grades);
		});
		server.on("getSelfDriveServiceCityBrandsGroupByLetter", r -> {
			Map<String, Integer> offers = brandOffers(c, r.get("cityId"));
			Map<String, JSONArray> letters = new TreeMap<String, JSONArray>();
			for (JSONObject brand : c.list("brands")) {
				if (offers.containsKey(brand.getString("name"))) {
					letters.computeIfAbsent(brand.getString("letter"), k -> new JSONArray())
							.put(new JSONObject().put("brand", brand.getString("name")));
				}
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<String, JSONArray> e : letters.entrySet()) {
				list.put(new JSONObject().put("letter", e.getKey()).put("brands", e.getValue()));
			}
			return GatewayServer.result(true, "").put("brandslist", list);
		});
		server.on("getSelfDriveCityHotBrands", r -> {
			Map<String, Integer> offers = brandOffers(c, r.get("cityId"));
			List<String> brands = new ArrayList<String>(offers.keySet());
			brands.sort(Comparator.comparing((String b) -> -offers.get(b)));
			JSONArray list = new JSONArray();
			for (String b : brands.subList(0, Math.min(8, brands.size()))) {
				list.put(new JSONObject().put("name", b));
			}
			return GatewayServer.result(true, "").put("brandslist", list);
		});
		server.on("getProvinces", r -> {
			JSONArray provinces = new JSONArray();
			for (JSONObject p : c.list("provinces")) {
				provinces.put(new JSONObject().put("id", p.getString("id")).put("name", p.getString("name")));
			}
			return GatewayServer.result(true, "").put("provinces", provinces);
		});
		server.on("getProvinceCities", r -> {
			JSONObject province = c.find("provinces", "id", r.get("provinceId"));
			return GatewayServer.result(true, "").put("cities",
					province == null ? new JSONArray() : province.getJSONArray("cities"));
		});
		server.on("getUserGetCashBanks", r -> GatewayServer.result(true, "").put("banks", c.data.getJSONArray("banks")));

		// Car search lists
		server.on("searchSelfDriveCars", r -> cars(c, r, "selfDrive",
				query(c, r, "", "cityId", "cityAreaId", "fromDate", "toDate", null)));
		server.on("searchWithDriverCars", r -> cars(c, r, "withDriver",
				query(c, r, "", "cityId", "cityAreas", "fromDate", null, null)));
		server.on("searchA2BCars", r -> cars(c, r, "a2b", query(c, r, "", null, "cityAreas", "fromDate", null, null)));
		server.on("searchFromAirportCars", r -> cars(c, r, "fromAirport",
				query(c, r, "", null, "cityAreas", "fromDate", null, null)));
		server.on("searchToAirportCars", r -> cars(c, r, "toAirport",
				query(c, r, "", null, "cityAreas", "fromDate", null, null)));

		// Supplier offers for one car
		server.on("searchSelfDriveCarsDetails", r -> details(c, "selfDrive",
				query(c, r, "", "cityId", "cityAreaId", "fromDate", "toDate", "carName")));
		server.on("searchWithDriverCarsDetails", r -> details(c, "withDriver",
				query(c, r, "", "cityId", "cityAreaId", "fromDate", null, "carName")));
		server.on("searchA2BCarsDetails", r -> details(c, "a2b",
				query(c, r, "", null, "cityAreaId", "fromDate", null, "carName")));
		server.on("searchFromAirportCarsDetails", r -> details(c, "fromAirport",
				query(c, r, "", null, "cityAreaId", "fromDate", null, "carName")));
		server.on("searchToAirportCarsDetails", r -> details(c, "toAirport",
				query(c, r, "", null, "cityAreaId", "fromDate", null, "carName")));

		// Stores and the shake/map search
		server.on("getSupplierOtherCityStores", r -> {
			List<JSONObject> stores = c.stores(r.get("supplierId"), r.get("cityId"), r.get("cityAreaId"));
			JSONArray counties = new JSONArray();
			for (JSONObject county : c.list("counties")) {
				JSONArray in = new JSONArray();
				for (JSONObject s : stores) {
					if (s.getString("countyId").equals(county.getString("countyId"))) {
						in.put(s);
					}
				}
				if (in.length() > 0) {
					counties.put(new JSONObject().put("countyId", county.getString("countyId"))
							.put("name", county.getString("name")).put("stores", in));
				}
			}
			return GatewayServer.result(true, "").put("counties", counties);
		});
		// Form 1 (nearby: locationId + coordinates) and form 2 (one model: carDesc + filters) differ only in what
		// they filter on; each hit is one store holding a free unit of an offer.
		server.on("shakeCar", r -> {
			Query q = query(c, r, "queryVo.", "locationId", "cityAreaId", "beginDate", "endDate",
					"carDesc");
			List<JSONObject> hits = new ArrayList<JSONObject>();
			for (Map.Entry<JSONObject, List<JSONObject>> e : search(c, q, "selfDrive").entrySet()) {
				JSONObject o = dated(c, e.getKey(), e.getValue(), q);
				o.remove("stores");
				for (JSONObject s : e.getValue()) {
					if (o.getString("avail").equals("notMeetRentalConditions")
							|| c.free(o, s.getString("storeId"), q.from, q.days) < 1) {
						continue;
					}
					JSONObject hit = Catalogue.copy(o).put("supplierNum", "1");
					for (String key : STORE_KEYS) {
						hit.put(key, s.getString(key));
					}
					hits.add(q.near ? hit.put("distance", String.format(Locale.US, "%.1f", q.km(s))) : hit);
				}
			}
			hits.sort(Comparator.comparing((JSONObject h) -> h.optDouble("distance", 0))
					.thenComparing(h -> h.optInt("totalPrice")));
			return page(r, hits, "suppliers", Math.max(1, r.getInt("pageSize", PAGE_SIZE)));
		});

		// Price, stock, counties
		server.on("getCarPrice", r -> {
			JSONObject o = offer(c, r);
			LocalDate from = Catalogue.date(r.get("startDate"), LocalDate.now().plusDays(1));
			int days = Catalogue.days(from, Catalogue.date(r.get("endDate"), from));
			if (o == null) {
				return GatewayServer.error("ERR", "没有该车型").put("hasCar", "false").put("orderPrice", "")
						.put("otherCityReturnFee", "");
			}
			String end = c.cityOf(r.get("endLocationId"));
			boolean oneWay = end != null && !end.equals(o.optString("cityId"));
			boolean has = hasCar(c, o, null, null, r.get("takeCarStore"), from, days)
					&& !(oneWay && c.stores(o.getString("supplierId"), end, null).isEmpty());
			return GatewayServer.result(true, "").put("hasCar", String.valueOf(has))
					.put("orderPrice", String.valueOf(o.getInt("price") * days))
					.put("otherCityReturnFee", oneWay ? o.getString("otherCityReturnFee") : "");
		});
		server.on("getCarOrderPrice", r -> {
			JSONObject o = offer(c, r);
			String type = o == null ? "" : o.getString("productType");
			String kind = r.get("productClassID", "0");
			boolean known = o != null && !type.equals("selfDrive")
					&& (kind.equals("0") || kind.equals("3") && type.equals("withDriver") || kind.equals("2")
							&& type.equals("a2b") || kind.equals("1") && type.endsWith("Airport"))
					&& (type.equals("withDriver") || r.get("startLocationId", o.getString("startLocationId"))
							.equals(o.getString("startLocationId")) && r.get("endLocationId",
									o.getString("endLocationId")).equals(o.getString("endLocationId")));
			int days = type.equals("withDriver") ? Math.max(1, r.getInt("days", 1)) : 1;
			LocalDate from = Catalogue.date(r.get("fromDate"), LocalDate.now().plusDays(1));
			return GatewayServer.result(true, "").put("hasCar", String.valueOf(known && c.free(o, "", from, days) > 0))
					.put("orderPrice", known ? String.valueOf(o.getInt("price") * days) : "");
		});
		server.on("checkStock", r -> stock(c, r, r.get("cityId"), r.get("cityAreaId"), null));
		server.on("checkStoreStock", r -> stock(c, r, null, null, r.get("takeCarStore")));
		server.on("getCityPickupCounties", r -> {
			JSONObject o = c.offer(r.get("productId"));
			if (o == null) {
				return GatewayServer.error("ERR", "没有该产品");
			}
			String type = o.getString("productType");
			JSONArray start, end = new JSONArray();
			if (type.equals("withDriver")) {
				start = counties(c, o.getString("cityId"));
			} else if (type.equals("fromAirport")) {
				start = airportCounty(c, o.getString("startLocationId"));
				end = counties(c, loc(c, o.getString("startLocationId"), o.getString("endLocationId")));
			} else if (type.equals("toAirport")) {
				start = counties(c, loc(c, o.getString("endLocationId"), o.getString("startLocationId")));
				end = airportCounty(c, o.getString("endLocationId"));
			} else {
				start = counties(c, o.getString("startLocationId"));
				end = counties(c, o.getString("endLocationId"));
			}
			return GatewayServer.result(true, "").put("startCounties", start).put("endCounties", end);
		});

		// More: knowledge and questions; the app version for UpdateApp
		server.on("getKnowledgeList", r -> GatewayServer.result(true, "").put("items", c.data.getJSONArray("knowledge")));
		server.on("getQuestionsList", r -> GatewayServer.result(true, "").put("items", c.data.getJSONArray("questions")));
		server.on("getAppVersion", r -> {
			JSONObject version = c.data.getJSONObject("appVersion");
			return GatewayServer.result(true, "").put("versionName", version.getString("versionName"))
					.put("downloadUrl", server.getUrl() + version.getString("downloadUrl"));
		});
	}

	/** A service's cities (where it has offers), grouped by the first letter of their pinyin. */
	private static JSONObject cities(Catalogue c, String service) throws Exception {
		Set<String> ids = new LinkedHashSet<String>();
		for (JSONObject o : c.list("offers")) {
			String type = o.getString("productType");
			if (service.equals("airport") && type.endsWith("Airport")) {
				String airport = o.getString(type.equals("fromAirport") ? "startLocationId" : "endLocationId");
				ids.add(c.find("airports", "id", airport).getString("cityId"));
			} else if (type.equals(service)) {
				ids.add(o.has("cityId") ? o.getString("cityId") : o.getString("startLocationId"));
			}
		}
		Map<String, List<JSONObject>> letters = new TreeMap<String, List<JSONObject>>();
		for (JSONObject city : c.list("cities")) {
			if (ids.contains(city.getString("id"))) {
				letters.computeIfAbsent(city.getString("namepy").substring(0, 1).toUpperCase(Locale.US),
						k -> new ArrayList<JSONObject>()).add(city);
			}
		}
		JSONArray groups = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> e : letters.entrySet()) {
			e.getValue().sort(Comparator.comparing(city -> city.optString("namepy")));
			groups.put(new JSONObject().put("letter", e.getKey()).put("letterCities", new JSONArray(e.getValue())));
		}
		return GatewayServer.result(true, "").put("cities", groups);
	}

	/** Whether a county or business area belongs to the request's cityId (any when not given). */
	private static boolean within(Catalogue c, JSONObject item, Request r) {
		String city = c.cityOf(r.get("cityId"));
		return city == null || city.equals(item.optString("cityId"));
	}

	/** The number of self-drive offers per brand in a city or county (every city when null). */
	private static Map<String, Integer> brandOffers(Catalogue c, String place) {
		Map<String, Integer> offers = new HashMap<String, Integer>();
		String city = c.cityOf(place);
		for (JSONObject o : c.list("offers")) {
			if (o.optString("productType").equals("selfDrive") && (city == null || city.equals(o.optString("cityId")))) {
				offers.merge(c.find("cars", "modelId", o.optString("modelId")).optString("brand"), 1, Integer::sum);
			}
		}
		return offers;
	}

	private static Query query(Catalogue c, Request r, String prefix, String placeKey, String areaKey, String fromKey,
			String toKey, String carKey) {
		Query q = new Query();
		q.place = placeKey == null ? null : r.get(prefix + placeKey);
		q.city = c.cityOf(q.place);
		q.area = r.get(prefix + areaKey);
		q.returnCity = c.cityOf(r.get(prefix + "endLocationId"));
		q.start = r.get("startLocationId");
		q.end = r.get("endLocationId");
		q.carName = carKey == null ? null : strip(r.get(prefix + carKey));
		q.seats = r.get(prefix + "seats");
		q.grade = r.get(prefix + "carGrade");
		q.brand = strip(r.get(prefix + "brand"));
		q.transmission = r.get(prefix + "transmission");
		q.priceRange = r.get(prefix + "priceRange");
		q.from = Catalogue.date(r.get(prefix + fromKey), LocalDate.now().plusDays(1));
		q.days = toKey == null ? Math.max(1, r.getInt("days", 1))
				: Catalogue.days(q.from, Catalogue.date(r.get(prefix + toKey), q.from));
		try {
			q.lat = Double.parseDouble(r.get(prefix + "latitude"));
			q.lng = Double.parseDouble(r.get(prefix + "longitude"));
			q.distance = Double.parseDouble(r.get(prefix + "distance", "2"));
			q.near = q.lat != 0 || q.lng != 0;
		} catch (RuntimeException e) {
			q.near = false;
		}
		return q;
	}

	/**
	 * The offers of a product type that match a search, each with its stores in the searched city or county, area
	 * and radius (self-drive), or with null (products without stores, matched on city or route).
	 */
	private static Map<JSONObject, List<JSONObject>> search(Catalogue c, Query q, String type) {
		Map<JSONObject, List<JSONObject>> found = new LinkedHashMap<JSONObject, List<JSONObject>>();
		for (JSONObject data : c.list("offers")) {
			if (!data.optString("productType").equals(type)) {
				continue;
			}
			JSONObject o = c.offer(data.optString("productId"));
			boolean local = type.equals("selfDrive") || type.equals("withDriver");
			if (!q.matches(o) || local && q.city != null && !q.city.equals(o.optString("cityId")) || !local
					&& !(o.optString("startLocationId").equals(q.start) && o.optString("endLocationId").equals(q.end))) {
				continue;
			}
			List<JSONObject> stores = null;
			if (type.equals("selfDrive")) {
				if (q.returnCity != null && !q.returnCity.equals(o.optString("cityId"))
						&& c.stores(o.optString("supplierId"), q.returnCity, null).isEmpty()) {
					continue;
				}
				stores = new ArrayList<JSONObject>();
				for (JSONObject s : c.offerStores(o)) {
					if (Catalogue.in(s, q.place) && (q.area == null || q.area.equals(s.optString("cityAreaId")))
							&& (!q.near || q.km(s) <= q.distance)) {
						stores.add(s);
					}
				}
				if (stores.isEmpty()) {
					continue;
				}
			}
			found.put(o, stores);
		}
		return found;
	}

	/** The offer priced for the query's dates, with its availability and (self-drive) its stores. */
	private static JSONObject dated(Catalogue c, JSONObject o, List<JSONObject> stores, Query q) throws JSONException {
		String type = o.getString("productType");
		boolean daily = type.equals("selfDrive") || type.equals("withDriver");
		int days = daily ? q.days : 1;
		int rental = o.getInt("price") * days;
		boolean oneWay = stores != null && q.returnCity != null && !q.returnCity.equals(o.getString("cityId"));
		boolean free = false;
		if (stores == null) {
			free = c.free(o, "", q.from, days) > 0;
		}
		for (int i = 0; stores != null && i < stores.size(); i++) {
			free |= c.free(o, stores.get(i).getString("storeId"), q.from, days) > 0;
		}
		String avail = !free ? "outOfStock" : days < o.optInt("minDays") ? "notMeetRentalConditions"
				: o.getString("needConfirmCode").equals("Y") ? "subscribe" : "order";
		o.put("days", String.valueOf(days)).put("rentalPrice", String.valueOf(rental))
				.put("totalPrice", String.valueOf(rental + (oneWay ? o.getInt("otherCityReturnFee") : 0)))
				.put("otherCityReturnFee", oneWay ? o.getString("otherCityReturnFee") : "").put("avail", avail)
				.put("availDesc", avail.equals("outOfStock") ? "该时间段已无车"
						: avail.equals("notMeetRentalConditions") ? "最少租期" + o.getString("minDays") + "天，请修改租车时间" : "");
		if (stores != null) {
			o.put("stores", new JSONArray(stores)).put("storeNum", String.valueOf(stores.size()));
			double nearest = Double.MAX_VALUE;
			for (JSONObject s : stores) {
				nearest = Math.min(nearest, q.km(s));
			}
			if (q.near) {
				o.put("distance", String.format(Locale.US, "%.1f", nearest));
			}
		}
		return o;
	}

	/** A search list: the matching models with a free unit, cheapest first, paged. */
	private static JSONObject cars(Catalogue c, Request r, String type, Query q) throws Exception {
		Map<String, JSONObject> models = new LinkedHashMap<String, JSONObject>();
		Map<String, Set<String>> suppliers = new HashMap<String, Set<String>>();
		for (Map.Entry<JSONObject, List<JSONObject>> e : search(c, q, type).entrySet()) {
			JSONObject o = dated(c, e.getKey(), e.getValue(), q);
			if (o.getString("avail").equals("outOfStock")) {
				continue;
			}
			String id = o.getString("modelId");
			JSONObject car = models.get(id);
			if (car == null) {
				models.put(id, car = new JSONObject());
				for (String key : new String[] { "brand", "carName", "model", "pic", "seats", "days", "unitPrice",
						"totalPrice" }) {
					car.put(key, o.getString(key));
				}
			}
			if (o.getInt("unitPrice") < car.getInt("unitPrice")) {
				car.put("unitPrice", o.getString("unitPrice"));
			}
			if (o.getInt("totalPrice") < car.getInt("totalPrice")) {
				car.put("totalPrice", o.getString("totalPrice"));
			}
			suppliers.computeIfAbsent(id, k -> new TreeSet<String>()).add(o.getString("supplierId"));
			car.put("supplierNum", String.valueOf(suppliers.get(id).size()));
		}
		List<JSONObject> cars = new ArrayList<JSONObject>(models.values());
		cars.sort(Comparator.comparing((JSONObject car) -> car.optInt("totalPrice"))
				.thenComparing(car -> car.optString("carName")));
		return page(r, cars, "cars", PAGE_SIZE);
	}

	/** The supplier offers for one model, those with a free unit first, then cheapest first. */
	private static JSONObject details(Catalogue c, String type, Query q) throws Exception {
		List<JSONObject> suppliers = new ArrayList<JSONObject>();
		for (Map.Entry<JSONObject, List<JSONObject>> e : search(c, q, type).entrySet()) {
			suppliers.add(dated(c, e.getKey(), e.getValue(), q));
		}
		suppliers.sort(Comparator.comparing((JSONObject s) -> s.optString("avail").equals("outOfStock"))
				.thenComparing(s -> s.optInt("totalPrice")));
		return GatewayServer.result(true, "").put("suppliers", new JSONArray(suppliers));
	}

	private static JSONObject page(Request r, List<JSONObject> items, String key, int size) throws Exception {
		int page = Math.max(1, r.getInt("pageNumber", 1));
		JSONArray array = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
			array.put(items.get(i));
		}
		return GatewayServer.result(true, "").put("totalCount", String.valueOf(items.size()))
				.put("pageNumber", String.valueOf(page)).put("totalPages", String.valueOf((items.size() + size - 1) / size))
				.put(key, array);
	}

	/** The offer named by carId, when supplierId (if given) is its supplier. */
	private static JSONObject offer(Catalogue c, Request r) {
		JSONObject o = c.offer(r.get("carId"));
		return o == null || r.get("supplierId", o.optString("supplierId")).equals(o.optString("supplierId")) ? o : null;
	}

	/** Whether an offer has a free unit for the days at one store, or at any of its stores in a place and area. */
	private static boolean hasCar(Catalogue c, JSONObject o, String place, String area, String storeId, LocalDate from,
			int days) {
		if (!o.optString("productType").equals("selfDrive")) {
			return storeId == null && c.free(o, "", from, days) > 0;
		}
		for (JSONObject s : c.offerStores(o)) {
			if (Catalogue.in(s, place) && (area == null || area.equals(s.optString("cityAreaId")))
					&& (storeId == null || storeId.equals(s.optString("storeId")))
					&& c.free(o, s.optString("storeId"), from, days) > 0) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject stock(Catalogue c, Request r, String place, String area, String storeId) throws Exception {
		JSONObject o = offer(c, r);
		LocalDate from = Catalogue.date(r.get("startDate"), LocalDate.now().plusDays(1));
		boolean has = o != null
				&& hasCar(c, o, place, area, storeId, from, Catalogue.days(from, Catalogue.date(r.get("endDate"), from)));
		return GatewayServer.result(true, "").put("hasCar", String.valueOf(has));
	}

	/** The counties of a city as {code, name}. */
	private static JSONArray counties(Catalogue c, String city) throws JSONException {
		JSONArray counties = new JSONArray();
		for (JSONObject county : c.list("counties")) {
			if (county.getString("cityId").equals(city)) {
				counties.put(new JSONObject().put("code", county.getString("countyId")).put("name", county.getString("name")));
			}
		}
		return counties;
	}

	/** The county of an airport as a one-element {code, name} list. */
	private static JSONArray airportCounty(Catalogue c, String airportId) throws JSONException {
		JSONObject airport = c.find("airports", "id", airportId);
		JSONObject county = c.find("counties", "countyId", airport.getString("countyId"));
		return new JSONArray().put(new JSONObject().put("code", county.getString("countyId"))
				.put("name", county.getString("name")));
	}

	/** The city of an airport's terminal location. */
	private static String loc(Catalogue c, String airportId, String locId) throws JSONException {
		JSONArray locs = c.find("airports", "id", airportId).getJSONArray("locs");
		for (int i = 0; i < locs.length(); i++) {
			if (locs.getJSONObject(i).getString("id").equals(locId)) {
				return locs.getJSONObject(i).getString("cityId");
			}
		}
		return locId;
	}

	private static String strip(String s) {
		return s == null ? null : s.replaceAll("\\s", "");
	}
}
