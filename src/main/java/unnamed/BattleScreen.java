/*
 * Runs one side-scrolling battle on a MIDP canvas, driven by paint once per frame and by
 * keyPressed and keyReleased. Until loaded is set, each paint call draws a progress bar and builds
 * one resource group. After that it calls updateEnemyAi, updateBattle and updateEnemies in that
 * order, then the HUD and any victory or pause overlay. PlayerStats.activeSkill and the static
 * Fighter fields lockSwing, mode, viewX, viewY and skillOffsetY form the skill state these methods
 * share: keyPressed starts a skill and charges MP, the paint helpers animate it, and updateEnemies
 * applies its hits. The battle hands control back by setting GameConfig.menuState.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One battle: loads its resources a step per frame, then runs player, skills, enemies, HUD,
 * rewards and the revive dialog. The `loaded` flag turns true once loading has finished.
 */
public final class BattleScreen {
   /**
    * Dialog lines for the revive purchase. paintReviveDialog picks one by RewardScreen.state, so
    * that state has to stay between 0 and 3 while the dialog is shown.
    */
   private String[] messages = new String[]{"请稍等...", "读取指令成功", "发送失败,服务无效,按任意键返回.", "感谢您的使用,您的操作已成功,祝您游戏快乐!按任意键返回."};
   /**
    * Two prompt lines that paintReviveDialog stacks around the screen centre before the player
    * answers with the yes or no soft key.
    */
   private String[] revivePrompts = new String[]{"人物死亡", "是否复活?"};
   /**
    * Two slots for the floating item-used notices. An empty string marks a free slot and
    * addUsedItem fills the first free one. If both slots are busy, a third item used within the
    * same 21 frames gets no notice.
    */
   private String[] usedItemNames = new String[]{"", ""};
   /**
    * Intro played for skill 4 before the swords fall. keyPressed creates it, paint draws it while
    * effectPanel.paused is true, and paint drops the reference once it reports complete.
    */
   private SwordRainIntro resultPanel;
   /**
    * Three animations for skill 3. Indexes 1 and 0 follow the player at viewY plus skillOffsetY
    * during the rise and fall, and index 2 is placed 60 pixels ahead of the player on landing.
    * Only indexes 0 and 2 are checked for hits in updateEnemies.
    */
   private SpriteAnimation[] sprites;
   private SpriteAnimation lingjianSprite;
   private SpriteAnimation skillSprite;
   private SpriteAnimation longpoSprite;
   /**
    * Ten falling swords for skill 4, each carrying three debris pieces. keyPressed builds them on
    * first use and paintFlyingItems discards them when the cast ends.
    */
   private SkillEffect[] flyingItems;
   /**
    * Doubles as the skill 4 phase marker. paused means the intro is playing, visible means swords
    * are falling, and neither means the casting animation is running. It is null when skill 4 is
    * in neither skill slot.
    */
   private SkillEffect effectPanel;
   /**
    * Ten stone chips thrown up behind the skill 2 dash. done marks a chip that is in flight; a hit
    * on the player or the end of the dash clears every done flag.
    */
   private SkillEffect[] projectiles;
   /**
    * Index 0 is the far background, index 1 the ground strip, and later indexes the scenery pieces
    * placed through slots.
    */
   private Image[] tileImages;
   private Image enemyImage;
   private Image comboImage;
   private Image comboNumberImage;
   private Image[] hudImages;
   private Image[] atkEffectImages;
   private Image[] circleEffectImages;
   private Image[] swordImages;
   private Image[] stoneImages;
   private Image stoneImage;
   private Image[] itemIcons;
   private Image[] skillIcons;
   private Image[] loadingImages;
   private Image loadingBackground;
   /**
    * Three-frame strip drawn behind critical damage numbers. It is static, and dispose clears it,
    * so each battle loads it again.
    */
   static Image circleImage;
   /**
    * Digit fonts: index 0 is used for normal damage and the pause labels, index 1 for critical
    * damage. It is static and dispose does not clear it, so later battles skip its loading step.
    */
   static Image[] numberImages;
   /**
    * Scenery placements. row holds the x position in map coordinates and column the y position,
    * whatever the names suggest.
    */
   private Cell[] slots;
   /**
    * Displayed combo number. The HUD raises it by one per frame until it reaches comboLimit, and
    * each hit raises comboLimit by one, so the counter ticks upward instead of jumping. Both are
    * zeroed when the player is hit or the combo times out.
    */
   private int comboCount = 0;
   /**
    * Enemies not yet removed. When the count reaches zero in updateEnemyAi, the battle is won and
    * the rewards are paid.
    */
   private int aliveEnemies = 0;
   /**
    * Screen y of the ground line, derived from the ground tile height. The player, enemies,
    * swords, chips and scenery all rest on it.
    */
   private int groundY = 0;
   private int hintIndex = 0;
   private Fighter player;
   private MonsterTable monsterTable;
   private Unit[] enemies;
   private SpriteAnimation playerSprite;
   /**
    * Width of the battle area, three screens wide. Ground and background tiles are laid across it,
    * and enemies are turned back when within half their width of either end.
    */
   static int mapWidth = GameConfig.screenWidth * 3;
   private int comboLimit;
   private int loadProgress;
   private static boolean initDone;
   /**
    * Requests a short screen shake. While it is set, paint raises shakeTimer to 1, 2 and 3, which
    * offsets the ground, scenery and enemies vertically, then clears both.
    */
   private static boolean shaking;
   /**
    * While true, updateBattle shows a countdown and then leaves the battle. A hit on the player or
    * holding up clears it.
    */
   public static boolean exitCountdown;
   private boolean loaded;
   private boolean battleWon;
   private int victoryFrames;
   /**
    * Sum of each enemy's experience stat. The player receives a fifth of it on victory; for
    * example, enemies worth 40 and 60 give 100, which pays 20.
    */
   private int expTotal;
   private boolean leveledUp;
   private boolean paused;
   /**
    * Sum of drops[1] over the enemies that have drops. A fifth of it is paid on victory, with
    * integer division, so a total of 9 pays 1.
    */
   private int moneyTotal;
   private int totalDropCount;
   /**
    * Every enemy's drops array joined in slot order. The victory code reads it as pairs of id and
    * chance, so an odd-length total leaves the last entry unread.
    */
   private int[] dropTable;
   /**
    * One row per drop id below 100 and not zero, holding the id and its chance. After the victory
    * roll, a chance set to 100 marks an item actually won, which keyPressed then hands out one at
    * a time.
    */
   private int[][] rewards;
   private int shakeTimer;
   private int cameraShift;
   /**
    * Swords launched in the current skill 4 cast. Launching goes on while this count is at most
    * spawnLimit plus 20 per skill level above 1. The end check in paintFlyingItems runs only once
    * the count exceeds spawnLimit and every sword is down.
    */
   private int spawnCount;
   private int spawnLimit;
   /**
    * Frames spent holding the last frame of a skill animation. It is multiplied by
    * GameConfig.frameDelay and compared with the animation's duration. Skills 3 and 4 share it,
    * and it is reset whenever a new phase begins.
    */
   private long frameTimer;
   /**
    * True while the item particle burst plays. It blocks any further item use, manual or
    * automatic, until player.particlesDone reports that the burst has faded.
    */
   private boolean itemActive;
   private int itemSpawnCount;
   /**
    * Vertical speed of skill 3. It starts at 12, drops by 2 every second rising frame, then grows
    * by 2 each falling frame from 0.
    */
   private int moveSpeed;
   /**
    * Skill 3 phases. specialA is set while rising and specialB while falling. specialHit is set
    * once the rise has stopped, and specialReady after landing, when sprites 0 and 2 may hurt
    * enemies.
    */
   private boolean specialA;
   private boolean specialB;
   private boolean specialHit;
   private boolean specialReady;
   /**
    * Alternates between 0 and 1 so that moveSpeed drops only on every second rising frame. With it
    * at 0 the rise covers 12, 12, 10, 10 and so on down to 2, 2, which is 84 pixels in all.
    */
   private int swingCounter;
   /**
    * Frames the skill 2 wind-up has lasted. The dash starts on the frame after it passes 30.
    */
   private int dashDelay;
   private boolean dashing;
   private int dashStep;
   /**
    * Per-frame dash speed. It grows by one up to 10 and is held at 5 while the sword is cutting an
    * enemy (dashHold), which slows the dash during hits.
    */
   private int dashSpeed;
   private boolean dashHold;
   private int dashStartX;
   /**
    * Hit budget of skill 2: 200 plus 60 per level above 1, with 20 spent per hit. At level 2 that
    * is 260, enough for 13 hits.
    */
   private int dashEnergy;
   /**
    * Hit budget of skill 1: 100 plus 50 per level above 1, with 20 spent per hit. At level 3 that
    * is 200, enough for ten hits.
    */
   private int energyLeft;
   private int projectileTimer;
   /**
    * Skill 1 projectile step. It grows by one per frame up to 10 and is applied leftward or
    * rightward according to boltFacingLeft.
    */
   private int wobbleStep;
   private int wobbleOffset;
   /**
    * x position of the skill 1 projectile at launch. The skill ends once the projectile is more
    * than 100 pixels from it in either direction.
    */
   private int startX;
   private boolean boltActive;
   private boolean boltFacingLeft;
   /**
    * Shows the not-enough-MP notice for 21 frames, timed by lowPowerTimer.
    */
   private boolean lowPowerFlag;
   /**
    * Set once MP for the current activeSkill has been paid, so further key presses during the
    * skill are not charged again. The skill keys clear it before choosing a new skill.
    */
   private boolean actionStarted;
   private int lowPowerTimer;
   private int loadStep;
   private boolean rewardPending;
   private int rewardIndex;
   private boolean rewardSkipped;
   private int pendingIndex;
   /**
    * Value given to pathY for enemy ids up to 100. Ids above 100 get 0, which switches on random
    * attack animations, bonus damage and the pathY-0 branches of the AI.
    */
   private int defaultItemFlag;
   private int[] enemyIds;
   /**
    * Cleared when HP reaches zero. Once the death particles finish with it false, the revive
    * dialog appears. If it is set back to true while the player is still finished, updateBattle
    * leaves the battle with menuState 9.
    */
   private boolean canRevive;
   private boolean reviveStarted;
   private boolean deathPending;
   /**
    * Frame counters for the two item-used notices, one per usedItemNames slot. A notice rises one
    * pixel per frame and clears after passing 20.
    */
   private int[] itemTimers;
   /**
    * Countdown steps already shown. With exitFrames it times the exit countdown, and both are
    * zeroed whenever exitCountdown is false.
    */
   private int exitSeconds;
   private int exitFrames;
   private boolean noItemShowing;
   private int noItemTimer;
   /**
    * Tracks the up key, either key code -1 or 2. Holding it cancels the exit countdown.
    */
   private boolean upHeld;
   private Canvas canvas;

   /**
    * Stores the map tiles and the enemy id list; a zero id leaves that slot empty. `loadStep`
    * starts at 2 and is the per-frame step of the progress bar during loading, so it
    * grows by one for each frame spent in the late loading phase.
    */
   public BattleScreen(Image[] mapTiles, int[] monsterIds, Canvas canvas) {
      this.spawnLimit = 50;
      this.moveSpeed = 0;
      this.loadStep = 2;
      this.pendingIndex = 0;
      this.defaultItemFlag = 1;
      this.canRevive = true;
      this.itemTimers = new int[2];
      this.canvas = canvas;
      this.tileImages = mapTiles;
      this.enemyIds = monsterIds;
      // Picks at random which loading hint is shown under the progress bar for this battle.
      this.hintIndex = TrigUtil.randomInRange(0, GameCanvas.hints.length - 1);
      // Runs before loading starts. The damage formulas in attackEnemy and updateEnemies read
      // PlayerStats.totalStats.
      PlayerStats.computeTotalStats();
      // These statics outlive the previous battle, so a leftover skill lock or pending shake is
      // cleared before the first frame.
      Fighter.lockSwing = false;
      initDone = false;
      shaking = false;
   }

