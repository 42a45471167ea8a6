package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.GameScene;

/**
 * A Box2D arrow that flies with tail drag, then welds itself to the Ground or MapObject2 it hits
 * and wobbles in place.
 */
public class Arrow extends PhysicsActor {
	float launchSpeed, launchAngle;
	float dragCoefficient = 0.55f;
	float angularDamping = 9.5f;
	BodyDef bodyDef;
	FixtureDef fixtureDef;
	GameScene game2;
	boolean hit, attached;
	boolean flying;
	float hitAngle;
	float life = 2;
	
	public TrailRenderer controller;
	
	public Arrow(GameScene gameScreen, Vector2 origin, float rotation) {
		System.out.println("new arrow");
		setName("arrow");
		game2 = gameScreen;
		
		controller = new TrailRenderer(game2, this);
		
		// The static shared definitions are replaced on every construction, so every arrow,
		// subclasses included, reloads arrow.json.
		GameScene.sharedState = new ObjectDefinitions(Gdx.files.internal("res/json/arrow.json"));
		region = Assets.arrowAtlas.findRegion("arrow0");
		region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(origin);
		// Bullet mode turns on continuous collision so a fast arrow does not pass through thin
		// bodies between steps.
		bodyDef.bullet = true;
		bodyDef.angle = rotation * MathUtils.degRad;
		body = game2.world.createBody(bodyDef);
        
        fixtureDef = new FixtureDef();
        fixtureDef.density = 0.9f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.5f;
        // Box2D only lets two fixtures collide if each one's mask contains the other's category.
        // Arrows are category 2 and mask 4, so they never collide with each other.
        fixtureDef.filter.categoryBits = 2;
        fixtureDef.filter.maskBits = 4;
        
        GameScene.sharedState.attachFixture(body, "arrow0.png", fixtureDef, region.getRegionWidth() / gameScreen.pixelsPerMeter);
        
        offset = GameScene.sharedState.getOrigin("arrow0.png", region.getRegionWidth()).cpy();
        // The offset is in pixels and is converted to meters. Only x is shifted; y stays at
        // origin.y.
        body.setTransform(body.getPosition().x + offset.x / gameScreen.pixelsPerMeter, origin.y, body.getAngle());
        
        body.setAngularDamping(angularDamping);
        body.setUserData(this);
        // The body starts inactive, so it neither falls nor collides until launch() activates it.
        watch(false);
	}
	
	private Vector2 focusCameraOnPlayer() {
		return game2.contactListener.getWorldManifold().getPoints()[0].cpy();
	}
	
	/**
	 * Returns the vector's length, e.g. (3,4) gives 5.
	 */
	public double spawnHitEffect(Vector2 vector) {
		return Math.sqrt((vector.x * vector.x) + (vector.y * vector.y));
	}
	
	public float dot(Vector2 v1, Vector2 v2) {
        return (v1.x * v2.x + v1.y * v2.y);
    }
	
	public void dispose() {
		
	}
	
	/**
	 * The angle is in degrees. The velocity is built from the body angle after the transform, e.g.
	 * speed 50 at 90 degrees gives about (0, 50).
	 */
	public void launch(float speed, float angle) {
		flying = true;
        launchSpeed = speed;
        launchAngle = angle;
        watch(true);
		body.setTransform(body.getPosition(), angle * MathUtils.degRad);
		Vector2 linearVelocity = new Vector2((float) (launchSpeed*Math.cos(body.getAngle())), (float) (launchSpeed * Math.sin(body.getAngle())));
		body.setLinearVelocity(linearVelocity);
	}
	
	public void moveTo(Vector2 vector, float speed, float angle) {
		// The incoming position is in pixels. It is copied before scaling, so the caller's vector
		// is left unchanged.
		vector = vector.cpy().scl(1 / game2.pixelsPerMeter);
		body.setTransform(vector, angle * MathUtils.degRad);
	}
	
