package com.calsario.xiaoaosdk.comm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;

import com.calsario.xiaoao.sdk.login.helper.HttpClientHelper;
import com.calsario.xiaoao.sdk.login.helper.ResourceUtil;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests share: the stand-in server, a game's activity and waiting for the SDK's answers,
 * which reach the main looper.
 */
public class SdkTestSupport {
	/**
	 * Kept across tests; useServer makes it only once.
	 */
	static StubServer server;

	/** Starts the stand-in server once and points the SDK at it. */
	public static StubServer useServer() throws Exception {
		if (server == null) {
			server = new StubServer(0);
		}
		// Each call points the host back here, undoing a serverAnswering or an external host set
		// by an earlier step.
		HttpClientHelper.setHostPath("http://127.0.0.1:" + server.getPort());
		return server;
	}

	/**
	 * A game's activity on a device with an id, as a device always has, and the SDK as a new
	 * process has it: its static state from earlier tests cleared.
	 */
	public static Activity newGame() throws Exception {
		// Every game runs on the device id "device-1".
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"device-1");
		// The private statics are cleared by reflection, so a renamed field fails every test with
		// NoSuchFieldException.
		XoStatisticsSdk.instance = null;
		clear(XoStatisticsSdk.class, "mActivity");
		clear(XoStatisticsSdk.class, "sf");
		clear(XoStatisticsSdk.class, "xoTD");
		clear(XoPayParam.class, "_accountid");
		clear(XoPayParam.class, "_roleid");
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** a server that gives every request a 200 answer with this body, which the stand-in never gives */
	public static String serverAnswering(String body) throws Exception {
		// Port 0 picks a free port. Each call starts a server that is never stopped.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			// Reads the whole request before answering.
			exchange.getRequestBody().readAllBytes();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is in bytes: "中" takes three in UTF-8.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		other.start();
		return "http://127.0.0.1:" + other.getAddress().getPort();
	}

	public static <T extends View> T view(Activity activity, String name) {
		// Views are found by their resource name through ResourceUtil.
		return activity.findViewById(ResourceUtil.getIdsResId(activity, name));
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A null target sets the static field.
		field.set(null, null);
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before the deadline, so one already true never times out.
		// Otherwise the main looper runs every 20 ms for up to 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** what the TalkingData stand-in logged */
	public static List<String> talkingData() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingData")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** the fields of the latest statistics post of this type, or null */
	public static Map<String, String> upload(int type) {
		// Newest first, so a later post of the same type wins.
		for (int i = server.uploads.size() - 1; i >= 0; i--) {
			Map<String, String> fields = server.uploads.get(i);
			// The type field is text, so the int is compared as text.
			if (String.valueOf(type).equals(fields.get("type"))) {
				return fields;
			}
		}
		return null;
	}

	/** posts a form to the account system, as the server sees it from the SDK */
	public static void account(String form) throws Exception {
		// Goes straight to the server's account path, not through the SDK, to set up an account.
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://127.0.0.1:" + server.getPort() + "/GameServer/client/index.jsp").openConnection();
		// Output makes this a POST.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the answer waits until the server has handled the form; an error status throws
		// here.
		connection.getInputStream().readAllBytes();
	}
}
