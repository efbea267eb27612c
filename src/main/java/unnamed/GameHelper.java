package unnamed;

import java.io.DataInputStream;

public final class GameHelper {
   public static int spacing = 9;

   public static RecordEntry findByName(String var0) {
      for(int var1 = 0; var1 < GameGlobals.recordEntries.length; ++var1) {
         if(GameGlobals.recordEntries[var1].name.equals(var0)) {
            return GameGlobals.recordEntries[var1];
         }
      }

      return null;
   }

   public static RecordEntry findByIndex(int var0) {
      return var0 < GameGlobals.recordEntries.length?GameGlobals.recordEntries[var0]:null;
   }

   public static CachedItem getCached(String var0) {
      return (CachedItem)GameGlobals.flagTable.get(var0);
   }

   protected static CachedItem getOrLoadItem(ItemLoader var0, String var1) {
      CachedItem var2;
      return (var2 = getCached(var1)) == null?findItemInList(var0, var1):var2;
   }

   protected static CachedItem findItemInList(ItemLoader var0, String var1) {
      for(int var2 = 0; var2 < var0.items.size(); ++var2) {
         if(((CachedItem)var0.items.elementAt(var2)).key.equals(var1)) {
            return (CachedItem)var0.items.elementAt(var2);
         }
      }

      for(int var3 = 0; var3 < var0.loadedItems.size(); ++var3) {
         if(((CachedItem)var0.loadedItems.elementAt(var3)).key.equals(var1)) {
            return (CachedItem)var0.loadedItems.elementAt(var3);
         }
      }

      return null;
   }

   public static CachedItem resolveItem(ItemLoader var0, String var1) {
      CachedItem var2;
      return var2 = getOrLoadItem(var0, var1);
   }

   // Strips the color codes, remembering each one's color and position, then wraps the plain text.
   private static void parseAndLoadText(ItemLoader var0, String var1, int var2) {
      // Bracketed keys are expanded before the codes are counted, so substituted values may
      // themselves carry color codes.
      var1 = expandBrackets(var0, var1);
      int var3 = 0;

      for(int var4 = 0; var4 < var1.length(); ++var4) {
         if(Palette.indexOf(var1.charAt(var4)) != -1) {
            ++var3;
         }
      }

      // The arrays are sized by the first pass so that the second pass fills exactly one slot per
      // code.
      GameGlobals.indexTable = new int[var3];
      GameGlobals.valueTable = new int[var3];
      var3 = 0;
      StringBuffer var6 = new StringBuffer();

      for(int var5 = 0; var5 < var1.length(); ++var5) {
         int var7;
         if((var7 = Palette.indexOf(var1.charAt(var5))) != -1) {
            GameGlobals.indexTable[var3] = Palette.colors[var7];
            // Position in the plain text: each code already removed shifts later characters left
            // by one. For "aDbc", with D a code, the code is recorded at 1, just before 'b'.
            GameGlobals.valueTable[var3] = var5 - var3;
            ++var3;
         } else {
            var6.append(var1.charAt(var5));
         }
      }

      // Wraps to the given pixel width with the small font; the recorded positions refer to this
      // stripped text, not to the lines.
      GameGlobals.labels = GameUtil.wrapText(GameGlobals.smallFont, var6.toString(), var2);

      for(int var8 = 0; var8 < GameGlobals.labels.length; ++var8) {
         if(GameConfig.debug) {
            System.out.println(GameGlobals.labels[var8]);
         }
      }

   }

   private static void loadTextWithDefaults(ItemLoader var0, String var1, int var2) {
      var1 = expandBrackets(var0, var1);
      GameGlobals.labels = splitWords(var1, var2);
   }

   private static void loadTextLines(String var0, int var1) {
      GameGlobals.labels = splitWords(var0, var1);

      for(int var2 = 0; var2 < GameGlobals.labels.length; ++var2) {
         if(GameConfig.debug) {
            System.out.println(GameGlobals.labels[var2]);
         }
      }

   }

