package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws a text wrapped by pixel width in the Graphics' font, breaking also at each '\n'. The
 * texts have no spaces between CJK characters, so a line may break after any character.
 */
public final class WrappedText {
    /** Height of the last block drawn (lineCount * its line height), whatever its y. */
    static int maxY;
    /** Lines of the last block drawn. */
    static int lineCount;

    /** Lines in the current colour, top-left at x, y + n * lineHeight. */
    static void drawWrapped(Graphics g, String text, int wrapWidth, int x, int y, int lineHeight) {
        draw(g, text, wrapWidth, x, y, lineHeight, false, 0, 0, (byte) 0);
    }

    /** Lines as ImageLoader's outlined text, each at x, y + n * lineHeight with the given anchor. */
    static void drawWrappedAligned(Graphics g, String text, int wrapWidth, int x, int y, int lineHeight, int outlineColor, int textColor, byte anchor) {
        draw(g, text, wrapWidth, x, y, lineHeight, true, outlineColor, textColor, anchor);
    }

    /**
     * Unlike TextPager, a trailing '\n' adds no empty line here, because the loop stops once start
     * reaches the end.
     */
    private static void draw(Graphics g, String text, int wrapWidth, int x, int y, int lineHeight, boolean outlined, int outlineColor, int textColor, byte anchor) {
        Font font = g.getFont();
        int lines = 0;
        // An empty text draws nothing and leaves lineCount and maxY at 0.
        for (int start = 0; start < text.length(); ++lines) {
            int next = nextLine(font, text, start, wrapWidth);
            String line = text.substring(start, next > start && text.charAt(next - 1) == '\n' ? next - 1 : next);
            if (outlined) {
                ImageLoader.drawOutlinedString(g, line, x, y + lines * lineHeight, anchor, outlineColor, textColor);
            } else {
                g.drawString(line, x, y + lines * lineHeight, Graphics.TOP | Graphics.LEFT);
            }
            start = next;
        }
        // These statics are shared by every call and hold only the last block drawn.
        lineCount = lines;
        maxY = lines * lineHeight;
    }

    /**
     * Where the line that starts at start ends and the next begins: after a '\n', or before the
     * first character that would pass width (a line holds at least one character).
     */
    static int nextLine(Font font, String text, int start, int width) {
        int lineWidth = 0;
        for (int i = start; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c == '\n') {
                // The next line starts after the '\n'. Callers drop that '\n' from the line they
                // draw.
                return i + 1;
            }
            lineWidth += font.charWidth(c);
            // The i > start check makes a line hold at least one character. Without it, a
            // character wider than width would return start and the caller would loop forever. For
            // example, with width 20 and 8-pixel characters, "abcd" breaks at i = 2 into "ab" and
            // "cd".
            if (lineWidth > width && i > start) {
                return i;
            }
        }
        return text.length();
    }
}
