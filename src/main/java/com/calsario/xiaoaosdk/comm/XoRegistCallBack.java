/*
 * Receives the result of the registration screen opened by XoStatisticsSdk.showRegistView.
 */
package com.calsario.xiaoaosdk.comm;

public interface XoRegistCallBack {
	void registSuccess();
	void registFail(String msg);
}
