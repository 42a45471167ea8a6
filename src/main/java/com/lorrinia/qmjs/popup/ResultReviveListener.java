package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Sends choice 2 when a touch ends over primaryButton as it stands at release. showWinDialog also
 * assigns that field.
 */
class ResultReviveListener extends ClickListener {

    final GameResultDialog owner;

    ResultReviveListener(GameResultDialog dialog) {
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
        if (isOver(owner.primaryButton, x, y)) {
            owner.handleChoice(2);
        }
    }
}
