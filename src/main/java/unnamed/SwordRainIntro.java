/*
 * Draws and advances a multi-phase skill intro, one step per paint call, with no separate update
 * method: all state lives in fields, and every call both renders it and moves it forward. The
 * constructor builds a five-row wheel of items and starts the stage sprite on sequence 2. Each
 * paint then runs phases gated by flags in a fixed order. The stage reaching its last frame sets
 * active, which starts the wheel shrinking and the curtain and particle effect. The curtain
 * widening past the screen sets finished; finished plus a settled wheel starts exiting; an emptied
 * wheel sets centerItem.looping, which moves the stage through sequences 3 and 1 and finally
 * raises complete.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Intro of the sword-rain skill: two concentric bands of flying items orbit the centre, shrink
 * inward, then fly off. A curtain arc and particle burst also play around a stage sprite whose
 * sequence advances once the items settle.
 */
public final class SwordRainIntro {

    /**
     * Raised only when the stage is on sequence 1 and has held its last frame for the full
     * getDuration(); it is never cleared here.
     */
    public boolean complete;

    /**
     * Set when the widening curtain arc's left edge passes more than the screen width plus 10
     * beyond the left edge; it stops the curtain, particles and sway, and arms the exit wait.
     */
    private boolean finished = false;
    /**
     * Index 0 is drawn for the front half of the wheel and index 1 for the back half; each is read
     * as a strip of three equal columns, and an item's width field picks its column.
     */
    private Image[] images;
    /**
     * Shared tick counter for two waits: it counts calls after finished while the wheel is settled
     * (the exit starts above 10), then is reset and counts calls of exiting (the empty-wheel check
     * starts above 30).
     */
    private int idleTicks;
    private boolean exiting;

    /**
     * Five rows of orbiting items, spun in opposite directions by row parity; a slot becomes null
     * once its item has flown off screen during the exit.
     */
    private FlyingItem[][] wheelItems;
    private FlyingItem centerItem;

    /**
     * Counts expiries of particle slot 4; below 8, empty slots are refilled, and below 5, a
     * finished curtain drop restarts from the bottom of the screen.
     */
    private int burstCount = 0;
    /**
     * Vertical offset of the stage sprite, kept in 0..5 and stepped by one every third call
     * through swayTick.
     */
    private int swayOffset;
    private boolean swayUp;
    private int swayTick;
    private SpriteAnimation stage;
    /**
     * Calls for which the stage has held its last frame; multiplied by GameConfig.frameDelay
     * before being compared with getDuration().
     */
    private long holdTicks;
    /**
     * Set the first time the stage reaches its last frame and never cleared; it gates the wheel,
     * the curtain and the particles.
     */
    private boolean active;

    /**
     * Ten particle slots, created lazily in paint. The Bounds fields are reused: frameX is the
     * first pointX argument (0..360), frameY the shrinking second one, originX the shrink step,
     * originY the dot size, and width and height the screen position.
     */
    private Bounds[] particles;
    /**
     * While the curtain falls, curtainY drops by a tenth of this and it grows by 5 per call; while
     * it rises, curtainY grows by all of it and it grows by 10.
     */
    private int dropSpeed;
    /**
     * Curtain size; the arcs are drawn only while it is nonzero, with height curtainY / 8.
     */
    private int curtainY;
    /**
     * Arc width, copied from curtainY after each curtain update, so the upper arc drawn early in
     * the next call uses the previous call's value.
     */
    private int curtainBottom;
    private int bobPhase;
    /**
     * Switches the curtain from falling to growing; it is set only after a drop ends with every
     * particle slot empty.
     */
    private boolean curtainRising;

