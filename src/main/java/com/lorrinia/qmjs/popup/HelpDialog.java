/*
 * Builds and shows a modal help window over the stage. The window has a dimming backdrop made from
 * a generated texture, a panel from a menu atlas region, three header images, the rule and help
 * texts from GameData, and a close button. show() creates all of these anew on each call.
 * handleAction(0), reached through HelpCloseListener, plays a sound, empties and detaches the
 * window and disposes the backdrop texture. handleAction uses window and backgroundTexture, so it
 * needs a prior show().
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.ButtonFactory;
import com.lorrinia.archery.GameData;

public class HelpDialog {
    Window window;
    Stage stage;
    /**
     * Read by HelpCloseListener to test whether a release lands on it.
     */
    Button closeButton;
    Image helpImage;
    Image gameplayImage;
    Image itemImage;
    /**
     * Created in show() and disposed in handleAction(0); null before the first show().
     */
    Texture backgroundTexture;

    public HelpDialog(Stage stage) {
        super();
        this.stage = stage;
    }

    /**
     * Only action 0, which closes the dialog, is handled; any other value does nothing.
     */
    public void handleAction(int action) {
        switch (action) {
            case 0:
                GameData.audio.playSound(Assets.selectSound);
                // Clearing removes the images, labels and close button from the window before the
                // window leaves the stage.
                this.window.clear();
                this.stage.getRoot().removeActor(this.window);
                // Disposed only after the window is detached, because the window's stage
                // background draws from this texture.
                this.backgroundTexture.dispose();
                break;
        }
    }

    public void show() {
        // A 2x2 pixmap filled with black at 0.7 alpha becomes the backdrop that the modal window
        // stretches across the stage behind itself.
        Pixmap backgroundPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        backgroundPixmap.setColor(0.0F, 0.0F, 0.0F, 0.7F);
        backgroundPixmap.fill();
        this.backgroundTexture = new Texture(backgroundPixmap);
        TextureRegion backgroundRegion = new TextureRegion(this.backgroundTexture);
        // The pixels are already uploaded into the texture, so the pixmap can be freed here.
        backgroundPixmap.dispose();
        TextureRegion panelRegion = Assets.menuAtlas.findRegion("mianban");
        Window.WindowStyle windowStyle = new Window.WindowStyle(Assets.smallFont, new Color(), new TextureRegionDrawable(panelRegion));
        windowStyle.stageBackground = new TextureRegionDrawable(backgroundRegion);
        this.window = new Window("window", windowStyle);
        this.window.setWidth(panelRegion.getRegionWidth());
        this.window.setHeight(panelRegion.getRegionHeight());
        // Centres the window horizontally in an 800-wide layout; for example, a 600-wide panel
        // sits at x = 100.
        this.window.setPosition((800.0F - this.window.getWidth()) / 2.0F, 40.0F);
        this.window.setClip(false);
        this.window.setMovable(true);
        // Modal keeps input from reaching actors behind the window while it is shown.
        this.window.setModal(true);
        this.helpImage = new Image(Assets.menuAtlas.findRegion("img_bangzhushuoming"));
        // Centred horizontally, with its bottom 45 units below the window's top edge.
        this.helpImage.setPosition(this.window.getWidth() / 2.0F - this.helpImage.getWidth() / 2.0F, this.window.getHeight() - 45.0F);
        this.window.addActor(this.helpImage);
        this.gameplayImage = new Image(Assets.menuAtlas.findRegion("img_youxiwanfa"));
        this.gameplayImage.setPosition(35.0F, 270.0F);
        this.window.addActor(this.gameplayImage);
        this.itemImage = new Image(Assets.menuAtlas.findRegion("img_daojuyongfa"));
        this.itemImage.setPosition(35.0F, 130.0F);
        this.window.addActor(this.itemImage);
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = new Color(8881663);
        labelStyle.font = Assets.smallFont;
        // The scale is set on the font's shared data, so it changes Assets.smallFont for every
        // other user of that font too.
        labelStyle.font.getData().setScale(0.43F);
        String ruleText = GameData.ruleText;
        Label label = new Label(ruleText, labelStyle);
        label.setWrap(true);
        // Align.top for the label's content and Align.left for its wrapped lines.
        label.setAlignment(2, 8);
        label.setWidth(450.0F);
        label.setPosition(50.0F, 245.0F);
        this.window.addActor(label);
        Label.LabelStyle helpLabelStyle = new Label.LabelStyle();
        helpLabelStyle.fontColor = new Color(8881663);
        helpLabelStyle.font = Assets.smallFont;
        helpLabelStyle.font.getData().setScale(0.43F);
        String helpText = GameData.helpText;
        Label helpLabel = new Label(helpText, helpLabelStyle);
        helpLabel.setWrap(true);
        helpLabel.setAlignment(2, 8);
        helpLabel.setAlignment(8);
        helpLabel.setWidth(450.0F);
        // Subtracts the height the help text takes when wrapped at 450 units, so the text's top
        // stays near y = 120 however many lines it wraps to; for example, a 60-unit-tall layout
        // puts the label at y = 60.
        helpLabel.setPosition(50.0F, 120.0F - new com.badlogic.gdx.graphics.g2d.GlyphLayout(helpLabelStyle.font, helpText, helpLabelStyle.font.getColor(), 450.0F, com.badlogic.gdx.utils.Align.left, true).height);
        this.window.addActor(helpLabel);
        TextureRegion closeRegion = Assets.menuAtlas.findRegion("tuichu");
        // Top-right corner of the window, flush with both the right and the top edge.
        Vector2 closePosition = new Vector2(this.window.getWidth() - closeRegion.getRegionWidth(), this.window.getHeight() - closeRegion.getRegionHeight());
        this.closeButton = new ButtonFactory().createButton(closeRegion, closePosition.x, closePosition.y);
        // The listener holds this dialog so its touchUp can check closeButton and call
        // handleAction(0).
        this.closeButton.addListener(new HelpCloseListener(this));
        this.window.addActor(this.closeButton);
        this.stage.addActor(this.window);
    }
}
