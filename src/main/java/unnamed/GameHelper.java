/*
 * Gathers the static helpers that script commands call: lookups of task records and items, dialog
 * and menu display, scene loading, and screen, sound and camera effects. Almost all of them act by
 * writing shared fields of GameGlobals, GameCanvas2 or the given canvas and map. Display text goes
 * through expandBrackets, which swaps each [key] for an item value. A two-pass scan then strips
 * color codes into GameGlobals.textColors and colorStops and wraps the plain text into
 * GameGlobals.textLines. showPage and showCaption load the portrait and call
 * GameUtil.loadColumnWidths before parsing the text, because parseColumnText wraps to those
 * widths.
 */
package unnamed;

import java.io.DataInputStream;

public final class GameHelper {
   /**
    * Digit key that confirms the current page. showPage sets it on every call, either to 5 or to
    * the digit taken from the text.
    */
   public static int confirmDigit = 9;

   /**
    * Scans GameGlobals.taskStates in order and returns the first entry whose name equals the
    * argument, or null when none does.
    */
   public static RecordEntry findByName(String name) {
      for(int i = 0; i < GameGlobals.taskStates.length; ++i) {
         if(GameGlobals.taskStates[i].name.equals(name)) {
            return GameGlobals.taskStates[i];
         }
      }

      return null;
   }

   public static RecordEntry findByIndex(int index) {
      // Only the upper bound is checked, so a negative index throws instead of returning null.
      return index < GameGlobals.taskStates.length?GameGlobals.taskStates[index]:null;
   }

   public static CachedItem getCached(String key) {
      return (CachedItem)GameGlobals.flagTable.get(key);
   }

   /**
    * The global flag table is checked first. The script's own lists are searched only when
    * getCached finds nothing there.
    */
   protected static CachedItem lookupItem(ItemLoader script, String key) {
      CachedItem item;
      return (item = getCached(key)) == null?findItemInList(script, key):item;
   }

   protected static CachedItem findItemInList(ItemLoader script, String key) {
      // items is searched before loadedItems, so a key present in both resolves to the entry in
      // items. Null means neither list holds the key.
      for(int i = 0; i < script.items.size(); ++i) {
         if(((CachedItem)script.items.elementAt(i)).key.equals(key)) {
            return (CachedItem)script.items.elementAt(i);
         }
      }

      for(int j = 0; j < script.loadedItems.size(); ++j) {
         if(((CachedItem)script.loadedItems.elementAt(j)).key.equals(key)) {
            return (CachedItem)script.loadedItems.elementAt(j);
         }
      }

      return null;
   }

   public static CachedItem resolveItem(ItemLoader script, String key) {
      return lookupItem(script, key);
   }

   // Strips the color codes, remembering each one's color and position, then wraps the plain text.
   private static void parseAndLoadText(ItemLoader script, String text, int width) {
      text = expandBrackets(script, text);
      // The first pass only counts codes, so that both global arrays can be sized exactly before
      // the second pass fills them.
      int codeCount = 0;

      for(int i = 0; i < text.length(); ++i) {
         if(Palette.indexOf(text.charAt(i)) != -1) {
            ++codeCount;
         }
      }

      GameGlobals.textColors = new int[codeCount];
      GameGlobals.colorStops = new int[codeCount];
      codeCount = 0;
      StringBuffer plain = new StringBuffer();

      for(int i = 0; i < text.length(); ++i) {
         int colorIndex;
         if((colorIndex = Palette.indexOf(text.charAt(i))) != -1) {
            GameGlobals.textColors[codeCount] = Palette.colors[colorIndex];
            // A stop is the code's position in the plain text, which is i minus the codes already
            // removed. For "XabYc" with X and Y as codes, X gets stop 0 and Y gets 3 - 1 = 2, the
            // index of 'c' in "abc".
            GameGlobals.colorStops[codeCount] = i - codeCount;
            ++codeCount;
         } else {
            plain.append(text.charAt(i));
         }
      }

      GameGlobals.textLines = GameUtil.wrapText(GameGlobals.smallFont, plain.toString(), width);

      // The wrapped lines are already stored; this loop only prints them in debug builds.
      for(int i = 0; i < GameGlobals.textLines.length; ++i) {
         if(GameConfig.debug) {
            System.out.println(GameGlobals.textLines[i]);
         }
      }

   }

