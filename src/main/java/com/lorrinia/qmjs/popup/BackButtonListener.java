/*
 * Click handler for the result panel's back button. On release it calls onWinButton(0), which
 * closes the panel and switches to screen 4.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class BackButtonListener extends ClickListener
{
   final LevelResultPanel host;
   
   BackButtonListener(LevelResultPanel panel)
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
      
      // x and y are local to the back button, the actor this listener is attached to. Dragging off
      // the button before lifting does nothing.
      if (isOver(host.backButton, x, y))
      {
         host.onWinButton(0);
      }
   }
}
