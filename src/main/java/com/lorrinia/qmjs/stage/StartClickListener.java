/*
 * Closes the tutorial from its start button, acting only when the pointer is released over that
 * button, so a press dragged off it does nothing.
 */
package com.lorrinia.qmjs.stage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class StartClickListener extends ClickListener {
    final TutorialGroup owner;

    StartClickListener(TutorialGroup owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer,
                             int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        if (isOver(owner.startButton, x, y)) {
            // Index 0 also shows the scene's icon group again.
            owner.onButtonClicked(0);
        }
    }
}
