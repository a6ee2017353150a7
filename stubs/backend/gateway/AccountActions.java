/*
 * Stand-in for the account side of the app's backend, the car-rental "cooperate/gateway" server, which
 * cannot be had here: users, login and the password reset by a code
 * sent as a text message (printed on the console, as no phone can be reached), the drivers and invoice
 * titles saved from orders, the cashback account with its bank cards and withdrawals, and feedback.
 * The state lives in memory and is built only by calls. The orders are in AccountOrders.
 */
package gateway;

import static gateway.GatewayServer.error;
import static gateway.GatewayServer.result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountActions {

	static final String MOBILE = "1[0-9]{10}";
	private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
	private static final long SIGN_CODE_LIFE = 10 * 60 * 1000L;

	/** The last sign code texted to each mobile, as the phone would show it. */
	private static final Map<String, String> TEXTED_CODES = new ConcurrentHashMap<String, String>();

	static class User {
		String userId, mobile, email, fullName, passwordHash;
		final List<JSONObject> drivers = new ArrayList<JSONObject>();
		final List<JSONObject> invoices = new ArrayList<JSONObject>();
		final List<JSONObject> banks = new ArrayList<JSONObject>();
		final List<JSONObject> cashRecords = new ArrayList<JSONObject>();
		BigDecimal totalAmount = BigDecimal.ZERO, returnAmount = BigDecimal.ZERO;
	}

	private static class SignCode {
		String code;
		long expires;
	}

	final Catalogue catalogue;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, SignCode> signCodes = new HashMap<String, SignCode>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 1;

	private AccountActions(GatewayServer server) {
		catalogue = server.catalogue;
	}

	static void register(GatewayServer server) {
		AccountActions a = new AccountActions(server);
		server.on("addUser", a::addUser);
		server.on("userLogin", a::userLogin);
		server.on("isMobileRegistered", a::isMobileRegistered);
		server.on("getUserInfo", a::getUserInfo);
		server.on("updateUserInfo", a::updateUserInfo);
		server.on("getResetPasswordSign", a::getResetPasswordSign);
		server.on("resetPassword", a::resetPassword);
		server.on("getCarDriverInfo", r -> list("carUsers", a.users.get(r.get("userId")), 0));
		server.on("getUserInvoices", r -> list("userInvoices", a.users.get(r.get("userId")), 1));
		server.on("getIdentityCertificates",
				r -> result(true, "").put("IdentityCertificates", a.catalogue.data.getJSONArray("identityTypes")));
		server.on("getUserCashRecords", a::getUserCashRecords);
		server.on("getUserCashAccountInfo", a::getUserCashAccountInfo);
		server.on("getUserBanks", r -> list("userBanks", a.user(r), 2));
		server.on("getUserCash", a::getUserCash);
		server.on("deleteUserBanks", a::deleteUserBanks);
		server.on("saveFeedback", a::saveFeedback);
		AccountOrders.register(server, a);
	}

	/** The sign code last texted to this mobile by getResetPasswordSign, or null. */
	public static String lastSignCode(String mobile) {
		return TEXTED_CODES.get(mobile);
	}

	User createUser(String mobile, String fullName, String email, String password) throws Exception {
		User u = new User();
		u.userId = String.valueOf(nextId++);
		u.mobile = mobile;
		u.fullName = fullName;
		u.email = email;
		u.passwordHash = hash(u, password);
		users.put(u.userId, u);
		return u;
	}

	/** The user whose mobile or e-mail is this account. */
	User byAccount(String account) {
		for (User u : users.values()) {
			if (account != null && (account.equals(u.mobile) || account.equalsIgnoreCase(u.email))) {
				return u;
			}
		}
		return null;
	}

	User byMobile(String mobile) {
		User u = byAccount(mobile);
		return u != null && u.mobile.equals(mobile) ? u : null;
	}

	private User user(GatewayServer.Request r) {
		User u = users.get(r.get("userId"));
		return u != null ? u : byMobile(r.get("mobile"));
	}

	private static String hash(User u, String password) throws Exception {
		return hex(MessageDigest.getInstance("SHA-256")
				.digest((u.userId + ":" + password).getBytes(StandardCharsets.UTF_8)));
	}

	static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static boolean passwordOk(User u, String password) throws Exception {
		return password != null && u.passwordHash.equals(hash(u, password));
	}

	static String money(BigDecimal amount) {
		return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static JSONObject find(List<JSONObject> items, String key, String id) {
		for (JSONObject item : items) {
			if (item.optString(key).equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static JSONObject list(String key, User u, int which) throws Exception {
		List<JSONObject> items = u == null ? new ArrayList<JSONObject>()
				: which == 0 ? u.drivers : which == 1 ? u.invoices : u.banks;
		return result(true, "").put(key, new JSONArray(items));
	}

	/** Upserts the order's driver into the user's saved drivers: by driverId when it is one of them. */
	JSONObject saveDriver(User u, GatewayServer.Request r) throws Exception {
		JSONObject d = find(u.drivers, "carUserId", r.get("driverId"));
		if (d == null) {
			d = new JSONObject().put("carUserId", String.valueOf(nextId++)).put("driverGender", "");
			u.drivers.add(d);
		}
		String[][] keys = { { "driverName", "driverName" }, { "driverMobile", "driverMobile" },
				{ "driverEmail", "driverEmail" }, { "driverIdentityType", "driverIdentityId" },
				{ "driverIdentity", "driverIdentityNum" }, { "driverLicenceDate", "driverLicenceDate" } };
		for (String[] k : keys) {
			d.put(k[1], r.get(k[0], d.optString(k[1])));
		}
		String typeName = "";
		JSONArray types = catalogue.data.getJSONArray("identityTypes");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).optString("id").equals(d.getString("driverIdentityId"))) {
				typeName = types.getJSONObject(i).optString("name");
			}
		}
		return d.put("driverIdentity", typeName);
	}

	/** Upserts the order's invoice title into the user's saved ones: by invoiceId when it is one of them. */
	JSONObject saveInvoice(User u, GatewayServer.Request r) throws Exception {
		JSONObject inv = find(u.invoices, "invoiceId", r.get("invoiceId"));
		if (inv == null) {
			inv = new JSONObject().put("invoiceId", String.valueOf(nextId++));
			u.invoices.add(inv);
		}
		for (String k : new String[] { "invoiceTitle", "invoiceAddress", "invoiceRecipients", "invoiceZip",
				"invoiceComments" }) {
			inv.put(k, r.get(k, inv.optString(k)));
		}
		return inv;
	}

	private JSONObject addUser(GatewayServer.Request r) throws Exception {
		String mobile = r.get("mobile"), password = r.get("userPassword"), email = r.get("email", "");
		if (mobile == null || !mobile.matches(MOBILE)) {
			return error("ERR", "请输入正确的手机号码");
		}
		if (password == null) {
			return error("ERR", "请输入密码");
		}
		if (!password.equals(r.get("confirmPassword"))) {
			return error("ERR", "两次输入的密码不一致");
		}
		if (!email.isEmpty() && !email.matches(EMAIL)) {
			return error("ERR", "邮箱格式不正确");
		}
		if (byAccount(mobile) != null) {
			return error("UME", "手机号码已存在");
		}
		if (!email.isEmpty() && byAccount(email) != null) {
			return error("ERR", "该邮箱已被注册");
		}
		createUser(mobile, r.get("fullname", ""), email, password);
		return result(true, "注册成功");
	}

	private JSONObject userLogin(GatewayServer.Request r) throws Exception {
		User u = byAccount(r.get("accountNo"));
		if (u == null || !passwordOk(u, r.get("userPassword"))) {
			return error("ERR", "帐号或密码错误");
		}
		byte[] session = new byte[16];
		random.nextBytes(session);
		return result(true, "登录成功").put("userId", u.userId)
				.put("sessionId", hex(session))
				.put("mobile", u.mobile).put("fullName", u.fullName);
	}

	private JSONObject isMobileRegistered(GatewayServer.Request r) throws Exception {
		return result(true, "").put("isMobileRegistered", String.valueOf(byMobile(r.get("mobile")) != null));
	}

	private JSONObject getUserInfo(GatewayServer.Request r) throws Exception {
		User u = users.get(r.get("userId"));
		if (u == null) {
			return error("ERR", "用户不存在");
		}
		return result(true, "").put("mobile", u.mobile).put("email", u.email).put("fullName", u.fullName)
				.put("userPassword", "");
	}

	private JSONObject updateUserInfo(GatewayServer.Request r) throws Exception {
		User u = byMobile(r.get("mobile"));
		String email = r.get("email", ""), fullName = r.get("fullname");
		if (u == null) {
			return error("ERR", "用户不存在");
		}
		if (fullName == null) {
			return error("ERR", "请输入姓名");
		}
		if (!email.isEmpty() && !email.matches(EMAIL)) {
			return error("ERR", "邮箱格式不正确");
		}
		if (!email.isEmpty() && byAccount(email) != null && byAccount(email) != u) {
			return error("ERR", "该邮箱已被注册");
		}
		u.fullName = fullName;
		u.email = email;
		return result(true, "修改成功");
	}

	private JSONObject getResetPasswordSign(GatewayServer.Request r) throws Exception {
		User u = byMobile(r.get("mobile"));
		if (u == null) {
			return error("ERR", "该手机号码尚未注册");
		}
		SignCode sign = new SignCode();
		sign.code = String.format("%06d", random.nextInt(1000000));
		sign.expires = System.currentTimeMillis() + SIGN_CODE_LIFE;
		signCodes.put(u.mobile, sign);
		TEXTED_CODES.put(u.mobile, sign.code);
		System.out.println("短信 -> " + u.mobile + "：您的验证码是" + sign.code + "，10分钟内有效。");
		return result(true, "验证码已发送到您的手机，请查收");
	}

	private JSONObject resetPassword(GatewayServer.Request r) throws Exception {
		String mobile = r.get("mobile"), password = r.get("userPassword");
		SignCode sign = signCodes.get(mobile);
		if (sign == null || !sign.code.equals(r.get("verificationCode"))
				|| sign.expires < System.currentTimeMillis()) {
			return error("ERR", "验证码错误或已过期");
		}
		if (password == null) {
			return error("ERR", "请输入新密码");
		}
		if (!password.equals(r.get("confirmPassword"))) {
			return error("ERR", "两次输入的密码不一致");
		}
		User u = byMobile(mobile);
		u.passwordHash = hash(u, password);
		signCodes.remove(mobile);
		return result(true, "密码重置成功，请用新密码登录");
	}

	private JSONObject balances(User u) throws Exception {
		return new JSONObject().put("availableAmount", money(u.totalAmount.subtract(u.returnAmount)))
				.put("returnAmount", money(u.returnAmount)).put("totalAmount", money(u.totalAmount));
	}

	private JSONObject getUserCashRecords(GatewayServer.Request r) throws Exception {
		User u = user(r);
		if (u == null) {
			return error("ERR", "用户不存在");
		}
		return result(true, "").put("userCashRecords",
				balances(u).put("userCashRecord", new JSONArray(u.cashRecords)));
	}

	private JSONObject getUserCashAccountInfo(GatewayServer.Request r) throws Exception {
		User u = user(r);
		if (u == null) {
			return error("ERR", "用户不存在");
		}
		return result(true, "").put("userCashAccount", balances(u));
	}

	private JSONObject getUserCash(GatewayServer.Request r) throws Exception {
		User u = users.get(r.get("userId"));
		if (u == null) {
			return error("ERR", "请先登录");
		}
		if (!passwordOk(u, r.get("userPassword"))) {
			return error("ERR", "密码错误");
		}
		BigDecimal cash;
		try {
			cash = new BigDecimal(r.get("cash", ""));
		} catch (NumberFormatException e) {
			return error("ERR", "提现金额不正确");
		}
		if (cash.signum() <= 0 || cash.scale() > 2) {
			return error("ERR", "提现金额不正确");
		}
		if (cash.compareTo(u.totalAmount.subtract(u.returnAmount)) > 0) {
			return error("ERR", "提现金额超出可提现金额");
		}
		JSONObject bank;
		if (r.get("userBankId") != null) {
			bank = find(u.banks, "userBankId", r.get("userBankId"));
			if (bank == null) {
				return error("ERR", "银行卡不存在");
			}
		} else {
			String accountNo = r.get("bankAccountNo", "");
			JSONObject known = find(catalogue.data.getJSONArray("banks"), r.get("bankId"));
			if (known == null) {
				return error("ERR", "请选择开户银行");
			}
			if (!accountNo.matches("[0-9]{10,30}")) {
				return error("ERR", "请输入正确的银行卡号");
			}
			if (r.get("realName") == null) {
				return error("ERR", "请输入开户人姓名");
			}
			bank = find(u.banks, "bankAccountNo", accountNo);
			if (bank == null) {
				bank = new JSONObject().put("userBankId", String.valueOf(nextId++));
				u.banks.add(bank);
			}
			bank.put("bankId", known.getString("id")).put("bankName", known.getString("name"))
					.put("bankAccountNo", accountNo);
			for (String k : new String[] { "branch", "provinceName", "cityName", "realName" }) {
				bank.put(k, r.get(k, ""));
			}
		}
		u.returnAmount = u.returnAmount.add(cash);
		String accountNo = bank.getString("bankAccountNo");
		u.cashRecords.add(0, new JSONObject().put("amount", money(cash)).put("createdDate", now("yyyy-MM-dd"))
				.put("returnDate", "").put("status", "PROCESSING").put("statusDesc", "处理中")
				.put("title", "提现至" + bank.getString("bankName") + "（尾号"
						+ accountNo.substring(accountNo.length() - 4) + "）"));
		return result(true, "提现申请已提交，我们会尽快为您处理");
	}

	static JSONObject find(JSONArray items, String id) throws Exception {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optString("id").equals(id)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject deleteUserBanks(GatewayServer.Request r) throws Exception {
		User u = user(r);
		JSONObject bank = u == null ? null : find(u.banks, "userBankId", r.get("userBankId"));
		if (bank == null) {
			return error("ERR", "银行卡不存在");
		}
		u.banks.remove(bank);
		return result(true, "删除成功");
	}

	private JSONObject saveFeedback(GatewayServer.Request r) throws Exception {
		String mobile = r.get("feedback.mobile", ""), email = r.get("feedback.email", "");
		if (mobile.isEmpty() && email.isEmpty()) {
			return error("ERR", "请填写手机号码或邮箱");
		}
		if (r.get("feedback.decription") == null) {
			return error("ERR", "请填写反馈内容");
		}
		User u = byAccount(mobile.isEmpty() ? email : mobile);
		feedbacks.add(new JSONObject().put("productType", r.get("feedback.productType", ""))
				.put("name", r.get("feedback.name", "")).put("mobile", mobile).put("email", email)
				.put("decription", r.get("feedback.decription")).put("time", now("yyyy-MM-dd HH:mm:ss"))
				.put("userId", u == null ? "" : u.userId));
		return result(true, "提交成功");
	}
}
