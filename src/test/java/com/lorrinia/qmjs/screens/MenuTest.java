/*
 * Works the main menu's character picker, gift buttons and back-key dialogs by tapping stage2
 * coordinates and the buttons of the top window. fails runs a tap and reports whether an unpaid
 * purchase with the given code came back, so WimiPay.paid is set back to false after each test.
 * The exit path is observed by intercepting System.exit with a security manager.
 */
package com.lorrinia.qmjs.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.GdxRobo;
import com.wimipay.sdk.WimiPay;
import java.security.Permission;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
  GdxRobo robo;
  MainMenuScreen menu;

  @After
  public void unpaid() {
    WimiPay.paid = false;
  }

  void toMenu() {
    robo = GdxRobo.toMenu();
    menu = (MainMenuScreen) robo.activity.game.getScreen();
  }

  /** The last window on the menu stage, or null. */
  Window top() {
    Window w = null;
    // Keeps the last window in actor order, which is the one added most recently.
    for (Actor a : menu.stage2.getActors()) if (a instanceof Window) w = (Window) a;
    return w;
  }

  /** Taps the i-th button of the top window. */
  void press(int i) {
    // The post-decrement counts buttons down: with i = 1, the first button takes i to 0 and the
    // second one matches; later buttons see a negative i and are skipped.
    for (Actor a : top().getChildren()) if (a instanceof Button && i-- == 0) robo.tap(a);
  }

  /** Runs the tap, waits for the unpaid toast and tells whether that purchase was asked for. */
  boolean fails(Runnable tap, String code) throws InterruptedException {
    int toasts = ShadowToast.shownToastCount();
    tap.run();
    // Waiting on the toast count rather than the text avoids matching a failure toast left by an
    // earlier purchase.
    robo.waitFor(() -> ShadowToast.shownToastCount() > toasts);
    return "计费失败".equals(ShadowToast.getTextOfLatestToast()) && WimiPay.lastCode.contains(code);
  }

  @Test
  public void pickerIsHeldAtBothEndsAndALockedCharacterUnlocksByPurchase() throws Exception {
    toMenu();
    press(1); // closes the lucky wheel
    // A tap on the left arrow at the first character keeps the index at 0.
    robo.tap(menu.stage2.hit(220, 240, true));
    assertEquals(0, menu.selectedIndex);
    assertFalse(menu.startButton.isDisabled());
    String[] codes = {"ag", "dy", "gt"};
    for (int i = 1; i <= 3; i++) {
      robo.tap(menu.stage2.hit(580, 240, true));
      assertEquals(i, menu.selectedIndex);
      assertTrue(menu.startButton.isDisabled() && menu.unlockGroup.hasParent());
      assertTrue(fails(() -> robo.tap(menu.unlockButton), codes[i - 1]));
      assertEquals(0, GameData.unlocked[i]);
    }
    // A fourth tap to the right keeps the index at 3, and the disabled start button leaves the
    // menu on screen.
    robo.tap(menu.stage2.hit(580, 240, true)).tap(menu.startButton);
    assertEquals(3, menu.selectedIndex);
    assertSame(menu, robo.activity.game.getScreen());
    WimiPay.paid = true;
    robo.tap(menu.unlockButton).waitFor(() -> GameData.unlocked[3] == 1);
    assertFalse(menu.startButton.isDisabled());
    assertNull(menu.unlockGroup);
  }

  @Test
  public void giftButtonsOpenDialogsWhoseClaimStartsThePurchaseAndTheLimitedPackStaysBought() throws Exception {
    toMenu();
    press(1);
    Button[] buttons = {menu.itemGiftButton, menu.goldGiftButton, menu.timedGiftButton};
    String[] codes = {"dj", "jb", "xs"};
    for (int i = 0; i < 3; i++) {
      robo.tap(buttons[i]);
      press(1); // close
      assertNull(top());
      // Reopened so the claim, which is the first button, can be tried.
      robo.tap(buttons[i]);
      assertTrue(fails(() -> press(0), codes[i])); // claim
      assertNull(top());
    }
    assertTrue(menu.timedGiftButton.isVisible());
    WimiPay.paid = true;
    robo.tap(menu.timedGiftButton);
    press(0);
    robo.waitFor(() -> !menu.timedGiftButton.isVisible());
    toMenu();
    assertFalse(menu.timedGiftButton.isVisible());
  }

  @Test
  public void limitedPackButtonNeedsTheProvider() {
    robo = GdxRobo.start();
    // Set before the menu is built, so the menu is created under this operator and leaves out the
    // limited pack button.
    shadowOf(robo.activity.getSystemService(TelephonyManager.class)).setSimOperator("46001");
    robo.until(() -> robo.activity.game.getScreen() == robo.activity.game.mainMenuScreen, 20000);
    assertNull(((MainMenuScreen) robo.activity.game.getScreen()).timedGiftButton);
  }

  @Test
  public void backKeyOpensOneQuitDialogWhoseCancelLeadsToTheExitDialog() throws Exception {
    toMenu();
    press(1);
    // Two back presses must still give a single quit dialog, whose confirm starts the tc purchase.
    robo.key(KeyEvent.KEYCODE_BACK).key(KeyEvent.KEYCODE_BACK);
    assertTrue(fails(() -> press(0), "tc")); // confirm
    assertNull(top()); // so only one quit dialog was built
    robo.key(KeyEvent.KEYCODE_BACK);
    press(1); // cancel
    assertTrue(top().getTitleLabel().textEquals("dialog"));
    robo.key(KeyEvent.KEYCODE_BACK); // no quit dialog over the exit dialog
    press(1); // no
    assertNull(top());
    robo.key(KeyEvent.KEYCODE_BACK);
    press(1);
    // yes ends in System.exit(0); a security manager turns that into an exception here.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {}

      @Override
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    try {
      press(0);
      fail("no exit");
    } catch (SecurityException e) {
      assertEquals("exit 0", e.getMessage());
    } finally {
      System.setSecurityManager(null);
    }
    // The yes path also finishes the activity.
    assertTrue(robo.activity.isFinishing());
  }
}
