package com.lorrinia.archery;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.lorrinia.ldgame.physics.PhysicsActor;

/**
 * Tells both actors about each new contact and keeps the manifold of the latest one.
 */
public class PhysicsContactListener implements ContactListener {
	WorldManifold worldManifold;

	
	
	public WorldManifold getWorldManifold() {
		return worldManifold;
	}

	@Override
	public void beginContact(Contact contact) {
		// Overwritten on every beginContact, so getWorldManifold reflects only the most recent
		// contact.
		worldManifold=contact.getWorldManifold();
		
		Body body1 = contact.getFixtureA().getBody();
		Body body2 = contact.getFixtureB().getBody();
		
		PhysicsActor actor1 = (PhysicsActor) body1.getUserData();
		PhysicsActor actor2 = (PhysicsActor) body2.getUserData();
		
		// Contacts involving a body with no PhysicsActor are ignored entirely.
		if(actor1 != null && actor2 != null) {
			actor1.onContact(actor2);
			actor2.onContact(actor1);
		}
		
	}

	@Override
	public void endContact(Contact contact) {

	}

	@Override
	public void preSolve(Contact contact, Manifold manifold) {

	}

	@Override
	public void postSolve(Contact contact, ContactImpulse contactImpulse) {
	}

}
