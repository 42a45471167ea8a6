/*
 * Builds one interactive map object from Tiled properties: a Box2D body with fixtures from the
 * shared ObjectDefinitions and a sprite strip loaded from res/map. After construction the object
 * runs as a small state machine in act. State 0 holds the body still. State 1 plays the animation,
 * and "pingpong" movers bounce within moveDistance of startPosition while "normal" movers stop and
 * fall back to state 0 once they have travelled that far. setActivated plus onActivate restarts a
 * "normal" mover from its current position. NPC types show a lose dialog once their one-shot
 * animation finishes. Body positions are in meters, and region and offset are in pixels, converted
 * through game.pixelsPerMeter.
 */
package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Array;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.GameScene;
import com.lorrinia.qmjs.popup.GameResultDialog;

/**
 * Map object backed by a Box2D body built from Tiled map properties. State 0 holds the body still
 * and shows the first frame; state 1 plays the animation and applies the configured speed.
 */
public class MapObjectActor extends PhysicsActor {

	/**
	 * Loaded on the first construction and then shared by every instance.
	 */
	static ObjectDefinitions sharedDefinitions;

	/**
	 * Parsed from the "id" property; only getObjectId reads it.
	 */
	int objectId;
	/**
	 * -1 when the "jointid" property is absent.
	 */
	int jointId;
	/**
	 * Applied as the body's linear velocity on entering state 1; pingpong only flips their signs
	 * later.
	 */
	float speedX, speedY;
	String type;
	/**
	 * -1 is a value no caller passes, so the constructor's setState(0) always runs its first load.
	 */
	int state = -1;
	/**
	 * Seconds spent in state 1. Only NPCs reset it on entering that state, so other objects
	 * continue their animation time across re-entries.
	 */
	float stateTime;
	float moveDistance;
	String moveType;
	/**
	 * 0 or 1 is a plain object, 2 to 100 is an award and makes a sensor, and 101 is the ending.
	 */
	int award;
	/**
	 * Number of frames laid side by side in the image, from the "frame" property, default 1.
	 */
	int frameCount;
	/**
	 * Combined with type to form the image and definition name; for example type "61" gives
	 * "object61.png".
	 */
	String prefix = "object";
	Animation<TextureRegion> animation;
	boolean activated = false;
	boolean looping = true;
	/**
	 * Body position in meters, which pingpong and normal range checks measure from; the
	 * constructor shifts it by the origin offset.
	 */
	Vector2 startPosition;
	Array<TextureRegion> frames = new Array<>();
	GameScene game;

