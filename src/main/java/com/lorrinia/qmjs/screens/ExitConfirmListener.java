/*
 * Click listener for the exit dialog's Yes button: a release over it calls handleExitChoice(0),
 * which removes the dialog, disposes the menu screen and asks the billing helper to exit the game.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ExitConfirmListener extends ClickListener {

    ExitConfirmListener(final MainMenuScreen screen, final Button button) {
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
        // Only a release inside the button counts, so sliding off it before lifting cancels the
        // quit.
        if (this.isOver(this.button, x, y)) {
            this.menuScreen.handleExitChoice(0);
        }
    }

    final MainMenuScreen menuScreen;
    private final Button button;
}
