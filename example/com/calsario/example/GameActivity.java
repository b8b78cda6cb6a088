package com.calsario.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.calsario.xiaoao.sdk.login.UserBean;
import com.calsario.xiaoao.sdk.login.helper.HttpClientHelper;
import com.calsario.xiaoaosdk.comm.XoLoginCallBack;
import com.calsario.xiaoaosdk.comm.XoStatisticsSdk;

/**
 * A game's activity using the SDK: the server it talks to, a silent login, then the statistics of a
 * login and a recharge.
 */
public class GameActivity extends Activity {
	UserBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host comes from the "host" extra and is set before the SDK is made, so the login and
		// the events below go to it.
		HttpClientHelper.setHostPath(getIntent().getStringExtra("host"));
		final XoStatisticsSdk sdk = XoStatisticsSdk.getInstance(this);
		sdk.SilentLoginView(new XoLoginCallBack() {
			@Override
			public void loginSuccess(UserBean userBean) {
				user = userBean;
				// The account, login and recharge calls run only once a login has succeeded. The
				// recharge event repeats the order, amount and good given to set_param.
				sdk.setAccount("role-1", "hero", "s1");
				sdk.onLogin("hero", "s1", "role-1");
				sdk.set_param("order-1", "600", "gem-60", "60 gems");
				XoStatisticsSdk.set_payType("alipay");
				sdk.doRechargeSuccessEvent("order-1", "600", "gem-60");
			}

			@Override
			public void loginFail(String msg) {
				Log.w("game", "login failed: " + msg);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		XoStatisticsSdk.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// RunExample relies on a pause to send a queued post again.
		XoStatisticsSdk.onPause(this);
	}
}
