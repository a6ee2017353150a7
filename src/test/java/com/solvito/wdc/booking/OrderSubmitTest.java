/*
 * Drives the booking flow past the store page under Robolectric: choosing, editing or adding a
 * driver, picking a saved invoice, reviewing and submitting the priced draft, paying the deposit,
 * and the fast-login and guest paths used when nobody is logged in. Each private helper takes the
 * screen it is given, acts on it and hands it to next() along with the activity expected to open
 * from it. Because of that, the helpers are chained in the order the user would move through the
 * flow. All the screens fill in the one shared draft that order() returns. Tests that call logIn
 * with the user from userWithSavedDriverAndInvoice find a saved driver "Li Lei" and a saved
 * invoice "Acme Ltd" already in place.
 */
package com.solvito.wdc.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.solvito.wdc.R;
import com.solvito.wdc.activity.DriverInfoActivity;
import com.solvito.wdc.activity.DriversActivity;
import com.solvito.wdc.activity.FastLoginActivity;
import com.solvito.wdc.activity.InvoiceInfoActivity;
import com.solvito.wdc.activity.InvoicesActivity;
import com.solvito.wdc.activity.OrderDatailActivity;
import com.solvito.wdc.activity.ResultActivity;
import com.solvito.wdc.activity.StoreActivity;
import com.solvito.wdc.datajson.OrderParser;
import com.solvito.wdc.dataservice.UserService;
import com.solvito.wdc.models.Order;
import com.solvito.wdc.models.ServiceResult;
import com.solvito.wdc.utils.UtilActivity;
import com.unionpay.upomp.lthj.util.PluginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class OrderSubmitTest extends BookingBase {

	/**
	 * Reaches the drivers screen the way a user does, by tapping submit on the store page that
	 * storePage() builds.
	 */
	private static DriversActivity drivers() {
		StoreActivity store = storePage();
		click(store, R.id.tv_subbtn);
		return next(store, DriversActivity.class);
	}

	/** The saved driver's row, once listed. */
	private static View savedDriver(Activity drivers) {
		// The driver list fills in after the screen opens, so this polls for the row. The lookup
		// then runs again because the lambda's result is not kept.
		waitUntil(() -> withText(drivers.getWindow().getDecorView(), "Li Lei") != null);
		return withText(drivers.getWindow().getDecorView(), "Li Lei");
	}

	/** The draft order the screen opened, once priced. */
	private static OrderDatailActivity priced(Activity from) {
		OrderDatailActivity draft = next(from, OrderDatailActivity.class);
		// This helper treats the submit button becoming visible as the sign that the draft has
		// been priced. Assertions on totals come after this wait.
		waitUntil(() -> draft.findViewById(R.id.tv_subbtn).isShown());
		return draft;
	}

	private static ResultActivity submit(OrderDatailActivity draft) {
		click(draft, R.id.tv_subbtn);
		return next(draft, ResultActivity.class);
	}

	private static FastLoginActivity fastLogin() {
		DriversActivity drivers = drivers();
		// With no user logged in, the drivers screen finishes itself straight away and starts the
		// fast-login screen instead. Callers therefore skip logIn before calling this.
		assertTrue(drivers.isFinishing());
		return next(drivers, FastLoginActivity.class);
	}

	// J12 choose the driver: list, edit, add
	@Test
	public void chooseEditOrAddDriver() throws Exception {
		// The mobile returned here is both the login account and the saved driver's mobile, which
		// the assertion on the order's driver checks below.
		String mobile = userWithSavedDriverAndInvoice();
		logIn(mobile);
		DriversActivity drivers = drivers();
		assertEquals("选择驾车人", text(drivers, R.id.tv_navigation));
		// The saved driver is already selected in the list, and the draft order already holds that
		// driver before anything is tapped.
		assertTrue(((RadioButton) savedDriver(drivers)).isChecked());
		assertEquals(mobile, order().getDriver().getDriverMobile());

		// 修改: the saved driver, its passport type kept.
		withText(drivers.getWindow().getDecorView(), "修改").performClick();
		DriverInfoActivity edit = next(drivers, DriverInfoActivity.class);
		// The type label shows 选择证件类型 until the identity types have loaded, so the test waits for
		// it to change before reading the kept type.
		waitUntil(() -> !text(edit, R.id.tv_type).equals("选择证件类型"));
		assertEquals("护照", text(edit, R.id.tv_type));
		assertEquals("E1234567", text(edit, R.id.et_identity));
		type(edit, R.id.et_name, "Li Lei Jr");
		click(edit, R.id.tv_subbtn);
		// Submitting the edited driver opens a priced draft directly. The order's driver then
		// carries the edited name.
		priced(edit);
		assertEquals("Li Lei Jr", order().getDriver().getDriverName());
		assertEquals("2", order().getDriver().getDriverIdentityId());

		// 添加驾车人: a blank form with the first type.
		click(drivers, R.id.btn_new);
		DriverInfoActivity add = next(drivers, DriverInfoActivity.class);
		// A blank form preselects the first loaded type, so waiting for 身份证 also waits for the
		// types to load.
		waitUntil(() -> text(add, R.id.tv_type).equals("身份证"));
		// Joining the three fields and comparing the result with "" checks that all of them are
		// empty in a single assertion.
		assertEquals("", text(add, R.id.et_name) + text(add, R.id.et_mobile) + text(add, R.id.et_identity));
	}

	// J13 choose a saved invoice
	@Test
	public void chooseSavedInvoice() throws Exception {
		logIn(userWithSavedDriverAndInvoice());
		DriversActivity drivers = drivers();
		savedDriver(drivers);
		((CheckBox) drivers.findViewById(R.id.cb_invoice)).setChecked(true);
		click(drivers, R.id.tv_subbtn);
		InvoicesActivity invoices = next(drivers, InvoicesActivity.class);
		waitUntil(() -> withText(invoices.getWindow().getDecorView(), "Acme Ltd") != null);
		// The saved invoice is preselected, just as the saved driver was.
		assertTrue(((RadioButton) withText(invoices.getWindow().getDecorView(), "Acme Ltd")).isChecked());
		click(invoices, R.id.tv_subbtn);
		OrderDatailActivity draft = priced(invoices);
		// The draft shows the chosen invoice as three lines: title, recipient and mailing address.
		assertEquals("发票抬头：Acme Ltd\n发票收件人：Han\n邮寄地址：No.1", text(draft, R.id.tv_invoiceinfo));
	}

	// J14 review the draft order and submit it
	@Test
	public void reviewAndSubmitDraft() throws Exception {
		String mobile = userWithSavedDriverAndInvoice();
		logIn(mobile);
		DriversActivity drivers = drivers();
		savedDriver(drivers);
		click(drivers, R.id.tv_subbtn);
		OrderDatailActivity draft = priced(drivers);
		assertEquals("自驾提交订单", text(draft, R.id.tv_navigation));
		// For one day the total is 210 and the deposit below is 42, which is one fifth of that
		// total.
		assertEquals("总计：210 元(1天)", text(draft, R.id.tv_totalmoney));
		assertEquals("您需在线支付订金：42 元", text(draft, R.id.tv_deposit));
		assertEquals("用车人：Li Lei(" + mobile + ")", text(draft, R.id.tv_driverinfo));

		ResultActivity result = submit(draft);
		// Submitting finishes the draft screen as the result screen opens.
		assertTrue(draft.isFinishing());
		assertEquals("order", result.getIntent().getStringExtra("intentresulttype"));
		// The result screen receives the service reply through its intent. Its order number is
		// then looked up in the user's current orders, fetched directly through OrderParser, which
		// confirms that the backend stored the order.
		String orderNo = ((ServiceResult) result.getIntent().getSerializableExtra("ServiceResult")).getOrderNo();
		List<Order> mine = (List<Order>) OrderParser.getUserOrders(
				UtilActivity.getSharedPreferences(result, "userId"), "current", 1, result).getData();
		assertTrue(mine.stream().anyMatch(o -> o.getOrderNo().equals(orderNo)));
	}

	// J15 see the order result and pay the deposit
	@Test
	public void payDepositFromResult() throws Exception {
		logIn(userWithSavedDriverAndInvoice());
		DriversActivity drivers = drivers();
		savedDriver(drivers);
		click(drivers, R.id.tv_subbtn);
		ResultActivity result = submit(priced(drivers));
		// The leading spaces and the blank line are part of the message exactly as the screen
		// shows it.
		String message = "        您现在可以支付订金。\n\n        在线预付订金返现20元";
		assertEquals(message, text(result, R.id.tv_message));
		// After an order is placed, the result screen offers the pay button and hides its submit
		// button.
		assertFalse(result.findViewById(R.id.tv_subbtn).isShown());

		click(result, R.id.tv_pay);
		// Tapping pay starts the payment plugin, and the request XML travels as bytes in the "xml"
		// extra.
		PluginActivity plugin = next(result, PluginActivity.class);
		String orderNo = ((ServiceResult) result.getIntent().getSerializableExtra("ServiceResult")).getOrderNo();
		String request = new String(plugin.getIntent().getByteArrayExtra("xml"));
		// No keystore is shipped: the request goes out with an empty sign.
		assertTrue(request, request.contains("<merchantOrderId>" + orderNo + "</merchantOrderId>")
				&& request.contains("<sign></sign>"));
		// answer() hands the plugin's reply back to the result screen. The checks that follow show
		// the order stays unpaid.
		answer(result, plugin);
		// Unpaid: the result screen stays as it was, offering to pay; nothing else opens.
		assertNull(shadowOf(result).peekNextStartedActivity());
		// An empty join of dialog texts means no dialog was shown.
		assertEquals("", dialogTexts());
		assertEquals(message, text(result, R.id.tv_message));
		assertTrue(result.findViewById(R.id.tv_pay).isShown());
	}

	// J18 fast login while ordering
	@Test
	public void fastLoginWhileOrdering() throws Exception {
		String mobile = userWithSavedDriverAndInvoice();
		// No logIn is done first, so ordering goes through fast login.
		FastLoginActivity login = fastLogin();
		type(login, R.id.et_phoneNumber, mobile);
		click(login, R.id.tv_subbtn);
		// A registered number moves the login to step two, which shows the number and asks for the
		// password.
		waitUntil(() -> login.findViewById(R.id.ll_fl_step2).isShown());
		assertEquals(mobile, text(login, R.id.tv_phoneNumber));
		// This user's password is their mobile, so the same value is typed again.
		type(login, R.id.et_password, mobile);
		click(login, R.id.tv_sublogin);
		DriversActivity drivers = next(login, DriversActivity.class);
		// A successful login stores the mobile in shared preferences and continues to the drivers
		// screen, which lists the saved driver.
		assertEquals(mobile, UtilActivity.getSharedPreferences(login, "mobile"));
		savedDriver(drivers);
	}

	// J18 order as a guest (J13 logged out: the invoice form opens once)
	@Test
	public void orderAsGuest() {
		// The new number is unknown to the backend, so fast login opens the driver form instead of
		// a password step.
		String mobile = newMobile();
		FastLoginActivity login = fastLogin();
		type(login, R.id.et_phoneNumber, mobile);
		click(login, R.id.tv_subbtn);
		DriverInfoActivity form = next(login, DriverInfoActivity.class);
		// The driver form arrives with the typed mobile already filled in.
		assertEquals(mobile, text(form, R.id.et_mobile));
		type(form, R.id.et_name, "Han Mei");
		type(form, R.id.et_identity, "110101199001011234");
		licenceDate(form);
		((CheckBox) form.findViewById(R.id.cb_invoice)).setChecked(true);
		click(form, R.id.tv_subbtn);

		InvoicesActivity invoices = next(form, InvoicesActivity.class);
		// A guest has no saved invoices, so the invoices screen finishes at once and opens the
		// invoice form.
		assertTrue(invoices.isFinishing());
		InvoiceInfoActivity invoice = next(invoices, InvoiceInfoActivity.class);
		type(invoice, R.id.et_title, "Han Mei");
		click(invoice, R.id.tv_subbtn);

		ResultActivity result = submit(priced(invoice));
		assertTrue(text(result, R.id.tv_message).contains("恭喜您已成为"));
		// The backend opened the account with the driver's mobile as account and password.
		waitUntil(() -> mobile.equals(UtilActivity.getSharedPreferences(result, "mobile")));
		// After submitting, the guest is logged in as the newly opened account.
		assertTrue(UserService.isLogin(RuntimeEnvironment.getApplication()));
	}

	/**
	 * Opens the date picker and sets month index 4, which is May because DatePicker months start
	 * at zero. It then confirms and idles the main looper so the form's date callback runs before
	 * the next step.
	 */
	private static void licenceDate(DriverInfoActivity form) {
		click(form, R.id.tv_licenceDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2010, 4, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// J18, J12 each form's own check of an empty required field; a wrong password
	@Test
	public void emptyRequiredFields() throws Exception {
		String registered = userWithSavedDriverAndInvoice();
		FastLoginActivity login = fastLogin();
		type(login, R.id.et_phoneNumber, "");
		click(login, R.id.tv_subbtn);
		// An empty number is rejected with a dialog on the login screen itself, and no screen
		// opens.
		assertTrue(dialogTexts().contains("请填写手机号"));

		type(login, R.id.et_phoneNumber, newMobile());
		click(login, R.id.tv_subbtn);
		DriverInfoActivity form = next(login, DriverInfoActivity.class);
		// Each submit reports only the first empty required field. After each check that field is
		// filled with "x", so the next submit reaches the following check. The licence date has no
		// text field, so the loop fills just three fields and stops after the fourth check.
		String[] checks = { "姓名不能为空", "手机不能为空", "证件号不能为空", "请选择领取驾照日期" };
		int[] fields = { R.id.et_name, R.id.et_mobile, R.id.et_identity };
		// The mobile arrives prefilled, so it is cleared here to let its check come up in turn.
		type(form, R.id.et_mobile, "");
		for (int i = 0; i < checks.length; i++) {
			click(form, R.id.tv_subbtn);
			assertTrue(checks[i], dialogTexts().contains(checks[i]));
			if (i < fields.length) {
				type(form, fields[i], "x");
			}
		}
		// Four rejected submits leave the form without starting any screen.
		assertNull(shadowOf(form).peekNextStartedActivity());

		// Back on the login, still open behind the form: a registered number, then the password.
		type(login, R.id.et_phoneNumber, registered);
		click(login, R.id.tv_subbtn);
		waitUntil(() -> login.findViewById(R.id.ll_fl_step2).isShown());
		// Submitting step two with no password shows its own dialog.
		click(login, R.id.tv_sublogin);
		assertTrue(dialogTexts().contains("请输入密码"));
		type(login, R.id.et_password, "wrong");
		click(login, R.id.tv_sublogin);
		waitUntil(() -> dialogTexts().contains("帐号或密码错误"));
		// A wrong password clears the password field.
		assertEquals("", text(login, R.id.et_password));

		// A form whose identity types did not load asks for a type, and a tap on the type loads them.
		DriverInfoActivity[] offline = new DriverInfoActivity[1];
		withBackendDown(() -> {
			// The form is relaunched with the same intent while the backend is down, so its
			// identity types fail to load and a network dialog shows.
			offline[0] = launch(DriverInfoActivity.class, new Intent(form.getIntent()));
			waitUntil(() -> dialogTexts().contains("您的网络好象有问题"));
		});
		for (int field : new int[] { R.id.et_name, R.id.et_mobile, R.id.et_identity }) {
			type(offline[0], field, "x");
		}
		licenceDate(offline[0]);
		// Every other field is filled and the date is set, so the only missing value is the
		// identity type.
		click(offline[0], R.id.tv_subbtn);
		assertTrue(dialogTexts().contains("请选择证件类型"));
		click(offline[0], R.id.tv_type);
		// With the backend back, tapping the type loads the types and selects the first one.
		waitUntil(() -> text(offline[0], R.id.tv_type).equals("身份证"));
	}
}
