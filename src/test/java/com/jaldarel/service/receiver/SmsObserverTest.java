package com.jaldarel.service.receiver;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.jaldarel.service.LifeService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A change seen by SmsObserver reaches the SMS service as "com.jaldarel.smsobserved". */
@RunWith(RobolectricTestRunner.class)
public class SmsObserverTest {
  @After
  public void forget() {
    LifeService.i().lastIntent = null;
  }

  @Test
  public void aChangeHandsTheSmsObservedIntentToTheService() {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    Uri sms = Uri.parse("content://sms");
    resolver.registerContentObserver(sms, true, new SmsObserver(new Handler(Looper.getMainLooper())));
    resolver.notifyChange(sms, null);
    ShadowLooper.idleMainLooper();
    assertEquals("com.jaldarel.smsobserved", LifeService.i().lastIntent.getAction());
  }
}
