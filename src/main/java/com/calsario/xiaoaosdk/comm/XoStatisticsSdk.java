/*
 * Singleton front end that ties login, registration, account and recharge reporting to the Xiaoao
 * platform and TalkingData. getInstance stores the activity before constructing the instance; the
 * constructor reads the app key, passes it to SignUtil and creates XoTD. isInit stays false until
 * that succeeds, and most entry points then return silently. Login callbacks write the user id
 * into the static XoPayParam fields that onLogin, setAccount and the recharge methods read back.
 * Rows saved in DbHelper are re-posted to XiaoaoPlatform on the first getInstance and on every
 * onPause and onResume.
 */
package com.calsario.xiaoaosdk.comm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.calsario.hm.util.xo.SignUtil;
import com.calsario.hm.util.xo.XiaoaoPlatform;
import com.calsario.xiaoao.pay.util.PubUtils;
import com.calsario.xiaoao.sdk.login.ILoginPresenter;
import com.calsario.xiaoao.sdk.login.LoginCallBack;
import com.calsario.xiaoao.sdk.login.LoginXiaoAo;
import com.calsario.xiaoao.sdk.login.UserBean;

import java.util.ArrayList;

/**
 * Extends XoPayParam so the singleton also carries the order id that doRechargeSuccessEvent reads
 * through get_orderid.
 */
public class XoStatisticsSdk extends XoPayParam {

	private static XoTD xoTD;

	private static SharedPreferences sf;
	private static String xoAppKey;
	public static XoStatisticsSdk instance;
	/**
	 * Replaced on every getInstance call, so toasts, screens and platform calls use the most
	 * recently passed activity.
	 */
	private static Activity mActivity;
	/**
	 * Set by xoSdkInit through DeviceInit, or by the first getInstance if still null;
	 * updateXiaoaoPlatform returns early while it is null.
	 */
	public static DbHelper dbHelper;
	private boolean showLogin = false;//默认不打开登录界面
	// Silent logins that failed in a row since the last one reported.
	private int silentLoginFails = 0;
	
	/**
	 * 设置是否显示登录界面
	 */
	public void setLoginType (boolean flag){
		showLogin=flag;
		//如果设置的是false则直接进行登录
		if (!showLogin) {
			// With the login screen disabled, a silent login starts at once; its callback only
			// logs, but a success still stores the account id.
			SilentLoginView(new XoLoginCallBack() {
				
				@Override
				public void loginSuccess(UserBean userBean) {
					XLog.v("静默登录成功");
				}
				
				@Override
				public void loginFail(String msg) {
					XLog.v("静默登录失败");
				}
			});
		}
	}

	public static XoStatisticsSdk getInstance(Activity activity) {
		mActivity = activity;
		if (instance == null) {
			instance = new XoStatisticsSdk();
			sf = mActivity.getSharedPreferences("xo_sdk_sf", Context.MODE_PRIVATE);
			if (dbHelper == null || dbHelper.equals("")) {
				dbHelper = new DbHelper(activity);
			}
			updateXiaoaoPlatform(activity);
		}

		return instance;
	}

	public XoStatisticsSdk() {
		onSdk_Init();
	}

	public static void xoSdkInit(Context context) {
		dbHelper = new DbHelper(context);
	}

