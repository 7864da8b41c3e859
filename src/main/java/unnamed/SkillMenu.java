/*
 * Shows a skill screen with two modes: one lists martial skills and the other inner arts, each
 * with a level capped at 10. Points from PlayerStats.skillPoints buy the next level. The owner
 * calls keyPressed and keyReleased with key codes and paint each frame; keys only change flags and
 * indexes, while paint draws and also steps the cursor for held up/down keys. Key handling is
 * layered: the shortcut picker, then a pending result message, then the action panel, then the
 * list, each taking keys before the next. Levels, points and shortcut slots are written straight
 * into PlayerStats' static arrays, and exited is set when the list is left.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkillMenu {
    /**
     * Holds left and right arrows side by side; paint shows each half at its own screen edge.
     */
    private Image sideArrow;
    private String category;

    /**
     * Each row is {name, description}, and its index matches the PlayerStats unlock and level
     * arrays.
     */
    private String[][] martialArts = new String[][]{
            {"伏龙破山", "凌厉的腿风如伏龙出洞,令对手防不胜防."}, {"白虹贯日", "从异界来到常世的神剑,如白虹般贯透一切."},
            {"巨阙裂地", "将体内真气聚集成一把灵剑,它拥有斩断一切的力量."}, {"万剑穿云", "慈航剑典的最后一招,发动之时,天地变色,日月无光."}},
    		innerArts = new String[][]{{"天生神力", "提升该值后攻击力上升."}, {"混元真气", "以体内混元真气抵消一定伤害,等级越高伤害越小."}, {"龙筋虎骨", "强筋健骨的内功心法,使体魄更强悍."}, {"神之舞姿", "受到武神的启迪悟性大增,内力大增."}};

    /**
     * shortcutLabels holds the text for the '*' and '#' slots and starts with defaults. There are
     * two martial options but one inner option, which is why actionIndex moves only in martial
     * mode.
     */
    private String[] shortcutLabels = new String[]{"*:无", "#:无"}, martialOptions = new String[]{"武功提升", "快捷设置"}, innerOptions = new String[]{"心法提升"};
    private String[][] currentList;
    /**
     * Base cost per row. The next level costs (2*level+1)*base; for example, martial row 2 at
     * level 4 costs 9*30 = 270 points, and at level 9 it costs 19*30 = 570.
     */
    private int[] martialCosts = new int[]{20, 20, 30, 30}, innerCosts = new int[]{15, 15, 25, 25};

    private boolean martialMode;
    /**
     * Zero or negative: scrolling down past the last visible row decrements it, so cursor -
     * pageOffset is the absolute item index used wherever the list is read.
     */
    private int pageOffset;
    /**
     * Screen row of the highlight, kept within 0 to visibleCount-1 by the paging code in paint.
     */
    private int cursor;
    private int itemCount;
    private boolean scrollDown;
    private boolean scrollUp;
    /**
     * repeatCounter counts paint frames while an up/down key is held and is reset to 0 after each
     * step.
     */
    private int repeatDelay;
    private int repeatCounter;
    private int visibleCount;
    private Image cursorImage;
    public boolean exited;
    /**
     * The action panel; assignOpen can only become true while this is open.
     */
    private boolean actionOpen;
    private int actionIndex;
    /**
     * Gates the result overlay; keyPressed sets exactly one of maxReached, notEnough and leveledUp
     * together with it.
     */
    private boolean messageShown;
    private boolean maxReached;
    private boolean notEnough;
    private boolean leveledUp;
    private boolean assignOpen;
    private int slotIndex;
    /**
     * Pixels the description has moved left of the screen centre.
     */
    private int textScroll;

    public SkillMenu(Image cursor) {
        // countItems reads PlayerStats.skillUnlocked, so that array must already be filled when
        // the menu is built.
        this.repeatDelay = 5;
        this.textScroll = 0;
        this.visibleCount = 6;
        this.martialMode = true;
        // A null argument loads the cursor art; otherwise the caller's image is shared.
        if (cursor == null) {
            this.cursorImage = ImageLoader.loadImage("/other/charstate/arrow.png");
        } else {
            this.cursorImage = cursor;
        }
        this.sideArrow = ImageLoader.loadImage("/other/charstate/zuoyou0.png");
        this.countItems();
    }

    /**
     * Martial rows reach up to the last unlocked skill while inner arts always show all four. Each
     * row is drawn at its own index, so a locked skill leaves a gap that the cursor passes over
     * but cannot act on.
     */
    private void countItems() {
        if (this.martialMode) {
            this.itemCount = 0;
            for (int i = 0; i < PlayerStats.skillUnlocked.length; ++i) {
                if (PlayerStats.skillUnlocked[i]) {
                    this.itemCount = i + 1;
                }
            }
        } else {
            this.itemCount = 4;
        }
    }

    /**
     * Each frame picks the list and category from martialMode, draws the arrows, rows, bottom
     * panel, cursor and header, then advances held-key scrolling.
     */
    public final void paint(Graphics graphics2) {
        PlayerMenuScreen.drawBackground(graphics2);
        // The clip keeps the left half of the side-arrow image at the left edge.
        graphics2.setClip(0, GameConfig.screenHeight / 2, this.sideArrow.getWidth() / 2, this.sideArrow.getHeight());
        graphics2.drawImage(this.sideArrow, 0, GameConfig.screenHeight / 2, 20);
        // The image is drawn ending at the right edge, and this clip keeps only its right half.
        graphics2.setClip(GameConfig.screenWidth - this.sideArrow.getWidth() / 2, GameConfig.screenHeight / 2, this.sideArrow.getWidth() / 2, this.sideArrow.getHeight());
        graphics2.drawImage(this.sideArrow, GameConfig.screenWidth - this.sideArrow.getWidth(), GameConfig.screenHeight / 2, 20);
        graphics2.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        ImageLoader.drawPanel(graphics2, 3, ImageLoader.fontHeight + 35, GameConfig.screenWidth - 6, 3);
        if (this.martialMode) {
            this.category = "武功";
            this.currentList = this.martialArts;
        } else {
            this.category = "心法";
            this.currentList = this.innerArts;
        }
        // The shift binds looser than the plus, so the height is (8+fontHeight)*4. With font
        // height 12 that is 80 pixels from y=60, enough for four rows 19 pixels apart starting at
        // y=70.
        graphics2.setClip(0, 60, GameConfig.screenWidth, 8 + ImageLoader.fontHeight << 2);
        for (int i = 0; i < PlayerStats.skillUnlocked.length; ++i) {
            // In inner mode every row is drawn; in martial mode locked rows are skipped but keep
            // their slot, leaving a gap.
            if (PlayerStats.skillUnlocked[i] || !this.martialMode) {
                graphics2.setColor(0);
                graphics2.drawString(this.currentList[i][0], 35, 70 + i * (ImageLoader.fontHeight + 7), 20);
                if (this.martialMode) {
                    if (PlayerStats.skillUnlocked[i]) {
                        if (PlayerStats.skillLevels[i] < 10) {
                            graphics2.setColor(0);
                            // The level text starts 5 pixels past the name width; for example, a
                            // 4-character name with charWidth 12 puts it at x=88.
                            graphics2.drawString("等级:" + String.valueOf(PlayerStats.skillLevels[i]), 40 + this.currentList[i][0].length() * ImageLoader.charWidth, 70 + i * (ImageLoader.fontHeight + 7), 20);
                        } else {
                            graphics2.setColor(0);
                            graphics2.drawString("等级满", 40 + this.currentList[i][0].length() * ImageLoader.charWidth, 70 + i * (ImageLoader.fontHeight + 7), 20);
                        }
                    }
                } else if (PlayerStats.innerLevels[i] < 10) {
                    graphics2.setColor(0);
                    graphics2.drawString("等级:" + String.valueOf(PlayerStats.innerLevels[i]), 40 + this.currentList[i][0].length() * ImageLoader.charWidth, 70 + i * (ImageLoader.fontHeight + 7), 20);
                } else {
                    graphics2.setColor(0);
                    graphics2.drawString("等级满", 40 + this.currentList[i][0].length() * ImageLoader.charWidth, 70 + i * (ImageLoader.fontHeight + 7), 20);
                }
            }
        }
        // With no panel open, the bottom area shows soft keys and the scrolling description of the
        // highlighted item.
        if (!this.actionOpen) {
            graphics2.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            ImageLoader.drawPanel(graphics2, 3, GameConfig.screenHeight - 40, GameConfig.screenWidth - 6, 3);
            ImageLoader.drawSoftKeys(graphics2, 9, GameConfig.screenHeight - 40, 0, "操作", "返回", 0, 16777215);
            graphics2.setClip(6, GameConfig.screenHeight - 50, GameConfig.screenWidth - 9, 50);
            graphics2.setColor(0);
            // the description scrolls from right to left and starts again once fully off screen
            graphics2.drawString(this.currentList[this.cursor - this.pageOffset][1], GameConfig.screenWidth / 2 - this.textScroll, GameConfig.screenHeight - 30, 20);
            ++this.textScroll;
            // Once the right end of the text passes x=0, setting textScroll to -screenWidth/2
            // restarts the text at x = screenWidth, just past the right edge; a cursor move sets
            // it to 0, which restarts it at the centre.
            if (GameConfig.screenWidth / 2 - this.textScroll + this.currentList[this.cursor - this.pageOffset][1].length() * ImageLoader.charWidth <= 0) {
                this.textScroll = -GameConfig.screenWidth / 2;
            }

        } else {

            graphics2.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            ImageLoader.drawPanel(graphics2, 3, GameConfig.screenHeight - 70, GameConfig.screenWidth - 6, 3);
            // The action panel shows options and the cost; the shortcut picker takes its place
            // once assignOpen is set.
            if (!this.assignOpen) {
                this.drawActions(graphics2, GameConfig.screenWidth / 2 - 2 * ImageLoader.charWidth, GameConfig.screenHeight - 45);
                ImageLoader.drawSoftKeys(graphics2, 9, GameConfig.screenHeight - 5, 0, "确定", "返回", 0, 16777215);
            } else {
                this.drawShortcuts(graphics2, GameConfig.screenWidth / 2 - 25);
                ImageLoader.drawSoftKeys(graphics2, 9, GameConfig.screenHeight - 5, 0, "确定", "返回", 0, 16777215);
            }
        }
        graphics2.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // The cursor y follows the screen row, two pixels below the text y of that row.
        graphics2.drawImage(this.cursorImage, 25, 72 + this.cursor * (ImageLoader.fontHeight + 7), 20);
        ImageLoader.drawOutlinedString(graphics2, this.category + "(左/右键切换)", 10, 10, (byte) 20, 16777215, 0);
        ImageLoader.drawOutlinedString(graphics2, "剑技点数:" + PlayerStats.skillPoints, 10, 10 + ImageLoader.fontHeight, (byte) 20, 16777215, 0);
        // held up/down keys move the cursor once every repeatDelay frames
        if (!this.actionOpen) {
            // keyPressed primes the counter to repeatDelay, so the first step comes on the next
            // paint. After that the counter climbs from 0, and with repeatDelay 5 a step happens
            // every sixth frame.
            if (this.scrollUp) {
                if (this.repeatCounter >= this.repeatDelay) {
                    --this.cursor;
                    // Stepping above row 0 first moves pageOffset toward 0. If that makes it
                    // positive, the list was already at its first item, so the cursor wraps to the
                    // last item. With itemCount 3, cursor 0 and offset 0, the step gives cursor
                    // -1, then cursor 0 with offset 1, and the wrap sets cursor 2 and offset 0.
                    if (this.cursor < 0) {
                        this.cursor = 0;
                        ++this.pageOffset;
                        if (this.cursor - this.pageOffset < 0) {
                            if (this.itemCount > this.visibleCount) {
                                this.cursor = this.visibleCount - 1;
                                this.pageOffset = -(this.itemCount - this.visibleCount);
                            } else {
                                this.cursor = this.itemCount - 1;
                                this.pageOffset = 0;
                            }
                        }
                    }

                    this.textScroll = 0;
                    this.repeatCounter = 0;
                    // Returning skips the increment below, so the counter stays 0 after a step.
                    return;
                }
                ++this.repeatCounter;
            } else if (this.scrollDown) {
                if (this.repeatCounter >= this.repeatDelay) {
                    ++this.cursor;
                    // Lists longer than the visible rows hold the cursor on the last row and page
                    // by decrementing pageOffset; shorter lists wrap straight to the top.
                    if (this.itemCount > this.visibleCount) {
                        if (this.cursor > this.visibleCount - 1) {
                            this.cursor = this.visibleCount - 1;
                            --this.pageOffset;
                        }
                    } else if (this.cursor > this.itemCount - 1) {
                        this.cursor = 0;
                        this.pageOffset = 0;
                    }

                    // Catches paging past the last item. With 8 items and 6 rows, a step from
                    // index 7 (cursor 5, offset -2) makes offset -3 and index 8, and both are
                    // reset to 0.
                    if (this.cursor - this.pageOffset > this.itemCount - 1) {
                        this.cursor = 0;
                        this.pageOffset = 0;
                    }

                    this.textScroll = 0;
                    this.repeatCounter = 0;
                    return;
                }

                ++this.repeatCounter;
            }

        }
    }

    private void drawShortcuts(Graphics graphics2, int x) {
        // Slot values are 1-based indexes into PlayerStats.skillNames. A value of 0 keeps the
        // default label, and a label once set is not reset here.
        if (PlayerStats.shortcuts[2] != 0) {
            this.shortcutLabels[0] = "*:" + PlayerStats.skillNames[PlayerStats.shortcuts[2] - 1];
        }

        if (PlayerStats.shortcuts[3] != 0) {
            this.shortcutLabels[1] = "#:" + PlayerStats.skillNames[PlayerStats.shortcuts[3] - 1];
        }

        for (int i = 0; i < this.shortcutLabels.length; ++i) {
            graphics2.setColor(0);
            graphics2.drawString(this.shortcutLabels[i], x - 8 - 5, GameConfig.screenHeight - 43 + i * ImageLoader.fontHeight, 20);
        }

        // The cursor sits left of the labels, on the row of slotIndex.
        graphics2.drawImage(this.cursorImage, x - 10 - 2 - this.cursorImage.getWidth(), GameConfig.screenHeight - 38 + this.slotIndex * ImageLoader.fontHeight, 20);
    }

    private void drawActions(Graphics graphics, int x, int y) {
        String[] options = null;
        if (this.martialMode) {
            options = this.martialOptions;
        } else {
            options = this.innerOptions;
        }

        // The cursor is placed beside the option at actionIndex.
        graphics.drawImage(this.cursorImage, x - 1 - 5 - 5, y + 5 + this.actionIndex * ImageLoader.fontHeight, 20);
        if (this.martialMode) {
            // The cost is shown only below level 10 and uses the same formula keyPressed charges;
            // anchor 17 is TOP|HCENTER.
            if (PlayerStats.skillLevels[this.cursor - this.pageOffset] < 10) {
                graphics.setColor(0);
                graphics.drawString("所需剑技点:" + (2 * PlayerStats.skillLevels[this.cursor - this.pageOffset] + 1) * this.martialCosts[this.cursor - this.pageOffset], GameConfig.screenWidth / 2, GameConfig.screenHeight - 57 - 3 - 5, 17);
            }
        } else if (PlayerStats.innerLevels[this.cursor - this.pageOffset] < 10) {
            graphics.setColor(0);
            graphics.drawString("所需剑技点:" + (2 * PlayerStats.innerLevels[this.cursor - this.pageOffset] + 1) * this.innerCosts[this.cursor - this.pageOffset], GameConfig.screenWidth / 2, GameConfig.screenHeight - 57 - 3 - 5, 17);
        }

        for (int i = 0; i < options.length; ++i) {
            ImageLoader.drawOutlinedString(graphics, options[i], x, y + i * ImageLoader.fontHeight, (byte) 20, 0, 16777215);
        }

        // The overlay checks leveledUp first, but keyPressed sets only one result flag at a time.
        if (this.messageShown) {
            ImageLoader.drawPanel(graphics, 0, GameConfig.screenHeight / 2 - 13, GameConfig.screenWidth, 23);
            if (this.leveledUp) {
                ImageLoader.drawOutlinedString(graphics, "技能等级提升!", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 10, (byte) 17, 0, 16777215);
            } else if (this.notEnough) {
                ImageLoader.drawOutlinedString(graphics, "剑技点不够!", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 10, (byte) 17, 0, 16777215);
            } else if (this.maxReached) {
                ImageLoader.drawOutlinedString(graphics, "已达最高境界!", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 10, (byte) 17, 0, 16777215);
            }
        }

    }

    public final void keyPressed(int keyCode) {
        // While the picker is open, code -7 closes it, the confirm keys write to a shortcut slot,
        // and up/down keys move between the two slots.
        if (this.assignOpen) {
            switch (keyCode) {
                case -7:
                    this.assignOpen = false;
                    return;
                case -6:
                case -5:
                case Canvas.KEY_NUM5:
                    if (this.slotIndex == 0) {
                        // Stores the 1-based item index so that 0 can mean an empty slot; the
                        // picker stays open after assigning.
                        PlayerStats.shortcuts[2] = this.cursor - this.pageOffset + 1;
                        return;
                    }
                    if (this.slotIndex == 1) {
                        PlayerStats.shortcuts[3] = this.cursor - this.pageOffset + 1;
                        return;
                    }
                    break;
                case -2:
                case Canvas.KEY_NUM8:
                    ++this.slotIndex;
                    if (this.slotIndex > 1) {
                        this.slotIndex = 0;
                    }
                    break;
                case -1:
                case Canvas.KEY_NUM2:
                    --this.slotIndex;
                    if (this.slotIndex < 0) {
                        this.slotIndex = 1;
                    }
                    break;
            }

        } else {
            // Any key while a result message is up only dismisses it and clears all three result
            // flags, so that key does nothing else.
            if (this.messageShown) {
                this.messageShown = false;
                this.maxReached = false;
                this.notEnough = false;
                this.leveledUp = false;
                return;
            }

            if (this.actionOpen) {
                switch (keyCode) {
                    case -7:
                        this.actionOpen = false;
                        return;
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        if (this.martialMode) {
                            if (this.actionIndex == 0) {
                                // Level 10 is the cap. Points are checked and charged at the same
                                // (2*level+1)*base price that drawActions shows; for example, 100
                                // points at martial row 0, level 1, pays 3*20 = 60 and leaves 40.
                                if (PlayerStats.skillLevels[this.cursor - this.pageOffset] < 10) {
                                    if (PlayerStats.skillPoints >= (2 * PlayerStats.skillLevels[this.cursor - this.pageOffset] + 1) * this.martialCosts[this.cursor - this.pageOffset]) {
                                        PlayerStats.skillPoints -= (2 * PlayerStats.skillLevels[this.cursor - this.pageOffset] + 1) * this.martialCosts[this.cursor - this.pageOffset];
                                        ++PlayerStats.skillLevels[this.cursor - this.pageOffset];
                                        this.messageShown = true;
                                        this.leveledUp = true;
                                    } else {
                                        this.messageShown = true;
                                        this.notEnough = true;
                                    }
                                } else {
                                    this.messageShown = true;
                                    this.maxReached = true;
                                }
                            } else if (this.actionIndex == 1) {
                                this.assignOpen = true;
                                this.slotIndex = 0;
                            }
                        } else if (this.actionIndex == 0) {
                            if (PlayerStats.innerLevels[this.cursor - this.pageOffset] < 10) {
                                if (PlayerStats.skillPoints >= (2 * PlayerStats.innerLevels[this.cursor - this.pageOffset] + 1) * this.innerCosts[this.cursor - this.pageOffset]) {
                                    PlayerStats.skillPoints -= (2 * PlayerStats.innerLevels[this.cursor - this.pageOffset] + 1) * this.innerCosts[this.cursor - this.pageOffset];
                                    ++PlayerStats.innerLevels[this.cursor - this.pageOffset];
                                    this.messageShown = true;
                                    this.leveledUp = true;
                                } else {
                                    this.messageShown = true;
                                    this.notEnough = true;
                                }
                            } else {
                                this.messageShown = true;
                                this.maxReached = true;
                            }
                        }
                        return;
                    case -2:
                    case Canvas.KEY_NUM8:
                        // Inner mode has one option, so up/down keys leave actionIndex at 0.
                        if (this.martialMode) {
                            ++this.actionIndex;
                            if (this.actionIndex > 1) {
                                this.actionIndex = 0;
                            }
                        }
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        if (this.martialMode) {
                            --this.actionIndex;
                            if (this.actionIndex < 0) {
                                this.actionIndex = 1;
                            }
                        }
                }

            } else {
                switch (keyCode) {
                    case -7:
                        // Totals are recomputed before exited is set, so stats that depend on
                        // levels raised here are current.
                        PlayerStats.computeTotalStats();
                        this.exited = true;
                        return;
                    case -6:
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Locked martial rows cannot open the panel; inner rows always can.
                        if (!this.actionOpen && (!this.martialMode || PlayerStats.skillUnlocked[this.cursor - this.pageOffset])) {
                            this.actionIndex = 0;
                            this.actionOpen = true;
                        }
                        break;
                    case -4:
                    case -3:
                    case Canvas.KEY_NUM4:
                    case Canvas.KEY_NUM6:
                        if (this.martialMode) {
                            this.martialMode = false;
                        } else {
                            this.martialMode = true;
                        }
                        // Switching modes returns the cursor to row 0 and recounts items for the
                        // new list.
                        this.cursor = 0;
                        this.countItems();
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        this.scrollUp = false;
                        this.scrollDown = true;
                        // Priming the counter to repeatDelay makes the first step happen on the
                        // very next paint instead of after a delay.
                        this.repeatCounter = this.repeatDelay;
                        return;
                    case -1:
                    case Canvas.KEY_NUM2:
                        this.scrollUp = true;
                        this.scrollDown = false;
                        this.repeatCounter = this.repeatDelay;
                }

            }
        }
    }

    public final void keyReleased(int keyCode) {
        // Each case clears a scroll flag only if it is set. Besides the up/down keys, releasing -4
        // or 6 clears the up flag, and releasing -3 or 4 clears the down flag.
        switch (keyCode) {
            case -4:
            case Canvas.KEY_NUM6:
                if (this.scrollUp) {
                    this.scrollUp = false;
                    return;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (this.scrollDown) {
                    this.scrollDown = false;
                    return;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                if (this.scrollDown) {
                    this.scrollDown = false;
                    return;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                if (this.scrollUp) {
                    this.scrollUp = false;
                    return;
                }
        }

    }

    public final void release() {
        // After this, paint can no longer draw the menu, so this belongs after the menu is
        // finished; System.gc only requests a collection.
        this.cursorImage = null;
        this.sideArrow = null;
        System.gc();
    }
}
