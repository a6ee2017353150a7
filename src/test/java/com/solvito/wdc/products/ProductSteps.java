package com.solvito.wdc.products;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.solvito.wdc.AppHarness;
import com.solvito.wdc.R;
import com.solvito.wdc.activity.CarDetailsActivity;
import com.solvito.wdc.activity.CarListActivity;
import com.solvito.wdc.activity.MainActivity;
import com.solvito.wdc.activity.WithDriverActivity;
import com.solvito.wdc.activity.WithDriverInfoActivity;
import com.solvito.wdc.utils.AppDataManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The moves of the product, address and map tests: lists, pickers, item dialogs and the position. */
public abstract class ProductSteps extends AppHarness {

	protected static String title(Activity screen) {
		return text(screen, R.id.tv_navigation);
	}

	/** The texts of each row the screen's list shows (waiting for its first load), one string a row. */
	protected static List<String> rows(Activity screen) {
		AdapterView<?> list = screen.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The row of the screen's list that shows the text. */
	protected static View row(Activity screen, String text) {
		AdapterView<?> list = screen.findViewById(R.id.listview);
		int i = indexOf(rows(screen), text);
		return list.getAdapter().getView(i, null, list);
	}

	/** Taps the row of the screen's list that shows the text. */
	protected static void tapRow(Activity screen, String text) {
		AdapterView<?> list = screen.findViewById(R.id.listview);
		int i = indexOf(rows(screen), text);
		Adapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int indexOf(List<String> rows, String text) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text + " in " + rows);
	}

	/** Chooses an item of the item dialog shown last, once it shows one. */
	protected static void choose(String item) {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains(item));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Searches from a search screen, taps the car in the list and waits for the car's suppliers. */
	protected static CarDetailsActivity carDetails(Activity search, String car) {
		click(search, R.id.tv_subbtn);
		CarListActivity list = next(search, CarListActivity.class);
		tapRow(list, car);
		CarDetailsActivity details = next(list, CarDetailsActivity.class);
		rows(details);
		return details;
	}

	/** Taps the booking button of the supplier's row once the row's price is in. */
	protected static void book(CarDetailsActivity details, String supplier) {
		View button = row(details, supplier).findViewById(R.id.supplier_btn);
		waitUntil(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Home → 市内包车 → search in 北京市 → 本田雅阁 → 安途租车: the pick-up details of a with-driver order. */
	protected static WithDriverInfoActivity withDriverInfo(MainActivity home) {
		click(home, R.id.tv_index_withdriver);
		CarDetailsActivity details = carDetails(next(home, WithDriverActivity.class), "本田雅阁");
		book(details, "安途租车");
		return next(details, WithDriverInfoActivity.class);
	}

	/**
	 * The app keeps a position for 20 minutes in a process-wide cache, which outlives a test here: age it,
	 * so the next locating asks the location service instead of reusing another test's position.
	 */
	protected static void forgetPosition() {
		AppDataManager.getInstance().addData(new Date(0), "AppData_MyLocationAddTime");
	}

	/** Gives the device's position, once the app asks the location service for one. */
	protected static void locate(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		waitUntil(() -> !shadowOf(manager).getLocationUpdateListeners().isEmpty());
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