   /**
    * While `loaded` is false, each call draws the progress screen, loads at most one resource
    * group and returns. Once it is true, the frame runs background, enemies, player, the active
    * skill, HUD, result text and pause menu, in that order.
    */
   public final void paint(Graphics g) {
      if (!this.loaded) {
         g.setColor(0);
         g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         if (this.loadingImages != null) {
            g.drawImage(this.loadingBackground, 0, 0, 20);
            // The empty bar is drawn one pixel up and left of the fill. The second clip limits the
            // fill to loadProgress pixels, so the bar grows as progress rises.
            g.setClip(GameConfig.screenWidth / 2 - 1 - this.loadingImages[0].getWidth() / 2, GameConfig.screenHeight - 21 - 1, this.loadingImages[0].getWidth(), this.loadingImages[0].getHeight());
            g.drawImage(this.loadingImages[0], GameConfig.screenWidth / 2 - 1, GameConfig.screenHeight - 21 - 1, 17);
            g.setClip(GameConfig.screenWidth / 2 - this.loadingImages[0].getWidth() / 2, GameConfig.screenHeight - 21, this.loadProgress, this.loadingImages[1].getHeight());
            g.drawImage(this.loadingImages[1], GameConfig.screenWidth / 2, GameConfig.screenHeight - 21, 17);
         }

         g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         g.setColor(0);
         // The hint text is wrapped to the screen width minus ImageLoader.margin and drawn from
         // mid-screen, in white with a black outline colour argument.
         WrappedText.drawWrappedAligned(g, GameCanvas.hints[this.hintIndex], GameConfig.screenWidth - ImageLoader.margin, 5, GameConfig.screenHeight / 2, ImageLoader.lineHeight, 0, 16777215, (byte)20);
         if (!this.loaded) {
            // Early frames add loadStep, which is 2, per frame. After every group exists, loadStep
            // grows each frame. For example, if 15 groups load, progress is 30 by then, and later
            // frames add 2, 3, 4 and so on until it passes the bar width.
            this.loadProgress += this.loadStep;
            // one resource group is loaded per frame
            if (this.loadingImages == null) {
               this.loadingImages = new Image[2];
               this.loadingImages = ImageLoader.loadImages(this.loadingImages, "/other/loadimg/", ".png");
               Fighter.viewX = GameConfig.screenWidth / 2;
               PlayerStats.activeSkill = 0;
               Fighter.defendPressed = false;
               Fighter.leftPressed = false;
               Fighter.jumping = false;
               Fighter.rightPressed = false;
               Fighter.lockSwing = false;
               // The ground tile's top edge sits 8 pixels below where it would meet the screen
               // bottom. A 240-pixel screen and a 40-pixel tile give groundY 208.
               this.groundY = GameConfig.screenHeight + 8 - this.tileImages[1].getHeight();
               Fighter.viewY = this.groundY;
               this.monsterTable = new MonsterTable();
               this.loadingBackground = ImageLoader.loadImage("/other/loadimg/3.png");
               // Sprites are loaded only for skills set in equip slots 2 and 3 (`shortcuts[2]`
               // and `[3]`). Value 3 needs `sprites`, 2 `lingjianSprite`, 4 `skillSprite` with
               // swords, and 1 `longpoSprite`.
               if ((PlayerStats.shortcuts[2] == 3 || PlayerStats.shortcuts[3] == 3) && this.sprites == null) {
                  this.sprites = new SpriteAnimation[3];

                  for(int i = 0; i < this.sprites.length; ++i) {
                     this.sprites[i] = new SpriteAnimation("/BattlePlayer/baqizhan" + i + ".sprite", "/BattlePlayer/baqizhan" + i + ".png");
                  }
               }

               if (PlayerStats.shortcuts[2] == 2 || PlayerStats.shortcuts[3] == 2) {
                  this.lingjianSprite = new SpriteAnimation("/BattlePlayer/lingjian.sprite", "/BattlePlayer/lingjian.png");
               }

               if (PlayerStats.shortcuts[2] == 4 || PlayerStats.shortcuts[3] == 4) {
                  this.skillSprite = new SpriteAnimation("/BattlePlayer/skill0.sprite", "/BattlePlayer/skill0.png");
                  if (this.swordImages == null) {
                     this.swordImages = new Image[2];
                     this.swordImages[0] = ImageLoader.loadImage("/BattlePlayer/jian3.png");
                     this.swordImages[1] = ImageLoader.loadImage("/BattlePlayer/jian4.png");
                  }

                  if (this.effectPanel == null) {
                     this.effectPanel = new SkillEffect();
                  }
               }

               if (PlayerStats.shortcuts[2] == 1 || PlayerStats.shortcuts[3] == 1) {
                  this.longpoSprite = new SpriteAnimation("/BattlePlayer/longpo.sprite", "/BattlePlayer/longpo.png");
               }

               MidiPlayer.play("/mid/1.mid", -1);
               MidiPlayer.resume();
               this.enemies = null;
               // The enemy array matches the id list in length. Null entries are skipped by every
               // loop that touches enemies.
               this.enemies = new Unit[this.enemyIds.length];

               for(int i = 0; i < this.enemies.length; ++i) {
                  if (this.enemyIds[i] != 0) {
                     // findMonster takes the id minus one. Column 1 names both the image and the
                     // sprite file, and columns 2 to 5 feed HP, attack, the value subtracted from
                     // player damage, and experience.
                     this.enemyImage = ImageLoader.loadImage("/enemy/" + this.monsterTable.findMonster(this.enemyIds[i] - 1)[1] + ".png");
                     this.enemies[i] = new Unit("/enemy/" + this.monsterTable.findMonster(this.enemyIds[i] - 1)[1] + ".sprite", this.enemyImage, 0);
                     this.enemies[i].flipped = true;
                     this.enemies[i].paused = true;
                     this.enemies[i].redraw = true;
                     // Monster index 2 stands 6 pixels above the ground line, unlike the others.
                     if (this.enemyIds[i] - 1 == 2) {
                        this.enemies[i].posY = this.groundY - 6;
                     } else {
                        this.enemies[i].posY = this.groundY;
                     }

                     // Enemies line up from the map centre toward the right, one sprite width
                     // apart in slot order, so empty slots leave gaps.
                     this.enemies[i].worldX = mapWidth / 2 + i * this.enemies[i].display.getWidth();
                     this.enemies[i].worldY = this.enemies[i].posY;
                     this.enemies[i].sprayCount = 0;
                     this.enemies[i].ready = true;
                     // HP is raised by half: a base of 80 gives 80 + 40 = 120.
                     this.enemies[i].stats[0] = this.monsterTable.findMonster(this.enemyIds[i] - 1)[2] + this.monsterTable.findMonster(this.enemyIds[i] - 1)[2] * 50 / 100;
                     // Attack adds 15 and then a further fifth of the sum. A base of 10 gives 25 +
                     // 5 = 30.
                     this.enemies[i].stats[1] = this.monsterTable.findMonster(this.enemyIds[i] - 1)[3] + 15 + (this.monsterTable.findMonster(this.enemyIds[i] - 1)[3] + 15) * 20 / 100;
                     // The defence-like stat is raised by half, the same way as HP.
                     this.enemies[i].stats[2] = this.monsterTable.findMonster(this.enemyIds[i] - 1)[4] + this.monsterTable.findMonster(this.enemyIds[i] - 1)[4] * 50 / 100;
                     this.enemies[i].stats[3] = this.monsterTable.findMonster(this.enemyIds[i] - 1)[5];
                     this.enemies[i].drops = this.monsterTable.findDrops(this.enemyIds[i] - 1);
                     // `maxHp` keeps the starting HP, which is the divisor for the health
                     // bar.
                     this.enemies[i].maxHp = this.enemies[i].stats[0];
                     if (this.enemyIds[i] > 100) {
                        this.enemies[i].pathY = 0;
                     } else {
                        this.enemies[i].pathY = this.defaultItemFlag;
                     }

                     if (this.enemies[i].drops != null) {
                        this.totalDropCount += this.enemies[i].drops.length;
                     }

                     ++this.aliveEnemies;
                     this.expTotal += this.enemies[i].stats[3];
                     // drops[1] is added to the money pool, and the whole drops array also goes
                     // into dropTable.
                     this.moneyTotal += this.enemies[i].drops == null ? 0 : this.enemies[i].drops[1];
                  }
               }

               // Copies each enemy's drops into one flat table so the victory code can roll over
               // all drops at once after the enemies are gone.
               if (this.totalDropCount != 0) {
                  this.dropTable = new int[this.totalDropCount];
                  int pos = 0;

                  for(int t = 0; t < this.enemies.length; ++t) {
                     if (this.enemies[t] != null && this.enemies[t].drops != null) {
                        for(int s = 0; s < this.enemies[t].drops.length; ++s) {
                           this.dropTable[pos] = this.enemies[t].drops[s];
                           ++pos;
                        }
                     }
                  }
               }
               // Ends the frame here, so the heavy first group costs one frame and the bar
               // advances once for it.
               return;
            }

            // Each remaining group loads on its own frame and then returns. The null checks act as
            // a progress cursor, and their order is the load order.
            if (this.stoneImage == null) {
               this.stoneImage = ImageLoader.loadImage("/BattlePlayer/shitou3.png");
               return;
            }

            if (this.stoneImages == null) {
               this.stoneImages = new Image[4];
               this.stoneImages = ImageLoader.loadImages(this.stoneImages, "/BattlePlayer/st", ".png");
               return;
            }

            if (this.skillIcons == null) {
               this.skillIcons = new Image[4];
               this.skillIcons = ImageLoader.loadImages(this.skillIcons, "/other/skillicon/", ".png");
               return;
            }

            if (this.itemIcons == null) {
               this.itemIcons = new Image[3];
               this.itemIcons = ImageLoader.loadImages(this.itemIcons, "/BattleItem/", ".png");
               return;
            }

            if (circleImage == null) {
               circleImage = ImageLoader.loadImage("/other/number/cir.png");
               return;
            }

            if (this.comboImage == null) {
               this.comboImage = ImageLoader.loadImage("/other/number/combo.png");
               return;
            }

            if (this.slots == null) {
               if (GameCanvas.sceneType != 2) {
                  // Outside scene type 2 there is one scenery piece per tile past index 1. Piece i
                  // uses tile i + 2 and stands on the ground.
                  this.slots = new Cell[this.tileImages.length - 2];

                  for(int i = 0; i < this.slots.length; ++i) {
                     this.slots[i] = new Cell();
                     this.slots[i].row = TrigUtil.randomInRange(i * (mapWidth / 3 - this.tileImages[i + 2].getWidth()), mapWidth / 3);
                     // The piece's bottom edge sits 3 pixels below groundY.
                     this.slots[i].column = this.groundY + 3 - this.tileImages[i + 2].getHeight();
                     this.slots[i].type = i + 2;
                  }
                  return;
               }

               if (GameCanvas.sceneType == 2) {
                  // Scene type 2 places five pieces of two random kinds, using tiles 2 and 3.
                  // paintFlyingItems draws them 40 pixels higher than other scenes.
                  this.slots = new Cell[5];

                  for(int i = 0; i < this.slots.length; ++i) {
                     this.slots[i] = new Cell();
                     this.slots[i].type = TrigUtil.randomInRange(0, 1);
                     this.slots[i].row = TrigUtil.randomInRange(i * (mapWidth / this.slots.length) - this.tileImages[this.slots[i].type + 2].getWidth(), mapWidth / this.slots.length + this.tileImages[this.slots[i].type + 2].getWidth() / 2);
                     if (this.slots[i].type == 0) {
                        this.slots[i].column = -10;
                     } else if (this.slots[i].type == 1) {
                        this.slots[i].column = -10;
                     }
                  }
                  return;
               }
            } else {
               // This branch runs only from the frame after slots was built, so the player sprite
               // comes after the scenery.
               if (this.playerSprite == null) {
                  this.playerSprite = new SpriteAnimation("/BattlePlayer/player.sprite", "/BattlePlayer/player.png");
                  return;
               }

               if (this.player == null) {
                  this.player = new Fighter(true);
                  this.player.active = true;
                  Fighter.viewX = GameConfig.screenWidth / 2;
                  Fighter.viewY = this.groundY;
                  return;
               }

               if (this.hudImages == null) {
                  this.hudImages = new Image[3];
                  this.hudImages[0] = ImageLoader.loadImage("/Battle/UI.png");
                  this.hudImages[1] = ImageLoader.loadImage("/Battle/hp.png");
                  this.hudImages[2] = ImageLoader.loadImage("/Battle/sp.png");
                  return;
               }

               if (this.atkEffectImages == null) {
                  this.atkEffectImages = new Image[3];
                  this.atkEffectImages = ImageLoader.loadImages(this.atkEffectImages, "/other/atkeffect/", ".png");
                  return;
               }

               if (numberImages == null) {
                  numberImages = new Image[2];

                  for(int i = 0; i < numberImages.length; ++i) {
                     numberImages[i] = ImageLoader.loadImage("/other/number/" + i + ".png");
                  }
                  return;
               }

               if (this.comboNumberImage == null) {
                  this.comboNumberImage = ImageLoader.loadImage("/other/number/combonumber.png");
                  return;
               }

               if (this.circleEffectImages == null) {
                  this.circleEffectImages = new Image[3];
                  this.circleEffectImages = ImageLoader.loadImages(this.circleEffectImages, "/other/atkeffect/cir", ".png");
                  return;
               }

               // All groups exist. loadStep now grows every frame to finish the bar quickly.
               ++this.loadStep;
               // Once progress passes the bar width, the loading images are released and loaded
               // turns true. The frame that does this still returns without running the battle.
               if (this.loadProgress > this.loadingImages[0].getWidth()) {
                  this.loadProgress = this.loadingImages[0].getWidth();
                  this.loadingImages[0] = null;
                  this.loadingImages[1] = null;
                  this.loadingBackground = null;
                  this.loaded = true;
               }
            }
         }
         return;
      }

      // While the player is dead and the revive choice is pending, only the dialog is drawn and
      // the battle does not advance.
      if (this.player.finished && this.deathPending) {
         this.paintReviveDialog(g);
         return;
      }

      // During the skill 4 intro, the intro panel replaces the background and ground. When it
      // completes, the swords become visible and the intro is released before a garbage
      // collection.
      if (this.effectPanel != null && this.effectPanel.paused) {
         this.resultPanel.paint(g);
         if (this.resultPanel.complete) {
            this.effectPanel.paused = false;
            this.effectPanel.visible = true;
            System.gc();
            this.resultPanel = null;
         }
      } else {
         this.paintBackground(g);
         this.paintFlyingItems(g);
      }

      // Enemies are drawn before the player, so the player appears in front. updateBattle is
      // skipped during the intro, which freezes the player.
      this.updateEnemyAi(g);
      if (this.effectPanel == null || !this.effectPanel.paused) {
         this.updateBattle(g);
      }

      // Skill 3 landing: once the fall reaches the ground, the player is snapped to groundY, the
      // screen shakes, and the impact animation is placed 60 pixels to the side the player faces.
      if (PlayerStats.activeSkill == 3 && Fighter.lockSwing && Fighter.viewY + Fighter.skillOffsetY >= this.groundY) {
         Fighter.viewY = this.groundY;
         Fighter.skillOffsetY = 0;
         shaking = true;
         // Mode 2 is the left-facing case, as the skill 1 setup shows by setting boltFacingLeft
         // for it. The impact goes to the left there.
         if (Fighter.mode == 2) {
            this.sprites[2].setPosition(Fighter.viewX - 60, Fighter.viewY);
         } else if (Fighter.mode == 3) {
            this.sprites[2].setPosition(Fighter.viewX + 60, Fighter.viewY);
         }

         this.specialReady = true;
         // The impact animation advances only while sprites[1] shows animation 4 or 1, which
         // updateBattle sets when the rise ends.
         if (this.sprites[1].animation == 4 || this.sprites[1].animation == 1) {
            this.sprites[2].draw(g);
            this.sprites[2].advance();
         }

         // After the last impact frame has been held for its duration, the skill clears its phase
         // flags and control returns to normal play.
         if (this.sprites[2].getFrame() == this.sprites[2].getFrameCount() - 1) {
            if (this.frameTimer * GameConfig.frameDelay >= this.sprites[2].getDuration()) {
               this.sprites[2].holdLastFrame = false;
               this.frameTimer = 0L;
               this.specialA = false;
               this.specialB = false;
               Fighter.lockSwing = false;
               PlayerStats.activeSkill = 0;
            } else {
               this.sprites[2].holdLastFrame = true;
               ++this.frameTimer;
            }
         }
      }

      // Hits are resolved only while the player is active. After death is accepted, the player is
      // inactive and enemies no longer interact.
      if (this.player.active) {
         this.updateEnemies();
      }

      // y is -screenHeight plus the HUD height, so y + screenHeight - HUD height inside paintHud
      // is 0 and the HUD sits at the top of the screen.
      this.paintHud(g, 0, -GameConfig.screenHeight + this.hudImages[0].getHeight());
      if (this.battleWon) {
         g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         ImageLoader.drawOutlinedString(g, "战斗胜利", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 20, (byte)33, 16777215, 0);
         // Shows the same fifths of expTotal and moneyTotal that updateEnemyAi added to
         // PlayerStats on victory.
         ImageLoader.drawOutlinedString(g, "获得经验:" + this.expTotal / 5, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 20 + 20, (byte)33, 16777215, 0);
         ImageLoader.drawOutlinedString(g, "获得金钱:" + this.moneyTotal / 5, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 20 + 40, (byte)33, 16777215, 0);
         if (this.leveledUp) {
            ImageLoader.drawOutlinedString(g, "升级了!", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 20 + 60, (byte)33, 16777215, 0);
         }

         g.setColor(0);
         g.fillRect(0, GameConfig.screenHeight / 2, GameConfig.screenWidth, 1);
         g.setColor(16777215);
         g.fillRect(0, GameConfig.screenHeight / 2 + 1, GameConfig.screenWidth, 1);
         // An item refused because the bag is full replaces the reward line until any key clears
         // rewardSkipped.
         if (this.rewardSkipped) {
            ImageLoader.drawPanel(g, 0, GameConfig.screenHeight / 2 - 13, GameConfig.screenWidth, 23);
            ImageLoader.drawOutlinedString(g, "物品已满", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 10, (byte)17, 16777215, 0);
         } else if (this.rewardPending) {
            ImageLoader.drawPanel(g, 0, GameConfig.screenHeight / 2 - 13, GameConfig.screenWidth, 23);
            ImageLoader.drawOutlinedString(g, "获得" + ItemTable.findItem(this.rewards[this.rewardIndex][0])[2], GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 10, (byte)17, 0, 16777215);
         }

         // The win screen waits until every reward is acknowledged, then 26 more frames, before
         // menuState 23 leaves the battle.
         if (!this.rewardPending) {
            if (this.victoryFrames > 25) {
               this.victoryFrames = 0;
               GameConfig.menuState = 23;
            } else {
               ++this.victoryFrames;
            }
         }
      }

      if (this.paused) {
         this.paintPauseMenu(g);
      } else {
         g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         g.setColor(16777215);
         g.drawString("帮助", GameConfig.screenWidth - 10, GameConfig.screenHeight - 5, 40);
      }

      // The shake lasts three frames: shakeTimer becomes 1, 2 and then 3, which resets both.
      if (shaking) {
         ++this.shakeTimer;
         if (this.shakeTimer > 2) {
            this.shakeTimer = 0;
            shaking = false;
         }
      }
   }