   /**
    * Placeholders are expanded before wrapping to the column widths. The width argument is passed
    * on, but parseColumnText does not use it.
    */
   private static void loadExpandedText(ItemLoader script, String text, int width) {
      text = expandBrackets(script, text);
      GameGlobals.textLines = parseColumnText(text, width);
   }

   /**
    * Unlike loadExpandedText, this does no [key] expansion, so any brackets stay in the text as
    * they are.
    */
   private static void loadTextLines(String text, int width) {
      GameGlobals.textLines = parseColumnText(text, width);

      for(int i = 0; i < GameGlobals.textLines.length; ++i) {
         if(GameConfig.debug) {
            System.out.println(GameGlobals.textLines[i]);
         }
      }

   }

   /**
    * Does the same code stripping as parseAndLoadText, but wraps the plain text to the line widths
    * last set by GameUtil.loadColumnWidths; width is not used.
    */
   private static String[] parseColumnText(String text, int width) {
      int codeCount = 0;

      for(int i = 0; i < text.length(); ++i) {
         if(Palette.indexOf(text.charAt(i)) != -1) {
            ++codeCount;
         }
      }

      GameGlobals.textColors = new int[codeCount];
      GameGlobals.colorStops = new int[codeCount];
      codeCount = 0;
      StringBuffer plain = new StringBuffer();

      for(int i = 0; i < text.length(); ++i) {
         int colorIndex;
         if((colorIndex = Palette.indexOf(text.charAt(i))) != -1) {
            GameGlobals.textColors[codeCount] = Palette.colors[colorIndex];
            GameGlobals.colorStops[codeCount] = i - codeCount;
            ++codeCount;
         } else {
            plain.append(text.charAt(i));
         }
      }

      // textColors and colorStops are written as a side effect, but the lines are returned, and
      // the caller stores them.
      return GameUtil.wrapTextByPages(GameGlobals.smallFont, plain.toString());
   }

   // Replaces each [key] with the value of the matching item.
   public static String expandBrackets(ItemLoader script, String text) {
      // Text with no '[' is returned unchanged, as the same object.
      if(text.indexOf('[') == -1) {
         return text;
      } else {
         StringBuffer out = new StringBuffer();
         int open = text.indexOf('[');
         int close = 0;
         // For "a[k]b" where k's value is "V": "a" is copied here, the ']' at index 3 appends "V"
         // and sets close to 3, and the final append adds the text from index 4, giving "aVb".
         out.append(text.substring(0, open));

         for(int i = open + 1; i < text.length(); ++i) {
            // On ']' the text since the last '[' is looked up as an item key. A key with no
            // matching item makes lookupItem return null, and the call below then throws.
            if(text.charAt(i) == ']') {
               close = i;
               out.append(lookupItem(script, text.substring(open + 1, i)).getValue());
            }

            // On '[' the literal text between the previous ']' and this '[' is copied. At the
            // start close is 0, so this copy begins at index 1.
            if(text.charAt(i) == '[') {
               open = i;
               out.append(text.substring(close + 1, i));
            }
         }

         // Text after the last ']' is appended, or from the last '[' on when that one is never
         // closed.
         out.append(text.substring(Math.max(text.lastIndexOf(']') + 1, open)));
         return out.toString();
      }
   }

   public static void queueDialog(String text, boolean waitForKey, boolean showNow) {
      TextPanel panel = new TextPanel(text, waitForKey);
      // The panel is queued behind any already waiting. It is shown at once only when showNow is
      // set and it is the only one in the queue; otherwise this call does not show it.
      GameGlobals.messageQueue.addElement(panel);
      if(showNow && GameGlobals.messageQueue.size() == 1) {
         GameCanvas2.showNextPopup();
      }

   }

   public static void addMessage(String text) {
      // Each call restarts bannerTicks at 31, even while a banner is already showing.
      GameGlobals.bannerQueue.addElement(text);
      GameGlobals.bannerShowing = true;
      GameGlobals.bannerTicks = 31;
   }

