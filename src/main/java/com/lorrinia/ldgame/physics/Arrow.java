/*
 * Simulates one fired arrow as a Box2D bullet body that scene2d drives through act and draw. The
 * constructor builds the body inactive, and launch activates it and gives it velocity along its
 * angle. Each act applies tail drag while the arrow is unattached. Once onContact has recorded a
 * target, act calls handleHit instead, which plays sounds, awards score, removes objects, or welds
 * the arrow to the hit body and wobbles it. Each construction replaces GameScene.sharedState with
 * definitions loaded from arrow.json, and the fixture and sprite origin are read from it.
 */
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
 * A Box2D arrow that flies with tail drag, then welds itself to the Ground or MapObjectActor it hits
 * and wobbles in place.
 */
public class Arrow extends PhysicsActor {
	float launchSpeed, launchAngle;
	/**
	 * Scales the tail drag in applyDrag; PreviewArrow uses the same value so its predicted path
	 * matches.
	 */
	float dragCoefficient = 0.55f;
	float angularDamping = 9.5f;
	BodyDef bodyDef;
	FixtureDef fixtureDef;
	GameScene game;
	/**
	 * attached is set by onContact and cleared when the hit object is removed; while it is true,
	 * act handles the hit instead of applying drag.
	 */
	boolean hit, attached;
	/**
	 * launch sets flying and the weld step clears it; isFlying also reports false whenever the
	 * body is inactive.
	 */
	boolean flying;
	/**
	 * The body angle in radians at contact, used as the centre of the wobble.
	 */
	float hitAngle;
	/**
	 * Seconds left once the arrow is active but no longer flying; act counts it down and clamps it
	 * at 0.
	 */
	float life = 2;
	
	public TrailRenderer trail;
	
	public Arrow(GameScene gameScreen, Vector2 origin, float rotation) {
		System.out.println("new arrow");
		setName("arrow");
		game = gameScreen;
		
		trail = new TrailRenderer(game, this);
		
		// attachFixture and getOrigin below read from the shared definitions that this line
		// replaces.
		GameScene.sharedState = new ObjectDefinitions(Gdx.files.internal("res/json/arrow.json"));
		region = Assets.arrowAtlas.findRegion("arrow0");
		region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(origin);
		bodyDef.bullet = true;
		// Callers pass degrees and Box2D stores radians, so 90 becomes about 1.571.
		bodyDef.angle = rotation * MathUtils.degRad;
		body = game.world.createBody(bodyDef);
        
        fixtureDef = new FixtureDef();
        fixtureDef.density = 0.9f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.5f;
        // With category 2 and mask 4, Box2D lets this fixture collide only with fixtures in
        // category bit 4 whose own mask includes bit 2.
        fixtureDef.filter.categoryBits = 2;
        fixtureDef.filter.maskBits = 4;
        
        GameScene.sharedState.attachFixture(body, "arrow0.png", fixtureDef, region.getRegionWidth() / gameScreen.pixelsPerMeter);
        
        // The origin is in pixels and this copy belongs to the arrow: applyDrag and draw read it,
        // and setOrigin overwrites it.
        offset = GameScene.sharedState.getOrigin("arrow0.png", region.getRegionWidth()).cpy();
        // Shifts the body forward by the origin's x offset, converted to meters.
        body.setTransform(body.getPosition().x + offset.x / gameScreen.pixelsPerMeter, origin.y, body.getAngle());
        
        body.setAngularDamping(angularDamping);
        body.setUserData(this);
        // The body is not simulated until launch activates it.
        setActive(false);
	}
	
	private Vector2 getContactPoint() {
		// Reads the first point of the contact listener's current world manifold, in meters;
		// handleHit scales it to pixels.
		return game.contactListener.getWorldManifold().getPoints()[0].cpy();
	}
	
	public double length(Vector2 vector) {
		return Math.sqrt((vector.x * vector.x) + (vector.y * vector.y));
	}
	
	public float dot(Vector2 v1, Vector2 v2) {
        return (v1.x * v2.x + v1.y * v2.y);
    }
	
	public void dispose() {
		
	}
	
