package com.lorrinia.archery;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.lorrinia.ldgame.physics.PhysicsActor;

public class ContactCollisionFilter implements ContactFilter{

	@Override
	public boolean shouldCollide(Fixture fixture1, Fixture fixture2) {
		Body body1 = fixture1.getBody();
		Body body2 = fixture2.getBody();
		
		PhysicsActor actor1 = (PhysicsActor) body1.getUserData();
		PhysicsActor actor2 = (PhysicsActor) body2.getUserData();
		
		// Bodies without a PhysicsActor never collide; otherwise both actors must accept the
		// contact.
		return actor1 != null && actor2 != null && actor1.canContact(actor2) && actor2.canContact(actor1);
	}

}
