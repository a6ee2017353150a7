/*
 * Fills in the pick-up details of with-driver and a2b orders, and searches addresses in a list and
 * on a map. Each address comes back to the order form either through answer(), which returns a
 * screen's result, or through an activity result injected with receiveResult. Counties and driver
 * nights are chosen with choose(), and submitting writes them all into the shared order(). The a2b
 * test edits an offer in the fake server's catalogue in place and puts its flag back in finally.
 * searchAddress pages the search list to its second page and picks a map marker, whose address
 * then passes back through the search screen to the form.
 */
package com.solvito.wdc.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.amap.mapapi.map.MapView;
import com.solvito.wdc.R;
import com.solvito.wdc.activity.A2BActivity;
import com.solvito.wdc.activity.CarDetailsActivity;
import com.solvito.wdc.activity.DriversActivity;
import com.solvito.wdc.activity.MainActivity;
import com.solvito.wdc.activity.SearchAddressActivity;
import com.solvito.wdc.activity.SearchAddressMapActivity;
import com.solvito.wdc.activity.WithDriverInfoActivity;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.widget.AutoPageListView;
import com.solvito.wdc.widget.WDCPoiOverlay;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class PickUpDetailsTest extends ProductSteps {

	// J38 pick-up details of a with-driver order: address, county and driver nights, then the drivers
	@Test
	public void withDriverPickUpDetails() {
		WithDriverInfoActivity info = withDriverInfo(startApp());
		assertEquals("包车下订单", title(info));
		assertEquals("北京市", text(info, R.id.tv_text_1));
		// The county row appears only once the city's counties have loaded, so the test waits
		// before submitting.
		waitUntil(() -> info.findViewById(R.id.ll_counties).getVisibility() == View.VISIBLE);
		// Required fields are checked one at a time: with no address the form asks for it, and
		// once the address is set it asks for the county.
		click(info, R.id.tv_subbtn);
		assertTrue(dialogTexts().contains("请选择详细的地址"));
		forgetPosition();
		click(info, R.id.tv_getaddress);
		SearchAddressActivity search = next(info, SearchAddressActivity.class);
		type(search, R.id.et_keyword, "北京站");
		click(search, R.id.subbtn);
		tapRow(search, "北京站");
		// Returns the search screen's chosen row to the form as an activity result.
		answer(info, search);
		assertEquals("北京市东城区毛家湾胡同甲13号(北京站)", text(info, R.id.tv_getaddress));
		click(info, R.id.tv_subbtn);
		assertTrue(dialogTexts().contains("请选择区域"));
		click(info, R.id.tv_counties);
		choose("朝阳区");
		click(info, R.id.tv_nights);
		choose("1天");
		type(info, R.id.ed_text_2, "2号出口");
		// a day later: the order keeps its day count from the new date
		String later = UtilDate.addDateDays(order().getFromDate(), 1);
		click(info, R.id.tv_date);
		// The date screen is never run. Its result is injected with a "checkeddate" one day after
		// the order's current start.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), 1,
				new Intent().putExtra("checkeddate", later));
		click(info, R.id.tv_subbtn);
		next(info, DriversActivity.class);
		// The end date is recomputed from the new start plus the kept day count. For example, a
		// start of D+1 with days "1" gives an end of D+2.
		assertEquals(UtilDate.addDateDays(later, Integer.parseInt(order().getDays())), order().getToDate());
		assertEquals("北京市东城区毛家湾胡同甲13号(北京站)2号出口", order().getTakeCarAddress());
		// The single chosen county, 朝阳区, fills both the start and end county codes.
		assertEquals("110105", order().getStartCountiesCode());
		assertEquals("110105", order().getEndCountiesCode());
		// Choosing 1天 for driver nights stores "1" on the order.
		assertEquals("1", order().getDriverBideDays());
		// The take-car time was never changed, so it keeps the form's 09:00.
		assertEquals("09:00", order().getTakeCarTime());
	}

	// J38 pick-up details of an a2b order from a supplier that needs no confirmation: no county is asked
	@Test
	public void a2bPickUpAsksNoCounty() throws Exception {
		// The offer is a live JSON object the fake server answers from, so changing it in place
		// affects the next request. The finally block puts "Y" back so other tests see the flag as
		// before.
		JSONObject offer = server.catalogue.find("offers", "productId", "AB-1-3-23-2");
		// this test's own supplier terms: 安途租车 books this route without confirmation
		offer.put("needConfirmCode", "N");
		try {
			MainActivity home = startApp();
			click(home, R.id.tv_index_a2b);
			CarDetailsActivity details = carDetails(next(home, A2BActivity.class), "丰田卡罗拉");
			book(details, "安途租车");
			WithDriverInfoActivity info = next(details, WithDriverInfoActivity.class);
			assertEquals("城际包车下订单", title(info));
			assertEquals("北京市——天津市", text(info, R.id.tv_text_1));
			// With no confirmation needed, the county row stays hidden and submitting needs only
			// the address.
			assertFalse(info.findViewById(R.id.ll_counties).getVisibility() == View.VISIBLE);
			click(info, R.id.tv_getaddress);
			// The search screen is intercepted as a started intent and given an address result
			// directly.
			Intent ask = shadowOf(info).getNextStartedActivity();
			assertEquals(SearchAddressActivity.class.getName(), ask.getComponent().getClassName());
			shadowOf(info).receiveResult(ask, 1, new Intent().putExtra("address", "北京市东城区王府井大街255号(王府井)"));
			click(info, R.id.tv_subbtn);
			next(info, DriversActivity.class);
			assertEquals("北京市东城区王府井大街255号(王府井)", order().getTakeCarAddress());
		} finally {
			offer.put("needConfirmCode", "Y");
		}
	}

	// J23 search an address: the located address and a keyword in the list, then a marker picked on the map
	@Test
	public void searchAddress() {
		WithDriverInfoActivity info = withDriverInfo(startApp());
		forgetPosition();
		click(info, R.id.tv_getaddress);
		SearchAddressActivity search = next(info, SearchAddressActivity.class);
		locate(39.9149, 116.4110);
		// Waits for the located position to be turned into an address. The nearby list then shows
		// 王府井.
		waitUntil(() -> text(search, R.id.tv_mylocation).startsWith("我的位置：北京市东城区王府井大街255号"));
		assertTrue(rows(search).toString().contains("王府井"));
		type(search, R.id.et_keyword, "站");
		click(search, R.id.subbtn);
		waitUntil(() -> rows(search).toString().contains("北京西站"));
		List<String> rows = rows(search);
		// Keyword results replace the nearby rows, so 王府井 no longer appears.
		assertTrue(rows.toString(), rows.toString().contains("北京站") && !rows.toString().contains("王府井"));
		// eleven places in 北京: the last page of one is loaded too
		type(search, R.id.et_keyword, "北京");
		click(search, R.id.subbtn);
		AutoPageListView places = search.findViewById(R.id.listview);
		// The first page holds ten places. Selecting the last row, letting the list lay out, then
		// reporting an idle scroll makes the list load the page holding the eleventh.
		waitUntil(() -> listed(places) == 10);
		places.setSelection(places.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		places.onScrollStateChanged(places, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> listed(places) == 11);
		click(search, R.id.btn_other);
		SearchAddressMapActivity map = next(search, SearchAddressMapActivity.class);
		assertEquals("用车城市：北京市", text(map, R.id.tv_mylocation));
		assertFalse(map.findViewById(R.id.btn_location).isEnabled());
		type(map, R.id.et_keyword, "站");
		click(map, R.id.subbtn);
		// The map's keyword search selects its first result, 北京站, without a tap.
		waitUntil(() -> text(map, R.id.tv_mylocation).equals("我的选择：北京市东城区毛家湾胡同甲13号(北京站)"));
		MapView mapView = map.findViewById(R.id.poisearch_MapView);
		((WDCPoiOverlay) mapView.getOverlays().get(0)).onTap(1);
		assertEquals("北京西站", text(map, R.id.map_bubbleTitle));
		assertEquals("我的选择：北京市丰台区莲花池东路118号(北京西站)", text(map, R.id.tv_mylocation));
		click(map, R.id.btn_location);
		// The choice passes back twice, from the map to the search screen and from there to the
		// form.
		answer(search, map);
		answer(info, search);
		assertEquals("北京市丰台区莲花池东路118号(北京西站)", text(info, R.id.tv_getaddress));
	}
}
