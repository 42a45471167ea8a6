/*
 * Shows a window where four arrow bundles can be bought with coins, one row each with its own
 * exchange button, plus a close button. The constructor captures the current input processor and
 * routes input to the stage only. show must then build the window, because exchange and close tear
 * it down through window and backgroundTexture, which only show sets. A successful exchange
 * deducts coins, credits arrows, restores the saved input processor, saves and shows the scene's
 * icons again. close does the same teardown without the purchase, and too few coins opens a
 * RewardDialog on the same stage instead.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.ButtonFactory;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.GameScene;

public class ExchangeDialog {
    /**
     * Parallel arrays indexed by row 0–3: row i sells itemCounts[i] arrows of type itemIds[i] for
     * itemCosts[i] coins, so row 0 gives 3 arrows of type 1 for 1500 coins.
     */
    int[] itemIds = { 1, 2, 3, 4 };
    int[] itemCosts = { 1500, 2000, 2000, 2000 };
    int[] itemCounts = { 3, 3, 3, 3 };
    Image itemImage;
    Button exchangeButton;
    Button closeButton;
    Image headerImage;
    GameScene game;
    Window window;
    Stage stage;
    /**
     * Input processor that was active before the dialog; exchange (on success) and close put it
     * back. The cast requires it to be an InputMultiplexer.
     */
    InputMultiplexer previousInput;
    Texture backgroundTexture;

    public ExchangeDialog(final GameScene game, Stage stage) {
        this.game = game;
        this.stage = stage;

        previousInput = (InputMultiplexer) Gdx.input.getInputProcessor();

        // From construction on, only the stage receives input, so the scene's other processors get
        // nothing until previousInput is restored.
        InputMultiplexer multiplexer = new InputMultiplexer(stage);
        Gdx.input.setInputProcessor(multiplexer);
    }

    /**
     * Expects a row index 0–3. With enough coins it deducts the cost, removes the dialog, credits
     * the arrows, restores input and saves. Otherwise the dialog stays open and a RewardDialog is
     * stored on the scene and shown over it.
     */
    final void exchange(int index) {
        System.out.println("index=" + index);
        GameData.audio.playSound(Assets.selectSound);
        if (GameData.coins >= itemCosts[index]) {
            GameData.coins -= itemCosts[index];
            // The window is emptied and detached before its stage-background texture is disposed,
            // so nothing left on the stage draws with the freed texture.
            window.clear();
            stage.getRoot().removeActor(window);
            backgroundTexture.dispose();
            GameData.addArrows(itemIds[index], itemCounts[index]);
            Gdx.input.setInputProcessor(previousInput);
            GameData.saveGame();
            game.iconsGroup.setVisible(true);
        } else {
            game.rewardDialog = new RewardDialog(stage);
            game.rewardDialog.showJinbiDialog();
        }
    }

    /**
     * Same teardown as a successful exchange, without touching coins or arrows and without saving;
     * show must have run first.
     */
    final void close() {
        GameData.audio.playSound(Assets.selectSound);
        window.clear();
        stage.getRoot().removeActor(window);
        backgroundTexture.dispose();
        Gdx.input.setInputProcessor(previousInput);
        game.iconsGroup.setVisible(true);
    }

    public void show() {
        // A 2x2 pixmap of 70% opaque black becomes the stage background that dims the scene behind
        // the window. The pixmap is freed once uploaded, and the texture lives until close or
        // exchange.
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.7f);
        pixmap.fill();
        backgroundTexture = new Texture(pixmap);
        TextureRegion transRegion = new TextureRegion(backgroundTexture);
        pixmap.dispose();
        TextureRegion mainRegion = Assets.menuAtlas.findRegion("mianban");
        Window.WindowStyle style = new Window.WindowStyle(Assets.smallFont,
                new Color(), new TextureRegionDrawable(mainRegion));
        style.stageBackground = new TextureRegionDrawable(transRegion);
        window = new Window("window", style);
        window.setWidth(mainRegion.getRegionWidth());
        window.setHeight(mainRegion.getRegionHeight());
        // Centred horizontally on an 800-unit-wide stage, 70 units above the bottom.
        window.setPosition((800f - window.getWidth()) / 2, 70f);
        window.setClip(false);
        window.setMovable(true);
        window.setModal(false);

        headerImage = new Image(
                Assets.humanAtlas.findRegion("img_tangkuangshangmian"));
        // Centred horizontally with its vertical midpoint on the window's top edge, so half of it
        // sits above the window; setClip(false) keeps that half visible.
        headerImage
                .setPosition(window.getWidth() / 2 - headerImage.getWidth()
                        / 2, window.getHeight() - headerImage.getHeight() / 2);
        window.addActor(headerImage);

        itemImage = new Image(
                Assets.humanAtlas.findRegion("img_daojuduihuan"));
        itemImage
                .setPosition(window.getWidth() / 2 - itemImage.getWidth()
                        / 2, window.getHeight() - itemImage.getHeight() / 2);
        window.addActor(itemImage);

        TextureAtlas.AtlasRegion closeRegion = Assets.humanAtlas
                .findRegion("btn_xx");
        Vector2 po = new Vector2(510f, 308f);
        closeButton = new ButtonFactory().createButton(closeRegion, po.x, po.y);
        closeButton.addListener(new CloseButtonListener(this));
        window.addActor(closeButton);

        // Holds the four row groups and becomes the scroll pane's content.
        Group aux = new Group();

        for (int i = 0; i < 4; i++) {
            Image bk = new Image(
                    Assets.menuAtlas.findRegion("img_duihuanwupin"));
            bk.setPosition(0, 0);
            Image img = new Image(Assets.humanAtlas.findRegion("icon" + (i + 1)));
            img.setPosition(16, 5);
            TextureAtlas.AtlasRegion buttonRegion = Assets.humanAtlas
                    .findRegion("btn_duihuan");
            Vector2 po1 = new Vector2(350f, 10f);
            exchangeButton = new ButtonFactory().createButton(buttonRegion,
                    po1.x, po1.y);
            // The listener gets the row index i, which exchange uses to select from itemIds,
            // itemCosts and itemCounts.
            exchangeButton.addListener(new ExchangeRowListener(this, i));

            Group group = new Group();
            group.setBounds(0, 0, bk.getWidth(), bk.getHeight());

            Label.LabelStyle style1 = new Label.LabelStyle();
            style1.font = Assets.smallFont;
            style1.font.getData().setScale(0.50f);
            style1.fontColor = new Color(new Color(0xff72ff));

            // Every row shows popupMessages[19]; rows 0–3 also show entries 21–24 and 25–28 via
            // 21+i and 25+i.
            Label l1 = new Label(GameData.popupMessages[19], style1);
            l1.setPosition(87, 9);
            group.addActor(l1);

            Label l2 = new Label(GameData.popupMessages[21 + i], style1);
            l2.setPosition(228, 9);
            group.addActor(l2);

            Label l3 = new Label(GameData.popupMessages[25 + i], style1);
            l3.setPosition(147, 38);
            group.addActor(l3);

            group.addActor(bk);
            group.addActor(img);
            group.addActor(exchangeButton);

            aux.addActor(group);
            // Same value on every pass: four rows plus three 10-unit gaps, e.g. rows 80 tall give
            // 4*90-10 = 350.
            float height = 4 * (group.getHeight() + 10) - 10;
            aux.setBounds(0, 0, bk.getWidth(), height);
            // Rows stack downward from the top of aux with row i's bottom at
            // height-(i+1)*rowHeight, so row 0 is topmost.
            group.setPosition(0, 0 + height - (i + 1) * group.getHeight());
        }
        aux.setPosition(0, window.getY() - (aux.getHeight() - window.getHeight()));
        ScrollPane layout = new ScrollPane(aux);
        // A 245-unit-tall viewport 30 units above the window bottom; content taller than that
        // scrolls.
        layout.setBounds(0, 0, window.getWidth(), 245);
        layout.setPosition((window.getWidth() - aux.getWidth()) / 2, 30);
        window.addActor(layout);
        stage.addActor(window);
        // Scene icons stay hidden until exchange succeeds or close runs.
        game.iconsGroup.setVisible(false);
    }
}
