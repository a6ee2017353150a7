/*
 * Drives the cash account screens from start to finish. Each test logs in a fresh user and earns
 * cashback by placing orders. Some tests then seed withdrawal records and saved cards straight
 * through AccountParser before walking 设置 → 现金账户 to check the balance, the history and the bank
 * card screens. The pick, password, ok and answer helpers wait for their dialog and idle the main
 * looper afterwards, so the steps must follow the order in which the app shows its dialogs.
 * Balances follow from 50 yuan per order less each withdrawal: three orders and two 1-yuan
 * withdrawals leave 148.
 */
package com.solvito.wdc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.solvito.wdc.R;
import com.solvito.wdc.activity.AccountActivity;
import com.solvito.wdc.activity.BankEditActivity;
import com.solvito.wdc.activity.BankListActivity;
import com.solvito.wdc.activity.MainActivity;
import com.solvito.wdc.activity.UserInfoActivity;
import com.solvito.wdc.datajson.AccountParser;
import com.solvito.wdc.models.BankInfo;
import com.solvito.wdc.widget.AutoPageListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The cashback account, from 设置 → 现金账户: its records, withdrawals and bank cards. */
public class CashAccountTest extends AccountSteps {

	/** Cashback of 50 yuan per order with supplier 3. */
	private static void earn(int orders) {
		// Each call goes through placeOrder, which books a day of its own, so n orders earn 50·n;
		// two orders give the 100 the withdrawal tests start from.
		for (int i = 0; i < orders; i++) {
			placeOrder("SD-3-3-3", "3");
		}
	}

	/** Setup: withdraws cash to a new card as BankEditActivity sends it, which saves the card. */
	private static void withdrawToNewCard(String cardNo, String cash) {
		BankInfo card = new BankInfo();
		card.setBankId("1");
		card.setBranch("西单支行");
		card.setProvinceName("北京");
		card.setCityName("北京市");
		card.setRealName("Qian");
		card.setBankAccountNo(cardNo);
		// Sends the saved userId with the login password, so a login (logInNewUser) must come
		// first.
		assertTrue(AccountParser.getUserCash(card, cash, pref("userId"), PASSWORD).isSuccess());
	}

	/**
	 * Needs a saved login, since when logged out the user info screen hands over to LoginActivity
	 * instead of offering 现金账户.
	 */
	private static AccountActivity openAccount() {
		MainActivity home = startApp();
		click(home, R.id.tv_tools_set);
		UserInfoActivity info = next(home, UserInfoActivity.class);
		click(info, R.id.ll_accountinfo);
		return next(info, AccountActivity.class);
	}

