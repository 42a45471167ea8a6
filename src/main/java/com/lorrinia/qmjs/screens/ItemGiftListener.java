package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Item gift button. It opens gift dialog 0 on a release over itemGiftButton.
 */
class ItemGiftListener extends ClickListener {

    ItemGiftListener(MainMenuScreen screen) {
        this.menuScreen = screen;
    }

    /**
     * Returns super's result so that touchUp still arrives.
     */
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        if (isOver(this.menuScreen.itemGiftButton, x, y)) {
            this.menuScreen.openGiftShop(0);
        }
    }

    final MainMenuScreen menuScreen;
}
