/*
 * Exercises the 推荐 feedback form, the 更多 screens and the DialogMsg message dialog, which the other
 * tests answer through ok and answer. The feedback and more tests start from the home screen and
 * follow each tap to the next activity. The dialog test builds DialogMsg instances directly on a
 * launched MoreActivity and records each listener call.
 */
package com.solvito.wdc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.solvito.wdc.R;
import com.solvito.wdc.activity.AboutUsActivity;
import com.solvito.wdc.activity.MainActivity;
import com.solvito.wdc.activity.MoreActivity;
import com.solvito.wdc.activity.MoreListActivity;
import com.solvito.wdc.activity.RecommendActivity;
import com.solvito.wdc.widget.DialogMsg;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen's 推荐 (feedback) and 更多 (about us, rental knowledge and questions); the message dialog. */
public class MoreTest extends AccountSteps {

	// J27 recommend to a friend (feedback form)
	@Test
	public void feedbackNeedsTextAndAContactThenIsSent() {
		MainActivity home = startApp();
		click(home, R.id.tv_tools_recommend);
		RecommendActivity form = next(home, RecommendActivity.class);
		assertEquals("反馈建议", text(form, R.id.tv_navigation));
		// Validation runs in order, checking the suggestion text before any contact, so each
		// incomplete submit names only the first missing field.
		click(form, R.id.tv_subbtn);
		ok("请填写建议。");
		type(form, R.id.et_decription, "希望增加更多城市 & 价格再低10%");
		click(form, R.id.tv_subbtn);
		ok("邮件和手机至少要填写一种。");
		type(form, R.id.et_mobile, newMobile());
		type(form, R.id.et_username, "Li");
		click(form, R.id.tv_subbtn);
		answer("提交成功", R.id.negativeButton);
		// The success dialog, answered through its negative button, leads back to MainActivity.
		next(form, MainActivity.class);
	}

	/** The list's titles, each followed by its answer when the answer shows. */
	private static String shown(MoreListActivity list) {
		LinearLayout items = list.findViewById(R.id.ll_morelist);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < items.getChildCount(); i++) {
			// Hidden children are skipped, so an answer counts only while it is open.
			if (items.getChildAt(i).getVisibility() == View.VISIBLE) {
				all.append(texts(items.getChildAt(i)));
			}
		}
		return all.toString();
	}

	// J28 more: about us, rental knowledge and rental questions
	@Test
	public void aboutUsKnowledgeAndQuestions() {
		MainActivity home = startApp();
		click(home, R.id.tv_tools_more);
		MoreActivity more = next(home, MoreActivity.class);
		click(more, R.id.ll_aboutus);
		AboutUsActivity about = next(more, AboutUsActivity.class);
		assertTrue(text(about, R.id.tv_apptitle).endsWith("  v1.0"));
		assertTrue(text(about, R.id.tv_aboutus_msg).contains("自驾，包车，接送机，城际接送服务"));

		click(more, R.id.ll_knowledge);
		MoreListActivity knowledge = next(more, MoreListActivity.class);
		assertEquals("租车常识", text(knowledge, R.id.tv_navigation));
		// The list fills after loading, so the test waits for the fourth question before reading
		// the order.
		waitUntil(() -> shown(knowledge).contains("4.可以异地还车吗？"));
		assertTrue(shown(knowledge).startsWith("1.租车需要带哪些证件？\n"));
		LinearLayout items = knowledge.findViewById(R.id.ll_morelist);
		// Clicking the first child opens its answer; clicking the fourth then closes that answer
		// and opens the second question's, so only one answer shows at a time.
		items.getChildAt(0).performClick();
		assertTrue(shown(knowledge).contains("1.租车需要带哪些证件？\n    取车时请携带"));
		items.getChildAt(3).performClick();
		assertFalse(shown(knowledge).contains("取车时请携带"));
		assertTrue(shown(knowledge).contains("2.押金什么时候退还？\n    还车时"));

		click(more, R.id.ll_question);
		MoreListActivity questions = next(more, MoreListActivity.class);
		assertEquals("租车问题", text(questions, R.id.tv_navigation));
		waitUntil(() -> shown(questions).contains("3.返现何时到账？"));
		assertTrue(shown(questions).startsWith("1.如何取消订单？\n"));
	}

	// J17/J21/J24 rest on it: the message dialog routes each button to its listener, then closes
	@Test
	public void messageDialogRoutesButtonsAndHidesAnUnsetOne() {
		MoreActivity screen = launch(MoreActivity.class);
		List<Object> calls = new ArrayList<Object>();
		// Each call appends the dialog and the button code, so the list records which dialog and
		// which button fired, and in what order.
		DialogInterface.OnClickListener record = (dialog, which) -> calls.addAll(Arrays.asList(dialog, which));
		DialogMsg both = new DialogMsg.Builder(screen).setTitle("提示").setMessage("m")
				.setPositiveButton("确定", record).setNegativeButton("取消", record).create();
		both.show();
		both.findViewById(R.id.negativeButton).performClick();
		assertFalse(both.isShowing());
		both.show();
		both.findViewById(R.id.positiveButton).performClick();
		assertFalse(both.isShowing());
		// The negative button was clicked first, so its pair comes first.
		assertEquals(Arrays.asList(both, DialogInterface.BUTTON_NEGATIVE, both, DialogInterface.BUTTON_POSITIVE), calls);

		// A positive button with a null listener still closes the dialog, and the negative button,
		// never set, stays GONE.
		DialogMsg one = new DialogMsg.Builder(screen).setPositiveButton("确定", null).create();
		one.show();
		assertEquals(View.GONE, one.findViewById(R.id.negativeButton).getVisibility());
		one.findViewById(R.id.positiveButton).performClick();
		assertFalse(one.isShowing());
	}
}
