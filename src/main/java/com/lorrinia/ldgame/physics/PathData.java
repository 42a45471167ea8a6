/*
 * One polygon of a Definition outline, kept as a list of points.
 */
package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class PathData{
	
	public final Array<Vector2> points = new Array<>();
	
	
	Vector2[] vertices;

}