   private void paintReviveDialog(Graphics g) {
      PlayerMenuScreen.drawBackground(g);
      g.setColor(0);
      if (!this.reviveStarted) {
         int x = GameConfig.screenWidth / 2;

         for(int i = 0; i < this.revivePrompts.length; ++i) {
            g.drawString(this.revivePrompts[i], x, 20 + GameConfig.screenHeight / 2 - (this.revivePrompts.length / 2 - i) * (ImageLoader.lineHeight + 5), 17);
         }

         ImageLoader.drawSoftKeys(g, 10, GameConfig.screenHeight - 5, 0, "是", "否");
         return;
      }

      // Once the purchase thread is started, the message for the current RewardScreen.state
      // replaces the prompt.
      WrappedText.drawWrapped(g, this.messages[RewardScreen.state], GameConfig.screenWidth - 20, 10, GameConfig.screenHeight / 2, ImageLoader.lineHeight);
   }

   /**
    * Draws the skill 3 fall, the ground strip, the scenery, and the skill 4 swords with their
    * debris, in that order.
    */
   private void paintFlyingItems(Graphics g) {
      if (PlayerStats.activeSkill == 3 && Fighter.lockSwing) {
         this.sprites[1].setPosition(Fighter.viewX, Fighter.viewY + Fighter.skillOffsetY);
         this.sprites[0].setPosition(Fighter.viewX, Fighter.viewY + Fighter.skillOffsetY);
         this.sprites[1].draw(g);
         if (this.specialB) {
            this.sprites[1].advance();
            this.sprites[0].draw(g);
            this.sprites[0].advance();
            // moveSpeed restarts from 0 after the rise, so the fall moves 0, 2, 4 and so on pixels
            // per frame until the ground. paint then snaps the player to groundY.
            if (Fighter.viewY + Fighter.skillOffsetY < this.groundY) {
               Fighter.skillOffsetY += this.moveSpeed;
               this.moveSpeed += 2;
            }

            if (this.sprites[1].getFrame() == this.sprites[1].getFrameCount() - 1) {
               this.sprites[1].holdLastFrame = true;
            }

            if (this.sprites[0].getFrame() == this.sprites[0].getFrameCount() - 1) {
               this.sprites[0].holdLastFrame = true;
            }
         }
      }

      // Ground tiles run from one tile before the map start to five past its end, so scrolling
      // never exposes a gap.
      for(int x = -1; x <= mapWidth / this.tileImages[1].getWidth() + 5; ++x) {
         g.drawImage(this.tileImages[1], x * this.tileImages[1].getWidth() + this.player.scrollX + this.cameraShift, GameConfig.screenHeight + this.shakeTimer - this.tileImages[1].getHeight() + this.player.scrollY, 20);
      }

      if (GameCanvas.sceneType == 2) {
         for(int j = 0; j < this.slots.length; ++j) {
            g.drawImage(this.tileImages[this.slots[j].type + 2], this.slots[j].row + this.player.scrollX + this.cameraShift, this.slots[j].column - 5 + this.shakeTimer + 1 + this.player.scrollY - 40, 20);
         }
      } else {
         for(int j = 0; j < this.slots.length; ++j) {
            g.drawImage(this.tileImages[this.slots[j].type], this.slots[j].row + this.player.scrollX + this.cameraShift, this.slots[j].column - 5 + this.shakeTimer + 1 + this.player.scrollY, 20);
         }
      }

      if (this.effectPanel != null && this.effectPanel.visible) {
         // launch at most one new sword per frame
         for(int x = 0; x < this.flyingItems.length; ++x) {
            // A sword is skipped if it is still falling or scattering debris, or if the launch
            // budget is spent. From index 3 on, it also waits until the previous sword has fallen
            // below 29 pixels above mid-screen, which staggers the rain.
            if (this.flyingItems[x].done || this.flyingItems[x].ready || x >= 3 && this.flyingItems[x - 1].originY <= GameConfig.screenHeight / 2 - 29 || this.spawnCount > this.spawnLimit + (PlayerStats.skillLevels[3] - 1) * 20) {
               continue;
            }

            // Starts above the screen top by the sword height plus up to 29 random pixels. The
            // scroll is subtracted so the position is stored in map coordinates.
            this.flyingItems[x].originY = -this.swordImages[0].getHeight() - TrigUtil.randomInRange(0, 29) - this.player.scrollY;
            this.flyingItems[x].originX = TrigUtil.randomInRange(0, GameConfig.screenWidth - 13) - this.player.scrollX;
            this.flyingItems[x].done = true;
            this.flyingItems[x].ready = false;
            // Later swords start faster: the 17th launch (spawnCount 16) begins at speed 4.
            this.flyingItems[x].count = 2 + this.spawnCount / 8;
            this.flyingItems[x].filled = false;
            ++this.spawnCount;
            break;
         }

         for(int x = 0; x < this.flyingItems.length; ++x) {
            if (this.flyingItems[x] != null) {
               if (this.flyingItems[x].done) {
                  // The clip shows one third of the sword image's width.
                  g.setClip(this.flyingItems[x].originX + this.player.scrollX, this.flyingItems[x].originY + this.player.scrollY, this.swordImages[0].getWidth() / 3, this.swordImages[0].getHeight());
                  ImageLoader.drawImage(g, this.swordImages[0], this.flyingItems[x].originX + this.player.scrollX, this.flyingItems[x].originY + this.player.scrollY, 20, 6);
                  this.flyingItems[x].originY += this.flyingItems[x].count;
                  // Once a sword is nearly on screen, its speed grows by one per frame, capped at
                  // 20.
                  if (this.flyingItems[x].originY > -10) {
                     ++this.flyingItems[x].count;
                  }

                  if (this.flyingItems[x].count > 20) {
                     this.flyingItems[x].count = 20;
                  }

                  // On impact the sword is clamped to the ground, shakes the screen and starts
                  // debris. It keeps re-landing each frame, and after 11 such frames it counts as
                  // down and may be launched again.
                  if (this.flyingItems[x].originY + this.swordImages[0].getHeight() > this.groundY + 10) {
                     this.flyingItems[x].originY = this.groundY + 10 - this.swordImages[0].getHeight();
                     shaking = true;
                     this.flyingItems[x].ready = true;
                     if (this.flyingItems[x].lives > 10) {
                        this.flyingItems[x].lives = 0;
                        this.flyingItems[x].done = false;
                     } else {
                        ++this.flyingItems[x].lives;
                     }
                  }
               }

               if (this.flyingItems[x].ready) {
                  SkillEffect item = this.flyingItems[x];
                  if (item.ready) {
                     // scatter the debris pieces from the impact point
                     for(int k = 0; k < item.pieces.length; ++k) {
                        if (!item.pieces[k].finished) {
                           item.pieces[k].finished = true;
                           item.pieces[k].posX = item.originX;
                           item.pieces[k].posY = item.originY;
                           item.pieces[k].timer = TrigUtil.randomInRange(8, 3);
                           item.pieces[k].active = true;
                        }
                     }

                     // Pieces drift sideways by different rules per index. Each piece rises by a
                     // shrinking timer, then falls with a timer growing to 10.
                     for(int k = 0; k < item.pieces.length; ++k) {
                        if (item.pieces != null && item.pieces[k] != null && item.pieces[k].finished) {
                           if (k % 3 == 0) {
                              item.pieces[k].posX -= item.pieces[k].timer % 2;
                           } else if (k % 3 == 1) {
                              item.pieces[k].posX -= item.pieces[k].timer / 3;
                           } else {
                              item.pieces[k].posX += item.pieces[k].timer % 2;
                           }

                           if (item.pieces[k].active) {
                              item.pieces[k].posY -= item.pieces[k].timer;
                              --item.pieces[k].timer;
                              if (item.pieces[k].timer < 0) {
                                 item.pieces[k].timer = 0;
                                 item.pieces[k].active = false;
                              }
                           } else {
                              item.pieces[k].posY += item.pieces[k].timer;
                              ++item.pieces[k].timer;
                              // When a falling piece's speed reaches 10, all three pieces reset
                              // and the sword stops showing debris, even if the others are still
                              // in the air.
                              if (item.pieces[k].timer > 10) {
                                 item.pieces[k].timer = 10;

                                 for(int n = 0; n < item.pieces.length; ++n) {
                                    item.pieces[n].finished = false;
                                 }

                                 item.ready = false;
                              }
                           }
                        }
                     }
                  }

                  // Piece k is drawn with the k-th third of the stone image, offset down by the
                  // sword height from the impact point.
                  for(int k = 0; k < 3; ++k) {
                     if (this.flyingItems[x].pieces != null && this.flyingItems[x].pieces[k] != null && this.flyingItems[x].pieces[k].finished) {
                        g.setClip(this.flyingItems[x].pieces[k].posX + this.player.scrollX, this.flyingItems[x].pieces[k].posY + this.swordImages[0].getHeight() + this.player.scrollY, this.stoneImage.getWidth() / 3, this.stoneImage.getHeight());
                        g.drawImage(this.stoneImage, this.flyingItems[x].pieces[k].posX + this.player.scrollX - this.stoneImage.getWidth() / 3 * k, this.flyingItems[x].pieces[k].posY + this.swordImages[0].getHeight() + this.player.scrollY, 20);
                     }
                  }
               }
            }
         }

         // The end loop reaches its last index only if no sword is still falling. The cast then
         // closes and the flags are reset, and the sword array and panel are rebuilt fresh for the
         // next cast.
         if (this.spawnCount > this.spawnLimit) {
            for(int i = 0; i < this.flyingItems.length && !this.flyingItems[i].done; ++i) {
               if (i == this.flyingItems.length - 1) {
                  this.effectPanel.visible = false;
                  PlayerStats.activeSkill = 0;
                  Fighter.lockSwing = false;
                  this.spawnCount = 0;
                  this.effectPanel.originY = 0;
                  this.effectPanel.count = 5;
               }
            }

            if (!Fighter.lockSwing) {
               this.flyingItems = null;
               this.effectPanel = null;
               this.effectPanel = new SkillEffect();
            }
         }

         g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      }
   }

   private void paintPauseMenu(Graphics g) {
      // Rows are 20 pixels apart, starting above the centre by 20 pixels plus the item icon
      // height.
      int i = GameConfig.screenHeight / 2;
      String[] keys = new String[]{"7", "9", "x", "#", "地图最右边可脱出战斗"};
      ImageLoader.drawOutlinedString(g, "暂停", GameConfig.screenWidth / 2, 40, (byte)17, 0, 16777215);
      ImageLoader.drawOutlinedString(g, "返回", GameConfig.screenWidth - 10, GameConfig.screenHeight - 5, (byte)40, 0, 16777215);

      for(int j = 0; j < keys.length; ++j) {
         if (j < keys.length - 1) {
            ImageLoader.drawNumber(g, numberImages[0], 20, i - 15 + j * 20 - 5 - this.itemIcons[0].getHeight(), 13, 13, keys[j]);
            ImageLoader.drawNumber(g, numberImages[0], 30, i - 15 + j * 20 - 5 - this.itemIcons[0].getHeight(), 13, 13, ":");
            // Rows 0 and 1 show the item shortcuts by name. Rows 2 and 3 show the skill shortcuts,
            // whose ids are shifted down by one for getSkillName.
            if (j < 2) {
               String name = "无设置";
               if (PlayerStats.shortcuts[j] != 0) {
                  name = PlayerStats.getItemName(PlayerStats.shortcuts[j]);
               }

               ImageLoader.drawOutlinedString(g, name, 45, i - 15 + j * 20 - 7 - this.itemIcons[0].getHeight(), (byte)20, 0, 16777215);
            } else if (PlayerStats.shortcuts[j] != 0) {
               ImageLoader.drawOutlinedString(g, PlayerStats.getSkillName(PlayerStats.shortcuts[j] - 1), 45, i - 15 + j * 20 - 7 - this.itemIcons[0].getHeight(), (byte)20, 0, 16777215);
            } else {
               ImageLoader.drawOutlinedString(g, "无设置", 45, i - 15 + j * 20 - 7 - this.itemIcons[0].getHeight(), (byte)20, 0, 16777215);
            }
         } else {
            // The last entry is a wrapped sentence drawn at the row position instead of a key
            // label.
            WrappedText.drawWrappedAligned(g, keys[j], GameConfig.screenWidth - 5, 45, i - 15 + j * 20 - 7 - this.itemIcons[0].getHeight(), ImageLoader.lineHeight, 0, 16777215, (byte)20);
         }
      }

      // Sets GameCanvas.repaintPaused each frame the menu is drawn. Unpausing through keyPressed
      // clears it.
      GameCanvas.repaintPaused = true;
   }

