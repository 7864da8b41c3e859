/*
 * Drives one fighter in a side-view battle: key handlers only record flags (left, right, jump,
 * defend, attack), and update reads them once per tick to pick an animation on the given
 * SpriteAnimation, move the fighter and scroll the scene, then clamp the position. Facing, screen
 * position and the jump and movement flags are static, so every Fighter instance shares them; only
 * the instance built with true gets particle slots and changes facing on input. update moves the
 * fighter through viewX/viewY and keeps scrollX/scrollY, which paintParticles adds to each
 * particle's position. The static scroll method is a separate grid stepper that moves viewX/viewY
 * by whole steps and records the reached column and row.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Fighter {

    // 移动与位置偏移
    private static int moveStep = 3;        // 移动步长
    /**
     * Counts updates of the current knockback; update resets it to 0 when the knockback ends, so
     * each knockback starts from zero.
     */
    public int knockbackTicks = 0;            // 帧计数器
    private int knockbackLimit = 5;           // 帧计数器阈值
    /**
     * Static, so all instances share one facing; update only handles 2 and 3, while scroll also
     * uses 0 and 1.
     */
    public static int mode = 1;            // 方向：0=上，1=下，2=左，3=右
    public static int direction;            // 城市地图朝向：0=上，1=下，2=左，3=右

    /**
     * posX and row change only in scroll, and only when a full step completes or a clamp fires.
     */
    public static int posX;                 // 列索引
    public static int row;                  // 行索引
    /**
     * Static and written by both update and scroll, so both act on the same on-screen position.
     */
    public static int viewX, viewY;         // 屏幕坐标

    // 输入状态
    static boolean paused = false;
    /**
     * Only keyPressed checks this; keyReleased does not, so a release during the lock still clears
     * its flag.
     */
    static boolean inputLocked = false;     // 输入锁定

    // 粒子效果
    Particle[] particles;
    private boolean isMain;

    // 攻击/跳跃状态
    public static boolean airborne, leftPressed, rightPressed, jumping, defendPressed;
    public static int pendingCount, bonusCount;
    public static int maxStep = 4;
    public static int scrollSpeed = 4;      // 滚动速度
    /**
     * update keeps this between -BattleScreen.mapWidth and 0, and paintParticles adds it to each
     * particle's x.
     */
    public int scrollX;
    public boolean knockedBack;

    /**
     * scroll adds scrollSpeed to these on each call until one reaches the step length, then moves
     * it into viewX/viewY and resets it to 0.
     */
    public static int offsetY = 0;
    public static int offsetX = 0;

    public boolean comboActive = false;     // 连击激活
    private int animTicks;                  // 动画帧计数
    /**
     * Indexes frameSeqA and frameSeqB, so it must stay within 0..4; update wraps it to 0 after 4.
     */
    public int comboStep;                   // 当前连击阶段
    /**
     * Flips on every update while attack is held during a ground combo; advanceReady can only be
     * set while it is true.
     */
    private boolean swingFlag;              // 挥击阶段标志

    // 攻击与动画帧组
    public int idleCounter = 0;
    public int timeout = 60;
    /**
     * frameSeqA is used when facing right (mode 3) and frameSeqB when facing left (mode 2); both
     * hold five entries to match the comboStep range.
     */
    private int[] frameSeqA = {4, 6, 3, 5, 7};
    private int[] frameSeqB = {16, 18, 15, 17, 19};
    public int damageTaken;
    public boolean finished;
    public boolean hitFlash;

    public int effectX, effectY, effectFrame;

    /**
     * Set partway through a combo animation and read once the last frame has been held long
     * enough, to choose between the next step and ending the combo.
     */
    private boolean advanceReady;

    // 跳跃参数
    private int holdFrames = 2;             // 速度变化间隔帧数
    private int holdCounter;
    /**
     * Start speed of a jump; it must stay even so that size, falling by 2, hits exactly 0 at the
     * top.
     */
    private int baseSize = 8;
    /**
     * Pixels moved vertically per update during a jump; keyPressed resets it to baseSize when a
     * jump starts.
     */
    private int size = baseSize;

    /**
     * Set by paintParticles: true only after a pass in which every particle slot is empty.
     */
    public boolean particlesDone;
    public int blinkTimer;
    public boolean active;
    public int scrollY;
    public boolean hitConfirmed;
    public boolean victoryPose;
    /**
     * Set by pressing key 5 or -5 and cleared on release; update acts on it on every tick while it
     * stays set.
     */
    private boolean attackHeld;
    /**
     * While true, a knockback leaves animTicks unchanged instead of resetting it.
     */
    public static boolean lockSwing;

    public static int skillOffsetY;

    // ============================
    // 构造函数
    // ============================
    public Fighter(boolean p) {
        // p marks the main fighter: only that instance allocates ten particle slots and turns to
        // face right (mode 3).
        isMain = p;
        if (p) {
            particles = new Particle[10];
            mode = 3;
        }
    }

    // ============================
    // 重置裁剪区与颜色
    // ============================
    public static void clearScreen(Graphics g) {
        // Resets the clip to the full screen and selects black, without filling anything.
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0x000000);
    }

    // ============================
    // 主更新逻辑
    // ============================
    public final void update(SpriteAnimation anim) {
        // 结束状态处理
        if (finished) {
            // A finished fighter shows its end pose for its facing and returns early, skipping
            // movement, scrolling and the edge clamps.
            switch (mode) {
                case 2:
                    if (anim.animation != 20)
                        anim.setAnimation(20);
                    break;
                case 3:
                    if (anim.animation != 8)
                        anim.setAnimation(8);
                    break;
            }
            return;
        }

        // 攻击键处理 ----------------------------------
        if (attackHeld) {
            // Only the main fighter attacks: the first tick with attack held starts a combo with
            // animTicks at 0, and later ticks on the ground flip swingFlag.
            if (isMain) {
            	if (!comboActive) {
					animTicks = 0;
					comboActive = true;
				} else if (!airborne) {
					if (!swingFlag) {
						swingFlag = true;
					} else {
						swingFlag = false;
					}
				}
            }

        }

        // 闪避逻辑 ----------------------------------
        if (knockedBack) {
            // Knockback cancels walking and the combo so that neither the combo nor the walking
            // branch runs while it lasts.
            leftPressed = false;
            rightPressed = false;
            comboActive = false;
            comboStep = 0;
            if (!lockSwing)
            	animTicks = 0;

            // The knockback moves opposite to facing at moveStep - 2, e.g. 1 pixel per frame with the
            // default step of 3.
            switch (mode) {
                case 2:
                    viewX += moveStep - 2;
                    if (anim.animation != 21)
                        anim.setAnimation(21);
                    break;
                case 3:
                    viewX -= moveStep - 2;
                    if (anim.animation != 9)
                        anim.setAnimation(9);
                    break;
            }

            // The knockback lasts knockbackLimit + 2 updates (7 with the limit of 5), since the counter
            // runs 0..6 before clearing.
            if (knockbackTicks > knockbackLimit) {
                knockbackTicks = 0;
                knockedBack = false;
            } else {
                knockbackTicks++;
            }
        }

        // 连击动画逻辑 ----------------------------------
        else if (comboActive && !airborne) {
            // On each new combo step the animation switches to that step's entry and restarts at
            // frame 0; it is set only when it differs, so playback is not reset every tick.
            switch (mode) {
                case 2:
                    if (anim.animation != frameSeqB[comboStep]) {
                        anim.setAnimation(frameSeqB[comboStep]);
                        anim.holdLastFrame = false;
                        anim.setFrame(0);
                    }
                    break;

                case 3:
                    if (anim.animation != frameSeqA[comboStep]) {
                        anim.setAnimation(frameSeqA[comboStep]);
                        anim.holdLastFrame = false;
                        anim.setFrame(0);
                    }
                    break;
            }

            // 连击命中判定
            if (anim.getIndex() - 1 == 1 && swingFlag)
                advanceReady = true;

            // 连击阶段判定
            if (anim.getFrame() == anim.getFrameCount() - 1) {
                anim.holdLastFrame = true;
                if (animTicks * GameConfig.frameDelay >= anim.getDuration()) {
                    if (advanceReady) {
                        animTicks = 0;
                        comboStep++;
                        hitConfirmed = false;
                        // After the fifth step (index 4) the combo loops back to the first.
                        if (comboStep > 4)
                            comboStep = 0;
                        advanceReady = false;
                        swingFlag = false;
                    } else {
                        comboStep = 0;
                        hitConfirmed = false;
                        comboActive = false;
                    }
                    animTicks = 0;
                    anim.holdLastFrame = false;
                } else {
                    animTicks++;
                }
            }
        }

        // 跳跃过程 ----------------------------------
        if (airborne) {
            if (leftPressed) viewX -= moveStep;
            if (rightPressed) viewX += moveStep;

            switch (mode) {
                case 2:
                    if (!comboActive) {
                        if (anim.animation != 13)
                            anim.setAnimation(13);
                    } else {
                        if (anim.animation != 14) {
                            anim.setAnimation(14);
                            anim.holdLastFrame = false;
                        }
                    }
                    break;
                case 3:
                    if (!comboActive) {
                        if (anim.animation != 1)
                            anim.setAnimation(1);
                    } else {
                        if (anim.animation != 2) {
                            anim.setAnimation(2);
                            anim.holdLastFrame = false;
                        }
                    }
                    break;
            }

            // 上升阶段
            if (jumping) {
                // Outside an attack, frame 0 shows while rising and frame 1 while falling.
                if (!comboActive) anim.setFrame(0);
                viewY -= size;
                // scrollY moves half as far and opposite to viewY, keeping particles placed
                // relative to the jump.
                scrollY += size / 2;

                // With holdCounter at 0 and size 8, the rise moves 8, 6, 4, 2 pixels for three
                // updates each, 60 pixels in all, and ends when size reaches 0.
                if (holdCounter >= holdFrames) {
                    size -= 2;
                    holdCounter = 0;
                } else holdCounter++;

                if (size == 0)
                    jumping = false;
            } else {
                if (!comboActive) anim.setFrame(1);
                viewY += size;
                scrollY -= size / 2;

                if (holdCounter >= holdFrames) {
                    size += 2;
                    holdCounter = 0;
                } else holdCounter++;

                // The fall mirrors the rise: 0, 2, 4, 6, 8 for three updates each, also 60 pixels,
                // so the fighter lands where it jumped; size then becomes 10, which exceeds
                // baseSize and ends the jump.
                if (size > baseSize) {
                    airborne = false;
                    comboActive = false;
                    comboStep = 0;
                    anim.holdLastFrame = false;
                }
            }

            // An air attack ends after its last frame, even if the jump goes on.
            if (comboActive && anim.getFrame() == anim.getFrameCount() - 1)
                comboActive = false;
        }

        // 移动与站立 ----------------------------------
        else {
            // Walking on the ground is skipped during a combo; if both flags were set, left would
            // win.
            if (leftPressed && !comboActive) {
                if (anim.animation != 12) {
                    anim.setAnimation(12);
                    anim.holdLastFrame = false;
                }
                viewX -= moveStep;
            } else if (rightPressed && !comboActive) {
                if (anim.animation != 0) {
                    anim.setAnimation(0);
                    anim.holdLastFrame = false;
                }
                viewX += moveStep;
            }
        }

        // 空闲动画
        if (!leftPressed && !rightPressed && !airborne && !knockedBack && !comboActive) {
        	// Idle shows the victory pose if set; otherwise, unless PlayerStats.activeSkill is 2,
        	// it shows the stand pose and clears BattleScreen.exitCountdown.
        	if (victoryPose) {
        		switch (mode) {
                case 2:
                    if (anim.animation != 23)
                        anim.setAnimation(23);
                    break;
                case 3:
                    if (anim.animation != 11)
                        anim.setAnimation(11);
                    break;
        		}
        	}
            else if (PlayerStats.activeSkill != 2) {
                BattleScreen.exitCountdown = false;
                switch (mode) {
                    case 2:
                        if (anim.animation != 22) {
                            anim.setAnimation(22);
                            anim.setFrame(0);
                        }
                        break;
                    case 3:
                        if (anim.animation != 10) {
                            anim.setAnimation(10);
                            anim.setFrame(0);
                        }
                        break;
                }
            }
        }

        // 滚动画面修正 ----------------------------------
        if (leftPressed || rightPressed || knockedBack) {
            // Past mid-screen, the fighter and the scene shift by the same step, so viewX stays
            // put while scrollX falls, until it reaches -BattleScreen.mapWidth; during knockback
            // the step is moveStep - 2.
            if (viewX > GameConfig.screenWidth / 2 && scrollX > -BattleScreen.mapWidth) {
                if (!knockedBack) {
                    viewX -= moveStep;
                    scrollX -= moveStep;
                } else {
                    viewX -= moveStep - 2;
                    scrollX -= moveStep - 2;
                }
                if (scrollX <= -BattleScreen.mapWidth)
                    scrollX = -BattleScreen.mapWidth;
            }

            // The mirror case moves the scene back to the right until scrollX returns to 0, again
            // keeping the fighter near mid-screen.
            if (scrollX < 0 && viewX < GameConfig.screenWidth / 2) {
                if (!knockedBack) {
                    viewX += moveStep;
                    scrollX += moveStep;
                } else {
                    viewX += moveStep - 2;
                    scrollX += moveStep - 2;
                }
                if (scrollX > 0)
                    scrollX = 0;
            }
        }

        // 边界保护 ----------------------------------
        if (viewX < 16)
            viewX = 16;

        // After every update that is not in the finished state, viewX stays within 16 pixels of
        // both screen edges; reaching the right edge sets BattleScreen.exitCountdown.
        if (viewX > GameConfig.screenWidth - 16) {
            viewX = GameConfig.screenWidth - 16;
            BattleScreen.exitCountdown = true;
        }
    }

    // ============================
    // 场景滚动与边界判定
    // ============================
    public static void scroll(int x, int y, int roomY) {
        // roomY serves as the step length on both axes; e.g. with scrollSpeed 4 and roomY 16, the
        // offset runs 4, 8, 12, 16 and the fourth call completes the step and stores x or y as the
        // new column or row.
        switch (mode) {
            case 0: // 向上移动
                offsetY -= scrollSpeed;
                if (row != MapView.mapHeight - 1) {
                    if (offsetY <= -roomY) {
                        viewY -= roomY;
                        offsetY = 0;
                        row = y;
                    }
                } else {
                    if (offsetY <= -roomY) {
                        viewY -= roomY;
                        offsetY = 0;
                        row = y;
                    }
                }
                break;

            case 1: // 向下移动
                offsetY += scrollSpeed;
                if (row != 0) {
                    if (offsetY >= roomY) {
                        viewY += roomY;
                        offsetY = 0;
                        row = y;
                    }
                } else {
                    if (offsetY >= roomY) {
                        viewY += roomY;
                        offsetY = 0;
                        row = y;
                    }
                }
                break;

            case 2: // 向左移动
                offsetX -= scrollSpeed;
                if (offsetX <= -roomY) {
                    viewX -= roomY;
                    offsetX = 0;
                    posX = x;
                }
                break;

            case 3: // 向右移动
                offsetX += scrollSpeed;
                if (offsetX >= roomY) {
                    viewX += roomY;
                    offsetX = 0;
                    posX = x;
                }
                break;
        }

        // 视角边界限制
        if (viewY + offsetY <= roomY - 2) {
            offsetY = 0;
            viewY = roomY - 2;
            row = 0;
        }

        if (viewY + offsetY >= GameConfig.screenHeight - 2) {
            offsetY = 0;
            row = y;
            viewY = GameConfig.screenHeight - 2;
        }

        if (viewX + offsetX < roomY / 2) {
            offsetX = 0;
            viewX = roomY / 2;
        }

        if (viewX + offsetX > GameConfig.screenWidth - roomY / 2) {
            offsetX = 0;
            viewX = GameConfig.screenWidth - roomY / 2;
        }
    }

    // ============================
    // 输入事件
    // ============================
    public final void keyPressed(int i) {
        // All key input is ignored while locked or knocked back.
        if (inputLocked || knockedBack) return;

        // Each negative code is paired with a number key: -3 with 4 for left, -4 with 6 for right,
        // -1 with 2 for up, -2 with 8 for down, and -5 with 5 for attack.
        switch (i) {
            case -3:
            case Canvas.KEY_NUM4:
                leftPressed = true;
                rightPressed = false;
                // Turning on the main fighter cancels any combo and sets the facing; the other
                // fighter instead drops its jump and defend flags.
                if (isMain) {
                    mode = 2;
                    comboActive = false;
                    comboStep = 0;
                    return;
                }
                jumping = false;
                defendPressed = false;
                return;

            case -4:
            case Canvas.KEY_NUM6:
                rightPressed = true;
                leftPressed = false;
                if (isMain) {
                    mode = 3;
                    comboActive = false;
                    comboStep = 0;
                    return;
                }
                jumping = false;
                defendPressed = false;
                break;

            case -1:
            case Canvas.KEY_NUM2:
                if (!isMain) {
                    jumping = true;
                    defendPressed = false;
                    leftPressed = false;
                    rightPressed = false;
                    return;
                }
                // The main fighter can only start a jump on the ground, with the speed reset to
                // baseSize; pressing up in the air does nothing.
                if (!airborne) {
                    comboActive = false;
                    airborne = true;
                    jumping = true;
                    size = baseSize;
                    return;
                }
                break;

            case -2:
            case Canvas.KEY_NUM8:
                if (!isMain) {
                    leftPressed = false;
                    rightPressed = false;
                    defendPressed = true;
                    jumping = false;
                    return;
                }
                break;

            // Diagonal keys on the main fighter turn and jump in one press by sending the left or
            // right code and then the up code.
            case Canvas.KEY_NUM1:
                if (isMain) {
                    keyPressed(-3);
                    keyPressed(-1);
                    return;
                }
                break;

            case Canvas.KEY_NUM3:
                if (isMain) {
                    keyPressed(-4);
                    keyPressed(-1);
                    return;
                }
                break;

            case -5:
            case Canvas.KEY_NUM5:
                // Attack only marks the key as held; update turns it into combo steps.
                attackHeld = true;
                return;
        }
    }

    public final void keyReleased(int i) {
        // Unlike keyPressed, there is no lock or knockback check, so flags are cleared even during
        // a knockback.
        switch (i) {
            case Canvas.KEY_NUM4:
            case -3:
                if (leftPressed) leftPressed = false;
                return;

            case -4:
            case Canvas.KEY_NUM6:
                if (rightPressed) rightPressed = false;
                break;

            case Canvas.KEY_NUM2:
            case -1:
                // Releasing up does not affect the main fighter, so its jump always runs its full
                // arc.
                if (!isMain) jumping = false;
                return;

            case Canvas.KEY_NUM1:
                if (isMain) {
                    keyReleased(-3);
                    keyReleased(-1);
                    return;
                }
                break;

            case Canvas.KEY_NUM3:
                if (isMain) {
                    keyReleased(-4);
                    keyReleased(-1);
                    return;
                }
                break;

            case Canvas.KEY_NUM8:
            case -2:
                if (!isMain) defendPressed = false;
                return;

            case -5:
            case Canvas.KEY_NUM5:
                attackHeld = false;
                return;
        }
    }

    // ============================
    // 粒子特效绘制
    // ============================
    public final void paintParticles(Graphics g, int color) {
        // Each particle is drawn as a filled circle centred on its position plus scrollX/scrollY,
        // pushed out by drift along its angle; the trig product is shifted right by 10, e.g. drift
        // 100 times a value of 512 gives 50 pixels.
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        for (int i = 0; i < particles.length; i++) {
            if (particles[i] == null) continue;

            g.setColor(color);
            g.fillArc(
                particles[i].x + scrollX - particles[i].size / 2 +
                (particles[i].drift * TrigUtil.cos(particles[i].angle) >> 10),
                particles[i].y + scrollY +
                (particles[i].drift * TrigUtil.sin(particles[i].angle) >> 10) -
                particles[i].size / 2,
                particles[i].size, particles[i].size, 0, 360
            );

            // drift grows by spread on each draw, so particles move steadily outward from where
            // they started.
            particles[i].drift += particles[i].spread;

            // Size shrinks by 1 every lifeSpan + 2 draws; a particle is removed once its
            // size drops below 1.
            if (particles[i].age > particles[i].lifeSpan) {
                particles[i].size--;
                particles[i].age = 0;

                if (particles[i].size < 1)
                    particles[i] = null;
            } else {
                particles[i].age++;
            }
        }

        // 判断是否所有粒子已消失
        for (int i = 0; i < particles.length; i++) {
            // particlesDone turns true only when the scan reaches the last slot without finding a
            // particle, and false as soon as one is found.
            if (particles[i] != null) {
                particlesDone = false;
                break;
            }
            if (i == particles.length - 1)
                particlesDone = true;
        }
    }
}
