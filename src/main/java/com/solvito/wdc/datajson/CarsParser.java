/*
 * Builds query URLs for the car-rental search services, fetches each response as JSON through
 * Parser.getJSONObject, and maps it into Page, Car, Supplier and Store objects. The list searches
 * append filters, read totalCount, pageNumber and totalPages, and turn the "cars" array into Car
 * objects with parserCarJson. The detail searches pass their base URL to getCarsDetails, which
 * adds filter values taken from an Intent and parses the "suppliers" array. The shake-car searches
 * use "queryVo."-prefixed keys and build one Store, with its Car and Supplier attached, from each
 * supplier entry. All members are static and share no state, so calls may come in any order.
 */
package com.solvito.wdc.datajson;

import android.content.Intent;
import android.util.Log;

import com.solvito.wdc.models.Car;
import com.solvito.wdc.models.Page;
import com.solvito.wdc.models.Store;
import com.solvito.wdc.models.Supplier;
import com.solvito.wdc.utils.UtilService;
import com.solvito.wdc.utils.UtilString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every method builds its own URL and result objects, so nothing carries over
 * between calls.
 */
public class CarsParser {
	/**
	 * 租车
	 * @param cityid
	 * @param endLocationId
	 * @param begindate
	 * @param enddate
	 * @param seats
	 * @param carGrade
	 * @param brand
	 * @param paidang
	 * @param cityAreaId
	 * @param pricerange
	 * @param latitude
	 * @param longitude
	 * @param distance
	 * @param page
	 * @param userId
	 * @return
	 */
	public static Page getSelfDriveCars(String cityid, String endLocationId, String begindate, String enddate, String seats, String carGrade,
			String brand, String paidang, String cityAreaId, String pricerange,String latitude,
			String longitude, String distance,int page, String userId) {
		Page pageobj = new Page();
		List<Car> list = new ArrayList<Car>();
		pageobj.setData(list);
			try {
				// The service key picks the endpoint; the query parameters below are appended
				// straight onto whatever UtilService returns, so each one starts with "&".
				String serviceUrl = UtilService.getServiceUrl("searchSelfDriveCars");
				// City and dates are concatenated unconditionally, while the optional filters go
				// through Parser.getParam. Note that this search sends the area filter as
				// "cityAreaId", whereas the airport, A-to-B and with-driver searches send it as
				// "cityAreas".
				String surl = serviceUrl + "&cityId="+cityid+"&fromDate="+begindate+"&toDate="+enddate + 
						Parser.getParam("seats",seats) + Parser.getParam("endLocationId", endLocationId) +
						Parser.getParam("carGrade",carGrade) + Parser.getParam("brand", brand) + 
						Parser.getParam("transmission",paidang)  + Parser.getParam("cityAreaId",cityAreaId) +
						Parser.getParam("priceRange",pricerange);
				// Location filtering is all or nothing: distance is appended only when both
				// latitude and longitude are non-empty, so a lone latitude adds no position
				// parameters at all.
				if(!UtilString.isEmpty(latitude)&&!UtilString.isEmpty(longitude)){
					surl +=Parser.getParam("latitude",latitude) +Parser.getParam("longitude",longitude);
					surl +=Parser.getParam("distance",distance);
				}
				// Paging and user id are appended last and unconditionally, so a null userId is
				// sent as the text "null".
				surl +="&pageNumber="+page;
				surl +="&userId="+userId;
				// Writes the full request URL to standard error on every call.
				System.err.println(surl);
				JSONObject jsonObject=Parser.getJSONObject(surl);
				// A null response yields a null Page rather than an empty one, so callers must
				// check for null before reading totals or data.
				if (jsonObject==null) 
					return null;
				
				// getInt throws JSONException when a key is absent or not numeric, which the catch
				// below turns into a null result; a response missing any of these three totals
				// therefore yields no page at all.
				int totalCount=jsonObject.getInt("totalCount");
				int currentPage=jsonObject.getInt("pageNumber");
				int totalPage=jsonObject.getInt("totalPages");
				
			    // getJSONArray throws rather than returning null when "cars" is missing, so this
			    // path also ends in the null return.
			    JSONArray jsonArray = jsonObject.getJSONArray("cars");
				list=parserCarJson(jsonArray);
				pageobj.setCurrentPage(currentPage);
				pageobj.setTotalPage(totalPage);
				pageobj.setTotalCount(totalCount);
				pageobj.setData(list);
					
			
			} catch (JSONException e) {
				// Only JSONException is caught here, so any other runtime exception reaches the
				// caller instead of producing null.
				e.printStackTrace();
				return null;
			}
		return pageobj;
	}
	
