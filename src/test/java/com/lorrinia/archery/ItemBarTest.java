package com.lorrinia.archery;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.lorrinia.ldgame.physics.Arrow;
import com.lorrinia.ldgame.physics.ArrowActor;
import com.lorrinia.ldgame.physics.BombArrow;
import com.lorrinia.ldgame.physics.BubbleArrow;
import com.lorrinia.ldgame.physics.PreviewArrow;
import com.lorrinia.qmjs.screens.GameScreen;
import com.lorrinia.qmjs.screens.LevelScreen;
import com.lorrinia.qmjs.screens.MainMenuScreen;
import com.wimipay.sdk.WimiPay;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The item bar, the exchange dialog, the free arrows of levels 2-4 and the skip button. */
@RunWith(RobolectricTestRunner.class)
public class ItemBarTest {
  @After
  public void reset() {
    WimiPay.paid = false;
    GameData.shootTutorialPending = true;
    GameData.extraAimSteps = 0;
  }

  /** Starts the game with the first-play tutorial and every hint done. */
  public static GdxRobo start() {
    GdxRobo robo = GdxRobo.toMenu();
    GameData.settings.markFirstPlayDone();
    GameData.shootTutorialPending = false;
    Preferences guide = Gdx.app.getPreferences("guide");
    for (TutorialStep step : TutorialStep.values()) guide.putString(step.toString(), "done");
    guide.flush();
    return robo;
  }

  /** From the menu (wheel closed, start) or the level map into level lv (0-based), until it aims. */
  public static GameScene play(GdxRobo robo, int lv) {
    MainGame game = robo.activity.game;
    GameScreen.world = null;
    if (game.getScreen() == game.mainMenuScreen) {
      if (robo.stages().get(0).getActors().peek() instanceof Window) robo.tap(robo.stages().get(0).hit(775, 455, true));
      robo.tap(PurchaseTest.button(robo, "StartGameListener"));
    }
    robo.until(() -> game.getScreen() instanceof LevelScreen, 40000).frames(2);
    ((LevelScreen) game.levelScreen).selectLevel(lv);
    robo.until(() -> GameScreen.world != null && GameScreen.world.isShooting(), 40000);
    return GameScreen.world;
  }

  /** Drags to fire at angle th (degrees) and waits until the next arrow can be aimed or the level ends. */
  public static void shoot(GdxRobo robo, GameScene s, float th) {
    robo.drag(s.hudStage, 400, 240, 400 - 120 * MathUtils.cosDeg(th), 240 - 120 * MathUtils.sinDeg(th));
    robo.frames(20).until(() -> s.isShooting() || s.phase != 0, 3000);
  }

  static Actor icon(GameScene s, int type) {
    return s.iconsGroup.findActor(GameData.arrowKeys[type]);
  }

  static Window window(GameScene s) {
    Window w = null;
    for (Actor a : s.hudStage.getActors()) if (a instanceof Window) w = (Window) a;
    return w;
  }

  /** Taps the buy button of row i in the exchange dialog. */
  static void buy(GdxRobo robo, GameScene s, int row) {
    Group rows = (Group) ((Group) window(s).getChildren().peek()).getChildren().first();
    Group r = (Group) rows.getChild(row);
    robo.tap(r.getChildren().peek());
  }

  static int count(Group g, Class<?> type) {
    int n = 0;
    for (Actor a : g.getChildren()) if (a.getClass() == type) n++;
    return n;
  }

  @Test
  public void bombArrowIsBoughtWithCoinsFiredAndBurstsOnATouch() {
    GdxRobo robo = start();
    GameData.coins = 1600;
    GameScene s = play(robo, 5);
    robo.tap(icon(s, 1));
    assertFalse(s.iconsGroup.isVisible());
    buy(robo, s, 0);
    assertEquals(3, GameData.getArrowCount("arrow1"));
    assertEquals(100, GameData.coins);
    assertTrue(s.iconsGroup.isVisible());
    robo.tap(icon(s, 1));
    assertTrue(s.currentArrow instanceof BombArrow);
    robo.drag(s.hudStage, 400, 240, 280, 200);
    assertEquals(2, GameData.getArrowCount("arrow1"));
    robo.frames(10).tap(s.hud.coinImage).frames(40);
    assertEquals(7, count(s.arrowGroup, Arrow.class));
  }

