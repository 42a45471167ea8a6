package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Timed gift button, attached only when timedGiftButton is built. It opens gift dialog 3 on a
 * release over it.
 */
class TimedGiftListener extends ClickListener {

    TimedGiftListener(MainMenuScreen screen) {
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
        if (isOver(this.menuScreen.timedGiftButton, x, y)) {
            this.menuScreen.openGiftShop(3);
        }
    }

    final MainMenuScreen menuScreen;
}
