/*
 * Creates a static rectangular Box2D body from a pixel corner and size, converted to metres. Only
 * arrows report as able to touch it. On contact it records the two bodies involved.
 */
package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.lorrinia.archery.GameScene;

public class Ground extends PhysicsActor {
	
	GameScene game;
	Vector2 position,size;
	
	
	public Ground(GameScene game,Vector2 position,Vector2 size){
		this.game = game;
		// scl changes the caller's vectors in place, so after this they hold metres; position is
		// the bottom-left corner.
		this.position = position.scl(1f / game.pixelsPerMeter);
		this.size = size.scl(1f / game.pixelsPerMeter);
			
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		// Box2D places a box by its centre: at 100 pixels per metre, corner (0,0) and size
		// (200,40) give centre (1,0.2) and half extents (1,0.2).
		bodyDef.position.set(this.position.x + this.size.x / 2, this.position.y + this.size.y / 2);
		
		body = game.world.createBody(bodyDef);
		
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(this.size.x / 2, this.size.y / 2);
		
	    FixtureDef fixtureDef = new FixtureDef();
	    fixtureDef.shape = shape;
	    fixtureDef.density = 1;
	    fixtureDef.friction = 0.5f;
	    fixtureDef.restitution = 0.3f;

	    body.createFixture(fixtureDef);

		this.setName("ground");
		body.setUserData(this);
		
	}

	public Body getBody(){
		return body;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
	}

	@Override
	public boolean canContact(PhysicsActor otherBody) {
		return otherBody instanceof Arrow;
	}

	@Override
	public void onContact(PhysicsActor otherBody) {
		// Contact handling only stores this body and the other body for later use.
		this.bodyA = body;
		this.bodyB = otherBody.body;
	}

}
