package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

/**
 * Billing stand-in for the UnionPay payment plug-in's screen. It takes no payment: it answers
 * the request unpaid (respCode 9999). Only a test's own call (answerPaid = true) makes it
 * answer paid (0000).
 */
public class PluginActivity extends Activity {

	/** Set by tests only: answer the next requests paid. */
	public static boolean answerPaid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		byte[] xml = getIntent().getByteArrayExtra("xml");
		// The app encodes the request with the platform default charset.
		String request = xml == null ? "" : new String(xml);
		String reply = "<upomp application=\"LanchPay.Rsp\">"
				+ "<merchantOrderId>" + field(request, "merchantOrderId") + "</merchantOrderId>"
				+ "<respCode>" + (answerPaid ? "0000" : "9999") + "</respCode>"
				+ "</upomp>";
		setResult(RESULT_OK, new Intent().putExtra("xml", reply.getBytes(StandardCharsets.UTF_8)));
		finish();
	}

	/** The (still escaped) text of the request's first element named tag, or "". */
	private static String field(String xml, String tag) {
		int start = xml.indexOf("<" + tag + ">");
		int end = xml.indexOf("</" + tag + ">");
		return start < 0 || end < start ? "" : xml.substring(start + tag.length() + 2, end);
	}
}
