package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Release over nextButton calls onWinButton(1); the window closes even when no further map exists.
 */
class NextButtonListener extends ClickListener
{
   final LevelResultPanel host;
   
   NextButtonListener(LevelResultPanel panel)
   {
      super();
      host = panel;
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
      
      if (isOver(host.nextButton, x, y))
      {
         host.onWinButton(1);
      }
   }
}
