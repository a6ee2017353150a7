package com.solvito.wdc.pay.info;

public class XmlDefinition {

	/**
	 * 支付请求报文: the order fields of Upomp_Pay_Info and the sign (empty when signing failed).
	 * The app calls it with type 3 only (its three fields).
	 */
	public static String ReturnXml(String sign, int type) {
		return "<upomp application=\"LanchPay.Req\">"
				+ "<merchantId>" + escape(Upomp_Pay_Info.merchantId) + "</merchantId>"
				+ "<merchantOrderId>" + escape(Upomp_Pay_Info.merchantOrderId) + "</merchantOrderId>"
				+ "<merchantOrderTime>" + escape(Upomp_Pay_Info.merchantOrderTime) + "</merchantOrderTime>"
				+ "<sign>" + escape(sign) + "</sign>"
				+ "</upomp>";
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
