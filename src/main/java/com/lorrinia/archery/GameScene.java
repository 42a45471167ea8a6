/*
 * Runs one archery level. initLevel builds a Box2D world, the map, the player, the ground, the map
 * objects and an arrow group for a scene index. Each frame, updateState steps physics, acts the
 * stages and moves three parallax cameras, and render draws according to phase. A drag aims the
 * unlaunched arrow and zooms the cameras; releasing past a power threshold launches it and spends
 * one charge. Hits add to static GameData counters, which checkLevelState compares with
 * targetScores to enter the win or fail phase through setState; setState also swaps the input
 * multiplexer and opens the matching dialog.
 */
package com.lorrinia.archery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.lorrinia.ldgame.physics.Arrow;
import com.lorrinia.ldgame.physics.ArrowActor;
import com.lorrinia.ldgame.physics.BombArrow;
import com.lorrinia.ldgame.physics.BubbleArrow;
import com.lorrinia.ldgame.physics.DebugTrail;
import com.lorrinia.ldgame.physics.Ground;
import com.lorrinia.ldgame.physics.MapObjectActor;
import com.lorrinia.ldgame.physics.ObjectDefinitions;
import com.lorrinia.ldgame.physics.PreviewArrow;
import com.lorrinia.qmjs.popup.GameResultDialog;
import com.lorrinia.qmjs.popup.LevelResultPanel;
import com.lorrinia.qmjs.popup.PauseMenuDialog;
import com.lorrinia.qmjs.popup.RedPacketDialog;
import com.lorrinia.qmjs.popup.RewardDialog;
import com.lorrinia.qmjs.stage.EffectActor;
import com.lorrinia.qmjs.stage.HumanActor;
import com.lorrinia.qmjs.stage.ScorePopup;
import com.lorrinia.qmjs.stage.TutorialGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the level controller and as the first InputProcessor in the play and pause
 * multiplexers. Every handler returns false, so events still reach the stages behind it.
 */
public class GameScene implements InputProcessor {

    /**
     * Static so other classes can reach the current map. initLevel replaces it and dispose
     * releases it.
     */
    public static GameMap level;
    public static ObjectDefinitions sharedState;

    public MainGame game;
    public Stage hudStage;
    public Stage mainStage;
    public Stage backgroundStage;
    /**
     * The back, front and effect stages are created in the constructor on 800x480 stretch
     * viewports and share the main stage's batch.
     */
    public Stage backStage;
    public Stage frontStage;
    public Stage effectStage;
    /**
     * Parallax factors are 1 for mainCamera, 0.4 for nearCamera (the back stage) and 0.2 for
     * farCamera (the front stage); backCamera (the effect stage) is never moved here.
     */
    public OrthographicCamera mainCamera;
    public OrthographicCamera nearCamera;
    public OrthographicCamera farCamera;
    public OrthographicCamera backCamera;
    /**
     * Unzoomed size of the main viewport, captured once in the constructor; every zoom adds an
     * offset on top of these.
     */
    public float viewWidth;
    public float viewHeight;
    public IconsGroup iconsGroup;
    public GameHud hud;

    public HumanActor player;
    public PreviewArrow aimPreview;
    public DebugTrail trail;
    public Ground ground;
    public Group arrowGroup;
    public Group objectGroup;

    public World world;
    public ContactCollisionFilter contactFilter;
    public PhysicsContactListener contactListener;
    public Box2DDebugRenderer debugRenderer;
    /**
     * Colours filled by loadPalette in the same index order as GameData.ringScores; spawnScoreText
     * matches hit colours against them.
     */
    public ArrayList palette;
    /**
     * Converts between Box2D metres and stage pixels. A value of exactly 1 also switches on the
     * Box2D debug renderer in render.
     */
    public float pixelsPerMeter = 10f;

    public int levelIndex;//场景id
    public int phase;//游戏状态 0=play 1=pause 2=success 3=fail

    public RewardDialog rewardDialog;
    public LevelResultPanel winDialog;
    public RedPacketDialog redPacketDialog;
    public TutorialGroup tutorialGroup;
    private PauseMenuDialog pauseMenuDialog;
    private GameResultDialog failDialog;

    public boolean touchHeld;
    public boolean arrowReleased;
    public Vector2 touchWorldPos = new Vector2();
    public Vector2 touchDown = new Vector2();
    public Vector2 touchCurrent = new Vector2();
    public Vector2 cameraTarget = new Vector2();
    public Vector2 cameraBase = new Vector2();

    /**
     * Set when the camera pan after every arrow settles is complete. It gates drag aiming,
     * touch-up firing and spawnArrowOfType, and allArrowsLanded treats false as not landed.
     */
    boolean shooting = false;
    /**
     * True during a drag (releaseShot(true)). While it is set, smoothZoomOut leaves the cameras
     * zoomed and updateLaunch does not pan.
     */
    boolean aiming;
    /**
     * 0 is a plain arrow, 1 to 3 are the special arrows chosen through spawnArrowOfType;
     * releaseShot spends one of that kind and resets it to 0.
     */
    int arrowType;
    Arrow currentArrow;
    /**
     * Set by focusCameraOnPlayer so the first pan back to the player uses a 3 s linear glide
     * instead of the 0.5 s exp5Out.
     */
    private boolean priority;

    /**
     * On touch up, a power below this cancels the shot instead of firing; render also hides the
     * preview path below it.
     */
    private float zoomThreshold = 20f;
    /**
     * Clamp for the raw drag length in applyAimZoom. releaseShot clamps launch power further, to
     * the range 5 to 70.
     */
    private float maxPower = 400f;
    private float zoomScale;
    private float aimAngle;
    private float power;
    /**
     * Launch power when the power-up sound last played; the sound plays again only after power
     * moves by at least 1.
     */
    float lastZoom;

    float turnTimer = 0f;

    /**
     * launchReady, launchTimer, launchDuration, launched, cameraInterp and cameraOffset drive the
     * pan back to cameraBase; allArrowsSettled arms it and updateLaunch advances it.
     */
    boolean launchReady;
    float launchTimer = 0f;
    float launchDuration = 2f;
    boolean launched = false;
    Interpolation cameraInterp;
    Vector2 cameraOffset;

    /**
     * While set, followCamera pins the camera's x (cameraClampedY: its y) to the flying arrow's
     * position in pixels.
     */
    boolean cameraClamped;
    boolean cameraClampedY;

    boolean shaking;
    float shakeTimer;
    float shakeDuration;
    float shakeOffset;
    float shakeInterval;

    /**
     * The flash rectangle is set by startFlash and drawn by drawShake only while shaking is true.
     */
    ShapeRenderer shapeRenderer = new ShapeRenderer();
    float flashX;
    float flashY;
    float flashWidth;
    float flashHeight;
    Color flashColor;
    float flashTimer;