   private void paintHud(Graphics g, int x, int y) {
      // automatic potions when HP or MP fall below the configured percentage
      if (!this.player.finished && !this.paused && !this.itemActive && PlayerStats.getCurrentHp() < TrigUtil.proportion(PlayerStats.getMaxHp(), 100, PlayerStats.autoUse[0]) && PlayerStats.getItemCount(PlayerStats.autoUse[1]) > 0) {
         this.itemActive = true;
         this.itemSpawnCount = 0;
         this.addUsedItem(PlayerStats.autoUse[1]);
         // Item table columns 5 and 6 hold the HP and MP the item restores as decimal text. A
         // non-numeric entry makes parseInt throw.
         PlayerStats.addHp(Integer.parseInt(ItemTable.findItem(PlayerStats.autoUse[1])[5]));
         PlayerStats.addMp(Integer.parseInt(ItemTable.findItem(PlayerStats.autoUse[1])[6]));
         PlayerStats.removeItem(PlayerStats.autoUse[1], -1);
      }

      // The HP branch sets itemActive first, so when both are low the MP potion waits until the HP
      // potion's particles have finished.
      if (!this.player.finished && !this.paused && !this.itemActive && PlayerStats.getCurrentMp() < TrigUtil.proportion(PlayerStats.getMaxMp(), 100, PlayerStats.autoUse[2]) && PlayerStats.getItemCount(PlayerStats.autoUse[3]) > 0) {
         this.itemActive = true;
         this.itemSpawnCount = 0;
         this.addUsedItem(PlayerStats.autoUse[3]);
         PlayerStats.addHp(Integer.parseInt(ItemTable.findItem(PlayerStats.autoUse[3])[5]));
         PlayerStats.addMp(Integer.parseInt(ItemTable.findItem(PlayerStats.autoUse[3])[6]));
         PlayerStats.removeItem(PlayerStats.autoUse[3], -1);
      }

      g.setClip(5, y + GameConfig.screenHeight - this.hudImages[0].getHeight(), this.hudImages[0].getWidth(), this.hudImages[0].getHeight());
      g.drawImage(this.hudImages[0], 5, y + GameConfig.screenHeight - this.hudImages[0].getHeight() - 2, 20);
      g.setClip(57, y + GameConfig.screenHeight - this.hudImages[0].getHeight() + 29, this.hudImages[1].getWidth(), this.hudImages[1].getHeight());
      // oi is the bar width minus its filled share. The image is shifted left by oi inside a clip
      // starting at x 57, so only width - oi pixels stay visible and the bar empties from the
      // right.
      int oi = this.hudImages[1].getWidth() - TrigUtil.proportion(this.hudImages[1].getWidth(), 100, TrigUtil.proportion(PlayerStats.getCurrentHp(), PlayerStats.getMaxHp(), 100));
      g.drawImage(this.hudImages[1], 57 - oi, y + GameConfig.screenHeight - this.hudImages[0].getHeight() + 29, 20);
      g.setClip(57, y + GameConfig.screenHeight - this.hudImages[0].getHeight() + 37, this.hudImages[2].getWidth(), this.hudImages[2].getHeight());
      int mi = this.hudImages[2].getWidth() - TrigUtil.proportion(this.hudImages[2].getWidth(), 100, TrigUtil.proportion(PlayerStats.getCurrentMp(), PlayerStats.getMaxMp(), 100));
      g.drawImage(this.hudImages[2], 57 - mi, y + GameConfig.screenHeight - this.hudImages[0].getHeight() + 37, 20);

      for(int i = 0; i < 2; ++i) {
         // Auto-item ids sit at odd indexes 1 and 3 of `autoUse`. Their stock counts are
         // drawn next to the icons.
         if (PlayerStats.autoUse[(i << 1) + 1] != 0) {
            ImageLoader.drawNumber(g, this.itemIcons[2], 93 + i * (this.itemIcons[0].getWidth() + 5), y + GameConfig.screenHeight - 5 - this.itemIcons[0].getHeight() / 2 - 35, 6, 7, String.valueOf(PlayerStats.getTotalItemCount(PlayerStats.autoUse[(i << 1) + 1])));
         } else {
            ImageLoader.drawNumber(g, this.itemIcons[2], 93 + i * (this.itemIcons[0].getWidth() + 5), y + GameConfig.screenHeight - 5 - this.itemIcons[0].getHeight() / 2 - 35, 6, 7, "0");
         }
      }

      for(int i = 0; i < 2; ++i) {
         if (PlayerStats.shortcuts[i + 2] != 0) {
            // Skill icons are indexed by the shortcut id minus one, so id 1 uses the first icon.
            g.drawImage(this.skillIcons[PlayerStats.shortcuts[i + 2] - 1], i * 17 + 70 - 1 - 10, y - 20 + GameConfig.screenHeight - 15 - 5 - this.itemIcons[0].getHeight(), 20);
         }
      }

      g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      // Raises the shown combo by at most one per frame toward comboLimit, giving a counting-up
      // effect.
      if (this.comboCount < this.comboLimit) {
         ++this.comboCount;
      }

      // The combo display appears from 5 hits and is hidden on the victory screen.
      if (this.comboCount >= 5 && !this.battleWon) {
         g.drawImage(this.comboImage, GameConfig.screenWidth - 10 - this.comboImage.getWidth(), 70, 20);
         ImageLoader.drawNumber(g, this.comboNumberImage, GameConfig.screenWidth - 10 - this.comboImage.getWidth() - String.valueOf(this.comboCount).length() * 13, 72, 13, 17, String.valueOf(this.comboCount));
      }
   }

   /**
    * Resolves, for each live enemy, its attack against the player, then hits from the active skill
    * or the melee combo. It then applies chain hits between stunned and standing enemies, and
    * finally times out an idle combo.
    */
   private void updateEnemies() {
      for(int i = 0; i < this.enemies.length; ++i) {
         if (this.enemies[i] != null && this.enemies[i].paused && !this.enemies[i].dying && !this.player.finished) {
            // enemy attack landing on the player
            if (this.enemies[i].active && (!Fighter.lockSwing || Fighter.lockSwing && (PlayerStats.activeSkill == 2 || PlayerStats.activeSkill == 1 || PlayerStats.activeSkill == 4 && this.effectPanel.visible)) && this.enemies[i].display.getIndex() - 1 == 1 && this.enemies[i].hitArmed && this.playerSprite.collidesWith(this.enemies[i].display, 1, 0, 1)) {
               // A hit lands when no skill is locking the player, or during skill 1, skill 2, or
               // skill 4 once swords are falling. Sprite index 1 is the attack frame, and hitArmed
               // lets each attack land only once.
               if (PlayerStats.activeSkill == 2) {
                  // Being hit cancels skill 2 or skill 1 mid-action and resets their movement
                  // state, so the player can act again at once.
                  PlayerStats.activeSkill = 0;
                  Fighter.lockSwing = false;

                  for(int j = 0; j < this.projectiles.length; ++j) {
                     this.projectiles[j].done = false;
                  }

                  this.dashSpeed = 0;
                  this.dashStep = 0;
                  this.dashing = false;
                  this.playerSprite.holdLastFrame = false;
               } else if (PlayerStats.activeSkill == 1) {
                  PlayerStats.activeSkill = 0;
                  Fighter.lockSwing = false;
                  this.wobbleOffset = 0;
                  this.wobbleStep = 0;
               }

               exitCountdown = false;
               this.player.knockedBack = true;
               this.player.comboActive = false;
               this.player.comboStep = 0;
               this.player.knockbackTicks = 0;
               this.enemies[i].hitArmed = false;
               this.player.hitFlash = true;
               this.player.effectFrame = 0;
               this.player.effectX = this.enemies[i].display.getHitX(1);
               this.player.effectY = this.enemies[i].display.getHitY(1);
               int bonusDamage = 0;
               // Enemies with pathY 0 deal 50 extra damage per attackType, so type 2 adds 100.
               if (this.enemies[i].pathY == 0 && this.enemies[i].attackType != 0) {
                  bonusDamage = this.enemies[i].attackType * 50;
               }

               // Attack plus bonus plus a random variance, minus the player's base and equipment
               // defence. With attack 30, no bonus or variance, and defence 10 + 5, the player
               // loses 15.
               this.player.damageTaken = this.enemies[i].stats[1] + bonusDamage + TrigUtil.proportion(this.enemies[i].stats[1], 100, TrigUtil.randomInRange(0, 20)) * TrigUtil.randomInRange(-1, 2) - (PlayerStats.baseStats[1] + PlayerStats.totalStats[3]);
               if (this.player.damageTaken < 0) {
                  this.player.damageTaken = 0;
               }

               this.comboCount = 0;
               this.comboLimit = 0;
               this.player.hitConfirmed = false;
               PlayerStats.addHp(-this.player.damageTaken);
               // Zero HP ends player control and clears canRevive. The particle array is refilled
               // so the death burst plays before the revive dialog.
               if (PlayerStats.getCurrentHp() <= 0) {
                  this.player.finished = true;
                  this.canRevive = false;

                  for(int j = 0; j < this.player.particles.length; ++j) {
                     if (this.player.particles[j] != null) {
                        this.player.particles[j] = null;
                     }
                  }

                  for(int j = 0; j < this.player.particles.length; ++j) {
                     if (this.player.particles[j] == null) {
                        this.player.particles[j] = new Particle();
                        this.player.particles[j].x = TrigUtil.randomInRange(Fighter.viewX - this.playerSprite.getWidth() / 2, this.playerSprite.getWidth()) - this.player.scrollX;
                        this.player.particles[j].y = Fighter.viewY - this.player.scrollY;
                        this.player.particles[j].angle = 270;
                        this.player.particles[j].drift = TrigUtil.randomInRange(0, 5);
                        this.player.particles[j].size = TrigUtil.randomInRange(1, 5);
                        this.player.particles[j].spread = TrigUtil.randomInRange(1, 3);
                        this.player.particles[j].age = 0;
                        this.player.particles[j].lifeSpan = 5;
                     }
                  }
               }
            }

            if (PlayerStats.activeSkill == 1) {
               // The skill 1 projectile damages enemies on its attack frame until its energy runs
               // out. The skill level is the damage multiplier, and each hit sets the enemy's
               // knockback speed to 0.
               if (this.boltActive && this.energyLeft > 0 && this.longpoSprite.getIndex() - 1 == 1 && this.longpoSprite.collidesWith(this.enemies[i].display, 0, 1, 1)) {
                  this.energyLeft -= 20;
                  if (this.energyLeft <= 0) {
                     this.energyLeft = 0;
                  }

                  this.enemies[i].timer = 0;
                  this.attackEnemy(i, PlayerStats.skillLevels[0]);
                  if (Fighter.mode == 3) {
                     this.enemies[i].effectX = this.enemies[i].posX;
                     this.enemies[i].effectY = this.longpoSprite.getHitY(1) + this.longpoSprite.getHitHeight(1) / 2;
                  }

                  if (Fighter.mode == 2) {
                     this.enemies[i].effectX = this.enemies[i].posX;
                     this.enemies[i].effectY = this.longpoSprite.getHitY(1) + this.longpoSprite.getHitHeight(1) / 2;
                  }
               }
            } else if (PlayerStats.activeSkill == 2) {
               if (this.dashing && this.dashEnergy > 0 && this.lingjianSprite.getIndex() - 1 == 1 && this.lingjianSprite.collidesWith(this.enemies[i].display, 0, 1, 1)) {
                  this.dashEnergy -= 20;
                  if (this.dashEnergy <= 0) {
                     this.dashEnergy = 0;
                  }

                  // dashHold caps the dash speed at 5 while cutting. A frame without a hit clears
                  // it.
                  this.dashHold = true;
                  this.enemies[i].timer = 3;
                  this.attackEnemy(i, PlayerStats.skillLevels[1]);
                  if (Fighter.mode == 3) {
                     this.enemies[i].effectX = this.enemies[i].posX;
                     this.enemies[i].effectY = this.lingjianSprite.getHitY(1) + this.lingjianSprite.getHitHeight(1) / 2;
                  }

                  if (Fighter.mode == 2) {
                     this.enemies[i].effectX = this.enemies[i].posX;
                     this.enemies[i].effectY = this.lingjianSprite.getHitY(1) + this.lingjianSprite.getHitHeight(1) / 2;
                  }
               } else {
                  this.dashHold = false;
               }
            } else if (PlayerStats.activeSkill == 3) {
               for(int j = 0; j < this.sprites.length; ++j) {
                  // Only the overlay (index 0) and the impact (index 2) deal damage, and only
                  // after landing has set specialReady.
                  if ((j == 2 || j == 0) && this.specialReady && this.sprites[j].getIndex() - 1 == 1 && this.sprites[j].collidesWith(this.enemies[i].display, 0, 1, 1)) {
                     this.enemies[i].timer = 3;
                     this.attackEnemy(i, PlayerStats.skillLevels[2]);
                     if (Fighter.mode == 3) {
                        this.enemies[i].effectX = this.enemies[i].posX;
                        this.enemies[i].effectY = this.sprites[j].getHitY(1) + this.sprites[j].getHitHeight(1) / 2;
                     }

                     if (Fighter.mode == 2) {
                        this.enemies[i].effectX = this.enemies[i].posX;
                        this.enemies[i].effectY = this.sprites[j].getHitY(1) + this.sprites[j].getHitHeight(1) / 2;
                     }
                  }
               }
            } else if (PlayerStats.activeSkill == 4 && this.effectPanel != null && this.effectPanel.visible) {
               for(int j = 0; j < this.flyingItems.length; ++j) {
                  // A sword not yet on the ground and not yet marked filled damages an enemy once
                  // and is then marked filled. Each launch clears filled, so a sword hits at most
                  // once per fall.
                  if (this.flyingItems[j] != null && !this.flyingItems[j].ready && !this.flyingItems[j].filled && this.enemies[i].display.collidesWith(this.swordImages[0], this.flyingItems[j].originX + this.player.scrollX, this.flyingItems[j].originY, this.swordImages[0].getWidth() / 3, this.swordImages[0].getHeight())) {
                     this.flyingItems[j].filled = true;
                     this.player.hitConfirmed = true;
                     if (!this.enemies[i].airborne) {
                        this.enemies[i].timer = 3;
                     }

                     this.enemies[i].effectX = this.enemies[i].posX;
                     this.enemies[i].effectY = this.flyingItems[j].originY + 10;
                     this.attackEnemy(i, PlayerStats.skillLevels[3]);
                  }
               }
            }

            if (this.player.comboActive) {
               // An enemy becomes hittable again once the swing has finished a cycle outside the
               // attack frame, so each swing hits each enemy at most once.
               if (this.playerSprite.getIndex() - 1 != 1 && this.playerSprite.finishedCycle) {
                  this.enemies[i].ready = true;
               }

               if (this.playerSprite.getIndex() - 1 == 1 && this.enemies[i].ready && this.playerSprite.collidesWith(this.enemies[i].display, 0, 1, 1)) {
                  // Combo step 4 is the launcher. It stuns an enemy not airborne and pushes it
                  // back with speed 7.
                  if (this.player.comboStep == 4) {
                     if (!this.enemies[i].launched) {
                        this.enemies[i].launched = true;
                        if (!this.enemies[i].airborne) {
                           this.enemies[i].stunned = true;
                           this.enemies[i].timer = this.player.comboStep + 3;
                        }
                     }
                  } else if (!this.enemies[i].airborne) {
                     // Other combo steps use the step number as knockback speed, so step 2 pushes
                     // at speed 2.
                     this.enemies[i].timer = this.player.comboStep;
                  }

                  this.attackEnemy(i, 1);
                  if (this.enemies[i].facingRight) {
                     this.enemies[i].effectX = this.playerSprite.getHitX(1) - 10;
                     this.enemies[i].effectY = this.playerSprite.getHitY(1) + this.playerSprite.getHitHeight(1) / 2;
                  } else if (this.enemies[i].flipped) {
                     this.enemies[i].effectX = this.playerSprite.getHitX(1) - 5;
                     this.enemies[i].effectY = this.playerSprite.getHitY(1) + this.playerSprite.getHitHeight(1) / 2;
                  }
               }

               // A swing frame with no confirmed hit ends the combo unless some enemy is still
               // locked, airborne or stunned. The scan resets the count only when it reaches the
               // last slot, which must hold an enemy.
               if (this.comboCount > 0 && this.playerSprite.getIndex() - 1 == 1 && !this.player.hitConfirmed) {
                  for(int j = 0; j < this.enemies.length; ++j) {
                     if (this.enemies[j] != null) {
                        if (this.enemies[j].locked || this.enemies[j].airborne || this.enemies[j].stunned) {
                           break;
                        }

                        if (j == this.enemies.length - 1 && !Fighter.lockSwing) {
                           this.comboCount = 0;
                           this.comboLimit = 0;
                        }
                     }
                  }
               }
            }
         }
      }

      // knocked-back enemies hit the ones they fly into
      for(int i = 0; i < this.enemies.length; ++i) {
         if (this.enemies[i] != null && this.enemies[i].paused && !this.enemies[i].dying && !this.player.finished && this.enemies[i].stunned) {
            for(int j = 0; j < this.enemies.length; ++j) {
               if (i != j && this.enemies[j] != null && this.enemies[j].paused && !this.enemies[j].dying && !this.enemies[j].airborne && !this.enemies[j].stunned && this.enemies[i].display.collidesWith(this.enemies[j].display, 0, 0, 1)) {
                  ++this.comboLimit;
                  this.enemies[j].rising = true;
                  this.enemies[j].airborne = true;
                  this.enemies[j].locked = true;
                  // A chained enemy flies with two less speed, at least 1, and takes half the
                  // launcher's damage: a 40-damage hit passes 20.
                  this.enemies[j].timer = this.enemies[i].timer - 2;
                  if (this.enemies[j].timer < 1) {
                     this.enemies[j].timer = 1;
                  }

                  this.enemies[j].lastDamage = this.enemies[i].lastDamage / 2;
                  this.enemies[j].stats[0] -= this.enemies[j].lastDamage;
                  this.enemies[j].damagePending = true;
                  this.enemies[j].hitEffect = true;
                  this.enemies[j].effectFrame = TrigUtil.randomInRange(0, 2);
                  this.enemies[j].effectX = this.enemies[i].display.getX();
                  this.enemies[j].effectY = this.enemies[i].display.getY() - this.enemies[i].display.getHeight() / 2;
                  this.enemies[j].effectTicks = 0;
               }
            }
         }
      }

      // The combo ends after `player.timeout` frames without a hit. Hits reset this counter in
      // `attackEnemy`.
      if (this.comboCount != 0 && !Fighter.lockSwing) {
         if (this.player.idleCounter > this.player.timeout) {
            this.comboCount = 0;
            this.comboLimit = 0;
            this.player.idleCounter = 0;
            return;
         }

         ++this.player.idleCounter;
      }
   }

