package com.solvito.wdc.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide memory cache shared by all threads. Values stay until the process ends.
 */
public class AppDataManager {

	private static final AppDataManager instance = new AppDataManager();

	private final Map<String, Object> data = new ConcurrentHashMap<String, Object>();

	private AppDataManager() {
	}

	public static AppDataManager getInstance() {
		return instance;
	}

	/**
	 * Returns the value stored under key, or null when there is none.
	 */
	public Object getData(String key) {
		return data.get(key);
	}

	/**
	 * Stores value under key, replacing any earlier value. The value comes first.
	 */
	public void addData(Object value, String key) {
		data.put(key, value);
	}

}
