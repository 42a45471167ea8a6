/*
 * Handles a release on the start button: it plays a failure sound while the button is disabled for
 * a locked character, otherwise the select sound, and for an enabled button it enters the game.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.GameData;

class StartGameListener extends ClickListener {

    StartGameListener(MainMenuScreen screen) {
        this.menuScreen = screen;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // The sound plays on every release, even one outside the button; only a release over an
        // enabled button calls enterGame.
        if (this.menuScreen.startButton.isDisabled()) {
            GameData.audio.playSound(Assets.failedSound);
        } else {
            GameData.audio.playSound(Assets.selectSound);
        }
        if (this.isOver(this.menuScreen.startButton, x, y) && !this.menuScreen.startButton.isDisabled()) {
            this.menuScreen.enterGame();
        }
    }

    final MainMenuScreen menuScreen;
}
