/*
 * Builds one of three modal reward windows on a shared stage and tears it down when the player
 * acts on it. Each show method uses the same layout: a dimmed backdrop texture, a panel window, a
 * spinning glow, header and content images, a claim button, a close button and a text label. The
 * claim listeners read claimButton from this object and call closeAndOpen with a code.
 * closeAndOpen removes the window, disposes its textures and starts billing: 1 → "dj", 2 → "jb", 4
 * → "xs". grantReward applies game rewards under the same codes. A show method must run before
 * closeAndOpen, because closeAndOpen disposes the backdrop texture that the show method creates.
 */
package com.lorrinia.qmjs.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorrinia.archery.AndroidLauncher;
import com.lorrinia.archery.Assets;
import com.lorrinia.archery.ButtonFactory;
import com.lorrinia.archery.GameData;

public class RewardDialog {
	  public static int counter = 0;
	  Button closeButton;
	  /**
	   * Replaced by every show call; the claim listeners hit-test against whichever button was
	   * built last.
	   */
	  Button claimButton;
	  Image topFrame;
	  Image giftImage;
	  Image glowImage;
	  Image contentImage;
	  /**
	   * The window currently on the stage; closeAndOpen clears and removes whatever this field
	   * holds at the time.
	   */
	  Window popup;
	  Stage stage;
	  /**
	   * Created fresh by each show method and disposed in closeAndOpen; it stays null until a show
	   * method has run.
	   */
	  Texture backgroundTexture;
	  Texture giftTexture;
	  /**
	   * Loaded from files only by showLibaoDialog, together with giftTexture; the other dialogs
	   * draw atlas regions, which closeAndOpen leaves alone.
	   */
	  Texture contentTexture;

	  public RewardDialog(Stage paramStage)
	  {
	    this.stage = paramStage;
	  }