   /**
    * Applies one player hit to an enemy. It counts the hit toward the combo, rolls damage and
    * critical status, starts the death burst at zero HP, and sets knockback direction, lock and
    * hit-effect state.
    */
   private void attackEnemy(int index, int multiplier) {
      this.player.hitConfirmed = true;
      ++this.comboLimit;
      this.player.idleCounter = 0;
      int variance;
      // variance is a random share of the attack value multiplied by a second random factor. A
      // variance of at least a tenth of the attack value makes the hit critical.
      if ((variance = TrigUtil.proportion(PlayerStats.baseStats[0] + PlayerStats.totalStats[2], 100, TrigUtil.randomInRange(0, 20)) * TrigUtil.randomInRange(-1, 2)) >= TrigUtil.proportion(PlayerStats.baseStats[0] + PlayerStats.totalStats[2], 100, 10)) {
         this.enemies[index].criticalPending = true;
         this.enemies[index].criticalEffect = true;
      }

      // Base attack times multiplier, plus equipment attack and variance, minus the enemy's
      // defence-like stat. Base 20, multiplier 2, equipment 10, variance 0 and stat 15 give 35.
      this.enemies[index].lastDamage = PlayerStats.baseStats[0] * multiplier + PlayerStats.totalStats[2] + variance - this.enemies[index].stats[2];
      if (this.enemies[index].lastDamage < 0) {
         this.enemies[index].lastDamage = 0;
      }

      this.enemies[index].stats[0] -= this.enemies[index].lastDamage;
      this.enemies[index].damagePending = true;
      // At zero HP the enemy's empty particle slots are filled for a death burst and state 4 is
      // set. updateEnemyAi removes the enemy once the burst has faded.
      if (this.enemies[index].stats[0] <= 0) {
         this.enemies[index].stats[0] = 0;
         this.enemies[index].dying = true;
         if (this.enemies[index].dying) {
            for(int k = 0; k < this.enemies[index].frames.length; ++k) {
               if (this.enemies[index].frames[k] == null) {
                  this.enemies[index].frames[k] = new Particle();
                  this.enemies[index].frames[k].x = TrigUtil.randomInRange(this.enemies[index].posX - this.player.scrollX - this.enemies[index].display.getWidth() / 2, this.enemies[index].display.getWidth());
                  this.enemies[index].frames[k].y = this.enemies[index].posY;
                  this.enemies[index].frames[k].angle = 270;
                  this.enemies[index].frames[k].drift = TrigUtil.randomInRange(0, 5);
                  this.enemies[index].frames[k].size = TrigUtil.randomInRange(1, 5);
                  this.enemies[index].frames[k].spread = TrigUtil.randomInRange(1, 3);
                  this.enemies[index].frames[k].age = 0;
                  this.enemies[index].frames[k].lifeSpan = 5;
               }
            }

            this.enemies[index].state = 4;
         }
      }

      // The knockback direction follows the enemy's facing: `knockDirection` 1 pushes right and 0 pushes
      // left.
      if (this.enemies[index].flipped) {
         this.enemies[index].knockDirection = 1;
      } else if (this.enemies[index].facingRight) {
         this.enemies[index].knockDirection = 0;
      }

      this.enemies[index].ready = false;
      // pathY units are locked into knockback. Enemies with pathY 0 are not locked and go straight
      // back to attacking unless they are dying.
      if (this.enemies[index].pathY != 0) {
         this.enemies[index].locked = true;
      } else if (!this.enemies[index].dying) {
         this.enemies[index].state = 1;
      }

      this.enemies[index].recoverTicks = 0;
      this.enemies[index].hitEffect = true;
      this.enemies[index].effectFrame = 0;
      this.enemies[index].effectTicks = 0;
   }

   /**
    * Advances the player and the active skill each frame, draws them, runs the exit countdown,
    * item and MP notices, and the hit flash. When the death particles finish, it either raises the
    * revive dialog or leaves the battle.
    */
   private void updateBattle(Graphics g) {
      if (this.battleWon && !Fighter.lockSwing) {
         this.player.victoryPose = true;
      }

      if (this.player.active) {
         this.player.update(this.playerSprite);
         this.playerSprite.setPosition(Fighter.viewX + this.cameraShift, Fighter.viewY + this.shakeTimer);
         if (exitCountdown) {
            // The text reads 5 down to 1. Each step takes about 32 frames, and after the fifth
            // step menuState 23 leaves the battle.
            ImageLoader.drawOutlinedString(g, (5 - this.exitSeconds) + "秒后脱离战斗", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, (byte)17, 2982398, 16777215);
            if (this.exitFrames > 30) {
               ++this.exitSeconds;
               this.exitFrames = 0;
               if (this.exitSeconds > 4) {
                  this.exitSeconds = 0;
                  GameConfig.menuState = 23;
               }
            } else {
               ++this.exitFrames;
            }

            if (this.upHeld) {
               exitCountdown = false;
            }
         } else {
            this.exitFrames = 0;
            this.exitSeconds = 0;
         }
      }

      // While dead, the player is drawn only when blinkTimer modulo 10 is below 5. blinkTimer
      // cycles through 0 to 11, which makes the player blink.
      if (this.player.active && (!this.player.finished || this.player.finished && this.player.blinkTimer % 10 < 5)) {
         if (PlayerStats.activeSkill == 4) {
            if (Fighter.lockSwing && this.effectPanel != null && !this.effectPanel.paused && !this.effectPanel.visible) {
               this.skillSprite.draw(g);
               this.skillSprite.advance();
               // Casting runs animation 2, set in keyPressed, then animation 3. When animation 3
               // has held its last frame for its duration, effectPanel.paused starts the intro.
               if (this.skillSprite.getFrame() == this.skillSprite.getFrameCount() - 1) {
                  if (this.frameTimer * GameConfig.frameDelay >= this.skillSprite.getDuration()) {
                     if (this.skillSprite.animation != 3) {
                        this.skillSprite.setAnimation(3);
                     } else {
                        this.effectPanel.paused = true;
                        this.skillSprite.setAnimation(0);
                        this.skillSprite.setPosition(GameConfig.screenWidth / 2, GameConfig.screenHeight / 2);
                     }

                     this.skillSprite.holdLastFrame = false;
                     this.frameTimer = 0L;
                  } else {
                     ++this.frameTimer;
                     this.skillSprite.holdLastFrame = true;
                  }
               }
            } else {
               this.playerSprite.draw(g);
            }
         } else if (PlayerStats.activeSkill == 1) {
            this.playerSprite.draw(g);
            // The projectile launches once the throw animation reaches frame 1. It then moves each
            // frame by a step that accelerates to 10.
            if (this.playerSprite.getFrame() == 1) {
               this.boltActive = true;
            }

            if (this.boltActive) {
               this.longpoSprite.draw(g);
               this.longpoSprite.advance();
               if (this.boltFacingLeft) {
                  this.wobbleOffset = -this.wobbleStep;
               } else {
                  this.wobbleOffset = this.wobbleStep;
               }

               this.longpoSprite.setPosition(this.longpoSprite.getX() + this.wobbleOffset, this.longpoSprite.getY());
               ++this.wobbleStep;
               if (this.wobbleStep > 10) {
                  this.wobbleStep = 10;
               }

               if (Math.abs(this.longpoSprite.getX() - this.startX) > 100) {
                  PlayerStats.activeSkill = 0;
                  Fighter.lockSwing = false;
                  this.wobbleOffset = 0;
                  this.wobbleStep = 0;
               }
            }
         } else if (PlayerStats.activeSkill == 3) {
            if (Fighter.lockSwing) {
               // During the rise the player is pushed forward by faking the direction key for the
               // facing. Once the rise stops or the skill lands, the key is released.
               if (!this.specialHit && !this.specialReady && (this.specialA || this.specialB)) {
                  if (Fighter.mode == 2) {
                     Fighter.leftPressed = true;
                  } else if (Fighter.mode == 3) {
                     Fighter.rightPressed = true;
                  }
               } else if (Fighter.mode == 2) {
                  Fighter.leftPressed = false;
               } else if (Fighter.mode == 3) {
                  Fighter.rightPressed = false;
               }

               this.sprites[1].setPosition(Fighter.viewX, Fighter.viewY + Fighter.skillOffsetY);
               this.sprites[0].setPosition(Fighter.viewX, Fighter.viewY + Fighter.skillOffsetY);
               this.sprites[1].draw(g);
               if (this.specialA) {
                  // When the rise has no speed left, the rise animation is allowed to advance.
                  // After its last frame is held for its duration, animations switch to the fall
                  // and specialB takes over in paintFlyingItems.
                  if (this.moveSpeed <= 0) {
                     this.moveSpeed = 0;
                     this.specialHit = true;
                     this.sprites[1].advance();
                     this.sprites[0].advance();
                     this.sprites[0].draw(g);
                  } else {
                     Fighter.skillOffsetY -= this.moveSpeed;
                     if (this.swingCounter > 0) {
                        this.moveSpeed -= 2;
                        this.swingCounter = 0;
                     } else {
                        ++this.swingCounter;
                     }
                  }

                  if (this.sprites[0].getFrame() == this.sprites[0].getFrameCount() - 1) {
                     if (this.frameTimer * GameConfig.frameDelay >= this.sprites[0].getDuration()) {
                        if (Fighter.mode == 2) {
                           this.sprites[1].setAnimation(4);
                           this.sprites[0].setAnimation(3);
                        } else if (Fighter.mode == 3) {
                           this.sprites[1].setAnimation(1);
                           this.sprites[0].setAnimation(2);
                        }

                        this.specialHit = false;
                        this.frameTimer = 0L;
                        this.specialA = false;
                        this.specialB = true;
                     } else {
                        ++this.frameTimer;
                     }
                  }
               }
            }
         } else if (PlayerStats.activeSkill == 2 && Fighter.lockSwing) {
            this.paintDashSkill(g);
         }

         // The plain player sprite is drawn only when no skill has taken over the drawing.
         if (!Fighter.lockSwing) {
            this.playerSprite.draw(g);
         }

         // An item spawns as many particles as the player holds slots for, then ends when they have
         // all faded.
         if (this.itemActive) {
            for(int i = 0; i < this.player.particles.length; ++i) {
               // itemSpawnCount limits a burst to one particle per slot, so slots freed by faded
               // particles are not refilled during the same use.
               if (this.player.particles[i] == null && this.itemSpawnCount < this.player.particles.length) {
                  this.player.particles[i] = new Particle();
                  this.player.particles[i].x = TrigUtil.randomInRange(Fighter.viewX - this.playerSprite.getWidth() / 2, this.playerSprite.getWidth()) - this.player.scrollX;
                  this.player.particles[i].y = Fighter.viewY - this.player.scrollY;
                  this.player.particles[i].angle = 270;
                  this.player.particles[i].drift = TrigUtil.randomInRange(0, 5);
                  this.player.particles[i].size = TrigUtil.randomInRange(1, 5);
                  this.player.particles[i].spread = TrigUtil.randomInRange(1, 3);
                  this.player.particles[i].age = 0;
                  this.player.particles[i].lifeSpan = 5;
                  ++this.itemSpawnCount;
               }
            }

            this.player.paintParticles(g, 16383904);
            if (this.player.particlesDone) {
               this.itemActive = false;
            }
         }
      }

      if (this.player.finished) {
         if (this.player.blinkTimer > 10) {
            this.player.blinkTimer = 0;
         } else {
            ++this.player.blinkTimer;
         }

         this.player.paintParticles(g, 16777215);
      }

      if (!this.player.finished && this.player.hitFlash) {
         g.drawImage(this.atkEffectImages[this.player.effectFrame], this.player.effectX, this.player.effectY, 6);
         ++this.player.effectFrame;
         if (this.player.effectFrame > this.atkEffectImages.length - 1) {
            this.player.effectFrame = 0;
            this.player.hitFlash = false;
         }
      }

      // The player animation advances once per frame here, whatever branch drew it, including
      // during skills that hold its last frame.
      this.playerSprite.advance();
      if (this.noItemShowing) {
         ImageLoader.drawOutlinedString(g, "物品用尽", Fighter.viewX, Fighter.viewY - 50 - this.noItemTimer, (byte)17, 2982398, 16777215);
         ++this.noItemTimer;
         if (this.noItemTimer > 20) {
            this.noItemTimer = 0;
            this.noItemShowing = false;
         }
      }

      for(int i = 0; i < this.usedItemNames.length; ++i) {
         if (!this.usedItemNames[i].equals("")) {
            ImageLoader.drawOutlinedString(g, "使用" + this.usedItemNames[i], Fighter.viewX, Fighter.viewY - 50 - this.itemTimers[i], (byte)17, 2982398, 16777215);
            ++this.itemTimers[i];
            if (this.itemTimers[i] > 20) {
               this.itemTimers[i] = 0;
               this.usedItemNames[i] = "";
            }
         }
      }

      if (this.lowPowerFlag && !this.player.finished) {
         ImageLoader.drawOutlinedString(g, "内力不足", Fighter.viewX, Fighter.viewY - 50 - this.lowPowerTimer, (byte)17, 2982398, 16777215);
         ++this.lowPowerTimer;
         if (this.lowPowerTimer > 20) {
            this.lowPowerTimer = 0;
            this.lowPowerFlag = false;
         }
      }

      // Without revive rights, deathPending raises the revive dialog on the next paint. With them,
      // the player is deactivated and menuState 9 leaves the battle.
      if (this.player.finished && this.player.particlesDone) {
         if (!this.canRevive) {
            this.deathPending = true;
            return;
         }

         this.player.active = false;
         GameConfig.menuState = 9;
      }
   }

   private void addUsedItem(int itemId) {
      for(int i = 0; i < this.usedItemNames.length; ++i) {
         if (this.usedItemNames[i].equals("")) {
            // Item table column 2 is the name shown in the notice.
            this.usedItemNames[i] = ItemTable.findItem(itemId)[2];
            this.itemTimers[i] = 0;
            return;
         }
      }
   }

