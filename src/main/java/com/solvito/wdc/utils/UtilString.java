/*
 * Null-tolerant string helpers for numbers, truncation, validation and date labels, most built on
 * isEmpty.
 */
package com.solvito.wdc.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilString {

	/**
	 * 判断是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// "0", "0.0" and "null" count as empty too, so callers treat zero values like missing
		// ones.
		if (str == null || str.equals("") || str.equals("0")
				|| str.equals("0.0") || str.equals("null")) {
			return true;
		}
		return false;
	}

	/**
	 * 字符串转int
	 * 
	 * @param num
	 * @return
	 */
	public static int getInt(String num) {
		if (isEmpty(num)) {
			return 0;
		} else {
			// Non-integer text such as "1.5" makes parseInt throw NumberFormatException.
			return Integer.parseInt(num);
		}
	}

	/**
	 * 字符串转float
	 * 
	 * @param num
	 * @return
	 */
	public static float getFloat(String num) {
		if (isEmpty(num)) {
			return 0.00f;
		} else {
			BigDecimal bd1 = new BigDecimal(num);
			// Rounds to two decimals half up: "3.145" becomes 3.15.
			bd1 = bd1.setScale(2, RoundingMode.HALF_UP);
			return Float.parseFloat(bd1.toString());
		}
	}

	public static String subString(String str, int count) {
		// With count 5, "abcdef" (one over) is kept whole, since cutting one char and adding "..."
		// would lengthen it, while "abcdefg" becomes "abcde...".
		if (isEmpty(str)) {

		} else if (count + 1 == str.length()) {
		} else if (str.length() > count) {
			str = str.substring(0, count) + "...";
		}
		return str;
	}

	/**
	 * 验证邮箱
	 * 
	 * @param strEmail
	 * @return
	 */
	public static boolean checkEmail(String strEmail) {
		// matches() requires the whole string to fit the pattern, not just contain an address.
		Pattern p = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * 验证电话号码
	 * 
	 * @param strMobile
	 * @return
	 */
	public static boolean checkCellphone(String strMobile) {
		// Exactly eleven digits starting with 1.
		Pattern p = Pattern.compile("1[0-9]{10}");
		Matcher m = p.matcher(strMobile);
		return m.matches();
	}

	/**
	 * 星期几的中文表示(1为星期日)
	 * 
	 * @param day
	 * @return
	 */
	public static String getDayOfWeek(int day) {
		String str = "";
		// Calendar.SUNDAY is 1 through SATURDAY 7; any other value returns "".
		switch (day) {
		case Calendar.SUNDAY:
			str = "日";
			break;
		case Calendar.MONDAY:
			str = "一";
			break;
		case Calendar.TUESDAY:
			str = "二";
			break;
		case Calendar.WEDNESDAY:
			str = "三";
			break;
		case Calendar.THURSDAY:
			str = "四";
			break;
		case Calendar.FRIDAY:
			str = "五";
			break;
		case Calendar.SATURDAY:
			str = "六";
			break;
		}
		return str;
	}

	public static String getTwoStr(int value) {
		String str = value + "";
		// Pads one-digit values: 7 becomes "07", 12 stays "12".
		if (value < 10) {
			str = "0" + str;
		}
		return str;
	}
}
