/*
 * Gives each screen an 800 by 480 scene2d stage, stretched to fill the window, plus an untyped
 * owner reference that subclasses cast to their own game type. Every lifecycle method except
 * resize only logs its name, and render draws nothing, so subclasses override render and whichever
 * hooks they need.
 */
package com.lorrinia.qmjs.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class BaseScreen implements Screen {

    public BaseScreen(Object game) {
        this.owner = game;
        this.stage2 = new Stage(new StretchViewport(800f, 480f));
        // stageWidth and stageHeight are copied from the camera once, here; resize does not
        // refresh them.
        this.stageWidth = this.stage2.getCamera().viewportWidth;
        this.stageHeight = this.stage2.getCamera().viewportHeight;
    }

    @Override
    public void render(float delta) {

    }

    @Override
    public void resize(int width, int height) {
        this.stage2.getViewport().update(width, height, false);
    }

    @Override
    public void show() {
        System.out.println("Screen show()");
    }

    @Override
    public void hide() {
        System.out.println("Screen hide()");
    }

    @Override
    public void pause() {
        System.out.println("Screen pause()");
    }

    @Override
    public void resume() {
        System.out.println("Screen resume()");
    }

    @Override
    public void dispose() {
        System.out.println("Screen dispose()");
    }

    protected Object owner;
    protected Stage stage2;
    public float stageWidth;
    public float stageHeight;
}
