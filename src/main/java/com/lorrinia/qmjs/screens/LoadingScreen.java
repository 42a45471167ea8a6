/*
 * Draws a progress bar and animated dots while Assets loads through assetManager, then hands
 * control back to the owner. show lays out the atlas images and starts Assets.loadAssets. Each
 * render sizes the bar from the load progress, steps the dots and polls assetManager.update. Once
 * that returns true, it fetches the loaded assets, asks the owner to show its current screen and
 * disposes itself. setStateFromCode only sets Assets.loadingIndex.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.MainGame;

public class LoadingScreen extends BaseScreen {
	TextureRegion loading1Region, loading2Region, loading3Region, loading4Region, loading5Region, loading6Region;
	Image loading1Image,loading3Image, loading4Image, loading6Image;
	Image[] dotImages;
	float frameTimer;
	Color backgroundColor;
	int dotIndex;
	/**
	 * RRGGBBAA hex that show parses with Color.valueOf into backgroundColor.
	 */
	String backgroundColorHex="2f545bff";
	public LoadingScreen(MainGame game) {
		super(game);
	}

	public void setStateFromCode(int code) {
		// Codes 2, 3, 4, 5 and 7 each set a fixed loadingIndex; any other code leaves it
		// unchanged.
		switch (code) {
		case 2:
			Assets.loadingIndex = 1;
			break;
		case 3:
			Assets.loadingIndex = 0;
			break;
		case 4:
			Assets.loadingIndex = 2;
			break;
		case 5:
			Assets.loadingIndex = 5;
			break;
		case 7:
			Assets.loadingIndex = 3;
			break;
		default:
			break;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		stage2.clear();
		System.out.println("loadingscreen dispose!!");
	}

	@Override
	public void hide() {
		super.hide();
		System.out.println("LoadingScreen hide()!!!");

	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g,backgroundColor.b, backgroundColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		float progress = Assets.assetManager.getProgress();
		loading1Image.setScaleX(progress);
		float availWidth = loading1Image.getWidth() * progress;
		// Number of whole loading2 tiles that fit in the filled width. A 400 px bar at progress
		// 0.5 with 10 px tiles gives 20 tiles, each placed side by side from the bar's left and 2
		// px above its base.
		int count = (int) (availWidth / loading2Region.getRegionWidth());
		for (int i = 0; i < count; i++) {
			Image i2 = new Image(loading2Region);
			i2.setPosition(loading1Image.getX() + (i2.getWidth() * i), loading1Image.getY() + 2);
			this.stage2.addActor(i2);
		}
		frameTimer += delta;
		// The timer resets to 0 rather than subtracting 0.1, so leftover time is dropped. The dots
		// appear one at a time every 0.1 s, and after the third one they are all hidden and the
		// cycle restarts with the first.
		if (frameTimer > 0.1f) {
			frameTimer = 0;
			dotIndex += 1;
			if (dotIndex >= dotImages.length) {
				dotIndex = 0;
				for (int i = 0; i < dotImages.length; i++) {
					dotImages[i].setVisible(false);
				}
			}
		}
		int tempIndex = dotIndex % dotImages.length;
		dotImages[tempIndex].setVisible(true);

		// update advances loading one step and returns true once every queued asset is loaded.
		if (Assets.assetManager.update()) {
			Assets.fetchLoadedAssets();
			((MainGame) owner).showCurrentScreen(((MainGame) owner).currentScreen);
			this.dispose();
		} else {
			System.out.println("QueuedAssets:" + Assets.assetManager.getQueuedAssets());
			System.out.println("LoadedAssets:" + Assets.assetManager.getLoadedAssets());
			System.out.println("Progress:" + Assets.assetManager.getProgress());
		}
		this.stage2.act(delta);
		this.stage2.draw();

	}

	@Override
	public void show() {
		System.out.println("loading show!!");
		backgroundColor=Color.valueOf(backgroundColorHex);
		loading6Region = Assets.loadingAtlas.findRegion("loading6");
		loading6Image = new Image(loading6Region);
		loading6Image.setPosition(0, 0);
		this.stage2.addActor(loading6Image);
		loading1Region = Assets.loadingAtlas.findRegion("loading1");
		// Linear filtering makes the bar stretch smoothly when render scales it by progress.
		loading1Region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		loading1Image = new Image(loading1Region);
		loading1Image.setPosition(174, 68);
		this.stage2.addActor(loading1Image);
		loading2Region = Assets.loadingAtlas.findRegion("loading2");
		loading2Region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		loading3Region = Assets.loadingAtlas.findRegion("loading3");
		loading3Image = new Image(loading3Region);
		loading3Image.setPosition(152, 160);
		this.stage2.addActor(loading3Image);
		loading4Region = Assets.loadingAtlas.findRegion("loading4");
		loading4Image = new Image(loading4Region);
		loading4Image.setPosition(174, 108);
		this.stage2.addActor(loading4Image);
		loading5Region = Assets.loadingAtlas.findRegion("loading5");
		dotImages = new Image[3];
		for (int i = 0; i < dotImages.length; i++) {
			dotImages[i] = new Image(loading5Region);
			// The dots sit in a row 10 px right of loading4Image, spaced by the dot width plus 5.
			dotImages[i].setPosition(
					loading4Image.getX() + loading4Image.getWidth() + 10 + (i * (5 + loading5Region.getRegionWidth())),
					loading4Image.getY());
			dotImages[i].setVisible(false);
			this.stage2.addActor(dotImages[i]);
		}
		// Called last, after the regions are taken from Assets.loadingAtlas, so that atlas must
		// already be available when this screen shows.
		Assets.loadAssets();
	}

}
