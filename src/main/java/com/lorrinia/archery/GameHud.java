/*
 * Builds the in-game HUD on a shared Stage and paints its live numbers each frame. The constructor
 * loads atlas regions, places a coin image, and lays out music, sound and pause buttons right to
 * left from the top-right corner. On levelIndex 15 and up it may also add a timed skip button and
 * a hint. Clicks that reach onButtonClicked are dispatched by actor name. draw() first ages the
 * timed pieces, then opens the stage's batch to draw off markers, level number, ammo, target
 * score, charge and coins.
 */
package com.lorrinia.archery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/** 主界面 */
public class GameHud {
	
	GameScene game;
	
    /** 界面容器 */
    Stage stage;
    
    TextureRegion musicRegion, soundRegion, pauseRegion, offRegion;
    TextureRegion x2Region, x3Region, reviveRegion;
    TextureRegion xRegion, num6Region;
    
    TextureRegion scoreBarRegion, num1Region, num2Region, num5Region, num7Region, fu2Region, fu5Region, coinRegion, ba2Region,xianRegion,timeRegion;
    
    Image hintFinger;
    
    Image hintBackground;
    
    ImageButton skipButton;
    
    /**
     * Seconds summed from frame deltas; each resets to 0 when its limit (8 for skip, 6 for hint)
     * is reached.
     */
    float skipTimer, hintTimer;
    
    /**
     * Static, so it outlives this HUD; the constructor consumes it so the hint appears once per
     * time it is set.
     */
    public static boolean introPending;
    
    TextureRegion ren1Region;
    
    Image coinImage;
    
    ImageButton musicButton, soundButton, pauseButton;
    
    public GameHud(GameScene game, Stage stage) {
    	this.game = game;
        this.stage = stage;
        
        musicRegion = Assets.gameUiAtlas.findRegion("yinyue");
        // The filter is set on the atlas page texture, so it applies to every region sharing that
        // page, not just this one.
        musicRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        soundRegion = Assets.gameUiAtlas.findRegion("yinxiao");
        pauseRegion = Assets.gameUiAtlas.findRegion("zanting");
        offRegion = Assets.gameUiAtlas.findRegion("shutdown");
        xRegion = Assets.gameUiAtlas.findRegion("x");
        x2Region = Assets.gameUiAtlas.findRegion("xx");
        x3Region = Assets.gameUiAtlas.findRegion("xxx");
        reviveRegion = Assets.gameUiAtlas.findRegion("img_fuhuo");
        scoreBarRegion= Assets.gameUiAtlas.findRegion("scorebar");
        num1Region = Assets.gameUiAtlas.findRegion("num1");
        num2Region = Assets.gameUiAtlas.findRegion("num2");
        num5Region = Assets.gameUiAtlas.findRegion("num5");
        num7Region = Assets.gameUiAtlas.findRegion("num7");
        fu2Region = Assets.gameUiAtlas.findRegion("fu2");
        fu5Region = Assets.gameUiAtlas.findRegion("fu5");
        coinRegion = Assets.gameUiAtlas.findRegion("g");
        ba2Region = Assets.gameUiAtlas.findRegion("ba2");
        xianRegion = Assets.gameUiAtlas.findRegion("xian");
        timeRegion = Assets.gameUiAtlas.findRegion("shijian2");
        // The region name comes from the chosen character; character 0 gives "ren11".
        ren1Region =  Assets.humanAtlas.findRegion("ren"+(GameData.characterIndex+1)+"1");
        
        num6Region = Assets.gameUiAtlas.findRegion("num6");
        
        coinImage = new Image(coinRegion);
        // Centres the coin horizontally on the 800-wide layout with its top at 480; a 100-wide
        // region gives x = 350.
        coinImage.setPosition(400-coinRegion.getRegionWidth()/2, 480-coinRegion.getRegionHeight());
        stage.addActor(coinImage);
        
        // Sits 5 px in from the right edge and 5 px above the top; a 60x60 region gives (735,
        // 425).
        Vector2 pos = new Vector2(800-musicRegion.getRegionWidth()-5, 480-musicRegion.getRegionHeight()+5);
	    
	    // Zero splits make the nine-patch stretch the whole region, and up and down drawables are
	    // the same image, so pressing shows no visual change.
	    NinePatch patch01 = new NinePatch(musicRegion, 0, 0, 0, 0);
	    NinePatch patch02 = new NinePatch(musicRegion, 0, 0, 0, 0);
	    musicButton = new ImageButton(
	    		new NinePatchDrawable(patch01),
	    		new NinePatchDrawable(patch02));
	    musicButton.setPosition(pos.x, pos.y);
	    // The name is the key that onButtonClicked switches on and draw() looks up with findActor;
	    // renaming it breaks both.
	    musicButton.setName("yinyue");
	    stage.addActor(musicButton);
	    musicButton.addListener(new MusicButtonListener(this));
	    
	    // Placed left of the music button with a 20 px gap: x = pos.x - soundWidth - 20, same y.
	    Vector2 pos2 = new Vector2(pos.x - soundRegion.getRegionWidth() - 20, pos.y);
	    
	    NinePatch patch03 = new NinePatch(soundRegion, 0, 0, 0, 0);
	    NinePatch patch04 = new NinePatch(soundRegion, 0, 0, 0, 0);
	    soundButton = new ImageButton(
	    		new NinePatchDrawable(patch03),
	    		new NinePatchDrawable(patch04));
	    soundButton.setPosition(pos2.x, pos2.y);
	    soundButton.setName("yinxiao");
	    stage.addActor(soundButton);
	    soundButton.addListener(new SoundButtonListener(this));
	    
	    Vector2 pos3 = new Vector2(pos2.x - pauseRegion.getRegionWidth() - 20, pos2.y);
	    NinePatch patch05 = new NinePatch(pauseRegion, 0, 0, 0, 0);
	    NinePatch patch06 = new NinePatch(pauseRegion, 0, 0, 0, 0);
	    pauseButton = new ImageButton(
	    		new NinePatchDrawable(patch05),
	    		new NinePatchDrawable(patch06));
	    pauseButton.setPosition(pos3.x, pos3.y);
	    pauseButton.setName("zanting");
	    stage.addActor(pauseButton);
	    pauseButton.addListener(new ActorClickListener(this));
	    System.out.println("gameworld.scene="+game.levelIndex+",GameData.getLockHumenNum()="+GameData.findFreeSlot());
	    // Because displayed levels are levelIndex+1, this means the 16th level onward, and only
	    // when findFreeSlot is non-zero.
	    if(game.levelIndex>=15&&GameData.findFreeSlot()!=0) {
	    	showSkipButton();
	    }
	    // The flag is cleared before showHint so a later HUD on a qualifying level does not show
	    // the hint again.
	    if(game.levelIndex>=15&&introPending) {
	    	introPending = false;
		    showHint();
	    }
    }