    public GameScene(MainGame game, Stage stage, Stage mainStage, Stage background, int scene) {
        this.game = game;
        this.hudStage = stage;
        this.mainStage = mainStage;
        this.backgroundStage = background;

        // A shared batch means no extra SpriteBatch per stage.
        this.backStage = new Stage(new StretchViewport(800, 480), mainStage.getBatch());
        this.frontStage = new Stage(new StretchViewport(800, 480), mainStage.getBatch());
        this.effectStage = new Stage(new StretchViewport(800, 480), mainStage.getBatch());

        // StretchViewport(width, height) creates an OrthographicCamera, so these casts hold for
        // the three new stages; the main stage's camera must be one as well.
        this.mainCamera = (OrthographicCamera) mainStage.getCamera();
        this.nearCamera = (OrthographicCamera) backStage.getCamera();
        this.farCamera = (OrthographicCamera) frontStage.getCamera();
        this.backCamera = (OrthographicCamera) effectStage.getCamera();

        this.viewWidth = mainCamera.viewportWidth;
        this.viewHeight = mainCamera.viewportHeight;
        // showUseHint places its highlight boxes relative to this group's position.
        iconsGroup = new IconsGroup(this, 440f, 10f);
        stage.addActor(iconsGroup);
        // The level is built before the HUD and before phase 0 installs input.
        initLevel(scene);
        hud = new GameHud(this, stage);
        setState(0);
    }

    /**
     * Integer division: ammo 85 with base 30 adds 8 + 30 = 38 coins.
     */
    private void addBonus(int ammo, int base) {
        GameData.coins += ammo / 10 + base;
    }

    /**
     * Removes one from GameData.round for each full second of play time; the leftover fraction is
     * dropped because the timer is set back to 0, not reduced by 1. At a delta of 0.016 that is
     * one decrement every 63 frames. Reaching zero only clamps the value; setState later passes it
     * to addBonus as the base.
     */
    private void tickTimer(float delta) {
        turnTimer += delta;
        if (turnTimer >= 1f) {
            GameData.round--;
            turnTimer = 0f;
        }
        if (GameData.round <= 0) {
            GameData.round = 0;
        }
    }

    private void updateAimY(float zoom) {
        float y = cameraTarget.y;
    }

    /**
     * Checked only once every arrow has landed. Bonus levels always end as a win when charges run
     * out. Other levels win when GameData.ammo reaches that level's target score and fail when
     * charges run out first.
     */
    private void checkLevelState() {
        if (allArrowsLanded()) {
            if (GameData.isBonusLevel(levelIndex)) {
                if (GameData.charge <= 0) {
                    setState(2);
                }
            } else {
                // targetScores is indexed by levelIndex, so it needs an entry for every level
                // index used.
                if (GameData.ammo >= GameData.targetScores[levelIndex]) {
                    setState(2);
                } else if (GameData.charge <= 0) {
                    setState(3);
                }
            }
        }
    }

    /**
     * Links each object whose jointId is non-negative to the first object whose objectId equals
     * that id. The first object gets a prismatic joint to the ground body along the (1, 1)
     * direction through its own centre, plus a revolute joint to the partner at that same centre.
     * An object with no matching partner gets no joints.
     */
    private void createJoints() {
        // First pass: gather the objects that name a partner.
        List<Actor> list = new ArrayList<>();
        for (Actor mo2 : objectGroup.getChildren()) {
            if (((MapObjectActor) mo2).getJointId() >= 0)
                list.add(mo2);
        }
        for (Actor mo2 : list) {
            MapObjectActor mo1 = (MapObjectActor) mo2;
            int jointId = mo1.getJointId();
            for (Actor mo22 : objectGroup.getChildren()) {
                if (((MapObjectActor) mo22).getObjectId() == jointId) {
                    MapObjectActor mo3 = (MapObjectActor) mo22;
                    PrismaticJointDef jointDef = new PrismaticJointDef();
                    Vector2 vDirection = new Vector2(1, 1);
                    jointDef.collideConnected = true;
                    // Needs the ground body, which initLevel creates before createObjects.
                    jointDef.initialize(ground.getBody(), mo1.getBody(), mo1.getBody().getWorldCenter(), vDirection);
                    world.createJoint(jointDef);

                    RevoluteJointDef jd = new RevoluteJointDef();
                    jd.initialize(mo1.getBody(), mo3.getBody(), mo1.getBody().getWorldCenter());
                    // The revolute limit allows plus or minus 0.15 rad, about 8.6 degrees, of
                    // relative swing.
                    jd.lowerAngle = -0.15f;
                    jd.upperAngle = 0.15f;
                    jd.enableLimit = true;
                    world.createJoint(jd);
                    // Only the first matching partner is joined.
                    break;
                }
            }
        }
    }

    public void updateState(final float delta) {
        // Only phase 0 runs the world, the timer, the camera logic and arrow spawning. Pause, win
        // and fail only act stages, so physics is frozen and the round timer stops.
        switch (this.phase) {
            case 0:
                // Runs before the step, so the win or fail decision uses the state left by the
                // previous frame.
                checkLevelState();
                tickTimer(delta);
                // A fixed 1/60 s step with 10 velocity and 10 position iterations, whatever delta
                // is.
                world.step(1f / 60f, 10, 10);
                // Needed because createWorld turns off automatic force clearing.
                world.clearForces();
                this.backgroundStage.act(delta);
                this.effectStage.act(delta);
                this.frontStage.act(delta);
                this.backStage.act(delta);
                this.mainStage.act(delta);
                this.hudStage.act(delta);
                // The zoom decays first and the arrow-follow runs after it, so following acts on
                // the already shrunk viewport.
                smoothZoomOut(mainCamera, 1);
                smoothZoomOut(nearCamera, 0.4f);
                smoothZoomOut(farCamera, 0.2f);

                followCamera(mainCamera, 1f);
                followCamera(nearCamera, 0.4f);
                followCamera(farCamera, 0.2f);
                updateLaunch();
                // cameraTarget becomes the main camera's bottom-left corner, which smoothZoomOut
                // keeps fixed on the next frame. Example: centre (600, 300) with an 800x480
                // viewport gives (200, 60).
                cameraTarget = new Vector2(mainCamera.position.x - mainCamera.viewportWidth / 2, mainCamera.position.y - mainCamera.viewportHeight / 2);
                updateAimY(zoomScale);
                updateShake();
                spawnArrow();
                removeOffscreenArrows();
                break;
            case 1:
                this.backgroundStage.act(delta);
                this.frontStage.act(delta);
                this.backStage.act(delta);

                this.mainStage.act(delta);
                this.hudStage.act(delta);
                break;
            case 2:
                this.backgroundStage.act(delta);
                this.frontStage.act(delta);
                this.backStage.act(delta);

                this.mainStage.act(delta);
                this.hudStage.act(delta);
                break;
            case 3:
                this.backgroundStage.act(delta);
                this.frontStage.act(delta);
                this.backStage.act(delta);

                this.mainStage.act(delta);
                this.hudStage.act(delta);
                break;
            default:
                break;
        }
    }

