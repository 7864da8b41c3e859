/*
 * Runs a sword upgrade screen where the player turns PlayerStats.skillPoints into
 * PlayerStats.swordProgress to raise PlayerStats.currentStage, which tops out at 2. paint draws
 * the stage label, a progress bar clipped in proportion to progress, two selectable icons with an
 * arrow and the point count, and it also performs the point transfer, so the paint rate sets the
 * transfer speed. keyPressed moves the selection, starts charging on row 0 or sets confirmed on
 * row 1, and uses the next key press after a stage is reached to move to the next stage; releasing
 * the fire key stops charging.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SwordSkillPanel {

	private Image[] loadImages;       // 加载图
	private Image[] jianImages;       // 剑技图
	private Image[] glowImages;       // 发光效果
	private Image[] swordImages;      // 选项图
	private Image arrowImage;         // 箭头图

	private int glowFrame;            // 发光帧索引
	private int glowTimer;            // 发光计时器
	/**
	 * Added to the row's base icon index, so the selected icon shows its lit image only while
	 * charging.
	 */
	private int highlight;            // 高亮状态 (0 = 普通, 1 = 高亮)
	private int selectedRow;          // 选中行 (0 或 1)

	private boolean charging;         // 蓄剑状态
	/**
	 * A transfer happens on every chargeLimit + 1 paints, i.e. every third paint with the limit of
	 * 2.
	 */
	private int chargeLimit = 2;      // 蓄剑频率控制
	private int chargeTimer;          // 蓄剑计时器

	/**
	 * Set when the fire key is pressed on the second row; nothing in this class clears it.
	 */
	public boolean confirmed;         // 第二项已确认
	/**
	 * While set, charging pauses, the banner shows, and the next key press moves up a stage
	 * instead of acting as navigation.
	 */
	private boolean levelUpPending;   // 等待升级确认

	// 构造函数：初始化所有图像资源
	public SwordSkillPanel(Image arrow) {
		// Without a given arrow image, the panel loads its own.
		if (arrow == null) {
			arrowImage = ImageLoader.loadImage("/other/charstate/arrow.png");
		} else {
			arrowImage = arrow;
		}

		// 加载进度条图像
		loadImages = new Image[2];
		loadImages = ImageLoader.loadImages(loadImages, "/other/loadimg/", ".png");

		// 加载剑技图像
		jianImages = new Image[4];
		jianImages = ImageLoader.loadImages(jianImages, "/other/lianjian/jian", ".png");

		// 加载发光动画图像
		glowImages = new Image[2];
		glowImages = ImageLoader.loadImages(glowImages, "/other/charstate/faguang", ".png");

		// 加载剑图标
		swordImages = new Image[4];
		swordImages = ImageLoader.loadImages(swordImages, "/other/charstate/heartsword", ".png");
	}

	// 绘制界面
	public final void paint(Graphics g) {
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		PlayerMenuScreen.drawBackground(g);

		// 绘制阶段等级文字
		if (PlayerStats.currentStage != 2) {
			ImageLoader.drawOutlinedString(g, new StringBuffer("等级").append(PlayerStats.currentStage).toString(),
					30, 10, (byte) (Graphics.HCENTER | Graphics.TOP), 0, 0xFFFFFF);
		} else {
			ImageLoader.drawOutlinedString(g, "等级满", 30, 10, (byte) (Graphics.HCENTER | Graphics.TOP),
					0, 0xFFFFFF);
		}

		// 绘制阶段进度条
		if (PlayerStats.currentStage < 1) {
			ImageLoader.drawImage(g, loadImages[0], 30, GameConfig.screenHeight / 2 - 51 - 1,
					Graphics.TOP | Graphics.HCENTER, 2);
			// The clip width reveals the filled bar in proportion to swordProgress against the
			// stage threshold of 300 * (stage + 1), e.g. 300 at stage 0 and 600 at stage 1.
			g.setClip(30 - loadImages[0].getHeight() / 2, GameConfig.screenHeight / 2 - 51,
					loadImages[0].getHeight(),
					TrigUtil.proportion(loadImages[0].getWidth(), 300 * (PlayerStats.currentStage + 1),
							PlayerStats.swordProgress));
			ImageLoader.drawImage(g, loadImages[1], 30, GameConfig.screenHeight / 2 - 51,
					Graphics.TOP | Graphics.HCENTER, 2);
		} else if (PlayerStats.currentStage >= 1) {
			ImageLoader.drawImage(g, jianImages[0], 30, GameConfig.screenHeight / 2 - 51 - 1,
					Graphics.TOP | Graphics.HCENTER, 2);
			// At stage 2 no clip is set, so the bar is drawn full.
			if (PlayerStats.currentStage < 2)
				g.setClip(30 - jianImages[0].getHeight() / 2, GameConfig.screenHeight / 2 - 51,
						jianImages[0].getHeight(),
						TrigUtil.proportion(jianImages[0].getWidth(),
								300 * (PlayerStats.currentStage + 1), PlayerStats.swordProgress));
			ImageLoader.drawImage(g, jianImages[1], 30, GameConfig.screenHeight / 2 - 51,
					Graphics.TOP | Graphics.HCENTER, 2);
		}

		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

		// 绘制选项图标
		for (int i = 0; i < 2; i++) {
			// Each row owns two icons, normal at index i * 2 and lit one after it: row 0 uses 0 or
			// 1, row 1 uses 2 or 3.
			if (i == selectedRow) {
				g.drawImage(swordImages[(i << 1) + highlight], GameConfig.screenWidth / 2,
						50 + i * (swordImages[0].getHeight() + 10), Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(swordImages[i << 1], GameConfig.screenWidth / 2,
						50 + i * (swordImages[0].getHeight() + 10), Graphics.LEFT | Graphics.TOP);
			}
		}

		// 绘制箭头指示
		g.drawImage(arrowImage, GameConfig.screenWidth / 2 - 10,
				50 + swordImages[0].getHeight() / 2 - 2 + selectedRow * (swordImages[0].getHeight() + 10),
				Graphics.LEFT | Graphics.TOP);

		// 绘制发光动画
		if (charging && PlayerStats.skillPoints != 0) {
			// Below stage 1 the glow images are drawn; from stage 1 on, jianImages 2 and 3 are
			// drawn instead, raised by one pixel on the second frame.
			if (PlayerStats.currentStage < 1) {
				ImageLoader.drawImage(g, glowImages[glowFrame], 30, GameConfig.screenHeight / 2 - 51 - 1 - glowFrame,
						Graphics.TOP | Graphics.HCENTER, 2);
			} else if (PlayerStats.currentStage >= 1) {
				ImageLoader.drawImage(g, jianImages[glowFrame + 2], 30, GameConfig.screenHeight / 2 - 51 - 1 - glowFrame,
						Graphics.TOP | Graphics.HCENTER, 2);
			}

			// Each glow frame stays for five paints, since the timer counts 0 to 4 before the
			// frame changes.
			if (glowTimer > 3) {
				glowFrame++;
				if (glowFrame > glowImages.length - 1)
					glowFrame = 0;
				glowTimer = 0;
			} else {
				glowTimer++;
			}
		}

		// 绘制剑技点数信息
		ImageLoader.drawOutlinedString(g, "剑技点数:", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 + 20,
				(byte) (Graphics.LEFT | Graphics.TOP), 0, 0xFFFFFF);
		// Shifts the number left by half its digit count in characters, rounded down: one digit
		// moves 0, two or three digits move one character.
		ImageLoader.drawOutlinedString(g, String.valueOf(PlayerStats.skillPoints),
				GameConfig.screenWidth / 2 + 40 - String.valueOf(PlayerStats.skillPoints).length() / 2 * ImageLoader.charWidth,
				GameConfig.screenHeight / 2 + 20 + 20,
				(byte) (Graphics.LEFT | Graphics.TOP), 0, 0xFFFFFF);

		// 升级提示
		if (levelUpPending) {
			ImageLoader.drawPanel(g, 0, GameConfig.screenHeight / 2 - 13,
					GameConfig.screenWidth - 3, 23);
			String levelText = null;
			// The banner text depends on the stage being left: 0 or 1.
			if (PlayerStats.currentStage == 0) {
				levelText = "习得巨阙裂地";
			} else if (PlayerStats.currentStage == 1) {
				levelText = "习得万剑穿云";
			}
			ImageLoader.drawOutlinedString(g, levelText, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - 10,
					(byte) (Graphics.HCENTER | Graphics.TOP), 0, 0xFFFFFF);
		}

		// 自动蓄剑逻辑
		if (charging && !levelUpPending) {
			highlight = 1;
			if (chargeTimer >= chargeLimit) {
				// Points move ten at a time while more than 10 remain, then one at a time; e.g. 25
				// points go 15, 5, 4, 3, 2, 1, 0.
				if (PlayerStats.skillPoints > 10) {
					PlayerStats.skillPoints -= 10;
					PlayerStats.swordProgress += 10;
				} else {
					PlayerStats.skillPoints--;
					PlayerStats.swordProgress++;
				}

				// 达到升级阈值
				if (PlayerStats.swordProgress >= 300 * (PlayerStats.currentStage + 1)) {
					levelUpPending = true;
					PlayerStats.skillUnlocked[2 + PlayerStats.currentStage] = true;
				}

				// 限制能量不低于0
				if (PlayerStats.skillPoints <= 0) {
					PlayerStats.skillPoints = 0;
					charging = false;
				}

				chargeTimer = 0;
			} else {
				chargeTimer++;
			}
		} else {
			highlight = 0;
		}
	}

	// 键盘按下事件
	public final void keyPressed(int keyCode) {
		if (levelUpPending) {
			levelUpPending = false;
			// The threshold is subtracted rather than set to zero, so any surplus carries over;
			// e.g. 305 at stage 0 becomes 5 at stage 1.
			PlayerStats.swordProgress -= 300 * (PlayerStats.currentStage + 1);
			PlayerStats.currentStage++;
			if (PlayerStats.currentStage > 2) {
				PlayerStats.currentStage = 2;
				return;
			}
		} else {
			switch (keyCode) {
			// 56, 50 and 53 equal Canvas.KEY_NUM8, KEY_NUM2 and KEY_NUM5; the selection wraps
			// between the two rows and stays fixed while charging.
			case -2:
			case 56:
				if (!charging) {
					selectedRow++;
					if (selectedRow > 1)
						selectedRow = 0;
				}
				break;
			case -1:
			case 50:
				if (!charging) {
					selectedRow--;
					if (selectedRow < 0)
						selectedRow = 1;
				}
				break;
			case -6:
			case -5:
			case 53:
				if (selectedRow == 0) {
					if (PlayerStats.currentStage < 2 && PlayerStats.skillPoints != 0) {
						charging = true;
						// The timer starts at the limit, so the first transfer happens on the next
						// paint rather than after a delay.
						chargeTimer = chargeLimit;
					}
				} else if (selectedRow == 1) {
					confirmed = true;
				}
				break;
			}
		}
	}

	// 键盘释放事件
	public final void keyReleased(int keyCode) {
		switch (keyCode) {
		case -6:
		case -5:
		case 53:
			// Releasing any fire key stops charging, so points are only spent while the key is
			// held.
			charging = false;
			break;
		}
	}

	// 释放图像资源
	public final void dispose() {
		loadImages = null;
		jianImages = null;
		glowImages = null;
		swordImages = null;
		arrowImage = null;
		System.gc();
	}
}
