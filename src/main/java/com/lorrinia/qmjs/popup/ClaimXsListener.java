package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ClaimXsListener extends ClickListener
{
  ClaimXsListener(RewardDialog paramRewardDialog) {
	this.owner = paramRewardDialog;
}
	public boolean touchDown(InputEvent paramInputEvent, float paramFloat1, float paramFloat2, int paramInt1, int paramInt2)
  {
    return super.touchDown(paramInputEvent, paramFloat1, paramFloat2, paramInt1, paramInt2);
  }
  
  public void touchUp(InputEvent paramInputEvent, float paramFloat1, float paramFloat2, int paramInt1, int paramInt2)
  {
    super.touchUp(paramInputEvent, paramFloat1, paramFloat2, paramInt1, paramInt2);
    // Fires only when the release lands on owner.claimButton, which must still be this listener's
    // button. Code 4 closes the window and sends "xs".
    if (isOver(this.owner.claimButton, paramFloat1, paramFloat2))
    {
      this.owner.closeAndOpen(4);
    }
  }
  
  final RewardDialog owner;
}
