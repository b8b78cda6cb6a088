/*
 * Declares the presenter contract: login, loginByMac, verification codes, registration and
 * real-name saving requests, each paired with success or failure callbacks, plus
 * silentLoginSuccess receiving a UserBean.
 */
package com.calsario.xiaoao.sdk.login;

public interface ILoginPresenter {

    void login(String account, String pwd);

    void loginByMac();

    void loginSuccess();

    void loginFail(String msg);

    void sendVerifyCode(String phone, String type);

    void checkVerifyCode(String phone, String code, String type);

    void regist(String account, String pwd, String type);

    void registSuccess();

    void registFail(String msg);

    void saveRealName(String realName, String idCard);

    void saveSuccess();

    void saveFail(String msg);

    void silentLoginSuccess(UserBean userBean);
}
