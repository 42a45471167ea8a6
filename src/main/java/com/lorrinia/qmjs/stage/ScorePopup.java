/*
 * A scene2d actor that draws a signed score as digit glyphs, floats 50 units upward over one
 * second with an exponential ease-out, then removes itself. The constructor queues the move
 * followed by Actions.run(this); run sets finished, and the next act call detaches the actor from
 * its parent.
 */
package com.lorrinia.qmjs.stage;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.GameData;

public class ScorePopup extends Actor implements Runnable {
    int score;
    TextureRegion numberRegion;
    TextureRegion signRegion;
    boolean finished;

    public ScorePopup(int score, float x, float y) {
        setName("score");
        this.score = score;
        setX(x);
        setY(y);
        numberRegion = Assets.gameUiAtlas.findRegion("num3");
        signRegion = Assets.gameUiAtlas.findRegion("fu3");
        addAction(Actions.sequence(Actions.moveTo(x, y + 50, 1,
                new Interpolation.ExpOut(2, 10)), Actions.run(this)));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (finished) {
            getParent().removeActor(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        float x = getX();
        float y = getY();
        String scoreText = String.valueOf(Math.abs(score));
        if (score < 0) {
            // Draws the minus sign left of the digits. The offset is the text length times a tenth
            // of the digit region's width, halved in integer arithmetic, plus the sign width: "25"
            // with a 200-wide region gives 2*200/10/2 = 20. The sign is also centred vertically on
            // the digit height.
            batch.draw(signRegion, x - scoreText.length()
                    * numberRegion.getRegionWidth() / 10 / 2
                    - signRegion.getRegionWidth(), y
                    + (numberRegion.getRegionHeight() - signRegion.getRegionHeight())
                    / 2);
        }
        GameData.drawDigits(batch, numberRegion, scoreText, x, y, 0);
    }

    @Override
    public void run() {
        finished = true;
    }
}