    /**
     * After a drag ends, power shrinks by a twentieth per call. Because updateState calls this
     * once per camera, it shrinks three times per frame, with the later cameras using the reduced
     * value. zoomScale is power over the smaller view dimension. Example: a 800x480 view at power
     * 100 becomes 95, zoomScale 95/480 ≈ 0.198, and the main viewport becomes about 958 px wide.
     * The camera is re-centred so its bottom-left stays on cameraTarget.
     */
    public void smoothZoomOut(OrthographicCamera camera, float scale) {
        if (!aiming) {
            if (power <= 0) {
                power = 0;
            } else {
                power = power - (power / 20f);
                zoomScale = power / viewWidth;
                if (viewHeight < viewWidth) {
                    zoomScale = power / viewHeight;
                }
                float viewWidthOffset = (zoomScale * viewWidth) * scale;
                float viewHeightOffset = (zoomScale * viewHeight) * scale;
                camera.viewportWidth = viewWidthOffset + viewWidth;
                camera.viewportHeight = viewHeight + viewHeightOffset;
                float x = cameraTarget.x;
                float y = cameraTarget.y;
                camera.position.set(x + (camera.viewportWidth / 2), y + (camera.viewportHeight / 2), 0);
            }
        }
    }

    /**
     * updateShake uses these values each frame and drawShake overlays the flash while shaking is
     * true. followCamera and updateLaunch do nothing until the shake ends.
     */
    public void startShake(float offset, float interval, float duration) {
        shaking = true;
        shakeDuration = duration;
        shakeOffset = offset;
        shakeInterval = interval;
    }

    public void setState(int phase) {
        // A new multiplexer is built on every call. Play routes input to the scene, then the main
        // stage, then the HUD. Pause keeps the scene, so BACK is still seen. Win and fail route to
        // the HUD only.
        InputMultiplexer multiplexer = new InputMultiplexer();
        switch (phase) {
            case 0:
                multiplexer.addProcessor(this);
                multiplexer.addProcessor(mainStage);
                multiplexer.addProcessor(hudStage);

                // The tutorial group is added only on the first play and only if no actor named
                // explain is already on the HUD.
                if (GameData.settings.isFirstPlay()) {
                    GameData.settings.markFirstPlayDone();
                    Actor explainGroup = hudStage.getRoot().findActor("explain");
                    if (explainGroup == null) {
                        tutorialGroup = new TutorialGroup(this);
                        hudStage.addActor(tutorialGroup);
                    }
                }
                // A new dialog is created on every entry to phase 0, including resuming from
                // pause; render reads its showing flag during play.
                redPacketDialog = new RedPacketDialog(this, hudStage);
                break;
            case 1:
                multiplexer.addProcessor(this);
                multiplexer.addProcessor(hudStage);
                pauseMenuDialog = new PauseMenuDialog(this, hudStage);
                pauseMenuDialog.showPauseMenu();
                break;
            case 2:
                multiplexer.addProcessor(hudStage);

                winDialog = new LevelResultPanel(this, hudStage);
                // Bonus levels show the reward window and set ammo to 1 before the slot is saved.
                if (GameData.isBonusLevel(levelIndex)) {
                    winDialog.buildRewardWindow();
                    GameData.ammo = 1;
                } else {
                    winDialog.buildWinWindow();
                }

                // Coins are awarded only when the slot for this level index is not yet active,
                // with the remaining round value as the base.
                if (!GameData.isSlotActive(levelIndex)) {
                    addBonus(GameData.ammo, GameData.round);
                }
                // The slot is keyed by MainGame.mapIndex and stores ammo, the remaining round and
                // pending.
                GameData.setSlot(MainGame.mapIndex, GameData.ammo, GameData.round, GameData.pending);
                GameData.saveGame();

                GameData.settings.saveBestScore(GameData.attempts);
                GameData.audio.playSound(Assets.winSound);
                break;
            case 3:
                multiplexer.addProcessor(hudStage);
                failDialog = new GameResultDialog(this, hudStage);
                failDialog.onLevelEnd();
                GameData.saveGame();

                GameData.settings.saveBestScore(GameData.attempts);
                // A five-entry array is handed to loadLeaderboards, and the returned array gets
                // this run's attempts added.
                int[] scores = new int[5];
                int[] loadedScores = GameData.settings.loadLeaderboards(scores);
                GameData.settings.addLeaderboardScore(loadedScores, GameData.attempts);
                GameData.audio.playSound(Assets.failedSound);
                break;
            default:
                break;
        }
        Gdx.input.setInputProcessor(multiplexer);
        // phase is assigned only after the dialogs are built, so anything they run during
        // construction still sees the previous phase.
        this.phase = phase;
    }

    /**
     * touchDragged calls this once per camera with the parallax scale. releaseShot(true) runs
     * before aimAngle and power are updated, so the first call aims with the previous event's
     * values and the later two with the current ones. Example: drag 240 on 800x480 gives zoomScale
     * 0.5; with cameraBase (300, 100) at scale 1, the bottom-left becomes (150, 50), the viewport
     * 1200x720 and the centre (750, 410).
     */
    public void applyAimZoom(OrthographicCamera camera, float scale, float distance, float angle) {
        releaseShot(true);
        this.aimAngle = angle;
        power = distance;
        power = this.power > maxPower ? maxPower : this.power;
        zoomScale = power / viewWidth;
        if (viewHeight < viewWidth) {
            zoomScale = power / viewHeight;
        }
        float viewWidthOffset = zoomScale * viewWidth;
        float viewHeightOffset = zoomScale * viewHeight;
        camera.viewportWidth = (viewWidthOffset * scale) + viewWidth;
        camera.viewportHeight = viewHeight + (viewHeightOffset * scale);
        // The bottom-left is pulled toward the origin in proportion to the zoom, so the wider view
        // still covers the area around cameraBase.
        float x = cameraBase.x - zoomScale * scale * cameraBase.x;
        float y = cameraBase.y - zoomScale * scale * cameraBase.y;
        camera.position.set(camera.viewportWidth / 2f + x, camera.viewportHeight / 2f + y, 0f);
        cameraTarget = new Vector2(x, y);
    }

