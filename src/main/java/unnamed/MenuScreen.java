/*
 * Runs the animated main menu: the constructor starts the background music and loads every image,
 * and paint, called once per frame, draws the background, drifting petals, a blade that grows into
 * view, and a title that settles by a few pixels. Before the first key press only a blinking
 * prompt shows, and that press just sets menuOpen. After it, paint draws the seven-row option
 * image with a sword cursor and moves selectedIndex while the up or down flag set by keyPressed
 * stays on; keyReleased clears that flag. Confirming writes GameConfig.menuState to hand control
 * on, and release drops the images.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主菜单界面。
 * 负责展示主界面背景、飘落光效以及开始游戏选择等内容。
 */
public final class MenuScreen {
    private Image[] pugongyinFrames; // 蒲公英飞舞帧
    private Image background; // 背景
    private Image[] arrowFrames; // 左右箭头
    private Image startButton; // 菜单按钮图
    private Image swordIcon; // 菜单选择剑图标
    private Image bladeIcon; // 刀刃图标
    private Image[] titleFrames; // 标题
    private Image frameImage; // 闪烁提示图
    /**
     * Fixed pool of ten slots; a null slot is free, and paint refills at most one of them per
     * frame.
     */
    private Petal[] petals = new Petal[10]; // 飞舞中的蒲公英
    private String[] menuItems =
            {"初入江湖", "前尘旧梦", "游戏设置", "游戏帮助", "游戏关于", "玩家社区", "归隐山林"}; // 主菜单按钮集
    private int selectedIndex; // 菜单按键的索引
    private boolean upHeld; // 上键按下
    private boolean downHeld; // 下键按下
    private int repeatCounter; // 连击屏蔽
    /**
     * Auto-repeat threshold in frames; keyPressed also uses it to prime repeatCounter so the first
     * step comes quickly.
     */
    private int repeatDelay = 10; // 连击限制
    private boolean menuOpen = false; // 窗体打开彻底
    private int blinkCounter; // 计数，提示闪烁
    private boolean confirmPending;
    /**
     * The blade's clip rectangle and its growth speeds all start at 0, so the reveal speeds up
     * each frame until both sides are clamped to the blade image size.
     */
    private int clipWidth; // 裁剪宽度，刀刃动画
    private int clipHeight; // 裁剪高度，刀刃动画
    private int clipWidthSpeed; // 裁剪宽速度，刀刃动画
    private int clipHeightSpeed; // 裁剪高速度，刀刃动画
    private int iconOffsetY; // 复合图标偏移，标题动画
    private int iconOffsetX; // 复合图标偏移，标题动画
    private int bounceTimer; // 计数，标题动画

    public MenuScreen(Canvas canvas) {
        MidiPlayer.play("/mid/0.mid", -1);
        MidiPlayer.resume();
        background = ImageLoader.loadImage("/GameBegin/fenmian.png");
        frameImage = ImageLoader.loadImage("/GameBegin/jx.png");
        //蒲公英资源
        pugongyinFrames = new Image[5];
        // loadImages fills the array from the path prefix and suffix, and the returned array
        // replaces the field; its five frames are what the random endCol in paint indexes.
        pugongyinFrames = ImageLoader.loadImages(pugongyinFrames, "/GameBegin/pugongyin/", ".png");
        //开始按钮
        startButton = ImageLoader.loadImage("/GameBegin/kaishi.png");
        //左右箭头资源
        arrowFrames = new Image[2];
        arrowFrames = ImageLoader.loadImages(arrowFrames, "/other/charstate/zuoyou", ".png");
        //选择光标，剑图标
        swordIcon = ImageLoader.loadImage("/screen/jian.png");
        //刀刃
        bladeIcon = ImageLoader.loadImage("/screen/daoba.png");
        //标题资源
        titleFrames = new Image[2];
        titleFrames = ImageLoader.loadImages(titleFrames, "/screen/biaoti", ".png");
    }

