/*
 * Runs a shop menu that lists a fixed stock for buying or the player's bag for selling, and
 * charges or pays out through the shared PlayerStats.money and PlayerStats.bagSlots. handleKey and
 * handleKeyRelease only set flags and counters. paint both draws and advances the cursor and the
 * quantity counter, so movement speed depends on how often paint is called. Holding up or down
 * keeps scrollingUp or scrollingDown set until the release handler clears it, and each paint call
 * either takes one step or counts one tick. A pending message box swallows the next key press, and
 * exitRequested is left for the caller to poll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every lookup through ItemTable.findItem reads the returned row by position. Field 1 picks which
 * price fields apply (above 3 or not). Field 2 is the list label and field 4 the scrolling
 * description. Fields 5 and 7 are the buy prices and fields 6 and 8 the sell prices for the two
 * cases.
 */
public final class ShopScreen {
    /**
     * selectedIndex is the row on screen, not the list position. scrollOffset stays at zero or
     * below as the list scrolls, so the entry under the cursor is selectedIndex - scrollOffset;
     * for example, row 8 with offset -3 is entry 11. paint rewrites scrollDelay on every frame: 3
     * while the quantity dialog is open, 5 otherwise.
     */
    private int
            // tick计数器, 用来等待一段时间，以免按下按键立即执行下一次移动，用于上下移动
            scrollTick,
            //等待的总tick，用于上下移动
            scrollDelay = 5,
            /**
             * 光标（箭头）的标号，即itemNames数组的下标，记录当前选中的物品
             */
            selectedIndex,
            // 开始滚动的OFFSET
            scrollOffset,
            // 一次可以最大显示几行（项目）
            visibleRows = 9;
    /**
     * While this is nonzero, paint draws the box over everything else and the next key press only
     * clears it.
     */
    private int
            //提示框的类型，默认为无 (1: 金钱不够, 2: 物品已满)
            messageType = 0;
    /**
     * paint clips every arrow draw to half the image height, showing the upper half for up arrows
     * and the lower half for down arrows; slot 1 is used while the matching key is held.
     */
    Image
            // 光标箭头图片
            cursorImage,
            // 上下箭头图片,[0]为静态,[1]为动态
            arrowImages[];
    /**
     * Stock offered in buy mode. The constructor and the star key read itemIds[0] with the cursor
     * at the top, so the array must not be empty.
     */
    private int[]
            // buy/sell 的itemId
            itemIds = null;
    private String[]
            // buy/sell 项目显示的字符
            itemNames;
    /**
     * paint sets this from buyMode on every frame and then passes it as the left soft key label.
     */
    private String
            //左下动作提示文字
            actionLabel;
    /**
     * handleKey sets the two scroll flags and handleKeyRelease clears them. paint moves the
     * cursor, or changes the quantity in the dialog, only while one is set, and shows the animated
     * arrow frame meanwhile.
     */
    private boolean
            // 标记是否正在向上向下滚动,用于绘制箭头,按下时true,松开时false
            scrollingUp, scrollingDown,
            // 是防具店还是道具店
            isArmorShop,
            // 是处于买的模式还是卖
            buyMode,
            // 是否显示数量修改界面
            quantityMode;
    /**
     * In buy mode entryCount equals itemIds.length; in sell mode it is
     * PlayerStats.countOwnedItems() as read by reloadItems. ownedCount is re-read through
     * PlayerStats.getTotalItemCount whenever the selection or the bag changes, and it also feeds
     * the 99 cap of the quantity dialog.
     */
    private int
            //buy/sell 项目个数，即itemNames数组的大小
            entryCount,
            // 当前选中物品的持有数量
            ownedCount;
    /**
     * textScrollOffset grows by one each frame and returns to 0 whenever the cursor moves.
     * unitMultiplier scales the field 7 prices in the price column, in the dialog limit and in the
     * final charge.
     */
    private int
            // 物品说明文字滚动显示的偏移
            textScrollOffset,
            // buy/sell 数量计数值，用于计数界面中显示
            quantity,
            // Buy/sell为1件的单位数量
            unitMultiplier = 1;
    // 是否返回上级菜单
    public boolean exitRequested = false;

