/*
 * Shows a modal pause menu over the game and acts on its three choices. showPauseMenu builds a
 * dimmed window, stacks continue, help and back-to-map buttons, and hides the game's icon group;
 * the button listeners then call handleMenuChoice. Resuming or leaving tears the window down and
 * disposes its texture. Help only hides the window, so showMenuWindow can show it again once no
 * actor named "explain" is on the stage.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.ButtonFactory;
import com.lorrinia.archery.GameScene;
import com.lorrinia.qmjs.stage.TutorialGroup;

public class PauseMenuDialog {

    GameScene game;
    Window window;
    Button continueButton;
    Button helpButton;
    Stage stage;
    /**
     * Shifts the window 35 units left of centre, and shifts each button offsetX / 2 = 17 units
     * right inside it (integer division).
     */
    int offsetX = 35;
    Texture backgroundTexture;

    public PauseMenuDialog(GameScene game, Stage stage) {
        this.game = game;
        this.stage = stage;
    }

    /**
     * Resume (0) restores the icon group hidden by showPauseMenu. Returning to the map (2) leaves
     * the group hidden and disposes the game screen before switching to screen 5.
     */
    final void handleMenuChoice(int choice) {
        switch (choice) {
            default:
                return;
            case 0:
                window.clear();
                stage.getRoot().removeActor(window);
                backgroundTexture.dispose();
                game.setState(0);
                game.iconsGroup.setVisible(true);
                break;
            case 1:
                // open the help overlay once; the menu is hidden while it shows
                if (stage.getRoot().findActor("explain") == null) {
                    game.tutorialGroup = new TutorialGroup(game);
                    stage.addActor(game.tutorialGroup);
                }
                window.setVisible(false);
                break;
            case 2:
                window.clear();
                stage.getRoot().removeActor(window);
                backgroundTexture.dispose();
                game.game.gameScreen.dispose();
                game.game.switchScreen(5);
                break;
        }
    }

    public void showPauseMenu() {
        Pixmap bgPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        bgPixmap.setColor(0, 0, 0, 0.7f);
        bgPixmap.fill();
        backgroundTexture = new Texture(bgPixmap);
        TextureRegion bgRegion = new TextureRegion(backgroundTexture);
        bgPixmap.dispose();
        TextureRegion popupRegion = Assets.gameUiAtlas.findRegion("mianban");
        Window.WindowStyle windowStyle = new Window.WindowStyle(Assets.smallFont, new Color(), new TextureRegionDrawable(popupRegion));
        windowStyle.stageBackground = new TextureRegionDrawable(bgRegion);
        window = new Window("window", windowStyle);
        window.setWidth( popupRegion.getRegionWidth() );
        window.setHeight( popupRegion.getRegionHeight() );
        // For a 400-wide panel, x = (800 - 400) / 2 - 35 = 165.
        window.setPosition((800.0f - window.getWidth()) / 2.0f - offsetX, 70.0f);
        window.setClip(false);
        window.setMovable(true);
        window.setModal(true);
        TextureRegion continueButtonRegion = Assets.gameUiAtlas.findRegion("btn_jixuyouxi");
        Vector2 continueButtonPos = new Vector2(offsetX / 2 + window.getWidth() / 2.0f - continueButtonRegion.getRegionWidth() / 2, 245.0f);
        continueButton = new ButtonFactory().createButton(continueButtonRegion, continueButtonPos.x, continueButtonPos.y);
        continueButton.addListener(new ContinueButtonListener(this));
        window.addActor(continueButton);
        TextureRegion helpButtonRegion = Assets.gameUiAtlas.findRegion("btn_youxibangzhu");
        Vector2 helpButtonPos = new Vector2(offsetX / 2 + window.getWidth() / 2.0f - helpButtonRegion.getRegionWidth() / 2, 140.0f);
        helpButton = new ButtonFactory().createButton(helpButtonRegion, helpButtonPos.x, helpButtonPos.y);
        helpButton.addListener(new HelpButtonListener(this));
        window.addActor(helpButton);
        TextureRegion mapButtonRegion = Assets.gameUiAtlas.findRegion("btn_fanhuiditu");
        Vector2 mapButtonPos = new Vector2(offsetX / 2 + window.getWidth() / 2.0f - mapButtonRegion.getRegionWidth() / 2, 30.0f);
        // helpButton is reassigned to the map button, so after this method the field no longer
        // refers to the help button.
        helpButton = new ButtonFactory().createButton(mapButtonRegion, mapButtonPos.x, mapButtonPos.y);
        helpButton.addListener(new MapButtonListener(this));
        window.addActor(helpButton);
        stage.addActor(window);
        game.iconsGroup.setVisible(false);
    }

    /**
     * Counterpart to choice 1: the window shows again only if no actor named "explain" is found
     * under the stage root; otherwise it stays hidden.
     */
    public void showMenuWindow() {
        if (stage.getRoot().findActor("explain") == null) {
            window.setVisible(true);
        }
    }
}
