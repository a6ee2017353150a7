package com.solvito.wdc.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.wdc.AppHarness;
import com.solvito.wdc.R;
import com.solvito.wdc.activity.CarDetailsActivity;
import com.solvito.wdc.activity.CarListActivity;
import com.solvito.wdc.activity.CityActivity;
import com.solvito.wdc.activity.CityAreasActivity;
import com.solvito.wdc.activity.MainActivity;
import com.solvito.wdc.models.Supplier;
import com.solvito.wdc.models.database.City;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.widget.DialogImage;
import com.solvito.wdc.widget.calendar.CalendarActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.function.Predicate;

/** Choosing the cities and dates on the home screen, then the car list and the suppliers of a model. */
public class SearchJobsTest extends AppHarness {

	private static ListView list(Activity screen) {
		ListView list = screen.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** The texts of each row of the list, headers included. */
	private static String[] rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = texts(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** Taps the first row that shows the text. */
	private static void tapRow(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no row " + text);
	}

	/** Clicks the first view under root that shows exactly the text. */
	static boolean clickText(View root, String text) {
		if (root instanceof TextView && root.hasOnClickListeners()
				&& text.equals(((TextView) root).getText().toString())) {
			root.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Does the move and waits until the list has loaded anew. */
	private static void reloaded(Activity screen, Runnable move) {
		ListView list = screen.findViewById(R.id.listview);
		ListAdapter before = list.getAdapter();
		move.run();
		waitUntil(() -> list.getAdapter() != before);
	}

	/** Turns to the day's month if needed and taps the day; false when the day cannot be tapped. */
	static boolean pickDay(CalendarActivity calendar, Calendar day) {
		if (!text(calendar, R.id.Top_Date).equals(UtilDate.formatDate(day.getTime(), "yyyy年M月"))) {
			click(calendar, R.id.btn_next_month);
		}
		return clickText(calendar.getWindow().getDecorView(), String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
	}

	private static CarListActivity search() {
		MainActivity home = startApp();
		click(home, R.id.tv_subbtn);
		return next(home, CarListActivity.class);
	}

	// J4 pick a city: the A-Z strip jumps to the letter, a row tap updates the home's labels
	@Test
	public void pickCity() {
		MainActivity home = startApp();
		click(home, R.id.tv_getcity);
		CityActivity picker = next(home, CityActivity.class);
		ListView list = list(picker);
		assertTrue(clickText(picker.findViewById(R.id.ll_zimu), "S"));
		City header = (City) list.getItemAtPosition(list.getSelectedItemPosition());
		assertEquals("S", header.getName());
		tapRow(list, "上海市");
		answer(home, picker);
		assertEquals("上海市", text(home, R.id.tv_getcity));
		assertEquals("上海市", text(home, R.id.tv_backcity));
	}

	// J5 pick the return date in the calendar
	@Test
	public void pickDate() {
		MainActivity home = startApp();
		click(home, R.id.tv_enddate);
		CalendarActivity calendar = next(home, CalendarActivity.class);
		assertEquals("enddate", calendar.getIntent().getStringExtra("ttype"));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 6);
		assertTrue(pickDay(calendar, day));
		answer(home, calendar);
		assertTrue(text(home, R.id.tv_enddate).contains(UtilDate.formatDate(day.getTime(), "yyyy年 MM月dd日")));
		assertTrue(text(home, R.id.tv_begindate).contains(
				UtilDate.formatDate(UtilDate.getDate(UtilDate.addDateDays(2)), "yyyy年 MM月dd日")));
	}

	// J6 search self-drive cars
	@Test
	public void searchCars() {
		CarListActivity cars = search();
		String[] rows = rows(list(cars));
		assertTrue(String.join("|", rows).contains("大众捷达"));
		int found = 0;
		for (String row : rows) {
			found += row.contains("元起") ? 1 : 0;
		}
		assertTrue(found > 1);
		assertEquals("搜索到" + found + "种车型", text(cars, R.id.tv_channelstate));
	}

	// J7 refine the list: gear 手动 leaves only the manual models
	@Test
	public void filterByGear() {
		CarListActivity cars = search();
		String all = String.join("|", rows(list(cars)));
		assertTrue(all.contains("丰田卡罗拉"));
		click(cars, R.id.tv_paidang);
		reloaded(cars, () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
		String manual = String.join("|", rows(list(cars)));
		assertTrue(manual, manual.contains("大众捷达") && !manual.contains("丰田卡罗拉"));
		assertEquals("手动", text(cars, R.id.tv_paidang));
	}

	// J7 an area picked after a county replaces it: the county is no longer passed on
	@Test
	public void areaReplacesCounty() {
		CarListActivity cars = search();
		list(cars);
		click(cars, R.id.tv_shangquan);
		CityAreasActivity areas = next(cars, CityAreasActivity.class);
		list(areas);
		click(areas, R.id.tv_historyBtn);
		waitUntil(() -> clickText(areas.getWindow().getDecorView(), "朝阳区"));
		reloaded(cars, () -> answer(cars, areas));
		assertEquals("朝阳区", text(cars, R.id.tv_shangquan));
		click(cars, R.id.tv_shangquan);
		CityAreasActivity areas2 = next(cars, CityAreasActivity.class);
		waitUntil(() -> clickText(areas2.getWindow().getDecorView(), "中关村"));
		reloaded(cars, () -> answer(cars, areas2));
		assertEquals("中关村", text(cars, R.id.tv_shangquan));
		tapRow(list(cars), "元起");
		CarDetailsActivity details = next(cars, CarDetailsActivity.class);
		assertNull(details.getIntent().getStringExtra("v1"));
		assertEquals("303", details.getIntent().getStringExtra("parm_shangquan"));
	}

	// J8 compare the suppliers of one model; the deposit keeps its colour, and one with a half unit is rounded
	@Test
	public void compareSuppliers() throws Exception {
		JSONObject terms = server.catalogue.data.getJSONArray("suppliers").getJSONObject(0).getJSONObject("terms")
				.getJSONObject("selfDrive");
		terms.put("presold", "1500.5");
		String all;
		ListView list;
		try {
			CarListActivity cars = search();
			tapRow(list(cars), "大众捷达");
			list = list(next(cars, CarDetailsActivity.class));
			all = String.join("|", rows(list));
		} finally {
			terms.put("presold", "2000");
		}
		assertTrue(all, all.contains("安途租车") && all.contains("畅行汽车租赁") && all.contains("押        金：1501 元"));
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		Spanned remark = (Spanned) ((TextView) row.findViewById(R.id.supplier_remark)).getText();
		int start = remark.toString().indexOf("押        金：") + "押        金：".length();
		ForegroundColorSpan[] spans = remark.getSpans(start, start + 1, ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		int end = remark.getSpanEnd(spans[0]);
		assertEquals(" 元", remark.subSequence(end, end + 2).toString());
	}

	// J8 a row rebound to a supplier that needs confirmation shows its total, not a late price of the first
	@Test
	public void reboundSupplierRowKeepsItsPrice() {
		CarListActivity cars = search();
		tapRow(list(cars), "本田雅阁");
		ListView list = list(next(cars, CarDetailsActivity.class));
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int priced = ((Supplier) adapter.getItem(0)).getNeedConfirmCode().equals("Y") ? 1 : 0;
		Supplier confirmed = (Supplier) adapter.getItem(1 - priced);
		Predicate<View> showsTotal = row -> {
			TextView money = row.findViewById(R.id.supplier_money);
			return money.getVisibility() == View.VISIBLE && money.getText().toString().equals(confirmed.getTotalPrice() + "元");
		};
		assertTrue(showsTotal.test(rebind(list, priced, 1 - priced, showsTotal)));
	}

	// J33 view a large car picture: it loads from the backend and any touch closes it
	@Test
	public void bigPicture() {
		CarListActivity cars = search();
		tapRow(list(cars), "大众捷达");
		CarDetailsActivity details = next(cars, CarDetailsActivity.class);
		ListView list = list(details);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.supplier_img).performClick();
		DialogImage dialog = (DialogImage) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		waitUntil(() -> dialog.findViewById(R.id.pb_bigimage).getVisibility() == View.GONE);
		ImageView image = dialog.findViewById(R.id.img_bigimage);
		assertNotEquals(R.drawable.car404, shadowOf(image.getDrawable()).getCreatedFromResId());
		dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(dialog.isShowing());
	}
}
