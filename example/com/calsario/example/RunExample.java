package com.calsario.example;

import android.content.Intent;
import android.provider.Settings;

import com.calsario.xiaoaosdk.comm.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Runs GameActivity under Robolectric against the stand-in server and prints what came back:
 * mvn test -Dtest=RunExample
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
	@Test
	public void run() throws Exception {
		// The addresses below use getPort rather than a fixed port.
		StubServer server = new StubServer(0);
		// The device-init post sends ANDROID_ID, so the device needs one before the activity
		// starts.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"example-device");
		Intent intent = new Intent().putExtra("host", "http://127.0.0.1:" + server.getPort());
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
		// At least three posts must arrive before pausing; waitFor fails after 20 seconds.
		SdkTestSupport.waitFor(() -> server.uploads.size() >= 3);
		// the device-init post of start-up found no server and was queued: pausing sends it again
		game.pause();
		// The fourth post is the device-init post sent again.
		SdkTestSupport.waitFor(() -> server.uploads.size() >= 4);
		// user is set only in loginSuccess, so a failed login ends here with a
		// NullPointerException.
		System.out.println("logged in: usercode=" + game.get().user.getUserId() + " nickname=" + game.get().user.getUserName());
		for (Object upload : server.uploads) {
			System.out.println("arrived: " + upload);
		}
		server.stop();
	}
}
