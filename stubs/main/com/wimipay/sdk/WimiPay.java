package com.wimipay.sdk;

import android.app.Activity;

/**
 * Stand-in for the payment SDK. Nothing can be paid here: it answers unpaid (code 402) unless a
 * test's own call sets {@link #paid}.
 */
public class WimiPay {
	public static boolean paid;
	/** The last payment code and extra info asked for. */
	public static String lastCode, lastExtra;

	public static boolean startPay(Activity activity, String code, String channel, String extra, PayCallback callback) {
		lastCode = code;
		lastExtra = extra;
		callback.callBack(paid ? "paid" : "unpaid", paid ? 200 : 402);
		return true;
	}
}