   /**
    * Plays skill 2: a wind-up of 31 frames, then the sword dashes sideways, throwing a stone chip
    * about every third frame, until it has travelled a screen width.
    */
   private void paintDashSkill(Graphics g) {
      this.playerSprite.holdLastFrame = true;
      if (!this.dashing) {
         if (Fighter.mode == 2) {
            this.playerSprite.setAnimation(17);
         } else if (Fighter.mode == 3) {
            this.playerSprite.setAnimation(5);
         }
      }

      this.playerSprite.draw(g);
      this.lingjianSprite.draw(g);
      this.lingjianSprite.advance();
      // A chip is launched on the frame after the timer passes 1, so at most one every three
      // frames, and only during the dash.
      if (this.projectileTimer > 1) {
         for(int i = 0; i < this.projectiles.length; ++i) {
            if (this.projectiles[i] == null || !this.dashing || this.projectiles[i].done) {
               continue;
            }

            this.projectiles[i].done = true;
            if (Fighter.mode == 2) {
               this.projectiles[i].baseX = this.lingjianSprite.getX() + this.lingjianSprite.getWidth() / 2 - 15;
            } else if (Fighter.mode == 3) {
               this.projectiles[i].baseX = this.lingjianSprite.getX() - this.lingjianSprite.getWidth() / 2 + 15;
            }

            this.projectiles[i].baseY = this.lingjianSprite.getY();
            this.projectiles[i].lift = 0;
            this.projectiles[i].count = 0;
            this.projectiles[i].rising = true;
            this.projectiles[i].frame = TrigUtil.randomInRange(0, 2);
            break;
         }

         this.projectileTimer = 0;
      } else {
         ++this.projectileTimer;
      }

      for(int i = 0; i < this.projectiles.length; ++i) {
         if (this.projectiles[i] != null && this.projectiles[i].done) {
            g.setClip(this.projectiles[i].baseX, this.projectiles[i].baseY - this.projectiles[i].lift, this.stoneImage.getWidth() / 3, this.stoneImage.getHeight());
            g.drawImage(this.stoneImage, this.projectiles[i].baseX - this.projectiles[i].frame * this.stoneImage.getWidth() / 3, this.projectiles[i].baseY - this.projectiles[i].lift, 20);
            // Chips rise with a speed growing from 0: lift goes 0, 1, 3, 6 and stops rising past
            // 5. They then fall at up to 3 pixels per frame until below groundY.
            if (this.projectiles[i].rising) {
               this.projectiles[i].lift += this.projectiles[i].count;
               ++this.projectiles[i].count;
               if (this.projectiles[i].count > 10) {
                  this.projectiles[i].count = 10;
               }

               if (this.projectiles[i].lift > 5) {
                  this.projectiles[i].rising = false;
                  this.projectiles[i].count = 0;
               }
            } else {
               this.projectiles[i].lift -= this.projectiles[i].count;
               ++this.projectiles[i].count;
               if (this.projectiles[i].count > 3) {
                  this.projectiles[i].count = 3;
               }

               if (this.projectiles[i].baseY - this.projectiles[i].lift > this.groundY) {
                  this.projectiles[i].done = false;
               }
            }
         }
      }

      g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      if (this.dashing) {
         if (Fighter.mode == 2) {
            this.dashStep = -this.dashSpeed;
         } else if (Fighter.mode == 3) {
            this.dashStep = this.dashSpeed;
         }

         if (!this.dashHold) {
            ++this.dashSpeed;
            if (this.dashSpeed > 10) {
               this.dashSpeed = 10;
            }
         } else {
            this.dashSpeed = 5;
         }

         this.lingjianSprite.setPosition(this.lingjianSprite.getX() + this.dashStep, this.lingjianSprite.getY());
         // Past one screen width from the start, the dash ends. The chips are recalled and the
         // player gets the recovery animation for the facing.
         if (Math.abs(this.lingjianSprite.getX() - this.dashStartX) > GameConfig.screenWidth) {
            for(int i = 0; i < this.projectiles.length; ++i) {
               this.projectiles[i].done = false;
            }

            this.dashSpeed = 0;
            this.dashStep = 0;
            this.dashing = false;
            Fighter.lockSwing = false;
            PlayerStats.activeSkill = 0;
            this.playerSprite.holdLastFrame = false;
            if (Fighter.mode == 2) {
               this.playerSprite.setAnimation(22);
               return;
            }

            if (Fighter.mode == 3) {
               this.playerSprite.setAnimation(10);
               return;
            }
         }
      } else {
         // During the wind-up the player holds the last frame of the charge animation. After 31
         // frames the sword switches to its flying animation.
         if (this.dashDelay > 30) {
            if (Fighter.mode == 2) {
               this.lingjianSprite.setAnimation(3);
            } else if (Fighter.mode == 3) {
               this.lingjianSprite.setAnimation(2);
            }

            this.playerSprite.restart();
            this.dashing = true;
            this.dashDelay = 0;
            return;
         }

         ++this.dashDelay;
      }
   }

