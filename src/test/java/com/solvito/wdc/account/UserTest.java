/*
 * Walks the account screens reached from 设置: login, registration, the user info with its edit and
 * logout, and the SMS password reset. Checks go through the dialogs each step shows and through
 * the saved preferences userId, mobile and autoAccountNoAndPwd, which login writes and logout
 * clears. Users come from register or logInNewUser in AccountSteps, so each test works with a
 * fresh mobile. The reset test reads the issued code through AccountActions.lastSignCode.
 */
package com.solvito.wdc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.solvito.wdc.R;
import com.solvito.wdc.activity.GetPwdActivity;
import com.solvito.wdc.activity.LoginActivity;
import com.solvito.wdc.activity.MainActivity;
import com.solvito.wdc.activity.RegisterActivity;
import com.solvito.wdc.activity.UpdateUserInfoActivity;
import com.solvito.wdc.activity.UserInfoActivity;
import com.solvito.wdc.datajson.UserParser;

import gateway.AccountActions;

import org.junit.Test;

/** Logging in, registering, the user info and the password reset, from the home screen's 设置 button. */
public class UserTest extends AccountSteps {

	/** Home → 设置; logged out, the user info screen hands over to the login screen. */
	private static LoginActivity openLogin() {
		MainActivity home = startApp();
		click(home, R.id.tv_tools_set);
		return next(next(home, UserInfoActivity.class), LoginActivity.class);
	}

