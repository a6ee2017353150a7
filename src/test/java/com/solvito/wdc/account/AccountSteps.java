package com.solvito.wdc.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.solvito.wdc.AppHarness;
import com.solvito.wdc.R;
import com.solvito.wdc.datajson.OrderParser;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.Order;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.models.User;
import com.solvito.wdc.utils.UtilActivity;
import com.solvito.wdc.widget.AutoPageListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Setup through the app's own services (users, orders) and the moves the account tests share. */
abstract class AccountSteps extends AppHarness {

	/** Holds a space and an ampersand, which must reach the server whole. */
	static final String PASSWORD = "pw 24&68";
	/** Days ahead of the next order; each order takes its own day so no car runs out. */
	private static int day = 300;

	static String register(String name) {
		String mobile = newMobile();
		User user = new User();
		user.setMobile(mobile);
		user.setFullName(name);
		user.setEmail("");
		user.setUserPassword(PASSWORD);
		assertTrue(UserService.registerUser(user).isSuccess());
		return mobile;
	}

	/** Registers a user and logs in as the app does, saving the login. */
	static String logInNewUser(String name) {
		String mobile = register(name);
		User user = new User();
		user.setAccountNo(mobile);
		user.setUserPassword(PASSWORD);
		assertTrue(UserService.login(RuntimeEnvironment.getApplication(), user, true));
		return mobile;
	}

	static String pref(String key) {
		return UtilActivity.getSharedPreferences(RuntimeEnvironment.getApplication(), key);
	}

	/** Books one day of a self-drive offer in 北京 for the logged-in user, as the app submits it. */
	static String placeOrder(String productId, String supplierId) {
		Order order = new Order();
		order.setUserId(pref("userId"));
		order.getSupplier().setSupplierId(supplierId);
		order.getSupplier().setCarId(productId);
		order.getSupplier().setNeedConfirmCode("N");
		order.getTakeCarCity().setId("3");
		order.getReturnCarCity().setId("3");
		LocalDate from = LocalDate.now().plusDays(day++);
		order.setFromDate(from.toString());
		order.setToDate(from.plusDays(1).toString());
		order.setTakeCarTime("10:00");
		order.setReturnCarTime("10:00");
		order.getDriver().setDriverName("Zhang");
		order.getDriver().setDriverMobile(pref("mobile"));
		order.setNeedInvoice("N");
		ServiceResult result = OrderParser.saveSelfDriveOrder(order);
		assertTrue(result.getDescription(), result.isSuccess());
		return result.getOrderNo();
	}

	static View row(AutoPageListView rows, int index) {
		return rows.getAdapter().getView(rows.getHeaderViewsCount() + index, null, rows);
	}

	/** Waits for the message dialog showing the text, then clicks its button (R.id.positiveButton or negativeButton). */
	static void answer(String text, int button) {
		waitUntil(() -> dialogTexts().contains(text));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void ok(String text) {
		answer(text, R.id.positiveButton);
	}
}
