/*
 * Shows a modal quit confirmation over the main menu and tears it down when either button is
 * pressed. show builds a dimmed backdrop, the window, confirm and cancel buttons and a message
 * label, then sets visible. onButton removes all of it, disposes the backdrop texture and clears
 * visible before acting on the index. Each show creates a new texture, so each show pairs with one
 * onButton call.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorrinia.archery.AndroidLauncher;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.ButtonFactory;
import com.lorrinia.archery.GameData;
import com.lorrinia.qmjs.screens.MainMenuScreen;

public class QuitDialog
{
   Window window;
   Button confirmButton;
   Button cancelButton;
   /**
    * True between show and onButton; other code can read it to tell whether the dialog is up.
    */
   public boolean visible;

   MainMenuScreen parent;
   Stage stage;
   Texture backgroundTexture;
   
   public QuitDialog(MainMenuScreen screen, Stage stage)
   {
      super();
      parent =screen;
      this.stage = stage;
   }

   public void show()
   {
      visible = true;
      // 背域色
      Pixmap localPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
      localPixmap.setColor(0, 0, 0, 0.7f);
      localPixmap.fill();
      backgroundTexture = new Texture(localPixmap);
      final TextureRegion pane = new TextureRegion(backgroundTexture);
      localPixmap.dispose();

      TextureRegion panelRegion = Assets.libaoAtlas.findRegion("img_tuichukuang");
      WindowStyle style = new WindowStyle(Assets.smallFont, new Color(),
            new TextureRegionDrawable(panelRegion));
      style.stageBackground = new TextureRegionDrawable(pane);
      window = new Window("window", style);
      
      window.setWidth(panelRegion.getRegionWidth());
      window.setHeight(panelRegion.getRegionHeight());
      // Centres the window horizontally on an 800-unit width and vertically about y = 240.
      window.setPosition((800 - window.getWidth()) / 2, 240 - panelRegion.getRegionHeight() / 2);
      window.setClip(false);
      window.setMovable(true);
      window.setModal(true);

      // 按钮
      AtlasRegion region1 = Assets.libaoAtlas.findRegion("btn_queding");
      // A y of -17 hangs both buttons below the window's lower edge, which is visible only because
      // clipping is off. Confirm sits 60 units right of centre and cancel 60 units left of it.
      Vector2 pos = new Vector2(window.getWidth() / 2 + 60, -17);
      confirmButton = new ButtonFactory().createButton(region1, pos.x, pos.y);
      confirmButton.addListener(new ConfirmButtonListener(this));
      window.addActor(confirmButton);
      
      TextureRegion region2 = Assets.libaoAtlas.findRegion("btn_quxiao");
      pos = new Vector2(window.getWidth() / 2 - 60 - region2.getRegionWidth(), -17);
      cancelButton = new ButtonFactory().createButton(region2, pos.x, pos.y);
      cancelButton.addListener(new CancelButtonListener(this));
      window.addActor(cancelButton);

      // 退出
      Label.LabelStyle labelStyle = new Label.LabelStyle();
      labelStyle.font = Assets.smallFont;
      // Rescales the shared smallFont, which also affects other users of that font.
      labelStyle.font.getData().setScale(0.53f);
      labelStyle.fontColor = new Color(new Color(2041380863));
      
      AndroidLauncher.billingHelper.fetchTel();
      Label label1 = new Label(GameData.popupMessages[29]+GameData.maskText, labelStyle);
      label1.setPosition(90, 32);
      window.addActor(label1);

      stage.addActor(window);
   }

   public void onButton(int index)
   {
      GameData.audio.playSound(Assets.selectSound);
      
      // Children are cleared and the window is detached before the texture behind its backdrop is
      // disposed. visible drops before the index is handled.
      window.clear();
      stage.getRoot().removeActor(window);
      backgroundTexture.dispose();
      visible = false;
      
      // Index 0 from the confirm button starts billing with the code "tc". Index 1 hands control
      // to the menu's exit dialog.
      switch(index)
      {
       case 0:
          AndroidLauncher.billingHelper.startBilling("tc");
          break;
      case 1:
          parent.showExitDialog();
          break;
      }
   }
}
