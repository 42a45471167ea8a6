/*
 * Starts the unlock purchase for the selected character, through purchaseUnlock, when a touch is
 * released over the lock panel's button.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class UnlockButtonListener extends ClickListener {

    UnlockButtonListener(final MainMenuScreen screen) {
        this.menuScreen = screen;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // The button is read from the screen at release time, since showUnlockPanel replaces it
        // each time it rebuilds the panel.
        if (isOver(this.menuScreen.unlockButton, x, y)) {
            this.menuScreen.purchaseUnlock();
        }
    }

    final MainMenuScreen menuScreen;
}
