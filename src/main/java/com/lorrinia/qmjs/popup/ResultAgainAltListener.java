/*
 * Sends a completed tap on the escape popup's retry button to GameResultDialog.handleChoice(3).
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ResultAgainAltListener extends ClickListener {

    final GameResultDialog owner;

    ResultAgainAltListener(GameResultDialog dialog) {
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
        // isOver tests the release point against the button, so releasing off the button cancels
        // the choice.
        if (isOver(owner.againButton, x, y)) {
            owner.handleChoice(3);
        }
    }
}