    private void showSkipButton() {
    	NinePatchDrawable regDra01 = new NinePatchDrawable(new NinePatch(Assets.lockTipTexture, 0, 0, 0, 0));
    	NinePatchDrawable regDra02 = new NinePatchDrawable(new NinePatch(Assets.lockTipTexture, 0, 0, 0, 0));
    
        skipButton = new ImageButton(regDra01, regDra02);
        skipButton.setPosition(80, 300);
        stage.addActor(skipButton);
        
        skipButton.addListener(new MenuClickListener(this));
    }
    
    /**
     * The current game screen is disposed before switching to screen 4.
     */
    final void quitToMenu() {
    	game.game.gameScreen.dispose();
        game.game.switchScreen(4);
    }
    
    /**
     * skipButton is never set back to null, so draw() keeps calling this every frame; after
     * removal the timer simply runs and resets again.
     */
    private void updateSkipButton() {
    	skipTimer += Gdx.graphics.getDeltaTime();
    	if(skipTimer >= 8) {
    		skipTimer = 0;
    		skipButton.setVisible(false);
    		stage.getRoot().removeActor(skipButton);
    	}
    }
    
    /**
     * The finger texture was created in showHint and is released here; the background uses the
     * shared Assets texture and is not disposed.
     */
    private void updateHint() {
    	hintTimer += Gdx.graphics.getDeltaTime();
    	if(hintTimer >= 6) {
    		hintTimer = 0;
    		hintBackground.setVisible(false);
    		hintFinger.setVisible(false);
    		stage.getRoot().removeActor(hintBackground);
    		stage.getRoot().removeActor(hintFinger);
    		((TextureRegionDrawable)hintFinger.getDrawable()).getRegion().getTexture().dispose();
    	}
    }
    
    /** 显示帮助 */
    public void showHint() {
    	hintBackground = new Image(Assets.itemTipTexture);
    	// Right edge of the background lands at x = 440, 10 px above the bottom.
    	hintBackground.setPosition(440-hintBackground.getWidth(), 10);
    	stage.addActor(hintBackground);
    	
    	// A fresh texture per call, owned by the hint and disposed in updateHint.
    	TextureRegion fingerRegion = new TextureRegion(new Texture(Gdx.files.internal("res/textures/guide/finger.png")));
    	fingerRegion.flip(false, true);
    	
    	hintFinger = new Image(fingerRegion);
    	hintFinger.setPosition(590, 75);
    	
    	// Targets use the start y captured now, so the finger goes up 10 in 0.2 s, then down 20 to
    	// start-10 in 0.2 s. 100 repeats run about 40 s, longer than the 6 s hint.
    	SequenceAction sequence = Actions.sequence(
    		Actions.moveTo(hintFinger.getX(), hintFinger.getY()+10, 0.2f), 
    		Actions.moveTo(hintFinger.getX(), hintFinger.getY()-10, 0.2f));
        RepeatAction repeat = Actions.repeat(100, sequence);
		hintFinger.addAction(repeat);
    	
    	stage.addActor(hintFinger);
    }
    
