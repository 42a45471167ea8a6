package com.renlatro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Shell activity that forwards its lifecycle callbacks to a proxy built by the plugin in onCreate.
 */
public class JPayActivity extends Activity 
{
	private static final String TAG = "JPayActivity";
	IActivity activityProxy = null;
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// Does not call super, so result handling is left entirely to the proxy.
		activityProxy.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // The proxy must be created here because every later callback uses it without a null
        // check.
        activityProxy = JPay.getInstance().iPlugin.CreateActivityProxy(this);
        activityProxy.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onStart() 
    {
        // Each lifecycle method notifies the proxy first and calls super afterwards.
        Log.i(TAG, "***onStart***");
        activityProxy.onStart();
        
        super.onStart();
    }
    
    @Override
    protected void onResume() 
    {
    	Log.i(TAG, "***onResume***");
    	activityProxy.onResume();
    	
        super.onResume();
    }
    
    @Override
    protected void onPause() 
    {
        Log.i(TAG, "***onPause***");
        
        activityProxy.onPause();
        
        super.onPause();
    }
    
    @Override
    protected void onStop() 
    {
        Log.i(TAG, "***onStop***");
        activityProxy.onStop();
        
        super.onStop();
    }
    
    @Override
    protected void onDestroy() 
    {
        Log.i(TAG, "***onDestroy***");
        activityProxy.onDestroy();
        
        super.onDestroy();
    }

}
