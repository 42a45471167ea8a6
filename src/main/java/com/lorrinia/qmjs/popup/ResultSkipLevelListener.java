/*
 * Sends a completed tap on the escape popup's skip button to handleChoice(4), which charges 2000
 * coins or opens the coin dialog.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ResultSkipLevelListener extends ClickListener {

    final GameResultDialog owner;

    ResultSkipLevelListener(GameResultDialog dialog) {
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
        // A release that lands off levelSkipButton leaves the popup and the coins unchanged.
        if (isOver(owner.levelSkipButton, x, y)) {
            owner.handleChoice(4);
        }
    }
}
