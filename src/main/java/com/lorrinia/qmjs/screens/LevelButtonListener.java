/*
 * Calls selectLevel with the index given at construction, but only when the touch is released over
 * the button this listener was built with. A release after dragging off the button does nothing,
 * and touchDown only forwards to ClickListener.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class LevelButtonListener extends ClickListener {
	final LevelScreen screen;
	private final Button button;
	private final int index;
	
	LevelButtonListener(LevelScreen attachedScreen, Button button2, int i) {
		screen=attachedScreen;
		this.button=button2;
		this.index=i;
	}

	@Override
	 public boolean touchDown (InputEvent event, float x, float y, int pointer, int button2) {
	  return super.touchDown(event, x, y, pointer, button2);
	 }
	 
	 @Override
	 public void touchUp (InputEvent event, float x, float y, int pointer, int button2) {
	  super.touchUp(event, x, y, pointer, button2);
	  if(isOver(button,x,y)){
		  screen.selectLevel(index);
	  }
	 }

}
