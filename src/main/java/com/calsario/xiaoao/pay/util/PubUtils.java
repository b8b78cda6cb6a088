package com.calsario.xiaoao.pay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the SDK's settings from the app manifest's meta-data.
 */
public class PubUtils {
	/**
	 * Names of the meta-data entries in the app manifest.
	 */
	private static final String XO_APPKEY = "XO_APPKEY";
	private static final String XO_APPID = "XO_APPID";
	private static final String XO_GAMEID = "XO_GAMEID";
	private static final String TD_GAME_ANALYTICS = "TD_GAME_ANALYTICS";
	private static final String TD_AD_TRACKING = "TD_AD_TRACKING";

	public static String getAppKey(Context context) {
		return getMetaData(context, XO_APPKEY);
	}

	/**
	 * The channel id: sent as "channelid" and given to TalkingData as the channel.
	 */
	public static String getAppID(Context context) {
		return getMetaData(context, XO_APPID);
	}

	public static String getGameID(Context context) {
		return getMetaData(context, XO_GAMEID);
	}

	/**
	 * The TalkingData game-analytics app id.
	 */
	public static String getTGameAnalytics(Context context) {
		return getMetaData(context, TD_GAME_ANALYTICS);
	}

	/**
	 * The TalkingData ad-tracking id.
	 */
	public static String getTracking(Context context) {
		return getMetaData(context, TD_AD_TRACKING);
	}

	/**
	 * A value that looks like a number arrives as an Integer, so it is read with get. Null when
	 * absent.
	 */
	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data at all.
			Object value = info.metaData == null ? null : info.metaData.get(name);
			// A number such as 1001 arrives as an Integer and comes back as "1001".
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isEmpty(String s) {
		// Only null and "" count; " " is not empty.
		return s == null || "".equals(s);
	}

	/**
	 * The number in s, or 0 when s is none.
	 */
	public static int parseInt(String s) {
		try {
			// A null s throws inside the try and gives 0, as do "4.2" and "3000000000"; " 42 "
			// gives 42.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
