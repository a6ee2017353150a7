package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Billing stand-in for the UnionPay mobile payment plug-in's PluginHelper (the real plug-in
 * cannot be had). It opens the stand-in plug-in screen, PluginActivity, which answers unpaid.
 */
public class PluginHelper {

	/** Request code of the plug-in screen; the app ignores it. */
	public static final int REQUEST_PAY = 10;

	/** Starts the plug-in screen for a result, with the bundle ("xml", "action_cmd") as extras. */
	public static void LaunchPlugin(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, PluginActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQUEST_PAY);
	}
}
