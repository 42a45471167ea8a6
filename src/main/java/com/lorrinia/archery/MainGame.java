/*
 * libGDX entry point: create builds the assets, GameData and every screen once, then switchScreen
 * picks the screen by integer id. Ids 2, 3, 4, 5 and 7 go first to the loading screen, which gets
 * the id as its state code; other ids are shown directly through showCurrentScreen. The static
 * mapIndex holds the map choice that GameMap reads.
 */
package com.lorrinia.archery;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.lorrinia.qmjs.screens.CartoonScreen;
import com.lorrinia.qmjs.screens.GameScreen;
import com.lorrinia.qmjs.screens.LevelScreen;
import com.lorrinia.qmjs.screens.LoadingScreen;
import com.lorrinia.qmjs.screens.LogoScreen;
import com.lorrinia.qmjs.screens.MainMenuScreen;

public class MainGame extends Game {

    /**
     * Zero-based; GameMap adds 1 to form the file name. Static, so every instance shares it.
     */
    public static int mapIndex = 0;

    public void setMapIndex(int index) {
        mapIndex = index;
    }

    public GameData data;

    public Screen logoScreen, loadingScreen, cartoonScreen, mainMenuScreen, levelScreen, gameScreen;

    /**
     * Written before dispatch; showCurrentScreen reads this field.
     */
    public int currentScreen;

    public void switchScreen(int id) {
        currentScreen = id;
        switch (currentScreen) {
        case 2:
            ((LoadingScreen) loadingScreen).setStateFromCode(2);
            setScreen(loadingScreen);
            break;
        case 3:
            ((LoadingScreen) loadingScreen).setStateFromCode(3);
            setScreen(loadingScreen);
            break;
        case 4:
            ((LoadingScreen) loadingScreen).setStateFromCode(4);
            setScreen(loadingScreen);
            break;
        case 5:
            ((LoadingScreen) loadingScreen).setStateFromCode(5);
            setScreen(loadingScreen);
            break;
        case 7:
            ((LoadingScreen) loadingScreen).setStateFromCode(7);
            setScreen(loadingScreen);
            break;
        // Id 0 shows the logo screen; ids with no case in showCurrentScreen, such as 1 or 6, leave
        // the current screen in place.
        default:
            showCurrentScreen(currentScreen);
            break;
        }
    }

    public void showCurrentScreen(int id) {
        // Switches on currentScreen rather than on id, so a direct call shows the screen for the
        // last id passed to switchScreen.
        switch (currentScreen) {
        case 0:
            setScreen(logoScreen);
            break;
        case 3:
            setScreen(cartoonScreen);
            break;
        case 4:
            setScreen(mainMenuScreen);
            break;
        case 5:
            setScreen(levelScreen);
            break;
        case 7:
            setScreen(gameScreen);
            break;
        }
    }

    public TutorialOverlay tutorialOverlay;

    @Override
    public void create() {
        System.out.println("LDGame create()!!!@");

        // The Assets instance is not kept; other code reads its static fields.
        new Assets();
        data = new GameData();

        logoScreen = new LogoScreen(this);
        loadingScreen = new LoadingScreen(this);
        levelScreen = new LevelScreen(this);

        cartoonScreen = new CartoonScreen(this);
        mainMenuScreen = new MainMenuScreen(this);
        gameScreen = new GameScreen(this);
        tutorialOverlay = new TutorialOverlay(this);

        // The first screen requested is id 4, which goes through the loading screen.
        switchScreen(4);
    }

    /**
     * Game.dispose only hides the current screen; the screens built in create are not disposed by
     * it.
     */
    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Game.render draws the current screen; resize, pause and resume likewise only pass through
     * Game to that screen.
     */
    @Override
    public void render() {
        super.render();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void resume() {
        super.resume();
    }

}
