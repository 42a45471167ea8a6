/*
 * Opens the gold gift dialog, through openGiftShop(1), when a touch is released over the menu
 * screen's gold gift button.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class GoldGiftListener extends ClickListener {

    GoldGiftListener(MainMenuScreen screen) {
        this.menuScreen = screen;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // The button is read from the screen at release time rather than stored here, so the
        // screen's goldGiftButton must still be set; dispose nulls it.
        if (isOver(this.menuScreen.goldGiftButton, x, y)) {
            this.menuScreen.openGiftShop(1);
        }
    }

    final MainMenuScreen menuScreen;
}
