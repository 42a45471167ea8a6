/*
 * Base for scene2d actors tied to a Box2D body. Subclasses answer canContact for another
 * PhysicsActor and react in onContact. Some record the touching bodies in bodyA and bodyB.
 */
package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class PhysicsActor extends Actor{
	
    public abstract void onContact(PhysicsActor otherBody);
	
	
	public abstract boolean canContact(PhysicsActor otherBody);
	PhysicsActor parent;
	Body body;
	TextureRegion region;
	Body bodyA,bodyB;

	public Vector2 offset = new Vector2();
	
}
