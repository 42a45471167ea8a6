package com.lorrinia.billing;

import android.app.Activity;

import com.lorrinia.billing.service.impl.WimipayUrlServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing library's base class (the real library is not available). It holds the
 * product table and routes each request through WimipayUrlServiceImpl to the payment SDK.
 */
public abstract class BillingAbstract {
	/** The only payment service this stand-in has (the wimipay one). */
	public static int billingType = 9;
	/** Last lifecycle call seen, for the host's pause/resume/destroy. */
	public static String lifecycle;

	/** Product code -> coins ("score"); each product has one payment code per provider. */
	private static final String[][] PRODUCTS = { { "gt", "0" }, { "ag", "0" }, { "dy", "0" }, { "dj", "0" },
			{ "tc", "6800" }, { "jb", "6800" }, { "zp", "0" }, { "xs", "0" }, { "lb", "0" }, { "qb", "5000" } };

	public abstract String getGameId();

	public void init(Activity activity, HandlerAbstract handler) {
		lifecycle = "init";
	}

	public Map getBillingInitParams(Activity activity) {
		Map params = new HashMap();
		params.put("tel", "400-000-" + getGameId());
		return params;
	}

	public static String getCustomerId(Activity activity) {
		String id = activity.getSharedPreferences("billing", 0).getString("customer", null);
		if (id == null) {
			id = java.util.UUID.randomUUID().toString();
			activity.getSharedPreferences("billing", 0).edit().putString("customer", id).commit();
		}
		return id;
	}

	public void pause(Activity activity) {
		lifecycle = "pause";
	}

	public void resume(Activity activity) {
		lifecycle = "resume";
	}

	public void destroy(Activity activity) {
		lifecycle = "destroy";
	}

	public int getBillingType(Activity activity) {
		return billingType;
	}

	public void billingByName(Activity activity, String name, HandlerAbstract handler, Object displayView) {
		for (String[] product : PRODUCTS) {
			if (product[0].equals(name)) {
				Map params = new HashMap();
				params.put("wimicode", getGameId() + name + "1," + getGameId() + name + "2," + getGameId() + name + "3");
				params.put("score", product[1]);
				String orderId = getGameId() + Long.toString(System.currentTimeMillis(), 36);
				new WimipayUrlServiceImpl().pay(activity, name, displayView, orderId, handler, params, name + orderId);
			}
		}
	}
}
