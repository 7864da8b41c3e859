package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frame animation of one picture sheet, described by a .sprite file.
 *
 * A .sprite file is plain text: integers separated by white space; '#' starts a comment that runs
 * to the end of the line. In this order:
 *
 *   animationCount
 *   for each animation:   frameCount
 *     for each frame:     sx sy w h   ax ay   ms   boxCount   [bx by bw bh] x boxCount
 *
 * (sx, sy, w, h) is the frame's rectangle in the PNG; (ax, ay) is the feet point (bottom centre)
 * inside that rectangle, which is drawn at the sprite's position; ms is how long the frame shows.
 * Up to two collision boxes follow, box 0 the body and box 1 the attack, each as x, y, width,
 * height measured from the feet point (y grows downwards, so boxes above the feet have negative y).
 */
public final class SpriteAnimation {
    // frames[animation][frame] = {sx, sy, w, h, ax, ay, ms, boxCount, then 4 ints per box}
    private int[][][] frames;
    private Image image;
    private int x;
    private int y;
    private int frame;
    // milliseconds the current frame has shown, one frameDelay per advance()
    private int elapsed;
    public int animation;
    public int animationCount;
    // while true the animation stops on its last frame instead of starting over
    public boolean holdLastFrame;
    // true once the current animation has reached its last frame
    public boolean finishedCycle;

    public SpriteAnimation(String spritePath, String pngPath) {
        this(spritePath, ImageLoader.loadImage(pngPath));
    }

    public SpriteAnimation(String spritePath, Image image) {
        this.image = image;
        int[] n = readNumbers(spritePath);
        int p = 0;
        this.animationCount = n[p++];
        this.frames = new int[this.animationCount][][];
        for (int a = 0; a < this.animationCount; ++a) {
            this.frames[a] = new int[n[p++]][];
            for (int f = 0; f < this.frames[a].length; ++f) {
                // n[p + 7] is the boxCount of the frame being read: 8 header values plus 4 per
                // box, so two boxes make 16 ints.
                this.frames[a][f] = new int[8 + n[p + 7] * 4];
                System.arraycopy(n, p, this.frames[a][f], 0, this.frames[a][f].length);
                p += this.frames[a][f].length;
            }
        }
    }

