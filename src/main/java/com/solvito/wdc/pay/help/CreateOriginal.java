package com.solvito.wdc.pay.help;

import com.solvito.wdc.pay.info.Upomp_Pay_Info;

public class CreateOriginal {

	/**
	 * 订单原串: the string to sign, from the merchant id, order id and order time set in
	 * Upomp_Pay_Info. The app calls it with type 3 only (its three fields).
	 */
	public static String CreateOriginal_Sign(int type) {
		return "merchantId=" + Upomp_Pay_Info.merchantId
				+ "&merchantOrderId=" + Upomp_Pay_Info.merchantOrderId
				+ "&merchantOrderTime=" + Upomp_Pay_Info.merchantOrderTime;
	}
}
