package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Runs pause-menu choice 2 when a touch is released over dialog.helpButton.
 */
class MapButtonListener extends ClickListener {
    final PauseMenuDialog dialog;

    MapButtonListener(PauseMenuDialog dialog) {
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
        // Choice 2 is sent only when the release point lies over dialog.helpButton.
        if (this.isOver(this.dialog.helpButton, x, y)) {
            this.dialog.handleMenuChoice(2);
        }

    }
}
