/*
 * Loads a map resource into tile layers, a collision grid, three object layers and scrolling image
 * strips, then places heroes and objects, builds one exit zone per side and keeps a camera over
 * the result. loadMap drives the load: it clears the lists, reads the body through loadMapData,
 * reads the hero and object records, builds exits with initExits, reads the strips, places the
 * hero and restores images through reloadImages. On each tick, update moves the camera toward the
 * tracked sprite and sets the room-clear flags that checkExit reads before leaving through a side.
 * paint draws the parallax strips, then objects and sprites interleaved by bottom edge, then the
 * HUD and an optional minimap. Spawning, exits, the minimap and the walk tests all share the tiles
 * grid, where 0 marks a walkable cell.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMap2 extends ImageCache implements TileMap {
   public int mapWidth;
   public int mapHeight;
   private int layerCount;
   private int screenWidth;
   private int screenHeight;
   private Image bufferImage;
   private Tile[][][] tileLayers;
   /**
    * Static, so every instance shares it. loadMapData overwrites it from each map header, and the
    * pixel-to-tile conversions in this class multiply or divide by it.
    */
   public static int tileSize = 16;
   public int pixelWidth;
   public int pixelHeight;
   /**
    * Filled through GameHelper.addScriptEvent while loadObjects runs, and emptied by every
    * loadMap. triggerEvents fires the entries whose triggerType is 1.
    */
   public Vector scriptEvents = new Vector(10, 10);
   /**
    * Collision grid indexed [row][col], read column by column from the map. A value of 0 means
    * walkable and any other value blocks; initExits, spawnObjects, buildMinimap and the walk tests
    * all read it.
    */
   public byte[][] tiles;
   public String mapName;
   public GameScreen screen;
   /**
    * Four door sprites indexed by side, like exitZones. In the full scene path, paint draws sides
    * 1 to 3 right after layer0 and draws side 0 near the end, above the front strips.
    */
   private GameObject[] doorSprites;
   /**
    * This layer is drawn behind the sprites. paint interleaves layer1 with the sprite list by
    * bottom edge, and draws layer2 above both.
    */
   public GameObject[] layer0;
   public GameObject[] layer1;
   public GameObject[] layer2;
   public SpriteList sprites;
   private Vector listSprites = new Vector(4, 4);
   private Vector animatedSprites = new Vector(8, 8);
   private Vector finiteSprites = new Vector(8, 8);
   /**
    * Four trigger boxes in pixels, built by initExits: index 0 lies in the band near the bottom
    * row, 1 near the first walkable row, 2 on the left edge and 3 on the right edge.
    */
   private Box[] exitZones;
   private MenuItem[] animations;
   /**
    * Entrance tile (column, row) that initExits picks from the previous and current world tile.
    * loadMap uses it when called with tile -1, -1.
    */
   private int[] startPos;
   private SpritePlayer hudSheet;
   /**
    * Rectangles from frame 0 of the HUD sheet. paint uses entries 0 to 3 for the skill icons, 4
    * for the level number and 5 to 7 for the three bars, each placed relative to centerX and
    * centerY.
    */
   private CollisionBox[] hudRegions;
   /**
    * Part indices into hudSheet.data.parts for the skill icons. hudFrameIdsAlt is indexed by
    * AiController.currentForm - 1.
    */
   private int[] hudFrameIds;
   private int[] hudFrameIdsAlt;
   private int centerX;
   private int centerY;
   private int spawnCount;
   private int imageIndex;
   /**
    * Set by releaseImages and cleared once reloadImages has rebuilt everything. While it is false,
    * reloadImages returns at once.
    */
   private boolean imagesDirty;
   private int backgroundColor;
   public boolean inScene;
   /**
    * Static entrance tile that initExits uses when the previous world tile equals the current one.
    */
   public static int startX = 0;
   public static int startY = 0;
   /**
    * One row of 512 bytes, created fresh by each loadMap. Every image load passes the next entry,
    * imageData[0][imageIndex++]. For each image to get the same entry again, loadMapData and
    * reloadImages must load the tilesets and the ImageObject images in the same order: tilesets
    * first, then layer0, layer1 and layer2.
    */
   private byte[][] imageData;
   private String[] tilesetNames;
   public boolean bossesSpawned;
   public boolean showBossGauge;
   public Effect boss;
   private Sprite[] backLayers;
   private Sprite[] frontLayers;
   public int cameraX;
   public int cameraY;
   /**
    * Screen size rounded up to whole tiles plus a margin, set by computeBounds.
    */
   private int boundsWidth;
   private int boundsHeight;
   /**
    * When true, the full-scene path in paint draws only the back strips and the sprite list,
    * skipping objects, doors, the HUD and the minimap.
    */
   public boolean showEntitiesOnly;
   public int frameCounter;
   /**
    * Per-side exit switches, indexed like exitZones. initExits seeds them from
    * GameMap.currentTile.exits, and setSideEnabled changes them later.
    */
   private boolean[] enabledSides;
   /**
    * When true, the next paint re-sorts the sprite list and rebuilds drawOrder. While it is false,
    * paint replays drawOrder unchanged, so sprites that moved keep their old stacking until
    * sortNeeded is set again; markOrderDirty, loadMap and layer1 changes all set it.
    */
   public boolean sortNeeded;
   /**
    * Cached draw sequence of layer1 objects and sprites, sized sprites.count + layer1.length.
    * visibleCount says how many leading entries are filled.
    */
   private GameObject[] drawOrder;
   private int visibleCount;
   private Image minimapImage;
   /**
    * Each of these flags makes the next paint sort its layer once with sortByBottomAlt, after
    * which the flag is cleared.
    */
   public boolean sortLayer0Pending;
   public boolean sortLayer2Pending;
   /**
    * Set by readSavedPosition. The next loadMap that finds no hero record uses savedX and savedY,
    * which are in tiles, once and then clears the flag.
    */
   public boolean useSavedPos;
   private int savedX;
   private int savedY;
   /**
    * Reset by every loadMap, so each map gets its own first warning in checkExit.
    */
   private boolean doorUsed;

   /**
    * The HUD sheet is loaded here from "/UI_ZD", and hudRegions is taken from its frame 0. centerX
    * comes from the canvas width but centerY from the screen height; both are set only here.
    */
   public GameMap2(GameScreen screen) {
      this.startPos = new int[2];
      this.hudFrameIds = new int[]{22, 20, 17};
      this.hudFrameIdsAlt = new int[]{18, 19, 21};
      this.spawnCount = 0;
      this.bossesSpawned = false;
      this.showBossGauge = false;
      this.frameCounter = 0;
      this.sortNeeded = true;
      this.useSavedPos = false;
      this.doorUsed = false;
      this.sprites = new SpriteList(this);
      this.screen = screen;
      this.hudSheet = new SpritePlayer(this.hudSheet, "/UI_ZD");
      this.hudRegions = this.hudSheet.getFrame(0).getRects();
      this.centerX = GameGlobals.canvasWidth / 2;
      this.centerY = GameGlobals.screenHeight / 2;
   }

   /**
    * Drops image-backed state so that reloadImages can rebuild it. Every strip, every layer object
    * and each sprite in the list gets release(), then the inherited cache is cleared. The release
    * loops run only while a map is loaded, because unload nulls tileLayers together with the layer
    * arrays. imagesDirty is set either way, so reloadImages always rebuilds after this call.
    */
   public final void releaseImages() {
      this.bufferImage = null;
      if (this.tileLayers != null) {
         int i;
         for(i = 0; i < this.backLayers.length; ++i) {
            this.backLayers[i].release();
         }

         for(i = 0; i < this.frontLayers.length; ++i) {
            this.frontLayers[i].release();
         }

         for(i = 0; i < this.layer0.length; ++i) {
            this.layer0[i].release();
         }

         for(i = 0; i < this.layer1.length; ++i) {
            this.layer1[i].release();
         }

         for(i = 0; i < this.layer2.length; ++i) {
            this.layer2[i].release();
         }

         for(Character sprite = this.sprites.first; sprite != null; sprite = sprite.next) {
            sprite.release();
         }
      }

      super.clear();
      this.imagesDirty = true;
   }

   /**
    * Must call releaseImages first, because releaseImages walks the layer arrays that the lines
    * below set to null. The guard means that a second unload, or one before any map is loaded,
    * does nothing beyond that first call.
    */
   public final void unload() {
      this.releaseImages();
      if (this.tileLayers != null) {
         int i;
         for(i = 0; i < this.tileLayers.length; ++i) {
            this.tileLayers[i] = null;
         }

         this.tileLayers = null;

         for(i = 0; i < this.tiles.length; ++i) {
            this.tiles[i] = null;
         }

         this.tiles = null;
         this.doorSprites = null;
         this.backLayers = null;
         this.frontLayers = null;
         this.layer0 = null;
         this.layer1 = null;
         this.layer2 = null;
         this.exitZones = null;
         this.animations = null;

         for(i = 0; i < this.imageData.length; ++i) {
            this.imageData[i] = null;
         }

         this.imageData = null;
      }
   }

   /**
    * Rebuilds what releaseImages dropped. imageIndex restarts at 0, so image loads take the same
    * imageData entries, in the same order, as loadMapData did. Tilesets are reloaded and cut,
    * layer sprites reload their models, ImageObjects fetch their image again by path, list sprites
    * reload, and finally the camera is clamped to the map.
    */
   public final void reloadImages() {
      this.imageIndex = 0;
      if (!this.imagesDirty) {
         return;
      } else {
         Image[] sheets = new Image[this.tilesetNames.length];
         int[] tileEnds = new int[this.tilesetNames.length];
         int tileCount = 0;

         for(int i = 0; i < sheets.length; ++i) {
            sheets[i] = GameUtil.loadImageScaled("/" + this.tilesetNames[i], this.imageData[0][this.imageIndex++]);
            // Only whole tileSize cells count as tiles; leftover pixels at a sheet's right or
            // bottom edge are ignored.
            int sheetTiles = sheets[i].getWidth() / tileSize * (sheets[i].getHeight() / tileSize);
            // tileEnds holds running totals, so tile numbers are global across sheets. Example
            // with tileSize 16: a 64x32 sheet gives 4*2 = 8 tiles and a 32x32 sheet gives 4 more,
            // so tileEnds is {8, 12} and tile 9 belongs to the second sheet.
            tileEnds[i] = i == 0 ? sheetTiles : tileEnds[i - 1] + sheetTiles;
            tileCount += sheetTiles;
         }

         Image[] tileImages = new Image[tileCount];

         for(int i = 0; i < tileEnds.length; ++i) {
            int columns = sheets[i].getWidth() / tileSize;
            int start = i == 0 ? 0 : tileEnds[i - 1];

            for(int tile = start; tile < tileEnds[i]; ++tile) {
               // Position inside the sheet, counted row by row. For tile 9 above: start is 8 and
               // columns is 2, so sourceX = (1 % 2) * 16 = 16 and sourceY = (1 / 2) * 16 = 0.
               int sourceX = (tile - start) % columns * tileSize;
               int sourceY = (tile - start) / columns * tileSize;
               tileImages[tile] = Image.createImage(sheets[i], sourceX, sourceY, tileSize, tileSize, 0);
            }
         }

         this.computeBounds();

         int i;
         for(i = 0; i < tileCount; ++i) {
            tileImages[i] = null;
         }

         for(i = 0; i < this.backLayers.length; ++i) {
            this.backLayers[i].reloadModel();
         }

         for(i = 0; i < this.frontLayers.length; ++i) {
            this.frontLayers[i].reloadModel();
         }

         for(i = 0; i < this.layer0.length; ++i) {
            // Each ImageObject gets its image again from the path kept at load time and consumes
            // the next imageData entry. That is why the three layers are walked in load order.
            if (this.layer0[i] instanceof ImageObject) {
               ImageObject image = (ImageObject)this.layer0[i];
               image.image = this.getImage(image.imagePath, this.imageData[0][this.imageIndex++]);
            } else {
               ((Sprite)this.layer0[i]).reloadModel();
            }
         }

         for(i = 0; i < this.layer1.length; ++i) {
            if (this.layer1[i] instanceof ImageObject) {
               ImageObject image = (ImageObject)this.layer1[i];
               image.image = this.getImage(image.imagePath, this.imageData[0][this.imageIndex++]);
            } else {
               ((Sprite)this.layer1[i]).reloadModel();
            }
         }

         for(i = 0; i < this.layer2.length; ++i) {
            if (this.layer2[i] instanceof ImageObject) {
               ImageObject image = (ImageObject)this.layer2[i];
               image.image = this.getImage(image.imagePath, this.imageData[0][this.imageIndex++]);
            } else {
               ((Sprite)this.layer2[i]).reloadModel();
            }
         }

         for(Character sprite = this.sprites.first; sprite != null; sprite = sprite.next) {
            sprite.reload();
         }

         // clampCamera pulls cameraX and cameraY back inside the current map's pixel size.
         this.clampCamera();
         this.imagesDirty = false;
      }
   }

   /**
    * Loads a map resource and rebuilds everything that belongs to it. tileX and tileY give the
    * hero's tile; both -1 use the computed entrance position. forScene (true when a cut-scene
    * loads the map; stored as inScene) keeps the game lists and skips the hero and object
    * records. runEvents decides whether type-1 objects are created and whether type-1 script
    * events fire once loading ends.
    */
   public final void loadMap(String name, int tileX, int tileY, boolean forScene, boolean runEvents) {
      // Reset here, but unload below sets it to true again through releaseImages. The reloadImages
      // call later in this method therefore does rebuild.
      this.imagesDirty = false;
      this.inScene = forScene;
      this.doorUsed = false;
      // The loading screen reads these static counters. loadTarget rises through 5, 20, 40, 80 and
      // 100 between repaint calls.
      GameCanvas2.loadProgress = 0;
      GameCanvas2.loadTarget = 5;
      this.screen.gameCanvas.repaintMap();
      this.imageIndex = 0;
      // Example: "cave" becomes "cave.map" and is opened as "/cave.map". mapName keeps the
      // suffixed form, which writePosition later saves.
      if (!name.endsWith(".map")) {
         name = name + ".map";
      }

      this.mapName = name;
      DataInputStream stream = GameUtil.openResourceStream("/" + name);
      SceneLoader.reset();
      this.screen.gameCanvas.repaintNow();
      // The previous map is cleared only after the new stream is open. Everything below rebuilds
      // state for the new map.
      this.unload();
      // A gameplay load starts with empty monster, effect, bullet and drop lists, transitions off
      // and control on. A cut-scene load keeps all of these lists and the global flags.
      if (!forScene) {
         this.screen.monsters.removeAllElements();
         this.screen.spriteEffects.removeAllElements();
         this.screen.bullets.removeAllElements();
         this.screen.dropsList.removeAllElements();
         this.screen.transitionMode = 0;
         this.screen.transitionStep = -1;
         this.screen.transitionActive = false;
         GameGlobals.controlEnabled = true;
         this.screen.drawEnabled = true;
         this.screen.effectsEnabled = false;
         GameGlobals.allMonstersHidden = false;
         GameGlobals.allMonstersDead = false;
      }

      // Boss state, the strip sprite lists, script events and the map's sprite list are reset on
      // every load, cut-scene or not.
      this.bossesSpawned = false;
      this.showBossGauge = false;
      this.boss = null;
      this.listSprites.removeAllElements();
      this.animatedSprites.removeAllElements();
      this.finiteSprites.removeAllElements();
      this.scriptEvents.removeAllElements();
      this.sprites.clear();
      // imageIndex was already set to 0 above, so loadMapData starts from the first entry of this
      // new array.
      this.imageData = new byte[1][512];
      this.screen.gameCanvas.repaintNow();

      try {
         boolean heroPlaced;
         // The reads below must follow the file layout exactly: map body, hero records, object
         // records, one spare byte, then strips and background color. Skipping or reordering a
         // step shifts every later field.
         this.loadMapData(stream, forScene);
         GameCanvas2.loadTarget = 20;
         this.screen.gameCanvas.repaintNow();
         if (forScene) {
            heroPlaced = true;
            // For a cut-scene map, the hero records are skipped at 14 bytes each (int x, int y,
            // int id, byte direction, byte state), and the object records are skipped by
            // skipRecords.
            stream.skip(stream.readInt() * 14);
            skipRecords(stream);
         } else {
            // Gameplay loads add hero records to the sprite list and object records to
            // scriptEvents.
            heroPlaced = this.loadHeroes(stream);
            this.loadObjects(stream, runEvents);
         }

         this.screen.gameCanvas.repaintNow();
         GameCanvas2.loadTarget = 40;
         this.screen.gameCanvas.repaintNow();
         // A single byte sits between the object records and the strip section; it is read and
         // discarded.
         stream.readByte();
         // Exit zones need tiles and map size from loadMapData, and must exist before startPos is
         // used below.
         this.initExits();
         this.screen.gameCanvas.repaintNow();
         this.readAnimations(stream);
         stream.close();
         GameCanvas2.loadTarget = 80;
         // When no hero record placed the hero, the order is: saved position first, then the
         // entrance when both tile arguments are -1, then the given tile. Each becomes the tile
         // centre; for example, tile (3, 5) with tileSize 16 gives pixels (56, 88).
         if (!heroPlaced) {
            if (this.useSavedPos) {
               this.useSavedPos = false;
               this.screen.moveHeroesTo(this.savedX * tileSize + tileSize / 2, this.savedY * tileSize + tileSize / 2);
            } else if (tileX == -1 && tileY == -1) {
               this.screen.moveHeroesTo(this.startPos[0] * tileSize + tileSize / 2, this.startPos[1] * tileSize + tileSize / 2);
            } else {
               this.screen.moveHeroesTo(tileX * tileSize + tileSize / 2, tileY * tileSize + tileSize / 2);
            }
         }

         this.screen.gameCanvas.repaintNow();
         this.screen.clearHeroPaths();
         // unload released the heroes kept from the last map; this restores what it released.
         this.reloadImages();
         this.screen.gameCanvas.repaintNow();
         // Leaves room for every sprite and every layer1 object, which is the most paint writes
         // into drawOrder in one pass.
         this.drawOrder = new GameObject[this.sprites.count + this.layer1.length];
         this.sortNeeded = true;
         this.screen.gameCanvas.repaintNow();
         this.computeBounds();
         this.screen.gameCanvas.repaintNow();
         if (!forScene) {
            // Needs a sprite with id GameGlobals.cameraTargetId on the map; findById's result is
            // used without a null check here, unlike in centerCamera.
            this.setCamera(this.sprites.findById(GameGlobals.cameraTargetId).x - GameGlobals.screenWidth / 2, 0);
            this.centerCamera();
         }

         this.screen.gameCanvas.repaintNow();
         GameCanvas2.loadTarget = 100;
         this.screen.gameCanvas.repaintNow();
         // suppressShow skips the state change for exactly one load and is cleared here.
         if (this.screen.suppressShow) {
            this.screen.suppressShow = false;
         } else if (!forScene) {
            // When this screen is already the current state, the call passes false, false, true
            // instead of true, true, true.
            if (this.screen.equals(this.screen.gameCanvas.currentState)) {
               this.screen.gameCanvas.setState(this.screen, false, false, true);
            } else {
               this.screen.gameCanvas.setState(this.screen, true, true, true);
            }
         }

         // Type-1 script events fire only on a load that asks to run events, and only while
         // GameGlobals.worldMapPhase is 0.
         if (runEvents && GameGlobals.worldMapPhase == 0) {
            this.triggerEvents();
         }
      } catch (IOException e) {
      }

      // An IOException anywhere in the try block ends the load at that point without a report. The
      // minimap is still rebuilt here from the tiles grid as it then stands.
      if (GameConfig.showMinimap) {
         this.buildMinimap(2);
      }

   }

   /**
    * Builds the four exit boxes from the map size and the first walkable row, then the door
    * sprites at their centres, then startPos. bottomRow is always two rows above the map's last
    * row. topRow stays -1 when no cell is 0.
    */
   private void initExits() {
      this.exitZones = new Box[4];
      this.enabledSides = new boolean[4];
      int topRow = -1;
      int bottomRow = this.mapHeight - 2;

      // first row that contains a walkable tile
      for(int row = 0; row < this.mapHeight; ++row) {
         for(int col = 0; col < this.mapWidth; ++col) {
            if (this.tiles[row][col] == 0) {
               topRow = row;
               break;
            }
         }

         if (topRow != -1) {
            break;
         }
      }

      int i;
      // Example with mapWidth 20, topRow 1, bottomRow 13 and tileSize 16: zone 0 spans x 128 to
      // 208 at y 192, and zone 1 spans the same x range at y 32. Zones 2 and 3 are two tiles wide
      // at x 0 and x 288, and five tiles tall from y (1 + 12 / 2 - 2) * 16 = 80.
      for(i = 0; i < 4; ++i) {
         this.exitZones[i] = new Box();
         switch(i) {
         case 0:
            this.exitZones[i].left = (this.mapWidth / 2 - 2) * tileSize;
            this.exitZones[i].top = (bottomRow - 1) * tileSize;
            this.exitZones[i].width = 5 * tileSize;
            this.exitZones[i].height = tileSize;
            break;
         case 1:
            this.exitZones[i].left = (this.mapWidth / 2 - 2) * tileSize;
            this.exitZones[i].top = (topRow + 1) * tileSize;
            this.exitZones[i].width = 5 * tileSize;
            this.exitZones[i].height = tileSize;
            break;
         case 2:
            this.exitZones[i].left = 0 * tileSize;
            this.exitZones[i].top = (topRow + (bottomRow - topRow) / 2 - 2) * tileSize;
            this.exitZones[i].width = tileSize << 1;
            this.exitZones[i].height = 5 * tileSize;
            break;
         case 3:
            this.exitZones[i].left = (this.mapWidth - 2) * tileSize;
            this.exitZones[i].top = (topRow + (bottomRow - topRow) / 2 - 2) * tileSize;
            this.exitZones[i].width = tileSize << 1;
            this.exitZones[i].height = 5 * tileSize;
            break;
         default:
            break;
         }
      }

      // enabledSides is a fresh array, so any side whose exit value is not 1 stays false.
      for(i = 0; i < 4; ++i) {
         if (GameMap.currentTile.exits[i] == 1) {
            this.enabledSides[i] = true;
         }
      }

      this.doorSprites = new GameObject[4];

      // Each door sits at the centre of its zone and plays the sequence equal to its side. A door
      // is visible only when its side is enabled, and on level 0 side 3 is switched off both here
      // and in enabledSides.
      for(i = 0; i < 4; ++i) {
         Sprite door = new Sprite();
         door.x = this.exitZones[i].left + this.exitZones[i].width / 2;
         door.y = this.exitZones[i].top + this.exitZones[i].height / 2;
         SpritePlayer player = new SpritePlayer("/" + GameConfig.mapLinkKey);
         door.model = player;
         door.modelPath = player.data.path;
         door.sequence = i;
         door.visible = this.enabledSides[i];
         if (GameMap.currentLevel == 0 && i == 3) {
            door.visible = false;
            this.enabledSides[i] = false;
         }

         this.doorSprites[i] = door;
      }

      // The entrance is placed on the side of the map that faces the previous world tile. Example
      // with mapWidth 20, topRow 1 and bottomRow 13: a larger previous row gives (8, 11) and a
      // smaller one gives (8, 3); a larger previous column gives (17, 7) and a smaller one gives
      // (2, 7).
      if (GameMap.prevCol == GameMap.col) {
         if (GameMap.prevRow > GameMap.row) {
            this.startPos[0] = this.mapWidth / 2 - 2;
            this.startPos[1] = bottomRow - 2;
            return;
         }

         if (GameMap.prevRow < GameMap.row) {
            this.startPos[0] = this.mapWidth / 2 - 2;
            this.startPos[1] = topRow + 2;
            return;
         }

         this.startPos[0] = startX;
         this.startPos[1] = startY;
         return;
      }

      if (GameMap.prevCol > GameMap.col) {
         this.startPos[0] = this.mapWidth - 3;
         this.startPos[1] = topRow + (bottomRow - topRow) / 2;
         return;
      }

      if (GameMap.prevCol < GameMap.col) {
         this.startPos[0] = 2;
         this.startPos[1] = topRow + (bottomRow - topRow) / 2;
      }

   }

   /**
    * Fires the events in list order and passes the owning screen. Entries with other trigger types
    * are left untouched here.
    */
   private void triggerEvents() {
      for(int i = 0; i < this.scriptEvents.size(); ++i) {
         ScriptEvent event;
         if ((event = (ScriptEvent)this.scriptEvents.elementAt(i)).triggerType == 1) {
            event.trigger(this.screen);
         }
      }

   }

   /**
    * Reads the animated strips: image name, start position, per-axis step rates, and the layer
    * flag used by drawAnimations. Then the map's background color.
    */
   private void readAnimations(DataInputStream stream) throws IOException {
      // The count is a signed byte. Each strip's image is loaded directly from "/" plus its name,
      // outside the imageData sequence, so neither releaseImages nor reloadImages touches the
      // strips.
      byte count = stream.readByte();
      this.animations = new MenuItem[count];

      for(int i = 0; i < count; ++i) {
         this.animations[i] = new MenuItem(this);
         MenuItem item = this.animations[i];
         item.name = stream.readUTF();
         item.image = GameUtil.loadImage("/" + item.name);
         item.x = stream.readShort();
         item.y = stream.readShort();
         item.stepX = stream.readByte();
         item.stepY = stream.readByte();
         item.behind = stream.readBoolean();
      }

      // paint fills the whole screen with this color before drawing anything else.
      this.backgroundColor = stream.readInt();
   }

   /**
    * Skips one object record per count, using the same layout loadObjects reads: 9 bytes for the
    * four shorts and the type byte, then the flag, the path string, 2 bytes for the param short
    * and the option flag.
    */
   private static void skipRecords(DataInputStream stream) throws IOException {
      int count = stream.readInt();

      for(int i = 0; i < count; ++i) {
         stream.skip(9L);
         stream.readBoolean();
         stream.readUTF();
         stream.skip(2L);
         stream.readBoolean();
      }

   }

   /**
    * Each record holds x, y, width and height as shorts, a type byte, a flag, a path (prefixed
    * with "/" here), a param short and an option flag. When runEvents is false, type-1 records are
    * dropped entirely, so they are neither stored nor triggered later.
    */
   private void loadObjects(DataInputStream stream, boolean runEvents) throws IOException {
      int count = stream.readInt();

      for(int i = 0; i < count; ++i) {
         short x = stream.readShort();
         short y = stream.readShort();
         short width = stream.readShort();
         short height = stream.readShort();
         byte type = stream.readByte();
         boolean flag = stream.readBoolean();
         String path = "/" + stream.readUTF();
         short param = stream.readShort();
         boolean option = stream.readBoolean();
         if (runEvents || type != 1) {
            GameHelper.addScriptEvent(this, x, y, width, height, type, flag, path, param, option);
         }
      }

   }

   /**
    * The main hero and companions join the sprite list before any record is read, so they are
    * present even on a map with no hero record. Each record is int x, int y, int id, byte
    * direction, byte state. The method returns true only when some record's id matches the main
    * hero's index.
    */
   private boolean loadHeroes(DataInputStream stream) throws IOException {
      boolean heroPlaced = false;
      this.screen.addHeroesTo(this.sprites);
      this.screen.getMainHero().offsetX = 0;
      this.screen.getMainHero().offsetY = 0;
      this.screen.getMainHero().moveAlongPath(this);
      int count = stream.readInt();

      for(int i = 0; i < count; ++i) {
         int x = stream.readInt();
         int y = stream.readInt();
         int id = stream.readInt();
         byte direction = stream.readByte();
         byte state = stream.readByte();
         Character character;
         if (id == this.screen.getMainHero().index) {
            character = this.screen.getMainHero();
            // Record coordinates are pixels here and are passed to moveHeroesTo unchanged, unlike
            // the tile arguments that loadMap converts.
            this.screen.moveHeroesTo(x, y);
            heroPlaced = true;
            if (GameConfig.debug) {
               System.out.println("hero load at " + x + " " + y);
            }
         } else if (id == -2) {
            character = new Chest(this, "BOX", new Item(state));
            state = 0;
            this.addSprite(character);
         } else {
            character = new Character(id, this.screen.getMainHero(), this.screen.pathGoal, this);
            if (id != 3 && id != 11 && id != 12 && id != 15 && id != 16 && id != 21 && id != 25 && id != 26 && id != 27) {
               character.visible = false;
            }

            character.visible = true;
            this.addSprite(character);
         }

         // Position, facing and movement mode are applied to whatever character the record
         // produced, including the main hero already moved above.
         character.setPosition(x, y);
         character.setDirection(direction);
         character.setMovementMode(state);
      }

      return heroPlaced;
   }

   private void addSprite(Character character) {
      this.sprites.add(character);
   }

   /**
    * Keeps screen.dropsList ordered by y, smallest first. The new element goes before the first
    * element with a larger y, so one with an equal y lands after the existing ones. Example: ys
    * [10, 30, 50] and a new y of 30 give index 2. Every element, and the argument, must be a
    * Projectile.
    */
   public final void insertSorted(Character character) {
      int i;
      for(i = 0; i < this.screen.dropsList.size(); ++i) {
         Projectile other = (Projectile)this.screen.dropsList.elementAt(i);
         if (((Projectile)character).y < other.y) {
            break;
         }
      }

      this.screen.dropsList.insertElementAt(character, i);
   }

   /**
    * These add and remove helpers keep one of the screen's lists and this map's sprite list in
    * step. They do not set sortNeeded, so the draw order changes only at the next sort.
    */
   public final void addSpriteEffect(Character character) {
      this.screen.spriteEffects.addElement(character);
      this.addSprite(character);
   }

   public final void addBullet(Character character) {
      this.screen.bullets.addElement(character);
      this.addSprite(character);
   }

   public final void addMonster(Character character) {
      this.screen.monsters.addElement(character);
      this.addSprite(character);
   }

   public final void removeMonster(Character character) {
      this.screen.monsters.removeElement(character);
      this.sprites.remove(character);
   }

   /**
    * Reads the map body in this order: tileset names, one ignored string, tile size, width,
    * height, layer count, tile indices per layer, one ignored byte per cell, the collision grid,
    * optional monsters, then three object layers. Cell data is stored column by column, so the
    * loops run column first.
    */
   private void loadMapData(DataInputStream stream, boolean forScene) throws IOException {
      // The tileset count is a signed byte.
      this.tilesetNames = new String[stream.readByte()];

      for(int i = 0; i < this.tilesetNames.length; ++i) {
         this.tilesetNames[i] = stream.readUTF();
      }

      stream.readUTF();
      int tileWidth = stream.readInt();
      int tileHeight = stream.readInt();
      // tileSize ends up holding the header's second value. The per-sheet tile count below divides
      // each sheet axis by its own header value, while the cutting loop uses tileSize for both
      // axes.
      tileSize = tileWidth;
      tileSize = tileHeight;
      Image[] sheets = new Image[this.tilesetNames.length];
      int[] tileEnds = new int[this.tilesetNames.length];
      int tileCount = 0;

      for(int i = 0; i < sheets.length; ++i) {
         sheets[i] = GameUtil.loadImageScaled("/" + this.tilesetNames[i], this.imageData[0][this.imageIndex++]);
         tileCount += sheets[i].getWidth() / tileWidth * (sheets[i].getHeight() / tileHeight);
         // Running total, the same tileEnds layout that reloadImages builds.
         tileEnds[i] = tileCount;
      }

      this.mapWidth = stream.readInt();
      this.mapHeight = stream.readInt();
      this.layerCount = stream.readByte();
      // Example: 20 by 15 tiles at 16 pixels give a 320 by 240 pixel map, which bounds the camera.
      this.pixelWidth = tileSize * this.mapWidth;
      this.pixelHeight = tileSize * this.mapHeight;
      this.screenWidth = GameGlobals.screenWidth;
      this.screenHeight = GameGlobals.screenHeight;
      // Indexed [layer][row][col]. A cell stays null when the file stores a negative tile index
      // there.
      this.tileLayers = new Tile[this.layerCount][this.mapHeight][this.mapWidth];
      Image[] tileImages = new Image[tileCount];

      for(int i = 0; i < tileEnds.length; ++i) {
         int columns = sheets[i].getWidth() / tileSize;
         int start = i == 0 ? 0 : tileEnds[i - 1];

         for(int tile = start; tile < tileEnds[i]; ++tile) {
            int sourceX = (tile - start) % columns * tileSize;
            int sourceY = (tile - start) / columns * tileSize;
            tileImages[tile] = Image.createImage(sheets[i], sourceX, sourceY, tileSize, tileSize, 0);
         }
      }

      for(int layer = 0; layer < this.layerCount; ++layer) {
         for(int col = 0; col < this.mapWidth; ++col) {
            for(int row = 0; row < this.mapHeight; ++row) {
               int index;
               if ((index = stream.readInt()) >= 0) {
                  this.tileLayers[layer][row][col] = new Tile(tileImages[index], index);
               }
            }
         }
      }

      // The cut images survive only through the Tile objects that reference them; this array
      // itself is emptied.
      for(int i = 0; i < tileCount; ++i) {
         tileImages[i] = null;
      }

      // One byte per cell for each layer, layerCount * mapWidth * mapHeight bytes in all, read and
      // discarded to reach the collision grid.
      for(int layer = 0; layer < this.layerCount; ++layer) {
         for(int col = 0; col < this.mapWidth; ++col) {
            for(int row = 0; row < this.mapHeight; ++row) {
               stream.readByte();
            }
         }
      }

      this.tiles = new byte[this.mapHeight][this.mapWidth];

      for(int col = 0; col < this.mapWidth; ++col) {
         for(int row = 0; row < this.mapHeight; ++row) {
            this.tiles[row][col] = stream.readByte();
         }
      }

      // A leading flag says whether a monster list follows. Each entry is a type, x and y as ints,
      // and the monsters are spawned even on cut-scene loads.
      if (stream.readBoolean()) {
         int count = stream.readInt();

         for(int i = 0; i < count; ++i) {
            int type = stream.readInt();
            int x = stream.readInt();
            int y = stream.readInt();
            GameHelper.spawnMonster(this.screen, type, x, y);
         }
      }

      // Must run after the tiles grid is read, because spawnObjects picks random walkable cells
      // from it. Cut-scene loads skip it.
      if (!forScene) {
         this.spawnObjects();
      }

      // Holds the first model name found among layer0 sprite records; initLayers uses it to build
      // the parallax strips.
      String backdropModel = null;
      int count = stream.readInt();
      this.layer0 = new GameObject[count];

      for(int i = 0; i < count; ++i) {
         GameObject object;
         // A leading flag chooses the record kind: true reads an action int and a model name for a
         // Sprite, false reads a kind byte and an image path for an ImageObject. Both kinds then
         // read x, y, width and height, one short that is discarded, and shadowHeight.
         if (stream.readBoolean()) {
            int action = stream.readInt();
            String modelName = stream.readUTF();
            if (backdropModel == null) {
               backdropModel = modelName;
            }

            Sprite sprite = new Sprite();
            sprite.loadModel(modelName, action);
            if (sprite.model.isAnimatedAction(action)) {
               this.animatedSprites.addElement(sprite);
            }

            if (sprite.model.isFiniteAction(action)) {
               this.finiteSprites.addElement(sprite);
            }

            object = sprite;
         } else {
            ImageObject image = new ImageObject();
            image.kind = stream.readByte();
            image.imagePath = stream.readUTF();
            image.image = this.getImage(image.imagePath, this.imageData[0][this.imageIndex++]);
            object = image;
         }

         // index is the position within its own layer, so the same indices repeat across the three
         // layers.
         object.index = i;
         object.x = stream.readInt();
         object.y = stream.readInt();
         object.width = stream.readInt();
         object.height = stream.readInt();
         stream.readShort();
         object.shadowHeight = stream.readShort();
         this.layer0[i] = object;
      }

      // Called after layer0 so that backdropModel is known. Because unload nulls both strip
      // arrays, each load rebuilds the strips from this map's model.
      this.initLayers(backdropModel);
      // layer1 and layer2 records use the same format as layer0.
      count = stream.readInt();
      this.layer1 = new GameObject[count];

      for(int i = 0; i < count; ++i) {
         GameObject object;
         if (stream.readBoolean()) {
            int action = stream.readInt();
            String modelName = stream.readUTF();
            Sprite sprite = new Sprite();
            sprite.loadModel(modelName, action);
            if (sprite.model.isAnimatedAction(action)) {
               this.animatedSprites.addElement(sprite);
            }

            if (sprite.model.isFiniteAction(action)) {
               this.finiteSprites.addElement(sprite);
            }

            object = sprite;
         } else {
            ImageObject image = new ImageObject();
            image.kind = stream.readByte();
            image.imagePath = stream.readUTF();
            image.image = this.getImage(image.imagePath, this.imageData[0][this.imageIndex++]);
            object = image;
         }

         object.index = i;
         object.x = stream.readInt();
         object.y = stream.readInt();
         object.width = stream.readInt();
         object.height = stream.readInt();
         stream.readShort();
         object.shadowHeight = stream.readShort();
         this.layer1[i] = object;
      }

      count = stream.readInt();
      this.layer2 = new GameObject[count];

      for(int i = 0; i < count; ++i) {
         GameObject object;
         if (stream.readBoolean()) {
            int action = stream.readInt();
            String modelName = stream.readUTF();
            Sprite sprite = new Sprite();
            sprite.loadModel(modelName, action);
            if (sprite.model.isAnimatedAction(action)) {
               this.animatedSprites.addElement(sprite);
            }

            if (sprite.model.isFiniteAction(action)) {
               this.finiteSprites.addElement(sprite);
            }

            object = sprite;
         } else {
            ImageObject image = new ImageObject();
            image.kind = stream.readByte();
            image.imagePath = stream.readUTF();
            image.image = this.getImage(image.imagePath, this.imageData[0][this.imageIndex++]);
            object = image;
         }

         object.index = i;
         object.x = stream.readInt();
         object.y = stream.readInt();
         object.width = stream.readInt();
         object.height = stream.readInt();
         stream.readShort();
         object.shadowHeight = stream.readShort();
         this.layer2[i] = object;
      }
   }

   /**
    * Reads GameMap.currentSpawns and skips entries of -1. Example: 4703 spawns 3 monsters of type
    * 47, and since the type is above 45 they follow the boss rule below.
    */
   private void spawnObjects() {
      for(int i = 0; i < GameMap.currentSpawns.length; ++i) {
         if (GameMap.currentSpawns[i] != -1) {
            // each entry packs the type in the hundreds and the amount in the last two digits
            int type = GameMap.currentSpawns[i] / 100;
            int amount = GameMap.currentSpawns[i] % 100;

            for(int n = 0; n < amount; ++n) {
               int x;
               int y;
               // Random cells are retried until one is walkable, so the map needs at least one
               // cell equal to 0 or this loop does not end.
               do {
                  x = GameUtil.randomBelow(this.mapWidth);
                  y = GameUtil.randomBelow(this.mapHeight);
               } while(this.tiles[y][x] != 0);

               // Types above 45 (bosses) spawn only in the illusion or with autoSave on, and set
               // bossesSpawned.
               if (type > 45) {
                  if (GameGlobals.inIllusion) {
                     GameHelper.spawnMonster(this.screen, type, x, y);
                     this.bossesSpawned = true;
                  } else if (GameGlobals.autoSave) {
                     GameHelper.spawnMonster(this.screen, type, x, y);
                     this.bossesSpawned = true;
                  }
               } else {
                  GameHelper.spawnMonster(this.screen, type, x, y);
               }
            }
         }
      }

      // Outside levels 8 and 14, spawning bosses turns autoSave off.
      if (GameMap.currentLevel != 8 && GameMap.currentLevel != 14 && this.bossesSpawned) {
         GameGlobals.autoSave = false;
      }

   }

   /**
    * Action 0 of the strip model gives the back strip and action 1 the front strip, and frame 0 of
    * each sets the piece size. Pieces overlap by one pixel (step width - 1) and sit at half the
    * map height.
    */
   private void initLayers(String modelName) {
      if (this.backLayers == null || this.frontLayers == null) {
         new Sprite();
         Sprite probe = new Sprite();
         probe.loadModel(modelName, 0);
         int backWidth = probe.model.getAction(0).getFrame(0).getBounds().width;
         int backHeight = probe.model.getAction(0).getFrame(0).getBounds().height;
         // Enough back pieces to span twice the map width, starting half a map left of 0. Example:
         // pixelWidth 320 and a 64-pixel frame give 640 / 64 + 1 = 11 pieces, at x = -160, -97,
         // -34 and so on.
         int backCount = (this.pixelWidth << 1) / backWidth + 1;
         this.backLayers = new Sprite[backCount];

         for(int i = 0; i < backCount; ++i) {
            this.backLayers[i] = new Sprite();
            this.backLayers[i].loadModel(modelName, 0);
            this.backLayers[i].x = -this.pixelWidth / 2 + i * (backWidth - 1);
            this.backLayers[i].y = this.pixelHeight / 2;
            this.backLayers[i].width = backWidth;
            this.backLayers[i].height = backHeight;
         }

         int frontWidth = probe.model.getAction(1).getFrame(0).getBounds().width;
         int frontHeight = probe.model.getAction(1).getFrame(0).getBounds().height;
         // Front pieces span four map widths, starting one map width left of 0, because paint
         // scrolls them at double camera speed while back pieces move at half speed. Example:
         // pixelWidth 320 and a 128-pixel frame give 1280 / 128 + 1 = 11 pieces.
         int frontCount = (this.pixelWidth << 2) / frontWidth + 1;
         this.frontLayers = new Sprite[frontCount];

         for(int i = 0; i < frontCount; ++i) {
            this.frontLayers[i] = new Sprite();
            this.frontLayers[i].loadModel(modelName, 1);
            this.frontLayers[i].x = -this.pixelWidth + i * (frontWidth - 1);
            this.frontLayers[i].y = this.pixelHeight / 2;
            this.frontLayers[i].width = frontWidth;
            this.frontLayers[i].height = frontHeight;
         }

         // Only the probe is released; the strip pieces keep their own models.
         probe.release();
      }
   }

   /**
    * In-place exchange sort by getBottom, smallest first. Objects with equal bottoms are never
    * swapped with each other directly, but their relative order can still change: [5a, 5b, 3]
    * becomes [3, 5b, 5a].
    */
   private static void sortByBottom(GameObject[] objects) {
      for(int i = 0; i < objects.length; ++i) {
         for(int j = i + 1; j < objects.length; ++j) {
            GameObject first = objects[i];
            GameObject second = objects[j];
            if (first.getBottom() > second.getBottom()) {
               objects[i] = second;
               objects[j] = first;
            }
         }
      }

   }

   /**
    * layerIndex must be 0, 1 or 2. The new array is stored first and sorted afterwards, which
    * still sorts the stored layer because both names refer to the same array. A layer1 change also
    * resizes drawOrder and sets sortNeeded, so the next paint interleaves the new objects.
    */
   public final void addObjects(GameObject[] added, int layerIndex) {
      GameObject[] current = null;
      switch(layerIndex) {
      case 0:
         current = this.layer0;
         break;
      case 1:
         current = this.layer1;
         break;
      case 2:
         current = this.layer2;
         break;
      default:
         break;
      }

      Vector merged = new Vector(current.length + added.length);

      int i;
      for(i = 0; i < current.length; ++i) {
         merged.addElement(current[i]);
      }

      for(i = 0; i < added.length; ++i) {
         merged.addElement(added[i]);
      }

      GameObject[] result = new GameObject[merged.size()];
      merged.copyInto(result);
      switch(layerIndex) {
      case 0:
         this.layer0 = result;
         break;
      case 1:
         this.layer1 = result;
         this.drawOrder = new GameObject[this.sprites.count + this.layer1.length];
         this.sortNeeded = true;
         break;
      case 2:
         this.layer2 = result;
         break;
      default:
         break;
      }

      sortByBottom(result);
   }

   /**
    * Works like addObjects for a single object. Because the layer is re-sorted by bottom edge, the
    * added object ends up in its sorted place rather than at the end.
    */
   public final void addObject(GameObject added, int layerIndex) {
      GameObject[] current = null;
      switch(layerIndex) {
      case 0:
         current = this.layer0;
         break;
      case 1:
         current = this.layer1;
         break;
      case 2:
         current = this.layer2;
         break;
      default:
         break;
      }

      Vector merged = new Vector(current.length + 1);

      for(int i = 0; i < current.length; ++i) {
         merged.addElement(current[i]);
      }

      merged.addElement(added);
      GameObject[] result = new GameObject[merged.size()];
      merged.copyInto(result);
      switch(layerIndex) {
      case 0:
         this.layer0 = result;
         break;
      case 1:
         this.layer1 = result;
         this.drawOrder = new GameObject[this.sprites.count + this.layer1.length];
         this.sortNeeded = true;
         break;
      case 2:
         this.layer2 = result;
         break;
      default:
         break;
      }

      sortByBottom(result);
   }

   /**
    * Call after sprites move or join the list; otherwise paint keeps replaying the cached
    * drawOrder.
    */
   public final void markOrderDirty() {
      this.sortNeeded = true;
   }

   /**
    * Objects matched by equals are released and left out; the rest keep their order until the
    * final sort. layerIndex must be 0 to 2, and the layer must hold at least one object, since a
    * Vector capacity of current.length - 1 may not be negative.
    */
   public final void removeObjects(GameObject[] removed, int layerIndex) {
      GameObject[] current = null;
      switch(layerIndex) {
      case 0:
         current = this.layer0;
         break;
      case 1:
         current = this.layer1;
         break;
      case 2:
         current = this.layer2;
         break;
      default:
         break;
      }

      Vector kept = new Vector(current.length - 1);

      for(int i = 0; i < current.length; ++i) {
         GameObject object = current[i];
         boolean found = false;

         for(int j = 0; j < removed.length; ++j) {
            if (object.equals(removed[j])) {
               found = true;
               break;
            }
         }

         if (found) {
            object.release();
         } else {
            kept.addElement(object);
         }
      }

      GameObject[] result = new GameObject[kept.size()];
      kept.copyInto(result);
      switch(layerIndex) {
      case 0:
         this.layer0 = result;
         break;
      case 1:
         this.layer1 = result;
         this.drawOrder = new GameObject[this.sprites.count + this.layer1.length];
         this.sortNeeded = true;
         break;
      case 2:
         this.layer2 = result;
         break;
      default:
         break;
      }

      sortByBottom(result);
   }

   private void setCameraPos(int cameraX, int cameraY) {
      this.cameraX = cameraX;
      this.cameraY = cameraY;
   }

   /**
    * Rounds the screen size up to whole tiles plus one extra tile, or plus two when the size is
    * not a multiple of tileSize. Example with tileSize 16: width 176 gives 192, and width 220
    * gives 13 * 16 + 32 = 240.
    */
   private final void computeBounds() {
      this.boundsWidth = this.screenWidth;
      this.boundsHeight = this.screenHeight;
      if (this.screenWidth % tileSize != 0) {
         this.boundsWidth = this.screenWidth / tileSize * tileSize + (tileSize << 1);
      } else {
         this.boundsWidth += tileSize;
      }

      if (this.screenHeight % tileSize != 0) {
         this.boundsHeight = this.screenHeight / tileSize * tileSize + (tileSize << 1);
      } else {
         this.boundsHeight += tileSize;
      }

   }

   /**
    * Lower limits are applied before upper ones, so on a map narrower or shorter than the screen
    * the camera ends up negative: pixelWidth 160 with screenWidth 176 gives cameraX -16. setCamera
    * and centerCamera clamp in the other order and end at 0.
    */
   public final void clampCamera() {
      if (this.cameraX < 0) {
         this.cameraX = 0;
      }

      if (this.cameraY < 0) {
         this.cameraY = 0;
      }

      if (this.cameraX > this.pixelWidth - this.screenWidth) {
         this.cameraX = this.pixelWidth - this.screenWidth;
      }

      if (this.cameraY > this.pixelHeight - this.screenHeight) {
         this.cameraY = this.pixelHeight - this.screenHeight;
      }

   }

   /**
    * All drawing offsets come from cameraX and cameraY. mergeSprites decides whether the sprite
    * list is interleaved with layer1; when it is false, the layer1 pass draws no sprites.
    */
   public final void paint(Graphics g, int viewX, int viewY, boolean mergeSprites) {
      // The background color fills the screen first. If a transition is active, its animation is
      // then drawn centred on the screen.
      g.setColor(this.backgroundColor);
      g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
      if (this.screen.transitionActive) {
         this.screen.transitionAnim.paint(g, GameGlobals.screenWidth / 2, GameGlobals.canvasHeight / 2);
      }

      g.translate(0, 0);
      Character sprite;
      // Two flash modes replace the whole scene. Mode 1 blacks out the screen and shows only
      // on-screen sprites; a positive GameCanvas2.flashTick paints the flash screen under them.
      // Otherwise the full scene is drawn.
      if (GameCanvas2.flashTicks > 0 && GameCanvas2.flashMode == 1) {
         g.setColor(0);
         g.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);

         for(sprite = this.sprites.first; sprite != null; sprite = sprite.next) {
            if (sprite.isInArea(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
               sprite.draw(g, this.cameraX, this.cameraY);
            }
         }

         g.translate(0, 0);
         GameCanvas2.paintFlashSprite(g);
      } else if (GameCanvas2.flashTick > 0) {
         GameCanvas2.paintFlashScreen(g);

         for(sprite = this.sprites.first; sprite != null; sprite = sprite.next) {
            if (sprite.isInArea(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
               sprite.draw(g, this.cameraX, this.cameraY);
            }
         }

         g.translate(0, 0);
         GameCanvas2.paintFlashSprite(g);
      } else {
         int i;
         // Back strips use half of cameraX, so they scroll at half speed horizontally but follow
         // the camera fully in the vertical direction.
         for(i = 0; i < this.backLayers.length; ++i) {
            this.backLayers[i].draw(g, this.cameraX / 2, this.cameraY);
         }

         if (this.showEntitiesOnly) {
            for(sprite = this.sprites.first; sprite != null; sprite = sprite.next) {
               if (sprite.isInArea(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
                  sprite.draw(g, this.cameraX, this.cameraY);
               }
            }

            g.translate(0, 0);
            GameCanvas2.paintFlashSprite(g);
         } else {
            // Full-scene order: strips marked behind, layer0, doors 1 to 3, drops, layer1 with
            // sprites, layer2, strips in front, the hero and bullet overlays, front strips, door
            // 0, then the HUD.
            this.drawAnimations(g, true);
            if (this.sortLayer0Pending) {
               sortByBottomAlt(this.layer0);
               this.sortLayer0Pending = false;
            }

            if (this.sortLayer2Pending) {
               sortByBottomAlt(this.layer2);
               this.sortLayer2Pending = false;
            }

            this.drawObjects(this.layer0, g, this.cameraX, this.cameraY, false);

            for(i = 1; i < 4; ++i) {
               this.doorSprites[i].draw(g, this.cameraX, this.cameraY);
            }

            // Drops are drawn in list order, which insertSorted keeps ordered by y.
            for(i = 0; i < this.screen.dropsList.size(); ++i) {
               ((Projectile)this.screen.dropsList.elementAt(i)).draw(g, this.cameraX, this.cameraY);
            }

            GameObject[] layer = this.layer1;
            if (this.sortNeeded) {
               // The cache is reallocated when its length no longer matches the current sprite and
               // object counts, so every sprite and object has a slot.
               if (this.drawOrder.length != this.sprites.count + layer.length) {
                  this.drawOrder = new GameObject[this.sprites.count + layer.length];
               }

               // selection sort of the sprite list by bottom edge
               if (this.sprites.first != null) {
                  // before tracks the node just ahead of current in the sorted part, and beforeMin
                  // the node just ahead of min, so both can be relinked without walking backwards.
                  Character before = null;
                  Character beforeMin = null;
                  Character min;
                  for(Character current = this.sprites.first; current.next != null; current = min.next) {
                     min = current;

                     // The scan compares min against each later node, so afterwards min has the
                     // smallest getBottom from current to the end of the list. On ties the earlier
                     // node stays min.
                     for(Character scan = current; scan.next != null; scan = scan.next) {
                        if (min.getBottom() > scan.next.getBottom()) {
                           beforeMin = scan;
                           min = scan.next;
                        }
                     }

                     // Swaps the positions of current and min. The head, or before, is pointed at
                     // min. If min came right after current, the two just trade places; otherwise
                     // min takes current's successor and current goes where min was.
                     if (current != min) {
                        if (current == this.sprites.first) {
                           this.sprites.first = min;
                        } else {
                           before.next = min;
                        }

                        Character afterMin = min.next;
                        if (current.next == min) {
                           min.next = current;
                           current.next = afterMin;
                        } else {
                           min.next = current.next;
                           beforeMin.next = current;
                           current.next = afterMin;
                        }
                     }

                     // min now sits where current was, so the next round starts right after it.
                     before = min;
                  }

                  // The sort relinks only next pointers, so previous links are rebuilt from front
                  // to back; the head's previous is left unchanged here.
                  for(Character current = this.sprites.first; current != null && current.next != null; current = current.next) {
                     current.next.previous = current;
                  }
               }

               this.sortNeeded = false;
               this.visibleCount = 0;
               sprite = this.sprites.first;
               // Merges layer1 objects with the sorted sprite list by bottom edge and records
               // every entry in drawOrder, whether visible or not. Example: sprite bottoms 50 and
               // 90 and one object at 70 produce 50, 70, 90. On equal bottoms the object goes
               // first.
               if (layer != null && layer.length != 0) {
                  for(int k = 0; k < layer.length; ++k) {
                     GameObject object = layer[k];
                     if (mergeSprites) {
                        if (sprite != null) {
                           int spriteBottom = sprite.getBottom();
                           if (object.getBottom() > spriteBottom) {
                              this.drawOrder[this.visibleCount] = sprite;
                              ++this.visibleCount;
                              if (sprite.isInArea(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
                                 sprite.draw(g, this.cameraX, this.cameraY);
                              }

                              sprite = sprite.next;
                              // Undoes the loop increment so the same object is compared against
                              // the next sprite.
                              --k;
                           } else {
                              this.drawOrder[this.visibleCount] = object;
                              ++this.visibleCount;
                              if (object.isInArea(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
                                 object.draw(g, this.cameraX, this.cameraY);
                              }
                           }
                        } else {
                           this.drawOrder[this.visibleCount] = object;
                           ++this.visibleCount;
                           if (object.isInArea(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
                              object.draw(g, this.cameraX, this.cameraY);
                           }
                        }
                     } else {
                        this.drawOrder[this.visibleCount] = object;
                        ++this.visibleCount;
                        if (object.isInArea(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
                           object.draw(g, this.cameraX, this.cameraY);
                        }
                     }
                  }

                  // Any sprites not yet placed go after the last object, in sorted order.
                  if (mergeSprites && sprite != null) {
                     this.drawOrder[this.visibleCount] = sprite;
                     ++this.visibleCount;
                     if (sprite.isInArea(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
                        sprite.draw(g, this.cameraX, this.cameraY);
                     }

                     while(sprite.next != null) {
                        sprite = sprite.next;
                        this.drawOrder[this.visibleCount] = sprite;
                        ++this.visibleCount;
                        if (sprite.isInArea(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
                           sprite.draw(g, this.cameraX, this.cameraY);
                        }
                     }
                  }
               } else if (mergeSprites) {
                  this.drawOrder[this.visibleCount] = sprite;
                  ++this.visibleCount;
                  if (sprite.isInArea(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
                     sprite.draw(g, this.cameraX, this.cameraY);
                  }

                  while(sprite.next != null) {
                     sprite = sprite.next;
                     this.drawOrder[this.visibleCount] = sprite;
                     ++this.visibleCount;
                     if (sprite.isInArea(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
                        sprite.draw(g, this.cameraX, this.cameraY);
                     }
                  }
               }
            } else {
               // Replays the cached sequence; only the visibility test is redone, not the order.
               for(int k = 0; k < this.visibleCount; ++k) {
                  GameObject object;
                  if ((object = this.drawOrder[k]).isInArea(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
                     object.draw(g, this.cameraX, this.cameraY);
                  }
               }
            }

            this.drawObjects(this.layer2, g, this.cameraX, this.cameraY, true);
            this.drawAnimations(g, false);
            // When selected, the main hero is drawn a second time on top. When the hero's
            // actionState is 10, bullets in state 0 and phase 2 are also redrawn above the scene.
            if (this.screen.getMainHero().selected) {
               this.screen.getMainHero().draw(g, this.cameraX, this.cameraY);
            }

            if (this.screen.getMainHero().actionState == 10) {
               for(i = 0; i < this.screen.bullets.size(); ++i) {
                  Bullet bullet;
                  if ((bullet = (Bullet)this.screen.bullets.elementAt(i)).state == 0 && bullet.phase == 2) {
                     bullet.draw(g, this.cameraX, this.cameraY);
                  }
               }
            }

            // Front strips are skipped in scenes and scroll at twice the camera x.
            if (!this.inScene) {
               for(i = 0; i < this.frontLayers.length; ++i) {
                  this.frontLayers[i].draw(g, this.cameraX << 1, this.cameraY);
               }
            }

            // Only door 0 is drawn at this point, above the front strips.
            for(i = 0; i < 1; ++i) {
               this.doorSprites[i].draw(g, this.cameraX, this.cameraY);
            }

            g.translate(0, 0);
            GameCanvas2.paintFlashSprite(g);
            ((GameState)this.screen.getMainHero()).drawHud(g);
            if (!this.inScene && GameGlobals.hudVisible) {
               // In the illusion, only frame 1 and the level number are shown. Otherwise frame 0
               // is drawn with masks over three bars.
               if (GameGlobals.inIllusion) {
                  this.hudSheet.getFrame(1).draw(g, this.centerX, this.centerY);
                  TextRenderer.drawSymbolText(g, String.valueOf(GameGlobals.playerStats.level), this.centerX + this.hudRegions[4].x + this.hudRegions[4].width / 2, this.centerY + this.hudRegions[4].y + this.hudRegions[4].height / 2, Graphics.HCENTER, Graphics.VCENTER, 1);
               } else {
                  this.hudSheet.getFrame(0).draw(g, this.centerX, this.centerY);
                  TextRenderer.drawSymbolText(g, String.valueOf(GameGlobals.playerStats.level), this.centerX + this.hudRegions[4].x + this.hudRegions[4].width / 2, this.centerY + this.hudRegions[4].y + this.hudRegions[4].height / 2, Graphics.HCENTER, Graphics.VCENTER, 1);
                  g.setColor(0);
                  // Each bar is masked by a black rectangle running from the end of the filled
                  // part to the bar's end. Example: a region 60 pixels wide, with stat 1 at 30 out
                  // of stat 7 at 120, starts the mask 60 * 30 / 120 = 15 pixels in and makes it 60
                  // * 90 / 120 + 2 = 47 wide. Stat 7, stat 8 and levelUpExp must be nonzero.
                  g.fillRect(this.centerX + this.hudRegions[5].x + this.hudRegions[5].width * GameGlobals.playerStats.getStat(1) / GameGlobals.playerStats.getStat(7), this.centerY + this.hudRegions[5].y, this.hudRegions[5].width * (GameGlobals.playerStats.getStat(7) - GameGlobals.playerStats.getStat(1)) / GameGlobals.playerStats.getStat(7) + 2, this.hudRegions[5].height);
                  g.fillRect(this.centerX + this.hudRegions[6].x + this.hudRegions[6].width * GameGlobals.playerStats.getStat(2) / GameGlobals.playerStats.getStat(8), this.centerY + this.hudRegions[6].y, this.hudRegions[6].width * (GameGlobals.playerStats.getStat(8) - GameGlobals.playerStats.getStat(2)) / GameGlobals.playerStats.getStat(8) + 2, this.hudRegions[6].height);
                  g.fillRect(this.centerX + this.hudRegions[7].x + this.hudRegions[7].width * GameGlobals.playerStats.experience / GameGlobals.playerStats.levelUpExp, this.centerY + this.hudRegions[7].y, this.hudRegions[7].width * (GameGlobals.playerStats.levelUpExp - GameGlobals.playerStats.experience) / GameGlobals.playerStats.levelUpExp + 1, this.hudRegions[7].height);
               }

               // The AiController.transformed branch shows only the region-2 icon, plus the form
               // icon when formLevels[1] is set. Otherwise each skill icon appears when its
               // skillLevels entry is 0 or more.
               if (!GameGlobals.inIllusion) {
                  if (AiController.transformed) {
                     this.hudSheet.data.parts[this.hudFrameIds[2]].draw(g, this.centerX + this.hudRegions[2].x, this.centerY + this.hudRegions[2].y, (byte)0);
                     TextRenderer.drawSymbolText(g, "9", this.centerX + this.hudRegions[2].x - 4, this.centerY + this.hudRegions[2].y + this.hudRegions[2].height + 4, Graphics.LEFT, Graphics.BOTTOM, 2);
                     if (AiController.formLevels[1] != 0) {
                        // currentForm is used as a 1-based index into hudFrameIdsAlt, which has
                        // three entries, so this needs currentForm between 1 and 3; the non-AI
                        // branch below checks currentForm >= 1, this one does not.
                        this.hudSheet.data.parts[this.hudFrameIdsAlt[AiController.currentForm - 1]].draw(g, this.centerX + this.hudRegions[1].x, this.centerY + this.hudRegions[1].y, (byte)0);
                        TextRenderer.drawSymbolText(g, "0", this.centerX + this.hudRegions[1].x + this.hudRegions[1].width + 4, this.centerY + this.hudRegions[1].y + this.hudRegions[1].height + 4, Graphics.RIGHT, Graphics.BOTTOM, 2);
                     }
                  } else {
                     if (GameGlobals.skillLevels[1] >= 0) {
                        this.hudSheet.data.parts[this.hudFrameIds[1]].draw(g, this.centerX + this.hudRegions[0].x, this.centerY + this.hudRegions[0].y, (byte)0);
                        TextRenderer.drawSymbolText(g, "1", this.centerX + this.hudRegions[0].x + this.hudRegions[0].width + 4, this.centerY + this.hudRegions[0].y + this.hudRegions[0].height + 4, Graphics.RIGHT, Graphics.BOTTOM, 2);
                     }

                     if (GameGlobals.skillLevels[2] >= 0) {
                        this.hudSheet.data.parts[this.hudFrameIds[2]].draw(g, this.centerX + this.hudRegions[2].x, this.centerY + this.hudRegions[2].y, (byte)0);
                        TextRenderer.drawSymbolText(g, "9", this.centerX + this.hudRegions[2].x - 4, this.centerY + this.hudRegions[2].y + this.hudRegions[2].height + 4, Graphics.LEFT, Graphics.BOTTOM, 2);
                     }

                     if (GameGlobals.skillLevels[0] >= 0) {
                        this.hudSheet.data.parts[this.hudFrameIds[0]].draw(g, this.centerX + this.hudRegions[3].x, this.centerY + this.hudRegions[3].y, (byte)0);
                        TextRenderer.drawSymbolText(g, "7", this.centerX + this.hudRegions[3].x - 4, this.centerY + this.hudRegions[3].y + this.hudRegions[3].height + 4, Graphics.LEFT, Graphics.BOTTOM, 2);
                     }

                     if (AiController.formLevels[1] != 0 && AiController.currentForm >= 1) {
                        this.hudSheet.data.parts[this.hudFrameIdsAlt[AiController.currentForm - 1]].draw(g, this.centerX + this.hudRegions[1].x, this.centerY + this.hudRegions[1].y, (byte)0);
                        TextRenderer.drawSymbolText(g, "0", this.centerX + this.hudRegions[1].x + this.hudRegions[1].width + 4, this.centerY + this.hudRegions[1].y + this.hudRegions[1].height + 4, Graphics.RIGHT, Graphics.BOTTOM, 2);
                     }
                  }
               }
            }

            // boss must be set whenever showBossGauge is true. The mask covers the lost share of
            // gaugeBox's width, and the gauge disappears once hp reaches 0.
            if (!this.inScene && GameGlobals.hudVisible && this.screen.drawEnabled && this.showBossGauge && this.boss.unitStats.hp > 0) {
               Effect.sheet.getFrame(1).draw(g, this.centerX, this.centerY);
               g.setColor(0);
               g.fillRect(this.centerX + this.boss.gaugeBox.x + this.boss.gaugeBox.width * this.boss.unitStats.hp / (this.boss.unitStats.maxHp + 1), this.centerY + this.boss.gaugeBox.y, this.boss.gaugeBox.width - this.boss.gaugeBox.width * this.boss.unitStats.hp / this.boss.unitStats.maxHp, this.boss.gaugeBox.height);
            }

            // The arrow animation advances on each paint. It is shown only in the illusion,
            // outside scenes, before any bosses have spawned.
            if (GameGlobals.inIllusion && !this.inScene && !this.bossesSpawned) {
               GameGlobals.arrowSprite.advanceFrame(0, -1);
               GameGlobals.arrowSprite.paint(g, GameGlobals.screenWidth / 2, GameGlobals.screenHeight / 2);
            }

            if (GameConfig.showMinimap && this.screen.drawEnabled && GameGlobals.hudVisible) {
               // Anchored TOP | RIGHT, so the minimap's right edge sits on the screen's right edge.
               g.drawImage(this.minimapImage, GameGlobals.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
               g.setColor(0);
               g.drawRect(GameGlobals.screenWidth - this.minimapImage.getWidth(), 0, this.minimapImage.getWidth() - 1, this.minimapImage.getHeight() - 1);

               for(i = 0; i < this.exitZones.length; ++i) {
                  Box zone = this.exitZones[i];
                  if (this.enabledSides[i]) {
                     g.setColor(0x18d7ff);
                     // The minimap uses 2 pixels per tile, so a pixel position maps as (p * 2) /
                     // tileSize. Example: zone.left 160 with tileSize 16 gives 20.
                     g.fillRect((zone.left << 1) / tileSize + GameGlobals.screenWidth - this.minimapImage.getWidth(), (zone.top << 1) / tileSize, (zone.width << 1) / tileSize, (zone.height << 1) / tileSize);
                  }
               }

               // The clip is widened to the full canvas before the markers are drawn, since
               // markers may extend past the minimap.
               g.setClip(0, 0, GameGlobals.screenWidth, GameGlobals.canvasHeight);
               g.setColor(0x00ff00);
               // Markers snap to whole tiles before doubling: hero x 104 with tileSize 16 gives
               // (104 / 16) << 1 = 12, whereas the zone formula above would give 208 / 16 = 13.
               // The hero's 4x4 mark is shifted 2 pixels up and to the left.
               g.fillRect((this.screen.getMainHero().x / tileSize << 1) + GameGlobals.screenWidth - this.minimapImage.getWidth() - 2, (this.screen.getMainHero().y / tileSize << 1) - 2, 4, 4);

               // Visible sprites of team 2 always get a mark. Visible sprites of team 3 get one
               // only while GameGlobals.controlEnabled is true.
               for(sprite = this.sprites.first; sprite != null; sprite = sprite.next) {
                  if (sprite.team == 2) {
                     if (sprite.visible) {
                        g.setColor(0xff0000ff);
                        g.fillRect((sprite.x / tileSize << 1) + GameGlobals.screenWidth - this.minimapImage.getWidth(), sprite.y / tileSize << 1, 2, 2);
                     }
                  } else if (sprite.team == 3 && GameGlobals.controlEnabled) {
                     if (sprite.visible) {
                        g.setColor(0xffff0000);
                        g.fillRect((sprite.x / tileSize << 1) + GameGlobals.screenWidth - this.minimapImage.getWidth(), sprite.y / tileSize << 1, 2, 2);
                     }
                  }
               }
            }

         }
      }
   }

   /**
    * Produces the same ordering as sortByBottom; paint uses this one for the pending-sort flags.
    */
   private static void sortByBottomAlt(GameObject[] objects) {
      for(int i = 0; i < objects.length; ++i) {
         for(int j = i + 1; j < objects.length; ++j) {
            if (objects[i].getBottom() > objects[j].getBottom()) {
               GameObject swap = objects[i];
               objects[i] = objects[j];
               objects[j] = swap;
            }
         }
      }

   }

   /**
    * Draws the scrolling strips whose behind flag matches the argument (true gives the layer behind
    * objects, false the one above) and advances them in the same call. A strip moves one pixel
    * every |stepX| or |stepY| frames; for example stepX -3 moves it left one pixel every third
    * paint.
    */
   private void drawAnimations(Graphics g, boolean behind) {
      for(int i = 0; i < this.animations.length; ++i) {
         if (this.animations[i].behind == behind) {
            MenuItem item = this.animations[i];
            // Strip positions are in map pixels; subtracting the owning map's camera gives screen
            // coordinates. The image is drawn only if some part of it overlaps the screen.
            int screenX = item.x - item.parentMap.cameraX;
            int screenY = item.y - item.parentMap.cameraY;
            if (screenX + item.image.getWidth() >= 0 && screenX <= GameGlobals.screenWidth && screenY + item.image.getHeight() >= 0 && screenY <= GameGlobals.screenHeight) {
               g.drawImage(item.image, screenX, screenY, Graphics.TOP | Graphics.LEFT);
            }

            // Both counters tick on every call. An axis moves one pixel when its counter reaches
            // the absolute step, and the counter then restarts from 0.
            ++item.tickX;
            ++item.tickY;
            if (item.stepX != 0 && item.tickX == Math.abs(item.stepX)) {
               item.tickX = 0;
               if (item.stepX > 0) {
                  ++item.x;
               } else {
                  --item.x;
               }
            }

            if (item.stepY != 0 && item.tickY == Math.abs(item.stepY)) {
               item.tickY = 0;
               if (item.stepY > 0) {
                  ++item.y;
               } else {
                  --item.y;
               }
            }

            // wrap around the map edges
            if (item.x + item.image.getWidth() < 0) {
               // An image that has moved fully past the left edge reappears at the right. With
               // pixelWidth 320 and a 64-pixel image, x -65 becomes 320; any x above 320 goes back
               // to 0.
               item.x = item.parentMap.pixelWidth;
            } else if (item.x > item.parentMap.pixelWidth) {
               item.x = 0;
            }

            if (item.y + item.image.getHeight() < 0) {
               item.y = item.parentMap.pixelHeight;
            } else if (item.y > item.parentMap.pixelHeight) {
               item.y = 0;
            }
         }
      }

   }

   /**
    * Each object is culled against the camera and then drawn with the given offsets.
    */
   private void drawObjects(GameObject[] objects, Graphics g, int offsetX, int offsetY, boolean front) {
      for(int i = 0; i < objects.length; ++i) {
         GameObject object;
         if ((object = objects[i]).isInArea(this.cameraX, this.cameraY, this.screenWidth, this.screenHeight)) {
            if (front) {
               object.draw(g, offsetX, offsetY);
            } else {
               object.draw(g, offsetX, offsetY);
            }
         }
      }

   }

   /**
    * Paints a 2x2 block per tile, white where the grid is 0 and black elsewhere, then tints the
    * image by 96 through ImageTint. Example: a 20 by 15 map gives a 40 by 30 image.
    */
   private Image buildMinimap(int scale) {
      this.minimapImage = Image.createImage(this.mapWidth << 1, this.mapHeight << 1);
      Graphics g = this.minimapImage.getGraphics();

      for(int col = 0; col < this.mapWidth; ++col) {
         for(int row = 0; row < this.mapHeight; ++row) {
            g.setColor(this.tiles[row][col] == 0 ? 0xffffff : 0xff000000);
            g.fillRect(col << 1, row << 1, 2, 2);
         }
      }

      this.minimapImage = ImageTint.tint(this.minimapImage, 96);
      return this.minimapImage;
   }

   /**
    * Accepts row 0 and column 0, unlike isFreeTile and isInBounds. Outside the grid it returns
    * false; inside, it returns whether the cell is 0.
    */
   public final boolean isWalkable(Character character, int tileX, int tileY) {
      if (tileX >= 0 && tileY >= 0 && tileX < this.tiles[0].length && tileY < this.tiles.length) {
         for(Character sprite = this.sprites.first; sprite != null; sprite = sprite.next) {
            if (sprite.index > -50) {
               Character candidate = sprite;
            }
         }

         return this.tiles[tileY][tileX] == 0;
      } else {
         return false;
      }
   }

   /**
    * Tests a one-tile step for a character whose position is in pixels. Direction 0 is down, 1 up,
    * 2 left and 3 right; any other non-negative value keeps the position. The target tile (tileX,
    * tileY moved one step) only has to lie inside the grid; whether the step is blocked comes from
    * the probes.
    */
   public final boolean canStepTo(Character character, int tileX, int tileY, int direction) {
      if (direction < 0) {
         return false;
      } else {
         int x = character.x;
         int y = character.y;
         int nextTileX = tileX;
         int nextTileY = tileY;
         if (direction == 1) {
            y -= tileSize;
            --nextTileY;
         } else if (direction == 0) {
            y += tileSize;
            ++nextTileY;
         } else if (direction == 2) {
            x -= tileSize;
            --nextTileX;
         } else if (direction == 3) {
            x += tileSize;
            ++nextTileX;
         }

         // Four probe points lie 6 pixels left, right, above and below the moved position, and
         // their coordinates are crossed into a 4x4 set of cells. Example with tileSize 16, x 56
         // and y 40: every probe column is 3 and every row is 2, so only cell (3, 2) is checked.
         // Integer division truncates toward zero, so an x - 6 between -15 and -1 still reads
         // column 0.
         int[] probeX = new int[4];
         int[] probeY = new int[4];
         probeX[0] = (x - 6) / tileSize;
         probeY[0] = y / tileSize;
         probeX[1] = (x + 6) / tileSize;
         probeY[1] = y / tileSize;
         probeX[2] = x / tileSize;
         probeY[2] = (y - 6) / tileSize;
         probeX[3] = x / tileSize;
         probeY[3] = (y + 6) / tileSize;
         if (nextTileX >= 0 && nextTileY >= 0 && nextTileX < this.tiles[0].length && nextTileY < this.tiles.length) {
            boolean free = true;

            // Probe cells outside the grid are ignored, so they count as free.
            for(int row = 0; row < 4; ++row) {
               for(int col = 0; col < 4; ++col) {
                  if (probeX[col] >= 0 && probeY[row] >= 0 && probeX[col] < this.tiles[0].length && probeY[row] < this.tiles.length && this.tiles[probeY[row]][probeX[col]] != 0) {
                     free = false;
                  }
               }
            }

            return free;
         } else {
            return false;
         }
      }
   }

   /**
    * Column 0 and row 0 count as outside, both here and in isInBounds.
    */
   public final boolean isFreeTile(int tileX, int tileY) {
      if (tileX >= 1 && tileY >= 1 && tileX < this.tiles[0].length && tileY < this.tiles.length) {
         return this.tiles[tileY][tileX] == 0;
      } else {
         return false;
      }
   }

   public final boolean isInBounds(int tileX, int tileY) {
      return tileX >= 1 && tileY >= 1 && tileX < this.tiles[0].length && tileY < this.tiles.length;
   }

   /**
    * Both getters return the single static tileSize, so tiles are treated as square.
    */
   public static int getTileSize() {
      return tileSize;
   }

   public static int getTileHeight() {
      return tileSize;
   }

   public final int getMapHeight() {
      return this.mapHeight;
   }

   public final int getMapWidth() {
      return this.mapWidth;
   }

   public final void centerCamera() {
      Character target;
      // If the tracked id is not on this map, tracking switches to the main hero and
      // GameGlobals.cameraTargetId is rewritten to the hero's id.
      if ((target = this.sprites.findById(GameGlobals.cameraTargetId)) == null) {
         GameGlobals.cameraTargetId = (target = this.screen.getMainHero()).index;
      }

      // Horizontally, the camera aims to put target.x - facingOffset (when facing is 0) or
      // target.x + facingOffset (otherwise) at the screen centre. It moves half the remaining
      // distance per call, at most 16 pixels. Example: screenWidth 176, cameraX 100, target x 300,
      // facing 1 and offset 20: 320 - 100 = 220, and (220 - 88) / 2 = 66 is capped at 16, so newX
      // is 116.
      int newX = this.cameraX;
      if (target.facing == 0) {
         if (target.x - target.facingOffset - this.cameraX < this.screenWidth * 40 / 80) {
            int step;
            if ((step = (target.x - target.facingOffset - this.cameraX - this.screenWidth * 40 / 80) / 2) > 0) {
               if (step > 16) {
                  step = 16;
               }
            } else if (step < -16) {
               step = -16;
            }

            newX += step;
         } else if (target.x - target.facingOffset - this.cameraX > (this.screenWidth << 2) / 8) {
            int step;
            if ((step = (target.x - target.facingOffset - this.cameraX - this.screenWidth * 40 / 80) / 2) > 0) {
               if (step > 16) {
                  step = 16;
               }
            } else if (step < -16) {
               step = -16;
            }

            newX += step;
         }
      } else if (target.x + target.facingOffset - this.cameraX > this.screenWidth * 40 / 80) {
         int step;
         if ((step = (target.x + target.facingOffset - this.cameraX - this.screenWidth * 40 / 80) / 2) > 0) {
            if (step > 16) {
               step = 16;
            }
         } else if (step < -16) {
            step = -16;
         }

         newX += step;
      } else if (target.x + target.facingOffset - this.cameraX < (this.screenWidth << 2) / 8) {
         int step;
         if ((step = (target.x + target.facingOffset - this.cameraX - this.screenWidth * 40 / 80) / 2) > 0) {
            if (step > 16) {
               step = 16;
            }
         } else if (step < -16) {
            step = -16;
         }

         newX += step;
      }

      // Vertically, the camera centres on the target at once, with no easing. Both axes are then
      // capped at the map's far edge before being raised to 0, so small maps settle at 0.
      int newY = target.y - (this.screenHeight >> 1) > 0 ? target.y - (this.screenHeight >> 1) : 0;
      int clampedX = newX < this.pixelWidth - this.screenWidth ? newX : this.pixelWidth - this.screenWidth;
      int clampedY = newY < this.pixelHeight - this.screenHeight ? newY : this.pixelHeight - this.screenHeight;
      this.setCameraPos(clampedX > 0 ? clampedX : 0, clampedY > 0 ? clampedY : 0);
   }

   /**
    * Example with pixelWidth 640 and screenWidth 176: x -10 gives 0, and x 500 gives 464.
    */
   public final void setCamera(int x, int y) {
      int positiveX = x > 0 ? x : 0;
      int positiveY = y > 0 ? y : 0;
      int clampedX = positiveX < this.pixelWidth - this.screenWidth ? positiveX : this.pixelWidth - this.screenWidth;
      int clampedY = positiveY < this.pixelHeight - this.screenHeight ? positiveY : this.pixelHeight - this.screenHeight;
      this.setCameraPos(clampedX > 0 ? clampedX : 0, clampedY > 0 ? clampedY : 0);
   }

   /**
    * Reads the layout writePosition writes: the map name, discarded here, then the hero's tile
    * column and row. The next loadMap applies the position only if that map has no hero record.
    */
   public final void readSavedPosition(DataInputStream stream) throws IOException {
      stream.readUTF();
      this.savedX = stream.readInt();
      this.savedY = stream.readInt();
      this.useSavedPos = true;
   }

   /**
    * Saves tiles, not pixels: hero x 100 with tileSize 16 stores 6, which loadMap later restores
    * as 6 * 16 + 8 = 104.
    */
   public final void writePosition(RecordWriter writer) {
      writer.writeUTF(this.mapName);
      writer.writeInt(this.screen.getMainHero().x / tileSize);
      writer.writeInt(this.screen.getMainHero().y / tileSize);
   }

   /**
    * Starts a move to the next world tile when (x, y) is inside the zone for the given side, that
    * side is enabled, and any held direction key matches the side. Exits are blocked on a type-3
    * room with spawned bosses until every monster has died (GameGlobals.allMonstersDead).
    */
   public final void checkExit(int x, int y, int side) {
      if (this.bossesSpawned && GameMap.currentTile.type == 3 && !GameGlobals.allMonstersDead) {
         return;
      }

      for(int i = 0; i < this.exitZones.length; ++i) {
         Box zone = this.exitZones[i];
         // side must equal i, so only one zone is tested. Any held direction key must match that
         // zone: up for 1, down for 0, left for 2, right for 3. With no key held, any zone passes.
         // The zone's edges count as inside.
         if ((!GameGlobals.isMoveUp() || i == 1) && (!GameGlobals.isMoveDown() || i == 0) && (!GameGlobals.isMoveLeft() || i == 2) && (!GameGlobals.isMoveRight() || i == 3) && this.enabledSides[i] && i == side && zone.left <= x && zone.left + zone.width >= x && zone.top <= y && zone.top + zone.height >= y) {
            GameMap.peekTile(i);
            // Any target other than "bigmap" enters the neighbouring map through
            // GameHelper.enterMap with -1, -1, so the new map places the hero at its computed
            // entrance.
            if (!GameMap.targetTile.mapName.equals("bigmap")) {
               if (GameMap.targetTile.type == 3 && !GameGlobals.inIllusion) {
                  // The first attempt to enter a type-3 tile with autoSave on shows the
                  // warning and advice dialogs and stays put; doorUsed lets the next attempt
                  // through.
                  if (GameGlobals.autoSave && !this.doorUsed) {
                     GameHelper.queueDialog(GameMap.getWarningText(), true, false);
                     GameHelper.queueDialog(GameMap.buildAdviceText(), true, false);
                     this.doorUsed = true;
                     return;
                  }

                  GameMap.move(i);
                  GameHelper.enterMap(this.screen.gameCanvas, GameMap.currentTile.mapName, -1, -1);
                  return;
               }

               GameMap.move(i);
               GameHelper.enterMap(this.screen.gameCanvas, GameMap.currentTile.mapName, -1, -1);
               return;
            }

            // The "bigmap" target does not enter a map here; it sets the screen's state to 3 (leave
            // to the world map).
            GameMap.move(i);
            this.screen.state = 3;
         }
      }
   }

   /**
    * One play tick: the camera follows the tracked sprite and the room-clear flags are updated.
    */
   public final void update() {
      // frameCounter counts calls to update.
      ++this.frameCounter;
      this.centerCamera();
      this.checkMonstersHidden();
      this.checkMonstersDead();
   }

   /**
    * Affects checkExit and the minimap exit marks. The door sprites keep the visibility that
    * initExits gave them.
    */
   public final void setSideEnabled(int side, boolean enabled) {
      this.enabledSides[side] = enabled;
   }

   /**
    * Sets GameGlobals.allMonstersHidden once no counted monster is visible. The flag is only set
    * here, never cleared, and loadMap resets it unless the map is loaded for a cut-scene.
    */
   public final void checkMonstersHidden() {
      // Every element of screen.monsters must be an Effect. When no counted monster is visible,
      // including when the list is empty, the flag is set on the first call.
      boolean allHidden = true;

      for(int i = 0; i < this.screen.monsters.size(); ++i) {
         Effect effect;
         if ((effect = (Effect)this.screen.monsters.elementAt(i)).counted && effect.visible) {
            allHidden = false;
            break;
         }
      }

      if (allHidden) {
         GameGlobals.allMonstersHidden = true;
      }

   }

   /**
    * Sets GameGlobals.allMonstersDead once every counted monster has finished dying; checkExit
    * reads this flag to open exits in boss rooms.
    */
   public final void checkMonstersDead() {
      // The same rule applies to finished: an empty list, or one whose counted monsters have all
      // finished, sets the flag at once, which opens the exits of boss rooms.
      boolean allDone = true;

      for(int i = 0; i < this.screen.monsters.size(); ++i) {
         Effect effect;
         if ((effect = (Effect)this.screen.monsters.elementAt(i)).counted && !effect.finished) {
            allDone = false;
            break;
         }
      }

      if (allDone) {
         GameGlobals.allMonstersDead = true;
      }

   }
}
