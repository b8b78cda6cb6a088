/*
 * Receives the real-name save outcome; fail carries the request's response text.
 */
package com.calsario.xiaoao.sdk.login;

public interface RealNameView {
    void success();
    void fail(String msg);
}
