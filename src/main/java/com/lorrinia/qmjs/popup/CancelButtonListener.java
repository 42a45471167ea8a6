/*
 * Lets the QuitDialog's cancel button report its choice through onButton. The listener holds only
 * its owner and reads the button from it on every release, so the button can be attached after
 * this listener is created.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Click listener that reports choice 1 to its QuitDialog when a touch is released over that
 * dialog's cancelButton.
 */
class CancelButtonListener extends ClickListener {

    /**
     * Its cancelButton and onButton are read at release time.
     */
    final QuitDialog owner;

    CancelButtonListener(QuitDialog dialog) {
        owner = dialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y,
                             int pointer, int button) {
        // Delegates so that ClickListener tracks the press needed for touchUp.
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y,
                        int pointer, int button) {
        // The base call runs first so ClickListener finishes its press tracking. A release outside
        // the button sends nothing.
        super.touchUp(event, x, y, pointer, button);
        if (isOver(owner.cancelButton, x, y)) {
            owner.onButton(1);
        }
    }
}
