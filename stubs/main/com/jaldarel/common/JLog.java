package com.jaldarel.common;

import android.util.Log;

/** Stand-in for the SMS service's logger. */
public class JLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
