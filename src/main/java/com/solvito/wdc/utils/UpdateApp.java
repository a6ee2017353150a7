/*
 * Work runs in two steps on two threads: the constructor hands check to the application's
 * executor, so the request and the version comparison run off the main thread. A newer version is
 * then posted through the handler to the main looper, where showUpdate builds the dialog. A null
 * reply, a code other than the success code, or any exception ends the check with nothing shown.
 */
package com.solvito.wdc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.solvito.wdc.application.MyApplication;
import com.solvito.wdc.datajson.Parser;
import com.solvito.wdc.widget.DialogMsg;

import org.json.JSONObject;

/**
 * 检查更新: asks the server for the latest version in the background and, when it is newer than
 * the installed one, offers to open its download address. Silent when offline or up to date.
 */
public class UpdateApp {
	private Context context;
	/**
	 * Bound to the main looper because check runs on a worker thread and the dialog must be built
	 * on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateApp(Context _context) {
		context = _context;
		((MyApplication) context.getApplicationContext()).executorSubmit(new Runnable() {
			@Override
			public void run() {
				check();
			}
		});
	}

	void check() {
		try {
			JSONObject json = Parser.getJSONObject(UtilService.getServiceUrl("getAppVersion"));
			if (json == null || !UtilService.SERVICE_SUCCESS.equals(json.getString("code"))) {
				return;
			}
			final String versionName = json.getString("versionName");
			final String downloadUrl = json.getString("downloadUrl");
			String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// For example, server "2.1" against installed "2.0.9" is newer at the second part (1 >
			// 0), so the dialog is offered.
			if (installed != null && isNewer(versionName, installed)) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showUpdate(versionName, downloadUrl);
					}
				});
			}
		} catch (Exception e) {
			Logger.debug("UpdateApp", e);
		}
	}

	void showUpdate(String versionName, final String downloadUrl) {
		// The dialog is shown later than the check started, so the activity may already be
		// finishing; showing a dialog on it then is skipped.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		new DialogMsg.Builder(context).setTitle("检查更新")
				.setMessage("发现新版本 v" + versionName + "，是否现在更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
					}
				}).setNegativeButton("以后再说", null).create().show();
	}

	/** Compares dotted numbers part by part; a missing or non-numeric part counts as 0. */
	static boolean isNewer(String server, String installed) {
		String[] s = server.split("\\.");
		String[] i = installed.split("\\.");
		// Parts are compared as numbers, not text: "1.10" against "1.9" is newer because 10 > 9,
		// while "2.0" against "2" pads the missing part with 0 and is equal.
		for (int k = 0; k < Math.max(s.length, i.length); k++) {
			int a = k < s.length ? toInt(s[k]) : 0;
			int b = k < i.length ? toInt(i[k]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		// Every part is equal, so the server's version is not newer.
		return false;
	}

	private static int toInt(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
