/*
 * Draws an archer built from separate atlas parts (body, head, two hands, bow and a generated
 * string) posed around the actor's position. setAim turns an aim angle and strength into clamped
 * body and arm angles, a draw amount and the two hand positions, and draw reads those every frame,
 * so setAim has to run before the hands and bow are placed anywhere but the stage origin. Per-part
 * offsets come from a static table picked by the selected character and shared by every instance.
 * The string is redrawn each frame into a private pixmap and texture that live until the actor
 * leaves its stage.
 */
package com.lorrinia.qmjs.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.GameData;
import com.lorrinia.archery.GameScene;

public class HumanActor extends Actor {    
    TextureRegion bowRegion;
    TextureRegion bodyRegion;
    TextureRegion headRegion;
    TextureRegion handRegion;
    /**
     * Both hand positions stay at (0, 0) until setAim fills them.
     */
    public Vector2 backHandPos = new Vector2();
    public Vector2 armPos = new Vector2();
    public Vector2 neckPos = new Vector2();
    public Vector2 frontHandPos = new Vector2();
    public Vector2 bowSize = new Vector2();
    public Vector2 bodySize = new Vector2();
    public Vector2 headSize = new Vector2();
    public Vector2 handSize = new Vector2();
    float handOffsetX;
    /**
     * A 64 by 64 pixel scratch image for the bowstring; canvasTexture holds its uploaded copy.
     */
    Pixmap canvas;
    Texture canvasTexture;
    float armAngle;
    float angle;
    float bodyAngle;
    /**
     * Capped at 30 in setAim; pullBack and drawDistance copy it, except that drawDistance is
     * zeroed in preview.
     */
    float drawPower;
    float pullBack;
    float drawDistance;
    GameScene game;
    /**
     * Indexed [level][part][x, y]: part 0 is the body, 1 the head, 2 the fixed hand, 3 the drawing
     * hand and 4 the bow and string. GameData.characterIndex must be 0 to 3.
     */
    final static int[][][] characterOffsets = {
        {{-7, 20}, {0, 0}, {26, 19}, {16, 19}, {19, 6}, {19, 43}},
        {{-8, 15}, {0, 0}, {26, 19}, {16, 19}, {19, 6}, {19, 43}},
        {{-8, 15}, {0, 0}, {26, 19}, {16, 19}, {19, 6}, {19, 43}},
        {{-5, 15}, {0, 0}, {26, 19}, {16, 19}, {19, 6}, {19, 43}}
    };
    /**
     * Row set for the current character; it is static, so the most recently constructed archer
     * decides the offsets for all of them.
     */
    static int[][] activeOffsets;
    
    public HumanActor(GameScene game, Vector2 position) {
        setName("human");
        this.game = game;
        canvas = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        canvasTexture = new Texture(canvas);
        bowRegion = Assets.humanAtlas.findRegion("bow");
        bodyRegion = Assets.humanAtlas.findRegion("ren" + (GameData.characterIndex + 1) + "1");
        headRegion = Assets.humanAtlas.findRegion("ren" + (GameData.characterIndex + 1) + "2");
        handRegion = Assets.humanAtlas.findRegion("hand");
        bowRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        bowSize = new Vector2(bowRegion.getRegionWidth(), bowRegion.getRegionHeight());
        bodySize = new Vector2(bodyRegion.getRegionWidth(), bodyRegion.getRegionHeight());
        headSize = new Vector2(headRegion.getRegionWidth(), headRegion.getRegionHeight());
        handSize = new Vector2(handRegion.getRegionWidth(), handRegion.getRegionHeight());
        // Bounds are twice the head region, with the origin at the bottom centre; hit tests
        // against this box.
        setWidth(headSize.x * 2);
        setHeight(headSize.y * 2);
        setOriginX(getWidth() / 2);
        setOriginY(0);
        setX(position.x);
        setY(position.y);
        activeOffsets = characterOffsets[GameData.characterIndex];
        handOffsetX = activeOffsets[2][0];
        
        addListener(new HumanClickListener(this));
    }
    
