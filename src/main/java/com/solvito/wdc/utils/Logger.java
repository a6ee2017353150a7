/*
 * Sends debug text to the Android log only when AppConfig.isDevelopment is true. If a throwable is
 * given, the entry is logged under the error tag with the exception class name and the full stack
 * trace. Otherwise the message is logged under the msg tag.
 */
package com.solvito.wdc.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Logger {

	private final static String TAG_ERROR = "error";
	private final static String TAG_SERVICE = "service";
	private final static String TAG_MSG = "msg";

	public static void debug(String message) {
		debug(message, null);
	}

	public static void debug(String message, Throwable ex) {
		if (AppConfig.isDevelopment) {
			if (null != ex) {
				String exceptionMessage = getExceptionMessage(ex);
				Log.e(TAG_ERROR, message + "-->" + ex.getClass().getName()
						+ "\n" + exceptionMessage);
			} else {
				Log.e(TAG_MSG, message);
			}
		}
	}

	/**
	 * Writes the stack trace into an in-memory byte buffer and turns it into a String with the
	 * platform default charset. Returns null if that fails.
	 */
	private static String getExceptionMessage(Throwable ex) {
		String exceptionMessage = null;
		ByteArrayOutputStream baos = null;
		PrintStream printStream = null;
		try {
			baos = new ByteArrayOutputStream();
			printStream = new PrintStream(baos);
			ex.printStackTrace(printStream);
			byte[] buffer = baos.toByteArray();
			exceptionMessage = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (printStream != null)
					printStream.close();
				if (baos != null)
					baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return exceptionMessage;
	}
}
