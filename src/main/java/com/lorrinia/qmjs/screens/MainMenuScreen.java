/*
 * Runs the main menu: a picker for four characters, a start button, gift shop buttons, an optional
 * timed gift button and an exit dialog, all on the inherited 800 by 480 stage. show() builds every
 * actor and the input routing each time the screen appears, and the click listener classes call
 * back into switchHuman, purchaseUnlock, openGiftShop, enterGame and handleExitChoice.
 * selectedIndex is the shared state: it picks the character image and lock panel, and together
 * with GameData.unlocked it decides whether the start button is enabled. render animates buttons
 * from an accumulated clock, and dispose clears the stage and drops the references.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.lorrinia.archery.AndroidLauncher;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.ButtonFactory;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.MainGame;
import com.lorrinia.archery.OptionsPanel;
import com.lorrinia.qmjs.popup.LuckyWheelDialog;
import com.lorrinia.qmjs.popup.QuitDialog;
import com.lorrinia.qmjs.popup.RewardDialog;

public class MainMenuScreen extends BaseScreen implements InputProcessor {

    /**
     * Only the stage exists after construction; all actors are made in show(), so methods that
     * touch the start button or the character image need show() to have run first.
     */
    public MainMenuScreen(MainGame game) {
        super(game);
        System.out.println("MainMenuScreen construction");
    }

    /**
     * Closes the window built by showExitDialog: it removes the window, frees its dimming texture
     * and clears dialogOpen so the back key works again. Choice 0 comes from the Yes listener and
     * also disposes this screen before asking the billing helper to exit; any other value, such as
     * 1 from the No listener, only closes the dialog.
     */
    final void handleExitChoice(int i) {
        this.stage2.getRoot().removeActor(this.exitDialog);
        this.exitDialogTexture.dispose();
        this.dialogOpen = false;
        switch (i) {
            case 0: // Yes button pressed
                this.dispose();
                AndroidLauncher.billingHelper.exitGame();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the lock panel for the selected character in one group; the group is reused if it
     * exists, and clear() empties it first so repeated calls do not stack frames or buttons. It is
     * called only when GameData.unlocked marks the selected character as locked.
     */
    public void showUnlockPanel() { ///// 锁头 /////
        if (this.unlockGroup == null) {
            this.unlockGroup = new Group();
        }
        this.unlockGroup.clear();
        this.unlockFrame = new Image(Assets.menuAtlas.findRegion("img_kaiqikuang"));
        // The group takes the frame's size, so centering the group on (400, 240) centers the
        // frame; a 300 by 200 frame puts the group at (250, 140).
        this.unlockGroup.setBounds(0f, 0f, this.unlockFrame.getWidth(), this.unlockFrame.getHeight());
        this.unlockGroup.setPosition(400 - this.unlockGroup.getWidth() / 2f, 240 - this.unlockGroup.getHeight() / 2f);
        this.unlockFrame.setPosition(0f, 0f);
        this.unlockGroup.addActor(this.unlockFrame);
        this.unlockLockIcon = new Image(Assets.menuAtlas.findRegion(this.unlockImageNames[this.selectedIndex]));
        // The lock icon is centered in the frame, then lifted 10 units above center.
        this.unlockLockIcon.setPosition(this.unlockGroup.getWidth()/2f - this.unlockLockIcon.getWidth()/2f,
                this.unlockGroup.getHeight()/2f - this.unlockLockIcon.getHeight()/2f + 10f);
        this.unlockGroup.addActor(this.unlockLockIcon);
        TextureRegion textureRegion = Assets.menuAtlas.findRegion("btn_kaiqi");
        // The button is centered horizontally and hangs half below the group's bottom edge; the
        // height is halved as an int before the cast, so a 61-high region gives y = -30.
        Vector2 position = new Vector2((this.unlockGroup.getWidth() - (float) textureRegion.getRegionWidth()) / 2f, (float) (-textureRegion.getRegionHeight() / 2));
        this.unlockButton = new ButtonFactory().createButton(textureRegion, position.x, position.y);
        this.unlockButton.addListener(new UnlockButtonListener(this));
        this.unlockGroup.addActor(this.unlockButton);
        this.stage2.addActor(this.unlockGroup);
    }

    /**
     * Selects character i, which must be 0 to 3 to index humanImageNames, and replaces its image
     * by finding the old one under the name currentHumanImg, so show() must have added that image.
     * The new image fades from 20% to full alpha over one second. A locked character gets the
     * unlock panel and a disabled start button; an unlocked one enables the button and removes any
     * panel.
     */
    public void showHuman(int i) { ///// 显示角色 /////
        this.selectedIndex = i;
        this.humanRegion = Assets.menuAtlas.findRegion(this.humanImageNames[this.selectedIndex]);
        this.stage2.getRoot().findActor("currentHumanImg").remove();
        this.currentHumanImage = new Image(this.humanRegion);
        this.currentHumanImage.setPosition(400 - this.currentHumanImage.getWidth() / 2f, 160.0f);
        this.currentHumanImage.setName("currentHumanImg");
        this.stage2.addActor(this.currentHumanImage);
        SequenceAction action = Actions.sequence(Actions.alpha(0.2f), Actions.alpha(1.0f, 1.0f, Interpolation.exp5Out));
        this.currentHumanImage.addAction(action);
        if (GameData.unlocked[this.selectedIndex] == 0) // 0 == locked
        {
            this.showUnlockPanel();
            this.startButton.setDisabled(true);
        } else {
            this.startButton.setDisabled(false);
            if (this.unlockGroup != null) {
                this.unlockGroup.clear();
                this.stage2.getRoot().removeActor(this.unlockGroup);
                this.unlockGroup = null;
            }
        }
    }

    /**
     * Starts a purchase for the selected character, mapping indices 1, 2 and 3 to the billing
     * codes below; index 0 matches no case and only plays the sound.
     */
    public void purchaseUnlock() {
        GameData.audio.playSound(Assets.selectSound);
        switch (this.selectedIndex) {
            case 1:
                AndroidLauncher.billingHelper.startBilling("ag");
                break;
            case 2:
                AndroidLauncher.billingHelper.startBilling("dy");
                break;
            case 3:
                AndroidLauncher.billingHelper.startBilling("gt");
                break;
        }
    }

    /**
     * Any i of 1, 2 or 3 has the same effect: the currently selected character, not one chosen by
     * i, is marked unlocked in GameData, the start button is enabled and the lock panel is
     * removed. Other values do nothing.
     */
    public void unlockHuman(int i) {
        switch (i) {
            case 1: // AG
                this.startButton.setDisabled(false);
                GameData.unlocked[this.selectedIndex] = 1;
                if (this.unlockGroup != null) {
                    this.unlockGroup.clear();
                    this.stage2.getRoot().removeActor(this.unlockGroup);
                    this.unlockGroup = null;
                }
                break;
            case 2: // DY
                this.startButton.setDisabled(false);
                GameData.unlocked[this.selectedIndex] = 1;
                if (this.unlockGroup != null) {
                    this.unlockGroup.clear();
                    this.stage2.getRoot().removeActor(this.unlockGroup);
                    this.unlockGroup = null;
                }
                break;
            case 3: // GT
                this.startButton.setDisabled(false);
                GameData.unlocked[this.selectedIndex] = 1;
                if (this.unlockGroup != null) {
                    this.unlockGroup.clear();
                    this.stage2.getRoot().removeActor(this.unlockGroup);
                    this.unlockGroup = null;
                }
                break;
        }
    }

    /**
     * Records the chosen character in GameData, disposes this screen, then asks the owner, cast to
     * MainGame as the constructor requires, to switch to screen 5.
     */
    public void enterGame() { ///// 进入游戏 /////
        GameData.characterIndex = this.selectedIndex;
        this.dispose();
        ((MainGame) this.owner).switchScreen(5);
    }

    /**
     * The sound plays for every i, but only 0, 1 and 3 open a dialog on giftDialog, which show()
     * creates; GoldGiftListener passes 1, and 2 or any other value does nothing more.
     */
    public void openGiftShop(int i) { ///// 打开商店 /////
        GameData.audio.playSound(Assets.selectSound);
        switch (i) {
            case 0: // daoju libao
                this.giftDialog.showDaojuDialog();
                break;
            case 1: // jinbi libao
                this.giftDialog.showJinbiDialog();
                break;
            case 3: // huodong libao
                this.giftDialog.showLibaoDialog();
                break;
        }
    }

    /**
     * Builds the modal exit window and sets dialogOpen, which keeps keyDown from opening the quit
     * dialog on top of it. The texture made here belongs to the screen until handleExitChoice
     * disposes it.
     */
    public void showExitDialog() {
        this.dialogOpen = true;
        // A 2 by 2 fill of 70% opaque black becomes the window's stage background, dimming the
        // whole stage behind the modal window; the pixmap is disposed once the texture has been
        // made from it.
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(0f, 0f, 0f, 0.7f);
        pixmap.fill();
        this.exitDialogTexture = new Texture(pixmap);
        TextureRegion textureRegion = new TextureRegion(this.exitDialogTexture);
        pixmap.dispose();
        TextureRegion textureRegion2 = Assets.menuAtlas.findRegion("exitconfirm");
        TextureRegionDrawable up = new TextureRegionDrawable(textureRegion2);
        Color fontColor = new Color();
        WindowStyle style = new WindowStyle(Assets.smallFont, fontColor, up);
        style.stageBackground = new TextureRegionDrawable(textureRegion);
        this.exitDialog = new Window("dialog", style);
        this.exitDialog.setWidth(textureRegion2.getRegionWidth());
        this.exitDialog.setHeight(textureRegion2.getRegionHeight());
        // Centers the window on the 800 by 480 stage, using the size of its background region.
        this.exitDialog.setPosition((800f - this.exitDialog.getWidth()) / 2f, (480f - this.exitDialog.getHeight()) / 2f);
        // Both buttons sit below the window's bottom edge, at y equal to minus their height, so
        // clipping stays off for them to draw.
        this.exitDialog.setClip(false);
        this.exitDialog.setMovable(true);
        this.exitDialog.setModal(true);
        TextureRegion textureRegion3 = Assets.menuAtlas.findRegion("yes");
        // Yes is centered on the window's left edge and No on its right edge; the width is halved
        // as an int, so an 81-wide region gives x = -40.
        Vector2 position = new Vector2(-textureRegion3.getRegionWidth() / 2, -textureRegion3.getRegionHeight());
        Button button = new ButtonFactory().createButton(textureRegion3, position.x, position.y);
        button.addListener(new ExitConfirmListener(this, button));
        this.exitDialog.addActor(button);
        TextureRegion textureRegion4 = Assets.menuAtlas.findRegion("no");
        Vector2 position2 = new Vector2(this.exitDialog.getWidth() - textureRegion4.getRegionWidth() / 2,
                -textureRegion4.getRegionHeight());
        Button button2 = new ButtonFactory().createButton(textureRegion4, position2.x, position2.y);
        button2.addListener(new ExitCancelListener(this, button2));
        this.exitDialog.addActor(button2);
        this.stage2.addActor(this.exitDialog);
    }

    /**
     * i is 0 for previous and 1 for next; selectedIndex is clamped to 0 to 3, so next at 3 gives
     * 4, which is set back to 3, and the image is rebuilt even when the index did not change. The
     * rest repeats showHuman's image swap and lock check for the new index.
     */
    public void switchHuman(int i) { ///// 切换角色 /////
        GameData.audio.playSound(Assets.selectSound);
        switch (i) {
            case 0: // previous
                --this.selectedIndex;
                if (this.selectedIndex <= 0) {
                    this.selectedIndex = 0;
                }
                SequenceAction sequenceAction = Actions.sequence(Actions.alpha(0.5f),
                        Actions.alpha(1.0f, 1.0f, Interpolation.exp10Out));
                ParallelAction parallelAction = Actions.parallel(sequenceAction, Actions.sequence(Actions.scaleTo(1.2f, 1.0f, 0.1f),
                        Actions.scaleTo(1.0f, 1.0f, 0.3f)));
                break;
            case 1: // next
                ++this.selectedIndex;
                if (this.selectedIndex > 3) {
                    this.selectedIndex = 3;
                }
                SequenceAction sequenceAction2 = Actions.sequence(Actions.alpha(0.5f),
                        Actions.alpha(1.0f, 1.0f, Interpolation.exp10Out));
                ParallelAction parallelAction2 = Actions.parallel(sequenceAction2,
                        Actions.sequence(Actions.scaleTo(1.2f, 1.0f, 0.1f), Actions.scaleTo(1.0f, 1.0f, 0.3f)));
                break;
        }
        this.humanRegion = Assets.menuAtlas.findRegion(this.humanImageNames[this.selectedIndex]);
        this.stage2.getRoot().findActor("currentHumanImg").remove();
        this.currentHumanImage = new Image(this.humanRegion);
        this.currentHumanImage.setPosition(400 - this.currentHumanImage.getWidth() / 2f, 160.0f);
        this.currentHumanImage.setName("currentHumanImg");
        this.stage2.addActor(this.currentHumanImage);
        SequenceAction sequenceAction3 = Actions.sequence(Actions.alpha(0.2f), Actions.alpha(1.0f, 1.0f, Interpolation.exp5Out));
        this.currentHumanImage.addAction(sequenceAction3);
        if (GameData.unlocked[this.selectedIndex] == 0) { // 0 == locked
            this.showUnlockPanel();
            this.startButton.setDisabled(true);
        } else {
            this.startButton.setDisabled(false);
            if (unlockGroup != null) {
                this.unlockGroup.clear();
                this.stage2.getRoot().removeActor(this.unlockGroup);
                this.unlockGroup = null;
            }
        }
    }

    /**
     * Clears every actor from the stage and drops the actor and region references; show() creates
     * them again. enterGame and the Yes path of handleExitChoice call this directly, and it needs
     * the optionsPanel that show() creates.
     */
    @Override
    public void dispose() {
        super.dispose();
        stage2.clear();
        this.backgroundRegion = null;
        this.startButtonRegion = null;
        this.arrowRegion = null;
        this.itemGiftRegion = null;
        this.goldGiftRegion = null;
        this.humanRegion = null;
        this.startButton = null;
        this.spareImageButton = null;
        this.itemGiftButton = null;
        this.goldGiftButton = null;
        this.currentHumanImage = null;
        // The gift button's texture is loaded from its own file on every show, so it is freed here.
        if (this.timedGiftRegion != null) {
            this.timedGiftRegion.getTexture().dispose();
        }
        this.timedGiftRegion = null;
        this.timedGiftButton = null;
        this.luckyWheel = null;
        this.giftDialog = null;
        this.optionsPanel.clearStage();
        System.out.println("mainmenuScreen dispose!!!");
    }

    @Override
    public void hide() {
        super.hide();
        System.out.println("mainmenuScreen hide()!!!");
    }

    @Override
    public boolean keyDown(int keycode) {
        // BACK is always consumed so it never reaches the stage, and with setCatchBackKey in
        // show() the system does not act on it; the quit dialog opens only when neither the exit
        // dialog nor the quit dialog is up.
        if (keycode == Keys.BACK) { // handle back key here
            if (!this.dialogOpen && !this.quitDialog.visible) {
                this.quitDialog.show();
            }
            return true;
        }
        // Other keys return false so the multiplexer passes them on to the stage.
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        this.animTime += delta;
        int n = (int) (this.animTime/0.25f) % 3 + 1; // anim loop 0.75s
        // n cycles through 1, 2 and 3 every quarter second to choose frames btn_kaishiyouxi01 to
        // 03; at animTime 0.6, 0.6 / 0.25 truncates to 2, and 2 % 3 + 1 = 3.
        ButtonFactory.applyStyle(this.startButton, Assets.menuAtlas.findRegion("btn_kaishiyouxi0" + n));
        if (this.goldGiftButton != null) {
            // n is 0 only in the first quarter second of each five-step cycle; animTime 1.3 gives
            // 5 % 5 = 0, so the button grows then.
            n = (int) (this.animTime/0.25f) % 5;
            if (n == 0) {
                // grow scale every 1.25s
                ButtonFactory.applyScaledStyle(this.goldGiftButton, this.goldGiftRegion, 0.1f);
            } else {
                // normal scale
                ButtonFactory.applyScaledStyle(this.goldGiftButton, this.goldGiftRegion, -0f);
            }
        }
        if (this.itemGiftButton != null) {
            // The item button pulses the same way on a six-step cycle, growing for 0.25 s every
            // 1.5 s, out of step with the gold button.
            n = (int) (this.animTime/0.25f) % 6;
            if (n == 0) {
                ButtonFactory.applyScaledStyle(this.itemGiftButton, this.itemGiftRegion, 0.1f);
            } else {
                ButtonFactory.applyScaledStyle(this.itemGiftButton, this.itemGiftRegion, -0f);
            }
        }
        Batch batch = this.stage2.getBatch();
        batch.begin();
        // The background is drawn first, centered with int arithmetic, so stage actors appear on
        // top; it uses the stage's batch outside stage.draw() and so needs its own begin and end.
        batch.draw(this.backgroundRegion, (800 - this.backgroundRegion.getRegionWidth())/2, (480 - this.backgroundRegion.getRegionHeight())/2);
        batch.end();
        // The stage acts and draws first; the owner's tutorial overlay and the options panel icons
        // are drawn after it, on top of every menu actor.
        this.stage2.act(delta);
        this.stage2.draw();
        ((MainGame) this.owner).tutorialOverlay.draw();
        this.optionsPanel.drawIcons(delta);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void show() {
        System.out.println("MainMenuScreen show()");
        // This screen is added before the stage so keyDown sees the back key first; its touch
        // methods return false, so touches still reach the stage's buttons.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(this);
        multiplexer.addProcessor(this.stage2);
        Gdx.input.setInputProcessor(multiplexer);
        Gdx.input.setCatchBackKey(true);
        // The dialogs are created anew on every show and attach to this stage; dispose nulls
        // luckyWheel and giftDialog.
        this.luckyWheel = new LuckyWheelDialog(this.stage2);
        this.giftDialog = new RewardDialog(this.stage2);
        this.quitDialog = new QuitDialog(this, this.stage2);
        this.optionsPanel = new OptionsPanel((MainGame) this.owner, this.stage2);
        this.backgroundRegion = Assets.menuAtlas.findRegion("background");
        this.backgroundRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // selectedIndex keeps its value between shows, and the image is named so showHuman and
        // switchHuman can find and replace it.
        this.humanRegion = Assets.menuAtlas.findRegion(this.humanImageNames[this.selectedIndex]);
        this.currentHumanImage = new Image(this.humanRegion);
        this.currentHumanImage.setPosition(400 - this.currentHumanImage.getWidth() / 2f, 160.0f);
        this.currentHumanImage.setName("currentHumanImg");
        this.stage2.addActor(this.currentHumanImage);
        this.arrowRegion = Assets.menuAtlas.findRegion("btn_zuoyou");
        // The right arrow sits at x 550, centered vertically on y 240.
        Vector2 position = new Vector2(550.0f, 240 - this.arrowRegion.getRegionHeight() / 2);
        Button button = new ButtonFactory().createButton(this.arrowRegion, position.x, position.y);
        button.addListener(new NextHumanListener(this, button));
        this.stage2.addActor(button);
        // The left arrow reuses the same atlas region: it is flipped horizontally while button2 is
        // built at 250 minus its width, then flipped back, leaving the atlas region in its first
        // orientation.
        TextureRegion textureRegion2 = this.arrowRegion;
        textureRegion2.flip(true, false);
        Vector2 position2 = new Vector2(250 - textureRegion2.getRegionWidth(),
                240 - textureRegion2.getRegionHeight() / 2);
        Button button2 = new ButtonFactory().createButton(textureRegion2, position2.x, position2.y);
        textureRegion2.flip(true, false);
        button2.addListener(new PrevHumanListener(this, button2));
        this.stage2.addActor(button2);
        this.startButtonRegion = Assets.menuAtlas.findRegion("btn_kaishiyouxi01");
        // The start button is centered at the bottom; render swaps its style every frame to
        // animate it.
        Vector2 position3 = new Vector2((800 - this.startButtonRegion.getRegionWidth()) / 2, 5.0f);
        this.startButton = new ButtonFactory().createButton(this.startButtonRegion, position3.x, position3.y);
        this.startButton.addListener(new StartGameListener(this));
        this.stage2.addActor(this.startButton);
        this.itemGiftRegion = Assets.libaoAtlas.findRegion("btn_daojulibao");
        // The item gift button sits above the gold gift button at (5, 5), with its y taken from
        // its own region height plus 10.
        Vector2 position4 = new Vector2(5.0f, this.itemGiftRegion.getRegionHeight() + 10);
        this.itemGiftButton = new ButtonFactory().createButton(this.itemGiftRegion, position4.x, position4.y);
        this.itemGiftButton.addListener(new ItemGiftListener(this));
        this.stage2.addActor(this.itemGiftButton);
        this.goldGiftRegion = Assets.libaoAtlas.findRegion("btn_jinbilibao");
        Vector2 position6 = new Vector2(5.0f, 5.0f);
        this.goldGiftButton = new ButtonFactory().createButton(this.goldGiftRegion, position6.x, position6.y);
        this.goldGiftButton.addListener(new GoldGiftListener(this));
        this.stage2.addActor(this.goldGiftButton);
        // The timed gift button is built only when a gift is available, so timedGiftButton and
        // timedGiftRegion can stay null. If the gift is already bought, the button is built but
        // hidden.
        if (AndroidLauncher.billingHelper.isProviderAvailable()) { ///// huoddong libao /////
            this.timedGiftRegion = new TextureRegion(new Texture(Gdx.files.internal("res/textures/btn_xianshilibao.png")));
            Vector2 position7 = new Vector2(800 - this.timedGiftRegion.getRegionWidth() - 5, 80.0f);
            this.timedGiftButton = new ButtonFactory().createButton(this.timedGiftRegion, position7.x, position7.y);
            this.timedGiftButton.addListener(new TimedGiftListener(this));
            this.stage2.addActor(this.timedGiftButton);
            if (AndroidLauncher.billingHelper.getXsPurchased()) {
                this.timedGiftButton.setVisible(false);
            }
        }
        // Menu music replaces game music only when music is enabled; otherwise neither is touched.
        if (GameData.audio.isMusicEnabled()) {
            GameData.audio.stopMusic(Assets.gameMusic);
            GameData.audio.playMusic(Assets.menuMusic);
            Assets.menuMusic.setLooping(true);
        }
        // The first show opens luckyWheel. Later shows select GameData.findFreeSlot() through
        // showHuman, which also sets the start button and the lock panel.
        if (this.firstShow) {
            this.firstShow = false;
            this.luckyWheel.show();
        } else
            this.showHuman(GameData.findFreeSlot());
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Screen coordinates are unprojected into stage space, but false is always returned, so
        // the event goes on to the stage.
        Vector3 vector3 = new Vector3(screenX, screenY, 0.0f);
        stage2.getCamera().unproject(vector3);
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Vector3 vector3 = new Vector3(screenX, screenY, 0.0f);
        this.stage2.getCamera().unproject(vector3);
        return false;
    }

    /**
     * Atlas names of the four characters, indexed by selectedIndex; switchHuman keeps that index
     * within 0 to 3.
     */
    String[] humanImageNames = {
            "img_nanguaguai",
            "img_airenguai",
            "img_duyanguai",
            "img_gantieguai"
    };

    /**
     * Lock panel images, indexed like humanImageNames and read by showUnlockPanel for the selected
     * character.
     */
    String[] unlockImageNames = {
            "",
            "img_jiesuoairenguai",
            "img_jiesuoduyanguai",
            "img_jiesuogangtieguai"
    };

    Array extraArray = new Array();
    /**
     * Cleared by the first show(), which opens the lucky wheel instead of calling showHuman.
     */
    public boolean firstShow = true;
    public LuckyWheelDialog luckyWheel;
    public QuitDialog quitDialog;
    OptionsPanel optionsPanel;

    Window exitDialog;
    Texture exitDialogTexture;
    /**
     * True from showExitDialog until handleExitChoice; while set, the back key does not open the
     * quit dialog.
     */
    boolean dialogOpen;

    TextureRegion backgroundRegion;
    TextureRegion startButtonRegion;
    TextureRegion arrowRegion;
    TextureRegion itemGiftRegion;
    TextureRegion goldGiftRegion;
    TextureRegion humanRegion;
    TextureRegion timedGiftRegion;
    public Button timedGiftButton;

    Button startButton;
    ImageButton spareImageButton;
    Button itemGiftButton;
    Button goldGiftButton;
    Button unlockButton;

    Group unlockGroup;
    Image unlockFrame;
    Image unlockLockIcon;

    Image currentHumanImage;
    /**
     * Index of the character on display, 0 to 3; it starts at 0 and keeps its value across shows.
     */
    int selectedIndex;

    /**
     * Seconds summed from each render's delta and never reset here; they drive the start button
     * frames and the gift button pulses.
     */
    float animTime;
    public RewardDialog giftDialog;
}
