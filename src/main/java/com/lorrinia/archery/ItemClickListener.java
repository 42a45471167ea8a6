/*
 * Turns a tap on an arrow-selector actor into an arrow choice in the GameScene. touchUp checks
 * that the release lands on the actor and then calls handleClick, which uses the actor's name as
 * an arrow key from GameData.arrowKeys. Key 0 always spawns. Keys 1 to 4 act only while GameData
 * reports a positive count, and otherwise an ExchangeDialog opens on the scene's HUD stage.
 */
package com.lorrinia.archery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrinia.qmjs.popup.ExchangeDialog;

public class ItemClickListener extends ClickListener {

    /**
     * Supplies levelIndex, spawnArrowOfType and hudStage.
     */
    GameScene game;

    public ItemClickListener(GameScene game) {
        this.game = game;
    }

    public void handleClick(Actor actor) {

        // For levels 1 to 3, a click does nothing unless GameData reports that level's slot as
        // active.
        if (game.levelIndex == 1 || game.levelIndex == 2 || game.levelIndex == 3) {
            if (!GameData.isSlotActive(game.levelIndex))
                return;
        }

        // The key is compared with equals against GameData.arrowKeys, so it must match one entry
        // exactly. A name that matches none and has a count of 0 or less still opens the exchange
        // dialog.
        String key = actor.getName();

        System.out.println("clicked ->" + key);

        // Key 0 is the basic arrow. It spawns without checking a count, and no count is
        // decremented here.
        if (key.equals(GameData.arrowKeys[0])) {
            game.spawnArrowOfType(0);
        } else if (GameData.getArrowCount(key) > 0) {
            if (key.equals(GameData.arrowKeys[1])) {
                game.spawnArrowOfType(1);
            } else if (key.equals(GameData.arrowKeys[2])) {
                game.spawnArrowOfType(2);
            } else if (key.equals(GameData.arrowKeys[3])) {
                game.spawnArrowOfType(3);
            } else if (key.equals(GameData.arrowKeys[4])) {
                // Key 4 only lengthens the aim line while extraAimSteps is 0, and spends one arrow.
                // A click while armed neither re-arms nor spends.
                if (GameData.extraAimSteps == 0) {
                    GameData.extraAimSteps = GameData.extendedAimSteps;
                    GameData.setArrowCount(key, GameData.getArrowCount(key) - 1);
                }

            }
        } else {
            // 若数量不足，则弹出兑换对话框
            ExchangeDialog dialog = new ExchangeDialog(game, game.hudStage);
            dialog.show();

            if (key.equals(GameData.arrowKeys[1])) {
            } else if (key.equals(GameData.arrowKeys[2])) {
            } else if (key.equals(GameData.arrowKeys[3])) {
            } else if (key.equals(GameData.arrowKeys[4])) {

            }
        }
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Passes straight through. ClickListener needs the press recorded here so that touchUp and
        // isOver work for this pointer.
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // The actor's name is used as the arrow key, so it must be set and non-null.
        if (isOver(event.getListenerActor(), x, y))
            handleClick(event.getListenerActor());
    }
}
