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

	private final Registry registry = new Registry();

	public ObjectDefinitions(FileHandle file) {
		for (JsonValue body : new JsonReader().parse(file).get("bodies")) {
			Definition definition = new Definition();
			definition.label = body.getString("name");
			definition.origin.set(body.get("origin").getFloat("x"), body.get("origin").getFloat("y"));
			if (body.has("polygons")) {
				for (JsonValue polygon : body.get("polygons")) {
					PathData path = new PathData();
					for (JsonValue point : polygon) {
						path.points.add(new Vector2(point.getFloat("x"), point.getFloat("y")));
					}
					definition.children.add(path);
				}
			}
			if (body.has("circles")) {
				for (JsonValue circle : body.get("circles")) {
					Offset offset = new Offset();
					offset.position.set(circle.getFloat("x"), circle.getFloat("y"));
					offset.value = circle.getFloat("r");
					definition.connections.add(offset);
				}
			}
			registry.entries.put(definition.label, definition);
		}
	}

	public void attachFixture(Body body, String name, FixtureDef fixtureDef, float scale) {
		Definition definition = (Definition) registry.entries.get(name);
		if (definition == null) {
			throw new RuntimeException("Name '" + name + "' was not found.");
		}
		Vector2 origin = definition.origin.cpy().scl(scale);
		for (Object child : definition.children) {
			PathData path = (PathData) child;
			path.vertices = new Vector2[path.points.size];
			for (int i = 0; i < path.vertices.length; i++) {
				path.vertices[i] = ((Vector2) path.points.get(i)).cpy().scl(scale).sub(origin);
			}
			PolygonShape shape = new PolygonShape();
			shape.set(path.vertices);
			fixtureDef.shape = shape;
			body.createFixture(fixtureDef);
			shape.dispose();
		}
		for (Object connection : definition.connections) {
			Offset offset = (Offset) connection;
			CircleShape shape = new CircleShape();
			shape.setPosition(offset.position.cpy().scl(scale).sub(origin));
			shape.setRadius(offset.value * scale);
			fixtureDef.shape = shape;
			body.createFixture(fixtureDef);
			shape.dispose();
		}
	}

	public Vector2 getOrigin(String name, float scale) {
		return ((Definition) registry.entries.get(name)).origin.cpy().scl(scale);
	}
}