    /**
     * Wheel, sway and curtain speeds are fixed per call, so the whole intro runs at the rate paint
     * is called.
     */
    public void paint(Graphics g) {

        int startFrame;
        int startRow;
        // Clears held input flags every frame so keys pressed during the intro do not carry over
        // into play.
        Fighter.defendPressed = false;
        Fighter.leftPressed = false;
        Fighter.jumping = false;
        Fighter.rightPressed = false;

        // A full-screen clip and a black fill erase the previous frame before anything is drawn.
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        
        int centerX = GameConfig.screenWidth / 2;
        int centerY = GameConfig.screenHeight / 2;

        if (this.centerItem == null) {
            this.centerItem = new FlyingItem();
        }
        // The centre item is drawn first, 20 pixels above screen centre, so the wheel and the
        // stage overlap it.
        this.centerItem.draw(g, centerX, centerY - 20);

        // Back half of the wheel (angles 180..360), drawn behind the stage sprite
        if (this.active) {
            startFrame = 0;
            while (startFrame < this.wheelItems.length) {
                startRow = 0;
                while (startRow < this.wheelItems[startFrame].length) {
                    if (this.wheelItems[startFrame][startRow] != null && this.wheelItems[startFrame][startRow].angle >= 180 && this.wheelItems[startFrame][startRow].angle <= 360) {
                        // Position on a flattened ellipse. TrigUtil results are shifted right by
                        // 10, so they act as values scaled by 1024. y uses radius / phase, so its
                        // swing is an eighth of x's, and speed adds the row's fixed vertical
                        // offset. Example: radius 60 at angle 270 gives a y offset of about -7 (60
                        // / 8 = 7) and an x offset near 0.
                        this.wheelItems[startFrame][startRow].originY = GameConfig.screenHeight / 2 - 30 + (this.wheelItems[startFrame][startRow].radius / this.wheelItems[startFrame][startRow].phase * TrigUtil.sin(this.wheelItems[startFrame][startRow].angle) >> 10) + this.wheelItems[startFrame][startRow].speed;
                        this.wheelItems[startFrame][startRow].originX = GameConfig.screenWidth / 2 - 10 + ((this.wheelItems[startFrame][startRow].radius + 10) * TrigUtil.cos(this.wheelItems[startFrame][startRow].angle) >> 10);
                        // The clip is one column wide, so only this item's column of the
                        // three-column strip shows; the image is shifted left by width columns,
                        // and anchor 20 is TOP | LEFT.
                        g.setClip(this.wheelItems[startFrame][startRow].originX, this.wheelItems[startFrame][startRow].originY, this.images[0].getWidth() / 3, this.images[0].getHeight());
                        g.drawImage(this.images[1], this.wheelItems[startFrame][startRow].originX - this.wheelItems[startFrame][startRow].width * this.images[0].getWidth() / 3, this.wheelItems[startFrame][startRow].originY, 20);
                        if (this.active) {
                            // Even rows add 3 degrees per call and odd rows subtract 2, each
                            // wrapped back into 0..360, so neighbouring rows counter-rotate.
                            if (startFrame % 2 == 0) {
                                this.wheelItems[startFrame][startRow].angle += 3;
                                if (this.wheelItems[startFrame][startRow].angle > 360) {
                                    this.wheelItems[startFrame][startRow].angle -= 360;
                                }
                            } else {
                                this.wheelItems[startFrame][startRow].angle -= 2;
                                if (this.wheelItems[startFrame][startRow].angle < 0) {
                                    this.wheelItems[startFrame][startRow].angle += 360;
                                }
                            }
                            // The inward pull accelerates: count grows by one per call up to 20
                            // and is subtracted from radius. Example from radius 240 with count 0:
                            // 240, 239, 237, 234. After clamping at offset, count becomes a random
                            // 0..10, which only pushes radius below offset again, so a settled
                            // item stays exactly at offset.
                            if (!this.exiting) {
                                this.wheelItems[startFrame][startRow].radius -= this.wheelItems[startFrame][startRow].count;
                                this.wheelItems[startFrame][startRow].count++;
                                if (this.wheelItems[startFrame][startRow].count > 20) {
                                    this.wheelItems[startFrame][startRow].count = 20;
                                }
                                if (this.wheelItems[startFrame][startRow].radius < this.wheelItems[startFrame][startRow].offset) {
                                    this.wheelItems[startFrame][startRow].radius = this.wheelItems[startFrame][startRow].offset;
                                    this.wheelItems[startFrame][startRow].count = TrigUtil.randomInRange(0, 10);
                                }
                            } else if (this.exiting) {
                                // During the exit, an item waits until a randomInRange(0, 100)
                                // draw falls below 20. After that, speed drops by an accelerating
                                // count, lifting the item upward until it passes the left, right
                                // or top edge.
                                if (this.wheelItems[startFrame][startRow].active) {
                                    this.wheelItems[startFrame][startRow].speed -= this.wheelItems[startFrame][startRow].count;
                                    this.wheelItems[startFrame][startRow].count++;
                                    if (this.wheelItems[startFrame][startRow].originX <= -this.images[0].getWidth() / 3 || this.wheelItems[startFrame][startRow].originX >= GameConfig.screenWidth || this.wheelItems[startFrame][startRow].originY < -this.images[0].getHeight()) {
                                        // Nulling frees the slot; the exit check later waits for
                                        // every slot to be null.
                                        this.wheelItems[startFrame][startRow] = null;
                                    }
                                } else if (TrigUtil.randomInRange(0, 100) < 20) {
                                    this.wheelItems[startFrame][startRow].active = true;
                                }
                            }
                        }
                    }
                    startRow++;
                }
                startFrame++;
            }
        }

        // Reset the clip that the item loop narrowed before drawing the curtain arcs.
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        // Upper half (0..180 degrees) of the curtain ellipse, drawn behind the stage. A dark
        // outline and a light one a pixel larger form a two-tone ring.
        if (this.active && this.curtainY != 0 && !this.finished) {
            startFrame = 0;
            while (startFrame < 2) {
                if (startFrame == 0) {
                    g.setColor(0x411bb1);
                } else {
                    g.setColor(0xf0ebfe);
                }
                g.drawArc(GameConfig.screenWidth / 2 - (this.curtainBottom + startFrame) / 2, GameConfig.screenHeight / 2 - 40 - (this.curtainY / 8 + startFrame) / 2, this.curtainBottom + startFrame, this.curtainY / 8 + startFrame, 0, 180);
                startFrame++;
            }
        }

        // The sway runs only while the curtain does. swayTick lets the offset change on every
        // third call, bouncing it between 0 and 5. setY uses the offset before the change, so a
        // clamped -1 or 6 is never shown.
        if (!this.finished) {
            this.stage.setY(GameConfig.screenHeight / 2 + this.swayOffset);
            if (this.swayUp) {
                if (this.swayTick > 1) {
                    this.swayOffset++;
                    this.swayTick = 0;
                } else {
                    this.swayTick++;
                }
                if (this.swayOffset > 5) {
                    this.swayOffset = 5;
                    this.swayUp = false;
                }
            } else {
                if (this.swayTick > 1) {
                    this.swayOffset--;
                    this.swayTick = 0;
                } else {
                    this.swayTick++;
                }
                if (this.swayOffset < 0) {
                    this.swayOffset = 0;
                    this.swayUp = true;
                }
            }
        }

        // The stage is drawn after the back half of the wheel and the upper arc, and advanced once
        // per call.
        this.stage.draw(g);
        this.stage.advance();
        if (this.active) {
            if (this.curtainY != 0 && !this.finished) {
                startRow = 0;
                // Lower half of the curtain ring, drawn over the stage so the ring appears to
                // surround it.
                while (startRow < 2) {
                    if (startRow == 0) {
                        g.setColor(0x411bb1);
                    } else {
                        g.setColor(0xf0ebfe);
                    }
                    g.drawArc(GameConfig.screenWidth / 2 - (this.curtainBottom + startRow) / 2, GameConfig.screenHeight / 2 - 40 - (this.curtainY / 8 + startRow) / 2, this.curtainBottom + startRow, this.curtainY / 8 + startRow, 180, 180);
                    startRow++;
                }
                // For a 240-pixel-wide screen, this fires once curtainBottom reaches 741, since
                // 120 - 742 / 2 = -251 is below -250. The particles are cleared at that point.
                if (GameConfig.screenWidth / 2 - (this.curtainBottom + 1) / 2 < -GameConfig.screenWidth - 10) {
                    this.finished = true;
                    startRow = 0;
                    while (startRow < this.particles.length) {
                        this.particles[startRow] = null;
                        startRow++;
                    }
                }
            }
            if (!this.finished) {
                centerX = GameConfig.screenWidth / 2;
                centerY = GameConfig.screenHeight / 2 - 40;
                // startY holds the particle centre x; the particles gather around a point 40
                // pixels above screen centre.
                int startY = centerX;
                if (this.particles == null) {
                    this.particles = new Bounds[10];
                }
                g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                startRow = 0;
                while (startRow < this.particles.length) {
                    // Empty slots are refilled until burstCount reaches 8. frameY starts at 20 *
                    // slot + 1, so higher slots live longer. With a step of 5, slot 0 expires in
                    // the call that creates it, and slot 4 (81) on its 17th call.
                    if (this.particles[startRow] == null && this.burstCount < 8) {
                        this.particles[startRow] = new Bounds();
                        this.particles[startRow].frameX = TrigUtil.randomInRange(0, 360);
                        this.particles[startRow].frameY = startRow * 20 + 1;
                        this.particles[startRow].originX = TrigUtil.randomInRange(5, 5);
                        this.particles[startRow].width = startY + ImageLoader.pointX(this.particles[startRow].frameX, this.particles[startRow].frameY);
                        this.particles[startRow].height = centerY + ImageLoader.pointY(this.particles[startRow].frameX, this.particles[startRow].frameY);
                        this.particles[startRow].originY = TrigUtil.randomInRange(1, 3);
                    }
                    if (this.particles[startRow] != null) {
                        // The position is recomputed every call from the shrinking frameY, so each
                        // dot moves as frameY falls toward 0.
                        this.particles[startRow].width = startY + ImageLoader.pointX(this.particles[startRow].frameX, this.particles[startRow].frameY);
                        this.particles[startRow].height = centerY + ImageLoader.pointY(this.particles[startRow].frameX, this.particles[startRow].frameY);
                        g.setColor(0xffffff);
                        g.fillArc(this.particles[startRow].width, this.particles[startRow].height, this.particles[startRow].originY, this.particles[startRow].originY, 0, 360);
                        this.particles[startRow].frameY -= this.particles[startRow].originX;
                        if (this.particles[startRow].frameY <= 0) {
                            this.particles[startRow] = null;
                            // Among ten slots, only slot 4 satisfies slot % 6 == 4, so burstCount
                            // counts slot 4's expiries.
                            if (startRow % 6 == 4) {
                                this.burstCount++;
                            }
                        }
                    }
                    startRow++;
                }
                // Falling curtain: dropSpeed starts at 0, so curtainY stays put until dropSpeed
                // reaches 10, then drops by dropSpeed / 10. Once it goes negative, it restarts at
                // the screen height while burstCount is under 5, or else parks at 0, which hides
                // the arcs.
                if (!this.curtainRising) {
                    this.curtainY -= this.dropSpeed / 10;
                    this.dropSpeed += 5;
                    if (this.curtainY < 0) {
                        if (this.burstCount < 5) {
                            this.curtainY = GameConfig.screenHeight;
                        } else {
                            this.curtainY = 0;
                        }
                        this.dropSpeed = 10;
                        // Start rising only once every particle slot is empty
                        int i = 0;
                        while (i < this.particles.length) {
                            if (this.particles[i] != null) {
                                break;
                            }
                            // Reaching the last index means no earlier slot broke the loop; rising
                            // then begins with dropSpeed 30.
                            if (i == this.particles.length - 1) {
                                this.curtainRising = true;
                                this.dropSpeed = 30;
                            }
                            i++;
                        }
                    }
                } else {
                    // Rising: curtainY grows by 30, 40, 50 and so on per call, until the finished
                    // test above fires on a later call.
                    this.curtainY += this.dropSpeed;
                    this.dropSpeed += 10;
                }
                this.curtainBottom = this.curtainY;
                if (!this.curtainRising) {
                    g.setColor(0xffffff);
                    int i = 0;
                    while (i < 3) {
                        if (i == 0) {
                            g.setColor(0xc7cffa);
                        }
                        if (i == 1) {
                            g.setColor(0xb1bdff);
                        }
                        if (i == 2) {
                            g.setColor(0x6982ff);
                        }
                        i++;
                    }
                }
                if (this.bobPhase > 1) {
                    this.bobPhase = 0;
                } else {
                    this.bobPhase++;
                }
            }
        }
        // When the stage holds its last frame, the wheel becomes active. holdTicks counts frames
        // until the held time reaches the frame's getDuration(); then the next sequence is
        // chosen: 2 while the curtain runs, 3 and then 1 once the centre item loops.
        if (this.stage.getFrame() == this.stage.getFrameCount() - 1) {
            this.active = true;
            if (this.holdTicks * GameConfig.frameDelay >= this.stage.getDuration()) {
                if (this.stage.animation != 1) {
                    if (!this.finished) {
                        this.stage.setAnimation(2);
                    } else if (this.centerItem.looping) {
                        if (this.stage.animation != 3) {
                            this.stage.setAnimation(3);
                        } else {
                            this.stage.setAnimation(1);
                            // The final sequence is placed at the fighter's view position instead
                            // of screen centre.
                            this.stage.setPosition(Fighter.viewX, Fighter.viewY);
                        }
                    }
                    this.holdTicks = 0L;
                    this.stage.holdLastFrame = false;
                } else {
                    // Sequence 1 holding its last frame ends the intro; holdLastFrame keeps that
                    // frame on screen.
                    this.complete = true;
                    this.stage.holdLastFrame = true;
                }
            } else {
                this.holdTicks += 1L;
                this.stage.holdLastFrame = true;
            }
        }
        // Front half of the wheel (angles 0..180), drawn over the stage sprite
        if (this.active && !this.centerItem.looping) {
            startFrame = 0;
            while (startFrame < this.wheelItems.length) {
                startRow = 0;
                while (startRow < this.wheelItems[startFrame].length) {
                    // The front half is drawn with images[0] and stops once centerItem loops;
                    // positions and steps match the back half, with x computed before y.
                    if (this.wheelItems[startFrame][startRow] != null && this.wheelItems[startFrame][startRow].angle >= 0 && this.wheelItems[startFrame][startRow].angle <= 180) {
                        this.wheelItems[startFrame][startRow].originX = GameConfig.screenWidth / 2 - 10 + ((this.wheelItems[startFrame][startRow].radius + 10) * TrigUtil.cos(this.wheelItems[startFrame][startRow].angle) >> 10);
                        this.wheelItems[startFrame][startRow].originY = GameConfig.screenHeight / 2 - 30 + (this.wheelItems[startFrame][startRow].radius / this.wheelItems[startFrame][startRow].phase * TrigUtil.sin(this.wheelItems[startFrame][startRow].angle) >> 10) + this.wheelItems[startFrame][startRow].speed;
                        g.setClip(this.wheelItems[startFrame][startRow].originX, this.wheelItems[startFrame][startRow].originY, this.images[0].getWidth() / 3, this.images[0].getHeight());
                        g.drawImage(this.images[0], this.wheelItems[startFrame][startRow].originX - this.wheelItems[startFrame][startRow].width * this.images[0].getWidth() / 3, this.wheelItems[startFrame][startRow].originY, 20);
                        if (this.active) {
                            if (startFrame % 2 == 0) {
                                this.wheelItems[startFrame][startRow].angle += 3;
                                if (this.wheelItems[startFrame][startRow].angle > 360) {
                                    this.wheelItems[startFrame][startRow].angle -= 360;
                                }
                            } else {
                                this.wheelItems[startFrame][startRow].angle -= 2;
                                if (this.wheelItems[startFrame][startRow].angle < 0) {
                                    this.wheelItems[startFrame][startRow].angle += 360;
                                }
                            }
                            if (!this.exiting) {
                                this.wheelItems[startFrame][startRow].radius -= this.wheelItems[startFrame][startRow].count;
                                this.wheelItems[startFrame][startRow].count++;
                                if (this.wheelItems[startFrame][startRow].count > 20) {
                                    this.wheelItems[startFrame][startRow].count = 20;
                                }
                                if (this.wheelItems[startFrame][startRow].radius < this.wheelItems[startFrame][startRow].offset) {
                                    this.wheelItems[startFrame][startRow].radius = this.wheelItems[startFrame][startRow].offset;
                                    this.wheelItems[startFrame][startRow].count = TrigUtil.randomInRange(0, 10);
                                }
                            } else if (this.exiting) {
                                if (this.wheelItems[startFrame][startRow].active) {
                                    this.wheelItems[startFrame][startRow].speed -= this.wheelItems[startFrame][startRow].count;
                                    this.wheelItems[startFrame][startRow].count++;
                                    if (this.wheelItems[startFrame][startRow].originX <= -this.images[0].getWidth() / 3 || this.wheelItems[startFrame][startRow].originX >= GameConfig.screenWidth || this.wheelItems[startFrame][startRow].originY < -this.images[0].getHeight()) {
                                        this.wheelItems[startFrame][startRow] = null;
                                    }
                                } else if (TrigUtil.randomInRange(0, 100) < 20) {
                                    this.wheelItems[startFrame][startRow].active = true;
                                }
                            }
                        }
                    }
                    startRow++;
                }
                startFrame++;
            }
        }
        // Settle check: each row's scan stops at the first item whose radius differs from offset,
        // and the decision runs only at the last item of the last row. While finished, each such
        // call adds one to idleTicks; once it exceeds 10, the exit starts. Items are dereferenced
        // without a null check, which holds only because slots are nulled during exiting, after
        // which this branch no longer runs.
        if (!this.exiting && !this.centerItem.looping) {
            startFrame = 0;
            while (startFrame < this.wheelItems.length) {
                startRow = 0;
                while (startRow < this.wheelItems[startFrame].length) {
                    if (this.wheelItems[startFrame][startRow].radius != this.wheelItems[startFrame][startRow].offset) break;
                    if (startFrame == this.wheelItems.length - 1 && startRow == this.wheelItems[startFrame].length - 1) {
                        if (this.idleTicks > 10) {
                            this.idleTicks = 0;
                            this.exiting = true;
                            break;
                        }
                        if (this.finished) {
                            this.idleTicks++;
                            break;
                        }
                    }
                    startRow++;
                }
                startFrame++;
            }
        } else if (this.exiting) {
            // After more than 30 calls of exiting, the labelled scan leaves at the first non-null
            // slot. Reaching the last slot means the wheel is empty, so centerItem starts looping
            // and is unpaused, which hides the front half and lets the stage move on.
            if (this.idleTicks > 30) {
                startFrame = 0;
                scan:
                while (startFrame < this.wheelItems.length) {
                    startRow = 0;
                    while (startRow < this.wheelItems[startFrame].length) {
                        if (this.wheelItems[startFrame][startRow] != null) break scan;
                        if (startFrame == this.wheelItems.length - 1 && startRow == this.wheelItems[startFrame].length - 1) {
                            this.exiting = false;
                            this.idleTicks = 0;
                            this.centerItem.looping = true;
                            this.centerItem.paused = false;
                        }
                        startRow++;
                    }
                    startFrame++;
                }
            } else {
                // idleTicks is not reset when a scan finds a remaining item, so once it passes 30
                // the scan repeats on every call.
                this.idleTicks++;
            }
        }
        // Leave the clip at full screen for whatever draws next.
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    /**
     * The stage parameter, fighter and the unused int are ignored; introSprite becomes the stage.
     * flyImages must hold at least two images of the same size.
     */
    public SwordRainIntro(SpriteAnimation stage, SpriteAnimation introSprite, Fighter fighter, int unused, Image[] flyImages) {
        int i;
        this.images = flyImages;
        this.stage = introSprite;
        if (this.centerItem == null) {
            this.centerItem = new FlyingItem();
        }
        // Sequence 2 plays from screen centre; holdLastFrame is false so it runs through to its
        // last frame, where paint takes over.
        this.stage.setAnimation(2);
        this.stage.setPosition(GameConfig.screenWidth / 2, GameConfig.screenHeight / 2);
        this.stage.holdLastFrame = false;
        this.holdTicks = 0L;
        if (this.wheelItems == null) {
            // Rows of 8, 10, 10, 10 and 8 items.
            this.wheelItems = new FlyingItem[5][];
            this.wheelItems[0] = new FlyingItem[8];
            this.wheelItems[1] = new FlyingItem[10];
            this.wheelItems[2] = new FlyingItem[10];
            this.wheelItems[3] = new FlyingItem[10];
            this.wheelItems[4] = new FlyingItem[8];
            i = 0;
            while (i < this.wheelItems.length) {
                int j = 0;
                while (j < this.wheelItems[i].length) {
                    this.wheelItems[i][j] = new FlyingItem();
                    // Items are spread evenly: 45 degrees apart in 8-item rows and 36 in 10-item
                    // rows.
                    this.wheelItems[i][j].angle = 360 / this.wheelItems[i].length * j;
                    // Fixed vertical offset stacking the rows one image height plus 5 apart,
                    // starting above centre. Example with 20-pixel-high images: -60, -35, -10, 15,
                    // 40.
                    this.wheelItems[i][j].speed = -this.images[0].getHeight() * this.wheelItems.length / 2 - 10 + i * (this.images[0].getHeight() + 5);
                    // Outer rows use strip column 2 and settle at radius 20, the middle row column
                    // 0 at 60, and the rest column 1 at 40, so the settled wheel bulges in the
                    // middle.
                    if (i == 0 || i == this.wheelItems.length - 1) {
                        this.wheelItems[i][j].width = 2;
                        this.wheelItems[i][j].offset = 20;
                    } else if (i == this.wheelItems.length / 2) {
                        this.wheelItems[i][j].width = 0;
                        this.wheelItems[i][j].offset = 60;
                    } else {
                        this.wheelItems[i][j].width = 1;
                        this.wheelItems[i][j].offset = 40;
                    }
                    // A phase of 8 flattens the vertical swing to an eighth of the radius.
                    this.wheelItems[i][j].phase = 8;
                    // Every item starts one screen width out, so the wheel flies in from off
                    // screen as it shrinks.
                    this.wheelItems[i][j].radius = GameConfig.screenWidth;
                    j++;
                }
                i++;
            }
        }
    }
}