	public MapObjectActor(GameScene game, MapProperties properties,
			Vector2 position) {
		this.setName("object");
		this.game = game;

		// Properties arrive as strings. A non-numeric value throws NumberFormatException here and
		// in the parses below.
		objectId = Integer.parseInt(properties.get("id", "0",
				String.class));
		// Local that shadows the field. The field is assigned below, before setState(0), which
		// builds the texture path from the field.
		String type = properties.get("type", "0", String.class);
		String bodyTypeStr = properties.get("bodytype", "0",
				String.class);

		// Any bodytype other than the two names checked, including the "0" default, gives a static
		// body.
		BodyType bodyType = BodyType.StaticBody;
		if (bodyTypeStr != null) {
			if (bodyTypeStr.equals("DynamicBody")) {
				bodyType = BodyType.DynamicBody;
			} else if (bodyTypeStr.equals("KinematicBody")) {
				bodyType = BodyType.KinematicBody;
			}
		}
		float density = Float.parseFloat(properties.get("density",
				"0.0", String.class));
		float friction = Float.parseFloat(properties.get("friction",
				"0.5", String.class));
		float restitution = Float.parseFloat(properties.get(
				"restitution", "0.5", String.class));

		int jointId = Integer.parseInt(properties.get("jointid", "-1",
				String.class));

		float speedx = Float.parseFloat(properties.get("speedx", "0",
				String.class));
		float speedy = Float.parseFloat(properties.get("speedy", "0",
				String.class));
		float movedistance = Float.parseFloat(properties.get(
				"movedistance", "0", String.class));
		// The default is the string "null", not a null reference, so the equals calls on moveType
		// in act cannot throw when the property is absent.
		String movetype = properties.get("movetype", "null",
				String.class);
		int award = Integer.parseInt(properties.get("award", "0",
				String.class));
		int frame = Integer.parseInt(properties.get("frame", "1",
				String.class));

		this.jointId = jointId;
		this.type = type;
		this.speedX = speedx;
		this.speedY = speedy;
		this.moveDistance = movedistance;
		this.moveType = movetype;
		this.award = award;
		this.frameCount = frame;

		// Copied so that later add calls do not change the caller's vector.
		startPosition = position.cpy();

		// Every later instance reuses the first load, so all objects share one objects.json.
		if (sharedDefinitions == null) {
			sharedDefinitions = new ObjectDefinitions(Gdx.files
					.internal("res/json/objects.json"));
		}
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;
		bodyDef.position.set(position.x, position.y);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = density;
		fixtureDef.friction = friction;
		fixtureDef.restitution = restitution;
		// Awards above 1, including the ending value 101, make the fixture a sensor. It still
		// reports contacts but has no collision response.
		if (award > 1) {
			fixtureDef.isSensor = true;
		}
		// Requires game.world to exist and not be mid-step.
		body = game.world.createBody(bodyDef);
		// Lets contact handling map a Box2D body back to this actor.
		body.setUserData(this);
		// Must run before attachFixture: state starts at -1, so this loads the texture and sets
		// region, whose width sizes the fixture.
		setState(0);
		// Definition points are in units of image width, so the scale is that width in meters. For
		// example, a 128-pixel region at 100 pixels per meter gives scale 1.28.
		sharedDefinitions.attachFixture(body, prefix + type + ".png",
				fixtureDef, region.getRegionWidth() / game.pixelsPerMeter);
		// The offset is in pixels and is converted to meters below. For example, with 100 pixels
		// per meter, an offset of (50, 20) moves the body by (0.5, 0.2).
		offset = sharedDefinitions.getOrigin(
				prefix + type + ".png", region.getRegionWidth()).cpy();

		startPosition.add(offset.x / game.pixelsPerMeter, offset.y
				/ game.pixelsPerMeter);
		// Moves the body so that its fixtures, which were built relative to the origin, line up
		// with the map position.
		body.setTransform(startPosition, body.getAngle());
		// Types 61 to 64 are renamed so that they can be told apart by name.
		if (this.isNpc()) {
			this.setName("npc");
		}
	}

	/**
	 * position.add changes the passed vector in place. A new pixmap is built on every call and
	 * disposed after one pixel is read.
	 */
	private Color sampleColor(Vector2 position) {

		Pixmap pixmap = toPixmap(region);
		position = position.add(offset);
		// pixmap rows run top-down, so the y coordinate is flipped
		int pixel = pixmap.getPixel((int) position.x, pixmap.getHeight()
				- (int) position.y);
		pixmap.dispose();
		Color rgba = new Color();
		Color.rgba8888ToColor(rgba, pixel);
		return rgba;
	}

	/**
	 * The caller owns the returned pixmap, which holds only the region's pixels copied from the
	 * texture data.
	 */
	private Pixmap toPixmap(TextureRegion region) {
		// Preparing first is required before consumePixmap can return pixels.
		TextureData textureData = region.getTexture().getTextureData();
		if (!textureData.isPrepared()) {
			textureData.prepare();
		}
		Pixmap pixmap1 = textureData.consumePixmap();

		Pixmap pixmap2 = new Pixmap(region.getRegionWidth(),
				region.getRegionHeight(), textureData.getFormat());
		// Copies only the region's rectangle, so the result has the region's own size and origin.
		pixmap2.drawPixmap(pixmap1, 0, 0, region.getRegionX(),
				region.getRegionY(), pixmap2.getWidth(), pixmap2.getHeight());
		pixmap1.dispose();

		return pixmap2;
	}