	/**
	 * angle is in degrees. The velocity is speed along the body angle, so speed 50 at 90 degrees
	 * gives about (0, 50).
	 */
	public void launch(float speed, float angle) {
		flying = true;
        launchSpeed = speed;
        launchAngle = angle;
        setActive(true);
		body.setTransform(body.getPosition(), angle * MathUtils.degRad);
		Vector2 linearVelocity = new Vector2((float) (launchSpeed*Math.cos(body.getAngle())), (float) (launchSpeed * Math.sin(body.getAngle())));
		body.setLinearVelocity(linearVelocity);
	}
	
	public void moveTo(Vector2 vector, float speed, float angle) {
		// The target is in pixels. It is copied before scaling, so the caller's vector keeps its
		// value.
		vector = vector.cpy().scl(1 / game.pixelsPerMeter);
		body.setTransform(vector, angle * MathUtils.degRad);
	}
	
	@Override
	public boolean canContact(PhysicsActor target) {
		if (target instanceof MapObjectActor || target instanceof Ground) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only records the target and the two bodies here; handleHit reacts on the next act.
	 */
	@Override
	public void onContact(PhysicsActor target) {
		parent = target;
		
		bodyA = body;
		bodyB = target.body;
		
		attached = true;
		hitAngle = body.getAngle();
	}
	
	public void setActive(boolean active) {
		body.setActive(active);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if(!isAttached()) {
			applyDrag();
		}
		else {
			handleHit();
		}
		// life drops only after flight ends, for example when handleHit clears flying on a weld.
		if (isActive() && !isFlying()) {
			life -= delta;
			if (life <= 0) {
				life = 0;
			}
		}
	}
	
	public void render() {
		if (isFlying()) {
			trail.render();
		}
	}
	
	public void setFlying(boolean flying) {
		this.flying = flying;
	}
	
	protected void handleHit() {
		// Runs every frame while attached, and keeps group_objects one z-index above group_arrow.
		game.mainStage.getRoot().findActor("group_objects").setZIndex(game.mainStage.getRoot().findActor("group_arrow").getZIndex() + 1);
		if (parent != null) {
			if (parent instanceof Ground) {
				GameData.audio.playSound(Assets.hitGroundSound);
			} else if (parent instanceof MapObjectActor) {
				((MapObjectActor) parent).setActivated(true);
				// An award target spawns effects at the object's position, and the object is then
				// removed. Attached is cleared, so the arrow goes back to drag-driven flight and
				// is not welded.
				if (((MapObjectActor) parent).hasAward() == true) {
					Vector2 pos = ((MapObjectActor) parent).getBody().getPosition();
					game.spawnHitEffect(pos.cpy().scl(game.pixelsPerMeter));
					game.spawnScoreText(this, ((MapObjectActor) parent).getSampleColor(), pos.cpy().scl(game.pixelsPerMeter), ((MapObjectActor) parent).award);
					game.removeObjectActors((MapObjectActor) parent);
					((MapObjectActor) parent).getBody().setUserData(null);
					setAttached(false);
					parent = null;
					return;
				} else if (((MapObjectActor) parent).isEnding() == true) {
					Vector2 pos = ((MapObjectActor) parent).getBody().getPosition();
					game.spawnHitEffect(pos.cpy().scl(game.pixelsPerMeter));
					GameData.audio.playSound(Assets.buyNumSound);
					GameData.coins += 1;
					GameData.rounds += 1;
					game.removeObjectActors((MapObjectActor) parent);
					((MapObjectActor) parent).getBody().setUserData(null);
					setAttached(false);
					parent = null;
					return;
				} else if (((MapObjectActor) parent).isNpc() == true) {
					setAttached(false);
					parent = null;
					game.removeArrowActors(this);
					return;
				} else {
					GameData.audio.playSound(Assets.hitSound);
					game.spawnHitEffect(getContactPoint().cpy().scl(game.pixelsPerMeter));
					game.spawnScoreText(this, ((MapObjectActor) parent).getSampleColor(), getContactPoint().cpy().scl(game.pixelsPerMeter), ((MapObjectActor) parent).award);
				}
			}
			
			// Only Ground and plain MapObjectActor hits reach the weld.
			weld();
			
			// Clearing parent makes the hit handling run once; on later frames only the z-index
			// line runs.
			parent = null;
			setAwake(true);
			flying = false;
			body.setLinearVelocity(new Vector2(0f, 0f));
			trail.clear();	
			
			// The dialog is shown only when the score is exactly 2 and the level index is at least
			// 1.
			if (GameData.score == 2) {
				if (game.levelIndex >= 1) {
					game.redPacketDialog.show();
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
	
	public void setAttached(boolean attached) {
		this.attached = attached;
	}
	
	// Drag applied at the tail turns the arrow toward its direction of flight
	protected void applyDrag() {
		double speed = length(body.getLinearVelocity()); 
		
		float rotationVect = body.getAngle();
		Vector2 aimVector = new Vector2((float) Math.cos(rotationVect), (float) Math.sin(rotationVect));
		// For zero velocity atan2 gives 0, but the speed is also 0, so the force is zero.
		float velocityVect = (float) Math.atan2(body.getLinearVelocity().y, body.getLinearVelocity().x);
		Vector2 velocityDirVector = new Vector2((float) Math.cos(velocityVect), (float) Math.sin(velocityVect));
		// Magnitude is speed² × (1 − |cos of the angle between nose and motion|) × coefficient ×
		// mass. It is zero when the arrow flies straight. Flying sideways at speed 10 with mass 1
		// gives 100 × 1 × 0.55 = 55.
		double dragForceMagnitude = speed* ((1 - Math.abs(dot(velocityDirVector, aimVector))) * speed) * dragCoefficient * body.getMass();
		
		// The force acts at minus the origin's x offset along the body axis, converted to meters.
		Vector2 localAppliedPoint = new Vector2(-offset.x / game.pixelsPerMeter, 0);
		Vector2 worldAppliedPoint = body.getWorldPoint(localAppliedPoint);
		
		// The force points opposite the direction of motion.
		Vector2 forcePoint = new Vector2((float) dragForceMagnitude * -velocityDirVector.x, (float) dragForceMagnitude * -velocityDirVector.y);
		
		body.applyForce(forcePoint, worldAppliedPoint, true);
	}
	
	public void setAwake(boolean isAwake) {
		body.setAwake(isAwake);
		if (bodyA != null) {
			bodyA.setAwake(isAwake);
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Vector2 copy = offset.cpy();
		// Subtracts the origin offset in meters to find the sprite's lower-left corner, then
		// converts to pixels; the offset also serves as the rotation pivot.
		Vector2 position = body.getPosition().sub(copy.scl(1 / game.pixelsPerMeter));
		float rotation = body.getAngle() * MathUtils.radDeg;
		if (isAttached()) {
			// While attached, the sprite follows the actor rotation set by the wobble actions.
			// Those hold radian values, so they are converted here.
			rotation = getRotation() * MathUtils.radDeg;
		}
		batch.draw(region, position.x * game.pixelsPerMeter, position.y * game.pixelsPerMeter, offset.x, offset.y, region.getRegionWidth(), region.getRegionHeight(), 1f, 1f, rotation);
	}
	
	public boolean isAttached() {
		return attached;
	}
	
	public boolean isFlying() {
		if (!isActive()) {
			return false;
		} else {
			return flying;
		}
	}
	
	public boolean isActive() {
		return body.isActive();
	}
	
	public boolean isHit() {
		return hit;
	}
	
	public float getLife() {
		return life;
	}
	
	public Vector2 getPosition() {
		return body.getPosition().cpy();
	}
	
	public Vector2 getVelocity() {
		return body.getLinearVelocity().cpy();
	}
	
	public Body getBody() {
		return body;
	}

	public Vector2 getOffset() {
		return offset.cpy();
	}
	
	public void weld() {
		WeldJointDef weldJointDef = new WeldJointDef();
		// Needs onContact to have set both bodies first; they are joined at the arrow body's
		// centre of mass.
		weldJointDef.initialize(getBodyA(), getBodyB(), getBodyA().getWorldCenter());
			
		game.world.createJoint(weldJointDef);
	}
	
	public Body getBodyB() {
		return bodyB;
	}
	

	public Body getBodyA() {
		return bodyA;
	}
	
	@Override
	public void setOrigin(float x, float y) {
		// Writes into the sprite and drag origin, not the actor origin.
		offset.x = x;
		offset.y = y;
	}
}
