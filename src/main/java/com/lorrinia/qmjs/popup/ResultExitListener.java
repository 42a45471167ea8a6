/*
 * Turns a completed tap on the win popup's exit button into handleChoice(0), which replaces that
 * popup with the retry-only one.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ResultExitListener extends ClickListener {

    final GameResultDialog owner;

    ResultExitListener(GameResultDialog dialog) {
        owner = dialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y,
                             int pointer, int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y,
                        int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // owner.exitButton is read at release time, so the check uses whichever exit button the
        // owner built last.
        if (isOver(owner.exitButton, x, y)) {
            owner.handleChoice(0);
        }
    }
}
