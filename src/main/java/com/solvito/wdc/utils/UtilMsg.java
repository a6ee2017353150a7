package com.solvito.wdc.utils;

import android.content.Context;
import android.widget.Toast;

import com.solvito.wdc.widget.DialogMsg;

/**
 * 提示信息。
 */
public final class UtilMsg {

	private UtilMsg() {
	}

	/**
	 * Shows a message with one 确定 button that just closes it.
	 */
	public static void dialog(Context context, String msg) {
		new DialogMsg.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).create().show();
	}

	public static void toast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

}
