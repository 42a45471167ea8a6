/*
 * Scene2d group, placed at a given point, that holds one ItemIcon per arrow type, built left to
 * right from atlas regions icon1 to icon5 and the first five GameData.arrowKeys; act and hit only
 * defer to Group, and run does nothing.
 */
package com.lorrinia.archery;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class IconsGroup extends Group implements Runnable {

    GameScene game;
    float x;
    float y;

    float elapsedTime = 0;

    float lastTime = 0;

    public IconsGroup(GameScene game, float x, float y) {
        this.setName("iconsgroup");
        this.setPosition(x, y);
        this.game = game;
        this.x = x;
        this.y = y;

        for (int i = 0; i < 5; i++) {
            TextureRegion icon = Assets.gameUiAtlas.findRegion("icon" + (i + 1));
            // Offsets are relative to the group: icon width plus a 15-pixel gap, starting 5 in, so
            // 60-pixel icons sit at x 5, 80, 155, 230 and 305.
            Vector2 pos = new Vector2((icon.getRegionWidth() + 15) * i + 5, 0);
            ItemIcon arrowIcon = new ItemIcon(game, GameData.arrowKeys[i], icon, icon, pos);
            this.addActor(arrowIcon);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    @Override
    public void run() {
    }


}
