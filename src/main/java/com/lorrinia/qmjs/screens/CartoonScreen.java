/*
 * Plays a short opening cartoon built from numbered atlas images, then hands control to screen 2
 * when the player touches the screen or presses back. show() loads the images, routes input to
 * this screen first and stage2 second, and lays out step 0. In step 0, two panels slide in from
 * opposite sides, then two more fade in. render() clears to black and advances and draws stage2
 * each frame. run() moves the step from 0 to 1, which clears the stage and slides in a single
 * image.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.MainGame;

public class CartoonScreen extends BaseScreen implements InputProcessor,
		Runnable {
	/**
	 * Chooses which layout arrangeImages builds: 0 is the opening layout, 1 clears the stage and
	 * brings in image 6; run() is what moves it from 0 to 1.
	 */
	int step;
	/**
	 * Filled in show() from atlas regions named "1", "2", and so on, so index i holds region i+1;
	 * step 0 reads index 14, so the atlas needs at least 15 regions.
	 */
	Array<Image> images = new Array<Image>();

	public CartoonScreen(final MainGame game) {
		super(game);
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// Because show() catches the back key, back arrives here as a key event; the screen then
		// switches to screen 2 and disposes itself.
		if (Keys.BACK == keycode) {
			((MainGame) owner).switchScreen(2);
			this.dispose();
			return true;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		((MainGame) owner).switchScreen(2);
		this.dispose();
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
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
	public void run() {
		switch (step) {
		case 0:
			// Step is raised before arrangeImages runs, so the step 1 layout is built; later calls
			// land in case 1 and do nothing, so the change happens only once.
			step++;
			arrangeImages();
			break;
		case 1:
			break;
		default:
			break;
		}
	}

	private void arrangeImages() {
		SequenceAction sequenceAction;
		switch (step) {
		case 0:
			Vector2 pos = new Vector2(400, 240);
			// Image 0 starts fully off the left edge, vertically centred on y 240, and bounces to
			// x 400 minus its width so its right edge meets x 400; with width 200 it moves from
			// -200 to 200.
			images.get(0).setPosition(-images.get(0).getWidth(),
					pos.y - images.get(0).getHeight() / 2);
			sequenceAction = Actions.sequence(Actions.moveTo(
					pos.x - images.get(0).getWidth(), images.get(0).getY(),
					0.5f, Interpolation.bounceOut));
			images.get(0).addAction(sequenceAction);
			stage2.addActor(images.get(0));
			// Image 1 starts at x 800 and bounces to x 400, so its left edge meets image 0's right
			// edge at the centre.
			images.get(1).setPosition(800,
					pos.y - images.get(1).getHeight() / 2);
			sequenceAction = Actions.sequence(Actions.moveTo(pos.x,
					images.get(1).getY(), 0.5f, Interpolation.bounceOut));
			images.get(1).addAction(sequenceAction);
			stage2.addActor(images.get(1));
			// Image 2 is centred on x 400 at image 1's height, hidden at once, then fades in over
			// 0.2 s after a 1 s wait, once both slides have finished.
			images.get(2).setPosition(pos.x - images.get(2).getWidth() / 2,
					images.get(1).getY());
			sequenceAction = Actions.sequence(Actions.fadeOut(0),
					Actions.delay(1f), Actions.fadeIn(0.2f));
			images.get(2).addAction(sequenceAction);
			stage2.addActor(images.get(2));
			// Image 14 sits half its own height above image 1's y and fades in at 1.2 s, just
			// after image 2.
			images.get(14).setPosition(
					pos.x - images.get(14).getWidth() / 2,
					images.get(1).getY() + images.get(14).getHeight() / 2);
			sequenceAction = Actions.sequence(Actions.fadeOut(0),
					Actions.delay(1.2f), Actions.fadeIn(0.2f, Interpolation.bounceOut));
			images.get(14).addAction(sequenceAction);
			stage2.addActor(images.get(14));
			break;
		case 1:
			// Removes the step 0 actors so that only image 6 is shown.
			stage2.clear();
			// Image 6 ends 30 units from the left with its top at y 450, sliding in from just past
			// the left edge.
			pos = new Vector2(30f, 450 - images.get(6).getHeight());
			images.get(6).setPosition(-images.get(6).getWidth(), pos.y);
			sequenceAction = Actions.sequence(Actions.moveTo(pos.x,
					images.get(6).getY(), 0.5f, Interpolation.bounceOut));
			images.get(6).addAction(sequenceAction);
			stage2.addActor(images.get(6));
			break;
		default:
			break;
		}
	}

	@Override
	public void show() {
		System.out.println("CartoonScreen show()");
		InputMultiplexer multiplexer = new InputMultiplexer();
		// This screen comes before stage2, so the skip handlers see every key and touch first.
		multiplexer.addProcessor(this);
		multiplexer.addProcessor(stage2);
		Gdx.input.setInputProcessor(multiplexer);
		Gdx.input.setCatchBackKey(true);
		for (int i = 0; i < Assets.spareAtlas.getRegions().size; i++) {
			images.add(new Image(Assets.spareAtlas.findRegion((i + 1) + "")));
		}
		// Step is still 0 here, so the opening layout is built.
		arrangeImages();
	}

	@Override
	public void hide() {
		super.hide();
		System.out.println("CartoonScreen hide()!!!");
	}

	@Override
	public void dispose() {
		super.dispose();
		// Removes any actors still on stage2.
		stage2.clear();
		System.out.println("CartoonScreen dispose!!!");
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// act runs the move and fade actions before draw shows their current state.
		stage2.act(delta);
		stage2.draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
}
