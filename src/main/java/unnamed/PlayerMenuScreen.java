/*
 * Draws and drives a player menu: a column of nine entries with a cursor, a status area built from
 * PlayerStats, and sub-views opened from the entries. render paints the base screen every frame.
 * It then paints the sub-view chosen by selectedIndex and that view's open flag, creating the
 * panel on its first paint. handleKey sends each press to the top-most open view in a fixed
 * priority order, and moves the cursor only when no view takes the key. handleKeyReleased forwards
 * releases and commits volume changes. The open flags and panel references are the state these
 * three methods share.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds one menu screen's images, cursor and view flags. Only one sub-view is meant to be active
 * at a time, and the open flags decide which one gets keys and paint.
 */
public final class PlayerMenuScreen
{
    /**
     * Each panel reference stays null until render first paints its view. It is set back to null
     * when handleKey sees the panel report that it is finished, so reopening the view builds a new
     * panel.
     */
    private ItemMenu itemPanel;
    private SkillPanel skillPanel;
    private SwordSkillPanel swordPanel;
    private StatsPanel statsPanel;
    private TaskListScreen taskList;

    private Image arrowImage;
    private Image prevImage;
    private Image[] wordImages;
    private Image[] upDownImages;
    private Image[] battleImages;

    /**
     * Cursor row from 0 to 8, wrapped at both ends by handleKey. Row 0 opens the skill panel, 1
     * items, 2 stats, 3 sword skills, 4 the skill menu, 5 the task list, 6 settings, 7 saves, and
     * 8 asks to exit.
     */
    private int selectedIndex;

    private boolean taskListOpen;
    private boolean itemOpen;
    private boolean settingsOpen;

    private Image[] leftRightImages;
    /**
     * Set by a volume key press and cleared by its release. While either flag is set, render moves
     * the volume once per frame.
     */
    private boolean volumeDown;
    private boolean volumeUp;
    /**
     * Frames counted since the volume key was pressed, capped at 51. Once the count passes 50,
     * render grows volumeStep instead.
     */
    private int holdTicks;
    private int volumeStep;

    /**
     * True once the settings view has been confirmed into volume editing. Only then do the left
     * and right keys change the volume, and render highlights the value instead of its label.
     */
    private boolean volumeMode;
    private boolean skillOpen;
    private boolean statsOpen;
    private boolean swordOpen;
    private boolean skillMenuOpen;
    private SkillMenu skillMenu;
    /**
     * While set, render draws a notice over the screen and the next key press only clears it.
     */
    private boolean saveMessageShown;
    private String[] menuKeyLabels;
    /**
     * When set, render swaps the status area for a confirm prompt. handleKey then takes only the
     * two soft keys and ignores every other key.
     */
    private boolean exitConfirm;

    /**
     * Static, so the texture is loaded once by the first drawBackground call and shared by every
     * instance.
     */
    private static Image backgroundImage;

    public PlayerMenuScreen()
    {
        // The labels line up with PlayerStats.shortcuts. Slots 0 and 1 hold items and slots 2 and 3
        // hold skills, so render indexes this array by the shortcut slot.
        this.menuKeyLabels = new String[] { "7:", "9:", "*:", "#" };
        // Each fresh array is handed to loadImages and replaced by the array it returns. The index
        // layout render relies on, such as battleImages[1] as the HP fill and [2] as the MP fill,
        // comes from these folders.
        this.battleImages = new Image[3];
        this.battleImages = ImageLoader.loadImages(this.battleImages, "/Battle/", ".png");
        this.upDownImages = new Image[2];
        this.upDownImages = ImageLoader.loadImages(this.upDownImages, "/other/charstate/shangxia", ".png");
        this.arrowImage = ImageLoader.loadImage("/other/charstate/arrow.png");
        this.wordImages = new Image[2];
        this.wordImages = ImageLoader.loadImages(this.wordImages, "/other/charstate/word", ".png");
        this.prevImage = ImageLoader.loadImage("/other/charstate/qian.png");
        this.leftRightImages = new Image[2];
        this.leftRightImages = ImageLoader.loadImages(this.leftRightImages, "/other/charstate/zuoyou", ".png");
    }

