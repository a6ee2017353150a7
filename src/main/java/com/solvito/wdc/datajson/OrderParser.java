/*
 * Builds query-string requests for order services, fetches each JSON reply with
 * Parser.getJSONObject and maps it into ServiceResult, Order, Page, Price, OrderSign, county lists
 * or a stock flag. The submit methods build product-specific parameters and hand the URL to
 * saveOrder, which adds driver and invoice fields and interprets the "ACK" reply code. The
 * confirm-info methods share getOrderPriceByJson, which writes prices back into the caller's
 * Order. Price and store-stock lookups keep results in the AppDataManager singleton keyed by the
 * full request URL. Failures are caught and turned into null, false or a failed ServiceResult,
 * except where a null argument is dereferenced outside a try.
 */
package com.solvito.wdc.datajson;

import android.content.Context;

import com.solvito.wdc.models.CItem;
import com.solvito.wdc.models.Driver;
import com.solvito.wdc.models.Invoice;
import com.solvito.wdc.models.Order;
import com.solvito.wdc.models.OrderPrice;
import com.solvito.wdc.models.OrderSign;
import com.solvito.wdc.models.Page;
import com.solvito.wdc.models.Price;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.models.Store;
import com.solvito.wdc.models.Supplier;
import com.solvito.wdc.utils.AppDataManager;
import com.solvito.wdc.utils.UtilService;
import com.solvito.wdc.utils.UtilString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class has no fields; the only state its methods share is the AppDataManager cache used by
 * getCarPrice, getCarOrderPrice and checkStoreStock.
 */