   /**
    * Steers each enemy with a small state machine: 0 walks toward the player, 1 attacks, 2 turns,
    * 3 is knocked back, 4 is dying, and 5 is frozen by a skill. It then draws the enemy with its
    * health bar, hit effects, particles and damage numbers, and removes dead enemies, paying
    * rewards when the last one goes.
    */
   private void updateEnemyAi(Graphics g) {
      for(int i = 0; i < this.enemies.length; ++i) {
         if (this.enemies[i] == null) {
            continue;
         }

         // Enemies keep map coordinates. Screen positions add the player's scroll, so enemies
         // scroll with the ground.
         this.enemies[i].posX = this.enemies[i].worldX + this.player.scrollX + this.cameraShift;
         this.enemies[i].posY = this.enemies[i].worldY + this.player.scrollY + this.shakeTimer;
         // Enemies act only when not dying and when no skill freezes them. Skills 1, 2 and 3, and
         // skill 4 outside its intro, let them act. Otherwise they switch to state 5, which has no
         // case below and simply stands still.
         if (this.enemies[i].state != 4 && (!Fighter.lockSwing || this.enemies[i].locked || Fighter.lockSwing && (this.effectPanel != null && !this.effectPanel.paused || PlayerStats.activeSkill == 2 || PlayerStats.activeSkill == 1 || PlayerStats.activeSkill == 3))) {
            if (!this.enemies[i].locked) {
               if (!this.enemies[i].active && this.enemies[i].actionTimer >= this.enemies[i].actionDuration) {
                  // An enemy between one and three player widths away on either side turns to face
                  // the player before choosing its next action.
                  if (this.enemies[i].posX > Fighter.viewX + this.playerSprite.getWidth() - 10 && this.enemies[i].posX < Fighter.viewX + 3 * this.playerSprite.getWidth() + 10) {
                     this.enemies[i].flipped = true;
                     this.enemies[i].facingRight = false;
                  } else if (this.enemies[i].posX < Fighter.viewX - this.playerSprite.getWidth() - 10 && this.enemies[i].posX > Fighter.viewX - 3 * this.playerSprite.getWidth() + 10) {
                     this.enemies[i].facingRight = true;
                     this.enemies[i].flipped = false;
                  }

                  this.enemies[i].display.holdLastFrame = false;
                  this.enemies[i].animTimer = 0;
                  this.enemies[i].hitArmed = true;
                  // pick the next action: approach, attack or turn
                  int roll;
                  if ((roll = TrigUtil.randomInRange(0, 100)) < 20) {
                     this.enemies[i].state = 0;
                  } else if (roll >= 20 && roll <= 60) {
                     this.enemies[i].state = 1;
                  } else {
                     this.enemies[i].state = 2;
                  }

                  // Enemies with pathY set wait longer after turning or walking: 10 and 45 frames
                  // instead of 5 and 20.
                  if (this.enemies[i].state == 2) {
                     if (this.enemies[i].pathY != 0) {
                        this.enemies[i].actionDuration = 10;
                     } else {
                        this.enemies[i].actionDuration = 5;
                     }
                  } else if (this.enemies[i].state == 1) {
                     if (this.enemies[i].pathY != 0) {
                        this.enemies[i].attackType = 0;
                     } else {
                        // Attack types pick animations past the first 8. Type t uses animation (t
                        // - 1) * 2 + 8 facing right and one more facing left, so type 1 uses 8 and
                        // 9.
                        this.enemies[i].attackType = TrigUtil.randomInRange(0, (this.enemies[i].display.animationCount - 8) / 2);
                     }

                     this.enemies[i].actionDuration = 15;
                     this.enemies[i].active = true;
                  } else if (this.enemies[i].state == 0) {
                     if (this.enemies[i].pathY != 0) {
                        this.enemies[i].actionDuration = 45;
                     } else {
                        this.enemies[i].actionDuration = 20;
                     }
                  }

                  this.enemies[i].actionTimer = 0;
               } else if (!this.enemies[i].active) {
                  ++this.enemies[i].actionTimer;
               }
            } else {
               this.enemies[i].state = 3;
            }
         } else if (Fighter.lockSwing) {
            if (this.enemies[i].dying) {
               this.enemies[i].state = 4;
            } else {
               this.enemies[i].state = 5;
            }
         }

         switch (this.enemies[i].state) {
            case 0:
               if (this.enemies[i].posX > Fighter.viewX + this.playerSprite.getWidth() - 10 && this.enemies[i].posX < Fighter.viewX + 3 * this.playerSprite.getWidth() + 10) {
                  this.enemies[i].flipped = true;
                  this.enemies[i].facingRight = false;
               } else if (this.enemies[i].posX < Fighter.viewX - this.playerSprite.getWidth() - 10 && this.enemies[i].posX > Fighter.viewX - 3 * this.playerSprite.getWidth() + 10) {
                  this.enemies[i].facingRight = true;
                  this.enemies[i].flipped = false;
               }

               if (this.enemies[i].flipped) {
                  if (this.enemies[i].display.animation != 4) {
                     this.enemies[i].display.setAnimation(4);
                  }
               } else if (this.enemies[i].facingRight && this.enemies[i].display.animation != 0) {
                  this.enemies[i].display.setAnimation(0);
               }

               if (this.enemies[i].flipped) {
                  this.enemies[i].worldX -= this.enemies[i].speed;
               } else if (this.enemies[i].facingRight) {
                  this.enemies[i].worldX += this.enemies[i].speed;
               }

               // Stops walking to attack when within a 20-pixel band one player width to the right
               // of the player.
               if (this.enemies[i].posX >= Fighter.viewX + this.playerSprite.getWidth() - 10 && this.enemies[i].posX <= Fighter.viewX + this.playerSprite.getWidth() + 10) {
                  this.enemies[i].state = 1;
                  if (this.enemies[i].pathY != 0) {
                     this.enemies[i].attackType = 0;
                     break;
                  }

                  this.enemies[i].attackType = TrigUtil.randomInRange(0, (this.enemies[i].display.animationCount - 8) / 2);
                  this.enemies[i].actionTimer = 0;
                  this.enemies[i].actionDuration = 15;
                  this.enemies[i].active = true;
               }
               break;
            case 1:
               if (this.enemies[i].attackType == 0) {
                  if (this.enemies[i].facingRight) {
                     if (this.enemies[i].display.animation != 1) {
                        this.enemies[i].display.setAnimation(1);
                        this.enemies[i].hitArmed = true;
                     }
                  } else if (this.enemies[i].flipped && this.enemies[i].display.animation != 5) {
                     this.enemies[i].display.setAnimation(5);
                     this.enemies[i].hitArmed = true;
                  }
               } else if (this.enemies[i].facingRight) {
                  if (this.enemies[i].display.animation != (this.enemies[i].attackType - 1 << 1) + 8) {
                     this.enemies[i].display.setAnimation((this.enemies[i].attackType - 1 << 1) + 8);
                  }
               } else if (this.enemies[i].flipped && this.enemies[i].display.animation != (this.enemies[i].attackType - 1 << 1) + 1 + 8) {
                  this.enemies[i].display.setAnimation((this.enemies[i].attackType - 1 << 1) + 1 + 8);
               }

               // When the attack animation has held its last frame for its duration, actionTimer
               // is set to the full duration, so the next frame chooses a new action.
               if (this.enemies[i].display.getFrame() == this.enemies[i].display.getFrameCount() - 1) {
                  if (this.enemies[i].animTimer * GameConfig.frameDelay >= this.enemies[i].display.getDuration()) {
                     this.enemies[i].active = false;
                     this.enemies[i].actionTimer = this.enemies[i].actionDuration;
                     this.enemies[i].display.holdLastFrame = false;
                     this.enemies[i].animTimer = 0;
                     break;
                  }

                  ++this.enemies[i].animTimer;
               }
               break;
            case 2:
               // Turning only faces the enemy toward the player when it is more than 16 pixels
               // away on either side.
               if (this.enemies[i].posX > Fighter.viewX + 16) {
                  this.enemies[i].flipped = true;
                  this.enemies[i].facingRight = false;
                  if (this.enemies[i].display.animation != 4) {
                     this.enemies[i].display.setAnimation(4);
                  }
                  break;
               }

               if (this.enemies[i].posX < Fighter.viewX - 16) {
                  this.enemies[i].facingRight = true;
                  this.enemies[i].flipped = false;
                  if (this.enemies[i].display.animation != 0) {
                     this.enemies[i].display.setAnimation(0);
                  }
               }
               break;
            case 3:
               // knockback: fly up then fall back to the ground
               if (this.enemies[i].airborne) {
                  if (this.enemies[i].rising) {
                     // Airborne enemies rise by timer, losing one speed after every knockInterval
                     // frames, then fall the same way until they reach groundY.
                     this.enemies[i].worldY -= this.enemies[i].timer;
                     if (this.enemies[i].knockTicks > this.enemies[i].knockInterval) {
                        --this.enemies[i].timer;
                        this.enemies[i].knockTicks = 0;
                     } else {
                        ++this.enemies[i].knockTicks;
                     }

                     if (this.enemies[i].timer <= 0) {
                        this.enemies[i].rising = false;
                     }
                  } else {
                     this.enemies[i].worldY += this.enemies[i].timer;
                     if (this.enemies[i].knockTicks > this.enemies[i].knockInterval) {
                        ++this.enemies[i].timer;
                        this.enemies[i].knockTicks = 0;
                     } else {
                        ++this.enemies[i].knockTicks;
                     }

                     if (this.enemies[i].worldY >= this.groundY) {
                        this.enemies[i].worldY = this.groundY;
                        this.enemies[i].timer = 0;
                        this.enemies[i].airborne = false;
                     }
                  }
               }

               if (!this.enemies[i].airborne) {
                  // On the ground the enemy slides by timer in its knockback direction while timer
                  // decays to 0.
                  switch (this.enemies[i].knockDirection) {
                     case 0:
                        this.enemies[i].worldX -= this.enemies[i].timer;
                        break;
                     case 1:
                        this.enemies[i].worldX += this.enemies[i].timer;
                        break;
                     default:
                        break;
                  }
               }

               if (this.enemies[i].flipped) {
                  if (!this.enemies[i].airborne) {
                     if (this.enemies[i].timer <= 0) {
                        this.enemies[i].timer = 0;
                     } else if (this.enemies[i].knockTicks > this.enemies[i].knockInterval) {
                        --this.enemies[i].timer;
                        this.enemies[i].knockTicks = 0;
                     } else {
                        ++this.enemies[i].knockTicks;
                     }
                  }

                  this.enemies[i].display.holdLastFrame = true;
                  if (this.enemies[i].display.animation != 6) {
                     this.enemies[i].display.setAnimation(6);
                  }
               } else if (this.enemies[i].facingRight) {
                  if (!this.enemies[i].airborne) {
                     if (this.enemies[i].timer <= 0) {
                        this.enemies[i].timer = 0;
                     } else if (this.enemies[i].knockTicks > this.enemies[i].knockInterval) {
                        --this.enemies[i].timer;
                        this.enemies[i].knockTicks = 0;
                     } else {
                        ++this.enemies[i].knockTicks;
                     }
                  }

                  this.enemies[i].display.holdLastFrame = true;
                  if (this.enemies[i].display.animation != 2) {
                     this.enemies[i].display.setAnimation(2);
                  }
               }

               // Once still, the enemy waits recoverDelay frames and for any critical effect to
               // finish. It then faces back toward where the hit came from, unlocks, and goes to
               // state 1 unless dying.
               if (!this.enemies[i].airborne && this.enemies[i].timer == 0) {
                  if (this.enemies[i].stunned) {
                     this.enemies[i].stunned = false;
                  }

                  if (this.enemies[i].recoverTicks > this.enemies[i].recoverDelay && !this.enemies[i].criticalEffect) {
                     switch (this.enemies[i].knockDirection) {
                        case 0:
                           this.enemies[i].facingRight = true;
                           this.enemies[i].flipped = false;
                           break;
                        case 1:
                           this.enemies[i].flipped = true;
                           this.enemies[i].facingRight = false;
                           break;
                        default:
                           break;
                     }

                     this.enemies[i].recoverTicks = 0;
                     this.enemies[i].locked = false;
                     this.enemies[i].actionTimer = 0;
                     if (!this.enemies[i].dying) {
                        this.enemies[i].state = 1;
                     }

                     this.enemies[i].display.holdLastFrame = false;
                     break;
                  }

                  ++this.enemies[i].recoverTicks;
               }
               break;
            case 4:
               if (this.enemies[i].flipped) {
                  if (this.enemies[i].display.animation != 7) {
                     this.enemies[i].display.setAnimation(7);
                  }
                  break;
               }

               if (this.enemies[i].display.animation != 3) {
                  this.enemies[i].display.setAnimation(3);
               }
               break;
            default:
               break;
         }

         if (this.enemies[i].worldX <= this.enemies[i].display.getWidth() / 2) {
            this.enemies[i].facingRight = true;
            this.enemies[i].flipped = false;
         }

         if (this.enemies[i].worldX >= mapWidth - this.enemies[i].display.getWidth() / 2) {
            this.enemies[i].facingRight = false;
            this.enemies[i].flipped = true;
         }

         // Animations freeze, by holding the last frame, for dying enemies and during the skill 4
         // intro.
         if (!this.enemies[i].dying && !Fighter.lockSwing || Fighter.lockSwing && (this.effectPanel != null && !this.effectPanel.paused || PlayerStats.activeSkill == 2 || PlayerStats.activeSkill == 1 || PlayerStats.activeSkill == 3)) {
            this.enemies[i].display.holdLastFrame = false;
         } else {
            this.enemies[i].display.holdLastFrame = true;
         }

         this.enemies[i].draw(g);
         g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         g.setColor(16777215);
         g.drawRect(this.enemies[i].posX - 5, this.enemies[i].posY, 21, 5);
         g.setColor(16711680);
         // The bar is 20 pixels at full HP. 30 of 120 HP gives 30 * 100 / 120 = 25, and 25 * 20 /
         // 100 = 5 pixels.
         g.fillRect(this.enemies[i].posX + 1 - 5, this.enemies[i].posY + 1, this.enemies[i].stats[0] * 100 / this.enemies[i].maxHp * 20 / 100, 4);
         // Normal hits step through the attack effect frames every second frame. Critical hits
         // step through the three circle frames every fourth frame, then clear both effect flags.
         if (this.enemies[i].hitEffect) {
            if (!this.enemies[i].criticalEffect) {
               g.drawImage(this.atkEffectImages[this.enemies[i].effectFrame], this.enemies[i].effectX, this.enemies[i].effectY + this.player.scrollY, 6);
               if (this.enemies[i].effectTicks > 0) {
                  ++this.enemies[i].effectFrame;
                  if (this.enemies[i].effectFrame > this.atkEffectImages.length - 1) {
                     this.enemies[i].effectFrame = 0;
                     this.enemies[i].hitEffect = false;
                  }

                  this.enemies[i].effectTicks = 0;
               } else {
                  ++this.enemies[i].effectTicks;
               }
            } else {
               g.drawImage(this.circleEffectImages[this.enemies[i].critFrame], this.enemies[i].effectX, this.enemies[i].effectY + this.player.scrollY, 3);
               if (this.enemies[i].critTicks >= 3) {
                  ++this.enemies[i].critFrame;
                  if (this.enemies[i].critFrame > 2) {
                     this.enemies[i].critFrame = 0;
                     this.enemies[i].hitEffect = false;
                     this.enemies[i].criticalEffect = false;
                  }

                  this.enemies[i].critTicks = 0;
               } else {
                  ++this.enemies[i].critTicks;
               }
            }
         }

         // A launch sprays particles from the enemy's middle, angled by its facing. sprayCount
         // limits one spray to the particle slots available.
         if (this.enemies[i].locked || this.enemies[i].pathY == 0) {
            if (this.enemies[i].launched) {
               for(int j = 0; j < this.enemies[i].frames.length; ++j) {
                  if (this.enemies[i].sprayCount <= this.enemies[i].frames.length && this.enemies[i].frames[j] == null) {
                     ++this.enemies[i].sprayCount;
                     this.enemies[i].frames[j] = new Particle();
                     this.enemies[i].frames[j].x = this.enemies[i].posX - this.player.scrollX;
                     this.enemies[i].frames[j].y = this.enemies[i].posY - this.enemies[i].display.getHeight() / 2;
                     if (this.enemies[i].flipped) {
                        this.enemies[i].frames[j].angle = TrigUtil.randomInRange(120, 120);
                     } else {
                        this.enemies[i].frames[j].angle = TrigUtil.randomInRange(330, 120);
                     }

                     this.enemies[i].frames[j].drift = TrigUtil.randomInRange(0, 5);
                     this.enemies[i].frames[j].size = TrigUtil.randomInRange(1, 4);
                     this.enemies[i].frames[j].spread = TrigUtil.randomInRange(1, 3);
                     this.enemies[i].frames[j].age = 0;
                     this.enemies[i].frames[j].lifeSpan = 5;
                  }
               }

               this.enemies[i].launched = false;
            }

            for(int j = 0; j < this.enemies[i].damageTexts.length; ++j) {
               // Each hit spawns one damage number, using `damagePending` as a one-shot flag.
               if (this.enemies[i].damageTexts[j] == null && this.enemies[i].damagePending) {
                  this.enemies[i].damagePending = false;
                  this.enemies[i].damageTexts[j] = new DamageText();
                  this.enemies[i].damageTexts[j].rising = true;
                  this.enemies[i].damageTexts[j].value = this.enemies[i].lastDamage;
                  this.enemies[i].damageTexts[j].frame = TrigUtil.randomInRange(0, 2);
                  // Each number gets a random start speed and drifts left or right or stays
                  // straight, by a random pick among three cases.
                  this.enemies[i].damageTexts[j].speed = TrigUtil.randomInRange(this.enemies[i].damageTexts[j].maxSpeed, 2);
                  switch (TrigUtil.randomInRange(0, 2)) {
                     case 0:
                        this.enemies[i].damageTexts[j].driftLeft = true;
                        break;
                     case 1:
                        this.enemies[i].damageTexts[j].driftRight = true;
                        break;
                     default:
                        break;
                  }

                  if (this.enemies[i].criticalPending) {
                     this.enemies[i].damageTexts[j].critical = true;
                     this.enemies[i].criticalPending = false;
                  }

                  // Numbers for right-facing enemies start 20 pixels further left. All positions
                  // are stored without the scroll, which is added back when drawing.
                  if (this.enemies[i].flipped) {
                     this.enemies[i].damageTexts[j].x = this.enemies[i].posX - this.player.scrollX;
                  } else {
                     this.enemies[i].damageTexts[j].x = this.enemies[i].posX - this.player.scrollX - 20;
                  }

                  this.enemies[i].damageTexts[j].startY = this.enemies[i].posY - this.enemies[i].display.getHeight() + this.player.scrollY;
                  this.enemies[i].damageTexts[j].y = this.enemies[i].damageTexts[j].startY;
                  break;
               }
            }
         }

         Unit enemy = this.enemies[i];
         int offsetX = this.player.scrollX;
         int offsetY = this.player.scrollY;

         // floating damage numbers
         for(int k = 0; k < enemy.damageTexts.length; ++k) {
            if (enemy.damageTexts[k] != null) {
               DamageText text = enemy.damageTexts[k];
               if (!text.critical) {
                  ImageLoader.drawNumber(g, numberImages[0], text.x + offsetX, text.y + offsetY, 13, 13, String.valueOf(text.value));
               } else {
                  if (text.value == 0) {
                     // circleImage holds three frames side by side; the clip keeps one third and
                     // text.frame picks which. The extra x terms centre the circle over numbers of
                     // zero, even or odd digit count.
                     g.setClip(text.x + offsetX + 9 - circleImage.getWidth() / 3 / 2 + String.valueOf(text.value).length() / 2 * numberImages[1].getWidth() / 10 / 2, text.y + offsetY - circleImage.getHeight() / 2 + 5, circleImage.getWidth() / 3, circleImage.getHeight());
                     g.drawImage(circleImage, text.x + offsetX + 9 - text.frame * circleImage.getWidth() / 3 - circleImage.getWidth() / 3 / 2 + String.valueOf(text.value).length() / 2 * numberImages[1].getWidth() / 10 / 2, text.y + offsetY - circleImage.getHeight() / 2 + 5, 20);
                  } else if (String.valueOf(text.value).length() % 2 == 0) {
                     g.setClip(text.x + offsetX + 7 - circleImage.getWidth() / 3 / 2 + String.valueOf(text.value).length() / 2 * numberImages[1].getWidth() / 10 / 2, text.y + offsetY - circleImage.getHeight() / 2 + 5, circleImage.getWidth() / 3, circleImage.getHeight());
                     g.drawImage(circleImage, text.x + offsetX + 7 - text.frame * circleImage.getWidth() / 3 - circleImage.getWidth() / 3 / 2 + String.valueOf(text.value).length() / 2 * numberImages[1].getWidth() / 10 / 2, text.y + offsetY - circleImage.getHeight() / 2 + 5, 20);
                  } else {
                     g.setClip(text.x + offsetX - circleImage.getWidth() / 3 / 2 + 9 + numberImages[1].getWidth() / 10 / 2 + String.valueOf(text.value).length() / 2 * numberImages[1].getWidth() / 10 / 2, text.y + offsetY - circleImage.getHeight() / 2 + 5, circleImage.getWidth() / 3, circleImage.getHeight());
                     g.drawImage(circleImage, text.x + offsetX - circleImage.getWidth() / 3 / 2 - text.frame * circleImage.getWidth() / 3 + 9 + numberImages[1].getWidth() / 10 / 2 + String.valueOf(text.value).length() / 2 * numberImages[1].getWidth() / 10 / 2, text.y + offsetY - circleImage.getHeight() / 2 + 5, 20);
                  }

                  ImageLoader.drawNumber(g, numberImages[1], text.x + offsetX, text.y + offsetY, 13, 13, String.valueOf(text.value));
               }

               if (text.driftLeft) {
                  text.x -= (10 - text.speed) / 3;
               } else if (text.driftRight) {
                  text.x += (10 - text.speed) / 3;
               }

               // A number rises with speed dropping by one every second frame, then falls with
               // speed growing the same way. It is removed once the speed exceeds half of
               // maxSpeed.
               if (text.rising) {
                  text.y -= text.speed;
                  if (text.ticks > 0) {
                     --text.speed;
                     text.ticks = 0;
                  } else {
                     ++text.ticks;
                  }

                  if (text.speed < 0) {
                     text.speed = 0;
                     text.rising = false;
                  }
               } else {
                  text.y += text.speed;
                  if (text.ticks > 0) {
                     ++text.speed;
                     text.ticks = 0;
                  } else {
                     ++text.ticks;
                  }

                  if (text.speed > text.maxSpeed / 2) {
                     enemy.damageTexts[k] = null;
                  }
               }
            }
         }

         g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

         for(int k = 0; k < enemy.frames.length; ++k) {
            if (enemy.frames[k] != null) {
               g.setColor(16777215);
               // Each particle is drawn on a ray from its origin at its angle. The cos and sin
               // products are shifted right by 10, dividing by 1024, and size shrinks by one after
               // each lifeSpan frames.
               g.fillArc(enemy.frames[k].x + offsetX - enemy.frames[k].size / 2 + (enemy.frames[k].drift * TrigUtil.cos(enemy.frames[k].angle) >> 10), enemy.frames[k].y + (enemy.frames[k].drift * TrigUtil.sin(enemy.frames[k].angle) >> 10) - enemy.frames[k].size / 2, enemy.frames[k].size, enemy.frames[k].size, 0, 360);
               enemy.frames[k].drift += enemy.frames[k].spread;
               if (enemy.frames[k].age > enemy.frames[k].lifeSpan) {
                  --enemy.frames[k].size;
                  enemy.frames[k].age = 0;
                  if (enemy.frames[k].size < 1) {
                     enemy.frames[k] = null;
                  }
               } else {
                  ++enemy.frames[k].age;
               }
            }
         }

         // effectsDone turns true only when a scan finds no particle left, which lets a dying
         // enemy be removed.
         for(int k = 0; k < enemy.frames.length; ++k) {
            if (enemy.frames[k] != null) {
               enemy.effectsDone = false;
               break;
            }

            if (k == enemy.frames.length - 1) {
               enemy.sprayCount = 0;
               enemy.effectsDone = true;
            }
         }

         // A dead enemy is removed only after its death particles have faded, so the burst
         // finishes on screen.
         if (this.enemies[i].state == 4 && this.enemies[i].effectsDone) {
            Unit removed = this.enemies[i];
            removed.display = null;
            removed.frames = null;
            removed.damageTexts = null;
            this.enemies[i] = null;
            --this.aliveEnemies;
            // The last removal wins the battle. Experience and money are paid at once, quest drops
            // are rolled, item rewards are chosen, and the level-up check runs.
            if (this.aliveEnemies <= 0 && !this.battleWon) {
               this.battleWon = true;
               PlayerStats.experience += this.expTotal / 5;
               PlayerStats.money += this.moneyTotal / 5;
               // progress the active quests with the dropped quest items
               if (PlayerStats.questIds[0] != -1) {
                  for(int q = 0; q < PlayerStats.questIds.length && this.dropTable != null && PlayerStats.questIds[q] != -1; ++q) {
                     for(int d = 0; d < this.dropTable.length / 2; ++d) {
                        // Quest rows hold the wanted item id in column 2, progress in 3 and target
                        // in 4. A matching drop that passes its chance roll adds one, and reaching
                        // the target clamps progress and sets column 1 to 2.
                        if (this.dropTable[d * 2] == QuestData.getRewardRow(PlayerStats.questIds[q])[2] && TrigUtil.randomInRange(0, 100) <= this.dropTable[d * 2 + 1]) {
                           // Drop id 111 also switches GameConfig.menuState to 22.
                           if (this.dropTable[d * 2] == 111) {
                              GameConfig.menuState = 22;
                           }

                           ++QuestData.getRewardRow(PlayerStats.questIds[q])[3];
                           if (QuestData.getRewardRow(PlayerStats.questIds[q])[3] >= QuestData.getRewardRow(PlayerStats.questIds[q])[4]) {
                              QuestData.getRewardRow(PlayerStats.questIds[q])[3] = QuestData.getRewardRow(PlayerStats.questIds[q])[4];
                              QuestData.getRewardRow(PlayerStats.questIds[q])[1] = 2;
                           }
                        }
                     }
                  }
               }

               // Only drop ids between 1 and 99 become item rewards, since this code treats ids of
               // 100 and above as quest items.
               int rewardCount = 0;

               for(int d = 0; d < this.dropTable.length / 2; ++d) {
                  if (this.dropTable[d * 2] < 100 && this.dropTable[d * 2] != 0) {
                     ++rewardCount;
                  }
               }

               if (rewardCount != 0) {
                  this.rewards = new int[rewardCount][2];
                  int pos = 0;

                  for(int d = 0; d < this.dropTable.length / 2; ++d) {
                     if (this.dropTable[d * 2] < 100 && this.dropTable[d * 2] != 0) {
                        this.rewards[pos][0] = this.dropTable[d * 2];
                        this.rewards[pos][1] = this.dropTable[d * 2 + 1];
                        ++pos;
                     }
                  }

                  for(int r = 0; r < this.rewards.length; ++r) {
                     // Each reward passing its chance roll is marked 100, and the first one marked
                     // becomes the item shown. keyPressed walks forward to the later ones.
                     if (TrigUtil.randomInRange(0, 100) <= this.rewards[r][1]) {
                        this.rewards[r][1] = 100;
                        if (!this.rewardPending) {
                           this.rewardIndex = r;
                           this.rewardPending = true;
                        }
                     }
                  }
               }

               if (PlayerStats.levelUp()) {
                  this.leveledUp = true;
               }
            }
         }
      }
   }

