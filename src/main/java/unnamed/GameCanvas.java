/*
 * Drives the whole game from one full-screen canvas whose behaviour is chosen by the shared
 * GameConfig.menuState value. A frame thread repaints every GameConfig.frameDelay. On each paint
 * the screen object for the current state is built on first use, objects of screens left behind
 * are released, and the screen is drawn. keyPressed and keyReleased forward keys to that same
 * object. Other classes switch screens by writing menuState and pass setup data through the static
 * fields here: levelStats for the city map, sceneType and sceneParams for a battle, and shopItems
 * and armorShop for the shop.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

/**
 * One field per screen; a null field means that screen is not built, and paint creates it when its
 * state is first drawn.
 */
public final class GameCanvas extends Canvas implements Runnable {
   private MainMIDlet midlet;
   private Fighter controlOverlay;
   private SplashScreen titleScreen;
   private InfoPanel infoPanel;
   private HelpPage helpPage;
   private IntroScreen introScreen;
   private GameOverScreen gameOverScreen;
   private PlayerMenuScreen playerMenu;
   private BattleScreen battleScreen;
   private SettingsScreen settingsScreen;
   private MenuScreen menuScreen;
   private CityMapScreen cityMap;
   private ShopScreen shopScreen;
   private EndingScreen endingScreen;
   private RewardScreen dialogScreen;
   private Thread frameThread;
   /**
    * Read only when state 28 builds a new ShopScreen, so changes made while a shop object exists
    * have no effect until state 23 discards it.
    */
   public static int[] shopItems;
   public static boolean armorShop;
   /**
    * Chooses the background image folder when state 27 builds a BattleScreen: 0 snow, 1 tree, 2
    * cave, 3 wild. Any other value leaves the image array null.
    */
   public static int sceneType;
   /**
    * When set, the next state-23 paint discards the existing city map so that a new one is built
    * from levelStats.
    */
   static boolean needReset = false;
   /**
    * While true, run keeps looping but requests no repaint.
    */
   static boolean repaintPaused = false;
   /**
    * The first three entries are the CityMapScreen constructor arguments; PlayerStats.resetAll
    * restores {0,18,10,0}.
    */
   static int[] levelStats = new int[]{0, 18, 10, 0};
   /**
    * Passed unchanged to each new BattleScreen.
    */
   static int[] sceneParams = new int[]{1, 0, 0, 0};
   static String[] hints = new String[]{"    道具选项中可设置自动回复道具!", "    战斗中按右软键是暂停.", "       按5是攻击键", "    只能在人物菜单里设置快捷键.", "    7,9键只能设置药物,*,#键只能设置技能."};
   public static int musicVolume = 10;

   public static void logException(Exception e) {
      System.out.println(4);
      e.toString();
   }

   /**
    * Starts the frame thread first, then loads save slot 0 or, when loading fails, writes a save
    * from the current static stats. levelUp then recomputes expNeeded for the loaded level and
    * applies any pending level gains, and the item list is merged before the main menu is created.
    * Exceptions are only passed to logException.
    */
   public GameCanvas(MainMIDlet midletRef) {
      try {
         this.setFullScreenMode(true);
         this.midlet = midletRef;
         (this.frameThread = new Thread(this)).start();
         PlayerStats.computeTotalStats();
         if (!SaveStore.loadGame(0)) {
            SaveStore.saveGame();
         }

         PlayerStats.levelUp();
         ItemTable.mergeItems();
         if (this.menuScreen == null) {
            this.menuScreen = new MenuScreen(this);
            return;
         }
      } catch (Exception e) {
         logException(e);
      }

   }

   /**
    * Sets the loop flag before starting the thread so that run() does not exit immediately. Every
    * showNotify starts a new frame thread, and an older one ends after its current sleep.
    */
   public final void showNotify() {
      GameConfig.running = true;
      (this.frameThread = new Thread(this)).start();
      MidiPlayer.resume();
   }

   /**
    * Clearing GameConfig.running ends the run loop after its current sleep; showNotify sets it
    * again and starts a new thread.
    */
   public final void hideNotify() {
      this.midlet.shown = false;
      GameConfig.running = false;
      MidiPlayer.stop();
   }

