package com.solvito.wdc.pay.info;

/**
 * 银联手机支付: the values of the order being paid, set by UtilActivity.pay before signing.
 */
public class Upomp_Pay_Info {

	/** Log tag of the pay steps. */
	public static final String tag = "upomp_pay";

	/** Bundle value of "action_cmd": asks the plug-in to pay. */
	public static final String CMD_PAY_PLUGIN = "cmd_pay_plugin";

	/** Alias of the private key in the asset mobilePay002P12.p12. */
	public static final String alias = "mobilePay002";

	public static String merchantId;
	public static String merchantOrderId;
	public static String merchantOrderTime;

	/** The string that is signed (CreateOriginal). */
	public static String originalsign;

	/** Base64 of the RSA signature over the MD5 of originalsign (SignBy). */
	public static String xmlSign;
}
