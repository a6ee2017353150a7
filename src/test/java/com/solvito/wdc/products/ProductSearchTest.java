/*
 * Drives the app's product searches end to end under Robolectric. Each test starts from the home
 * screen that startApp gives and moves screen by screen with the shared helpers (click, next,
 * tapRow, answer, rows, dialogTexts). It then checks what each screen shows and the search fields
 * kept on the shared order(). A picker's pick reaches the screen that opened it only through
 * answer or receiveResult, so every pick below is followed by one of these before that screen is
 * read. The order object is the state carried across screens, so its product type, address ids and
 * dates are checked after the search that set them.
 */
package com.solvito.wdc.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import com.solvito.wdc.R;
import com.solvito.wdc.activity.A2BActivity;
import com.solvito.wdc.activity.AirportActivity;
import com.solvito.wdc.activity.CarDetailsActivity;
import com.solvito.wdc.activity.CarListActivity;
import com.solvito.wdc.activity.CityActivity;
import com.solvito.wdc.activity.CityAreasActivity;
import com.solvito.wdc.activity.MainActivity;
import com.solvito.wdc.activity.SelfDriveActivity;
import com.solvito.wdc.activity.StoreActivity;
import com.solvito.wdc.activity.StoreListActivity;
import com.solvito.wdc.activity.WithDriverActivity;
import com.solvito.wdc.database.DatabaseManager;
import com.solvito.wdc.utils.UtilDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;

/**
 * Inherits the list, row, dialog and booking steps of ProductSteps, which in turn rests on
 * AppHarness for app start-up and waiting.
 */
public class ProductSearchTest extends ProductSteps {

	// Home product entries (the starters of J35-J37): each installs its order; back home, search is self-drive
	@Test
	public void homeProductEntries() {
		MainActivity home = startApp();
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		// Each entry is read by position: the home view to click, the search screen class
		// expected, its title, and the product type and type name that the click should put on the
		// order.
		Object[][] entries = { { R.id.tv_index_withdriver, WithDriverActivity.class, "市内包车", "withDriver", "包车" },
				{ R.id.tv_index_fromairport, AirportActivity.class, "接机搜索", "fromAirport", "接机" },
				{ R.id.tv_index_toairport, AirportActivity.class, "送机搜索", "toAirport", "送机" },
				{ R.id.tv_index_a2b, A2BActivity.class, "城际包车搜索", "a2b", "城际包车" } };
		for (Object[] entry : entries) {
			click(home, (Integer) entry[0]);
			// Home is paused while the search screen is up and resumed after back. The check after
			// the loop depends on this round trip, since it expects the order to search self-drive
			// once home is shown again.
			system.callActivityOnPause(home);
			// The table holds classes as plain Objects, so casting one to Class<Activity> cannot
			// be checked at compile time.
			@SuppressWarnings("unchecked")
			Activity search = next(home, (Class<Activity>) entry[1]);
			assertEquals(entry[2], title(search));
			assertEquals(entry[3], order().getProductType());
			assertEquals(entry[4], order().getProductTypeName());
			assertEquals("N", order().getNeedInvoice());
			// Only the drop-off search shows the start-address title, so only that entry checks
			// it.
			if (entry[3].equals("toAirport")) {
				assertEquals("出发地", text(search, R.id.tv_toAddress_title));
			}
			click(search, R.id.btn_back);
			// Back must finish the search screen, so the next entry starts again from home.
			assertTrue(search.isFinishing());
			system.callActivityOnResume(home);
		}
		click(home, R.id.tv_subbtn);
		CarListActivity list = next(home, CarListActivity.class);
		assertEquals("selfDrive", order().getProductType());
		assertEquals("自驾车型", title(list));
	}

