/*
 * Sends a completed tap on the retry-only popup's button to handleChoice(3), the same code the
 * escape popup's retry uses.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ResultAgainListener extends ClickListener {

    final GameResultDialog owner;

    ResultAgainListener(GameResultDialog dialog) {
        owner = dialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y,
                             int pointer, int button) {
        // Only delegates, so the ClickListener press tracking that touchUp relies on still runs.
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y,
                        int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        if (isOver(owner.againButton, x, y)) {
            owner.handleChoice(3);
        }
    }
}