    public final void paint(Graphics g) {
        // 背景绘制..
        g.drawImage(background, 0, 0, 20);
        //蒲公英飞舞
        Petal[] petalsArr;
        int i;
        petalsArr = petals;
        // Finds the first empty slot, seeds one petal there and breaks, so at most one petal
        // appears per frame. startCol (starting at 275) is used as an angle, startRow as a random
        // radius from 20 up to the screen width, endCol as one of the five frames, and endRow (1
        // or 2) as the speed.
        for (i = 0; i < petalsArr.length; ++i) {
            if (petalsArr[i] != null) {
                continue;
            }
            petalsArr[i] = new Petal();
            petalsArr[i].startCol = 275;
            petalsArr[i].startRow = TrigUtil.randomInRange(20, GameConfig.screenWidth);
            petalsArr[i].endCol = TrigUtil.randomInRange(0, 4);
            petalsArr[i].endRow = TrigUtil.randomInRange(1, 2);
            break;
        }
        for (i = 0; i < petals.length; ++i) {
            if (petals[i] != null) {
                // Position is recomputed from angle and radius every frame: x is twice the radius
                // times the cosine and y is the radius times the sine, each divided by 1024
                // through the shift by 10.
                petals[i].flags = 2 * petals[i].startRow * TrigUtil.cos(petals[i].startCol) >> 10;
                petals[i].depth = petals[i].startRow * TrigUtil.sin(petals[i].startCol) >> 10;
                // The angle advances by the speed and wraps past 360, so the petal sweeps along an
                // elliptical arc.
                petals[i].startCol = petals[i].startCol + petals[i].endRow;
                if (petals[i].startCol > 360) {
                    petals[i].startCol -= 360;
                }
                g.drawImage(pugongyinFrames[petals[i].endCol], petals[i].flags, petals[i].depth, 20);
                // After drawing, x and y are nudged by the speed only for the off-screen test
                // below, since the next frame recomputes them from the angle. A petal is freed
                // once it lies wholly left of the screen or below its bottom edge.
                petals[i].flags = petals[i].flags - petals[i].endRow;
                petals[i].depth = petals[i].depth + petals[i].endRow;
                if (petals[i].flags < -pugongyinFrames[petals[i].endCol].getWidth()) {
                    petals[i] = null;
                } else if (petals[i].depth > GameConfig.screenHeight) {
                    petals[i] = null;
                }
            }
        }
        // 刀刃绘制..
        g.setClip(GameConfig.screenWidth / 2 - bladeIcon.getWidth() / 2 + 10, 19, clipWidth, clipHeight);
        g.drawImage(bladeIcon, GameConfig.screenWidth / 2 - bladeIcon.getWidth() / 2 + 10, 19, 20);
        // 调整刀刃图标的剪切区域大小
        clipWidth = clipWidth + clipWidthSpeed;
        clipHeight = clipHeight + clipHeightSpeed;
        if (clipWidth > bladeIcon.getWidth()) {
            clipWidth = bladeIcon.getWidth();
        } else {
            clipWidthSpeed = clipWidthSpeed + 2;
        }
        if (clipHeight > bladeIcon.getHeight()) {
            clipHeight = bladeIcon.getHeight();
        } else {
            clipHeightSpeed = clipHeightSpeed + 3;
        }
        // 标题绘制..
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // The title appears only after both clip sides have been clamped to the blade size.
        if (clipHeight == bladeIcon.getHeight() && clipWidth == bladeIcon.getWidth()) {
            g.drawImage(titleFrames[1],
                    GameConfig.screenWidth / 2 - titleFrames[1].getWidth() / 2 - 5,
                    45, 20);
            // Frame 0 is drawn over frame 1, shifted up and left by the offsets. The offsets grow
            // by one every fourth frame, as bounceTimer counts 0 to 3, and stop at 4, so after
            // about 16 frames the two layers sit 4 pixels apart.
            g.drawImage(titleFrames[0],
                    GameConfig.screenWidth / 2 - titleFrames[0].getWidth() / 2 - iconOffsetX - 5,
                    45 - iconOffsetY, 20);
            // 偏移值控制..
            if (bounceTimer > 2) {
                iconOffsetX++;
                iconOffsetY++;
                bounceTimer = 0;
            } else {
                ++bounceTimer;
            }
            if (iconOffsetX > 4) {
                iconOffsetX = 4;
            }
            if (iconOffsetY > 4) {
                iconOffsetY = 4;
            }
        }
        // Once the menu is open the prompt is no longer drawn, and paint returns early.
        if (menuOpen) {
            // 直接绘制菜单选项..
            int optionY = GameConfig.screenHeight - 25;
            // The cursor's y steps by one seventh of the option image height per index, matching
            // the seven menuItems; with an image 140 pixels high, index 3 sits 60 pixels below
            // index 0.
            int x = GameConfig.screenWidth - 45 - startButton.getWidth() - 20;
            int y = optionY + 5 - startButton.getHeight()
                    + selectedIndex * startButton.getHeight() / 7;
            g.drawImage(swordIcon, x, y, 20);
            g.drawImage(startButton,
                    GameConfig.screenWidth - startButton.getWidth() - 20,
                    optionY - startButton.getHeight(), 20);
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            // Because keyPressed primes repeatCounter to repeatDelay, the first frame only raises
            // it to 11 and the second frame moves the cursor. After that the counter restarts at
            // 0, so the cursor moves every 12 frames while the key is held, wrapping at both ends.
            if (downHeld) {
                if (repeatCounter > repeatDelay) {
                    ++selectedIndex;
                    if (selectedIndex > menuItems.length - 1) {
                        selectedIndex = 0;
                    }
                    repeatCounter = 0;
                } else {
                    ++repeatCounter;
                }
            }
            if (upHeld) {
                if (repeatCounter > repeatDelay) {
                    --selectedIndex;
                    if (selectedIndex < 0) {
                        selectedIndex = menuItems.length - 1;
                    }
                    repeatCounter = 0;
                    return;
                }
                ++repeatCounter;
            }
            return;
        }
        // The counter cycles through 1 to 21 and hides the prompt only while it is 16 to 19.
        // Anchor 17 is HCENTER|TOP, so the prompt is centred horizontally.
        if (blinkCounter % 20 < 16) {
            g.drawImage(frameImage, GameConfig.screenWidth / 2, GameConfig.screenHeight - 25, 17);
        }
        if (blinkCounter > 20) {
            blinkCounter = 0;
        }
        ++blinkCounter;
    }

