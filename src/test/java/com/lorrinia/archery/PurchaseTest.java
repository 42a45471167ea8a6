/*
 * Checks the billing chain end to end. startBilling or a menu button sends a code through
 * BillingHelper to WimiPay, whose paid flag decides between the failure toast and the reward, and
 * the rewards land in GameData. buy resets the toast record and then waits for one specific toast,
 * so each call sees only its own result. The paid flag and the billing type are static, so the
 * @After method restores them. Provider checks set the SIM operator on the TelephonyManager
 * shadow, and lifecycle calls on the activity controller must reach the billing side.
 */
package com.lorrinia.archery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.telephony.TelephonyManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.c.a.f;
import com.lorrinia.billing.BillingAbstract;
import com.lorrinia.qmjs.screens.MainMenuScreen;
import com.wimipay.sdk.WimiPay;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The purchase chain from startBilling to the rewards, and the lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
  /**
   * Toast texts compared verbatim: the unpaid failure, the gift pack and the coin pack.
   */
  static final String FAIL = "计费失败", GIFT = "恭喜获得大礼包", COINS = "恭喜获得6800金币";

  @After
  public void unpaid() {
    WimiPay.paid = false;
    BillingAbstract.billingType = 9;
  }

  /** The first actor under the group with a listener of this class name. */
  static Actor withListener(Group group, String listener) {
    for (Actor a : group.getChildren()) {
      for (EventListener l : a.getListeners()) if (l.getClass().getSimpleName().equals(listener)) return a;
      // Depth-first: a child's own listeners are checked before the search descends into it, so an
      // outer actor wins over a matching descendant; the method returns null when nothing matches.
      Actor b = a instanceof Group ? withListener((Group) a, listener) : null;
      if (b != null) return b;
    }
    return null;
  }

  static Actor button(GdxRobo robo, String listener) {
    return withListener(robo.stages().get(0).getRoot(), listener);
  }

  static void buy(GdxRobo robo, String code, String toast) throws InterruptedException {
    ShadowToast.reset();
    AndroidLauncher.billingHelper.startBilling(code);
    robo.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void unlockButtonBuysTheLockedCharacterOnlyWhenPaid() throws InterruptedException {
    GdxRobo robo = GdxRobo.toMenu();
    // Closes the lucky wheel, then steps the picker to the next character, which is locked.
    robo.tap(button(robo, "WheelExitListener")).tap(button(robo, "NextHumanListener"));
    robo.tap(button(robo, "UnlockButtonListener"));
    robo.waitFor(() -> FAIL.equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(0, GameData.unlocked[1]);
    WimiPay.paid = true;
    robo.tap(button(robo, "UnlockButtonListener"));
    robo.waitFor(() -> GameData.unlocked[1] == 1);
    // The code joins a prefix, the purchase code and a provider digit: the default SIM gives 1
    // here, as 46001 gives 2 and 46003 gives 3 below.
    assertEquals("107ag1", WimiPay.lastCode);
    robo.frame();
    assertNull(button(robo, "UnlockButtonListener"));
  }

  @Test
  public void unpaidEveryCodeShowsTheFailToastAndGrantsNothing() throws InterruptedException {
    GdxRobo robo = GdxRobo.toMenu();
    Map<String, Integer> arrows = new HashMap<>(GameData.arrowValues);
    String[] codes = {"gt", "ag", "dy", "dj", "tc", "jb", "zp", "xs", "lb", "qb"};
    for (String code : codes) buy(robo, code, FAIL);
    assertEquals(0, GameData.coins);
    assertEquals(arrows, GameData.arrowValues);
    assertEquals("[1, 0, 0, 0]", java.util.Arrays.toString(GameData.unlocked));
    assertFalse(AndroidLauncher.billingHelper.getXsPurchased());
  }

  @Test
  public void paidGiftsGrantWhatTheySayWithTheirToast() throws InterruptedException {
    GdxRobo robo = GdxRobo.toMenu();
    MainMenuScreen menu = (MainMenuScreen) robo.activity.game.getScreen();
    WimiPay.paid = true;
    buy(robo, "dj", GIFT);
    assertEquals(3, GameData.getArrowCount("arrow4"));
    buy(robo, "tc", COINS);
    buy(robo, "jb", COINS);
    // tc and jb each add 6800 coins: 2 × 6800 = 13600.
    assertEquals(13600, GameData.coins);
    buy(robo, "zp", GIFT);
    assertEquals(13600 + 5800, GameData.coins);
    buy(robo, "xs", GIFT);
    // xs lifts coins from 19400 to 19600 and leaves the arrow3 count at 4; it also hides the timed
    // gift button and stores XS in the preferences.
    assertEquals(19600, GameData.coins);
    assertEquals(4, GameData.getArrowCount("arrow3"));
    assertFalse(menu.timedGiftButton.isVisible());
    assertTrue(robo.activity.getSharedPreferences("sharedPre", 0).getBoolean("XS", false));
  }

  @Test
  public void paymentCodeFollowsTheProviderAndEveryZBecomes9() throws InterruptedException {
    GdxRobo robo = GdxRobo.toMenu();
    sim(robo, "46001");
    buy(robo, "zp", FAIL);
    assertEquals("107zp2", WimiPay.lastCode);
    // An extra that starts with 9p107 and holds no z shows that the z of zp was replaced by 9.
    assertTrue(WimiPay.lastExtra.startsWith("9p107"));
    assertFalse(WimiPay.lastExtra.contains("z"));
    sim(robo, "46003");
    buy(robo, "tc", FAIL);
    assertEquals("107tc3", WimiPay.lastCode);
  }

  static void sim(GdxRobo robo, String operator) {
    shadowOf(robo.activity.getSystemService(TelephonyManager.class)).setSimOperator(operator);
  }

  @Test
  public void providerIsAvailableOnlyForBillingType9AndProvider1() {
    GdxRobo robo = GdxRobo.start();
    BillingHelper billing = AndroidLauncher.billingHelper;
    assertTrue(billing.isProviderAvailable());
    sim(robo, "46001");
    assertFalse(billing.isProviderAvailable());
    sim(robo, "");
    assertFalse(billing.isProviderAvailable());
    sim(robo, "46000");
    // Even with a supported SIM, a billing type other than 9 disables the provider; @After
    // restores 9.
    BillingAbstract.billingType = 8;
    assertFalse(billing.isProviderAvailable());
  }

  @Test
  public void customerIdAndServicePhoneComeFromTheBillingLibrary() {
    GdxRobo robo = GdxRobo.toMenu();
    String id = BillingAbstract.getCustomerId(robo.activity);
    assertTrue(id.contains("-"));
    assertEquals(id.replace("-", ""), com.c.a.a_2.userId);
    GameData.maskText = "";
    robo.tap(button(robo, "WheelExitListener")).tap(button(robo, "ItemGiftListener"));
    assertEquals("400-000-107", GameData.maskText);
  }

  @Test
  public void aCancelFromTheHandlerShowsItsToastAndGrantsNothing() {
    GdxRobo.toMenu();
    Map<String, String> obj = new HashMap<>();
    obj.put("node_name", "tc");
    // Feeds the billing handler directly a message with what 0 and arg1 6800 for node tc; idling
    // the main looper then runs it synchronously.
    Message msg = AndroidLauncher.billingHelper.billingHandler.obtainMessage(0, obj);
    msg.arg1 = 6800;
    msg.sendToTarget();
    ShadowLooper.idleMainLooper();
    assertEquals("计费取消", ShadowToast.getTextOfLatestToast());
    assertEquals(0, GameData.coins);
  }

  @Test
  public void pauseResumeAndDestroyReachBillingAndAnalytics() throws InterruptedException {
    GdxRobo robo = GdxRobo.start();
    // The counts are read first, so the checks measure a rise of one regardless of what earlier
    // tests did.
    int pauses = f.pauses, resumes = f.resumes;
    robo.controller.pause();
    assertEquals("pause", BillingAbstract.lifecycle);
    assertEquals(pauses + 1, f.pauses);
    robo.controller.resume();
    assertEquals("resume", BillingAbstract.lifecycle);
    assertEquals(resumes + 1, f.resumes);
    robo.finishAndDestroy();
    assertEquals("destroy", BillingAbstract.lifecycle);
  }
}
