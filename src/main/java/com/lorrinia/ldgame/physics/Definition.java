package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Labelled, typed node. Origin, children and connections are final and mutated in place.
 */
public class Definition {
	
	public String label,
		type;
	
	public final Vector2 origin = new Vector2();
	public final Array children = new Array();
	public final Array connections = new Array();
	

	
}
