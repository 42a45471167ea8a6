/*
 * Launches the game and checks the startup path: the loading screen comes first, then the main
 * menu once assets have loaded, with the lucky wheel already open as a window on the first stage.
 */
package com.lorrinia.archery;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.lorrinia.qmjs.screens.LoadingScreen;
import com.lorrinia.qmjs.screens.MainMenuScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
  @Test
  public void launcherLoadsTheMenuAndOpensTheLuckyWheel() {
    GdxRobo robo = GdxRobo.start();
    MainGame game = robo.activity.game;
    assertTrue(game.getScreen() instanceof LoadingScreen);
    robo.until(() -> game.getScreen() == game.mainMenuScreen, 20000);
    MainMenuScreen menu = (MainMenuScreen) game.getScreen();
    assertNotNull(Assets.menuAtlas);
    assertNotNull(Assets.smallFont);
    assertTrue(menu.luckyWheel.open);
    boolean wheelShown = false;
    // Scans every top-level actor of the first stage for a window whose title label reads
    // turnplatewindow; any match sets the flag.
    for (Actor a : robo.stages().get(0).getActors()) {
      wheelShown |= a instanceof Window && ((Window) a).getTitleLabel().textEquals("turnplatewindow");
    }
    assertTrue(wheelShown);
  }
}