   /**
    * Fills the sky colour, then tiles the far background at half the scroll speed for a parallax
    * effect, lifted 40 pixels.
    */
   private void paintBackground(Graphics g) {
      g.setColor(11927295);
      g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

      for(int i = -1; i < mapWidth / this.tileImages[0].getWidth() + 1; ++i) {
         g.drawImage(this.tileImages[0], i * this.tileImages[0].getWidth() + this.player.scrollX / 2 + this.cameraShift, this.player.scrollY + this.shakeTimer - 40, 20);
      }
   }

   /**
    * Handles the revive dialog first, then reward acknowledgement. Otherwise it forwards the key
    * to the player, starts skills or items, charges MP for a newly chosen skill and sets its
    * state, and toggles pause.
    */
   public final void keyPressed(int keyCode) {
      if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
         this.upHeld = true;
      }

      if (this.loaded) {
         // In the revive dialog, key code -6 starts the purchase thread and -7 declines. Declining
         // sets canRevive, so updateBattle then leaves the battle with menuState 9.
         if (this.deathPending && this.player.finished && !this.canRevive) {
            if (!this.reviveStarted) {
               if (keyCode == -6) {
                  new VerifyThread(this.canvas, "死亡复活").start();
                  this.reviveStarted = true;
                  return;
               }

               if (keyCode == -7) {
                  this.canRevive = true;
                  this.deathPending = false;
                  return;
               }
            } else {
               // After the purchase, state 3 restores the player with full HP and MP. Any state
               // from 2 on closes the dialog on the next key press.
               if (RewardScreen.state == 3) {
                  this.player.finished = false;
                  PlayerStats.addHp(PlayerStats.getMaxHp());
                  PlayerStats.addMp(PlayerStats.getMaxMp());
               }

               if (RewardScreen.state >= 2) {
                  this.reviveStarted = false;
                  this.deathPending = false;
                  this.canRevive = true;
                  return;
               }
            }
         } else {
            // Each key press hands out the shown reward. If the bag accepts it, the next reward
            // marked 100 is shown, otherwise the queue ends. A refused item shows the full-bag
            // line and stops handing out rewards.
            if (this.rewardSkipped) {
               this.rewardSkipped = false;
               return;
            }

            if (this.battleWon && !Fighter.lockSwing && this.rewardPending) {
               if (PlayerStats.addItem(this.rewards[this.rewardIndex][0])) {
                  if (this.rewardIndex < this.rewards.length - 1) {
                     for(int i = this.rewardIndex + 1; i < this.rewards.length; ++i) {
                        if (this.rewards[i][1] == 100) {
                           this.rewardIndex = i;
                           return;
                        }

                        if (i == this.rewards.length - 1) {
                           this.rewardPending = false;
                        }
                     }
                     return;
                  }

                  this.rewardPending = false;
                  return;
               }

               this.rewardSkipped = true;
               this.rewardPending = false;
               return;
            }

            // The player receives keys when idle and the battle is not won, or during skill 4 once
            // swords are falling. It gets none during skills 1, 2 and 3, while paused, or after
            // victory.
            if (this.player != null && this.loaded && !this.paused && (!this.battleWon && !Fighter.lockSwing || Fighter.lockSwing && PlayerStats.activeSkill != 2 && PlayerStats.activeSkill != 3 && (PlayerStats.activeSkill != 4 || PlayerStats.activeSkill == 4 && this.effectPanel != null && this.effectPanel.visible)) && PlayerStats.activeSkill != 1) {
               this.player.keyPressed(keyCode);
            }

            switch (keyCode) {
               case Canvas.KEY_POUND:
                  // Skills start only from standing on the ground with no skill, knockback, jump
                  // or pause. The # key uses shortcut slot 3 and the * key slot 2.
                  if (Fighter.viewY == this.groundY && !this.paused && !this.battleWon && !this.player.knockedBack && !this.player.finished && !Fighter.airborne && !Fighter.lockSwing && PlayerStats.activeSkill == 0) {
                     this.actionStarted = false;
                     PlayerStats.activeSkill = PlayerStats.shortcuts[3];
                  }
                  break;
               case Canvas.KEY_STAR:
                  if (Fighter.viewY == this.groundY && !this.paused && !this.battleWon && !this.player.knockedBack && !this.player.finished && !Fighter.airborne && !Fighter.lockSwing && PlayerStats.activeSkill == 0) {
                     this.actionStarted = false;
                     PlayerStats.activeSkill = PlayerStats.shortcuts[2];
                  }
                  break;
               case Canvas.KEY_NUM7:
                  // Key 7 uses the item in shortcut slot 0 and key 9 the item in slot 1. With none
                  // left, the out-of-items notice shows instead.
                  if (!this.player.finished && !this.paused && !this.itemActive && PlayerStats.getItemCount(PlayerStats.shortcuts[0]) > 0) {
                     this.itemActive = true;
                     this.itemSpawnCount = 0;
                     this.addUsedItem(PlayerStats.shortcuts[0]);
                     PlayerStats.addHp(Integer.parseInt(ItemTable.findItem(PlayerStats.shortcuts[0])[5]));
                     PlayerStats.addMp(Integer.parseInt(ItemTable.findItem(PlayerStats.shortcuts[0])[6]));
                     PlayerStats.removeItem(PlayerStats.shortcuts[0], -1);
                     break;
                  }

                  if (PlayerStats.getItemCount(PlayerStats.shortcuts[0]) == 0) {
                     this.noItemShowing = true;
                     this.noItemTimer = 0;
                  }
                  break;
               case Canvas.KEY_NUM9:
                  if (!this.player.finished && !this.paused && !this.itemActive && PlayerStats.getItemCount(PlayerStats.shortcuts[1]) > 0) {
                     this.itemActive = true;
                     this.itemSpawnCount = 0;
                     this.addUsedItem(PlayerStats.shortcuts[1]);
                     PlayerStats.addHp(Integer.parseInt(ItemTable.findItem(PlayerStats.shortcuts[1])[5]));
                     PlayerStats.addMp(Integer.parseInt(ItemTable.findItem(PlayerStats.shortcuts[1])[6]));
                     PlayerStats.removeItem(PlayerStats.shortcuts[1], -1);
                     break;
                  }

                  if (PlayerStats.getItemCount(PlayerStats.shortcuts[1]) == 0) {
                     this.noItemShowing = true;
                     this.noItemTimer = 0;
                  }
                  break;
               default:
                  break;
            }

            if (PlayerStats.activeSkill != 0 && !this.actionStarted) {
               // each skill costs MP
               switch (PlayerStats.activeSkill) {
                  case 1:
                     this.actionStarted = spendMp(20);
                     break;
                  case 2:
                     this.actionStarted = spendMp(25);
                     break;
                  case 3:
                     this.actionStarted = spendMp(35);
                     break;
                  case 4:
                     this.actionStarted = spendMp(55);
                     break;
                  default:
                     break;
               }

               // A paid skill locks the player, clears the movement keys, and prepares the chosen
               // skill's sprites and counters from the player's position and facing.
               if (this.actionStarted) {
                  if (++PlayerStats.skillUseCount > 99999) {
                     PlayerStats.skillUseCount = 99999;
                  }

                  Fighter.lockSwing = true;
                  Fighter.defendPressed = false;
                  Fighter.leftPressed = false;
                  Fighter.jumping = false;
                  Fighter.rightPressed = false;
                  if (PlayerStats.activeSkill == 1) {
                     if (Fighter.mode == 2) {
                        this.longpoSprite.setAnimation(2);
                     } else if (Fighter.mode == 3) {
                        this.longpoSprite.setAnimation(0);
                     }

                     if (Fighter.mode == 2) {
                        this.playerSprite.setAnimation(18);
                        this.longpoSprite.setPosition(Fighter.viewX - 20, Fighter.viewY);
                        this.boltFacingLeft = true;
                     } else if (Fighter.mode == 3) {
                        this.playerSprite.setAnimation(6);
                        this.longpoSprite.setPosition(Fighter.viewX + 20, Fighter.viewY);
                        this.boltFacingLeft = false;
                     }

                     this.playerSprite.holdLastFrame = false;
                     // Also turns on the player's combo state, so the skill 1 throw takes part in
                     // the combo handling.
                     this.energyLeft = 100 + (PlayerStats.skillLevels[0] - 1) * 50;
                     this.startX = this.longpoSprite.getX();
                     this.longpoSprite.holdLastFrame = false;
                     this.player.comboActive = true;
                     this.player.comboStep = 1;
                     this.boltActive = false;
                     this.frameTimer = 0L;
                  } else if (PlayerStats.activeSkill == 2) {
                     if (Fighter.lockSwing) {
                        if (Fighter.mode == 2) {
                           this.lingjianSprite.setAnimation(1);
                        } else if (Fighter.mode == 3) {
                           this.lingjianSprite.setAnimation(0);
                        }

                        this.lingjianSprite.setPosition(Fighter.viewX, Fighter.viewY);
                        this.dashStartX = Fighter.viewX;
                        // The projectile pool is created once per battle and reused by later
                        // dashes.
                        this.dashEnergy = 200 + (PlayerStats.skillLevels[1] - 1) * 60;
                        this.projectileTimer = 0;
                        this.frameTimer = 0L;
                        if (this.projectiles == null) {
                           this.projectiles = new SkillEffect[10];

                           for(int i = 0; i < this.projectiles.length; ++i) {
                              this.projectiles[i] = new SkillEffect();
                              this.projectiles[i].done = false;
                           }
                        }
                     }
                  } else if (PlayerStats.activeSkill == 3) {
                     if (Fighter.lockSwing) {
                        this.frameTimer = 0L;
                        // Starts the rise at speed 12 with all phase flags cleared except
                        // specialA.
                        this.moveSpeed = 12;
                        if (Fighter.mode == 2) {
                           this.sprites[1].setAnimation(3);
                           this.sprites[0].setAnimation(1);
                           this.sprites[2].setAnimation(0);
                        } else if (Fighter.mode == 3) {
                           this.sprites[1].setAnimation(0);
                           this.sprites[0].setAnimation(0);
                           this.sprites[2].setAnimation(1);
                        }

                        this.sprites[0].holdLastFrame = false;
                        this.sprites[1].holdLastFrame = false;
                        this.specialA = true;
                        this.specialB = false;
                        this.specialHit = false;
                        this.specialReady = false;
                        this.sprites[1].setPosition(Fighter.viewX, Fighter.viewY);
                        this.sprites[0].setPosition(Fighter.viewX, Fighter.viewY);
                     }
                  } else if (PlayerStats.activeSkill == 4 && Fighter.lockSwing && this.resultPanel == null) {
                     if (this.resultPanel == null) {
                        this.resultPanel = new SwordRainIntro(this.playerSprite, this.skillSprite, this.player, this.groundY, this.swordImages);
                     }

                     if (this.flyingItems == null) {
                        this.flyingItems = new SkillEffect[10];

                        for(int i = 0; i < this.flyingItems.length; ++i) {
                           if (this.flyingItems[i] == null) {
                              this.flyingItems[i] = new SkillEffect();
                              this.flyingItems[i].pieces = new TimedPoint[3];

                              for(int k = 0; k < this.flyingItems[i].pieces.length; ++k) {
                                 this.flyingItems[i].pieces[k] = new TimedPoint();
                                 this.flyingItems[i].pieces[k].finished = false;
                              }

                              this.flyingItems[i].done = false;
                           }
                        }
                     }

                     this.effectPanel.visible = false;
                     this.skillSprite.setAnimation(2);
                     this.skillSprite.setPosition(Fighter.viewX, Fighter.viewY);
                     this.skillSprite.holdLastFrame = false;
                     this.frameTimer = 0L;
                  }
               } else {
                  // Not enough MP cancels the skill and shows the low-MP notice.
                  this.lowPowerTimer = 0;
                  Fighter.lockSwing = false;
                  PlayerStats.activeSkill = 0;
                  this.lowPowerFlag = true;
               }
            }

            // Key code -7 toggles pause. The pausing press returns at once, and the unpausing
            // press also stops the paused repaint.
            if (keyCode == -7) {
               if (!this.paused) {
                  this.paused = true;
                  return;
               }

               this.paused = false;
               GameCanvas.repaintPaused = false;
            }
         }
      }
   }

   /**
    * Deducts the cost only when enough MP remains. With 30 MP and a cost of 35, MP stays at 30 and
    * the result is false.
    */
   private static boolean spendMp(int cost) {
      if (PlayerStats.getCurrentMp() >= cost) {
         PlayerStats.addMp(-cost);
         return true;
      }
      return false;
   }

   /**
    * Forwards releases to the player once it exists, and clears upHeld when up is released.
    */
   public final void keyReleased(int keyCode) {
      if (this.player != null) {
         this.player.keyReleased(keyCode);
      }

      if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
         this.upHeld = false;
      }
   }

   /**
    * Drops the battle's image references, including the static circleImage, before asking for a
    * garbage collection. The static numberImages stays loaded for later battles.
    */
   public final void dispose() {
      this.tileImages = null;
      this.enemyImage = null;
      this.comboImage = null;
      this.comboNumberImage = null;
      this.hudImages = null;
      this.atkEffectImages = null;
      this.circleEffectImages = null;
      this.stoneImages = null;
      this.stoneImage = null;
      circleImage = null;
      System.gc();
   }
}