	/**
	 * Consumes the activation flag on every act. Only "normal" movers react: distance is measured
	 * again from the current position, and the animation plays once.
	 */
	private void onActivate() {
		// The flag is cleared even for non-"normal" types, so an activation is never kept for
		// later.
		if (isActivated()) {
			activated = false;
			if (this.moveType.equals("normal")) {
				// Copied because Box2D reuses the vector returned by getPosition.
				startPosition = body.getPosition().cpy();
				this.looping = false;
				this.setState(1);
			}
		}
	}

	/**
	 * Returns the first point of the contact listener's path in body-local pixels, so that path
	 * must hold at least one point.
	 */
	private Vector2 getFirstPoint() {
		// The manifold points are in world meters; getLocalPoint makes them body-relative before
		// scaling to pixels.
		Vector2 point = game.contactListener.getWorldManifold().getPoints()[0];
		return body.getLocalPoint(point).scl(game.pixelsPerMeter);
	}

	/**
	 * Does nothing if the state is unchanged. The first call loads the texture; later changes split
	 * the same texture again. frameCount must be at least 1. For example, a 256-pixel-wide image
	 * with frameCount 4 splits into four 64-pixel frames.
	 */
	public void setState(int state) {

		if (this.state != state) {
			// After the first call the same texture is re-split, so a new file is loaded only once
			// per actor.
			TextureRegion textureRegion = new TextureRegion(region != null
					? region.getTexture() : new Texture(Gdx.files
					.internal("res/map/" + prefix + type + ".png")));
			TextureRegion[][] textureRegions = null;
			for (int i = 0; i < frameCount; i++) {
				int imageWidth = textureRegion.getRegionWidth() / frameCount;
				int imageHeight = textureRegion.getRegionHeight();

				// Each pass gives the same result, so only the final split is used.
				textureRegions = textureRegion.split(imageWidth, imageHeight);
			}
			frames.clear();
			// Only the first row is used, so the strip must be a single horizontal row.
			for (int j = 0; j < textureRegions[0].length; j++) {
				frames.add(textureRegions[0][j]);
			}
			// At 0.25 s per frame, four frames finish after 1 s.
			animation = new Animation<>(0.25f, frames, Animation.PlayMode.NORMAL);
			switch (state) {
			case 0:
				this.region = frames.get(0);
				break;
			case 1:
				// NPC animations restart from zero and play once, so act can detect when they
				// finish.
				if (this.isNpc()) {
					stateTime = 0;
					looping = false;
				}
				// Uses the accumulated stateTime, so a re-entry continues mid-animation unless the
				// object is an NPC.
				this.region = animation.getKeyFrame(stateTime, looping);
				// Velocity is set only here, on entering state 1; act then adjusts or zeroes it.
				body.setLinearVelocity(speedX, speedY);
				break;
			default:
				break;
			}
			// Applied to the shared texture, so it affects every region cut from it.
			region.getTexture().setFilter(TextureFilter.Linear,
					TextureFilter.Linear);
			// Assigned only after the switch, so the state check above compares against the
			// previous state.
			this.state = state;
		}
	}

	@Override
	public void onContact(PhysicsActor target) {
		// Records both bodies of the latest contact for PhysicsActor; arrows are the only targets
		// canContact allows.
		this.bodyA = body;
		this.bodyB = target.body;
	}

	public void setActivated(boolean isActivated) {
		this.activated = isActivated;
	}

	/**
	 * Awards 2 to 100 inclusive count. 101 marks the ending object instead.
	 */
	public boolean hasAward() {
		return (award > 1 && award <= 100);
	}

