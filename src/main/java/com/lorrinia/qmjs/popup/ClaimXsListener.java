/*
 * Handles taps on the claim button of the window built by showLibaoDialog. When a touch is
 * released over that button, it calls closeAndOpen(4), which closes the window and starts billing
 * with "xs".
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ClaimXsListener extends ClickListener
{
  ClaimXsListener(RewardDialog dialog) {
	this.owner = dialog;
}
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
  {
    // The press is accepted only through super's result; without it touchUp would not fire.
    return super.touchDown(event, x, y, pointer, button);
  }
  
  public void touchUp(InputEvent event, float x, float y, int pointer, int button)
  {
    super.touchUp(event, x, y, pointer, button);
    // x and y are in the button's own space, since this listener is attached to claimButton.
    if (isOver(this.owner.claimButton, x, y))
    {
      this.owner.closeAndOpen(4);
    }
  }
  
  final RewardDialog owner;
}