	/**
	 * 租车接送机
	 * @param startLocationId
	 * @param endLocationId
	 * @param fromDate
	 * @param seats
	 * @param carGrade
	 * @param brand
	 * @param paidang
	 * @param shangquan
	 * @param pricerange
	 * @param page
	 * @return
	 */
	public static Page getFromAirportCars(String startLocationId, String endLocationId, String fromDate,String seats,String carGrade,String brand,String paidang,String shangquan,String pricerange,int page) {
		Page pageobj = new Page();
		List<Car> list = new ArrayList<Car>();
		pageobj.setData(list);
			try {  
				String serviceUrl = UtilService.getServiceUrl("searchFromAirportCars");
				// Same shape as the self-drive search but keyed by start and end location and a
				// single date, with no coordinates and no user id; the area filter uses the key
				// "cityAreas".
				String surl = serviceUrl + "&startLocationId=" + startLocationId + "&endLocationId=" + endLocationId +
						"&fromDate=" + fromDate + Parser.getParam("seats",seats) +Parser.getParam("carGrade",carGrade)
						+Parser.getParam("brand",brand) +Parser.getParam("transmission",paidang)+Parser.getParam("cityAreas",shangquan)
								+Parser.getParam("priceRange",pricerange)+ "&pageNumber=" + page;

				
				// A null response or any JSONException from the totals or the "cars" array makes
				// this method return null.
				JSONObject jsonObject=Parser.getJSONObject(surl);
				if (jsonObject==null) 
					return null;
				
				int totalCount=jsonObject.getInt("totalCount");
				int currentPage=jsonObject.getInt("pageNumber");
				int totalPage=jsonObject.getInt("totalPages");
				
			    JSONArray jsonArray = jsonObject.getJSONArray("cars");
				list=parserCarJson(jsonArray);
				pageobj.setCurrentPage(currentPage);
				pageobj.setTotalPage(totalPage);
				pageobj.setTotalCount(totalCount);
				pageobj.setData(list);
					
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		return pageobj;
	}
	
	/**
	 * 租车送机
	 * @param startLocationId
	 * @param endLocationId
	 * @param fromDate
	 * @param seats
	 * @param carGrade
	 * @param brand
	 * @param paidang
	 * @param shangquan
	 * @param pricerange
	 * @param page
	 * @return
	 */
	public static Page getToAirportCars(String startLocationId, String endLocationId, String fromDate,String seats,String carGrade,String brand,String paidang,String shangquan,String pricerange,int page) {
		Page pageobj = new Page();
		List<Car> list = new ArrayList<Car>();
		pageobj.setData(list);
			try {  
				String serviceUrl = UtilService.getServiceUrl("searchToAirportCars");
				// Identical to the from-airport query apart from the service key, so a change to
				// the parameter list usually belongs in both.
				String surl = serviceUrl + "&startLocationId=" + startLocationId + "&endLocationId=" + endLocationId +
						"&fromDate=" + fromDate + Parser.getParam("seats",seats) +Parser.getParam("carGrade",carGrade)
						+Parser.getParam("brand",brand) +Parser.getParam("transmission",paidang)+Parser.getParam("cityAreas",shangquan)
								+Parser.getParam("priceRange",pricerange)+ "&pageNumber=" + page;
				JSONObject jsonObject=Parser.getJSONObject(surl);
				if (jsonObject==null) 
					return null;
				
				int totalCount=jsonObject.getInt("totalCount");
				int currentPage=jsonObject.getInt("pageNumber");
				int totalPage=jsonObject.getInt("totalPages");
				
			    JSONArray jsonArray = jsonObject.getJSONArray("cars");
				list=parserCarJson(jsonArray);
				pageobj.setCurrentPage(currentPage);
				pageobj.setTotalPage(totalPage);
				pageobj.setTotalCount(totalCount);
				pageobj.setData(list);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		return pageobj;
	}
	
	/**
	 * 租车A点送B
	 * @param startLocationId
	 * @param endLocationId
	 * @param fromDate
	 * @param seats
	 * @param carGrade
	 * @param brand
	 * @param paidang
	 * @param shangquan
	 * @param pricerange
	 * @param page
	 * @return
	 */
	public static Page getA2BCars(String startLocationId, String endLocationId, String fromDate,String seats,String carGrade,String brand,String paidang,String shangquan,String pricerange,int page) {
		Page pageobj = new Page();
		List<Car> list = new ArrayList<Car>();
		pageobj.setData(list);
			try {  
				String serviceUrl = UtilService.getServiceUrl("searchA2BCars");
				// The A-to-B search builds the same parameter set as the two airport searches,
				// differing only in the service key.
				String surl = serviceUrl + "&startLocationId=" + startLocationId + "&endLocationId=" + endLocationId +
						"&fromDate=" + fromDate + Parser.getParam("seats",seats) +Parser.getParam("carGrade",carGrade)
						+Parser.getParam("brand",brand) +Parser.getParam("transmission",paidang)+Parser.getParam("cityAreas",shangquan)
								+Parser.getParam("priceRange",pricerange)+ "&pageNumber=" + page;
				
				
				JSONObject jsonObject=Parser.getJSONObject(surl);
				if (jsonObject==null)
					return null;
				
				int totalCount=jsonObject.getInt("totalCount");
				int currentPage=jsonObject.getInt("pageNumber");
				int totalPage=jsonObject.getInt("totalPages");
				
			    JSONArray jsonArray = jsonObject.getJSONArray("cars");
				list=parserCarJson(jsonArray);
				pageobj.setCurrentPage(currentPage);
				pageobj.setTotalPage(totalPage);
				pageobj.setTotalCount(totalCount);
				pageobj.setData(list);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		return pageobj;
	}
	
	/**
	 * 带司机租车
	 * @param cityId
	 * @param fromDate
	 * @param days
	 * @param seats
	 * @param carGrade
	 * @param brand
	 * @param paidang
	 * @param shangquan
	 * @param pricerange
	 * @param page
	 * @return
	 */
	public static Page getWithDriverCars(String cityId, String fromDate, String days,String seats,String carGrade,String brand,String paidang,String shangquan,String pricerange,int page) {
		Page pageobj = new Page();
		List<Car> list = new ArrayList<Car>();
		pageobj.setData(list);
			try {  
				String serviceUrl = UtilService.getServiceUrl("searchWithDriverCars");
				// The with-driver search replaces the location pair with a city, a start date and
				// a day count; all three are concatenated as given, including null values.
				String surl = serviceUrl + "&cityId=" + cityId + "&fromDate=" + fromDate + "&days=" + days +
						Parser.getParam("seats",seats) +Parser.getParam("carGrade",carGrade)
						+Parser.getParam("brand",brand) +Parser.getParam("transmission",paidang)+Parser.getParam("cityAreas",shangquan)
								+Parser.getParam("priceRange",pricerange)+ "&pageNumber=" + page;
				
				
				JSONObject jsonObject=Parser.getJSONObject(surl);
				if (jsonObject==null)
					return null;
				
				int totalCount=jsonObject.getInt("totalCount");
				int currentPage=jsonObject.getInt("pageNumber");
				int totalPage=jsonObject.getInt("totalPages");
				
			    JSONArray jsonArray = jsonObject.getJSONArray("cars");
				list=parserCarJson(jsonArray);
				pageobj.setCurrentPage(currentPage);
				pageobj.setTotalPage(totalPage);
				pageobj.setTotalCount(totalCount);
				pageobj.setData(list);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		return pageobj;
	}
	
	/**
	 * Turns each element of a JSON array into a Car. An element that fails to parse is skipped, so
	 * the result can be shorter than the array; for example, a three-element array whose second
	 * entry is not a JSON object gives a two-car list.
	 */
	private static List<Car> parserCarJson(JSONArray jsonArray){
		List<Car> list = new ArrayList<Car>();
		  for(int i=0;i<jsonArray.length();i++)
		  {
				try {
					// opt returns the element without type checks; a non-object element makes this
					// cast throw ClassCastException, which the empty catch below absorbs, dropping
					// that element.
					JSONObject jsonObject2=(JSONObject) jsonArray.opt(i);
					Parser parser=new Parser(jsonObject2);

					Car car=new Car();
					// 品牌
					car.setBrand(parser.getJsonValue("brand"));
					// 车名
					car.setCarName(parser.getJsonValue("carName"));
					// 天数
					car.setDays(parser.getJsonValue("days"));
					// Every field is read through parser.getJsonValue as a string, so numeric
					// fields such as seats and prices stay as text in Car.
					car.setModel(parser.getJsonValue("model"));
					
					// 车图片
					car.setPic(parser.getJsonValue("pic"));
					// 座位个数
					car.setSeats(parser.getJsonValue("seats"));
					car.setSupplierNum(parser.getJsonValue("supplierNum"));
					// 总价
					car.setTotalPrice(parser.getJsonValue("totalPrice"));
					// 单价
					car.setUnitPrice(parser.getJsonValue("unitPrice"));
					// The car is added only after every setter has run, so a failure partway
					// through leaves no half-filled Car in the list.
					list.add(car);
				} catch (Exception e) {
				}
		  }  
		  return list;
	}
	
	/**
	 * 租车列表查询Detail
	 * @param cityId
	 * @param endLocationId
	 * @param carNameAndBrand
	 * @param startDate
	 * @param endDate
	 * @param latitude
	 * @param longitude
	 * @param distance
	 * @param intent
	 * @param userId
	 * @return
	 */
	
	public static List<Supplier> getSelfDriveCarsDetails(String cityId,String endLocationId,String carNameAndBrand,String startDate,
			String endDate,String latitude,String longitude,String distance,Intent intent, String userId){
			try {
				
				String serviceUrl = UtilService.getServiceUrl("searchSelfDriveCarsDetails");
				// The car name and dates are concatenated directly; end location is the only base
				// field passed through Parser.getParam. The city comes from the Intent's
				// "parm_cityId" extra, added later in getCarsDetailsParam, not from the cityId
				// argument.
				String url = serviceUrl +"&carName=" +carNameAndBrand+"&fromDate=" +startDate+"&toDate=" +endDate +
						Parser.getParam("endLocationId",endLocationId);
				// As in getSelfDriveCars, coordinates and distance are appended only when both
				// latitude and longitude are non-empty.
				if(!UtilString.isEmpty(latitude)&&!UtilString.isEmpty(longitude)){
					url +=Parser.getParam("latitude",latitude);
						url +=Parser.getParam("longitude",longitude);
					url +=Parser.getParam("distance",distance);
				}
					
				// userId is appended before the Intent filters, so in the final URL it sits
				// between the location parameters and the filter parameters.
				url +="&userId="+userId ;
		
				System.err.println(url);
				// getCarsDetails appends the Intent filters with no key prefix and returns the
				// parsed supplier list, or null on failure.
				return getCarsDetails(url, intent);
			} catch (Exception e) {
				// getStackTrace only returns the trace without printing it, so the failure is
				// silent and the caller just sees null.
				e.getStackTrace();
				return null;
			}
	}
	
	public static List<Supplier> getA2BCarsDetails(String startLocationId,String endLocationId,String fromDate,String carName,Intent intent){
		// Starts as null so that a failure anywhere below, including in URL building, returns null
		// rather than an empty list.
		List<Supplier> list = null;
		try {
			String serviceUrl = UtilService.getServiceUrl("searchA2BCarsDetails");
			String url = serviceUrl +"&startLocationId=" +startLocationId
					+"&endLocationId=" +endLocationId +"&fromDate=" +fromDate +
					"&carName=" +carName;
			// Any exception from getServiceUrl or getCarsDetails is swallowed by the empty catch,
			// leaving list null.
			list = getCarsDetails(url,intent);
		} catch (Exception e) {
		} 
		return list;
	}
	
	public static List<Supplier> getWithDriverCarsDetails(String cityId,String fromDate,String days,String carName,Intent intent){
		List<Supplier> list = null;
		try {
			// Same flow as getA2BCarsDetails but with the city, start date and day count in place
			// of the location pair.
			String serviceUrl = UtilService.getServiceUrl("searchWithDriverCarsDetails");
			String url = serviceUrl +"&cityId=" +cityId
					+"&fromDate=" +fromDate +"&days=" +days +
					"&carName=" +carName;
			list = getCarsDetails(url,intent);
		} catch (Exception e) {
		} 
		return list;
	}
	public static List<Supplier> getFromAirportCarsDetails(String startLocationId,String endLocationId,String fromDate,String carName,Intent intent){
		List<Supplier> list = null;
		try {
			// The from-airport and to-airport detail queries differ only in the service key passed
			// to UtilService.
			String serviceUrl = UtilService.getServiceUrl("searchFromAirportCarsDetails");
			String url = serviceUrl +"&startLocationId=" +startLocationId
					+"&endLocationId=" +endLocationId +"&fromDate=" +fromDate +
					"&carName=" +carName;
			list = getCarsDetails(url,intent);
		} catch (Exception e) {
		} 
		return list;
	}
	public static List<Supplier> getToAirportCarsDetails(String startLocationId,String endLocationId,String fromDate,String carName,Intent intent){
		List<Supplier> list = null;
		try {
			// A failure here is indistinguishable from an empty response to the caller: both give
			// null.
			String serviceUrl = UtilService.getServiceUrl("searchToAirportCarsDetails");
			String url = serviceUrl +"&startLocationId=" +startLocationId
					+"&endLocationId=" +endLocationId +"&fromDate=" +fromDate +
					"&carName=" +carName;
			list = getCarsDetails(url,intent);
		} catch (Exception e) {
		} 
		return list;
	}
	/**
	 * 租车列表查询Detail参数过滤
	 * @param url
	 * @param intent
	 * @param type
	 * @return
	 */
	private static String getCarsDetailsParam(String url,Intent intent, String type){
		// type is prepended to every key. getCarsDetails passes "" and shakeCarDetails passes
		// "queryVo.", so one set of Intent extras serves both URL styles.
		String url_result = null;
		try {
			// getStringExtra returns null for an absent extra. Each value is handed to
			// Parser.getParam together with its key, and the "parm_paidang" and "parm_shangquan"
			// extras are sent under the keys transmission and cityAreaId.
			url_result = 
				url
				+ Parser.getParam(type+"seats", intent.getStringExtra("parm_seat"))
				+ Parser.getParam(type+"carGrade", intent.getStringExtra("parm_carGrade"))
				+ Parser.getParam(type+"brand", intent.getStringExtra("parm_brand"))
				+ Parser.getParam(type+"transmission", intent.getStringExtra("parm_paidang"))
				+ Parser.getParam(type+"cityAreaId", intent.getStringExtra("parm_shangquan"))
				+ Parser.getParam(type+"priceRange", intent.getStringExtra("parm_pricerange"));
			// The city filter is added only when the "parm_cityId" extra is non-empty, so an
			// Intent without it produces a query with no city key at all.
			if(!UtilString.isEmpty(intent.getStringExtra("parm_cityId"))) {
				// The prefixed style names the city "locationId": with type "queryVo." and
				// parm_cityId "12", this appends Parser.getParam("queryVo.locationId", "12"); with
				// type "" it uses "cityId".
				if(type.equals("queryVo.")){
					url_result += Parser.getParam(type+"locationId", intent.getStringExtra("parm_cityId"));
				} else {
					url_result += Parser.getParam(type+"cityId", intent.getStringExtra("parm_cityId"));
				}
			}
			// Logs the assembled URL at error level under the tag "test" on every call.
			Log.e("test", url_result);
		} catch (Exception e) {
			// A failure, for example a null intent, returns null instead of the partial URL, and
			// callers go on to use that result as their URL.
			url_result = null;
		}
		return url_result;
	}
	private static List<Supplier> getCarsDetails(String url,Intent intent){
		List<Supplier> list = null;
		// The filters are appended before the request, so every detail search sends the Intent's
		// filter values and city.
		url = getCarsDetailsParam(url, intent,"");
		try {  
			JSONObject jsonObject = Parser.getJSONObject(url);
			// A null response returns null; a missing "suppliers" key throws, is printed, and also
			// leaves list null.
			if (jsonObject == null)
				return null;
			
			
		    JSONArray jsonArray = jsonObject.getJSONArray("suppliers");
			list = parserCarDetailsJson(jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Maps each element of a "suppliers" array to a Supplier, skipping any element whose parsing
	 * throws. shakeCar and shakeCarDetails also call it on a one-element array to build a single
	 * Supplier.
	 */
	public static List<Supplier> parserCarDetailsJson(JSONArray jsonArray){
		List<Supplier> list = new ArrayList<Supplier>();
		  for(int i=0;i<jsonArray.length();i++)
		  {
				try {
					// A non-object element makes this cast throw; the empty catch below drops that
					// element and parsing moves on to the next.
					JSONObject jsonObject2=(JSONObject) jsonArray.opt(i);
					Parser parser=new Parser(jsonObject2);

					Supplier sp=new Supplier();
					sp.setPromotionDesc(parser.getJsonValue("promotionDesc"));
					sp.setCarId(parser.getJsonValue("carId"));
					sp.setCarName(parser.getJsonValue("carName"));
					sp.setDailyDistance(parser.getJsonValue("dailyDistance"));
					sp.setDisForegift(parser.getJsonValue("disForegift"));
					sp.setDriverLimit(parser.getJsonValue("driverLimit"));
					sp.setEngineSize(parser.getJsonValue("engineSize"));
					sp.setExceedPerHourPrice(parser.getJsonValue("exceedPerHourPrice"));
					sp.setExceedPerKmPrice(parser.getJsonValue("exceedPerKmPrice"));
					sp.setForegift(parser.getJsonValue("foregift"));  //押金
					sp.setInsurance(parser.getJsonValue("insurance"));
					sp.setInsuranceFee(parser.getJsonValue("insuranceFee"));
					sp.setPic(parser.getJsonValue("pic"));
					sp.setOriginalPic(parser.getJsonValue("originalPic"));
					sp.setPresold(parser.getJsonValue("presold"));
					sp.setPriceChange(parser.getJsonValue("priceChange"));//价格变动标识
					sp.setRate(parser.getJsonValue("rate"));
					sp.setRentalPrice(parser.getJsonValue("rentalPrice"));//租金
					sp.setReturnAwayDays(parser.getJsonValue("returnAwayDays"));//异地还车天数
					sp.setReturnNativeDays(parser.getJsonValue("returnNativeDays"));//本地还车天数
					sp.setYear(parser.getJsonValue("year"));
					sp.setSeats(parser.getJsonValue("seats"));
					sp.setServiceFee(parser.getJsonValue("serviceFee"));
					sp.setStoreNum(parser.getJsonValue("storeNum"));
					sp.setSupplierId(parser.getJsonValue("supplierId"));
					sp.setSupplierName(parser.getJsonValue("supplierName"));
					sp.setTotalPrice(parser.getJsonValue("totalPrice"));
					sp.setTransmission(parser.getJsonValue("transmission"));
					sp.setUnitPrice(parser.getJsonValue("unitPrice"));
					sp.setVip(parser.getJsonValue("vip"));//是否VIP用户
					sp.setDailyHour(parser.getJsonValue("dailyHour"));
					sp.setServices(parser.getJsonValue("services"));
					sp.setDepositPercentage(parser.getJsonValue("depositPercentage"));
					sp.setProductId(parser.getJsonValue("productId"));
					sp.setNeedConfirmCode(parser.getJsonValue("needConfirmCode"));
					sp.setNeedConfirmValue(parser.getJsonValue("needConfirmValue"));
					sp.setDistance(parser.getJsonValue("distance"));
					sp.setSpendTime(parser.getJsonValue("spendTime"));
					sp.setAvail(parser.getJsonValue("avail"));
					sp.setAvailDesc(parser.getJsonValue("availDesc"));
					sp.setDiscountPrice(parser.getJsonValue("discountPrice"));
					// Boolean.parseBoolean gives true only for the text "true" in any letter case;
					// a missing value or anything else becomes false.
					sp.setHasService(Boolean.parseBoolean(parser.getJsonValue("hasService")));
					
					// isNull is true both when "stores" is absent and when it is JSON null, so a
					// Supplier can have no store list set at all.
					if(!jsonObject2.isNull("stores")){
						JSONArray arr=jsonObject2.getJSONArray("stores");
						List<Store> storelist = new ArrayList<Store>();
						storelist=parserStoreJson(arr);
						sp.setStores(storelist);
					}
					
					// Stores are parsed before the Supplier is added, so an exception while
					// reading the stores array drops the whole supplier.
					list.add(sp);
				} catch (Exception e) {
				}
		  }  
		return list;
	}
	
	/**
	 * 某供应商获取其它城市的门店
	 * @param supplierId
	 * @param cityId
	 * @param cityAreaId
	 * @return
	 */
	public static List<Store> getSupplierOtherCityStores(String supplierId, String cityId , String cityAreaId){
		// The URL is built outside the try, so an exception from getServiceUrl reaches the caller
		// instead of producing null.
		String serviceUrl = UtilService.getServiceUrl("getSupplierOtherCityStores");
		String url = serviceUrl +
				Parser.getParam("supplierId",supplierId) +
				Parser.getParam("cityId",cityId) +
				Parser.getParam("cityAreaId",cityAreaId);
		// Stores from every county are collected into this one flat list; for example, counties
		// holding 3 and 0 stores give a 3-store result.
		List<Store> storelist = new ArrayList<Store>();
		try {
			JSONObject jsonObject = Parser.getJSONObject(url);
			if (jsonObject==null)
				return null;
		    // A missing "counties" key throws JSONException, caught below, so the method returns
		    // null rather than an empty list.
		    JSONArray jsonArray = jsonObject.getJSONArray("counties");
		    if(jsonArray==null)
		    	return null;
		    for (int i = 0; i < jsonArray.length(); i++) {
		    	JSONObject json = (JSONObject) jsonArray.get(i);
				// Each county must have a "stores" array; if one lacks it, the whole method
				// returns null, discarding stores already collected from earlier counties.
				JSONArray arr = json.getJSONArray("stores");
				List<Store> countyStores = parserStoreJson(arr);
				if(countyStores != null && countyStores.size() > 0){
					storelist.addAll(countyStores);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		 
		return storelist;
	}
	
	/**
	 * Unlike the other parsers, the try wraps the whole loop, so the first failing store ends
	 * parsing and the method returns only the stores read before it. For example, if the second of
	 * three stores has latitude "abc", one store comes back.
	 */
	private static List<Store> parserStoreJson(JSONArray jsonArray){
		List<Store> list = new ArrayList<Store>();
		try {
			for ( int j = 0 ; j < jsonArray.length() ; j++){
				Store store = new Store();
				JSONObject jsonobj = (JSONObject) jsonArray.opt(j);
				Parser parser=new Parser(jsonobj);
				store.setStoreAddress(parser.getJsonValue("storeAddress"));
				store.setStoreCounty(parser.getJsonValue("storeCounty"));
				store.setStoreId(parser.getJsonValue("storeId"));
				store.setStoreName(parser.getJsonValue("storeName"));
				// Coordinates are set only when both latitude and longitude are non-empty;
				// otherwise the Store keeps the default values of its fields.
				if(!UtilString.isEmpty(parser.getJsonValue("latitude"))&&!UtilString.isEmpty(parser.getJsonValue("longitude"))){
					// Double.parseDouble throws NumberFormatException on non-numeric text, which
					// ends the loop through the outer catch.
					store.setLatitude(Double.parseDouble(parser.getJsonValue("latitude")));
					store.setLongitude(Double.parseDouble(parser.getJsonValue("longitude")));
				}
				list.add(store);
			}
		}catch (Exception e) {
		}
		return list;
	}
	
/**
 * 周边租车摇车
 * @param cityid
 * @param endLocationId
 * @param begindate
 * @param enddate
 * @param latitude
 * @param longitude
 * @param distance
 * @param page
 * @param pageCount
 * @return
 */
	public static Page shakeCar(String cityid, String endLocationId, String begindate, String enddate,String latitude,
			String longitude, String distance,int page,int pageCount) {
		// Also built outside the try, so failures in URL building propagate to the caller.
		String serviceUrl = UtilService.getServiceUrl("shakeCar");
		// Every query key carries the "queryVo." prefix, and searchType is fixed to "map".
		String surl = serviceUrl + Parser.getParam("queryVo.searchType","map") + Parser.getParam("queryVo.locationId",cityid)
				 + Parser.getParam("queryVo.endLocationId",endLocationId) + Parser.getParam("queryVo.beginDate",begindate)
				 + Parser.getParam("queryVo.endDate",enddate);
						// Coordinates and distance are appended unconditionally here, unlike the
						// guarded blocks in getSelfDriveCars and shakeCarDetails.
						surl +=Parser.getParam("queryVo.latitude",latitude) + Parser.getParam("queryVo.longitude",longitude) 
						+ Parser.getParam("queryVo.distance",distance);
						// Paging uses the keys pageNumber and pageSize with the integers converted
						// to text; only these methods send a page size.
						surl +=Parser.getParam("pageNumber",page+"") + Parser.getParam("pageSize",pageCount+"");
		Page pageobj = new Page();
		List<Store> list = new ArrayList<Store>();
		pageobj.setData(list);
		try {
			JSONObject jsonObject=Parser.getJSONObject(surl);
			if (jsonObject==null)
				return null;
			
			int totalCount=jsonObject.getInt("totalCount");
			int currentPage=jsonObject.getInt("pageNumber");
			int totalPage=jsonObject.getInt("totalPages");
			
		    // In this response each supplier entry carries the car, supplier and store fields
		    // together at its top level.
		    JSONArray jsonArray = jsonObject.getJSONArray("suppliers");
		    for ( int i = 0; i < jsonArray.length(); i++) {
		    	 Store store = new Store(); 
		    	 JSONObject json = (JSONObject) jsonArray.opt(i);
		    	 // Wrapping the one entry in a fresh array lets the three array parsers each read
		    	 // the same object, yielding one Car, one Supplier and one Store built from shared
		    	 // fields such as storeId and pic.
		    	 JSONArray jarry = new JSONArray();
		    	 jarry.put(json);
				List<Car> carlist = parserCarJson(jarry);
				List<Supplier> supplierlist = parserCarDetailsJson(jarry);
				List<Store> storelist = parserStoreJson(jarry);
				// If any parser skipped the entry, its list is empty and get(0) throws
				// IndexOutOfBoundsException; the catch below then returns null for the whole page,
				// not just that entry.
				store = storelist.get(0);
				store.setCar(carlist.get(0));
				store.setSupplier(supplierlist.get(0));
				list.add(store);
		    }
			pageobj.setCurrentPage(currentPage);
			pageobj.setTotalPage(totalPage);
			pageobj.setTotalCount(totalCount);
			pageobj.setData(list);
			
		} catch (Exception e) {
			// Any exception, including JSONException or a bad supplier entry, yields null with
			// nothing printed.
			return null;
		}
		return pageobj;
	}

	/**
	 * 周边租车摇车Details
	 * @param cityId
	 * @param endLocationId
	 * @param carNameAndBrand
	 * @param startDate
	 * @param endDate
	 * @param latitude
	 * @param longitude
	 * @param distance
	 * @param intent
	 * @param page
	 * @param pageCount
	 * @return
	 */
	public static Page shakeCarDetails(String cityId,String endLocationId,String carNameAndBrand,String startDate,
			String endDate,String latitude,String longitude,String distance,Intent intent,int page,int pageCount) {
		try { String serviceUrl = UtilService.getServiceUrl("shakeCar");
			// Unlike shakeCar, the city is not taken from an argument: getCarsDetailsParam adds it
			// from the Intent as queryVo.locationId, and the car description goes in
			// queryVo.carDesc.
			String url = serviceUrl + Parser.getParam("queryVo.searchType","map") + Parser.getParam("queryVo.endLocationId",endLocationId)
					+ Parser.getParam("queryVo.carDesc",carNameAndBrand)+Parser.getParam("queryVo.beginDate",startDate)
					 + Parser.getParam("queryVo.endDate",endDate);
			// Coordinates and distance are added only when both latitude and longitude are
			// non-empty.
			if(!UtilString.isEmpty(latitude)&&!UtilString.isEmpty(longitude)){
				url +=Parser.getParam("queryVo.latitude",latitude);
					url +=Parser.getParam("queryVo.longitude",longitude);
				url +=Parser.getParam("queryVo.distance",distance);
			}
			// The Intent filters are appended with the "queryVo." prefix before paging, so the
			// paging parameters always come last.
			url = getCarsDetailsParam(url, intent,"queryVo.");
			url +=Parser.getParam("pageNumber",page+"") + Parser.getParam("pageSize",pageCount+"");
			Page pageobj = new Page();
			List<Store> list = new ArrayList<Store>();
			pageobj.setData(list);
			JSONObject jsonObject=Parser.getJSONObject(url);
			if (jsonObject==null)
				return null;
			
			int totalCount=jsonObject.getInt("totalCount");
			int currentPage=jsonObject.getInt("pageNumber");
			int totalPage=jsonObject.getInt("totalPages");
			
		    // Each supplier entry is turned into a Store with its Car and Supplier exactly as in
		    // shakeCar, with the same rule that one bad entry voids the whole page.
		    JSONArray jsonArray = jsonObject.getJSONArray("suppliers");
		    for ( int i = 0; i < jsonArray.length(); i++) {
		    	 Store store = new Store(); 
		    	 JSONObject json = (JSONObject) jsonArray.opt(i);
		    	 JSONArray jarry = new JSONArray();
		    	 jarry.put(json);
				List<Car> carlist = parserCarJson(jarry);
				List<Supplier> supplierlist = parserCarDetailsJson(jarry);
				List<Store> storelist = parserStoreJson(jarry);
				store = storelist.get(0);
				store.setCar(carlist.get(0));
				store.setSupplier(supplierlist.get(0));
				list.add(store);
		    }
			pageobj.setCurrentPage(currentPage);
			pageobj.setTotalPage(totalPage);
			pageobj.setTotalCount(totalCount);
			pageobj.setData(list);
			// Returns from inside the try because the page is created there; every failure path
			// reaches the catch and gives null.
			return pageobj;
		} catch (Exception e) {
			return null;
		}
	}
	
}