   /**
    * Does the same code stripping as parseAndLoadText, but splits the plain text without a width
    * instead of wrapping it.
    */
   private static String[] splitWords(String var0, int var1) {
      int var2 = 0;

      for(int var3 = 0; var3 < var0.length(); ++var3) {
         if(Palette.indexOf(var0.charAt(var3)) != -1) {
            ++var2;
         }
      }

      GameGlobals.indexTable = new int[var2];
      GameGlobals.valueTable = new int[var2];
      var2 = 0;
      StringBuffer var5 = new StringBuffer();

      for(int var4 = 0; var4 < var0.length(); ++var4) {
         int var6;
         if((var6 = Palette.indexOf(var0.charAt(var4))) != -1) {
            GameGlobals.indexTable[var2] = Palette.colors[var6];
            GameGlobals.valueTable[var2] = var4 - var2;
            ++var2;
         } else {
            var5.append(var0.charAt(var4));
         }
      }

      return GameUtil.wrapTextByPages(GameGlobals.smallFont, var5.toString());
   }

   // Replaces each [key] with the value of the matching item.
   public static String expandBrackets(ItemLoader var0, String var1) {
      // Text without '[' comes back unchanged.
      if(var1.indexOf('[') == -1) {
         return var1;
      } else {
         StringBuffer var2 = new StringBuffer();
         int var3 = var1.indexOf('[');
         int var4 = 0;
         var2.append(var1.substring(0, var3));

         for(int var5 = var3 + 1; var5 < var1.length(); ++var5) {
            // On ']' the text since the last '[' is looked up as an item key. A key with no
            // matching item makes getOrLoadItem return null, and the call below then throws.
            if(var1.charAt(var5) == 93) {
               var4 = var5;
               var2.append(getOrLoadItem(var0, var1.substring(var3 + 1, var5)).getValue());
            }

            // On '[' the literal text between the previous ']' and this '[' is copied. At the
            // start var4 is 0, so this copy begins at index 1.
            if(var1.charAt(var5) == 91) {
               var3 = var5;
               var2.append(var1.substring(var4 + 1, var5));
            }
         }

         // Text after the last ']' is appended, or from the last '[' on when that one is never
         // closed.
         var2.append(var1.substring(Math.max(var1.lastIndexOf(']') + 1, var3)));
         return var2.toString();
      }
   }

   /**
    * Queues a dialog. It is shown at once only when asked and when it is the only one queued;
    * otherwise it waits its turn.
    */
   public static void queueDialog(String var0, boolean var1, boolean var2) {
      TextPanel var3 = new TextPanel(var0, var1);
      GameGlobals.messageQueue.addElement(var3);
      if(var2 && GameGlobals.messageQueue.size() == 1) {
         GameCanvas2.showNextPopup();
      }

   }

   public static void addMessage(String var0) {
      GameGlobals.effects.addElement(var0);
      GameGlobals.mapLoaded = true;
      // Starts the message timer at 31 frames.
      GameGlobals.frameCount = 31;
   }

   public static void moveSprite(GameScreen var0, int var1, int var2, int var3) {
      var0.setWeather(var1, var2, var3);
   }

   public static void showPage(ItemLoader var0, int var1, int var2, String var3) {
      Object var5 = null;
      String var7;
      // A trailing "[n]" sets the spacing.
      if(var3.indexOf("[") == -1) {
         var7 = var3;
         spacing = 5;
      } else {
         // Expects the text to end in exactly "[d]" with a single digit: the last three characters
         // are cut off and the middle one is parsed. More than one digit, or text after the
         // bracket, throws NumberFormatException or gives a wrong value.
         var7 = var3.substring(0, var3.length() - 3);
         String var4 = var3.substring(var3.length() - 2, var3.length() - 1);
         System.out.println(var7 + " " + var4);
         spacing = Integer.valueOf(var4).intValue();
      }

      // A negative index leaves the current portrait and text untouched and only resets the timers
      // and state.
      if(var1 > -1) {
         String var6 = GameGlobals.itemDefs[var1].head;
         GameCanvas2.titleText = GameGlobals.itemDefs[var1].name;
         // An item with an empty name falls back to the "/H_06" sprite.
         if(var6.equals("")) {
            // The old portrait is released before it is replaced, so its resources are freed.
            if(GameCanvas2.effectSprite != null) {
               GameCanvas2.effectSprite.release();
               GameCanvas2.effectSprite = null;
            }

            GameCanvas2.effectSprite = new SpritePlayer("/H_06");
            GameCanvas2.effectSprite.advanceFrame(var2, 1);
            GameUtil.loadColumnWidths(GameCanvas2.effectSprite, var2);
            GameCanvas2.buttonSprites = GameCanvas2.effectSprite.getPart(var2).getRects();
            // Text width is the screen width less the text offset on both sides.
            loadTextWithDefaults(var0, var7, GameGlobals.screenWidth - (GameCanvas2.margin << 1));
         } else {
            if(GameCanvas2.effectSprite != null) {
               GameCanvas2.effectSprite.release();
               GameCanvas2.effectSprite = null;
            }

            GameCanvas2.effectSprite = new SpritePlayer("/" + var6);
            GameCanvas2.effectSprite.advanceFrame(var2, 1);
            GameUtil.loadColumnWidths(GameCanvas2.effectSprite, var2);
            GameCanvas2.buttonSprites = GameCanvas2.effectSprite.getPart(var2).getRects();
            loadTextWithDefaults(var0, var7, GameGlobals.screenWidth - (GameCanvas2.margin << 1));
         }
      }

      GameGlobals.showMenu = true;
      GameCanvas2.revealCount = 0;
      GameGlobals.resetState();
   }