public class OrderParser {
	/**
	 * String.valueOf turns null into the text "null", which is then form-encoded as UTF-8; for
	 * example "A B&C" becomes "A+B%26C". Java always supports UTF-8, so the fallback that returns
	 * raw text is not reached in practice.
	 */
	static String encodeValue(Object value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	// 提交订单的通用代码
	private static ServiceResult saveOrder(Order order, String surl) {
		// Every submit method ends here with a URL that already carries its product fields; sr is
		// reassigned on every path before it is returned.
		ServiceResult sr = null;
		// 司机
		Driver driver = order.getDriver();
		surl += Parser.getParam("driverId", driver.getDriverId());
		surl += Parser.getParam("driverName", driver.getDriverName());
		surl += Parser.getParam("driverMobile", driver.getDriverMobile());
		surl += Parser.getParam("driverEmail", driver.getDriverEmail());
		// The identity type parameter takes getDriverIdentityId and the identity parameter takes
		// getDriverIdentityNum; getOrderDetail reads the reply keys driverIdentifyType and
		// driverIdentify into setDriverIdentity and setDriverIdentityId, so keep both mappings in
		// mind when editing either.
		surl += Parser.getParam("driverIdentityType",
				driver.getDriverIdentityId());
		surl += Parser.getParam("driverIdentity", driver.getDriverIdentityNum());
		surl += Parser.getParam("driverLicenceDate",
				driver.getDriverLicenceDate());

		// 是否开发票
		surl += Parser.getParam("needInvoice", order.getNeedInvoice());

		// The invoice is dereferenced only when needInvoice is exactly "Y" (case-sensitive), so
		// for "N", "y" or null no invoice fields are read.
		Invoice invoice = order.getInvoice();
		if ("Y".equals(order.getNeedInvoice())) {
			// These fields are appended by hand with "&name=" and each value goes through
			// encodeValue, so a null title is sent as the text "null".
			surl += "&invoiceId=" + encodeValue(invoice.getId());
			surl += "&invoiceTitle=" + encodeValue(invoice.getTitle());
			surl += "&invoiceAddress=" + encodeValue(invoice.getAddress());
			surl += "&invoiceRecipients=" + encodeValue(invoice.getRecipients());
			surl += "&invoiceZip=" + encodeValue(invoice.getZip());
			surl += "&invoiceComments=" + encodeValue(invoice.getComments());
		}

		// A null reply counts as a network failure; only this path uses the three-argument
		// ServiceResult and passes it the URL after UtilService.clearUri.
		JSONObject jsonObject = Parser.getJSONObject(surl);
		if (jsonObject == null) {
			surl = UtilService.clearUri(surl);
			sr = new ServiceResult(false, "添加失败，网络异常", surl);
		} else {
			String code;
			// description starts empty so that the catch can still build a result when "code" or
			// "description" is missing.
			String description = "";
			try {
				code = jsonObject.getString("code");
				description = jsonObject.getString("description");

				// Only the exact string "ACK" is success; any other code, including "ack", gives a
				// failed result carrying the server's description.
				if (code.equals("ACK"))
					sr = new ServiceResult(true, description);
				else
					sr = new ServiceResult(false, description);

				// 绑定相应数据
				sr.setPromotionDesc(jsonObject.getString("promotionDesc"));
				// JSONObject.getString throws on a missing key, so all five keys must be present:
				// an ACK reply without "orderNo" reaches the catch and is reported as a failure.
				sr.setOrderNo(jsonObject.getString("orderNo"));
				sr.setOrderStatus(jsonObject.getString("orderStatus"));
				sr.setTotalPrice(jsonObject.getString("totalPrice"));
				sr.setPaymentPrice(jsonObject.getString("paymentPrice"));

			} catch (Exception ex) {
				// 若发生异常则表示添加失败
				ex.printStackTrace();
				// Replacing sr here discards the success flag and any order number or prices set
				// above.
				sr = new ServiceResult(false, description);
			}
		}

		return sr;
	}

	// 有司机的订单，提交订单
	public static ServiceResult saveWithDriverOrder(Order order) {
		String surl = UtilService
				.getServiceUrl("addWithDriverOrder");
		// qty is fixed at 1 and cityId is the take-car city's id; ids, dates and times are
		// appended unencoded, and only takeAddress passes through encodeValue.
		surl += "&userId=" + order.getUserId();
		surl += "&qty=" + "1";
		surl += "&supplierId=" + order.getSupplier().getSupplierId();
		surl += "&cityId=" + order.getTakeCarCity().getId();
		surl += "&carId=" + order.getSupplier().getCarId();
		surl += "&days=" + order.getDays();
		surl += "&fromDate=" + order.getFromDate();
		surl += "&toDate=" + order.getToDate();
		surl += "&takeAddress=" + encodeValue(order.getTakeCarAddress());
		surl += "&takeCarTime=" + order.getTakeCarTime();
		surl += "&startLocationName=";
		surl += "&needInvoice=" + order.getNeedInvoice();

		// Location, area-code and product fields are sent only when the supplier's needConfirmCode
		// equals "N"; that value must be non-null, because equals is called on it outside any try.
		if (order.getSupplier().getNeedConfirmCode().equals("N")) {
			surl += "&driverBideDays=" + order.getDriverBideDays();
			surl += "&startLocationId=" + order.getStartAddressId();
			surl += "&endLocationId=" + order.getEndAddressId();
			surl += "&startPartnerAreaCode=" + order.getStartCountiesCode();
			surl += "&endPartnerAreaCode=" + order.getEndCountiesCode();
			surl += "&productId=" + order.getSupplier().getProductId();
		}

		// saveOrder then adds the driver fields and needInvoice, and for "Y" the invoice fields.
		return saveOrder(order, surl);
	}

	// a2b的订单，提交订单
	public static ServiceResult saveA2BOrder(Order order) {
		// Same shape as the with-driver request but without cityId, startLocationName, needInvoice
		// or driverBideDays before saveOrder, and productId is sent whatever needConfirmCode is.
		String surl = UtilService
				.getServiceUrl("addA2BOrder");
		surl += "&userId=" + order.getUserId();
		surl += "&qty=" + "1";
		surl += "&supplierId=" + order.getSupplier().getSupplierId();
		surl += "&productId=" + order.getSupplier().getProductId();
		surl += "&carId=" + order.getSupplier().getCarId();
		surl += "&days=" + order.getDays();
		surl += "&fromDate=" + order.getFromDate();
		surl += "&toDate=" + order.getToDate();
		surl += "&takeAddress=" + encodeValue(order.getTakeCarAddress());
		surl += "&takeCarTime=" + order.getTakeCarTime();

		// Same "N" gate as in saveWithDriverOrder, with the same non-null requirement on
		// needConfirmCode.
		if (order.getSupplier().getNeedConfirmCode().equals("N")) {
			surl += "&startLocationId=" + order.getStartAddressId();
			surl += "&endLocationId=" + order.getEndAddressId();
			surl += "&startPartnerAreaCode=" + order.getStartCountiesCode();
			surl += "&endPartnerAreaCode=" + order.getEndCountiesCode();
			surl += "&productId=" + order.getSupplier().getProductId();
		}

		return saveOrder(order, surl);
	}

	// 接机订单
	public static ServiceResult saveFromAirPortOrder(Order order) {
		// Airport pickup goes to the addA2BOrder endpoint unchanged, so it sends only the Order
		// fields that saveA2BOrder reads.
		return saveA2BOrder(order);
	}

	// 送机订单
	public static ServiceResult saveToAirPortOrder(Order order) {
		// Airport drop-off also goes to the addA2BOrder endpoint; the two airport methods differ
		// only in name.
		return saveA2BOrder(order);
	}

	// 自驾订单
	public static ServiceResult saveSelfDriveOrder(Order order) {
		// Unlike the other submit methods, every base field here goes through Parser.getParam, and
		// dates and times are sent as separate take and return pairs.
		String surl = UtilService
				.getServiceUrl("addSelfDriveOrder");
		Supplier supplier = order.getSupplier();

		surl += Parser.getParam("userId", order.getUserId());
		surl += Parser.getParam("supplierId", order.getSupplier()
				.getSupplierId());
		surl += Parser.getParam("carId", supplier.getCarId());
		surl += Parser.getParam("takeCarDate", order.getFromDate());
		surl += Parser.getParam("takeCarTime", order.getTakeCarTime());
		surl += Parser.getParam("returnCarDate", order.getToDate());
		surl += Parser.getParam("returnCarTime", order.getReturnCarTime());
		// Both city objects are dereferenced unconditionally, so the order must hold a take and a
		// return city.
		surl += Parser.getParam("takeCarCityId", order.getTakeCarCity().getId());
		surl += Parser.getParam("returnCarCityId", order.getReturnCarCity()
				.getId());

		// A typed address takes priority over a store: when UtilString.isEmpty reports the take
		// address empty, the takeCarStore id is sent, otherwise the encoded text is sent as
		// takeAddress. takeStore is dereferenced only in the first case.
		Store takeStore = order.getTakeStore();
		Store returnStore = order.getReturnStore();

		// 当输入地址不为空时，直接使用输入地址
		if (UtilString.isEmpty(order.getTakeAddress()))
			surl += Parser.getParam("takeCarStore", takeStore.getStoreId());
		else
			surl += Parser.getParam("takeAddress", encodeValue(order.getTakeAddress()));

		// The return side follows the same rule: an empty return address sends the returnCarStore
		// id, and otherwise the encoded address is sent as returnCarAddress.
		if (UtilString.isEmpty(order.getReturnAddress()))
			surl += Parser.getParam("returnCarStore", returnStore.getStoreId());
		else
			surl += Parser.getParam("returnCarAddress",
					encodeValue(order.getReturnAddress()));

		if (order.getSupplier().getNeedConfirmCode().equals("N")) {
		}

		// needInvoice and the invoice fields reach the server only through saveOrder for
		// self-drive orders.
		return saveOrder(order, surl);
	}

	public static Page getUserOrders(String userid, String orderStatus,
			int pageNumber, Context m_context) {
		// userid and orderStatus are appended unencoded. The result is null on a null reply or any
		// parse error, and is never a partly filled page.
		String surl = UtilService.getServiceUrl("getUserOrders");
		surl += "&userId=" + userid;
		surl += "&orderStatus=" + orderStatus;
		surl += "&pageNumber=" + pageNumber;
		Page pageobj = new Page();
		List<Order> list = new ArrayList<Order>();
		pageobj.setData(list);
		JSONObject jsonObject = Parser.getJSONObject(surl);
		System.err.println(surl);
		if (jsonObject == null)
			pageobj = null;
		else {
			try {
				// totalCount, pageNumber and totalPages must all be present as integers; getInt
				// throws otherwise and the page becomes null.
				int totalCount = jsonObject.getInt("totalCount");
				int currentPage = jsonObject.getInt("pageNumber");
				int totalPage = jsonObject.getInt("totalPages");
				JSONObject jsonItem;

				// An "orders" array of length zero yields a Page with an empty list together with
				// the server's counts; a missing "orders" key makes getJSONArray throw.
				JSONArray jsonArray = jsonObject.getJSONArray("orders");

				for (int i = 0; i < jsonArray.length(); i++) {
					// opt returns the element as stored, so an element that is not a JSON object
					// fails the cast and the whole page becomes null.
					jsonItem = (JSONObject) jsonArray.opt(i);
					Order order = new Order();
					// Each list row carries only summary fields: startDate is stored as fromDate,
					// and the supplier name and totalPrice go onto the order's supplier object.
					Parser parser = new Parser(jsonItem);
					// 绑定值
					order.setCarName(parser.getJsonValue("carName"));
					order.getTakeCarCity().setName(parser.getJsonValue("city"));
					order.setDeposit(parser.getJsonValue("deposit"));
					order.setOrderDate(parser.getJsonValue("orderDate"));
					order.setOrderNo(parser.getJsonValue("orderNo"));
					order.setOrderStatus(parser.getJsonValue("orderStatus"));
					order.setProductType(parser.getJsonValue("productType"));
					order.setProductTypeName(parser
							.getJsonValue("productTypeName"));
					order.setFromDate(parser.getJsonValue("startDate"));
					order.setAllPrice(parser.getJsonValue("allPrice"));
					order.getSupplier().setSupplierName(
							parser.getJsonValue("supplier"));
					order.getSupplier().setTotalPrice(
							parser.getJsonValue("totalPrice"));
					order.setCanBePay(parser.getJsonValue("canBePay"));
					list.add(order);
				}
				// The counts are copied only after every item has parsed, which matches the
				// all-or-nothing null on failure.
				pageobj.setCurrentPage(currentPage);
				pageobj.setTotalPage(totalPage);
				pageobj.setTotalCount(totalCount);
				pageobj.setData(list);
			} catch (Exception e) {
				pageobj = null;
			}
		}
		return pageobj;
	}

	/**
	 * Returns null when the reply is null, has no "order" object or fails to parse, because the
	 * resulting exception is caught silently.
	 */
	public static Order getOrderDetail(String orderNo, String mobile) {
		String surl = UtilService.getServiceUrl("getOrderDetail");
		Order order = null;
		// orderNo is appended raw while mobile is encoded, so a mobile of "+1 2" is sent as
		// "%2B1+2".
		surl = surl + "&orderNo=" + orderNo + "&mobile=" + encodeValue(mobile);
		try {

			JSONObject jsonOrder = Parser.getJSONObject(surl);
			JSONObject jsonObject = jsonOrder.getJSONObject("order");
			if (jsonObject != null) {
				order = new Order();
				Parser parser = new Parser(jsonObject);
				// 绑定值
				order.getCar().setCarName(parser.getJsonValue("carName"));
				order.setCashDeposit(parser.getJsonValue("cashDeposit"));// 现金押金
				order.setDailyDistance(parser.getJsonValue("dailyDistance"));// 每日限行公里数
				order.setCanBeCancel(parser.getJsonValue("canBeCancel"));
				order.setCanBePay(parser.getJsonValue("canBePay"));
				order.setAllPrice(parser.getJsonValue("allPrice"));
				order.setInsurancePrice(parser.getJsonValue("insurancePrice"));
				order.getDriver().setDriverEmail(
						parser.getJsonValue("driverEmail"));
				order.getDriver().setDriverIdentity(
						parser.getJsonValue("driverIdentifyType"));
				order.getDriver().setDriverIdentityId(
						parser.getJsonValue("driverIdentify"));
				order.getDriver().setDriverLicenceDate(
						parser.getJsonValue("driverLicenceDate"));
				order.getDriver().setDriverMobile(
						parser.getJsonValue("driverMobile"));
				order.getDriver().setDriverName(
						parser.getJsonValue("driverName"));
				order.setExceedPricePerHour(parser
						.getJsonValue("exceedPricePerHour"));
				order.setExceedPricePerKm(parser
						.getJsonValue("exceedPricePerKm"));
				order.setFromDate(parser.getJsonValue("fromDate"));
				order.setFullName(parser.getJsonValue("fullName"));
				order.setEndAddress(parser.getJsonValue("endAddress"));
				order.setInvoicePrice(parser.getJsonValue("invoicePrice"));

				// A non-empty invoiceId sets needInvoice to "Y" and copies title, address,
				// recipients and zip but not comments; any other value sets "N", the same flag
				// saveOrder checks before sending invoice data.
				if (!parser.getJsonValue("invoiceId").equals("")) {
					order.setNeedInvoice("Y");
					order.getInvoice().setId(parser.getJsonValue("invoiceId"));
					order.getInvoice().setTitle(
							parser.getJsonValue("invoiceTitle"));
					order.getInvoice().setAddress(
							parser.getJsonValue("invoiceAddress"));
					order.getInvoice().setRecipients(
							parser.getJsonValue("invoiceRecipients"));
					order.getInvoice()
							.setZip(parser.getJsonValue("invoiceZip"));
				} else
					order.setNeedInvoice("N");

				order.setMobile(parser.getJsonValue("mobile"));
				order.setNativeReturnDays(parser
						.getJsonValue("nativeReturnDays"));
				order.setOrderDate(parser.getJsonValue("orderDate"));
				order.setOrderNo(parser.getJsonValue("orderNo"));
				order.setOrderStatus(parser.getJsonValue("orderStatus"));
				order.setOrderStatusCode(parser.getJsonValue("orderStatusCode"));
				order.setOutLanderReturnDays(parser
						.getJsonValue("outLanderReturnDays"));

				order.setDeposit(parser.getJsonValue("deposit"));
				order.setPreauthFee(parser.getJsonValue("preauthFee"));
				order.setProductType(parser.getJsonValue("productType"));
				order.setRealPayPrice(parser.getJsonValue("realPayPrice"));

				// 还车信息
				order.setReturnCarAddress(parser
						.getJsonValue("returnCarAddress"));
				// The reply's returnCarAddress is written both to the order and to the return
				// store's address, and the take side below does the same, so the two copies hold
				// the same text after parsing.
				order.getReturnStore().setStoreAddress(
						parser.getJsonValue("returnCarAddress"));
				order.getReturnCarCity().setName(
						parser.getJsonValue("returnCarCity"));
				order.setReturnCarTime(parser.getJsonValue("returnCarTime"));
				// 取车信息
				order.setTakeCarAddress(parser.getJsonValue("takeCarAddress"));
				order.getTakeStore().setStoreAddress(
						parser.getJsonValue("takeCarAddress"));
				order.getTakeCarCity()
						.setName(parser.getJsonValue("takeCarCity"));
				order.setTakeCarTime(parser.getJsonValue("takeCarTime"));
				order.setToDate(parser.getJsonValue("toDate"));

				order.setTrafficDeposit(parser
						.getJsonValue("trafficDeposit"));
				
				order.setForegiftLable(parser.getJsonValue("foregiftLable"));
				order.setAdditionalFee(parser.getJsonValue("additionalFee"));
				

				// 赋值给供应商
				JSONArray ja = new JSONArray();
				// The order object itself is wrapped in an array because the car-details parser
				// takes an array. If that entry does not parse, get(0) throws and the order is null.
				ja.put(jsonObject);
				// The supplier is replaced wholesale by what CarsParser builds from this same
				// order JSON, so supplier data comes only from that parser.
				order.setSupplier(CarsParser.parserCarDetailsJson(ja).get(0));

				// 机场名
				order.setAirportName(parser.getJsonValue("airport"));
			}

		} catch (Exception e) {
			order = null;
		}
		return order;

	}

	// 取消订单
	public static ServiceResult appCancelOrder(String orderNo, String mobile) {
		ServiceResult sr = null;
		// The endpoint name is used as it stands. orderNo is sent raw and mobile encoded, and
		// success follows the same exact-"ACK" rule as saveOrder; no order fields are read back.
		String surl = UtilService.getServiceUrl("appCancelOrder1");
		surl = surl + "&orderNo=" + orderNo;
		JSONObject jsonObject = Parser.getJSONObject(surl + "&mobile="
				+ encodeValue(mobile));
		if (jsonObject == null)
			sr = new ServiceResult(false, "取消失败，网络异常");
		else {
			String code;
			String description = "";
			try {
				code = jsonObject.getString("code");
				description = jsonObject.getString("description");

				if (code.equals("ACK")) {
					sr = new ServiceResult(true, description);
				} else
					sr = new ServiceResult(false, description);

			} catch (Exception ex) {
				ex.printStackTrace();
				sr = new ServiceResult(false, description);
			}
		}
		return sr;
	}

	// 获取支付签名
	public static OrderSign getMobilePayOrderSign(String orderNo) {

		String surl = UtilService
				.getServiceUrl("getMobilePayOrderSign");
		// A null reply is not checked first: getString on null throws, the catch prints it and
		// null is returned, as it is for any non-ACK code.
		JSONObject jsonObject = Parser.getJSONObject(surl + "&orderNo="
				+ orderNo);
		String code;
		OrderSign os = null;
		try {
			code = jsonObject.getString("code");
			String description = jsonObject.getString("description");
			if (code.equals("ACK")) {
				JSONObject jsonOrderSign = jsonObject
						.getJSONObject("orderSign");
				// os is created before its fields are read and the catch does not reset it, so
				// when a later key such as "sign" is missing, the partly filled OrderSign is still
				// returned.
				os = new OrderSign();
				os.setMerchantId(jsonOrderSign.getString("merchantId"));
				os.setMerchantName(jsonOrderSign.getString("merchantName"));
				os.setOrderDate(jsonOrderSign.getString("orderDate"));
				os.setOrderNo(jsonOrderSign.getString("orderNo"));
				os.setSign(jsonOrderSign.getString("sign"));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return os;
	}

	// 提交支付信息并获取签名
	public static OrderSign postOrderPayInfo(String orderNo) {
		String surl = UtilService
				.getServiceUrl("postOrderPayInfo");
		// The parsing is identical to getMobilePayOrderSign and only the endpoint differs, so the
		// same rules apply: null for a null reply or a non-ACK code, and a possibly partial object
		// when a sign field is missing.
		JSONObject jsonObject = Parser.getJSONObject(surl + "&orderNo="
				+ orderNo);
		String code;
		OrderSign os = null;
		try {
			code = jsonObject.getString("code");
			String description = jsonObject.getString("description");
			if (code.equals("ACK")) {
				JSONObject jsonOrderSign = jsonObject
						.getJSONObject("orderSign");
				os = new OrderSign();
				os.setMerchantId(jsonOrderSign.getString("merchantId"));
				os.setMerchantName(jsonOrderSign.getString("merchantName"));
				os.setOrderDate(jsonOrderSign.getString("orderDate"));
				os.setOrderNo(jsonOrderSign.getString("orderNo"));
				os.setSign(jsonOrderSign.getString("sign"));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return os;
	}

	public static ServiceResult getPayStatus(String orderNo) {
		// Success only on the exact code "ACK"; a null reply gives a failed result with a fixed
		// message, and any other failure keeps the server's description or the empty string.
		ServiceResult sr = null;
		String surl = UtilService.getServiceUrl("getPayStatus");
		JSONObject jsonObject = Parser.getJSONObject(surl + "&orderNo="
				+ orderNo);
		if (jsonObject == null)
			sr = new ServiceResult(false, "取消失败，网络异常");
		else {
			String code;
			String description = "";
			try {
				code = jsonObject.getString("code");
				description = jsonObject.getString("description");

				if (code.equals("ACK")) {
					sr = new ServiceResult(true, description);
				} else
					sr = new ServiceResult(false, description);

			} catch (Exception ex) {
				ex.printStackTrace();
				sr = new ServiceResult(false, description);
			}
		}
		return sr;

	}

	// 查询预生成订单的费用
	public static Price getCarPrice(String carId, String endLocationId,
			String supplierId, String takeCarStore, String startDate,
			String endDate) {
		String surl = UtilService.getServiceUrl("getCarPrice");
		// carId and the dates are appended raw, while supplierId, takeCarStore and endLocationId
		// go through Parser.getParam.
		surl += "&carId=" + carId;
		surl += "&startDate=" + startDate;
		surl += "&endDate=" + endDate;
		surl += Parser.getParam("supplierId", supplierId);
		surl += Parser.getParam("takeCarStore", takeCarStore);
		surl += Parser.getParam("endLocationId", endLocationId);
		JSONObject jsonObject;

		// 若本地中有缓存则直接返回缓存中的数据
		AppDataManager mAppDataManager = AppDataManager.getInstance();
		Price ps = null;
		String key = supplierId + "-" + carId;
		// The cache key is the whole URL, so a request that differs in any parameter is a separate
		// entry; on a hit getData is called twice and no network request is made.
		if (mAppDataManager.getData(surl) != null)
			ps = (Price) mAppDataManager.getData(surl);
		else {
			System.err.println(surl);
			// Boolean.parseBoolean yields true only for "true" in any letter case, so values such
			// as "1" or "yes" give hasCar false.
			jsonObject = Parser.getJSONObject(surl);
			try {
				ps = new Price();
				Parser parser = new Parser(jsonObject);
				// 绑定值
				ps.setOrderPrice(parser.getJsonValue("orderPrice"));
				ps.setOtherCityReturnFee(parser
						.getJsonValue("otherCityReturnFee"));
				ps.setHasCar(Boolean.parseBoolean(parser.getJsonValue("hasCar")));
				// Only a fully parsed Price is cached; on failure null is returned and nothing is
				// stored, so the next call tries the network again.
				mAppDataManager.addData(ps, surl);
			} catch (Exception ex) {
				ex.printStackTrace();
				ps = null;
			}
		}
		return ps;
	}

	// 查询预生成订单的费用
	public static Price getCarOrderPrice(String carId, String supplierId,
			String startDate, String days, String startLocationId,
			String endLocationId, String productType) {
		// Maps productType to a class id: "fromAirport" or "toAirport" gives 1, "a2b" gives 2,
		// "withDriver" gives 3, and anything else, for example "selfDrive", leaves 0, which is
		// still sent. productType must be non-null, since equals runs outside the try.
		int productClassID = 0;

		if (productType.equals("fromAirport")
				|| productType.equals("toAirport"))
			productClassID = 1;
		else if (productType.equals("a2b"))
			productClassID = 2;
		else if (productType.equals("withDriver"))
			productClassID = 3;

		String surl = UtilService.getServiceUrl("getCarOrderPrice");
		surl += "&carId=" + carId;
		surl += "&supplierId=" + supplierId;
		surl += "&fromDate=" + startDate;
		surl += "&days=" + days;
		surl += "&startLocationId=" + startLocationId;
		surl += "&endLocationId=" + endLocationId;
		surl += "&productClassID=" + productClassID;

		// 若本地中有缓存则直接返回缓存中的数据
		AppDataManager mAppDataManager = AppDataManager.getInstance();
		Price ps = null;
		if (mAppDataManager.getData(surl) != null)
			ps = (Price) mAppDataManager.getData(surl);
		else {

			JSONObject jsonObject;
			try {
				// A null reply or a missing hasCar or orderPrice key throws inside the try, so
				// null is returned and nothing is cached.
				jsonObject = Parser.getJSONObject(surl);
				ps = new Price();
				ps.setHasCar(Boolean.parseBoolean(jsonObject
						.getString("hasCar")));
				ps.setOrderPrice(jsonObject.getString("orderPrice"));
				mAppDataManager.addData(ps, surl);
			} catch (Exception ex) {
				ex.printStackTrace();
				ps = null;
			}
		}
		return ps;
	}

	// 检查库存
	private static boolean checkStock(String cityId, String carId,
			String supplierId, String startDate, String endDate,
			String cityAreaId) {
		// cityId and cityAreaId go through Parser.getParam, and the other fields are appended raw;
		// cityAreaId is added only in the call below.
		String surl = UtilService.getServiceUrl("checkStock");
		surl += Parser.getParam("cityId", cityId);
		surl += "&carId=" + carId;
		surl += "&startDate=" + startDate;
		surl += "&endDate=" + endDate;
		surl += "&supplierId=" + supplierId;

		JSONObject jsonObject = Parser
				.getJSONObject(surl
						+ Parser.getParam("cityAreaId",
								cityAreaId));
		boolean b;
		try {
			// Any failure, such as a null reply or a missing hasCar key, is reported as no stock,
			// and unlike checkStoreStock the result is never cached.
			b = Boolean.parseBoolean(jsonObject.getString("hasCar"));
		} catch (Exception e) {
			e.printStackTrace();
			b = false;
		}
		return b;

	}

	// 检查门店库存
	public static boolean checkStoreStock(String carId, String supplierId,
			String takeCarStore, String startDate, String endDate) {
		String surl = UtilService.getServiceUrl("checkStoreStock");
		surl += "&carId=" + carId;
		surl += "&startDate=" + startDate;
		surl += "&endDate=" + endDate;
		surl += "&supplierId=" + supplierId;
		surl += "&takeCarStore=" + takeCarStore;
		boolean b = false;

		// 若本地中有缓存则直接返回缓存中的数据
		AppDataManager mAppDataManager = AppDataManager.getInstance();
		// The cached value is a Boolean and both answers are stored, so a store reported empty
		// stays empty for this exact URL for as long as AppDataManager keeps the entry.
		if (mAppDataManager.getData(surl) != null)
			b = (Boolean) mAppDataManager.getData(surl);
		else {
			try {
				JSONObject jsonObject = Parser.getJSONObject(surl);
				b = Boolean.parseBoolean(jsonObject.getString("hasCar"));
				// addData is reached only after a successful parse, so failures return false
				// without being cached and are retried on the next call.
				mAppDataManager.addData(b, surl);
			} catch (Exception e) {
				e.printStackTrace();
				b = false;
			}
		}

		return b;

	}

	// 获取起点和终点的区县列表
	public static List<List<CItem>> getCityPickupCounties(String startLocationId,
			String endLocationId, String productId) {
		try {
			// The result holds at most two lists of CItem, with code as the ID and name as the
			// value; a null reply or any exception gives null.
			List<List<CItem>> list = new ArrayList<List<CItem>>();

			String url = UtilService.getServiceUrl("getCityPickupCounties");
			url += "&startLocationId=" + startLocationId;
			url += "&endLocationId=" + endLocationId;
			JSONObject jsonObject = Parser.getJSONObject(url + "&productId="
					+ productId);
			if (jsonObject == null)
				list = null;
			else {
				JSONArray jsonArray = jsonObject.getJSONArray("startCounties");
				// Empty arrays are skipped rather than added as empty lists, so positions can
				// shift: with no start counties and three end counties the result has one element,
				// the end list, at index 0.
				if (jsonArray != null && jsonArray.length() > 0) {
					List<CItem> startCountieslist = new ArrayList<CItem>();
					JSONObject jsonItem;

					for (int i = 0; i < jsonArray.length(); i++) {
						jsonItem = (JSONObject) jsonArray.opt(i);
						CItem city = new CItem();
						city.setID(jsonItem.getString("code"));
						city.setValue(jsonItem.getString("name"));
						startCountieslist.add(city);
					}
					list.add(startCountieslist);
				}
				// A missing startCounties or endCounties key makes getJSONArray throw, which the
				// outer catch turns into null.
				jsonArray = jsonObject.getJSONArray("endCounties");
				if (jsonArray != null && jsonArray.length() > 0) {
					List<CItem> endCountieslist = new ArrayList<CItem>();
					JSONObject jsonItem;
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonItem = (JSONObject) jsonArray.opt(i);
						CItem city = new CItem();
						city.setID(jsonItem.getString("code"));
						city.setValue(jsonItem.getString("name"));
						endCountieslist.add(city);
					}
					list.add(endCountieslist);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 自驾提交订单之前的以下信息
	public static Order getSelfDriveOrderConfirmInfo(Order order) {
		JSONObject jsonObject;
		Order or = null;
		String surl = UtilService
				.getServiceUrl("getSelfDriveOrderConfirmInfo");
		surl += Parser.getParam("supplierId", order.getSupplier()
				.getSupplierId());
		surl += Parser.getParam("carId", order.getSupplier().getCarId());
		surl += Parser.getParam("takeCarDate", order.getFromDate());
		surl += Parser.getParam("takeCarTime", order.getTakeCarTime());
		surl += Parser.getParam("returnCarDate", order.getToDate());
		surl += Parser.getParam("returnCarTime", order.getReturnCarTime());

		// The typed address takes priority over the store as in saveSelfDriveOrder, but the take
		// address is sent here under the key takeCarAddress, whereas saveSelfDriveOrder uses
		// takeAddress.
		Store takeStore = order.getTakeStore();
		Store returnStore = order.getReturnStore();

		// 当输入地址不为空时，直接使用输入地址
		if (UtilString.isEmpty(order.getTakeAddress()))
			surl += Parser.getParam("takeCarStore", takeStore.getStoreId());
		else
			surl += Parser.getParam("takeCarAddress", encodeValue(order.getTakeAddress()));

		if (UtilString.isEmpty(order.getReturnAddress()))
			surl += Parser.getParam("returnCarStore", returnStore.getStoreId());
		else
			surl += Parser.getParam("returnCarAddress",
					encodeValue(order.getReturnAddress()));

		// needInvoice, the driver's mobile and userId are appended unencoded after the address
		// fields.
		surl += "&needInvoice=" + order.getNeedInvoice();
		surl += "&driverMobile=" + order.getDriver().getDriverMobile();// 司机手机号
		surl += "&userId=" + order.getUserId();
		System.err.println(surl);
		jsonObject = Parser.getJSONObject(surl);
		try {
			// A non-null result is the same Order instance passed in; if parsing throws part-way,
			// null is returned while the argument keeps any fields already written.
			or = getOrderPriceByJson(jsonObject, order);
		} catch (Exception ex) {
			ex.printStackTrace();
			or = null;
		}
		return or;

	}

	// 带司机提交订单之前的以下信息
	public static Order getWithDriverOrderConfirmInfo(Order order) {
		String surl = UtilService
				.getServiceUrl("getWithDriverOrderConfirmInfo");
		surl += "&carId=" + order.getSupplier().getCarId();
		surl += "&supplierId=" + order.getSupplier().getSupplierId();
		// cityId is filled from the start location id, and the same id is also sent as
		// startLocationId.
		surl += "&cityId=" + order.getStartAddressId();
		surl += Parser.getParam("driverBideDays", order.getDriverBideDays());
		surl += "&startLocationId=" + order.getStartAddressId();
		surl += "&endLocationId=" + order.getEndAddressId();
		surl += Parser.getParam("startPartnerAreaCode", order.getStartCountiesCode());
		surl += Parser.getParam("endPartnerAreaCode", order.getEndCountiesCode());
		surl += "&fromDate=" + order.getFromDate();
		surl += "&toDate=" + order.getToDate();
		surl += "&productId=" + order.getSupplier().getProductId();
		surl += "&takeCarTime=" + order.getTakeCarTime();
		surl += "&needInvoice=" + order.getNeedInvoice();
		Order or = null;
		JSONObject jsonObject;
		jsonObject = Parser.getJSONObject(surl);
		try {
			or = getOrderPriceByJson(jsonObject, order);
		} catch (Exception ex) {
			ex.printStackTrace();
			or = null;
		}
		return or;

	}

	// a2b提交订单之前的以下信息
	public static Order getA2BOrderConfirmInfo(Order order) {
		// Same request as the with-driver confirm call minus cityId and driverBideDays, with the
		// same result handling through getOrderPriceByJson.
		String surl = UtilService
				.getServiceUrl("getA2BOrderConfirmInfo");
		surl += "&carId=" + order.getSupplier().getCarId();
		surl += "&supplierId=" + order.getSupplier().getSupplierId();
		surl += "&startLocationId=" + order.getStartAddressId();
		surl += "&endLocationId=" + order.getEndAddressId();
		surl += Parser.getParam("startPartnerAreaCode", order.getStartCountiesCode());
		surl += Parser.getParam("endPartnerAreaCode", order.getEndCountiesCode());
		surl += "&fromDate=" + order.getFromDate();
		surl += "&toDate=" + order.getToDate();
		surl += "&productId=" + order.getSupplier().getProductId();
		surl += "&takeCarTime=" + order.getTakeCarTime();
		surl += "&needInvoice=" + order.getNeedInvoice();
		Order or = null;
		JSONObject jsonObject;
		jsonObject = Parser.getJSONObject(surl);
		try {
			or = getOrderPriceByJson(jsonObject, order);
		} catch (Exception ex) {
			ex.printStackTrace();
			or = null;
		}
		return or;
		
	}

	private static Order getOrderPriceByJson(JSONObject jsonObject, Order order) {
		OrderPrice op = null;
		op = new OrderPrice();
		// The same key set is read for every product type: unit prices, deposits and day limits go
		// onto the order's supplier, and the totals onto the order itself.
		Parser parser = new Parser(jsonObject);
		    //供应商信息
		order.getSupplier().setTotalPrice(parser.getJsonValue("totalPrice"));
		order.getSupplier().setExceedPerHourPrice(parser.getJsonValue("exceedPerHourPrice"));
		order.getSupplier().setExceedPerKmPrice(parser.getJsonValue("exceedPerKmPrice"));
		order.getSupplier().setInsuranceFee(parser.getJsonValue("insuranceFee"));
		order.getSupplier().setForegift(parser.getJsonValue("foregift"));
		order.getSupplier().setDailyHour(parser.getJsonValue("dailyHour"));
		order.getSupplier().setPresold(parser.getJsonValue("preSold"));
		order.getSupplier().setRentalPrice(parser.getJsonValue("rentalPrice"));
		order.getSupplier().setReturnNativeDays(parser.getJsonValue("returnNativeDays"));
		order.getSupplier().setReturnAwayDays(parser.getJsonValue("returnAwayDays"));
		order.getSupplier().setDisForegift(parser.getJsonValue("disForegift"));
		
		//订单汇总
		order.setDeposit(parser.getJsonValue("deposit"));
		order.setAllPrice(parser.getJsonValue("allPrice"));
		order.setInvoicePrice(parser.getJsonValue("invoicePrice"));
		order.setForegiftLable(parser.getJsonValue("foregiftLable"));
		order.setAdditionalFee(parser.getJsonValue("additionalFee"));
		
		// The caller's Order is mutated in place and returned, so callers holding the argument see
		// these values even if they ignore the result.
		return order;
	}

	// 订单是否可以取消
	public static ServiceResult isOrderCanBeCancel(String orderNo) {
		ServiceResult sr = null;
		// An "ACK" code means the order can be cancelled; a null reply gives a failed result with
		// a fixed network-error message, and other failures keep the server's description.
		String surl = UtilService.getServiceUrl("isOrderCanBeCancel");
		JSONObject jsonObject = Parser.getJSONObject(surl + "&orderNo="
				+ orderNo);
		if (jsonObject == null)
			sr = new ServiceResult(false, "取消失败，网络异常");
		else {
			String code;
			String description = "";
			try {
				code = jsonObject.getString("code");
				description = jsonObject.getString("description");

				if (code.equals("ACK")) {
					sr = new ServiceResult(true, description);
				} else
					sr = new ServiceResult(false, description);

			} catch (Exception ex) {
				ex.printStackTrace();
				sr = new ServiceResult(false, description);
			}
		}
		return sr;
	}
}
