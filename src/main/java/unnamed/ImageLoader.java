package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Static drawing helpers shared by every screen: image loading, outlined text, framed panels,
 * soft-key labels, digit-strip numbers, and the paged typewriter dialog of the city map's NPCs.
 * The metrics are those of the font GameCanvas sets on every paint.
 */
public final class ImageLoader {
    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static int fontHeight = font.getHeight();
    static int lineHeight = font.getHeight();
    /** Width of one CJK character, the unit the screens centre their strings with. */
    static int charWidth = font.charWidth('\u4e2d');
    static int wideCharWidth = font.charWidth('\u4e2d');
    /**
     * Half a CJK character: for characters 12 pixels wide, the margin is 6.
     */
    static int margin = charWidth / 2;
    /** Panel palette, RGB: fill, outer border, inner border (the fourth is not drawn). PlayerStats.resetAll sets it again. */
    static int[][] colorTable = new int[][]{{198, 233, 249}, {24, 48, 90}, {57, 85, 173}, {24, 48, 90}};
    /** Glyphs of a digit strip, one cell each, in this order. */
    private static final String digitGlyphs = "0123456789:x#%";

    /** NPC dialog: characters of the text shown so far, counted from its start. */
    static int charsShown;
    /** NPC dialog: for each page, the index in the text where the page ends. */
    static int[] pageEnds = new int[1];
    static int pageIndex;
    static int pageCount;
    /** The text pageEnds was laid out for; null until the next dialog is drawn. */
    private static String dialogText;

