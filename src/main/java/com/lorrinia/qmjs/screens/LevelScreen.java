/*
 * Shows a scrollable level map. show builds a group from the map texture, computes a 50x50 hit box
 * per level from slot coordinates, picks the selected level, adds buttons for that level and every
 * earlier one, adds a back button, then starts a glide toward the selected level. Each render
 * calls scrollMap, which moves the group using the offset, velocity and flingTimer shared with
 * MapGestureListener and glideToSelectedLevel. selectLevel and backToMenu hand control to the
 * owner and dispose this screen.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.ButtonFactory;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.MainGame;
import com.lorrinia.archery.OptionsPanel;

public class LevelScreen extends BaseScreen  implements InputProcessor {
    /**
     * Level hit boxes in map-group coordinates, each 50x50 around a slot point; show appends to it
     * and dispose empties it.
     */
    Array<Rectangle> levelBounds = new Array<Rectangle>();
    ActorGestureListener panListener;
    TextureRegion starRegion;
    float padding=20f;
    float speedLimit=200f;
    /**
     * Length in seconds of a glide; flingTimer counts down from it while scrollMap moves the map.
     */
    float flingDuration=1f;
    float flingTimer;
    /**
     * Map group position in stage coordinates; pan adds drag deltas to it and scrollMap clamps and
     * applies it.
     */
    Vector2 offset;
    /**
     * Pixels per second. scrollMap subtracts it from offset, so a positive x moves the map left.
     */
    Vector2 velocity;
    Group mapGroup;
    int selectedLevel=0;
    OptionsPanel optionsPanel;

    public LevelScreen(MainGame game) {
        super(game);
    }

    // glide the map with a decaying velocity, then keep it inside the screen
    private void scrollMap(float delta) {
        float decel;
        panListener.getGestureDetector().isPanning();
        // Decay is linear: with velocity.x 300, flingTimer 1 and delta 0.016 the map moves 4.8 px
        // left, and a full glide covers about half of velocity times flingDuration, here about 150
        // px.
        if (flingTimer >0){
            decel=flingTimer/flingDuration;
            offset.x+=-velocity.x*decel*delta;
            offset.y+=-velocity.y*decel*delta;
            flingTimer-=delta;
            // Zeroed at the end so that a later fling or glide that sets only one axis does not
            // revive stale speed on the other.
            if (flingTimer<=0){
                velocity.x=0;
                velocity.y=0;
            }
        }
        // Keeps offset.x between 800 minus the map width and 0; a 1600 px wide map gives the range
        // -800 to 0. Velocity is zeroed so a glide stops at the edge instead of pushing into it.
        if (offset.x<-mapGroup.getWidth()+800){
            offset.x=-mapGroup.getWidth()+800;
            velocity.x=0;
        }
        else {
            if (offset.x>0){
                offset.x=0;
                velocity.x=0;
            }
        }
        // Same clamp vertically against a 480 px view.
        if (offset.y< -mapGroup.getHeight() + 480){
            offset.y=-mapGroup.getHeight() + 480;
            velocity.y=0;
        }
        else {
            if (offset.y>0){
                offset.y=0;
                velocity.y=0;
            }
        }
        mapGroup.setPosition(offset.x, offset.y);
    }

    private void drawOverlay(Batch spriteBatch) {
    }

    // start a glide that brings the selected level toward the screen centre
    public void glideToSelectedLevel(){
            // Only the entry at selectedLevel acts, so an index outside levelBounds, such as -1,
            // starts no glide.
            for (int i=0;i<levelBounds.size;i++){
                if (i==selectedLevel){
                    float x=levelBounds.get(i).x;
                    // x2 and y2 are the hit box's lower-left corner in stage coordinates, measured
                    // against the view centre (400, 240).
                    float x2 =this.mapGroup.getX()+x;
                    float y=levelBounds.get(i).y;
                    float y2 =this.mapGroup.getY()+y;
                    float w2=levelBounds.get(i).width;
                    float h2=levelBounds.get(i).height;
                    if (x2<400){
                        this.flingTimer=this.flingDuration;
                        // Speed is twice the distance so the linear decay moves the map about that
                        // distance. With x2 100, velocity.x is -600 and the map travels about 300
                        // px right, bringing x2 to 400 unless the clamp stops it first.
                        this.velocity.x=-(Math.abs(400-x2)*2);
                    }
                    else{
                        if (x2>400){
                            this.flingTimer=this.flingDuration;
                            this.velocity.x=(Math.abs(400-x2)*2);
                        }
                    }
                    if (y2<240){
                        this.flingTimer=this.flingDuration;
                        this.velocity.y=-(Math.abs(240-y2)*2);
                    }
                    else{
                        if (y2>240){
                            this.flingTimer=this.flingDuration;
                            this.velocity.y=(Math.abs(240-y2)*2);
                        }
                    }
                }
            }
    }

    public void selectLevel(int levelIndex){
        System.out.println("select level ="+levelIndex);
        ((MainGame) owner).setMapIndex(levelIndex);
        ((MainGame) owner).switchScreen(7);
        // For a level GameData reports as a bonus level, ammo becomes 1 and that level's slot is
        // rewritten with 1 plus the current round and pending values before saving.
        if (GameData.isBonusLevel(levelIndex)){
            GameData.ammo=1;
            GameData.setSlot(levelIndex, 1, GameData.round, GameData.pending);
        }

        GameData.saveGame();
        this.dispose();
    }

    public void backToMenu() {
        ((MainGame) owner).switchScreen(4);
        this.dispose();
    }

    @Override
    public void dispose() {
        super.dispose();
        stage2.clear();
        this.optionsPanel.clearStage();
        // Emptied so that a later show does not append a second set of hit boxes.
        this.levelBounds.clear();
        System.out.println("LevelScreen dispose!!!");
    }

    @Override
    public void hide() {
        super.hide();
        System.out.println("LevelScreen hide()!!!");
    }
    @Override
    public boolean keyDown(int keycode) {
        // Back reaches this method because show calls setCatchBackKey(true). Returning false lets
        // the key continue to stage2.
        if (keycode==Keys.BACK){
            backToMenu();
        }
        return false;
    }

    @Override
    public boolean keyTyped(char arg0) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int arg0, int arg1) {
        return false;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Scrolling runs before act and draw so this frame draws the updated position.
        scrollMap(delta);
        this.stage2.act(delta);
        this.stage2.draw();
        // for an overlay, we need to get the sprite batch from the stage
        Batch spriteBatch = stage2.getBatch();
        spriteBatch.begin();
        drawOverlay(spriteBatch);
        // It's very important to remember to end() the sprite batch, or nothing will draw
        // properly.
        spriteBatch.end();
        // Drawn after the batch is ended, on top of the map and back button.
        optionsPanel.drawIcons(delta);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        System.out.println("scrolled amount="+amountY);
        return false;
    }

    @Override
    public void show() {
        System.out.println("level screen show");
        // This screen is asked first; its touch methods return false, so touches pass on to stage2
        // and its listeners.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(this);
        inputMultiplexer.addProcessor(stage2);
        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchBackKey(true);
        this.starRegion=Assets.menuAtlas.findRegion("star");
        Image mapImage = new Image(Assets.levelMapTexture);
        mapGroup=new Group();
        // Starting y is 480 minus the map height, which lines the map's top edge up with the top
        // of the view.
        offset=new Vector2(0,-mapImage.getHeight()+480);
        velocity=new Vector2();
        mapGroup.addActor(mapImage);
        mapGroup.setBounds(0,0,mapImage.getWidth(),mapImage.getHeight());
        mapGroup.setPosition(offset.x,offset.y);
        panListener=new MapGestureListener(this);
        mapGroup.addListener(panListener);
        // slotData holds x,y pairs; with an odd length the trailing value is ignored.
        int levelCount = GameData.slotData.length / 2;
        for (int i = 0; i < levelCount; i++) {
            int x = GameData.slotData[i * 2]-25;
            // Slot y is counted down from the map's top, so it is flipped into scene2d's upward y,
            // and 25 is taken from each axis to centre the box. A 1000 px high map and slot (300,
            // 200) give the box (275, 775, 50, 50).
            int y = (int) (mapImage.getHeight() - GameData.slotData[(i *2) + 1]-25);
            Rectangle bounds = new Rectangle(x, y, 50, 50);
            levelBounds.add(bounds);
        }
        // find the last level completed, and select the next available
		for (int i=0;i<GameData.slots.size;i++){
			System.out.println("GameData.getLevelResult("+i+")[0]="+GameData.getSlot(i)[0]);
			if (GameData.getSlot(i)[0]<=0){
				selectedLevel=i;
				break;
			}
			selectedLevel=GameData.slots.size;
		}
        // Capped at the last index of targetScores. An empty array gives -1, and no buttons are
        // made.
        if (selectedLevel>=GameData.targetScores.length){
            selectedLevel=GameData.targetScores.length-1;
        }
        for (int i = 0; i < levelBounds.size; i++) {
        	Texture texture=null;
        	int xOffset=0;
        	int yOffset=0;
        	// The selected level gets level1Texture shifted by (2, 6) and earlier levels get
        	// level2Texture shifted by (8, 11). Later levels get no button, so they can't be
        	// picked.
        	if (i==selectedLevel){
        		texture=Assets.level1Texture;
                xOffset=2;
                yOffset=6;
        	}
        	if (i<selectedLevel){
        		texture=Assets.level2Texture;
                xOffset=8;
                yOffset=11;
        	}
        	if (texture!=null){
        		float x = (xOffset+levelBounds.get(i).x);
        		float y = (levelBounds.get(i).y+yOffset);
        		ButtonFactory buttonFactory = new ButtonFactory();
        		Button levelButton = buttonFactory.createButton(new TextureRegion(texture), x, y);
        		levelButton.addListener(new LevelButtonListener(this, levelButton, i));
        		mapGroup.addActor(levelButton);
        	}
        }
        // The map group is added before the back button, so the back button draws above it and
        // does not scroll with it.
        stage2.addActor(mapGroup);
        TextureAtlas.AtlasRegion back=Assets.menuAtlas.findRegion("back1");
        Vector2 backPosition=new Vector2(10,5);
        ButtonFactory bf=new ButtonFactory();
        Button backButton=bf.createButton(back, backPosition.x, backPosition.y);
        backButton.addListener(new BackButtonListener(this, backButton));
        stage2.addActor(backButton);
        // Runs after mapGroup is placed at offset, because the glide reads the group's current
        // position.
        glideToSelectedLevel();
        optionsPanel=new OptionsPanel((MainGame) owner,stage2);
        // start playing music
        if (GameData.audio.isMusicEnabled()){
        	GameData.audio.stopMusic(Assets.gameMusic);
            GameData.audio.playMusic(Assets.menuMusic);
        	 Assets.menuMusic.setLooping(true);
        }

    }

    @Override
    public boolean touchDown(int arg0, int arg1, int arg2, int arg3) {
        return false;
    }

    @Override
    public boolean touchDragged(int arg0, int arg1, int arg2) {
        return false;
    }

    @Override
    public boolean touchUp(int arg0, int arg1, int arg2, int arg3) {
        return false;
    }





}
