/*
 * Static wrappers over android.util.Log under one tag that stay silent until setDebug(true);
 * setDebug itself always logs its argument under a separate tag.
 */
package com.calsario.xiaoaosdk.comm;

import android.util.Log;

public class XLog {
	private static final String TAG = "xoSdk";
	private static boolean showLog = false;

	public static void v(String msg) {
		if (showLog)
			Log.v(TAG, msg);
	}

	public static void w(String msg) {
		if (showLog)
			Log.w(TAG, msg);
	}

	public static void i(String msg) {
		if (showLog)
			Log.i(TAG, msg);
	}

	public static void setDebug(boolean flag){
		Log.v("hc", "setDebug="+flag);
		showLog=flag;
	}

}
