/*
 * Builds gateway action URLs from a host and a fixed query string, and strips those parts or
 * whitespace back out of URLs. The host is read from the wdc.service.url system property, with a
 * fallback.
 */
package com.solvito.wdc.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 服务状态和常用方法
 * 
 */
public class UtilService {

	private static final String SERVICE_URL = System.getProperty("wdc.service.url", "http://www.carbooking.example");

	public static final String SERVICE_SUCCESS = "ACK";

	private static final String SERVICE_CONFIG = "?partner=androidApp&sign=YOUR_SIGN&dataType=json";

	public static final String ORDERSTATUS_SUB = "SUB";
	public static final String ORDERSTATUS_ACK = "ACK";
	public static final String ORDERSTATUS_PAY = "PAY";
	public static final String ORDERSTATUS_CON = "CON";

	public static String getServiceUrl(String actionName) {
		// e.g. action "login" gives host + "/cooperate/gateway!login.action" + SERVICE_CONFIG.
		return SERVICE_URL + "/cooperate/gateway!" + actionName + ".action"
				+ SERVICE_CONFIG;
	}

	public static String clearUri(String serviceUri) {
		// 按字面替换，SERVICE_CONFIG 以 '?' 开头不能作为正则
		serviceUri = serviceUri.replace(SERVICE_URL, "");
		serviceUri = serviceUri.replace(SERVICE_CONFIG, "");
		return serviceUri;
	}

	/**
	 * 去空格
	 * 
	 * @param url
	 * @return
	 */
	public static String checkUri(String url) {
		String dest = "";
		if (url != null) {
			// \s* also matches empty spans, which replaceAll turns into nothing, so every
			// whitespace run is removed: " a b\n" becomes "ab"; null gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(url);
			dest = m.replaceAll("");
		}
		return dest;
	}
}
