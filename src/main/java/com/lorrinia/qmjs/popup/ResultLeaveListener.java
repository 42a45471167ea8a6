/*
 * Turns a completed tap on the lose popup's exit button into handleChoice(5), which swaps that
 * popup for the escape popup.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ResultLeaveListener extends ClickListener {

    final GameResultDialog owner;

    ResultLeaveListener(GameResultDialog dialog) {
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
        // The release must land on the owner's current exitButton; otherwise no choice is sent.
        if (isOver(owner.exitButton, x, y)) {
            owner.handleChoice(5);
        }
    }
}
