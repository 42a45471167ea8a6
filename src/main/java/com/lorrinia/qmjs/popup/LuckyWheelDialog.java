/*
 * Runs a prize wheel. show builds a modal window with a rotatable pointer, a start button and an
 * exit button. spin animates the pointer, and when the animation ends run maps the final angle to
 * a prize code 0–3 and calls showResult. showResult opens a second modal window describing that
 * prize, with close and collect buttons. closeResult and claim take the windows down and dispose
 * the dim-background textures made in show and showResult; claim also records the code in prize,
 * starts a billing flow and saves. grantReward applies a code's coins, arrows or stage increase to
 * GameData.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorrinia.archery.AndroidLauncher;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.ButtonFactory;
import com.lorrinia.archery.GameData;

import java.util.Random;

public class LuckyWheelDialog implements Runnable {
    Image pointer;
    Button exitButton;
    Button startButton;
    Button collectButton;
    Stage stage;
    /**
     * Final pointer angle in [0, 360), set by run for prize selection and reset to 0 afterwards.
     */
    float currentAngle;
    Window wheelWindow;
    Window resultWindow;
    /**
     * True while the spin animation runs, so spin ignores further taps until run clears it.
     */
    private boolean rotating;
    /**
     * Set true by show, set false by closeResult and claim.
     */
    public boolean open;
    /**
     * Prize code recorded by claim; same codes as showResult and grantReward.
     */
    public int prize;
    Texture backgroundTexture;
    Texture resultBackgroundTexture;

    public LuckyWheelDialog(Stage stage) {
        this.stage = stage;
    }

    /**
     * Clearing the sign bit makes the value non-negative before the modulo, so the result lies in
     * 0..range-1, e.g. 0–359 for 360. A range of 0 throws ArithmeticException.
     */
    private int randomInt(int range) {
        Random rnd = new Random();
        int value = rnd.nextInt();

        return (value & Integer.MAX_VALUE) % range;
    }

    public void show() {
        open = true;
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.7f);
        pixmap.fill();
        backgroundTexture = new Texture(pixmap);
        TextureRegion transRegion = new TextureRegion(backgroundTexture);
        pixmap.dispose();
        TextureRegion bigRegion = Assets.turnplateAtlas.findRegion("pan");
        Window.WindowStyle style = new Window.WindowStyle(Assets.smallFont,
                new Color(), new TextureRegionDrawable(bigRegion));
        style.stageBackground = new TextureRegionDrawable(transRegion);
        wheelWindow = new Window("turnplatewindow", style);
        wheelWindow.setWidth(bigRegion.getRegionWidth());
        wheelWindow.setHeight(bigRegion.getRegionHeight());
        // Centred horizontally on an 800-unit stage, resting on the bottom edge.
        wheelWindow.setPosition((800f - wheelWindow.getWidth()) / 2, 0f);
        wheelWindow.setClip(false);
        wheelWindow.setMovable(true);
        wheelWindow.setModal(true);
        pointer = new Image(Assets.turnplateAtlas.findRegion("img_zhizhen"));
        // The origin lies outside the image, to its left, so rotation swings the pointer around a
        // point 52 units left of it rather than around its own centre.
        pointer.setOrigin(-52, 35);
        pointer.setPosition(104 + 350, 212);
        wheelWindow.addActor(pointer);

        TextureRegion buttonUpRegion = Assets.turnplateAtlas
                .findRegion("btn_kaishi01");
        TextureRegion buttonDownRegion = Assets.turnplateAtlas
                .findRegion("btn_kaishi02");
        // Subtracting half the region size centres the start button on (404, 247) in window
        // coordinates.
        Vector2 po = new Vector2(404 - (buttonUpRegion.getRegionWidth() / 2), 247 - (buttonUpRegion.getRegionHeight() / 2));
        startButton = new ButtonFactory().createLabeledButton(buttonUpRegion,
                buttonDownRegion, po.x, po.y, null);
        startButton.addListener(new SpinButtonListener(this));
        wheelWindow.addActor(startButton);

        TextureRegion exitRegion = Assets.menuAtlas.findRegion("tuichu");
        // Puts the exit button in the top-right corner of the wheel background.
        Vector2 po1 = new Vector2(bigRegion.getRegionWidth() - exitRegion.getRegionWidth(), bigRegion.getRegionHeight() - exitRegion.getRegionHeight());
        exitButton = new ButtonFactory().createButton(exitRegion, po1.x, po1.y);
        exitButton.addListener(new WheelExitListener(this));
        wheelWindow.addActor(exitButton);

        stage.addActor(wheelWindow);
    }

    /**
     * Builds the result window for a prize code from run. It needs the 800x480 stage layout, and
     * it creates resultBackgroundTexture, which closeResult(1) and claim later dispose.
     */
    public void showResult(int value) {
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.7f);
        pixmap.fill();
        resultBackgroundTexture = new Texture(pixmap);
        TextureRegion transRegion = new TextureRegion(resultBackgroundTexture);
        pixmap.dispose();

        TextureRegion bkRegion = Assets.turnplateAtlas
                .findRegion("img_gongxichouzhong");
        Window.WindowStyle style = new Window.WindowStyle(Assets.smallFont,
                new Color(), new TextureRegionDrawable(bkRegion));
        style.stageBackground = new TextureRegionDrawable(transRegion);
        resultWindow = new Window("turnplatewindow2", style);
        resultWindow.setWidth(bkRegion.getRegionWidth());
        resultWindow.setHeight(bkRegion.getRegionHeight());
        // Centred on an 800x480 stage.
        resultWindow.setPosition((800f - resultWindow.getWidth()) / 2,
                (480f - resultWindow.getHeight()) / 2);
        resultWindow.setClip(false);
        resultWindow.setMovable(true);
        resultWindow.setModal(true);

        TextureRegion closeRegion = Assets.turnplateAtlas.findRegion("btn_xx");
        Vector2 po = new Vector2(414f, 219f);
        // exitButton now refers to the result window's close button, replacing the wheel exit
        // button in this field.
        exitButton = new ButtonFactory().createButton(closeRegion, po.x, po.y);
        exitButton.addListener(new PrizeCloseListener(this));
        resultWindow.addActor(exitButton);

        Label.LabelStyle style1 = new Label.LabelStyle();
        Label.LabelStyle style2 = new Label.LabelStyle();
        // Each case adds a title, a detail line and prize art. A value outside 0–3 adds none of
        // these, leaving only the close and collect buttons.
        switch (value) {
            // 5800 coins
            case 0: {
                style1.font = Assets.bigFont;
                style1.font.getData().setScale(0.78f);
                style1.fontColor = new Color(new Color(0x000000ff));

                Label titleLabel = new Label(GameData.popupMessages[14], style1);
                // centered label, bottom-aligned lines
                titleLabel.setAlignment(1, 4);
                titleLabel.setPosition(
                        resultWindow.getWidth() / 2 - titleLabel.getWidth() / 2,
                        185);
                resultWindow.addActor(titleLabel);

                style2.font = Assets.smallFont;
                style2.font.getData().setScale(0.53f);
                style2.fontColor = new Color(new Color(0xff9600ff));
                AndroidLauncher.billingHelper.fetchTel();
                Label detailLabel = new Label(GameData.popupMessages[16]
                        + GameData.maskText, style2);
                detailLabel.setPosition(20, 5);
                resultWindow.addActor(detailLabel);

                Image img = new Image(
                        Assets.turnplateAtlas.findRegion("img_5800jinbi"));
                img.setPosition(resultWindow.getWidth() / 2
                                - img.getWidth() / 2, 120);
                resultWindow.addActor(img);
                break;
            }

            // three of each item
            case 1: {
                style1.font = Assets.bigFont;
                style1.font.getData().setScale(0.78f);
                style1.fontColor = new Color(new Color(0x000000ff));

                Label titleLabel = new Label(GameData.popupMessages[8], style1);
                titleLabel.setAlignment(1, 4);
                titleLabel.setPosition(
                        resultWindow.getWidth() / 2 - titleLabel.getWidth() / 2,
                        185);
                resultWindow.addActor(titleLabel);

                style2.font = Assets.smallFont;
                style2.font.getData().setScale(0.47f);
                style2.fontColor = new Color(new Color(0xff9600ff));

                Label detailLabel = new Label(GameData.popupMessages[16]
                        + GameData.maskText, style2);
                detailLabel.scaleBy(0.3f);
                detailLabel.setPosition(20, 5);
                resultWindow.addActor(detailLabel);

                // Four icons 110 units apart at x = 25, 135, 245, 355, each with a multiplier
                // badge 55 units right and 20 up.
                for (int i = 0; i < 4; i++) {
                    Image img1 = new Image(
                            Assets.turnplateAtlas.findRegion("icon" + (i + 1)));
                    Image img2 = new Image(
                            Assets.turnplateAtlas.findRegion("img_x3"));
                    img1.setPosition(25 + i * (80 + 30), 110);
                    img2.setPosition(80 + i * (80 + 30), 130);
                    resultWindow.addActor(img1);
                    resultWindow.addActor(img2);
                }
                break;
            }

            // one of each item and three extra
            case 2: {
                style1.font = Assets.bigFont;
                style1.font.getData().setScale(0.78f);
                style1.fontColor = new Color(new Color(0x000000ff));

                Label titleLabel = new Label(GameData.popupMessages[10], style1);
                titleLabel.setAlignment(1, 4);
                titleLabel.setPosition(
                        resultWindow.getWidth() / 2 - titleLabel.getWidth() / 2,
                        185);
                resultWindow.addActor(titleLabel);

                style2.font = Assets.smallFont;
                style2.font.getData().setScale(0.47f);
                style2.fontColor = new Color(new Color(0xff9600ff));

                Label detailLabel = new Label(GameData.popupMessages[16]
                        + GameData.maskText, style2);
                detailLabel.scaleBy(0.3f);
                detailLabel.setPosition(20, 5);
                resultWindow.addActor(detailLabel);

                for (int i = 0; i < 4; i++) {
                    Image img1 = new Image(
                            Assets.turnplateAtlas.findRegion("icon" + (i + 1)));
                    Image img2 = new Image(
                            Assets.turnplateAtlas.findRegion("img_x1"));
                    img1.setPosition(25 + i * (80 + 30), 110);
                    img2.setPosition(80 + i * (80 + 30), 130);
                    resultWindow.addActor(img1);
                    resultWindow.addActor(img2);
                }

                // Extra image with its own badge, 40 right and 80 above it, shown after the four
                // item icons.
                Image img1 = new Image(
                        Assets.turnplateAtlas.findRegion("img_fuhuo"));
                Image img2 = new Image(
                        Assets.turnplateAtlas.findRegion("img_x3"));
                img1.setPosition(337f, 80f);
                img2.setPosition(337f + 40, 80f + 80);
                resultWindow.addActor(img1);
                resultWindow.addActor(img2);

                break;
            }

            // 5000 coins
            case 3: {
                style1.font = Assets.bigFont;
                style1.font.getData().setScale(0.78f);
                style1.fontColor = new Color(new Color(0x000000ff));

                Label titleLabel = new Label(GameData.popupMessages[12], style1);
                titleLabel.setAlignment(1, 4);
                titleLabel.setPosition(
                        resultWindow.getWidth() / 2 - titleLabel.getWidth() / 2,
                        185);
                resultWindow.addActor(titleLabel);

                style2.font = Assets.smallFont;
                style2.font.getData().setScale(0.47f);
                style2.fontColor = new Color(new Color(0xff9600ff));

                Label detailLabel = new Label(GameData.popupMessages[16]
                        + GameData.maskText, style2);
                detailLabel.scaleBy(0.3f);
                detailLabel.setPosition(20, 5);
                resultWindow.addActor(detailLabel);

                Image img = new Image(
                        Assets.turnplateAtlas.findRegion("img_5000jinbi"));
                img.setPosition(resultWindow.getWidth() / 2
                                - img.getWidth() / 2, 120);
                resultWindow.addActor(img);
                break;
            }
        }

        TextureRegion buttonRegion = Assets.turnplateAtlas
                .findRegion("btn_lingqu");

        // Centred horizontally; subtracting half the button height from 60 puts the button's
        // centre at y = 60.
        Vector2 po1 = new Vector2((resultWindow.getWidth()-buttonRegion.getRegionWidth())/2,  -buttonRegion.getRegionHeight()/2+60);
        collectButton = new ButtonFactory().createButton(buttonRegion, po1.x,
                po1.y);
        // The collect listener receives the prize code shown in this window.
        collectButton.addListener(new PrizeCollectListener(this, value));
        resultWindow.addActor(collectButton);

        stage.addActor(resultWindow);
    }

    /**
     * Starts a spin only if none is in progress. The prize is decided in run once the animation
     * completes.
     */
    public void spin() {
        if (!rotating) {
            rotating = true;
            // Ten full turns plus 0–359 extra degrees over 3.5 s, slowing down with pow2Out.
            // rotateBy adds to the current rotation, so spins accumulate. Actions.run(this) calls
            // run when the rotation finishes.
            pointer.addAction(Actions.sequence(Actions.repeat(1,
                    Actions.rotateBy(3600 + randomInt(360), 3.5f,
                            Interpolation.pow2Out)), Actions.run(this)));
        }
    }

    /**
     * Code 0 removes only the wheel window and disposes its background. Code 1 also removes the
     * result window and disposes its texture, so it needs showResult to have run. Any other code
     * only clears open.
     */
    public void closeResult(int code) {
        open = false;
        switch (code) {
            case 0:
                GameData.audio.playSound(Assets.selectSound);
                stage.getRoot().removeActor(wheelWindow);
                backgroundTexture.dispose();
                break;

            case 1:
                GameData.audio.playSound(Assets.selectSound);
                stage.getRoot().removeActor(wheelWindow);
                stage.getRoot().removeActor(resultWindow);
                backgroundTexture.dispose();
                resultBackgroundTexture.dispose();
                break;
        }
    }

    /**
     * Code 0 adds 5800 coins and 3 adds 5000. Code 1 adds three arrows of each type 1–4, and 2
     * adds one of each and raises GameData.stage by 3. Other codes change nothing.
     */
    public void grantReward(int code) {
        switch (code) {
            case 0: {
                GameData.coins += 5800;
                break;
            }

            case 1: {
                GameData.addArrows(1, 3);
                GameData.addArrows(2, 3);
                GameData.addArrows(3, 3);
                GameData.addArrows(4, 3);
                break;
            }

            case 2: {
                GameData.addArrows(1, 1);
                GameData.addArrows(2, 1);
                GameData.addArrows(3, 1);
                GameData.addArrows(4, 1);

                GameData.stage += 3;

                break;
            }

            case 3: {
                GameData.coins += 5000;
                break;
            }
        }
    }

    /**
     * Codes 0–3 all start the same billing flow; any other code skips it. prize is stored, the
     * game is saved and both windows and textures are released in every case, so showResult must
     * have run first.
     */
    public void claim(int code) {
        open = false;
        prize = code;
        switch (code) {
            case 0: {
                AndroidLauncher.billingHelper.startBilling("zp");
                break;
            }

            case 1: {
                AndroidLauncher.billingHelper.startBilling("zp");
                break;
            }

            case 2: {
                AndroidLauncher.billingHelper.startBilling("zp");
                break;
            }

            case 3: {
                AndroidLauncher.billingHelper.startBilling("zp");
                break;
            }
        }

        GameData.saveGame();
        GameData.audio.playSound(Assets.selectSound);
        stage.getRoot().removeActor(wheelWindow);
        stage.getRoot().removeActor(resultWindow);
        backgroundTexture.dispose();
        resultBackgroundTexture.dispose();
    }

    @Override
    public void run() {
        System.out.println("completed angle="
                + (pointer.getRotation() % 360.0f));
        currentAngle = pointer.getRotation() % 360.0f;
        // Cleared here so spin accepts a new tap.
        rotating = false;
        int value = 0;
        if (currentAngle % 180 < 45) {
            value = 0;
        } else if (currentAngle % 180 < 90) {
            value = 1;
        } else if (currentAngle % 180 < 135) {
            value = 2;
        } else {
            value = 3;
        }
        showResult(value);
        // Only this field is reset; the pointer keeps its accumulated rotation, so the next spin
        // starts where this one stopped.
        currentAngle = 0.0f;
    }
}
