package com.solvito.wdc.pay.sign;

import java.security.MessageDigest;

public class Md5 {

	/** MD5 digest of the content's UTF-8 bytes. */
	public static byte[] MD5(String content) throws Exception {
		return MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
	}
}
