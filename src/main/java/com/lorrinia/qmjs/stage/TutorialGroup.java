/*
 * Shows a horizontally swipeable strip of four help pages with a row of page dots, centred in an
 * 800 by 480 view. recordTouchX sets the baseline x, and dragPages then moves the strip by each
 * step of the finger; once the finger lifts, snapPages in act eases the strip to a whole page. In
 * phase 0 it adds a pulsing start button that removes the group and reshows the scene's icons; in
 * phase 1 it adds a back button instead.
 */
package com.lorrinia.qmjs.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.ButtonFactory;
import com.lorrinia.archery.GameScene;

public class TutorialGroup extends Group {
    public TextureRegion pages[] = new TextureRegion[4]; 
    private float startX;
    private float startY;
    private float yOffset;
    private float offset;
    private float lastX, touchX;
    private TextureRegion whiteDot;
    private TextureRegion redDot;
    private float pageWidth;
    private boolean finished;
    private float snapTarget;
    boolean scrollingLeft;
    float elapsed;
    public Button startButton;
    public TextureRegion startButtonRegion;
    GameScene game;
    
    public TutorialGroup(GameScene game) {
        this.game = game;
        setName("explain");
        whiteDot = Assets.helpAtlas.findRegion("bai");
        redDot = Assets.helpAtlas.findRegion("hong");
        for (int i = 0; i < pages.length; i++) {
            // Region names are the page numbers 1 to 4.
            pages[i] = Assets.helpAtlas.findRegion("" + (i + 1));
        }
        whiteDot.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

        float pw = pages[0].getRegionWidth();
        float ph = pages[0].getRegionHeight();
        
        // Pages sit two page widths apart, so a 300-wide page gives pageWidth 600, leaving a gap
        // of one page between neighbours.
        pageWidth = pw * 2;
        // Centres the first page in an 800 by 480 view; offset then slides all the pages together.
        startX = (800 - pw) / 2;
        startY = (480 - ph) / 2;
        
        // disable powerbar when tutorial is enabled
        game.iconsGroup.setVisible(false);
        
        if (game.phase == 0) {
            startButtonRegion = Assets.gameUiAtlas.findRegion("btn_kaishiyouxixinshou");
            // Bottom-right corner of the view.
            Vector2 pos = new Vector2(800 - startButtonRegion.getRegionWidth() + 0, 
                                      0);
            startButton = new ButtonFactory().createButton(startButtonRegion, pos.x, pos.y);
            startButton.addListener(new StartClickListener(this));
            addActor(startButton);
        } else if (game.phase == 1) {
            TextureRegion region = Assets.gameUiAtlas.findRegion("back1");
            Vector2 pos2 = new Vector2(800 - region.getRegionWidth() - 10, 15);
            Button backButton = new ButtonFactory().createButton(region, pos2.x, pos2.y);
            backButton.addListener(new BackClickListener(this, backButton));
            addActor(backButton);
        }
    }
    
    public void removeSelf() {
        getParent().removeActor(this);
    }
    
    public void snapPages(float deltaTime) {
        // Snapping waits while the screen is touched, so it does not fight a drag in progress.
        if (!Gdx.input.isTouched()) {
            float pullFactor = 0.19999999f;
            if (scrollingLeft) {
                pullFactor = 0.8f;
            }
            // Casting to int truncates toward zero, and offset is never positive, so the two
            // factors give a 20% threshold in either direction. With pageWidth 600, starting from
            // offset -600: a left drag to -750 gives (-750 - 480) / 600 = -2.05, target -1200, the
            // next page; a right drag to -450 gives (-450 - 120) / 600 = -0.95, target 0, the
            // previous page; stopping at -700 after a left drag gives -1.97, so the strip returns
            // to -600.
            snapTarget = (int)((offset - pageWidth * pullFactor) / pageWidth) * pageWidth;
            // we scroll to the left
            if (snapTarget < offset) {
                // Moves pageWidth * 20 / 800 (15 for pageWidth 600) per act call, not scaled by
                // time, and lands exactly on the target once it is within one step.
                if (offset - pageWidth * 20 / 800 < snapTarget) {
                    offset = snapTarget;
                } else {
                    offset -= pageWidth * 20 / 800;
                }
            }
            // we scroll to the right
            if (snapTarget > offset) {
                if (offset + pageWidth * 20 / 800 > snapTarget) {
                    offset = snapTarget;
                } else {
                    offset += pageWidth * 20 / 800;
                }
            }            
        }
    }
    
    public void recordTouchX(float x, float y) {
        // Baseline for the next dragPages call; it must be set when a drag starts, or the first
        // move is measured from the last x of the previous drag.
        touchX = x;
    }
    
    public void onButtonClicked(int buttonIndex) {
        // Index 0 (start) reshows the icon group hidden by the constructor; 1 only removes the
        // group; other indices do nothing.
        switch (buttonIndex) {
            case 0: {
                removeSelf();
                game.iconsGroup.setVisible(true);
                break;
            }
            case 1: {
                removeSelf();
                break;
            }
        }
    }
    
    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        snapPages(deltaTime);
        if (game.phase == 0) {
            elapsed += deltaTime;
            // The start button pulses: during the first quarter second of each second it gets -0.1
            // (elapsed 1.1 gives step 4, and 4 % 4 is 0), and otherwise -0.0.
            if ( ( (int) (elapsed / 0.25f) ) % 4 == 0) {
                ButtonFactory.applyScaledStyle(startButton, startButtonRegion, -0.1f);
            } else {
                ButtonFactory.applyScaledStyle(startButton, startButtonRegion, -0.0f);
            }
        }
    }
    
    public void dragPages(float x, float y) { 
        // The direction of the latest move alone sets scrollingLeft, which picks the threshold
        // factor in snapPages.
        if (x < touchX) {
            scrollingLeft = true;
        } else {
            scrollingLeft = false;
        }
        lastX = touchX;
        touchX = x;
        
        // offset stays within -(pages - 1) * pageWidth to 0, which is -1800 to 0 for pageWidth
        // 600. A move past the last page sets finished and leaves offset as it is; a move past the
        // first page clamps offset to 0.
        if (offset + touchX - lastX < -(pages.length - 1) * pageWidth) {
            finished = true;
        } else if (offset + touchX - lastX <= 0 && 
            offset + touchX - lastX >= -(pages.length - 1) * pageWidth) {
            offset += touchX - lastX; 
        } else  {
            if (offset + touchX - lastX > 0) {
                offset = 0;
            }
            if (offset + touchX - lastX < -(pages.length - 1) * pageWidth) {
                offset = -(pages.length - 1) * pageWidth;
            }
        }
    }
    
    @Override 
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        for (int i = 0; i < pages.length; i++) {
            TextureRegion region = pages[i];
            float x = startX + offset + i * pageWidth;
            float y = startY + yOffset;
            batch.draw(region, x, y);
            TextureRegion dot = whiteDot;
            // The current page is the truncated page count of offset, so offset -700 with
            // pageWidth 600 lights dot 1, the second one.
            if (i == Math.abs((int) (offset / pageWidth))) {
                dot = redDot;
            }
            int width = dot.getRegionWidth() + 5;
            int numDots = pages.length;
            // Dots are spaced by their width plus 5, centred across the 800-wide view, and drawn
            // 10 pixels below the pages.
            float dotsWidth = numDots * width;
            float dotX = (800 - dotsWidth) / 2;                        
            batch.draw(dot, dotX + width * i, y - dot.getRegionHeight() - 10);
        }
    }
}
