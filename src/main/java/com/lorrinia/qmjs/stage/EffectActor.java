/*
 * Plays a one-shot sprite animation centred on a stage point and then takes itself off its parent.
 * The constructor loads frames for an effect kind from the effects atlas, act advances the clock
 * and picks the frame, and draw renders whatever frame act last picked, so nothing shows until the
 * first act call.
 */
package com.lorrinia.qmjs.stage;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.lorrinia.archery.Assets;

public class EffectActor extends Actor {
    /**
     * Both tables are indexed by kind, so kind must be a valid index into them; with one entry
     * each, only kind 0 works.
     */
    static final int[] frameCounts = new int[] {5};
    static final String[] effectNames = new String[] {
        "normal"
    };
    Animation animation;
    float stateTime;
    boolean looping;
    private TextureRegion currentFrame;
    Array<TextureRegion> frames = new Array<TextureRegion> ();
    int kind;
    
    public EffectActor(int kind, float x, float y) {
        setName("effect" + kind);
        this.kind = kind;
        setX(x);
        setY(y);
        // With more than one frame, region names get a 1-based suffix, so kind 0 loads normal1 to
        // normal5; a single-frame effect uses the bare name.
        for (int i = 0; i < frameCounts[kind]; i++) {
            if (frameCounts[kind] == 1) {
                frames.add(Assets.effectsAtlas.findRegion(effectNames[kind]));
            } else {
                frames.add(Assets.effectsAtlas.findRegion(effectNames[kind] + (i + 1)));
            }
        }
        frames.get(0).getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // At 0.1 s per frame, the five frames of kind 0 last 0.5 s.
        animation = new Animation(.1f, frames, PlayMode.NORMAL);
    }
    
    public void removeSelf() {
        getParent().removeActor(getParent().findActor(getName()));
    }
    
    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
        // looping is not assigned in this class, so it stays false and the NORMAL animation stops
        // on its last frame.
        currentFrame = (TextureRegion) animation.getKeyFrame(stateTime, looping);
        // Once past the last frame, the frame is cleared so draw skips it, and the actor removes
        // from its parent the actor found under its own name.
        if (animation.isAnimationFinished(stateTime)) {
            currentFrame = null;
            removeSelf();
        }
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        float x = getX();
        float y = getY();
        if (currentFrame != null) {
            // Region sizes are ints, so the halves round down; the frame is centred on the actor's
            // position.
            batch.draw(currentFrame, x - currentFrame.getRegionWidth() / 2, y
                       - currentFrame.getRegionHeight() / 2);
        }
    }
}
