package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CloseXsListener extends ClickListener
{
  CloseXsListener(RewardDialog paramRewardDialog) {
	this.owner = paramRewardDialog;
}
	public boolean touchDown(InputEvent paramInputEvent, float paramFloat1, float paramFloat2, int paramInt1, int paramInt2)
  {
    return super.touchDown(paramInputEvent, paramFloat1, paramFloat2, paramInt1, paramInt2);
  }
  
  public void touchUp(InputEvent paramInputEvent, float paramFloat1, float paramFloat2, int paramInt1, int paramInt2)
  {
    super.touchUp(paramInputEvent, paramFloat1, paramFloat2, paramInt1, paramInt2);
    // Fires only when the release lands on owner.closeButton. Code 0 closes the window and sends
    // no request.
    if (isOver(this.owner.closeButton, paramFloat1, paramFloat2))
    {
      this.owner.closeAndOpen(0);
    }
  }
  
  final RewardDialog owner;
}
