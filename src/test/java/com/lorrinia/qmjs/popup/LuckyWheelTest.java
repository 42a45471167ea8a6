/*
 * Drives the lucky wheel on a freshly launched menu, which the field initialisers set up anew for
 * each test. A spin ends in a result window, claiming the prize starts the zp purchase, and exit
 * closes whatever is open.
 */
package com.lorrinia.qmjs.popup;

import static org.junit.Assert.*;

import com.lorrinia.archery.GdxRobo;
import com.lorrinia.qmjs.screens.MainMenuScreen;
import com.wimipay.sdk.WimiPay;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LuckyWheelTest {
  GdxRobo robo = GdxRobo.toMenu();
  LuckyWheelDialog wheel = ((MainMenuScreen) robo.activity.game.getScreen()).luckyWheel;

  @Test
  public void spinShowsThePrizeOfTheStoppingAngleAndClaimStartsZp() throws Exception {
    robo.tap(wheel.startButton).frames(60).tap(wheel.startButton); // ignored while it spins
    robo.until(() -> wheel.resultWindow != null, 400);
    // The stopping angle stays below 3960 degrees, which is eleven full turns.
    assertTrue(wheel.pointer.getRotation() < 3960);
    // Each 180 degrees holds four 45-degree prizes: a stop at 3700 gives 3700 % 180 = 100, and 100
    // / 45 truncates to 2.
    int prize = (int) (wheel.pointer.getRotation() % 180 / 45);
    robo.tap(wheel.collectButton).waitFor(() -> "计费失败".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(WimiPay.lastCode.contains("zp"));
    assertEquals(prize, wheel.prize);
    assertFalse(wheel.open || wheel.wheelWindow.hasParent() || wheel.resultWindow.hasParent());
  }

  @Test
  public void exitClosesTheWheelAndTheResultsCloseClosesBoth() {
    robo.tap(wheel.exitButton);
    assertFalse(wheel.open || wheel.wheelWindow.hasParent());
    wheel.show();
    robo.tap(wheel.startButton).until(() -> wheel.resultWindow != null, 400);
    robo.tap(wheel.exitButton);
    assertFalse(wheel.open || wheel.wheelWindow.hasParent() || wheel.resultWindow.hasParent());
  }
}
