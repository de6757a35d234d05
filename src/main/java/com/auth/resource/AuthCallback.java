/*
 * Receives the web login outcome: a data string on success or an error code string on failure.
 */
package com.auth.resource;

public interface AuthCallback {

	// 授权成功
	void onSuccess(String data);
	
	// 授权失败，errorCode表示error的编码
	void onFailed(String errorCode);
}
