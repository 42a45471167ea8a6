/*
 * Draws the target arrow's flight path as translucent yellow dots when enabled. Each render() call
 * samples the body's origin while the arrow flies and stores it in metres. It then draws the
 * stored points, scaled to pixels, through the stage camera. setTarget starts a fresh path.
 */
package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.GameScene;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks the arrow's path with dots sampled on frames where isFlying() holds.
 */
public class DebugTrail {
	
	ShapeRenderer shapeRenderer;
	Arrow target;
	GameScene game;
	boolean enabled = false;
	
	
	List points = new ArrayList();
	
	public DebugTrail(GameScene game){
		this.game = game;
		
		// The trail starts switched on when GameData's amount for propKeys[2] is at least
		// propAmounts[2]; otherwise it stays off until setEnabled(true).
		if(GameData.getProp(GameData.propKeys[2]) >= GameData.propAmounts[2]) setEnabled(true);
		if(shapeRenderer == null) shapeRenderer = new ShapeRenderer();
	}
	
	public void setTarget(Arrow a){
		target = a;
		// Clearing stops the previous arrow's dots from joining the new path.
		points.clear();
	}
	
	public void setEnabled(boolean b){
		enabled = b;
	}
	
	public boolean isEnabled(){
		return enabled;
	}
	
	public void dispose(){
		shapeRenderer.dispose();
	}
	
	public void render(){
		if(target == null || !isEnabled()) return;
		
		Body body = target.getBody();
		// Local point (0,0) is the body's origin; cpy() keeps the sample apart from the vector
		// getWorldPoint returns.
		Vector2 p1 = body.getWorldPoint(new Vector2(0 / game.pixelsPerMeter, 0)).cpy();
		
		if(target.isFlying()){
			points.add(p1.cpy());
		}
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		shapeRenderer.setProjectionMatrix(game.mainStage.getCamera().combined);
		shapeRenderer.begin(ShapeType.Filled);
		
		// The loop stops one short, so the newest point appears only after a later sample arrives;
		// each dot has a 2-pixel radius.
		for(int i = 0; i < points.size() - 1; i++){
			Vector2 v = (Vector2)points.get(i);
			
			shapeRenderer.setColor(1, 1, 0, 0.6f);
			shapeRenderer.circle(v.x * game.pixelsPerMeter, v.y * game.pixelsPerMeter, 2);
			
		}
		
		
		shapeRenderer.end();	
		Gdx.gl.glDisable(GL20.GL_BLEND);
		
}
	
	
}
