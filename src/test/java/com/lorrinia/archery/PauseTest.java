/*
 * Plays level 5 through ItemBarTest and exercises the in-game pause menu and the HUD audio
 * toggles. Pausing by button or back key sets phase 1 and hides the item icons, and continuing
 * returns to phase 0. Leaving for the map must dispose the debug renderer and unload the level's
 * map, and replaying must load the map afresh. Audio toggles are checked both live and through a
 * new AudioSettings, which reads what was stored.
 */
package com.lorrinia.archery;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.lorrinia.qmjs.screens.LevelScreen;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pause by the HUD button or the back key, and the HUD music and sound toggles. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
  @After
  public void reset() {
    // Reuses ItemBarTest's cleanup so static game state does not leak into the next test.
    new ItemBarTest().reset();
  }

  static Actor button(GameScene s, String listener) {
    return PurchaseTest.withListener(s.hudStage.getRoot(), listener);
  }

  @Test
  public void pauseContinuesShowsHelpAndGoesBackToTheMap() {
    GdxRobo robo = ItemBarTest.start();
    GameScene s = ItemBarTest.play(robo, 5);
    robo.tap(s.hud.pauseButton);
    assertEquals(1, s.phase);
    assertFalse(s.iconsGroup.isVisible());
    robo.tap(button(s, "ContinueButtonListener"));
    assertEquals(0, s.phase);
    assertTrue(s.iconsGroup.isVisible());
    ItemBarTest.shoot(robo, s, -20);
    assertEquals(2, GameData.charge);
    robo.key(KeyEvent.KEYCODE_BACK);
    assertEquals(1, s.phase);
    Window menu = ItemBarTest.window(s);
    robo.tap(button(s, "HelpButtonListener"));
    assertFalse(menu.isVisible());
    assertSame(s.tutorialGroup, s.hudStage.getRoot().findActor("explain"));
    robo.tap(button(s, "BackClickListener")).frame();
    assertNull(robo.find("explain"));
    assertTrue(menu.isVisible());
    boolean[] released = new boolean[1];
    // Swaps in a renderer that records its disposal, so the test can show that leaving the level
    // releases it.
    s.debugRenderer = new Box2DDebugRenderer() {
      @Override
      public void dispose() {
        released[0] = true;
        super.dispose();
      }
    };
    robo.tap(button(s, "MapButtonListener"));
    robo.until(() -> robo.activity.game.getScreen() instanceof LevelScreen, 40000);
    assertTrue(released[0]);
    assertFalse(Assets.assetManager.isLoaded("res/map/map6.tmx"));
    // the same level again draws a freshly loaded map, not the one released on leaving
    ItemBarTest.play(robo, 5);
    // A nonzero texture handle on the first tile means the replayed map holds a live texture
    // rather than one freed when the level was left.
    assertNotEquals(0, GameScene.level.map.getTileSets().getTileSet(0).iterator().next().getTextureRegion().getTexture().getTextureObjectHandle());
  }

  @Test
  public void hudMusicAndSoundTogglesAreKept() {
    GdxRobo robo = ItemBarTest.start();
    GameScene s = ItemBarTest.play(robo, 5);
    assertTrue(Assets.gameMusic.isPlaying());
    robo.tap(s.hud.musicButton).tap(s.hud.soundButton);
    assertFalse(GameData.audio.isMusicEnabled() || GameData.audio.isSoundEnabled() || Assets.gameMusic.isPlaying());
    // A new instance reads the stored settings, so this checks persistence rather than the
    // in-memory GameData copy.
    AudioSettings stored = new AudioSettings();
    assertFalse(stored.isMusicEnabled() || stored.isSoundEnabled());
    robo.tap(s.hud.musicButton).tap(s.hud.soundButton);
    assertTrue(GameData.audio.isMusicEnabled() && GameData.audio.isSoundEnabled() && Assets.gameMusic.isPlaying());
    stored = new AudioSettings();
    assertTrue(stored.isMusicEnabled() && stored.isSoundEnabled());
  }
}
