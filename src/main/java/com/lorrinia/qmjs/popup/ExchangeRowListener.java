package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The index is fixed at construction. Every instance tests exchangeButton, so the actor that was
 * hit does not choose the index.
 */
class ExchangeRowListener extends ClickListener
{
   final ExchangeDialog host;
   private final int rowIndex;

   ExchangeRowListener(ExchangeDialog dialog, int index)
   {
      super();
      host = dialog;
      rowIndex = index;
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
      
      if (isOver(host.exchangeButton, x, y))
      {
         host.exchange(rowIndex);
      }
   }
}
