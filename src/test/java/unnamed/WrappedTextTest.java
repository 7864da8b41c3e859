/*
 * Installs a headless emulator device when none is set, then draws text into blank offscreen
 * images using the game's font. The first test checks WrappedText's line breaks, line count and
 * measured block height, and where ink lands. The second test drives ImageLoader's dialog: its
 * page count, its per-draw character counter, the page ends, and the reset done by closeDialog.
 * Widths are measured from the font at run time, so the checks do not depend on a fixed pixel
 * size.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Text wrapping and the NPC dialog's pages, drawn into an offscreen image in the game's font. */
public class WrappedTextTest {
    /**
     * Ten wide characters; widths in these tests are measured from the first one and multiplied.
     */
    private static final String CJK = "\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341";

    /** lcdui needs a device (ImageLoader reads its font when loaded): the one GameHarness runs, unless set already. */
    @BeforeClass
    public static void device() throws Exception {
        // Lets the J2SE font and image classes run with no screen attached.
        System.setProperty("java.awt.headless", "true");
        // A device set earlier in the same JVM, such as by GameHarness, is kept as it is.
        if (DeviceFactory.getDevice() == null) {
            EmulatorContext context = new EmulatorContext() {
                private final DeviceDisplay display = new J2SEDeviceDisplay(this);
                private final FontManager fonts = new J2SEFontManager();
                private final InputMethod input = new J2SEInputMethod();
                private final DisplayComponent component = new NoUiDisplayComponent();
                public DisplayComponent getDisplayComponent() { return component; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return display; }
                public FontManager getDeviceFontManager() { return fonts; }
                public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
                // Refuses every platform request.
                public boolean platformRequest(String url) { return false; }
            };
            DeviceFactory.setDevice(DeviceImpl.create(context, WrappedTextTest.class.getClassLoader(),
                    DeviceImpl.RESIZABLE_LOCATION, J2SEDevice.class)); // as GameHarness
        }
    }

    private static Graphics graphics(Image img) {
        Graphics g = img.getGraphics();
        // Uses the same font arguments as the game's paint, so the measured widths match what
        // players see.
        g.setFont(Font.getFont(0, 0, 8)); // as GameCanvas.paint
        g.setColor(0);
        return g;
    }

    /** True when some pixel of the rectangle is not white. */
    private static boolean inked(Image img, int x, int y, int w, int h) {
        int[] rgb = new int[w * h];
        img.getRGB(rgb, 0, w, x, y, w, h);
        for (int i = 0; i < rgb.length; ++i) {
            if ((rgb[i] & 0xffffff) != 0xffffff) return true;
        }
        return false;
    }

    @Test
    public void breaksAtTheWidthAndAtNewlineAndMeasuresTheBlock() {
        Image img = Image.createImage(200, 100);
        Graphics g = graphics(img);
        int cw = g.getFont().charWidth('\u4e00');
        // 3 characters fit in the width: "一二三" / "四五" (newline) / "六"
        WrappedText.drawWrapped(g, CJK.substring(0, 5) + "\n" + CJK.substring(5, 6), 3 * cw, 10, 20, 20);
        assertEquals(3, WrappedText.lineCount);
        assertEquals(60, WrappedText.maxY);
        for (int line = 0; line < 3; ++line) {
            assertTrue("line " + line, inked(img, 10, 20 + line * 20, 3 * cw, 20));
        }
        // Nothing may be drawn to the right of the wrap width, from one pixel past it to the image
        // edge.
        assertFalse(inked(img, 10 + 3 * cw + 1, 0, 200 - 11 - 3 * cw, 100));
        // Three lines from y = 20 end at y = 80, so the bottom 20 rows stay blank.
        assertFalse(inked(img, 0, 80, 200, 20));

        // Ten characters at five per line make 2 lines; at 16 pixels each that gives 32, even with
        // y at −300.
        WrappedText.drawWrappedAligned(graphics(Image.createImage(200, 100)), CJK, 5 * cw, 5, -300, 16, 0, 0xffffff, (byte) 20);
        assertEquals(2, WrappedText.lineCount);
        assertEquals(32, WrappedText.maxY); // a height, whatever the y
    }

    @Test
    public void dialogShowsALongTextPageByPageAndCloseStartsOver() {
        String text = CJK + CJK + CJK; // 30 characters, 5 a line, 2 lines a page: 3 pages
        Image img = Image.createImage(200, 100);
        Graphics g = graphics(img);
        int cw = g.getFont().charWidth('\u4e00');
        // The dialog's paging state is static, so state left by an earlier draw is cleared first.
        ImageLoader.closeDialog();
        for (int page = 0; page < 3; ++page) {
            // Each draw shows one more character, but stops at the current page's end. Twelve
            // draws are more than the ten characters of a page, so each page fills and then holds.
            for (int frame = 0; frame < 12; ++frame) {
                // The box is five characters wide and two lines tall, so each page holds ten
                // characters.
                ImageLoader.drawWrapped(g, 0, 0, 5 * cw, 2 * ImageLoader.lineHeight, 0, text);
            }
            assertEquals(3, ImageLoader.pageCount);
            assertEquals(page, ImageLoader.pageIndex);
            assertEquals(10 * (page + 1), ImageLoader.charsShown); // the typewriter stops at the page end
            // Page ends are offsets into the whole text: 10, 20 and 30.
            assertEquals(10 * (page + 1), ImageLoader.pageEnds[page]);
            // The index stops at the last page instead of running past it.
            if (ImageLoader.pageIndex != ImageLoader.pageCount - 1) {
                ImageLoader.pageIndex++; // the confirm key of CityMapScreen
            }
        }
        // The next page starts at the top of the box: nothing below the two lines.
        assertFalse(inked(img, 0, 2 * ImageLoader.lineHeight + 1, 200, 100 - 2 * ImageLoader.lineHeight - 1));

        // After closeDialog, the next draw starts again from one character on page 0.
        ImageLoader.closeDialog();
        assertEquals(0, ImageLoader.pageIndex);
        assertEquals(0, ImageLoader.charsShown);
        ImageLoader.drawWrapped(g, 0, 0, 5 * cw, 2 * ImageLoader.lineHeight, 0, text);
        assertEquals(1, ImageLoader.charsShown);
        assertEquals(0, ImageLoader.pageIndex);
    }
}