   public static void showMenuText(int var0, int var1, String var2) {
      if(var0 > -1) {
         String var4 = GameGlobals.itemDefs[var0].head;
         GameCanvas2.titleText = GameGlobals.itemDefs[var0].name;
         if(var4.equals("")) {
            if(GameCanvas2.effectSprite != null) {
               GameCanvas2.effectSprite.release();
               GameCanvas2.effectSprite = null;
            }

            GameCanvas2.effectSprite = new SpritePlayer("/H_06");
            GameCanvas2.effectSprite.advanceFrame(var1, 1);
            GameUtil.loadColumnWidths(GameCanvas2.effectSprite, var1);
            GameCanvas2.buttonSprites = GameCanvas2.effectSprite.getPart(var1).getRects();
            loadTextLines(var2, GameGlobals.screenWidth - (GameCanvas2.margin << 1));
         } else {
            if(GameCanvas2.effectSprite != null) {
               GameCanvas2.effectSprite.release();
               GameCanvas2.effectSprite = null;
            }

            GameCanvas2.effectSprite = new SpritePlayer("/" + var4);
            GameCanvas2.effectSprite.advanceFrame(var1, 1);
            GameUtil.loadColumnWidths(GameCanvas2.effectSprite, var1);
            GameCanvas2.buttonSprites = GameCanvas2.effectSprite.getPart(var1).getRects();
            loadTextLines(var2, GameGlobals.screenWidth - (GameCanvas2.margin << 1));
         }
      }

      // Unlike showPage, this sets scrolling rather than showMenu.
      GameCanvas2.scrolling = true;
      GameCanvas2.revealCount = 0;
      GameGlobals.resetState();
   }

   public static void showRoleMessage(ItemLoader var0, String var1, String var2, String var3) {
      if(GameCanvas2.effectSprite != null) {
         GameCanvas2.effectSprite.release();
         GameCanvas2.effectSprite = null;
      }

      GameCanvas2.effectSprite = new SpritePlayer("/CHIFAN");
      GameCanvas2.effectSprite.advanceFrame(0, 1);
      // The leading "D" forces the default color code onto the message.
      parseAndLoadText(var0, "D" + var1, GameGlobals.screenWidth - (GameCanvas2.margin << 1));
      GameGlobals.currentText = var2;
      GameGlobals.pendingText = var3;
      GameGlobals.loading = true;
      GameCanvas2.revealCount = 0;
   }

   public static void showMessageLines(ItemLoader var0, String var1, String[] var2) {
      boolean var3 = true;

      for(int var4 = 0; var4 < Palette.codes.length; ++var4) {
         // Reads the first character, so an empty string throws.
         if(var1.charAt(0) == Palette.codes[var4]) {
            var3 = false;
            break;
         }
      }

      // Text that does not start with a color code gets the default one.
      if(var3) {
         var1 = 'D' + var1;
      }

      // The menu text is wrapped to three quarters of the screen width, less the offsets.
      parseAndLoadText(var0, var1, (GameGlobals.screenWidth >> 2) * 3 - (GameCanvas2.margin << 1));
      GameGlobals.hintTexts = var2;
      GameGlobals.menuOpen = true;
   }