    /* 构造方法 */
    public ShopScreen(int[] itemIds, boolean isArmorShop) {
        this.itemIds = itemIds;
        this.isArmorShop = isArmorShop;
        // 加载箭头图片
        arrowImages = new Image[2];
        arrowImages = ImageLoader.loadImages(arrowImages, "/other/charstate/shangxia", ".png");
        // 加载光标图片
        cursorImage = ImageLoader.loadImage("/other/charstate/arrow.png");
        // 默认是买的模式....
        buyMode = true;
        // Buy mode starts with one label per stocked id, so list entries line up with itemIds by
        // index; paint and handleKey rely on this.
        itemNames = new String[this.itemIds.length];
        entryCount = itemNames.length;
        for (int i = 0; i < itemNames.length; i++) {
            itemNames[i] = ItemTable.findItem(this.itemIds[i])[2];
        }
        // selectedIndex and scrollOffset are still 0 here, so this reads the count for itemIds[0].
        ownedCount = PlayerStats.getTotalItemCount(this.itemIds[selectedIndex - scrollOffset]);
    }

    /**
     * 绘制操作
     *
     * @param g 用于绘制
     */
    public final void paint(Graphics g) {

        /* 绘制背景以及菜单标题 */
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        PlayerMenuScreen.drawBackground(g);
        ImageLoader.drawPanel(g, 3, 50, GameConfig.screenWidth - 6, 3);
        ImageLoader.drawPanel(g, 3, GameConfig.screenHeight - 25, GameConfig.screenWidth - 6, 3);
        // The cursor uses selectedIndex directly as a screen row, 5 pixels below the row text. The
        // text starts at y 70 with the same row pitch of fontHeight + 2.
        g.drawImage(this.cursorImage, 0, 75 + this.selectedIndex * (ImageLoader.fontHeight + 2), 20);
        // 绘制标题
        if (this.isArmorShop) {
            ImageLoader.drawOutlinedString(g, "防具店(*:购买/出售)", GameConfig.screenWidth / 2 - ImageLoader.charWidth, 5, (byte) 17, 0, 16777215);
        } else {
            ImageLoader.drawOutlinedString(g, "道具店(*:购买/出售)", GameConfig.screenWidth / 2 - ImageLoader.charWidth, 5, (byte) 17, 0, 16777215);
        }
        // The money shown is PlayerStats.money. The buy and sell code charges and pays out
        // through the same field.
        ImageLoader.drawOutlinedString(g, new StringBuffer("钱:").append(String.valueOf(PlayerStats.money)).toString(), 5, 25, (byte) 20, 0, 16777215);
        if (this.buyMode) {
            ImageLoader.drawOutlinedString(g, "购买", GameConfig.screenWidth / 2, 45, (byte) 17, 0, 16777215);
        } else {
            ImageLoader.drawOutlinedString(g, "出售", GameConfig.screenWidth / 2, 45, (byte) 17, 0, 16777215);
        }
        // Anchor 24 is Graphics.TOP | Graphics.RIGHT, so the owned count is right-aligned at
        // screenWidth - 6.
        ImageLoader.drawOutlinedString(g, new StringBuffer("所持数:").append(String.valueOf(this.ownedCount)).toString(), GameConfig.screenWidth - 6, 25, (byte) 24, 0, 16777215);
        // 绘制菜单
        if (this.itemNames != null) {
            // 绘制物品清单
            ImageLoader.drawPanel(g, 3, GameConfig.screenHeight - 50, GameConfig.screenWidth - 6, 3);
            // 绘制功能项目的详细说明
            // set clip
            g.setClip(6, GameConfig.screenHeight - 50, GameConfig.screenWidth - 9, 30);
            // The description scrolls as a marquee: each frame it is drawn at screenWidth/2 -
            // textScrollOffset, and then the offset grows by one. When its right end (x plus
            // length times charWidth) reaches 0, the offset becomes -screenWidth/2 and the text
            // re-enters at the right edge. With a width of 240 it first starts at x 120 and later
            // at x 240.
            if (this.buyMode) {
                g.setColor(0);
                g.drawString(ItemTable.findItem(this.itemIds[this.selectedIndex - this.scrollOffset])[4], GameConfig.screenWidth / 2 - this.textScrollOffset, GameConfig.screenHeight - 45, 20);
                this.textScrollOffset++;
                if (GameConfig.screenWidth / 2 - this.textScrollOffset + ItemTable.findItem(this.itemIds[this.selectedIndex - this.scrollOffset])[4].length() * ImageLoader.charWidth <= 0) {
                    this.textScrollOffset = -GameConfig.screenWidth / 2;
                }
            } else {
                // Sell mode describes the bag slot whose index equals the list position, which is
                // the same slot the sale code pays for.
                g.setColor(0);
                g.drawString(ItemTable.findItem(PlayerStats.bagSlots[this.selectedIndex - this.scrollOffset][0])[4], GameConfig.screenWidth / 2 - this.textScrollOffset, GameConfig.screenHeight - 45, 20);
                this.textScrollOffset++;
                if (GameConfig.screenWidth / 2 - this.textScrollOffset + ItemTable.findItem(PlayerStats.bagSlots[this.selectedIndex - this.scrollOffset][0])[4].length() * ImageLoader.charWidth <= 0) {
                    this.textScrollOffset = -GameConfig.screenWidth / 2;
                }
            }
            // 绘制本级菜单
            // 设置剪贴区域
            g.setClip(5, 70, GameConfig.screenWidth, this.visibleRows * 20 + 10);
            // Each entry is drawn at screen row i + scrollOffset. Rows scrolled above or below
            // fall outside the clip set just before, which spans visibleRows rows of 20 pixels
            // plus 10.
            for (int i = 0; i < this.itemNames.length; i++) {
                if (this.selectedIndex - this.scrollOffset == i) {
                    ImageLoader.drawOutlinedString(g, this.itemNames[i], 10, 70 + (i + this.scrollOffset) * (ImageLoader.fontHeight + 2), (byte) 20, 0, 16763904);
                } else {
                    g.setColor(0);
                    g.drawString(this.itemNames[i], 10, 70 + (i + this.scrollOffset) * (ImageLoader.fontHeight + 2), 20);
                }
                // Buy prices come from field 5 for items with field 1 above 3, and from field 7
                // times unitMultiplier otherwise. Sell prices use fields 6 and 8 for the same
                // split and skip empty bag slots (id 0).
                if (this.buyMode) {
                    if (Integer.parseInt(ItemTable.findItem(this.itemIds[i])[1]) > 3) {
                        g.setColor(0);
                        g.drawString(new StringBuffer(String.valueOf(ItemTable.findItem(this.itemIds[i])[5])).append("/个").toString(), GameConfig.screenWidth - 6, 70 + (i + this.scrollOffset) * (ImageLoader.fontHeight + 2), 24);
                    } else {
                        g.setColor(0);
                        g.drawString(new StringBuffer(String.valueOf(Integer.parseInt(ItemTable.findItem(this.itemIds[i])[7]) * this.unitMultiplier)).append("/个").toString(), GameConfig.screenWidth - 6, 70 + (i + this.scrollOffset) * (ImageLoader.fontHeight + 2), 24);
                    }
                } else if (PlayerStats.bagSlots[i][0] != 0) {
                    if (Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[i][0])[1]) > 3) {
                        g.setColor(0);
                        g.drawString(new StringBuffer(String.valueOf(ItemTable.findItem(PlayerStats.bagSlots[i][0])[6])).append("/个").toString(), GameConfig.screenWidth - 6, 70 + (i + this.scrollOffset) * (ImageLoader.fontHeight + 2), 24);
                    } else {
                        g.setColor(0);
                        g.drawString(new StringBuffer(String.valueOf(ItemTable.findItem(PlayerStats.bagSlots[i][0])[8])).append("/个").toString(), GameConfig.screenWidth - 6, 70 + (i + this.scrollOffset) * (ImageLoader.fontHeight + 2), 24);
                    }
                }
            }
        }

        if (this.buyMode) {
            this.actionLabel = "买入";
        } else {
            this.actionLabel = "卖出";
        }
        // 恢复clip
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // The soft keys are drawn after the full clip is restored, so the list clip does not cut
        // them off.
        ImageLoader.drawSoftKeys(g, 9, GameConfig.screenHeight - 2, 0, this.actionLabel, "离开", 0, 16777215);
        // Cursor movement and the list arrows run only while the quantity dialog is closed; inside
        // the dialog the same flags change the quantity instead.
        if (!this.quantityMode) {
            // 绘制各个上下箭头
            // 绘制向下箭头
            if (this.selectedIndex - this.scrollOffset < this.entryCount - 1) {
                // 判断箭头是否闪动
                if (!this.scrollingDown) {
                    // 设置剪贴区域
                    g.setClip(GameConfig.screenWidth / 2, GameConfig.screenHeight - 5 - this.arrowImages[0].getHeight() / 2, this.arrowImages[0].getWidth(), this.arrowImages[0].getHeight() / 2);
                    // With anchor 36 (Graphics.BOTTOM | Graphics.LEFT) the image ends at
                    // screenHeight - 5, and the clip covers the half image height above that
                    // point, so only its lower half shows. This arrow appears only when more
                    // entries follow the selected one.
                    g.drawImage(this.arrowImages[0], GameConfig.screenWidth / 2, GameConfig.screenHeight - 5, 36);
                } else {
                    g.setClip(GameConfig.screenWidth / 2, GameConfig.screenHeight - 5 - this.arrowImages[0].getHeight() / 2, this.arrowImages[0].getWidth(), this.arrowImages[0].getHeight() / 2);
                    g.drawImage(this.arrowImages[1], GameConfig.screenWidth / 2, GameConfig.screenHeight - 5, 36);
                }
            }
            // 绘制向上箭头
            if (this.selectedIndex - this.scrollOffset > 0) {
                // 判断箭头是否闪动
                if (!this.scrollingUp) {
                    // 设置剪贴区域
                    g.setClip(GameConfig.screenWidth / 2 - this.arrowImages[0].getWidth(), GameConfig.screenHeight - 5 - this.arrowImages[0].getHeight() / 2, this.arrowImages[0].getWidth(), this.arrowImages[0].getHeight() / 2);
                    // The up arrow's image is shifted down by half its height under the same clip
                    // band, so its upper half shows, to the left of the down arrow. It appears
                    // only when entries precede the selection.
                    g.drawImage(this.arrowImages[0], GameConfig.screenWidth / 2 - this.arrowImages[0].getWidth(), GameConfig.screenHeight - 5 + this.arrowImages[0].getHeight() / 2, 36);
                } else {
                    g.setClip(GameConfig.screenWidth / 2 - this.arrowImages[0].getWidth(), GameConfig.screenHeight - 5 - this.arrowImages[0].getHeight() / 2, this.arrowImages[0].getWidth(), this.arrowImages[0].getHeight() / 2);
                    g.drawImage(this.arrowImages[1], GameConfig.screenWidth / 2 - this.arrowImages[0].getWidth(), GameConfig.screenHeight - 5 + this.arrowImages[0].getHeight() / 2, 36);
                }
            }
            // In sell mode nothing moves while the bag is empty. handleKey presets scrollTick to
            // scrollDelay, so the first step happens on the very next paint. After that the tick
            // climbs from 0, and a step happens every scrollDelay + 1 frames, which is every 6
            // frames at delay 5.
            if (this.buyMode || (!this.buyMode && PlayerStats.countOwnedItems() != 0)) {
                if (this.scrollingUp) {
                    if (this.scrollTick >= this.scrollDelay) {

                        // Moving up shifts the row. Leaving the top row scrolls the list by
                        // raising scrollOffset, and leaving the first entry wraps to the last.
                        // Example with 12 entries and 9 rows: at row 0 and offset 0 the row
                        // becomes -1, then 0 with offset 1, which is entry -1, so the cursor goes
                        // to row 8 with offset -3, entry 11.
                        this.selectedIndex = this.selectedIndex - 1;
                        if (this.selectedIndex < 0 && this.selectedIndex < 0) {
                            this.selectedIndex = 0;
                            this.scrollOffset++;
                            if (this.selectedIndex - this.scrollOffset < 0) {
                                if (this.entryCount > this.visibleRows) {
                                    this.selectedIndex = this.visibleRows - 1;
                                    this.scrollOffset = -(this.entryCount - this.visibleRows);
                                } else {
                                    this.selectedIndex = this.entryCount - 1;
                                    this.scrollOffset = 0;
                                }
                            }
                        }
                        // owned的数量重新获取
                        if (this.buyMode) {
                            // The owned count follows the new entry, using the stock id in buy
                            // mode or the bag slot in sell mode, and the description marquee
                            // restarts.
                            this.ownedCount = PlayerStats.getTotalItemCount(this.itemIds[this.selectedIndex - this.scrollOffset]);
                        } else {
                            this.ownedCount = PlayerStats.getTotalItemCount(PlayerStats.bagSlots[this.selectedIndex - this.scrollOffset][0]);
                        }
                        this.textScrollOffset = 0;
                        this.scrollTick = 0;
                    } else {
                        this.scrollTick++;
                    }
                } else if (this.scrollingDown) {
                    if (this.scrollTick >= this.scrollDelay) {
                        // Moving down past the last visible row keeps the cursor on row 8 and
                        // lowers scrollOffset; passing the last entry wraps to the top. Example
                        // with 12 entries: row 8 at offset -3 (entry 11) becomes row 9, which is
                        // clamped to 8 with offset -4. That is entry 12, which exceeds 11, so both
                        // reset to 0.
                        this.selectedIndex = this.selectedIndex + 1;

                        if (this.entryCount > this.visibleRows) {
                            if (this.selectedIndex > this.visibleRows - 1) {
                                this.selectedIndex = this.visibleRows - 1;
                                this.scrollOffset = this.scrollOffset - 1;
                            }
                        } else {
                            if (this.selectedIndex > this.entryCount - 1) {
                                this.selectedIndex = 0;
                                this.scrollOffset = 0;
                            }
                        }

                        // For a list longer than visibleRows, this is where reaching the end wraps
                        // the cursor back to the top after the clamp above.
                        if (this.selectedIndex - this.scrollOffset > this.entryCount - 1) {
                            this.selectedIndex = 0;
                            this.scrollOffset = 0;
                        }
                        // owned的数量重新获取
                        if (this.buyMode) {
                            this.ownedCount = PlayerStats.getTotalItemCount(this.itemIds[this.selectedIndex - this.scrollOffset]);
                        } else {
                            this.ownedCount = PlayerStats.getTotalItemCount(PlayerStats.bagSlots[this.selectedIndex - this.scrollOffset][0]);
                        }
                        this.textScrollOffset = 0;
                        this.scrollTick = 0;
                    } else {
                        this.scrollTick++;
                    }
                }
            }
        }

        /* 确认框，文本框等绘制 */
        if (messageType != 0) {
            // The message box and the quantity dialog share one centred 50-pixel panel. The
            // message box takes priority and hides the dialog while it is shown.
            int centerX = GameConfig.screenWidth / 2;
            int centerY = GameConfig.screenHeight / 2;
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            ImageLoader.drawPanel(g, 0, centerY - 25, GameConfig.screenWidth, 50);
            switch (this.messageType) {
                case 1:
                    ImageLoader.drawOutlinedString(g, "金钱不够", centerX, centerY - 10, (byte) 17, 0, 16777215);
                    break;

                case 2:
                    ImageLoader.drawOutlinedString(g, "物品已满", centerX, centerY - 10, (byte) 17, 0, 16777215);
                    break;
            }
        } else if (quantityMode) {
            // The shorter delay of 3 makes held keys step the quantity every 4 frames; leaving the
            // dialog restores 5 in the last branch.
            scrollDelay = 3;
            int centerX = GameConfig.screenWidth / 2;
            int centerY = GameConfig.screenHeight / 2;
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            ImageLoader.drawPanel(g, 0, centerY - 25, GameConfig.screenWidth, 50);
            // The counter is labelled as a purchase because the dialog only opens from buy mode.
            ImageLoader.drawOutlinedString(g, new StringBuffer("购买:").append(this.quantity).toString(), centerX - 2 * ImageLoader.charWidth, centerY - 10, (byte) 20, 0, 16777215);
            // 绘制向下箭头
            if (!this.scrollingDown) {
                // 设置剪贴区域
                g.setClip(centerX, centerY + this.arrowImages[0].getHeight() - this.arrowImages[0].getHeight() / 2, this.arrowImages[0].getWidth(), this.arrowImages[0].getHeight() / 2);
                // Both dialog arrows are always drawn, down below the centre and up above the
                // counter, each clipped to the matching half of the image as in the list arrows.
                g.drawImage(this.arrowImages[0], centerX, centerY + this.arrowImages[0].getHeight(), 36);
            } else {
                g.setClip(centerX, centerY + this.arrowImages[0].getHeight() - this.arrowImages[0].getHeight() / 2, this.arrowImages[0].getWidth(), this.arrowImages[0].getHeight() / 2);
                g.drawImage(this.arrowImages[1], centerX, centerY + this.arrowImages[0].getHeight(), 36);
            }
            // 绘制向上箭头
            if (!this.scrollingUp) {
                // 设置剪贴区域
                g.setClip(centerX, centerY - 12 - this.arrowImages[0].getHeight() / 2, this.arrowImages[0].getWidth(), this.arrowImages[0].getHeight() / 2);
                g.drawImage(this.arrowImages[0], centerX, (centerY - 12) + this.arrowImages[0].getHeight() / 2, 36);
            } else {
                g.setClip(centerX, centerY - 12 - this.arrowImages[0].getHeight() / 2, this.arrowImages[0].getWidth(), this.arrowImages[0].getHeight() / 2);
                g.drawImage(this.arrowImages[1], centerX, (centerY - 12) + this.arrowImages[0].getHeight() / 2, 36);
            }
            // Holding down lowers the quantity one step per delay, and going below 0 wraps to the
            // largest allowed amount.
            if (!this.scrollingUp) {
                if (this.scrollingDown) {
                    if (this.scrollTick >= this.scrollDelay) {
                        // 判断购买的数量是否小于0
                        this.quantity--;
                        // The largest amount is what the money buys, money / (field 7 ×
                        // unitMultiplier), capped so that owned plus bought stays at most 99.
                        // Example: money 500, price 30 and multiplier 1 give 16; with 90 owned, 16
                        // + 90 = 106 exceeds 99, so the maximum is 9. The local quantity only
                        // holds that sum for the test and shadows the field.
                        if (this.quantity < 0) {
                            int quantity = 0;
                            // 减到0了,判断物品的数量加上已经拥有的数量是否大于99
                            if ((quantity = PlayerStats.money / (Integer.parseInt(ItemTable.findItem(this.itemIds[this.selectedIndex - this.scrollOffset])[7]) * this.unitMultiplier) + this.ownedCount) > 99) {
                                this.quantity = 99 - this.ownedCount;
                            } else {
                                this.quantity = PlayerStats.money / (Integer.parseInt(ItemTable.findItem(this.itemIds[this.selectedIndex - this.scrollOffset])[7]) * this.unitMultiplier);
                            }
                            // If ownedCount is above 99, the cap 99 - ownedCount is negative, so
                            // the wrapped value is clamped to 0.
                            if (this.quantity < 0) {
                                this.quantity = 0;
                            }
                        }
                        this.scrollTick = 0;
                    } else {
                        this.scrollTick++;
                    }
                }
            } else {
                // Holding up raises the quantity and wraps past the maximum back to 0, with the
                // maximum computed as for the downward wrap. The field 7 price times
                // unitMultiplier must be nonzero, or the division throws ArithmeticException.
                if (this.scrollTick >= this.scrollDelay) {
                    this.quantity++;
                    int quantity = 0;
                    int maxQuantity;
                    // 判断物品的数量加上已经拥有的数量是否大于99
                    if ((quantity = PlayerStats.money / (Integer.parseInt(ItemTable.findItem(this.itemIds[this.selectedIndex - this.scrollOffset])[7]) * this.unitMultiplier) + this.ownedCount) > 99) {
                        // This cap can be negative too; then any quantity above it resets to 0.
                        maxQuantity = 99 - this.ownedCount;
                    } else {
                        maxQuantity = PlayerStats.money / (Integer.parseInt(ItemTable.findItem(this.itemIds[this.selectedIndex - this.scrollOffset])[7]) * this.unitMultiplier);
                    }
                    // 判断购买的数量是否大于最大数量，如果大于清零
                    if (this.quantity > maxQuantity) {
                        this.quantity = 0;
                    }
                    this.scrollTick = 0;
                } else {
                    this.scrollTick++;
                }
            }

        } else {
            // Outside the dialog, held keys move the cursor every 6 frames.
            scrollDelay = 5;
        }
    }

    /**
     * 按键处理
     *
     * @param key 按键键值
     */
    public final void handleKey(int key) {
        // 有提示框时，任意键关闭提示框
        if (messageType != 0) {
            // The key that closes the box is consumed, so it does not also act.
            messageType = 0;
            return;
        }
        // 53, 50, 56, 52 and 42 are the MIDP Canvas.KEY_NUM5, KEY_NUM2, KEY_NUM8, KEY_NUM4 and
        // KEY_STAR codes. The negative codes are device key codes grouped with them.
        switch (key) {
            case -5:
            case -6:
            case 53: // 买入物品
                // 购买物品
                if (buyMode) {
                    // 是否处于数量输入模式
                    if (quantityMode) {
                        if (buyMode) {
                            // The full cost, field 7 × unitMultiplier × quantity, is taken before
                            // items are added one by one. If addItem fails at step i, the
                            // (quantity - i) items not added are refunded at the field 7 price and
                            // the full-bag box is raised. Example: quantity 5, price 10,
                            // multiplier 1 and a failure at i = 2 charge 50 and refund 30.
                            // Confirming with quantity 0 just closes the dialog.
                            PlayerStats.money = PlayerStats.money - Integer.parseInt(ItemTable.findItem(itemIds[selectedIndex - scrollOffset])[7]) * unitMultiplier * quantity;
                            for (int i = 0; i < quantity; i++) {
                                if (!PlayerStats.addItem(itemIds[selectedIndex - scrollOffset])) {
                                    // 物品已满,退出
                                    PlayerStats.money += (quantity - i) * Integer.parseInt(ItemTable.findItem(itemIds[selectedIndex - scrollOffset])[7]);
                                    messageType = 2;
                                    break;
                                }
                            }
                            // ownedCount is refreshed and the dialog closes even when the loop
                            // stopped early.
                            ownedCount = PlayerStats.getTotalItemCount(itemIds[selectedIndex - scrollOffset]);
                            quantityMode = false;
                        }
                    } else if (Integer.parseInt(ItemTable.findItem(itemIds[selectedIndex - scrollOffset])[1]) > 3 && PlayerStats.isInventoryFull()) {
                        // A full inventory stops items with field 1 above 3 before any money
                        // changes. Items with field 1 of 3 or below go to the dialog regardless,
                        // and there the per-item loop handles a full bag.
                        messageType = 2;
                    } else {
                        if (Integer.parseInt(ItemTable.findItem(itemIds[selectedIndex - scrollOffset])[1]) <= 3) {
                            // The dialog opens at quantity 0 only if the player can afford one
                            // unit at the plain field 7 price; otherwise the money box is shown.
                            if (PlayerStats.money >= Integer.parseInt(ItemTable.findItem(itemIds[selectedIndex - scrollOffset])[7])) {
                                quantityMode = true;
                                quantity = 0;
                            } else {
                                messageType = 1;
                            }
                        } else {
                            // Items with field 1 above 3 are bought one at a time at their field 5
                            // price, with no dialog.
                            if (PlayerStats.money >= Integer.parseInt(ItemTable.findItem(itemIds[selectedIndex - scrollOffset])[5])) {
                                PlayerStats.money -= Integer.parseInt(ItemTable.findItem(itemIds[selectedIndex - scrollOffset])[5]);
                                PlayerStats.addItem(itemIds[selectedIndex - scrollOffset]);
                                quantityMode = false;
                            } else {
                                messageType = 1;
                            }
                        }
                    }
                    // Refreshed after every confirm in buy mode, including when a message box was
                    // raised.
                    ownedCount = PlayerStats.getTotalItemCount(itemIds[selectedIndex - scrollOffset]);
                } else {
                    //只有道具数量不为0时，才可以卖出物品
                    if (PlayerStats.countOwnedItems() != 0) {
                        // A sale pays the field 6 price (field 1 above 3) or else the field 8
                        // price, and removes one unit from the bag slot whose index equals the
                        // selected list entry.
                        if (Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[selectedIndex - scrollOffset][0])[1]) > 3) {
                            PlayerStats.money += Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[selectedIndex - scrollOffset][0])[6]);
                        } else {
                            PlayerStats.money += Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[selectedIndex - scrollOffset][0])[8]);
                        }
                        //只是数量减少一个而已，不能抹除物品本身的ID
                        PlayerStats.bagSlots[selectedIndex - scrollOffset][1]--;
                        // When the last unit goes, the slot is zeroed, the list is rebuilt from
                        // the bag, and the cursor is clamped to the shorter list the same way
                        // paint clamps downward movement.
                        if (PlayerStats.bagSlots[selectedIndex - scrollOffset][1] <= 0) {
                            //物品数量已经为0，从背包中清除
                            PlayerStats.bagSlots[selectedIndex - scrollOffset][0] = 0;
                            PlayerStats.bagSlots[selectedIndex - scrollOffset][1] = 0;
                            // 重新获取
                            reloadItems();
                            if (entryCount > visibleRows) {
                                if (selectedIndex > visibleRows - 1) {
                                    selectedIndex = visibleRows - 1;
                                    scrollOffset = scrollOffset - 1;
                                }
                            } else {
                                if (selectedIndex > entryCount - 1) {
                                    selectedIndex = entryCount - 1;
                                    scrollOffset = 0;
                                }
                            }

                            if (selectedIndex - scrollOffset > entryCount - 1) {
                                selectedIndex = 0;
                                scrollOffset = 0;
                            }

                            // If the bag has emptied, entryCount is 0 and the clamp above leaves
                            // selectedIndex at -1. It is reset to the top, and the method returns
                            // before reading a bag slot at index -1.
                            if (selectedIndex < 0) {
                                selectedIndex = 0;
                                scrollOffset = 0;
                                return;
                            }
                            ownedCount = PlayerStats.getTotalItemCount(PlayerStats.bagSlots[selectedIndex - scrollOffset][0]);

                        } else {
                            // The slot still holds units, so only the owned count changes.
                            if (PlayerStats.countOwnedItems() != 0) {
                                // owned的数量重新获取
                                ownedCount = PlayerStats.getTotalItemCount(PlayerStats.bagSlots[selectedIndex - scrollOffset][0]);
                            } else {
                                ownedCount = 0;
                            }
                        }
                    }
                }
                break;
            // 上
            case -1:
            case 50:
                scrollingUp = true;
                scrollingDown = false;
                // Presetting the tick to the delay makes paint move on its next call instead of
                // waiting a full delay. Clearing the other flag keeps only one direction active.
                scrollTick = scrollDelay;
                break;
            // 下
            case -2:
            case 56:
                scrollingUp = false;
                scrollingDown = true;
                scrollTick = scrollDelay;
                break;
            // *
            case 42:
                // Switching modes resets the cursor to the top. The new list may be shorter than
                // the old position. The quantity dialog belongs to buying, so the key waits until
                // it is closed.
                if (quantityMode) {
                    // Pressing star while the dialog is open does nothing.
                    break;
                }
                if (buyMode) { // sell消息
                    selectedIndex = 0;
                    scrollOffset = 0;
                    buyMode = false;
                    // Sell mode lists the bag through reloadItems. That leaves itemNames null if
                    // the bag is empty, and paint then skips the list.
                    reloadItems();
                } else { // buy消息
                    selectedIndex = 0;
                    scrollOffset = 0;
                    buyMode = true;
                    // Buy mode rebuilds the labels from itemIds exactly as the constructor does.
                    itemNames = null;
                    itemNames = new String[itemIds.length];
                    entryCount = itemNames.length;
                    for (int i = 0; i < itemNames.length; i++) {
                        itemNames[i] = ItemTable.findItem(itemIds[i])[2];
                    }
                    ownedCount = PlayerStats.getTotalItemCount(itemIds[selectedIndex - scrollOffset]);
                }
                break;

            case -7:
            case 52: // 退出
                // Exit first closes the quantity dialog without buying; only a press with the
                // dialog closed sets exitRequested.
                if (quantityMode) {
                    quantityMode = false;
                    return;
                }
                if (messageType == 0) {
                    exitRequested = true;
                }
                break;
        }
    }

    /**
     * 重新获取
     */
    private void reloadItems() {
        // The list reads bagSlots[0] to bagSlots[entryCount - 1], so it relies on the owned items
        // sitting in the first countOwnedItems slots once ItemTable.mergeItems has run.
        ItemTable.mergeItems();
        // 背包中物品种类的个数
        entryCount = PlayerStats.countOwnedItems();
        itemNames = null;
        // With an empty bag, itemNames stays null, entryCount is 0 and ownedCount keeps its
        // previous value.
        if (entryCount != 0) {
            itemNames = new String[entryCount];
            for (int i = 0; i < itemNames.length; i++) {
                itemNames[i] = ItemTable.findItem(PlayerStats.bagSlots[i][0])[2];
            }
            // owned的数量
            ownedCount = PlayerStats.getTotalItemCount(PlayerStats.bagSlots[selectedIndex - scrollOffset][0]);
        }
    }

    /**
     * 按键松开时的处理
     *
     * @param key 按键键值
     */
    public final void handleKeyRelease(int key) {
        // Releasing up or down only clears that direction's flag. That stops both the cursor or
        // quantity stepping and the arrow animation in paint; other keys are ignored.
        switch (key) {
            case -2:
            case 56: // 停止闪动
                if (scrollingDown) {
                    scrollingDown = false;
                }
                break;

            case -1:
            case 50: // 停止闪动
                if (scrollingUp) {
                    scrollingUp = false;
                }
                break;

        }
    }

}
