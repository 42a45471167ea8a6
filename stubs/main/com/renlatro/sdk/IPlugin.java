package com.renlatro.sdk;

import android.app.Activity;

/** Stand-in for the plug-in SDK's plug-in: builds the activity proxy. */
public interface IPlugin {
	IActivity CreateActivityProxy(Activity activity);
}
