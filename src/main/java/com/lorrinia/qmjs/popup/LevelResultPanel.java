/*
 * Builds one of two modal scene2d popups shown after a level: a win window with back and next
 * buttons, or a reward window with OK and exit buttons. Both share the window, backdrop texture,
 * particle effect and pool fields, so a build call must come before drawParticles or any handler.
 * Button listeners call onWinButton or onRewardButton with an index. Every path that removes the
 * window also calls disposeEffects. Advancing loads the next map index while it stays below 75 and
 * switches to screen 7; otherwise it switches to screen 4. drawParticles is called each frame to
 * draw counters and a stream of pooled effects.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorrinia.archery.AndroidLauncher;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.ButtonFactory;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.GameScene;
import com.lorrinia.archery.MainGame;

import java.util.ArrayList;
import java.util.Random;

public class LevelResultPanel
{
   /**
    * Holds the window from the latest build call; each build overwrites it along with the shared
    * effect fields.
    */
   Window window;
   Button nextButton;
   Button backButton;
   Button okButton;
   Button exitButton;
   Image glowImage;
   Image logoImage;
   Image panelImage;
   Image rewardImage;
   Image congratsImage;
   /**
    * Seconds since an effect was last added to activeParticles; it is reset to 0 at each 0.05 s
    * tick.
    */
   float particleTimer;
   ParticleEffect effect;
   /**
    * Most recent effect obtained from the pool; it is replaced on every drawParticles frame.
    */
   ParticleEffect currentParticle;
   ParticleEffectPool particlePool;
   /**
    * Raw list of pooled effects being drawn. drawParticles casts each element back to
    * ParticleEffect or PooledEffect.
    */
   ArrayList activeParticles;
   int initialCount = 3;
   Texture backgroundTexture;
   GameScene game;
   Stage stage;
   
   public LevelResultPanel(GameScene screen, Stage frame)
   {
      super();
      game = screen;
      stage = frame;
   }

   private int randomInt(int i)
   {
      // Clearing the sign bit makes the value non-negative, so the result lies in 0 to i-1. For
      // example, j = -5 becomes 2147483643, which gives 3 for i = 10. i must be positive, or the
      // modulo throws.
      int j = new Random().nextInt();
      
      return (j & 0x7fffffff) % i;
   }
   
   public void buildWinWindow()
   {
      // A 2x2 texture of black at 0.7 alpha becomes the stage background and dims everything
      // behind the modal window. The pixmap is disposed once the texture holds its pixels.
      Pixmap localPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
      localPixmap.setColor(0, 0, 0, 0.7f);
      localPixmap.fill();
      backgroundTexture = new Texture(localPixmap);
      final TextureRegion pane = new TextureRegion(backgroundTexture);
      localPixmap.dispose();

      TextureRegion panelRegion = Assets.gameUiAtlas.findRegion("win");
      WindowStyle style = new WindowStyle(Assets.smallFont, new Color(),
            new TextureRegionDrawable(panelRegion));
      style.stageBackground = new TextureRegionDrawable(pane);
      window = new Window("window", style);
      
      window.setWidth(panelRegion.getRegionWidth());
      window.setHeight(panelRegion.getRegionHeight());
      // Centres the window on an 800-unit width: a 400-wide panel lands at x = 200.
      window.setPosition((800 - window.getWidth()) / 2, 50);
      // Clipping is off, so the glow placed at y = window height, above the panel, is still drawn.
      window.setClip(false);
      window.setMovable(true);
      window.setModal(true);
      
      // 辉光
      glowImage = new Image(Assets.gameUiAtlas.findRegion("img_youxishengliguang"));
      glowImage.setPosition(window.getWidth() / 2 - glowImage.getWidth() / 2, window.getHeight());
      window.addActor(glowImage);
      
      // 标识
      logoImage = new Image(Assets.gameUiAtlas.findRegion("img_youxishengli"));
      logoImage.setPosition(70, 80);
      window.addActor(logoImage);
      
      // 按钮
      TextureRegion region1 = Assets.gameUiAtlas.findRegion("backbutton");
      // The back button ends 20 units left of the centre line and the next button starts 20 units
      // right of it, both 10 units above the window bottom.
      Vector2 pos = new Vector2(window.getWidth() / 2 - region1.getRegionWidth() - 20, 10);
      backButton = new ButtonFactory().createButton(region1, pos.x, pos.y);
      backButton.addListener(new BackButtonListener(this));
      window.addActor(backButton);

      AtlasRegion region2 = Assets.gameUiAtlas.findRegion("btn_xiayiguan");
      pos = new Vector2(window.getWidth() / 2 + 20, 10);
      nextButton = new ButtonFactory().createButton(region2, pos.x, pos.y);
      nextButton.addListener(new NextButtonListener(this));
      window.addActor(nextButton);
      
      stage.addActor(window);

      // 加载粒子效果
      effect = new ParticleEffect();
      effect.load(Gdx.files.internal("res/textures/win.p"), Gdx.files.internal("res/textures/"));
      // The pool starts with capacity 5 and keeps at most 10 freed effects.
      particlePool = new ParticleEffectPool(effect, 5, 10);
      activeParticles = new ArrayList();
   }

   public void onRewardButton(int index)
   {
      GameData.audio.playSound(Assets.selectSound);
      // Index 0 comes from the exit button and closes the window. Index 1 comes from the OK button
      // and only starts billing, leaving the window and effects in place.
      switch(index)
      {
      case 0:
         stage.getRoot().removeActor(window);
         disposeEffects();
         // Map indices stop at 74. From 73 the game disposes the current game screen, loads 74 and
         // shows screen 7; from 74 it falls back to screen 4.
         if(MainGame.mapIndex+1<75)
         {
            game.game.setMapIndex(MainGame.mapIndex+1);
            game.game.gameScreen.dispose();
            game.game.switchScreen(7);
         }else
         {
            game.game.switchScreen(4);
         }
         break;
      case 1:
         AndroidLauncher.billingHelper.startBilling("qb");
         break;
     }
   }

   public void disposeEffects()
   {
      // Every caller has just removed the window, so its backdrop texture goes too.
      backgroundTexture.dispose();
      effect.dispose();
      // currentParticle stays null until drawParticles has run at least once.
      if(currentParticle!=null)
      {
         currentParticle.dispose();
      }
      // After this, the pool must be recreated by a build call before drawParticles runs again.
      particlePool.clear();
   }
 
   public void onWinButton(int index)
   {
      GameData.audio.playSound(Assets.selectSound);
      // The window is removed and effects disposed before the switch. So index 1 on the last map
      // closes the panel without changing screens.
      stage.getRoot().removeActor(window);
      disposeEffects();
      switch(index)
      {      
      case 0:
         game.game.switchScreen(4);
          break;
      case 1:
         if(MainGame.mapIndex+1<75)
         {
            game.game.setMapIndex(MainGame.mapIndex+1);
            game.game.gameScreen.dispose();
            game.game.switchScreen(7);
         }
         
      }
   }
   
   public void buildRewardWindow()
   {
      // 背景
      Pixmap localPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
      localPixmap.setColor(0, 0, 0, 0.7f);
      localPixmap.fill();
      backgroundTexture = new Texture(localPixmap);
      final TextureRegion pane = new TextureRegion(backgroundTexture);
      localPixmap.dispose();

      TextureRegion panelRegion = Assets.menuAtlas.findRegion("mianban");
      WindowStyle style = new WindowStyle(Assets.smallFont, new Color(),
            new TextureRegionDrawable(panelRegion));
      style.stageBackground = new TextureRegionDrawable(pane);
      window = new Window("window", style);
      
      window.setWidth(panelRegion.getRegionWidth());
      window.setHeight(panelRegion.getRegionHeight());
      window.setPosition((800 - window.getWidth()) / 2,40);
      window.setClip(false); 
      window.setMovable(true);
      window.setModal(true);
      
      // 背景光芒
      glowImage = new Image(Assets.libaoAtlas.findRegion("img_libaotangkuanghoumianzhuande guang"));
      // The origin at 151, 121 is the rotation pivot. 100 repeats of a 3.5 s full turn keep the
      // glow spinning for 350 s.
      glowImage.setOrigin(151, 121);
      glowImage.addAction(Actions.repeat(100, Actions.rotateBy(360, 3.5f)));
      glowImage.setPosition(window.getWidth() / 2 - glowImage.getWidth() / 2, window.getHeight() / 2 - glowImage.getHeight() / 2 + 25);
      window.addActor(glowImage);
      
      // 顶端
      panelImage = new Image(Assets.libaoAtlas.findRegion("img_tangkuangshangmian"));
      // Subtracting half the image height from the window height makes the banner straddle the
      // window's upper edge. The reward image below uses the same placement.
      panelImage.setPosition(window.getWidth() / 2 - panelImage.getWidth() / 2, window.getHeight() - panelImage.getHeight() / 2 );
      window.addActor(panelImage);
      
      // 金币礼包
      rewardImage = new Image(Assets.libaoAtlas.findRegion("img_jinbilibao"));
      rewardImage.setPosition(window.getWidth() / 2 - rewardImage.getWidth() / 2, window.getHeight() - rewardImage.getHeight() / 2);
      window.addActor(rewardImage);
      
      // 恭贺获得
      congratsImage = new Image(Assets.gameUiAtlas.findRegion("img_gongxihuode"));
      congratsImage.setPosition(window.getWidth() / 2 - congratsImage.getWidth() / 2, window.getHeight() / 2 - congratsImage.getHeight() / 2 + 25);
      window.addActor(congratsImage);
      
      // 按钮
      TextureRegion region1 = Assets.gameUiAtlas.findRegion("ok1");
      Vector2 pos = new Vector2(window.getWidth() / 2 - region1.getRegionWidth() / 2, 65);
      okButton = new ButtonFactory().createButton(region1, pos.x, pos.y);
      okButton.addListener(new OkButtonListener(this));
      window.addActor(okButton);

      TextureRegion region2 = Assets.menuAtlas.findRegion("tuichu");
      // The exit button sits flush in the window's top-right corner.
      pos = new Vector2(window.getWidth() - region2.getRegionWidth(), window.getHeight()-region2.getRegionHeight());
      exitButton = new ButtonFactory().createButton(region2, pos.x, pos.y);
      exitButton.addListener(new ExitButtonListener(this));
      window.addActor(exitButton);
      
      Label.LabelStyle labelStyle = new Label.LabelStyle();
      labelStyle.font = Assets.smallFont;
      // The scale is set on the shared smallFont data, so other users of Assets.smallFont are
      // drawn at 0.57 too. QuitDialog sets it to 0.53 the same way.
      labelStyle.font.getData().setScale(0.57f);
      labelStyle.fontColor = new Color(new Color(1245183));
      
      // fetchTel is called before maskText is read into the second label.
      AndroidLauncher.billingHelper.fetchTel();
      Label label1 = new Label(GameData.popupMessages[4], labelStyle);
      label1.setPosition(50, 41);
      window.addActor(label1);

      label1 = new Label(GameData.popupMessages[29]+GameData.maskText, labelStyle);
      label1.setPosition(170, 20);
      window.addActor(label1);
     
      stage.addActor(window);

      // 加载粒子效果
      effect = new ParticleEffect();
      effect.load(Gdx.files.internal("res/textures/win.p"), Gdx.files.internal("res/textures/"));
      particlePool = new ParticleEffectPool(effect, 5, 10);
      activeParticles = new ArrayList();
      
   }

   public void goToNextLevel()
   {
      stage.getRoot().removeActor(window);
      disposeEffects();
      
      // The 5000-coin award is saved before any screen switch, so it is kept even on the last map,
      // where play returns to screen 4.
      GameData.coins += 5000;
      GameData.saveGame();
      if(MainGame.mapIndex+1<75)
      {
         game.game.setMapIndex(MainGame.mapIndex+1);
         game.game.gameScreen.dispose();
         game.game.switchScreen(7);
      }else
      {
         game.game.switchScreen(4);
      }
   }
   
   public void drawParticles()
   {
      // 画箭数
      Batch batch = stage.getBatch();
      batch.begin();
      // Bonus levels show only the round count. Other levels show ammo and coins at fixed
      // positions.
      if (GameData.isBonusLevel(game.levelIndex))
      {
         GameData.drawDigits(batch, Assets.gameUiAtlas.findRegion("num4"), ""+GameData.rounds, 450, 195, 0);
      }
      else
      {
         GameData.drawDigits(batch, Assets.gameUiAtlas.findRegion("num4"), ""+GameData.ammo, 400, 200, 0);
         GameData.drawDigits(batch, Assets.gameUiAtlas.findRegion("num6"), ""+GameData.coins, 400, 140, 0);
      }
   

      // 渲染粒子
      Vector2 pos = new Vector2(this.window.getX(), this.window.getY()+this.window.getHeight()/2);
      particleTimer = particleTimer + Gdx.graphics.getDeltaTime();
      currentParticle = particlePool.obtain();
      // The effect lands at a random x across the window width, and at a y from 100 above
      // mid-height up through the next half height. For a 300-high window at y = 50, y falls
      // between 300 and 449.
      currentParticle.setPosition(pos.x+ randomInt((int)this.window.getWidth()), pos.y+100+randomInt((int)this.window.getHeight()/2));
      // An obtained effect joins the drawn list only when 0.05 s or more has passed, about 20 per
      // second at a steady frame rate.
      if(particleTimer>=0.05f)
      {
         particleTimer = 0;
         activeParticles.add(currentParticle);
      }
      
      // draw advances each effect by the frame delta before rendering it, so effects age only
      // while this method is being called.
      for(int i=0;i<activeParticles.size();i++)
      {
         ((ParticleEffect)activeParticles.get(i)).draw(batch, Gdx.graphics.getDeltaTime());
      }

      // Backwards, so a removal does not skip the next effect; a finished one goes back to the pool.
      for(int i=activeParticles.size()-1;i>=0;i--)
      {
         if(((ParticleEffect)activeParticles.get(i)).isComplete())
         {
            particlePool.free((ParticleEffectPool.PooledEffect)activeParticles.remove(i));
         }
      }
      batch.end();
   }
}
