package com.lorrinia.archery;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Toggles music when a touch is released on the music button.
 */
class MusicClickListener extends ClickListener {

    final OptionsPanel owner;

    MusicClickListener(OptionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Toggles on every release, even one dragged off the button, because no over check is
        // made.
        super.touchUp(event, x, y, pointer, button);
        owner.toggleMusic();
    }
}
