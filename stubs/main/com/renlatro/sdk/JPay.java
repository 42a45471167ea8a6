package com.renlatro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the plug-in SDK: no plug-in is loaded, so its activity proxy only records the
 * calls it gets.
 */
public class JPay implements IPlugin {
	private static final JPay INSTANCE = new JPay();
	public IPlugin iPlugin = this;
	public final List<String> calls = new ArrayList<String>();

	public static JPay getInstance() {
		return INSTANCE;
	}

	public IActivity CreateActivityProxy(Activity activity) {
		return new IActivity() {
			public void onCreate(Bundle savedInstanceState) { calls.add("onCreate"); }
			public void onStart() { calls.add("onStart"); }
			public void onResume() { calls.add("onResume"); }
			public void onPause() { calls.add("onPause"); }
			public void onStop() { calls.add("onStop"); }
			public void onDestroy() { calls.add("onDestroy"); }
			public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode); }
		};
	}
}
