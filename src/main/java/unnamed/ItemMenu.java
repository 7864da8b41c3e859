/*
 * Draws and drives the in-game item bag: a scrolling list of PlayerStats.bagSlots with the
 * selected item's text in a bottom panel, a per-item action menu, a full description view, and a
 * settings panel that leads to a key-binding editor and an auto-use editor. handleKey changes the
 * mode flags and the bag data. paint reads them every frame and also carries out the timed cursor
 * and percentage steps while scrollingUp or scrollingDown is set; handleKeyRelease clears those
 * flags. The selected slot is cursorRow - scrollOffset throughout, with scrollOffset kept at zero
 * or below. ItemTable.findItem records are read by column: 0 id, 1 type, 2 name, 3 and 4 text, 5
 * and 6 HP and MP amounts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//道具菜单指的是在游戏内,使用道具的菜单
public final class ItemMenu {
    // 图片资源
    private Image cursorImage; // 游标图片
    /**
     * Two frames, indexed 0 and 1, used for the list's more-above and more-below indicators; frame
     * 1 is shown while scrolling in that direction.
     */
    private Image[] upDownImages;
    /**
     * Digit strip passed to ImageLoader.drawNumber for the auto-use percentages; the constructor
     * always loads it, even when other images are supplied.
     */
    private Image numberImage;
    /**
     * Two frames used for the action-menu pointer and the auto-use arrows; paint clips each one to
     * a 9-pixel-wide window so that only one side of the frame shows.
     */
    private Image[] leftRightImages;

    /**
     * Entries for item types up to 3. handleKey's consumable switch matches menuIndex 0 to 3 to
     * these four entries in order.
     */
    private String[] consumableMenu;
    /**
     * Entries for item types above 3. handleKey's equipment switch matches menuIndex 0 to 2 to
     * these three entries in order.
     */
    private String[] equipmentMenu;
    /**
     * Set only by drawActionMenu, so it stays null until the action menu has been painted once;
     * handleKey's menu wrap reads its length.
     */
    private String[] currentMenu = null;
    /**
     * Scratch value for the list loop; after a paint it holds the name of the last occupied slot
     * drawn.
     */
    private String hoveredItemName;
    private int menuIndex; //  道具菜单
    /**
     * Row in the settings panel: 0 opens key binding, and any other value opens auto-use.
     */
    private int shortcutIndex; //  快捷键
    /**
     * Set by handleKey on the close keys. Nothing in this class clears it.
     */
    public boolean closed; //  道具关闭

    private boolean settingsOpen;
    private boolean keyBindingOpen;
    private boolean autoUseOpen;
    /**
     * Visible row of the cursor, kept from 0 to visibleRows - 1. The bag slot under it is
     * cursorRow - scrollOffset.
     */
    private int cursorRow; //记录当前选择的行数
    private int visibleRows; //可见的行数
    /**
     * Zero or negative. Slot i is drawn at row i + scrollOffset, so with 12 items and 9 rows the
     * lowest value is -3, which shows slots 3 to 11.
     */
    private int scrollOffset; //列表的滚动偏移

    private boolean actionMenuOpen;
    private boolean descriptionOpen;
    private boolean compareOpen;
    /**
     * Occupied-slot count from PlayerStats.countOwnedItems, refreshed at the end of every
     * handleKey. The scroll wrap and the arrow logic depend on it.
     */
    private int itemCount; // 记录道具数量
    private boolean scrollingUp;
    private boolean scrollingDown;
    /**
     * Frames between repeated steps while a direction is held. Because the timer counts 0 through
     * 5 before it fires again, a held key steps once every 6 frames after the first step.
     */
    private int scrollDelay;
    private int scrollTimer;

    /**
     * Cursor row shared by both editors: 0 to 3 in auto-use and 0 to 1 in key binding. Only the
     * key-binding entry resets it to 0.
     */
    private int subIndex;

    /**
     * A null argument makes the constructor load that image from resources; a non-null one is
     * stored as given.
     */
    public ItemMenu(Image cursorImage, Image[] upDownImages, Image numberImage, Image[] leftRightImages) {
        // 操作菜单
        this.consumableMenu = new String[]{"使用", "查看", "设置", "丢弃"};
        this.equipmentMenu = new String[]{"装备", "查看", "丢弃"};
 
        this.visibleRows = 9;
        this.descriptionOpen = false;
        this.compareOpen = false;
        this.itemCount = 0;
        this.scrollDelay = 5;
        this.scrollTimer = 0;

        // The instance is not kept; it is built only for whatever its constructor does.
        new ItemTable();
        if (cursorImage == null) {
            this.cursorImage = ImageLoader.loadImage("/other/charstate/arrow.png");
        } else {
            this.cursorImage = cursorImage;
        }
        if (upDownImages == null) {
            this.upDownImages = new Image[2];
            this.upDownImages = ImageLoader.loadImages(this.upDownImages, "/other/charstate/shangxia", ".png");
        } else {
            this.upDownImages = upDownImages;
        }
        this.numberImage = ImageLoader.loadImage("/other/number/0.png");
        if (leftRightImages == null) {
            this.leftRightImages = new Image[2];
            this.leftRightImages = ImageLoader.loadImages(this.leftRightImages, "/other/charstate/zuoyou", ".png");
        } else {
            this.leftRightImages = leftRightImages;
        }
        this.itemCount = PlayerStats.countOwnedItems();
    }

    /**
     * Draws either the bag list with its bottom text panel or the description view, then any open
     * overlay (auto-use, key binding or settings, in that priority), then the action menu and the
     * header. The list branch also applies the held-key cursor movement, so the cursor only
     * advances while frames are being painted.
     */
    public final void paint(Graphics g) {
        if (!this.descriptionOpen) {
            //游戏背景
        	int x = GameConfig.screenWidth / 2 - 20;
    		int y = 60;
    		PlayerMenuScreen.drawBackground(g);
    		ImageLoader.drawPanel(g, 3, 45, GameConfig.screenWidth - 6, 3);
    		if (!this.actionMenuOpen) {
    			// The cursor arrow follows cursorRow, not the slot index, because the list itself
    			// moves by scrollOffset.
    			g.drawImage(this.cursorImage, x - 10, y + 5 + this.cursorRow * ImageLoader.lineHeight, 20);
    		}
    		
    		// Limits the list to visibleRows rows, so slots shifted above the top by a negative
    		// scrollOffset, or pushed below row 8, are cut off.
    		g.setClip(x - 5, y - 1, GameConfig.screenWidth, this.visibleRows * ImageLoader.lineHeight);
    		// Slots with id 0 are skipped but still take up their row index, so the list assumes
    		// occupied slots are packed at the front.
    		for (int i = 0; i < PlayerStats.bagSlots.length; ++i) {
    			if (PlayerStats.bagSlots[i][0] != 0) {
    				this.hoveredItemName = ItemTable.findItem(PlayerStats.bagSlots[i][0])[2];
    				if (this.hoveredItemName != null) {
    					String count = null;
    					// A count of 1 is shown as a blank and any other count as "X" followed by
    					// the number, for example "X3".
    					if (PlayerStats.bagSlots[i][1] != 1) {
    						count = new StringBuffer("X").append(PlayerStats.bagSlots[i][1]).toString();
    					} else {
    						count = " ";
    					}
    					// Highlights the slot under the cursor. For example, cursorRow 2 with
    					// scrollOffset -3 highlights slot 5.
    					if ((this.cursorRow - this.scrollOffset) == i) {
    						ImageLoader.drawOutlinedString(g,
    								new StringBuffer(String.valueOf(this.hoveredItemName)).append(count).toString(), x,
    								y + (this.scrollOffset + i) * ImageLoader.lineHeight, (byte) 20, 0, 0xffcc00);
    					} else {
    						g.setColor(0);
    						g.drawString(
    								new StringBuffer(String.valueOf(this.hoveredItemName)).append(count).toString(), x,
    								y + (this.scrollOffset + i) * ImageLoader.lineHeight, 20);
    					}
    				} else {
    					System.out.println("没有此物品");
    				}
    			}
    		}
    		
    		// In the auto-use editor the same direction flags step a percentage in
    		// drawAutoUsePanel instead, so the list cursor must not move here.
    		if (!this.autoUseOpen) {
    			if (this.scrollingUp) {
    				// handleKey sets scrollTimer to scrollDelay, so the first frame after a press
    				// steps at once.
    				if (this.scrollTimer >= this.scrollDelay) {
    					--this.cursorRow;
    					if (this.cursorRow < 0) {
    						if (this.cursorRow < 0) {
    							this.cursorRow = 0;
    							++this.scrollOffset;
    							// The cursor sits on row 0 with scrollOffset above zero only when
    							// it was already on slot 0, so this wraps to the last item. For
    							// example, 12 items with 9 rows gives cursorRow 8 and scrollOffset
    							// -3, which is slot 11.
    							if (this.cursorRow - this.scrollOffset < 0) {
    								if (this.itemCount > this.visibleRows) {
    									this.cursorRow = this.visibleRows - 1;
    									this.scrollOffset = -(this.itemCount - this.visibleRows);
    								} else {
    									this.cursorRow = this.itemCount - 1;
    									this.scrollOffset = 0;
    								}
    							}
    						}
    					}
    					this.scrollTimer = 0;
    				} else {
    					++this.scrollTimer;
    				}
    			} else if (this.scrollingDown) {
    				if (this.scrollTimer >= this.scrollDelay) {
    					++this.cursorRow;
    					// With more items than rows, going past the last visible row scrolls the
    					// list one slot instead of moving the cursor.
    					if (this.itemCount > this.visibleRows) {
    						if (this.cursorRow > this.visibleRows - 1) {
    							this.cursorRow = this.visibleRows - 1;
    							--this.scrollOffset;
    						}
    					} else if (this.cursorRow > this.itemCount - 1) {
    						this.cursorRow = 0;
    						this.scrollOffset = 0;
    					}
    					// Wraps to the top once the slot index passes the last item. For example,
    					// 12 items at cursorRow 8 and scrollOffset -3 steps to row 8 and offset
    					// -4, which is slot 12 and is over 11, so both reset to 0.
    					if (this.cursorRow - this.scrollOffset > (this.itemCount - 1)) {
    						this.cursorRow = 0;
    						this.scrollOffset = 0;
    					}
    					this.scrollTimer = 0;
    				} else {
    					++this.scrollTimer;
    				}
    			}
    		}
    		
    		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    		ImageLoader.drawPanel(g, 3, GameConfig.screenHeight - 40, GameConfig.screenWidth - 6, 3);
    		g.setClip(4, 0, GameConfig.screenWidth - 8, GameConfig.screenHeight);
    		g.setColor(0);
    		// Column 4 of the selected item's record fills the bottom panel, wrapped to the screen
    		// width minus the margins.
    		WrappedText.drawWrapped(g,
    				ItemTable.findItem(PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0])[4],
    				GameConfig.screenWidth - 10 - 6, 10, GameConfig.screenHeight - 35,
    				ImageLoader.lineHeight);
    		ImageLoader.drawSoftKeys(g, 9, GameConfig.screenHeight - 40, 0, "操作", "返回", 0, 0xffffff);
    		// The indicators are clipped to half of the frame's height: the more-below mark uses
    		// the lower half and the more-above mark the upper half. Anchor 36 places the frame by
    		// its bottom-left corner.
    		if (!(this.itemCount == 0)) {
    			// The more-below mark appears unless the selected slot is the last item.
    			if ((this.cursorRow - this.scrollOffset) < (this.itemCount - 1)) {
    				if (!this.scrollingDown) {
    					g.setClip(GameConfig.screenWidth / 2,
    							GameConfig.screenHeight - 40 - this.upDownImages[0].getHeight() / 2,
    							this.upDownImages[0].getWidth(), this.upDownImages[0].getHeight() / 2);
    					g.drawImage(this.upDownImages[0], GameConfig.screenWidth / 2,
    							GameConfig.screenHeight - 40, 36);
    				} else {
    					g.setClip(GameConfig.screenWidth / 2,
    							GameConfig.screenHeight - 40 - this.upDownImages[0].getHeight() / 2,
    							this.upDownImages[0].getWidth(), this.upDownImages[0].getHeight() / 2);
    					g.drawImage(this.upDownImages[1], GameConfig.screenWidth / 2,
    							GameConfig.screenHeight - 40, 36);
    				}
    			}
    			// The more-above mark appears unless the selected slot is slot 0.
    			if ((this.cursorRow - this.scrollOffset) > 0) {
    				if (!this.scrollingUp) {
    					g.setClip(GameConfig.screenWidth / 2 - this.upDownImages[0].getWidth(),
    							GameConfig.screenHeight - 40 - this.upDownImages[0].getHeight() / 2,
    							this.upDownImages[0].getWidth(), this.upDownImages[0].getHeight() / 2);
    					g.drawImage(this.upDownImages[0],
    							GameConfig.screenWidth / 2 - this.upDownImages[0].getWidth(),
    							GameConfig.screenHeight - 40 + this.upDownImages[0].getHeight() / 2, 36);
    				} else {
    					g.setClip(GameConfig.screenWidth / 2 - this.upDownImages[0].getWidth(),
    							GameConfig.screenHeight - 40 - this.upDownImages[0].getHeight() / 2,
    							this.upDownImages[0].getWidth(), this.upDownImages[0].getHeight() / 2);
    					g.drawImage(this.upDownImages[1],
    							GameConfig.screenWidth / 2 - this.upDownImages[0].getWidth(),
    							GameConfig.screenHeight - 40 + this.upDownImages[0].getHeight() / 2, 36);
    				}
    			}
    		}
    		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        } else if (this.descriptionOpen) {
        	PlayerMenuScreen.drawBackground(g);
        	g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    		ImageLoader.drawPanel(g, 3, 35, GameConfig.screenWidth - 6, 3);
    		// The description view shows column 3 of the selected item's record instead of the
    		// short column 4 text.
    		WrappedText.drawWrappedAligned(g,
    				ItemTable.findItem(PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0])[3],
    				GameConfig.screenWidth - 10 - 6, 10, 55, ImageLoader.lineHeight, 0, 0xffffff, (byte) 20);
    		ImageLoader.drawSoftKeys(g, 9, GameConfig.screenHeight - 3, 0, " ", "返回", 0, 0xffffff);
        }
        // Auto-use and key binding are opened from settings without clearing settingsOpen, so they
        // are checked first and draw over it; closing either one returns to the settings panel.
        if (this.autoUseOpen) {
            this.drawAutoUsePanel(g, 10, GameConfig.screenHeight / 2);
        } else if (this.keyBindingOpen) {
            this.drawKeyBindingPanel(g, 10, GameConfig.screenHeight / 2);
        } else if (this.settingsOpen) {
        	int top = GameConfig.screenHeight / 2;
        	int height = GameConfig.screenHeight - top;
        	g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        	
        	ImageLoader.drawPanel(g, 3, top, GameConfig.screenWidth - 6, GameConfig.screenHeight - top);
			
        	// The cursor's y position follows shortcutIndex, with the lineHeight + 3 spacing that
        	// separates the two labels below it.
        	g.drawImage(this.cursorImage,
					GameConfig.screenWidth / 2 - (ImageLoader.lineHeight) * 2 - 16 - 3 - 2,
					top - 10 - 3 + (GameConfig.screenHeight - top) / 2 + this.shortcutIndex * (ImageLoader.lineHeight + 3) + 1, 20);
        	// Anchor 33 is horizontal centre plus bottom, so each label is centred on the screen.
        	ImageLoader.drawOutlinedString(g, "设置快捷键", GameConfig.screenWidth / 2,
					top + (height) / 2, (byte) 33, 0, 0xffffff);
			ImageLoader.drawOutlinedString(g, "设置自动回复", GameConfig.screenWidth / 2,
					top + (height) / 2 + ImageLoader.lineHeight + 3, (byte) 33, 0, 0xffffff);
        	ImageLoader.drawSoftKeys(g, 9, GameConfig.screenHeight - 5, 0, "确定", "返回", 0, 0xffffff);
        }
        if (this.actionMenuOpen) {
            this.drawActionMenu(g, 30, 60);
        }
        
        if(!this.descriptionOpen){
	    	ImageLoader.drawOutlinedString(g, "道具", 10, 15, (byte) 20, 0, 0xffffff);
	        // Digit count of the maximum HP, used to pull both stat lines left by one character
	        // width for each digit beyond three. For example, 1200 has 4 digits and shifts by one
	        // charWidth.
	        int len = String.valueOf(PlayerStats.getMaxHp() + PlayerStats.totalStats[0]).length(); //血量的位数
	        ImageLoader.drawOutlinedString(g, 
	        		new StringBuffer("生命：").append(PlayerStats.getCurrentHp()).append("/").append(PlayerStats.getMaxHp() + PlayerStats.totalStats[0]).toString(), 
	        		GameConfig.screenWidth / 2 - 20 - (len - 3) * ImageLoader.charWidth, 5, (byte) 20, 0, 0xffffff);
	        ImageLoader.drawOutlinedString(g, 
	        		new StringBuffer("内力：").append(PlayerStats.getCurrentMp()).append("/").append(PlayerStats.getMaxMp() + PlayerStats.totalStats[1]).toString(),
	        		GameConfig.screenWidth / 2 - 20 - (len - 3) * ImageLoader.charWidth, 25, (byte) 20, 0, 0xffffff);
        }else if(this.descriptionOpen){
        	ImageLoader.drawOutlinedString(g, "道具说明", GameConfig.screenWidth / 2, 10, (byte) 17, 0, 0xffffff);
        }else if(this.keyBindingOpen){
        	ImageLoader.drawOutlinedString(g, "快捷键设置", GameConfig.screenWidth / 2, 10, (byte) 17, 0, 0xffffff);
        }
    }

    /**
     * Auto-use panel. Rows 0 and 2 are HP and MP thresholds, shown as a percentage. Rows 1 and 3
     * name the item to use, by the id stored in PlayerStats.autoUse.
     */
    private void drawAutoUsePanel(Graphics graphics, int x, int y) {
    	// Takes the lower part of the screen from y down. Each row is spaced lineHeight + 2 apart,
    	// matching the cursor's step.
    	ImageLoader.drawPanel(graphics, 3, y, GameConfig.screenWidth - 6,
				GameConfig.screenHeight - y);
		int row = y + 15;
		graphics.drawImage(this.cursorImage, 10, row + 5 + this.subIndex * (ImageLoader.lineHeight + 2), 20);
		
		String[] name = { "生命低于: ", "使用: ", "内力低于: ", "使用: " };
		for (int n = 0; n < name.length; ++n) {
			// Rows 0 and 2 hold percentages and can be edited with left and right; rows 1 and 3
			// are only drawn here and are set by the confirm key in handleKey.
			if (n == 0 || n == 2) {
				ImageLoader.drawOutlinedString(graphics, name[n], 20,
						row + n * (ImageLoader.lineHeight + 2), (byte) 20, 0, 0xffffff);
				
				// Right-aligns the percentage by subtracting half of 13 pixels for each character,
				// counting the percent sign.
				ImageLoader.drawNumber(graphics, this.numberImage, 65 +
						ImageLoader.wideCharWidth * 5 -
						(String.valueOf(PlayerStats.autoUse[n]).length() + 1) * 13 / 2 - 8,
						row + n * (ImageLoader.lineHeight + 2) + 2, 13, 13,
						new StringBuffer(String.valueOf(PlayerStats.autoUse[n]))
								.append("%").toString());
				
				// The same frame is drawn twice through a 9-by-16 clip: the left window shows its
				// first 9 columns and the right window, drawn 9 pixels further left, shows the
				// next 9.
				graphics.setClip(72 + ImageLoader.wideCharWidth * 2, row + n * (ImageLoader.lineHeight + 2), 9, 16);
				graphics.drawImage(this.leftRightImages[0], 72 + ImageLoader.wideCharWidth * 2,
						row + n * (ImageLoader.lineHeight + 2), 20);
				graphics.setClip(136 + ImageLoader.wideCharWidth * 2, row + n * (ImageLoader.lineHeight + 2), 9, 16);
				graphics.drawImage(this.leftRightImages[0], 136 + ImageLoader.wideCharWidth * 2 - 9,
						row + n * (ImageLoader.lineHeight + 2), 20);
				// handleKey sets scrollingUp for the right key in this editor, so holding it swaps
				// the right arrow to frame 1 and raises the value by one per step, capped at 100.
				if (this.scrollingUp && n == this.subIndex) {
					graphics.setClip(136 + ImageLoader.wideCharWidth * 2, row + n * (ImageLoader.lineHeight + 2), 9, 16);
					graphics.drawImage(this.leftRightImages[1], 136 + ImageLoader.wideCharWidth * 2 - 9,
							row + n * (ImageLoader.lineHeight + 2), 20);
					if (this.scrollTimer >= this.scrollDelay) {
						++PlayerStats.autoUse[this.subIndex];
						if (PlayerStats.autoUse[this.subIndex] > 100) {
							PlayerStats.autoUse[this.subIndex] = 100;
						}
						this.scrollTimer = 0;
					} else {
						++this.scrollTimer;
					}
				}
				// Holding the left key sets scrollingDown, which lowers the value by one per step,
				// floored at 0.
				if (this.scrollingDown && n == this.subIndex) {
					graphics.setClip(72 + ImageLoader.wideCharWidth * 2, row + n * (ImageLoader.lineHeight + 2), 9, 16);
					graphics.drawImage(this.leftRightImages[1], 72 + ImageLoader.wideCharWidth * 2,
							row + n * (ImageLoader.lineHeight + 2), 20);
					if (this.scrollTimer >= this.scrollDelay) {
						--PlayerStats.autoUse[this.subIndex];
						if (PlayerStats.autoUse[this.subIndex] < 0) {
							PlayerStats.autoUse[this.subIndex] = 0;
						}
						this.scrollTimer = 0;
					} else {
						++this.scrollTimer;
					}
				}
				graphics.setClip(0, 0, GameConfig.screenWidth,
						GameConfig.screenHeight);
			} else {
				// Looks up the name for the item id stored in this row.
				ImageLoader.drawOutlinedString(graphics, new StringBuffer(String.valueOf(name[n])).append(PlayerStats.getItemName(PlayerStats.autoUse[n])).toString(),
						20, row + n * (ImageLoader.lineHeight + 2), (byte) 20, 0, 0xffffff);
			}
		}
		ImageLoader.drawSoftKeys(graphics, 9, GameConfig.screenHeight - 3, 0, " ", "返回", 0, 0xffffff);
	}
    
    /**
     * Lists four shortcut rows. Rows 0 and 1 show item names and are the only rows handleKey lets
     * the cursor reach; rows 2 and 3 are drawn in gray with a skill name or the unset text.
     */
    private void drawKeyBindingPanel(Graphics graphics, int x, int y) {
    	ImageLoader.drawPanel(graphics, 3, y, GameConfig.screenWidth - 6,
				GameConfig.screenHeight - y);
		int row =  y + 15;
		
		final String[] name = { "键7: ", "键9: ", "键*: ", "键#: " };
		for (int n = 0; n < name.length; ++n) {
			if (n < 2) {
				ImageLoader.drawOutlinedString(graphics, new StringBuffer(String.valueOf(name[n])).append(PlayerStats.getItemName(PlayerStats.shortcuts[n])).toString(), 20,
						row + n * (ImageLoader.lineHeight + 2), (byte) 20, 0, 0xffffff);
			} else if (PlayerStats.shortcuts[n] != 0) {
				// The stored value is one more than the skill index, so that 0 can mean unset.
				ImageLoader.drawOutlinedString(graphics, new StringBuffer(String.valueOf(name[n])).append(PlayerStats.getSkillName(PlayerStats.shortcuts[n] - 1)).toString(), 20,
						row + n * (ImageLoader.lineHeight + 2), (byte) 20, 0, 0x646464);
			} else {
				ImageLoader.drawOutlinedString(graphics, new StringBuffer(String.valueOf(name[n])).append("无设置").toString(), 20,
						row + n * (ImageLoader.lineHeight + 2), (byte) 20, 0, 0x646464);
			}
		}
		graphics.drawImage(this.cursorImage, 10, row + 5 + this.subIndex * (ImageLoader.lineHeight + 2), 20);
		ImageLoader.drawSoftKeys(graphics, 9, GameConfig.screenHeight - 3, 0, " ", "返回", 0, 0xffffff);
    }
    
    /**
     * Picks the entry list from the selected item's type column and sizes the panel to that list's
     * length. It also fixes currentMenu, which handleKey later uses for wrapping.
     */
    private void drawActionMenu(final Graphics graphics, final int x, final int y) {
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0])[1]) <= 3) {
            this.currentMenu = this.consumableMenu;
        } else {
            this.currentMenu = this.equipmentMenu;
        }
        ImageLoader.drawPanel(graphics, x - 6, y - 3, 2 * ImageLoader.wideCharWidth + 7 + 2 + 1, this.currentMenu.length * ImageLoader.lineHeight + 2 + 2);
        // Clips the pointer frame to half its width, so only part of the frame shows beside the
        // row at menuIndex.
        graphics.setClip(17, y + this.menuIndex * ImageLoader.lineHeight, this.leftRightImages[1].getWidth() / 2, this.leftRightImages[1].getHeight());
        graphics.drawImage(this.leftRightImages[1],
                8, y + this.menuIndex * ImageLoader.lineHeight, 20);
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        for (int i = 0; i < this.currentMenu.length; ++i) {
            ImageLoader.drawOutlinedString(graphics, this.currentMenu[i], x - 3, y + i * ImageLoader.lineHeight, (byte) 20, 0, 0xffffff);
        }
    }


    /**
     * 处理按键按下事件
     */
    public final void handleKey(int keyCode) {
        // Only the first open mode in this chain takes the key: action menu, then description,
        // auto-use, key binding, settings, and finally the bag list. After any key, itemCount is
        // recounted.
        if (this.actionMenuOpen) {
            // 处理菜单操作
            switch (keyCode) {
                case -7: case -3: case 52: {
                    this.actionMenuOpen = false; // 关闭菜单
                    break;
                }
                case -6: case -5: case 53: {
                    // 处理确认键
                    final int itemType = Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0])[1]);
                    if (itemType > 3) {
                        switch (this.menuIndex) {
                            case 2: // 丢弃物品
                                PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0] = 0;
                                PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][1] = 0;
                                this.actionMenuOpen = false;
                                // Moves the selection one slot back whether the list is scrolled
                                // or not. With offset -2 and row 5 (slot 7) it becomes offset -1
                                // (slot 6); with offset 0 and row 5 it becomes row 4.
                                this.scrollOffset++;
                                if (this.scrollOffset > 0) {
                                    this.scrollOffset = 0;
                                    this.cursorRow--;
                                    if (this.cursorRow < 0) {
                                        this.cursorRow = 0;
                                    }
                                }
                                ItemTable.mergeItems();
                                break;
                            case 1: // 查看物品
                                this.descriptionOpen = true;
                                this.actionMenuOpen = false;
                                break;
                            case 0: // 装备物品
                                int swappedItemId = 0; //初始id
                                // Types 4 to 7 map to equipIds slots 0 to 3. The item that was
                                // equipped before is returned to this bag slot.
                                switch (Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0])[1])) {
                                    case 4:
                                        swappedItemId = PlayerStats.equipIds[0];
                                        PlayerStats.equipIds[0] = PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0];
                                        break;
                                    case 5:
                                        swappedItemId = PlayerStats.equipIds[1];
                                        PlayerStats.equipIds[1] = PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0];
                                        break;
                                    case 6:
                                        swappedItemId = PlayerStats.equipIds[2];
                                        PlayerStats.equipIds[2] = PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0];
                                        break;
                                    case 7:
                                        swappedItemId = PlayerStats.equipIds[3];
                                        PlayerStats.equipIds[3] = PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0];
                                        break;
                                    default:
                                        break;
                                }
                                // 更新背包
                                PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0] = swappedItemId;
                                // An empty equipment slot returns id 0, so the bag slot is cleared
                                // instead of holding a zero-id item with count 1.
                                if (swappedItemId != 0) {
                                    PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][1] = 1; // 替换后数量变为1
                                } else {
                                    PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][1] = 0; // 数量为0
                                }
                                // The totals follow the new equipment.
                                PlayerStats.computeTotalStats();
                                // 退出菜单
                                this.actionMenuOpen = false;
                                // The cursor goes back to the top because the slot contents have
                                // just changed.
                                ItemTable.mergeItems();
                                this.cursorRow = 0;
                                this.scrollOffset = 0;
                                break;
                        }
                    } else {
                        // 如果是消耗品，执行使用、查看、设置、丢弃操作
                        switch (this.menuIndex) {
                            case 0: // 使用物品
                                // Columns 5 and 6 are parsed and added to HP and MP before one
                                // unit is taken from the stack.
                                PlayerStats.addHp(Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0])[5]));
                                PlayerStats.addMp(Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0])[6]));
                                --PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][1];
                                // When the stack runs out, the slot is cleared and the cursor is
                                // reset before merging, so it never points at a slot that has been
                                // removed.
                                if (PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][1] <= 0) {
                                    PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][1] = 0;
                                    PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0] = 0;
                                    this.cursorRow = 0;
                                    this.scrollOffset = 0;
                                    ItemTable.mergeItems();
                                }
                                this.actionMenuOpen = false;
                                break;
                            case 1: // 查看物品
                                this.descriptionOpen = true;
                                this.actionMenuOpen = false;
                                break;
                            case 2: // 设置物品
                                // Opens the settings panel with the item still selected; the
                                // editors later read the id of the item under cursorRow -
                                // scrollOffset.
                                this.settingsOpen = true;
                                this.actionMenuOpen = false;
                                break;
                            case 3: // 丢弃物品
                                PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0] = 0;
                                PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][1] = 0;
                                // Recounted before the cursor adjustment. The general recount at
                                // the end of handleKey runs as well.
                                this.itemCount = PlayerStats.countOwnedItems();
                                this.actionMenuOpen = false;
                                this.scrollOffset++;
                                if (this.scrollOffset > 0) {
                                    this.scrollOffset = 0;
                                    this.cursorRow--;
                                    if (this.cursorRow < 0) {
                                        this.cursorRow = 0;
                                    }
                                }
                                ItemTable.mergeItems();
                                break;
                        }
                    }
                    break;
                }
                case -1: case 50: {
                    // 向上移动菜单
                    this.menuIndex--;
                    if (this.menuIndex < 0) {
                        // Wraps within the list that was last painted, so this requires
                        // drawActionMenu to have run since the menu opened.
                        this.menuIndex = this.currentMenu.length - 1;
                    }
                    break;
                }
                case -2: case 56: {
                    // 向下移动菜单
                    this.menuIndex++;
                    if (this.menuIndex > this.currentMenu.length - 1) {
                        this.menuIndex = 0;
                    }
                    break;
                }
            }
        } else if (this.descriptionOpen) {
            // 处理查看物品的按键
            if (keyCode == -7) {
                this.descriptionOpen = false; // 退出物品说明
            } 
        } else if (this.autoUseOpen) {
            // 处理自动使用设置的按键
            switch (keyCode) {
                case -6: case -5: case 53: {
                    if (this.subIndex != 0 && this.subIndex != 2) {
                    	// Only rows 1 and 3 store an item id, taken from column 0 of the currently
                    	// selected bag item; rows 0 and 2 are edited with left and right.
                    	PlayerStats.autoUse[this.subIndex] = Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0])[0]);
                    }
                    break;
                }
                case -1: case 50: {
                    this.subIndex--;
                    if (this.subIndex < 0) {
                        this.subIndex = 3;
                    }
                    break;
                }
                case -2: case 56: {
                    this.subIndex++;
                    if (this.subIndex > 3) {
                        this.subIndex = 0;
                    }
                    break;
                } 
                // Left lowers the threshold through scrollingDown and right raises it through
                // scrollingUp. Setting the timer to scrollDelay makes the first step happen on the
                // next paint.
                case -3: case 52: {
                    if (this.subIndex == 0 || this.subIndex == 2) {
                        this.scrollingUp = false;
                        this.scrollingDown = true;
                        this.scrollTimer = this.scrollDelay;
                    }
                    break;
                }
                case -4: case 54: {
                    if (this.subIndex == 0 || this.subIndex == 2) {
                        this.scrollingDown = false;
                        this.scrollingUp = true;
                        this.scrollTimer = this.scrollDelay;
                    }
                    break;
                }
                case -7: {
                    this.autoUseOpen = false; // 退出自动使用菜单
                    break;
                }
            }
        } else if (this.keyBindingOpen) {
            // 处理快捷键绑定的按键
            switch (keyCode) {
                case -6: case -5: case 53: {
                	// Stores the selected bag item's id in shortcut row 0 or 1.
                	PlayerStats.shortcuts[this.subIndex] = Integer.parseInt(ItemTable.findItem(PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0])[0]);
                    break;
                }
                case -1: case 50: {
                    this.subIndex--;
                    if (this.subIndex < 0) {
                        this.subIndex = 1;
                    }
                    break;
                }
                case -2: case 56: {
                    this.subIndex++;
                    if (this.subIndex > 1) {
                        this.subIndex = 0;
                    }
                    break;
                }
                case -7: {
                    this.keyBindingOpen = false; // 退出快捷键绑定菜单
                    break;
                }
            }
        } else if (this.settingsOpen) {
            // 处理设置菜单的按键
            switch (keyCode) {
                case -6: case -5: case 53: {
                    // Row 0 resets the shared subIndex and opens key binding; any other row opens
                    // auto-use and keeps subIndex as it is.
                    if (this.shortcutIndex == 0) {
                        this.subIndex = 0;
                        this.keyBindingOpen = true;
                        break;
                    }
                    this.autoUseOpen = true;
                    break;
                }
                case -2: case 56: {
                    this.shortcutIndex++;
                    if (this.shortcutIndex > 1) {
                        this.shortcutIndex = 0;
                    }
                    break;
                }
                case -1: case 50: {
                    this.shortcutIndex--;
                    if (this.shortcutIndex < 0) {
                        this.shortcutIndex = 1;
                    }
                    break;
                }
                case -7: case -3: case 52: {
                    this.shortcutIndex = 0;
                    this.settingsOpen = false; // 退出设置菜单
                    break;
                }
            }
        } else {
            // 处理常规背包操作
            switch (keyCode) {
                case -6: case -5: case 53: {
                    // Opens only on an occupied slot, and resets menuIndex so that a shorter
                    // equipment menu never starts out of range.
                    if (!this.actionMenuOpen && PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0] > 0) {
                        this.actionMenuOpen = true; // 打开操作菜单
                        this.menuIndex = 0; // 重置菜单索引
                    }
                    break;
                }
                case -1: case 50: {
                    // 向上移动光标
                    if (PlayerStats.bagSlots[this.cursorRow - this.scrollOffset][0] > 0) { // 只有在有物品时才能滚动
                        this.scrollingUp = true;
                        this.scrollingDown = false;
                        this.scrollTimer = this.scrollDelay;
                    }
                    break;
                }
                case -2: case 56: {
                    // 向下移动光标
                	this.scrollingUp = false;
                    this.scrollingDown = true;
                    this.scrollTimer = this.scrollDelay;
                    break;
                }
                case -7: case 52: {
                    this.closed = true; // 关闭背包菜单
                    break;
                }
            }
        }
        this.itemCount = PlayerStats.countOwnedItems();
    }

    /**
     * 处理按键释放事件
     */
    public final void handleKeyRelease(final int keyCode) {
        // Each release clears the flag its key sets in handleKey: up and right clear scrollingUp,
        // while down and left clear scrollingDown. This stops the per-frame stepping in paint.
        switch (keyCode) {
            case -1:
            case 50: {
                if (this.scrollingUp) {
                    this.scrollingUp = false;
                    return;
                }
                return;
            }
            case -4:
            case 54: {
                if (this.scrollingUp) {
                    this.scrollingUp = false;
                    return;
                }
                return;
            }
            case -2:
            case 56: {
                if (this.scrollingDown) {
                    this.scrollingDown = false;
                    return;
                }
                return;
            }
            case -3:
            case 52: {
                if (this.scrollingDown) {
                    this.scrollingDown = false;
                    return;
                }
                return;
            }
        }
    }
}
