/*
 * Drives the game under Robolectric through GdxRobo and checks its visible results: each test
 * calls toMenu, reaches a level through the level map or straight by map index, fires arrows by
 * dragging on the HUD stage, and then waits on the scene's phase and on GameData's static
 * counters. The tests read phase 0 as playing, 2 as the win panel and 3 as the loss dialog. Dialog
 * buttons are pressed by their position in the top window. All helpers read the robo and game
 * fields, so toMenu must run before any of them.
 */
package com.lorrinia.qmjs.screens;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.GameScene;
import com.lorrinia.archery.GdxRobo;
import com.lorrinia.archery.MainGame;
import com.lorrinia.archery.TutorialStep;
import com.lorrinia.ldgame.physics.Arrow;
import com.lorrinia.ldgame.physics.PhysicsActor;
import com.lorrinia.qmjs.popup.GameResultDialog;
import com.wimipay.sdk.WimiPay;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The level map, playing a level to a win or a loss, and saved progress. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
  /**
   * Set by toMenu, which every test calls first.
   */
  GdxRobo robo;
  MainGame game;

  @After
  public void reset() {
    WimiPay.paid = false;
    GameData.shootTutorialPending = true;
    GameData.charClick = false;
  }

  /** Starts at the menu with the tutorial done and the lucky wheel closed. */
  void toMenu() {
    robo = GdxRobo.toMenu();
    game = robo.activity.game;
    GameData.settings.markFirstPlayDone();
    GameData.shootTutorialPending = false;
    Preferences guide = Gdx.app.getPreferences("guide");
    // Every TutorialStep gets an entry in the "guide" preferences, its value being its name
    // written twice, and the flush writes them out.
    for (TutorialStep st : TutorialStep.values()) guide.putString(st.toString(), st.toString() + st.toString());
    guide.flush();
    // Taps the second button of whichever window is on top at this point.
    press(1);
  }

  Window top() {
    Window w = null;
    // Scans every stage in order and every actor in it, so the last Window found wins: the one on
    // the last stage that was added latest. It returns null when no window is up, and press then
    // throws a NullPointerException.
    for (Stage s : robo.stages()) for (Actor a : s.getActors()) if (a instanceof Window) w = (Window) a;
    return w;
  }

  /** Taps the i-th button of the top window. */
  void press(int i) {
    // Post-decrement counts the Buttons among the window's direct children: with i = 1 the first
    // Button sees 1 and leaves i at 0, the second sees 0 and is tapped, and after that i is
    // negative, so nothing else matches. Buttons nested deeper are not counted.
    for (Actor a : top().getChildren()) if (a instanceof Button && i-- == 0) robo.tap(a);
  }

  LevelScreen levelMap() {
    // The cast requires the main menu to be showing.
    robo.tap(((MainMenuScreen) game.getScreen()).startButton);
    robo.until(() -> game.getScreen() instanceof LevelScreen, 40000);
    return (LevelScreen) game.getScreen();
  }

  /** Waits until level index is loaded and ready to aim. */
  GameScene level(int index) {
    // GameScreen.world is static, so the game check keeps a scene built by another MainGame from
    // passing.
    robo.until(() -> game.getScreen() instanceof GameScreen && GameScreen.world.levelIndex == index
        && GameScreen.world.game == game && GameScreen.world.isShooting(), 40000);
    return GameScreen.world;
  }

  GameScene enter(int index) {
    // Skips the menu and the level map: the map index is set before the screen switch, which
    // level(index) then waits on.
    game.setMapIndex(index);
    game.switchScreen(7);
    return level(index);
  }

  /** Pulls 120 units back from the centre, opposite the aim angle, and lets go. */
  void shoot(GameScene s, float angle) {
    robo.until(s::isShooting, 3000);
    // Worked example: angle 0 drags from (400, 240) to (280, 240), and angle 90 drags to (400,
    // 120).
    robo.drag(s.hudStage, 400, 240, 400 - 120 * MathUtils.cosDeg(angle), 240 - 120 * MathUtils.sinDeg(angle));
  }

  @Test
  public void levelOneFromTheMenuIsWonWithOneArrowAndTheResultPanelGoesOnToLevelTwo() throws Exception {
    toMenu();
    robo.tap(levelMap().mapGroup.getChildren().get(1));
    GameScene s = level(0);
    // region is private in PhysicsActor, so reflection reads the texture of the first object, the
    // board.
    Field region = PhysicsActor.class.getDeclaredField("region");
    region.setAccessible(true);
    Texture board = ((TextureRegion) region.get(s.objectGroup.getChildren().first())).getTexture();
    Pixmap[] read = new Pixmap[1]; // the board's image as the hit's colour sample reads it
    // Reloading the texture through this subclass makes every later consumePixmap store its Pixmap
    // in read[0]. The one-element array lets the anonymous class assign to it.
    board.load(new FileTextureData(((FileTextureData) board.getTextureData()).getFileHandle(), null, null, false) {
      @Override
      public Pixmap consumePixmap() {
        return read[0] = super.consumePixmap();
      }
    });
    // load itself consumes a pixmap, so read[0] is cleared here and only the read made by the hit
    // is kept.
    read[0] = null;
    assertEquals(3, GameData.charge);
    shoot(s, 19.25f);
    Arrow arrow = (Arrow) s.arrowGroup.getChildren().first();
    assertTrue(arrow.isFlying());
    // One charge is used when the arrow leaves: 3 before the shot, 2 while it flies.
    assertEquals(2, GameData.charge);
    robo.until(arrow::isAttached, 300); // stuck in the board's yellow centre
    assertEquals(100, GameData.ammo);
    // The pixmap read for the colour sample must be disposed after use. If no read happened,
    // read[0] is null and this line throws.
    assertTrue(read[0].isDisposed());
    robo.until(() -> s.phase == 2, 600);
    press(1); // next
    level(1);
  }

  @Test
  public void aShortDragFiresNothing() {
    toMenu();
    GameScene s = enter(0);
    // The drag is about 11 units long (10 across, 5 down), against 120 in shoot. frames(30) gives
    // the release time to act before the checks.
    robo.drag(s.hudStage, 400, 240, 390, 235).frames(30);
    assertEquals(3, GameData.charge);
    assertFalse(((Arrow) s.arrowGroup.getChildren().first()).isFlying());
    assertTrue(s.isShooting());
  }

  @Test
  public void levelMapPansAndFlingsWithinTheMapAndBackButtonAndBackKeyReturnToTheMenu() {
    toMenu();
    LevelScreen map = levelMap();
    assertEquals(2, map.mapGroup.getChildren().size); // the map and level 1
    robo.frames(60);
    float x = map.offset.x;
    robo.drag(map.stage2, 400, 240, 100, 240);
    assertTrue(map.offset.x < x - 300); // the pan, then the fling
    assertTrue(map.flingTimer > 0);
    robo.frames(60);
    // Once the fling ends, the offset rests at its lowest allowed value, 800 minus the map's
    // width.
    assertEquals(800 - map.mapGroup.getWidth(), map.offset.x, 0);
    // The second actor of stage2 is the back button.
    robo.tap(map.stage2.getActors().get(1));
    robo.until(() -> game.getScreen() == game.mainMenuScreen, 40000);
    // a later show picks the first locked character; the previous one is free
    robo.tap(((MainMenuScreen) game.getScreen()).stage2.hit(220, 240, true));
    levelMap();
    // The Android back key, sent as a key event, has to lead to the same menu.
    robo.key(KeyEvent.KEYCODE_BACK);
    robo.until(() -> game.getScreen() == game.mainMenuScreen, 40000);
  }

  @Test
  public void runningOutOfChargesLosesAndTheFailDialogRevivesOrReplays() {
    toMenu();
    GameData.coins = 500;
    GameScene s = enter(0);
    for (int i = 0; i < 3; i++) shoot(s, 5); // each sticks low in the board: 10
    robo.until(() -> s.phase == 3, 600);
    // 3 arrows × 10 = 30.
    assertEquals(30, GameData.ammo);
    press(0); // +3 arrows for 500 coins
    // The revive keeps the same scene: the phase goes back to 0, the charges are refilled to 3,
    // and the 500 coins are spent.
    assertEquals(0, s.phase);
    assertEquals(3, GameData.charge);
    assertEquals(0, GameData.coins);
    for (int i = 0; i < 3; i++) shoot(s, 5);
    robo.until(() -> s.phase == 3, 600);
    press(0); // again: the level starts over
    GameScene again = level(0);
    // A replay builds a new scene and resets ammo to 0, unlike the revive. So the first button
    // revives after the first loss and replays after the second.
    assertNotSame(s, again);
    assertEquals(0, GameData.ammo);
    assertEquals(3, GameData.charge);
  }

  @Test
  public void anNpcHitBringsTheLoseDialogWhoseSkipOfferLeadsToAPenaltyBlockWorthMinus50() {
    toMenu();
    GameScene s = enter(10);
    // Counted before the shot, so that a new managed texture made by the hit would show as a rise.
    int textures = Texture.getNumManagedTextures();
    shoot(s, 4); // hits the NPC on the ground under the shot
    robo.until(() -> GameData.charClick, 600);
    assertEquals(textures, Texture.getNumManagedTextures()); // its animation splits the texture it has
    assertEquals(0, GameData.ammo);
    // The hit sets charClick but leaves the phase at 0; the fail dialog only comes after the
    // player leaves.
    assertEquals(0, s.phase);
    press(1); // leave: the fail dialog
    // Leaving clears charClick.
    assertFalse(GameData.charClick);
    GameData.coins = 2000;
    press(1); // skip for 2000 coins
    GameScene next = level(11);
    assertEquals(0, GameData.coins);
    // A skip still stores a positive first value in level 10's slot.
    assertTrue(GameData.getSlot(10)[0] > 0);
    shoot(next, 28); // into the penalty block above the shot
    robo.until(() -> GameData.ammo != 0, 600);
    // The penalty block takes 50 from a score of 0.
    assertEquals(-50, GameData.ammo);
  }

  @Test
  public void aPaidSkipOnTheLastMapGoesBackToTheMenu() {
    toMenu();
    GameScene s = enter(74);
    // Opens the escape dialog straight away, without losing first.
    new GameResultDialog(s, s.hudStage).showEscapeDialog();
    GameData.coins = 2000;
    press(1); // skip for 2000 coins
    // Level 74 has no level after it, so the skip leads to the menu.
    robo.until(() -> game.getScreen() == game.mainMenuScreen, 40000);
    assertEquals(0, GameData.coins);
  }

  @Test
  public void aBalloonOnTheWayScoresItsAwardAndGoesAndTheBoardHangsFromItsAnchor() {
    toMenu();
    GameScene s = enter(16);
    assertEquals(3, s.objectGroup.getChildren().size);
    assertEquals(2, s.world.getJointCount()); // the board hangs from its anchor
    shoot(s, 21.4f);
    robo.until(() -> GameData.ammo >= 150, 600);
    assertEquals(150, GameData.ammo); // balloon 50, then the board's centre 100
    // The balloon leaves the object group once it is hit, so 3 objects become 2.
    assertEquals(2, s.objectGroup.getChildren().size);
  }

  @Test
  public void theBonusLevelEndsAsAWinWhoseOkOffersThe5000CoinPack() throws Exception {
    toMenu();
    GameScene s = enter(4);
    float[] angles = {6, 14, 24};
    for (float angle : angles) {
      // Each shot must start while the level is still running, so a win before the third shot
      // fails here.
      assertEquals(0, s.phase);
      shoot(s, angle);
    }
    robo.until(() -> s.phase == 2, 600);
    assertTrue(GameData.rounds > 0); // coins hit
    int coins = GameData.coins;
    press(0); // ok: "qb"
    // With paid false, the WimiPay stub answers code 402, so the purchase fails, a toast shows and
    // the coins stay unchanged.
    robo.waitFor(() -> "计费失败".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(coins, GameData.coins);
    WimiPay.paid = true;
    press(0);
    // With paid true the stub answers 200, and the BillingAbstract stub's table gives "qb" 5000
    // coins.
    robo.waitFor(() -> GameData.coins == coins + 5000);
    level(5);
  }

  @Test
  public void aWinIsSavedAndReadBackOnTheNextStartWhoseLevelMapOffersLevelTwo() {
    toMenu();
    GameScene s = enter(0);
    shoot(s, 19.25f);
    robo.until(() -> s.phase == 2, 600);
    int coins = GameData.coins;
    assertTrue(coins > 10);
    press(0); // back to the menu
    robo.until(() -> game.getScreen() == game.mainMenuScreen, 40000);
    // Clearing the coins in memory and level 0's slot means the values checked next can only come
    // back from saved storage when toMenu starts the game again.
    GameData.coins = 0;
    GameData.setSlot(0, 0, 0, 0);
    toMenu();
    assertEquals(coins, GameData.coins);
    // The slot keeps the level's score: 100 for the centre hit.
    assertEquals(100, GameData.getSlot(0)[0]);
    LevelScreen map = levelMap();
    // After the win there is a third child, level 2, after the map and level 1.
    assertEquals(3, map.mapGroup.getChildren().size);
    robo.tap(map.mapGroup.getChildren().get(2));
    level(1);
  }
}
