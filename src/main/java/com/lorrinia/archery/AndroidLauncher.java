package com.lorrinia.archery;

import android.os.Bundle;
import android.os.Handler;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidApplication {
	public static Handler toastHandler;
	public static BillingHelper billingHelper;
	public static MainGame game;
	public static AndroidLauncher instance;
	static {
		// Built once when the class loads, so the handler is shared by every activity instance.
		toastHandler=new ToastHandler();
	}
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Requests 2-sample multisampling for smoother edges.
		config.numSamples=2;
		// Set before the billing helper and game are built; ToastHandler reads this field.
		instance=this;
		billingHelper=new BillingHelper(this);
		game=new MainGame();
		initialize(game, config);
	}
	/**
	 * The billing helper sees each lifecycle event after the framework has handled it.
	 */
	public void onDestroy(){
		super.onDestroy();
		billingHelper.onDestroy();
	}
	protected void onPause(){
		super.onPause();
		billingHelper.onPause();
	}
	public void onResume(){
		super.onResume();
		billingHelper.onResume();
	}
}
