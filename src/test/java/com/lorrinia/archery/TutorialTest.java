/*
 * Covers the first-play tutorial and the item hints through the game's tutorial overlay, whose
 * current step becomes null once a step is done. Finished steps are recorded as keys in the guide
 * preferences, which the tests read or clear directly. The first-play path goes from the menu to
 * the level map and the level, then through the help pages to the shooting lesson, which holds the
 * input processor until a tap ends it.
 */
package com.lorrinia.archery;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.lorrinia.ldgame.physics.BombArrow;
import com.lorrinia.qmjs.screens.GameScreen;
import com.lorrinia.qmjs.screens.LevelScreen;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorial overlay on first play and the item hints, each remembered once finished. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
  @After
  public void reset() {
    new ItemBarTest().reset();
  }

  static Preferences guide() {
    return Gdx.app.getPreferences("guide");
  }

  @Test
  public void firstPlayShowsTheHelpPagesThenTheShootingLessonOnce() {
    GdxRobo robo = GdxRobo.toMenu();
    MainGame game = robo.activity.game;
    GameData.shootTutorialPending = true;
    robo.tap(robo.stages().get(0).hit(775, 455, true)).tap(PurchaseTest.button(robo, "StartGameListener"));
    robo.until(() -> game.getScreen() instanceof LevelScreen, 40000).frames(2);
    // Cleared so the wait below sees the scene created by the level button rather than a leftover
    // one.
    GameScreen.world = null;
    robo.tap(PurchaseTest.button(robo, "LevelButtonListener"));
    robo.until(() -> GameScreen.world != null, 40000).frames(300);
    GameScene s = GameScreen.world;
    assertNotNull(robo.find("explain"));
    assertFalse(s.isShooting() || s.iconsGroup.isVisible());
    robo.tap(s.tutorialGroup.startButton);
    assertNull(robo.find("explain"));
    assertTrue(s.iconsGroup.isVisible());
    robo.until(s::isShooting, 600);
    assertEquals(TutorialStep.TeachingShoot, game.tutorialOverlay.step);
    assertSame(game.tutorialOverlay, Gdx.input.getInputProcessor());
    // A tap on the coin image while the overlay holds input ends the lesson and records it.
    robo.tap(s.hud.coinImage);
    assertNull(game.tutorialOverlay.step);
    assertTrue(guide().contains("TeachingShoot"));
    assertFalse(GameData.shootTutorialPending || GameData.settings.isFirstPlay());
    ItemBarTest.shoot(robo, s, 19.25f);
    robo.until(() -> s.phase == 2, 600);
    robo.tap(PurchaseTest.withListener(s.hudStage.getRoot(), "NextButtonListener"));
    robo.until(() -> GameScreen.world != s && GameScreen.world != null && GameScreen.world.isShooting(), 40000);
    assertNull(robo.find("explain"));
    // Reaching the next level must not start the lesson again.
    assertNotEquals(TutorialStep.TeachingShoot, game.tutorialOverlay.step);
  }

  @Test
  public void itemHintsEquipTheirArrowOnATapInsideAndAreRememberedOnceDone() {
    GdxRobo robo = ItemBarTest.start();
    MainGame game = robo.activity.game;
    Preferences done = guide();
    // Cleared so both hints show regardless of what earlier runs stored.
    done.clear();
    done.flush();
    GameScene s = ItemBarTest.play(robo, 1);
    assertEquals(TutorialStep.UseArrow2, game.tutorialOverlay.step);
    assertEquals(2, GameData.getArrowCount("arrow1"));
    // A tap outside the highlighted icon leaves the hint up; only the icon tap completes it.
    robo.tap(s.hud.coinImage);
    assertEquals(TutorialStep.UseArrow2, game.tutorialOverlay.step);
    robo.tap(ItemBarTest.icon(s, 1));
    assertNull(game.tutorialOverlay.step);
    assertTrue(guide().contains("UseArrow2") && s.currentArrow instanceof BombArrow);
    ItemBarTest.shoot(robo, s, -20);
    assertNull(game.tutorialOverlay.step);
    assertEquals(1, GameData.getArrowCount("arrow1"));
    // Key code 4 is Android's back key: it pauses the level, then the map button leaves it.
    robo.key(4).tap(PurchaseTest.withListener(s.hudStage.getRoot(), "MapButtonListener"));
    s = ItemBarTest.play(robo, 6);
    assertEquals(TutorialStep.UseArrow5, game.tutorialOverlay.step);
    robo.tap(ItemBarTest.icon(s, 4));
    assertEquals(GameData.extendedAimSteps, GameData.extraAimSteps);
    assertEquals(0, GameData.getArrowCount("arrow4"));
    assertTrue(guide().contains("UseArrow5"));
  }

  @Test
  public void aRestartShowsTheHintsAgain() {
    GdxRobo.toMenu();
    Preferences done = guide();
    // Stores a value under the step's key; after a fresh launch the step must still count as
    // unfinished.
    done.putString("UseArrow2", "UseArrow2UseArrow2");
    done.flush();
    GdxRobo robo = GdxRobo.toMenu();
    assertFalse(robo.activity.game.tutorialOverlay.isFinished(TutorialStep.UseArrow2));
  }
}
