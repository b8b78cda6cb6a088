/*
 * Initialises TalkingData game analytics with keys read through PubUtils, then creates the
 * DbHelper and posts device initialisation through XoStatisticsSdk.DeviceInit. initXoApplication
 * does the same for apps that use their own Application subclass.
 */
package com.calsario.xiaoaosdk.comm;

import android.app.Application;

import com.calsario.xiaoao.pay.util.PubUtils;
import com.tendcloud.tenddata.TalkingDataGA;

public class XoApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化分析SDK
		TalkingDataGA.init(this, PubUtils.getTGameAnalytics(this), PubUtils.getAppID(this));
		XoStatisticsSdk.DeviceInit(getApplicationContext());

	}

	public static void initXoApplication(Application app) {
		TalkingDataGA.init(app, PubUtils.getTGameAnalytics(app), PubUtils.getAppID(app));
		XoStatisticsSdk.DeviceInit(app);
	}

}
