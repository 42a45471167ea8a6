package com.lorrinia.qmjs.stage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Closes the tutorial through button index 1 only if the touch is released over this button; the
 * power bar stays hidden.
 */
class BackClickListener extends ClickListener {

    final TutorialGroup owner;
    private final Button button;

    BackClickListener(TutorialGroup owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning the base result lets this listener receive touchUp.
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        if (isOver(this.button, x, y)) {
            owner.onButtonClicked(1);
        }
    }
}
