/*
 * Sends each message code to the launcher's toast handler with its text as the message object, and
 * idles the main looper so the handler has run before the toast's text and long duration are
 * checked.
 */
package com.lorrinia.archery;

import static org.junit.Assert.assertEquals;

import android.widget.Toast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** ToastHandler shows the text of messages 10000 and 10002 as a long toast. */
@RunWith(RobolectricTestRunner.class)
public class ToastHandlerTest {
  @Test
  public void messages10000And10002ShowTheirTextAsALongToast() {
    GdxRobo.start();
    for (int what : new int[] {10000, 10002}) {
      AndroidLauncher.toastHandler.obtainMessage(what, "text " + what).sendToTarget();
      ShadowLooper.idleMainLooper();
      assertEquals("text " + what, ShadowToast.getTextOfLatestToast());
      assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
  }
}
