/*
 * Runs the play screen: show() builds two 800x480 stretched stages and passes them, with the
 * inherited stage2 and the current map index, to a new GameScene held in a static field. Each
 * frame, render() draws the scene; while a white full-screen fade is still fading out, it draws
 * the fade instead of updating the scene, so play starts only after the fade. Touch handlers turn
 * screen points into stage2 coordinates and work out the drag direction as an angle. zoom widens
 * or narrows stage2's camera, and touchUp sets it back. dispose() frees the stages, the scene and,
 * if still live, the fade renderer.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.GameScene;
import com.lorrinia.archery.MainGame;

public class GameScreen extends BaseScreen implements InputProcessor,
		GestureListener {

	/**
	 * Replaced with a new scene on every show().
	 */
	public static GameScene world;

	Stage overlayStage, gameStage;

	ShapeRenderer fadeRenderer;
	/**
	 * Screen rectangle of the fade and its current opacity, from 1 down to 0.
	 */
	float fadeX, fadeY, fadeWidth, fadeHeight, fadeAlpha;

	/**
	 * Touch start and latest drag point in stage2 world coordinates, reset to 0 on touch up.
	 */
	private float touchDownX = 0, touchDownY = 0, touchDragX = 0,
			touchDragY = 0;

	public GameScreen(MainGame game) {
		super(game);
		System.out.println("WorldScreen construction");
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		// Spreading the fingers makes the distance larger than the start, so the factor is
		// negative and the view shrinks; for example, 200 to 300 gives -100, so the view becomes
		// stageWidth-100 wide.
		float zoomFactor = initialDistance - distance;
		stage2.getCamera().viewportWidth = stageWidth + zoomFactor;
		stage2.getCamera().viewportHeight = stageHeight + zoomFactor;
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Vector3 vector3 = new Vector3(screenX, screenY, 0);
		// Converts window pixels, which have y going down, into stage2 camera coordinates.
		stage2.getCamera().unproject(vector3);
		touchDownX = touchDragX = vector3.x;
		touchDownY = touchDragY = vector3.y;
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		Vector3 vector3 = new Vector3(screenX, screenY, 0);
		stage2.getCamera().unproject(vector3);
		touchDragX = vector3.x;
		touchDragY = vector3.y;
		float deltaX, deltaY, angle = 0, hyp;
		deltaX = Math.abs(touchDownX - touchDragX);
		deltaY = Math.abs(touchDownY - touchDragY);
		hyp = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		// asin of the absolute rise over the length gives 0 to 90 degrees; for a drag from
		// (100,100) to (50,150) it gives 45.
		double a = Math.asin(deltaY / hyp) * (180 / Math.PI);
		angle = (float) a;
		// The start and end positions choose the quadrant: left and down adds 180, left and up
		// gives 180 minus the angle, right and down gives 360 minus the angle, and right and up
		// keeps it, so the example gives 135.
		if (touchDownX > touchDragX) {
			if (touchDownY > touchDragY) {
				angle += 180;
			} else {
				angle = 180 - angle;
			}
		} else {
			if (touchDownY > touchDragY) {
				angle = 360 - angle;
			}
		}
		touchDownX = touchDownY = touchDragX = touchDragY = 0;
		// Undoes any zoom change made during the gesture.
		stage2.getCamera().viewportWidth = stageWidth;
		stage2.getCamera().viewportHeight = stageHeight;
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		Vector3 vector3 = new Vector3(screenX, screenY, 0);
		stage2.getCamera().unproject(vector3);
		touchDragX = vector3.x;
		touchDragY = vector3.y;
		float deltaX, deltaY, angle = 0, hyp;
		deltaX = Math.abs(touchDownX - touchDragX);
		deltaY = Math.abs(touchDownY - touchDragY);
		hyp = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		double a = Math.asin(deltaY / hyp) * (180 / Math.PI);
		angle = (float) a;
		if (touchDownX > touchDragX) {
			if (touchDownY > touchDragY) {
				angle += 180;
			} else {
				angle = 180 - angle;
			}
		} else {
			if (touchDownY > touchDragY) {
				angle = 360 - angle;
			}
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void show() {
		System.out.println("GameScreen show()");
		initStages();
		// The fade covers the whole backbuffer in pixels.
		initFade(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public void initStages() {
		Viewport viewport = new StretchViewport(800.0f, 480.0f);
		overlayStage = new Stage(viewport);
		viewport = new StretchViewport(800.0f, 480.0f);
		gameStage = new Stage(viewport);
		Gdx.input.setCatchBackKey(true);
		world = new GameScene(((MainGame) owner), gameStage, stage2,
				overlayStage, MainGame.mapIndex);
		// Game music replaces menu music and loops, but only when music is enabled.
		if (GameData.audio.isMusicEnabled()) {
			GameData.audio.stopMusic(Assets.menuMusic);
			GameData.audio.playMusic(Assets.gameMusic);
			Assets.gameMusic.setLooping(true);
		}
	}

	public void renderFade(float delta) {
		// Opacity drops by one per second of frame time, so the fade lasts about one second.
		fadeAlpha -= delta;
		if (fadeAlpha <= 0) {
			fadeAlpha = 0;
			// Runs once, because render stops calling this method once isFadeDone() is true.
			fadeRenderer.dispose();
		} else {
			// Blending lets the part-clear white rectangle show the scene drawn beneath it.
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			fadeRenderer.begin(ShapeType.Filled);
			fadeRenderer.setColor(1, 1, 1, fadeAlpha);
			fadeRenderer.rect(fadeX, fadeY, fadeWidth, fadeHeight);
			fadeRenderer.end();
		}
	}

	public void initFade(float x, float y, float width, float height) {
		fadeRenderer = new ShapeRenderer();
		fadeX = x;
		fadeY = y;
		fadeWidth = width;
		fadeHeight = height;
		fadeAlpha = 1.0f;
	}

	public boolean isFadeDone() {
		// render() uses this to switch from fading to updating the scene.
		return (fadeAlpha <= 0);
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		super.dispose();
		stage2.clear();
		// These two stages are made on every show, each with its own batch.
		overlayStage.dispose();
		gameStage.dispose();
		world.dispose();
		// A fade still running has not disposed its renderer yet.
		if (!isFadeDone()) {
			fadeRenderer.dispose();
		}
		System.out.println("gamescreen dispose!!!");
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		world.render();
		// The scene is drawn every frame, but its state only advances after the fade ends.
		if (isFadeDone()) {
			world.updateState(delta);
		} else {
			renderFade(delta);
		}
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Passing true recentres each camera on the 800x480 view after the window changes size.
		gameStage.getViewport().update(width, height, true);
		overlayStage.getViewport().update(width, height, true);

	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
}
