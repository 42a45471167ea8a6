/*
 * Turns a completed click on the options music button into a call to OptionsPanel.toggleMusic.
 */
package com.lorrinia.archery;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class MusicClickListener extends ClickListener {

    final OptionsPanel owner;

    MusicClickListener(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Keeping the superclass result means touchUp reaches this listener only for a press
        // ClickListener accepted.
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Toggles only on a release over the button.
        super.touchUp(event, x, y, pointer, button);
        if (isOver(event.getListenerActor(), x, y))
            owner.toggleMusic();
    }
}
