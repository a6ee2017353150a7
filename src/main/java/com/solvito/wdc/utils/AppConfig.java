/*
 * Holds compile-time settings that other code reads, including the development switch that
 * controls all Logger output.
 */
package com.solvito.wdc.utils;

public class AppConfig {
	/**
	 * With this false, every Logger.debug call returns without logging.
	 */
	public static final boolean isDevelopment = false;
	public static final String defaultCityId = "3";
	public static final boolean is_pay_qingdong =false;
	public final static String SERVICE_URL = "http://www.carservice.example";
	public final static String SERVICE_CONFIG = "?partner=androidApp&sign=YOUR_SIGN_HERE&dataType=json";
}