   public static void setWeather(GameScreen screen, int type, int amount, int effectSpeed) {
      screen.setWeather(type, amount, effectSpeed);
   }

   public static void showPage(ItemLoader script, int npc, int frame, String text) {
      String pageText;
      // A trailing "[n]" sets confirmDigit, the digit key that confirms the page (5 = the fire key).
      if(text.indexOf("[") == -1) {
         pageText = text;
         confirmDigit = 5;
      } else {
         // For "Go on[3]", the last three characters are cut, leaving "Go on". The digit is the
         // character before the final one, "3", so confirmDigit becomes 3. Any '[' in the text
         // selects this branch, so such text has to end in that three-character form.
         pageText = text.substring(0, text.length() - 3);
         String digit = text.substring(text.length() - 2, text.length() - 1);
         System.out.println(pageText + " " + digit);
         confirmDigit = Integer.valueOf(digit).intValue();
      }

      // When npc is -1 or below, the portrait, title and textLines are left as they were, and only
      // the flags at the end are set.
      if(npc > -1) {
         String head = GameGlobals.roleDefs[npc].head;
         GameCanvas2.titleText = GameGlobals.roleDefs[npc].name;
         // An item with an empty head falls back to the "/H_06" sprite.
         if(head.equals("")) {
            // The old portrait is released before the new sprite is created, so only one portrait
            // sprite is held at a time.
            if(GameCanvas2.portrait != null) {
               GameCanvas2.portrait.release();
               GameCanvas2.portrait = null;
            }

            GameCanvas2.portrait = new SpritePlayer("/H_06");
            GameCanvas2.portrait.advanceFrame(frame, 1);
            // Column widths come from the portrait's current frame and must be loaded before the
            // text, because parseColumnText wraps to them.
            GameUtil.loadColumnWidths(GameCanvas2.portrait, frame);
            GameCanvas2.portraitBoxes = GameCanvas2.portrait.getFrame(frame).getRects();
            loadExpandedText(script, pageText, GameGlobals.screenWidth - (GameCanvas2.margin << 1));
         } else {
            if(GameCanvas2.portrait != null) {
               GameCanvas2.portrait.release();
               GameCanvas2.portrait = null;
            }

            GameCanvas2.portrait = new SpritePlayer("/" + head);
            GameCanvas2.portrait.advanceFrame(frame, 1);
            GameUtil.loadColumnWidths(GameCanvas2.portrait, frame);
            GameCanvas2.portraitBoxes = GameCanvas2.portrait.getFrame(frame).getRects();
            loadExpandedText(script, pageText, GameGlobals.screenWidth - (GameCanvas2.margin << 1));
         }
      }

      GameGlobals.dialogPageOpen = true;
      GameCanvas2.revealCount = 0;
      GameGlobals.clearLastKey();
   }

   public static void showCaption(int npc, int frame, String text) {
      // Uses the same portrait and column setup as showPage. The text gets no [key] expansion and
      // no trailing-digit handling, and confirmDigit is left unchanged.
      if(npc > -1) {
         String head = GameGlobals.roleDefs[npc].head;
         GameCanvas2.titleText = GameGlobals.roleDefs[npc].name;
         if(head.equals("")) {
            if(GameCanvas2.portrait != null) {
               GameCanvas2.portrait.release();
               GameCanvas2.portrait = null;
            }

            GameCanvas2.portrait = new SpritePlayer("/H_06");
            GameCanvas2.portrait.advanceFrame(frame, 1);
            GameUtil.loadColumnWidths(GameCanvas2.portrait, frame);
            GameCanvas2.portraitBoxes = GameCanvas2.portrait.getFrame(frame).getRects();
            loadTextLines(text, GameGlobals.screenWidth - (GameCanvas2.margin << 1));
         } else {
            if(GameCanvas2.portrait != null) {
               GameCanvas2.portrait.release();
               GameCanvas2.portrait = null;
            }

            GameCanvas2.portrait = new SpritePlayer("/" + head);
            GameCanvas2.portrait.advanceFrame(frame, 1);
            GameUtil.loadColumnWidths(GameCanvas2.portrait, frame);
            GameCanvas2.portraitBoxes = GameCanvas2.portrait.getFrame(frame).getRects();
            loadTextLines(text, GameGlobals.screenWidth - (GameCanvas2.margin << 1));
         }
      }

      // Unlike showPage, this sets scrolling rather than dialogPageOpen.
      GameCanvas2.scrolling = true;
      GameCanvas2.revealCount = 0;
      GameGlobals.clearLastKey();
   }