	@Override
	public void act(float delta) {
		switch (state) {
		case 0:

			// The body is held still on every frame while idle.
			body.setLinearVelocity(0, 0);
			// Pingpong movers with a nonzero speed leave state 0 on their first act.
			if ((speedX != 0 || speedY != 0)
					&& (this.moveType.equals("pingpong"))) {
				this.setState(1);
			}
			// The ending object starts its animation and motion as soon as it acts.
			if (this.isEnding()) {
				this.setState(1);
			}
			break;
		case 1:
			// Advanced before the finish check, so the check sees this frame's time.
			stateTime += delta;
			if (this.isNpc()) {
				System.out.println("getKeyFrameIndex()="
						+ animation.getKeyFrameIndex(stateTime));
				// The flag is set before the dialog opens, so the lose dialog appears only once
				// while the flag stays true.
				if (animation.isAnimationFinished(stateTime)) {
					if (!GameData.charClick) {
						GameData.charClick = true;
						GameResultDialog dialog = new GameResultDialog(game, game.hudStage);
						dialog.showLoseDialog();
					}
				}
			}
			// With looping false the last frame stays once the animation ends.
			this.region = animation.getKeyFrame(stateTime, looping);

			// Distance in meters from startPosition.
			float xDistance = body.getPosition().x - startPosition.x;
			float yDistance = body.getPosition().y - startPosition.y;
			float distance = (float) Math
					.sqrt((xDistance * xDistance + yDistance * yDistance));
			// A moveDistance of 0 disables range checks, so the body keeps whatever velocity it
			// has.
			if (moveDistance > 0) {
				if (this.moveType.equals("normal")) {
					body.setLinearVelocity(body.getLinearVelocity().x, body
							.getLinearVelocity().y);
					// Returning to state 0 zeroes the velocity on the next act.
					if (distance >= moveDistance) {
						this.setState(0);
					}
				} else if (this.moveType.equals("pingpong")) {
					// The sign of the configured speed tells which side the start lies on. An axis
					// reverses once the range is exceeded or the body has come back past the
					// start.
					if (speedX < 0) {
						// For example, with speedX -2 the body moves left, so xDistance goes
						// negative; once distance reaches a moveDistance of 3, the x velocity
						// flips to +2 and the body heads back toward the start.
						if (distance >= moveDistance || xDistance >= 0) {
							body.setLinearVelocity(-body.getLinearVelocity().x,
									body.getLinearVelocity().y);
						}
					} else {
						if (distance >= moveDistance || xDistance <= 0) {
							body.setLinearVelocity(-body.getLinearVelocity().x,
									body.getLinearVelocity().y);
						}
					}
					if (speedY < 0) {
						if (distance >= moveDistance || yDistance >= 0) {
							body.setLinearVelocity(body.getLinearVelocity().x,
									-body.getLinearVelocity().y);
						}
					} else {
						if (distance >= moveDistance || yDistance <= 0) {
							body.setLinearVelocity(body.getLinearVelocity().x,
									-body.getLinearVelocity().y);
						}
					}
				}
			}

			break;
		default:
			break;
		}
		// Runs after the state handling, so a "normal" activation restarts motion from where this
		// frame left the body.
		this.onActivate();
	}

	/**
	 * The constructor makes this object a sensor, and act starts its animation at once from state
	 * 0.
	 */
	public boolean isEnding() {
		return (award == 101);
	}

	@Override
	public boolean canContact(PhysicsActor target) {
		// Only arrows produce contact callbacks for map objects.
		return (target instanceof Arrow);
	}

	public boolean isNpc() {
		// Compared as strings, so "61" matches but "061" does not.
		return (type.equals("61") || type.equals("62") || type.equals("63") || type
				.equals("64"));
	}

	public boolean isActivated() {
		return activated;
	}

	@Override
	public void draw(final Batch batch, final float parentAlpha) {
		// offset is in pixels and is turned into meters to find the image's lower-left corner. For
		// example, a body at (2, 1) with offset (50, 20) at 100 pixels per meter draws at (150,
		// 80) and rotates about the offset.
		Vector2 position = offset.cpy();
		position = body.getPosition().sub(
				position.scl(1 / game.pixelsPerMeter));
		float degrees = body.getAngle() * MathUtils.radDeg;
		batch.draw(region, position.x * game.pixelsPerMeter, position.y
				* game.pixelsPerMeter, offset.x, offset.y,
				region.getRegionWidth(), region.getRegionHeight(), 1f, 1f,
				degrees);
	}

	public int getObjectId() {
		return this.objectId;
	}

	public int getJointId() {
		return this.jointId;
	}

	public Body getBody() {
		return body;
	}

	/**
	 * Gives the sprite colour under the latest contact point, read from the current region.
	 */
	public Color getSampleColor() {
		return sampleColor(this.getFirstPoint());
	}
}
