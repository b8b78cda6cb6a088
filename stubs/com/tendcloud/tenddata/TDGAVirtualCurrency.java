// Stand-in for the TalkingData analytics SDK, which no registry serves: it only logs the calls.
package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for TalkingData's charge events: logs each request and success.
 */
public class TDGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		Log.i(TalkingDataGA.TAG, "onChargeRequest orderId=" + orderId + " iapId=" + iapId + " currencyAmount="
				+ currencyAmount + " currencyType=" + currencyType + " virtualCurrencyAmount=" + virtualCurrencyAmount
				+ " paymentType=" + paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		Log.i(TalkingDataGA.TAG, "onChargeSuccess orderId=" + orderId);
	}
}
