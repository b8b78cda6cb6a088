/*
 * Static entry points: two open a screen and register a result listener, and one runs a login
 * without any screen.
 */
package com.calsario.xiaoao.sdk.login;

import android.content.Context;
import android.content.Intent;

public class LoginXiaoAo {

    /**
     * The listener lands in LoginModel's static field, so the opened screen's own model reports to
     * it even though this instance is discarded.
     */
    public static void openLogin(Context context, LoginCallBack.login callBack) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        LoginModel loginModel = new LoginModel(context);
        loginModel.addLoginListener(callBack);
    }

    public static void openRegist(Context context, LoginCallBack.regist callBack) {
        Intent intent = new Intent(context, RegistActivity.class);
        context.startActivity(intent);
        LoginModel loginModel = new LoginModel(context);
        loginModel.addRegistListener(callBack);
    }

    /**
     * 静默登录，结果通过callBack回调
     */
    public static void openSilentLogin(Context context, ILoginPresenter callBack) {
        // Passing "1" makes loginByMac try the stored account and password first, falling back to
        // the device-id login.
        LoginModel loginModel = new LoginModel(context);
        loginModel.loginByMac(callBack, "1");
    }
}