   public static void initPlayerScene(GameCanvas2 var0, ItemLoader var1) {
      String var2;
      // An empty sprite name leaves creditSprite unchanged.
      if(!(var2 = var1.getText(0)).equals("")) {
         var0.creditSprite = new SpritePlayer("/" + var2);
      }

      parseAndLoadText(var1, var1.getText(1), GameGlobals.screenWidth - (GameCanvas2.margin << 1));
      GameGlobals.saving = true;
      // The credits start at x 20, and cameraY starts at screenHeight.
      GameGlobals.cameraX = 20;
      GameGlobals.cameraY = GameGlobals.screenHeight;
   }

   public static void openScene(String var0) {
      ItemLoader var1;
      (var1 = SceneLoader.load("/" + var0, GameGlobals.player, false)).standalone = true;
      SceneLoader.run(var1);
   }

   public static void addSceneObject(GameMap2 var0, int var1, int var2, int var3, int var4, int var5, boolean var6, String var7, int var8, boolean var9) {
      Character var10 = var0.sprites.findById(var8);
      SceneLoader.load(var7, var10, var9);
      if(GameConfig.debug) {
         System.out.println("find role " + var10.index);
      }

      // The trigger zone, script and repeat flag are stored together, and the event is added to
      // the map's list.
      ScriptEvent var11 = new ScriptEvent(var6, var10);
      (var11 = var11).script = var7;
      var11.zone = new Box(var1, var2, var3, var4);
      var11.repeatable = var9;
      var11.stype = var5;
      var0.entities.addElement(var11);
   }

   public static void startMusic(GameCanvas2 var0, String var1, int var2, int var3) {
      SceneLoader.reset();
      var0.mapState.worldMap.loadMap(var1, var2, var3, false, true);
   }

   public static void setCurrentMap(GameCanvas2 var0, int var1) {
      var0.dialogQueue.loadSlot(var1);
      // Only re-entering the same map state turns off the first two setState flags.
      if(var0.mapState.equals(var0.previousState)) {
         var0.setState(var0.mapState, false, false, true);
      } else {
         var0.setState(var0.mapState, true, true, true);
      }

   }

   public static void hideNonVisible(GameCanvas2 var0, int var1) {
      for(int var2 = 0; var2 < GameGlobals.slotValid.length; ++var2) {
         // Saves into every slot that holds no save yet; var1 is not used.
         if(!GameGlobals.slotValid[var2]) {
            var0.dialogQueue.saveSlot(var2);
         }
      }

   }

   public static void removeSprite(GameScreen var0, int var1) {
      var0.setMainHero(var1);
   }

