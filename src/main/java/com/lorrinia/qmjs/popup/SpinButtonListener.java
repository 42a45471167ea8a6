package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Spins the wheel only when the touch is released still over startButton; sliding off before
 * release cancels the press.
 */
class SpinButtonListener extends ClickListener
{
   final LuckyWheelDialog host;
   
   SpinButtonListener(LuckyWheelDialog dialog)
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
      
      if (isOver(host.startButton, x, y))
      {
         host.spin();
      }
   }
}
