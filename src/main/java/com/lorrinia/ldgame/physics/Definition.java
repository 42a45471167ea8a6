package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Named body outline: polygons and circles placed around an origin. These are final and mutated
 * in place.
 */
public class Definition {
	
	public String name,
		type;
	
	public final Vector2 origin = new Vector2();
	public final Array<PathData> polygons = new Array<>();
	public final Array<Offset> circles = new Array<>();
	

	
}
