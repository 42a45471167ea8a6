/*
 * Builds a modal window with one randomly drawn reward image, a confirm button and an animated
 * countdown digit below the panel. rewardType and rewardIndex are set in show() and decide both
 * the image drawn and what claimReward grants: coins, a billing request, or arrows.
 * updateCountdown subtracts the frame time from a three-second budget on each call, swaps the
 * digit when the whole second changes, and hides the window at zero. The backdrop texture lives
 * from show() until hide() or claimReward() disposes it. The showing flag tracks that same span.
 */
package com.lorrinia.qmjs.popup;

import android.os.Message;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorrinia.archery.AndroidLauncher;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.ButtonFactory;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.GameScene;

import java.util.Random;

/**
 * Red-packet popup: picks a random reward in show(), counts down via updateCountdown() and pays
 * out in claimReward().
 */
public class RedPacketDialog {
    GameScene game;
    Stage stage;
    Window window;
    /**
     * Set true in show() and false in hide() or claimReward().
     */
    public boolean showing;
    /**
     * Seconds left in the countdown, reset to 3 by show().
     */
    float remainingTime;
    /**
     * Whole seconds left, truncated, as of the latest and the previous updateCountdown call; a
     * change between the two triggers the next digit.
     */
    int currentSecond;
    int previousSecond;
    /**
     * 0, 1 or 2: selects a row of rewardImageNames and the payout branch in claimReward().
     */
    public int rewardType;
    Button confirmButton;
    /**
     * Row 0 holds six images, one per rewardIndex 0 to 5, paid as rewardIndex + 3 coins; rows 1
     * and 2 hold one image each.
     */
    static final String[][] rewardImageNames;
    Image rewardImage;
    /**
     * Index into the chosen row; always 0 for types 1 and 2.
     */
    public int rewardIndex;
    Image numberImage;
    Texture backgroundTexture;

    static {
        rewardImageNames = new String[][]{{"img_qianghongbaohuode3", "img_qianghongbaohuode4", "img_qianghongbaohuode5", "img_qianghongbaohuode6", "img_qianghongbaohuode7", "img_qianghongbaohuode8"}, {"img_qianghongbaohuode5800"}, {"img_qianghongbaohuodedaoju"}};
    }

    public RedPacketDialog(GameScene game, Stage stage) {
        super();
        this.remainingTime = 3.0F;
        this.currentSecond = 0;
        this.rewardType = 0;
        this.rewardIndex = 0;
        this.game = game;
        this.stage = stage;
    }

    /**
     * Replaces the countdown digit with the atlas image for number, centred on x = 313 below the
     * panel, and bounces it down to half size over 0.6 seconds.
     */
    private void showNumber(int number) {
        this.window.removeActor(this.numberImage);
        TextureRegion numberRegion = Assets.hongbaoAtlas.findRegion("img_num" + number);
        this.numberImage = new Image(numberRegion);
        this.numberImage.setPosition(313 - numberRegion.getRegionWidth() / 2, -80.0F);
        // The origin is centred so the scale shrinks toward the middle of the digit rather than
        // its bottom-left corner.
        this.numberImage.setOrigin(this.numberImage.getWidth() / 2.0F, this.numberImage.getHeight() / 2.0F);
        SequenceAction sequenceAction = Actions.sequence(Actions.scaleTo(0.5F, 0.5F, 0.6F, Interpolation.bounceOut));
        this.numberImage.addAction(sequenceAction);
        this.window.addActor(this.numberImage);
    }

    // Non-negative random number below the given bound.
    private int randomBelow(int bound) {
        // Clearing the sign bit instead of using Math.abs avoids the negative result Math.abs
        // returns for Integer.MIN_VALUE; a bound of 0 would throw ArithmeticException.
        return ((new Random()).nextInt() & Integer.MAX_VALUE) % bound;
    }

