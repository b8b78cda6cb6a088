package com.calsario.xiaoaosdk.comm;

import static com.calsario.xiaoaosdk.comm.SdkTestSupport.newGame;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.talkingData;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.upload;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.useServer;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.calsario.xiaoao.sdk.login.helper.HttpClientHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	/**
	 * Static so the same server reference outlives each test instance; setUp reassigns it before
	 * every test.
	 */
	private static StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = useServer();
		server.uploads.clear();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Counts the rows the SDK's database helper returns, which these tests treat as the posts
	 * still waiting to be resent.
	 */
	private static int queued() {
		return XoStatisticsSdk.dbHelper.query().size();
	}

	private static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		// The 1 passed to BigInteger keeps the digest positive, and %032x pads it with zeros,
		// because BigInteger drops leading zero bytes; a digest starting with 0x0a would otherwise
		// print as 31 hex digits.
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Test
	public void startUpInitsTalkingDataAndPostsTheDevice() throws Exception {
		XoApplication.initXoApplication(app);

		assertTrue(talkingData().contains("init appId=SAMPLE_TD_GAME_ID channelId=1001"));
		assertNotNull(XoStatisticsSdk.dbHelper);
		waitFor(() -> upload(1) != null);
	}

	@Test
	public void aPostTheServerMissedIsQueuedAndResentOnce() throws Exception {
		// Binding to port 0 gets a free port, and closing the socket leaves nothing listening
		// there, so the device post at start-up must fail.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		HttpClientHelper.setHostPath("http://127.0.0.1:" + closedPort);
		XoApplication.initXoApplication(app);
		// The failed start-up post should land in the queue exactly once.
		waitFor(() -> queued() == 1);

		// a resend the server misses stays queued once
		Activity game = newGame();
		XoStatisticsSdk.getInstance(game);
		// Waiting four seconds of wall-clock time gives any resend started by getInstance time to
		// fail; the count must stay at 1, not grow with a duplicate.
		long end = System.currentTimeMillis() + 4000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1, queued());

		// With a live server back in place, onResume should resend the queued post and empty the
		// queue.
		useServer();
		XoStatisticsSdk.onResume(game);
		waitFor(() -> queued() == 0);
		Map<String, String> post = upload(1);
		// The sign is the MD5 of the posted data with the app key appended to it.
		assertEquals(md5(post.get("data") + "sample_app_key"), post.get("sign"));
		XoStatisticsSdk.onPause(game);
		assertTrue(talkingData().contains("onResume Activity"));
		assertTrue(talkingData().contains("onPause Activity"));

		// without an app key the SDK is not set up, and a pause or resume does nothing
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.remove("XO_APPKEY");
		game = newGame();
		XoStatisticsSdk.getInstance(game);
		XoStatisticsSdk.onResume(game);
		XoStatisticsSdk.onPause(game);
		// isInit is false once XO_APPKEY is gone, and the pause and resume calls above must not
		// throw.
		assertFalse(XoStatisticsSdk.isInit());
	}

	@Test
	public void gameStatisticsReachTheServerAndTalkingData() throws Exception {
		XoStatisticsSdk sdk = XoStatisticsSdk.getInstance(newGame());
		sdk.set_accountid("100007");

		sdk.setAccount("role-1", "hero", "s1");
		sdk.onLogin("hero", "s1", "role-1");
		XoStatisticsSdk.doRechargeEvent("order-1", "600", "gem");
		sdk.set_param("order-1", "600", "gem", "宝石");
		XoStatisticsSdk.set_payType("alipay");
		sdk.doRechargeSuccessEvent("order-1", "600", "gem");

		// The register, login and recharge posts follow the device post, so the test waits for all
		// three before reading them.
		waitFor(() -> upload(2) != null && upload(3) != null && upload(4) != null);
		JSONObject register = new JSONObject(upload(2).get("data"));
		assertEquals("100007", register.getString("accountid"));
		assertEquals("role-1", register.getString("roleid"));
		JSONObject login = new JSONObject(upload(3).get("data"));
		assertEquals("hero", login.getString("accountname"));
		assertEquals("1001", login.getString("appid"));
		Map<String, String> recharge = upload(4);
		JSONObject charge = new JSONObject(recharge.get("data"));
		// The recharge of "600" is posted as an amount of 6.0, while TalkingData receives 6.0 as
		// currencyAmount and 600.0 as virtualCurrencyAmount.
		assertEquals("6.0", charge.getString("amount"));
		assertEquals("order-1", charge.getString("orderid"));
		// The pay type "alipay" is posted as "1" but reported to TalkingData as paymentType=other.
		assertEquals("1", charge.getString("paytype"));
		assertEquals(md5(recharge.get("data") + "sample_app_key"), recharge.get("sign"));

		assertTrue(talkingData().contains("setAccount 100007"));
		assertTrue(talkingData().contains("onChargeRequest orderId=order-1 iapId=gem currencyAmount=6.0"
				+ " currencyType=CNY virtualCurrencyAmount=600.0 paymentType=other"));
		assertTrue(talkingData().contains("onChargeSuccess orderId=order-1"));
	}

	@Test
	public void loginAndRechargeBeforeAnyLoginPostNothing() throws Exception {
		XoStatisticsSdk sdk = XoStatisticsSdk.getInstance(newGame());

		// Without an account set first, onLogin only shows a toast and posts nothing.
		sdk.onLogin("hero", "s1", "role-1");
		assertEquals("onLogin 参数不对.", ShadowToast.getTextOfLatestToast());
		sdk.doRechargeSuccessEvent("order-1", "600", "gem");
		assertEquals("参数不对,数据未提交成功.请检查账号信息。", ShadowToast.getTextOfLatestToast());

		// The assertions below check that nothing arrived, which cannot be polled for, so a fixed
		// pause gives any stray background post time to reach the server.
		Thread.sleep(300);
		assertNull(upload(3));
		assertNull(upload(4));
	}

	@Test
	public void keyValueStore() throws Exception {
		XoStatisticsSdk sdk = XoStatisticsSdk.getInstance(newGame());
		newGame(); // a new process, before getInstance
		// A key that was never stored reads back as an empty string, not null.
		assertEquals("", sdk.getStringValue("level"));

		sdk = XoStatisticsSdk.getInstance(newGame());
		sdk.setStringValue("level", "7");
		assertEquals("7", sdk.getStringValue("level"));
		assertEquals("", sdk.getStringValue("missing"));
	}
}
