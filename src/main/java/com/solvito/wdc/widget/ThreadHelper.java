/*
 * Runs LoadingData.thread on the application executor, then passes the filled Message to handle
 * through a Handler on the thread that called setLoadingData. The optional loading dialog is shown
 * before the work and dismissed after handle, even if handle throws.
 */
package com.solvito.wdc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solvito.wdc.application.MyApplication;
import com.solvito.wdc.utils.Logger;

public class ThreadHelper {
	private boolean is_show_dialog = true;
	private MyApplication myApp;
	private Context context;
	private DialogLoad dialog_load;
	LoadingData loadingData;
	private Handler handler;

	public ThreadHelper(Context _context) {
		this(_context, true);
	}

	public ThreadHelper(Context _context, boolean _is_show_dialog) {
		this.is_show_dialog = _is_show_dialog;
		context = _context;
		myApp = (MyApplication) context.getApplicationContext();
	}

	public void setLoadingData(LoadingData loadingData) {
		this.loadingData = loadingData;
		// Work starts immediately, so each helper runs one task, and it must be called on a thread
		// with a Looper.
		loadData();
	}

	void loadData() {
		if (is_show_dialog) {
			dialog_load = new DialogLoad(context);
			dialog_load.show();
		}

		handler = new Handler() {
			// 接收信息
			public void handleMessage(Message msg) {
				try {
					loadingData.handle(msg);
				} catch (Exception ex) {
					Logger.debug("ThreadHelper-handleMessage", ex);
				} finally {
					if(is_show_dialog){
						dialog_load.dismiss();
					}
				}
			}
		};

		myApp.executorSubmit(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					// Success sends what 1 with whatever thread stored. An exception sends an
					// empty what 0 message, which handle must also accept.
					msg.what = 1;
					loadingData.thread(msg);
					handler.sendMessage(msg);
				} catch (Exception e) {
					Logger.debug("ThreadHelper:run_Exception()", e);
					handler.sendEmptyMessage(0);
				}

			}
		});
	}

	public Handler getHandler() {
		return handler;
	}

	public interface LoadingData {
		void thread(Message msg) throws Exception;

		void handle(Message msg) throws Exception;
	}

}
