package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PrizeCloseListener extends ClickListener
{
   final LuckyWheelDialog host;
   
   PrizeCloseListener(LuckyWheelDialog dialog)
   {
      super();
      host = dialog;
   }

   @Override
   public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
   {
      return super.touchDown(event, x, y, pointer, button);
   }
   
   @Override
   public void touchUp(InputEvent event, float x, float y, int pointer, int button)
   {
      super.touchUp(event, x, y, pointer, button);
      
      // Uses the same exitButton as WheelExitListener but passes 1 instead of 0 to closeResult.
      if (isOver(host.exitButton, x, y))
      {
         host.closeResult(1);
      }
   }
}
