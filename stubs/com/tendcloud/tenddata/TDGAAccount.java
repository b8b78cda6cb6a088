// Stand-in for the TalkingData analytics SDK, which no registry serves: it only logs the calls.
package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Stand-in for TalkingData's account: logs what the SDK sets on it.
 */
public class TDGAAccount {
	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
		return new TDGAAccount(accountId);
	}

	public void setAccountName(String accountName) {
		Log.i(TalkingDataGA.TAG, "setAccountName " + accountId + " " + accountName);
	}

	public void setGameServer(String gameServer) {
		Log.i(TalkingDataGA.TAG, "setGameServer " + accountId + " " + gameServer);
	}
}
