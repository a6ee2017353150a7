/*
 * Shared string keys and values: SharedPreferences keys, Intent extra names, order type values and
 * payment result codes. Code that writes and code that reads a value must use the same constant so
 * that the strings match.
 */
package com.solvito.wdc.utils;

public class Constants {
	public final static String SHAREDPREFERENCES_IS_CACHE_DATE = "iscachedate";
	public final static String SHAREDPREFERENCES_IS_CREATE_DB = "iscreatedatebase";
	public final static String SHAREDPREFERENCES_IS_FIRSTSHOW_ADD = "isfirstshowadd";
	public final static String SHAREDPREFERENCES_LOGIN_AUTOACCOUNTNOPASSWORD = "autoAccountNoAndPwd";
	/**
	 * The value equals INTENT_SD_USERID, so both constants name the same key string.
	 */
	public final static String SHAREDPREFERENCES_USER_ID = "userId";
	public final static String SHAREDPREFERENCES_LOGIN_ACCOUNTNOS = "accountNos";
	public final static String SHAREDPREFERENCES_USER_MOBILE = "mobile";
	public final static String SHAREDPREFERENCES_USER_FULLNAME = "fullName";
	public final static String INTENT_SD_USERID = "userId";

	public final static String INTENT_CITEMTYPE = "citemtype";
	public final static String INTENT_CHECKEDDATE = "checkeddate";
	public final static String INTENT_ADDRESS = "address";
	public final static String INTENT_NAV_TITLE = "Navigation";
	public final static String INTENT_RESULT_TYPE = "intentresulttype";
	public final static String ID_ZHIZUN = "";
	public final static String INTENT_CITY = "cityresutl";
	/**
	 * These two values share the INTENT_RESULT_TYPE_ prefix with the extra name above, and the
	 * names set them apart as pay and order.
	 */
	public final static String INTENT_RESULT_TYPE_PAY = "pay";
	public final static String INTENT_RESULT_TYPE_ORDER = "order";
	public final static String INTENT_ORDERID = "orderdetail";
	public final static String INTENT_ISAUTOPAY = "isautopay";
	public final static String INTENT_MOBILE = "omobile";

	/**
	 * The order type strings are compared as exact values, so changing one changes what matches
	 * it.
	 */
	public final static String ORDERTYPE_WITHDRIVER = "withDriver";
	public final static String ORDERTYPE_FROMAIRPORT = "fromAirport";
	public final static String ORDERTYPE_TOAIRPORT="toAirport";
	public final static String ORDERTYPE_A2B = "a2b";
	public final static String ORDERTYPE_SELFDRIVE = "selfDrive";

	/**
	 * Three distinct strings, so a caller can tell success, empty and failure apart by equality.
	 */
	public static final String PAY_SUCCESS = "paysuccess";
	public static final String PAY_EMPTY = "paybempty";
	public static final String PAY_FAIL = "fail";
}
