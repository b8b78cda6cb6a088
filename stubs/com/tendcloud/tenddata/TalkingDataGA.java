// Stand-in for the TalkingData analytics SDK, which no registry serves: it only logs the calls.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData game-analytics SDK, a vendor jar that no registry serves. It only
 * logs each call under the tag "TalkingData"; a game ships the real SDK instead.
 */
public class TalkingDataGA {
	static final String TAG = "TalkingData";

	public static void init(Context context, String appId, String channelId) {
		Log.i(TAG, "init appId=" + appId + " channelId=" + channelId);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
	}
}
