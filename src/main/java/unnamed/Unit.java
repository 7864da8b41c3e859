/*
 * Holds one on-screen unit's position, movement, combat and animation fields around a sprite.
 * draw() places the sprite at posX, posY, makes it blink while state is 4, and advances its frame
 * when redraw is set. Most fields are public so other classes can set them directly.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Unit {
    SpriteAnimation display;
    Particle[] frames;
    DamageText[] damageTexts;
    int posX;
    int posY;
    int velocityX;
    int velocityY;
    int targetX;
    int targetY;
    boolean paused;
    boolean redraw;
    public boolean locked;
    public String label;
    public int count;
    public int[] values;
    public int knockTicks;
    public int lastDamage;
    public boolean criticalEffect;
    public int speed = 1;
    public boolean dying;
    public boolean active;
    public int health = 50;
    public int animTimer;
    public int state;
    public int effectX;
    public int sprayCount = 0;
    public boolean hitArmed;
    public boolean stunned;
    public int timer;
    public int recoverDelay = 5;
    public int attackType;
    public int worldY;
    public int[] stats;
    public int knockDirection;
    public boolean rising;
    public boolean hitEffect;
    public boolean effectsDone;
    public boolean flipped;
    public boolean damagePending;
    public boolean criticalPending;
    // blink counter used while state is 4
    private int animFrame;
    public boolean ready;
    public boolean facingRight;
    public int actionDuration;
    public int knockInterval = 1;
    public int mana;
    public int actionTimer;
    public int worldX;
    public int effectTicks = 0;
    public boolean launched;
    public boolean airborne;
    public int effectFrame;
    public int critFrame;
    public boolean visible;
    public int pathX;
    public int pathY;
    public int[] drops;
    public int critTicks;
    public int maxHp;
    public int effectY;
    public int recoverTicks;

    /**
     * Leaves display, frames, damageTexts and stats null, so draw() and setFrame() need display
     * assigned first.
     */
    public Unit() {
    }

    /**
     * kind is not used here. The sprite starts on frame 0, and ten particle slots, ten damage-text
     * slots and four stats are allocated, all empty or zero.
     */
    public Unit(String name, Image image, int kind) {
        this.display = new SpriteAnimation(name, image);
        this.display.setFrame(0);
        this.frames = new Particle[10];
        this.damageTexts = new DamageText[10];
        this.stats = new int[4];
    }

    public final void draw(Graphics graphics) {
        this.display.setPosition(this.posX, this.posY);
        // While state is 4, animFrame cycles through 0..11, and the sprite shows when animFrame %
        // 10 is below 5: values 0–4, 10 and 11 draw and 5–9 do not, so each 12-call cycle is 7
        // visible and 5 hidden.
        if (this.state != 4 || this.state == 4 && this.animFrame % 10 < 5) {
            this.display.draw(graphics);
        }

        // The counter moves after the draw check, and it is not reset when state leaves 4, so a
        // later blink resumes mid-cycle.
        if (this.state == 4) {
            if (this.animFrame > 10) {
                this.animFrame = 0;
            } else {
                ++this.animFrame;
            }
        }

        // With redraw false the sprite stays on its current frame but is still positioned and
        // drawn.
        if (this.redraw) {
            this.display.advance();
        }

    }

    /**
     * Forwards to the sprite; throws NullPointerException if display was never set, as with the
     * no-argument constructor.
     */
    public final void setFrame(int frame) {
        this.display.setFrame(frame);
    }
}
