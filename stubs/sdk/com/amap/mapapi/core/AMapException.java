package com.amap.mapapi.core;

/**
 * Stand-in for the AMap SDK's AMapException: a failed map service call.
 */
public class AMapException extends Exception {
	private static final long serialVersionUID = 1L;

	public AMapException(Throwable cause) {
		super(cause);
	}
}