    /**
     * Returns where (x, y) ends up after rotating it by degrees about the pivot (x + px, y + py):
     * the vector from the pivot back to (x, y) is turned and added to the pivot, giving a1, b1.
     * With x = y = 0, px = 10, py = 0 and 90 degrees, that vector (-10, 0) becomes (0, -10), so
     * the result is (10, -10).
     */
    public Vector2 rotateAround(float x, float y, float px, float py, float fx, float fy, float degrees) {
        float rcx = (x + px);
        float rcy = (y + py);
        float rfx = 0 - px;
        float rfy = 0 - py;
        float rsx = (fx - px);
        float rsy = (fy - py);
        float dx1FixedX = MathUtils.cosDeg(degrees) * rfx - MathUtils.sinDeg(degrees) * rfy;
        float dx1FixedY = MathUtils.sinDeg(degrees) * rfx + MathUtils.cosDeg(degrees) * rfy;
        float dx2FixedX = MathUtils.cosDeg(degrees) * rfx - MathUtils.sinDeg(degrees) * rsy;
        float dx2FixedY = MathUtils.sinDeg(degrees) * rfx + MathUtils.cosDeg(degrees) * rsy;
        float swx = MathUtils.cosDeg(degrees) * rsx - MathUtils.sinDeg(degrees) * rsy;
        float swy = MathUtils.sinDeg(degrees) * rsx + MathUtils.cosDeg(degrees) * rsy;  
        // sw after rotation
        float r = dx2FixedX + rcx;
        float s = dx2FixedY + rcy;
        float t = swx + rcx;
        float u = swy + rcy;
        float v = rcx + (swx - dx2FixedX + dx1FixedX);
        float w = swy - (dx2FixedY - dx1FixedY) + rcy;
        float a1 = dx1FixedX + rcx;
        float b1 = dx1FixedY + rcy;
        return new Vector2(a1, b1);
    }
    
    /**
     * Example: angle 40 and strength 50 give armAngle 15, bodyAngle 30 and drawPower 30; strength
     * has no lower cap, so a negative strength passes through.
     */
    public void setAim(float angle, float strength, boolean preview) {
        this.angle = angle;
        this.armAngle = angle;
        if (armAngle >= 15) {
            armAngle = 15;
        } else if (armAngle <= -15) {
            armAngle = -15;
        }
        this.bodyAngle = angle;
        if (bodyAngle >= 30) {
            bodyAngle = 30;
        } else if (bodyAngle <= -30) {
            bodyAngle = -30;
        }
        drawPower = strength;
        if (drawPower >= 30) {
            drawPower = 30;
        }
        pullBack = drawPower;
        drawDistance = drawPower;
        // A preview keeps the drawing hand pulled back but draws the string straight.
        if (preview) {
            drawDistance = 0;
        }
        
        // Rows 4 and 3 place the bow and the drawing hand relative to the actor; they are fixed
        // when setAim runs and do not follow later moves of the actor until it is called again.
        backHandPos = new Vector2(getX() + activeOffsets[4][0], 
                                  getY() + activeOffsets[4][1]);
        frontHandPos = new Vector2(getX() + activeOffsets[3][0], 
                                   getY() + activeOffsets[3][1]);
    }
    
    public void setHitHuman(boolean b) {
        // Writes straight into the scene's arrowReleased flag.
        game.arrowReleased = b;
    }
    
    /**
     * Six values for the drawing hand: 0 and 1 are its drawn x (shifted left by the truncated
     * pullBack) and its y plus half a hand height, 2 and 3 are the same rotation origin draw
     * passes for that hand, and 4 and 5 are the bow region's size.
     */
    public float[] getBowBounds() {
        float boundId[] = new float[6];
        boundId[0] = frontHandPos.x - (int) pullBack;
        boundId[1] = frontHandPos.y + handSize.y / 2;
        boundId[2] = headSize.x / 2 - activeOffsets[3][0] + pullBack - 10;
        boundId[3] = 0 - activeOffsets[3][1] - handSize.y / 2 + 20;
        boundId[4] = bowSize.x;
        boundId[5] = bowSize.y;
        return boundId;
    }
        
