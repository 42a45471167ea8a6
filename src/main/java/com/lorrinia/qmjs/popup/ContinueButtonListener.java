package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Runs pause-menu choice 0 when a touch is released over dialog.continueButton.
 */
class ContinueButtonListener extends ClickListener {
    final PauseMenuDialog dialog;

    ContinueButtonListener(PauseMenuDialog dialog) {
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
        // A release dragged off continueButton is ignored.
        if (this.isOver(this.dialog.continueButton, x, y)) {
            this.dialog.handleMenuChoice(0);
        }

    }
}
