package com.lorrinia.archery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.lorrinia.qmjs.screens.GameScreen;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules play rests on: scoring, the end of a level and the save file. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
  GameScene s;

  @After
  public void reset() {
    GameData.characterIndex = 0;
    GameData.extraAimSteps = 0;
    GameData.shootTutorialPending = true;
  }

  void level1() {
    GdxRobo robo = GdxRobo.toMenu();
    GameData.settings.markFirstPlayDone();
    robo.activity.game.setMapIndex(0);
    robo.activity.game.switchScreen(7);
    robo.until(() -> GameScreen.world != null && GameScreen.world.game == robo.activity.game, 40000);
    s = GameScreen.world;
  }

  int scored(Color color, int value) {
    int before = GameData.ammo;
    s.spawnScoreText(null, color, new Vector2(), value);
    return GameData.ammo - before;
  }

  @Test
  public void zonesScoreByTheirPaletteColourAndAwardsByTheirValue() {
    level1();
    assertEquals(10, scored(Color.WHITE, 1));
    assertEquals(20, scored(Color.BLUE, 1));
    assertEquals(50, scored(Color.RED, 1));
    assertEquals(100, scored(Color.YELLOW, 1));
    assertEquals(0, scored(Color.GREEN, 1));
    assertEquals(50, scored(Color.GREEN, 50));
    assertEquals(-50, scored(Color.GREEN, -10));
  }

  /** Runs one frame's check with every arrow landed; returns the phase it leaves. */
  int end(int ammo, int charge) {
    s.arrowGroup.clearChildren();
    s.shooting = true;
    s.phase = 0;
    GameData.ammo = ammo;
    GameData.charge = charge;
    s.updateState(0);
    return s.phase;
  }

  @Test
  public void aLevelIsWonAtItsTargetAndLostWithoutChargesAndABonusLevelAlwaysEndsWon() {
    level1();
    assertEquals(0, end(99, 1));
    assertEquals(3, end(99, 0));
    assertEquals(2, end(100, 1));
    s.levelIndex = 4;
    assertEquals(0, end(0, 1));
    assertEquals(2, end(0, 0));
  }

  @Test
  public void theSaveFileKeepsProgress() {
    GdxRobo.start();
    GameData.extraAimSteps = 400;
    GameData.shootTutorialPending = false;
    GameData.coins = 1234;
    GameData.attempts = 321;
    GameData.characterIndex = 2;
    GameData.setSlot(3, 150, 60, 2);
    GameData.unlocked[2] = 1;
    GameData.setArrowCount("arrow4", 5);
    GameData.setProp("prop3", 7);
    GameData.saveGame();
    assertTrue(Gdx.files.local("guaiwuaishejian.bin").exists());
    new GameData();
    assertEquals(400, GameData.extraAimSteps);
    assertEquals(false, GameData.shootTutorialPending);
    assertEquals(1234, GameData.coins);
    assertEquals(321, GameData.attempts);
    assertEquals(2, GameData.characterIndex);
    assertEquals("[150, 60, 2]", Arrays.toString(GameData.getSlot(3)));
    assertEquals("[1, 0, 1, 0]", Arrays.toString(GameData.unlocked));
    assertEquals(5, GameData.getArrowCount("arrow4"));
    assertEquals(7, GameData.getProp("prop3"));
  }

  @Test
  public void theBestScoreOnlyRisesAndTheLeaderboardKeepsTheFiveHighest() {
    GdxRobo.start();
    GameStorage storage = GameData.settings;
    storage.saveBestScore(50);
    storage.saveBestScore(30);
    assertEquals(50, new GameStorage().getBestScore());
    for (int score : new int[] {40, 10, 70, 20, 60, 30}) {
      storage.addLeaderboardScore(storage.loadLeaderboards(new int[5]), score);
    }
    assertEquals("[20, 30, 40, 60, 70]", Arrays.toString(new GameStorage().loadLeaderboards(new int[5])));
  }
}
