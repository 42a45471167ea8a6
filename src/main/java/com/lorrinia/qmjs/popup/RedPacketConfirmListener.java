package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Claims the red-packet reward when a press is released over confirmButton.
 */
class RedPacketConfirmListener extends ClickListener {
     final RedPacketDialog dialog;

    RedPacketConfirmListener(RedPacketDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returning super's result keeps the press claimed, so touchUp arrives.
     */
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // A release dragged off confirmButton is ignored.
        if (this.isOver(this.dialog.confirmButton, x, y)) {
            this.dialog.claimReward();
        }

    }
}