	  /**
	   * Shows the window whose claim button leads to code 4 ("xs"). Its header and content images
	   * come from two files rather than from the atlas.
	   */
	  public void showLibaoDialog()
	  {
	    // A 2×2 texture filled with black at 70% alpha is enough, because a modal Window stretches
	    // its stageBackground over the whole stage behind it.
	    Pixmap localPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
	    localPixmap.setColor(0.0F, 0.0F, 0.0F, 0.7F);
	    localPixmap.fill();
	    this.backgroundTexture = new Texture(localPixmap);
	    TextureRegion localTextureRegion1 = new TextureRegion(this.backgroundTexture);
	    // Safe to dispose once the Texture exists, since the Texture has already taken the pixel
	    // data.
	    localPixmap.dispose();
	    TextureRegion localTextureRegion2 = Assets.menuAtlas.findRegion("mianban");
	    Window.WindowStyle localWindowStyle = new Window.WindowStyle(Assets.smallFont, new Color(), new TextureRegionDrawable(localTextureRegion2));
	    localWindowStyle.stageBackground = new TextureRegionDrawable(localTextureRegion1);
	    this.popup = new Window("window", localWindowStyle);
	    // The window takes the exact size of the panel region, so every child position below is
	    // measured in the panel's pixels.
	    this.popup.setWidth(localTextureRegion2.getRegionWidth());
	    this.popup.setHeight(localTextureRegion2.getRegionHeight());
	    // This centres the window horizontally on an 800-unit-wide stage and sets it 40 units up.
	    // For example, a 500-wide panel gives x = (800 − 500) / 2 = 150.
	    this.popup.setPosition((800 - this.popup.getWidth()) / 2.0F, 40.0F);
	    // Clipping is turned off because topFrame and giftImage are placed half above the window's
	    // top edge and would otherwise be cut.
	    this.popup.setClip(false);
	    this.popup.setMovable(true);
	    // While the window is modal, touches elsewhere on the stage do not reach other actors.
	    this.popup.setModal(true);
	    this.glowImage = new Image(Assets.libaoAtlas.findRegion("img_libaotangkuanghoumianzhuande guang"));
	    // rotateBy spins the glow around this origin. Each turn takes 3.5 s, and 100 repeats keep
	    // it turning for 350 s.
	    this.glowImage.setOrigin(151.0F, 121.0F);
	    this.glowImage.addAction(Actions.repeat(100, Actions.rotateBy(360.0F, 3.5F)));
	    // Centring pattern used throughout: x = windowWidth/2 − childWidth/2, and the same for y.
	    this.glowImage.setPosition(this.popup.getWidth() / 2.0F - this.glowImage.getWidth() / 2.0F, this.popup.getHeight() / 2.0F - this.glowImage.getHeight() / 2.0F);
	    this.popup.addActor(this.glowImage);
	    this.topFrame = new Image(Assets.libaoAtlas.findRegion("img_tangkuangshangmian"));
	    // The bottom edge is set at windowHeight minus half the image height, so half of it sits
	    // above the window. For example, a 300-high window and an 80-high image give y = 260, so
	    // the image spans 260 to 340.
	    this.topFrame.setPosition(this.popup.getWidth() / 2.0F - this.topFrame.getWidth() / 2.0F, this.popup.getHeight() - this.topFrame.getHeight() / 2.0F);
	    this.popup.addActor(this.topFrame);
	    this.giftTexture = new Texture(Gdx.files.internal("res/textures/img_xianshilibao.png"));
	    this.giftImage = new Image(new TextureRegion(this.giftTexture));
	    this.giftImage.setPosition(this.popup.getWidth() / 2.0F - this.giftImage.getWidth() / 2.0F, this.popup.getHeight() - this.giftImage.getHeight() / 2.0F);
	    this.popup.addActor(this.giftImage);
	    this.contentTexture = new Texture(Gdx.files.internal("res/textures/img_xianshilibaoneirong.png"));
	    this.contentImage = new Image(new TextureRegion(this.contentTexture));
	    this.contentImage.setPosition(this.popup.getWidth() / 2.0F - this.contentImage.getWidth() / 2.0F, this.popup.getHeight() / 2.0F - this.contentImage.getHeight() / 2.0F);
	    this.popup.addActor(this.contentImage);
	    TextureRegion localTextureRegion3 = Assets.libaoAtlas.findRegion("btn_lingqu");
	    // getRegionWidth() / 2 is integer division, so an odd width rounds down; a 151-wide region
	    // is shifted by 75.
	    Vector2 claimButtonPos = new Vector2(this.popup.getWidth() / 2.0F - localTextureRegion3.getRegionWidth() / 2, 20.0F);
	    this.claimButton = new ButtonFactory().createButton(localTextureRegion3, claimButtonPos.x, claimButtonPos.y);
	    this.claimButton.addListener(new ClaimXsListener(this));
	    this.popup.addActor(this.claimButton);
	    AtlasRegion closeRegion = Assets.libaoAtlas.findRegion("btn_xx");
	    // The close button's position is fixed in window coordinates and does not follow the panel
	    // size.
	    Vector2 closePos = new Vector2(510.0F, 308.0F);
	    this.closeButton = new ButtonFactory().createButton(closeRegion, closePos.x, closePos.y);
	    this.closeButton.addListener(new CloseXsListener(this));
	    this.popup.addActor(this.closeButton);
	    Label.LabelStyle localLabelStyle1 = new Label.LabelStyle();
	    localLabelStyle1.font = Assets.smallFont;
	    // This scales the shared Assets.smallFont itself, not a copy, so every later draw with
	    // that font, including this window's title style, uses 0.57 until something changes it.
	    localLabelStyle1.font.getData().setScale(0.57F);
	    // libGDX's Color(int) reads the int as packed RGBA8888.
	    localLabelStyle1.fontColor = new Color(new Color(1245183));
	    Label localLabel1 = new Label(GameData.popupMessages[32] + GameData.maskText, localLabelStyle1);
	    localLabel1.setPosition(90.0F, 70.0F);
	    this.popup.addActor(localLabel1);
	    // The window is added to the stage only after all its children are attached, so it first
	    // appears fully built.
	    this.stage.addActor(this.popup);
	  }
	  
