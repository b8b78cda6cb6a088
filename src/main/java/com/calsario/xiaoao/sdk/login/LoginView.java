/*
 * Receives the presenter's login outcome; fail carries the response text or a fixed message.
 */
package com.calsario.xiaoao.sdk.login;

public interface LoginView {
    void success();
    void fail(String msg);
}
