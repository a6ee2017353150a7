package com.solvito.wdc.pay.sign;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;

import javax.crypto.Cipher;

public class RSA {

	/**
	 * Encrypts data with the private key under alias in the PKCS#12 stream, so that the
	 * matching public key decrypts it back to data.
	 */
	public static byte[] rsaEncode(byte[] data, String alias, String password,
			InputStream pkcs12) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(pkcs12, password.toCharArray());
		PrivateKey key = (PrivateKey) ks.getKey(alias, password.toCharArray());
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