	  /**
	   * The sound plays first, then the window is taken down and its textures disposed, and
	   * billing starts last. Codes other than 1, 2 and 4 close the window without starting
	   * billing.
	   */
	  public void closeAndOpen(int paramInt)
	  {
	    GameData.audio.playSound(Assets.selectSound);
	    // clear() drops the children and their actions, including the glow's rotation, before the
	    // window leaves the root.
	    this.popup.clear();
	    this.stage.getRoot().removeActor(this.popup);
	    // This throws a NullPointerException if no show method has run on this instance.
	    this.backgroundTexture.dispose();
	    // Only showLibaoDialog loads these two from files; a texture already disposed ignores the call.
	    if (this.giftTexture != null) {
	      this.giftTexture.dispose();
	      this.contentTexture.dispose();
	    }
	    switch (paramInt)
	    {
	    case 1:
	      AndroidLauncher.billingHelper.startBilling("dj");
	      break;
	    case 2:
	      AndroidLauncher.billingHelper.startBilling("jb");
	      break;
	    case 4:
	      AndroidLauncher.billingHelper.startBilling("xs");
	    }
	  }


	  /**
	   * Shows the window whose claim button calls closeAndOpen(1), starting billing with "dj". Its
	   * header and content images are atlas regions, so giftTexture is not loaded here.
	   */
	  public void showDaojuDialog()
	  {
	    Pixmap localPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
	    localPixmap.setColor(0.0F, 0.0F, 0.0F, 0.7F);
	    localPixmap.fill();
	    this.backgroundTexture = new Texture(localPixmap);
	    TextureRegion localTextureRegion1 = new TextureRegion(this.backgroundTexture);
	    localPixmap.dispose();
	    TextureRegion localTextureRegion2 = Assets.menuAtlas.findRegion("mianban");
	    Window.WindowStyle localWindowStyle = new Window.WindowStyle(Assets.smallFont, new Color(), new TextureRegionDrawable(localTextureRegion2));
	    localWindowStyle.stageBackground = new TextureRegionDrawable(localTextureRegion1);
	    this.popup = new Window("window", localWindowStyle);
	    this.popup.setWidth(localTextureRegion2.getRegionWidth());
	    this.popup.setHeight(localTextureRegion2.getRegionHeight());
	    this.popup.setPosition((800 - this.popup.getWidth()) / 2.0F, 40.0F);
	    this.popup.setClip(false);
	    this.popup.setMovable(true);
	    this.popup.setModal(true);
	    this.glowImage = new Image(Assets.libaoAtlas.findRegion("img_libaotangkuanghoumianzhuande guang"));
	    this.glowImage.setOrigin(151.0F, 121.0F);
	    this.glowImage.addAction(Actions.repeat(100, Actions.rotateBy(360.0F, 3.5F)));
	    this.glowImage.setPosition(this.popup.getWidth() / 2.0F - this.glowImage.getWidth() / 2.0F, this.popup.getHeight() / 2.0F - this.glowImage.getHeight() / 2.0F);
	    this.popup.addActor(this.glowImage);
	    this.topFrame = new Image(Assets.libaoAtlas.findRegion("img_tangkuangshangmian"));
	    this.topFrame.setPosition(this.popup.getWidth() / 2.0F - this.topFrame.getWidth() / 2.0F, this.popup.getHeight() - this.topFrame.getHeight() / 2.0F);
	    this.popup.addActor(this.topFrame);
	    // Atlas regions belong to Assets.libaoAtlas; closeAndOpen disposes only backgroundTexture
	    // for this dialog.
	    this.giftImage = new Image(Assets.libaoAtlas.findRegion("img_daojulibao"));
	    this.giftImage.setPosition(this.popup.getWidth() / 2.0F - this.giftImage.getWidth() / 2.0F, this.popup.getHeight() - this.giftImage.getHeight() / 2.0F);
	    this.popup.addActor(this.giftImage);
	    this.contentImage = new Image(Assets.libaoAtlas.findRegion("img_daojulibaoneirong"));
	    this.contentImage.setPosition(this.popup.getWidth() / 2.0F - this.contentImage.getWidth() / 2.0F, this.popup.getHeight() / 2.0F - this.contentImage.getHeight() / 2.0F);
	    this.popup.addActor(this.contentImage);
	    TextureRegion localTextureRegion3 = Assets.libaoAtlas.findRegion("btn_lingqu");
	    Vector2 claimButtonPos = new Vector2(this.popup.getWidth() / 2.0F - localTextureRegion3.getRegionWidth() / 2, 20.0F);
	    this.claimButton = new ButtonFactory().createButton(localTextureRegion3, claimButtonPos.x, claimButtonPos.y);
	    // ClaimDjListener calls closeAndOpen(1) when a touch is released over claimButton.
	    this.claimButton.addListener(new ClaimDjListener(this));
	    this.popup.addActor(this.claimButton);
	    AtlasRegion closeRegion = Assets.libaoAtlas.findRegion("btn_xx");
	    Vector2 closePos = new Vector2(510.0F, 308.0F);
	    this.closeButton = new ButtonFactory().createButton(closeRegion, closePos.x, closePos.y);
	    this.closeButton.addListener(new CloseDjListener(this)); 
	    this.popup.addActor(this.closeButton);

	    Label.LabelStyle localLabelStyle1 = new Label.LabelStyle();
	    localLabelStyle1.font = Assets.smallFont;
	    localLabelStyle1.font.getData().setScale(0.57F);
	    localLabelStyle1.fontColor = new Color(new Color(1245183));
	    // Only this dialog and showJinbiDialog call fetchTel, and they do so before the label text
	    // is built.
	    AndroidLauncher.billingHelper.fetchTel();
	    // Message index 6 followed by GameData.maskText; showLibaoDialog uses index 32 and
	    // showJinbiDialog uses index 0.
	    Label localLabel1 = new Label(GameData.popupMessages[6] + GameData.maskText, localLabelStyle1);
	    localLabel1.setPosition(90.0F, 70.0F);
	    this.popup.addActor(localLabel1);
	    this.stage.addActor(this.popup);
	  }
	  
