/*
 * Extends Arrow with the arrow3 sprite and a bubble particle trail that is drawn while it flies.
 * When the arrow is active but no longer flying, it shakes and flashes the screen once. After 2
 * seconds it starts raining plain arrows from just above the map, one every 0.1 s. arrowsLeft
 * counts down those arrows and also sets how many 50-pixel columns they can fall in.
 */
package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.GameScene;

import java.util.ArrayList;
import java.util.Random;

public class BubbleArrow extends Arrow {
	Random random;
	
	ParticleEffect bubbleEffect;
	ParticleEffectPool bubblePool;
	ArrayList bubbles;
	ParticleEffect currentBubble;
	boolean raining, flashed;
	float pulseTimer, phaseTime, effectTimer;
	/**
	 * A map width of 1000 gives 20 arrows, and at first 20 columns at x = 0, 50 … 950.
	 */
	int arrowsLeft;
	
	public BubbleArrow(GameScene gameScreen, Vector2 origin, float rotation) {
		super(gameScreen, origin, rotation);	
		
		random = new Random();
		arrowsLeft = (int)GameScene.level.getMapWidth() / 50;
		
		GameScene.sharedState = new ObjectDefinitions(Gdx.files.internal("res/json/arrow.json"));
		this.region = Assets.arrowAtlas.findRegion("arrow3");
		this.region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		GameScene.sharedState.attachFixture(body, "arrow3.png", fixtureDef, this.region.getRegionWidth() / gameScreen.pixelsPerMeter);
		
        offset = GameScene.sharedState.getOrigin("arrow3.png", this.region.getRegionWidth()).cpy();
        body.setTransform(origin.x + offset.x / gameScreen.pixelsPerMeter, origin.y, body.getAngle());
		
		bubbleEffect = new ParticleEffect();
		bubbleEffect.load(Gdx.files.internal("res/textures/bubble1.p"), Gdx.files.internal("res/textures/"));
		bubblePool = new ParticleEffectPool(bubbleEffect, 5, 10);
		bubbles = new ArrayList();
	}
	
	/**
	 * For bound 20 the result is 0 to 19.
	 */
	private int randomBelow(int bound) {
		// Masking the sign bit keeps the result in 0..bound-1. The bound must be positive;
		// arrowsLeft is checked above 0 before use.
		return (random.nextInt() & (Integer.MAX_VALUE))%bound;
	}
	
	private int randomOffset(int i) {
		// Unlike randomBelow this can be negative: the range is -(i-1)..i-1.
		return random.nextInt()%i;
	}
	
	@Override
	public void dispose() {
		bubbleEffect.dispose();
		if (currentBubble != null) {
			currentBubble.dispose();
		}
		bubblePool.clear();
	}
	
	@Override
	public void act(float delta) {		
		super.act(delta);
		if (isActive() && !isFlying()) {
			dispose();
			
			if (!flashed) {
				// The flashed flag keeps the shake and flash to the first frame after landing.
				flashed = true;
				game.startShake(10, 0.05f, 7);
				game.startFlash(ShapeType.Filled, 0,0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Color.RED);
			}
			// phaseTime uses the graphics frame time, so raining starts about 2 s after landing.
			phaseTime += Gdx.graphics.getDeltaTime();
			if (phaseTime >= 2f) {
				phaseTime = 0f;
				raining = true;
			}
		}
		// After the delay, rain arrows down from above the level
		if (raining) {
			pulseTimer += delta;
			if (pulseTimer >= 0.1f) {
				pulseTimer = 0;
				if (arrowsLeft > 0) {
					// randomOffset(45) gives -44 to 44, so the angle lies between -134 and -46
					// degrees, around straight down.
					float rotationVect = randomOffset(45) - 90;
					// Picks a column from those still counted, times 50 pixels, plus up to 9
					// pixels either way. As arrowsLeft falls, the spread narrows toward x = 0.
					float aimX = ((randomBelow(arrowsLeft)) * 50) + (randomOffset(10));
					// Starts 0 to 99 pixels above the map height.
					float aimY = GameScene.level.getMapHeight() + randomBelow(100);
					
					Vector2 bubbleAimVect = new Vector2(aimX, aimY);
					// Pixels become meters here, because Arrow's constructor places the body in
					// meters.
					bubbleAimVect = bubbleAimVect.scl(1 / game.pixelsPerMeter);
					
					Arrow arrow = new Arrow(game, bubbleAimVect, rotationVect);
					// Rain arrows are launched at speed 80, faster than the bomb burst's 50.
					arrow.launch(80f, rotationVect);
					game.arrowGroup.addActor(arrow);
					arrowsLeft -= 1;
				}
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		Vector2 position = getPosition();
		
		// The bubble trail is drawn only while the arrow flies.
		if (isFlying()) {
			effectTimer += Gdx.graphics.getDeltaTime();
			
			currentBubble = bubblePool.obtain();
			// Each bubble is placed up to 4 pixels off the arrow's position, in pixels.
			currentBubble.setPosition(position.x * game.pixelsPerMeter + randomOffset(5), position.y * game.pixelsPerMeter + randomOffset(5));
			
			// A bubble joins the drawn list only when 50 ms have passed since the last one.
			if (effectTimer >= 0.050f) {
				effectTimer = 0;
				bubbles.add(currentBubble);
			}
			
			for (int i = 0; i < bubbles.size(); i++) {
				((ParticleEffect)bubbles.get(i)).draw(batch, Gdx.graphics.getDeltaTime());
			}
			
			for (int x = 0; x < bubbles.size(); x++) {
				if (((ParticleEffect)bubbles.get(x)).isComplete()) {
					// Decrementing x rechecks the slot that the next bubble shifted into.
					bubbles.remove(x--);
				}
			}
		}
	}
}
