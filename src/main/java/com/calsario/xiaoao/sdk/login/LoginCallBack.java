/*
 * Groups three callback interfaces: login and silentLogin deliver a UserBean or a message, and
 * regist reports success or a message.
 */
package com.calsario.xiaoao.sdk.login;

public interface LoginCallBack {
	
	interface login{
		
		void loginSuccess(UserBean userBean);
		
		void loginFail(String message);
	}
	
	interface regist {
		
		void registSuccess();
		
		void registFail(String message);
	}
	
	interface silentLogin{
		
		void loginSuccess(UserBean userBean);
		
		void loginFail(String message);
	}

}
