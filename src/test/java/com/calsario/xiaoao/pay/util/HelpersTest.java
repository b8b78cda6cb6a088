package com.calsario.xiaoao.pay.util;

import static com.calsario.xiaoaosdk.comm.SdkTestSupport.serverAnswering;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.useServer;
import static com.calsario.xiaoaosdk.comm.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.calsario.xiaoao.sdk.login.helper.HttpClientHelper;
import com.calsario.xiaoao.sdk.login.helper.IHttpClientPost;
import com.calsario.xiaoaosdk.comm.XLog;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private String answer;

	/**
	 * An .apk-named zip of empty entries; GetChannel reads the channel from their names alone.
	 */
	private static String packageFile(String... entries) throws Exception {
		File file = File.createTempFile("game", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (String entry : entries) {
				zip.putNextEntry(new ZipEntry(entry));
				zip.closeEntry();
			}
		}
		return file.getPath();
	}

	@Test
	public void signatureDigestAndChannel() throws Exception {
		// Signature takes hex text, so these are the bytes 0a 0b and ff. CheckMd5 answers in
		// uppercase hex, unlike SignUtil.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b"), new Signature("ff") };
		// MD5 of the bytes 0a 0b ff
		assertEquals("725D34C955FCB3C3EBD81E1D6D3FCA7B", new CheckMd5().getSignature(app));

		assertEquals("huawei", new GetChannel().unZip(packageFile("AndroidManifest.xml", "META-INF/channel_huawei")));
		assertEquals("", new GetChannel().unZip(packageFile("AndroidManifest.xml", "META-INF/MANIFEST.MF")));
	}

	@Test
	public void httpHelpersReportTheBodyOfA200Answer() throws Exception {
		StubServer server = useServer();
		String host = "http://127.0.0.1:" + server.getPort();
		// Only a 200 answer gives a body: an unknown path and a non-http URL both give null.
		assertEquals("ok", new HttpConnect(host + "/GameServer/androidUpload").Connect());
		assertNull(new HttpConnect(host + "/nothing").Connect());
		assertNull(new HttpConnect("ftp://127.0.0.1/").Connect());
		// 3000 bytes of three-byte characters, read 1024 bytes at a time
		String characters = "中".repeat(1000);
		assertEquals(characters, new HttpConnect(serverAnswering(characters) + "/").Connect());

		// The version is sent with every post as "version". It is a static setting, so it is set
		// back after the check.
		HttpClientHelper.setAppVersion(107);
		HttpClientHelper.post(app, HttpClientHelper.UPLOADURL, new RequestParams("data", "{}"), new IHttpClientPost() {
			@Override
			public void onSuccess(String response) {
				answer = response;
			}

			@Override
			public void onFailure(int code, String msg) {
				answer = "failed " + msg;
			}
		});
		// The answer reaches the main looper, which waitFor runs.
		waitFor(() -> answer != null);
		assertEquals("ok", answer);
		assertEquals("107", server.uploads.get(server.uploads.size() - 1).get("version"));
		HttpClientHelper.setAppVersion(106);

		// choosing the external network moves the statistics upload with the account system
		HttpClientHelper.setHostExternal(true);
		// UPLOADURL is a static that the host choice rewrites.
		assertEquals("https://api.example/GameServer/androidUpload", HttpClientHelper.UPLOADURL);
		// Points the SDK back at the local server for the later tests.
		useServer();

		XLog.setDebug(true);
		XLog.v("shown");
		XLog.setDebug(false);
		XLog.v("hidden");
		// Only the message logged while debug was on reaches the "xoSdk" tag.
		assertEquals(1, ShadowLog.getLogsForTag("xoSdk").size());
		assertEquals("shown", ShadowLog.getLogsForTag("xoSdk").get(0).msg);
	}
}
