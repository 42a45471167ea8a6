/*
 * Click handler for the quit dialog's confirm button. A release over it passes index 0 to
 * onButton, which hides the dialog and starts billing with the code "tc".
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ConfirmButtonListener extends ClickListener
{
   final QuitDialog host;
   
   ConfirmButtonListener(QuitDialog host)
   {
      super();
      this.host = host;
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
      
      // Coordinates are local to the confirm button, the actor this listener is attached to.
      if (isOver(host.confirmButton, x, y))
      {
         host.onButton(0);
      }
   }
}
