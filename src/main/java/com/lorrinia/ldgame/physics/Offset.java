package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.math.Vector2;

/**
 * A position plus a scalar. The position is final and is changed in place.
 */
public class Offset{
	
	public final Vector2 position = new Vector2();
	public float value;

}
