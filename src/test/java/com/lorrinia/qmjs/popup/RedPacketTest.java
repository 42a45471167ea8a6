/*
 * Plays level 5 or level 4 and checks the red packet dialog. A second shot brings it up, and its
 * countdown image runs 3, 2, 1 before it hides. Its confirm button pays out by reward type: types
 * 0 and 2 grant coins or a bomb arrow directly. Type 1 and the bonus-level win offer go through
 * billing and grant only when WimiPay.paid is set. Static state is reset after each test through
 * ItemBarTest.
 */
package com.lorrinia.qmjs.popup;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.GameScene;
import com.lorrinia.archery.GdxRobo;
import com.lorrinia.archery.ItemBarTest;
import com.lorrinia.archery.MainGame;
import com.lorrinia.qmjs.screens.GameScreen;
import com.wimipay.sdk.WimiPay;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The red packet on the second shot, its countdown and its three rewards; the paid "lb" and "qb". */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
  @After
  public void reset() {
    new ItemBarTest().reset();
  }

  /** The number the countdown shows now. */
  static int shown(RedPacketDialog red) {
    TextureRegion r = ((TextureRegionDrawable) red.numberImage.getDrawable()).getRegion();
    // Matches by identity against the atlas regions, which works because findRegion returns the
    // same stored region on each call; 0 means none of the three is shown.
    for (int n = 1; n <= 3; n++) if (r == Assets.hongbaoAtlas.findRegion("img_num" + n)) return n;
    return 0;
  }

  @Test
  public void secondShotShowsTheRedPacketWhichCountsDownAndHides() {
    GdxRobo robo = ItemBarTest.start();
    GameScene s = ItemBarTest.play(robo, 5);
    ItemBarTest.shoot(robo, s, -20);
    assertFalse(s.redPacketDialog.showing);
    // The first shot was the call above; this drag on the HUD stage fires the second.
    robo.drag(s.hudStage, 400, 240, 287, 199);
    robo.until(() -> s.redPacketDialog.showing, 600);
    RedPacketDialog red = s.redPacketDialog;
    assertTrue(red.window.hasParent());
    List<Integer> numbers = new ArrayList<>();
    while (red.showing) {
      // Records the shown number only when it changes, so the list holds the sequence of distinct
      // values seen frame by frame.
      if (numbers.isEmpty() || numbers.get(numbers.size() - 1) != shown(red)) numbers.add(shown(red));
      robo.frame();
    }
    assertEquals(List.of(3, 2, 1), numbers);
    assertFalse(red.window.hasParent());
  }

  @Test
  public void aRedPacketShownAgainAfterItsCountdownCountsFromThreeAgain() {
    GdxRobo robo = ItemBarTest.start();
    RedPacketDialog red = ItemBarTest.play(robo, 5).redPacketDialog;
    red.show();
    // Lets the first countdown run out before the dialog is shown again.
    robo.until(() -> !red.showing, 600);
    red.show();
    robo.frames(2);
    assertTrue(red.showing && red.window.hasParent());
    assertEquals(3, shown(red));
  }

  /** Shows a red packet of this reward and taps its button. */
  static void claim(GdxRobo robo, GameScene s, int type, int index) {
    s.redPacketDialog.show();
    s.redPacketDialog.rewardType = type;
    s.redPacketDialog.rewardIndex = index;
    // pressed at its left end: the countdown number is drawn over its middle
    Vector2 p = s.redPacketDialog.confirmButton.localToStageCoordinates(new Vector2(5, 28));
    // A short horizontal drag from that point serves as the press.
    robo.drag(s.hudStage, p.x, p.y, p.x + 15, p.y);
    assertFalse(s.redPacketDialog.showing || s.redPacketDialog.window.hasParent());
  }

  @Test
  public void claimGivesCoinsOrABombArrowOrStartsTheJackpotPurchase() throws InterruptedException {
    GdxRobo robo = ItemBarTest.start();
    GameScene s = ItemBarTest.play(robo, 5);
    claim(robo, s, 0, 2);
    // Type 0 with index 2 is the 5-coin reward.
    assertEquals(5, GameData.coins);
    assertEquals("领取红包成功，恭喜获得5金币", ShadowToast.getTextOfLatestToast());
    claim(robo, s, 2, 0);
    assertEquals(1, GameData.getArrowCount("arrow1"));
    assertEquals("领取红包成功，恭喜获得爆破箭x1", ShadowToast.getTextOfLatestToast());
    claim(robo, s, 1, 0);
    robo.waitFor(() -> "计费失败".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(5, GameData.coins);
    WimiPay.paid = true;
    claim(robo, s, 1, 0);
    // Once paid, the type 1 claim adds 5800 to the 5 coins already held.
    robo.waitFor(() -> GameData.coins == 5 + 5800);
    assertEquals("恭喜获得5800金币", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void paidOfferOnABonusLevelWinAddsItsCoinsAndGoesOn() throws InterruptedException {
    GdxRobo robo = ItemBarTest.start();
    GameScene s = ItemBarTest.play(robo, 4);
    // Three shots finish level 4 and reach phase 2, the win state.
    for (int i = 0; i < 3; i++) ItemBarTest.shoot(robo, s, -20);
    robo.until(() -> s.phase == 2, 600);
    int coins = GameData.coins;
    robo.tap(s.winDialog.okButton);
    robo.waitFor(() -> "计费失败".equals(ShadowToast.getTextOfLatestToast()));
    // An unpaid offer keeps the same scene in play.
    assertSame(s, GameScreen.world);
    WimiPay.paid = true;
    robo.tap(s.winDialog.okButton);
    robo.waitFor(() -> GameData.coins == coins + 5000);
    // Once paid, the win moves on: the map index becomes 5 and a new scene opens for level 5.
    assertEquals(5, MainGame.mapIndex);
    robo.until(() -> GameScreen.world != s && GameScreen.world != null && GameScreen.world.levelIndex == 5, 40000);
  }
}
