package com.solvito.wdc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。Dates travel as "yyyy-MM-dd" strings.
 */
public final class UtilDate {

	private static final String PATTERN = "yyyy-MM-dd";

	private UtilDate() {
	}

	/**
	 * 当前时间。
	 */
	public static Date get() {
		return new Date();
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Parses a "yyyy-MM-dd" date; text after the date, such as a time, is ignored. Text that does
	 * not parse gives the current time, so the result is never null.
	 */
	public static Date getDate(String date) {
		if (date != null) {
			try {
				return new SimpleDateFormat(PATTERN).parse(date);
			} catch (ParseException e) {
			}
		}
		return get();
	}

	/**
	 * 今天加 days 天, as "yyyy-MM-dd".
	 */
	public static String addDateDays(int days) {
		return plusDays(get(), days);
	}

	/**
	 * The "yyyy-MM-dd" date plus days days, as "yyyy-MM-dd".
	 */
	public static String addDateDays(String date, int days) {
		return plusDays(getDate(date), days);
	}

	private static String plusDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return formatDate(c.getTime(), PATTERN);
	}

	/**
	 * Days from start to end, both "yyyy-MM-dd".
	 */
	public static long getDistDates(String start, String end) {
		return getDistDates(getDate(start), getDate(end));
	}

	/**
	 * Calendar days from one date to the other, whatever the time of day: tomorrow is 1 and
	 * yesterday -1.
	 */
	public static long getDistDates(Date from, Date to) {
		return Math.round((dayOf(to).getTimeInMillis() - dayOf(from).getTimeInMillis()) / 86400000.0);
	}

	/**
	 * The start (midnight) of the date's day.
	 */
	public static Calendar dayOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * Whole seconds from one time to the other.
	 */
	public static long getDistSeconds(Date from, Date to) {
		return (to.getTime() - from.getTime()) / 1000;
	}

}
