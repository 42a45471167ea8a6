package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CloseXsListener extends ClickListener
{
  CloseXsListener(RewardDialog dialog) {
	this.owner = dialog;
}
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
  {
    return super.touchDown(event, x, y, pointer, button);
  }
  
  public void touchUp(InputEvent event, float x, float y, int pointer, int button)
  {
    super.touchUp(event, x, y, pointer, button);
    // Fires only when the release lands on owner.closeButton. Code 0 closes the window and sends
    // no request.
    if (isOver(this.owner.closeButton, x, y))
    {
      this.owner.closeAndOpen(0);
    }
  }
  
  final RewardDialog owner;
}
