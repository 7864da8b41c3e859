/*
 * Runs one tile map: a town, shop, house, cave, wood or wild area chosen by cityIndex. paint() is
 * both the renderer and the per-frame tick. It first loads the map in stages behind a progress
 * bar, one stage per frame. After that it draws the tile layers, NPCs, player and dialog box, and
 * advances the step held in Fighter's static fields. onKeyPressed pages through dialog text,
 * accepts and hands in quests, runs lodging, opens shops and menus by setting
 * GameConfig.menuState, and does nothing until loadingDone is set. The two methods share the
 * static npcs array and the Fighter, QuestData and PlayerStats statics. Exits, random encounters
 * and fight NPCs leave the map by writing the return or target position into
 * GameCanvas.levelStats.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CityMapScreen {
   /**
    * Free text shown in the dialog box when no message or choice flag is set; checkNpcContact
    * fills it with either an NPC's label or a quest text.
    */
   private String pendingText;
   /**
    * The fixed strings below are drawn by paint's dialog branch. The quest prompt pair shows when
    * choiceMenuOpen is set without inBedMode, the lodging pair when it is set with inBedMode, and
    * the last three stand-alone messages follow their own flags.
    */
   private String questPromptText = "接受此任务吗？";
   private String acceptLabel = "接受";
   private String declineLabel = "取消";
   private String lodgingPromptText = "是否住宿？";
   private String yesLabel = "是";
   private String noLabel = "否";
   private String insufficientFundsText = "你的金额不足哦~";
   private String levelTooLowText = "等级不足,暂不能入~";
   private String taskFullText = "任务已满,不能接受~";
   /**
    * Indexed by cityIndex for the name panel shown until introShown is set; 22 entries, so
    * cityIndex must lie in 0 to 21.
    */
   private String[] mapNames = new String[]{"凤阳城", "道具店", "防具店", "客栈", "民房一", "民房一", "山洞四", "树林一", "树林二", "荒野一", "树林三", "树林六", "树林七", "山洞二", "荒野三", "树林五", "山洞三", "山洞五", "荒野四", "荒野二", "山洞一", "树林四"};
   /**
    * Besides the player image, a non-null value marks the NPC loading stage as finished, which
    * moves paint on to the final loading stage.
    */
   private SpriteAnimation playerSprite;
   /**
    * Played over the player while transitionActive is set; reaching its last frame hands control
    * to menuState 27.
    */
   private SpriteAnimation signSprite;
   /**
    * Supplies an NPC's task id list and the text for each task state.
    */
   private QuestData npcProgress;
   /**
    * Created in the second loading stage; its taskTable is filtered per map into extraTable in the
    * third stage.
    */
   private NpcTable npcTable;
   private Image mapTiles;
   /**
    * One image per entry of npcIds, in the same order, so a Unit's velocityX indexes both arrays.
    */
   private Image[] npcImages;
   /**
    * Two images: [0] is the bar frame, whose width also decides when loading ends; [1] is the
    * fill, revealed left to right by a clip loadingOffset pixels wide.
    */
   private Image[] loadingFrames;
   private Image loadingBackground;
   private Image frameImage;
   /**
    * Two frames of the bobbing marker drawn with the player, switched through arrowFrame.
    */
   private Image[] xiaojianImages;
   private Image scrollBuffer;
   /**
    * Quest markers over NPC heads: [0] for a task with flag 0, [1] for a task with flag 1 or 2.
    */
   private Image[] juanzhouImages;
   /**
    * Static so that static isNpcAt can read it; rebuilt on every load and left null when the map
    * has no NPC rows.
    */
   private static Unit[] npcs;
   /**
    * Indexed [layer][row][column]; the movement bounds use mapLayers[0].length as the row count
    * and mapLayers[0][0].length as the column count.
    */
   private int[][][] mapLayers;
   /**
    * Indexed [row][column]. 0 is walkable, 2 is an exit tile handled by isWalkable, and any other
    * value blocks.
    */
   private int[][] collisionGrid;
   private int tileHeight = 16;
   private int tileWidth = 16;
   /**
    * Whole tiles that fit on screen, rounded down; for example a 240 by 320 screen gives 15 by 20
    * with 16 pixel tiles.
    */
   private int viewTilesX = (short)(GameConfig.screenWidth / this.tileWidth);
   private int viewTilesY = (short)(GameConfig.screenHeight / this.tileHeight);
   private Image playerArrowImage;
   /**
    * True only for cityIndex 6 to 21, as set by the switch in the first loading stage; gates
    * random battles and the enemy slots of NPC fights.
    */
   private boolean canEncounter;
   private int[] npcIds;
   /**
    * Rows of {x, y, target id}; isWalkable matches column 2 against column 0 of eventTargets.
    */
   private int[][] eventTriggers;
   /**
    * Rows of {id, city, x, y, direction}; columns 1 to 4 are copied into
    * GameCanvas.levelStats[0..3] when the exit is used.
    */
   private int[][] eventTargets;
   /**
    * Enemy ids to pick from; they are stored in sceneParams plus 1, so 0 there means an empty
    * slot.
    */
   private int[] encounterPool;
   /**
    * Despite the name, holds the index into the speaking NPC's values array of the task being
    * shown; set by checkNpcContact and read by onKeyPressed.
    */
   private int selectedNpcIndex = 0;
   private boolean canTriggerMenu = true;
   /**
    * Set when the shown task is new (flag 0) or the NPC is an inn keeper (count 2000). While set,
    * the first confirm after the text opens the choice instead of closing the dialog.
    */
   private boolean hasPendingReward = false;
   private boolean choiceMenuOpen;
   /**
    * Set when a finished task is shown; the next confirm pays its reward.
    */
   private boolean purchasePending;
   /**
    * Set when a quest is accepted with a full quest log; the box then shows taskFullText until the
    * next confirm.
    */
   private boolean taskFull;
   private boolean loadingDone;
   /**
    * Width in pixels of the fill clip, which grows by loadingTicks on each loading frame.
    */
   private int loadingOffset;
   private int cityIndex;
   /**
    * Set when the -7 key opens menuState 2, and cleared at the start of the next paint.
    */
   private boolean exitRequested;
   private int hintIndex;
   private int arrowFrame;
   private int frameCounter;
   private int arrowOffsetY;
   private int arrowOffsetX;
   private int arrowBaseOffsetY;
   private boolean arrowBobDown;
   /**
    * Pixels the bar grows per frame: 2 during the heavy stages, then 1 more each frame up to 10
    * once all stages are done.
    */
   private int loadingTicks = 2;
   /**
    * Static. Set when a battle is about to start, from a random roll or a fight NPC; it blocks
    * movement and keys until the sign animation ends.
    */
   static boolean transitionActive;
   /**
    * Static. While false, paint shows the map name panel and the next key press only sets it.
    */
   static boolean introShown;
   /**
    * These flags mean the view is pinned at that map edge, so the player sprite moves on screen
    * instead of the camera scrolling; the bottom edge is handled by row arithmetic instead of a
    * flag.
    */
   private static boolean leftEdgeReached;
   private static boolean rightEdgeReached;
   private static boolean topEdgeReached;
   private MapView camera;
   /**
    * Pixels scrolled so far in the current one-tile step; reset when a full tile is reached.
    */
   private int moveStepX;
   private int moveStepY;
   /**
    * Extra vertical sprite offset used when the screen height is not a multiple of the tile height
    * and the player enters or leaves the last, partly shown row.
    */
   private int moveOffsetY;
   /**
    * Marks the open choice as the lodging prompt rather than the quest prompt.
    */
   private boolean inBedMode;
   private boolean sleeping;
   private boolean showingMessage;
   /**
    * Current sweep of the black pie wipe drawn while sleeping; it runs from 0 down to -360.
    */
   private int sleepAngle;
   /**
    * Set when the wipe is complete; the next key press then restores HP and MP and ends sleeping.
    */
   private boolean sleepDone;
   private int startX;
   private int startY;
   /**
    * Added to the wipe angle each frame and grown by 1 each frame, so the wipe speeds up.
    */
   private int sleepStep;
   /**
    * Set by isWalkable when an exit is tried below level 1; the next key press clears it.
    */
   private boolean showingLevelTooLow = false;
   /**
    * Soft key icons, loaded on the first frame that shows them.
    */
   private Image menuIcon;
   /**
    * Set after a failed encounter roll and cleared during each step.
    */
   private boolean encounterFlag;
   private Image buyIcon;

   /**
    * Loads only what the loading screen needs; the map itself is loaded by paint over later
    * frames. Exceptions are logged and not rethrown, so a failed image leaves its field null.
    */
   public CityMapScreen(int cityIndex, int startX, int startY) {
      try {
         this.npcProgress = new QuestData();
         this.cityIndex = cityIndex;
         this.startX = startX;
         this.startY = startY;
         this.loadingBackground = ImageLoader.loadImage("/other/loadimg/3.png");
         this.loadingFrames = new Image[2];
         this.loadingFrames = ImageLoader.loadImages(this.loadingFrames, "/other/loadimg/", ".png");
         // Picks a random loading hint, passing 0 and hints.length - 1 as the range.
         this.hintIndex = TrigUtil.randomInRange(0, GameCanvas.hints.length - 1);
         this.playerArrowImage = ImageLoader.loadImage("/mappng/playerarrow.png");
      } catch (Exception e) {
         GameCanvas.logException(e);
      }

   }

   /**
    * Draws the screen and advances all per-frame state. Until loadingDone it runs one loading
    * stage per call and returns without drawing the map; after that it draws, advances the step,
    * starts new steps from held keys, and draws the dialog, intro and sign overlays.
    */
   public final void paint(Graphics graphics) {
      if (this.exitRequested) {
         this.exitRequested = false;
      }

      graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      if (!this.loadingDone) {
         if (this.loadingBackground != null) {
            graphics.drawImage(this.loadingBackground, 0, 0, 20);
         }

         // Clips to the bar frame, centred horizontally and 22 pixels above the bottom; anchor 17
         // is Graphics.TOP | HCENTER.
         graphics.setClip(GameConfig.screenWidth / 2 - 1 - this.loadingFrames[0].getWidth() / 2, GameConfig.screenHeight - 21 - 1, this.loadingFrames[0].getWidth(), this.loadingFrames[0].getHeight());
         if (this.loadingFrames[0] != null) {
            graphics.drawImage(this.loadingFrames[0], GameConfig.screenWidth / 2 - 1, GameConfig.screenHeight - 21 - 1, 17);
         }

         // The fill is drawn one pixel right of and below the frame, and clipped to loadingOffset
         // pixels so it grows from the left.
         graphics.setClip(GameConfig.screenWidth / 2 - this.loadingFrames[0].getWidth() / 2, GameConfig.screenHeight - 21, this.loadingOffset, this.loadingFrames[1].getHeight());
         if (this.loadingFrames[1] != null) {
            graphics.drawImage(this.loadingFrames[1], GameConfig.screenWidth / 2, GameConfig.screenHeight - 21, 17);
         }

         graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         // Wraps the chosen hint in white, one character narrower than the screen, starting at
         // half the screen height.
         WrappedText.drawWrappedAligned(graphics, GameCanvas.hints[this.hintIndex], GameConfig.screenWidth - ImageLoader.charWidth, 0, GameConfig.screenHeight / 2, ImageLoader.lineHeight, 0, 16777215, (byte)20);
         if (!this.loadingDone) {
            this.loadingOffset += this.loadingTicks;
            // loading is spread over several frames, one step per frame
            if (this.juanzhouImages == null) {
               // Stage one runs while juanzhouImages is still null, because that field is only
               // assigned near the end of this block. It loads the tile layers, tile image,
               // collision grid, exits, encounter pool and player placement.
               int cityId = this.cityIndex;
               int startX = this.startX;
               int startRow = this.startY;
               this.mapLayers = new MapLoader().loadLayers(cityId);
               this.mapTiles = new MapLoader().loadMapImage(cityId);
               new MapLoader();
               this.collisionGrid = new MapLoader().loadCollision(cityId);
               new MapLoader();
               this.eventTriggers = MapLoader.getExits(cityId);
               new MapLoader();
               this.eventTargets = MapLoader.getExitTargets(cityId);
               new MapLoader();
               boolean encounterMap;
               // Maps 0 to 5 have no random battles, maps 6 to 21 do, and any other index defaults
               // to none.
               switch (cityId) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                  case 5:
                     encounterMap = false;
                     break;
                  case 6:
                  case 7:
                  case 8:
                  case 9:
                  case 10:
                  case 11:
                  case 12:
                  case 13:
                  case 14:
                  case 15:
                  case 16:
                  case 17:
                  case 18:
                  case 19:
                  case 20:
                  case 21:
                     encounterMap = true;
                     break;
                  default:
                     encounterMap = false;
                     break;
               }

               this.canEncounter = encounterMap;
               new MapLoader();
               this.encounterPool = MapLoader.getEncounterPool(cityId);
               this.signSprite = new SpriteAnimation("/cityplayer/sign.sprite", "/cityplayer/sign.png");
               this.frameImage = ImageLoader.loadImage("/cityplayer/kuang.png");
               // The static edge flags are reset because they may still hold the previous map's
               // values.
               leftEdgeReached = false;
               rightEdgeReached = false;
               topEdgeReached = false;
               // Puts the player in the standing mode and clears every held direction, so input
               // left over from the previous screen cannot start a step.
               Fighter.mode = 4;
               Fighter.defendPressed = false;
               Fighter.leftPressed = false;
               Fighter.jumping = false;
               Fighter.rightPressed = false;
               this.camera = new MapView(this.mapTiles, this.mapLayers, startX, startRow);
               // Default screen spot is the centre tile of the view. With 15 by 20 tiles this is
               // viewX = 7 * 16 + 8 = 120 and viewY = 10 * 16 + 14 = 174.
               Fighter.viewX = this.viewTilesX / 2 * this.tileWidth + this.tileWidth / 2;
               Fighter.viewY = this.viewTilesY / 2 * this.tileHeight + 14;
               // The start column is within half a view of the left edge. With half view 7, column
               // 5 gives 5 - 7 <= 0, so the view is pinned and viewX becomes 5 * 16 + 8 = 88.
               if (startX - this.viewTilesX / 2 <= 0) {
                  leftEdgeReached = true;
               }

               if (startX + this.viewTilesX / 2 >= MapView.mapWidth - 1) {
                  rightEdgeReached = true;
               }

               if (startRow - this.viewTilesY / 2 <= 0) {
                  topEdgeReached = true;
               }

               // A map no taller than the view counts as pinned at the top as well.
               if (MapView.mapHeight - this.viewTilesY <= 0) {
                  topEdgeReached = true;
               }

               if (leftEdgeReached) {
                  Fighter.viewX = startX * this.tileWidth + this.tileWidth / 2;
               }

               // Pinned right on a map wider than the screen. For example mapWidth 30, start
               // column 27 and a 15 tile view give viewX = (15 - 2) * 16 - 8 = 200, the centre of
               // the third column from the right on a 240 pixel screen.
               if (rightEdgeReached && MapView.mapWidth * this.tileWidth > GameConfig.screenWidth) {
                  Fighter.viewX = (this.viewTilesX - (MapView.mapWidth - 1 - startX)) * this.tileWidth - this.tileWidth / 2;
               }

               // near the bottom edge the view stops scrolling and the player moves instead
               if (this.tileHeight * MapView.mapHeight > GameConfig.screenHeight && startRow + this.viewTilesY / 2 - (1 - this.viewTilesY % 2) >= MapView.mapHeight - 1 && startRow > this.viewTilesY / 2 - (1 - this.viewTilesY % 2)) {
                  // The start row lies exactly on the bottom scroll limit. With a partial last
                  // tile the sprite is moved down by the screen remainder and the camera is
                  // shifted with the same key code the down step uses.
                  if (startRow + this.viewTilesY / 2 - (1 - this.viewTilesY % 2) == MapView.mapHeight - 1) {
                     if (GameConfig.screenHeight % this.tileHeight != 0) {
                        Fighter.viewY += GameConfig.screenHeight % this.tileHeight;
                        if (this.camera != null) {
                           this.camera.handleKey(-2, this.tileHeight - GameConfig.screenHeight % this.tileHeight);
                        }
                     } else {
                        // Screen height divides evenly: the sprite is placed by its distance from
                        // the bottom row, counted in whole tiles.
                        Fighter.viewY = (this.viewTilesY - (MapView.mapHeight - startRow)) * this.tileHeight + 14;
                        if (this.camera != null) {
                           this.camera.handleKey(-2, this.tileHeight + (1 - this.viewTilesY % 2) * this.tileHeight);
                        }
                     }
                  } else if (startRow + this.viewTilesY / 2 - (1 - this.viewTilesY % 2) > MapView.mapHeight - 1) {
                     // The start row is past the bottom scroll limit: the sprite is placed
                     // (mapHeight - 1 - startRow) tiles above the screen bottom.
                     Fighter.viewY = GameConfig.screenHeight - 2 - (MapView.mapHeight - 1 - startRow) * this.tileHeight;
                     if (this.camera != null) {
                        this.camera.handleKey(-2, this.tileHeight + (1 - this.viewTilesY % 2) * this.tileHeight);
                     }
                  }
               }

               // Runs after the bottom handling, so a pinned top wins on maps too short to scroll.
               if (topEdgeReached) {
                  Fighter.viewY = startRow * this.tileHeight + 14;
               }

               // posX and row are the current tile; pendingCount and bonusCount are a step's
               // target column and row. Setting them equal means no step is pending.
               Fighter.posX = startX;
               Fighter.row = startRow;
               Fighter.pendingCount = startX;
               Fighter.bonusCount = startRow;
               Fighter.offsetY = 0;
               Fighter.offsetX = 0;
               // Facing comes from levelStats[3], which exits and battles write before the map is
               // left.
               Fighter.direction = GameCanvas.levelStats[3];
               MidiPlayer.play("/mid/2.mid", -1);
               MidiPlayer.resume();
               this.xiaojianImages = new Image[2];
               this.xiaojianImages = ImageLoader.loadImages(this.xiaojianImages, "/cityplayer/xiaojian", ".png");
               this.juanzhouImages = new Image[2];
               this.juanzhouImages = ImageLoader.loadImages(this.juanzhouImages, "/cityplayer/juanzhou", ".png");
               this.scrollBuffer = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
               // Stage two only builds the NPC table; each heavy stage gets its own frame so the
               // bar keeps moving.
               this.scrollBuffer.getGraphics();
            } else if (this.npcTable == null) {
               this.npcTable = new NpcTable();
            } else if (this.playerSprite == null) {
               // Stage three builds this map's NPCs. npcs is cleared first because it is static
               // and may still hold the previous map's units.
               npcs = null;
               NpcTable table = this.npcTable;
               int cityId = this.cityIndex;
               int matchCount = 0;

               // Counts rows whose column 0 is this map's id; rows with a null id are skipped, and
               // a non-numeric id throws NumberFormatException.
               for (int row = 0; row < table.taskTable.length; ++row) {
                  if (table.taskTable[row][0] != null && Integer.parseInt(table.taskTable[row][0]) == cityId) {
                     ++matchCount;
                  }
               }

               // extraTable ends up null when no row matches, which skips all NPC building below.
               table.extraTable = null;
               if (matchCount != 0) {
                  table.extraTable = new String[matchCount][10];
                  int filled = 0;

                  for (int row = 0; row < table.taskTable.length; ++row) {
                     if (table.taskTable[row][0] != null && Integer.parseInt(table.taskTable[row][0]) == cityId) {
                        // Copies source columns 1 to 10 into 0 to 9, dropping the map id. Columns
                        // past the end of a short source row stay null.
                        for (int col = 0; col < table.extraTable[filled].length; ++col) {
                           if (col + 1 < table.taskTable[row].length) {
                              table.extraTable[filled][col] = table.taskTable[row][col + 1];
                           }
                        }

                        ++filled;
                     }

                     // Stops scanning once every counted row has been copied.
                     if (filled == table.extraTable.length) {
                        break;
                     }
                  }
               }

               String[][] npcRows;
               if ((npcRows = table.extraTable) != null) {
                  npcs = new Unit[npcRows.length];
                  NpcTable idTable = this.npcTable;
                  int uniqueCount = 0;
                  int[] uniqueIds;
                  // Builds the list of distinct NPC ids so that each image is loaded only once.
                  if (idTable.extraTable != null) {
                     int[] allIds = new int[idTable.extraTable.length];

                     for (int k = 0; k < idTable.extraTable.length; ++k) {
                        allIds[k] = Integer.parseInt(idTable.extraTable[k][0]);
                     }

                     // mark duplicates with -1
                     for (int k = 0; k < allIds.length; ++k) {
                        // An id of -1 in the data would also be dropped here. For example ids {3,
                        // 5, 3, 7} become {3, 5, -1, 7}, uniqueCount is 3 and the result is {3, 5,
                        // 7}.
                        if (allIds[k] != -1) {
                           for (int other = k + 1; other < allIds.length; ++other) {
                              if (allIds[other] == allIds[k]) {
                                 allIds[other] = -1;
                              }
                           }

                           ++uniqueCount;
                        }
                     }

                     int[] ids = new int[uniqueCount];
                     int next = 0;

                     for (int k = 0; k < allIds.length; ++k) {
                        if (allIds[k] != -1) {
                           ids[next] = allIds[k];
                           ++next;
                        }
                     }

                     uniqueIds = ids;
                  } else {
                     uniqueIds = null;
                  }

                  this.npcIds = uniqueIds;
                  if (this.npcIds != null) {
                     this.npcImages = null;
                     this.npcImages = new Image[this.npcIds.length];

                     for (int k = 0; k < this.npcImages.length; ++k) {
                        // Id 100 uses the boss image; every other id loads /npc/NPC<id>.png.
                        if (this.npcIds[k] == 100) {
                           this.npcImages[k] = ImageLoader.loadImage("/enemy/boss.png");
                        } else {
                           this.npcImages[k] = ImageLoader.loadImage((new StringBuffer("/npc/NPC")).append(this.npcIds[k]).append(".png").toString());
                        }
                     }
                  }

                  // Row columns used: 0 id, 1 present flag, 2 and 3 tile x and y, 4 start
                  // animation, 5 redraw flag, 6 label, 7 count, 9 pathX.
                  for (int k = 0; k < npcs.length; ++k) {
                     npcs[k] = new Unit();
                     // Ids 100 to 999 are quest-linked. Their rewardTable row is count - 100, so
                     // count 105 reads row 5. When that row's column 1 is 1 the NPC is forced
                     // present and takes pathX from column 9.
                     if (Integer.parseInt(npcRows[k][0]) >= 100 && Integer.parseInt(npcRows[k][0]) < 1000 && QuestData.rewardTable[Integer.parseInt(npcRows[k][7]) - 100][1] == 1) {
                        npcRows[k][1] = "1";
                        npcs[k].pathX = Integer.parseInt(npcRows[k][9]);
                     }

                     // paused marks an NPC as on the map: only such NPCs are drawn, block movement
                     // and can be spoken to.
                     if (npcRows[k][1].equals("1")) {
                        npcs[k].paused = true;
                     }

                     npcs[k].targetX = Integer.parseInt(npcRows[k][2]);
                     npcs[k].targetY = Integer.parseInt(npcRows[k][3]);
                     npcs[k].velocityY = Integer.parseInt(npcRows[k][4]);
                     npcs[k].label = npcRows[k][6];
                     npcs[k].count = Integer.parseInt(npcRows[k][7]);
                     // Counts 1 to 100 are quest givers; their task ids come from
                     // getNpcTasks(count - 1), and every later loop over values starts at index 1.
                     if (npcs[k].count > 0 && npcs[k].count <= 100) {
                        npcs[k].values = this.npcProgress.getNpcTasks(npcs[k].count - 1);
                     }

                     if (npcRows[k][5].equals("1")) {
                        npcs[k].redraw = true;
                     }

                     // Links the unit to its image slot (velocityX) and its id (mana); the ids are
                     // unique, so at most one entry matches.
                     for (int idIndex = 0; idIndex < this.npcIds.length; ++idIndex) {
                        if (Integer.parseInt(npcRows[k][0]) == this.npcIds[idIndex]) {
                           npcs[k].velocityX = idIndex;
                           npcs[k].mana = this.npcIds[idIndex];
                        }
                     }

                     if (Integer.parseInt(npcRows[k][0]) == 100) {
                        npcs[k].display = new SpriteAnimation("/enemy/boss.sprite", this.npcImages[npcs[k].velocityX]);
                        npcs[k].display.setAnimation(npcs[k].velocityY);
                     } else {
                        Unit npc = npcs[k];
                        Image image = this.npcImages[npcs[k].velocityX];
                        npc.display = new SpriteAnimation((new StringBuffer("/npc/NPC")).append(npc.mana).append(".sprite").toString(), image);
                        npc.display.setAnimation(npc.velocityY);
                     }
                  }
               }

               // Creating the player sprite ends stage three and sends the next frames to the
               // finishing branch.
               this.playerSprite = new SpriteAnimation("/cityplayer/player.sprite", "/cityplayer/player.png");
            } else {
               // Final stage: the bar speeds up to 10 pixels a frame. When loadingOffset passes
               // the frame width, loading ends and the loading images are dropped. With a 100
               // pixel frame this takes a handful of frames.
               this.loadingTicks++;
               if (this.loadingTicks > 10) {
                  this.loadingTicks = 10;
               }

               if (this.loadingOffset > this.loadingFrames[0].getWidth()) {
                  this.loadingOffset = 0;
                  this.loadingDone = true;
                  this.loadingFrames[0] = null;
                  this.loadingFrames[1] = null;
                  this.loadingBackground = null;
               }
            }
         }

         return;
      }

      // Draw order: base map, then NPCs interleaved with the player, then the overlay cells around
      // the player, then exit markers on top.
      this.drawMapLayer(graphics, false);
      this.drawNpcLayer(graphics);
      this.drawMapLayer(graphics, true);
      this.drawTargetMarkers(graphics);
      graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      // Sleep wipe. The arc's bounding box extends radius pixels past every screen edge so the pie
      // covers the corners, and the negative angle sweeps clockwise. The angle after frame n is
      // -n(n-1)/2, so it reaches -360 on frame 28 (-378, clamped).
      if (this.sleeping) {
         graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         graphics.setColor(0);
         int radius = GameConfig.screenWidth / 2;
         graphics.fillArc(0 - radius, 0 - radius, GameConfig.screenWidth + radius * 2, GameConfig.screenHeight + radius * 2, 0, this.sleepAngle);
         this.sleepAngle -= this.sleepStep;
         this.sleepStep++;
         if (this.sleepAngle <= -360) {
            this.sleepStep = 0;
            this.sleepAngle = -360;
            this.sleepDone = true;
            ImageLoader.drawOutlinedString(graphics, "睡得真舒服", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, (byte)17, 16763904, 16777215);
            ImageLoader.drawOutlinedString(graphics, "返回", GameConfig.screenWidth - 5, GameConfig.screenHeight - 10, (byte)40, 16763904, 16777215);
         }
      }

      // Steps and new input are processed only while no message, sleep or level dialog is up.
      if (!this.showingMessage && !this.sleeping && !this.showingLevelTooLow) {
         // Fighter.mode 0-3 is a step in progress (up, down, left, right), 4 is standing
         if (Fighter.mode != 4) {
            this.encounterFlag = false;
            switch (Fighter.mode) {
               case 0:
                  // Step up. The camera scrolls while the current row is above the bottom scroll
                  // limit and the target row is more than half a view from the top; otherwise the
                  // dedicated branches below move the sprite.
                  if (Fighter.row + this.viewTilesY / 2 - (1 - this.viewTilesY % 2) < MapView.mapHeight - 1 && Fighter.bonusCount > this.viewTilesY / 2 - 1) {
                     this.moveStepY += Fighter.scrollSpeed;
                     if (this.camera != null) {
                        this.camera.handleKey(-1, Fighter.scrollSpeed);
                     }

                     if (this.moveStepY >= this.tileHeight) {
                        this.moveStepY = 0;
                        Fighter.row = Fighter.bonusCount;
                        Fighter.mode = 4;
                     }
                     break;
                  }

                  // The step leaving the bottom zone, with its target row two rows above the last
                  // one once the half view is added.
                  if (Fighter.bonusCount + this.viewTilesY / 2 - (1 - this.viewTilesY % 2) == MapView.mapHeight - 2) {
                     if (GameConfig.screenHeight % this.tileHeight != 0) {
                        // With a partial tile, moveOffsetY counts down to minus the screen
                        // remainder and is then folded into viewY, so the sprite travels only the
                        // remainder before the camera takes over.
                        this.moveOffsetY -= Fighter.scrollSpeed;
                        if (this.moveOffsetY <= -GameConfig.screenHeight % this.tileHeight) {
                           Fighter.viewY += this.moveOffsetY;
                           this.moveOffsetY = 0;
                           Fighter.row = Fighter.bonusCount;
                           Fighter.mode = 4;
                           if (this.camera != null) {
                              this.camera.handleKey(-1, Fighter.scrollSpeed);
                           }
                        }
                        break;
                     }

                     this.moveStepY += Fighter.scrollSpeed;
                     if (this.camera != null) {
                        this.camera.handleKey(-1, Fighter.scrollSpeed);
                     }

                     if (this.moveStepY >= this.tileHeight) {
                        this.moveStepY = 0;
                        Fighter.row = Fighter.bonusCount;
                        Fighter.mode = 4;
                     }
                     break;
                  }

                  // Pinned view: Fighter.scroll moves the sprite toward the target row, and the
                  // step ends when row equals the target.
                  Fighter.scroll(Fighter.posX, Fighter.bonusCount, this.tileHeight);
                  if (Fighter.row == Fighter.bonusCount) {
                     Fighter.mode = 4;
                  }
                  break;
               case 1:
                  // Step down. The camera scrolls under the same limits as the up step, tested on
                  // the current row.
                  if (Fighter.row + this.viewTilesY / 2 - (1 - this.viewTilesY % 2) < MapView.mapHeight - 1 && Fighter.row > this.viewTilesY / 2 - 1) {
                     if (this.camera != null) {
                        this.camera.handleKey(-2, Fighter.scrollSpeed);
                     }

                     // Entering the last row when the screen height is not a multiple of the tile:
                     // the sprite moves by the remainder in moveOffsetY instead of a full tile.
                     if (GameConfig.screenHeight % this.tileHeight != 0 && Fighter.bonusCount + this.viewTilesY / 2 - (1 - this.viewTilesY % 2) == MapView.mapHeight - 1) {
                        this.moveOffsetY += Fighter.scrollSpeed;
                        if (this.moveOffsetY >= GameConfig.screenHeight % this.tileHeight) {
                           Fighter.viewY += this.moveOffsetY;
                           this.moveOffsetY = 0;
                           Fighter.row = Fighter.bonusCount;
                           Fighter.mode = 4;
                        }
                        break;
                     }

                     this.moveStepY += Fighter.scrollSpeed;
                     if (this.moveStepY >= this.tileHeight) {
                        this.moveStepY = 0;
                        Fighter.row = Fighter.bonusCount;
                        Fighter.mode = 4;
                     }
                     break;
                  }

                  Fighter.scroll(Fighter.posX, Fighter.bonusCount, this.tileHeight);
                  if (Fighter.row == Fighter.bonusCount) {
                     Fighter.mode = 4;
                  }
                  break;
               case 2:
                  // Step left. The camera scrolls only while neither edge flag is set.
                  if (!leftEdgeReached && !rightEdgeReached) {
                     this.moveStepX += Fighter.scrollSpeed;
                     if (this.camera != null) {
                        this.camera.handleKey(-3, Fighter.scrollSpeed);
                     }

                     if (this.moveStepX >= this.tileWidth) {
                        this.moveStepX = 0;
                        Fighter.posX = Fighter.pendingCount;
                        Fighter.mode = 4;
                     }
                     break;
                  }

                  // Leaving the right pinned zone: at column mapWidth - 1 - half view (22 for
                  // width 30 and a 15 tile view), moving left scrolls the camera again.
                  if (rightEdgeReached && Fighter.posX == MapView.mapWidth - 1 - this.viewTilesX / 2) {
                     this.moveStepX += Fighter.scrollSpeed;
                     if (this.camera != null) {
                        this.camera.handleKey(-3, Fighter.scrollSpeed);
                     }

                     if (this.moveStepX >= this.tileWidth) {
                        this.moveStepX = 0;
                        Fighter.posX = Fighter.pendingCount;
                        Fighter.mode = 4;
                     }
                     break;
                  }

                  Fighter.scroll(Fighter.pendingCount, Fighter.row, this.tileWidth);
                  if (Fighter.posX == Fighter.pendingCount) {
                     Fighter.mode = 4;
                  }
                  break;
               case 3:
                  if (!leftEdgeReached && !rightEdgeReached) {
                     if (this.camera != null) {
                        this.camera.handleKey(-4, Fighter.scrollSpeed);
                     }

                     this.moveStepX += Fighter.scrollSpeed;
                     if (this.moveStepX >= this.tileWidth) {
                        this.moveStepX = 0;
                        Fighter.posX = Fighter.pendingCount;
                        Fighter.mode = 4;
                     }
                     break;
                  }

                  // Leaving the left pinned zone: at column half view (7 for a 15 tile view),
                  // moving right scrolls the camera again.
                  if (leftEdgeReached && Fighter.posX == this.viewTilesX / 2) {
                     this.moveStepX += Fighter.scrollSpeed;
                     if (this.camera != null) {
                        this.camera.handleKey(-4, Fighter.scrollSpeed);
                     }

                     if (this.moveStepX >= this.tileWidth) {
                        this.moveStepX = 0;
                        Fighter.posX = Fighter.pendingCount;
                        Fighter.mode = 4;
                     }
                     break;
                  }

                  Fighter.scroll(Fighter.pendingCount, Fighter.row, this.tileWidth);
                  if (Fighter.posX == Fighter.pendingCount) {
                     Fighter.mode = 4;
                  }
                  break;
               default:
                  break;
            }

            // One roll per completed step, and only on encounter maps.
            if (Fighter.mode == 4 && this.canEncounter && !this.encounterFlag) {
               this.rollEncounter(Fighter.posX, Fighter.row);
            }
         }

         // New steps start only from standing and outside a battle transition. A press first turns
         // the player to face that way; a press while already facing it steps, if the target is
         // inside the map, walkable and free of NPCs. Left beats right beats up (jumping) beats
         // down (defendPressed).
         if (Fighter.mode == 4 && !transitionActive) {
            if (Fighter.leftPressed) {
               if (Fighter.direction != 2) {
                  Fighter.direction = 2;
               } else if (Fighter.mode != 2 && Fighter.posX > 0 && this.isWalkable(Fighter.posX - 1, Fighter.row) && !isNpcAt(Fighter.posX - 1, Fighter.row)) {
                  Fighter.pendingCount = Fighter.posX - 1;
                  Fighter.mode = 2;
               }
            } else if (Fighter.rightPressed) {
               if (Fighter.direction != 3) {
                  Fighter.direction = 3;
               } else if (Fighter.mode != 3 && Fighter.posX < this.mapLayers[0][0].length - 1 && this.isWalkable(Fighter.posX + 1, Fighter.row) && !isNpcAt(Fighter.posX + 1, Fighter.row)) {
                  Fighter.pendingCount = Fighter.posX + 1;
                  Fighter.mode = 3;
               }
            } else if (Fighter.jumping) {
               if (Fighter.direction != 0) {
                  Fighter.direction = 0;
               } else if (Fighter.mode != 0 && Fighter.row > 0 && this.isWalkable(Fighter.posX, Fighter.row - 1) && !isNpcAt(Fighter.posX, Fighter.row - 1)) {
                  Fighter.bonusCount = Fighter.row - 1;
                  Fighter.mode = 0;
               }
            } else if (Fighter.defendPressed) {
               if (Fighter.direction != 1) {
                  Fighter.direction = 1;
               } else if (Fighter.mode != 1 && Fighter.row < this.mapLayers[0].length - 1 && this.isWalkable(Fighter.posX, Fighter.row + 1) && !isNpcAt(Fighter.posX, Fighter.row + 1)) {
                  Fighter.bonusCount = Fighter.row + 1;
                  Fighter.mode = 1;
               }
            }
         }

         // Edge flags are recomputed every frame from the current column, so the horizontal rules
         // above see the position after this frame's step.
         if (Fighter.posX - this.viewTilesX / 2 <= 0) {
            leftEdgeReached = true;
         } else {
            leftEdgeReached = false;
         }

         if (Fighter.posX + this.viewTilesX / 2 >= MapView.mapWidth - 1) {
            rightEdgeReached = true;
         } else {
            rightEdgeReached = false;
         }
      }

      // Dialog box 65 pixels tall at the bottom. The level message beats the funds message, which
      // beats the task-full message, which beats the open choice; otherwise the NPC's text is
      // paged.
      if (Fighter.inputLocked || this.showingMessage || this.showingLevelTooLow) {
         int boxTop = GameConfig.screenHeight - 65;
         int boxWidth = GameConfig.screenWidth;
         int screenHeight = GameConfig.screenHeight;
         graphics.setColor(16774363);
         graphics.fillRect(2, boxTop + 2, boxWidth - 6, screenHeight - boxTop - 6);
         ImageLoader.drawPanel(graphics, 0, boxTop, boxWidth, screenHeight - boxTop);
         if (this.showingLevelTooLow) {
            ImageLoader.drawOutlinedString(graphics, this.levelTooLowText, 18, boxTop + 26, (byte)20, 0, 16777215);
         } else if (this.showingMessage) {
            ImageLoader.drawOutlinedString(graphics, this.insufficientFundsText, 18, boxTop + 26, (byte)20, 0, 16777215);
         } else if (this.taskFull) {
            ImageLoader.drawOutlinedString(graphics, this.taskFullText, 18, boxTop + 26, (byte)20, 0, 16777215);
         } else if (this.choiceMenuOpen) {
            if (this.inBedMode) {
               ImageLoader.drawOutlinedString(graphics, this.lodgingPromptText, 10, boxTop + 16, (byte)20, 0, 16777215);
               ImageLoader.drawOutlinedString(graphics, this.yesLabel, 10, boxTop + 36, (byte)20, 0, 16777215);
               ImageLoader.drawOutlinedString(graphics, this.noLabel, boxWidth - ImageLoader.charWidth, boxTop + 36, (byte)24, 0, 16777215);
            } else {
               ImageLoader.drawOutlinedString(graphics, this.questPromptText, 10, boxTop + 16, (byte)20, 0, 16777215);
               ImageLoader.drawOutlinedString(graphics, this.acceptLabel, 10, boxTop + 36, (byte)20, 0, 16777215);
               ImageLoader.drawOutlinedString(graphics, this.declineLabel, boxWidth - ImageLoader.charWidth, boxTop + 36, (byte)24, 0, 16777215);
            }
         } else {
            ImageLoader.drawWrapped(graphics, 10, boxTop + 16, boxWidth - ImageLoader.charWidth - 3, screenHeight - boxTop - 5 - ImageLoader.lineHeight, 0, this.pendingText);
         }
      }

      // Fighter.paused is set by a confirm press with no dialog open, so the contact check runs on
      // the frame after the press.
      if (Fighter.paused) {
         this.checkNpcContact();
      }

      if (this.playerSprite != null) {
         this.playerSprite.advance();
      }

      // Name panel 2 * len * charWidth + charWidth / 2 wide, centred. Odd-length names shift left
      // by half a character; for 3 characters, x = w/2 - cw - cw/2, which centres text 3 * cw
      // wide.
      if (!introShown) {
         ImageLoader.drawPanel(graphics, GameConfig.screenWidth / 2 - 3 - this.mapNames[this.cityIndex].length() * ImageLoader.charWidth, GameConfig.screenHeight / 2 - 10, (this.mapNames[this.cityIndex].length() << 1) * ImageLoader.charWidth + ImageLoader.charWidth / 2, 20);
         if (this.mapNames[this.cityIndex].length() % 2 == 1) {
            ImageLoader.drawOutlinedString(graphics, this.mapNames[this.cityIndex], GameConfig.screenWidth / 2 - this.mapNames[this.cityIndex].length() / 2 * ImageLoader.charWidth - ImageLoader.charWidth / 2, GameConfig.screenHeight / 2 - ImageLoader.lineHeight / 2, (byte)20, 0, 16777215);
         } else {
            ImageLoader.drawOutlinedString(graphics, this.mapNames[this.cityIndex], GameConfig.screenWidth / 2 - this.mapNames[this.cityIndex].length() * ImageLoader.charWidth / 2, GameConfig.screenHeight / 2 - ImageLoader.lineHeight / 2, (byte)20, 0, 16777215);
         }
      }

      // Battle start: frame and sign drawn 25 pixels above the player, or 25 below when the row is
      // 2 or less so they stay on screen. The last sign frame sets menuState 27 and ends the
      // transition.
      if (transitionActive && Fighter.mode == 4) {
         int signOffset = -25;
         if (Fighter.row <= 2) {
            signOffset = 25;
         }

         graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         graphics.drawImage(this.frameImage, Fighter.viewX + 10 + Fighter.offsetX - 10 - this.frameImage.getWidth() / 2, Fighter.viewY - 10 - this.frameImage.getHeight() / 2 + signOffset + Fighter.offsetY - 5, 20);
         this.signSprite.setPosition(Fighter.viewX + Fighter.offsetX - 10 + 10, Fighter.viewY + Fighter.offsetY + signOffset - 5);
         this.signSprite.draw(graphics);
         this.signSprite.advance();
         if (this.signSprite.getFrame() == this.signSprite.getFrameCount() - 1) {
            GameConfig.menuState = 27;
            transitionActive = false;
         }
      }

      // Soft key icons: anchor 40 is BOTTOM | RIGHT and 36 is BOTTOM | LEFT.
      if (!Fighter.inputLocked && !this.sleeping && !this.showingLevelTooLow) {
         if (this.menuIcon == null) {
            this.menuIcon = ImageLoader.loadImage("/other/charstate/menu.png");
            this.buyIcon = ImageLoader.loadImage("/other/charstate/buy.png");
         }

         graphics.drawImage(this.menuIcon, GameConfig.screenWidth - 6, GameConfig.screenHeight - 5, 40);
         graphics.drawImage(this.buyIcon, 6, GameConfig.screenHeight - 5, 36);
      }

   }

   /**
    * Marks exit tiles (collision value 2) in view with playerArrowImage, clipping each draw to one
    * tile. The range starts one tile before the camera offset with a 2 tile margin, clamped to the
    * grid. For offsetX 40 and 16 pixel tiles, firstCol = (40 - 16) / 16 = 1 and lastCol = 240 / 16
    * + 2 + 1 = 18 on a 240 pixel screen.
    */
   private void drawTargetMarkers(Graphics graphics) {
      int firstRow = (this.camera.offsetY - this.camera.tileHeight) / this.camera.tileHeight;
      int firstCol = (this.camera.offsetX - this.camera.tileWidth) / this.camera.tileWidth;
      int lastRow = GameConfig.screenHeight / this.camera.tileHeight + 2 + firstRow;
      int lastCol = GameConfig.screenWidth / this.camera.tileWidth + 2 + firstCol;
      if (lastRow >= this.collisionGrid.length) {
         lastRow = this.collisionGrid.length;
      }

      if (lastCol >= this.collisionGrid[0].length) {
         lastCol = this.collisionGrid[0].length;
      }

      if (firstRow < 0) {
         firstRow = 0;
      }

      if (firstCol < 0) {
         firstCol = 0;
      }

      for (int row = firstRow; row < lastRow; ++row) {
         for (int col = firstCol; col < lastCol; ++col) {
            if (this.collisionGrid[row][col] == 2) {
               graphics.setClip(col * this.camera.tileWidth - this.camera.offsetX, row * this.camera.tileHeight - this.camera.offsetY, this.camera.tileWidth, this.camera.tileHeight);
               graphics.drawImage(this.playerArrowImage, col * this.camera.tileWidth - this.camera.offsetX, row * this.camera.tileHeight - this.camera.offsetY, 20);
            }
         }
      }
   }

   /**
    * A roll below 5 on randomInRange(0, 100) starts a battle. The map, tile and facing are saved
    * in levelStats so the map can be re-entered at the same place. Slot 0 always gets an enemy;
    * each later slot gets one with a roll below 55, else 0.
    */
   private void rollEncounter(int tileX, int tileY) {
      if (this.canEncounter) {
         if (TrigUtil.randomInRange(0, 100) < 5) {
            transitionActive = true;
            GameCanvas.levelStats[0] = this.cityIndex;
            GameCanvas.levelStats[1] = tileX;
            GameCanvas.levelStats[2] = tileY;
            GameCanvas.levelStats[3] = Fighter.direction;
            new MapLoader();
            GameCanvas.sceneType = MapLoader.getLevelVariant(this.cityIndex);

            for (int slot = 0; slot < GameCanvas.sceneParams.length; ++slot) {
               if (slot == 0 || slot > 0 && TrigUtil.randomInRange(0, 100) < 55) {
                  GameCanvas.sceneParams[slot] = this.encounterPool[TrigUtil.randomInRange(0, this.encounterPool.length - 1)] + 1;
               } else {
                  GameCanvas.sceneParams[slot] = 0;
               }
            }

            return;
         }

         // Only a failed roll sets the flag; a successful roll returns before it.
         this.encounterFlag = true;
      }

   }

   /**
    * Draws NPCs on rows above the player, then the player, then the rest, so lower sprites overlap
    * higher ones. Each NPC is placed at its tile centre plus 6 pixels down, and skipped when
    * outside the screen plus a margin.
    */
   private void drawNpcLayer(Graphics graphics) {
      graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      // NPCs above the player are drawn first, the rest after the player
      if (npcs != null) {
         for (int i = 0; i < npcs.length; ++i) {
            if (npcs[i] != null && npcs[i].paused && npcs[i].targetY < Fighter.row) {
               npcs[i].posX = npcs[i].targetX * this.tileWidth + this.tileWidth / 2 - this.camera.offsetX;
               npcs[i].posY = npcs[i].targetY * this.tileHeight + this.tileHeight / 2 + 6 - this.camera.offsetY;
               if (npcs[i].posX > -16 && npcs[i].posX <= GameConfig.screenWidth + 16 && npcs[i].posY >= 0 && npcs[i].posY <= GameConfig.screenHeight + 50) {
                  graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                  graphics.setColor(6579300);
                  graphics.fillArc(npcs[i].posX - 5, npcs[i].posY - 5, 10, 5, 0, 360);
                  // Quest givers (count 1 to 100) show a marker for the first task that is not
                  // finished: image 0 if the flag is 0, image 1 if it is below 3. Tasks with flag
                  // 3 are skipped.
                  if (npcs[i].count <= 100 && npcs[i].count != 0) {
                     for (int task = 1; task < npcs[i].values.length; ++task) {
                        if (QuestData.getRewardRow(npcs[i].values[task])[QuestData.flagColumn] == 0) {
                           graphics.drawImage(this.juanzhouImages[0], npcs[i].posX - 4, npcs[i].posY - npcs[i].display.getHeight() - this.juanzhouImages[0].getHeight() - 2, 20);
                           break;
                        }

                        if (QuestData.getRewardRow(npcs[i].values[task])[QuestData.flagColumn] < 3) {
                           graphics.drawImage(this.juanzhouImages[1], npcs[i].posX - 4, npcs[i].posY - npcs[i].display.getHeight() - this.juanzhouImages[1].getHeight() - 2, 20);
                           break;
                        }
                     }
                  }

                  npcs[i].draw(graphics);
               }
            }
         }
      }

      this.drawPlayerSprite(graphics);
      // Second pass: NPCs on the player's row or below.
      if (npcs != null) {
         for (int i = 0; i < npcs.length; ++i) {
            if (npcs != null && npcs[i] != null && npcs[i].paused && npcs[i].targetY >= Fighter.row) {
               npcs[i].posX = npcs[i].targetX * this.tileWidth + this.tileWidth / 2 - this.camera.offsetX;
               npcs[i].posY = npcs[i].targetY * this.tileHeight + this.tileHeight / 2 + 6 - this.camera.offsetY;
               if (npcs[i].posX > -16 && npcs[i].posX <= GameConfig.screenWidth + 16 && npcs[i].posY >= 0 && npcs[i].posY <= GameConfig.screenHeight + 50) {
                  graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                  graphics.setColor(6579300);
                  graphics.fillArc(npcs[i].posX - 5, npcs[i].posY - 5, 10, 5, 0, 360);
                  if (npcs[i].count <= 100 && npcs[i].count != 0) {
                     for (int task = 1; task < npcs[i].values.length; ++task) {
                        if (QuestData.getRewardRow(npcs[i].values[task])[QuestData.flagColumn] == 0) {
                           graphics.drawImage(this.juanzhouImages[0], npcs[i].posX - 4, npcs[i].posY - npcs[i].display.getHeight() - this.juanzhouImages[0].getHeight() - 2, 20);
                           break;
                        }

                        if (QuestData.getRewardRow(npcs[i].values[task])[QuestData.flagColumn] < 3) {
                           graphics.drawImage(this.juanzhouImages[1], npcs[i].posX - 4, npcs[i].posY - npcs[i].display.getHeight() - this.juanzhouImages[1].getHeight() - 2, 20);
                           break;
                        }
                     }
                  }

                  npcs[i].draw(graphics);
               }

               // redraw the player in front when standing right below or beside the NPC
               if (Math.abs(npcs[i].targetX - Fighter.posX) <= 1 && (Fighter.row - npcs[i].targetY == 1 || npcs[i].targetY == Fighter.row && this.playerSprite.animation == 0)) {
                  this.drawPlayerSprite(graphics);
               }
            }
         }
      }
   }

   /**
    * Only present (paused) NPCs block; every array entry must be non-null.
    */
   private static boolean isNpcAt(int tileX, int tileY) {
      if (npcs != null) {
         for (int i = 0; i < npcs.length; ++i) {
            if (npcs[i].paused && tileX == npcs[i].targetX && tileY == npcs[i].targetY) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Draws the shadow, the player and the marker, then advances the marker's bob and frame. The
    * marker goes behind the player when facing down (1) and in front otherwise. The per-direction
    * offsets are set after drawing, so they take effect from the next frame.
    */
   private void drawPlayerSprite(Graphics graphics) {
      if (this.playerSprite != null) {
         this.playerSprite.setPosition(Fighter.viewX + Fighter.offsetX, Fighter.viewY + this.moveOffsetY + Fighter.offsetY);
         graphics.setColor(6579300);
         graphics.fillArc(Fighter.viewX + Fighter.offsetX - 5, Fighter.viewY + this.moveOffsetY + Fighter.offsetY - 5, 10, 5, 0, 360);
         if (Fighter.direction == 1) {
            graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            graphics.drawImage(this.xiaojianImages[this.arrowFrame], Fighter.viewX + this.arrowOffsetX + Fighter.offsetX + 5, Fighter.viewY + this.moveOffsetY + Fighter.offsetY + this.arrowBaseOffsetY + this.arrowOffsetY - 5, 20);
         }

         this.playerSprite.draw(graphics);
         if (Fighter.direction != 1) {
            int shiftX = -10;
            if (Fighter.direction == 0) {
               shiftX = 0;
            }

            graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            graphics.drawImage(this.xiaojianImages[this.arrowFrame], Fighter.viewX + this.arrowOffsetX + Fighter.offsetX + shiftX, Fighter.viewY + this.moveOffsetY + Fighter.offsetY + this.arrowBaseOffsetY + this.arrowOffsetY - 5, 20);
         }

         // Bobs the marker between 0 and -5 pixels, one pixel a frame.
         if (this.arrowBobDown) {
            --this.arrowOffsetY;
            if (this.arrowOffsetY < -5) {
               this.arrowOffsetY = -5;
               this.arrowBobDown = false;
            }
         } else {
            ++this.arrowOffsetY;
            if (this.arrowOffsetY > 0) {
               this.arrowOffsetY = 0;
               this.arrowBobDown = true;
            }
         }

         // frameCounter stops at 6, so after the first six frames the marker frame changes on
         // every call.
         if (this.frameCounter > 5) {
            ++this.arrowFrame;
            if (this.arrowFrame > this.xiaojianImages.length - 1) {
               this.arrowFrame = 0;
            }
         } else {
            ++this.frameCounter;
         }

         // Direction to animation: 0 gives 3, 1 gives 0, 2 gives 1 and 3 gives 2.
         if (Fighter.direction == 0) {
            this.playerSprite.animation = 3;
            this.arrowOffsetX = 0;
            this.arrowBaseOffsetY = 0;
         }

         if (Fighter.direction == 1) {
            this.playerSprite.animation = 0;
            this.arrowOffsetX = -4;
            this.arrowBaseOffsetY = -26;
         }

         if (Fighter.direction == 2) {
            this.playerSprite.animation = 1;
            this.arrowOffsetX = 16;
            this.arrowBaseOffsetY = -16;
         }

         if (Fighter.direction == 3) {
            this.playerSprite.animation = 2;
            this.arrowOffsetX = -4;
            this.arrowBaseOffsetY = -16;
         }

         // Shows frame 2, the standing pose, while the player stands with no direction held.
         if (Fighter.mode == 4 && !Fighter.leftPressed && !Fighter.rightPressed && !Fighter.defendPressed && !Fighter.jumping) {
            this.playerSprite.setFrame(2);
         }
      }
   }

   /**
    * The base pass paints the whole view. The overlay pass calls drawCell for the 4 by 4 block
    * from (posX - 2, row - 2) to (posX + 1, row + 1), drawn after the NPCs and player so those
    * cells appear in front of them.
    */
   private void drawMapLayer(Graphics graphics, boolean overlay) {
      if (!overlay) {
         this.camera.paint(graphics);
      }

      if (overlay) {
         for (int dx = 0; dx < 4; ++dx) {
            for (int dy = 0; dy < 4; ++dy) {
               this.camera.drawCell(graphics, Fighter.posX - 2 + dx, Fighter.row - 2 + dy);
            }
         }

         graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      }
   }

   private void checkNpcContact() {
      if (npcs != null) {
         for (int i = 0; i < npcs.length; ++i) {
            // Triggers only for a present NPC directly next to the player, and only when the player
            // faces it. The NPC then turns toward the player and is marked visible, which means it
            // is the current speaker.
            if (!Fighter.inputLocked && npcs[i].paused && (Math.abs(npcs[i].targetX - Fighter.posX) == 1 && npcs[i].targetY == Fighter.row || npcs[i].targetX == Fighter.posX && Math.abs(npcs[i].targetY - Fighter.row) == 1)) {
               // The NPC turns toward the player: animation 2 when the player is on its left, 3 on
               // its right, 1 below, 0 above.
               if (Fighter.posX < npcs[i].targetX && npcs[i].targetY == Fighter.row && Fighter.direction == 3) {
                  npcs[i].visible = true;
                  npcs[i].display.setAnimation(2);
               }

               if (Fighter.posX >= npcs[i].targetX && npcs[i].targetY == Fighter.row && Fighter.direction == 2) {
                  npcs[i].display.setAnimation(3);
                  npcs[i].visible = true;
               }

               if (Fighter.row > npcs[i].targetY && Fighter.direction == 0) {
                  npcs[i].display.setAnimation(1);
                  npcs[i].visible = true;
               }

               if (Fighter.row < npcs[i].targetY && Fighter.direction == 1) {
                  npcs[i].display.setAnimation(0);
                  npcs[i].visible = true;
               }

               // Picks the dialog for the speaking NPC and stops at the first speaker found.
               if (npcs[i].visible) {
                  this.pendingText = null;
                  if (npcs[i].count != 0 && npcs[i].count <= 100) {
                     // Finds the first task not at flag 3. A task at flag 2 whose count has
                     // reached its required value is marked 3 and shown with text index 4, and
                     // purchasePending is set. Otherwise the text index is flag + 2, for example 2
                     // for a new task.
                     for (int task = 1; task < npcs[i].values.length; ++task) {
                        if (QuestData.getRewardRow(npcs[i].values[task])[QuestData.flagColumn] != 3) {
                           this.selectedNpcIndex = task;
                           if (QuestData.rewardTable[npcs[i].values[this.selectedNpcIndex]][QuestData.flagColumn] == 2 && QuestData.rewardTable[npcs[i].values[this.selectedNpcIndex]][QuestData.countColumn] >= QuestData.rewardTable[npcs[i].values[this.selectedNpcIndex]][QuestData.requiredColumn]) {
                              QuestData.rewardTable[npcs[i].values[this.selectedNpcIndex]][QuestData.flagColumn] = 3;
                              this.pendingText = null;
                              this.pendingText = this.npcProgress.getTaskText(npcs[i].values[task], QuestData.getRewardRow(npcs[i].values[task])[QuestData.flagColumn] + 1);
                              this.purchasePending = true;
                           } else {
                              this.pendingText = null;
                              this.pendingText = this.npcProgress.getTaskText(npcs[i].values[task], QuestData.getRewardRow(npcs[i].values[task])[QuestData.flagColumn] + 2);
                           }

                           // A new task sets hasPendingReward so that the confirm after the text
                           // opens the accept prompt.
                           if (QuestData.getRewardRow(npcs[i].values[task])[QuestData.flagColumn] == 0) {
                              this.hasPendingReward = true;
                           }
                           break;
                        }

                        // Every task finished: the NPC's plain label is shown.
                        if (task == npcs[i].values.length - 1) {
                           this.pendingText = npcs[i].label;
                        }
                     }
                  } else {
                     this.pendingText = npcs[i].label;
                     // Count 2000 is the lodging NPC: the choice becomes the lodging prompt.
                     if (npcs[i].count == 2000) {
                        this.hasPendingReward = true;
                        this.inBedMode = true;
                     }
                  }

                  // Locks input for the dialog and clears the request so the check does not repeat
                  // on the next frame.
                  Fighter.inputLocked = true;
                  Fighter.paused = false;
                  return;
               }
            }

            // No speaker found: the request is dropped.
            if (i == npcs.length - 1) {
               Fighter.paused = false;
            }
         }
      }
   }

   /**
    * Returns whether a tile can be entered; callers must check map bounds first because the grid
    * is indexed unchecked. A null grid allows every tile.
    */
   private boolean isWalkable(int tileX, int tileY) {
      if (this.collisionGrid == null) {
         return true;
      } else if (this.collisionGrid[tileY][tileX] == 2) {
         // tile 2 is a map exit; leaving needs level 1 or more
         if (this.eventTriggers != null) {
            // Exit tile: finds the trigger at this tile, then the target with the matching id. At
            // level 1 or more it writes the target map, x, y and facing to levelStats, sets
            // needReset and stops movement; below that it raises the level message. Every exit
            // case returns true.
            for (int trigger = 0; trigger < this.eventTriggers.length; ++trigger) {
               if (tileX == this.eventTriggers[trigger][0] && tileY == this.eventTriggers[trigger][1]) {
                  for (int target = 0; target < this.eventTargets.length; ++target) {
                     if (this.eventTargets[target][0] == this.eventTriggers[trigger][2]) {
                        if (PlayerStats.level >= 1) {
                           GameCanvas.levelStats[0] = this.eventTargets[target][1];
                           GameCanvas.levelStats[1] = this.eventTargets[target][2];
                           GameCanvas.levelStats[2] = this.eventTargets[target][3];
                           GameCanvas.levelStats[3] = this.eventTargets[target][4];
                           GameCanvas.needReset = true;
                           Fighter.mode = 4;
                           Fighter.defendPressed = false;
                           Fighter.leftPressed = false;
                           Fighter.rightPressed = false;
                           Fighter.jumping = false;
                           return true;
                        }

                        this.showingLevelTooLow = true;
                        return true;
                     }
                  }

                  return true;
               }
            }

            return true;
         } else {
            return true;
         }
      } else {
         // Any other value blocks unless it is 0.
         return this.collisionGrid[tileY][tileX] == 0;
      }
   }

   /**
    * Ignored during a battle transition or loading. Pending screens are dismissed in a fixed
    * order, one per press: intro, level message, sleep result (which restores full HP and MP),
    * funds message. Only then are keys interpreted, and not while sleeping.
    */
   public final void onKeyPressed(int keyCode) {
      boolean confirm = false;
      if (!transitionActive && this.loadingDone) {
         if (!introShown) {
            introShown = true;
            return;
         }

         if (introShown) {
            if (this.showingLevelTooLow) {
               this.showingLevelTooLow = false;
               return;
            }

            if (this.sleepDone) {
               this.sleepDone = false;
               PlayerStats.addHp(PlayerStats.getMaxHp());
               PlayerStats.addMp(PlayerStats.getMaxMp());
               this.sleepAngle = 0;
               this.sleeping = false;
               return;
            }

            if (this.showingMessage) {
               this.showingMessage = false;
               ImageLoader.closeDialog();
               Fighter.inputLocked = false;
               this.choiceMenuOpen = false;
               this.hasPendingReward = false;
               return;
            }

            if (!this.sleeping) {
               // -7 cancels or opens menuState 2, -6 opens menuState 11 or confirms, -5 and 53
               // (Canvas.KEY_NUM5) confirm.
               switch (keyCode) {
                  case -7:
                     // Cancels the open choice for the NPC currently speaking. Codes 1000 and 1001
                     // still set up shopItems and go to menuState 28.
                     if (this.choiceMenuOpen) {
                        ImageLoader.closeDialog();
                        Fighter.inputLocked = false;

                        for (int i = 0; i < npcs.length; ++i) {
                           if (npcs[i].visible) {
                              npcs[i].visible = false;
                              if (npcs[i].count == 1000) {
                                 GameCanvas.armorShop = false;
                                 GameCanvas.shopItems = null;
                                 GameCanvas.shopItems = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
                                 GameConfig.menuState = 28;
                              } else if (npcs[i].count == 1001) {
                                 GameCanvas.shopItems = null;
                                 GameCanvas.shopItems = new int[]{11, 12, 13, 14, 15, 16, 17, 18, 19, 22, 23, 24, 25, 26, 28, 29, 30, 31, 32, 34, 35, 36, 37, 38, 39, 41};
                                 GameCanvas.armorShop = true;
                                 GameConfig.menuState = 28;
                              }

                              this.choiceMenuOpen = false;
                              this.hasPendingReward = false;
                              if (this.inBedMode) {
                                 this.inBedMode = false;
                              }
                              break;
                           }
                        }
                        break;
                     }

                     // With no dialog and the player standing, -7 opens menuState 2.
                     if (!this.exitRequested && !Fighter.inputLocked && Fighter.mode == 4) {
                        this.exitRequested = true;
                        GameConfig.menuState = 2;
                     }
                     break;
                  case -6:
                     // With no dialog and the player standing, -6 opens menuState 11; while a
                     // dialog is open it acts as confirm.
                     if (GameConfig.menuState != 27 && this.canTriggerMenu && !Fighter.inputLocked && Fighter.mode == 4) {
                        GameConfig.menuState = 11;
                        break;
                     }

                     if (GameConfig.menuState != 27) {
                        confirm = true;
                     }
                     break;
                  case -5:
                  case 53:
                     confirm = true;
                     break;
                  default:
                     break;
               }

               if (confirm) {
                  if (Fighter.inputLocked) {
                     // first finish the current page of the dialog text
                     if (ImageLoader.pageIndex != ImageLoader.pageCount - 1) {
                        // Shows the rest of the current page at once; a second press turns the
                        // page.
                        if (ImageLoader.charsShown < ImageLoader.pageEnds[ImageLoader.pageIndex]) {
                           ImageLoader.charsShown = ImageLoader.pageEnds[ImageLoader.pageIndex];
                           return;
                        }

                        ImageLoader.pageIndex++;
                        return;
                     }

                     // Last page: the same reveal first, then the press acts on the dialog.
                     if (ImageLoader.charsShown < ImageLoader.pageEnds[ImageLoader.pageIndex]) {
                        ImageLoader.charsShown = ImageLoader.pageEnds[ImageLoader.pageIndex];
                        return;
                     }

                     // Acts and closes unless a new task or lodging offer is waiting with no
                     // choice open yet; that case opens the choice below instead.
                     if (!this.hasPendingReward || this.choiceMenuOpen || this.purchasePending) {
                        int talker = 0;

                        // The speaker is the NPC marked visible by checkNpcContact; with none,
                        // nothing happens beyond unlocking input.
                        while (talker < npcs.length) {
                           if (!npcs[talker].visible) {
                              ++talker;
                              continue;
                           }

                           // Counts 101 to 999 start a fight. The return spot is saved, slots 0
                           // and 1 get random enemies on encounter maps and 0 elsewhere, and slot
                           // 2 gets the NPC's pathX + 1. sceneParams needs at least 3 entries.
                           if (npcs[talker].count > 100 && npcs[talker].count < 1000) {
                              transitionActive = true;
                              GameCanvas.levelStats[0] = this.cityIndex;
                              GameCanvas.levelStats[1] = Fighter.posX;
                              GameCanvas.levelStats[2] = Fighter.row;
                              GameCanvas.levelStats[3] = Fighter.direction;
                              new MapLoader();
                              GameCanvas.sceneType = MapLoader.getLevelVariant(this.cityIndex);
                              Fighter.inputLocked = false;
                              Fighter.paused = false;

                              for (int slot = 0; slot < 3; ++slot) {
                                 if (slot < 2) {
                                    if (this.canEncounter) {
                                       GameCanvas.sceneParams[slot] = this.encounterPool[TrigUtil.randomInRange(0, this.encounterPool.length - 1)] + 1;
                                    } else {
                                       GameCanvas.sceneParams[slot] = 0;
                                    }
                                 } else {
                                    GameCanvas.sceneParams[slot] = npcs[talker].pathX + 1;
                                 }
                              }
                           }

                           // A task-full message is dismissed first, without touching any quest.
                           if (this.taskFull) {
                              this.taskFull = false;
                           } else if (this.purchasePending) {
                              QuestData.rewardTable[npcs[talker].values[this.selectedNpcIndex]][QuestData.flagColumn] = 3;
                              PlayerStats.removeQuest(npcs[talker].values[this.selectedNpcIndex]);
                              if (QuestData.rewardTable[npcs[talker].values[this.selectedNpcIndex]][QuestData.rewardItemColumn] == 0) {
                                 PlayerStats.money += QuestData.rewardTable[npcs[talker].values[this.selectedNpcIndex]][QuestData.rewardAmountColumn];
                              } else {
                                 PlayerStats.addItem(QuestData.rewardTable[npcs[talker].values[this.selectedNpcIndex]][QuestData.rewardItemColumn]);
                              }

                              this.purchasePending = false;
                           } else if (this.choiceMenuOpen) {
                              if (this.inBedMode) {
                                 // Lodging costs 20 taken from PlayerStats.money. Below 20
                                 // shows the not-enough-money message.
                                 if (PlayerStats.money >= 20) {
                                    PlayerStats.money -= 20;
                                    this.choiceMenuOpen = false;
                                    this.sleeping = true;
                                 } else {
                                    this.showingMessage = true;
                                 }

                                 this.inBedMode = false;
                              } else if (!QuestData.isQuestLogFull()) {
                                 QuestData.rewardTable[npcs[talker].values[this.selectedNpcIndex]][QuestData.flagColumn] = 1;

                                 for (int other = 0; other < npcs.length; ++other) {
                                    if (!npcs[other].paused && npcs[other].count > 100 && QuestData.getRewardRow(npcs[other].count - 100)[1] == 1) {
                                       npcs[other].paused = true;
                                    }
                                 }

                                 PlayerStats.addQuest(npcs[talker].values[this.selectedNpcIndex]);
                                 this.choiceMenuOpen = false;
                                 this.hasPendingReward = false;
                              } else {
                                 this.choiceMenuOpen = false;
                                 this.hasPendingReward = false;
                                 // Full log: the choice closes and taskFull keeps the dialog open
                                 // for its message.
                                 this.taskFull = true;
                              }
                           }

                           // The dialog closes unless the task-full message is pending. Counts
                           // 1000 and 1001 then open the shop (menuState 28) with their item
                           // lists.
                           if (!this.taskFull) {
                              npcs[talker].visible = false;
                              if (npcs[talker].count == 1000) {
                                 GameCanvas.armorShop = false;
                                 GameCanvas.shopItems = null;
                                 GameCanvas.shopItems = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
                                 GameConfig.menuState = 28;
                              }

                              if (npcs[talker].count == 1001) {
                                 GameCanvas.armorShop = true;
                                 GameCanvas.shopItems = null;
                                 GameCanvas.shopItems = new int[]{11, 12, 13, 17, 18, 19, 22, 23, 24, 40};
                                 GameConfig.menuState = 28;
                              }

                              ImageLoader.closeDialog();
                           }
                           break;
                        }

                        // Input stays locked while the task-full message is shown.
                        if (!this.taskFull) {
                           Fighter.inputLocked = false;
                           return;
                        }
                        return;
                     }

                     // First confirm on a pending new task or lodging offer opens the choice.
                     if (!this.choiceMenuOpen) {
                        this.choiceMenuOpen = true;
                        return;
                     }
                  } else if (this.canTriggerMenu && GameConfig.menuState != 27 && !Fighter.inputLocked) {
                     Fighter.paused = true;
                  }
               }
            }
         }
      }

   }

   /**
    * Releases the map images and the camera. paint must not run afterwards, since the map drawing
    * dereferences camera.
    */
   public final void dispose() {
      this.mapTiles = null;
      this.npcImages = null;
      this.menuIcon = null;
      this.camera.release();
      this.camera = null;
      System.gc();
   }
}