    /**
     * Resets the clip before drawing, so a clip left by earlier drawing cannot cut the background
     * short. render calls this at the start of each frame and again to blank the screen for the
     * settings view.
     */
    static void drawBackground(final Graphics graphics) {
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (backgroundImage == null) {
            backgroundImage = ImageLoader.loadImage("/screen/wenli.png");
        }
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the texture's top-left corner sits at the
        // origin.
        graphics.drawImage(backgroundImage, 0, 0, 20);
        ImageLoader.drawFrame(graphics, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight, true);
    }

    /**
     * Paints bottom to top: background and frame, then the cursor column, the status block or exit
     * prompt, the open sub-view, and last the save notice. Later parts cover earlier ones, so the
     * order matters.
     */
    public final void render(final Graphics graphics) {
        drawBackground(graphics);
        ImageLoader.drawPanel(graphics, 3, 35, GameConfig.screenWidth - 6, 3);
        ImageLoader.drawPanel(graphics, 55, 38, 3, GameConfig.screenHeight - 38 - 3);
        ImageLoader.drawOutlinedString(graphics, "\u8fd4\u56de", GameConfig.screenWidth - 5, GameConfig.screenHeight - 5, (byte)0x28, 7540746, 16775846);
        // Rows are 30 pixels apart, so the arrow for row 3 sits at y = 45 + 90 = 135, three pixels
        // below that row's text strip at 42 + 90.
        graphics.drawImage(this.arrowImage, 4, 45 + this.selectedIndex * 30, 20);
        // wordImages[0] is a vertical strip of nine labels. For row i the clip is one ninth of the
        // strip high, and the image is shifted up by (i * height) / 9. For example, a 180-pixel
        // strip gives row 2 a clip at y 102 and draws the image at 102 - 40 = 62, so only source
        // rows 40 to 59 show. wordImages[1] is drawn over the selected row the same way.
        for (int i = 0; i < 9; ++i) {
            graphics.setClip(16, 42 + i * 30, this.wordImages[0].getWidth(), this.wordImages[0].getHeight() / 9);
            graphics.drawImage(this.wordImages[0], 16, 42 + i * 30 - i * this.wordImages[0].getHeight() / 9, 20);
            if (i == this.selectedIndex) {
                graphics.setClip(16, 42 + i * 30, this.wordImages[1].getWidth(), this.wordImages[1].getHeight() / 9);
                graphics.drawImage(this.wordImages[1], 16, 42 + i * 30 - i * this.wordImages[1].getHeight() / 9, 20);
            }
        }
        // Clears the strip clip left by the loop; the text that follows would otherwise be cut
        // off.
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        ImageLoader.drawOutlinedString(graphics, new StringBuffer("\u7b49\u7ea7:").append(PlayerStats.level).toString(), 10, 30, (byte)0x24, 7540746, 16775846);
        ImageLoader.drawOutlinedString(graphics, String.valueOf(PlayerStats.money), GameConfig.screenWidth - 25, 30, (byte)0x28, 7540744, 16776101);
        // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so the image's bottom edge rests on y 27.
        graphics.drawImage(this.prevImage, GameConfig.screenWidth - 20, 27, 36);
        // The status block and the exit prompt share the right-hand area, so exactly one of them
        // is drawn.
        if (!this.exitConfirm) {
            for (int i = 0; i < 3; ++i) {
                String label = null;
                switch (i) {
                    case 0: {
                        label = "\u4f53\u529b";
                        break;
                    }
                    case 1: {
                        label = "\u5185\u529b";
                        break;
                    }
                    default: {
                        label = "\u7ecf\u9a8c\u503c";
                        break;
                    }
                }
                ImageLoader.drawOutlinedString(graphics, label, 80, 100 + i * (ImageLoader.fontHeight + 10), (byte)0x14, 0, 16777215);
            }
            graphics.setClip(87, 55, 36, this.battleImages[0].getHeight());
            graphics.drawImage(this.battleImages[0], 87, 55, 20);
            graphics.setClip(126, 125 - this.battleImages[0].getHeight() - 2, this.battleImages[0].getWidth(), 27);
            graphics.drawImage(this.battleImages[0], 90, 125 - this.battleImages[0].getHeight() - 2, 20);
            graphics.setClip(127, 125 - this.battleImages[0].getHeight() - 2 + 20, this.battleImages[1].getWidth(), this.battleImages[1].getHeight());
            // The fill image is drawn hpOffset pixels left of the clip's left edge at 127. The
            // visible fill is therefore the image width minus hpOffset, and hpOffset is derived
            // from current and maximum HP through two TrigUtil.proportion calls.
            final int hpOffset = this.battleImages[1].getWidth() - TrigUtil.proportion(this.battleImages[1].getWidth(), 100, TrigUtil.proportion(PlayerStats.getCurrentHp(), PlayerStats.getMaxHp(), 100));
            graphics.drawImage(this.battleImages[1], 127 - hpOffset, 125 - this.battleImages[0].getHeight() - 2 + 20, 20);
            graphics.setClip(126, 170 - this.battleImages[0].getHeight() - 2, this.battleImages[0].getWidth(), 27);
            graphics.drawImage(this.battleImages[0], 90, 143 - this.battleImages[0].getHeight() - 2, 20);
            graphics.setClip(127, 143 - this.battleImages[0].getHeight() - 2 + 28 + 2, 33, 3);
            // The MP bar works like the HP bar, but its clip and offset use a fixed width of 33
            // pixels instead of the image width.
            final int mpOffset = 33 - TrigUtil.proportion(33, 100, TrigUtil.proportion(PlayerStats.getCurrentMp(), PlayerStats.getMaxMp(), 100));
            graphics.drawImage(this.battleImages[2], 127 - mpOffset, 143 - this.battleImages[0].getHeight() - 2 + 28 + 2, 20);
            // Restores the full clip before drawValueBar and the shortcut text; the MP clip is
            // only 3 pixels high.
            graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            ImageLoader.drawValueBar(graphics, 90, 190, 80, 3, PlayerStats.experience, PlayerStats.expNeeded, 0, 16711680);
            // Slots 0 and 1 hold item ids, looked up with ItemTable.findItem, which shows element
            // 2 of the result. Slots 2 and 3 hold a skill index plus one, so getSkillName receives
            // the value minus one. In both cases 0 means an empty slot and shows the fallback
            // label.
            for (int j = 0; j < PlayerStats.shortcuts.length; ++j) {
                if (j < 2) {
                    graphics.setColor(0);
                    if (PlayerStats.shortcuts[j] != 0) {
                        graphics.drawString(new StringBuffer(String.valueOf(this.menuKeyLabels[j])).append(ItemTable.findItem(PlayerStats.shortcuts[j])[2]).toString(), 90, 210 + j * (ImageLoader.fontHeight + 5), 20);
                    }
                    else {
                        graphics.drawString(new StringBuffer(String.valueOf(this.menuKeyLabels[j])).append("\u65e0").toString(), 90, 210 + j * (ImageLoader.fontHeight + 5), 20);
                    }
                }
                else {
                    graphics.setColor(0);
                    if (PlayerStats.shortcuts[j] != 0) {
                        graphics.drawString(new StringBuffer(String.valueOf(this.menuKeyLabels[j])).append(PlayerStats.getSkillName(PlayerStats.shortcuts[j] - 1)).toString(), 90, 210 + j * (ImageLoader.fontHeight + 5), 20);
                    }
                    else {
                        graphics.drawString(new StringBuffer(String.valueOf(this.menuKeyLabels[j])).append("\u65e0").toString(), 90, 210 + j * (ImageLoader.fontHeight + 5), 20);
                    }
                }
            }
        }
        else {
            ImageLoader.drawPanel(graphics, 0, GameConfig.screenHeight / 2, GameConfig.screenWidth, GameConfig.screenHeight - GameConfig.screenHeight / 2 - 3);
            ImageLoader.drawOutlinedString(graphics, "\u662f\u5426\u9000\u51fa\u6e38\u620f?", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 + 20, (byte)17, 7540746, 16775846);
            ImageLoader.drawSoftKeys(graphics, 9, GameConfig.screenHeight - 5, 0, "\u786e\u5b9a", "\u8fd4\u56de", 7540746, 16775846);
        }
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // Each sub-view is painted only while its entry is under the cursor and its flag is set.
        // The cursor stays put while a view is open, so that view keeps being painted. Panels
        // share this screen's arrow and up/down images.
        switch (this.selectedIndex) {
            case 5: {
                if (this.taskListOpen) {
                    if (this.taskList == null) {
                        this.taskList = new TaskListScreen(this.arrowImage, this.upDownImages);
                    }
                    this.taskList.paint(graphics);
                    break;
                }
                break;
            }
            case 1: {
                if (this.itemOpen) {
                    if (this.itemPanel == null) {
                        this.itemPanel = new ItemMenu(this.arrowImage, this.upDownImages, null, this.leftRightImages);
                    }
                    this.itemPanel.paint(graphics);
                    break;
                }
                break;
            }
            case 2: {
                if (this.statsOpen) {
                    if (this.statsPanel == null) {
                        this.statsPanel = new StatsPanel();
                    }
                    this.statsPanel.paint(graphics);
                    break;
                }
                break;
            }
            case 0: {
                if (this.skillOpen) {
                    if (this.skillPanel == null) {
                        this.skillPanel = new SkillPanel(this.arrowImage, this.upDownImages);
                    }
                    this.skillPanel.paint(graphics);
                    break;
                }
                break;
            }
            case 3: {
                if (this.swordOpen) {
                    if (this.swordPanel == null) {
                        this.swordPanel = new SwordSkillPanel(this.arrowImage);
                    }
                    this.swordPanel.paint(graphics);
                    break;
                }
                break;
            }
            case 4: {
                if (this.skillMenuOpen) {
                    if (this.skillMenu == null) {
                        this.skillMenu = new SkillMenu(this.arrowImage);
                    }
                    this.skillMenu.paint(graphics);
                    break;
                }
                break;
            }
            case 6: {
                if (this.settingsOpen) {
                    // Settings does not use a panel object. It blanks the whole screen and draws
                    // its own header and volume row directly.
                    drawBackground(graphics);
                    ImageLoader.drawOutlinedString(graphics, "\u8bbe\u7f6e", GameConfig.screenWidth / 2, 10, (byte)17, 0, 16777215);
                    graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                    ImageLoader.drawPanel(graphics, 3, 35, GameConfig.screenWidth - 6, 3);
                    if (this.volumeMode) {
                        graphics.setClip(93 + 2 * ImageLoader.margin, 0 + GameConfig.screenHeight / 2, 9, 16);
                        graphics.drawImage(this.leftRightImages[0], 93 + 2 * ImageLoader.margin, 0 + GameConfig.screenHeight / 2, 20);
                        graphics.setClip(153 + 2 * ImageLoader.margin, 0 + GameConfig.screenHeight / 2, 9, 16);
                        graphics.drawImage(this.leftRightImages[0], 153 + 2 * ImageLoader.margin - 9, 0 + GameConfig.screenHeight / 2, 20);
                        // The volume changes inside render, so it moves once per frame while
                        // volumeUp or volumeDown is set. It is clamped to the range 0 to 100.
                        if (this.volumeUp && (GameCanvas.musicVolume += this.volumeStep) > 100) {
                            GameCanvas.musicVolume = 100;
                        }
                        if (this.volumeDown && (GameCanvas.musicVolume -= this.volumeStep) < 0) {
                            GameCanvas.musicVolume = 0;
                        }
                        // after a key has been held for a while, the step grows each frame up to 50
                        if (this.holdTicks > 50) {
                            ++this.volumeStep;
                            if (this.volumeStep > 50) {
                                this.volumeStep = 50;
                            }
                        }
                        else {
                            ++this.holdTicks;
                        }
                        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                    }
                    if (!this.volumeMode) {
                        ImageLoader.drawOutlinedString(graphics, "\u97f3\u91cf", 35 + 2 * ImageLoader.margin - 2, 0 + GameConfig.screenHeight / 2, (byte)17, 0, 16777215);
                    }
                    else {
                        ImageLoader.drawOutlinedString(graphics, "\u97f3\u91cf", 35 + 2 * ImageLoader.margin - 2, 0 + GameConfig.screenHeight / 2, (byte)17, 0, 6579300);
                    }
                    if (!this.volumeMode) {
                        ImageLoader.drawOutlinedString(graphics, String.valueOf(GameCanvas.musicVolume), 125 + 2 * ImageLoader.margin - 2, 0 + GameConfig.screenHeight / 2, (byte)17, 0, 6579300);
                    }
                    else {
                        ImageLoader.drawOutlinedString(graphics, String.valueOf(GameCanvas.musicVolume), 125 + 2 * ImageLoader.margin - 2, 0 + GameConfig.screenHeight / 2, (byte)17, 0, 16777215);
                    }
                    if (!this.volumeMode) {
                        ImageLoader.drawSoftKeys(graphics, 9, GameConfig.screenHeight - 5, 0, "\u4fee\u6539", "\u8fd4\u56de", 0, 16777215);
                        break;
                    }
                    ImageLoader.drawSoftKeys(graphics, 9, GameConfig.screenHeight - 5, 0, "", "\u786e\u5b9a", 0, 16777215);
                    break;
                }
                break;
            }
        }
        // Drawn last so the save notice sits above any open view.
        if (this.saveMessageShown) {
            ImageLoader.drawPanel(graphics, GameConfig.screenWidth / 2 - 3 - 4 * ImageLoader.margin, GameConfig.screenHeight / 2, 8 * ImageLoader.margin + ImageLoader.margin / 2, 20);
            ImageLoader.drawOutlinedString(graphics, "\u4fdd\u5b58\u5b8c\u6bd5", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 + 1, (byte)17, 0, 16777215);
        }
    }

