/*
 * Adapts LoginModel to one screen: each constructor stores a single view and leaves the other two
 * null, and the model's callbacks are forwarded to that view. Login outcomes go to LoginView,
 * verification-code and registration outcomes to RegistView, and real-name saving to RealNameView.
 * An instance therefore fits only the flow of its constructor's view.
 */
package com.calsario.xiaoao.sdk.login;

import android.content.Context;

public class LoginPresenter implements ILoginPresenter{
    private LoginModel loginModel;
    private LoginView loginView;
    private RegistView registView;
    private RealNameView realNameView;

    public LoginPresenter(Context context, LoginView loginView) {
        loginModel = new LoginModel(context);
        this.loginView = loginView;
    }

    public LoginPresenter(Context context, RegistView registView) {
        loginModel = new LoginModel(context);
        this.registView = registView;
    }

    public LoginPresenter(Context context, RealNameView realNameView) {
        loginModel = new LoginModel(context);
        this.realNameView = realNameView;
    }

    @Override
    public void loginByMac() {
        // "0" skips the stored-credential path, so this always sends the device-id login.
        loginModel.loginByMac(this, "0");
    }

    @Override
    public void login(String account, String password) {
        loginModel.login(account, password, this);
    }

    @Override
    public void loginSuccess() {
        loginView.success();
    }

    @Override
    public void loginFail(String msg) {
        loginView.fail(msg);
    }

    @Override
    public void sendVerifyCode(String account, String moudle) {
        loginModel.sendVerifyCode(account, moudle, this);
    }

    @Override
    public void checkVerifyCode(String account, String verifyNum,String moudle) {
        loginModel.checkVerifyCode(account, verifyNum,moudle, this);
    }

    @Override
    public void regist(String account, String password, String type) {
        loginModel.regist(account, password, type, this);
    }

    /**
     * Also receives the results of sendVerifyCode and checkVerifyCode, which reuse the
     * registration callbacks.
     */
    @Override
    public void registSuccess() {
        registView.success();
    }

    @Override
    public void registFail(String msg) {
        registView.fail(msg);
    }

    /**
     * 用户提交实名认证信息
     */
    @Override
    public void saveRealName(String realName, String idCard) {
        loginModel.saveRealName(realName, idCard, this);
    }

    @Override
    public void saveSuccess() {
        realNameView.success();
    }

    @Override
    public void saveFail(String msg) {
        realNameView.fail(msg);
    }

    /**
     * The user bean is ignored; the view only learns that login succeeded.
     */
    @Override
    public void silentLoginSuccess(UserBean userBean) {
        loginView.success();
    }
}
