/*
 * Stand-in for the backend's catalogue (cities, counties, areas, airports, stores, car models, suppliers and their
 * offers with stock), which cannot be had here. Part of the gateway replacement: it loads its own small data file
 * catalogue.json beside it, answers lookups from it, books stock per offer, store and day in memory, and generates
 * the one placeholder car picture that every picture field of the catalogue points at.
 */
package gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Catalogue {

	/** The parsed catalogue.json. */
	public final JSONObject data;
	private final GatewayServer server;
	/** Units booked, keyed by productId|storeId|day. */
	private final Map<String, Integer> booked = new HashMap<String, Integer>();
	private byte[] png;

	public Catalogue(GatewayServer server) throws IOException {
		this.server = server;
		try (InputStream in = Catalogue.class.getResourceAsStream("/gateway/catalogue.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** {id, name, namepy, areaCode, latitude, longitude} of a city; null when unknown. */
	public JSONObject city(String id) {
		return copy(find("cities", "id", id));
	}

	/** The STORE object with its supplierId, cityId, countyId and cityAreaId; null when unknown. */
	public JSONObject store(String storeId) {
		return copy(find("stores", "storeId", storeId));
	}

	/**
	 * The SUPPLIER-shaped offer: the supplier's terms for the product type, the car model and the offer itself.
	 * carId is the productId; unitPrice, rentalPrice and totalPrice hold the price of one day (one trip for
	 * transfers), insuranceFee is per day. Null when unknown.
	 */
	public JSONObject offer(String productId) {
		JSONObject o = find("offers", "productId", productId);
		if (o == null) {
			return null;
		}
		try {
			String type = o.getString("productType");
			JSONObject supplier = find("suppliers", "supplierId", o.getString("supplierId"));
			JSONObject car = find("cars", "modelId", o.getString("modelId"));
			JSONObject offer = new JSONObject();
			merge(offer, supplier);
			offer.remove("terms");
			merge(offer, supplier.getJSONObject("terms").optJSONObject(
					type.equals("selfDrive") || type.equals("withDriver") ? type : "transfer"));
			merge(offer, car);
			merge(offer, o);
			offer.put("carId", productId);
			offer.put("unitPrice", o.getString("price"));
			offer.put("rentalPrice", o.getString("price"));
			offer.put("totalPrice", o.getString("price"));
			offer.put("insurance", offer.optString("insuranceFee"));
			offer.put("pic", imageUrl(car.getString("pic")));
			offer.put("originalPic", imageUrl(car.getString("originalPic")));
			return offer;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String imageUrl(String name) {
		return server.getUrl() + "/images/" + name;
	}

	/** A small solid-colour PNG for any /images/*.png path, null otherwise. */
	byte[] image(String path) throws IOException {
		if (path == null || !path.matches("/images/[\\w-]+\\.png")) {
			return null;
		}
		if (png == null) {
			int width = 120, height = 80;
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream zip = new DeflaterOutputStream(pixels)) {
				for (int y = 0; y < height; y++) {
					zip.write(0);
					for (int x = 0; x < width; x++) {
						zip.write(new byte[] { 0x3a, 0x7b, (byte) 0xd5 });
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(width);
			h.writeInt(height);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			png = out.toByteArray();
		}
		return png;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(body);
		d.writeInt(body.length);
		d.write(name);
		d.write(body);
		d.writeInt((int) crc.getValue());
	}

	/**
	 * Books (units > 0) or gives back (units < 0) units of an offer for each day of [fromDate, toDate) (at least one
	 * day), at storeId, or at the first of the offer's stores with the units free when storeId is null. Offers
	 * without stores (chauffeur, transfers) book against "". Answers the store id used, or null when the offer is
	 * unknown or no store has the units free on every day.
	 */
	public synchronized String book(String productId, String storeId, String fromDate, String toDate, int units) {
		JSONObject offer = offer(productId);
		LocalDate from = date(fromDate, null);
		if (offer == null || from == null) {
			return null;
		}
		int days = days(from, date(toDate, from));
		List<String> ids = new ArrayList<String>();
		if (!offer.optString("productType").equals("selfDrive")) {
			ids.add("");
		} else if (storeId != null) {
			ids.add(storeId);
		} else {
			for (JSONObject s : offerStores(offer)) {
				ids.add(s.optString("storeId"));
			}
		}
		for (String id : ids) {
			if (units < 0 || free(offer, id, from, days) >= units) {
				for (int i = 0; i < days; i++) {
					booked.merge(productId + "|" + id + "|" + from.plusDays(i), units, Integer::sum);
				}
				return id;
			}
		}
		return null;
	}

	/** Units of the offer free at the store ("" for offers without stores) on each of days days from from. */
	synchronized int free(JSONObject offer, String storeId, LocalDate from, int days) {
		boolean held = false;
		if (offer.optString("productType").equals("selfDrive")) {
			for (JSONObject s : offerStores(offer)) {
				held |= s.optString("storeId").equals(storeId);
			}
		} else {
			held = "".equals(storeId);
		}
		int free = held ? offer.optInt("stock") : 0;
		for (int i = 0; held && i < days; i++) {
			Integer taken = booked.get(offer.optString("productId") + "|" + storeId + "|" + from.plusDays(i));
			free = Math.min(free, offer.optInt("stock") - (taken == null ? 0 : taken));
		}
		return free;
	}

	/** The stores holding a self-drive offer: its storeIds, else all its supplier's stores in its city. */
	List<JSONObject> offerStores(JSONObject offer) {
		List<JSONObject> stores = new ArrayList<JSONObject>();
		if (!offer.optString("productType").equals("selfDrive")) {
			return stores;
		}
		JSONArray ids = offer.optJSONArray("storeIds");
		for (JSONObject s : stores(offer.optString("supplierId"), offer.optString("cityId"), null)) {
			boolean listed = ids == null;
			for (int i = 0; ids != null && i < ids.length(); i++) {
				listed |= ids.optString(i).equals(s.optString("storeId"));
			}
			if (listed) {
				stores.add(s);
			}
		}
		return stores;
	}

	/** The stores of a supplier (any when null) in a city or county (any when null) and business area. */
	List<JSONObject> stores(String supplierId, String place, String areaId) {
		List<JSONObject> stores = new ArrayList<JSONObject>();
		for (JSONObject s : list("stores")) {
			if ((supplierId == null || supplierId.equals(s.optString("supplierId"))) && in(s, place)
					&& (areaId == null || areaId.equals(s.optString("cityAreaId")))) {
				stores.add(s);
			}
		}
		return stores;
	}

	/** Whether a store lies in a city or county id (always when place is null). */
	static boolean in(JSONObject store, String place) {
		return place == null || place.equals(store.optString("cityId")) || place.equals(store.optString("countyId"));
	}

	/** The city id of a city or county id; other ids come back as they are, null stays null. */
	String cityOf(String place) {
		JSONObject county = find("counties", "countyId", place);
		return county == null ? place : county.optString("cityId");
	}

	List<JSONObject> list(String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = data.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	public JSONObject find(String key, String idKey, String id) {
		for (JSONObject o : list(key)) {
			if (o.optString(idKey).equals(id)) {
				return o;
			}
		}
		return null;
	}

	static JSONObject copy(JSONObject o) {
		try {
			return o == null ? null : new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void merge(JSONObject into, JSONObject from) throws JSONException {
		for (Iterator<String> keys = from == null ? null : from.keys(); keys != null && keys.hasNext();) {
			String key = keys.next();
			into.put(key, from.get(key));
		}
	}

	/** A yyyy-MM-dd date, or otherwise when missing or malformed. */
	static LocalDate date(String text, LocalDate otherwise) {
		try {
			return LocalDate.parse(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** Rental days from one date to another, at least 1. */
	static int days(LocalDate from, LocalDate to) {
		return (int) Math.max(1, ChronoUnit.DAYS.between(from, to));
	}
}
