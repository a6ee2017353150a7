/*
 * Wraps a payment request string as bytes under "xml", with the pay-plugin command, in a Bundle
 * and launches the payment plugin, logging failures.
 */
package com.unionpay.upomp.lthj.link;

import android.app.Activity;
import android.os.Bundle;

import com.solvito.wdc.pay.info.Upomp_Pay_Info;
import com.solvito.wdc.utils.Logger;
import com.unionpay.upomp.lthj.util.PluginHelper;

public class Star_Upomp_Pay {
	public void start_upomp_pay(Activity thisActivity, String LanchPay) {
		Logger.debug("LanchPay:" + LanchPay);
		// Uses the default charset, so the bytes depend on the device's encoding.
		byte[] to_upomp = LanchPay.getBytes();
		Bundle mbundle = new Bundle();

		mbundle.putByteArray("xml", to_upomp);

		mbundle.putString("action_cmd", Upomp_Pay_Info.CMD_PAY_PLUGIN);
		// start up pay plugin
		//发出去
		try {
			PluginHelper.LaunchPlugin(thisActivity, mbundle);
		} catch (Exception e) {
			Logger.debug("起动银联华建支付插件报错", e);
		}
	}
}
