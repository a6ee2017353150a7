/*
 * Stand-in for the order side of the app's backend, the car-rental "cooperate/gateway" server, which
 * cannot be had here: it prices a catalogue offer for the chosen dates, takes
 * orders of every product type (a guest order opens an account whose name and password are the driver's
 * mobile), lists, shows and cancels them, and signs the deposit payment. The payment itself cannot be
 * completed here, so no order is ever reported as paid.
 */
package gateway;

import static gateway.GatewayServer.error;
import static gateway.GatewayServer.result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class AccountOrders {

	private static final List<String> TYPES = Arrays.asList("selfDrive", "withDriver", "a2b", "fromAirport",
			"toAirport");
	private static final List<String> TYPE_NAMES = Arrays.asList("自驾", "包车", "城际包车", "接机", "送机");
	private static final List<String> TRANSFERS = Arrays.asList("a2b", "fromAirport", "toAirport");
	private static final List<String> OPEN = Arrays.asList("SUB", "ACK", "PAY", "CON");
	private static final List<String> OPEN_NAMES = Arrays.asList("待确认", "待支付", "待支付", "已确认");
	/** Posting fee of the paper invoice. */
	private static final BigDecimal INVOICE_FEE = new BigDecimal(10);
	private static final int PAGE_SIZE = 10;
	/** A re-sent identical submit within this time gets the first answer again. */
	private static final long RESEND_WINDOW = 2 * 60 * 1000L;
	private static final String MERCHANT_ID = "898000000000001", MERCHANT_NAME = "WDC";

	private final AccountActions accounts;
	private final Catalogue catalogue;
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private final byte[] signKey = new byte[32];
	private String lastSubmit;
	private JSONObject lastAnswer;
	private long lastSubmitTime;
	private int nextOrder = 1;

	private AccountOrders(AccountActions accounts) {
		this.accounts = accounts;
		this.catalogue = accounts.catalogue;
		new SecureRandom().nextBytes(signKey);
	}

	static void register(GatewayServer server, AccountActions accounts) {
		AccountOrders o = new AccountOrders(accounts);
		server.on("getSelfDriveOrderConfirmInfo", r -> o.confirm(r, "selfDrive"));
		server.on("getWithDriverOrderConfirmInfo", r -> o.confirm(r, "withDriver"));
		server.on("getA2BOrderConfirmInfo", r -> o.confirm(r, "a2b", "fromAirport", "toAirport"));
		server.on("addSelfDriveOrder", r -> o.submit(r, "selfDrive"));
		server.on("addWithDriverOrder", r -> o.submit(r, "withDriver"));
		server.on("addA2BOrder", r -> o.submit(r, "a2b", "fromAirport", "toAirport"));
		server.on("getUserOrders", o::getUserOrders);
		server.on("getOrderDetail", o::getOrderDetail);
		server.on("isOrderCanBeCancel", r -> o.cancel(r, false));
		server.on("appCancelOrder1", r -> o.cancel(r, true));
		server.on("getMobilePayOrderSign", o::paySign);
		server.on("postOrderPayInfo", o::paySign);
		server.on("getPayStatus", r -> o.orders.containsKey(r.get("orderNo")) ? error("ERR", "该订单尚未支付")
				: error("ERR", "订单不存在"));
	}

	private static BigDecimal number(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** The offer named by productId (else carId) when it is of one of the types and the sent supplier's. */
	private JSONObject offer(GatewayServer.Request r, String... types) {
		String id = r.get("productId", r.get("carId"));
		JSONObject offer = id == null ? null : catalogue.offer(id);
		if (offer == null || !Arrays.asList(types).contains(offer.optString("productType"))
				|| !offer.optString("supplierId").equals(r.get("supplierId", offer.optString("supplierId")))) {
			return null;
		}
		return offer;
	}

	/** The pickup (0) and return (1) city ids: the sent ones, else those of the stores, else the offer's. */
	private String city(GatewayServer.Request r, int end, JSONObject offer) {
		String id = r.get(end == 0 ? "takeCarCityId" : "returnCarCityId", r.get("cityId"));
		String storeId = r.get(end == 0 ? "takeCarStore" : "returnCarStore");
		JSONObject store = id != null || storeId == null ? null : catalogue.store(storeId);
		id = store == null ? id : store.optString("cityId");
		return id == null && end == 0 && !offer.optString("cityId").isEmpty() ? offer.optString("cityId") : id;
	}

	private JSONObject airport(String id) throws Exception {
		return id == null ? null : AccountActions.find(catalogue.data.getJSONArray("airports"), id);
	}

	/** The name of a city, or of an airport's city. */
	private String cityName(String id) throws Exception {
		JSONObject airport = airport(id);
		JSONObject city = id == null ? null : catalogue.city(airport == null ? id : airport.optString("cityId"));
		return city == null ? "" : city.optString("name");
	}

	private static LocalDateTime at(String date, String time) {
		return LocalDateTime.parse(date + "T" + (time == null ? "09:00" : time));
	}

	/** The start (0) or end (1) of a saved order. */
	private static LocalDateTime at(JSONObject order, int end) {
		return end == 0 ? at(order.optString("fromDate"), order.optString("takeCarTime"))
				: at(order.optString("toDate"), order.optString("returnCarTime"));
	}

	/** The smaller of two deposits, leaving out a zero one. */
	private static String lower(String a, String b) {
		return number(a).signum() == 0 || number(b).signum() != 0 && number(b).compareTo(number(a)) < 0 ? b : a;
	}

	/** The confirm-info answer: the price of the offer for the request's dates, fees and invoice. */
	private JSONObject price(JSONObject offer, GatewayServer.Request r) throws Exception {
		String type = offer.optString("productType");
		boolean selfDrive = type.equals("selfDrive");
		LocalDateTime take, back;
		try {
			take = at(r.get(selfDrive ? "takeCarDate" : "fromDate"), r.get("takeCarTime"));
			back = selfDrive ? at(r.get("returnCarDate"), r.get("returnCarTime"))
					: at(r.get("toDate", r.get("fromDate")), r.get("takeCarTime"));
		} catch (RuntimeException e) {
			return error("ERR", "请选择用车时间");
		}
		if (!take.isAfter(LocalDateTime.now())) {
			return error("ERR", "用车时间已过，请重新选择");
		}
		if (selfDrive && !back.isAfter(take)) {
			return error("ERR", "还车时间必须晚于取车时间");
		}
		long days = selfDrive ? (ChronoUnit.MINUTES.between(take, back) + 1439) / 1440
				: r.getInt("days", (int) ChronoUnit.DAYS.between(take.toLocalDate(), back.toLocalDate()));
		days = Math.max(1, days);
		BigDecimal units = new BigDecimal(TRANSFERS.contains(type) ? 1 : days);
		BigDecimal rental = number(offer.optString("unitPrice")).multiply(units);
		BigDecimal insurance = number(offer.optString("insuranceFee")).multiply(units);
		String takeCity = city(r, 0, offer), returnCity = city(r, 1, offer);
		BigDecimal additional = BigDecimal.ZERO;
		if (selfDrive && takeCity != null && returnCity != null && !takeCity.equals(returnCity)) {
			additional = additional.add(number(offer.optString("otherCityReturnFee")));
		}
		for (String address : new String[] { r.get("takeCarAddress", r.get("takeAddress")),
				r.get("returnCarAddress") }) {
			if (selfDrive && address != null) {
				additional = additional.add(number(offer.optString("deliveryFee")));
			}
		}
		if (type.equals("withDriver")) {
			additional = additional.add(number(offer.optString("nightFee"))
					.multiply(new BigDecimal(Math.min(days, Math.max(0, r.getInt("driverBideDays", 0))))));
		}
		BigDecimal invoice = "Y".equals(r.get("needInvoice")) ? INVOICE_FEE : BigDecimal.ZERO;
		BigDecimal all = rental.add(insurance).add(number(offer.optString("serviceFee"))).add(additional)
				.add(invoice);
		BigDecimal deposit = all.multiply(number(offer.optString("depositPercentage")))
				.divide(new BigDecimal(100), 0, RoundingMode.HALF_UP);
		String foregift = offer.optString("foregift"), presold = offer.optString("presold");
		String disForegift = offer.optString("disForegift");
		JSONObject answer = result(true, "").put("days", String.valueOf(days))
				.put("rentalPrice", AccountActions.money(rental)).put("insuranceFee", AccountActions.money(insurance))
				.put("additionalFee", AccountActions.money(additional))
				.put("invoicePrice", AccountActions.money(invoice)).put("allPrice", AccountActions.money(all))
				.put("totalPrice", AccountActions.money(all)).put("deposit", AccountActions.money(deposit))
				.put("foregift", foregift).put("preSold", presold).put("disForegift", disForegift);
		for (String k : new String[] { "exceedPerHourPrice", "exceedPerKmPrice", "dailyHour", "returnNativeDays",
				"returnAwayDays" }) {
			answer.put(k, offer.optString(k));
		}
		if (selfDrive) {
			answer.put("foregiftLable", "取车时需交车辆押金" + lower(foregift, presold) + "元"
					+ (number(disForegift).signum() == 0 ? "" : "、违章押金" + disForegift + "元") + "，还车后退还");
		}
		return answer;
	}

	private JSONObject confirm(GatewayServer.Request r, String... types) throws Exception {
		JSONObject offer = offer(r, types);
		return offer == null ? error("ERR", "该车型报价不存在，请重新选择") : price(offer, r);
	}

	/** Saves an order, answering a re-sent identical request with the first answer. */
	private JSONObject submit(GatewayServer.Request r, String... types) throws Exception {
		String request = Arrays.toString(types) + new TreeMap<String, List<String>>(r.params);
		long now = System.currentTimeMillis();
		if (!request.equals(lastSubmit) || now - lastSubmitTime > RESEND_WINDOW) {
			lastAnswer = save(r, types);
			lastSubmit = request;
			lastSubmitTime = now;
		}
		return lastAnswer;
	}

	private JSONObject save(GatewayServer.Request r, String... types) throws Exception {
		JSONObject offer = offer(r, types);
		if (offer == null) {
			return error("ERR", "该车型报价不存在，请重新选择");
		}
		String driverMobile = r.get("driverMobile", "");
		if (r.get("driverName") == null || !driverMobile.matches(AccountActions.MOBILE)) {
			return error("ERR", "请填写用车人姓名和正确的手机号码");
		}
		boolean invoiced = "Y".equals(r.get("needInvoice"));
		if (invoiced && r.get("invoiceTitle") == null) {
			return error("ERR", "请填写发票抬头");
		}
		AccountActions.User user = accounts.users.get(r.get("userId", ""));
		if (r.get("userId") != null && user == null) {
			return error("ERR", "用户不存在，请重新登录");
		}
		JSONObject quote = price(offer, r);
		if (!quote.getString("code").equals("ACK")) {
			return quote;
		}
		String type = offer.optString("productType");
		boolean selfDrive = type.equals("selfDrive");
		String fromDate = r.get(selfDrive ? "takeCarDate" : "fromDate");
		String toDate = r.get(selfDrive ? "returnCarDate" : "toDate", fromDate);
		String store = catalogue.book(offer.optString("productId"), selfDrive ? r.get("takeCarStore") : null, fromDate,
				toDate, 1);
		if (store == null) {
			return error("ERR", "该时间段没有车，请重新选择时间");
		}
		if (user == null) {
			user = accounts.byMobile(driverMobile);
		}
		if (user == null) {
			user = accounts.createUser(driverMobile, r.get("driverName"), "", driverMobile);
		}
		JSONObject driver = accounts.saveDriver(user, r);
		JSONObject invoice = invoiced ? accounts.saveInvoice(user, r) : new JSONObject().put("invoiceId", "");

		String orderNo = AccountActions.now("yyyyMMdd") + String.format("%04d", nextOrder++);
		String status = "Y".equals(offer.optString("needConfirmCode")) ? "SUB"
				: number(quote.getString("deposit")).signum() > 0 ? "ACK" : "CON";
		JSONObject order = new JSONObject(offer.toString());
		for (String k : new String[] { "days", "rentalPrice", "additionalFee", "invoicePrice", "allPrice",
				"totalPrice", "deposit", "foregiftLable" }) {
			order.put(k, quote.optString(k));
		}
		for (String k : new String[] { "driverName", "driverMobile", "driverEmail", "driverLicenceDate" }) {
			order.put(k, driver.getString(k));
		}
		for (String k : new String[] { "invoiceId", "invoiceTitle", "invoiceRecipients", "invoiceAddress",
				"invoiceZip" }) {
			order.put(k, invoice.optString(k));
		}
		String start = r.get("startLocationId", offer.optString("startLocationId"));
		String end = r.get("endLocationId", offer.optString("endLocationId"));
		JSONObject airport = airport(type.equals("fromAirport") ? start : type.equals("toAirport") ? end : null);
		String takeCity = city(r, 0, offer), returnCity = city(r, 1, offer);
		order.put("orderNo", orderNo).put("orderStatusCode", status).put("userId", user.userId)
				.put("orderDate", AccountActions.now("yyyy-MM-dd HH:mm")).put("productType", type)
				.put("productTypeName", TYPE_NAMES.get(TYPES.indexOf(type)))
				.put("fromDate", fromDate).put("takeCarTime", r.get("takeCarTime", "09:00")).put("toDate", toDate)
				.put("returnCarTime", r.get(selfDrive ? "returnCarTime" : "takeCarTime", "09:00"))
				.put("takeCarCity", cityName(takeCity != null ? takeCity : start))
				.put("returnCarCity", cityName(returnCity != null ? returnCity : end))
				.put("takeCarAddress", r.get("takeAddress", storeLabel(r.get("takeCarStore"))))
				.put("returnCarAddress", r.get("returnCarAddress", storeLabel(r.get("returnCarStore"))))
				.put("bookedStore", store).put("endAddress", cityName(end))
				.put("airport", airport == null ? "" : airport.optString("name"))
				.put("driverIdentifyType", driver.getString("driverIdentity"))
				.put("driverIdentify", driver.getString("driverIdentityNum"))
				.put("insurancePrice", quote.getString("insuranceFee"))
				.put("exceedPricePerHour", offer.optString("exceedPerHourPrice"))
				.put("exceedPricePerKm", offer.optString("exceedPerKmPrice"))
				.put("nativeReturnDays", offer.optString("returnNativeDays"))
				.put("outLanderReturnDays", offer.optString("returnAwayDays"))
				.put("cashDeposit", offer.optString("foregift")).put("preauthFee", offer.optString("presold"))
				.put("trafficDeposit", offer.optString("disForegift")).put("realPayPrice", "0")
				.put("fullName", user.fullName).put("mobile", user.mobile);
		orders.put(orderNo, order);
		user.totalAmount = user.totalAmount.add(number(offer.optString("discountPrice")));
		return result(true, "订单提交成功").put("promotionDesc", offer.optString("promotionDesc"))
				.put("orderNo", orderNo).put("orderStatus", status).put("totalPrice", quote.getString("allPrice"))
				.put("paymentPrice", quote.getString("deposit"));
	}

	private String storeLabel(String storeId) {
		JSONObject store = storeId == null ? null : catalogue.store(storeId);
		return store == null ? "" : store.optString("storeName") + "（" + store.optString("storeAddress") + "）";
	}

	private static boolean canBeCancel(JSONObject order) {
		return OPEN.contains(order.optString("orderStatusCode")) && at(order, 0).isAfter(LocalDateTime.now());
	}

	private static boolean canBePay(JSONObject order) {
		String status = order.optString("orderStatusCode");
		return (status.equals("ACK") || status.equals("PAY")) && number(order.optString("deposit")).signum() > 0
				&& at(order, 1).isAfter(LocalDateTime.now());
	}

	private static boolean isHistory(JSONObject order) {
		return !OPEN.contains(order.optString("orderStatusCode")) || !at(order, 1).isAfter(LocalDateTime.now());
	}

	private static String statusName(JSONObject order) {
		int open = OPEN.indexOf(order.optString("orderStatusCode"));
		return open < 0 ? "已取消" : isHistory(order) ? "已完成" : OPEN_NAMES.get(open);
	}

	/** The order, when the mobile is its owner's or its driver's. */
	private JSONObject ownOrder(GatewayServer.Request r) {
		JSONObject order = orders.get(r.get("orderNo", ""));
		String mobile = r.get("mobile", "");
		return order != null && (mobile.equals(order.optString("mobile"))
				|| mobile.equals(order.optString("driverMobile"))) ? order : null;
	}

	private JSONObject getUserOrders(GatewayServer.Request r) throws Exception {
		AccountActions.User user = accounts.users.get(r.get("userId", ""));
		if (user == null) {
			return error("ERR", "用户不存在，请重新登录");
		}
		boolean history = "history".equals(r.get("orderStatus"));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject order : orders.values()) {
			if (order.optString("userId").equals(user.userId) && isHistory(order) == history) {
				mine.add(0, order);
			}
		}
		int page = Math.max(1, r.getInt("pageNumber", 1));
		JSONArray rows = new JSONArray();
		for (JSONObject o : mine.subList(Math.min(mine.size(), (page - 1) * PAGE_SIZE),
				Math.min(mine.size(), page * PAGE_SIZE))) {
			rows.put(new JSONObject().put("orderNo", o.optString("orderNo")).put("orderStatus", statusName(o))
					.put("orderDate", o.optString("orderDate")).put("productType", o.optString("productType"))
					.put("productTypeName", o.optString("productTypeName")).put("carName", o.optString("carName"))
					.put("city", o.optString("takeCarCity")).put("supplier", o.optString("supplierName"))
					.put("startDate", o.optString("fromDate") + " " + o.optString("takeCarTime"))
					.put("allPrice", o.optString("allPrice")).put("totalPrice", o.optString("totalPrice"))
					.put("deposit", o.optString("deposit")).put("canBePay", String.valueOf(canBePay(o))));
		}
		return result(true, "").put("totalCount", String.valueOf(mine.size())).put("pageNumber", String.valueOf(page))
				.put("totalPages", String.valueOf((mine.size() + PAGE_SIZE - 1) / PAGE_SIZE)).put("orders", rows);
	}

	private JSONObject getOrderDetail(GatewayServer.Request r) throws Exception {
		JSONObject order = ownOrder(r);
		if (order == null) {
			return error("ERR", "订单不存在");
		}
		return result(true, "").put("order", new JSONObject(order.toString()).put("orderStatus", statusName(order))
				.put("canBePay", String.valueOf(canBePay(order))).put("canBeCancel", String.valueOf(canBeCancel(order))));
	}

	/** isOrderCanBeCancel (asks) and appCancelOrder1 (cancels, for the owner's mobile). */
	private JSONObject cancel(GatewayServer.Request r, boolean cancel) throws Exception {
		JSONObject order = cancel ? ownOrder(r) : orders.get(r.get("orderNo", ""));
		if (order == null) {
			return error("ERR", "订单不存在");
		}
		if (order.optString("orderStatusCode").equals("CAN")) {
			return error("ERR", "该订单已取消");
		}
		if (!canBeCancel(order)) {
			return error("ERR", "该订单已过取车时间，不能取消");
		}
		if (!cancel) {
			return result(true, "确定要取消该订单吗？");
		}
		order.put("orderStatusCode", "CAN").put("cancelDate", AccountActions.now("yyyy-MM-dd HH:mm"));
		catalogue.book(order.getString("productId"), order.getString("bookedStore"), order.getString("fromDate"),
				order.getString("toDate"), -1);
		return result(true, "订单已取消");
	}

	/** getMobilePayOrderSign and postOrderPayInfo: the signed deposit payment of the order. */
	private JSONObject paySign(GatewayServer.Request r) throws Exception {
		JSONObject order = orders.get(r.get("orderNo", ""));
		if (order == null) {
			return error("ERR", "订单不存在");
		}
		if (!canBePay(order)) {
			return error("ERR", "该订单当前无需支付");
		}
		String orderDate = AccountActions.now("yyyyMMddHHmmss");
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
		String sign = AccountActions.hex(mac.doFinal((MERCHANT_ID + "|" + order.getString("orderNo") + "|"
				+ orderDate + "|" + order.getString("deposit")).getBytes(StandardCharsets.UTF_8)));
		order.put("payOrderDate", orderDate).put("paySign", sign);
		return result(true, "").put("orderSign", new JSONObject().put("merchantId", MERCHANT_ID)
				.put("merchantName", MERCHANT_NAME).put("orderDate", orderDate)
				.put("orderNo", order.getString("orderNo")).put("sign", sign));
	}
}
