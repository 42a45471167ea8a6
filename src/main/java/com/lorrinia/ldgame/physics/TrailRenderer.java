/*
 * Draws a fading yellow ribbon behind an arrow. Each render() call samples one point behind the
 * body and its angle, keeping the five newest samples. It widens each sample sideways to the
 * arrow's angle and draws the resulting edge pairs as a triangle strip through the stage camera.
 * Call render() once per frame; clear() drops the samples.
 */
package com.lorrinia.ldgame.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.lorrinia.archery.GameScene;

public class TrailRenderer {
	
	/**
	 * Static, so all instances share one renderer, made by the first constructor: 5000 vertices,
	 * with colours, no normals and no texture coordinates.
	 */
	static ImmediateModeRenderer20 renderer;
	GameScene game;
	
	Array positions = new Array();
	Array angles = new Array();
	
	Arrow target;
	
	public TrailRenderer(GameScene game,Arrow target){
		this.game = game;
		this.target = target;
		if(renderer == null){
			renderer = new ImmediateModeRenderer20(5000,false,true,0); 
		}
		
	}
	
	public void clear(){
		positions.clear();
		angles.clear();
	}
	
	public void render(){
		Body body = target.getBody();
		// Samples a point shifted along the body's local x by getOffset().x pixels, in metres.
		// cpy() matters because Box2D's getWorldPoint reuses one vector.
		Vector2 p1 = body.getWorldPoint(new Vector2(-target.getOffset().x / game.pixelsPerMeter, 0)).cpy();
		
		positions.add(p1);
		angles.add(body.getAngle());
		
		// Positions and angles grow and shrink together, so an index in one always matches the
		// other.
		if(positions.size > 5){
			positions.removeIndex(0);
			angles.removeIndex(0);
		}
		
		float width = (10f) /  game.pixelsPerMeter; 
		Array<Vector2> edges = new Array<>();
		
		// each recorded point is widened sideways to the arrow's angle, more so for newer points
		for(int i = 0; i < positions.size; i++){
			Vector2 v = null;
			Vector2 v2 = null;
			float angle = (Float) angles.get(i);
			// The half-width grows with the index: with 5 samples, i=4 gives 10/5/2*4 = 4 pixels
			// (in metres), so the newest pair spans 8 pixels and i=0 spans none.
			float dx = width / positions.size / 2f * i * MathUtils.sin(angle);
			float dy = width / positions.size / 2f * i * MathUtils.cos(angle);
			
			// The oldest sample becomes two equal vertices, giving the ribbon a pointed tail.
			if(i == 0){
				v = new Vector2(((Vector2)positions.get(i)).x, ((Vector2)positions.get(i)).y);
				v2 = new Vector2(((Vector2)positions.get(i)).x, ((Vector2)positions.get(i)).y);
				
			}else if(angle * MathUtils.radiansToDegrees >= 0 && angle * MathUtils.radiansToDegrees <= 90){
				v = new Vector2(((Vector2)positions.get(i)).x - dx, ((Vector2)positions.get(i)).y + dy);
				v2 = new Vector2(((Vector2)positions.get(i)).x + dx, ((Vector2)positions.get(i)).y - dy);
			}else if(angle * MathUtils.radiansToDegrees > 90 && angle * MathUtils.radiansToDegrees <= 180){
				v = new Vector2(((Vector2)positions.get(i)).x - dx, ((Vector2)positions.get(i)).y - dy);
				v2 = new Vector2(((Vector2)positions.get(i)).x + dx, ((Vector2)positions.get(i)).y + dy);
			}else if(angle * MathUtils.radiansToDegrees < 0 && angle * MathUtils.radiansToDegrees >= -90){
				v = new Vector2(((Vector2)positions.get(i)).x - dx, ((Vector2)positions.get(i)).y + dy);
				v2 = new Vector2(((Vector2)positions.get(i)).x + dx, ((Vector2)positions.get(i)).y - dy);
			} else if(angle * MathUtils.radiansToDegrees < -90 && angle * MathUtils.radiansToDegrees >= -180){
				v = new Vector2(((Vector2)positions.get(i)).x + dx, ((Vector2)positions.get(i)).y - dy);
				v2 = new Vector2(((Vector2)positions.get(i)).x - dx, ((Vector2)positions.get(i)).y + dy);
			}
			
			
			
			edges.add(v);
			edges.add(v2);
			
			
		}
		
		GL20 gl20 = Gdx.gl20;
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		gl20.glDisable(GL20.GL_DITHER);
		
        // Alternating left and right edge vertices in a triangle strip fill the ribbon between
        // consecutive samples.
        renderer.begin(game.mainStage.getCamera().combined, GL20.GL_TRIANGLE_STRIP);
        
        for(int i = 0; i < edges.size; i++){
        	
        	Vector2 v = edges.get(i);
        	
        	
        	if(v != null){
        		
        		// Alpha rises with the index: 10 vertices get 0, 0.1 … 0.9, so the oldest end
        		// fades out.
        		float a = (float) i / edges.size;
        		
        		renderer.color(1, 1, 0, a);
        		renderer.vertex(v.x * game.pixelsPerMeter, v.y  * game.pixelsPerMeter, 0);
        	}
        	
        }
        
        
        renderer.end();
		
		Gdx.gl.glDisable(GL20.GL_BLEND);
		
	}

}