   public static void showQuestion(ItemLoader script, String text, String leftLabel, String rightLabel) {
      // Always uses the "/CHIFAN" sprite at frame 0 and never calls loadColumnWidths. The text is
      // therefore wrapped by wrapText to the full width less both margins, and titleText is left
      // as it was.
      if(GameCanvas2.portrait != null) {
         GameCanvas2.portrait.release();
         GameCanvas2.portrait = null;
      }

      GameCanvas2.portrait = new SpritePlayer("/CHIFAN");
      GameCanvas2.portrait.advanceFrame(0, 1);
      // 'D' is prepended even when the text already starts with a color code, unlike in
      // showOptions.
      parseAndLoadText(script, "D" + text, GameGlobals.screenWidth - (GameCanvas2.margin << 1));
      GameGlobals.leftSoftLabel = leftLabel;
      GameGlobals.rightSoftLabel = rightLabel;
      GameGlobals.choiceOpen = true;
      GameCanvas2.revealCount = 0;
   }

   public static void showOptions(ItemLoader script, String text, String[] options) {
      boolean noColorCode = true;

      // text.charAt(0) means the text must hold at least one character.
      for(int i = 0; i < Palette.codes.length; ++i) {
         if(text.charAt(0) == Palette.codes[i]) {
            noColorCode = false;
            break;
         }
      }

      // Text that does not start with a color code gets the default one.
      if(noColorCode) {
         text = 'D' + text;
      }

      // The text is wrapped to three quarters of the screen less both margins. With screenWidth
      // 240 and margin 8, that is 180 - 16 = 164. The options array is stored as given.
      parseAndLoadText(script, text, (GameGlobals.screenWidth >> 2) * 3 - (GameCanvas2.margin << 1));
      GameGlobals.menuOptions = options;
      GameGlobals.menuOpen = true;
   }

   public static void showCredits(GameCanvas2 canvas, ItemLoader script) {
      String spriteName;
      // An empty sprite name leaves creditSprite unchanged.
      if(!(spriteName = script.getText(0)).equals("")) {
         canvas.creditSprite = new SpritePlayer("/" + spriteName);
      }

      parseAndLoadText(script, script.getText(1), GameGlobals.screenWidth - (GameCanvas2.margin << 1));
      GameGlobals.creditsOpen = true;
      // creditsX is 20 and creditsY starts at screenHeight.
      GameGlobals.creditsX = 20;
      GameGlobals.creditsY = GameGlobals.screenHeight;
   }

   public static void callScript(String name) {
      ItemLoader script;
      (script = SceneLoader.load("/" + name, GameGlobals.player, false)).standalone = true;
      SceneLoader.run(script);
   }

   public static void addScriptEvent(GameMap2 map, int x, int y, int width, int height, int type, boolean flag, String script, int roleId, boolean repeatable) {
      // The role is looked up by id and the script is loaded for it before the event is built. The
      // event's zone is the given rectangle, and the event is appended to map.scriptEvents.
      Character npc = map.sprites.findById(roleId);
      SceneLoader.load(script, npc, repeatable);
      if(GameConfig.debug) {
         System.out.println("find role " + npc.index);
      }

      ScriptEvent event = new ScriptEvent(flag, npc);
      event.script = script;
      event.zone = new Box(x, y, width, height);
      event.repeatable = repeatable;
      event.triggerType = type;
      map.scriptEvents.addElement(event);
   }

   public static void enterMap(GameCanvas2 canvas, String mapName, int tileX, int tileY) {
      // SceneLoader state is reset before the new map loads at the given tile position.
      SceneLoader.reset();
      canvas.mapState.map.loadMap(mapName, tileX, tileY, false, true);
   }