   public static StageScene loadSceneFile(GameCanvas2 var0, String var1) {
      StageScene var2 = var0.loadState;
      String var3 = var1;
      StageScene var4 = var2;
      // The ".scene" extension is added when missing; the stream is read in a fixed order: frame
      // count, map name, sprites, triggers, cutscene.
      if(!var3.endsWith(".scene")) {
         var3 = var3 + ".scene";
      }

      try {
         DataInputStream var7 = GameUtil.openResourceStream("/" + var3);
         var4.maxFrames = var7.readShort();
         String var11;
         // An empty map name means the scene has no map (stage 0).
         if((var11 = var7.readUTF()).equals("")) {
            var4.stage = 0;
            var4.exitToMenu = false;
         } else {
            var4.stage = 1;
            if(!var11.endsWith(".map")) {
               var11 = var11 + ".map";
            }

            // Reuse the loaded map if the scene names the same one.
            if(var4.game.mapState.worldMap != null && var11.equals(var4.game.mapState.worldMap.mapName)) {
               var4.world = var4.game.mapState.worldMap;
               // The reused map keeps its state; exitToMenu stays false because no new map was
               // loaded.
               var4.world.fromSave = true;
               var4.exitToMenu = false;
            } else {
               var4.world = new GameMap2(var4.game.mapState);
               var4.world.loadMap(var11, 0, 0, true, false);
               var4.exitToMenu = true;
            }
         }

         // First pass counts each kind so the three arrays can be sized exactly.
         RouteSprite[] var8 = new RouteSprite[var7.readByte()];
         int var9 = 0;
         int var10 = 0;
         int var5 = 0;

         int var6;
         RouteSprite var12;
         for(var6 = 0; var6 < var8.length; ++var6) {
            (var12 = new RouteSprite(var6, var4)).load(var7);
            var8[var6] = var12;
            if(var12.kind == 0) {
               ++var5;
            } else if(var12.kind == 1) {
               ++var10;
            } else {
               ++var9;
            }
         }

         var4.enemies = var8;
         var4.players = new RouteSprite[var10];
         var4.items = new RouteSprite[var5];
         var4.props = new RouteSprite[var9];

         // The counters are reused as fill indices: var5 for players (kind 1), var10 for items
         // (kind 0) and var13 for props.
         int var13 = var10 = var5 = 0;

         for(int var14 = 0; var14 < var8.length; ++var14) {
            if(var8[var14].kind == 1) {
               var4.players[var5] = var8[var14];
               ++var5;
            } else if(var8[var14].kind == 0) {
               var4.items[var10] = var8[var14];
               ++var10;
            } else {
               var4.props[var13] = var8[var14];
               ++var13;
            }
         }

         if(var4.stage == 1) {
            var4.world.addObjects(var4.items, 0);
            var4.world.addObjects(var4.players, 1);
            var4.world.addObjects(var4.props, 2);
         }

         var6 = var7.readByte();
         var4.effects = new SceneTrigger[var6];

         SceneTrigger var15;
         for(int var16 = 0; var16 < var6; ++var16) {
            // Trigger types other than 0 and 1 leave a null entry, and no bytes are read for them.
            switch(var7.readByte()) {
            case 0:
               (var15 = new TriggerA()).load(var7);
               break;
            case 1:
               (var15 = new TriggerB()).load(var7);
               break;
            default:
               var15 = null;
            }

            var4.effects[var16] = var15;
         }

         var4.cutscene = new EntityList();
         var4.cutscene.read(var7, var4);
         var7.close();
      } catch (Exception var17) {
         ;
      }

      var2.playing = true;
      var2.frame = 0;
      // Scenes that loaded their own map switch state with the first two flags on.
      if(var2.exitToMenu) {
         var2.game.setState(var2.game.loadState, true, true, true);
      } else {
         var2.game.setState(var2.game.loadState, false, true, false);
      }

      GameConfig.viewWidth = 50;
      return var0.loadState;
   }

   public static void notYetWritten() {
      if(GameConfig.debug) {
         System.out.println("尚未编写");
      }

   }

   public static void notYetWrittenB() {
      if(GameConfig.debug) {
         System.out.println("尚未编写");
      }

   }

   public static void callRoleAction(Character var0, int var1, int var2) {
      var0.leader.callAction(var0, var1, var2);
   }

   public static void setPlayerFlag(GameScreen var0, int var1, int var2, int var3) {
      Effect var4 = new Effect(var0.getMainHero(), var0.actorPool, var0.worldMap);
      (new StringBuffer()).append("E0").append(var1).toString();
      // Tile coordinates become pixels with 16-pixel tiles, plus an offset into the tile: tile
      // (2,3) becomes (40,54).
      var4.start(var1, (var2 << 4) + 8, (var3 << 4) + 6);
      var0.worldMap.addToRemoved(var4);
      // The first effect of kind 0 to 3 becomes the fade image and is kept past its normal
      // auto-removal.
      if(var4.kind >= 0 && var4.kind <= 3) {
         var0.worldMap.dialogActive = true;
         if(var0.worldMap.effect == null) {
            var0.worldMap.effect = var4;
            var0.worldMap.effect.autoRemove = false;
         }
      }

   }

   public static void resetPlayer(GameCanvas2 var0) {
      var0.menuState.screenState = 10;
      var0.setState(var0.menuState, true, true, true);
   }

   public static void setPlayerFlagB(GameCanvas2 var0) {
      var0.mapState.loaded = true;
   }

   public static void setViewParams(int var0, int var1) {
      GameCanvas2.shakeTicks = var0;
      GameCanvas2.shakeMode = (byte)var1;
      GameCanvas2.shakeOffset = 0;
   }

   public static void setScreenPosition(int var0, int var1) {
      GameCanvas2.flashTicks = var0;
      GameCanvas2.flashCount = var1;
   }

   public static void setFadeParams(int var0, int var1, int var2) {
      // This one color value selects tint mode 0; any other selects mode 1.
      if(var2 == 6636321) {
         GameCanvas2.flashMode = 0;
      } else {
         GameCanvas2.flashMode = 1;
      }

      // The alpha given is doubled.
      GameCanvas2.flashTick = var0 << 1;
      GameCanvas2.flashColorA = var1;
      GameCanvas2.flashColorB = var2;
   }

