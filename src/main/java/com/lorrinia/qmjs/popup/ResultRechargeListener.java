package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Sends choice 1 when a touch ends over the dialog's primaryButton. The field is read at release,
 * so it must still hold this listener's button.
 */
class ResultRechargeListener extends ClickListener {

    final GameResultDialog owner;

    ResultRechargeListener(GameResultDialog dialog) {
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
            owner.handleChoice(1);
        }
    }
}
