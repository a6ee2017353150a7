package com.solvito.wdc.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvito.wdc.R;
import com.solvito.wdc.activity.CarDetailsActivity;
import com.solvito.wdc.activity.CarListActivity;
import com.solvito.wdc.activity.DriversActivity;
import com.solvito.wdc.activity.HomeTakeOrSendCarActivity;
import com.solvito.wdc.activity.MainActivity;
import com.solvito.wdc.activity.SearchAddressActivity;
import com.solvito.wdc.activity.SelfDriveActivity;
import com.solvito.wdc.activity.StoreActivity;
import com.solvito.wdc.activity.StoreListActivity;
import com.solvito.wdc.activity.StoreMapActivity;
import com.solvito.wdc.datajson.OrderParser;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.models.Store;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.widget.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class SelfDriveStoresTest extends BookingBase {

	// J9 book a self-drive car: choose a supplier, then the pick-up store
	@Test
	public void chooseSupplierThenPickUpStore() {
		MainActivity home = startApp();
		// The return city chosen again as 北京: the same id held by another City object.
		pickCity(home, R.id.tv_backcity, "北京");
		CarDetailsActivity details = suppliers(home, "大众捷达");
		StoreListActivity stores = supplier(details, "安途租车");
		assertEquals("安途租车", order().getSupplier().getSupplierName());
		assertEquals("取车门店", text(stores, R.id.tv_navigation));
		assertEquals("北京市", text(stores, R.id.tv_city));
		String rows = texts(stores.findViewById(R.id.listview));
		assertTrue(rows, rows.contains("安途北京站店") && rows.contains("东城区毛家湾胡同甲13号"));

		StoreActivity store = firstStoreWithCar(stores);
		String name = order().getTakeStore().getStoreName();
		assertEquals("北京市 " + name, text(store, R.id.tv_getstore));
		// Same city: the pick-up store is also the return store.
		assertEquals("北京市 " + name, text(store, R.id.tv_backstore));
		// So too for a store chosen on the map's bubble.
		click(details, R.id.btn_other);
		StoreActivity fromMap = bubble(next(details, StoreMapActivity.class));
		assertFalse(order().getTakeStore().getStoreName().equals(name));
		assertEquals(text(fromMap, R.id.tv_getstore), text(fromMap, R.id.tv_backstore));
	}

	/** Taps the map's bubble once its price is in. */
	private static StoreActivity bubble(StoreMapActivity map) {
		View mapView = map.findViewById(R.id.poisearch_MapView);
		waitUntil(() -> mapView.findViewById(R.id.map_bubbleText) != null
				&& mapView.findViewById(R.id.map_bubbleText).isShown());
		tap(mapView.findViewById(R.id.ll_popview));
		return next(map, StoreActivity.class);
	}

	// J9 the pick-up stores come from the take-car city when the supplier carries none (a one-way trip, supplier picked on the map)
	@Test
	public void pickUpStoresFromTakeCityWhenSupplierCarriesNone() {
		MainActivity home = startApp();
		pickCity(home, R.id.tv_backcity, "天津");
		CarDetailsActivity details = suppliers(home, "大众捷达");
		click(details, R.id.btn_other);
		StoreActivity store = bubble(next(details, StoreMapActivity.class));
		click(store, R.id.tv_getstore);
		StoreListActivity stores = next(store, StoreListActivity.class);
		row(stores, "安途北京站店");
		assertFalse(texts(stores.findViewById(R.id.listview)).contains("安途天津站店"));
	}

	// J9 a store row rebound to a store with the car stays bookable after a late "no car" for the first
	@Test
	public void reboundStoreRowKeepsItsAvailability() throws Exception {
		StoreListActivity stores = supplier(suppliers(startApp(), "大众捷达"), "安途租车");
		ListView list = stores.findViewById(R.id.listview);
		List<String> names = new ArrayList<String>();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) != null) { // not the no-data header
				names.add(((Store) list.getAdapter().getItem(i)).getStoreName());
			}
		}
		JSONObject offer = server.catalogue.find("offers", "productId", "SD-1-3-1");
		// from now on only 安途北京站店 holds the car, on days no other test asks about
		offer.put("storeIds", new JSONArray().put("101"));
		order().setFromDate(UtilDate.addDateDays(200));
		order().setToDate(UtilDate.addDateDays(201));
		try {
			View row = rebind(list, names.indexOf("安途中关村店"), names.indexOf("安途北京站店"),
					shown -> shown.findViewById(R.id.shop_btn).isEnabled());
			assertTrue(row.findViewById(R.id.shop_btn).isEnabled());
		} finally {
			offer.remove("storeIds");
		}
	}

	// J10 finish a self-drive order: stores, dates and times
	@Test
	public void finishOrderWithStoresDatesAndTimes() {
		StoreActivity store = storePage();
		click(store, R.id.tv_backstore);
		StoreListActivity back = next(store, StoreListActivity.class);
		assertEquals("还车门店", text(back, R.id.tv_navigation));
		tap(row(back, "安途国贸店").findViewById(R.id.shop_btn));
		StoreActivity again = next(back, StoreActivity.class);
		assertEquals("北京市 安途国贸店", text(again, R.id.tv_backstore));

		String end = UtilDate.addDateDays(order().getToDate(), 1);
		pickDate(again, R.id.tv_enddate, end);
		pickTime(again, R.id.tv_begintime, 14, 2);
		pickTime(again, R.id.tv_endtime, 18, 0);
		assertEquals("14:30", text(again, R.id.tv_begintime));
		assertEquals("18:00", text(again, R.id.tv_endtime));
		// The dates changed, so the car is checked for them before going on.
		click(again, R.id.tv_subbtn);
		next(again, DriversActivity.class);
		assertEquals(end, order().getToDate());
		assertEquals("2", order().getDays());
		assertEquals("14:30", order().getTakeCarTime());
		assertEquals("18:00", order().getReturnCarTime());
		assertEquals("安途国贸店", order().getReturnStore().getStoreName());
	}

	private static void pickTime(StoreActivity store, int id, int hour, int quarter) {
		click(store, id);
		AlertDialog wheel = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) wheel.findViewById(R.id.mins)).setCurrentItem(quarter);
		wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// J11 door-to-door delivery address
	@Test
	public void deliverToAnAddress() {
		StoreListActivity stores = supplier(suppliers(startApp(), "大众捷达"), "安途租车");
		click(stores, R.id.tv_songche);
		HomeTakeOrSendCarActivity address = next(stores, HomeTakeOrSendCarActivity.class);
		assertEquals("送车地址", text(address, R.id.tv_title));
		click(address, R.id.tv_getaddress);
		Intent search = shadowOf(address).getNextStartedActivity();
		assertEquals(SearchAddressActivity.class.getName(), search.getComponent().getClassName());
		shadowOf(address).receiveResult(search, 1, new Intent().putExtra("address", "东直门南大街(东方银座)"));
		((EditText) address.findViewById(R.id.et_text_2)).setText("3#楼");
		click(address, R.id.tv_subbtn);

		StoreActivity store = next(address, StoreActivity.class);
		assertEquals("北京市 东直门南大街(东方银座)3#楼", text(store, R.id.tv_getstore));
		assertEquals(R.drawable.img_song,
				shadowOf(((ImageView) store.findViewById(R.id.img_get)).getDrawable()).getCreatedFromResId());
		assertEquals("东直门南大街(东方银座)3#楼", order().getTakeAddress());
		// the address, '#' and all, goes out with the rest of the order
		order().getDriver().setDriverName("Zhang");
		order().getDriver().setDriverMobile(newMobile());
		order().setNeedInvoice("N");
		ServiceResult saved = OrderParser.saveSelfDriveOrder(order());
		assertTrue(saved.getDescription(), saved.isSuccess());
	}

	// J30 change the search when a supplier's rental conditions aren't met
	@Test
	public void changeSearchWhenRentalConditionsUnmet() {
		CarDetailsActivity details = suppliers(startApp(), "奥迪A6L");
		assertTrue(texts(row(details, "安途租车")).contains("最少租期2天，请修改租车时间"));
		tap(row(details, "安途租车").findViewById(R.id.supplier_btn));
		SelfDriveActivity search = next(details, SelfDriveActivity.class);
		assertEquals("自驾搜索", text(search, R.id.tv_navigation));
		assertEquals("北京市", text(search, R.id.tv_getcity));

		pickDate(search, R.id.tv_enddate, UtilDate.addDateDays(order().getToDate(), 1));
		click(search, R.id.tv_subbtn);
		// The two-day search meets the supplier's conditions: its row now books.
		supplier(details(next(search, CarListActivity.class), "奥迪A6L"), "安途租车");
		assertEquals("2", order().getDays());
	}
}
