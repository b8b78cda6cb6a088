/*
 * Callback pair through which HttpClientHelper reports a POST's result.
 */
package com.calsario.xiaoao.sdk.login.helper;

public interface IHttpClientPost {
	public void onSuccess(String response);
	public void onFailure(int code,String msg);
}