    /**
     * Drops every image reference and requests garbage collection; paint dereferences these
     * images, so it must not run after release.
     */
    public final void release() {
        background = null;
        frameImage = null;
        pugongyinFrames = null;
        arrowFrames = null;
        startButton = null;
        swordIcon = null;
        bladeIcon = null;
        titleFrames = null;
        System.gc();
    }

    /**
     * The first key press of any code only opens the menu and has no other effect.
     */
    public final void keyPressed(int code) {
        if (!menuOpen) {
            menuOpen = true;
            return;
        }
        // 53, 56 and 50 are Canvas.KEY_NUM5, KEY_NUM8 and KEY_NUM2, each grouped with a negative
        // code that is handled the same way.
        switch (code) {
            case -6:
            case -5:
            case 53: {
                switch (selectedIndex) {
                    case 0: {
                        // Stats are reset and their totals recomputed before HP and MP are filled,
                        // so the fill uses the maxima from that recomputation.
                        PlayerStats.resetAll();
                        PlayerStats.computeTotalStats();
                        PlayerStats.addHp(PlayerStats.getMaxHp());
                        PlayerStats.addMp(PlayerStats.getMaxMp());
                        ItemTable.mergeItems();
                        GameConfig.menuState = 16;
                        return;
                    }
                    case 1: {
                        // Continue only works when a save exists; otherwise the
                        // key does nothing except clear confirmPending.
                        if (PlayerStats.saveExists) {
                            SaveStore.loadGame(0);
                            PlayerStats.computeTotalStats();
                            PlayerStats.levelUp();
                            ItemTable.mergeItems();
                            GameConfig.menuState = 23;
                            return;
                        }
                        confirmPending = false;
                        return;
                    }
                    // The remaining options map one-to-one to menuState values; paint's wrapping
                    // keeps selectedIndex within 0 to 6, so default is not reached.
                    case 2:
                        GameConfig.menuState = 5;
                        return;
                    case 3:
                        GameConfig.menuState = 6;
                        return;
                    case 4:
                        GameConfig.menuState = 7;
                        return;
                    case 5:
                        GameConfig.menuState = 99;
                        return;
                    case 6:
                        GameConfig.menuState = 8;
                        return;
                    default:
                        return;
                }
            }
            case -2:
            case 56: {
                // Pressing one direction cancels the other, so at most one flag is set and paint
                // never steps both ways in the same frame.
                downHeld = true;
                upHeld = false;
                repeatCounter = repeatDelay;
                return;
            }
            case -1:
            case 50: {
                downHeld = false;
                upHeld = true;
                repeatCounter = repeatDelay;
                return;
            }
            default:
        }
    }

    /**
     * Clears only the flag of the released direction; repeatCounter is left as it is because the
     * next press resets it.
     */
    public final void keyReleased(int code) {
        switch (code) {
            case -2:
            case 56: {
                if (downHeld) {
                    downHeld = false;
                }
                break;
            }
            case -1:
            case 50: {
                if (upHeld) {
                    upHeld = false;
                }
                break;
            }
        }
    }
}
