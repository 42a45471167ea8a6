/*
 * Click listener for the exit dialog's No button: a release over that button calls
 * handleExitChoice(1), which removes the dialog without quitting.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ExitCancelListener extends ClickListener {

    ExitCancelListener(final MainMenuScreen screen, final Button b) {
        this.menuScreen = screen;
        this.button = b;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int mousebutton) {
        return super.touchDown(event, x, y, pointer, mousebutton);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int mousebutton) {
        super.touchUp(event, x, y, pointer, mousebutton);
        // super.touchUp runs first to update the press state; the isOver check means a press
        // dragged off the button before release does nothing.
        if (this.isOver(this.button, x, y)) {
            this.menuScreen.handleExitChoice(1);
        }
    }

    final MainMenuScreen menuScreen;
    private final Button button;
}
