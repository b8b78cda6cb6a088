package com.calsario.xiaoaosdk.comm;

import com.calsario.xiaoao.sdk.login.UserBean;

/**
 * Results of silent and interactive login.
 */
public interface XoLoginCallBack {
	/**
	 * 静默登录和登录成功
	 * @param userBean 用户信息
	 */
	void loginSuccess(UserBean userBean);
	
	/**
	 * 登录失败
	 * @param msg
	 */
	void loginFail(String msg );
}
