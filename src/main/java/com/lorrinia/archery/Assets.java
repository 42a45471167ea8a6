package com.lorrinia.archery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

/**
 * 
 * 加载所有游戏需要的素材
 */
public class Assets {
		
	/**
	 * All fields are static and shared; fetchLoadedAssets fills them only after assetManager has
	 * finished loading the queued files, since get throws for assets that are not yet loaded.
	 */
	public static TextureAtlas gameUiAtlas;
	public static TextureAtlas arrowAtlas;
	public static TextureAtlas humanAtlas;
	public static TextureAtlas effectsAtlas;
	public static TextureAtlas menuAtlas;
	public static TextureAtlas libaoAtlas;
	public static TextureAtlas loadingAtlas;
	public static TextureAtlas hongbaoAtlas;
	public static TextureAtlas helpAtlas;
	public static TextureAtlas turnplateAtlas;
	public static TextureAtlas spareAtlas;	
	
	public static Texture spareTexture;
	
	/**
	 * Selects the asset group: 1, 2 and 5 load the menu set, 3 the in-game set; any other value
	 * loads nothing.
	 */
	public static int loadingIndex = 0;

	public static Sound arrow5Sound;
	public static Sound arrow7Sound;
	public static Sound arrow8Sound;
	public static Sound balloonSound;
	
	public static Sound buyNumSound;	
	
	public static Sound hitSound;
	
	public static Sound hitGroundSound;
	public static Sound powerUpSound;
	public static Sound score1Sound,score2Sound,score3Sound;
	public static Sound shootSound;
	
	public static Sound selectSound;
	
	//胜利音效
	public static Sound winSound;
	
	//失败音效
	public static Sound failedSound;
	
	//主菜单音效
	public static Music menuMusic;
	
	//游戏中音效
	public static Music gameMusic;
	
	public static BitmapFont smallFont;
	public static BitmapFont bigFont;
	public static String fontPath = "res/fonts/", soundPath = "res/sounds/";
	
	public static Texture lockTipTexture;//解锁更多关卡提示信息
	public static Texture levelCountTexture;//关数图片
	public static Texture itemTipTexture;//道具提示图片
	
	public static Texture levelMapTexture;
	public static Texture level1Texture;
	public static Texture level2Texture;
	
	public static Array assetList = new Array();
	
	public static AssetManager assetManager = new AssetManager();
	public static String rootPath = "res/";
	/**
	 * The loading atlas is read directly rather than through assetManager, so switching groups
	 * never unloads it.
	 */
	public Assets() {
		loadingAtlas = new TextureAtlas(Gdx.files.internal("res/textures/ui/loading.pack"));
	}
	
