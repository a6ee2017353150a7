/*
 * Builds a signature string for content by hashing it with Md5.MD5, passing the digest with
 * account, password and the input stream to RSA.rsaEncode, and Base64-encoding that result.
 */
package com.solvito.wdc.pay.sign;

import com.solvito.wdc.utils.Logger;

import java.io.InputStream;

public class SignBy {

	public static String createSign(String content, String account,
			String password, InputStream is) {
		String sign = null;
		try {
			byte[] md5Value = Md5.MD5(content);
			byte[] mt = RSA.rsaEncode(md5Value, account, password, is);

			sign = new String(Base64.encode(mt));
		} catch (Exception e) {
			Logger.debug("Exception",e);
		}
		
		// Stays null if any step throws, and the exception reaches only Logger.debug, which logs
		// nothing while AppConfig.isDevelopment is false.
		return sign;
	}

}