   public static void setState(int var0) {
      GameCanvas2.waitTicks = var0;
   }

   public static void notYetWrittenC() {
      if(GameConfig.debug) {
         System.out.println("尚未编写");
      }

   }

   public static void setFlagEnabled(GameCanvas2 var0, boolean var1) {
      var0.setDrawSuspended(var1);
   }

   public static void setMapLocked(GameCanvas2 var0, boolean var1) {
      var0.mapState.worldMap.showEntitiesOnly = var1;
   }

   // The arguments are percentages of the screen size.
   public static void setRectangle(GameCanvas2 var0, int var1, int var2, int var3, int var4) {
      // Integer division rounds down: 50 on a 240-wide screen gives 120.
      var0.curtainLeftTarget = var1 * GameGlobals.screenWidth / 100;
      var0.curtainTopTarget = var2 * GameGlobals.screenHeight / 100;
      var0.curtainRightTarget = var3 * GameGlobals.screenWidth / 100;
      var0.curtainBottomTarget = var4 * GameGlobals.screenHeight / 100;
   }

   public static void setRoleIndex(GameCanvas2 var0, int var1, int var2) {
      Character var3;
      // A negative index, or a role that is not found, does nothing.
      if(var2 > -1 && (var3 = var0.mapState.worldMap.sprites.findById(var1)) != null) {
         var3.emoteVisible = true;
         var3.effectFrame = var2;
      }

   }

   public static void playEffect(GameCanvas2 var0, String var1, int var2) {
      // Any previous sound is stopped and closed before it is replaced, so only one plays at a
      // time.
      if(var0.dt != null) {
         var0.dt.stop();
         var0.dt.release();
         var0.dt = null;
      }

      var0.dt = new Dialog(var1, var2);
      var0.dt.play();
   }

   public static void stopEffect(GameCanvas2 var0) {
      if(var0.dt != null) {
         var0.dt.stop();
      }

   }

   public static void setMonsterFlag(GameCanvas2 var0, int var1, int var2, boolean var3) {
      // 0 selects map layer 0, 1 layer 1, 2 layer 2; any other value does nothing.
      switch(var1) {
      case 0:
         var0.mapState.worldMap.layer0[var2].visible = var3;
         break;
      case 1:
         var0.mapState.worldMap.layer1[var2].visible = var3;
         break;
      case 2:
         var0.mapState.worldMap.layer2[var2].visible = var3;
      }

   }

   public static Sprite createButton(GameCanvas2 var0, String var1, int var2, int var3, int var4, int var5, int var6) {
      Sprite var7;
      (var7 = new Sprite(var1, var6, var2)).setPosition(var3, var4);
      var0.mapState.worldMap.addObject(var7, var5);
      return var7;
   }

   public static AnimationScene createSprite(String var0, String var1, int var2, int var3, int var4, int var5) {
      SpritePlayer var6 = new SpritePlayer("/" + var0);
      AnimationScene var7;
      (var7 = new AnimationScene(var6, var3, var4, var5, var2)).label = var1;
      GameGlobals.pendingEvents.addElement(var7);
      return var7;
   }

   public static void setRoleIndexB(GameCanvas2 var0, int var1, int var2) {
      // Screen point to an offset from the view center, less the camera offset.
      GameGlobals.selectedSlot = var1 - (GameGlobals.screenWidth + GameMap2.getTileSize() >> 1) - var0.mapState.worldMap.cameraX;
      GameGlobals.lastKey = var2 - (GameGlobals.screenHeight + GameMap2.getTileSize2() >> 1) - var0.mapState.worldMap.cameraY;
   }

   public static void moveRole(Character var0, int var1, int var2) {
      var0.setPosition(var1, var2);
   }

   public static void centerCamera(GameCanvas2 var0, int var1, int var2) {
      // The horizontal centre uses offsetX rather than screenWidth; clampCamera then keeps the
      // offsets in range.
      var0.mapState.worldMap.cameraX = var1 - (GameGlobals.offsetX >> 1);
      var0.mapState.worldMap.cameraY = var2 - (GameGlobals.screenHeight >> 1);
      var0.mapState.worldMap.clampCamera();
   }
}
