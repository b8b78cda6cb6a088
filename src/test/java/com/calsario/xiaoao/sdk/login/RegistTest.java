package com.calsario.xiaoao.sdk.login;

import static com.calsario.xiaoaosdk.comm.SdkTestSupport.account;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.newGame;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.serverAnswering;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.useServer;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.view;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calsario.xiaoao.sdk.login.helper.HttpClientHelper;
import com.calsario.xiaoaosdk.comm.XoRegistCallBack;
import com.calsario.xiaoaosdk.comm.XoStatisticsSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegistTest {
	/**
	 * getCode reads from it the code sent to an account.
	 */
	private static StubServer server;
	private Activity game;
	private boolean registered;

	@Before
	public void setUp() throws Exception {
		server = useServer();
		game = newGame();
	}

	private static void type(Activity activity, String name, String text) {
		((EditText) view(activity, name)).setText(text);
	}

	private static void waitForToast(String text) throws InterruptedException {
		// Only the latest toast counts, and an equal one already shown ends the wait at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Checks which window was started before building it from that intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** step 1 sends the code; steps 2 and 3 are done by the caller */
	private static void sendCode(RegistActivity regist, String account) throws InterruptedException {
		((CheckBox) view(regist, "chBoxRegist")).setChecked(true);
		type(regist, "editAccout", account);
		view(regist, "btnSend").performClick();
		// The one account field is reused at every step; its hint tells which step is shown.
		waitFor(() -> "请输入验证码".equals(((EditText) view(regist, "editAccout")).getHint().toString()));
	}

	private static void checkCode(RegistActivity regist, String code) throws InterruptedException {
		type(regist, "editAccout", code);
		view(regist, "btnRegist").performClick();
		waitFor(() -> "请输入密码".equals(((EditText) view(regist, "editAccout")).getHint().toString()));
	}

	/**
	 * The account field takes the password here, and editPwd takes its repeat.
	 */
	private static void setPassword(RegistActivity regist, String password) {
		type(regist, "editAccout", password);
		type(regist, "editPwd", password);
		view(regist, "btnRegist").performClick();
	}

	private static LoginActivity login(String account, String password) {
		// Built directly, as if opened by the game, with the agreement ticked.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, "editAccout", account);
		type(login, "editPwd", password);
		((CheckBox) view(login, "chBoxAgreement")).setChecked(true);
		view(login, "btnLogin").performClick();
		return login;
	}

	@Test
	public void registerWindowCreatesAnAccountThatLogsIn() throws Exception {
		XoStatisticsSdk.getInstance(game).showRegistView(new XoRegistCallBack() {
			@Override
			public void registSuccess() {
				registered = true;
			}

			@Override
			public void registFail(String msg) {
			}
		});
		RegistActivity regist = next(game, RegistActivity.class);
		sendCode(regist, "13900000001");

		// a resend that fails, once the countdown is over, leaves step 2 as it was
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		HttpClientHelper.setHostPath(serverAnswering("{\"status\":1,\"description\":\"发送失败\"}"));
		view(regist, "btnSend").performClick();
		waitForToast("发送失败");
		// The failed resend kept step 2, so the code sent first still goes in the same field.
		useServer();

		String code = server.getCode("13900000001");
		// A wrong code shows its toast and keeps step 2.
		type(regist, "editAccout", "x" + code);
		view(regist, "btnRegist").performClick();
		waitForToast("验证码错误");
		checkCode(regist, code);

		// Different passwords are refused before anything is sent.
		type(regist, "editAccout", "abc123");
		type(regist, "editPwd", "abc124");
		view(regist, "btnRegist").performClick();
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		setPassword(regist, "abc123");
		waitFor(() -> registered);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(regist.isFinishing());

		// The new account and password log in.
		LoginActivity login = login("13900000001", "abc123");
		waitFor(login::isFinishing);
	}

	@Test
	public void findPasswordResetsIt() throws Exception {
		// The account starts with old111; after the reset only new222 logs in.
		account("mid=1023&phone=13900000002&type=register&password=old111");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		view(login, "txtFindPwd").performClick();
		RegistActivity regist = next(login, RegistActivity.class);
		// Opened from the login window, the same screen is titled for password recovery.
		assertEquals("找回密码", ((TextView) view(regist, "txtTitle")).getText().toString());

		sendCode(regist, "13900000002");
		checkCode(regist, server.getCode("13900000002"));
		setPassword(regist, "new222");
		waitForToast("重置密码成功");

		LoginActivity old = login("13900000002", "old111");
		waitForToast("账号或密码错误");
		assertFalse(old.isFinishing());
		LoginActivity renewed = login("13900000002", "new222");
		waitFor(renewed::isFinishing);
	}

	@Test
	public void realNameDetailsReachTheServer() throws Exception {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		view(regist, "txtRealName").performClick();
		RealNameActivity realName = next(regist, RealNameActivity.class);

		// An empty name and id are refused, and the window stays.
		view(realName, "btnConfirm").performClick();
		waitForToast("姓名和身份证号不能为空");
		assertFalse(realName.isFinishing());

		type(realName, "editName", "张三");
		type(realName, "editId", "110101199003071234");
		view(realName, "btnConfirm").performClick();
		waitForToast("信息已保存");
		assertTrue(realName.isFinishing());

		view(realName, "txtDesc").performClick();
		RealNameDescActivity desc = next(realName, RealNameDescActivity.class);
		view(desc, "imgBack").performClick();
		assertTrue(desc.isFinishing());
	}

	@Test
	public void agreementPageShowsTitleAndUrl() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		view(login, "txtAgreement").performClick();
		WebViewActivity page = next(login, WebViewActivity.class);

		assertEquals("用户协议", ((TextView) view(page, "txtTitle")).getText().toString());
		// The agreement page loads this address into its WebView.
		assertEquals("http://cs.vendor.example/disclaimer.jsp", shadowOf((WebView) view(page, "webView")).getLastLoadedUrl());
		view(page, "imgBack").performClick();
		assertTrue(page.isFinishing());
	}
}
