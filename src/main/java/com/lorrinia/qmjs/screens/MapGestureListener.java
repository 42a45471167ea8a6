/*
 * Turns gestures on the level map into scrolling. pan adds drag deltas to the screen's offset,
 * fling starts a timed glide through velocity and flingTimer, and handle cancels a glide when a
 * touch lands. LevelScreen.scrollMap applies and clamps these values every frame.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent.Type;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

class MapGestureListener extends ActorGestureListener {
    final LevelScreen screen;

    MapGestureListener(LevelScreen levelScreen) {
        screen=levelScreen;
    }

    @Override
    public void fling(InputEvent event, float velocityX, float velocityY, int button) {
        // Velocity is negated because scrollMap subtracts it. An axis flung at 150 or slower keeps
        // its current velocity.
        if (Math.abs(velocityX)>150) {
            screen.flingTimer=screen.flingDuration;
            screen.velocity.x=-velocityX;
        }
        if (Math.abs(velocityY)>150) {
            screen.flingTimer=screen.flingDuration;
            screen.velocity.y=-velocityY;
        }
    }

    @Override
    public boolean handle(Event e) {
        boolean flag;
        flag = super.handle(e);
        if (flag) {
            // Only a touchDown that the base handler accepted stops the glide, so grabbing the map
            // halts it at once and the pan takes over.
            if (((InputEvent) e).getType() == Type.touchDown) {
                screen.flingTimer = 0;
            }
        }
        return flag;
    }

    @Override
    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
        screen.offset.x += deltaX;
        screen.offset.y += deltaY;
    }
}
