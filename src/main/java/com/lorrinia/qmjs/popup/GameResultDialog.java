/*
 * Builds the modal popups shown when a level ends and carries out the choice the player makes in
 * them. onLevelEnd picks between the win and escape popups. Each show method builds a fresh
 * Window, dims the stage with its own 2x2 texture, and stores its buttons in fields. The listeners
 * shown read those fields for hit tests and pass handleChoice a code. handleChoice tears down the
 * current window and its texture, spends coins, changes game state or screen or opens a follow-up
 * popup, and then saves; a show method must run first, since teardown uses window and
 * backgroundTexture.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.ButtonFactory;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.GameHud;
import com.lorrinia.archery.GameScene;
import com.lorrinia.ldgame.physics.MapObjectActor;

public class GameResultDialog {

    /**
     * The popup now on the stage; each show method replaces it, and handleChoice clears and
     * removes whichever one it holds.
     */
    Window window;
    GameScene game;
    Button primaryButton;
    /**
     * The click listeners read these in their isOver checks, so each must refer to the button in
     * the window now shown; showAgainDialog and showEscapeDialog both reassign againButton.
     */
    Button againButton;
    Button levelSkipButton;
    Button exitButton;
    Image loseImage;
    Image reviveHintImage;
    Image noRelationImage;
    Image captiveImage;
    Stage stage;
    /**
     * Backs the stage-dimming drawable of the current window; each show method replaces it, and
     * handleChoice disposes it once the window is removed.
     */
    Texture backgroundTexture;

    public GameResultDialog(GameScene game, Stage stage) {
        this.game = game;
        this.stage = stage;
    }

    /**
     * A stored count of exactly 0 gives the win popup; any other value, negative included, gives
     * the escape popup. The win path also increments GameData.bonusCount and writes the new value
     * through saveFailCount under this level index.
     */
    public void onLevelEnd() {
        int failCount = GameData.loadFailCount(game.levelIndex);
        if (failCount == 0) {
            showWinDialog();
            GameData.bonusCount++;
            GameData.saveFailCount(game.levelIndex, GameData.bonusCount);
        } else {
            showEscapeDialog();
        }
    }

    /**
     * Codes sent by the listeners shown: 0 from the win popup's exit, 3 from both retry buttons, 4
     * from the skip button, 5 from the lose popup's exit; 1 and 2 are coin-priced actions. The
     * select sound plays on every call, unknown codes included.
     */
    public void handleChoice(int choice) {
        GameData.audio.playSound(Assets.selectSound);
        switch (choice) {
            case 0:
                // Every closing branch uses this teardown order: clear drops the children, and
                // removal stops the window and its stage background from drawing; only then is the
                // dimming texture disposed.
                window.clear();
                stage.getRoot().removeActor(window);
                backgroundTexture.dispose();
                showAgainDialog();
                break;
            case 1:
                // Priced at 500 coins. With exactly 500 the balance drops to 0 and the action
                // runs; with 499 nothing is spent, the result window stays open and the coin
                // dialog opens over it.
                if (GameData.coins >= 500) {
                    GameData.coins -= 500;
                    window.clear();
                    stage.getRoot().removeActor(window);
                    backgroundTexture.dispose();
                    GameData.charge += 3;
                    game.spawnArrowOfType(0);
                    game.setState(0);
                } else {
                    game.rewardDialog = new RewardDialog(stage);
                    game.rewardDialog.showJinbiDialog();
                }
                break;
            case 2:
                // Same pattern as case 1 at 1000 coins; after resuming it resets charClick and
                // sets the npc actor's state to 0.
                if (GameData.coins >= 1000) {
                    GameData.coins -= 1000;
                    window.clear();
                    stage.getRoot().removeActor(window);
                    backgroundTexture.dispose();
                    game.setState(0);
                    GameData.charClick = false;
                    // findActor returns null when no actor is named "npc", and the cast requires a
                    // MapObjectActor, so the object group must hold one here.
                    MapObjectActor npcObj = (MapObjectActor) game.objectGroup.findActor("npc");
                    npcObj.setState(0);
                } else {
                    game.rewardDialog = new RewardDialog(stage);
                    game.rewardDialog.showJinbiDialog();
                }
                break;
            case 3:
                window.clear();
                stage.getRoot().removeActor(window);
                backgroundTexture.dispose();
                // A successful skip also switches to screen 7; here introPending is set after the
                // switch call.
                game.game.switchScreen(7);
                GameHud.introPending = true;
                break;
            case 4:
                // paid level skip: advance to the next map and unlock it
                if (GameData.coins >= 2000) {
                    GameData.coins -= 2000;
                    window.clear();
                    stage.getRoot().removeActor(window);
                    backgroundTexture.dispose();
                    // Advances only while mapIndex + 1 stays below 75. From 73 it moves to 74;
                    // from 74, the last map, it goes back to the menu.
                    if (game.game.mapIndex + 1 < 75) {
                        game.game.setMapIndex(game.game.mapIndex + 1);
                        // Only the advance branch disposes the current game screen before
                        // switching; the last-map branch goes to screen 4 without disposing it.
                        game.game.gameScreen.dispose();
                        game.game.switchScreen(7);
                    } else {
                        game.game.switchScreen(4);
                    }
                    // A zero ammo value is raised to 1 along with round and pending, so this path
                    // never writes ammo 0. For example, ammo 0 stores (1, 1, 1), while ammo 3
                    // keeps the current round and pending.
                    if (GameData.ammo == 0) {
                        GameData.ammo = 1;
                        GameData.round = 1;
                        GameData.pending = 1;
                    }
                    // The slot is keyed by game.levelIndex, not by the new mapIndex.
                    GameData.setSlot(game.levelIndex, GameData.ammo, GameData.round, GameData.pending);
                    GameData.saveGame();
                } else {
                    game.rewardDialog = new RewardDialog(stage);
                    game.rewardDialog.showJinbiDialog();
                }
                break;
            case 5:
                window.clear();
                stage.getRoot().removeActor(window);
                backgroundTexture.dispose();
                // Replaces the lose popup with the escape popup, then resets charClick and the npc
                // state as case 2 does.
                showEscapeDialog();
                GameData.charClick = false;
                MapObjectActor npcObj2 = (MapObjectActor) game.objectGroup.findActor("npc");
                npcObj2.setState(0);
                GameHud.introPending = true;
                break;
            default:
                break;
        }
        // Runs after every branch, the default included, so a successful skip saves twice.
        GameData.saveGame();
    }

    /**
     * Win popup: a header image, labels from popupMessages[1] and [17], a centred primary button
     * and an exit button that sends handleChoice(0).
     */
    public void showWinDialog() {
        // A 2x2 pixmap at 70% black becomes the window's stageBackground, which Window stretches
        // over the whole stage behind the modal popup.
        Pixmap bgPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        bgPixmap.setColor(0, 0, 0, 0.7f);
        bgPixmap.fill();
        backgroundTexture = new Texture(bgPixmap);
        TextureRegion bgRegion = new TextureRegion(backgroundTexture);
        // The texture keeps the pixels once it is built, so the pixmap is freed here while the
        // texture lives until handleChoice.
        bgPixmap.dispose();
        TextureRegion popupRegion = Assets.gameUiAtlas.findRegion("win");
        Window.WindowStyle windowStyle = new Window.WindowStyle(Assets.smallFont, new Color(), new TextureRegionDrawable(popupRegion));
        windowStyle.stageBackground = new TextureRegionDrawable(bgRegion);
        window = new Window("window", windowStyle);
        // The window takes the region's size, so the popup art draws unscaled.
        window.setWidth( popupRegion.getRegionWidth());
        window.setHeight( popupRegion.getRegionHeight());
        // Centres the window in an 800-unit-wide layout: a 500-wide region gives x = 150, and y
        // stays at 70.
        window.setPosition((800.0f - window.getWidth()) / 2.0f, 70.0f);
        window.setClip(false);
        window.setMovable(true);
        // Modal, so touches outside the popup do not reach the game actors behind it.
        window.setModal(true);
        loseImage = new Image(Assets.gameUiAtlas.findRegion("img_youxishibai"));
        loseImage.setPosition(window.getWidth() / 2.0f - loseImage.getWidth() / 2.0f, 145.0f);
        window.addActor(loseImage);
        LabelStyle mainTextStyle = new LabelStyle();
        LabelStyle hintTextStyle = new LabelStyle();
        mainTextStyle.font = Assets.bigFont;
        // setScale changes the shared font data, so bigFont keeps the 0.78 scale for every other
        // user after this popup closes; smallFont keeps 0.57 the same way.
        mainTextStyle.font.getData().setScale(0.78f);
        mainTextStyle.fontColor = new Color(new Color(255));
        Label mainLabel = new Label(GameData.popupMessages[1], mainTextStyle);
        // Centre alignment (1) for the label, bottom alignment (4) for its lines.
        mainLabel.setAlignment(1, 4);
        mainLabel.setPosition(window.getWidth() / 2.0f - mainLabel.getWidth() / 2.0f, 95.0f);
        window.addActor(mainLabel);
        hintTextStyle.font = Assets.smallFont;
        hintTextStyle.font.getData().setScale(0.57f);
        hintTextStyle.fontColor = new Color(new Color(1245183));
        Label hintLabel = new Label(GameData.popupMessages[17], hintTextStyle);
        hintLabel.setPosition(window.getWidth() / 2.0f - hintLabel.getWidth() / 2.0f, 65.0f);
        window.addActor(hintLabel);
        TextureRegion primaryButtonRegion = Assets.libaoAtlas.findRegion("btn_lingqu");
        // getRegionWidth() / 2 is integer division: a 121-wide button gives 60, so it sits half a
        // unit right of exact centre.
        Vector2 primaryButtonPos = new Vector2(window.getWidth() / 2.0f - primaryButtonRegion.getRegionWidth() / 2, 10.0f);
        primaryButton = new ButtonFactory().createButton(primaryButtonRegion, primaryButtonPos.x, primaryButtonPos.y);
        primaryButton.addListener(new ResultRechargeListener(this));
        window.addActor(primaryButton);
        TextureRegion exitButtonRegion = Assets.gameUiAtlas.findRegion("tuichu");
        // Top-right corner with a 5-unit inset: for a 300-high window and a 40-high button, y =
        // 255.
        Vector2 exitButtonPos = new Vector2(window.getWidth() - exitButtonRegion.getRegionWidth() - 5.0f, window.getHeight() - exitButtonRegion.getRegionHeight() - 5.0f);
        exitButton = new ButtonFactory().createButton(exitButtonRegion, exitButtonPos.x, exitButtonPos.y);
        exitButton.addListener(new ResultExitListener(this));
        window.addActor(exitButton);
        stage.addActor(window);
    }

    /**
     * Same frame as the win popup. When GameData.stage is above 0, a revive image fills the lower
     * right; otherwise the popupMessages[3] hint shows there.
     */
    public void showLoseDialog() {
        Pixmap bgPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        bgPixmap.setColor(0, 0, 0, 0.7f);
        bgPixmap.fill();
        backgroundTexture = new Texture(bgPixmap);
        TextureRegion bgRegion = new TextureRegion(backgroundTexture);
        bgPixmap.dispose();
        TextureRegion popupRegion = Assets.gameUiAtlas.findRegion("win");
        Window.WindowStyle windowStyle = new Window.WindowStyle(Assets.smallFont, new Color(), new TextureRegionDrawable(popupRegion));
        windowStyle.stageBackground = new TextureRegionDrawable(bgRegion);
        window = new Window("window", windowStyle);
        window.setWidth( popupRegion.getRegionWidth() );
        window.setHeight( popupRegion.getRegionHeight() );
        window.setPosition((800.0f - window.getWidth()) / 2.0f, 70.0f);
        window.setClip(false);
        window.setMovable(true);
        window.setModal(true);
        loseImage = new Image(Assets.gameUiAtlas.findRegion("img_youxishibai"));
        loseImage.setPosition(window.getWidth() / 2.0f - loseImage.getWidth() / 2.0f, 145.0f);
        window.addActor(loseImage);
        reviveHintImage = new Image(Assets.gameUiAtlas.findRegion("img_zhezhongrenle"));
        reviveHintImage.setPosition(window.getWidth() / 2.0f - reviveHintImage.getWidth() / 2.0f, 100.0f);
        window.addActor(reviveHintImage);
        if (GameData.stage > 0) {
            Image revivePromptImage = new Image(Assets.gameUiAtlas.findRegion("img_fuhuo"));
            revivePromptImage.setPosition(window.getWidth() - revivePromptImage.getWidth() - 10.0f, 10.0f);
            window.addActor(revivePromptImage);
        } else {
            LabelStyle hintTextStyle = new LabelStyle();
            hintTextStyle.font = Assets.smallFont;
            hintTextStyle.font.getData().setScale(0.57f);
            hintTextStyle.fontColor = new Color(new Color(1245183));
            Label hintLabel = new Label(GameData.popupMessages[3], hintTextStyle);
            hintLabel.setPosition(window.getWidth() / 2.0f - hintLabel.getWidth() / 2.0f, 65.0f);
            window.addActor(hintLabel);
        }
        TextureRegion reviveButtonRegion = Assets.gameUiAtlas.findRegion("btn_mashangfuhuo");
        Vector2 reviveButtonPos = new Vector2(window.getWidth() / 2.0f - reviveButtonRegion.getRegionWidth() / 2, 10.0f);
        primaryButton = new ButtonFactory().createButton(reviveButtonRegion, reviveButtonPos.x, reviveButtonPos.y);
        primaryButton.addListener(new ResultReviveListener(this));
        window.addActor(primaryButton);
        TextureRegion exitButtonRegion = Assets.gameUiAtlas.findRegion("tuichu");
        // One button height lower than the win popup's exit: with height 300 and a 40-high button,
        // y = 300 - 80 + 5 = 225 instead of 255.
        Vector2 exitButtonPos = new Vector2(window.getWidth() - exitButtonRegion.getRegionWidth() - 5.0f, window.getHeight() - exitButtonRegion.getRegionHeight() * 2 + 5.0f);
        exitButton = new ButtonFactory().createButton(exitButtonRegion, exitButtonPos.x, exitButtonPos.y);
        exitButton.addListener(new ResultLeaveListener(this));
        window.addActor(exitButton);
        stage.addActor(window);
    }

    /**
     * Retry-only popup reached from the win popup's exit. Its single button sends handleChoice(3),
     * and it has no exit button.
     */
    public void showAgainDialog() {
        Pixmap bgPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        bgPixmap.setColor(0, 0, 0, 0.7f);
        bgPixmap.fill();
        backgroundTexture = new Texture(bgPixmap);
        TextureRegion bgRegion = new TextureRegion(backgroundTexture);
        bgPixmap.dispose();
        TextureRegion popupRegion = Assets.gameUiAtlas.findRegion("win");
        Window.WindowStyle windowStyle = new Window.WindowStyle(Assets.smallFont, new Color(), new TextureRegionDrawable(popupRegion));
        windowStyle.stageBackground = new TextureRegionDrawable(bgRegion);
        window = new Window("window", windowStyle);
        window.setWidth( popupRegion.getRegionWidth() );
        window.setHeight( popupRegion.getRegionHeight() );
        window.setPosition((800.0f - window.getWidth()) / 2.0f, 70.0f);
        window.setClip(false);
        window.setMovable(true);
        window.setModal(true);
        loseImage = new Image(Assets.gameUiAtlas.findRegion("img_youxishibai"));
        loseImage.setPosition(window.getWidth() / 2.0f - loseImage.getWidth() / 2.0f, 145.0f);
        window.addActor(loseImage);
        noRelationImage = new Image(Assets.gameUiAtlas.findRegion("img_meiguanxi"));
        noRelationImage.setPosition(window.getWidth() / 2.0f - noRelationImage.getWidth() / 2.0f, 100.0f);
        window.addActor(noRelationImage);
        TextureRegion againButtonRegion = Assets.gameUiAtlas.findRegion("againbutton");
        Vector2 againButtonPos = new Vector2(window.getWidth() / 2.0f - againButtonRegion.getRegionWidth() / 2, 10.0f);
        againButton = new ButtonFactory().createButton(againButtonRegion, againButtonPos.x, againButtonPos.y);
        againButton.addListener(new ResultAgainListener(this));
        window.addActor(againButton);
        stage.addActor(window);
    }

    /**
     * Two-button popup: retry sends handleChoice(3) and the paid skip sends handleChoice(4).
     */
    public void showEscapeDialog() {
        Pixmap bgPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        bgPixmap.setColor(0, 0, 0, 0.7f);
        bgPixmap.fill();
        backgroundTexture = new Texture(bgPixmap);
        TextureRegion bgRegion = new TextureRegion(backgroundTexture);
        bgPixmap.dispose();
        TextureRegion popupRegion = Assets.gameUiAtlas.findRegion("win");
        Window.WindowStyle windowStyle = new Window.WindowStyle(Assets.smallFont, new Color(), new TextureRegionDrawable(popupRegion));
        windowStyle.stageBackground = new TextureRegionDrawable(bgRegion);
        window = new Window("window", windowStyle);
        window.setWidth( popupRegion.getRegionWidth() );
        window.setHeight( popupRegion.getRegionHeight() );
        window.setPosition((800.0f - window.getWidth()) / 2.0f, 70.0f);
        window.setClip(false);
        window.setMovable(true);
        window.setModal(true);
        loseImage = new Image(Assets.gameUiAtlas.findRegion("img_youxishibai"));
        loseImage.setPosition(window.getWidth() / 2.0f - loseImage.getWidth() / 2.0f, 145.0f);
        window.addActor(loseImage);
        captiveImage = new Image(Assets.gameUiAtlas.findRegion("img_taikexile"));
        captiveImage.setPosition(window.getWidth() / 2.0f - captiveImage.getWidth() / 2.0f, 100.0f);
        window.addActor(captiveImage);
        LabelStyle mainTextStyle = new LabelStyle();
        LabelStyle hintTextStyle = new LabelStyle();
        hintTextStyle.font = Assets.smallFont;
        hintTextStyle.font.getData().setScale(0.57f);
        hintTextStyle.fontColor = new Color(new Color(1245183));
        Label hintLabel = new Label(GameData.popupMessages[2], hintTextStyle);
        // Unlike the other hint labels, this one sits at a fixed (250, 60) and is not centred on
        // its width.
        hintLabel.setPosition(250.0f, 60.0f);
        window.addActor(hintLabel);
        TextureRegion againButtonRegion = Assets.gameUiAtlas.findRegion("againbutton");
        // The retry button's right edge ends 10 units left of centre, and the skip button starts
        // 10 units right of it.
        Vector2 againButtonPos = new Vector2(window.getWidth() / 2.0f - againButtonRegion.getRegionWidth() - 10.0f, 10.0f);
        againButton = new ButtonFactory().createButton(againButtonRegion, againButtonPos.x, againButtonPos.y);
        againButton.addListener(new ResultAgainAltListener(this));
        window.addActor(againButton);
        AtlasRegion skipButtonRegion = Assets.gameUiAtlas.findRegion("btn_zhijieguoguan");
        Vector2 skipButtonPos = new Vector2(window.getWidth() / 2.0f + 10.0f, 10.0f);
        levelSkipButton = new ButtonFactory().createButton(skipButtonRegion, skipButtonPos.x, skipButtonPos.y);
        levelSkipButton.addListener(new ResultSkipLevelListener(this));
        window.addActor(levelSkipButton);
        stage.addActor(window);
    }

    /**
     * Opens and at once closes the stage batch, with nothing drawn between the two calls.
     */
    public void refreshBatch() {
        Batch batch = stage.getBatch();
        batch.begin();
        batch.end();
    }
}
