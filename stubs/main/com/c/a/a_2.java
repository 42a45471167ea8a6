package com.c.a;

/** Stand-in for the analytics SDK's setup calls: app key and user id. */
public class a_2 {
	public static String appKey, userId;

	public static void a(String key) {
		appKey = key;
	}

	public static void b(String id) {
		userId = id;
	}
}