	@Override
	public boolean canContact(PhysicsActor target) {
		if (target instanceof MapObject2 || target instanceof Ground) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onContact(PhysicsActor target) {
		parent = target;
		
		bodyA = body;
		bodyB = target.body;
		
		attached = true;
		hitAngle = body.getAngle();
	}
	
	public void watch(boolean isWatched) {
		body.setActive(isWatched);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if(isShaking() == false) {
			updateShake();
		}
		else {
			resetAim();
		}
		// Life counts down only while the body is active and no longer flying, and it stops at 0.
		if (showUseHint() && drawShake() == false) {
			life -= delta;
			if (life <= 0) {
				life = 0;
			}
		}
	}
	
	public void render() {
		if (drawShake()) {
			controller.render();
		}
	}
	
	public void setFlying(boolean flying) {
		this.flying = flying;
	}
	
	protected void resetAim() {
		// Puts the objects group one z-index above the arrow group.
		game2.mainStage.getRoot().findActor("group_objects").setZIndex(game2.mainStage.getRoot().findActor("group_arrow").getZIndex() + 1);
		if (parent != null) {
			if (parent instanceof Ground) {
				GameData.audio.playSound(Assets.hitGroundSound);
			} else if (parent instanceof MapObject2) {
				((MapObject2) parent).setActivated(true);
				// Award and ending objects are removed, and the arrow detaches without being
				// welded, so drag resumes on the next frame.
				if (((MapObject2) parent).hasAward() == true) {
					Vector2 pos = ((MapObject2) parent).getBody().getPosition();
					game2.spawnHitEffect(pos.cpy().scl(game2.pixelsPerMeter));
					game2.spawnScoreText(this, ((MapObject2) parent).getSampleColor(), pos.cpy().scl(game2.pixelsPerMeter), ((MapObject2) parent).award);
					game2.removeObjectActors((MapObject2) parent);
					((MapObject2) parent).getBody().setUserData(null);
					setAttached(false);
					parent = null;
					return;
				} else if (((MapObject2) parent).isEnding() == true) {
					Vector2 pos = ((MapObject2) parent).getBody().getPosition();
					game2.spawnHitEffect(pos.cpy().scl(game2.pixelsPerMeter));
					GameData.audio.playSound(Assets.buyNumSound);
					GameData.coins += 1;
					GameData.rounds += 1;
					game2.removeObjectActors((MapObject2) parent);
					((MapObject2) parent).getBody().setUserData(null);
					setAttached(false);
					parent = null;
					return;
				} else if (((MapObject2) parent).isNpc() == true) {
					// Hitting an NPC removes this arrow instead of sticking it.
					setAttached(false);
					parent = null;
					game2.removeArrowActors(this);
					return;
				} else {
					GameData.audio.playSound(Assets.hitSound);
					// The manifold points are in meters, hence the scaling to pixels.
					game2.spawnHitEffect(focusCameraOnPlayer().cpy().scl(game2.pixelsPerMeter));
					game2.spawnScoreText(this, ((MapObject2) parent).getSampleColor(), focusCameraOnPlayer().cpy().scl(game2.pixelsPerMeter), ((MapObject2) parent).award);
				}
			}
			
			// Only Ground and plain MapObject2 hits reach the weld.
			createObjects();
			
			// Clearing parent makes this block run once, even though attached stays true
			// afterwards.
			parent = null;
			setAwake2(true);
			flying = false;
			body.setLinearVelocity(new Vector2(0f, 0f));
			controller.clear();	
			
			if (GameData.score == 2) {
				if (game2.levelIndex >= 1) {
					game2.redPacketDialog.show2();
				}
			}
			// Wobble around the angle at which the arrow stuck
			addAction(Actions.sequence(
				Actions.sequence(Actions.rotateTo(hitAngle-.1f, 0.10f), Actions.rotateTo(hitAngle+.1f, 0.10f)),
				Actions.sequence(Actions.rotateTo(hitAngle-.05f, 0.10f), Actions.rotateTo(hitAngle+.05f, 0.10f)),
				Actions.sequence(Actions.rotateTo(hitAngle-.02f, 0.10f), Actions.rotateTo(hitAngle+.02f, 0.10f))
			));
		}
	}
	
	public void setAttached(boolean ignoreBuoyancy) {
		this.attached = ignoreBuoyancy;
	}
	
	// Drag applied at the tail turns the arrow toward its direction of flight
	protected void updateShake() {
		double speed = spawnHitEffect(body.getLinearVelocity()); 
		
		float rotationVect = body.getAngle();
		Vector2 aimVector = new Vector2((float) Math.cos(rotationVect), (float) Math.sin(rotationVect));
		float velocityVect = (float) Math.atan2(body.getLinearVelocity().y, body.getLinearVelocity().x);
		Vector2 velocityDirVector = new Vector2((float) Math.cos(velocityVect), (float) Math.sin(velocityVect));
		// Magnitude = speed² × (1 − |cos| of the angle between aim and velocity) × 0.55 × mass. It
		// is zero when the arrow is aligned with its velocity. For example, speed 10,
		// perpendicular, mass 1 gives 100 × 1 × 0.55 = 55.
		double dragForceMagnitude = speed* ((1 - Math.abs(dot(velocityDirVector, aimVector))) * speed) * dragCoefficient * body.getMass();
		
		// The force acts at -offset.x in local space, behind the body origin, so it swings the tip
		// forward.
		Vector2 localAppliedPoint = new Vector2(-offset.x / game2.pixelsPerMeter, 0);
		Vector2 worldAppliedPoint = body.getWorldPoint(localAppliedPoint);
		
		Vector2 forcePoint = new Vector2((float) dragForceMagnitude * -velocityDirVector.x, (float) dragForceMagnitude * -velocityDirVector.y);
		
		body.applyForce(forcePoint, worldAppliedPoint, true);
	}
	
	public void setAwake2(boolean isAwake) {
		body.setAwake(isAwake);
		if (bodyA != null) {
			bodyA.setAwake(isAwake);
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Vector2 copy = offset.cpy();
		// Subtracting the offset in meters gives the sprite's corner. The offset in pixels is then
		// the rotation origin.
		Vector2 position = body.getPosition().sub(copy.scl(1 / game2.pixelsPerMeter));
		float rotation = body.getAngle() * MathUtils.radDeg;
		// The wobble actions write radians into the actor rotation, hence the same radDeg
		// conversion.
		if (isShaking() == true) {
			rotation = getRotation() * MathUtils.radDeg;
		}
		batch.draw(region, position.x * game2.pixelsPerMeter, position.y * game2.pixelsPerMeter, offset.x, offset.y, region.getRegionWidth(), region.getRegionHeight(), 1f, 1f, rotation);
	}
	
	public boolean isShaking() {
		return attached;
	}
	
	public boolean drawShake() {
		if (showUseHint() == false) {
			return false;
		} else {
			return flying;
		}
	}
	
	public boolean showUseHint() {
		return body.isActive();
	}
	
	public boolean createWorld() {
		return hit;
	}
	
	public float loadPalette() {
		return life;
	}
	
	public Vector2 removeOffscreenArrows() {
		return body.getPosition().cpy();
	}
	
	public Vector2 isShooting() {
		return body.getLinearVelocity().cpy();
	}
	
	public Body allArrowsLanded() {
		return body;
	}

	public Vector2 createGround() {
		return offset.cpy();
	}
	
	public void createObjects() {
		WeldJointDef weldJointDef = new WeldJointDef();
		// The weld anchors at the arrow's centre of mass and relies on bodyA and bodyB having been
		// set in onContact.
		weldJointDef.initialize(createPlayer(), checkLevelState(), createPlayer().getWorldCenter());
			
		game2.world.createJoint(weldJointDef);
	}
	
	public Body checkLevelState() {
		return bodyB;
	}
	

	public Body createPlayer() {
		return bodyA;
	}
	
	/**
	 * The actor origin is redirected into offset, which drives both drawing and the drag point.
	 */
	@Override
	public void setOrigin(float x, float y) {
		offset.x = x;
		offset.y = y;
	}
}