  @Test
  public void ghostPassesStillTargetsAndBubbleRainsArrowsAfterLanding() {
    GdxRobo robo = start();
    GameData.setArrowCount("arrow2", 1);
    GameData.setArrowCount("arrow3", 1);
    GameScene s = play(robo, 5);
    robo.tap(icon(s, 2));
    assertTrue(s.currentArrow instanceof ArrowActor);
    shoot(robo, s, 20.15f);
    assertEquals(0, GameData.ammo);
    assertEquals(0, GameData.getArrowCount("arrow2"));
    robo.tap(icon(s, 3));
    assertTrue(s.currentArrow instanceof BubbleArrow);
    robo.drag(s.hudStage, 400, 240, 280, 200);
    int most = 0;
    for (int i = 0; i < 300; i++, robo.frame()) most = Math.max(most, count(s.arrowGroup, Arrow.class));
    assertTrue(most > 5);
    assertEquals(0, GameData.getArrowCount("arrow3"));
  }

  @Test
  public void aimLineLengthensThePreviewForOneShot() throws ReflectiveOperationException {
    GdxRobo robo = start();
    GameData.setArrowCount("arrow4", 2);
    GameScene s = play(robo, 5);
    robo.tap(icon(s, 4)).tap(icon(s, 4));
    assertEquals(1, GameData.getArrowCount("arrow4"));
    assertEquals(GameData.extendedAimSteps, GameData.extraAimSteps);
    Vector2 a = s.hudStage.stageToScreenCoordinates(new Vector2(400, 240));
    Vector2 b = s.hudStage.stageToScreenCoordinates(new Vector2(280, 200));
    s.touchDown((int) a.x, (int) a.y, 0, 0);
    s.touchDragged((int) b.x, (int) b.y, 0);
    Field steps = PreviewArrow.class.getDeclaredField("stepCount");
    steps.setAccessible(true);
    assertEquals(GameData.extendedAimSteps + 22, steps.getInt(s.aimPreview));
    s.touchUp((int) b.x, (int) b.y, 0, 0);
    assertEquals(0, GameData.extraAimSteps);
  }

  @Test
  public void tooFewCoinsOfferTheCoinPackWhichPaidFillsThePurse() throws InterruptedException {
    GdxRobo robo = start();
    GameData.coins = 1999;
    GameScene s = play(robo, 5);
    robo.tap(icon(s, 2));
    buy(robo, s, 1);
    assertEquals(0, GameData.getArrowCount("arrow2"));
    assertEquals(1999, GameData.coins);
    WimiPay.paid = true;
    robo.tap(PurchaseTest.withListener(s.hudStage.getRoot(), "ClaimJbListener"));
    robo.waitFor(() -> GameData.coins == 1999 + 6800);
    assertNull(((MainMenuScreen) robo.activity.game.mainMenuScreen).giftDialog);
    robo.tap(PurchaseTest.withListener(s.hudStage.getRoot(), "CloseButtonListener"));
    assertNull(window(s));
    assertTrue(s.iconsGroup.isVisible());
  }

  @Test
  public void levels2To4GiveTheirFreeArrowUntilTheLevelIsFinished() {
    GdxRobo robo = start();
    GameScene s = play(robo, 1);
    assertEquals(1, GameData.getArrowCount("arrow1"));
    robo.tap(icon(s, 2));
    assertNull(window(s));
    shoot(robo, s, -20);
    assertTrue(s.currentArrow instanceof BombArrow);
    assertEquals(1, GameData.getArrowCount("arrow1"));
    robo.key(4).tap(PurchaseTest.withListener(s.hudStage.getRoot(), "MapButtonListener"));
    GameData.setSlot(3, 100, 0, 0);
    s = play(robo, 3);
    shoot(robo, s, -20);
    assertEquals(Arrow.class, s.currentArrow.getClass());
    assertEquals(0, GameData.getArrowCount("arrow2"));
  }

  @Test
  public void skipButtonShowsFromLevel16WhileACharacterIsLocked() {
    GdxRobo robo = start();
    GameScene s = play(robo, 14);
    assertNull(PurchaseTest.withListener(s.hudStage.getRoot(), "MenuClickListener"));
    robo.key(4).tap(PurchaseTest.withListener(s.hudStage.getRoot(), "MapButtonListener"));
    s = play(robo, 15);
    GameData.unlocked = new int[] {1, 1, 1, 1};
    Actor skip = PurchaseTest.withListener(s.hudStage.getRoot(), "MenuClickListener");
    robo.drag(s.hudStage, skip.getX() + 5, skip.getY() + 5, skip.getX() - 10, skip.getY() - 10); // dragged off: no click
    assertTrue(robo.activity.game.getScreen() instanceof GameScreen);
    robo.tap(skip);
    robo.until(() -> robo.activity.game.getScreen() == robo.activity.game.mainMenuScreen, 40000);
    s = play(robo, 15);
    assertNull(PurchaseTest.withListener(s.hudStage.getRoot(), "MenuClickListener"));
  }
}
