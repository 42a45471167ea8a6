/*
 * Loads the current level's Tiled map through the shared asset manager, sorts its tile layers into
 * depth bands by a per-layer property, and draws those bands through three cameras so they scroll
 * at different rates. The constructor blocks until the map is loaded. drawBackground must then run
 * with the scene to build the renderer, the band index and the level's sky image before
 * renderLayers is called each frame. Object lookups read the layer named "object".
 */
package com.lorrinia.archery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class GameMap {

    /**
     * Owned by Assets.assetManager rather than by this object; set by getMap once loading has
     * finished.
     */
    TiledMap map;
    TiledMapRenderer mapRenderer;
    MapProperties properties;
    MapLayers layers;
    GameScene game;
    TmxMapLoader loader;
    /**
     * layerTiles[b] lists, in layer order, the indices of the tile layers whose layerid property
     * is b; renderLayers reads bands 0 to 2.
     */
    int[][] layerTiles;
    TextureRegion sky;

    String[] objectLayerNames = new String[] {"objects"};

    final static int[] parallaxFactors = new int[] {15, 15, 5, 5};

    public boolean loaded = false;

    public GameMap() {
        // Registers a TmxMapLoader with internal-file resolution for TiledMap assets before the
        // load is queued.
        if (loader == null) {
            loader = new TmxMapLoader(new InternalFileHandleResolver());
            Assets.assetManager.setLoader(TiledMap.class, loader);
        }
        // mapIndex is zero-based while file numbers start at 1: mapIndex 0 loads res/map/map1.tmx.
        loadMap("res/map/map" + (MainGame.mapIndex + 1) + ".tmx");

        // finishLoading blocks until every queued asset, not only this map, is loaded, so the get
        // below finds it.
        Assets.assetManager.finishLoading();
        getMap("res/map/map" + (MainGame.mapIndex + 1) + ".tmx");
        this.loaded = true;
    }

    public void dispose() {
        // The asset manager owns the map and its tileset textures: unloading releases them, and
        // the next GameMap for the same file loads it afresh.
        if (map != null)
            Assets.assetManager.unload(Assets.assetManager.getAssetFileName(map));
        sky.getTexture().dispose();
    }

    /**
     * Must run before renderLayers, which needs mapRenderer, layerTiles and game. Every call
     * creates a new renderer and sky texture; dispose releases the sky texture.
     */
    public void drawBackground(GameScene game, int level) {
        this.game = game;
        mapRenderer = new OrthogonalTiledMapRenderer(map, game.mainStage.getBatch());

        buildLayerIndex();

        // Sky by level in steps of 15: level 14 uses sky1, level 15 sky2, and any level from 60 up
        // sky5.
        if (level < 15)
            sky = new TextureRegion(new Texture(Gdx.files.internal("res/map/sky1.jpg")));
        else if (level < 30)
            sky = new TextureRegion(new Texture(Gdx.files.internal("res/map/sky2.jpg")));
        else if (level < 45)
            sky = new TextureRegion(new Texture(Gdx.files.internal("res/map/sky3.jpg")));
        else if (level < 60)
            sky = new TextureRegion(new Texture(Gdx.files.internal("res/map/sky4.jpg")));
        else
            sky = new TextureRegion(new Texture(Gdx.files.internal("res/map/sky5.jpg")));

        Image skyImage = new Image(sky);
        skyImage.setPosition(0, 0);
        game.effectStage.addActor(skyImage);

    }

    public void loadMap(String filename) {
        Assets.assetManager.load(filename, TiledMap.class);
    }

    /**
     * Builds layerTiles from the map's layernum property (default 1) and each tile layer's layerid
     * (default 0). Layers whose names end in "object" are skipped; every other layer must be a
     * TiledMapTileLayer with a layerid below layernum, or the cast or the list lookup throws.
     * Example: layernum 3 with layers ground(0), hills(2), trees(1), object gives {{0}, {2}, {1}}.
     */
    @SuppressWarnings("unchecked")
    public void buildLayerIndex() {
        this.properties = map.getProperties();
        this.layers = map.getLayers();

        ArrayList<ArrayList<Integer>> layerIndex = new ArrayList<ArrayList<Integer>>();

        int layerNum = Integer.parseInt(properties.get("layernum", "1", String.class));

        for (int i = 0; i < layerNum; i++) {
            layerIndex.add(new ArrayList<Integer>());
        }

        for (int i = 0; i < layers.getCount(); i++) {
            if (layers.get(i).getName().endsWith("object"))
                continue;

            int layerid =
                    Integer.parseInt(((TiledMapTileLayer) layers.get(i)).getProperties().get("layerid", "0",
                            String.class));

            layerIndex.get(layerid).add(i);
        }

        // Each band is copied into an int array because the renderer's render method takes layer
        // indices as int[].
        layerTiles = new int[layerNum][];

        for (int index = 0; index < layerTiles.length; ++index) {
            int t = layerIndex.get(index).size();

            layerTiles[index] = new int[t];

            for (int j = 0; j < t; ++j) {
                layerTiles[index][j] = layerIndex.get(index).get(j);
            }
        }
    }

    public void getMap(String filename) {
        this.map = Assets.assetManager.get(filename);
    }

    /**
     * Returns, in layer order, every object on the "object" layer whose name equals the argument;
     * the array is empty when none match.
     */
    public Array getObjectsNamed(String objectTypeName) {
        Array arr = new Array();
        for (MapObject o : layers.get("object").getObjects()) {
            if (o.getName().equals(objectTypeName)) {
                arr.add(o);
            }
        }
        return arr;
    }

    /**
     * Draws band 2 first, then band 1, then band 0, each through its own camera, so band 0 ends up
     * on top. Each view is 1.5 times the camera viewport and centred on it: an 800x480 viewport at
     * (400, 240) renders x from -200 to 1000 and y from -120 to 600.
     */
    public void renderLayers() {
        mapRenderer.setView(game.farCamera.combined, game.farCamera.position.x -
                game.farCamera.viewportWidth * .75f, game.farCamera.position.y -
                game.farCamera.viewportHeight * .75f, game.farCamera.viewportWidth * 1.5f,
                game.farCamera.viewportHeight * 1.5f);
        mapRenderer.render(layerTiles[2]);

        mapRenderer.setView(game.nearCamera.combined, game.nearCamera.position.x -
                game.nearCamera.viewportWidth * .75f, game.nearCamera.position.y -
                game.nearCamera.viewportHeight * .75f, game.nearCamera.viewportWidth * 1.5f,
                game.nearCamera.viewportHeight * 1.5f);
        mapRenderer.render(layerTiles[1]);

        mapRenderer.setView(game.mainCamera.combined, game.mainCamera.position.x -
                game.mainCamera.viewportWidth * .75f, game.mainCamera.position.y -
                game.mainCamera.viewportHeight * .75f, game.mainCamera.viewportWidth * 1.5f,
                game.mainCamera.viewportHeight * 1.5f);
        mapRenderer.render(layerTiles[0]);

    }

    /**
     * Pixel width of the "ground" layer: tile count times tile width, so 100 tiles of 32 pixels
     * give 3200.
     */
    public float getMapWidth() {
        TiledMapTileLayer tileLayer = (TiledMapTileLayer) (layers.get("ground"));
        float width = tileLayer.getWidth();
        float tileWidth = tileLayer.getTileWidth();
        return width * tileWidth;
    }

    /**
     * Pixel height of the "ground" layer, computed the same way from tile rows and tile height.
     */
    public float getMapHeight() {
        TiledMapTileLayer tileLayer = (TiledMapTileLayer) (layers.get("ground"));
        float height = tileLayer.getHeight();
        float tileHeight = tileLayer.getTileHeight();
        return height * tileHeight;
    }

    // the last object with a matching name wins
    public Vector2 getObjectPosition(String key) {
        // Stays (0, 0) when no object matches. Rectangle objects are scanned before texture
        // objects, so a texture object with the key overrides any rectangle with it.
        Vector2 pos = new Vector2(0, 0);
        MapObjects objects = layers.get("object").getObjects();
        Array<RectangleMapObject> rectArr = objects.getByType(RectangleMapObject.class);
        Array<TextureMapObject> textArr = objects.getByType(TextureMapObject.class);
        for (int i = 0; i < rectArr.size; i++) {
            RectangleMapObject obj = rectArr.get(i);

            if (key.equals(obj.getName())) {
                Rectangle rect = obj.getRectangle();
                pos.set(rect.x, rect.y);
            }
        }

        for (int i = 0; i < textArr.size; i++) {
            TextureMapObject objTexture = textArr.get(i);

            if (key.equals(objTexture.getName())) {
                pos.set(objTexture.getX(), objTexture.getY());
            }

        }
        return pos;
    }

    /**
     * Size comes only from rectangle objects; the last match wins, and (0, 0) is returned when
     * none match or the key names only a texture object.
     */
    public Vector2 getObjectSize(String key) {
        Vector2 vec = new Vector2(0, 0);
        MapObjects objects = layers.get("object").getObjects();

        for (RectangleMapObject obj : objects.getByType(RectangleMapObject.class)) {
            if (key.equals(obj.getName())) {
                Rectangle rect = obj.getRectangle();
                vec.set(rect.width, rect.height);
            }
        }
        return vec;
    }
}
