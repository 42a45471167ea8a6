/*
 * Mirrors a touch on the archer into the scene's arrowReleased flag: an accepted press sets it
 * true and the matching release sets it false. touchDragged only passes through to the base
 * listener.
 */
package com.lorrinia.qmjs.stage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class HumanClickListener extends ClickListener {
    final HumanActor owner;

    HumanClickListener(HumanActor owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer,
                             int button) {
        boolean ret = super.touchDown(event, x, y, pointer, button);
        // Printed on every press, accepted or not.
        System.out.println("setHitHuman(true)");
        // setHitHuman writes GameScene.arrowReleased. A press the base listener refuses gets no
        // touchUp to clear it, so it sets nothing.
        if (ret) {
            owner.setHitHuman(true);
        }
        return ret;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer,
                        int button) {
        super.touchUp(event, x, y, pointer, button);
        // Cleared on any release this listener receives, whether or not the pointer is still over
        // the archer.
        owner.setHitHuman(false);
    }
}