    /**
     * A missing or unreadable image gives null, never a checked exception, so that
     * field initialisers and constructors can call this.
     */
    static Image loadImage(String path) {
        try {
            // A null path still throws NullPointerException, which is not caught here.
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** Fills dest[i] with prefix + i + suffix for i = 0 .. dest.length - 1 and returns dest. */
    static Image[] loadImages(Image[] dest, String prefix, String suffix) {
        for (int i = 0; i < dest.length; ++i) {
            // For a prefix "a", a suffix ".png" and a length of 3, this loads a0.png, a1.png and
            // a2.png. A missing file leaves null in its slot, and the loop still fills the rest.
            dest[i] = loadImage(prefix + i + suffix);
        }
        return dest;
    }

    /** Drops the NPC dialog's laid-out pages, so the next draw lays its text out again. */
    static void clearCache() {
        // Only dialogText and pageCount are reset; pageEnds, pageIndex and charsShown keep their
        // values, and closeDialog resets the last two.
        dialogText = null;
        pageCount = 0;
    }

    /** Draws s in textColor over a one-pixel outline in outlineColor. */
    static void drawOutlinedString(Graphics g, String s, int x, int y, byte anchor, int outlineColor, int textColor) {
        g.setColor(outlineColor);
        // The four offset copies are drawn first so the text covers their centre; the diagonal
        // corners stay unfilled.
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(textColor);
        g.drawString(s, x, y, anchor);
    }

    /** A filled panel with a double border; with a height of 3 it serves as a divider line. */
    static void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setColor(colorTable[0][0], colorTable[0][1], colorTable[0][2]);
        g.fillRect(x, y, w, h);
        drawFrame(g, x, y, w, h, true);
    }

    /** The panel's border alone, over what is already drawn; inner adds the second line. */
    static void drawFrame(Graphics g, int x, int y, int w, int h, boolean inner) {
        g.setColor(colorTable[1][0], colorTable[1][1], colorTable[1][2]);
        // drawRect covers width + 1 pixels, so w - 1 and h - 1 keep the border inside the w by h
        // area.
        g.drawRect(x, y, w - 1, h - 1);
        // Below 3 pixels there is no room for the inner line. At h = 3 the inner rectangle has
        // height 0 and is drawn as a single line.
        if (inner && w > 2 && h > 2) {
            g.setColor(colorTable[2][0], colorTable[2][1], colorTable[2][2]);
            g.drawRect(x + 1, y + 1, w - 3, h - 3);
        }
    }

    /** A bar filled in fgColor for value / max of its width, on bgColor. */
    static void drawValueBar(Graphics g, int x, int y, int w, int h, int value, int max, int bgColor, int fgColor) {
        g.setColor(bgColor);
        g.fillRect(x, y, w, h);
        // The value is clamped to 0..max, and a max of 0 or less leaves the bar empty instead of
        // dividing by zero. For example, w 40, value 30 and max 120 give 10 pixels.
        int filled = max > 0 ? w * Math.min(Math.max(value, 0), max) / max : 0;
        g.setColor(fgColor);
        g.fillRect(x, y, filled, h);
    }

    /** Soft-key labels in the current colour: left at inset, right at screenWidth - inset, bottoms on y + offsetY. */
    static void drawSoftKeys(Graphics g, int inset, int y, int offsetY, String left, String right) {
        g.drawString(left, inset, y + offsetY, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(right, GameConfig.screenWidth - inset, y + offsetY, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /** Soft-key labels as outlined text. */
    static void drawSoftKeys(Graphics g, int inset, int y, int offsetY, String left, String right, int outlineColor, int textColor) {
        drawOutlinedString(g, left, inset, y + offsetY, (byte) (Graphics.BOTTOM | Graphics.LEFT), outlineColor, textColor);
        drawOutlinedString(g, right, GameConfig.screenWidth - inset, y + offsetY, (byte) (Graphics.BOTTOM | Graphics.RIGHT), outlineColor, textColor);
    }

    /**
     * Draws text from a strip of cellW x cellH glyph cells laid out as digitGlyphs, left to right
     * from x, y. A character the strip lacks is skipped.
     */
    static void drawNumber(Graphics g, Image strip, int x, int y, int cellW, int cellH, String text) {
        // The caller's clip is saved because every glyph narrows it to one cell. It is restored
        // before each glyph and once at the end, even for empty text.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        for (int i = 0; i < text.length(); ++i) {
            int cell = digitGlyphs.indexOf(text.charAt(i));
            if (cell >= 0) {
                g.setClip(clipX, clipY, clipW, clipH);
                g.clipRect(x + i * cellW, y, cellW, cellH);
                // The strip is shifted left by cell * cellW so the glyph lands in the clip window.
                // For '3' with a cellW of 8 at i = 2, the strip is drawn at x + 16 - 24. The
                // position comes from i, so a skipped character still leaves an empty cell.
                g.drawImage(strip, x + i * cellW - cell * cellW, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** Draws img turned by transform eighths of a full turn clockwise (2 = 90, 4 = 180, 6 = 270 degrees). */
    static void drawImage(Graphics g, Image img, int x, int y, int anchor, int transform) {
        int[] turns = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270};
        // Odd values round down, so 3 turns like 2, and % 4 makes 8 act like 0. transform must be
        // 0 or more.
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), turns[transform / 2 % 4], x, y, anchor);
    }

    /** x offset of the point at angle degrees and radius from the centre. */
    static int pointX(int angle, int radius) {
        // Multiplying before the shift keeps small radii from being lost to rounding.
        return radius * TrigUtil.cos(angle) >> 10;
    }

    /** y offset of the point at angle degrees and radius from the centre. */
    static int pointY(int angle, int radius) {
        return radius * TrigUtil.sin(angle) >> 10;
    }

    /**
     * The NPC dialog, a typewriter over pages: text wrapped to w, h / lineHeight lines a page.
     * Each call shows one more character of the current page, up to pageEnds[pageIndex]; the
     * caller turns the page (pageIndex) and may show the whole page at once (charsShown).
     */
    static void drawWrapped(Graphics g, int x, int y, int w, int h, int color, String text) {
        if (text == null) {
            return;
        }
        // Pages are laid out again only when the text is not equal to the last one, so redrawing
        // the same text keeps the page and the typing progress.
        if (!text.equals(dialogText)) {
            // At least one line per page, so a box shorter than one line still shows text.
            int linesPerPage = Math.max(1, h / lineHeight);
            int[] ends = new int[text.length() + 1];
            int pages = 0;
            int lines = 0;
            int start = 0;
            while (start < text.length()) {
                start = WrappedText.nextLine(g.getFont(), text, start, w);
                if (++lines % linesPerPage == 0 || start == text.length()) {
                    ends[pages++] = start;
                }
            }
            // Empty text yields no page, but pageCount stays 1 so pageEnds[0] exists. It is 0, so
            // nothing is shown.
            pageCount = Math.max(pages, 1);
            pageEnds = new int[pageCount];
            System.arraycopy(ends, 0, pageEnds, 0, pageCount);
            pageIndex = 0;
            charsShown = 0;
            dialogText = text;
        }
        // Each page starts where the previous one ended.
        int start = pageIndex > 0 ? pageEnds[pageIndex - 1] : 0;
        // After the caller turns the page, typing jumps to the new page's start instead of
        // retyping earlier pages.
        if (charsShown < start) {
            charsShown = start;
        }
        // charsShown never passes the current page's end here. Setting it to pageEnds[pageIndex]
        // shows the whole page at once.
        if (charsShown < pageEnds[pageIndex]) {
            ++charsShown;
        }
        g.setColor(color);
        WrappedText.drawWrapped(g, text.substring(start, charsShown), w, x, y, lineHeight);
    }

    /** Ends the NPC dialog: the next one starts on its first page with nothing shown. */
    static void closeDialog() {
        clearCache();
        pageIndex = 0;
        charsShown = 0;
    }
}
