/*
 * Creates a fresh 2048-bit RSA key pair and a self-signed certificate, valid for one day, inside
 * an in-memory PKCS#12 keystore. It builds the original string from the static Upomp_Pay_Info
 * fields and signs it with SignBy. Decrypting the signature with the public key must give the raw
 * MD5 digest of the original. It also checks that the request XML escapes the original's & and
 * carries the sign. Finally, pay_result maps respCode "0000" to paysuccess, an empty code to
 * paybempty and any other code to fail.
 */
package com.solvito.wdc.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvito.wdc.pay.help.CreateOriginal;
import com.solvito.wdc.pay.info.Upomp_Pay_Info;
import com.solvito.wdc.pay.info.XmlDefinition;
import com.solvito.wdc.pay.sign.SignBy;
import com.solvito.wdc.utils.UtilActivity;

import org.bouncycastle.x509.X509V1CertificateGenerator;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/** Signing as UtilActivity.pay chains it, with a PKCS#12 keystore made here; and the reply parsing. */
public class PaySignTest {

	/**
	 * Protects both the key entry and the stored keystore, and is the password createSign uses to
	 * open them.
	 */
	private static final String PASSWORD = "YOUR_KEYSTORE_PASSWORD";

	@Test
	public void signDecryptsWithPublicKeyToMd5OfOriginal() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		X509V1CertificateGenerator gen = new X509V1CertificateGenerator();
		X500Principal dn = new X500Principal("CN=pay test");
		gen.setSerialNumber(BigInteger.ONE);
		gen.setIssuerDN(dn);
		gen.setSubjectDN(dn);
		gen.setNotBefore(new Date());
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		gen.setPublicKey(kp.getPublic());
		gen.setSignatureAlgorithm("SHA256WithRSA");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		// Loading with null stream and null password sets up an empty keystore that entries can be
		// added to.
		ks.load(null, null);
		ks.setKeyEntry(Upomp_Pay_Info.alias, kp.getPrivate(), PASSWORD.toCharArray(),
				new Certificate[] { gen.generate(kp.getPrivate()) });
		ByteArrayOutputStream p12 = new ByteArrayOutputStream();
		ks.store(p12, PASSWORD.toCharArray());

		Upomp_Pay_Info.merchantId = "M001";
		// CreateOriginal_Sign(3) joins these static fields as key=value pairs separated by &. The
		// & inside the order id is not escaped, as the expected string shows.
		Upomp_Pay_Info.merchantOrderId = "A&1";
		Upomp_Pay_Info.merchantOrderTime = "20240102030405";
		String original = CreateOriginal.CreateOriginal_Sign(3);
		assertEquals("merchantId=M001&merchantOrderId=A&1&merchantOrderTime=20240102030405", original);
		String sign = SignBy.createSign(original, Upomp_Pay_Info.alias, PASSWORD,
				new ByteArrayInputStream(p12.toByteArray()));

		// Decrypting with the public key and PKCS#1 padding undoes the private-key operation. The
		// result compared below is the bare 16-byte MD5 digest, with nothing wrapped around it.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, kp.getPublic());
		assertArrayEquals(MessageDigest.getInstance("MD5").digest(original.getBytes(StandardCharsets.UTF_8)),
				cipher.doFinal(Base64.getDecoder().decode(sign)));
		String xml = XmlDefinition.ReturnXml(sign, 3);
		// In the XML, the order id's & is escaped as &amp;, while the sign appears unchanged.
		assertTrue(xml.contains("<merchantOrderId>A&amp;1</merchantOrderId>") && xml.contains("<sign>" + sign + "</sign>"));
		// Without the keystore (the asset is not shipped) signing gives null.
		assertNull(SignBy.createSign(original, Upomp_Pay_Info.alias, PASSWORD, null));
	}

	@Test
	public void payResultReadsRespCode() {
		assertEquals("paysuccess", UtilActivity.pay_result(reply("0000")));
		assertEquals("paybempty", UtilActivity.pay_result(reply("")));
		assertEquals("fail", UtilActivity.pay_result(reply("9999")));
	}

	private static byte[] reply(String code) {
		// A minimal reply that holds only the respCode element pay_result reads.
		return ("<upomp><respCode>" + code + "</respCode></upomp>").getBytes(StandardCharsets.UTF_8);
	}
}