    /**
     * The drag angle points away from the shot, so 180 is subtracted and the result is clamped to
     * the range -45 to 85 degrees. A drag angle of 225 gives a 45-degree shot. With draw set,
     * every inactive arrow and the preview move to the rotated bow position. Without it, every
     * inactive arrow launches, one special arrow is spent if chosen, and one charge is used.
     */
    public void releaseShot(boolean draw) {
        float rawAngle = aimAngle - 180f;
        float tmpPow = power;
        aiming = draw;
        float maxAngle = 85f;
        float minAngle = -45f;
        rawAngle = rawAngle >= maxAngle ? maxAngle : rawAngle <= minAngle ? minAngle : rawAngle;

        // Launch power is kept between 5 and 70; a drag of 400 fires at 70.
        tmpPow = tmpPow <= 5f ? 5f : tmpPow >= 70f ? 70f : tmpPow;

        if (aiming) {
            // The power-up sound is limited to powers strictly between 10 and 70.
            if (tmpPow > 10 && tmpPow < 70) {
                if (Math.abs(tmpPow - lastZoom) >= 1) {
                    GameData.audio.playSound(Assets.powerUpSound);
                }
                lastZoom = tmpPow;
            }
            for (Actor arrow3 : arrowGroup.getChildren()) {
                Arrow arrow = (Arrow) arrow3;
                if (!arrow.isActive()) {
                    float[] rh = player.getBowBounds();
                    // The arrow's offset.x shifts both bow points before they are rotated by the
                    // shot angle.
                    Vector2 v3 = player.rotateAround(rh[0] + arrow.offset.x, rh[1], rh[2] - arrow.offset.x, rh[3], rh[4], rh[5], rawAngle);
                    arrow.moveTo(v3, tmpPow, rawAngle);
                    float[] rh2 = player.getBowBounds();
                    Vector2 v2 = player.rotateAround(rh2[0] + arrow.offset.x, rh2[1], rh2[2] - arrow.offset.x, rh2[3], rh2[4], rh2[5], rawAngle);
                    aimPreview.setLaunch(v2, tmpPow, rawAngle);
                }
            }
            player.setAim(rawAngle, tmpPow, false);
        } else {
            // Cleared on every launch; spawnArrow sets it again on level index 6 while the slot is
            // inactive.
            GameData.extraAimSteps = 0;
            for (Actor arrow4 : arrowGroup.getChildren()) {
                Arrow arrow = (Arrow) arrow4;
                if (!arrow.isActive()) {
                    GameData.audio.playSound(Assets.shootSound);
                    System.out.println("arrowType=" + arrowType);
                    switch (arrowType) {
                        case 1:
                            GameData.audio.playSound(Assets.arrow7Sound);
                            break;
                        case 2:
                            GameData.audio.playSound(Assets.arrow5Sound);
                            break;
                        case 3:
                            GameData.audio.playSound(Assets.arrow8Sound);
                            break;
                        default:
                            break;
                    }
                    arrow.launch(tmpPow, rawAngle);
                    player.setAim(rawAngle, tmpPow, true);
                    trail.setTarget(arrow);
                }
            }
            // The special arrow count drops by one per release, however many arrows launched in
            // the loop.
            if (arrowType > 0) {
                String key = GameData.arrowKeys[arrowType];
                GameData.setArrowCount(key, (GameData.getArrowCount(key) - 1));
                arrowType = 0;
            }
            // The charge and the GameData.score count are updated once per release, after the
            // loop.
            GameData.addCharge(-1);
            GameData.score++;
            lastZoom = 0;
        }
    }

    /**
     * Tracks only the first flying arrow and returns after it; a non-flying arrow before it clears
     * both locks. Position and velocity are turned into pixels (30 m becomes 300 px). The parallax
     * scale on the velocity only matters for its sign. Once the arrow passes the camera centre in
     * its direction of travel, the camera locks onto it, but stops at the map's right edge or at x
     * 0. When the arrow is falling and the camera bottom is at or below 120, the camera drops to y
     * equal to half the viewport height and unlocks.
     */
    public void followCamera(OrthographicCamera camera, float scale) {
        if (!isShaking()) {
            for (Actor arrow2 : arrowGroup.getChildren()) {
                Arrow arrow = (Arrow) arrow2;
                if (arrow.isFlying()) {
                    Vector3 camVec = camera.position.cpy();
                    Vector2 vec = arrow.getPosition();
                    vec.scl(pixelsPerMeter);
                    Vector2 v2 = arrow.getVelocity();
                    v2.scl(pixelsPerMeter);
                    v2.scl(scale);
                    if (v2.x >= 0) {
                        if (vec.x >= camVec.x) {
                            cameraClamped = true;
                        }
                        if (camVec.x + (camera.viewportWidth / 2) >= level.getMapWidth()) {
                            camVec.x = level.getMapWidth() - (camera.viewportWidth / 2);
                            camera.position.set(camVec);
                            cameraClamped = false;
                        }
                    } else {
                        if (vec.x <= camVec.x) {
                            cameraClamped = true;
                        }
                        if (camVec.x - (camera.viewportWidth / 2) <= 0) {
                            camVec.x = camera.viewportWidth / 2;
                            camera.position.set(camVec);
                            cameraClamped = false;
                        }
                    }
                    if (v2.y >= 0) {
                        if (vec.y >= camVec.y) {
                            cameraClampedY = true;
                        }
                    } else {
                        if (vec.y <= camVec.y) {
                            cameraClampedY = true;
                        }
                        if (camera.position.y - (camera.viewportHeight / 2) <= 120) {
                            camVec.y = camera.viewportHeight / 2;
                            camera.position.set(camVec);
                            cameraClampedY = false;
                        }
                    }
                    if (cameraClamped) {
                        // All three cameras are set to the same arrow pixel position once locked,
                        // with no parallax scaling.
                        camera.position.set(vec.x, camera.position.y, camera.position.z);
                    }
                    if (cameraClampedY) {
                        camera.position.set(camera.position.x, vec.y, camera.position.z);
                    }
                    return;
                }
                cameraClamped = false;
                cameraClampedY = false;
            }
        }
    }

    /**
     * Called on touch up. Below zoomThreshold the shot is cancelled: the angle and power are
     * zeroed, the bow is reset, inactive arrows go back to rest, and cameraBase is recomputed.
     * Otherwise releaseShot(false) fires, and smoothZoomOut then zooms back out as power decays.
     */
    public void resetAim() {
        if (power < zoomThreshold) {
            aimAngle = 0;
            power = 0;
            for (Actor arrow3 : arrowGroup.getChildren()) {
                Arrow arrow = (Arrow) arrow3;
                if (!arrow.isActive()) {
                    player.setAim(0, 0, true);
                    float[] rh = player.getBowBounds();
                    Vector2 v = player.rotateAround(rh[0] + arrow.offset.x, rh[1], rh[2] - arrow.offset.x, rh[3], rh[4], rh[5], 0);
                    arrow.moveTo(v, 0, 0);
                }
            }
            computeCameraBase();
        } else {
            releaseShot(false);
        }
    }

