/*
 * Builds scene2d Buttons from texture regions and restyles existing ones, making fresh Drawables
 * on each call and keeping no state of its own. It extends Actor, but draw is empty and act only
 * defers to Actor, so adding it to a stage shows nothing.
 */
package com.lorrinia.archery;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * 代码创建按钮
 */
public class ButtonFactory extends Actor {
	@Override
	public void act(float delta) {
		super.act(delta);

	}

	public Button createButton(TextureRegion tr, float x, float y) {

		Sprite upspr = new Sprite(tr);
		Sprite tempdown = new Sprite(tr);
		// Sprite.scale adds to the current scale, so the pressed image is drawn at 0.9 of full
		// size around the sprite's centre origin.
		tempdown.scale(-0.1f);
		Drawable upDrawable = new SpriteDrawable(upspr);

		Drawable downDrawable = new SpriteDrawable(tempdown);
		// The checked state reuses the up image, so a checked button looks unpressed.
		ButtonStyle buttonStyle = new ButtonStyle(
				upDrawable, downDrawable, upDrawable);

		Button button = new Button(buttonStyle);
		button.setPosition(x, y);
		return button;
	}

	// 创建按钮，带label
	public Button createLabeledButton(TextureRegion tr, TextureRegion trdown,
			float x, float y, Label label) {

		Drawable upDrawable = new TextureRegionDrawable(tr);

		Drawable downDrawable = new TextureRegionDrawable(trdown);
		ButtonStyle buttonStyle = new ButtonStyle(
				upDrawable, downDrawable, upDrawable);

		Button button = new Button(buttonStyle);
		button.setPosition(x, y);
		// A null label gives a plain image button; otherwise the label becomes a child actor
		// placed relative to the button.
		if (label != null) {
			button.addActor(label);
		}
		return button;
	}

	public static void applyStyle(Button button, TextureRegion tr) {
		Sprite upspr = new Sprite(tr);
		Sprite downspr = new Sprite(tr);
		downspr.scale(-0.1f);
		Drawable upDrawable = new SpriteDrawable(upspr);

		Drawable downDrawable = new SpriteDrawable(downspr);
		// The ButtonStyle from getStyle is changed in place, so any other button holding the same
		// instance changes too.
		ButtonStyle buttonStyle = button.getStyle();

		buttonStyle.up = upDrawable;
		buttonStyle.down = downDrawable;
		buttonStyle.checked = upDrawable;
		button.setStyle(buttonStyle);
	}

	// 使用scale
	public static void applyScaledStyle(Button button, TextureRegion tr,
			float scale) {
		Sprite upspr = new Sprite(tr);
		Sprite downspr = new Sprite(tr);
		// The scale is added to the sprite's scale, so 0 leaves the up image at full size and 0.2
		// draws it at 1.2, while the down image stays unscaled.
		upspr.scale(scale);
		Drawable upDrawable = new SpriteDrawable(upspr);

		Drawable downDrawable = new SpriteDrawable(downspr);
		ButtonStyle buttonStyle = button.getStyle();

		buttonStyle.up = upDrawable;
		buttonStyle.down = downDrawable;
		buttonStyle.checked = upDrawable;
		button.setStyle(buttonStyle);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

	}
}