	// J19 log in
	@Test
	public void logInSavesTheLoginAndAWrongPasswordIsRefused() {
		String mobile = register("李雷");
		LoginActivity login = openLogin();
		click(login, R.id.tv_subbtn);
		ok("请输入手机号或邮箱");
		type(login, R.id.et_accountNo, mobile);
		type(login, R.id.et_password, "wrong1");
		click(login, R.id.tv_subbtn);
		ok("帐号或密码错误");
		// A refused login clears the password field and saves nothing.
		assertEquals("", text(login, R.id.et_password));
		assertEquals("", pref("userId"));
		// The registered password without its space and its &68 tail is refused as well.
		type(login, R.id.et_password, "pw24");
		click(login, R.id.tv_subbtn);
		ok("帐号或密码错误");

		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.tv_subbtn);
		waitUntil(login::isFinishing);
		assertFalse(pref("userId").isEmpty());
		assertEquals(mobile, pref("mobile"));
		// A kept login stores the account and the password joined by a semicolon, here the mobile
		// followed by ;pw 24&68.
		assertEquals(mobile + ";" + PASSWORD, pref("autoAccountNoAndPwd"));
	}

	/** Login → 快速注册, fills the form and submits it. */
	private static RegisterActivity registerOn(LoginActivity login, String mobile, String repeatedPassword) {
		click(login, R.id.btn_fastregister);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.et_mobile, mobile);
		type(register, R.id.et_realname, "张伟");
		type(register, R.id.et_password, PASSWORD);
		type(register, R.id.et_repassword, repeatedPassword);
		click(register, R.id.tv_subbtn);
		return register;
	}

	// J20 register
	@Test
	public void registerThenTheSameMobileIsRefused() {
		LoginActivity login = openLogin();
		String mobile = newMobile();
		// The mismatch leaves the mobile unregistered, so the next call can still register it.
		registerOn(login, mobile, PASSWORD + "0");
		ok("两次输入密码不一致");
		RegisterActivity first = registerOn(login, mobile, PASSWORD);
		waitUntil(first::isFinishing);
		// Registering closes the form but saves no login.
		assertEquals("", pref("userId"));
		RegisterActivity again = registerOn(login, mobile, PASSWORD);
		ok("该手机已被注册");
		assertFalse(again.isFinishing());
	}

	// J21 view and edit the user info; log out
	@Test
	public void viewEditThenLogOut() {
		String mobile = logInNewUser("韩梅梅");
		MainActivity home = startApp();
		click(home, R.id.tv_tools_set);
		UserInfoActivity info = next(home, UserInfoActivity.class);
		waitUntil(() -> text(info, R.id.tv_username).equals("姓名：韩梅梅"));
		assertEquals("手机号码：" + mobile, text(info, R.id.tv_mobile));

		click(info, R.id.ll_pwdinfo);
		GetPwdActivity change = next(info, GetPwdActivity.class);
		// The password row opens the reset screen with the user's mobile filled in and locked.
		assertEquals(mobile, text(change, R.id.et_phoneNumber));
		assertFalse(change.findViewById(R.id.et_phoneNumber).isEnabled());

		click(info, R.id.ll_userinfo);
		UpdateUserInfoActivity edit = next(info, UpdateUserInfoActivity.class);
		waitUntil(() -> text(edit, R.id.et_username).equals("韩梅梅"));
		type(edit, R.id.et_username, "");
		click(edit, R.id.tv_sublogin);
		ok("信息不能为空");
		type(edit, R.id.et_username, "Han Mei");
		type(edit, R.id.et_email, "hm@example.com");
		click(edit, R.id.tv_sublogin);
		// Saving opens a new UserInfoActivity, which reloads and shows the new email and name.
		UserInfoActivity shown = next(edit, UserInfoActivity.class);
		waitUntil(() -> text(shown, R.id.tv_email).equals("邮箱：hm@example.com"));
		assertEquals("姓名：Han Mei", text(shown, R.id.tv_username));

		click(shown, R.id.btn_other);
		// The negative button cancels the logout, so the saved mobile stays; confirming then
		// clears userId and opens the login screen.
		answer("您确定要注销吗？", R.id.negativeButton);
		assertEquals(mobile, pref("mobile"));
		click(shown, R.id.btn_other);
		ok("您确定要注销吗？");
		assertEquals("", pref("userId"));
		next(shown, LoginActivity.class);
	}

	// J21 with the user info not loaded, the password row and the edit go by the logged-in mobile
	@Test
	public void passwordAndEditWithoutTheLoadedInfo() {
		logInNewUser("韩梅梅");
		// One-element arrays carry the activities out of the lambda, because locals it captures
		// must be effectively final.
		UserInfoActivity[] info = new UserInfoActivity[1];
		UpdateUserInfoActivity[] edit = new UpdateUserInfoActivity[1];
		withBackendDown(() -> {
			// Launched inside withBackendDown, each screen reports the network problem instead of
			// showing the user.
			info[0] = launch(UserInfoActivity.class);
			ok("您的网络好象有问题。请确认连接");
			edit[0] = launch(UpdateUserInfoActivity.class);
			ok("您的网络好象有问题。请确认连接");
		});
		// the fresh backend knows only the user logged in now
		String mobile = logInNewUser("李雷");
		click(info[0], R.id.ll_pwdinfo);
		// With nothing loaded, the reset screen takes the mobile of the login saved after the
		// backend came back.
		assertEquals(mobile, text(next(info[0], GetPwdActivity.class), R.id.et_phoneNumber));
		type(edit[0], R.id.et_username, "李磊");
		click(edit[0], R.id.tv_sublogin);
		next(edit[0], UserInfoActivity.class);
	}

	// J22 reset the password with an SMS code
	@Test
	public void resetPasswordWithTheTextedCode() {
		String mobile = register("王芳");
		LoginActivity login = openLogin();
		type(login, R.id.et_accountNo, mobile);
		click(login, R.id.tv_findPwd);
		GetPwdActivity reset = next(login, GetPwdActivity.class);
		// The mobile typed on the login screen carries over to the reset form.
		assertEquals(mobile, text(reset, R.id.et_phoneNumber));
		click(reset, R.id.tv_subnext);
		ok("验证码已发送到您的手机，请查收");
		// Sending the code reveals the second step of the form.
		assertEquals(View.VISIBLE, reset.findViewById(R.id.ll_step2).getVisibility());

		String code = AccountActions.lastSignCode(mobile);
		// Prefixing 9 turns the issued code into a wrong one, which is refused before the right
		// code is typed.
		type(reset, R.id.et_code, "9" + code);
		type(reset, R.id.et_newpwd, "new135");
		type(reset, R.id.et_repwd, "new135");
		click(reset, R.id.tv_subbtn);
		ok("验证码错误或已过期");
		type(reset, R.id.et_code, code);
		click(reset, R.id.tv_subbtn);
		answer("密码重置成功", R.id.negativeButton);
		waitUntil(reset::isFinishing);
		assertEquals(mobile, pref("mobile"));
		// A successful reset saves the login with the new password, as a login would.
		assertEquals(mobile + ";new135", pref("autoAccountNoAndPwd"));

		// a code already in hand: a fresh form, the mobile typed, then 已有验证码
		UserParser.getResetPasswordSign(mobile);
		GetPwdActivity typed = launch(GetPwdActivity.class);
		type(typed, R.id.et_phoneNumber, mobile);
		click(typed, R.id.tv_goupdatepwd);
		type(typed, R.id.et_code, AccountActions.lastSignCode(mobile));
		type(typed, R.id.et_newpwd, "new246");
		type(typed, R.id.et_repwd, "new246");
		click(typed, R.id.tv_subbtn);
		answer("密码重置成功", R.id.negativeButton);
		waitUntil(typed::isFinishing);
		assertEquals(mobile + ";new246", pref("autoAccountNoAndPwd"));
	}
}
