package com.wimipay.sdk;

/** Stand-in for the payment SDK's callback: code 200 is paid. */
public interface PayCallback {
	void callBack(String result, int code);
}
