/*
 * Writes a one-body JSON definition to a temp file, loads it and attaches its fixtures at scale 4
 * to a real Box2D body, then checks that the shapes are scaled and placed relative to the origin.
 */
package com.lorrinia.ldgame.physics;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import java.io.File;
import java.nio.file.Files;
import java.util.TreeSet;
import org.junit.Test;

public class ObjectDefinitionsTest {
  @Test
  public void fixturesAreScaledAndPlacedRelativeToTheOrigin() throws Exception {
    // Loads the native Box2D library, which must happen before any World is created.
    Box2D.init();
    File json = File.createTempFile("bodies", ".json");
    json.deleteOnExit();
    Files.writeString(json.toPath(), "{\"bodies\":[{\"name\":\"b.png\",\"origin\":{\"x\":0.5,\"y\":0.25},"
        + "\"polygons\":[[{\"x\":0,\"y\":0},{\"x\":1,\"y\":0},{\"x\":1,\"y\":0.5}]],"
        + "\"circles\":[{\"x\":0.5,\"y\":1,\"r\":0.25}]}]}");
    ObjectDefinitions defs = new ObjectDefinitions(new FileHandle(json));
    World world = new World(new Vector2(), false);
    Body body = world.createBody(new BodyDef());
    defs.attachFixture(body, "b.png", new FixtureDef(), 4);
    PolygonShape polygon = (PolygonShape) body.getFixtureList().get(0).getShape();
    // The vertices go into a sorted set so the check ignores the order in which Box2D stores them.
    TreeSet<String> vertices = new TreeSet<>();
    for (int i = 0; i < polygon.getVertexCount(); i++) {
      Vector2 v = new Vector2();
      polygon.getVertex(i, v);
      vertices.add(v.toString());
    }
    // Each point is scaled by 4 and shifted by the scaled origin (2,1): (1,0.5) becomes (4,2)
    // minus (2,1), which is (2,1).
    assertEquals("[(-2.0,-1.0), (2.0,-1.0), (2.0,1.0)]", vertices.toString());
    CircleShape circle = (CircleShape) body.getFixtureList().get(1).getShape();
    // The circle centre (0.5,1) scales to (2,4), and minus (2,1) gives (0,3); the radius is 0.25 ×
    // 4 = 1.
    assertEquals(new Vector2(0, 3), circle.getPosition());
    assertEquals(1, circle.getRadius(), 1e-6);
    // getOrigin only scales: (0.5,0.25) × 10 = (5,2.5).
    assertEquals(new Vector2(5, 2.5f), defs.getOrigin("b.png", 10));
    world.dispose();
  }
}