	// J35 search with-driver cars; with no city picked, the date asks for the pick-up city first
	@Test
	public void withDriverSearch() {
		MainActivity home = startApp();
		// as when the first run's city load came back empty: no city is preset
		DatabaseManager.getInstance(home).deleteAllCity();
		click(home, R.id.tv_index_withdriver);
		WithDriverActivity search = next(home, WithDriverActivity.class);
		assertEquals("选择城市", text(search, R.id.tv_getcity));
		click(search, R.id.tv_begindate);
		assertTrue(dialogTexts().contains("请选择提车城市"));
		click(search, R.id.tv_getcity);
		CityActivity cities = next(search, CityActivity.class);
		assertEquals("包车城市选择", title(cities));
		tapRow(cities, "北京市");
		// The picked city is handed back to the search screen before its label is read; without
		// this, the label would still show the placeholder.
		answer(search, cities);
		assertEquals("北京市", text(search, R.id.tv_getcity));
		type(search, R.id.ed_days, "2");
		click(search, R.id.tv_subbtn);
		CarListActivity list = next(search, CarListActivity.class);
		assertEquals("包车车型", title(list));
		String rows = rows(list).toString();
		assertTrue(rows, rows.contains("本田雅阁") && rows.contains("别克GL8") && rows.contains("奥迪A6L"));
		// A with-driver search only picks a city, so both address ids are that city's id, "3" for
		// 北京市.
		assertEquals("3", order().getStartAddressId());
		assertEquals("3", order().getEndAddressId());
		assertEquals("2", order().getDays());
		// The return date is the pick-up date plus the typed days: a pick-up day plus 2 gives the
		// day two days later.
		assertEquals(UtilDate.addDateDays(order().getFromDate(), 2), order().getToDate());
	}

	// J36 airport pick-up search: after an area pick the city pick is titled as such; a new city clears the area
	@Test
	public void airportSearch() {
		MainActivity home = startApp();
		click(home, R.id.tv_index_fromairport);
		AirportActivity airport = next(home, AirportActivity.class);
		assertEquals("首都国际机场", text(airport, R.id.tv_airport));
		click(airport, R.id.tv_toAddress);
		CityActivity areas = next(airport, CityActivity.class);
		assertEquals("接机地区选择", title(areas));
		tapRow(areas, "北京市区");
		assertEquals("接机送达地区", text(areas, R.id.tv_value1));
		answer(airport, areas);
		click(airport, R.id.tv_airportcity);
		CityActivity cities = next(airport, CityActivity.class);
		assertEquals("接机城市选择", title(cities));
		tapRow(cities, "北京市");
		answer(airport, cities);
		// the new city's airport list closed unpicked: no airport of the old pick stays
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		click(airport, R.id.tv_toAddress);
		assertTrue(dialogTexts().contains("请先选择机场"));
		click(airport, R.id.tv_airport);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		choose("首都国际机场");
		assertEquals("首都国际机场", text(airport, R.id.tv_airport));
		click(airport, R.id.tv_subbtn);
		assertTrue(dialogTexts().contains("请先选择送达地"));
		click(airport, R.id.tv_toAddress);
		areas = next(airport, CityActivity.class);
		tapRow(areas, "北京市区");
		answer(airport, areas);
		assertEquals("北京市区", text(airport, R.id.tv_toAddress));
		click(airport, R.id.tv_subbtn);
		CarListActivity list = next(airport, CarListActivity.class);
		assertEquals("接机车型", title(list));
		String rows = rows(list).toString();
		assertTrue(rows, rows.contains("丰田卡罗拉") && rows.contains("别克GL8"));
		// The start id comes from the airport that was picked again, and the end id "3" comes from
		// the 北京市区 area.
		assertEquals("9382", order().getStartAddressId());
		assertEquals("3", order().getEndAddressId());
	}

	// J37 a2b search: destinations of the default origin; one equal to the origin is refused and cleared
	@Test
	public void a2bSearch() {
		MainActivity home = startApp();
		click(home, R.id.tv_index_a2b);
		A2BActivity a2b = next(home, A2BActivity.class);
		assertEquals("北京市", text(a2b, R.id.tv_getcity));
		click(a2b, R.id.tv_backcity);
		CityActivity destinations = next(a2b, CityActivity.class);
		assertTrue(rows(destinations).toString().contains("天津市"));
		assertEquals("城际包车目的地", text(destinations, R.id.tv_value1));
		// Sends the destination result straight back with city "3", which is the default origin,
		// under the "cityresutl" key with request code 1.
		Intent same = new Intent().putExtra("cityresutl", DatabaseManager.getInstance(a2b).queryCityById("3"));
		shadowOf(a2b).receiveResult(destinations.getIntent(), 1, same);
		assertTrue(dialogTexts().contains("到达城市不能与出发城市一致"));
		assertEquals("选择城市", text(a2b, R.id.tv_backcity));
		click(a2b, R.id.tv_subbtn);
		assertTrue(dialogTexts().contains("请选择还车城市"));
		// With no return city, submitting opens no car list.
		assertNull(shadowOf(a2b).peekNextStartedActivity());
		click(a2b, R.id.tv_backcity);
		destinations = next(a2b, CityActivity.class);
		tapRow(destinations, "天津市");
		answer(a2b, destinations);
		click(a2b, R.id.tv_subbtn);
		CarListActivity list = next(a2b, CarListActivity.class);
		assertEquals("城际包车车型", title(list));
		String rows = rows(list).toString();
		assertTrue(rows, rows.contains("丰田卡罗拉") && rows.contains("别克GL8"));
		assertEquals("3", order().getStartAddressId());
		assertEquals("23", order().getEndAddressId());
	}

