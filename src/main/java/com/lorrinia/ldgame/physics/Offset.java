package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.math.Vector2;

/**
 * A circle of a body outline. The centre is final and is changed in place.
 */
public class Offset{
	
	public final Vector2 center = new Vector2();
	public float radius;

}
