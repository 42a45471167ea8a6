package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Release over okButton calls onRewardButton(1), which sends an event and leaves the reward window
 * open.
 */
class OkButtonListener extends ClickListener
{
   final LevelResultPanel host;
   
   OkButtonListener(LevelResultPanel panel)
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
      
      if (isOver(host.okButton, x, y))
      {
         host.onRewardButton(1);
      }
   }
}