   /**
    * Each call draws only the screen for the current menuState. States with no drawing case here
    * (3, 4, 10, 12 to 15, 17 to 21, 24 to 26 and unknown values) only set the color, clip and
    * font.
    */
   protected final void paint(Graphics g) {
      g.setColor(16777215);
      g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      g.setFont(Font.getFont(0, 0, 8));
      switch(GameConfig.menuState) {
      case 0:
         if (this.titleScreen == null) {
            this.titleScreen = new SplashScreen();
         }

         this.titleScreen.paint(g);
         return;
      // Entering the main menu drops the intro, splash, help, info, ending, settings and city-map
      // objects so they are rebuilt on their next visit. The help and info arrow images are
      // cleared and System.gc is requested before those objects are released.
      case 1:
         if (this.introScreen != null) {
            this.introScreen = null;
         }

         if (this.titleScreen != null) {
            this.titleScreen = null;
         }

         if (this.helpPage != null) {
            this.helpPage.arrowImages = null;
            System.gc();
            this.helpPage = null;
         }

         if (this.infoPanel != null) {
            this.infoPanel.arrowImages = null;
            System.gc();
            this.infoPanel = null;
         }

         if (this.endingScreen != null) {
            this.endingScreen = null;
         }

         if (this.menuScreen == null) {
            this.menuScreen = new MenuScreen(this);
         }

         if (this.settingsScreen != null) {
            this.settingsScreen = null;
         }

         if (this.cityMap != null) {
            this.cityMap.dispose();
            this.cityMap = null;
         }

         this.menuScreen.paint(g);
         return;
      case 2:
         if (this.playerMenu == null) {
            this.playerMenu = new PlayerMenuScreen();
         }

         this.playerMenu.render(g);
         return;
      case 3:
         return;
      case 4:
         return;
      case 5:
         if (this.settingsScreen == null) {
            this.settingsScreen = new SettingsScreen();
         }

         this.settingsScreen.paint(g);
         return;
      case 6:
         if (this.helpPage == null) {
            this.helpPage = new HelpPage();
         }

         this.helpPage.paint(g);
         return;
      case 7:
         if (this.infoPanel == null) {
            this.infoPanel = new InfoPanel();
         }

         this.infoPanel.paint(g);
         return;
      // Exit state: stops music and tells the MIDlet it is destroyed, then calls destroyApp.
      case 8:
         MidiPlayer.release();
         this.midlet.notifyDestroyed();
         this.midlet.destroyApp(false);
         return;
      // The game-over state first disposes any battle screen.
      case 9:
         if (this.battleScreen != null) {
            this.battleScreen.dispose();
            this.battleScreen = null;
         }

         if (this.gameOverScreen == null) {
            this.gameOverScreen = new GameOverScreen();
         }

         this.gameOverScreen.paint(g);
         return;
      case 10:
         return;
      case 11:
         if (this.dialogScreen == null) {
            this.dialogScreen = new RewardScreen(this);
         }

         this.dialogScreen.paint(g);
         return;
      case 12:
      case 13:
      case 14:
      case 15:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 24:
      case 25:
      case 26:
      default:
         break;
      // Entering the intro releases the main menu, which state 1 later rebuilds.
      case 16:
         if (this.introScreen == null) {
            this.introScreen = new IntroScreen();
         }

         if (this.menuScreen != null) {
            this.menuScreen.release();
            this.menuScreen = null;
         }

         this.introScreen.paint(g);
         break;
      // The ending state disposes both the city map and the battle before drawing.
      case 22:
         if (this.cityMap != null) {
            this.cityMap.dispose();
            this.cityMap = null;
         }

         if (this.battleScreen != null) {
            this.battleScreen.dispose();
            this.battleScreen = null;
         }

         if (this.endingScreen == null) {
            this.endingScreen = new EndingScreen();
         }

         this.endingScreen.paint(g);
         break;
      // City-map state: it disposes the reward, battle, shop and player-menu screens, so each is
      // rebuilt fresh on its next visit.
      case 23:
         if (this.introScreen != null) {
            this.introScreen = null;
         }

         if (this.dialogScreen != null) {
            this.dialogScreen.release();
            this.dialogScreen = null;
         }

         // needReset forces the city map to be rebuilt and its intro shown again. This path
         // assumes cityMap is non-null whenever needReset is set.
         if (needReset) {
            this.cityMap.dispose();
            this.cityMap = null;
            CityMapScreen.introShown = false;
            needReset = false;
         }

         if (this.battleScreen != null) {
            this.battleScreen.dispose();
            this.battleScreen = null;
         }

         if (this.shopScreen != null) {
            this.shopScreen.arrowImages = null;
            this.shopScreen.cursorImage = null;
            System.gc();
            this.shopScreen = null;
         }

         if (this.playerMenu != null) {
            this.playerMenu.releaseResources();
            this.playerMenu = null;
         }

         // A new map reads levelStats[0..2] only here. Later changes reach the map only after it
         // is discarded, by needReset or by leaving through state 1, 22 or 27.
         if (this.cityMap == null) {
            this.cityMap = new CityMapScreen(levelStats[0], levelStats[1], levelStats[2]);
         }

         this.cityMap.paint(g);
         // The Fighter overlay is created once and kept across visits; Fighter.clearScreen is
         // called with the same Graphics after the map has painted.
         if (this.controlOverlay == null) {
            this.controlOverlay = new Fighter(false);
         }

         Fighter.clearScreen(g);
         break;
      // Battle state: the map is disposed, and a BattleScreen is built once from sceneType's
      // images, sceneParams and this canvas.
      case 27:
         if (this.cityMap != null) {
            this.cityMap.dispose();
            this.cityMap = null;
         }

         if (this.battleScreen == null) {
            Image[] images = null;
            int i;
            switch(sceneType) {
            case 0:
               images = new Image[3];

               for(i = 0; i < images.length; ++i) {
                  images[i] = ImageLoader.loadImage("/scense/snow/snow" + i + ".png");
               }
               break;
            // Tree scenes load images 0 and 1 from the tree folder and fill slots 2 to 4 with tree
            // image 2 or 3, chosen by TrigUtil.randomInRange(2, 3) separately for each slot.
            case 1:
               images = new Image[5];

               for(i = 0; i < images.length; ++i) {
                  if (i < 2) {
                     images[i] = ImageLoader.loadImage("/scense/tree/" + i + ".png");
                  } else {
                     images[i] = ImageLoader.loadImage("/scense/tree/" + TrigUtil.randomInRange(2, 3) + ".png");
                  }
               }
               break;
            case 2:
               images = new Image[4];

               for(i = 0; i < images.length; ++i) {
                  images[i] = ImageLoader.loadImage("/scense/cave/" + i + ".png");
               }
               break;
            // Wild scenes take their first two images from the wild folder and the rest from the
            // same random tree images as case 1.
            case 3:
               images = new Image[5];

               for(i = 0; i < images.length; ++i) {
                  if (i < 2) {
                     images[i] = ImageLoader.loadImage("/scense/wild/" + i + ".png");
                  } else {
                     images[i] = ImageLoader.loadImage("/scense/tree/" + TrigUtil.randomInRange(2, 3) + ".png");
                  }
               }
            }

            this.battleScreen = new BattleScreen(images, sceneParams, this);
         }

         this.battleScreen.paint(g);
         break;
      case 28:
         if (this.shopScreen == null) {
            if (!armorShop) {
               this.shopScreen = new ShopScreen(shopItems, armorShop);
            } else {
               this.shopScreen = new ShopScreen(shopItems, armorShop);
            }
         }

         this.shopScreen.paint(g);
         break;
      // Hands control to CommunityCanvas and sets the state back to the main menu for the next
      // paint.
      case 99:
         CommunityCanvas.launch(MainMIDlet.instance, this, "玄天仙侠传", 2, "YOUR_GAME_ID", false);
         GameConfig.menuState = 1;
      }

   }

