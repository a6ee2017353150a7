/*
 * Calls the account web services and maps their JSON replies into models. Each method appends URL
 * parameters to the service address from UtilService, fetches the reply with Parser.getJSONObject
 * and reads the fields it needs. A null reply is treated as a network failure, giving null or a
 * failed ServiceResult with a fixed message. A code of ACK counts as success, and the description
 * is passed back either way.
 */
package com.solvito.wdc.datajson;

import com.solvito.wdc.models.Account;
import com.solvito.wdc.models.BankInfo;
import com.solvito.wdc.models.CashRecord;
import com.solvito.wdc.models.Page;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.utils.UtilService;
import com.solvito.wdc.utils.UtilString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountParser {
	public static Account getUserCashAccountInfo(String userId, String mobile) {
		String serviceUrl = UtilService.getServiceUrl("getUserCashAccountInfo");
		serviceUrl += Parser.getParam("userId", userId);
		serviceUrl += Parser.getParam("mobile", mobile);
		JSONObject jo = Parser.getJSONObject(serviceUrl);
		if (jo == null) {
			return null;
		}
		Account account = null;
		try {
			account = new Account();
			// The reply must contain code, description and userCashAccount; any missing key throws
			// JSONException and the method returns null.
			final String code = jo.getString("code");
			final String description = jo.getString("description");
			
			JSONObject jobject = jo.getJSONObject("userCashAccount");
			Parser parser = new Parser(jobject);
			account.setAvailableAmount(parser.getJsonValue("availableAmount"));
			account.setReturnAmount(parser.getJsonValue("returnAmount"));
			account.setTotalAmount(parser.getJsonValue("totalAmount"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return account;
	}
	public static ServiceResult getUserCash(BankInfo bank, String cash, String uid, String pwd) {
		String serviceUrl = UtilService.getServiceUrl("getUserCash");
		serviceUrl += Parser.getParam("userId", uid);
		serviceUrl += Parser.getParam("userPassword", OrderParser.encodeValue(pwd));
		serviceUrl += Parser.getParam("cash", cash);
		// A non-empty userBankId selects an account the user already saved, so only its id is
		// sent; otherwise all six bank detail fields are sent instead.
		if (!UtilString.isEmpty(bank.getUserBankId())) { // 已存在的银行（使用已有的银行账户）
			serviceUrl += Parser.getParam("userBankId", bank.getUserBankId());
		} else { // 新增的银行（使用新银行账户）
			serviceUrl += Parser.getParam("bankId", bank.getBankId());
			serviceUrl += Parser.getParam("branch", bank.getBranch());
			serviceUrl += Parser.getParam("provinceName", bank.getProvinceName());
			serviceUrl += Parser.getParam("realName", bank.getRealName());
			serviceUrl += Parser.getParam("bankAccountNo", bank.getBankAccountNo());
			serviceUrl += Parser.getParam("cityName", bank.getCityName());
		}
		JSONObject jo = Parser.getJSONObject(serviceUrl);
		if (jo == null) {
			return new ServiceResult(false, "网络异常");
		}

		String code;
		// Starts empty, so a reply that has code but lacks description still gives a failed result
		// with an empty message after the catch.
		String description = "";
		try {
			code = jo.getString("code");
			description = jo.getString("description");
			if (code.equals("ACK")) {
				return new ServiceResult(true, description);
			} else {
				return new ServiceResult(false, description);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ServiceResult(false, description);
	}
	public static List<BankInfo> getUserBanks(String userId, String mobile) {
		String serviceUrl = UtilService.getServiceUrl("getUserBanks");
		serviceUrl += Parser.getParam("userId", userId);
		serviceUrl += Parser.getParam("mobile", mobile);
		
		List<BankInfo> banks = new ArrayList<BankInfo>();
		JSONObject jo = Parser.getJSONObject(serviceUrl);
		if (jo == null) {
			return null;
		}
		try {
			// A reply without userBanks returns null, while an empty array gives an empty list.
			JSONArray ja = jo.getJSONArray("userBanks");
			banks = getBanksfromJson(ja);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return banks;
	}
	public static Account getUserCashRecords(String userId, String mobile, int pageNumber) {
		String serviceUrl = UtilService.getServiceUrl("getUserCashRecords");
		serviceUrl += Parser.getParam("userId", userId);
		serviceUrl += Parser.getParam("mobile", mobile);
		serviceUrl += Parser.getParam("pageNumber", pageNumber + "");
		List<CashRecord> crs = new ArrayList<CashRecord>();
		JSONObject jo = Parser.getJSONObject(serviceUrl);
		if (jo == null) {
			return null;
		}
		Account account = null;
		try {
			account = new Account();
			JSONObject cjo = jo.getJSONObject("userCashRecords");
			// Totals are read with getString, so a missing total throws and the whole call returns
			// null.
			account.setAvailableAmount(cjo.getString("availableAmount"));
			account.setReturnAmount(cjo.getString("returnAmount"));
			account.setTotalAmount(cjo.getString("totalAmount"));
			
			JSONArray ja = cjo.getJSONArray("userCashRecord");
			for (int i = 0; i < ja.length(); i++) {
				// Records are read by index, so the list keeps the server's order.
				JSONObject jobject = (JSONObject) ja.opt(i);
				Parser parser = new Parser(jobject);
				CashRecord cr = new CashRecord();
				cr.setAmount(parser.getJsonValue("amount"));
				cr.setReturnDate(parser.getJsonValue("returnDate"));
				cr.setCreatedDate(parser.getJsonValue("createdDate"));
				cr.setStatus(parser.getJsonValue("status"));
				cr.setStatusDesc(parser.getJsonValue("statusDesc"));
				cr.setTitle(parser.getJsonValue("title"));
				crs.add(cr);
			}
			Page pageobj = new Page();
			// The page wrapper holds currentPage, totalPage and totalCount of 1 each, whatever the
			// record count; for 10 records totalCount is still 1, and the list itself carries all
			// 10.
			pageobj.setCurrentPage(1);
			pageobj.setTotalPage(1);
			pageobj.setTotalCount(1);
			pageobj.setData(crs);
			account.setCashRecordList(pageobj);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return account;
	}
	public static ServiceResult deleteUserBanks(String userId, String mobile, String userBankId) {
		String serviceUrl = UtilService.getServiceUrl("deleteUserBanks");
		serviceUrl += Parser.getParam("userId", userId);
		serviceUrl += Parser.getParam("mobile", mobile);
		serviceUrl += Parser.getParam("userBankId", userBankId);
		JSONObject jo = Parser.getJSONObject(serviceUrl);
		// Stays null if code or description is missing, so callers get null rather than a failed
		// ServiceResult in that case.
		ServiceResult result = null;
		if (jo == null) {
			return new ServiceResult(false, "网络异常");
		}
		try {
			final String ACK = "ACK";
			final String code = jo.getString("code");
			final String description = jo.getString("description");
			if (code.equals(ACK)) {
				result = new ServiceResult(true, description);
			} else {
				result = new ServiceResult(false, description);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	private static List<BankInfo> getBanksfromJson(JSONArray ja) {
		// Maps every array element to a BankInfo in order; an empty array gives an empty list.
		List<BankInfo> result = new ArrayList<BankInfo>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = (JSONObject) ja.opt(i);
			Parser parser = new Parser(jo);
			BankInfo bank = new BankInfo();
			bank.setBankAccountNo(parser.getJsonValue("bankAccountNo"));
			bank.setBankId(parser.getJsonValue("bankId"));
			bank.setBankName(parser.getJsonValue("bankName"));
			bank.setBranch(parser.getJsonValue("branch"));
			bank.setCityName(parser.getJsonValue("cityName"));
			bank.setProvinceName(parser.getJsonValue("provinceName"));
			bank.setRealName(parser.getJsonValue("realName"));
			bank.setUserBankId(parser.getJsonValue("userBankId"));
			result.add(bank);
		}
		return result;
	}
}
