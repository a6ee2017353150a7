package com.solvito.wdc.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.provider.Settings;
import android.view.KeyEvent;

import com.solvito.wdc.AppHarness;
import com.solvito.wdc.R;
import com.solvito.wdc.activity.MainActivity;
import com.solvito.wdc.activity.MoreActivity;
import com.solvito.wdc.activity.MoreListActivity;
import com.solvito.wdc.activity.WelcomeActivity;
import com.solvito.wdc.database.DatabaseManager;
import com.solvito.wdc.datajson.CitysParser;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.utils.UtilDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;


/** The start of the app and the home screen's own controls. */
public class StartJobsTest extends AppHarness {

	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	private static void clickDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	// J1 first launch: the city lists are cached and the home opens
	@Test
	public void firstLaunchCachesCities() {
		WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(LAUNCHER));
		assertEquals("正在初始化数据,请稍后...", text(welcome, R.id.tv_msg));
		MainActivity home = next(welcome, MainActivity.class);
		assertEquals("北京市", text(home, R.id.tv_getcity));
		assertEquals("Y", UtilActivity.getSharedPreferences(home, "iscachedate"));
		DatabaseManager db = DatabaseManager.getInstance(home);
		for (String type : new String[] { CitysParser.CITY_TYPE_HOTCITY, CitysParser.CITY_TYPE_SELFDRIVER,
				CitysParser.CITY_TYPE_A2B, CitysParser.CITY_TYPE_AIRPORT, CitysParser.CITY_TYPE_WITHDRIVER }) {
			StringBuilder names = new StringBuilder();
			for (City c : db.queryCityByType(type)) {
				names.append(c.getName());
			}
			assertTrue(type + ": " + names, names.toString().contains("北京市"));
		}
	}

	// J2 later launch: the splash is skipped by a tap, and by the timer; the home opens once and the splash goes
	@Test
	public void laterLaunchSkipsSplash() {
		startApp();
		WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(LAUNCHER));
		assertFalse(text(welcome, R.id.tv_msg).contains("初始化"));
		click(welcome, R.id.ll_welcome);
		next(welcome, MainActivity.class);
		assertTrue(welcome.isFinishing());
		long timerDone = System.currentTimeMillis() + 2000;
		waitUntil(() -> System.currentTimeMillis() > timerDone);
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		WelcomeActivity untouched = launch(WelcomeActivity.class, new Intent(LAUNCHER));
		next(untouched, MainActivity.class);
		assertTrue(untouched.isFinishing());
	}

	// J3 home defaults: city 3 and the dates today+2 / today+3
	@Test
	public void homeDefaults() {
		MainActivity home = startApp();
		assertEquals("北京市", text(home, R.id.tv_getcity));
		assertEquals("北京市", text(home, R.id.tv_backcity));
		assertTrue(text(home, R.id.tv_begindate).contains(
				UtilDate.formatDate(UtilDate.getDate(UtilDate.addDateDays(2)), "yyyy年 MM月dd日")));
		assertTrue(text(home, R.id.tv_enddate).contains(
				UtilDate.formatDate(UtilDate.getDate(UtilDate.addDateDays(3)), "yyyy年 MM月dd日")));
	}

	// J29 exit confirmation (确认 ends the process with System.exit, so only 取消 is taken)
	@Test
	public void exitConfirmation() {
		MainActivity home = startApp();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialogTexts().contains("您确认要关闭"));
		clickDialog(R.id.negativeButton);
		assertEquals("", dialogTexts());
		assertFalse(home.isFinishing());
	}

	// J31 call customer service
	@Test
	public void callCustomerService() {
		MainActivity home = startApp();
		click(home, R.id.btn_imgphone);
		assertTrue(dialogTexts().contains("客服电话吗？"));
		clickDialog(R.id.positiveButton);
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	// J32 no network: the first launch stays on its init text and offers the wireless settings
	@Test
	public void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
					info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(LAUNCHER));
		assertTrue(dialogTexts().contains("好象没有网络了…"));
		clickDialog(R.id.positiveButton);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertEquals("正在初始化数据,请稍后...", text(welcome, R.id.tv_msg));
	}

	// J32 the backend is down: a screen's load says the network has a problem
	@Test
	public void backendDown() {
		MainActivity home = startApp();
		withBackendDown(() -> {
			click(home, R.id.tv_tools_more);
			MoreActivity more = next(home, MoreActivity.class);
			click(more, R.id.ll_knowledge);
			next(more, MoreListActivity.class);
			waitUntil(() -> dialogTexts().contains("您的网络好象有问题。请确认连接"));
		});
	}

	// J34 check for an app update: the backend offers 1.1, the app is 1.0
	@Test
	public void updateOffered() throws Exception {
		updateCheck(true);
		Activity home = startApp();
		waitUntil(() -> dialogTexts().contains("发现新版本 v1.1"));
		clickDialog(R.id.positiveButton);
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(server.getUrl() + "/download/wdc-1.1.apk", view.getDataString());
	}
}