   /**
    * Keys go only to the screen object of the current state. When that object has not been built
    * yet, because no paint has run since the state changed, the key is dropped.
    */
   public final void keyPressed(int keyCode) {
      switch(GameConfig.menuState) {
      case 0:
         return;
      case 1:
         if (this.menuScreen != null) {
            this.menuScreen.keyPressed(keyCode);
            return;
         }
         break;
      case 2:
         if (this.playerMenu != null) {
            this.playerMenu.handleKey(keyCode);
            return;
         }
         break;
      case 3:
         return;
      case 4:
         return;
      case 5:
         if (this.settingsScreen != null) {
            this.settingsScreen.handleKeyPressed(keyCode);
            return;
         }
         break;
      case 6:
         if (this.helpPage != null) {
            this.helpPage.keyPressed(keyCode);
            return;
         }
         break;
      case 7:
         if (this.infoPanel != null) {
            this.infoPanel.onKeyPressed(keyCode);
            return;
         }
         break;
      case 8:
         return;
      case 9:
         if (this.gameOverScreen != null) {
            this.gameOverScreen.keyPressed(keyCode);
            return;
         }
         break;
      case 10:
         return;
      case 11:
         if (this.dialogScreen != null) {
            this.dialogScreen.keyPressed(keyCode);
            return;
         }
         break;
      case 12:
      case 13:
      case 14:
      case 15:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 24:
      case 25:
      case 26:
      default:
         break;
      case 16:
         if (this.introScreen != null) {
            this.introScreen.onKeyPressed(keyCode);
            return;
         }
         break;
      case 22:
         if (this.endingScreen != null) {
            this.endingScreen.onAnyKey();
            return;
         }
         break;
      // The overlay receives keys only after the map intro has been shown and while no transition
      // runs; the map itself then always gets the key.
      case 23:
         if (this.controlOverlay != null && CityMapScreen.introShown && !CityMapScreen.transitionActive) {
            this.controlOverlay.keyPressed(keyCode);
         }

         if (this.cityMap != null) {
            this.cityMap.onKeyPressed(keyCode);
            return;
         }
         break;
      case 27:
         if (this.battleScreen != null) {
            this.battleScreen.keyPressed(keyCode);
            return;
         }
         break;
      // After the shop handles the key, a set exitRequested flag switches back to the city map,
      // whose paint then discards the shop.
      case 28:
         if (this.shopScreen != null) {
            this.shopScreen.handleKey(keyCode);
            if (this.shopScreen.exitRequested) {
               GameConfig.menuState = 23;
            }
         }
      }

   }

