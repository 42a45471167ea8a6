/*
 * Sends a completed click on the HUD menu button to GameHud.quitToMenu.
 */
package com.lorrinia.archery;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class MenuClickListener extends ClickListener {

    final GameHud owner;

    MenuClickListener(GameHud owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returns whatever ClickListener.touchDown decides, so touchUp only arrives for a press it
        // accepted.
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Quits to the menu only when the touch is released over the button.
        super.touchUp(event, x, y, pointer, button);
        // isOver also accepts a release inside the tap square around the press point, so a small
        // drag still counts as a click.
        if (isOver(event.getListenerActor(), x, y))
            owner.quitToMenu();
    }
}
