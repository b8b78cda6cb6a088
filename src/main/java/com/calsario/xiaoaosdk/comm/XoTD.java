/*
 * Singleton that forwards session, account and charge events to TalkingData game analytics.
 * getInstance replaces the stored activity and logs the configured keys on every call, but creates
 * the instance only once.
 */
package com.calsario.xiaoaosdk.comm;

import android.app.Activity;

import com.calsario.xiaoao.pay.util.PubUtils;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

public class XoTD {

	private static Activity activity;
	private static XoTD instnce;

	public static XoTD getInstance(Activity act) {

		activity = act;
		XLog.v("td_GA:" + PubUtils.getTGameAnalytics(activity));
		XLog.v("td_AT:" + PubUtils.getTracking(activity));

		if (instnce == null)
			instnce = new XoTD();
		return instnce;
	}

	public void onResume(Activity activity) {
		TalkingDataGA.onResume(activity);
	}

	public void onPause(Activity activity) {
		TalkingDataGA.onPause(activity);
	}

	public void setAccount(String userId, String userName, String gameServerId) {
		// TDGAAccount.setAccount returns the account object on which the name and game server are
		// then set.
		TDGAAccount account = TDGAAccount.setAccount(userId);
		account.setAccountName(userName);
		account.setGameServer(gameServerId);
	}

	public void onChargeRequest(String orderID, String iapId, double currencyAmount, String currency, double virtualCurrencyAmount, String paymentType) {
		TDGAVirtualCurrency.onChargeRequest(orderID, iapId, currencyAmount, currency, virtualCurrencyAmount, paymentType);
	}

	public void onChargeSuccess(String userId, String orderId, String iapId, String currencyType, String paymentType) {
		// Only the order id reaches TalkingData; the other arguments are not used.
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}

	public void onReceiveDeepLink(String deeplinkurl) {
	}
}
