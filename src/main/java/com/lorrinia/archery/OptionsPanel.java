/*
 * Puts music, sound and help buttons on the given stage for an 800 by 480 layout and ties them to
 * GameData.audio through three click listeners. The constructor also passes each stored audio flag
 * back through its enable or disable call. The off markers appear only when drawIcons is called,
 * outside any other begin and end on the stage's batch.
 */
package com.lorrinia.archery;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.lorrinia.qmjs.popup.HelpDialog;

public class OptionsPanel {

    MainGame game;
    Stage stage;
    TextureRegion musicOffIcon;
    TextureRegion soundOffIcon;
    Button musicButton, soundButton, helpButton;

    public OptionsPanel(MainGame game, Stage stage) {
        this.game = game;
        this.stage = stage;

        // Drawn by drawIcons over the music and sound buttons while those are disabled.
        musicOffIcon = Assets.menuAtlas.findRegion("shutdown1");
        soundOffIcon = Assets.menuAtlas.findRegion("shutdown");

        // The same region serves up, down and over, so a press does not change the image.
        TextureAtlas.AtlasRegion up = Assets.menuAtlas.findRegion("yinyue");
        TextureAtlas.AtlasRegion down = Assets.menuAtlas.findRegion("yinyue");
        TextureAtlas.AtlasRegion over = Assets.menuAtlas.findRegion("yinyue");
        NinePatch ninePatchUp = new NinePatch(up, 0, 0, 0, 0);
        NinePatch ninePatchDown = new NinePatch(down, 0, 0, 0, 0);
        NinePatch ninePatchOver = new NinePatch(over, 0, 0, 0, 0);

        musicButton = new Button(new Button.ButtonStyle(new NinePatchDrawable(ninePatchUp),
                new NinePatchDrawable(ninePatchDown), new NinePatchDrawable(ninePatchOver)));
        // Top-left with a 5-pixel margin in the y-up stage: a 60-pixel button sits at y 415, the
        // sound button 5 pixels below it and the help button at the bottom-right.
        musicButton.setPosition(0, 480 - musicButton.getHeight() - 5);

        musicButton.addListener(new MusicClickListener(this));
        this.stage.addActor(musicButton);

        up = Assets.menuAtlas.findRegion("yinxiao");
        down = Assets.menuAtlas.findRegion("yinxiao");
        over = Assets.menuAtlas.findRegion("yinxiao");
        ninePatchUp = new NinePatch(up, 0, 0, 0, 0);
        ninePatchDown = new NinePatch(down, 0, 0, 0, 0);
        ninePatchOver = new NinePatch(over, 0, 0, 0, 0);

        soundButton = new Button(new Button.ButtonStyle(new NinePatchDrawable(ninePatchUp),
                new NinePatchDrawable(ninePatchDown), new NinePatchDrawable(ninePatchOver)));
        soundButton.setPosition(0, musicButton.getY() - soundButton.getHeight() - 5);

        soundButton.addListener(new SoundClickListener(this));
        this.stage.addActor(soundButton);

        up = Assets.menuAtlas.findRegion("help");
        down = Assets.menuAtlas.findRegion("help");
        over = Assets.menuAtlas.findRegion("help");
        ninePatchUp = new NinePatch(up, 0, 0, 0, 0);
        ninePatchDown = new NinePatch(down, 0, 0, 0, 0);
        ninePatchOver = new NinePatch(over, 0, 0, 0, 0);
        helpButton = new Button(new Button.ButtonStyle(new NinePatchDrawable(ninePatchUp),
                new NinePatchDrawable(ninePatchDown), new NinePatchDrawable(ninePatchOver)));
        helpButton.setPosition(800 - helpButton.getWidth(), 0);

        helpButton.addListener(new HelpClickListener(this));
        this.stage.addActor(helpButton);

        if (GameData.audio.isMusicEnabled()) {
            GameData.audio.enableMusic();
        } else {
            GameData.audio.disableMusic();
        }

        if (GameData.audio.isSoundEnabled()) {
            GameData.audio.enableSound();
        } else {
            GameData.audio.disableSound();
        }
    }

    /**
     * Flips the music flag and starts or stops Assets.menuMusic to match: stop before disabling,
     * play before enabling.
     */
    final void toggleMusic() {
        System.out.println("ismusic()=" + GameData.audio.isMusicEnabled());
        if (GameData.audio.isMusicEnabled()) {
            GameData.audio.stopMusic(Assets.menuMusic);
            GameData.audio.disableMusic();
        } else {
            GameData.audio.playMusic(Assets.menuMusic);
            GameData.audio.enableMusic();
        }
    }

    /**
     * Stage.clear removes every actor and action on the stage, not only this panel's buttons.
     */
    public void clearStage() {
        this.stage.clear();
    }

    public void drawIcons(float delta) {
        // The cast fails unless the stage uses a SpriteBatch, and begin throws if that batch is
        // already drawing, so call this after stage.draw has ended it.
        SpriteBatch batch = (SpriteBatch) this.stage.getBatch();
        batch.begin();

        // Each marker is drawn at its region's own size from the button's lower-left corner.
        if (!GameData.audio.isMusicEnabled())
            batch.draw(musicOffIcon, musicButton.getX(), musicButton.getY());

        if (!GameData.audio.isSoundEnabled())
            batch.draw(soundOffIcon, soundButton.getX(), soundButton.getY());

        batch.end();
    }

    /**
     * Unlike toggleMusic, this only flips the sound flag; nothing is played or stopped here.
     */
    public void toggleSound() {
        System.out.println("ismusic()=" + GameData.audio.isMusicEnabled());

        if (GameData.audio.isSoundEnabled()) {
            GameData.audio.disableSound();
        } else {
            GameData.audio.enableSound();
        }
    }

    /**
     * Each call builds a new HelpDialog on this stage; earlier ones are not closed here.
     */
    public void showHelp() {
        HelpDialog dlg = new HelpDialog(stage);
        dlg.show();
    }
}
