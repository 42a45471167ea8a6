/*
 * Drives the main menu by tapping stage coordinates. The music and sound toggles must persist
 * across a fresh launch, and the help window must open and close both on the menu and on the level
 * map.
 */
package com.lorrinia.archery;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.lorrinia.qmjs.screens.LevelScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
  GdxRobo robo;

  /** Starts the game and closes the lucky wheel. */
  void toMenu() {
    robo = GdxRobo.toMenu();
    tapAt(775, 455);
  }

  void tapAt(float x, float y) {
    // hit takes stage coordinates and respects touchability, so whatever actor lies under the
    // point is the one tapped.
    robo.tap(robo.stages().get(0).hit(x, y, true));
  }

  @Test
  public void musicAndSoundButtonsChangeSettingsKeptAcrossARestart() {
    toMenu();
    tapAt(30, 445); // music
    tapAt(30, 380); // sound
    assertFalse(GameData.audio.isMusicEnabled() || GameData.audio.isSoundEnabled() || Assets.menuMusic.isPlaying());
    toMenu();
    assertFalse(GameData.audio.isMusicEnabled() || GameData.audio.isSoundEnabled() || Assets.menuMusic.isPlaying());
    tapAt(30, 445);
    assertTrue(GameData.audio.isMusicEnabled() && Assets.menuMusic.isPlaying());
  }

  void helpOpensAndCloses() {
    Stage stage = robo.stages().get(0);
    tapAt(770, 30);
    // The help window is expected to be the last actor added to the stage, and its last child its
    // close button.
    Window help = (Window) stage.getActors().peek();
    robo.tap(help.getChildren().peek());
    assertFalse(help.hasParent());
  }

  @Test
  public void helpOpensAndClosesOnTheMenuAndTheLevelMap() {
    toMenu();
    helpOpensAndCloses();
    tapAt(400, 40); // start
    robo.until(() -> robo.activity.game.getScreen() instanceof LevelScreen, 2000).frames(2);
    helpOpensAndCloses();
  }
}
