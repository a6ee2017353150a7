package com.solvito.wdc.booking;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.wdc.AppHarness;
import com.solvito.wdc.R;
import com.solvito.wdc.activity.CarDetailsActivity;
import com.solvito.wdc.activity.CarListActivity;
import com.solvito.wdc.activity.CityActivity;
import com.solvito.wdc.activity.MainActivity;
import com.solvito.wdc.activity.StoreActivity;
import com.solvito.wdc.activity.StoreListActivity;
import com.solvito.wdc.datajson.Parser;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.User;
import com.solvito.wdc.utils.UtilDate;
import com.solvito.wdc.utils.UtilService;
import com.solvito.wdc.widget.calendar.CalendarActivity;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Predicate;

/** The moves along the self-drive booking chain that the booking tests share. */
abstract class BookingBase extends AppHarness {

	private static int users;

	/** Taps the view once the user could: when it is shown and enabled. */
	static void tap(View view) {
		waitUntil(() -> view.isShown() && view.isEnabled());
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view under root that matches, or null. */
	static View find(View root, Predicate<View> match) {
		if (match.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View withText(View root, String text) {
		return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
	}

	/** The row of the screen's list that shows the text, once loaded, scrolling down to it as the user would. */
	static View row(Activity screen, String text) {
		ListView list = screen.findViewById(R.id.listview);
		View[] row = new View[1];
		waitUntil(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					row[0] = list.getChildAt(i);
					return true;
				}
			}
			int last = list.getLastVisiblePosition();
			list.setSelection(last >= 0 && last < list.getCount() - 1 ? last + 1 : 0);
			return false;
		});
		return row[0];
	}

	/** Picks the city in the picker the view opens, and hands the choice back. */
	static void pickCity(Activity caller, int id, String city) {
		click(caller, id);
		CityActivity picker = next(caller, CityActivity.class);
		waitUntil(() -> withText(picker.getWindow().getDecorView(), city) != null);
		withText(picker.getWindow().getDecorView(), city).performClick();
		answer(caller, picker);
	}

	/** Picks the day (yyyy-MM-dd) in the calendar the view opens, and hands it back. */
	static void pickDate(Activity caller, int id, String day) {
		click(caller, id);
		CalendarActivity calendar = next(caller, CalendarActivity.class);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Predicate<View> isDay = v -> v.getTag() instanceof Date && format.format((Date) v.getTag()).equals(day);
		if (find(calendar.getWindow().getDecorView(), isDay) == null) {
			click(calendar, R.id.btn_next_month);
		}
		find(calendar.getWindow().getDecorView(), isDay).performClick();
		answer(caller, calendar);
	}

	/** Searches from the home page and opens the suppliers of the car. */
	static CarDetailsActivity suppliers(MainActivity home, String car) {
		click(home, R.id.tv_subbtn);
		return details(next(home, CarListActivity.class), car);
	}

	/** Taps the car in the list and gets its suppliers. */
	static CarDetailsActivity details(CarListActivity cars, String car) {
		View row = row(cars, car);
		ListView list = cars.findViewById(R.id.listview);
		list.performItemClick(row, list.getPositionForView(row), 0);
		return next(cars, CarDetailsActivity.class);
	}

	/** Books with the supplier's row and gets its pick-up store list. */
	static StoreListActivity supplier(CarDetailsActivity details, String name) {
		tap(row(details, name).findViewById(R.id.supplier_btn));
		return next(details, StoreListActivity.class);
	}

	/** Chooses the first store row whose button turns out to have a car. */
	static StoreActivity firstStoreWithCar(StoreListActivity stores) {
		ListView list = stores.findViewById(R.id.listview);
		View[] button = new View[1];
		waitUntil(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				View b = list.getChildAt(i).findViewById(R.id.shop_btn);
				if (b != null && b.isShown() && b.isEnabled()) {
					button[0] = b;
					return true;
				}
			}
			return false;
		});
		tap(button[0]);
		return next(stores, StoreActivity.class);
	}

	/** Home page → 大众捷达 → 安途租车 (supplier 1) → a pick-up store. */
	static StoreActivity storePage() {
		return firstStoreWithCar(supplier(suppliers(startApp(), "大众捷达"), "安途租车"));
	}

	/**
	 * A guest order placed straight with the backend, on a day of its own a month or more ahead: the backend opens
	 * the account (mobile as password) and keeps its driver (passport) and invoice title, as an earlier booking would.
	 */
	static String userWithSavedDriverAndInvoice() throws Exception {
		String mobile = newMobile();
		String day = UtilDate.addDateDays(30 + users++);
		assertNotNull(Parser.getJSONObject(UtilService.getServiceUrl("addSelfDriveOrder")
				+ "&supplierId=1&carId=SD-1-3-1&takeCarStore=102&returnCarStore=102&takeCarDate=" + day
				+ "&returnCarDate=" + UtilDate.addDateDays(day, 1) + "&driverName=Li%20Lei&driverMobile=" + mobile
				+ "&driverIdentityType=2&driverIdentity=E1234567&driverLicenceDate=2010-05-01"
				+ "&needInvoice=Y&invoiceTitle=Acme%20Ltd&invoiceRecipients=Han&invoiceAddress=No.1&invoiceZip=100000")
				.optString("orderNo", null));
		return mobile;
	}

	/** Saves the login as the login screens do. */
	static void logIn(String account) {
		User user = new User();
		user.setAccountNo(account);
		user.setUserPassword(account);
		UserService.login(RuntimeEnvironment.getApplication(), user, true);
	}
}
