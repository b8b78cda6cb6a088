/*
 * Callback the presenter uses to report success, or failure with a message.
 */
package com.calsario.xiaoao.sdk.login;

public interface RegistView {
    void success();
    void fail(String message);
}
