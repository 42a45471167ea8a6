package com.lorrinia.billing.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Stand-in for the billing library's helper: the provider ("1", "2", "3") from the SIM operator. */
public class BillingUtils {
	public static String getProviders(Context context) {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if ("46000".equals(op) || "46002".equals(op) || "46007".equals(op)) {
			return "1";
		}
		if ("46001".equals(op) || "46006".equals(op)) {
			return "2";
		}
		if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op)) {
			return "3";
		}
		return null;
	}
}