    /** 点击按钮事件 */
    public void onButtonClicked(Actor actor) {
    	// Only named actors should arrive here; a null name would make key.equals throw.
    	String key = actor.getName();
    	System.out.println("clicked ->"+key);
    	if(key.equals("yinyue")){
    		// Music is stopped before being disabled and played before being re-enabled.
    		if(GameData.audio.isMusicEnabled()){
    			GameData.audio.stopMusic(Assets.gameMusic);
    			GameData.audio.disableMusic();
    		}else{
    			GameData.audio.playMusic(Assets.gameMusic);
    			GameData.audio.enableMusic();
    		}
    	} else if(key.equals("yinxiao")){
    		if(GameData.audio.isSoundEnabled()){
    			GameData.audio.disableSound();
    		}else{
    			GameData.audio.enableSound();
    		}
    	} else if(key.equals("zanting")){
    		game.setState(1);
    	} 
    }

    public void draw() {
        // The skip button and hint exist only on some levels, so each update runs only after its
        // piece was created.
        if(skipButton!=null) {
        	updateSkipButton();
        }
        if(hintBackground!=null) {
        	updateHint();
        }
    	
    	// Assumes the stage was built with a SpriteBatch; any other Batch throws
    	// ClassCastException.
    	SpriteBatch sb = (SpriteBatch)stage.getBatch();
        sb.begin();
        
        if(!GameData.audio.isMusicEnabled()){
        	Actor musicActor = stage.getRoot().findActor("yinyue");
    		float musicX = musicActor.getX();
    		float musicY = musicActor.getY();
    		float musicW = musicActor.getWidth();
    		float musicH = musicActor.getHeight();
    		// Centres the off marker on the music button, 5 px lower; the sound marker below is
    		// also 4 px further left.
    		sb.draw(offRegion, musicX+(musicW-offRegion.getRegionWidth())/2, musicY+(musicH-offRegion.getRegionHeight())/2-5);
        }
        if(!GameData.audio.isSoundEnabled()){
        	Actor soundActor = stage.getRoot().findActor("yinxiao");
    		float soundX = soundActor.getX();
    		float soundY = soundActor.getY();
    		float soundW = soundActor.getWidth();
    		float soundH = soundActor.getHeight();
    		sb.draw(offRegion, soundX+(soundW-offRegion.getRegionWidth())/2-4, soundY+(soundH-offRegion.getRegionHeight())/2-5);
        }
        // 第几关
        sb.draw(ba2Region, 5, 425);
        sb.draw(xianRegion, 55, 427);
        sb.draw(ba2Region, 75, 425);
        sb.draw(Assets.levelCountTexture, 150, 430);
        // Index 0 is shown as "1".
        GameData.drawDigits(sb, num6Region, (game.levelIndex+1)+"", 208, 436, 0);
        
        //箭数量
        int leftX = 30;
        int leftY = 457-num5Region.getRegionHeight();
        // Digits are drawn from the absolute value; a negative count gets fu5Region placed to
        // their left. With ammo -12 and a 200-wide num5Region, the offset is 2*200/10/2 = 20, so x
        // = 30 - 20 - minus width.
        String arrowCountText = Math.abs(GameData.ammo)+"";
        if(GameData.ammo<0)sb.draw(fu5Region, leftX-(arrowCountText.length()*num5Region.getRegionWidth()/10)/2-fu5Region.getRegionWidth(), leftY+(num5Region.getRegionHeight()-fu5Region.getRegionHeight())/2);
        GameData.drawDigits(sb, num5Region, arrowCountText, leftX, leftY, 0);
        
        //箭价格
        GameData.drawDigits(sb, num5Region, GameData.targetScores[game.levelIndex]+"", 100, 457-num5Region.getRegionHeight(), 0);
        
        sb.draw(x2Region, 10, 380);
        GameData.drawDigits(sb, num1Region, GameData.charge+"", 10+x2Region.getRegionWidth()+5, 385, 1);
        
        // Coins are skipped while phase is 2, drawn at a fixed offset of (112, 22) from the coin
        // image.
        if(game.phase != 2){
        	// 金币
            GameData.drawDigits(sb, num6Region, GameData.coins+"", coinImage.getX()+112, coinImage.getY()+22, 0);
        }
        
        
        // Must pair with sb.begin() above; every draw in between goes through this one batch pass.
        sb.end();
    }
}
