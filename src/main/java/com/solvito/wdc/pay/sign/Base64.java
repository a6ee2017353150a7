package com.solvito.wdc.pay.sign;

public class Base64 {

	/** Base64 without line breaks (it goes into the request XML). */
	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
