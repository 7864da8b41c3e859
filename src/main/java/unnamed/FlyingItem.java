package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One sword of the skill-4 wheel. SwordRainIntro moves the wheel items itself: `angle` on the
 * wheel, `radius` from its centre (resting at `offset`, pulled in by `count` a frame), `phase` the
 * ellipse flattening, `speed` the row's vertical offset, `width` the picture cell, (`originX`,
 * `originY`) where it was last drawn, `active` while it flies off. The centre item draws itself
 * with `draw` once the wheel has gone (`looping`, not `paused`).
 */
final class FlyingItem {
    boolean looping;
    boolean paused;
    boolean active;
    int angle;
    int originX;
    int originY;
    int radius;
    int phase;
    int speed;
    int width;
    int count;
    int offset;

    /**
     * Draws the centre item at (x, y) while it loops: a ring that widens to 30 pixels, with three
     * spokes turning 15 degrees a frame.
     */
    public void draw(Graphics g, int x, int y) {
        if (!this.looping || this.paused) {
            return;
        }
        g.setColor(0xf0ebfe);
        g.drawArc(x - this.radius, y - this.radius, this.radius * 2, this.radius * 2, 0, 360);
        for (int k = 0; k < 3; ++k) {
            // The >> 10 divides by 1024, as in ImageLoader.pointX and pointY. The three spokes sit
            // at angle, angle + 120 and angle + 240.
            g.drawLine(x, y, x + (this.radius * TrigUtil.cos(this.angle + k * 120) >> 10), y + (this.radius * TrigUtil.sin(this.angle + k * 120) >> 10));
        }
        // The angle stays within 0 to 359, but the spoke angles passed to TrigUtil reach up to
        // 599.
        this.angle = (this.angle + 15) % 360;
        // Starting from 0, the ring reaches 30 after 15 frames. From an odd start it would stop at
        // 31.
        if (this.radius < 30) {
            this.radius += 2;
        }
    }
}
