package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Each instance keeps its own index, but all test collectButton, so the index passed to claim is
 * fixed at construction.
 */
class PrizeCollectListener extends ClickListener
{
   final LuckyWheelDialog host;
   private final int prizeCode;

   PrizeCollectListener(LuckyWheelDialog dialog, int index)
   {
      super();
      host = dialog;
      prizeCode = index;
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
      
      if (isOver(host.collectButton, x, y))
      {
         host.claim(prizeCode);
      }
   }
}