    /**
     * The resting view's bottom-left is placed 200 px left of and 100 px below the player and
     * floored at 0. Example: a player at (150, 260) gives (0, 160). cameraTarget gets a copy, so
     * later changes to the target leave the base alone.
     */
    private void computeCameraBase() {
        Vector2 playerPos = new Vector2(player.getX(), player.getY());
        float spX = playerPos.x - (200f);
        float spY = playerPos.y - (200f / 2f);
        spX = spX <= 0 ? 0 : spX;
        spY = spY <= 0 ? 0 : spY;
        cameraBase = new Vector2(spX, spY);
        cameraTarget = cameraBase.cpy();
    }

    /**
     * Needs shooting to be true and every arrow's life to be at most 0. With an empty arrow group
     * the loop never runs and it returns true even while not shooting. That is how spawnArrow
     * creates the first arrow of a level.
     */
    public boolean allArrowsLanded() {
        boolean landed = true;
        for (Actor arrow : arrowGroup.getChildren()) {
            if (((Arrow) arrow).getLife() > 0f || !shooting) {
                landed = false;
            }
        }
        return landed;
    }

    /**
     * The opening view puts the camera's right edge at the map width, with the bottom 100 px below
     * the player (not floored). The priority flag then makes the first pan to cameraBase the slow
     * 3 s linear one.
     */
    private void focusCameraOnPlayer() {
        computeCameraBase();

        Vector2 playerPos = new Vector2(player.getX(), player.getY());

        float posX = level.getMapWidth() - viewWidth;
        float posY = playerPos.y - (200f / 2f);
        mainCamera.position.set(posX + (viewWidth / 2), posY + (viewHeight / 2), 0);
        nearCamera.position.set(mainCamera.position);
        farCamera.position.set(mainCamera.position);
        System.out.println("mainCmera.position=" + mainCamera.position);

        priority = true;
    }

    /**
     * Skipped while the explain tutorial is on the HUD or the camera is shaking. allArrowsSettled
     * runs for its side effects of arming or cancelling the pan. Time comes from Gdx.graphics
     * rather than updateState's delta. When the pan completes, shooting turns on and the use hint
     * is shown.
     */
    private void updateLaunch() {
        Actor explainGroup = hudStage.getRoot().findActor("explain");
        if (explainGroup == null && !isShaking()) {
            allArrowsSettled();
            if (launchReady) {
                if (!aiming) {
                    if (!launched && cameraOffset != null) {
                        launchTimer += Gdx.graphics.getDeltaTime();
                        launched = launchTimer >= launchDuration;
                        float t;
                        if (launched) {
                            shooting = true;
                            player.setAim(0, 0, true);
                            showUseHint();
                            t = 1f;
                        } else {
                            t = launchTimer / launchDuration;
                            if (cameraInterp != null) {
                                t = cameraInterp.apply(t);
                            }
                        }
                        // The centre is the base centre plus the stored offset times (1 - t): the
                        // start view at t = 0 and cameraBase at t = 1. Example: on the linear 3 s
                        // pan, an offset of (400, 0) leaves the camera 200 px right of the base at
                        // 1.5 s.
                        mainCamera.position.set(cameraBase.x + (viewWidth / 2) + (cameraOffset.x * (1f - t)), (1f - t) * cameraOffset.y + (cameraBase.y + (viewHeight / 2)), 0);
                        nearCamera.position.set(mainCamera.position);
                        farCamera.position.set(mainCamera.position);
                    }
                }
            }
        }
    }

    /**
     * Any arrow that has hit or is flying, or is active with life left, counts as unsettled and
     * cancels both shooting and launchReady. An active arrow whose life is at most 0 counts as
     * settled. The pan is armed only on the first settled call after launchReady was cleared, and
     * it records the current camera offset from the base-centred position.
     */
    private boolean allArrowsSettled() {
        boolean settled = true;
        for (Actor arrow2 : arrowGroup.getChildren()) {
            Arrow arrow = (Arrow) arrow2;
            if (arrow.isHit() || arrow.isFlying()) {
                shooting = false;
                launchReady = false;
                settled = false;
            } else if (arrow.isActive()) {
                if (arrow.getLife() > 0) {
                    shooting = false;
                    launchReady = false;
                    settled = false;
                }
            }
        }
        if (settled && !launchReady) {
            launchReady = true;
            launchTimer = 0f;
            launchDuration = 0.5f;
            launched = false;
            cameraInterp = Interpolation.exp5Out;

            if (priority) {
                launchDuration = 3f;
                cameraInterp = Interpolation.linear;
                priority = false;
            }
            cameraOffset = new Vector2(mainCamera.position.x - (cameraBase.x + (viewWidth / 2)), mainCamera.position.y - (cameraBase.y + (viewHeight / 2)));
        }

        return settled;
    }