   public static void loadGame(GameCanvas2 canvas, int slot) {
      // The slot is loaded first; only then is the map state entered.
      canvas.saveManager.loadSlot(slot);
      // Only re-entering the same map state turns off the first two setState flags.
      if(canvas.mapState.equals(canvas.previousState)) {
         canvas.setState(canvas.mapState, false, false, true);
      } else {
         canvas.setState(canvas.mapState, true, true, true);
      }

   }

   public static void saveEmptySlots(GameCanvas2 canvas, int unused) {
      for(int slot = 0; slot < GameGlobals.slotValid.length; ++slot) {
         // Saves into every slot that holds no save yet; the second argument is not used.
         if(!GameGlobals.slotValid[slot]) {
            canvas.saveManager.saveSlot(slot);
         }
      }

   }

   public static void setMainHero(GameScreen screen, int heroIndex) {
      screen.setMainHero(heroIndex);
   }

   public static StageScene loadSceneFile(GameCanvas2 canvas, String name) {
      // scene is the canvas's single cutscene state. It is filled in place and is the same object
      // returned at the end.
      StageScene scene = canvas.cutsceneState;
      // The ".scene" extension is added when missing; the stream is read in a fixed order: frame
      // count, map name, sprites, triggers, camera path.
      if(!name.endsWith(".scene")) {
         name = name + ".scene";
      }

      try {
         DataInputStream in = GameUtil.openResourceStream("/" + name);
         scene.maxFrames = in.readShort();
         String mapName;
         if((mapName = in.readUTF()).equals("")) {
            // An empty map name gives stage 0, with no world and no map objects added. Any other
            // name gets ".map" appended if needed and gives stage 1.
            scene.stage = 0;
            scene.ownsMap = false;
         } else {
            scene.stage = 1;
            if(!mapName.endsWith(".map")) {
               mapName = mapName + ".map";
            }

            // Reuse the loaded map if the scene names the same one.
            if(scene.game.mapState.map != null && mapName.equals(scene.game.mapState.map.mapName)) {
               scene.world = scene.game.mapState.map;
               // The reused map keeps its state; ownsMap stays false because no new map was
               // loaded.
               scene.world.inScene = true;
               scene.ownsMap = false;
            } else {
               scene.world = new GameMap2(scene.game.mapState);
               scene.world.loadMap(mapName, 0, 0, true, false);
               scene.ownsMap = true;
            }
         }

         RouteSprite[] sprites = new RouteSprite[in.readByte()];
         // The first pass counts each kind so the three arrays can be sized exactly. Kind 0 is an
         // item, kind 1 a player, and any other value a prop.
         int propCount = 0;
         int playerCount = 0;
         int itemCount = 0;

         // n is the sprite index here and is reused below as the trigger count.
         int n;
         RouteSprite sprite;
         for(n = 0; n < sprites.length; ++n) {
            (sprite = new RouteSprite(n, scene)).load(in);
            sprites[n] = sprite;
            if(sprite.kind == 0) {
               ++itemCount;
            } else if(sprite.kind == 1) {
               ++playerCount;
            } else {
               ++propCount;
            }
         }

         scene.sprites = sprites;
         scene.players = new RouteSprite[playerCount];
         scene.items = new RouteSprite[itemCount];
         scene.props = new RouteSprite[propCount];

         // The counters are reused as fill indices: itemCount for players (kind 1), playerCount
         // for items (kind 0) and propIndex for props.
         int propIndex = playerCount = itemCount = 0;

         for(int i = 0; i < sprites.length; ++i) {
            if(sprites[i].kind == 1) {
               scene.players[itemCount] = sprites[i];
               ++itemCount;
            } else if(sprites[i].kind == 0) {
               scene.items[playerCount] = sprites[i];
               ++playerCount;
            } else {
               scene.props[propIndex] = sprites[i];
               ++propIndex;
            }
         }

         if(scene.stage == 1) {
            // Only stage 1 has a world. Items, players and props are added to it with layer
            // arguments 0, 1 and 2 respectively.
            scene.world.addObjects(scene.items, 0);
            scene.world.addObjects(scene.players, 1);
            scene.world.addObjects(scene.props, 2);
         }

         n = in.readByte();
         scene.triggers = new SceneTrigger[n];

         SceneTrigger trigger;
         for(int j = 0; j < n; ++j) {
            // Each trigger starts with a type byte. Type 0 builds a TriggerA and type 1 a
            // TriggerB, each reading its own data; any other type reads nothing more and leaves a
            // null slot.
            switch(in.readByte()) {
            case 0:
               (trigger = new TriggerA()).load(in);
               break;
            case 1:
               (trigger = new TriggerB()).load(in);
               break;
            default:
               trigger = null;
            }

            scene.triggers[j] = trigger;
         }

         scene.cameraPath = new EntityList();
         scene.cameraPath.read(in, scene);
         in.close();
      } catch (Exception e) {
      }

      // Any read failure ends loading at that point and keeps whatever was read so far. The scene
      // still starts playing at frame 0.
      scene.playing = true;
      scene.frame = 0;
      // A scene that loaded its own map calls setState with all three flags on. A scene with no
      // map, or one that reuses the current map, passes false, true, false.
      if(scene.ownsMap) {
         scene.game.setState(scene.game.cutsceneState, true, true, true);
      } else {
         scene.game.setState(scene.game.cutsceneState, false, true, false);
      }

      // viewWidth is set to 50 each time a scene starts.
      GameConfig.viewWidth = 50;
      return canvas.cutsceneState;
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

   public static void callRoleAction(Character role, int action, int arg) {
      // Forwards to the role's leader, passing the role itself as the first argument.
      role.leader.callAction(role, action, arg);
   }

   public static void spawnMonster(GameScreen screen, int type, int tileX, int tileY) {
      Effect effect = new Effect(screen.getMainHero(), screen.pathGoal, screen.map);
      (new StringBuffer()).append("E0").append(type).toString();
      // Tile coordinates become pixels as tile * 16 plus 8 for x and plus 6 for y. Tile (3, 2)
      // gives (56, 38).
      effect.start(type, (tileX << 4) + 8, (tileY << 4) + 6);
      screen.map.addMonster(effect);
      // The first effect of kind 0 to 3 becomes the map's boss, whose HP gauge is shown, and is
      // kept past its normal auto-removal.
      if(effect.kind >= 0 && effect.kind <= 3) {
         screen.map.showBossGauge = true;
         if(screen.map.boss == null) {
            screen.map.boss = effect;
            screen.map.boss.autoRemove = false;
         }
      }

   }

   public static void endGame(GameCanvas2 canvas) {
      // Menu screen state 10 is set before the switch to the menu state.
      canvas.menuState.screenState = 10;
      canvas.setState(canvas.menuState, true, true, true);
   }

   public static void skipNextMapSwitch(GameCanvas2 canvas) {
      // Only the map state's suppressShow flag is set here; nothing else changes.
      canvas.mapState.suppressShow = true;
   }

   public static void startShake(int ticks, int mode) {
      // shakeOffset restarts at 0, and mode is narrowed to a byte.
      GameCanvas2.shakeTicks = ticks;
      GameCanvas2.shakeMode = (byte)mode;
      GameCanvas2.shakeOffset = 0;
   }

   public static void startFlashSprite(int ticks, int count) {
      GameCanvas2.flashTicks = ticks;
      GameCanvas2.flashCount = count;
   }

   public static void startFlashScreen(int ticks, int colorA, int colorB) {
      // One exact colorB value selects flash mode 0; every other value selects mode 1.
      if(colorB == 6636321) {
         GameCanvas2.flashMode = 0;
      } else {
         GameCanvas2.flashMode = 1;
      }

      // The tick count given is doubled.
      GameCanvas2.flashTick = ticks << 1;
      // With the doubling above, ticks 5 gives flashTick 10.
      GameCanvas2.flashColorA = colorA;
      GameCanvas2.flashColorB = colorB;
   }

   public static void setWaitTicks(int ticks) {
      GameCanvas2.waitTicks = ticks;
   }

   public static void notYetWrittenC() {
      if(GameConfig.debug) {
         System.out.println("尚未编写");
      }

   }

   public static void setDrawSuspended(GameCanvas2 canvas, boolean suspended) {
      canvas.setDrawSuspended(suspended);
   }

   public static void setShowEntitiesOnly(GameCanvas2 canvas, boolean entitiesOnly) {
      canvas.mapState.map.showEntitiesOnly = entitiesOnly;
   }

   // The arguments are percentages of the screen size.
   public static void setCurtains(GameCanvas2 canvas, int left, int top, int right, int bottom) {
      // Multiplying before dividing keeps precision. A left value of 10 on a 240-wide screen gives
      // 10 * 240 / 100 = 24.
      canvas.curtainLeftTarget = left * GameGlobals.screenWidth / 100;
      canvas.curtainTopTarget = top * GameGlobals.screenHeight / 100;
      canvas.curtainRightTarget = right * GameGlobals.screenWidth / 100;
      canvas.curtainBottomTarget = bottom * GameGlobals.screenHeight / 100;
   }

   public static void showEmote(GameCanvas2 canvas, int roleId, int emote) {
      Character role;
      // A negative emote, or a role that is not found, does nothing.
      if(emote > -1 && (role = canvas.mapState.map.sprites.findById(roleId)) != null) {
         role.emoteVisible = true;
         role.emoteIndex = emote;
      }

   }

   public static void playMusic(GameCanvas2 canvas, String track, int loops) {
      // The previous track is stopped and released before the new one is created, so canvas.music
      // holds only one Dialog at a time.
      if(canvas.music != null) {
         canvas.music.stop();
         canvas.music.release();
         canvas.music = null;
      }

      canvas.music = new Dialog(track, loops);
      canvas.music.play();
   }

   public static void stopMusic(GameCanvas2 canvas) {
      // The track is stopped but the object stays in canvas.music. It is released only when
      // playMusic replaces it.
      if(canvas.music != null) {
         canvas.music.stop();
      }

   }

   public static void setLayerObjectVisible(GameCanvas2 canvas, int layer, int index, boolean visible) {
      // 0 selects map layer 0, 1 layer 1, 2 layer 2; any other value does nothing.
      switch(layer) {
      case 0:
         // index must fall within the chosen layer's array.
         canvas.mapState.map.layer0[index].visible = visible;
         break;
      case 1:
         canvas.mapState.map.layer1[index].visible = visible;
         break;
      case 2:
         canvas.mapState.map.layer2[index].visible = visible;
      }

   }

   public static Sprite addMapSprite(GameCanvas2 canvas, String path, int loops, int x, int y, int layer, int sequence) {
      Sprite sprite;
      (sprite = new Sprite(path, sequence, loops)).setPosition(x, y);
      canvas.mapState.map.addObject(sprite, layer);
      return sprite;
   }

   public static AnimationScene addOverlay(String path, String label, int loops, int x, int y, int sequence) {
      SpritePlayer model = new SpritePlayer("/" + path);
      AnimationScene animation;
      (animation = new AnimationScene(model, x, y, sequence, loops)).label = label;
      // The overlay is not added to the map; it goes into GameGlobals.overlayAnimations with its
      // label attached.
      GameGlobals.overlayAnimations.addElement(animation);
      return animation;
   }

   public static void setViewOffset(GameCanvas2 canvas, int x, int y) {
      // + binds tighter than >>, so this subtracts (screenWidth + tileSize) / 2 and the camera
      // position. With x 500, screenWidth 240, tile size 16 and cameraX 100, the offset is 500 -
      // 128 - 100 = 272.
      GameGlobals.viewOffsetX = x - (GameGlobals.screenWidth + GameMap2.getTileSize() >> 1) - canvas.mapState.map.cameraX;
      GameGlobals.viewOffsetY = y - (GameGlobals.screenHeight + GameMap2.getTileHeight() >> 1) - canvas.mapState.map.cameraY;
   }

   public static void moveRole(Character role, int x, int y) {
      // Sets x and y directly, with no movement step in between.
      role.setPosition(x, y);
   }

   public static void centerCamera(GameCanvas2 canvas, int x, int y) {
      // The horizontal centre uses canvasWidth rather than screenWidth; clampCamera then keeps the
      // offsets in range.
      canvas.mapState.map.cameraX = x - (GameGlobals.canvasWidth >> 1);
      // With y 200 and screenHeight 320, cameraY is 40 before clamping.
      canvas.mapState.map.cameraY = y - (GameGlobals.screenHeight >> 1);
      canvas.mapState.map.clampCamera();
   }
}
