package com.calsario.xiaoao.sdk.login.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.regex.Pattern;

/**
 * Device details, the login screens' saved values and the account format checks.
 */
public class PhoneUtil {
	/**
	 * One private file holds every saved value, shared by all the login screens.
	 */
	private static final String SP_NAME = "xo_login_sp";
	/** 1, then 3 to 9, then nine more digits */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		// commit writes before returning, so a read straight after sees the value, as LoginTest
		// does just before a silent login.
		getSp(context).edit().putString(key, value).commit();
	}

	/**
	 * The device's id (ANDROID_ID), sent as "MAC".
	 */
	public static String getDeviceId(Context context) {
		// Null when the device has no ANDROID_ID; the tests put one first.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The app's versionCode, or 0 when the package can't be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static boolean isMobileNO(String mobiles) {
		// Null gives false rather than throwing. "13800000001" passes, and "12800000001" fails on
		// its second digit.
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	public static boolean isEmailVaild(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
