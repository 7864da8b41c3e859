package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The scrolling box of the community popup: an optional picture above the text, the text wrapped
 * to the box width, moved a line at a time by up and down, with a scroll bar on the right edge.
 */
final class TextPager
{

    private int x;
    private int y;
    private int width;
    private int height;
    private Font font;
    private Image picture;
    private Vector lines = new Vector();
    // Pixels of content scrolled out above the box
    private int offset;

    void setBounds(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Wraps the text by pixel width, breaking at '\n' and wherever the next character would pass
     * the box width less the scroll bar.
     */
    void setText(String text, Font font, Image picture)
    {
        this.font = font;
        this.picture = picture;
        offset = 0;
        lines.removeAllElements();
        if(text == null)
            return;
        int start = 0;
        while(true)
        {
            // Six pixels are kept free on the right for the scroll bar, which is drawn 4 pixels
            // wide at x + width - 4.
            int next = WrappedText.nextLine(font, text, start, width - 6);
            // A line that ends in '\n' is stored without it. The loop goes on even at the end of
            // the text, so a trailing '\n' adds one empty last line, and an empty text gives one
            // empty line.
            if(next > start && text.charAt(next - 1) == '\n')
            {
                lines.addElement(text.substring(start, next - 1));
                start = next;
                continue;
            }
            lines.addElement(text.substring(start, next));
            if(next >= text.length())
                break;
            start = next;
        }
    }

    /**
     * This must match paint: the picture takes its height plus a 2-pixel gap above the first line.
     */
    private int contentHeight()
    {
        int h = lines.size() * font.getHeight();
        if(picture != null)
            h += picture.getHeight() + 2;
        return h;
    }

    void paint(Graphics g, int textRgb[], int barRgb[])
    {
        if(font == null)
            return;
        // The caller's clip is saved and put back at the end, so cutting the drawing to the box
        // does not narrow later paints.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, width, height);
        int top = y - offset;
        if(picture != null)
        {
            // The picture is centred in the width left of the scroll bar. Anchor 0 draws it from
            // its top-left corner.
            g.drawImage(picture, x + (width - 6 - picture.getWidth()) / 2, top, 0);
            top += picture.getHeight() + 2;
        }
        g.setFont(font);
        g.setColor(textRgb[0], textRgb[1], textRgb[2]);
        for(int i = 0; i < lines.size(); i++)
        {
            int lineY = top + i * font.getHeight();
            // Only lines that are at least partly inside the box are drawn.
            if(lineY + font.getHeight() > y && lineY < y + height)
                g.drawString((String)lines.elementAt(i), x, lineY, 0);
        }
        // The thumb's height is the visible share of the content, its place the scrolled share.
        int total = contentHeight();
        if(total > height)
        {
            g.setColor(barRgb[0], barRgb[1], barRgb[2]);
            g.drawRect(x + width - 4, y, 3, height - 1);
            // For example, with height 100, total 400 and offset 150, the thumb starts at y + 37
            // (integer division) and is 25 high.
            g.fillRect(x + width - 4, y + offset * height / total, 4, height * height / total);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** Key 1 or '2' scrolls up a line, key 2 or '8' down a line; other keys are ignored. */
    void scroll(int key)
    {
        if(font == null)
            return;
        // When the content fits, max is zero or negative. The lower clamp comes last, so offset
        // then stays 0.
        int max = contentHeight() - height;
        // 50 and 56 are the character codes of '2' and '8'.
        if(key == 1 || key == 50)
            offset -= font.getHeight();
        else
        if(key == 2 || key == 56)
            offset += font.getHeight();
        if(offset > max)
            offset = max;
        if(offset < 0)
            offset = 0;
    }
}
