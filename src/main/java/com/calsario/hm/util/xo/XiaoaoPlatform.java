package com.calsario.hm.util.xo;

import android.content.Context;
import android.os.Build;

import com.calsario.xiaoao.pay.util.PubUtils;
import com.calsario.xiaoao.sdk.login.helper.HttpClientHelper;
import com.calsario.xiaoao.sdk.login.helper.IHttpClientPost;
import com.calsario.xiaoao.sdk.login.helper.PhoneUtil;
import com.calsario.xiaoaosdk.comm.XLog;
import com.calsario.xiaoaosdk.comm.XoStatisticsSdk;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the statistics events to HttpClientHelper.UPLOADURL. A fresh post that fails is queued in
 * XoStatisticsSdk.dbHelper, with its type as the flag, and updateXiaoaoPlatform sends it again.
 */
public class XiaoaoPlatform {
	/**
	 * Sent as the "type" field, and stored as the queue flag of a failed post.
	 */
	public static final int TYPE_DEVICE_INIT = 1;
	public static final int TYPE_REGISTER = 2;
	public static final int TYPE_LOGIN = 3;
	public static final int TYPE_RECHARGE = 4;

	private static XiaoaoPlatform instance;
	private static Context mContext;

	/**
	 * Every call replaces mContext, which postXiaoaoPlatform uses, so posts go out with the latest
	 * caller's context.
	 */
	public static XiaoaoPlatform getInstance(Context context) {
		mContext = context;
		if (instance == null) {
			instance = new XiaoaoPlatform();
		}
		return instance;
	}

	public static void postDeviceInit(Context context) {
		// Sets mContext before post, as this static path may run before any instance exists.
		getInstance(context);
		post(TYPE_DEVICE_INIT, "deviceid", PhoneUtil.getDeviceId(context), "model", Build.MODEL,
				"osversion", Build.VERSION.RELEASE, "appid", PubUtils.getAppID(context));
	}

	public void postregister(String reg, String serverId, String appId, String roleId) {
		post(TYPE_REGISTER, "accountid", reg, "serverid", serverId, "appid", appId, "roleid", roleId);
	}

	public void postlogin(String accountId, String serverId, String appId, String accountName, String roleName) {
		post(TYPE_LOGIN, "accountid", accountId, "serverid", serverId, "appid", appId, "accountname", accountName,
				"rolename", roleName);
	}

	public void postRecharge(String accountId, String serverId, String appId, String amount, String virtualAmount,
			String goodId, String goodName, String testFlag, String goodCount, String orderId, String payAccount,
			String payType, String paySource) {
		post(TYPE_RECHARGE, "accountid", accountId, "serverid", serverId, "appid", appId, "amount", amount,
				"virtualamount", virtualAmount, "goodid", goodId, "goodname", goodName, "testflag", testFlag,
				"goodcount", goodCount, "orderid", orderId, "payaccount", payAccount, "paytype", payType,
				"paysource", paySource);
	}

	/**
	 * Puts the name and value pairs into one JSON object and posts it as a fresh event.
	 */
	private static void post(int type, String... namesAndValues) {
		JSONObject json = new JSONObject();
		try {
			// Names and values come in pairs; an odd count reads past the end and throws. A null
			// value leaves its name out of the JSON, and a JSONException stops the loop, posting
			// the pairs put so far.
			for (int i = 0; i < namesAndValues.length; i += 2) {
				json.put(namesAndValues[i], namesAndValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 1 marks a fresh event, which is queued if it fails.
		postXiaoaoPlatform(json.toString(), type, 1);
	}

	/**
	 * fresh is 0 for a resend from the queue, which stays queued as it is when it fails again.
	 */
	public static void postXiaoaoPlatform(final String json, final int type, final int fresh) {
		RequestParams params = new RequestParams();
		// The sign covers the exact string sent as "data", so the two must come from the same
		// json.
		params.put("data", json);
		params.put("type", type);
		params.put("sign", SignUtil.sign(json));
		HttpClientHelper.post(mContext, HttpClientHelper.UPLOADURL, params, new IHttpClientPost() {
			@Override
			public void onSuccess(String response) {
				XLog.v("upload ok type=" + type);
				// The queue row is matched by its JSON text, so a resend that succeeds leaves the
				// queue.
				XoStatisticsSdk.dbHelper.deleteJson(json);
			}

			@Override
			public void onFailure(int code, String msg) {
				XLog.v("upload fail type=" + type + " " + msg);
				// A resend is not inserted again, so one event never takes two rows.
				if (fresh != 0) {
					XoStatisticsSdk.dbHelper.insert(json, String.valueOf(type));
				}
			}
		});
	}
}