	  /**
	   * Applies the reward for a code that closeAndOpen also uses, then saves. Code 1 calls
	   * addArrows(k, 3) for k = 1 to 4, code 2 adds 6800 coins, and code 4 adds 200 coins plus
	   * addArrows(3, 1). For example, 500 coins with code 4 become 700.
	   */
	  public void grantReward(int paramInt)
	  {
	    switch (paramInt)
	    {
	    case 1:
	      GameData.addArrows(1, 3);
	      GameData.addArrows(2, 3);
	      GameData.addArrows(3, 3);
	      GameData.addArrows(4, 3);
	      break;
	    case 2:
	      GameData.coins += 6800;
	      break;
	    case 4:
	      GameData.coins = 200 + GameData.coins;
	      GameData.addArrows(3, 1);
	    }

	    // This runs for every code, including ones that match no case, so the game is saved even
	    // when nothing changed.
	    GameData.saveGame();
	  }

	  /**
	   * Builds the same layout as the other two dialogs, with its own atlas images and message
	   * index 0. Its claim button gets a ClaimJbListener, and code 2 in closeAndOpen starts
	   * billing with "jb".
	   */
	  public void showJinbiDialog()
	  {
	    Pixmap localPixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
	    localPixmap.setColor(0.0F, 0.0F, 0.0F, 0.7F);
	    localPixmap.fill();
	    this.backgroundTexture = new Texture(localPixmap);
	    TextureRegion localTextureRegion1 = new TextureRegion(this.backgroundTexture);
	    localPixmap.dispose();
	    TextureRegion localTextureRegion2 = Assets.menuAtlas.findRegion("mianban");
	    Window.WindowStyle localWindowStyle = new Window.WindowStyle(Assets.smallFont, new Color(), new TextureRegionDrawable(localTextureRegion2));
	    localWindowStyle.stageBackground = new TextureRegionDrawable(localTextureRegion1);
	    this.popup = new Window("window", localWindowStyle);
	    this.popup.setWidth(localTextureRegion2.getRegionWidth());
	    this.popup.setHeight(localTextureRegion2.getRegionHeight());
	    this.popup.setPosition((800 - this.popup.getWidth()) / 2.0F, 40.0F);
	    this.popup.setClip(false);
	    this.popup.setMovable(true);
	    this.popup.setModal(true);
	    this.glowImage = new Image(Assets.libaoAtlas.findRegion("img_libaotangkuanghoumianzhuande guang"));
	    this.glowImage.setOrigin(151.0F, 121.0F);
	    this.glowImage.addAction(Actions.repeat(100, Actions.rotateBy(360.0F, 3.5F)));
	    this.glowImage.setPosition(this.popup.getWidth() / 2.0F - this.glowImage.getWidth() / 2.0F, this.popup.getHeight() / 2.0F - this.glowImage.getHeight() / 2.0F);
	    this.popup.addActor(this.glowImage);
	    this.topFrame = new Image(Assets.libaoAtlas.findRegion("img_tangkuangshangmian"));
	    this.topFrame.setPosition(this.popup.getWidth() / 2.0F - this.topFrame.getWidth() / 2.0F, this.popup.getHeight() - this.topFrame.getHeight() / 2.0F);
	    this.popup.addActor(this.topFrame);
	    this.giftImage = new Image(Assets.libaoAtlas.findRegion("img_jinbilibao"));
	    this.giftImage.setPosition(this.popup.getWidth() / 2.0F - this.giftImage.getWidth() / 2.0F, this.popup.getHeight() - this.giftImage.getHeight() / 2.0F);
	    this.popup.addActor(this.giftImage);
	    this.contentImage = new Image(Assets.libaoAtlas.findRegion("img_jinbilibaoneirong"));
	    this.contentImage.setPosition(this.popup.getWidth() / 2.0F - this.contentImage.getWidth() / 2.0F, this.popup.getHeight() / 2.0F - this.contentImage.getHeight() / 2.0F);
	    this.popup.addActor(this.contentImage);
	    TextureRegion localTextureRegion3 = Assets.libaoAtlas.findRegion("btn_lingqu");
	    Vector2 claimButtonPos = new Vector2(this.popup.getWidth() / 2.0F - localTextureRegion3.getRegionWidth() / 2, 20.0F);
	    this.claimButton = new ButtonFactory().createButton(localTextureRegion3, claimButtonPos.x, claimButtonPos.y);
	    // claimButton is replaced here, so any earlier dialog's listener would now hit-test
	    // against this button.
	    this.claimButton.addListener(new ClaimJbListener(this));
	    this.popup.addActor(this.claimButton);
	    AtlasRegion closeRegion = Assets.libaoAtlas.findRegion("btn_xx");
	    Vector2 closePos = new Vector2(510.0F, 308.0F);
	    this.closeButton = new ButtonFactory().createButton(closeRegion, closePos.x, closePos.y);
	    this.closeButton.addListener(new CloseJbListener(this)); 
	    this.popup.addActor(this.closeButton);

	    Label.LabelStyle localLabelStyle1 = new Label.LabelStyle();
	    localLabelStyle1.font = Assets.smallFont;
	    localLabelStyle1.font.getData().setScale(0.57F);
	    localLabelStyle1.fontColor = new Color(new Color(1245183));
	    AndroidLauncher.billingHelper.fetchTel();
	    // Message index 0 followed by GameData.maskText, after fetchTel has been called above.
	    Label localLabel1 = new Label(GameData.popupMessages[0] + GameData.maskText, localLabelStyle1);
	    localLabel1.setPosition(90.0F, 70.0F);
	    this.popup.addActor(localLabel1);
	    // The window is added to the stage last; closeAndOpen must follow to remove it and dispose
	    // backgroundTexture.
	    this.stage.addActor(this.popup);
	  }
}
