/*
 * Contract for objects that supply their value as escaped JSON bytes.
 */
package com.calsario.xiaoao.sdk.login.http;

public interface JsonValueInterface {
	public abstract byte[] getEscapedJsonValue();
}
