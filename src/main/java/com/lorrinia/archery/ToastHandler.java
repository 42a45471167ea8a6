package com.lorrinia.archery;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler
{
	public void handleMessage(Message msg) 
	{
		super.handleMessage(msg);
		switch (msg.what) 
		{
		// Both codes show msg.obj, which must be a String, as a long toast.
		case 10000:
			Toast.makeText(AndroidLauncher.instance, (String)msg.obj, Toast.LENGTH_LONG).show();
			break;
		case 10002:
			Toast.makeText(AndroidLauncher.instance, (String)msg.obj, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
