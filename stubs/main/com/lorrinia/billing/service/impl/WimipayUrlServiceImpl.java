package com.lorrinia.billing.service.impl;

import android.content.Context;

import com.lorrinia.billing.HandlerAbstract;

import java.util.Map;

/** Stand-in for the billing library's wimipay service: starts the payment thread. */
public class WimipayUrlServiceImpl {
	public void pay(Context context, String name, Object displayView, String orderId, HandlerAbstract handler,
			Map params, String extraInfo) {
		new WimipayPaymentThread(this, name, displayView, orderId, null, handler, params, context, extraInfo).start();
	}
}
