/*
 * Builds an arrow whose Box2D fixtures and origin offset come from arrow.json, and leaves spirit
 * particle effects behind it in flight. The constructor replaces the scene-wide definitions,
 * attaches the fixtures and shifts the body by the loaded offset. While isFlying() holds, draw()
 * takes an effect from a pool at a jittered pixel position each frame and keeps one about every
 * 0.05 s. It then draws every kept effect and drops the finished ones.
 */
package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Vector2;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.GameScene;

import java.util.ArrayList;
import java.util.Random;

/**
 * Arrow whose fixtures come from arrow.json, with pooled particle effects drawn near it while
 * isFlying() holds.
 */
public class ArrowActor extends Arrow {

	Random random;
	
	ParticleEffect effectTemplate,currentEffect;
	ParticleEffectPool effectPool;
	ArrayList activeEffects;
	
	float elapsed;
	
	public ArrowActor(GameScene game,Vector2 origin,float force) {
		super(game,origin,force);
		
		// Each new arrow replaces GameScene.sharedState with definitions read afresh from
		// arrow.json, and the attachFixture and getOrigin calls below read from that object.
		GameScene.sharedState = new ObjectDefinitions(Gdx.files.internal("res/json/arrow.json"));
		
		region = Assets.arrowAtlas.findRegion("arrow2");
        region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // The outline is scaled by the region width in metres, so the fixtures match the drawn
        // sprite's size.
        GameScene.sharedState.attachFixture(body, "arrow2.png", fixtureDef, region.getRegionWidth() / game.pixelsPerMeter);
        // cpy() detaches offset from the vector getOrigin returns; the next line moves the body
        // right by that offset converted from pixels to metres.
        offset = GameScene.sharedState.getOrigin("arrow2.png",  region.getRegionWidth()).cpy();
        
        body.setTransform(origin.x + offset.x / game.pixelsPerMeter, origin.y, body.getAngle());
        
        
        random = new Random();
        
        effectTemplate = new ParticleEffect();
        effectTemplate.load(Gdx.files.internal("res/textures/spirit.p"), Gdx.files.internal("res/textures/"));
		// The pool starts with room for 5 effects and keeps at most 10 free copies of the spirit.p
		// template.
		effectPool = new ParticleEffectPool(effectTemplate, 5, 10);
		
		activeEffects = new ArrayList();
		
		
	}
	
	private int randomOffset(int bound){
		// nextInt() can be negative, so the result lies between -(bound-1) and bound-1. For 5 the
		// jitter is -4..4 pixels.
		return random.nextInt() % bound;
	}

	@Override
	public void dispose(){
		effectTemplate.dispose();
		if(currentEffect != null) currentEffect.dispose();
		effectPool.clear();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
	}

	@Override
	public boolean canContact(PhysicsActor otherBody) {
		// Only MapObjectActor with non-zero state, or Ground, can collide with the arrow.
		return otherBody instanceof MapObjectActor? ((MapObjectActor) otherBody).state != 0:otherBody instanceof Ground;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		Vector2 pos = getPosition();
		
		if(isFlying()){
			// Time comes from Gdx.graphics rather than act()'s delta; at 60 fps an effect is kept
			// about every third frame.
			elapsed += Gdx.graphics.getDeltaTime();
			currentEffect = effectPool.obtain();
			currentEffect.setPosition(pos.x * game.pixelsPerMeter + randomOffset(5), pos.y * game.pixelsPerMeter + randomOffset(5));
			
			if(elapsed >= 0.05f){
				elapsed = 0;
				activeEffects.add(currentEffect);
			}
		}
		
		for(int i = 0; i < activeEffects.size(); i++){
			
			((ParticleEffect)activeEffects.get(i)).draw(batch, Gdx.graphics.getDeltaTime());
			
			
		}
		
		// Finished effects are removed only after this frame has drawn them.
		for(int i = 0; i < activeEffects.size(); i++){
			if(((ParticleEffect)activeEffects.get(i)).isComplete()){
				activeEffects.remove(i);
			}
		}
		
	}
	
	

}