   /**
    * Mirrors keyPressed for releases, except that state 23 forwards releases to the overlay
    * without checking the intro and transition flags.
    */
   public final void keyReleased(int keyCode) {
      switch(GameConfig.menuState) {
      case 0:
         return;
      case 1:
         if (this.menuScreen != null) {
            this.menuScreen.keyReleased(keyCode);
            return;
         }
         break;
      case 2:
         if (this.playerMenu != null) {
            this.playerMenu.handleKeyReleased(keyCode);
            return;
         }
         break;
      case 23:
         if (this.controlOverlay != null) {
            this.controlOverlay.keyReleased(keyCode);
         }
         return;
      case 3:
         return;
      case 4:
         return;
      case 5:
         if (this.settingsScreen != null) {
            this.settingsScreen.handleKeyReleased(keyCode);
            return;
         }
         break;
      case 6:
         if (this.helpPage != null) {
            this.helpPage.keyReleased(keyCode);
            return;
         }
         break;
      case 7:
         if (this.infoPanel != null) {
            this.infoPanel.onKeyReleased(keyCode);
         }
         break;
      case 10:
         return;
      case 16:
         if (this.introScreen != null) {
            this.introScreen.onKeyReleased(keyCode);
            return;
         }
         break;
      case 18:
         return;
      case 22:
         return;
      case 27:
         if (this.battleScreen != null) {
            this.battleScreen.keyReleased(keyCode);
            return;
         }
         break;
      case 28:
         if (this.shopScreen != null) {
            this.shopScreen.handleKeyRelease(keyCode);
            return;
         }
         break;
      default:
         break;
      }

   }

   /**
    * Repaints on a frameDelay period while the flag holds and this is the latest frame thread.
    * repaintPaused skips painting but keeps the loop ticking. Only the splash screen gets an update
    * call here.
    */
   public final void run() {
      while(GameConfig.running && Thread.currentThread() == this.frameThread) {
         if (GameConfig.menuState == 0 && this.titleScreen != null) {
            this.titleScreen.update();
         }

         if (!repaintPaused) {
            this.repaint();
         }

         try {
            Thread.sleep(GameConfig.frameDelay);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

   }
}