	/** Picks the item from the list dialog once it shows. */
	private static void pick(String item) {
		// The list dialog may show only after the click returns, and a city list only after its
		// province is picked, so the wait checks that the latest dialog is showing and already
		// lists the item.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains(item));
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The item is clicked by the position found from its text, so a change in list order does
		// not break the pick.
		list.clickOnItem(Arrays.asList(list.getItems()).indexOf(item));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the login password into the password dialog and confirms it. */
	private static void password(String password) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入登录密码", shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// J23a view the cash account and its withdrawal records
	@Test
	public void accountShowsBalanceRecordsAndNoWithdrawalUnder100() {
		logInNewUser("钱多多");
		earn(2);
		withdrawToNewCard("6222020000006789", "20");
		AccountActivity account = openAccount();
		AutoPageListView rows = account.findViewById(R.id.listview);
		waitUntil(() -> listed(rows) == 1);
		// Two orders give 100, less the 20 withdrawn, which leaves 80; the one record is that
		// withdrawal, still 处理中, naming bank id 1's bank and the card's last four digits.
		assertEquals("您当前可返现金：80元", text(account, R.id.tv_money));
		assertEquals("历史提现：20元", text(account, R.id.tv_hismoney));
		String record = texts(row(rows, 0));
		assertTrue(record, record.contains("处理中") && record.contains("提现至中国工商银行（尾号6789）")
				&& record.contains("金额：20元"));
		// At 80 yuan the notice row shows and the withdraw button is hidden, while at 100 in the
		// next test the same button can be clicked.
		assertEquals(View.VISIBLE, account.findViewById(R.id.ll_msg).getVisibility());
		assertEquals(View.GONE, account.findViewById(R.id.tv_subbtn).getVisibility());
	}

	// J24 withdraw cash to a new bank card (BankEditActivity), which saves the card
	@Test
	public void withdrawToANewCardSavesIt() {
		logInNewUser("孙丽");
		earn(2);
		AccountActivity account = openAccount();
		waitUntil(() -> text(account, R.id.tv_money).equals("您当前可返现金：100元"));
		click(account, R.id.tv_subbtn);
		BankListActivity banks = next(account, BankListActivity.class);
		// A new user has no saved cards, so the list must finish loading empty before 新增 is used.
		waitUntil(() -> listed(banks.findViewById(R.id.listview)) == 0);
		click(banks, R.id.btn_new);
		BankEditActivity edit = next(banks, BankEditActivity.class);
		click(edit, R.id.tv_subbtn);
		ok("请填写完所有信息");
		click(edit, R.id.tv_province);
		pick("江苏");
		pick("苏州市");
		click(edit, R.id.tv_bank);
		pick("招商银行");
		type(edit, R.id.et_subbranch, "园区支行");
		type(edit, R.id.et_accountnumber, "6225880011223344");
		type(edit, R.id.et_accountname, "Sun");
		// another province, its city list closed unpicked: the old province's city goes with it
		click(edit, R.id.tv_province);
		pick("浙江");
		// Waiting for 杭州市 makes sure the dismissed dialog is the new province's city list, not the
		// old one.
		waitUntil(() -> Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains("杭州市"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		click(edit, R.id.tv_subbtn);
		ok("请填写完所有信息");
		click(edit, R.id.tv_province);
		pick("江苏");
		pick("苏州市");
		// Only with a province and a city picked again does submit go on to ask for the login
		// password.
		click(edit, R.id.tv_subbtn);
		password(PASSWORD);
		waitUntil(() -> dialogTexts().contains("提现申请已提交"));
		AccountActivity after = next(edit, AccountActivity.class);
		// The whole 100 is withdrawn, and the card is saved with what the form held, as the
		// backend read below shows.
		waitUntil(() -> text(after, R.id.tv_hismoney).equals("历史提现：100元"));
		BankInfo saved = AccountParser.getUserBanks(pref("userId"), pref("mobile")).get(0);
		assertEquals("6225880011223344 招商银行 江苏 苏州市 园区支行", saved.getBankAccountNo() + " "
				+ saved.getBankName() + " " + saved.getProvinceName() + " " + saved.getCityName() + " " + saved.getBranch());
	}

	// J24 withdraw cash to a saved card; manage the cards
	@Test
	public void wrongPasswordRefusedDeleteRemovesCardWithdrawalAfterFailedDeleteOpensAccount() {
		logInNewUser("周强");
		earn(3);
		withdrawToNewCard("6222020000001111", "1");
		withdrawToNewCard("6222020000002222", "1");
		AccountActivity account = openAccount();
		waitUntil(() -> text(account, R.id.tv_money).equals("您当前可返现金：148元"));
		click(account, R.id.tv_subbtn);
		BankListActivity banks = next(account, BankListActivity.class);
		AutoPageListView rows = banks.findViewById(R.id.listview);
		waitUntil(() -> listed(rows) == 2);
		View first = row(rows, 0);
		View second = row(rows, 1);
		assertTrue(texts(first).contains("6222020000001111"));

		second.findViewById(R.id.btn_tixian).performClick();
		// A wrong password gives 密码错误 and starts no screen, so no withdrawal is made.
		password("wrong9");
		answer("密码错误", R.id.negativeButton);
		assertNull(shadowOf(banks).peekNextStartedActivity());

		first.findViewById(R.id.btn_update).performClick();
		ok("您确定要删除该帐号嘛？");
		answer("删除成功", R.id.negativeButton);
		// A successful delete opens a new card list, while the old activity and its row views stay
		// usable below.
		BankListActivity fewer = next(banks, BankListActivity.class);
		AutoPageListView left = fewer.findViewById(R.id.listview);
		waitUntil(() -> listed(left) == 1);
		assertTrue(texts(row(left, 0)).contains("6222020000002222"));

		// back on the old list: deleting the removed card fails; a withdrawal then opens the account
		first.findViewById(R.id.btn_update).performClick();
		ok("您确定要删除该帐号嘛？");
		// The stale first row still carries the deleted card, so the delete is refused and no
		// screen opens.
		answer("银行卡不存在", R.id.negativeButton);
		assertNull(shadowOf(banks).peekNextStartedActivity());
		second.findViewById(R.id.btn_tixian).performClick();
		password(PASSWORD);
		// The withdrawal takes the whole balance: 148 leave the account, and the history adds them
		// to the two earlier 1-yuan withdrawals for 150.
		answer("提现申请已提交", R.id.negativeButton);
		AccountActivity after = next(banks, AccountActivity.class);
		waitUntil(() -> text(after, R.id.tv_money).equals("您当前可返现金：0元"));
		assertEquals("历史提现：150元", text(after, R.id.tv_hismoney));

		// a delete that gets no answer says so
		withBackendDown(() -> {
			// The second card's stale row is reused inside withBackendDown, and the network
			// message is the only answer expected.
			second.findViewById(R.id.btn_update).performClick();
			ok("您确定要删除该帐号嘛？");
			answer("网络异常", R.id.negativeButton);
		});
	}
}