    private static int[] readNumbers(String path) {
        byte[] text;
        try {
            InputStream in = SpriteAnimation.class.getResourceAsStream(path);
            if (in == null) {
                throw new RuntimeException("missing " + path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            in.close();
            text = out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(path + ": " + e.getMessage());
        }

        // Each number takes at least one character plus the character the loop skips after it, so
        // text.length / 2 + 1 slots always suffice: "1 2 3" has 5 bytes and gets 3 slots.
        int[] numbers = new int[text.length / 2 + 1];
        int count = 0;
        for (int i = 0; i < text.length; ++i) {
            if (text[i] == '#') {
                // Stops on the newline; the loop's ++i then steps past it.
                while (i < text.length && text[i] != '\n') {
                    ++i;
                }
            } else if (text[i] == '-' || text[i] >= '0' && text[i] <= '9') {
                boolean negative = text[i] == '-';
                int value = 0;
                // A '-' with no digits after it stores 0.
                if (negative) {
                    ++i;
                }
                while (i < text.length && text[i] >= '0' && text[i] <= '9') {
                    value = value * 10 + text[i++] - '0';
                }
                numbers[count++] = negative ? -value : value;
            }
        }
        return numbers;
    }

    // The current frame; a frame index left over from a longer animation (after `animation` was
    // written directly) is brought back to the last frame.
    private int[] current() {
        if (this.frame >= this.frames[this.animation].length) {
            this.frame = this.frames[this.animation].length - 1;
        }
        return this.frames[this.animation][this.frame];
    }

    public void setAnimation(int animation) {
        this.animation = animation;
        this.restart();
    }

    public void restart() {
        this.setFrame(0);
        this.finishedCycle = false;
    }

    public void setFrame(int frame) {
        this.frame = frame;
        this.elapsed = 0;
    }

    public int getFrame() {
        // Called for its clamp, so the index returned is always inside the current animation.
        this.current();
        return this.frame;
    }

    public int getFrameCount() {
        return this.frames[this.animation].length;
    }

    /**
     * The time of the current frame in milliseconds.
     */
    public int getDuration() {
        return this.current()[6];
    }

    /**
     * One game frame (GameConfig.frameDelay ms) passes: after its time the next frame shows, and
     * after the last one the first, unless holdLastFrame keeps the last.
     */
    public void advance() {
        int[] f = this.current();
        int last = this.frames[this.animation].length - 1;
        // While held on the last frame, elapsed no longer grows and finishedCycle keeps its value.
        if (this.frame == last && this.holdLastFrame) {
            return;
        }
        // frameDelay is truncated to int.
        this.elapsed += (int) GameConfig.frameDelay;
        if (this.elapsed >= f[6]) {
            this.elapsed = 0;
            // Time left over is dropped: with frameDelay 100 and ms 250, elapsed goes 100, 200,
            // 300, and the frame changes on the third call, 50 ms late.
            this.frame = this.frame == last ? 0 : this.frame + 1;
        }
        // Set on reaching the last frame, not when it ends, and cleared only by restart(). A
        // one-frame animation sets it on its first advance.
        if (this.frame == last) {
            this.finishedCycle = true;
        }
    }

    /**
     * Draws the current frame with its feet point at the sprite's position.
     */
    public void draw(Graphics g) {
        int[] f = this.current();
        // (ax, ay) lands on (x, y): a frame with ax 16 and ay 40 at sprite (100, 200) is drawn
        // from (84, 160). Transform 0 draws the region unturned.
        g.drawRegion(this.image, f[0], f[1], f[2], f[3], 0, this.x - f[4], this.y - f[5], Graphics.TOP | Graphics.LEFT);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getWidth() {
        return this.current()[2];
    }

    public int getHeight() {
        return this.current()[3];
    }

    /**
     * The number of collision boxes of the current frame: 2 while the attack box (1) is out.
     */
    public int getIndex() {
        return this.current()[7];
    }

    // Value k (0 x, 1 y, 2 width, 3 height) of box n, measured from the feet point; a frame
    // without that box answers with its whole picture.
    private int box(int n, int k) {
        int[] f = this.current();
        if (n < f[7]) {
            return f[8 + n * 4 + k];
        }
        // The fallback box is the frame rectangle: x -ax, y -ay, width f[2], height f[3].
        return k == 0 ? -f[4] : (k == 1 ? -f[5] : f[k]);
    }

    public int getHitX(int n) {
        return this.x + this.box(n, 0);
    }

    public int getHitY(int n) {
        return this.y + this.box(n, 1);
    }

    public int getHitHeight(int n) {
        return this.box(n, 3);
    }

    /**
     * True when box otherBox of the other sprite and box ownBox of this one both exist in the
     * current frames and overlap by at least minOverlap pixels each way.
     */
    public boolean collidesWith(SpriteAnimation other, int otherBox, int ownBox, int minOverlap) {
        // A box the frame lacks never collides; the whole-picture fallback is not used here.
        if (otherBox >= other.getIndex() || ownBox >= this.getIndex()) {
            return false;
        }
        return this.overlaps(ownBox, other.getHitX(otherBox), other.getHitY(otherBox), other.box(otherBox, 2), other.getHitHeight(otherBox), minOverlap);
    }

    /**
     * True when the body box overlaps the rectangle (x, y, w, h) where the picture is drawn.
     */
    public boolean collidesWith(Image picture, int x, int y, int w, int h) {
        // The picture is not read. minOverlap 1 means edges that only touch do not count.
        return this.getIndex() > 0 && this.overlaps(0, x, y, w, h, 1);
    }

    private boolean overlaps(int n, int x, int y, int w, int h, int minOverlap) {
        int left = this.getHitX(n);
        int top = this.getHitY(n);
        // Overlap is the smaller right edge minus the larger left edge: boxes 10..30 and 25..45
        // overlap by 5.
        return Math.min(left + this.box(n, 2), x + w) - Math.max(left, x) >= minOverlap
                && Math.min(top + this.getHitHeight(n), y + h) - Math.max(top, y) >= minOverlap;
    }
}
