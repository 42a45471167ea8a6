package com.jaldarel.service.receiver;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.jaldarel.common.JLog;
import com.jaldarel.service.LifeService;

/**
 * Turns each change notification into a "com.jaldarel.smsobserved" intent handed to LifeService;
 * selfChange is only logged.
 */
public class SmsObserver extends ContentObserver {
    private final String TAG = "SmsObserver";

    public SmsObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        JLog.d(TAG, "onChange-" + selfChange);
        LifeService.i().onReceive(new Intent("com.jaldarel.smsobserved"));
    }
}
