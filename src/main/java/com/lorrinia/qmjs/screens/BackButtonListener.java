package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Calls backToMenu only when the touch is released over the back button. A release elsewhere,
 * such as after dragging away, does nothing.
 */
class BackButtonListener extends ClickListener {
	final LevelScreen screen;
	private final Button button;
	
	BackButtonListener(LevelScreen attachedScreen,Button button2) {
		this.screen=attachedScreen;
		this.button=button2;
	}

	@Override
	 public boolean touchDown (InputEvent event, float x, float y, int pointer, int button2) {
	  return super.touchDown(event, x, y, pointer, button2);
	 }
	 
	 @Override
	public void touchUp (InputEvent event, float x, float y, int pointer, int button2) {
	  super.touchUp(event, x, y, pointer, button2);
	  if(isOver(button,x,y)){
		  screen.backToMenu();
	  }
	 }

}
