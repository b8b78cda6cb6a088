/*
 * Builds request parameters for account actions and posts them through HttpClientHelper, with an
 * integer "mid" field selecting the server action. Login results reach two listeners: the
 * ILoginPresenter passed into each call, and a static LoginCallBack listener shared by every
 * instance. Registration reaches a static regist listener the same way. Verification and real-name
 * calls report only to the passed presenter. Per call, PhoneUtil.isMobileNO decides phone or
 * email, which picks the mid code and sometimes the parameter key, and parseUserBeanJson turns
 * login responses into a UserBean.
 */
package com.calsario.xiaoao.sdk.login;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.calsario.xiaoao.sdk.login.helper.HttpClientHelper;
import com.calsario.xiaoao.sdk.login.helper.IHttpClientPost;
import com.calsario.xiaoao.sdk.login.helper.PhoneUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel  {
    private static final String TAG = "Login";
    /**
     * Used to read stored credentials, get the device id and issue each HTTP post.
     */
    private Context mContext;

    /**
     * Values of the "mid" request field; each request sends exactly one, and the email flows
     * choose 1035 or 1036 depending on whether the module string is "lookforPWD".
     */
    private static final int LOGIN_WITH_IMEI = 1000;//设备标识登录

    private static final int USER_PHONE_VERIFY = 1022;//手机验证
    private static final int USER_PHONE_REGISTER = 1023;//手机号注册
    private static final int USER_PHONE_LOGIN = 1024;//手机号＋密码登录

    private static final int EMAIL_ADDR_REGISTER = 1035;//邮箱注册
    private static final int EMAIL_FORGET_PASSWORD = 1036;//邮箱找回密码

    private static final int GET_USER_CARDNO = 1055;    //保存用户实名信息

    /**
     * Static, so a listener set through any LoginModel, such as the short-lived one in the entry
     * class, receives results of requests made by every other instance.
     */
    private static LoginCallBack.login loginCallBack;
    private static LoginCallBack.regist registCallBack;

    public LoginModel(Context context) {
        mContext = context;
    }

    /**
     * Only the exact string "1" turns on silent mode, which tries stored credentials first and
     * also reports silentLoginSuccess with the parsed user; any other value always goes straight
     * to the device-id login.
     */
    public void loginByMac(final ILoginPresenter callBack, final String isSilent) {
        //判断sp存的有没有账号 有的话用账号登陆
        if(isSilent.equals("1")) {
            String account = PhoneUtil.getStringValue(mContext,"account","");
            String pwd = PhoneUtil.getStringValue(mContext,"pwd","");
            // Both values must be non-empty; with either missing the code falls through to the
            // device-id request below, so a saved account alone is not enough.
            if(account != null && !"".equals(account) && pwd != null && !"".equals(pwd)) {
                // The return keeps the device-id request from also being sent, leaving login to
                // deliver every callback for this call.
                login(account, pwd, callBack);
                return;
            }
        }
        RequestParams params = new RequestParams();
        params.put("mid", LOGIN_WITH_IMEI);
        params.put("MAC", PhoneUtil.getDeviceId(mContext));
        HttpClientHelper.post(mContext, params, new IHttpClientPost() {
            @Override
            public void onSuccess(String response) {
                // Any HTTP success is reported as a login here, whatever fields the parsed bean
                // holds; the static listener hears first, then the presenter.
                UserBean userBean = parseUserBeanJson(response);
                if(loginCallBack != null) {
                    loginCallBack.loginSuccess(userBean);
                }
                callBack.loginSuccess();

                if("1".equals(isSilent)) {
                    callBack.silentLoginSuccess(userBean);
                }
            }
            @Override
            public void onFailure(int statusCode, String response) {
                Log.d(TAG, "loginByMac fail " + response);
                if(loginCallBack != null) {
                    loginCallBack.loginFail(response);
                }
                callBack.loginFail(response);
            }
        });
    }

    /**
     * Password login for a phone number or an email address; when the user is non-empty the
     * presenter receives both loginSuccess and silentLoginSuccess, however the call was started.
     */
    public void login(String account, String password, final ILoginPresenter callBack) {
        RequestParams params = new RequestParams();
        params.put("mid", USER_PHONE_LOGIN);
        params.put("MAC", PhoneUtil.getDeviceId(mContext));
        // The account goes under the "phone" key even for an email address; the "type" field set
        // below tells the two apart.
        params.put("phone", account);
        params.put("password", password);
        String type = PhoneUtil.isMobileNO(account) ? "phone" : "email";
        params.put("type", type);
        HttpClientHelper.post(mContext, params, new IHttpClientPost() {
            @Override
            public void onSuccess(String response) {

                UserBean userBean = parseUserBeanJson(response);

                // Fails only when both id and name are empty; a bean with either one set counts as
                // logged in. Either way each listener hears one outcome.
                if("".equals(userBean.getUserId()) && "".equals(userBean.getUserName())) {
                    if(loginCallBack != null) {
                        loginCallBack.loginFail("登录失败！");
                    }
                    callBack.loginFail("登录失败！");
                } else {//登录成功
                    if(loginCallBack != null) {
                        loginCallBack.loginSuccess(userBean);
                    }
                    callBack.loginSuccess();
                    callBack.silentLoginSuccess(userBean);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                Log.d(TAG, "login fail " + response);
                if(loginCallBack != null) {
                    loginCallBack.loginFail(response);
                }
                callBack.loginFail(response);
            }
        });
    }

    /**
     * Requests a verification code; "lookforPWD" selects the password-recovery variant and any
     * other module the registration variant. The outcome goes to registSuccess/registFail, never
     * to the static listeners.
     */
    public void sendVerifyCode(String account,String moudle, final ILoginPresenter callBack) {
        RequestParams params = new RequestParams();

        String type = PhoneUtil.isMobileNO(account) ? "phone" : "email";
        // Phone accounts always use mid 1022 and differ only by type; email accounts differ by mid
        // (1036 recovery, 1035 registration) as well as by type.
        if(type.equals("phone")) {
            params.put("mid", USER_PHONE_VERIFY);
            params.put("phone", account);
            if(moudle.equals("lookforPWD")) {
                params.put("type","getchecknum");                 //找回密码
            } else {
                params.put("type","getverifynum");                 //注册
            }
        } else {
            if(moudle.equals("lookforPWD")) {
                params.put("mid", EMAIL_FORGET_PASSWORD);
                params.put("type","getchecknum");                 //找回密码
            } else {
                params.put("mid", EMAIL_ADDR_REGISTER);
                params.put("type","getverifynum");                 //注册
            }
            params.put("email",account);
        }

        HttpClientHelper.post(mContext, params, new IHttpClientPost() {
            @Override
            public void onSuccess(String response) {
                callBack.registSuccess();
            }

            @Override
            public void onFailure(int statusCode, String response) {
                Log.d(TAG, "sendVerifyCode fail " + statusCode);
                callBack.registFail(response);
            }
        });
    }

    /**
     * Submits a code with type "verify". Example: an email account with module "lookforPWD" sends
     * mid 1036, the email and verify_num; a phone account sends mid 1022 whatever the module.
     */
    public void checkVerifyCode(String account, String verifyNum, String moudle,final ILoginPresenter callBack) {
        RequestParams params = new RequestParams();

        String type = PhoneUtil.isMobileNO(account) ? "phone" : "email";
        if(type.equals("phone")) {
            params.put("mid", USER_PHONE_VERIFY);
            params.put("phone", account);
        } else {
            if(moudle.equals("lookforPWD")) {
                params.put("mid",EMAIL_FORGET_PASSWORD);
            }else {
                params.put("mid",EMAIL_ADDR_REGISTER);
            }
            params.put("email", account);
        }
        params.put("verify_num", verifyNum);
        params.put("type", "verify");

        HttpClientHelper.post(mContext, params, new IHttpClientPost() {
            @Override
            public void onSuccess(String content) {
                callBack.registSuccess();
            }

            @Override
            public void onFailure(int statusCode, String response) {
                Log.d(TAG, "checkVerifyCode fail " + response);
                callBack.registFail(response);
            }
        });
    }

    /**
     * Registration, also used for the email recovery step when requestType is "lookforPWD";
     * requestType is sent unchanged as "type". Of the registration-side calls, only this one
     * notifies the static regist listener.
     */
    public void regist(String account, String password, String requestType, final ILoginPresenter callBack) {
        RequestParams params = new RequestParams();
        String type = PhoneUtil.isMobileNO(account) ? "phone" : "email";
        if(type.equals("phone")) {
            params.put("mid", USER_PHONE_REGISTER);
            params.put("phone", account);
        } else {
            if(requestType.equals("lookforPWD")) {
                params.put("mid",EMAIL_FORGET_PASSWORD);
            }else {
                params.put("mid",EMAIL_ADDR_REGISTER);
            }
            params.put("email", account);
        }
        params.put("MAC", PhoneUtil.getDeviceId(mContext));
        params.put("type", requestType);
        params.put("password", password);
        // Joins Build.MODEL with the API level, so a device on API 33 sends its model string
        // followed by "(33)".
        params.put("phoneType", Build.MODEL +"("+ Build.VERSION.SDK_INT+")");

        HttpClientHelper.post(mContext, params, new IHttpClientPost() {
            @Override
            public void onSuccess(String content) {
                if(registCallBack != null) {
                    registCallBack.registSuccess();
                }
                callBack.registSuccess();
            }

            @Override
            public void onFailure(int statusCode, String response) {
                Log.d(TAG, "regist fail " + response);
                if(registCallBack != null) {
                    registCallBack.registFail(response);
                }
                callBack.registFail(response);
            }
        });
    }

    /**
     * 用户保存实名认证信息
     */
    public void saveRealName(String realName, String idCard, final ILoginPresenter callBack) {
        // Sends the real name as "username" and the ID number as "cardno" along with the device
        // id; results go only to saveSuccess/saveFail.
        RequestParams params = new RequestParams();
        params.put("mid", GET_USER_CARDNO);
        params.put("username", realName);
        params.put("MAC", PhoneUtil.getDeviceId(mContext));
        params.put("cardno", idCard);

        HttpClientHelper.post(mContext, params, new IHttpClientPost() {
            @Override
            public void onSuccess(String content) {
                callBack.saveSuccess();
            }

            @Override
            public void onFailure(int statusCode, String response) {
                Log.d(TAG, "saveRealName fail " + response);
                callBack.saveFail(response);
            }
        });
    }

    /**
     * Never returns null: from content.user_info it copies usercode into the user id, nickname
     * into the user name, plus phone and email. Each is copied only when its key exists and is not
     * JSON null; the rest keep UserBean's defaults.
     */
    private UserBean parseUserBeanJson(String response) {
        JSONObject jsonRoot = null;
        JSONObject jsonData = null;
        UserBean userBean = new UserBean();
        try {
            jsonRoot = new JSONObject(response);
            // A body that is not JSON or has no "content" object throws here and lands in the
            // catch below.
            jsonData = jsonRoot.getJSONObject("content");
            if (jsonData.has("user_info") && !jsonData.isNull("user_info")) {
                JSONObject jsonDataUserInfo = jsonData.getJSONObject("user_info");
                if(jsonDataUserInfo != null) {
                    if (jsonDataUserInfo.has("usercode") && !jsonDataUserInfo.isNull("usercode")) {
                        userBean.setUserId(jsonDataUserInfo.getString("usercode"));
                    }
                    if (jsonDataUserInfo.has("phone") && !jsonDataUserInfo.isNull("phone")) {
                        userBean.setPhone(jsonDataUserInfo.getString("phone"));
                    }
                    if (jsonDataUserInfo.has("email") && !jsonDataUserInfo.isNull("email")) {
                        userBean.setEmail(jsonDataUserInfo.getString("email"));
                    }
                    if (jsonDataUserInfo.has("nickname") && !jsonDataUserInfo.isNull("nickname")) {
                        userBean.setUserName(jsonDataUserInfo.getString("nickname"));
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only logged; the bean keeps any fields set before the error, so
            // callers cannot tell a broken response from an empty user.
            Log.e(TAG, "parse login json error");
        }
        return userBean;
    }

    /**
     * Replaces rather than adds; only one login listener exists at a time across all instances.
     */
    public void addLoginListener(LoginCallBack.login callBack) {
        loginCallBack = callBack;
    }

    public void addRegistListener(LoginCallBack.regist callBack) {
        registCallBack = callBack;
    }

    /**
     * Reports "close" as a login failure to the current listener without clearing it, so a later
     * login result still reaches that listener.
     */
    public static void closeLogin() {
        if(loginCallBack != null) {
            loginCallBack.loginFail("close");
        }
    }
}
