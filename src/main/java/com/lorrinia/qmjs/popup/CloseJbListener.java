package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Acts on release only, and only when the release point is over owner.closeButton. It then calls
 * closeAndOpen(0).
 */
class CloseJbListener extends ClickListener {

    final RewardDialog owner;

    CloseJbListener(RewardDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer,
                             int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer,
                        int button) {
        super.touchUp(event, x, y, pointer, button);
        // isOver tests the release point against closeButton, not against the actor this listener
        // is attached to.
        if (isOver(owner.closeButton, x, y)) {
            owner.closeAndOpen(0);
        }
    }
}
