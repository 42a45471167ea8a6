/*
 * Runs tutorial steps as a full-screen overlay on its own 800x480 stage. show() and
 * showHighlight() save the current input processor and install this overlay. They build a darkened
 * mask texture, with a soft hole over the highlight area, and add finger or circle actors. draw()
 * renders the mask, then the stage, plus a dashed trail for TeachingShoot. touchUp unprojects the
 * tap and handleTouch decides whether it completes the step. Completion calls close(), which
 * restores the saved input processor, and records the step in the "guide" preferences that
 * isFinished reads.
 */
package com.lorrinia.archery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.lorrinia.qmjs.screens.GameScreen;

/** 遮罩 */
public class TutorialOverlay implements InputProcessor {
	
	private MainGame game;
    private Stage stage;
    
    /** 遮罩颜色 */
    private Color maskColor = new Color(0, 0, 0, .8f);
    
    /** 遮罩 */
    private Texture maskTexture;
    
    /**
     * Set only by showHighlight, in stage coordinates with y up; close() leaves it as is.
     */
    private Rectangle highlightArea;
    /**
     * Saved by each show call and restored by close(); a second show before close overwrites it
     * with this overlay itself.
     */
    private InputProcessor previousInputProcessor;
    
    public TutorialOverlay(MainGame game) {
    	// The 800x480 world matches the mask pixmap size, so the mask covers the view exactly.
    	stage = new Stage(new StretchViewport(800, 480));
        this.game = game;
        Preferences pref = Gdx.app.getPreferences("guide");
        // 每次创建时重置引导进度
        pref.clear();
        pref.flush();
    }
    
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Vector3 tmp = new Vector3(screenX, screenY, 0);
        // Turns screen coordinates (y down) into stage world coordinates (y up), the space
        // highlightArea uses.
        stage.getCamera().unproject(tmp);
        System.out.println("screenX="+screenX+",screenY="+screenY+",,,,,,tmp.x="+tmp.x+",tmp.y="+tmp.y);
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		Vector3 tmp = new Vector3(screenX, screenY, 0);
        stage.getCamera().unproject(tmp);
        handleTouch(tmp.x, tmp.y);
		// Returns false so the event is not reported as handled.
		return false;
	}
	
	private void handleTouch(float x, float y) {
		// Touches arrive only between show and close, while step is set; a null step here would
		// throw.
		switch (step) {
		// finish(step) must run before step is nulled, since it stores the step's name.
		case ToHelp:
			if(highlightArea!=null){
				if(highlightArea.contains(x, y)){
					close();
					game.getScreen().dispose();
					game.switchScreen(9);
					finish(step);
					step = null;
				}
			}
			break;
		// Any tap completes the shooting step; no area check.
		case TeachingShoot:
			close();
			finish(step);
			step = null;
			break;
		// UseArrow2, 3 and 4 spawn arrow types 1, 2 and 3, one less than the step number.
		case UseArrow2:
			if(highlightArea!=null){
				if(highlightArea.contains(x, y)){
					close();
					GameScreen.world.spawnArrowOfType(1);
					finish(step);
					step = null;
				}
			}
			break;
		case UseArrow3:
			if(highlightArea!=null){
				if(highlightArea.contains(x, y)){
					close();
					GameScreen.world.spawnArrowOfType(2);
					finish(step);
					step = null;
				}
			}
			break;
		case UseArrow4:
			if(highlightArea!=null){
				if(highlightArea.contains(x, y)){
					close();
					GameScreen.world.spawnArrowOfType(3);
					finish(step);
					step = null;
				}
			}
			break;
		case UseArrow5:
			if(highlightArea!=null){
				if(highlightArea.contains(x, y)){
					close();
					// Copies extendedAimSteps into extraAimSteps and takes one off the stored
					// "arrow4" count.
					GameData.extraAimSteps = GameData.extendedAimSteps;
					GameData.setArrowCount("arrow4", GameData.getArrowCount("arrow4")-1);
					finish(step);
					step = null;
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void finish(TutorialStep step) {
		saveFinished(step);
	}

	/**
	 * Only the key's presence matters to isFinished; the doubled name stored as its value is never
	 * read here.
	 */
	private void saveFinished(TutorialStep step) {
		Preferences pref = Gdx.app.getPreferences("guide");
		String name = step.toString();
		pref.putString(name, name+name);
		pref.flush();
	}
	
	/**
	 * maskTexture must already exist, so close() is valid only after a show call. Textures are
	 * disposed but their fields keep the references.
	 */
	public void close() {
		stage.clear();
		maskTexture.dispose();
		if(circleTexture!=null){
			circleTexture.dispose();
		}
		if(fingerTexture!=null){
			fingerTexture.dispose();
		}
		if(highlightCircle!=null){
			highlightCircle.clear();
		}
		if(baseCircle!=null){
			baseCircle.clear();
		}
		if(fingerImage!=null){
			fingerImage.clear();
		}
		Gdx.input.setInputProcessor(previousInputProcessor);
    }
    
    /**
     * Null when no step is active, which makes draw() do nothing.
     */
    TutorialStep step;
    
    ShapeRenderer shapeRenderer;
    Image highlightCircle;
    Image baseCircle;
    Image fingerImage;
    Texture circleTexture, fingerTexture;
    /**
     * The point inside the finger image that is aligned with a circle's centre.
     */
    Vector2 fingerOffset;
    
	public void show(TutorialStep s) {
		if(isFinished(s))return;
		if(shapeRenderer==null){
			shapeRenderer = new ShapeRenderer();
		}
		step = s;
		
		previousInputProcessor = Gdx.input.getInputProcessor();
		Gdx.input.setInputProcessor(this);
		
		// A full mask filled with maskColor; the pixmap is disposed once uploaded into the
		// texture.
		Pixmap pixmap = new Pixmap(800, 480, Pixmap.Format.RGBA8888);
		pixmap.setColor(maskColor);
		pixmap.fill();
	
		maskTexture = new Texture(pixmap);
		maskTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		pixmap.dispose();
		
		switch (step) {
		case TeachingShoot:
			// 计算基准点坐标
			float x = (800 - 300) / 2;
			float y = (480 - 150) / 2;
			circleTexture = new Texture(Gdx.files.internal("res/textures/guide/circle.png")); 
			circleTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			highlightCircle = new Image(circleTexture);
			highlightCircle.setPosition(300+x, 150+y);
			stage.addActor(highlightCircle);
		
			baseCircle = new Image(circleTexture);
			baseCircle.setPosition(x, y);
			stage.addActor(baseCircle);
			
			fingerTexture = new Texture(Gdx.files.internal("res/textures/guide/finger.png")); 
			fingerTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			fingerImage = new Image(fingerTexture);
			fingerOffset = new Vector2(24, 60);
			fingerImage.setPosition(highlightCircle.getX()+highlightCircle.getWidth()/2-fingerOffset.x, 
				highlightCircle.getY()+highlightCircle.getHeight()/2-fingerOffset.y);
			// The finger glides for 2 s toward the base circle's centre, snaps back to the highlight
			// circle's centre in 0.1 s, and repeats forever.
			RepeatAction action = Actions.forever(Actions.sequence(
				Actions.moveTo(baseCircle.getX()+baseCircle.getWidth()/2-fingerOffset.x, 
					baseCircle.getY()+baseCircle.getHeight()/2-fingerOffset.y, 2),
				Actions.moveTo(highlightCircle.getX()+highlightCircle.getWidth()/2-fingerOffset.x, 
					highlightCircle.getY()+highlightCircle.getHeight()/2-fingerOffset.y, .1f)));
			fingerImage.addAction(action);
			stage.addActor(fingerImage);
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Input rect is in stage coordinates; ry flips it into pixmap rows, which run top down. y =
	 * 100, height = 50 gives ry = 330.
	 */
	public void showHighlight(TutorialStep step, float x, float y, float width, float height) {
		if(isFinished(step))return;
		this.step = step;
		previousInputProcessor = Gdx.input.getInputProcessor();
		Gdx.input.setInputProcessor(this);
		
		highlightArea = new Rectangle(x, y, width, height);
		
		Pixmap circle = new Pixmap(Gdx.files.internal("res/textures/guide/mask.png"));
		// mask.png is stretched to the highlight size; width and height are truncated to ints.
		Pixmap scaled = new Pixmap((int)width, (int)height, Pixmap.Format.RGBA8888);
		scaled.drawPixmap(circle,
			0, 0, circle.getWidth(), circle.getHeight(),
			0, 0, scaled.getWidth(), scaled.getHeight()
			);
		
		Pixmap pixmap = new Pixmap(800, 480, Pixmap.Format.RGBA8888);
		int rx = (int)x;
		int ry = (int)(480 - y - height);
		for(int i=0; i<pixmap.getWidth(); i++) {
			for(int j=0; j<pixmap.getHeight(); j++) {
				// Strict comparisons keep row ry and column rx at plain mask colour, and inner
				// pixels read scaled at offsets from 1 up.
				if(i > rx && i < rx + scaled.getWidth() 
					&& j > ry && j < ry + scaled.getHeight()) {
					
					Color c = new Color();
					// The mask image's colour channels are kept; only alpha is replaced below.
					Color.rgba8888ToColor(c, scaled.getPixel(i - rx, j - ry));					
					Color bg = new Color(maskColor);
					
					// Alpha is the low byte of RGBA8888; the two alphas are multiplied. A mask alpha
					// of 0.8 gives 204; 255*204/255 = 204, and 0*204/255 = 0 for a clear hole.
					int a1 = Color.rgba8888(c) & 255;
					int a2 = Color.rgba8888(bg) & 255;
					int alpha = a1 * a2 / 255;
					c.a = (alpha / 255f) ;
					pixmap.drawPixel(i, j, Color.rgba8888(c)); 
				}
				else {
					pixmap.drawPixel(i, j, Color.rgba8888(maskColor));
				}
			}
		}
	
		maskTexture = new Texture(pixmap);
		maskTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		circle.dispose();
		scaled.dispose();
		pixmap.dispose();
		
		fingerTexture = new Texture(Gdx.files.internal("res/textures/guide/finger.png")); 
		Image finger = new Image(fingerTexture);
		// Centred horizontally on the rect, with the finger's top edge at the rect's vertical
		// centre.
		finger.setPosition(x+((width-finger.getWidth())/2), y+(height/2)-finger.getHeight());
		
		stage.addActor(finger);
		// Showing UseArrow2 to UseArrow5 grants one arrow of type 1 to 4 respectively.
		switch (this.step) {
		case UseArrow2:
			GameData.addArrows(1, 1);
			break;
		case UseArrow3:
			GameData.addArrows(2, 1);
			break;
		case UseArrow4:
			GameData.addArrows(3, 1);
			break;
		case UseArrow5:
			GameData.addArrows(4, 1);
			break;
		default:
			break;
		}
	}
    
	public void draw () {
		if(step!=null){
			// 遮罩
			SpriteBatch sb = (SpriteBatch)stage.getBatch();
			sb.begin();
			// The mask is drawn first, in its own batch pass, so stage actors and the trail appear
			// over it.
			sb.draw(maskTexture, 0, 0);
			sb.end();
			
			stage.act(Gdx.graphics.getDeltaTime());
			stage.draw();
			
			switch (step) {
			case TeachingShoot:
			    // The abs values keep the angle between 0 and 90 degrees, so the trail always runs
			    // down-left from the highlight centre, toward the lower-left base circle.
			    float fromX = Math.abs(fingerImage.getX()+fingerOffset.x-(highlightCircle.getX()+highlightCircle.getWidth()/2));
		        float fromY = Math.abs(fingerImage.getY()+fingerOffset.y-(highlightCircle.getY()+highlightCircle.getHeight()/2));
		        double distance = Math.sqrt(fromX * fromX + fromY * fromY);
		        float angle = MathUtils.atan2(fromY, fromX)*MathUtils.radiansToDegrees;
		        
			    int strandSize = 30;
			    int blank = 5;
			    // Each dash takes 35 units (30 long, 5 gap); a distance of 100 gives 100/35 = 2
			    // dashes.
			    int strandCount = (int)(distance / (blank + strandSize));
			    
				// Blending is enabled so the 0.8-alpha dashes show the scene beneath.
				Gdx.gl.glEnable(GL20.GL_BLEND);
		        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		        shapeRenderer.setProjectionMatrix(
						stage.getCamera().combined);
		        shapeRenderer.begin(ShapeType.Filled);
		        for( int i = 0; i < strandCount; i++){
		        	shapeRenderer.setColor(1, 1, 1, .8f);
		        	// Dash i starts i*35 units back along the angle from the highlight centre. The
		        	// origin (0, 1.5) centres its 3-unit thickness, and the 180+angle rotation
		        	// points it toward the finger.
		        	shapeRenderer.rect(highlightCircle.getX()+highlightCircle.getWidth()/2-i*(strandSize+blank)*MathUtils.cosDeg(angle),
		        			highlightCircle.getY()+highlightCircle.getHeight()/2-i*(strandSize+blank)*MathUtils.sinDeg(angle)-3f/2, 
		        			0, 3f/2, strandSize, 3, 1, 1, 180+angle);
				}
		        shapeRenderer.end();
				break;
			default:
				break;
			}
			
		}
    }
	
	/**
	 * True once the step's name is a key in "guide"; the constructor's clear makes every step
	 * false again.
	 */
	public boolean isFinished(TutorialStep step){
		Preferences pref = Gdx.app.getPreferences("guide");
		String name = step.toString();
		boolean contains = pref.contains(name);
		if(contains){
			System.out.println("Guide:"+name+" is finished!!");
		}
		return contains;
	}

	/**
	 * The remaining input callbacks all return false and take no action.
	 */
	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}
	
	@Override
	public boolean touchDragged (int screenX, int screenY, int pointer) {
		return false;
	}
}