	public static void updateXiaoaoPlatform(Activity context) {
		try {
			if (dbHelper == null) {
				return;
			}
			// Rows are not removed here, so each later replay posts them again.
			ArrayList<DbHelper.DataInfo> list = dbHelper.query();
			if (list != null && list.size() > 0) {
				for (DbHelper.DataInfo info : list) {
					XLog.v("dbHelper=" + info.getFlag() + "----" + info.getJson());
					XiaoaoPlatform.getInstance(context);
					// The stored flag is parsed into the int argument and the title column is
					// posted as the payload, with 0 as the third argument.
					XiaoaoPlatform.postXiaoaoPlatform(info.getJson(), PubUtils.parseInt(info.getFlag()), 0);
				}

			} else {

				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 初始化
	 */
	public void onSdk_Init() {
		// Runs from the constructor, so it reads the activity that getInstance stored just before
		// construction.
		String xoAPPKEY = PubUtils.getAppKey(mActivity);
		// Without an app key, no signing key is set and xoTD stays null, so isInit stays false.
		if (PubUtils.isEmpty(xoAPPKEY)) {
			XLog.v("参数值不对");
			return;
		}
		setXoAppKey(xoAPPKEY);
		SignUtil.setAppKey(getAoappKey());
		xoTD = XoTD.getInstance(mActivity);
	}

	/**
	 * 静默登录
	 */
	public void SilentLoginView(final XoLoginCallBack xoLoginCallBack) {
		LoginXiaoAo.openSilentLogin(mActivity, new ILoginPresenter() {

			@Override
			public void regist(String phone, String password, String type) {
			}

			
			
			@Override
			public void login(String phone, String password) {
			}

			@Override
			public void checkVerifyCode(String phone, String verifyCode, String type) {
			}

			@Override
			public void sendVerifyCode(String phone, String type) {
			}

			@Override
			public void saveFail(String msg) {
			}

			@Override
			public void saveRealName(String realName, String idCard) {
			}

			@Override
			public void saveSuccess() {
			}

			@Override
			public void loginSuccess() {
			}

			@Override
			public void loginByMac() {
			}

			@Override
			public void loginFail(String msg) {
				Log.v("hc", "login fail");
				// A failed silent login is retried at once up to three times, then reported once.
				if (silentLoginFails++ < 3) {
					// Because of the post-increment, counts 0, 1 and 2 trigger a retry; the fourth
					// failure in a row sees 3, resets the counter and reports.
					SilentLoginView(xoLoginCallBack);
				} else {
					silentLoginFails = 0;
					xoLoginCallBack.loginFail(msg);
				}
			}

			@Override
			public void silentLoginSuccess(UserBean userBean) {
				// A success clears the failure counter; a null user produces no callback at all.
				silentLoginFails = 0;
				if (userBean != null) {
					XLog.v("SilentLogin，phone=" + userBean.getPhone() + " id=" + userBean.getUserId());
					set_accountid(userBean.getUserId());
					xoLoginCallBack.loginSuccess(userBean);

				}

			}

			@Override
			public void registSuccess() {
			}

			@Override
			public void registFail(String msg) {
			}

		});
	}
	
	//打开登陆界面的时间间隔
	private long showTime;

	/**
	 * 显示登录窗口
	 * @param xoLoginCallBack 登录回调
	 */
	public void showLoginView(final XoLoginCallBack xoLoginCallBack) {
		// Not initialised, or login screen disabled, returns without a callback, while the
		// throttle below reports a failure.
		if (!isInit()) {
			return;
		}
		if (!showLogin) {
			XLog.v("初始化设置了不打开登录");
			return;
		}
		
		// showTime is shared with showRegistView, so opening registration 1000 ms after login
		// (1000 < 1500) fails with the frequency message.
		if(System.currentTimeMillis() - showTime < 1500){
			xoLoginCallBack.loginFail("操作太频繁了。。。");
			return;
		}

		showTime = System.currentTimeMillis();
		
		LoginXiaoAo.openLogin(mActivity, new LoginCallBack.login() {

			@Override
			public void loginSuccess(UserBean userBean) {
				if (userBean != null) {
					XLog.v("Login，phone=" + userBean.getPhone() + " id=" + userBean.getUserId());
					set_accountid(userBean.getUserId());
					xoLoginCallBack.loginSuccess(userBean);
				}
			}

			@Override
			public void loginFail(String msg) {
				xoLoginCallBack.loginFail(msg);
			}
		});

	}

	/**
	 * 显示注册窗口
	 */
	public void showRegistView(final XoRegistCallBack xoRegistCallBack) {
		
		// Only the throttle guards this method; it does not check isInit or showLogin.
		if(System.currentTimeMillis() - showTime < 1500){
			xoRegistCallBack.registFail("操作太频繁了。。。");
			return;
		}

		showTime = System.currentTimeMillis();
		
		LoginXiaoAo.openRegist(mActivity, new LoginCallBack.regist() {

			@Override
			public void registSuccess() {
				XLog.v("Regist Success");
				xoRegistCallBack.registSuccess();
			}

			@Override
			public void registFail(String msg) {
				XLog.v("Regist Fail:" + msg);
				xoRegistCallBack.registFail(msg);
			}
		});

	}

	/**
	 * 当注册完成 调用提交数据
	 * 
	 * @param reg
	 *            注册的账号
	 * @param serverId
	 *            游戏的服务区ID
	 * @param appId
	 *            游戏的appId
	 * @param roleId
	 *            游戏人物id
	 */
	public void doRegisterEvent(String reg, String serverId, String appId, String roleId) {
		if (!isInit()) {
			return;
		}

		XiaoaoPlatform.getInstance(mActivity).postregister(reg, serverId, appId, roleId);
		XLog.v("reg = " + reg);
	}

	/**
	 * 当登录完成 调用提交数据
	 * @param accountName 用户玩家昵称=rolename
	 * @param serverId 服务器id
	 * @param rolename uid(账户标示) = 用户账号
	 */
	public void onLogin(final String accountName, String serverId, String rolename) {
		if (!isInit()) {
			return;
		}
		// The id comes from an earlier login or silent login; without it, a toast is shown on the
		// UI thread and nothing is posted.
		String accountid = get_accountid();
		if (PubUtils.isEmpty(accountid)) {
			XLog.v("accountid----获取失败！");
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mActivity, "onLogin 参数不对.", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		// The role name becomes the role id, and the server id becomes the shared one that later
		// recharge posts use.
		XoPayParam.set_roleid(rolename);
		XoPayParam.set_serverid(serverId);
		XiaoaoPlatform.getInstance(mActivity).postlogin(accountid, serverId, PubUtils.getAppID(mActivity), accountName, rolename);
		XLog.v("accountid=" + accountid + "--serverid--" + serverId);
	}

	/**
	 * @param accountID
	 *            用户账号
	 * @param accountName
	 *            用户玩家昵称
	 * @param serverID
	 *            服务器id
	 */

	public void setAccount(String accountID, String accountName, String serverID) {
		if (!isInit()) {
			return;
		}
		if (PubUtils.isEmpty(accountID)) {
			XLog.v("accountid----获取失败！");
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mActivity, "setAccount 参数不对.", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		// The caller's accountID becomes the role id, while the register event and the TalkingData
		// account use the id stored by login.
		XoPayParam.set_roleid(accountID);
		XoPayParam.set_serverid(serverID);
		String accountid = get_accountid();
		doRegisterEvent(accountid, serverID, PubUtils.getAppID(mActivity), accountID);
		xoTD.setAccount(accountid, accountName, serverID);
	}

	/*
	 * 自定义的 充值接口
	 */
	public static void doRechargeEvent(String orderNo, String amt,String msg) {
		if (!isInit()) {
			return;
		}
		// amt is in cents: "600" gives 6.0 CNY, while the raw 600.0 is passed as the virtual
		// currency amount; a non-numeric amt throws NumberFormatException.
		double amount = Double.parseDouble(amt) / 100;
		xoTD.onChargeRequest(orderNo, msg, amount, "CNY", Double.parseDouble(amt), "other");
	}

	/**
	 * 当用户充值成功之后调用
	 * 
	 * @param OrderNo
	 *            订单号
	 * @param calpro
	 *            充值的金额
	 * @param amtReq
	 *            充值的道具
	 */
	public void doRechargeSuccessEvent(String OrderNo, String calpro, final String amtReq) {
		String accountid = get_accountid();
		if (PubUtils.isEmpty(accountid)) {
			XLog.v("accountid----获取失败！");
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mActivity, "参数不对,数据未提交成功.请检查账号信息。", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		// calpro is in cents: "600" is posted as "6.0" and "60.0" (divided by 100 and by 10), and
		// amtReq is passed twice.
		XiaoaoPlatform.getInstance(mActivity).postRecharge(accountid, get_serverid(), PubUtils.getAppID(mActivity), (Double.parseDouble(calpro) / 100) + "",
				(Double.parseDouble(calpro) / 10) + "", amtReq, amtReq, get_testflag(), "1", get_orderid(), get_accountid(), get_payType(), "3");

		xoTD.onChargeSuccess(accountid, get_orderid(), calpro, "CNY", get_payType());
	}

	/**
	 * 初始化的时候调用
	 */
	public static void DeviceInit(Context context) {
		// Creates a new DbHelper on every call, replacing any existing one, then posts device
		// initialisation.
		xoSdkInit(context);
		XiaoaoPlatform.postDeviceInit(context);

	}

	/**
	 * 对应的activity 所对应的onpause 方法
	 * 
	 */
	public static void onPause(Activity context) {
		if (!isInit()) {
			return;
		}
		// Session tracking comes first, then stored rows are replayed.
		xoTD.onPause(context);
		try {
			updateXiaoaoPlatform(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 对应的activity 所对应的onresume 方法
	 * 
	 */
	public static void onResume(Activity context) {
		if (!isInit()) {
			return;
		}
		xoTD.onResume(context);
		try {
			updateXiaoaoPlatform(context);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 设置小奥SDK的APPKEY
	 * 
	 * @param xoAPPKEY
	 */
	public void setXoAppKey(String xoAPPKEY) {
		xoAppKey = xoAPPKEY;
	}

	private static String getAoappKey() {
		return xoAppKey;
	}

	public static boolean isInit() {
		// True once a getInstance call has stored an activity and onSdk_Init has set up xoTD.
		return mActivity != null && xoTD != null ? true : false;
	}

	/**
	 * 根据key保存值
	 */
	public void setStringValue(String key, String value) {
		if (sf == null) {
			return;
		}
		// commit writes synchronously, and its result is ignored.
		sf.edit().putString(key, value).commit();

	}

	public String getStringValue(String key) {
		if (sf == null) {
			return "";
		}
		return sf.getString(key, "");
	}

}
