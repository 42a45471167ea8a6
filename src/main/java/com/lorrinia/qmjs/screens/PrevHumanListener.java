/*
 * Click listener for the left arrow: a release over that button calls switchHuman(0), which moves
 * the selection to the previous character and stops at index 0.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PrevHumanListener extends ClickListener {

    PrevHumanListener(MainMenuScreen screen,  final Button button) {
        this.menuScreen = screen;
        this.button = button;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // Checked after super.touchUp, so a touch dragged off the arrow before release does not
        // change the character.
        if (this.isOver(this.button, x, y)) {
            this.menuScreen.switchHuman(0);
        }
    }

    final MainMenuScreen menuScreen;
    private final Button button;
}
