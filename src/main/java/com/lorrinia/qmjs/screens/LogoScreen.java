/*
 * Shows spareTexture centred in an 800x480 view. The image fades in over 90% of displayDuration
 * with exp10In easing, holds for the remaining 10%, then runs LogoToMenuRunnable, which switches
 * screen and disposes this one. render only advances and draws the stage.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.MainGame;

public class LogoScreen extends BaseScreen {
	float displayDuration=4;
	public LogoScreen(MainGame game) {
		super(game);
		System.out.println("LogoScreen construction");
	}

	@Override
	public void dispose() {
		super.dispose();
		stage2.clear();
		// Frees the logo texture as well, so it can't be drawn after this screen is disposed.
		Assets.spareTexture.dispose();
		System.out.println("logoscreen dispose!!!");
	}

	@Override
	public void hide() {
		System.out.println("logoscreen hide!!!");
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void render(float delta) {
		this.stage2.act(delta);
		this.stage2.draw();
	}

	@Override
	public void show() {
		System.out.println("LogoScreen show()");
		Assets.spareTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Image logoImage = new Image(Assets.spareTexture);
		// Centring: a 400x200 image lands at (200, 140).
		float offsetY=(480-logoImage.getHeight())/2;
		float offsetX=(800-logoImage.getWidth())/2;
		logoImage.setPosition(offsetX,offsetY);
		logoImage.addAction(Actions.sequence(
                Actions.fadeOut(0),
                Actions.fadeIn(displayDuration*0.9f, Interpolation.exp10In),
                Actions.delay(displayDuration*0.1f),
                Actions.run(new LogoToMenuRunnable(this))
		));
		this.stage2.addActor(logoImage);

	}
}
