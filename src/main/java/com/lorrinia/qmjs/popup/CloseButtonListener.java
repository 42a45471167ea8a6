/*
 * Click handler for an ExchangeDialog's close button. It calls the dialog's close method when a
 * press is released over that button.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CloseButtonListener extends ClickListener
{
   final ExchangeDialog host;
   
   CloseButtonListener(ExchangeDialog dialog)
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
      
      // A release outside the button, after dragging away, leaves the dialog open.
      if (isOver(host.closeButton, x, y))
      {
         host.close();
      }
   }
}