	public static void loadAssets() {
		System.out.println("Assets load()");
		try {
			
		// Only queues files; the caller must update assetManager until done before calling
		// fetchLoadedAssets.
		switch(loadingIndex) {
			case 3:
				try {
					// Each unload is guarded by whether the object last fetched into the static
					// field is still managed, so these checks depend on the previous fetch.
					if(assetManager.containsAsset(levelMapTexture)){
						// The level map and both level textures are freed together, guarded only
						// by the level map check.
						assetManager.unload("res/textures/levelmap.jpg");				
						assetManager.unload("res/textures/level1.png");	
						assetManager.unload("res/textures/level2.png");				
					}					
					if(assetManager.containsAsset(arrowAtlas)){
						assetManager.unload("res/textures/arrow.pack");					
					}				
					if(assetManager.containsAsset(humanAtlas)){
						assetManager.unload("res/textures/human.pack");					
					}				
					if(assetManager.containsAsset(gameUiAtlas)){
						assetManager.unload("res/textures/ui/gameui.pack");					
					}				
					if(assetManager.containsAsset(effectsAtlas)){
						assetManager.unload("res/textures/effects.pack");
					}				
					if(assetManager.containsAsset(helpAtlas)){
						assetManager.unload("res/textures/help.pack");					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Only the level textures of the menu set are freed above; menu atlases, fonts and
				// sounds stay loaded.
				assetManager.load("res/textures/arrow.pack", TextureAtlas.class);
				assetManager.load("res/textures/human.pack", TextureAtlas.class);
				assetManager.load("res/textures/ui/gameui.pack", TextureAtlas.class);
				assetManager.load("res/textures/effects.pack", TextureAtlas.class);
				assetManager.load("res/textures/help.pack", TextureAtlas.class);		
				assetManager.load("res/textures/ui/hongbao.pack", TextureAtlas.class);				

				assetManager.load("res/textures/img_tishijiesuo.png", Texture.class);
				assetManager.load("res/textures/img_guanshu.png", Texture.class);
				assetManager.load("res/textures/img_tishidaoju.png", Texture.class);
				break;
			case 5:
			case 1:
			case 2:
				// Entering the menu set frees the in-game atlases, including hongbao.pack, before
				// queueing menu assets.
				try {
					if(assetManager.containsAsset(arrowAtlas)){
						assetManager.unload("res/textures/arrow.pack");					
					}				
					if(assetManager.containsAsset(humanAtlas)){
						assetManager.unload("res/textures/human.pack");					
					}				
					if(assetManager.containsAsset(gameUiAtlas)){
						assetManager.unload("res/textures/ui/gameui.pack");					
					}				
					if(assetManager.containsAsset(effectsAtlas)){
						assetManager.unload("res/textures/effects.pack");
					}				
					if(assetManager.containsAsset(helpAtlas)){
						assetManager.unload("res/textures/help.pack");					
					}
					if(assetManager.containsAsset(hongbaoAtlas)){
						assetManager.unload("res/textures/ui/hongbao.pack");					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Paths are built from soundPath, for example "res/sounds/" + "musicmenu.ogg".
				assetManager.load(soundPath + "musicmenu.ogg", Music.class);
				assetManager.load(soundPath + "musicgame.ogg", Music.class);
				
				assetManager.load(soundPath + "buynum.ogg", Sound.class);
				
				assetManager.load(soundPath + "hit.ogg", Sound.class);
				assetManager.load(soundPath + "hitground.ogg", Sound.class);
				assetManager.load(soundPath + "powerup.ogg", Sound.class);
				assetManager.load(soundPath + "score1.ogg", Sound.class);
				assetManager.load(soundPath + "score2.ogg", Sound.class);
				assetManager.load(soundPath + "score3.ogg", Sound.class);
				assetManager.load(soundPath + "shoot.ogg", Sound.class);
				assetManager.load(soundPath + "win.ogg", Sound.class);
				assetManager.load(soundPath + "failed.ogg", Sound.class);
				
				// The only mp3; its extension must match the file on disk.
				assetManager.load(soundPath + "select.mp3", Sound.class);
				
				assetManager.load(soundPath + "arrow5.ogg", Sound.class);
				assetManager.load(soundPath + "arrow7.ogg", Sound.class);
				assetManager.load(soundPath + "arrow8.ogg", Sound.class);
				assetManager.load(soundPath + "balloon.ogg", Sound.class);

				assetManager.load(fontPath + "font.fnt", BitmapFont.class);
				assetManager.load(fontPath + "fontbig.fnt", BitmapFont.class);
				
				
				assetManager.load("res/textures/ui/menuui.pack", TextureAtlas.class);
				assetManager.load("res/textures/ui/libao.pack", TextureAtlas.class);
				assetManager.load("res/textures/ui/turnplate.pack", TextureAtlas.class);			
				assetManager.load("res/textures/levelmap.jpg", Texture.class);	
				assetManager.load("res/textures/level1.png", Texture.class);
				assetManager.load("res/textures/level2.png", Texture.class);			
				break;
			}
		} catch (Exception e) {
			// Errors are logged with the index and swallowed, so a failed queue surfaces only as
			// missing assets during fetch.
			System.out.println("Assets load() err: " + e + ", loadingindex=" + loadingIndex);
			e.printStackTrace();
		}
	}
	
	/**
	 * Fonts are fetched only for 2 and 5; index 1 queues them but never assigns smallFont or
	 * bigFont.
	 */
	private static void loadFonts(int loadingIndexFetch) {
		switch(loadingIndexFetch) {
			case 5:
			case 2:				
				smallFont = assetManager.get(fontPath + "font.fnt", BitmapFont.class);
				// Linear filtering keeps scaled glyphs smooth instead of blocky.
				smallFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
				bigFont = assetManager.get(fontPath + "fontbig.fnt", BitmapFont.class);
				bigFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
				break;
		}
	}
	
	public static void fetchLoadedAssets() {
		try {
			switch(loadingIndex) {
			case 1:
			case 5:
			case 2:
				menuAtlas = assetManager.get("res/textures/ui/menuui.pack", TextureAtlas.class);
				libaoAtlas = assetManager.get("res/textures/ui/libao.pack", TextureAtlas.class);
				turnplateAtlas = assetManager.get("res/textures/ui/turnplate.pack", TextureAtlas.class);
				
				levelMapTexture = assetManager.get("res/textures/levelmap.jpg", Texture.class);
				// Linear filtering keeps the scaled level images smooth.
				levelMapTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				level1Texture = assetManager.get("res/textures/level1.png", Texture.class);
				level1Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				level2Texture = assetManager.get("res/textures/level2.png", Texture.class);
				level2Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				
				// Both helpers switch on the same index, so each decides for itself which groups
				// it fills.
				loadFonts(loadingIndex);
				loadSounds(loadingIndex);				
				break;
			case 3:
				arrowAtlas = assetManager.get("res/textures/arrow.pack", TextureAtlas.class);
				humanAtlas = assetManager.get("res/textures/human.pack", TextureAtlas.class);
				gameUiAtlas = assetManager.get("res/textures/ui/gameui.pack", TextureAtlas.class);
				effectsAtlas = assetManager.get("res/textures/effects.pack", TextureAtlas.class);
				helpAtlas = assetManager.get("res/textures/help.pack", TextureAtlas.class);
				hongbaoAtlas = assetManager.get("res/textures/ui/hongbao.pack", TextureAtlas.class);
				
				lockTipTexture = assetManager.get("res/textures/img_tishijiesuo.png", Texture.class);
				levelCountTexture = assetManager.get("res/textures/img_guanshu.png", Texture.class);
				itemTipTexture = assetManager.get("res/textures/img_tishidaoju.png", Texture.class);
				break;
			}
		} catch (Exception e) {
			// A missing asset stops the remaining assignments; fields set before it keep new
			// values, the rest keep old ones.
			System.out.println("Assets get() err:\t" + e + ",loadingindex=" + loadingIndex);
			e.printStackTrace();
		}
	}
	
	private static void loadSounds(int loadingIndexFetch) {
		switch(loadingIndexFetch) {
			case 1:
			case 5:
			case 2:
				menuMusic = assetManager.get(soundPath + "musicmenu.ogg", Music.class);
				gameMusic = assetManager.get(soundPath + "musicgame.ogg", Music.class);
				buyNumSound = assetManager.get(soundPath + "buynum.ogg", Sound.class);
				
				hitSound= assetManager.get(soundPath + "hit.ogg", Sound.class);
				hitGroundSound = assetManager.get(soundPath + "hitground.ogg", Sound.class);
				powerUpSound= assetManager.get(soundPath + "powerup.ogg", Sound.class);
				score1Sound= assetManager.get(soundPath + "score1.ogg", Sound.class);
				score2Sound= assetManager.get(soundPath + "score2.ogg", Sound.class);
				score3Sound= assetManager.get(soundPath + "score3.ogg", Sound.class);
				shootSound= assetManager.get(soundPath + "shoot.ogg", Sound.class);
				winSound= assetManager.get(soundPath + "win.ogg", Sound.class);
				failedSound = assetManager.get(soundPath + "failed.ogg", Sound.class);
				
				selectSound= assetManager.get(soundPath + "select.mp3", Sound.class);
				
				arrow5Sound = assetManager.get(soundPath + "arrow5.ogg", Sound.class);
				arrow7Sound = assetManager.get(soundPath + "arrow7.ogg", Sound.class);
				arrow8Sound = assetManager.get(soundPath + "arrow8.ogg", Sound.class);
				balloonSound = assetManager.get(soundPath + "balloon.ogg", Sound.class);
			}
	}
	
}
