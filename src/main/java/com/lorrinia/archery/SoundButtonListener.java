/*
 * Passes a finished tap on the sound button to GameHud.onButtonClicked. Keeping ClickListener's
 * touchDown result is what allows touchUp to be delivered afterwards.
 */
package com.lorrinia.archery;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SoundButtonListener extends ClickListener {
    final GameHud hud;

    SoundButtonListener (GameHud hud) {
    	this.hud = hud;
    }

    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        return super.touchDown(event, x, y, pointer, button);
    }

    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
    	super.touchUp(event, x, y, pointer, button);
    	// Runs after ClickListener updates its state, on a release over the button only.
    	if (isOver(event.getListenerActor(), x, y))
    		hud.onButtonClicked(event.getListenerActor());
    }
}
