/*
 * One arrow-type slot: a button named with its arrow key and wired to an ItemClickListener for the
 * scene. For every key except GameData.arrowKeys[0], a label also shows that arrow's count from
 * GameData, rewritten on each draw.
 */
package com.lorrinia.archery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class ItemIcon extends Group {

    Button button;
    Label countLabel;
    ItemClickListener listener;
    GameScene game;
    TextureRegion xRegion;
    TextureRegion xxxRegion;

    public ItemIcon(GameScene game, String key, TextureRegion icon, TextureRegion pressedIcon,
            Vector2 position) {
        this.game = game;

        xRegion = Assets.gameUiAtlas.findRegion("x");
        xxxRegion = Assets.gameUiAtlas.findRegion("xxx");

        // Zero borders make each nine-patch a single stretchable centre, so the region scales as a
        // whole with the button.
        NinePatch up = new NinePatch(icon, 0, 0, 0, 0);
        NinePatch down = new NinePatch(pressedIcon, 0, 0, 0, 0);
        NinePatch over = new NinePatch(icon, 0, 0, 0, 0);
        button = new Button(new Button.ButtonStyle(new NinePatchDrawable(up),
                new NinePatchDrawable(down), new NinePatchDrawable(over)));
        button.setPosition(position.x, position.y);

        listener = new ItemClickListener(game);
        button.addListener(listener);
        // The key stored as the name is read back in draw to look up the count and to tell the
        // first arrow type apart.
        button.setName(key);
        this.addActor(button);

        // countLabel stays null for the first arrow key; draw checks the same key before touching
        // it.
        if (!key.equals(GameData.arrowKeys[0])) {
            Label.LabelStyle style = new Label.LabelStyle();
            style.font = Assets.smallFont;
            // This scales the shared Assets.smallFont itself, so every label drawing with that
            // font is affected.
            style.font.getData().setScale(.47f);
            style.fontColor = new Color(0xffff00ff);

            countLabel = new Label("x " + GameData.getArrowCount(key), style);

            countLabel.setPosition(position.x + button.getWidth() - 18, 3);

            this.addActor(countLabel);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // super.draw has already drawn the label, so a count change shows on the following frame.
        if (!button.getName().equals(GameData.arrowKeys[0])) {
            countLabel.setText("x " + GameData.getArrowCount(button.getName()));
        }
    }
}
