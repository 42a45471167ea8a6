/*
 * Predicts a shot's path by simulating a copy of the arrow in its own Box2D world, with gravity
 * (0, -30) and the same tail drag, so the game world is never touched. setLaunch stores the start
 * point in meters, the speed and the angle in degrees. drawPath then builds a body, steps it
 * stepCount times at 1/60 s and emits one fading vertex per step, then destroys the body. release
 * frees the private world and the renderer. The preview never takes part in contacts and does
 * nothing on act.
 */
package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.GameScene;

public class PreviewArrow extends PhysicsActor {
	float launchSpeed, launchAngle;
	float dragCoefficient = 0.55f;
	float angularDamping = 9.5f;
	int stepCount = 0;
	Vector2 origin;
	GameScene game;
	World world;
	ImmediateModeRenderer20 lineRenderer;
	
	public PreviewArrow(GameScene gameScene, Vector2 pos) {
		setName("fake");
		game = gameScene;
		// scl scales pos in place, so the caller's vector is changed to meters too; setLaunch
		// copies instead.
		origin = pos.scl(1 / gameScene.pixelsPerMeter);
		
		GameScene.sharedState = new ObjectDefinitions(Gdx.files.internal("res/json/arrow.json"));
		region = Assets.arrowAtlas.findRegion("arrow0");
		offset = GameScene.sharedState.getOrigin("arrow0.png", region.getRegionWidth()).cpy();
		// Shifts the start forward by the origin's x offset, as Arrow's constructor does.
		origin.x += offset.x / gameScene.pixelsPerMeter;
		world = new World(new Vector2(0f, -30f), true);
		// Forces are not cleared automatically, so drawPath clears them after each step and then
		// applies drag. The drag set after one step acts on the next.
		world.setAutoClearForces(false);
		world.setWarmStarting(true);
		// Each step is 1/60 s, so extraAimSteps 0 gives 22 steps, about 0.37 s of flight.
		stepCount = GameData.extraAimSteps + 22;
		
		if (lineRenderer == null) {
	        // Holds up to 5000 vertices, with per-vertex colours and no normals or texture
	        // coordinates.
	        lineRenderer = new ImmediateModeRenderer20(5000, false, true, 0);
		}
	}

	private void applyDrag() {
		// This is the same tail-drag formula as Arrow.applyDrag, so the preview bends the same
		// way.
		float speed = length(body.getLinearVelocity());
		
		float rotationVect = body.getAngle();
		Vector2 aimVector = new Vector2((float) Math.cos(rotationVect), (float) Math.sin(rotationVect));
		float velocityVect = (float) Math.atan2(body.getLinearVelocity().y, body.getLinearVelocity().x);
		Vector2 velocityDirVector = new Vector2((float) Math.cos(velocityVect), (float) Math.sin(velocityVect));
		float dragForceMagnitude = speed * ((1 - Math.abs(dot(velocityDirVector, aimVector))) * speed) * dragCoefficient * body.getMass();
		
		Vector2 localAppliedPoint = new Vector2(-offset.x / game.pixelsPerMeter, 0);
		Vector2 worldAppliedPoint = body.getWorldPoint(localAppliedPoint);
		
		Vector2 forcePoint = new Vector2(-velocityDirVector.x * dragForceMagnitude, dragForceMagnitude * -velocityDirVector.y);
		
		body.applyForce(forcePoint, worldAppliedPoint, true);
	}
	public float length(Vector2 vector) {
		return (float) Math.sqrt((vector.x * vector.x) + (vector.y * vector.y));
	}
	
	public float dot(Vector2 v1, Vector2 v2) {
        return (v1.x * v2.x + v1.y * v2.y);
    }

	// Simulates the shot in a separate world and draws its path as fading points
	public void drawPath() {
		
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(origin);
		// launchAngle is in degrees and stays 0 until setLaunch is called.
		bodyDef.angle = launchAngle * MathUtils.degRad;
		body = world.createBody(bodyDef);
		
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = 0.9f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.5f;
        // No collision filter is set here, unlike the real arrow.
        GameScene.sharedState.attachFixture(body, "arrow0.png", fixtureDef, region.getRegionWidth() / game.pixelsPerMeter);
		
		Vector2 linearVelocity = new Vector2((float) (launchSpeed*Math.cos(body.getAngle())), (float) (launchSpeed * Math.sin(body.getAngle())));
		body.setLinearVelocity(linearVelocity);
		
        body.setAngularDamping(angularDamping);
        body.setUserData(this);
        
        Gdx.gl20.glLineWidth(2f);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        
        // GL_LINES joins vertices in pairs, so 22 steps draw 11 separate dashes.
        lineRenderer.begin(game.mainCamera.combined, GL20.GL_LINES);
        
        for (int i = 0; i<stepCount; i++) {
        	world.step(1f/60f, 10, 10);
        	float rotation = MathUtils.radDeg * body.getAngle();
        	
        	// rad is 0, so dirX and dirY are 0 and each vertex is just the body position in
        	// pixels.
        	float rad = (float) (0 *MathUtils.radDeg);

        	float dirX = (float) (Math.cos(rotation * MathUtils.degRad) * rad);
        	float dirY = (float) (Math.sin(rotation * MathUtils.degRad) * rad);
        	
            // Alpha falls linearly: with 22 steps, i = 0 gives 1 and i = 11 gives 0.5.
            float alpha = 1.0f - (float) i / (float) stepCount;
            lineRenderer.color(0f, 1f, 1f, alpha);
            	
            Vector3 newVec = new Vector3(dirX * (float)i + body.getPosition().x * game.pixelsPerMeter, dirY * (float)i + body.getPosition().y * game.pixelsPerMeter,0);
            lineRenderer.vertex(newVec.x, newVec.y, newVec.z);
            world.clearForces();
            applyDrag();
        }
        
        lineRenderer.end();
        // The body is destroyed so that each call starts fresh, while the world is reused.
        world.destroyBody(body);
	}
	
	public void setLaunch(Vector2 aim, float speed, float rotation) {
		origin = aim.cpy().scl(1 / game.pixelsPerMeter);
		// Recomputed on each call, so changes to extraAimSteps take effect on the next preview.
		stepCount = GameData.extraAimSteps + 22;
		
        launchSpeed = speed;
        launchAngle = rotation;
	}
	
	// Frees the private world and the line renderer once this preview is replaced or its scene ends
	public void release() {
		world.dispose();
		lineRenderer.dispose();
	}
	@Override
	public boolean canContact(PhysicsActor target) {
		return false;
	}
	
	@Override
	public void onContact(PhysicsActor target) {}

	@Override
	public void act(float delta) {}
}
