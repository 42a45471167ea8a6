/*
 * Extends Arrow with the arrow1 sprite and fixture, and explodes in flight when the scene reports
 * a held touch. The explosion saves the arrow's position and destroys its body. It then starts a
 * pooled particle effect and clears the touch flag. Half a second later it fires a one-time burst
 * of rayCount plain arrows from that point. The actor removes itself once no effects remain
 * active. On level index 1, a tap hint is drawn above the arrow while it flies.
 */
package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.GameScene;

import java.util.ArrayList;
import java.util.Random;

public class BombArrow extends Arrow {
	Random random;
	
	ParticleEffect bombEffect;
	ParticleEffectPool effectPool;
	ArrayList activeEffects;
	ParticleEffect currentEffect;
	
	float explodeTimer;
	boolean spawned, exploded;
	Vector2 hitPoint;
	TextureRegion hintRegion;
	/**
	 * The number of arrows in the burst.
	 */
	int rayCount = 7;
	
	public BombArrow(GameScene game, Vector2 origin, float angle) {
		super(game, origin, angle);
		
		GameScene.sharedState = new ObjectDefinitions(Gdx.files.internal("res/json/arrow.json"));
		this.region = Assets.arrowAtlas.findRegion("arrow1");
		this.region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		GameScene.sharedState.attachFixture(body, "arrow1.png", fixtureDef, this.region.getRegionWidth() / game.pixelsPerMeter);
		
        offset = GameScene.sharedState.getOrigin("arrow1.png", this.region.getRegionWidth()).cpy();
        body.setTransform(origin.x + offset.x / game.pixelsPerMeter, origin.y, body.getAngle());
        
        hitPoint = new Vector2();
        
        random = new Random();
        bombEffect = new ParticleEffect();
		bombEffect.load(Gdx.files.internal("res/textures/bomb.p"), Gdx.files.internal("res/textures/"));
		// The pool starts with 5 copies of the loaded effect and keeps at most 10.
		effectPool = new ParticleEffectPool(bombEffect, 5, 10);
		activeEffects = new ArrayList();
		hintRegion = Assets.gameUiAtlas.findRegion("img_dianjipingmu");
	}
	
	// Fans out arrows alternately on both sides of straight down, 15 degrees apart
	private void spawnBurst(Vector2 pos) {
		// act calls this every frame after 0.5 s, so spawned makes the burst happen once.
		if (spawned == true) {
			return;
		}
		spawned = true;
		for (int i = 0; i < rayCount; i++) {
			float rotation = 0f;
			if (i % 2 == 0) {
				// i from 0 to 6 gives -90, -105, -75, -120, -60, -135 and -45 degrees, a fan from
				// -135 to -45.
				rotation = -90 + (15f * (i / 2));
			} else {
				rotation = -90 - (15f * (i - (i / 2)));
			}
			Arrow arrow = new Arrow(game, pos, rotation);
			// Each burst arrow leaves at speed 50 along its own angle.
			arrow.launch(50f, rotation);
			game.arrowGroup.addActor(arrow);
		}
	}
	
	@Override
	public void dispose() {
		bombEffect.dispose();
		if (currentEffect != null) {
			currentEffect.dispose();
		}
		effectPool.clear();
	}
	
	@Override
	public void act(float delta) {	
		// After the explosion the body is destroyed, so Arrow.act, which uses the body, is
		// skipped.
		if (exploded == false) {
			super.act(delta);
		}
		if (isActive() && isFlying() && game.touchHeld) {
			Vector2 position = getPosition();
			currentEffect = effectPool.obtain();
			currentEffect.setPosition(position.x * game.pixelsPerMeter, position.y * game.pixelsPerMeter);
			activeEffects.add(currentEffect);
			// The position is saved before the body is destroyed, because the burst later spawns
			// from it.
			hitPoint = position.cpy();
			setFlying(false);
			getBody().getWorld().destroyBody(getBody());
			game.touchHeld = false;
			exploded = true;
		}
		
		// Drops effects whose particles have finished.
		for (int i =0; i < activeEffects.size(); i++) {
			if (((ParticleEffect) activeEffects.get(i)).isComplete()) {
				activeEffects.remove(i);
			}
		}
		
		if (exploded == true) {
			// explodeTimer counts from the explosion; the burst waits until it reaches 0.5 s.
			explodeTimer += delta;
			if (explodeTimer >= 0.5f) {
				spawnBurst(hitPoint);
			}
			if (activeEffects.size() == 0) {
				game.arrowGroup.removeActor(this);
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The arrow sprite disappears once it has exploded; only the effects keep drawing.
		if (exploded == false) {
			super.draw(batch, parentAlpha);
		}
		
		for (int i = 0; i < activeEffects.size(); i++) {
			((ParticleEffect) activeEffects.get(i)).draw(batch, Gdx.graphics.getDeltaTime());
		}
		
		// The hint is drawn only on level index 1, centred 50 pixels above the arrow, until a
		// touch is held.
		if (isActive() && isFlying() && game.touchHeld == false && game.levelIndex == 1) {
			Vector2 position = getPosition();
			batch.draw(hintRegion, position.x * game.pixelsPerMeter - hintRegion.getRegionWidth() / 2, position.y * game.pixelsPerMeter + 50);
		}
	}
}
