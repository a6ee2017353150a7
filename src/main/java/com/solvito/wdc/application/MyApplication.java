/*
 * Application-wide holder created once per process. onCreate builds a cached thread pool and an
 * activity list, and these must exist before addActivity or executorSubmit run. It also keeps the
 * current Order so screens can share it.
 */
package com.solvito.wdc.application;

import android.app.Activity;
import android.app.Application;

import com.solvito.wdc.models.Order;
import com.solvito.wdc.utils.UtilActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {
	private ExecutorService es;
	private List<Activity> activityList;
	private Order order;

	@Override
	public void onCreate() {
		super.onCreate();
		this.es = Executors.newCachedThreadPool();
		this.activityList = new LinkedList<Activity>();
	}
	
	public void addActivity(Activity ac) {
		this.activityList.add(ac);
	}
	
	public List<Activity> getActivityList(){
		return this.activityList;
	}
	
	public void executorSubmit(Runnable task) {
		this.es.submit(task);
	}
	
	/**
	 * When no order is set, the app is sent home, yet null is still returned to the caller.
	 */
	public Order getOrder() {
		if (this.order == null) {
			UtilActivity.exitToHome(this);
		}
		return this.order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}
}
