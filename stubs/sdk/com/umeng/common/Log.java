package com.umeng.common;

/**
 * Stand-in for the Umeng SDK's log switch; the stand-in SDK logs nothing.
 */
public class Log {
	public static boolean LOG = false;
}