    public void show() {
        this.showing = true;
        // Reset so that a dialog shown again restarts its countdown at three seconds.
        this.remainingTime = 3.0F;
        Pixmap backgroundPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        backgroundPixmap.setColor(0.0F, 0.0F, 0.0F, 0.7F);
        backgroundPixmap.fill();
        this.backgroundTexture = new Texture(backgroundPixmap);
        TextureRegion backgroundRegion = new TextureRegion(this.backgroundTexture);
        backgroundPixmap.dispose();
        TextureRegion panelRegion = Assets.hongbaoAtlas.findRegion("img_qianghongbao");
        Window.WindowStyle windowStyle = new Window.WindowStyle(Assets.smallFont, new Color(), new TextureRegionDrawable(panelRegion));
        windowStyle.stageBackground = new TextureRegionDrawable(backgroundRegion);
        this.window = new Window("window", windowStyle);
        this.window.setWidth(panelRegion.getRegionWidth());
        this.window.setHeight(panelRegion.getRegionHeight());
        this.window.setPosition((800.0F - this.window.getWidth()) / 2.0F, 150.0F);
        // Clipping is off because the confirm button, the digit and the type-1 label sit below y =
        // 0, outside the panel's bounds.
        this.window.setClip(false);
        this.window.setMovable(true);
        this.window.setModal(true);
        // A roll of 0 to 99 chooses the type. 0–9 (10%) gives type 2, 10–29 (20%) gives type 0,
        // and 30–99 (70%) gives type 1; for example, a roll of 25 gives type 0.
        int randomValue = randomBelow(100);
        if (randomValue < 10) {
            this.rewardType = 2;
        } else if (randomValue < 30) {
            this.rewardType = 0;
        } else {
            this.rewardType = 1;
        }

        // For type 0 this picks one of six coin amounts evenly; the single-entry rows always yield
        // 0.
        this.rewardIndex = randomBelow(rewardImageNames[this.rewardType].length);
        TextureRegion rewardRegion = Assets.hongbaoAtlas.findRegion(rewardImageNames[this.rewardType][this.rewardIndex]);
        this.rewardImage = new Image(rewardRegion);
        this.rewardImage.setPosition(this.window.getWidth() / 2.0F - rewardRegion.getRegionWidth() / 2, 40.0F);
        this.window.addActor(this.rewardImage);
        TextureRegion buttonRegion = Assets.hongbaoAtlas.findRegion("btn_daojishiqueding");
        Vector2 buttonPosition = new Vector2(this.window.getWidth() / 2.0F - buttonRegion.getRegionWidth() / 2, -90.0F);
        this.confirmButton = new ButtonFactory().createButton(buttonRegion, buttonPosition.x, buttonPosition.y);
        this.confirmButton.addListener(new RedPacketConfirmListener(this));
        this.window.addActor(this.confirmButton);
        // Starts at 3. updateCountdown then shows 3, 2 and 1 as the truncated remaining time drops
        // through 2, 1 and 0.
        this.showNumber(3);
        if (this.rewardType == 1) {
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = Assets.smallFont;
            // Changes the scale of the shared smallFont data, which also affects HelpDialog's
            // labels that use the same font.
            labelStyle.font.getData().setScale(0.6F);
            labelStyle.fontColor = new Color(new Color(-1));
            AndroidLauncher.billingHelper.fetchTel();
            Label label = new Label(GameData.popupMessages[30] + GameData.maskText, labelStyle);
            label.setPosition(0.0F, -130.0F);
            this.window.addActor(label);
            this.stage.addActor(this.window);
        }

        this.stage.addActor(this.window);
    }

    public void hide() {
        // Reached from updateCountdown when time runs out; unlike claimReward, it grants nothing.
        this.stage.getRoot().removeActor(this.window);
        this.backgroundTexture.dispose();
        this.showing = false;
    }

    /**
     * Grants 5800 coins, saves and shows a long toast only when rewardType is 1; other types do
     * nothing.
     */
    public void claimJackpot() {
        switch (this.rewardType) {
            case 1:
                GameData.coins += 5800;
                GameData.saveGame();
                Toast.makeText(AndroidLauncher.billingHelper.getActivity(), "恭喜获得" + 5800 + "金币", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Closes the dialog just as hide() does, then pays out according to rewardType.
     */
    public void claimReward() {
        this.showing = false;
        GameData.audio.playSound(Assets.selectSound);
        this.stage.getRoot().removeActor(this.window);
        this.backgroundTexture.dispose();
        Message msg = null;
        int rewardAmount;
        switch (this.rewardType) {
            case 0:
                // Index 0 to 5 maps to 3 to 8 coins, matching the six images in row 0; for
                // example, index 2 pays 5.
                rewardAmount = this.rewardIndex + 3;
                GameData.coins += rewardAmount;
                GameData.saveGame();
                // The text travels in the message's obj field to toastHandler under code 10000,
                // rather than being shown by a direct Toast call as in claimJackpot.
                msg = AndroidLauncher.toastHandler.obtainMessage(10000);
                msg.obj = "领取红包成功，恭喜获得" + rewardAmount + "金币";
                msg.sendToTarget();
                break;
            case 1:
                // Type 1 grants nothing here; it starts the billing flow with the code "lb".
                AndroidLauncher.billingHelper.startBilling("lb");
                break;
            case 2:
                GameData.addArrows(1, 1);
                // Arrow rewards are reported under code 10002 instead of the 10000 used for coins.
                msg = AndroidLauncher.toastHandler.obtainMessage(10002);
                msg.obj = "领取红包成功，恭喜获得爆破箭x1";
                msg.sendToTarget();
        }

    }

    public void updateCountdown() {
        // Frame delta from libGDX, so the countdown tracks real seconds only when this is called
        // once per rendered frame.
        this.remainingTime -= Gdx.graphics.getDeltaTime();
        this.previousSecond = this.currentSecond;
        // The cast truncates toward zero: 2.98 gives 2, 0.5 gives 0, and a small negative such as
        // -0.01 also gives 0.
        this.currentSecond = (int) this.remainingTime;
        // When time runs out, the dialog closes itself without granting any reward.
        if (this.remainingTime <= 0.0F) {
            this.remainingTime = 0.0F;
            this.hide();
        }

        if (this.currentSecond != this.previousSecond) {
            // Shows the whole seconds left, rounded up: when currentSecond drops from 2 to 1 at
            // about 1.99 seconds left, digit 2 appears.
            showNumber(this.currentSecond + 1);
        }

    }

}
