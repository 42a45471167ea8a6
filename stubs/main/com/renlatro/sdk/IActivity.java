package com.renlatro.sdk;

import android.content.Intent;
import android.os.Bundle;

/** Stand-in for the plug-in SDK's activity proxy: the lifecycle calls JPayActivity forwards. */
public interface IActivity {
	void onCreate(Bundle savedInstanceState);
	void onStart();
	void onResume();
	void onPause();
	void onStop();
	void onDestroy();
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
