package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class WheelExitListener extends ClickListener
{
   final LuckyWheelDialog host;
   
   WheelExitListener(LuckyWheelDialog dialog)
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
      
      // Release over exitButton closes the dialog with result 0; releasing elsewhere after
      // pressing does nothing.
      if (isOver(host.exitButton, x, y))
      {
         host.closeResult(0);
      }
   }
}
