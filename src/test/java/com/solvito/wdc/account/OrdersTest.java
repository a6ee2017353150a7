/*
 * Covers 我的订单 and an order's details. Each test logs in a fresh user, places orders straight
 * through placeOrder and then opens the screens from home or by launching the details directly.
 * Payment goes through PluginActivity, whose result answer hands back to the details screen. Its
 * static answerPaid flag picks a paid answer and lives on across tests, so it is reset in a
 * finally block.
 */
package com.solvito.wdc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.solvito.wdc.R;
import com.solvito.wdc.activity.MainActivity;
import com.solvito.wdc.activity.OrderDatailActivity;
import com.solvito.wdc.activity.OrderListActivity;
import com.solvito.wdc.activity.ResultActivity;
import com.solvito.wdc.datajson.OrderParser;
import com.solvito.wdc.widget.AutoPageListView;
import com.unionpay.upomp.lthj.util.PluginActivity;

import org.junit.Test;

import java.time.Duration;

/** My orders, from the home screen's 我的订单 button: the list and an order's details. */
public class OrdersTest extends AccountSteps {

	private static OrderListActivity openOrders() {
		MainActivity home = startApp();
		click(home, R.id.tv_tools_myorder);
		return next(home, OrderListActivity.class);
	}

	// J16 list my orders
	@Test
	public void listCurrentOrdersPagingToTheEndThenHistory() {
		// Twelve orders, one of them then cancelled, leave eleven current orders: a first page of
		// ten and a second page of one.
		logInNewUser("赵敏");
		String cancelled = placeOrder("SD-2-3-6", "2");
		for (int i = 0; i < 11; i++) {
			placeOrder("SD-2-3-6", "2");
		}
		assertTrue(OrderParser.appCancelOrder(cancelled, pref("mobile")).isSuccess());
		OrderListActivity list = openOrders();
		AutoPageListView rows = list.findViewById(R.id.listview);
		waitUntil(() -> listed(rows) == 10);
		assertEquals("我的订单", text(list, R.id.tv_navigation));
		String first = texts(row(rows, 0));
		assertTrue(first, first.contains("自驾[北京市]") && first.contains("已确认") && first.contains("现代伊兰特")
				&& first.contains("用车时间：") && first.contains("总额："));

		// scrolling to the end loads page 2, the last, and the footer goes
		rows.setSelection(rows.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		rows.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> listed(rows) == 11);
		// With no third page, the loading footer is hidden.
		assertEquals(View.GONE, list.findViewById(R.id.ll_page).getVisibility());

		// History lists only the cancelled order.
		click(list, R.id.tv_historyBtn);
		waitUntil(() -> listed(rows) == 1);
		assertTrue(texts(row(rows, 0)).contains("已取消"));
	}

	// J17 view an order's details; pay or cancel it
	@Test
	public void viewPayUnpaidCancelThenCancelRefused() {
		logInNewUser("周芷若");
		String orderNo = placeOrder("SD-1-3-1", "1");
		OrderListActivity list = openOrders();
		AutoPageListView rows = list.findViewById(R.id.listview);
		waitUntil(() -> listed(rows) == 1);
		// The position is offset by the header count, as in row, so the click lands on the first
		// order.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		OrderDatailActivity detail = next(list, OrderDatailActivity.class);
		waitUntil(() -> text(detail, R.id.tv_orderNo).equals("订单号：" + orderNo + "(待支付)"));
		assertEquals("订单详情", text(detail, R.id.tv_navigation));
		// While unpaid, the details hide tv_subbtn and show the pay button.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_subbtn).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_subpay).getVisibility());

		// the payment plug-in answers unpaid: the result screen offers to pay again
		click(detail, R.id.tv_subpay);
		PluginActivity plugin = next(detail, PluginActivity.class);
		// answerPaid is false here, so the plug-in answers unpaid and the result screen offers
		// 再次支付.
		answer(detail, plugin);
		ResultActivity result = next(detail, ResultActivity.class);
		assertEquals("再次支付", text(result, R.id.tv_pay));
		assertTrue(text(result, R.id.tv_message).contains("支付操作未能成功"));

		click(detail, R.id.tv_cancelorder);
		ok("确定要取消该订单吗？");
		// A confirmed cancel opens a fresh order list, which shows the empty notice because the
		// only order is no longer current.
		OrderListActivity after = next(detail, OrderListActivity.class);
		AutoPageListView left = after.findViewById(R.id.listview);
		waitUntil(() -> listed(left) == 0);
		assertEquals(View.VISIBLE, after.findViewById(R.id.ll_nodata).getVisibility());

		// back on the stale details, a second cancel is refused and nothing opens
		click(detail, R.id.tv_cancelorder);
		ok("该订单已取消");
		assertNull(shadowOf(detail).peekNextStartedActivity());
	}

	// J17 pay: details opened with the auto-pay extra start the payment themselves
	@Test
	public void autoPayStartsThePayment() {
		logInNewUser("殷素素");
		String orderNo = placeOrder("SD-1-3-1", "1");
		// Nothing is tapped: the isautopay extra set to Y makes the details open the plug-in on
		// their own.
		OrderDatailActivity detail = launch(OrderDatailActivity.class,
				new Intent().putExtra("orderdetail", orderNo).putExtra("isautopay", "Y"));
		next(detail, PluginActivity.class);
	}

	// J17 pay: the plug-in's paid answer shows the paid result, which leads to the order list
	@Test
	public void paidAnswerShowsPaidResult() {
		logInNewUser("张无忌");
		placeOrder("SD-1-3-1", "1");
		OrderListActivity list = openOrders();
		AutoPageListView rows = list.findViewById(R.id.listview);
		waitUntil(() -> listed(rows) == 1);
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		OrderDatailActivity detail = next(list, OrderDatailActivity.class);
		waitUntil(() -> detail.findViewById(R.id.tv_subpay).getVisibility() == View.VISIBLE);
		click(detail, R.id.tv_subpay);
		// Set after the tap but before the plug-in answers; the finally block restores the unpaid
		// default for later tests even if a step fails.
		PluginActivity.answerPaid = true;
		try {
			PluginActivity plugin = next(detail, PluginActivity.class);
			answer(detail, plugin);
		} finally {
			PluginActivity.answerPaid = false;
		}
		ResultActivity result = next(detail, ResultActivity.class);
		assertTrue(text(result, R.id.tv_message).contains("您的订单支付成功！"));
		// The paid result's button leads on to the order list.
		click(result, R.id.tv_subbtn);
		next(result, OrderListActivity.class);
	}
}
