/*
 * Sends form POSTs to the game server through the async-http library and reports each outcome to
 * an IHttpClientPost. The host sits in static state that setHostExternal or setHostPath switch for
 * every later request. Both post overloads add channel and version fields that are read once from
 * the Context and cached in static fields. The default-URL overload also adds gameid and checks a
 * JSON status in the reply, while the explicit-URL overload checks only for HTTP 200 and a
 * non-empty body.
 */
package com.calsario.xiaoao.sdk.login.helper;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientHelper {
	/** 外网地址 */
	private static String HOST_EXTERNAL = "https://api.example";
	/** 内网地址 */
	private static String HOST_INTERNAL = "http://192.168.1.115:8082";
	/**
	 * Only this initial value and setHostPath, which setHostExternal calls, choose the host;
	 * setHostPath also rebuilds UPLOADURL from it.
	 */
	private static String HOST = HOST_EXTERNAL;
	
	private static String PATH = "/GameServer/client/index.jsp";
	private static String gameId;
	private static String appId;
	private static int APP_VERSION = 106;
	private static int gameVersion;
	/** 上传地址 */
	public static String UPLOADURL = HOST+"/GameServer/androidUpload";
	
	//设置app版本号
	public static void setAppVersion(int app_version){
		APP_VERSION = app_version;
	}
	
	/**
	 * 选择网络
	 * @param isExternal : true外网 false内网
	 */
	public static void setHostExternal(boolean isExternal){
		if(isExternal){
			setHostPath(HOST_EXTERNAL);
		}else{
			setHostPath(HOST_INTERNAL);
		}
	}
	
	/**
	 * 选择网络:设置访问的账号系统服务器地址
	 * @param host 服务器地址
	 */
	public static void setHostPath(String host){
		HOST = host;
		UPLOADURL = HOST+"/GameServer/androidUpload";
	}
	
	public static void post(Context context,RequestParams param,final IHttpClientPost callback){
		String url = HOST+PATH;
		AsyncHttpClient ahc = new AsyncHttpClient();
		// Each identifier is fetched only while its cache is unset. A null result stays null and
		// is asked for again on the next call, and a version code of 0 is likewise re-read every
		// time.
		if(appId==null)appId= FileHelper.getAppId(context);
		if(gameId==null)gameId = FileHelper.getGameId(context);
		if(gameVersion==0)gameVersion = PhoneUtil.getVersionCode(context);
		param.put("channelid", appId);
		param.put("version", APP_VERSION);
		param.put("game_version", gameVersion);
		param.put("gameid", gameId);
		param.setContentEncoding("UTF-8");
		ahc.post(url, param, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				dealSuccess(statusCode, res, callback);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable error) {
				if(error!=null){
					callback.onFailure(statusCode, error.getMessage());
				}
			}
		});
		
		
	}
	
	
	/**
	 * Posts to a caller-chosen URL instead of HOST+PATH and omits gameid. It shares the cached
	 * channel and game-version values with the other overload.
	 */
	public static void post(Context context, String url,RequestParams param,final IHttpClientPost callback){
		AsyncHttpClient ahc = new AsyncHttpClient();
		if(appId==null)appId= FileHelper.getAppId(context);
		if(gameVersion==0)gameVersion = PhoneUtil.getVersionCode(context);
		param.put("channelid", appId);
		param.put("version", APP_VERSION);
		param.put("game_version", gameVersion);
		param.setContentEncoding("UTF-8");
		ahc.post(url, param, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				if (statusCode == 200 && !TextUtils.isEmpty(res)) {
					callback.onSuccess(res);
				} else {
					callback.onFailure(statusCode, "network connect error");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable error) {
				if(error!=null){
					callback.onFailure(statusCode, error.getMessage());
				}
			}
		});
		
	}
	
	
	/**
	 * Turns a raw reply into exactly one callback call. For example, code 200 with {"status":0}
	 * passes the whole string to onSuccess, and {"status":3,"description":"x"} gives
	 * onFailure(200, "x"). Status 0 without a description gives "json error status = -1" only when
	 * status is nonzero. A 204 or an empty body gives "network connect error".
	 */
	private static void dealSuccess(int code, String response, IHttpClientPost callback)
			 {
		if (code == 200 && !TextUtils.isEmpty(response)) {
			try {
				JSONObject obj = new JSONObject(response);
				if (!obj.has("status") || obj.isNull("status")) {
					callback.onFailure(code, "json error");
					return;
				}
				// getInt throws JSONException for a value it cannot read as an int, which lands in
				// the "parse json error" branch.
				int status = obj.getInt("status");
				if (status == 0) {
					callback.onSuccess(response);
				} else {
					if (!obj.has("description")
							|| obj.isNull("description"))
						callback.onFailure(code, "json error status = -1");
					else {
						callback.onFailure(code,
								obj.getString("description"));
					}
				}
			} catch (JSONException e) {
				callback.onFailure(code, "parse json error");
			}
		} else {
			callback.onFailure(code, "network connect error");
		}
	}
}
