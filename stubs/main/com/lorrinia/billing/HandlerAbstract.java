package com.lorrinia.billing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the billing library's result handler: a message from the payment thread carries
 * the product code as "node_name" in obj; what 1 is success, -1 failure, anything else a cancel.
 */
public abstract class HandlerAbstract extends Handler {
	protected HandlerAbstract() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		String name = (String) ((Map) msg.obj).get("node_name");
		if (msg.what == 1) {
			onSuccess(name, msg);
		} else if (msg.what == -1) {
			onFail(name, msg);
		} else {
			onCancel(name, msg);
		}
	}

	protected void onSuccess(String result, Message msg) {
		Log.i("billing", "success " + result);
	}

	protected void onFail(String result, Message msg) {
		Log.i("billing", "fail " + result);
	}

	protected void onCancel(String result, Message msg) {
		Log.i("billing", "cancel " + result);
	}
}
