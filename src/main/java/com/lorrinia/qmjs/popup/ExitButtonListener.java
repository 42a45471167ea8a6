/*
 * Click handler for the reward window's exit button. Releasing over it calls onRewardButton(0),
 * which closes the window and moves on to the next map or screen 4.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ExitButtonListener extends ClickListener
{
   final LevelResultPanel host;
   
   ExitButtonListener(LevelResultPanel panel)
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
      
      // Index 0 is the closing branch. OkButtonListener uses index 1 for billing.
      if (isOver(host.exitButton, x, y))
      {
         host.onRewardButton(0);
      }
   }
}
