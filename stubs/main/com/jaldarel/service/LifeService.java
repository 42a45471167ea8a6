package com.jaldarel.service;

import android.content.Intent;

/** Stand-in for the SMS service: keeps the last intent handed to it. */
public class LifeService {
	private static final LifeService INSTANCE = new LifeService();
	public Intent lastIntent;

	public static LifeService i() {
		return INSTANCE;
	}

	public void onReceive(Intent intent) {
		lastIntent = intent;
	}
}