	// J30 change the search when rental conditions aren't met: both of the order's dates come back
	@Test
	public void selfDriveKeepsOrderDates() {
		MainActivity home = startApp();
		click(home, R.id.tv_begindate);
		// Answers the calendar with a one-day rental, from 5 to 6 days ahead. That is shorter than
		// the two-day minimum the details list then shows.
		Intent calendar = shadowOf(home).getNextStartedActivity();
		shadowOf(home).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("checkeddate", "Y")
				.putExtra("startdate", UtilDate.addDateDays(5)).putExtra("enddate", UtilDate.addDateDays(6)));
		CarDetailsActivity details = carDetails(home, "奥迪A6L");
		assertTrue(rows(details).toString().contains("最少租期2天"));
		book(details, "安途租车");
		SelfDriveActivity selfDrive = next(details, SelfDriveActivity.class);
		assertEquals("自驾搜索", title(selfDrive));
		// The search screen opened by booking must carry home's start and end dates, not defaults.
		assertEquals(text(home, R.id.tv_begindate), text(selfDrive, R.id.tv_begindate));
		assertEquals(text(home, R.id.tv_enddate), text(selfDrive, R.id.tv_enddate));
	}

	// J9/J10 return stores: their area picker lists the return city's areas
	@Test
	public void returnStoreAreas() {
		MainActivity home = startApp();
		click(home, R.id.tv_backcity);
		CityActivity cities = next(home, CityActivity.class);
		tapRow(cities, "天津市");
		answer(home, cities);
		CarDetailsActivity details = carDetails(home, "大众捷达");
		book(details, "安途租车");
		StoreListActivity takeStores = next(details, StoreListActivity.class);
		// The row's shop button only becomes usable after the row finishes loading, so the test
		// waits for it to be both enabled and visible.
		View shop = row(takeStores, "安途北京站店").findViewById(R.id.shop_btn);
		waitUntil(() -> shop.isEnabled() && shop.getVisibility() == View.VISIBLE);
		shop.performClick();
		StoreActivity store = next(takeStores, StoreActivity.class);
		click(store, R.id.tv_backstore);
		// The store page's return-store field opens a second store list, which should offer the
		// stores of the return city, 天津.
		StoreListActivity returnStores = next(store, StoreListActivity.class);
		assertEquals("还车门店", title(returnStores));
		assertTrue(rows(returnStores).toString().contains("安途天津站店"));
		click(returnStores, R.id.tv_shangquan);
		CityAreasActivity areas = next(returnStores, CityAreasActivity.class);
		List<String> rows = rows(areas);
		assertTrue(rows.toString(), rows.toString().contains("天津站"));
		// Areas are listed only for the return city, so an area of the pick-up city must be
		// absent.
		assertFalse(rows.toString(), rows.toString().contains("北京站"));

		// a return store picked in 天津, then a search returning in 上海: its store page asks for a return store again
		row(returnStores, "安途天津站店").findViewById(R.id.shop_btn).performClick();
		// The return-store label joins the city name and the store name with a space.
		assertEquals("天津市 安途天津站店", text(next(returnStores, StoreActivity.class), R.id.tv_backstore));
		// Home is still running, so a new return city can be chosen there while the earlier store
		// pages stay open.
		click(home, R.id.tv_backcity);
		cities = next(home, CityActivity.class);
		tapRow(cities, "上海市");
		answer(home, cities);
		details = carDetails(home, "大众捷达");
		book(details, "安途租车");
		StoreListActivity again = next(details, StoreListActivity.class);
		View first = row(again, "安途北京站店").findViewById(R.id.shop_btn);
		waitUntil(() -> first.isEnabled() && first.getVisibility() == View.VISIBLE);
		first.performClick();
		// A return store picked for 天津 does not survive a search returning in 上海, so the label
		// falls back to its placeholder.
		assertEquals("选择门店", text(next(again, StoreActivity.class), R.id.tv_backstore));
	}
}