    private void spawnArrow() {
        if (GameData.charge > 0) {
            // Spawns while charges remain, and either when levelIndex + 1 is a multiple of five
            // (indexes 4, 9, …) or while ammo is below the target.
            if ((levelIndex + 1) % 5 == 0 || (GameData.ammo < GameData.targetScores[levelIndex])) {
                if (this.allArrowsLanded()) {
                    this.arrowReleased = false;
                    player.setAim(0, 0, true);

                    float[] rh = this.player.getBowBounds();
                    Vector2 v2 = this.player.rotateAround(rh[0], rh[1], rh[2], rh[3], rh[4], rh[5], 0f);
                    // scl changes v2 in place, turning bow pixels into metres at 1/10.
                    currentArrow = new Arrow(this, v2.scl(1f / this.pixelsPerMeter), 0f);
                    arrowGroup.addActor(currentArrow);
                    // Keeps the arrow group drawn directly above the actor named human.
                    mainStage.getRoot().findActor("group_arrow").setZIndex(mainStage.getRoot().findActor("human").getZIndex() + 1);
                    float[] rh2 = this.player.getBowBounds();
                    Vector2 v3 = this.player.rotateAround(rh2[0], rh2[1], rh2[2], rh2[3], rh2[4], rh2[5], 0f);
                    // The old preview is released before being replaced, so only one exists at a
                    // time.
                    if (aimPreview != null) {
                        aimPreview.release();
                    }
                    aimPreview = new PreviewArrow(this, v3);

                    // While the slot is inactive, level indexes 1, 2 and 3 grant one arrow of type
                    // 1, 3 or 2 if none is owned and switch to it; this works because
                    // allArrowsLanded already required shooting.
                    if (!GameData.isSlotActive(levelIndex)) {
                        if (levelIndex == 1) {
                            if (GameData.getArrowCount(GameData.arrowKeys[1]) <= 0) {
                                GameData.addArrows(1, 1);
                            }
                            spawnArrowOfType(1);
                        } else if (levelIndex == 2) {
                            if (GameData.getArrowCount(GameData.arrowKeys[3]) <= 0) {
                                GameData.addArrows(3, 1);
                            }
                            spawnArrowOfType(3);
                        } else if (levelIndex == 3) {
                            if (GameData.getArrowCount(GameData.arrowKeys[2]) <= 0) {
                                GameData.addArrows(2, 1);
                            }
                            spawnArrowOfType(2);
                        } else if (levelIndex == 6) {
                            GameData.extraAimSteps = GameData.extendedAimSteps;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the rectangle for drawShake's overlay and restarts its fade-in from zero.
     */
    public void startFlash(ShapeRenderer.ShapeType type, float x, float y, float width, float height, Color color) {
        flashX = x;
        flashY = y;
        flashWidth = width;
        flashHeight = height;
        flashColor = color;
        flashTimer = 0.0f;
    }

    public void spawnHitEffect(Vector2 pos) {
        EffectActor effect = new EffectActor(0, pos.x, pos.y);
        mainStage.addActor(effect);
    }

    /**
     * Matches are collected first and removed afterwards, so the children array is not changed
     * while it is being iterated. Box2D cannot destroy bodies while the world is stepping, so this
     * must run outside world.step.
     */
    public void removeArrowActors(Arrow arrow) {
        List<Actor> list = new ArrayList<>();
        for (Actor arrow3 : arrowGroup.getChildren()) {
            Arrow mo1 = (Arrow) arrow3;
            if (mo1.equals(arrow)) {
                list.add(mo1);
            }
        }

        for (Actor m : list) {
            Arrow mo2 = (Arrow) m;
            arrowGroup.removeActor(mo2);
            world.destroyBody(mo2.getBody());
        }
    }

    /**
     * A value of 0 does nothing. A value of 1 marks a ring hit, whose score and sound come from
     * the palette match; with no match nothing is added. Any other positive value plays the
     * balloon sound and is kept as it is. -10 becomes -50; other negatives pass through with no
     * sound. Example: a colour within 0.05 of swatch 2 scores ringScores[2] and plays score2Sound.
     */
    public void spawnScoreText(Arrow arrow, Color color, Vector2 point, int value) {
        if (value != 0) {
            if (value == 1) {
                boolean hit = false;
                for (int i = 0; i < palette.size(); i++) {
                    Color c1 = (Color) palette.get(i);
                    // Each channel must be within 0.05 of a palette swatch. The first matching
                    // index selects both ringScores[i] and the sound.
                    if ((Math.abs(color.r - c1.r) < 0.05f) && (Math.abs(color.g - c1.g) < 0.05f) && (Math.abs(color.b - c1.b) < 0.05f)) {
                        hit = true;
                        value = GameData.ringScores[i];
                        switch (i) {
                            case 0:
                                GameData.audio.playSound(Assets.score3Sound);
                                break;
                            case 1:
                            case 2:
                                GameData.audio.playSound(Assets.score2Sound);
                                break;
                            case 3:
                                GameData.audio.playSound(Assets.score1Sound);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                }
                if (!hit) {
                    return;
                }
            } else if (value > 0) {
                GameData.audio.playSound(Assets.balloonSound);
            } else if (value == -10) {
                value = -50;
            }

            ScorePopup text = new ScorePopup(value, point.x, point.y);
            mainStage.addActor(text);
            // ammo is the score that checkLevelState compares with targetScores. attempts is saved
            // as the best score and the leaderboard entry.
            GameData.ammo += value;
            GameData.attempts += value;
        }
    }

    /**
     * Same collect-then-remove pattern as removeArrowActors, so the same rule applies: do not call
     * it during a world step.
     */
    public void removeObjectActors(MapObjectActor mo2) {
        List<Actor> list = new ArrayList<>();
        for (Actor mo3 : objectGroup.getChildren()) {
            MapObjectActor mo1 = (MapObjectActor) mo3;
            if (mo1.equals(mo2)) {
                list.add(mo1);
            }
        }
        for (Actor m : list) {
            MapObjectActor mo4 = (MapObjectActor) m;
            objectGroup.removeActor(mo4);
            world.destroyBody(mo4.getBody());
        }
    }

    /**
     * hudStage and mainStage came in through the constructor, so they are only cleared; the three
     * stages created here are disposed. backgroundStage is left untouched.
     */
    public void dispose() {
        backStage.dispose();
        frontStage.dispose();
        effectStage.dispose();
        level.dispose();
        shapeRenderer.dispose();
        trail.dispose();
        winDialog = null;
        hudStage.clear();
        mainStage.clear();
        debugRenderer.dispose();
        world.dispose();
        if (aimPreview != null) {
            aimPreview.release();
        }
    }

    /**
     * The screen is cleared to transparent black. During play the layers are drawn in this order:
     * background, effect, map layers, preview path, trail, front, back, main, HUD, each arrow's
     * own render, the shake flash, then the tutorial overlay. The win and fail phases draw the
     * effect stage and the map layers before the background stage.
     */
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        switch (this.phase) {
            case 0:
                this.backgroundStage.draw();
                this.effectStage.draw();
                level.renderLayers();
                // The aim path is drawn only during a drag whose power has reached zoomThreshold,
                // matching the power needed to fire.
                if (this.aimPreview != null && aiming && power >= zoomThreshold) {
                    aimPreview.drawPath();
                }
                if (trail != null) {
                    trail.render();
                }
                this.frontStage.draw();
                this.backStage.draw();
                this.mainStage.draw();
                this.hudStage.draw();
                for (Actor arrow : arrowGroup.getChildren()) {
                    ((Arrow) arrow).render();
                }
                drawShake();

                game.tutorialOverlay.draw();

                if (pixelsPerMeter == 1) {
                    debugRenderer.render(world, mainStage.getCamera().combined);
                }
                if (redPacketDialog.showing) {
                    redPacketDialog.updateCountdown();
                }
                SpriteBatch sb2 = (SpriteBatch) mainStage.getBatch();
                sb2.begin();
                sb2.end();
                break;
            case 1:
                this.backgroundStage.draw();
                this.effectStage.draw();
                level.renderLayers();
                this.frontStage.draw();
                this.backStage.draw();
                this.mainStage.draw();

                this.hudStage.draw();
                pauseMenuDialog.showMenuWindow();
                break;
            case 2:
                this.effectStage.draw();
                level.renderLayers();
                this.backgroundStage.draw();
                this.frontStage.draw();
                this.backStage.draw();
                this.mainStage.draw();
                this.hudStage.draw();
                if (winDialog != null) {
                    winDialog.drawParticles();
                }
                break;
            case 3:
                effectStage.draw();
                level.renderLayers();
                this.backgroundStage.draw();
                this.frontStage.draw();
                this.backStage.draw();
                this.mainStage.draw();
                this.hudStage.draw();
                failDialog.refreshBatch();
                break;
            default:
                break;
        }

        // Drawn after every phase's content, so the HUD overlay is on top in all phases.
        hud.draw();
    }

    /**
     * Reads one pixel every 16 px along row 1, in swatch order, which matches the ringScores
     * indices. A 64 px wide image gives 4 colours at x 0, 16, 32 and 48. A leftover strip narrower
     * than 16 px is skipped.
     */
    public void loadPalette() {
        palette = new ArrayList<>();
        Pixmap pix = new Pixmap(Gdx.files.internal("res/textures/color.png"));
        for (int i = 0; i < pix.getWidth() / 16; i++) {
            int colorValue = pix.getPixel(i * 16, 1);
            Color col = new Color();
            Color.rgba8888ToColor(col, colorValue);
            System.out.println("colro=" + col + ",colorvalue=" + colorValue);
            palette.add(col);
        }
        // The pixels are already copied into Color objects, so the pixmap can be freed here.
        pix.dispose();
    }

    /**
     * Gravity is -30 m/s² on y, and bodies are allowed to sleep. Automatic force clearing is off,
     * which updateState offsets with clearForces. The filter and listener are installed before
     * initLevel creates any bodies.
     */
    public void createWorld() {
        this.world = new World(new Vector2(0, -30f), true);
        this.world.setAutoClearForces(false);
        this.world.setWarmStarting(true);
        this.debugRenderer = new Box2DDebugRenderer();
        contactFilter = new ContactCollisionFilter();
        this.world.setContactFilter(contactFilter);
        contactListener = new PhysicsContactListener();
        this.world.setContactListener(contactListener);
    }

    /**
     * Resets the per-level GameData counters, clears the stages and builds the world before the
     * map and actors, since those create bodies in it. The ground must exist before createObjects,
     * because createJoints attaches prismatic joints to the ground body.
     */
    public void initLevel(int scene) {
        System.out.println("initGame  scene=" + scene);

        levelIndex = scene;

        GameData.rounds = 0;
        GameData.ammo = 0;
        GameData.pending = GameData.getSlot(scene)[2];

        mainStage.clear();
        backStage.clear();
        frontStage.clear();
        effectStage.clear();

        GameData.score = 0;
        // Charges come from GameData.characterIndex, not from the scene index.
        GameData.charge = GameData.maxCharges[GameData.characterIndex];
        // Seconds of play: roundTime plus 30 for each unit of that prop. Example: roundTime 60
        // with 2 units gives 120, which tickTimer counts down once per second.
        GameData.round = GameData.roundTime + (GameData.getProp(GameData.propKeys[1]) * 30);
        GameData.shots = GameData.settings.getBestScore();

        // The arrow group is added before the object group, so it draws beneath objects until
        // spawnArrow raises it above the human actor.
        arrowGroup = new Group();
        arrowGroup.setName("group_arrow");
        mainStage.addActor(arrowGroup);

        objectGroup = new Group();
        objectGroup.setName("group_objects");
        mainStage.addActor(objectGroup);

        createWorld();
        level = new GameMap();
        level.drawBackground(this, scene);
        createPlayer();
        createGround();
        createObjects();
        focusCameraOnPlayer();
        System.out.println("back3Camera.pos=" + backCamera.position + ",viewportHeight=" + backCamera.viewportHeight);

        loadPalette();

        trail = new DebugTrail(this);
    }

    /**
     * The limits are in metres: left of -20, below -20, or past the map width over pixelsPerMeter.
     * A 3200 px map gives a right edge at 320 m. Arrows are marked inactive, then removed and
     * their bodies destroyed after the scan.
     */
    public void removeOffscreenArrows() {
        List<Actor> list = new ArrayList<>();
        for (Actor arrow3 : arrowGroup.getChildren()) {
            Arrow arrow = (Arrow) arrow3;
            if (arrow.getPosition().x < -20f || arrow.getPosition().x > level.getMapWidth() / pixelsPerMeter || arrow.getPosition().y < -20f) {
                arrow.setActive(false);
                list.add(arrow);
                System.out.println("remove arrow:" + arrow);
            }
        }
        for (Actor m : list) {
            Arrow arrow = (Arrow) m;
            arrowGroup.removeActor(arrow);
            world.destroyBody(arrow.getBody());
        }
    }

    public boolean isShooting() {
        return shooting;
    }

    @Override
    public boolean keyDown(int keycode) {
        // BACK pauses unless the game is already paused; returning false still lets the stages see
        // the key.
        if (keycode == Input.Keys.BACK && phase != 1) {
            setState(1);
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    /**
     * Each rectangle on the objects layer has its pixel corner scaled into metres, so (450, 120)
     * becomes (45, 12). Joints are built only after every object exists, because a partner may
     * come later in the list.
     */
    public void createObjects() {
        System.out.println("<create map objects  >");

        Vector2 worldPosition = new Vector2();
        for (RectangleMapObject mo : (com.badlogic.gdx.utils.Array<RectangleMapObject>) level.getObjectsNamed("objects")) {
            Rectangle rect = mo.getRectangle();
            MapProperties props = mo.getProperties();
            worldPosition.set(rect.x, rect.y);
            worldPosition.scl(1 / pixelsPerMeter);
            MapObjectActor object = new MapObjectActor(this, props, worldPosition);
            objectGroup.addActor(object);
        }
        createJoints();
    }

    public void createPlayer() {
        System.out.println("<create map objects   player>");

        Vector2 worldPosition = level.getObjectPosition("player");
        System.out.println("player.pos=" + worldPosition);
        System.out.println("player.pos=" + worldPosition);
        player = new HumanActor(this, worldPosition);
        mainStage.addActor(player);
    }

    public void createGround() {
        System.out.println("<create map objects   ground>");
        Vector2 worldPosition = level.getObjectPosition("ground");
        Vector2 worldSize = level.getObjectSize("ground");
        System.out.println("ground pos=" + worldPosition);
        ground = new Ground(this, worldPosition, worldSize);
        mainStage.addActor(ground);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * The touch is unprojected twice: into HUD coordinates for the drag maths and, for pointer 0,
     * into main-camera world coordinates. While the explain tutorial is present, the tutorial
     * group also receives the point.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        Vector3 touch = new Vector3(x, y, 0);
        hudStage.getCamera().unproject(touch);
        touchDown = new Vector2(touch.x, touch.y);
        touchCurrent = touchDown.cpy();
        Actor explainGroup = hudStage.getRoot().findActor("explain");
        if (explainGroup != null) {
            tutorialGroup.recordTouchX(touch.x, touch.y);
        }

        if (pointer == 0) {
            Vector3 touchOne = new Vector3(x, y, 0);
            mainCamera.unproject(touchOne);
            touchHeld = true;
            touchWorldPos = new Vector2(touchOne.x, touchOne.y);
        }
        return false;
    }

    /**
     * Measures the drag from touchDown to the current point in HUD space. asin of |dy| over the
     * length gives 0 to 90 degrees, and the quadrant tests widen it to an angle from +x
     * counter-clockwise. Example: from (400, 240) to (340, 180), dx = dy = 60, giving 45, then 225
     * for down-left, which releaseShot turns into a 45-degree up-right shot.
     */
    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        Vector3 touch = new Vector3(x, y, 0);
        hudStage.getCamera().unproject(touch);
        touchCurrent = new Vector2(touch.x, touch.y);
        float angle;
        float dx = Math.abs(touchDown.x - touchCurrent.x);
        float dy = Math.abs(touchDown.y - touchCurrent.y);
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        angle = (float) Math.asin(dy / length) * MathUtils.radiansToDegrees;
        if (touchDown.x > touchCurrent.x) {
            if (touchDown.y > touchCurrent.y) {
                angle = 180f + (angle);
            } else {
                angle = 180f - angle;
            }
        } else {
            if (touchDown.y > touchCurrent.y) {
                angle = 360f - angle;
            }
        }
        Actor explainGroup = hudStage.getRoot().findActor("explain");
        if (explainGroup == null) {
            touch = new Vector3(x, y, 0);
            mainCamera.unproject(touch);

            if (this.shooting && pointer == 0) {
                // One call per camera with the parallax scale, each using the same drag length and
                // angle.
                applyAimZoom(mainCamera, 1f, length, angle);
                applyAimZoom(nearCamera, 0.4f, length, angle);
                applyAimZoom(farCamera, 0.2f, length, angle);
            }
        } else {
            // While the tutorial is showing, drags turn its pages instead of aiming.
            tutorialGroup.dragPages(touch.x, touch.y);
        }
        return false;
    }

    /**
     * The drag points always reset. Aim handling runs only when no tutorial is showing; for
     * pointer 0 while shooting, the follow locks are cleared and resetAim decides between
     * cancelling and firing.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        touchDown = new Vector2(0, 0);
        touchCurrent = touchDown.cpy();

        Actor explainGroup = hudStage.getRoot().findActor("explain");
        if (explainGroup == null) {
            touchHeld = false;
            touchWorldPos = new Vector2(0, 0);
            if (this.shooting && pointer == 0) {
                cameraClamped = false;
                cameraClampedY = false;
                resetAim();
            }
        }
        return false;
    }

    /**
     * shakeDuration counts down by frame time. Every shakeInterval seconds the main camera moves
     * by shakeOffset on both axes and the offset flips sign. Example: with offset 5, the camera
     * moves (+5, +5), then (-5, -5) back, and so on. Only mainCamera moves.
     */
    public void updateShake() {
        if (shaking) {
            shakeDuration -= Gdx.graphics.getDeltaTime();
            if (shakeDuration <= 0) {
                shakeDuration = 0;
                shaking = false;
            }
            Vector3 camVec = mainCamera.position.cpy();
            shakeTimer += Gdx.graphics.getDeltaTime();
            if (shakeTimer >= shakeInterval) {
                shakeTimer = 0;
                camVec.x += shakeOffset;
                camVec.y += shakeOffset;
                mainCamera.position.set(camVec);
                shakeOffset = -shakeOffset;
            }
        }
    }

    public boolean isShaking() {
        return shaking;
    }

    /**
     * Draws a red rectangle whose alpha is flashTimer / 5. The timer is capped at 4, so alpha
     * peaks at 0.8 after 4 s; blending is enabled so the alpha takes effect.
     */
    public void drawShake() {
        if (shaking) {
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            flashTimer += Gdx.graphics.getDeltaTime();
            if (flashTimer >= 4) flashTimer = 4;
            shapeRenderer.setColor(1, 0, 0, flashTimer / 5);
            shapeRenderer.rect(flashX, flashY, flashWidth, flashHeight);
            shapeRenderer.end();
        }
    }

    public void showUseHint() {
        // The pending flag is cleared and saved before the overlay opens, so the shooting tutorial
        // appears once.
        if (GameData.shootTutorialPending) {
            GameData.shootTutorialPending = false;
            GameData.saveGame();
            game.tutorialOverlay.show(TutorialStep.TeachingShoot);
        } else {
            if (levelIndex == 1) {
                // Each highlight is an 80 px square starting 5 px left of and below an icon slot
                // in iconsGroup, at x offsets 70, 144, 216 or 288.
                game.tutorialOverlay.showHighlight(TutorialStep.UseArrow2, iconsGroup.getX() + 70f - 5f, iconsGroup.y - 5f, 80f, 80f);
            } else if (levelIndex == 2) {
                game.tutorialOverlay.showHighlight(TutorialStep.UseArrow4, iconsGroup.getX() + 216f - 5f, iconsGroup.y - 5f, 80f, 80f);
            } else if (levelIndex == 3) {
                game.tutorialOverlay.showHighlight(TutorialStep.UseArrow3, iconsGroup.getX() + 144f - 5f, iconsGroup.y - 5f, 80f, 80f);
            } else if (levelIndex == 6) {
                game.tutorialOverlay.showHighlight(TutorialStep.UseArrow5, iconsGroup.getX() + 288f - 5f, iconsGroup.y - 5f, 80f, 80f);
            }
        }
    }

    /**
     * Only while shooting: the current arrow is removed and disposed, and a new one of the chosen
     * kind is built at the bow in metres. arrowType is stored so releaseShot spends one arrow of
     * that kind when fired. The arrow group is raised above the human actor again.
     */
    public void spawnArrowOfType(int wt) {
        if (isShooting()) {
            arrowGroup.removeActor(currentArrow);
            currentArrow.dispose();
            arrowType = wt;
            arrowReleased = false;
            player.setAim(0, 0, true);

            float[] rh = this.player.getBowBounds();
            Vector2 v2 = this.player.rotateAround(rh[0], rh[1], rh[2], rh[3], rh[4], rh[5], 0f);
            switch (arrowType) {
                case 0:
                    currentArrow = new Arrow(this, v2.scl(1f / this.pixelsPerMeter), 0f);
                    break;
                case 1:
                    currentArrow = new BombArrow(this, v2.scl(1f / this.pixelsPerMeter), 0f);
                    break;
                case 2:
                    currentArrow = new ArrowActor(this, v2.scl(1f / this.pixelsPerMeter), 0f);
                    break;
                case 3:
                    currentArrow = new BubbleArrow(this, v2.scl(1f / this.pixelsPerMeter), 0f);
                    break;
                case 4:
                    break;
                default:
                    currentArrow = new Arrow(this, v2.scl(1f / this.pixelsPerMeter), 0f);
                    break;
            }
            arrowGroup.addActor(currentArrow);
            mainStage.getRoot().findActor("group_arrow").setZIndex(mainStage.getRoot().findActor("human").getZIndex() + 1);
        }
    }
}
