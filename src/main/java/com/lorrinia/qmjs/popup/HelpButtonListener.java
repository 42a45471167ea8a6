package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Runs pause-menu choice 1 when a touch is released over dialog.helpButton.
 */
class HelpButtonListener extends ClickListener {
    final PauseMenuDialog dialog;

    HelpButtonListener(PauseMenuDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returning super's result keeps the press claimed, so touchUp below reaches this listener.
     */
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // A release dragged off helpButton is ignored.
        if (this.isOver(this.dialog.helpButton, x, y)) {
            this.dialog.handleMenuChoice(1);
        }

    }
}
