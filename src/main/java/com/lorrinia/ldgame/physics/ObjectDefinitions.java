/*
 * Loads fixture outlines once from JSON and keeps them by name. The constructor parses every entry
 * of "bodies" into a Definition with an origin, polygons and circles. attachFixture later scales a
 * named definition, shifts it so the origin sits at the body position, and adds one fixture per
 * shape using the caller's FixtureDef. getOrigin returns the same scaled origin so callers can
 * place the body and sprite to match.
 */
package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Body outlines read from a JSON file: {"bodies":[{"name", "origin":{x,y}, "polygons":[[{x,y}...]],
 * "circles":[{x,y,r}]}]}. Points are in units of the image width; scale turns them into meters or
 * pixels. Fixtures are placed relative to the origin.
 */
public class ObjectDefinitions {

	/**
	 * Filled only by the constructor and read-only afterwards.
	 */
	private final Registry registry = new Registry();

	public ObjectDefinitions(FileHandle file) {
		// The file must have a "bodies" array, and each body needs "name" and an "origin" with x
		// and y.
		for (JsonValue body : new JsonReader().parse(file).get("bodies")) {
			Definition definition = new Definition();
			definition.name = body.getString("name");
			definition.origin.set(body.get("origin").getFloat("x"), body.get("origin").getFloat("y"));
			// Both shape lists are optional, so a body may end up with no fixtures.
			if (body.has("polygons")) {
				for (JsonValue polygon : body.get("polygons")) {
					PathData path = new PathData();
					for (JsonValue point : polygon) {
						path.points.add(new Vector2(point.getFloat("x"), point.getFloat("y")));
					}
					definition.polygons.add(path);
				}
			}
			if (body.has("circles")) {
				for (JsonValue circle : body.get("circles")) {
					Offset offset = new Offset();
					offset.center.set(circle.getFloat("x"), circle.getFloat("y"));
					offset.radius = circle.getFloat("r");
					definition.circles.add(offset);
				}
			}
			registry.entries.put(definition.name, definition);
		}
	}

	public void attachFixture(Body body, String name, FixtureDef fixtureDef, float scale) {
		Definition definition = registry.entries.get(name);
		if (definition == null) {
			throw new RuntimeException("Name '" + name + "' was not found.");
		}
		// Copied before scaling so the stored origin stays in image-width units for later calls.
		Vector2 origin = definition.origin.cpy().scl(scale);
		for (PathData path : definition.polygons) {
			path.vertices = new Vector2[path.points.size];
			for (int i = 0; i < path.vertices.length; i++) {
				// For example, point (0.5, 1.0) with scale 2 and origin (0.5, 0.5) becomes (1.0,
				// 2.0) - (1.0, 1.0) = (0, 1).
				path.vertices[i] = path.points.get(i).cpy().scl(scale).sub(origin);
			}
			PolygonShape shape = new PolygonShape();
			// Box2D polygons accept at most 8 vertices, so each stored polygon has to respect that
			// limit.
			shape.set(path.vertices);
			fixtureDef.shape = shape;
			// The same FixtureDef is reused for every shape, so every fixture gets the caller's
			// density, friction, restitution and sensor flag.
			body.createFixture(fixtureDef);
			// Box2D copies the shape into the fixture, so it can be disposed right after creation.
			shape.dispose();
		}
		for (Offset circle : definition.circles) {
			CircleShape shape = new CircleShape();
			shape.setPosition(circle.center.cpy().scl(scale).sub(origin));
			shape.setRadius(circle.radius * scale);
			fixtureDef.shape = shape;
			body.createFixture(fixtureDef);
			shape.dispose();
		}
	}

	public Vector2 getOrigin(String name, float scale) {
		// The name must have been loaded, because no check is made before the lookup.
		return registry.entries.get(name).origin.cpy().scl(scale);
	}
}
