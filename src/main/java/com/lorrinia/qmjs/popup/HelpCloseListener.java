/*
 * Closes the help dialog when a press on its close button is released while still over that
 * button.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class HelpCloseListener extends ClickListener {
    final HelpDialog dialog;

    HelpCloseListener(HelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // The x and y are local to the button carrying this listener, so sliding off before
        // release cancels the close.
        if (this.isOver(this.dialog.closeButton, x, y)) {
            this.dialog.handleAction(0);
        }

    }
}
