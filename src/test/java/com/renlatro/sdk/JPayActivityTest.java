/*
 * Robolectric drives a JPayActivity through its whole lifecycle while the shared JPay singleton's
 * proxy appends a name to calls for each method it reaches. The test then compares that list with
 * the expected order.
 */
package com.renlatro.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** JPayActivity hands each lifecycle call and its results to the plug-in's proxy. */
@RunWith(RobolectricTestRunner.class)
public class JPayActivityTest {
  @After
  public void forget() {
    // The singleton outlives each test, so without this, entries from an earlier test would come
    // before the expected ones.
    JPay.getInstance().calls.clear();
  }

  @Test
  public void forwardsEachLifecycleCallAndResultToTheProxy() {
    // setup() runs create, start and resume, which give the first three entries.
    ActivityController<JPayActivity> controller = Robolectric.buildActivity(JPayActivity.class).setup();
    // The proxy records only the request code, so this call appears as "onActivityResult 7".
    controller.get().onActivityResult(7, Activity.RESULT_OK, null);
    controller.pause().stop().destroy();
    List<String> calls = Arrays.asList("onCreate", "onStart", "onResume", "onActivityResult 7", "onPause", "onStop", "onDestroy");
    assertEquals(calls, JPay.getInstance().calls);
  }
}
