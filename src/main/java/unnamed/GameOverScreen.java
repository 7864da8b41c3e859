/*
 * Shows the game-over menu and handles its keys: paint draws a title and two options with the
 * selected one highlighted, and keyPressed moves or confirms the selection. The two methods share
 * selectedIndex and loadFailed. Confirming the load option with no save sets loadFailed, so paint
 * shows an error line in place of the menu until the next key press clears it. A successful load
 * restores state through PlayerStats, SaveStore and ItemTable and sets GameConfig.menuState to 23.
 * The other option sets it to 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameOverScreen {
    /**
     * Index 0 is the title drawn at y = 20, and indexes 1 and 2 are the two selectable options.
     */
    private String[] menuItems = new String[]{"游戏结束", "读取记录", "退出游戏"};
    /**
     * Stays between 0 and menuItems.length - 2, so with three entries it is 0 (the entry at index
     * 1) or 1 (the entry at index 2).
     */
    private int selectedIndex = 0;
    /**
     * While true, paint draws only the error text and keyPressed spends the next key on clearing
     * it.
     */
    private boolean loadFailed;

    public final void paint(Graphics g) {
        PlayerMenuScreen.drawBackground(g);
        if (!this.loadFailed) {
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.setColor(0);
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so x is the centre of the text.
            ImageLoader.drawOutlinedString(g, this.menuItems[0], GameConfig.screenWidth / 2, 20, (byte) 17, 0, 16777215);

            // entry 0 is the title; selectedIndex points at the options that follow it
            for (int i = 0; i < this.menuItems.length; ++i) {
                if (i != 0) {
                    if (this.selectedIndex == i - 1) {
                        // Options are spaced 20 pixels apart from the vertical centre. On a screen
                        // 320 high, index 1 lands at y = 160 and index 2 at y = 180. The selected
                        // option uses 0x00FF00 in place of 0xFFFFFF.
                        ImageLoader.drawOutlinedString(g, this.menuItems[i], GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 20 + i * 20, (byte) 17, 0, 65280);
                    } else {
                        ImageLoader.drawOutlinedString(g, this.menuItems[i], GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 20 + i * 20, (byte) 17, 0, 16777215);
                    }
                }
            }
        } else {
            ImageLoader.drawOutlinedString(g, "无法读取记录", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, (byte) 17, 16777215, 0);
        }

    }

    public final void keyPressed(int keyCode) {
        // The key that dismisses the error does nothing else, so the selection stays where it was.
        if (this.loadFailed) {
            this.loadFailed = false;
        } else {
            switch (keyCode) {
                // 53 is Canvas.KEY_NUM5, and together with -5 and -6 it confirms the current
                // option.
                case -6:
                case -5:
                case 53:
                    if (this.selectedIndex == 0) {
                        // If PlayerStats.saveExists is false, nothing is loaded and the failure
                        // message is shown instead.
                        if (PlayerStats.saveExists) {
                            PlayerStats.computeTotalStats();
                            SaveStore.loadGame(0);
                            PlayerStats.levelUp();
                            ItemTable.mergeItems();
                            GameConfig.menuState = 23;
                        } else {
                            this.loadFailed = true;
                        }
                    } else {
                        // The cursor is reset so the menu reopens on the first option.
                        GameConfig.menuState = 1;
                        this.selectedIndex = 0;
                    }
                // The confirm branch has no break and falls into this group, which does nothing
                // more before its break.
                case -4:
                case -3:
                case 49:
                case 51:
                case 52:
                case 54:
                case 55:
                default:
                    break;
                case -2:
                // 56 is KEY_NUM8 and 50 is KEY_NUM2. The cursor clamps rather than wraps, so
                // pressing down at index 1 keeps it at 1.
                case 56:
                    ++this.selectedIndex;
                    if (this.selectedIndex > this.menuItems.length - 2) {
                        this.selectedIndex = this.menuItems.length - 2;
                    }
                    break;
                case -1:
                case 50:
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                    }
            }

        }
    }
}