    @Override
    public void act(float deltaTime) {
        // Returns without calling super.act, so Actions added to this actor never advance.
        return;
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The head turns with armAngle, about the bottom centre of its region.
        batch.draw(headRegion, 
                   getX() + activeOffsets[1][0], getY() + activeOffsets[1][1],
                   headSize.x / 2, 0,
                   headSize.x, headSize.y, 1, 1, armAngle);
        // Each origin cancels the part's own offset, so the body pivots on the actor's bottom
        // centre while the hands, bow and string all pivot on one shared point 10 left of and 20
        // above it.
        batch.draw(bodyRegion, getX() + activeOffsets[0][0], getY() + activeOffsets[0][1],
                   headSize.x / 2 - activeOffsets[0][0], 0 - activeOffsets[0][1],
                   bodySize.x, bodySize.y, 1, 1, bodyAngle);
        Vector2 handPos = new Vector2(getX() + activeOffsets[2][0], getY() + activeOffsets[2][1]);
        batch.draw(handRegion, handPos.x, handPos.y, 
                   headSize.x / 2 - activeOffsets[2][0] - 10, 0 - activeOffsets[2][1] + 20, handSize.x, handSize.y, 1, 1, angle);
        batch.draw(bowRegion, backHandPos.x, backHandPos.y, 
                   headSize.x / 2 - activeOffsets[4][0] - 10, 0 - activeOffsets[4][1] + 20, bowSize.x, bowSize.y, 1, 1, angle);
        // The string is a V: its ends sit at x = drawDistance on the top and bottom rows and meet
        // at x = 0 halfway down; the pixmap is cleared first so the previous frame's lines do not
        // remain.
        canvas.setColor(Color.CLEAR);
        canvas.fill();
        canvas.setColor(Color.WHITE);
        canvas.drawLine(0 + (int)drawDistance, 0, 0, (int) bowSize.y/2);
        canvas.drawLine(0 + (int)drawDistance, (int)bowSize.y, 0, (int) bowSize.y/2);
        canvasTexture.draw(canvas, 0, 0);
        // The region is drawDistance + 1 wide, so with drawDistance 0 in preview it is a single
        // straight column of pixels.
        TextureRegion stringRegion = new TextureRegion(canvasTexture, 0, 0, (int)drawDistance + 1, (int)bowSize.y);
        canvasTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        // Shifting x left by drawDistance and the origin right by the same amount keeps the
        // rotation pivot fixed; the drawing hand below does the same with pullBack.
        batch.draw(stringRegion, backHandPos.x - (int)drawDistance, backHandPos.y, 
                   headSize.x / 2 - activeOffsets[4][0] + drawDistance - 10, 0 - activeOffsets[4][1] + 20, stringRegion.getRegionWidth(), stringRegion.getRegionHeight(), 1, 1, angle);
        batch.draw(handRegion, frontHandPos.x - (int)pullBack, frontHandPos.y, 
                   headSize.x / 2 - activeOffsets[3][0] + pullBack - 10, 0 - activeOffsets[3][1] + 20, handSize.x, handSize.y, 1, 1, angle);
    }
    
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // A false touchable argument accepts any touch; otherwise the actor must be
        // Touchable.enabled. x and y are local coordinates, tested against the width and height
        // set in the constructor.
        if (!touchable || this.getTouchable() == Touchable.enabled) {
            if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                return this;
            }
        }
        return null;
    }

    // Leaving the stage (a new level clears it) ends this archer, so the string's pixmap and
    // texture are freed then.
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage == null) {
            canvas.dispose();
            canvasTexture.dispose();
        }
    }
}