    /**
     * Checks run in priority order: exit prompt, save notice, task list, sword panel, skill panel,
     * item panel, settings, skill menu, and only then cursor keys. The first active one takes the
     * key and returns. If a view's flag is set but render has not built its panel yet, the key is
     * dropped.
     */
    public final void handleKey(final int keyCode) {
        if (this.exitConfirm) {
            // -6 and -7 are device soft-key codes. -6 confirms by setting GameConfig.menuState to
            // 1, and -7 returns to the status view.
            if (keyCode == -6) {
                GameConfig.menuState = 1;
            }
            else if (keyCode == -7) {
                this.exitConfirm = false;
            }
            return;
        }
        if (this.saveMessageShown) {
            this.saveMessageShown = false;
            return;
        }
        // Each panel reports that it is done through its own field: focused, confirmed, active,
        // closed or exited. When it does, the flag and the reference are both cleared. The sword
        // panel and skill menu are also disposed or released before they are dropped.
        if (this.taskListOpen) {
            if (this.taskList != null) {
                this.taskList.handleKeyPressed(keyCode);
                if (!this.taskList.focused) {
                    this.taskListOpen = false;
                    this.taskList = null;
                    return;
                }
                return;
            }
        }
        else if (this.swordOpen) {
            if (this.swordPanel != null) {
                this.swordPanel.keyPressed(keyCode);
                if (this.swordPanel.confirmed) {
                    this.swordOpen = false;
                    this.swordPanel.dispose();
                    this.swordPanel = null;
                    return;
                }
                return;
            }
        }
        else if (this.skillOpen) {
            if (this.skillPanel != null) {
                this.skillPanel.keyPressed(keyCode);
                if (!this.skillPanel.active) {
                    this.skillOpen = false;
                    this.skillPanel = null;
                    return;
                }
                return;
            }
        }
        else if (this.itemOpen) {
            if (this.itemPanel != null) {
                this.itemPanel.handleKey(keyCode);
                if (this.itemPanel.closed) {
                    this.itemPanel = null;
                    this.itemOpen = false;
                    return;
                }
                return;
            }
        }
        else {
            if (this.settingsOpen) {
                // The codes 50, 52, 53, 54 and 56 are the Canvas values for the keys 2, 4, 5, 6
                // and 8. Each arrow code is grouped with its number key.
                switch (keyCode) {
                    case 53:
                    case -6:
                    case -5: {
                        // There is no break, so control falls into the next group's return.
                        // Confirm only turns volume mode on.
                        this.volumeMode = true;
                    }
                    case 50:
                    case 56:
                    case -2:
                    case -1: {
                        return;
                    }
                    case 54:
                    case -4: {
                        if (!this.volumeMode) {
                            return;
                        }
                        // Resets holdTicks and volumeStep so each new press starts at a step of 1.
                        // Setting volumeDown to false keeps the two directions from both running
                        // in render.
                        this.volumeUp = true;
                        this.volumeDown = false;
                        this.holdTicks = 0;
                        this.volumeStep = 1;
                        return;
                    }
                    case 52:
                    case -3: {
                        if (!this.volumeMode) {
                            return;
                        }
                        this.holdTicks = 0;
                        this.volumeStep = 1;
                        this.volumeDown = true;
                        this.volumeUp = false;
                        return;
                    }
                    // -7 backs out one level at a time: first out of volume mode, then out of
                    // settings.
                    case -7: {
                        if (this.volumeMode) {
                            this.volumeMode = false;
                            return;
                        }
                        if (this.settingsOpen) {
                            this.settingsOpen = false;
                            return;
                        }
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            else {
                // SkillMenu is handled after settings and outside the main switch. While it is open,
                // no key can move the cursor, even if the panel is still null.
                if (this.skillMenuOpen) {
                    if (this.skillMenu != null) {
                        this.skillMenu.keyPressed(keyCode);
                        if (this.skillMenu.exited) {
                            this.skillMenuOpen = false;
                            this.skillMenu.release();
                            this.skillMenu = null;
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Only reached when no view or panel has taken the key. Statistics is the one open
                // view handled here: it has no panel routing, so this switch both keeps its cursor
                // frozen and closes it.
                switch (keyCode) {
                    case 53:
                    case -6:
                    case -5: {
                        if (this.selectedIndex == 5) {
                            // The assignment inside the condition always opens the task list when it
                            // was closed. Focus is restored only on a panel that is kept;
                            // otherwise render creates a new one.
                            if (!this.taskListOpen && (this.taskListOpen = true) && this.taskList != null) {
                                this.taskList.focused = true;
                                return;
                            }
                            return;
                        }
                        else if (this.selectedIndex == 1) {
                            // This follows the same pattern as the task list: the item view opens, and
                            // a kept panel gets its closed flag cleared.
                            if (!this.itemOpen && (this.itemOpen = true) && this.itemPanel != null) {
                                this.itemPanel.closed = false;
                                return;
                            }
                            return;
                        }
                        else if (this.selectedIndex == 2) {
                            // Index 2 sets statsOpen, and render shows statsPanel for it.
                            this.statsOpen = true;
                            return;
                        }
                        else if (this.selectedIndex == 0) {
                            this.skillOpen = true;
                            return;
                        }
                        else if (this.selectedIndex == 3) {
                            this.swordOpen = true;
                            return;
                        }
                        else if (this.selectedIndex == 4) {
                            this.skillMenuOpen = true;
                            return;
                        }
                        else if (this.selectedIndex == 7) {
                            // The saveExists flag is set before saveGame(0) runs. The notice then
                            // blocks the next key press.
                            PlayerStats.saveExists = true;
                            SaveStore.saveGame(0);
                            this.saveMessageShown = true;
                            return;
                        }
                        else if (this.selectedIndex == 8) {
                            this.exitConfirm = true;
                            return;
                        }
                        else {
                            // Only row 6 is left here. Settings opens only if it is not already
                            // open.
                            if (this.selectedIndex != 6 || this.settingsOpen) {
                                return;
                            }
                            this.settingsOpen = true;
                            return;
                        }
                    }
                    case 56:
                    case -2: {
                        // The cursor stays frozen while the item or stats view is open.
                        if (this.itemOpen || this.statsOpen) {
                            return;
                        }
                        // ItemTable.mergeItems runs only when moving down onto row 1, not when
                        // reaching it by moving up or wrapping.
                        ++this.selectedIndex;
                        if (this.selectedIndex == 1) {
                            ItemTable.mergeItems();
                        }
                        // Wraps past the last of the nine rows back to 0; moving up from 0 wraps
                        // to 8.
                        if (this.selectedIndex > 8) {
                            this.selectedIndex = 0;
                            return;
                        }
                        return;
                    }
                    case 50:
                    case -1: {
                        if (this.itemOpen || this.statsOpen) {
                            return;
                        }
                        --this.selectedIndex;
                        if (this.selectedIndex < 0) {
                            this.selectedIndex = 8;
                            return;
                        }
                        return;
                    }
                    // The back key first closes the item view and then the stats view. With
                    // neither open, it leaves the menu by setting GameConfig.menuState to 23. The
                    // item case is reached here only when itemOpen is set but no panel has been
                    // built yet.
                    case -7:
                    case -3:
                    case 52: {
                        if (this.itemOpen) {
                            this.itemOpen = false;
                            return;
                        }
                        if (this.statsOpen) {
                            this.statsOpen = false;
                            return;
                        }
                        GameConfig.menuState = 23;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Forwards a release to the first open panel, checked in the order task list, skill, item,
     * sword, skill menu. The volume check after this runs no matter which panel received the
     * release.
     */
    public final void handleKeyReleased(final int keyCode) {
        if (this.taskListOpen) {
            if (this.taskList != null) {
                this.taskList.handleKeyReleased(keyCode);
            }
        }
        else if (this.skillOpen) {
            if (this.skillPanel != null) {
                this.skillPanel.keyReleased(keyCode);
            }
        }
        else if (this.itemOpen) {
            if (this.itemPanel != null) {
                this.itemPanel.handleKeyRelease(keyCode);
            }
        }
        else if (this.swordOpen) {
            if (this.swordPanel != null) {
                this.swordPanel.keyReleased(keyCode);
            }
        }
        else if (this.skillMenuOpen && this.skillMenu != null) {
            this.skillMenu.keyReleased(keyCode);
        }
        // The volume is sent to MidiPlayer only when the held key is released. While the key is
        // held, render changes GameCanvas.musicVolume alone, so the audio level updates once per press.
        if (this.volumeMode) {
            switch (keyCode) {
                case 54:
                case -4: {
                    // A release clears only its own direction's flag, so letting go of the
                    // opposite key does not stop a direction that is still held.
                    if (this.volumeUp) {
                        this.volumeUp = false;
                        MidiPlayer.setVolume(GameCanvas.musicVolume);
                        return;
                    }
                    return;
                }
                case 52:
                case -3: {
                    if (this.volumeDown) {
                        this.volumeDown = false;
                        MidiPlayer.setVolume(GameCanvas.musicVolume);
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Drops the images loaded in the constructor, except leftRightImages, and asks the VM to
     * collect garbage. render draws from these arrays, so render must not be called on this
     * instance afterwards.
     */
    public final void releaseResources() {
        this.arrowImage = null;
        this.prevImage = null;
        this.wordImages = null;
        this.upDownImages = null;
        this.battleImages = null;
        System.gc();
    }
}
