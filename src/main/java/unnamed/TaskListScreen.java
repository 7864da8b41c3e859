/*
 * Shows the quests held in PlayerStats.questIds as a scrolling list, with a detail view and a
 * delete confirmation. refreshList rebuilds the names through QuestData.getTaskText and keeps
 * cursor and scrollOffset in range. The item index is cursor - scrollOffset, with cursor the
 * visible row and scrollOffset zero or negative. Key presses and releases only set flags; paint
 * does the moving, stepping the cursor every few frames in the list or scrolling the detail text 2
 * pixels per frame. Deleting clears the quest's flag column and its slot, then compacts and
 * rebuilds the list. The caller reads focused turning false as the request to leave the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TaskListScreen {
    /** 滚动条滑块图像 */
    private Image tileImage;
    
    /**
     * Used only for getTaskText lookups.
     */
    private QuestData taskInfo;
    /**
     * Empty slots hold null. paint draws only indices below taskCount, so it shows every name when
     * the filled slots sit at the front of questIds.
     */
    private String[] taskNames;
    /** 任务详细说明文本 */
    private String detailText;
    /** 确定放弃任务字串 */
    private String deleteConfirmText = "删除此任务吗?";
    /** 确定字串 */
    private String okText = "确定";
    /** 取消字串 */
    private String cancelText = "取消";
    /** 任务表的任务个数 */
    private int taskCount;
    /** 任务列表光标 */
    private int cursor;
    /** 一屏显示的可见任务数 */
    private int visibleRows = 10;
    /** 列表滚动偏移值 */
    private int scrollOffset;
    /** 查看任务详细情况 */
    private boolean showingDetail;
    /** 任务详细情况文本滚动值 */
    private int detailScroll;
    /**
     * Detail-view scroll flags, set on an up or down press and cleared on release.
     */
    private boolean scrollingUp;
    private boolean scrollingDown;
    /** 要求确定是否放弃任务 */
    private boolean confirmingDelete;
    /** 任务列表是否获得焦点 */
    public boolean focused = false;
    /** 上下方向箭头图形 */
    private Image[] arrowImages;
    /** 光标向上连续移动标记 */
    private boolean autoScrollUp;
    /** 光标向下连续移动标记 */
    private boolean autoScrollDown;
    
    /**
     * Frames since the last automatic cursor step. A press sets it to scrollDelay, so the first
     * step happens on the next paint.
     */
    private int scrollTimer;
    /** 按键反应速度，越小速度越快。 */
    private int scrollDelay = 5;


    /**
     * When arrowFrames is given it is used as is; otherwise the two up/down frames are loaded.
     * arrowImage is only tested for null.
     */
    public TaskListScreen(Image arrowImage, Image[] arrowFrames)
    {
        if (arrowImage == null) {
            ImageLoader.loadImage("/other/charstate/arrow.png");
        }
        if (arrowFrames == null) {
            arrowImages = new Image[2];
            arrowImages = ImageLoader.loadImages(arrowImages, "/other/charstate/shangxia", ".png");
        } else {
            arrowImages = arrowFrames;
        }
        // Names are stored at the same index as their slot in PlayerStats.questIds. That array
        // must not be longer than this one.
        taskNames = new String[QuestData.maxTakenQuests];
        taskInfo = new QuestData();
        tileImage = ImageLoader.loadImage("/screen/tile.png");
        focused = true;
        refreshList();
    }

    /**
     * Rebuilds the names and taskCount, then applies the same range rules as the up and down steps
     * in paint. For example, with 12 tasks, cursor 9 and offset -2 (index 11), deleting one leaves
     * 11 tasks; index 11 > 10 sends the cursor back to 0, 0. With 3 tasks and cursor 2, deleting
     * one gives cursor 2 > 1, which also resets to 0, 0.
     */
    private void refreshList() {
        taskCount = 0;
        int i;
        for (i = 0; i < taskNames.length; i++) {
            taskNames[i] = null;
        }
        if (PlayerStats.questIds != null) {
            for (i = 0; i < PlayerStats.questIds.length; i++) {
                if (PlayerStats.questIds[i] != -1) {
                    taskNames[i] = taskInfo.getTaskText(PlayerStats.questIds[i], 1);
                    taskCount++;
                }
            }
        }
        // A cursor above the first row scrolls the list up one row; past the top it wraps to the
        // last task.
        if (cursor < 0) {
            if (cursor < 0) {
                cursor = 0;
                scrollOffset++;

                if (cursor - scrollOffset < 0) {
                    if (taskCount > visibleRows) {
                        cursor = visibleRows - 1;
                        scrollOffset = -(taskCount - visibleRows);
                    } else {
                        cursor = taskCount - 1;
                        scrollOffset = 0;
                    }
                }
            }
        }

        if (taskCount > visibleRows) {
            if (cursor > visibleRows - 1) {
                cursor = visibleRows - 1;
                scrollOffset--;
            }
        } else if (cursor > taskCount - 1) {
            cursor = 0;
            scrollOffset = 0;
        }

        if (cursor - scrollOffset > taskCount - 1) {
            cursor = 0;
            scrollOffset = 0;
        }
    }

    public final void paint(Graphics g) {
        if (!showingDetail) {
            int textX = GameConfig.screenWidth / 2 - 40;
            int textY = 60;

            PlayerMenuScreen.drawBackground(g);
            ImageLoader.drawPanel(g, 3, 35, GameConfig.screenWidth - 6, 3);
            ImageLoader.drawOutlinedString(g, "任务列表", GameConfig.screenWidth / 2, 10, (byte) (Graphics.TOP | Graphics.HCENTER), 0x000000,
                    0x00ff00);
            // 是否显示上下可移动的箭头
            if (taskCount == 0 || taskCount == 1) {
            } else {
                // The image is drawn bottom-anchored at the base line, and the clip keeps only its
                // lower half, h/2 tall. Frame 1 replaces frame 0 while down is held.
                if (cursor - scrollOffset < taskCount) {
                    if (autoScrollDown == false) {
                        g.setClip(GameConfig.screenWidth / 2, GameConfig.screenHeight + 30 - 40 - arrowImages[0].getHeight() / 2,
                                arrowImages[0].getWidth(), arrowImages[0].getHeight() / 2);
                        g.drawImage(arrowImages[0], GameConfig.screenWidth / 2, GameConfig.screenHeight + 30 - 40,
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        g.setClip(GameConfig.screenWidth / 2,
                                GameConfig.screenHeight - 40 + 30 - arrowImages[0].getHeight() / 2, arrowImages[0].getWidth(),
                                arrowImages[0].getHeight() / 2);
                        g.drawImage(arrowImages[1], GameConfig.screenWidth / 2, GameConfig.screenHeight + 30 - 40,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }

                }
                // The up arrow is drawn h/2 lower under the same clip, so the upper half of the
                // image shows. It appears only when the index is above 0.
                if (cursor - scrollOffset > 0) {
                    if (autoScrollUp == false) {
                        g.setClip(GameConfig.screenWidth / 2 - arrowImages[0].getWidth(),
                                GameConfig.screenHeight + 30 - 40 - arrowImages[0].getHeight() / 2, arrowImages[0].getWidth(),
                                arrowImages[0].getHeight() / 2);
                        g.drawImage(arrowImages[0], GameConfig.screenWidth / 2 - arrowImages[0].getWidth(), GameConfig.screenHeight
                                + 30 - 40 + arrowImages[0].getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        g.setClip(GameConfig.screenWidth / 2 - arrowImages[0].getWidth(),
                                GameConfig.screenHeight - 40 + 30 - arrowImages[0].getHeight() / 2, arrowImages[0].getWidth(),
                                arrowImages[0].getHeight() / 2);
                        g.drawImage(arrowImages[1], GameConfig.screenWidth / 2 - arrowImages[0].getWidth(), GameConfig.screenHeight
                                + 30 - 40 + arrowImages[0].getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
                    }

                }
                g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            }
            // 画“查看”和“返回”字样
            ImageLoader.drawSoftKeys(g, 9, GameConfig.screenHeight + 30 - 40, 0
                    , "查看", "返回", 0, 16777215);

            // The cursor steps once when the timer reaches scrollDelay, then the timer restarts at
            // 0. With scrollDelay 5, a held key moves the cursor every 6 frames.
            if (autoScrollUp) {
                if (scrollTimer >= scrollDelay) {
                    cursor--;
                    // At row 0 the list scrolls up one row. If the index goes below 0, it wraps:
                    // with 12 tasks it becomes cursor 9 and offset -2, which is index 11.
                    if (cursor < 0) {
                        if (cursor < 0) {
                            cursor = 0;
                            scrollOffset++;

                            if (cursor - scrollOffset < 0) {
                                if (taskCount > visibleRows) {
                                    cursor = visibleRows - 1;
                                    scrollOffset = -(taskCount - visibleRows);
                                } else {
                                    // With no task the cursor stays on row 0.
                                    cursor = Math.max(taskCount - 1, 0);
                                    scrollOffset = 0;
                                }
                            }
                        }
                    }
                    scrollTimer = 0;
                } else {
                    scrollTimer++;
                }
            } else if (autoScrollDown) {
                if (scrollTimer >= scrollDelay) {
                    cursor++;

                    // Past the last visible row, the cursor stays on that row and the list scrolls
                    // one row. Past the last task, it wraps to the top: with 12 tasks, cursor 9
                    // and offset -3 give index 12 > 11, so the cursor returns to 0, 0.
                    if (taskCount > visibleRows) {
                        if (cursor > visibleRows - 1) {
                            cursor = visibleRows - 1;
                            scrollOffset--;
                        }
                    } else if (cursor > taskCount - 1) {
                        cursor = 0;
                        scrollOffset = 0;
                    }

                    if (cursor - scrollOffset > taskCount - 1) {
                        cursor = 0;
                        scrollOffset = 0;
                    }
                    scrollTimer = 0;
                } else {
                    scrollTimer++;
                }
            }

            // Clips to visibleRows lines, so rows scrolled above or below the window are not
            // drawn.
            g.setClip(textX-5, 59, GameConfig.screenWidth, visibleRows * ImageLoader.lineHeight);
            for (int i = 0; i < taskCount; i++) {
                if (taskNames[i] != null) {
                    // The highlight colour is used only while the list has focus.
                    if ((cursor - scrollOffset == i) && focused) {
                        ImageLoader.drawOutlinedString(g, taskNames[i], textX, textY + i
                                * ImageLoader.lineHeight + scrollOffset * ImageLoader.lineHeight, (byte) (Graphics.TOP
                                | Graphics.LEFT), 0, 0xffcc00);
                    } else {
                        ImageLoader.drawOutlinedString(g, taskNames[i], textX, textY + i
                                * ImageLoader.lineHeight + scrollOffset * ImageLoader.lineHeight, (byte) (Graphics.TOP
                                | Graphics.LEFT), 0, 0xffffff);
                    }
                }
            }

        } else {
            // popupX serves as the top y of the description text and the scroll bar.
            int popupX = 80;
            int popupY = 18;

            PlayerMenuScreen.drawBackground(g);
            ImageLoader.drawPanel(g, 3, 65, GameConfig.screenWidth - 6, 3);
            ImageLoader.drawSoftKeys(g, 6, GameConfig.screenHeight - 6, 0, "放弃", "返回", 0, 16777215);
            // The selected name, at the same index as the quest's slot in questIds.
            ImageLoader.drawOutlinedString(g, taskNames[cursor - scrollOffset], GameConfig.screenWidth / 2, 15, (byte)(Graphics.TOP | Graphics.HCENTER), 0, 16777215);
            
            // The task counts as finished once the count in countColumn reaches requiredColumn.
            if (QuestData.rewardTable[PlayerStats.questIds[cursor - scrollOffset]][QuestData.countColumn] < QuestData.rewardTable[PlayerStats.questIds[cursor
                            - scrollOffset]][QuestData.requiredColumn]) {
                ImageLoader.drawOutlinedString(g, "未完成", GameConfig.screenWidth / 2, 40, (byte)(Graphics.TOP | Graphics.HCENTER), 0x000000,
                        0xff0000);
            } else {
                ImageLoader.drawOutlinedString(g, "已完成", GameConfig.screenWidth / 2, 40, (byte)(Graphics.TOP | Graphics.HCENTER), 0x000000,
                        0x00ff00);
            }
            
            g.setClip(popupY - 1, popupX - 1, GameConfig.screenWidth - ImageLoader.margin - 15,
                    GameConfig.screenHeight - popupX - 2 * ImageLoader.lineHeight);
            // detailScroll is zero or negative and lifts the text above popupX. WrappedText.maxY,
            // read below, is reset to 0 when the detail view closes.
            WrappedText.drawWrappedAligned(g, detailText, (GameConfig.screenWidth - (ImageLoader.margin << 1)) - 3 * 5 - 18 - 5, 28, + popupX
                    + detailScroll, ImageLoader.lineHeight, 0, 16777215, (byte) 20);

            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

            // 画滚动条
            g.setColor(0x537487);
            // Two adjacent 1-pixel lines in different colours form the scroll track.
            g.fillRect(GameConfig.screenWidth - 6 - 30 + 10, popupX, 1, GameConfig.screenHeight - popupX - 2
                    * ImageLoader.lineHeight);
            g.setColor(0xe6ffff);
            g.fillRect(GameConfig.screenWidth - 6 - 29 + 10, popupX, 1, GameConfig.screenHeight - popupX - 2
                    * ImageLoader.lineHeight);
            // The slider shows, and scrolling works, only when the text is taller than the area.
            // detailScroll stays in [-(maxY - screenHeight + 3*lineHeight), 0]; for example, with
            // screenHeight 320, lineHeight 16 and maxY 400, that is [-128, 0]. TrigUtil.proportion
            // maps the scroll value onto the track.
            if (WrappedText.maxY - popupX - ImageLoader.lineHeight > GameConfig.screenHeight - 3 * ImageLoader.lineHeight) {
                g.drawImage(tileImage, GameConfig.screenWidth - 25, popupX
                        + TrigUtil.proportion(GameConfig.screenHeight - popupX - 2 * ImageLoader.lineHeight, -(WrappedText.maxY
                                - GameConfig.screenHeight + 3 * ImageLoader.lineHeight), detailScroll), 3);

                // Up moves the text down 2 pixels per frame, toward the top limit of 0.
                if (scrollingUp) {
                    detailScroll = detailScroll + 2;
                    if (detailScroll > 0) {
                        detailScroll = 0;
                    }
                }
                if (scrollingDown) {
                    detailScroll = detailScroll - 2;
                    if (detailScroll < -(WrappedText.maxY - GameConfig.screenHeight + 3 * ImageLoader.lineHeight)) {
                        detailScroll = -(WrappedText.maxY - GameConfig.screenHeight + 3 * ImageLoader.lineHeight);
                    }
                }
            }
        }

        // Drawn last, so the confirmation panel covers the bottom 60 pixels of the detail view.
        if (confirmingDelete == true) {

            int backgroundY = GameConfig.screenHeight - 60;

            // 画确认框背景
            int boxWidth = GameConfig.screenWidth;
            int boxHeight = GameConfig.screenHeight;
            ImageLoader.drawPanel(g, 0, backgroundY, boxWidth, boxHeight - backgroundY);

            ImageLoader.drawOutlinedString(g, deleteConfirmText, GameConfig.screenWidth / 2, backgroundY + 15, (byte) (Graphics.TOP | Graphics.HCENTER), 0, 16777215);

            // 绘制底部菜单键
            ImageLoader.drawSoftKeys(g, 15, boxHeight - 5, 0, okText, cancelText, 0, 16777215);

        }
    }

    // 按键事件
    public final void handleKeyPressed(int keyCode) {
        switch (keyCode) {
        // 右软键：返回
        case -7:
            // In the detail view this closes the confirmation first, then the view itself; in the
            // list it drops focus.
            if (showingDetail) {
                if (confirmingDelete == false) {
                    showingDetail = false;
                    WrappedText.maxY = 0;
                } else {
                    confirmingDelete = false;
                }
            } else {
                focused = false;
            }
            break;

        // 左软键、确定键、数字键5
        case -6:
        case -5:
        case 53:
            if (showingDetail == false) {
                // Opens the detail view only for a filled slot. The text is the description, a
                // newline, an item label found through ItemTable.findItem from column 2 of the
                // reward row, then count/required.
                if (PlayerStats.questIds != null && PlayerStats.questIds[cursor - scrollOffset] != -1) {
                    detailScroll = 0;
                    this.showingDetail = true;
                    detailText = taskInfo.getTaskText(PlayerStats.questIds[cursor - scrollOffset], QuestData.descriptionIndex) + "\n" + ItemTable.findItem(QuestData.getRewardRow(PlayerStats.questIds[cursor - scrollOffset])[2])[2] + ":  " + QuestData.getRewardRow(PlayerStats.questIds[cursor - scrollOffset])[QuestData.countColumn] + "/" + QuestData.getRewardRow(PlayerStats.questIds[cursor - scrollOffset])[QuestData.requiredColumn];
                }
            } else {
                if (confirmingDelete == false) {
                    confirmingDelete = true;
                } else {
                    // The first press only asks for confirmation. The second clears the quest's
                    // flag column, empties its slot, then compacts before refreshList so that the
                    // names are rebuilt from the packed slots.
                    QuestData.rewardTable[PlayerStats.questIds[cursor - scrollOffset]][QuestData.flagColumn] = 0;
                    PlayerStats.questIds[cursor - scrollOffset] = -1;
                    PlayerStats.compactQuests();
                    refreshList();
                    ImageLoader.clearCache();

                    showingDetail = false;
                    confirmingDelete = false;
                }
            }
            break;

        // 左方向键、数字键4：退出此界面
        case -3:
        case 52:
            // Leaves the screen only from the list view.
            if (showingDetail == false) {
                focused = false;
            }
            break;

        // 下方向键、数字键8
        case -2:
        case 56:
            if (showingDetail == false) {
                autoScrollUp = false;
                autoScrollDown = true;
                // A press cancels the opposite direction.
                scrollTimer = scrollDelay;
            } else {
                scrollingUp = false;
                scrollingDown = true;
            }
            break;

        // 上方向键、数字键2
        case -1:
        case 50:
            if (showingDetail == false) {
                autoScrollUp = true;
                autoScrollDown = false;
                scrollTimer = scrollDelay;
            } else {
                scrollingUp = true;
                scrollingDown = false;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Releases clear both the list and detail flags whatever view is showing.
     */
    public final void handleKeyReleased(int keyCode) {
        switch (keyCode) {
        // 停止移动光标
        case -2:
        case 56:
            if (autoScrollDown == true) {
                autoScrollDown = false;
            }
            scrollingDown = false;
            break;

        case -1:
        case 50:
            if (autoScrollUp == true) {
                autoScrollUp = false;
            }
            scrollingUp = false;
            break;

        default:
            break;
        }
    }
}
