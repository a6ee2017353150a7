/*
 * Base class for these screens that runs a background load and delivers its result back on the UI
 * thread. loadData records an action name, shows a loading dialog and submits a task to the
 * application's executor; the task fills a Message through the subclass's m_run and posts it to a
 * Handler, which calls m_handleMessage, dismisses the dialog and clears the action. It also
 * registers each activity with the application and reports lifecycle events to MobclickAgent.
 */
package com.solvito.wdc.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.solvito.wdc.application.MyApplication;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilMsg;
import com.solvito.wdc.widget.DialogLoad;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements DialogInterface.OnClickListener, View.OnClickListener{
	public MyApplication myApplication ;
	/**
	 * Shared by loadData, m_run on the worker thread and the handler; reset to "" after every
	 * handled message.
	 */
	public String action = "";
    /**
     * Must already be false before onCreate runs to skip the loading dialog, since the same flag
     * guards both its creation and dismissal.
     */
    public boolean is_show_dialog = true ;
	private DialogLoad dialog_load ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		MobclickAgent.onError(this);
		if(is_show_dialog)
			dialog_load = new DialogLoad(this);
		myApplication = (MyApplication) getApplicationContext();
		myApplication.addActivity(this);
	}
	/**
	 * Created during construction, so it is bound to the UI thread's looper and m_handleMessage
	 * runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Both a worker exception and a null result from m_run arrive as what 0 with no
				// object.
				if (msg.what==0 && msg.obj == null)
					UtilMsg.dialog(BaseActivity.this, "您的网络好象有问题。请确认连接"); 
				else
					m_handleMessage(msg);
			} catch (Exception ex) {
				// Errors in m_handleMessage are only printed; the finally block still dismisses
				// the loading dialog.
				System.err.println(ex);
			} finally {
				if(is_show_dialog)
					dialog_load.dismiss();
			}
			action = "";
			
		}
	};

    void loadData(String action){
    	this.action = action;
    	load();
    }
    /**
     * Keeps whatever action is current, which is "" after any handled message.
     */
    void loadData(){
    	load();
    }
    private void load() {
		// With no network the call returns quietly: no dialog, no m_run, and the action stays set
		// until the next loadData.
		if(!UtilActivity.isNetworkAvailable(BaseActivity.this)){
			return ; 
		}
		if(is_show_dialog)
			dialog_load.show();
		myApplication.executorSubmit(new Runnable(){
		             @Override
		            public void run(){
						try {
								Message msg = new Message() ; 
			            		// 1 marks success; m_run sets 0 when it finds no result.
			            		msg.what = 1;
			            		m_run(msg);
			                    handler.sendMessage(msg);
		                } catch (Exception e) { 
			                // An exception in m_run sends an empty message, so the handler shows
			                // the network dialog.
			                handler.sendEmptyMessage(0);
						}   		
		            }
		        });	
}
    // m_run runs on a worker thread; m_handleMessage gets its result on the UI thread
    abstract void m_run(Message msg);
    abstract void m_handleMessage(Message msg);
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);   
	}
	
	@Override
	public void onPause() {  
	    super.onPause();     
	    MobclickAgent.onPause(this);  
	}  
	@Override
	public void onClick(DialogInterface dialog, int which) {};
	
}
