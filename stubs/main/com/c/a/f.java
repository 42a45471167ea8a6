package com.c.a;

import android.content.Context;

/** Stand-in for the analytics SDK's session calls: a on pause, b on resume. */
public class f {
	public static int pauses, resumes;

	public static void a(Context context) {
		pauses++;
	}

	public static void b(Context context) {
		resumes++;
	}
}
