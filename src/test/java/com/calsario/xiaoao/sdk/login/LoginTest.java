package com.calsario.xiaoao.sdk.login;

import static com.calsario.xiaoaosdk.comm.SdkTestSupport.account;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.newGame;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.serverAnswering;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.useServer;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.view;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsario.xiaoao.sdk.login.helper.HttpClientHelper;
import com.calsario.xiaoao.sdk.login.helper.PhoneUtil;
import com.calsario.xiaoaosdk.comm.XoLoginCallBack;
import com.calsario.xiaoaosdk.comm.XoPayParam;
import com.calsario.xiaoaosdk.comm.XoStatisticsSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Activity game;
	private XoStatisticsSdk sdk;
	/**
	 * One callback for each test. It keeps the last user, the last failure message and how many
	 * failures came.
	 */
	private final Result result = new Result();

	static class Result implements XoLoginCallBack {
		UserBean user;
		String fail;
		int fails;

		@Override
		public void loginSuccess(UserBean userBean) {
			user = userBean;
		}

		@Override
		public void loginFail(String msg) {
			fail = msg;
			fails++;
		}
	}

	@Before
	public void setUp() throws Exception {
		// The server comes first, so the SDK that getInstance makes talks to it.
		useServer();
		game = newGame();
		sdk = XoStatisticsSdk.getInstance(game);
	}

	private LoginActivity openLogin() {
		sdk.setLoginType(true);
		sdk.showLoginView(result);
		return opened();
	}

	private LoginActivity opened() {
		// getNextStartedActivity takes the intent off the queue, so each intent opens one window.
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/**
	 * Every call sets all three fields before clicking, so no value carries over from an earlier
	 * attempt.
	 */
	private static void fill(LoginActivity login, String account, String pwd, boolean agree) {
		((EditText) view(login, "editAccout")).setText(account);
		((EditText) view(login, "editPwd")).setText(pwd);
		((CheckBox) view(login, "chBoxAgreement")).setChecked(agree);
		view(login, "btnLogin").performClick();
	}

	@Test
	public void silentLoginByDeviceThenBySavedAccount() throws Exception {
		sdk.setLoginType(false);
		// With login type false the SDK logs the device in as a guest on its own, and the silent
		// login must give that same account.
		waitFor(() -> XoPayParam.get_accountid() != null);
		String guest = XoPayParam.get_accountid();
		sdk.SilentLoginView(result);
		waitFor(() -> result.user != null);
		assertEquals(guest, result.user.getUserId());

		// Registers straight on the server; the saved account and pwd then make the silent login
		// use it.
		account("mid=1023&phone=13800000001&type=register&password=secret1");
		PhoneUtil.setString(game, "account", "13800000001");
		PhoneUtil.setString(game, "pwd", "secret1");
		// Cleared so the wait below sees the new login, not the guest one.
		result.user = null;
		sdk.SilentLoginView(result);
		waitFor(() -> result.user != null);
		assertEquals("13800000001", result.user.getPhone());
		assertEquals(result.user.getUserId(), XoPayParam.get_accountid());

		// a saved account that the server refuses is tried a few times, then reported once
		PhoneUtil.setString(game, "pwd", "wrong");
		sdk.SilentLoginView(result);
		waitFor(() -> result.fails > 0);
		// Half a second more lets a late second report arrive and be counted.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1, result.fails);
		assertEquals("账号或密码错误", result.fail);
	}

	@Test
	public void loginWindowLogsInAndListsTheAccount() throws Exception {
		account("mid=1035&email=player@mail.example&type=register&password=pw123");
		LoginActivity login = openLogin();
		fill(login, "player@mail.example", "pw123", true);
		waitFor(() -> result.user != null);
		assertEquals("player@mail.example", result.user.getEmail());
		assertEquals(result.user.getUserId(), XoPayParam.get_accountid());
		assertEquals("player@mail.example", PhoneUtil.getStringValue(game, "account", ""));
		// A successful login finishes the window.
		assertTrue(login.isFinishing());

		// Built with no intent, as a window opened again once the account is saved.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity again = controller.get();
		EditText account = view(again, "editAccout");
		account.setText("");
		view(again, "downList").performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// getView gives the row's views the row's position as their id
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		TextView item = (TextView) row.getChildAt(0);
		assertEquals("player@mail.example", item.getText().toString());
		// A touch down on the row fills both the account and its saved password.
		item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("player@mail.example", account.getText().toString());
		assertEquals("pw123", ((EditText) view(again, "editPwd")).getText().toString());

		// a window that logs in with its list open leaves the next window a list of its own
		view(again, "downList").performClick();
		((CheckBox) view(again, "chBoxAgreement")).setChecked(true);
		view(again, "btnLogin").performClick();
		waitFor(again::isFinishing);
		// The second window is gone before the third opens, so the third must build the list
		// itself.
		controller.pause().stop().destroy();
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		view(third, "downList").performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		list = (ListView) popup.getContentView();
		((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
		assertEquals(0, new LoginDbHelper(game).query().size());
	}

	@Test
	public void loginWindowChecksTheFieldsBeforeSending() {
		LoginActivity login = openLogin();
		// The checks run in this order: empty account, empty password, an account neither mobile
		// nor email, then the agreement unticked. Each stops at a toast.
		fill(login, "", "pw", true);
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		fill(login, "13800000002", "", true);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		fill(login, "player", "pw", true);
		assertEquals("账号无效", ShadowToast.getTextOfLatestToast());
		fill(login, "13800000002", "pw", false);
		assertEquals("请认真阅读示例用户协议", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts opened a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void tooSoonWrongPasswordNoUserTouristAndClose() throws Exception {
		account("mid=1023&phone=13800000003&type=register&password=right");
		sdk.setLoginType(true);
		sdk.showLoginView(result);
		// A second call straight after the first is refused through loginFail.
		sdk.showLoginView(result);
		assertEquals("操作太频繁了。。。", result.fail);
		result.fail = null;
		// Opens the window that the first call started.
		LoginActivity login = opened();

		fill(login, "13800000003", "wrong", true);
		waitFor(() -> result.fail != null);
		assertEquals("账号或密码错误", result.fail);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused password keeps the window open for another try.
		assertFalse(login.isFinishing());

		// a success answer that holds no user is a failure, and only that
		HttpClientHelper.setHostPath(serverAnswering("{\"status\":0,\"content\":{}}"));
		result.fail = null;
		fill(login, "13800000003", "right", true);
		waitFor(() -> result.fail != null || result.user != null);
		assertEquals("登录失败！", result.fail);
		assertNull(result.user);
		assertFalse(login.isFinishing());
		// Back to the local server after the fixed answer.
		useServer();

		// The tourist login succeeds with the name "游客".
		view(login, "txtTourist").performClick();
		waitFor(() -> result.user != null);
		assertEquals("游客", result.user.getUserName());

		// 1.5 seconds on from the earlier call, so showing the window again is not refused as too
		// soon.
		SystemClock.sleep(1500);
		LoginActivity closing = openLogin();
		view(closing, "imgClose").performClick();
		// Closing reports "close" through loginFail and finishes the window.
		assertEquals("close", result.fail);
		assertTrue(closing.isFinishing());
	}
}
